package com.renverix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.activity.LoginActivity;
import com.renverix.activity.MainActivity;
import com.renverix.tooler.HttpUtil;
import com.renverix.wenchang.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Runs the app under Robolectric against the portal stand-in, which the JVM's proxy setting points it at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static PortalServer portal;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = PortalServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + portal.port());
	}

	@AfterClass
	public static void stopPortal() {
		portal.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Before
	public void newSession() {
		drain(); // what an earlier test left running ends before this one
		HttpUtil.client = null;
	}

	/** Lets the main looper run, a tenth of a second at a time, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until every request the app has queued so far (on AsyncTask's serial queue) has been answered. */
	protected static void drain() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		boolean[] done = { false };
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitFor(() -> done[0]);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the app's HTTP at a closed port while the action runs. */
	protected static void offline(Runnable action) {
		System.setProperty("http.proxyPort", "1");
		try {
			action.run();
		} finally {
			System.setProperty("http.proxyPort", "" + portal.port());
		}
	}

	/** The simple class name of the next screen started, or null. */
	protected static String opened(Activity a) {
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** The same, with the news id and title handed to it. */
	protected static String started(Activity a) {
		Intent i = Shadows.shadowOf(a).peekNextStartedActivity();
		return opened(a) + " " + i.getStringExtra("mNewId") + " " + i.getStringExtra("mTitle");
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	/** Logs the seeded user in through LoginActivity, as a user does. */
	protected static void login() {
		LoginActivity a = start(LoginActivity.class, null);
		((EditText) a.findViewById(R.id.login_username)).setText("test@example.com");
		((EditText) a.findViewById(R.id.login_password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
	}

	/** MainActivity with its home list filled from the server. */
	protected static MainActivity startMain() {
		MainActivity main = start(MainActivity.class, null);
		final ListView home = list(main.findViewById(R.id.listView1));
		waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 2);
		return main;
	}

	/** The next activity the given one started, started in turn. */
	protected static Activity follow(Activity from) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError("nothing started from " + from);
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The list inside a pull-to-refresh view. */
	protected static ListView list(View pullToRefresh) {
		return (ListView) ((ViewGroup) pullToRefresh).getChildAt(0);
	}

	/** The shown texts of each row an adapter view's adapter makes, header rows included. */
	protected static List<List<String>> rows(AdapterView<?> list) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(row == null ? new ArrayList<String>() : texts(row));
		}
		return out;
	}

	/** The texts of the shown TextViews under the view, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
