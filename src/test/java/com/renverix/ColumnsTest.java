package com.renverix;

import static com.renverix.ReadingTest.addNews;
import static com.renverix.ReadingTest.cached;
import static com.renverix.ReadingTest.content;
import static com.renverix.ReadingTest.drag;
import static com.renverix.ReadingTest.news;
import static com.renverix.ReadingTest.removeNews;
import static com.renverix.ReadingTest.settle;
import static com.renverix.ReadingTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.renverix.activity.MainActivity;
import com.renverix.frame.FirstFragment_NEW;
import com.renverix.frame.NewsListFrament;
import com.renverix.frame.SanyaNewsFragment;
import com.renverix.frame.TrafceFragment;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ColumnsTest extends AppTestBase {
	// The left menu opens a column, and its header goes back home
	@Test
	public void pickAColumnOrGoHome() {
		MainActivity main = startHome();
		pick(main, "民生热点");
		assertEquals("民生热点", MainActivity.mTitles.getText().toString());
		ListView news = list(main.findViewById(R.id.listView1));
		waitFor(() -> news.getCount() == 2);
		assertEquals("全市城乡居民医保参保缴费开始", texts(news.getChildAt(1)).get(0));
		main.findViewById(R.id.bntset1).performClick();
		main.mLeftFragment.first.performClick();
		waitFor(() -> content(main) instanceof FirstFragment_NEW);
		assertEquals("首页", MainActivity.mTitles.getText().toString());
	}

	// Rule: a column goes by its id, then by having sub-columns and its layout number; a tab by its id and layout number; the open column again only closes the menu
	@Test
	public void columnsAreRoutedByIdAndLayoutNumber() {
		MainActivity main = startHome();
		String[] routes = { "文昌要闻 SanYaNewsFragment_NEW", "民生热点 MainFragment_New", "新闻中心 NewsListFrament", "魅力文昌 MainFragment_New",
				"公共服务 ServiceFragment", "印象文昌 BeatSanyaFragment", "走进文昌 BeatSanyaFragment", "新华资讯 TrafceFragment" };
		for (String r : routes) {
			pick(main, r.split(" ")[0]);
			assertEquals(r, r.split(" ")[0] + " " + content(main).getClass().getSimpleName());
		}
		Fragment web = content(main);
		pick(main, "新华资讯");
		assertSame(web, content(main));
		pick(main, "新闻中心");
		String[] tabs = { "SanYaNewsFragment_NEW", "MainFragment_New", "HotOnlineFragment", "ZhiNanFragment" };
		for (int i = 0; i < 4; i++) assertEquals(tabs[i], tab(main, i).getClass().getSimpleName());
	}

	// A column shows its sub-columns as tabs, each with its own news
	@Test
	public void columnWithSubColumnTabs() {
		MainActivity main = startHome();
		pick(main, "新闻中心");
		View page = tab(main, 1).getView();
		assertEquals("[时政, 社会, 热点在线, 办事指南]", texts(((NewsListFrament) content(main)).indicator).toString());
		waitFor(() -> texts(page).contains("文城镇新增三处便民停车场"));
	}

	// Without cached tabs, sub-columns the server changed since the tabs were built reach the pager
	@Test
	public void tabRefreshReachesThePager() {
		Map<String, Object> extra = Map.of("colId", "23", "parent", "20", "name", "文化", "layoutNo", "1", "showNo", "5", "enCode", "WH", "picture", "");
		try {
			MainActivity main = startHome();
			new File(main.getFilesDir(), "6_20_Columnlist_Secound").delete();
			tapColumn(main, "新闻中心");
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> portal.table("columns").add(extra));
			settle();
			ViewPager pager = ((NewsListFrament) content(main)).mPager;
			pager.setCurrentItem(4);
			assertEquals(4, pager.getCurrentItem());
		} finally {
			portal.table("columns").remove(extra);
		}
	}

	// A column opened at a tab (here by a tapped notification) keeps its column and tab when the screen is recreated
	@Test
	public void columnTabSurvivesRecreation() {
		waitFor(() -> cached("6_20_Columnlist_Secound"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_CLICK).setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("title", "文昌新闻").putExtra("description", "办事指南").putExtra("custom_content", "{\"objId\":\"991\",\"objType\":\"3\"}"));
		idle(0);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		screen.recreate();
		settle();
		assertEquals("[时政, 社会, 热点在线, 办事指南]", texts(screen.get().findViewById(R.id.indicator)).toString());
		ExpandableListView guides = (ExpandableListView) screen.get().findViewById(R.id.expandableListView2);
		waitFor(() -> guides.getExpandableListAdapter() != null && guides.getExpandableListAdapter().getGroupCount() == 2);
	}

	// A column left at once, before its tabs' refresh is due, leaves no fault behind
	@Test
	public void columnLeftAtOnce() {
		MainActivity main = startHome();
		tapColumn(main, "新闻中心");
		idle(100);
		main.mLeftFragment.first.performClick();
		settle();
		assertTrue(content(main) instanceof FirstFragment_NEW);
	}

	// A column's news, 15 a page, more at the end, refreshed when pulled down; layout 9 lists its sub-columns as banners
	@Test
	public void columnNewsList() {
		List<Map<String, Object>> added = addNews("12", 15);
		Map<String, Object> item = news("1377");
		try {
			MainActivity main = startHome();
			pick(main, "民生热点");
			View pull = main.findViewById(R.id.listView1);
			ListView list = list(pull);
			waitFor(() -> list.getCount() == 1 + 15);
			drag(pull, 400, -3000);
			waitFor(() -> list.getCount() == 1 + 16);
			item.put("title", "新标题");
			drag(pull, 0, 3000);
			drag(pull, 50, 350);
			waitFor(() -> texts(list.getChildAt(1)).contains("新标题"));
			assertEquals(1 + 15, list.getCount());
		} finally {
			item.put("title", "全市城乡居民医保参保缴费开始");
			removeNews(added);
		}
		MainActivity main = startHome();
		pick(main, "魅力文昌");
		ListView banners = list(main.findViewById(R.id.listView1));
		waitFor(() -> banners.getCount() == 1 + 2);
		banners.performItemClick(null, 1, 1);
		assertEquals("ZhinanListActivity 31 文昌旅游", started(main));
	}

	// Rule: a short page is the last one; neither the end of the list nor a pull up asks for more
	@Test
	public void columnListEndsWithAShortPage() {
		List<Map<String, Object>> added = addNews("12", 15);
		try {
			MainActivity main = startHome();
			pick(main, "民生热点");
			View pull = main.findViewById(R.id.listView1);
			ListView list = list(pull);
			waitFor(() -> list.getCount() == 1 + 15);
			drag(pull, 400, -3000);
			waitFor(() -> list.getCount() == 1 + 16);
			settle();
			added.addAll(addNews("12", 15));
			drag(pull, 100, 300);
			drag(pull, 400, -3000);
			drag(pull, 400, 50);
			settle();
			assertEquals(1 + 16, list.getCount());
		} finally {
			removeNews(added);
		}
	}

	// A column shows its first three news as a banner and the rest as a list
	@Test
	public void columnWithATopBanner() {
		List<Map<String, Object>> added = addNews("10", 2);
		try {
			MainActivity main = startHome();
			pick(main, "文昌要闻");
			ListView list = list(main.findViewById(R.id.listView1));
			waitFor(() -> list.getCount() == 2 + 2);
			assertEquals("[[旧闻0], [旧闻1]]", rows(list).subList(2, 4).toString());
			AdapterView<?> banner = ((SanyaNewsFragment) content(main).getChildFragmentManager().findFragmentByTag("SanyaNewsFragment")).images_ga;
			assertEquals("[[文昌航天发射场圆满完成发射任务], [文昌市召开全市经济工作会议], [东郊椰林景区提质升级工程启动]]", rows(banner).toString());
			banner.performItemClick(null, 0, 0);
			assertEquals("NewsMessagesActivity 1372 文昌要闻", started(main));
			list.performItemClick(null, 3, 3);
			assertEquals("NewsMessagesActivity " + added.get(1).get("id") + " 文昌要闻", started(main));
		} finally {
			removeNews(added);
		}
	}

	// The county introduction, six pages; the first-time hint goes at a touch
	@Test
	public void countyIntroduction() {
		MainActivity main = startHome();
		pick(main, "印象文昌");
		View hint = main.findViewById(R.id.touch1);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, hint.getVisibility());
		ViewPager pages = (ViewPager) main.findViewById(R.id.view_pager_demo);
		for (int i = 0; i < 2; i++) pages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		settle();
		for (int i = 0; i < pages.getChildCount(); i++) // pages 2 to 4: none is blank
			assertTrue(pages.getChildAt(i).getBackground() != null || texts(pages.getChildAt(i)).size() > 0);
		TextView vertical = (TextView) pages.findViewById(R.id.title3);
		int[] inside = { 0 };
		vertical.draw(new Canvas() {
			@Override
			public void drawText(String c, float x, float y, Paint paint) {
				if (x >= vertical.getPaddingLeft() && x + paint.getTextSize() <= vertical.getWidth() && y <= vertical.getHeight()) inside[0]++;
			}
		});
		assertEquals("every character of page 3 inside the view", vertical.getText().length(), inside[0]);
		for (int i = 0; i < 4; i++) pages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		settle();
		assertEquals(5, pages.getCurrentItem());
		assertTrue(texts(pages).size() > 0);
	}

	// A web page in the main screen: reload; back steps back through its pages, then goes home
	@Test
	public void webPageInTheMainScreen() {
		MainActivity main = startHome();
		pick(main, "新华资讯");
		WebView web = TrafceFragment.mWebView;
		ShadowWebView page = Shadows.shadowOf(web);
		String first = page.getLastLoadedUrl();
		assertTrue(first, first.matches("http://xhpfm.open.zhongguowangshi.com/open/index\\?paramId=.+&myEncrypt=[0-9a-f]{40}"));
		page.pushEntryToHistory(first);
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://xhpfm.open.zhongguowangshi.com/open/news");
		page.pushEntryToHistory(page.getLastLoadedUrl());
		main.findViewById(R.id.bnt_res).performClick();
		assertEquals(1, page.getReloadInvocations());
		main.findViewById(R.id.bnt_back).performClick();
		assertEquals(first, web.getOriginalUrl());
		main.findViewById(R.id.bnt_back).performClick();
		settle();
		assertTrue(content(main) instanceof FirstFragment_NEW);
		assertEquals("首页", MainActivity.mTitles.getText().toString());
	}

	// The web page stays the one picked when the screen is recreated
	@Test
	public void webPageSurvivesRecreation() {
		waitFor(() -> cached("CarouselList"));
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		pick(screen.get(), "新华资讯");
		String page = Shadows.shadowOf(TrafceFragment.mWebView).getLastLoadedUrl();
		screen.recreate();
		assertEquals(page, Shadows.shadowOf(TrafceFragment.mWebView).getLastLoadedUrl());
	}

	// A column's hotline list; a tap offers to call the number
	@Test
	public void hotlineList() {
		MainActivity main = startHome();
		pick(main, "新闻中心");
		ListView hotlines = (ListView) tab(main, 2).getView().findViewById(R.id.list_goods);
		assertEquals(23, hotlines.getCount());
		View row = hotlines.getAdapter().getView(2, null, hotlines);
		assertEquals("[非紧急救助中心, 12345]", texts(row).toString());
		row.performClick();
		assertTrue(main.mDialog_Phone.isShowing());
		Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		assertEquals("非紧急救助中心", main.mPhoneName.getText().toString());
		main.mDialog_Phone.findViewById(R.id.bnt_show).performClick();
		Intent call = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:12345", call.getAction() + " " + call.getData());
	}

	// Rule: a column's list asks for one page at a time; reaching its end again before the page comes waits for it
	@Test
	public void columnListAsksForOnePageAtATime() throws Exception {
		List<Map<String, Object>> added = addNews("12", 30);
		try {
			MainActivity main = startHome();
			pick(main, "民生热点");
			View pull = main.findViewById(R.id.listView1);
			ListView list = list(pull);
			waitFor(() -> list.getCount() == 1 + 15);
			held(() -> {
				drag(pull, 400, -3000);
				idle(400);
				drag(pull, 400, -3000);
				idle(400);
			});
			assertEquals(1 + 30, list.getCount());
		} finally {
			removeNews(added);
		}
	}

	// Rule: in a column with a top banner the next page starts where the first (banner included) ended, and a page that failed is asked for again
	@Test
	public void bannerColumnPagesOnWhereTheFirstPageEnded() {
		List<Map<String, Object>> added = addNews("10", 30);
		try {
			MainActivity main = startHome();
			pick(main, "文昌要闻");
			View pull = main.findViewById(R.id.listView1);
			ListView list = list(pull);
			waitFor(() -> list.getCount() == 2 + 15);
			offline(() -> {
				drag(pull, 400, -3000);
				settle();
			});
			drag(pull, 400, -3000);
			settle();
			assertEquals(2 + 30, list.getCount());
			assertEquals("[[旧闻15], [旧闻29]]", List.of(rows(list).get(2 + 15), rows(list).get(2 + 29)).toString());
		} finally {
			removeNews(added);
		}
	}

	// Rule: in a column with a top banner a pull waits for the page asked for, and a refresh that found no network blocks nothing
	@Test
	public void bannerColumnAsksForOnePageAtATime() throws Exception {
		List<Map<String, Object>> added = addNews("10", 30);
		try {
			MainActivity main = startHome();
			pick(main, "文昌要闻");
			pick(main, "民生热点");
			ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo on = cm.getActiveNetworkInfo();
			ShadowConnectivityManager net = Shadows.shadowOf(cm);
			net.setActiveNetworkInfo(null);
			pick(main, "文昌要闻"); // the cached list, then its refresh finds no network
			net.setActiveNetworkInfo(on);
			View pull = main.findViewById(R.id.listView1);
			ListView list = list(pull);
			held(() -> {
				drag(pull, 400, -3000);
				idle(400);
				drag(pull, 0, 3000);
				drag(pull, 50, 350);
				idle(400);
			});
			assertEquals(2 + 30, list.getCount());
		} finally {
			removeNews(added);
		}
	}

	// Rule: a picture-set row reused for a set with fewer pictures keeps none of the pictures it showed before
	@Test
	public void reusedPictureRowShowsOnlyItsOwnPictures() {
		Map<String, Object> pic = Map.of("picture", "http://app.news-portal.example:8081/hn/static/pic/photo1.png");
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		for (List<Object> pics : List.of(List.<Object>of(pic, pic, pic), List.<Object>of(pic)))
			added.add(Map.of("id", "" + (9700 + pics.size()), "columns", "10", "title", "图集", "brief", "", "picture", "", "newsType", "2", "beginTime", "2020-01-0" + pics.size() + " 00:00:00", "picNews", pics));
		synchronized (portal) {
			portal.table("news").addAll(added);
		}
		try {
			MainActivity main = startHome();
			pick(main, "文昌要闻");
			ListView list = list(main.findViewById(R.id.listView1));
			waitFor(() -> list.getCount() == 2 + 2);
			View row = list.getAdapter().getView(2, null, list);
			list.getAdapter().getView(3, row, list);
			settle();
			assertNull(((ImageView) row.findViewById(R.id.iv_picture2)).getDrawable());
		} finally {
			removeNews(added);
		}
	}

	// Rule: a column's page comes back with its column, and its carousel, when the system recreates the main screen
	@Test
	public void columnPagesComeBackWhenRecreated() {
		List<Map<String, Object>> added = addNews("10", 2);
		try {
			waitFor(() -> cached("CarouselList"));
			ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
			settle();
			pick(screen.get(), "民生热点");
			Fragment column = restored(screen, "MainFragment_New");
			assertEquals("全市城乡居民医保参保缴费开始", rows(list(column.getView().findViewById(R.id.listView1))).get(1).get(0));
			pick(screen.get(), "文昌要闻");
			List<List<String>> shown = rows(list(content(screen.get()).getView().findViewById(R.id.listView1)));
			column = restored(screen, "SanYaNewsFragment_NEW");
			assertEquals(shown, rows(list(column.getView().findViewById(R.id.listView1))));
			assertEquals("SanyaNewsFragment", column.getChildFragmentManager().findFragmentById(R.id.fm).getClass().getSimpleName());
		} finally {
			removeNews(added);
		}
	}

	static void pick(MainActivity main, String name) {
		tapColumn(main, name);
		settle();
	}

	/** Opens the left menu and taps the column. */
	static void tapColumn(MainActivity main, String name) {
		main.findViewById(R.id.bntset1).performClick();
		ListView menu = (ListView) main.findViewById(R.id.lists);
		waitFor(() -> menu.getCount() == 10);
		int i = 0;
		while (!texts(menu.getAdapter().getView(i, null, menu)).contains(name)) i++;
		menu.performItemClick(null, i, i);
	}

	/** Runs the action while the app's requests wait, then has them all answered before any reply is shown. */
	static void held(Runnable action) throws InterruptedException {
		CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		action.run();
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		gate.countDown();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		settle();
	}

	/** Recreates the main screen, as the system does, and gives the fragment of that class it restored. */
	static Fragment restored(ActivityController<MainActivity> screen, String type) {
		screen.recreate();
		settle();
		for (Fragment f : screen.get().getSupportFragmentManager().getFragments())
			if (f.getClass().getSimpleName().equals(type)) return f;
		throw new AssertionError(type);
	}

	/** Taps the tab of the shown column and gives its page. */
	static Fragment tab(MainActivity main, int i) {
		NewsListFrament column = (NewsListFrament) content(main);
		waitFor(() -> texts(column.indicator).size() == 4);
		((ViewGroup) column.indicator.getChildAt(0)).getChildAt(i).performClick();
		settle();
		return column.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}
}
