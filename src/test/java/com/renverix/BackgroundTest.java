package com.renverix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.MainActivity;
import com.renverix.activity.SlapActivity;
import com.renverix.activity.WelcomeActivity;
import com.renverix.tooler.Contents;
import com.renverix.wenchang.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BackgroundTest extends AppTestBase {
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	private static int devices() {
		return portal.table("saveDeviceInfo").size();
	}

	/** operateType:operateObjid of each behaviour report from the given row on. */
	private static List<String> behaviours(int from) throws Exception {
		List<String> out = new ArrayList<String>();
		List<Map<String, Object>> rows = portal.table("saveBehaviorInfo");
		for (Map<String, Object> row : rows.subList(from, rows.size())) {
			JSONObject data = new JSONObject((String) row.get("data"));
			out.add(data.getString("operateType") + ":" + data.getString("operateObjid"));
		}
		return out;
	}

	/** The app starting again in this process: BaseApplication.onCreate. */
	private Map<String, Object> crashReportAtStart() {
		int n = portal.table("crash").size();
		app.onCreate();
		waitFor(() -> portal.table("crash").size() > n);
		return portal.table("crash").get(n);
	}

	// The guide has three pages; the last page's button stores the first-use time, reports the device and opens the main screen
	@Test
	public void firstInstallGuide() throws Exception {
		int n = devices();
		SlapActivity slap = start(SlapActivity.class, null);
		ViewPager pager = slap.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		slap.findViewById(R.id.bnt_exit).performClick();
		assertEquals("MainActivity", opened(slap));
		assertTrue(slap.isFinishing());
		assertTrue(slap.getSharedPreferences("wuzhishan", Context.MODE_PRIVATE).getLong("appActiveTime", 0) > 0);
		waitFor(() -> devices() > n);
		assertEquals(app.getPackageName(), new JSONObject((String) portal.table("saveDeviceInfo").get(n).get("data")).getString("bundleId"));
		drain();
		assertNull("one tap starts the main screen once", opened(slap));
	}

	// With the server unreachable the guide's button still starts the main screen once
	@Test
	public void guideStartsMainOnceWhenOffline() {
		SlapActivity slap = start(SlapActivity.class, null);
		((ViewPager) slap.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		offline(() -> {
			slap.findViewById(R.id.bnt_exit).performClick();
			drain();
		});
		assertEquals("MainActivity", opened(slap));
		assertNull(opened(slap));
	}

	// Behaviour reports: app start 027, news opened 004 with its id, column tapped 001 with its id, exit 028
	@Test
	public void behaviourReports() throws Exception {
		int n = portal.table("saveBehaviorInfo").size();
		MainActivity main = startMain();
		list(main.findViewById(R.id.listView1)).performItemClick(null, 2, 0);
		String newsId = shadowOf(main).getNextStartedActivity().getStringExtra("mNewId");
		ListView columns = main.mLeftFragment.getView().findViewById(R.id.lists);
		waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 0);
		columns.performItemClick(null, 0, 0);
		String colId = main.mLeftFragment.mColumnlist.get(0).getColId();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertTrue(main.isFinishing());
		waitFor(() -> portal.table("saveBehaviorInfo").size() >= n + 4);
		assertEquals(Arrays.asList("027:", "004:" + newsId, "001:" + colId, "028:"), behaviours(n));
	}

	// The device is reported by the first start only; the main screen then marks the app as started
	@Test
	public void deviceReportOnFirstStart() {
		int n = devices();
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		waitFor(() -> devices() > n);
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		follow(welcome);
		drain();
		int m = devices();
		start(WelcomeActivity.class, null);
		drain();
		assertEquals(m, devices());
	}

	// CrashHandler logs an uncaught exception; the next start uploads the log to sys/crash and deletes it
	@Test
	public void crashLogUploadedAtStart() {
		File log = new File(Contents.CRASH_FILES, "crash.log");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("列表为空"));
		assertTrue(log.exists());
		Map<String, Object> crash = crashReportAtStart();
		assertEquals("wc1.0", crash.get("appVersion"));
		String msg = (String) crash.get("errorMsg");
		assertTrue(msg, msg.startsWith("文昌 ") && msg.contains("java.lang.IllegalStateException: 列表为空"));
		assertFalse(log.exists());
	}

	// Of a long crash log only the first 4000 characters are sent
	@Test
	public void longCrashLogIsCut() throws Exception {
		File log = new File(Contents.CRASH_FILES, "crash.log");
		log.getParentFile().mkdirs();
		Files.writeString(log.toPath(), "x".repeat(5000));
		assertEquals("文昌 " + "x".repeat(4000), crashReportAtStart().get("errorMsg"));
	}
}
