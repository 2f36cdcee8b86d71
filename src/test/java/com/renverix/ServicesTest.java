package com.renverix;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.activity.MainActivity;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServicesTest extends AppTestBase {

	/** The main screen showing 公共服务, picked from the left menu as a user does. */
	private static MainActivity services() {
		MainActivity main = startMain();
		final ListView left = (ListView) main.findViewById(R.id.lists);
		waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 6);
		int col = rows(left).indexOf(Arrays.asList("公共服务"));
		left.performItemClick(null, col, col);
		waitFor(() -> main.findViewById(R.id.bnt_ser_menu1) != null);
		return main;
	}

	/** Taps the service button and starts the screen it asked for. */
	private static Activity open(MainActivity main, int button) {
		main.findViewById(button).performClick();
		return follow(main);
	}

	private static ShadowWebView web(Activity a) {
		return Shadows.shadowOf((WebView) a.findViewById(R.id.webView1));
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.titles)).getText().toString();
	}

	// The five city web services, each its own page under its own title
	@Test
	public void cityWebServices() {
		MainActivity main = services();
		int[] buttons = {R.id.bnt_ser_menu1, R.id.bnt_ser_menu2, R.id.bnt_ser_menu3, R.id.bnt_ser_menu5, R.id.bnt_ser_menu6};
		String[] titles = {"交通违法", "社保查询", "公积金查询", "客运订票", "动车订票"};
		String[] paths = {"illegalQueryAction/initWap.action", "hainanSocialInsurace/initWap.action?accesstype=4", "gjjAction/getInitGjj.action",
				"HQDPWapAction/initWap.action", "CRHWapAction/initWap.action"};
		for (int i = 0; i < 5; i++) {
			Activity a = open(main, buttons[i]);
			assertEquals(titles[i], title(a));
			assertEquals("http://app.cityservice.example:8083/cityappwap/" + paths[i], web(a).getLastLoadedUrl());
		}
	}

	// The hotline list, a tapped row asks to confirm with its name, 拨打 calls its number, 取消 closes
	@Test
	public void callPublicHotline() {
		Activity a = open(services(), R.id.bnt_ser_menu4);
		Shadows.shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		List<List<String>> rows = rows((ListView) a.findViewById(R.id.listView));
		assertEquals(23, rows.size());
		assertEquals(Arrays.asList("非紧急救助中心", "12345"), rows.get(2));
		ListView list = (ListView) a.findViewById(R.id.listView);
		list.getAdapter().getView(2, null, list).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(texts(d.getWindow().getDecorView()).contains("非紧急救助中心"));
		d.findViewById(R.id.bnt_show).performClick();
		Intent call = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345", call.getDataString());
		d.findViewById(R.id.bnt_dismiss).performClick();
		assertFalse(d.isShowing());
	}

	// Before the call permission is granted, 拨打 asks for it and calls once it is granted
	@Test
	public void callAsksForThePermissionFirst() {
		Activity a = open(services(), R.id.bnt_ser_menu4);
		ListView list = (ListView) a.findViewById(R.id.listView);
		list.getAdapter().getView(2, null, list).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_show).performClick();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Shadows.shadowOf(a).getNextStartedActivity().getAction());
		assertEquals(Manifest.permission.CALL_PHONE, Shadows.shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		a.onRequestPermissionsResult(1, new String[] { Manifest.permission.CALL_PHONE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("tel:12345", Shadows.shadowOf(a).getNextStartedActivity().getDataString());
	}

	// The map page, with location granted to the page
	@Test
	public void mapSearch() {
		Activity a = open(services(), R.id.bnt_ser_menu7);
		assertEquals("地图查询", title(a));
		assertEquals("http://map.baidu.com/mobile/webapp/place/list/", web(a).getLastLoadedUrl());
		WebView w = (WebView) a.findViewById(R.id.webView1);
		assertTrue(w.getSettings().getJavaScriptEnabled() && w.getSettings().getDomStorageEnabled());
		final boolean[] granted = new boolean[1];
		web(a).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://map.baidu.com", new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				granted[0] = allow;
			}
		});
		assertTrue(granted[0]);
	}

	// Location goes only to the map page's own site, and only for this visit
	@Test
	public void mapGrantsLocationOnlyToItsOwnSite() {
		ShadowWebView web = web(open(services(), R.id.bnt_ser_menu7));
		List<String> grants = new ArrayList<String>();
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> grants.add(origin + " " + allow + " " + retain);
		web.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://map.baidu.com/", callback);
		web.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example/", callback);
		assertEquals(Arrays.asList("http://map.baidu.com/ true false", "http://other.example/ false false"), grants);
	}

	// A tapped link opens in the same view (the social insurance page also reloads 1.5 s later),
	// Back steps back through the pages, the back button then closes the screen; reload reloads
	@Test
	public void webPages_linksBackAndReload() {
		MainActivity main = services();
		for (int button : new int[] {R.id.bnt_ser_menu2, R.id.bnt_ser_menu1, R.id.bnt_ser_menu7}) {
			Activity a = open(main, button);
			WebView w = (WebView) a.findViewById(R.id.webView1);
			ShadowWebView web = web(a);
			String first = web.getLastLoadedUrl(), next = "http://app.cityservice.example/next";
			web.pushEntryToHistory(first);
			assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(w, next));
			assertEquals(next, web.getLastLoadedUrl());
			web.pushEntryToHistory(next);
			int reloads = button == R.id.bnt_ser_menu2 ? 1 : 0;
			idle(1600);
			assertEquals(reloads, web.getReloadInvocations());
			a.findViewById(R.id.bnt_res).performClick();
			assertEquals(reloads + 1, web.getReloadInvocations());
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(first, w.getOriginalUrl());
			assertFalse(a.isFinishing());
			a.findViewById(R.id.bnt_back).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
