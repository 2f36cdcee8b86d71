package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.renverix.activity.AboutAcitivity;
import com.renverix.activity.FeedbackActivity;
import com.renverix.activity.LoginActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.SettingActivity;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.view.Switch;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class SettingsTest extends AppTestBase {
	/** Settings, opened from the right menu of the home screen. */
	private static SettingActivity settings() {
		MainActivity main = startMain();
		main.findViewById(R.id.bnt_right_menu4).performClick();
		return (SettingActivity) follow(main);
	}

	// The switch turns push off and on, and the next start keeps it off
	@Test
	public void pushOnOff() {
		SettingActivity s = settings();
		Switch push = s.findViewById(R.id.demo_switch);
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(PushManager.isPushEnabled(s));
		assertFalse(MainActivity.mSp.getBoolean("pushEnabled", true));
		start(MainActivity.class, null);
		assertFalse(PushManager.isPushEnabled(s));
		push.performClick();
		assertTrue(PushManager.isPushEnabled(s));
		assertTrue(MainActivity.mSp.getBoolean("pushEnabled", false));
	}

	// Clearing the cache empties the cache and files, then the banner, home list and columns come back
	@Test
	public void clearTheCache() throws Exception {
		final SettingActivity s = settings();
		final File junk = new File(s.getCacheDir(), "old.tmp"), stale = new File(s.getFilesDir(), "stale");
		// the home screen's own delayed fetches run first, then its requests (all on AsyncTask's serial queue) are waited out
		idle(2000);
		drain();
		for (File f : new File[] { junk, stale }) try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[4096]);
		}
		s.findViewById(R.id.bnt_clear_cache).performClick();
		waitFor(() -> !junk.exists() && List.of("CarouselList", "MainList", "Columnlist").stream().allMatch(k -> new File(s.getFilesDir(), k).exists()));
		assertFalse(stale.exists());
		assertEquals("0B", ((TextView) s.findViewById(R.id.tv_Cache)).getText().toString());
	}

	// Sharing hands the app's name and download link to Android's chooser
	@Test
	public void shareTheApp() {
		SettingActivity s = settings();
		s.findViewById(R.id.bnt_software_share).performClick();
		Intent chooser = Shadows.shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("文昌客户端", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/partyNewsApp/public/wapDownload?areaNo=6"));
	}

	// A logged-in user sends feedback (200 characters at most); it is stored and the screen closes
	@Test
	public void sendFeedback() {
		login();
		SettingActivity s = settings();
		s.findViewById(R.id.bnt_feedback).performClick();
		FeedbackActivity f = (FeedbackActivity) follow(s);
		((EditText) f.findViewById(R.id.et_content)).setText("字号".repeat(101));
		f.findViewById(R.id.bnt_submit).performClick();
		waitFor(f::isFinishing);
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> opinions = portal.table("opinions");
		assertEquals("字号".repeat(100), opinions.get(opinions.size() - 1).get("content"));
	}

	// Logged out, feedback leads to LoginActivity; a refused submit keeps the screen open
	@Test
	public void feedbackLoggedOut() {
		SettingActivity s = settings();
		s.findViewById(R.id.bnt_feedback).performClick();
		assertEquals("LoginActivity", opened(s));
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		int before = portal.table("opinions").size();
		FeedbackActivity f = start(FeedbackActivity.class, null);
		((EditText) f.findViewById(R.id.et_content)).setText("会话已过期");
		f.findViewById(R.id.bnt_submit).performClick();
		waitFor(() -> "反馈失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(f.isFinishing());
		assertEquals(before, portal.table("opinions").size());
	}

	// A newer version offers the update, which starts AppUpgradeService with its download link
	@Test
	public void checkForAnUpdate() {
		final SettingActivity s = settings();
		s.findViewById(R.id.bnt_right_menu3).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本，建议立即更新使用。".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> Shadows.shadowOf(s).peekNextStartedService() != null);
		Intent service = Shadows.shadowOf(s).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://app.news-portal.example:8081/hn/static/apk/wenchang-1.1.apk", service.getStringExtra("downloadUrl"));
	}

	// The installed version is the server's latest
	@Test
	public void alreadyLatest() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		SettingActivity s = settings();
		s.findViewById(R.id.bnt_right_menu3).performClick();
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void aboutScreen() {
		SettingActivity s = settings();
		s.findViewById(R.id.lin_about).performClick();
		AboutAcitivity about = (AboutAcitivity) follow(s);
		assertTrue(texts(about.getWindow().getDecorView()).containsAll(List.of("关于我们", "文昌")));
	}
}
