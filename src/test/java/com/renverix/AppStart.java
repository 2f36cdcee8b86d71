package com.renverix;

import android.app.Activity;
import android.widget.AdapterView;

import com.renverix.activity.MainActivity;
import com.renverix.activity.WelcomeActivity;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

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
		waitFor(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
		Activity main = follow(welcome);
		final AdapterView<?> list = list(main.findViewById(R.id.listView1));
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		System.out.println("标题栏: " + texts(((MainActivity) main).getSupportActionBar().getCustomView()));
		System.out.println("轮播:");
		for (List<String> row : rows((AdapterView<?>) main.findViewById(R.id.image_wall_gallery))) System.out.println("  " + row);
		System.out.println("新闻:");
		for (List<String> row : rows(list)) System.out.println("  " + row);
	}
}
