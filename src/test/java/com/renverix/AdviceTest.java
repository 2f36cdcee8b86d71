package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.renverix.activity.LoginActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.TallWenZhActivity;
import com.renverix.activity.WentZhActivity;
import com.renverix.frame.WenZhengFragment;
import com.renverix.frame.WentZhFragment;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdviceTest extends AppTestBase {
	private static final String SEED = "请问在文昌办理普通护照需要多长时间？";

	/** My advice, opened from the right menu as the logged-in user. */
	private static WentZhActivity myAdvice() {
		login();
		MainActivity main = startMain();
		main.findViewById(R.id.bnt_wenzh).performClick();
		return (WentZhActivity) follow(main);
	}

	/** Taps the seeded advice's row once its replies are in, as a user opens it. */
	private static List<String> openSeed(WentZhActivity a) {
		final ExpandableListView elv = (ExpandableListView) list(a.findViewById(R.id.expandableListView));
		final ExpandableListAdapter ad = elv.getExpandableListAdapter();
		final int[] g = { -1 };
		waitFor(() -> {
			for (int i = 0; i < ad.getGroupCount() && elv.getCount() > ad.getGroupCount(); i++)
				if (texts(ad.getGroupView(i, false, null, elv)).contains(SEED) && ad.getChildrenCount(i) > 0) g[0] = i;
			return g[0] >= 0;
		});
		List<String> group = texts(ad.getGroupView(g[0], false, null, elv));
		elv.performItemClick(null, elv.getHeaderViewsCount() + g[0], 0);
		group.addAll(texts(ad.getChildView(g[0], 0, true, null, elv)));
		return group;
	}

	private static Map<String, Object> reply(String id) {
		for (Map<String, Object> r : portal.table("replies")) if (id.equals(r.get("id"))) return r;
		return null;
	}

	// My advice with its reply; opening it marks the reply seen (advice/saveHadView)
	@Test
	public void myAdviceAndItsReplies() {
		reply("1").put("hadView", "0");
		List<String> shown = openSeed(myAdvice());
		assertTrue(shown.toString(), shown.containsAll(List.of(SEED, "已回复", "您好，普通护照一般在受理后十五个工作日内办结。")));
		waitFor(() -> "1".equals(reply("1").get("hadView")));
	}

	// A reply already seen is skipped; the first unseen one is marked
	@Test
	public void firstUnseenReplyIsMarked() {
		reply("1").put("hadView", "1");
		Map<String, Object> r2 = new HashMap<String, Object>(Map.of("id", "2", "adviceId", "1", "content", "补充回复", "replyTime", "2024-05-20 09:00:00", "hadView", "0"));
		portal.table("replies").add(r2);
		try {
			openSeed(myAdvice());
			waitFor(() -> "1".equals(r2.get("hadView")));
		} finally {
			portal.table("replies").remove(r2);
		}
	}

	// A cached empty list still loads; a failed reload leaves pull-to-refresh working; opening one advice closes the other
	@Test
	public void emptyCacheFailedReloadAndOneOpenGroup() {
		List<Map<String, Object>> advices = portal.table("advices"), saved = new ArrayList<Map<String, Object>>(advices);
		Map<String, Object> more = new HashMap<String, Object>(saved.get(0));
		more.put("id", "99");
		advices.clear();
		try {
			myAdvice();
			drain();
			advices.addAll(List.of(saved.get(0), more));
			WentZhActivity a = start(WentZhActivity.class, null);
			ExpandableListView elv = (ExpandableListView) list(a.findViewById(R.id.expandableListView));
			waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 2 && elv.getExpandableListAdapter().getChildrenCount(1) > 0);
			offline(() -> {
				idle(1100);
				drain();
			});
			ReadingTest.drag(a.findViewById(R.id.expandableListView), 50, 350);
			idle(300);
			assertNotEquals("正在刷新数据，请稍等。", ShadowToast.getTextOfLatestToast());
			drain();
			elv.performItemClick(null, elv.getHeaderViewsCount(), 0);
			elv.performItemClick(null, elv.getHeaderViewsCount() + 1, 0);
			assertEquals(List.of(false, true), List.of(elv.isGroupExpanded(0), elv.isGroupExpanded(1)));
		} finally {
			advices.clear();
			advices.addAll(saved);
		}
	}

	// Post an advice with type, department, contact, title and content; the types are kept for the next time
	@Test
	public void postAnAdvice() {
		WentZhActivity mine = myAdvice();
		mine.findViewById(R.id.toTall).performClick();
		TallWenZhActivity a = (TallWenZhActivity) follow(mine);
		final RadioGroup types = a.findViewById(R.id.typegroup);
		waitFor(() -> types.getChildCount() == 4);
		types.getChildAt(1).performClick();
		a.findViewById(R.id.linse).performClick();
		final ListView depts = list(Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lists));
		waitFor(() -> rows(depts).contains(List.of("文昌市公安局")));
		depts.getAdapter().getView(rows(depts).indexOf(List.of("文昌市公安局")), null, depts).performClick();
		assertEquals("文昌市公安局", texts(a.findViewById(R.id.linse)).get(0));
		fill(a, "李四", "13912345678", "li@example.com", "路灯不亮", "文城镇路灯坏了");
		a.findViewById(R.id.bntSum).performClick();
		waitFor(a::isFinishing);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = portal.table("advices").get(portal.table("advices").size() - 1);
		assertEquals(List.of("路灯不亮", "文城镇路灯坏了", "2", "2", "李四", "13912345678", "li@example.com"),
				List.of(row.get("title"), row.get("content"), row.get("type"), row.get("deptId"), row.get("userName"), row.get("userPhone"), row.get("userEmail")));
		assertEquals(4, ((RadioGroup) start(TallWenZhActivity.class, null).findViewById(R.id.typegroup)).getChildCount());
	}

	// The end of the department list reached twice while its next page is on its way asks for that page once
	@Test
	public void departmentPageAskedForOnce() throws Exception {
		List<Map<String, Object>> depts = portal.table("depts"), added = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 13; i++) {
			Map<String, Object> d = new HashMap<String, Object>(depts.get(0));
			d.put("id", "" + (10 + i));
			d.put("deptName", "部门" + i);
			added.add(d);
		}
		depts.addAll(added);
		try {
			TallWenZhActivity a = start(TallWenZhActivity.class, null);
			a.findViewById(R.id.linse).performClick();
			View ptr = Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lists);
			ListView list = list(ptr);
			waitFor(() -> list.getAdapter().getCount() == 16);
			View root = ptr.getRootView(); // the popup is shown but not laid out here
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 400);
			while (list.canScrollList(1)) list.scrollListBy(300);
			CollectsCommentsTest.atRest(ptr);
			CollectsCommentsTest.atRest(ptr);
			CollectsCommentsTest.answered();
			drain();
			assertEquals(17, list.getAdapter().getCount());
		} finally {
			depts.removeAll(added);
		}
	}

	private static void fill(Activity a, String name, String phone, String email, String title, String content) {
		int[] ids = { R.id.et_name, R.id.et_phone, R.id.et_email, R.id.et_title, R.id.et_content };
		String[] values = { name, phone, email, title, content };
		for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
	}

	// Title and content required, phone and email checked when given; a refused post keeps the screen
	@Test
	public void validationAndRefusedPost() {
		int before = portal.table("advices").size();
		TallWenZhActivity a = start(TallWenZhActivity.class, null);
		String[][] cases = { { "", "", "", "", "内容" }, { "", "", "", "标题", "" }, { "", "12345", "", "标题", "内容" },
				{ "", "13912345678", "li@", "标题", "内容" } };
		String[] toasts = { "标题不为空!", "问题内容不为空!", "联系电话输入有误!", "电子邮箱输入有误!" };
		for (int i = 0; i < cases.length; i++) {
			fill(a, cases[i][0], cases[i][1], cases[i][2], cases[i][3], cases[i][4]);
			a.findViewById(R.id.bntSum).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		fill(a, "", "", "", "标题", "内容");
		a.findViewById(R.id.bntSum).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("发布失败"));
		assertEquals("发布失败！用户未登录", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(before, portal.table("advices").size());
	}

	// Logged out, "我要问政" asks to log in and leads to LoginActivity
	@Test
	public void loggedOutGoesToLogin() {
		WentZhActivity a = start(WentZhActivity.class, null);
		a.findViewById(R.id.toTall).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_quding).performClick();
		assertEquals("LoginActivity", opened(a));
	}

	/** The fragment shown as the main screen's content, with its first requests answered. */
	private static <T extends Fragment> T show(MainActivity main, T f) {
		main.switchContent(f, "问政");
		drain();
		return f;
	}

	/** What a pull-to-refresh list does when a finger leaves it scrolled to its end. */
	private static void scrolledToEnd(View pullToRefresh) {
		ListView l = list(pullToRefresh);
		((PullToRefreshBase<?>) pullToRefresh).onScroll(l, 0, l.getCount(), l.getCount());
		((PullToRefreshBase<?>) pullToRefresh).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	// In WenZhengFragment: the departments saved after they load are shown offline next time;
	// reaching the end again while the next page loads asks for no other page
	@Test
	public void fragmentDepartmentsCacheAndPaging() {
		MainActivity main = startMain();
		show(main, new WenZhengFragment());
		offline(() -> {
			show(main, new WenZhengFragment()).getView().findViewById(R.id.linse).performClick();
			ListView depts = list(Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lists));
			assertTrue(rows(depts).contains(List.of("文昌市公安局")));
			Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().dismiss();
		});
		List<Map<String, Object>> depts = portal.table("depts"), added = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 12; i++) {
			added.add(new HashMap<String, Object>(depts.get(0)));
			added.get(i).put("id", "" + (100 + i));
		}
		depts.addAll(added);
		try {
			show(main, new WenZhengFragment()).getView().findViewById(R.id.linse).performClick();
			View pull = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lists);
			waitFor(() -> list(pull).getCount() - list(pull).getHeaderViewsCount() == 15);
			scrolledToEnd(pull);
			scrolledToEnd(pull);
			assertEquals("正在加载数据，请稍等。", ShadowToast.getTextOfLatestToast());
		} finally {
			depts.removeAll(added);
		}
	}

	// In WentZhFragment: a reload that finds no advices leaves paging working;
	// reaching the end again while the next page loads asks for no other page
	@Test
	public void fragmentEmptyReloadAndPaging() {
		List<Map<String, Object>> advices = portal.table("advices"), saved = new ArrayList<Map<String, Object>>(advices);
		try {
			View pull = show(startMain(), new WentZhFragment()).getView().findViewById(R.id.expandableListView);
			ExpandableListAdapter ad = ((ExpandableListView) list(pull)).getExpandableListAdapter();
			waitFor(() -> ad.getGroupCount() == 1 && ad.getChildrenCount(0) > 0);
			advices.clear();
			idle(1100);
			drain();
			assertEquals(0, ad.getGroupCount());
			scrolledToEnd(pull);
			assertNotEquals("正在刷新数据，请稍等。", ShadowToast.getTextOfLatestToast());
			scrolledToEnd(pull);
			assertEquals("正在刷新数据，请稍等。", ShadowToast.getTextOfLatestToast());
		} finally {
			advices.clear();
			advices.addAll(saved);
		}
	}
}
