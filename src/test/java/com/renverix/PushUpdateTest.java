/*
 * Robolectric tests for push binding and device reporting, push broadcasts, and APK update
 * downloads. push sends a broadcast to the app's own package carrying message, title and
 * custom_content, then runs the main looper so the receiver has finished before the asserts, and
 * nextStarted pops the activities started at application level. The device-report tests count the
 * saveDeviceInfo rows before and after a bind, and the update tests compare the downloaded file
 * byte for byte with the APK the portal serves from its resources.
 */
package com.renverix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.renverix.activity.MainActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.SettingActivity;
import com.renverix.push.Utils;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.Contents;
import com.renverix.update.AudoUpradeMenager;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;

public class PushUpdateTest extends AppTestBase {
	/**
	 * The helpers below use this application to send broadcasts and to read started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void push(String action, String customContent) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("message", "今日要闻")
				.putExtra("title", "文昌新闻").putExtra("custom_content", customContent));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	// The push bind stores the push ids and reports the device once; a second bind does not report again
	@Test
	public void bindToPush() {
		// The table is shared between tests, so rows are counted against this starting size.
		int n = portal.table("saveDeviceInfo").size();
		MainActivity main = start(MainActivity.class, null);
		// Utils.isReportOK turns true once the report has been posted, so the row can be read
		// after this wait.
		waitFor(() -> Utils.isReportOK(main));
		assertEquals(n + 1, portal.table("saveDeviceInfo").size());
		String data = (String) portal.table("saveDeviceInfo").get(n).get("data");
		assertFalse(Utils.getUserid(main).isEmpty());
		// The report data is a JSON string whose push ids must match those stored on the device.
		assertTrue(data, data.contains("\"pushUserId\":\"" + Utils.getUserid(main) + "\""));
		assertTrue(data, data.contains("\"pushChannelId\":\"" + Utils.getChannelId(main) + "\""));
		// A second bind with the manifest api_key must leave the count at n + 1.
		PushManager.startWork(main, 0, Utils.getMetaValue(main, "api_key"));
		drain();
		assertEquals(n + 1, portal.table("saveDeviceInfo").size());
	}

	// A device report that fails is not marked done, so the next bind reports again
	@Test
	public void failedReportIsRetriedOnNextBind() {
		int n = portal.table("saveDeviceInfo").size();
		// A bind while offline makes the report fail; drain lets it finish before the check.
		offline(() -> {
			PushManager.startWork(app, 0, "key");
			drain();
		});
		assertFalse(Utils.isReportOK(app));
		// Back online, the next bind reports, and exactly one row is added in all.
		PushManager.startWork(app, 0, "key");
		waitFor(() -> Utils.isReportOK(app));
		assertEquals(n + 1, portal.table("saveDeviceInfo").size());
	}

	// A notification tapped while the app runs opens its news item
	@Test
	public void tappedNotificationOpensNews() {
		startMain();
		// A second open screen makes the tap open the news at once; the loop empties the started
		// queue so nextStarted sees only the activity the push starts.
		start(SettingActivity.class, null);
		while (nextStarted() != null) ;
		push(PushManager.ACTION_NOTIFICATION_CLICK, "{\"objId\":\"1373\",\"objType\":\"1\"}");
		Intent open = nextStarted();
		assertEquals(NewsMessagesActivity.class.getName(), open.getComponent().getClassName());
		// Starting the news screen from that intent checks that objId 1373 loads the matching
		// title.
		NewsMessagesActivity news = start(NewsMessagesActivity.class, open);
		TextView title = news.findViewById(R.id.tv_title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("文昌市召开全市经济工作会议", title.getText().toString());
	}

	// With no screen open besides the main one the tap is kept and the next start of the main screen opens it;
	// a notification without objId is dropped
	@Test
	public void tapWhileClosedOpensOnNextStart() {
		// The first tap, with objId 1374, is kept; the second has no objId and is dropped.
		push(PushManager.ACTION_NOTIFICATION_CLICK, "{\"objId\":\"1374\",\"objType\":\"1\"}");
		push(PushManager.ACTION_NOTIFICATION_CLICK, "{\"objType\":\"1\"}");
		assertNull(nextStarted());
		MainActivity main = start(MainActivity.class, null);
		// Starting the main screen opens the kept item 1374, and nothing from the dropped tap.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsMessagesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1374", open.getStringExtra("mNewId"));
	}

	// A pushed message reaches the receiver, which parses its custom content and keeps nothing of it
	@Test
	public void pushedMessageIsReceived() {
		// One payload is JSON and one is not; both are logged under TG and neither opens a screen.
		push(PushManager.ACTION_MESSAGE, "{\"mykey\":\"1375\"}");
		push(PushManager.ACTION_MESSAGE, "不是JSON");
		assertEquals(2, ShadowLog.getLogsForTag("TG").size());
		assertTrue(ShadowLog.getLogsForTag("TG").get(0).msg.contains("message=\"今日要闻\""));
		assertNull(nextStarted());
	}

	// 马上更新 downloads the new APK into UPDATE_APK_FILES and opens the installer with it
	@Test
	public void downloadAndInstallUpdate() throws Exception {
		// The old file is deleted so that the compared bytes come from this download.
		File apk = new File(Contents.UPDATE_APK_FILES, "wenchang-1.1.apk");
		apk.delete();
		MainActivity main = startMain();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
		while (nextStarted() != null) ;
		// The service is built by hand from the intent the dialog started; startCommand starts the
		// download.
		Robolectric.buildService(AppUpgradeService.class, service).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// A one-slot array lets the waiting lambda keep the intent it found.
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertArrayEquals(PortalServer.class.getResourceAsStream("/portal/static/apk/wenchang-1.1.apk").readAllBytes(),
				Files.readAllBytes(apk.toPath()));
	}

	// A failed download shows 下载失败！ and opens no installer
	@Test
	public void failedDownload() {
		// Asking for none.apk makes the download fail, so a toast shows and no installer opens.
		Robolectric.buildService(AppUpgradeService.class, new Intent().putExtra("downloadUrl", Contents.SERURL + "static/apk/none.apk"))
				.create().startCommand(0, 1);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	// The settings updater: a server version 10 above the installed 9 offers the upgrade
	@Test
	public void updaterComparesVersionsAsNumbers() throws Exception {
		// The installed versionCode becomes 9, and the reply below offers "10": as strings "10"
		// sorts before "9", but as numbers 10 is greater than 9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 9;
		new AudoUpradeMenager.JSONObjectAsync(start(SettingActivity.class, null));
		// getJsonObject is private and static, so it is called by reflection with a null receiver.
		Method reply = AudoUpradeMenager.JSONObjectAsync.class.getDeclaredMethod("getJsonObject", String.class);
		reply.setAccessible(true);
		reply.invoke(null, "{\"success\":true,\"downl\":\"x.apk\",\"message\":\"发现新版本\",\"fileLen\":197,\"versionCode\":\"10\"}");
		// The latest toast text is the failure message, so the toast is visible if no dialog
		// appears.
		assertNotNull(ShadowToast.getTextOfLatestToast(), ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// The settings updater: a partial APK left by a broken download is fetched again, then the installer opens with it
	@Test
	public void updaterRefetchesPartialApkAndOpensInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] whole = PortalServer.class.getResourceAsStream("/portal/static/apk/wenchang-1.1.apk").readAllBytes();
		File apk = new File(Contents.FILES + "wenchang-1.1.apk");
		apk.getParentFile().mkdirs();
		// Only the first 100 bytes are written, leaving a partial APK at the path the updater
		// uses.
		Files.write(apk.toPath(), Arrays.copyOf(whole, 100));
		new AudoUpradeMenager.JSONObjectAsync(start(SettingActivity.class, null));
		while (nextStarted() != null) ;
		// The expected length is that of the whole file, which differs from the 100 bytes on disk,
		// and the test then expects the whole file to be there.
		AudoUpradeMenager.JSONObjectAsync.downland(Contents.SERURL + "static/apk/wenchang-1.1.apk", whole.length);
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals(List.of(Intent.ACTION_VIEW, Uri.fromFile(apk)), List.of(install[0].getAction(), install[0].getData()));
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
	}
}
