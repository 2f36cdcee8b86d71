/*
 * Robolectric tests that open the news detail screens (picture sets, articles and outside links)
 * against the tables of the local portal, and check what a reader sees and does there. Each test
 * starts a screen through open or start, waits for loaded data, taps views, and then reads the
 * result back from the portal tables, the web view shadow or the started intents. Several tests
 * add or change rows in the shared portal.table("news") or collects tables and undo that at the
 * end, so later tests see the seeded data again.
 */
package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renverix.activity.ImageListActivity;
import com.renverix.activity.LoginActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.NewsImagesActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.WebViewAcitivity;
import com.renverix.tooler.HttpUtil;
import com.renverix.wenchang.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailTest extends AppTestBase {
	/** A news screen opened as the lists open it, with its news loaded. */
	static <T extends ImageListActivity> T open(Class<T> type, String id, String title) {
		// The intent carries the same mNewId and mTitle extras the lists send; loading runs after
		// start returns, so callers need the wait that follows.
		T a = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("mNewId", id).putExtra("mTitle", title));
		// newsList becomes non-null once the news has loaded, and the pager and web view
		// assertions in the tests depend on that data being there.
		waitFor(() -> a.newsList != null);
		return a;
	}

	/**
	 * Both the article screen and the outside-link screen keep their page in R.id.webview, so one
	 * helper serves both.
	 */
	static WebView web(Activity a) {
		return a.findViewById(R.id.webview);
	}

	// A picture set's pages with their captions and page numbers, and the comment count
	@Test
	public void viewAPictureSet() {
		// Item 1380 is a picture set of three pictures, so the pager is expected to reach three
		// pages.
		ImageListActivity a = open(ImageListActivity.class, "1380", "图说文昌");
		ViewPager pager = a.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter().getCount() == 3);
		// The first page shows the set's title, the counter 1/3 and the first caption together.
		assertTrue(texts(pager).containsAll(List.of("图集：椰乡风光", "1/3", "东郊椰林")));
		// Index 2 is the third page, so its counter must read 3/3 and its caption must be the
		// third one.
		pager.setCurrentItem(2);
		waitFor(() -> texts(pager).contains("3/3"));
		assertTrue(texts(pager).contains("十八行古村"));
		// The comment count only appears once it has loaded, so the test waits for it to be shown
		// before reading 1.
		waitFor(() -> a.findViewById(R.id.mess_num).isShown());
		assertEquals("1", ((TextView) a.findViewById(R.id.mess_num)).getText().toString());
	}

	// A picture that fails to load keeps its page, so the later pages keep their own pictures and captions
	@Test
	public void aMissingPictureKeepsItsPage() {
		// A copy of row 1380 is edited, so the seeded row stays the same for other tests.
		Map<String, Object> n = new HashMap<String, Object>(portal.table("news").stream().filter(r -> "1380".equals(r.get("id"))).findFirst().get());
		List<Object> pics = new ArrayList<Object>((List<?>) n.get("picNews"));
		// Only the first picture is replaced, so pages 2 and 3 keep their pictures and captions.
		pics.set(0, new HashMap<String, Object>(Map.of("id", "9", "picture", "http://app.news-portal.example:8081/hn/static/pic/gone.png",
				"content", "已删除", "orderNo", "1", "editTime", "2024-05-20 09:00:00")));
		// The copy gets its own id 1398 so that it sits beside 1380 in the table.
		n.putAll(Map.of("id", "1398", "picNews", pics));
		portal.table("news").add(n);
		ImageListActivity a = open(ImageListActivity.class, "1398", "图说文昌");
		ViewPager pager = a.findViewById(R.id.view_pager);
		// The count stays 3: the picture that fails is not dropped, so the third page still pairs
		// with the third caption.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		waitFor(() -> texts(pager).contains("3/3"));
		assertTrue(texts(pager).contains("十八行古村"));
		portal.table("news").remove(n);
	}

	// Collect a news item from its detail screen, then un-collect it
	@Test
	public void collectAndUncollect() {
		// Logging in first lets the like tap go straight to the server instead of to the login
		// prompt.
		login();
		NewsMessagesActivity a = open(NewsMessagesActivity.class, "1372", "文昌要闻");
		View like = a.findViewById(R.id.bnt_like);
		like.performClick();
		// The button is only selected after the server answers, and by then the collects table
		// holds a row with newsId 1372.
		waitFor(like::isSelected);
		assertEquals("1372", portal.table("collects").get(0).get("newsId"));
		like.performClick();
		waitFor(() -> !like.isSelected());
		assertTrue(portal.table("collects").isEmpty());
	}

	// Logged out, collecting asks to log in; a refused collect shows the server's reason
	@Test
	public void collectNeedsALoginAndShowsARefusal() {
		NewsMessagesActivity a = open(NewsMessagesActivity.class, "1372", "文昌要闻");
		a.findViewById(R.id.bnt_like).performClick();
		// When logged out, the tap opens mLogsDialog, and no collect request is made.
		assertTrue(a.mLogsDialog.isShowing());
		a.mLogsDialog.findViewById(R.id.bnt_quding).performClick();
		assertEquals("LoginActivity", opened(a));

		login();
		// Clearing the shared client after the login makes the next collect go out on a new
		// client, and the test expects the server to refuse it with 请先登录.
		HttpUtil.client = null;
		ImageListActivity b = open(ImageListActivity.class, "1380", "图说文昌");
		b.findViewById(R.id.bnt_like).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// A refused collect leaves the button unselected and adds no row.
		assertFalse(b.findViewById(R.id.bnt_like).isSelected());
		assertTrue(portal.table("collects").isEmpty());
	}

	// The like button works again after a tap while offline or a dismissed login prompt
	@Test
	public void likeWorksAgainAfterAnOfflineTapOrADismissedPrompt() {
		ImageListActivity a = open(ImageListActivity.class, "1380", "图说文昌");
		View like = a.findViewById(R.id.bnt_like);
		like.performClick();
		// The prompt is cancelled rather than confirmed, which is one of the two taps after which
		// the button must still work.
		a.mLogsDialog.cancel();
		login();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the tap counts as offline; the saved network is put back right
		// after.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		like.performClick();
		Shadows.shadowOf(cm).setActiveNetworkInfo(net);
		// This third tap is both logged in and online, so it must select the button.
		like.performClick();
		waitFor(like::isSelected);
		// The collects row is cleared so that later tests start with an empty table.
		portal.table("collects").clear();
	}

	// Share a news item through Android's share chooser
	@Test
	public void shareANewsItem() {
		NewsMessagesActivity a = open(NewsMessagesActivity.class, "1372", "文昌要闻");
		// Share wraps an ACTION_SEND intent in a chooser, and the text to share goes in
		// EXTRA_TEXT.
		a.findViewById(R.id.bnt_share).performClick();
		Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("文昌要闻"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/hn/app/share?newsId=1372&areaNo=6"));
	}

	// The text size picked in the settings, and changed with +/-, applies to the article and to the picture pages
	@Test
	public void textSize() {
		MainActivity main = start(MainActivity.class, null);
		// This menu button opens the settings, where textLager picks the larger text size.
		main.findViewById(R.id.bnt_right_menu4).performClick();
		follow(main).findViewById(R.id.textLager).performClick();
		NewsMessagesActivity a = open(NewsMessagesActivity.class, "1372", "文昌要闻");
		// The larger size gives a zoom of 137 on the article; one tap on lowbnt brings it to 118.
		assertEquals(137, web(a).getSettings().getTextZoom());
		a.findViewById(R.id.lay_showdialog).performClick();
		a.findViewById(R.id.lowbnt).performClick();
		assertEquals(118, web(a).getSettings().getTextZoom());

		ImageListActivity b = open(ImageListActivity.class, "1380", "图说文昌");
		ViewPager pager = b.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter().getCount() == 3 && pager.findViewById(R.id.tv_content) != null);
		// The same setting shows the picture captions at 19 px, and two taps on addbnt raise them
		// to 22 px.
		assertEquals(19f, ((TextView) pager.findViewById(R.id.tv_content)).getTextSize(), 0.1f);
		b.findViewById(R.id.addbnt).performClick();
		b.findViewById(R.id.addbnt).performClick();
		waitFor(() -> ((TextView) pager.findViewById(R.id.tv_content)).getTextSize() == 22f);
	}

	// A picture tapped in an article opens full screen, paging through the article's pictures
	@Test
	public void pictureFullScreen() {
		// The body has two img tags, one quoted with double quotes and one with single quotes, so
		// both quote styles must get the click handler.
		String pic = "http://app.news-portal.example:8081/hn/static/pic/photo";
		Map<String, Object> n = new HashMap<String, Object>(Map.of("id", "1399", "columns", "10", "title", "两张图", "newsType", "1", "beginTime", "2024-05-21 08:00:00",
				"author", "本网记者", "source", "文昌新闻网", "content", "<p><img src=\"" + pic + "1.png\"/></p><p>文字</p><p><img src='" + pic + "2.png'></p>"));
		portal.table("news").add(n);
		NewsMessagesActivity a = open(NewsMessagesActivity.class, "1399", "两张图");
		ShadowWebView web = Shadows.shadowOf(web(a));
		// The loaded HTML must call the injs bridge with the picture's src when it is tapped.
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("injs.openImage(this.src)"));
		((NewsMessagesActivity) web.getJavascriptInterface("injs")).openImage(pic + "2.png");
		Activity b = follow(a);
		assertTrue(b instanceof NewsImagesActivity);
		ViewPager pager = b.findViewById(R.id.view_pager_demo);
		// The full-screen pager lists both article pictures and opens at index 1, the second
		// picture that was tapped.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> texts(pager).contains("2/2"));
		pager.setCurrentItem(0);
		waitFor(() -> texts(pager).contains("1/2"));
		portal.table("news").remove(n);
	}

	// A news item that is only an outside link opens that link
	@Test
	public void outsideLink() {
		// Only mNewId is passed; item 1382 is a link-only item.
		WebViewAcitivity a = start(WebViewAcitivity.class, new Intent().putExtra("mNewId", "1382"));
		waitFor(() -> Shadows.shadowOf(web(a)).getLastLoadedUrl() != null);
		// The page loaded is the share URL for that item, with areaNo=6.
		assertEquals("http://app.news-portal.example:8081/hn/app/share?newsId=1382&areaNo=6", Shadows.shadowOf(web(a)).getLastLoadedUrl());
	}
}
