package com.renverix;

import android.app.Activity;
import android.view.View;

import com.renverix.activity.MainActivity;
import com.renverix.activity.WelcomeActivity;
import com.renverix.wenchang.R;

import org.junit.Test;

/**
 * Starts the app as Android does (BaseApplication from the manifest, then the launcher WelcomeActivity,
 * on to MainActivity) against the portal stand-in, prints what the home screen shows, and ends.
 * Not part of the test run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() {
		final WelcomeActivity welcome = start(WelcomeActivity.class, null);
		System.out.println("启动页: " + texts(welcome.getWindow().getDecorView()));
		waitFor(() -> org.robolectric.Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
		final Activity main = follow(welcome);
		final View list = main.findViewById(R.id.listView1);
		waitFor(() -> texts(list).size() > 3);
		System.out.println("标题栏: " + texts(((MainActivity) main).getSupportActionBar().getCustomView()));
		System.out.println("首页: ");
		for (String t : texts(main.findViewById(R.id.menu_frame))) System.out.println("  " + t);
	}
}
