/*
 * Robolectric tests of how the app starts and leaves: the splash screen with cached or fetched
 * adverts, the main screen's title bar and Back handling up to the exit dialog, the update offer
 * at start, the session check, and tapped push notifications. The static helpers here are shared
 * with the other test classes: cache waits for a file the app writes, reports counts behaviour
 * records on the test portal, and tapNotification sends the click broadcast the app listens for.
 * Tests also change shared state, the static TrafceFragment.mWebView and the installed
 * versionCode, and reset or set it before the assertions that depend on it.
 */
package com.renverix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renverix.activity.BaseApplication;
import com.renverix.activity.MainActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.WelcomeActivity;
import com.renverix.frame.NewsListFrament;
import com.renverix.frame.TrafceFragment;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

public class StartTest extends AppTestBase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The same preferences file the app keeps its session in: the session test writes SESSIONID
	 * here and then waits for the app to clear it.
	 */
	static SharedPreferences prefs() {
		return app().getSharedPreferences("wuzhishan", Context.MODE_PRIVATE);
	}

	/**
	 * Robolectric removes each intent it returns, so a second call gives the next started screen,
	 * or null.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The key goes straight to onKeyDown. The 100 ms idle lets posted work, such as a fragment
	 * swap or the exit dialog, run before the caller asserts.
	 */
	static void back(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	/** The file of what the app caches under the key, once it is there. */
	static File cache(String key) {
		// A non-null list read back under the key means the app has finished writing it. Callers
		// may delete the returned file to force a fetch.
		waitFor(() -> SaveCache.getListFile(app(), new ArrayList<Object>(), key) != null);
		return new File(app().getFilesDir(), key);
	}

	// The cached adverts (seed: 3 s and a blank time, i.e. 3 s), then the main screen
	@Test
	public void splashShowsTheAdvertsThenTheMainScreen() {
		cache("mAdvertList");
		WelcomeActivity w = start(WelcomeActivity.class, null);
		// t0 is taken after start returns, so the bounds below are measured from a started splash.
		long t0 = SystemClock.uptimeMillis();
		idle(1100);
		assertEquals(View.VISIBLE, w.findViewById(R.id.bnt_skip).getVisibility());
		// Runs the clock to 7.1 s after t0, when no screen has been opened yet; the 200 ms after
		// it opens the main screen, so the hand-off falls between 7.1 and 7.3 s.
		idle(t0 + 7100 - SystemClock.uptimeMillis());
		assertNull(opened(w));
		idle(200);
		assertEquals("MainActivity", opened(w));
		assertTrue(w.isFinishing());
		ImageView ad = w.findViewById(R.id.img_Ad);
		// The advert picture loads asynchronously, so it is waited for rather than checked at
		// once.
		waitFor(() -> ad.getDrawable() instanceof BitmapDrawable);
	}

	// Skip opens the main screen at once and only once; Back leaves without it
	@Test
	public void skipOrBackLeavesTheSplash() {
		cache("mAdvertList");
		WelcomeActivity w = start(WelcomeActivity.class, null);
		idle(1100);
		w.findViewById(R.id.bnt_skip).performClick();
		assertEquals("MainActivity", opened(w));
		// Running 8 s past the tap, beyond the splash's own timer, proves the timer never starts
		// the main screen a second time.
		idle(8000);
		assertNull(opened(w));

		WelcomeActivity w2 = start(WelcomeActivity.class, null);
		// Down and up both go through dispatchKeyEvent, as a real Back press would.
		w2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		w2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(w2.isFinishing());
		idle(8000);
		assertNull(opened(w2));
	}

	// Without a cache the splash fetches app/getAdvert, caches it and shows the adverts one after another; a failed fetch goes straight on, unless Back was pressed
	@Test
	public void splashFetchesAdvertsWithoutCacheAndGoesOnWhenTheFetchFails() {
		final File cache = cache("mAdvertList");
		assertTrue(cache.delete());
		final WelcomeActivity w;
		ImageLoader images = ImageLoader.getInstance();
		// Pausing the loader keeps each load pending, so getLoadingUriForView still reports which
		// advert is showing. It is resumed in finally so later tests do not find it paused.
		images.pause();
		try {
			w = start(WelcomeActivity.class, null);
			waitFor(() -> w.findViewById(R.id.bnt_skip).getVisibility() == View.VISIBLE);
			ImageView ad = w.findViewById(R.id.img_Ad);
			assertTrue(images.getLoadingUriForView(ad).contains("ad1.png"));
			// After one second the splash moves from the first advert to the second.
			idle(1000);
			assertTrue(images.getLoadingUriForView(ad).contains("ad2.png"));
		} finally {
			images.resume();
		}
		// The fetched reply, two adverts, was cached under the same key the splash reads.
		assertEquals(2, SaveCache.getListFile(w, new ArrayList<Object>(), "mAdvertList").size());
		waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
		assertEquals("MainActivity", opened(w));

		assertTrue(cache.delete());
		offline(() -> {
			// With the fetch failing, the splash goes to the main screen without ever showing Skip
			// and writes no cache.
			final WelcomeActivity w2 = start(WelcomeActivity.class, null);
			waitFor(() -> shadowOf(w2).peekNextStartedActivity() != null);
			assertEquals("MainActivity", opened(w2));
			assertEquals(View.GONE, w2.findViewById(R.id.bnt_skip).getVisibility());
			assertFalse(cache.exists());
			WelcomeActivity w3 = start(WelcomeActivity.class, null);
			w3.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// The idle and drain let the failed reply arrive after Back; the assertion then shows
			// a closed splash does not go on.
			idle(1100);
			drain();
			assertNull(opened(w3));
		});
	}

	// The title bar buttons open and close the left menu and open the right one
	@Test
	public void titleBarButtonsOpenTheMenus() {
		MainActivity main = start(MainActivity.class, null);
		View bar = main.getSupportActionBar().getCustomView();
		View left = main.findViewById(R.id.menu_frame1), right = main.findViewById(R.id.menu_frame_two);
		assertFalse(left.isShown() || right.isShown());
		bar.findViewById(R.id.bntset1).performClick();
		assertTrue(left.isShown());
		bar.findViewById(R.id.bntset1).performClick();
		assertFalse(left.isShown());
		// Opening the right menu also closes the left one, as the last assertion checks.
		bar.findViewById(R.id.bntset).performClick();
		assertTrue(right.isShown());
		assertFalse(left.isShown());
	}

	// Back closes the menu, steps back in a web page, returns from a column to home, else asks; OK reports "028" and closes
	@Test
	public void backStepsOutThenTheExitDialogReports028() {
		// A web view left by an earlier test would otherwise be consulted by Back.
		TrafceFragment.mWebView = null;
		MainActivity main = startMain();
		main.getSupportActionBar().getCustomView().findViewById(R.id.bntset1).performClick();
		back(main);
		assertFalse(main.findViewById(R.id.menu_frame1).isShown());

		AdapterView<?> columns = (AdapterView<?>) main.findViewById(R.id.lists);
		int web = 0;
		while (!rows(columns).get(web).contains("新华资讯")) web++;
		columns.performItemClick(null, web, 0);
		idle(100);
		// Two history entries give the web view a page to go back to, so the first Back steps back
		// once and stays on the column.
		shadowOf(TrafceFragment.mWebView).pushEntryToHistory("http://a.example/1");
		shadowOf(TrafceFragment.mWebView).pushEntryToHistory("http://a.example/2");
		back(main);
		assertEquals(1, shadowOf(TrafceFragment.mWebView).getGoBackInvocations());
		assertEquals("新华资讯", MainActivity.mTitles.getText().toString());
		back(main);
		assertEquals("首页", MainActivity.mTitles.getText().toString());
		assertTrue(main.mFirstFragment.isAdded());

		// Only on home, with the menu closed and no column open, does Back show the exit dialog.
		back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertTrue(texts(exit.getWindow().getDecorView()).contains("确定要退出程序吗？"));
		exit.findViewById(R.id.queding).performClick();
		assertTrue(main.isFinishing());
		// The report goes out asynchronously, so the test waits until a matching record reaches
		// the portal's table.
		waitFor(() -> reports("028") > 0);
	}

	// Back on home, after a web page left with history to go back to, asks to exit
	@Test
	public void backOnHomeAfterAWebPageAsksToExit() {
		MainActivity main = startMain();
		ColumnsTest.pick(main, "新华资讯");
		shadowOf(TrafceFragment.mWebView).pushEntryToHistory("http://a.example/1");
		shadowOf(TrafceFragment.mWebView).pushEntryToHistory("http://a.example/2");
		// The home button leaves the web page with history still in it; Back on home must ignore
		// that history.
		main.findViewById(R.id.first).performClick();
		idle(100);
		back(main);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要退出程序吗？"));
	}

	/**
	 * Counts records whose data, as text, holds the type in double quotes, so a record mentioning
	 * "10280" is not counted for "028".
	 */
	static int reports(String type) {
		int n = 0;
		for (Map<String, Object> r : portal.table("saveBehaviorInfo"))
			if (String.valueOf(r.get("data")).contains("\"" + type + "\"")) n++;
		return n;
	}

	// The exit dialog's cancel keeps the app open and reports nothing
	@Test
	public void exitDialogCancelKeepsTheApp() {
		TrafceFragment.mWebView = null;
		MainActivity main = start(MainActivity.class, null);
		drain();
		// Records from earlier tests are counted first so only new ones matter.
		int before = reports("028");
		back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.quxiao).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		drain();
		assertEquals(before, reports("028"));
	}

	// A newer version is offered at start; "update now" downloads the APK and opens the installer
	@Test
	public void updateNowDownloadsTheApkAndOpensTheInstaller() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(d).getTitle().toString());
		assertEquals("1. 新增办事指南搜索；\n2. 修复若干问题。", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
		// Started services are not run by Robolectric, so the service is built and given the
		// captured intent by hand.
		Robolectric.buildService(AppUpgradeService.class, service).create().startCommand(0, 1);
		// The installer intent is started from the application, not from the activity.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = getClass().getResourceAsStream("/portal/static/apk/wenchang-1.1.apk").readAllBytes();
		// The downloaded file must match byte for byte the APK test resource that the download
		// link points at.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	// No dialog when the server has no newer version; "later" starts no download
	@Test
	public void updateNotOfferedWhenUpToDateAndLaterDownloadsNothing() {
		PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
		// With versionCode 2 the installed app equals the server's latest, so no offer is
		// expected.
		installed.versionCode = 2;
		// Draining first means a dialog from earlier replies cannot appear after before is taken
		// and be mistaken for a new one.
		drain(); // earlier tests' replies, and their dialogs, come first
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		start(MainActivity.class, null);
		drain();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// Back to 1, the server's version is newer again and the offer returns.
		installed.versionCode = 1;
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertNull(shadowOf(main).getNextStartedService());
	}

	// A session the server no longer knows is logged out at start
	@Test
	public void aLostSessionIsLoggedOutAtStart() {
		// LOST is a session id the portal does not know.
		prefs().edit().putString("SESSIONID", "LOST").putString("USERNAME", "文昌读者").commit();
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> "".equals(prefs().getString("SESSIONID", null)));
		assertEquals("USERNAME", ((BaseApplication) main.getApplication()).getUserName());
		main.findViewById(R.id.v_login).performClick();
		assertEquals("LoginActivity", opened(main));
	}

	// A live session stays logged in
	@Test
	public void sessionCheckKeepsALiveSession() {
		login();
		String sid = prefs().getString("SESSIONID", "");
		MainActivity main = start(MainActivity.class, null);
		drain();
		assertEquals(sid, prefs().getString("SESSIONID", ""));
		assertEquals("文昌读者", ((BaseApplication) main.getApplication()).getUserName());
	}

	static void tapNotification(String objId, String objType) {
		// The broadcast is limited to the app's package; custom_content carries objId and objType
		// as JSON, for example {"objId":"1374","objType":"1"}.
		app().sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_CLICK)
				.setPackage(app().getPackageName()).putExtra("title", "文昌").putExtra("description", "新闻")
				.putExtra("custom_content", "{\"objId\":\"" + objId + "\",\"objType\":\"" + objType + "\"}"));
		// The idle lets the receiver handle the click before the next screen starts.
		idle(100);
	}

	// A notification tapped while the app was closed opens its news item at start, once
	@Test
	public void aTappedNotificationOpensItsNewsAtStart() {
		tapNotification("1374", "1");
		MainActivity main = start(MainActivity.class, null);
		Intent news = next(main);
		assertEquals(NewsMessagesActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1374", news.getStringExtra("mNewId"));
		assertEquals("首页", news.getStringExtra("mTitle"));
		// The second start opens nothing, so a tapped notification is acted on once only.
		assertNull(opened(start(MainActivity.class, null)));
	}

	// Type 2 opens its web link in the main screen, any other type opens the column's tab
	@Test
	public void notificationRoutesWebLinksAndColumns() {
		String link = "http://app.news-portal.example:8081/hn/app/share?newsId=1372";
		tapNotification(link, "2");
		MainActivity main = start(MainActivity.class, null);
		idle(100);
		// Type 2 loads the link in the main screen's web view instead of starting a screen.
		assertEquals(link, shadowOf(TrafceFragment.mWebView).getLastLoadedUrl());
		assertNull(opened(main));
		// Cleared so the column check below does not find the web view from the first tap.
		TrafceFragment.mWebView = null;

		// Waits until this column list is cached, so the column is known before the notification
		// is routed.
		cache("6_20_Columnlist_Secound");
		tapNotification("22", "3");
		main = start(MainActivity.class, null);
		idle(100);
		assertEquals("新闻中心", MainActivity.mTitles.getText().toString());
		NewsListFrament tabs = (NewsListFrament) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		// Column 22 is the second tab, index 1, of 新闻中心.
		assertEquals(1, ((ViewPager) tabs.getView().findViewById(R.id.pager)).getCurrentItem());
	}
}
