package com.renverix;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.activity.MainActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.ZhinanListActivity;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GuidesTest extends AppTestBase {

	/** Opens 新闻中心 from the left menu and its 办事指南 tab, as a user does, until both groups show. */
	private static ExpandableListView openGuides(MainActivity main) {
		final ListView left = (ListView) main.findViewById(R.id.lists);
		waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 4);
		int col = rows(left).indexOf(Arrays.asList("新闻中心"));
		left.performItemClick(null, col, col);
		waitFor(() -> main.findViewById(R.id.indicator) != null
				&& ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildCount() == 4);
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(3).performClick();
		waitFor(() -> main.findViewById(R.id.expandableListView2) != null);
		final ExpandableListView guides = (ExpandableListView) main.findViewById(R.id.expandableListView2);
		waitFor(() -> guides.getExpandableListAdapter() != null && guides.getExpandableListAdapter().getGroupCount() == 2);
		return guides;
	}

	private static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	// Guide groups as an accordion, tiles of the open group open that column's guide list
	@Test
	public void guidesByCategory() {
		MainActivity main = startMain();
		ExpandableListView guides = openGuides(main);
		assertEquals(Arrays.asList(Arrays.asList("证件办理"), Arrays.asList("社保医疗")), rows(guides).subList(1, 3));
		tap(guides, 1);
		assertTrue(guides.isGroupExpanded(0));
		AdapterView<?> grid = (AdapterView<?>) guides.getAdapter().getView(2, null, guides).findViewById(R.id.gridview);
		assertEquals(Arrays.asList(Arrays.asList("护照办理"), Arrays.asList("身份证件")), rows(grid));
		tap(grid, 0);
		assertEquals("ZhinanListActivity 99111 护照", started(main));
		tap(guides, 3);
		assertTrue(guides.isGroupExpanded(1));
		assertFalse(guides.isGroupExpanded(0));
	}

	// The search box opens the guides whose title holds the text; empty text does nothing
	@Test
	public void searchGuidesByTitle() {
		MainActivity main = startMain();
		ExpandableListView guides = openGuides(main);
		View top = guides.getAdapter().getView(0, null, guides);
		top.findViewById(R.id.bnt_sousuo).performClick();
		assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
		((EditText) top.findViewById(R.id.editText1)).setText("护照");
		top.findViewById(R.id.bnt_sousuo).performClick();
		ZhinanListActivity found = (ZhinanListActivity) follow(main);
		ListView list = list(found.findViewById(R.id.listView1));
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals(Arrays.asList(Arrays.asList(), Arrays.asList("普通护照办理指南", "申请条件、所需材料和办理流程。")), rows(list));
		assertEquals("护照", ((TextView) found.findViewById(R.id.titles)).getText().toString());
	}

	private static ZhinanListActivity guideList(String title, String colId, String topimage) {
		return start(ZhinanListActivity.class, new Intent().putExtra("mTitle", title).putExtra("mNewId", colId).putExtra("topimage", topimage));
	}

	// A guide column's entries, newest first, under the column's name; a tap opens the entry
	@Test
	public void guideEntriesOfColumn() {
		ZhinanListActivity a = guideList("护照", "99111", null);
		ListView list = list(a.findViewById(R.id.listView1));
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals("护照", ((TextView) a.findViewById(R.id.titles)).getText().toString());
		assertEquals(Arrays.asList(Arrays.asList(), Arrays.asList("出入境证件加急办理", "符合条件的申请人可申请加急办理。"),
				Arrays.asList("普通护照办理指南", "申请条件、所需材料和办理流程。")), rows(list));
		tap(list, 2);
		assertEquals("NewsMessagesActivity 1390 普通护照办理指南", started(a));
	}

	// The first page is kept per column, and shown again when the server can't be reached
	@Test
	public void guideList_cachedPageShownOffline() {
		ListView first = list(guideList("身份证", "99112", null).findViewById(R.id.listView1));
		waitFor(() -> first.getAdapter().getCount() > 1);
		offline(() -> {
			ListView again = list(guideList("身份证", "99112", null).findViewById(R.id.listView1));
			assertEquals(Arrays.asList("居民身份证换领补领指南", "身份证到期换领、遗失补领的办理方法。"), rows(again).get(1));
		});
	}

	private static ZhinanListActivity search(String text) {
		return start(ZhinanListActivity.class, new Intent().putExtra("isSeach", true).putExtra("mTitle", text));
	}

	private static void hintShown(ZhinanListActivity a) {
		TextView hint = (TextView) a.findViewById(R.id.tv_tishi);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("暂时没有列表信息", hint.getText().toString());
	}

	// A search that finds nothing, or fails, shows the empty-list hint
	@Test
	public void guideSearch_noneOrFailedShowsHint() {
		hintShown(search("无此指南"));
		offline(() -> hintShown(search("护照")));
	}

	// The end of a full page of 15 loads the next page; a page that failed is asked for again
	@Test
	public void guideSearch_nextPageAfterFullPageAndFailure() {
		List<Map<String, Object>> news = portal.table("news"), added = new ArrayList<Map<String, Object>>();
		for (int n = 0; n < 14; n++) {
			Map<String, Object> e = new HashMap<String, Object>(news.stream().filter(x -> x.containsKey("orderNo")).findFirst().get());
			e.put("id", "" + (2000 + n));
			e.put("title", "办事指南" + n);
			added.add(e);
		}
		news.addAll(added);
		try {
			ZhinanListActivity a = search("指南");
			ListView list = list(a.findViewById(R.id.listView1));
			waitFor(() -> list.getAdapter().getCount() == 16);
			offline(() -> {
				list.smoothScrollToPosition(15);
				hintShown(a);
			});
			list.setSelection(0);
			idle(1000);
			list.smoothScrollToPosition(15);
			waitFor(() -> list.getAdapter().getCount() == 18);
		} finally {
			news.removeAll(added);
		}
	}

	// A column page that failed is asked for again at the next end of the list
	@Test
	public void guideList_failedPageAskedForAgain() {
		List<Map<String, Object>> news = portal.table("news"), added = new ArrayList<Map<String, Object>>();
		for (int n = 0; n < 14; n++) {
			Map<String, Object> e = new HashMap<String, Object>(news.stream().filter(x -> "99111".equals(x.get("columns"))).findFirst().get());
			e.put("id", "" + (2100 + n));
			e.put("title", "护照指南" + n);
			added.add(e);
		}
		news.addAll(added);
		try {
			ListView list = list(guideList("护照", "99111", null).findViewById(R.id.listView1));
			waitFor(() -> list.getAdapter().getCount() == 16);
			offline(() -> {
				list.smoothScrollToPosition(15);
				idle(1000);
				drain();
			});
			list.setSelection(0);
			idle(1000);
			list.smoothScrollToPosition(15);
			waitFor(() -> list.getAdapter().getCount() == 17);
		} finally {
			news.removeAll(added);
		}
	}

	// A picture row reused for an entry with fewer pictures keeps none of the earlier entry's
	@Test
	public void guideList_reusedPictureRowDropsOldPictures() {
		List<Map<String, Object>> news = portal.table("news");
		Map<String, Object> one = new HashMap<String, Object>(news.stream().filter(x -> "1381".equals(x.get("id"))).findFirst().get());
		one.putAll(Map.of("id", "2200", "columns", "31", "beginTime", "2024-05-01 10:00:00", "picNews", ((List<?>) one.get("picNews")).subList(0, 1)));
		news.add(one);
		try {
			ZhinanListActivity a = start(ZhinanListActivity.class, new Intent().putExtra("mTitle", "文昌旅游").putExtra("mNewId", "31").putExtra("LayoutNo", "3"));
			ListView list = list(a.findViewById(R.id.listView1));
			waitFor(() -> list.getAdapter().getCount() == 4);
			View row = list.getAdapter().getView(1, null, list);
			ImageView third = row.findViewById(R.id.iv_picture3);
			waitFor(() -> shows(third));
			list.getAdapter().getView(3, row, list);
			idle(1000);
			assertFalse(shows(third));
		} finally {
			news.remove(one);
		}
	}

	private static boolean shows(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}

	// The groups and tiles last seen are shown again when the server can't be reached
	@Test
	public void guides_cachedGroupsShownOffline() {
		MainActivity main = startMain();
		openGuides(main);
		idle(1000);
		offline(() -> {
			main.findViewById(R.id.first).performClick();
			waitFor(() -> main.findViewById(R.id.indicator) == null);
			ExpandableListView guides = openGuides(main);
			idle(2000);
			tap(guides, 2);
			AdapterView<?> grid = (AdapterView<?>) guides.getAdapter().getView(3, null, guides).findViewById(R.id.gridview);
			assertEquals(Arrays.asList(Arrays.asList("医疗保险")), rows(grid));
		});
	}

	// Groups the server changed since they were cached are shown, even when the requests for their tiles fail
	@Test
	public void guides_changedGroupsShownWhenTilesFail() {
		Map<String, Object> extra = new HashMap<String, Object>(Map.of("colId", "9913", "parent", "991", "name", "户籍办理", "layoutNo", "3", "showNo", "3",
				"enCode", "户籍办理", "picture", ""));
		MainActivity main = startMain();
		openGuides(main);
		drain();
		main.findViewById(R.id.first).performClick();
		waitFor(() -> main.findViewById(R.id.indicator) == null);
		portal.table("columns").add(extra);
		try {
			ExpandableListView guides = openGuides(main);
			CountDownLatch gate = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
			});
			idle(1000); // the cached groups' refresh is asked for, then the network goes before the tiles are
			AsyncTask.SERIAL_EXECUTOR.execute(() -> System.setProperty("http.proxyPort", "1"));
			gate.countDown();
			drain();
			drain();
			assertEquals(1 + 3, guides.getCount());
		} finally {
			System.setProperty("http.proxyPort", "" + portal.port());
			portal.table("columns").remove(extra);
		}
	}

	// With a header image the image row opens nothing and the entries follow it
	@Test
	public void guideList_headerImageShiftsRows() {
		ZhinanListActivity a = guideList("医疗保险", "99121", "http://app.news-portal.example:8081/hn/static/pic/guide.png");
		ListView list = list(a.findViewById(R.id.listView1));
		waitFor(() -> list.getAdapter().getCount() > 2);
		tap(list, 1);
		assertNull(Shadows.shadowOf(a).peekNextStartedActivity());
		tap(list, 2);
		assertEquals("1393", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("mNewId"));
	}
}
