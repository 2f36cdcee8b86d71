package com.renverix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renverix.activity.MainActivity;
import com.renverix.frame.NewsListFrament;
import com.renverix.frame.TrafceFragment;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadingTest extends AppTestBase {
	// The carousel advances by itself; the home list refreshes when pulled down and loads more at its end
	@Test
	public void browseTheHomeFeed() {
		List<Map<String, Object>> added = addNews("12", 4);
		Map<String, Object> top = news("1372");
		try {
			waitFor(() -> cached("CarouselList"));
			ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = screen.get();
			AdapterView<?> carousel = (AdapterView<?>) main.findViewById(R.id.image_wall_gallery);
			assertEquals("[[文昌航天发射场圆满完成发射任务], [文昌市召开全市经济工作会议], [魅力文昌·文昌旅游]]", rows(carousel).toString());
			screen.pause().resume();
			assertEquals(0, carousel.getSelectedItemPosition());
			waitFor(() -> carousel.getSelectedItemPosition() == 1);
			View pull = main.findViewById(R.id.listView1);
			ListView home = list(pull);
			waitFor(() -> home.getCount() == 2 + 15);
			settle();
			drag(pull, 400, -3000);
			waitFor(() -> home.getCount() == 2 + 16);
			top.put("title", "新标题");
			drag(pull, 0, 3000);
			drag(pull, 50, 350);
			waitFor(() -> texts(home.getChildAt(2)).contains("新标题"));
			assertEquals(2 + 15, home.getCount());
		} finally {
			top.put("title", "文昌航天发射场圆满完成发射任务");
			removeNews(added);
		}
	}

	// The carousel's three item types: a news item, a column (in a layout-9 column: its guide list), a web link in the main screen
	@Test
	public void tapACarouselItem() {
		MainActivity main = startHome();
		waitFor(() -> main.mLeftFragment.mColumnlist.size() == 10 && cached("6_30_Columnlist_Secound"));
		AdapterView<?> carousel = (AdapterView<?>) main.findViewById(R.id.image_wall_gallery);
		carousel.performItemClick(null, 0, 0);
		assertEquals("NewsMessagesActivity 1372 首页", started(main));
		carousel.performItemClick(null, 2, 2);
		assertEquals("ZhinanListActivity 31 文昌旅游", started(main));
		carousel.performItemClick(null, 1, 1);
		waitFor(() -> content(main) instanceof TrafceFragment);
		assertEquals("首页", MainActivity.mTitles.getText().toString());
		assertEquals("http://app.news-portal.example:8081/hn/app/share?newsId=1373&areaNo=6", Shadows.shadowOf(TrafceFragment.mWebView).getLastLoadedUrl());
	}

	// Rule: a column banner of a column in a tabbed column opens that column on the column's tab
	@Test
	public void columnBannerOpensTheTabOfItsColumn() {
		Map<String, Object> banner = portal.table("carousel").get(2);
		banner.put("columnId", "22");
		try {
			MainActivity main = startHome();
			waitFor(() -> main.mFirstFragment.mCarouselList.get(2).getColumnId().equals("22") && cached("6_20_Columnlist_Secound"));
			((AdapterView<?>) main.findViewById(R.id.image_wall_gallery)).performItemClick(null, 2, 2);
			waitFor(() -> content(main) instanceof NewsListFrament && ((NewsListFrament) content(main)).mPager.getCurrentItem() == 1);
			assertEquals("新闻中心", MainActivity.mTitles.getText().toString());
		} finally {
			banner.put("columnId", "31");
		}
	}

	// Text news opens in the news detail screen, picture news in the picture screen
	@Test
	public void readANewsItemFromAList() {
		MainActivity main = startHome();
		ListView home = list(main.findViewById(R.id.listView1));
		home.performItemClick(null, 2, 2);
		Activity text = follow(main);
		waitFor(() -> texts(text.getWindow().getDecorView()).contains("文昌航天发射场圆满完成发射任务"));
		assertEquals("NewsMessagesActivity", text.getClass().getSimpleName());
		home.performItemClick(null, 3, 3);
		Activity pictures = follow(main);
		waitFor(() -> texts(pictures.getWindow().getDecorView()).contains("1/3"));
		assertEquals("ImageListActivity 图集：航天发射瞬间", pictures.getClass().getSimpleName() + " " + texts(pictures.getWindow().getDecorView()).get(0));
	}

	// Rule: a failed reply keeps the shown news, and the page that failed is asked for again
	@Test
	public void failedPageKeepsTheListAndIsAskedAgain() {
		List<Map<String, Object>> added = addNews("12", 4);
		try {
			MainActivity main = startHome();
			View pull = main.findViewById(R.id.listView1);
			ListView home = list(pull);
			waitFor(() -> home.getCount() == 2 + 15);
			offline(() -> {
				drag(pull, 400, -3000);
				settle();
			});
			assertEquals(2 + 15, home.getCount());
			drag(pull, 400, -3000);
			waitFor(() -> home.getCount() == 2 + 16);
		} finally {
			removeNews(added);
		}
	}

	/** Home with the carousel cached, as after the splash screen. */
	static MainActivity startHome() {
		waitFor(() -> cached("CarouselList"));
		MainActivity main = startMain();
		settle();
		return main;
	}

	static boolean cached(String key) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), key).exists();
	}

	static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	}

	static Map<String, Object> news(String id) {
		for (Map<String, Object> n : portal.table("news")) if (id.equals(n.get("id"))) return n;
		throw new AssertionError(id);
	}

	private static int nextId = 9000;

	/** Adds n news items, older than the rest, to a column on the server. */
	static List<Map<String, Object>> addNews(String colId, int n) {
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < n; i++)
			added.add(Map.of("id", "" + nextId++, "columns", colId, "title", "旧闻" + i, "brief", "", "picture", "", "newsType", "1", "beginTime", "2020-01-01 00:00:" + (59 - i)));
		synchronized (portal) {
			portal.table("news").addAll(added);
		}
		return added;
	}

	static void removeNews(List<Map<String, Object>> added) {
		synchronized (portal) {
			portal.table("news").removeAll(added);
		}
	}

	/** A finger drawn slowly down (or up) the view, at rest before it lifts. */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Lets what the app posted (its reloads come after a second) run, and its requests come back. */
	static void settle() {
		idle(1100);
		drain();
	}
}
