package com.renverix;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.MainActivity;
import com.renverix.bean.DateWeather_Bean;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class RightMenuTest extends AppTestBase {

	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	// The right menu shows the login state and today's temperature
	@Test
	public void loginStateAndWeather() {
		MainActivity main = start(MainActivity.class, null);
		assertEquals("登录/注册", text(main, R.id.bnt_log));
		waitFor(() -> "33 ~ 25℃".equals(text(main, R.id.tv_temp)));
		login();
		assertEquals("文昌读者", text(start(MainActivity.class, null), R.id.bnt_log));
	}

	// Without a cached forecast the menu fetches it; a failed fetch leaves the temperature blank
	@Test
	public void weatherFetchedWithoutCacheElseBlank() {
		File cache = StartTest.cache("mDateList");
		assertTrue(cache.delete());
		BaseApplication.mDateList.clear();
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> "33 ~ 25℃".equals(text(main, R.id.tv_temp)));

		assertTrue(cache.delete());
		BaseApplication.mDateList.clear();
		offline(() -> {
			MainActivity m = start(MainActivity.class, null);
			drain();
			assertEquals("", text(m, R.id.tv_temp));
		});
	}

	// A cached forecast with no picture for the time of day still shows its temperature
	@Test
	public void weatherWithoutPictureShowsTemperature() {
		StartTest.cache("mDateList");
		ArrayList<DateWeather_Bean> days = new ArrayList<DateWeather_Bean>();
		days.add(new DateWeather_Bean("今天", null, null, "晴", "微风", "30 ~ 24℃"));
		SaveCache.saveListFile(RuntimeEnvironment.getApplication(), days, "mDateList");
		assertEquals("30 ~ 24℃", text(start(MainActivity.class, null), R.id.tv_temp));
	}

	// My account opens the login screen when logged out, else my account screen
	@Test
	public void myAccountOpensLoginOrUserInfo() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.v_login).performClick();
		assertEquals("LoginActivity", opened(main));
		login();
		main = start(MainActivity.class, null);
		main.findViewById(R.id.v_login).performClick();
		assertEquals("UserInfoActivity", opened(main));
	}

	// A new reply to my advice shows the badge; opening 问政 hides it
	@Test
	public void newReplyBadge() {
		login();
		MainActivity main = start(MainActivity.class, null);
		View badge = main.findViewById(R.id.mess_num);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertSame(main.findViewById(R.id.bnt_wenzh).getParent(), badge.getParent());
		main.findViewById(R.id.bnt_wenzh).performClick();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("WentZhActivity", opened(main));
	}

	// No badge when every reply to my advice was seen
	@Test
	public void noBadgeWhenEveryReplyWasSeen() {
		Map<String, Object> reply = portal.table("replies").get(0);
		reply.put("hadView", "1");
		try {
			login();
			MainActivity main = start(MainActivity.class, null);
			drain();
			assertEquals(View.GONE, main.findViewById(R.id.mess_num).getVisibility());
		} finally {
			reply.put("hadView", "0");
		}
	}
}
