package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renverix.activity.CommentActivity;
import com.renverix.activity.LoginActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.tooler.HttpUtil;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CollectsCommentsTest extends AppTestBase {
	/** The screen that the right menu's button opens, with its list filled. */
	static Activity fromRightMenu(int button) {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(button).performClick();
		Activity a = follow(main);
		waitFor(() -> list(a.findViewById(R.id.listView1)).getAdapter().getCount() > 1);
		return a;
	}

	static int row(ListView list, String text) {
		List<List<String>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
		throw new AssertionError(text + " not in " + rows);
	}

	static String opened(Activity a, ListView list, int position) {
		list.performItemClick(null, position, 0);
		return started(a);
	}

	static CommentActivity comments(String newsId) {
		CommentActivity a = start(CommentActivity.class, new Intent().putExtra("mNewId", newsId).putExtra("mTitle", "文昌要闻"));
		waitFor(() -> a.findViewById(R.id.tishi).isShown() || list(a.findViewById(R.id.listView1)).getAdapter().getCount() > 1);
		return a;
	}

	static void longPressAndDelete(ListView list, int position) {
		waitFor(() -> list.getChildCount() > position);
		list.getChildAt(position).performLongClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.bnt_delete).performClick();
	}

	// A news item collected from its detail screen is in My collects, opens from there, and a long press deletes it
	@Test
	public void myCollects() {
		login();
		NewsMessagesActivity news = NewsDetailTest.open(NewsMessagesActivity.class, "1372", "文昌要闻");
		news.findViewById(R.id.bnt_like).performClick();
		waitFor(news.findViewById(R.id.bnt_like)::isSelected);
		Activity a = fromRightMenu(R.id.bnt_right_menu1);
		ListView list = list(a.findViewById(R.id.listView1));
		assertEquals(1, row(list, "文昌航天发射场圆满完成发射任务"));
		assertEquals("NewsMessagesActivity 1372 收藏", opened(a, list, 1));
		longPressAndDelete(list, 1);
		waitFor(() -> a.findViewById(R.id.tv_tishi).isShown());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(portal.table("collects").isEmpty());
	}

	// A delete the server refuses keeps the entry
	@Test
	public void refusedDeleteKeepsTheCollect() {
		login();
		portal.table("collects").add(new HashMap<String, Object>(Map.of("id", "90", "userId", "1", "newsId", "1380", "regTime", "2024-05-21 09:00:00")));
		Activity a = fromRightMenu(R.id.bnt_right_menu1);
		ListView list = list(a.findViewById(R.id.listView1));
		assertEquals("ImageListActivity 1380 图集：椰乡风光", opened(a, list, 1));
		portal.table("collects").clear();
		longPressAndDelete(list, 1);
		waitFor(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());
	}

	// My comments lists what I wrote and opens each news item in its own screen
	@Test
	public void myComments() {
		login();
		Activity a = fromRightMenu(R.id.bnt_right_menu2);
		ListView list = list(a.findViewById(R.id.listView1));
		int text = row(list, "为祖国航天事业点赞！"), pictures = row(list, "椰乡风光真美。");
		assertTrue(rows(list).get(text).containsAll(List.of("文昌航天发射场圆满完成发射任务", "2024-05-20 09:10:00")));
		assertEquals("NewsMessagesActivity 1372 文昌要闻", opened(a, list, text));
		assertEquals("ImageListActivity 1380 图说文昌", opened(a, list, pictures));
	}

	// Logged out, My collects and My comments ask to log in
	@Test
	public void myCollectsAndCommentsNeedALogin() {
		MainActivity main = start(MainActivity.class, null);
		for (int button : new int[] { R.id.bnt_right_menu1, R.id.bnt_right_menu2 }) {
			MainActivity.mLogsDialog.dismiss();
			main.findViewById(button).performClick();
			assertTrue(MainActivity.mLogsDialog.isShowing());
			assertNull(Shadows.shadowOf(main).getNextStartedActivity());
		}
	}

	// A news item's comments are read from its detail screen, and a comment written there then shows in My comments
	@Test
	public void readAndWriteComments() {
		login();
		NewsMessagesActivity news = NewsDetailTest.open(NewsMessagesActivity.class, "1372", "文昌要闻");
		news.findViewById(R.id.lay_write).performClick();
		CommentActivity a = (CommentActivity) follow(news);
		ListView list = list(a.findViewById(R.id.listView1));
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertTrue(rows(list).get(1).containsAll(List.of("文昌读者", "为祖国航天事业点赞！")));
		((EditText) a.findViewById(R.id.et_comment)).setText("发射真壮观");
		a.findViewById(R.id.bnt_sendComment).performClick();
		waitFor(a::isFinishing);
		assertEquals("发送成功，等待后台评审！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> saved = portal.table("comments").get(portal.table("comments").size() - 1);
		assertEquals(List.of("1372", "文昌要闻", "发射真壮观"), List.of(saved.get("newsId"), saved.get("title"), saved.get("content")));
		Activity mine = fromRightMenu(R.id.bnt_right_menu2);
		row(list(mine.findViewById(R.id.listView1)), "发射真壮观");
		portal.table("comments").remove(saved);
	}

	// Logged out, sending opens the login; empty text is not sent; a refused comment keeps the screen open
	@Test
	public void commentNeedsALoginAndText() {
		CommentActivity a = comments("1373");
		a.findViewById(R.id.bnt_sendComment).performClick();
		assertEquals("LoginActivity", opened(a));
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());

		login();
		a.findViewById(R.id.bnt_sendComment).performClick();
		assertEquals("评论内容不为空!", ShadowToast.getTextOfLatestToast());
		HttpUtil.client = null;
		((EditText) a.findViewById(R.id.et_comment)).setText("好");
		a.findViewById(R.id.bnt_sendComment).performClick();
		waitFor(() -> "网络超时，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(portal.table("comments").stream().noneMatch(c -> "好".equals(c.get("content"))));
	}

	// Pulling up at the end adds the next page after a full page, and pulling down reloads page 1
	@Test
	public void commentPagesPullBothWays() {
		for (int i = 1; i <= 16; i++)
			portal.table("comments").add(new HashMap<String, Object>(Map.of("id", "" + (100 + i), "newsId", "1374", "title", "", "content", "第" + i + "条",
					"sendTime", "2024-05-21 09:00:00", "userId", "2", "userName", "读者")));
		CommentActivity a = comments("1374");
		ListView list = list(a.findViewById(R.id.listView1));
		assertEquals(16, list.getAdapter().getCount());
		pull(a, false);
		waitFor(() -> list.getAdapter().getCount() == 17);
		pull(a, false);
		assertEquals(17, list.getAdapter().getCount());
		pull(a, true);
		waitFor(() -> list.getAdapter().getCount() == 16);
		portal.table("comments").removeIf(c -> "1374".equals(c.get("newsId")));
	}

	// The end of the list reached again while the next page is on its way asks for that page once, and it shows
	@Test
	public void commentPageAskedOnceWhileLoading() throws Exception {
		for (int i = 1; i <= 16; i++)
			portal.table("comments").add(new HashMap<String, Object>(Map.of("id", "" + (200 + i), "newsId", "1374", "title", "", "content", "第" + i + "条",
					"sendTime", "2024-05-21 09:00:00", "userId", "2", "userName", "读者")));
		try {
			CommentActivity a = comments("1374");
			ListView list = list(a.findViewById(R.id.listView1));
			pull(a, false);
			atRest(a.findViewById(R.id.listView1));
			answered();
			drain();
			assertEquals(17, list.getAdapter().getCount());
			assertTrue(rows(list).get(16).contains("第1条"));
		} finally {
			portal.table("comments").removeIf(c -> "1374".equals(c.get("newsId")));
		}
	}

	/** The pull-to-refresh list comes to rest where it is scrolled to. */
	static void atRest(View ptr) {
		((AbsListView.OnScrollListener) ptr).onScrollStateChanged(list(ptr), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Waits until every request queued so far has its answer, before the screen takes any of them. */
	static void answered() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** Drags the pull-to-refresh list down at its top, or up at its end, as a finger does. */
	static void pull(Activity a, boolean down) {
		View ptr = a.findViewById(R.id.listView1);
		ListView list = list(ptr);
		while (list.canScrollList(down ? -1 : 1)) list.scrollListBy(down ? -300 : 300);
		idle(100);
		long t = SystemClock.uptimeMillis();
		float y = ptr.getHeight() / 2f, dy = down ? 200 : -200;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 4; i++) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y + dy * i / 4, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, y + dy, 0));
		idle(500);
	}
}
