/*
 * Shows a picture news item as a swipeable pager of image pages, with a comment count, a collect
 * (like) button, sharing and font-size controls. onCreate wires the views, builds the login and
 * progress dialogs, then loads the item. A copy cached by SaveCache under the news id is shown
 * first, and a network fetch parses the JSON into the *_cash fields. The fetch's setView then
 * copies them into newsList and mBitmapList, which MyPagerFragmentAdapter reads. The font size
 * index is kept in SharedPreferences and applied by rebuilding every page.
 */
package com.renverix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renverix.bean.ImageListBean;
import com.renverix.bean.ImageListSerBean;
import com.renverix.frame.ImagItemFragment;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.DownImagesAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.view.ImageGallery;
import com.renverix.wenchang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListActivity extends FragmentActivity implements View.OnClickListener{
    private ViewPager mViewPager;
    private ImageGallery gallery;
    /**
     * isPanelShown mirrors whether mShowdialogView is visible; the toggle handlers, toBack and
     * onKeyDown flip it together with the view's visibility.
     */
    private boolean isPanelShown,isclick;
    private RelativeLayout mShowdialogView;
    private MyPagerFragmentAdapter mAdapter;
    /**
     * Index into mTextSize, read from and saved to the CONTENT_SIZE preference; onClick clamps it
     * to 0..2 so mTextSize[size] in getItem stays in range.
     */
    int size;
    int[] mTextSize = { 16, 19, 22 };
    /**
     * Image handed to showShare; it starts as a logo on the server and is overwritten by each
     * parsed picture, so after a fetch it holds the last picture's URL.
     */
    private String picName = Contents.SERURL + "static/images/logo_top_19.png";
    /**
     * Comments from the first page of the comment request; only their count is shown.
     */
    ArrayList<myComment> mlist = new ArrayList<myComment>();

    /** 新闻详情 */
    public ImageListBean newsList;

	private TextView mess_num;
    private View bnt_like;
    
    private SharedPreferences mSp;
	private String failMsg;
	
	
	private SharedPreferences.Editor mEdit;
	public Dialog mLogsDialog;
	public ArrayList<ImageListSerBean> imageList=new ArrayList<ImageListSerBean>();
	Set<String> uniqueNewsIdSet = new HashSet<String>();
	
	private String mNewId;
	
	/**
	 * Bitmaps the pager reads: its size is the page count, and index i pairs with picture i of
	 * newsList. Bitmaps are not part of the cached bean, so this list stays empty, and the pager
	 * shows no pages, until a network fetch publishes them.
	 */
	ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_imagelist);
		mSp = getSharedPreferences("wuzhishan", Context.MODE_PRIVATE);
		mEdit = mSp.edit();
		// The default of 0 selects the smallest size, 16.
		size = mSp.getInt("CONTENT_SIZE", 0);
		if(mSp.getBoolean("isnoty", false)){
			mEdit.putBoolean("isnoty", false);
			mEdit.commit();
		}	
		// Order matters: initData uses bnt_like and the adapter set up by initUi, and the collect
		// path shows the login dialog built by initDialog.
		initUi();
		initDialog();
		initData();
		

	}
	private void initUi() {
		findViewById(R.id.bnt_back).setOnClickListener(this);
		bnt_like = findViewById(R.id.bnt_like);
		bnt_like.setOnClickListener(this);
		findViewById(R.id.bnt_share).setOnClickListener(this);
		findViewById(R.id.lay_write).setOnClickListener(this);
		mess_num = (TextView) findViewById(R.id.mess_num);
		findViewById(R.id.lay_showdialog).setOnClickListener(this);
		mShowdialogView = (RelativeLayout) findViewById(R.id.showdialogview);

		// ----------------字体大小---------------------------
		findViewById(R.id.lin_img).setVisibility(View.GONE);
		Button addbnt = (Button) findViewById(R.id.addbnt);
		Button lowbnt = (Button) findViewById(R.id.lowbnt);
		addbnt.setOnClickListener(this);
		lowbnt.setOnClickListener(this);

		// ----------------------------------------------
		findViewById(R.id.bntset1).setVisibility(View.GONE);
		findViewById(R.id.bntset).setVisibility(View.GONE);
		TextView titles=(TextView) findViewById(R.id.titles);
		titles.setText("");
		initNewsView();
	}
	/** 正文区域：图片新闻是分页的图片，NewsMessagesActivity 换成 WebView */
	void initNewsView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mAdapter = new MyPagerFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}
	/**
	 * Because getItemPosition returns POSITION_NONE, this makes the pager drop and recreate every
	 * page, which is how new data and a new font size reach the fragments.
	 */
	void showNews() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Staging copies filled while a news response is parsed; the pager's own lists change only
	 * when setView copies these across.
	 */
	ArrayList<Bitmap> mBitmapList_cash = new ArrayList<Bitmap>();
	public ImageListBean newsList_cash;
	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		mNewId = intent.getStringExtra("mNewId");
		if (!TextUtils.isEmpty(mNewId)) {
			// The cache key is the news id plus "_ImageList", the same key getNewsList saves
			// under, e.g. id 42 gives "42_ImageList".
			newsList = (ImageListBean) SaveCache.getObject(ImageListActivity.this, newsList, mNewId + "_ImageList");
			if (newsList == null) {
				getNewsList(mNewId);
			}else {
				bnt_like.setClickable(true);
				if (newsList.getHasCollect() == true) {
					isclick = false;
					bnt_like.setSelected(true);
				}
				showNews();
				// The cached copy supplies the title, captions and collect state at once; the
				// refresh 1000 ms later fetches the pictures and replaces the cached copy.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e("Tg", "ImageListActivity-->isLoading");
						getNewsList(mNewId);
					}
				}, 1000);
			}
			// Comments are requested whether or not a cached copy existed.
			getComment(mNewId);
		}
	}
	
	private void getComment(String mNewId) {
		// Without a network no request is made and the count badge keeps its layout state.
		if(!HttpUtil.isNetworkAvailable(ImageListActivity.this)){
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("newsId", "" + mNewId);
		map.put("pageNo", "1");
		map.put("pageSize", Contents.PAGESIZE + "");
		map.put("areaNo", Contents.AREA_NO);
		new DemoAsync(this, Contents.GETCOMMENT_URL, map, new DemoAsync.Result() {

			@Override
			public boolean setResult(String str) {

				try {
					JSONObject js = new JSONObject(str);
					boolean isSuccess = js.getBoolean("success");
					if (isSuccess) {
						JSONArray arr = js.getJSONArray("data");
						// Cleared before refilling so a repeated request replaces the old count
						// instead of adding to it.
						mlist.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject json = arr.getJSONObject(i);
							// These values are not kept, but getString throws JSONException on a
							// missing key, so a comment without id or title makes the whole result
							// false.
							json.getString("id");
							json.getString("title");
							String content = json.getString("content");
							String sendTime = json.getString("sendTime");
							String userName = json.getString("userName");
							myComment comment = new myComment(userName,
									sendTime, content);
							mlist.add(comment);
						}
						return true;
					} else {
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void setView() {
				// With no comments the badge is left as it is, so no count is set.
				if(mlist!=null&& mlist.size()!=0){
				mess_num.setVisibility(View.VISIBLE);
				mess_num.setText(mlist.size()+"");
				}
			}

			@Override
			public void catchIOException() {
			
			}
		}).execute();
	}

	private void getNewsList(String newsId) {	
		// The like button stays disabled until setView has put the new news data in place, so a
		// collect is not sent against half-loaded state; a failed request enables it again.
		bnt_like.setClickable(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("newsId", ""+newsId);
		map.put("areaNo", Contents.AREA_NO);
		DemoAsync demoAsync = new DemoAsync(this,
				Contents.NEWS_URL, map, new DemoAsync.Result() {

					@Override
					public boolean setResult(String str) {
						try {
							JSONObject js = new JSONObject(str);
							boolean isSuccess = js.getBoolean("success");
							if (isSuccess) {
								JSONObject json = js.getJSONObject("data");
								// Every field is read with a throwing getter, so one missing or
								// mistyped key fails the whole parse and nothing is saved to the
								// cache.
								int canComment = json.getInt("canComment");
								String beginTime = json.getString("beginTime");
								boolean hasCollect = json
										.getBoolean("hasCollect");
								String newsType = json.getString("newsType");
								String id = json.getString("id");
								String content = json.getString("content");
								String author = json.getString("author");
								JSONArray picNews = json
										.getJSONArray("picNews");
								String title = json.getString("title");
								String source = json.getString("source");
								String collectId = json.getString("collectId");
								boolean isShare = json.getBoolean("isShare");
								String colName = json.getString("colName");
								
								// Both lists are cleared before the loop so repeated fetches
								// replace rather than append; they grow in the same order, one
								// entry per picNews element.
								imageList.clear();
								mBitmapList_cash.clear();
								for (int j = 0; j < picNews.length(); j++) {
									JSONObject picNewson = picNews
											.getJSONObject(j);
									String pid = picNewson.getString("id");
									String ppicture = picNewson
											.getString("picture");
									String pcontent = picNewson
											.getString("content");
									String orderNo = picNewson
											.getString("orderNo");
									String editTime = picNewson
											.getString("editTime");
										picName = ppicture;
									ImageListSerBean bean = new ImageListSerBean(
											ppicture, pid, pcontent, orderNo, editTime);
									imageList.add(bean);
									// A picture that cannot be fetched or decoded adds a null bitmap,
									// so mBitmapList stays in step with imageList.
									loadBtm(ppicture);
								}
 
							newsList_cash = new ImageListBean(canComment,
										beginTime, hasCollect, newsType, id,
										content, author, imageList, title,
										source, collectId, isShare, colName);
								
								// Saving here lets the next open of the same news id show it at
								// once from initData.
								SaveCache.saveObject(ImageListActivity.this, newsList_cash, newsId + "_ImageList");
							} else
								return false;
						} catch (JSONException e) {
							return false;
						}
						return true;
					}


					// 先从网络加载图片，失败时再尝试另一种方式获取
					private void loadBtm(String imageurl) {
						try {
							byte[] imageBytes = DownImagesAsync.loadImageFromUrl(imageurl);
							if(imageBytes==null){
							imageBytes = DownImagesAsync.getImage(imageurl);
							}
							if (imageBytes != null) {
								mBitmapList_cash.add(BitmapFactory.decodeByteArray(imageBytes, 0,imageBytes.length));
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mBitmapList_cash.add(null);
					}

					@Override
					public void setView() {
						// Publishing the staged lists and then calling showNews is what makes the
						// pages appear; on a first open getCount is 0 until this point.
						mBitmapList.clear();
						mBitmapList.addAll(mBitmapList_cash);
						newsList = newsList_cash;
						bnt_like.setClickable(true);
						// A collected item selects the button, so the next tap goes to toDelet
						// through setCollect; isclick is cleared so that tap is accepted.
						if (newsList.getHasCollect() == true) {
							isclick = false;
							bnt_like.setSelected(true);
						}
						showNews();
					}

					@Override
					public void catchIOException() {
						bnt_like.setClickable(true);
					}
				});
		demoAsync.execute();

	}
	private class MyPagerFragmentAdapter extends FragmentStatePagerAdapter {
		public MyPagerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as gone, so notifyDataSetChanged rebuilds
			// all of them instead of keeping fragments built from old data or an old size.
			return POSITION_NONE;
		}
		@Override
		public Fragment getItem(int arg0) {
			// Page numbers are 1-based: position 0 is shown as page 1 of N, where N is the picture
			// count in newsList; the caption and bitmap come from the same position, which relies
			// on imageList and mBitmapList having been filled in step.
			return new ImagItemFragment(arg0 + 1, (newsList == null || null == newsList.getmImageList())?0:newsList.getmImageList().size(),
					mTextSize[size], newsList.getTitle(), newsList.getmImageList().get(arg0).getPcontent(),mBitmapList.get(arg0));
		}
		@Override
		public int getCount() {
			// A page exists for each picture; one that failed to load has a null bitmap.
			return (mBitmapList == null)?0:mBitmapList.size();
		}
	}
	class myComment {
		String name;
		String time;
		String content;

		public myComment(String name, String time, String content) {
			this.name = name;
			this.time = time;
			this.content = content;
		}
	}

	/**
	 * commit writes the preference before returning, then showNews rebuilds the pages so they pick
	 * up mTextSize[sizeIndex].
	 */
	private void save(int sizeIndex) {
		mEdit.putInt("CONTENT_SIZE", sizeIndex);
		mEdit.commit();
		showNews();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbnt:
			// For example, at index 2 (size 22) a tap gives 3, clamped back to 2, so the size
			// stays 22 and is saved again.
			size += 1;
			if (size >= mTextSize.length) {
				size = mTextSize.length - 1;
			}
			save(size);
			break;
		case R.id.lowbnt:
			// At index 0 a tap gives -1, clamped to 0, so the size stays 16.
			size -= 1;
			if (size < 0) {
				size = 0;
			}
			save(size);
			break;
		case R.id.bnt_back:
			toBack();
			break;
		// Both panel ids run the same toggle: show when hidden, hide when shown, then flip the
		// flag.
		case R.id.showdialogview:
			if (!isPanelShown) {
				mShowdialogView.setVisibility(View.VISIBLE);
			} else {
				mShowdialogView.setVisibility(View.GONE);
			}
			isPanelShown = !isPanelShown;
			break;
		case R.id.bnt_like:
			// isclick blocks repeated collect taps while a request is pending; the request callbacks
			// clear it, and so does each early return in setCollect.
			if (!isclick) {
				isclick = !isclick;
				setCollect();
			}
			break;

		case R.id.bnt_share:
			showShare();
			break;
		// Cancel and confirm belong to the login dialog from initDialog; both clear isclick, and
		// confirm also opens LoginActivity.
		case R.id.bnt_quxiao:
			mLogsDialog.dismiss();
			isclick = false;
			break;
		case R.id.bnt_quding:
			isclick = false;
			mLogsDialog.dismiss();
			startActivity(new Intent(ImageListActivity.this,
					LoginActivity.class));
			break;
		case R.id.lay_showdialog:
			if (!isPanelShown) {
				mShowdialogView.setVisibility(View.VISIBLE);
			} else {
				mShowdialogView.setVisibility(View.GONE);
			}
			isPanelShown = !isPanelShown;
			break;
		case R.id.lay_write:
			Intent intent = new Intent(ImageListActivity.this,
					CommentActivity.class);
			intent.putExtra("mNewId", "" + mNewId);
			// "" + null yields the text "null" when no mTitle extra was passed.
			intent.putExtra("mTitle", "" + getIntent().getStringExtra("mTitle"));
			startActivity(intent);
			break;
		}
	}
	private void showShare() {
		// The share uses the mTitle extra as its title and a share page URL built from the news id
		// with area 6 as title URL, page URL and site URL; the same URL is appended to the text,
		// and picName supplies the image.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		String mTitle = getIntent().getStringExtra("mTitle");
		oks.setTitle(mTitle);
		String urls = Contents.SERURL + "app/share?newsId=" + mNewId + "&areaNo=6";
		oks.setTitleUrl(urls + "");
		oks.setText(mTitle + " \n " + urls);
		oks.setUrl(urls + "");
		oks.setSite("示例资讯");
		oks.setSiteUrl(urls + "");
		oks.setImageUrl(picName);
		oks.setImageArray(new String[]{picName}); 
		oks.setDialogMode();
		oks.setSilent(true);
		oks.show(ImageListActivity.this);
	}
	private void initDialog() {
		/** 登录提示对话框 */
		LayoutInflater inflater = getLayoutInflater();
		View dialoglog = inflater.inflate(R.layout.lay_dialoglog, null);
		TextView v1 = (TextView) dialoglog.findViewById(R.id.tv_title);
		TextView v2 = (TextView) dialoglog.findViewById(R.id.tv_mess);
		Button b1 = (Button) dialoglog.findViewById(R.id.bnt_quxiao);
		Button b2 = (Button) dialoglog.findViewById(R.id.bnt_quding);
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		mLogsDialog = new Dialog(ImageListActivity.this, R.style.Dialog);
		mLogsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLogsDialog.setContentView(dialoglog);
		Window dialogWindow = mLogsDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display mDd = m.getDefaultDisplay();
		// The login dialog is 90% of the display width, e.g. 972 px on a screen 1080 px wide.
		lp.width = (int) (mDd.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		View dialog_prog = getLayoutInflater().inflate(R.layout.lay_prog, null);
		mProgressDialog = new Dialog(ImageListActivity.this, R.style.Dialog);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(dialog_prog);
	}
	public Dialog mProgressDialog;
	/**
	 * The checks run in order: network, then a saved SESSIONID (empty shows the login dialog),
	 * then the button's selected state, which chooses removal through toDelet or adding through
	 * COLLECT_URL.
	 */
	private void setCollect() {
		if(!HttpUtil.isNetworkAvailable(ImageListActivity.this)){
			isclick = false;
			return;
		}
		String SESSIONID = mSp.getString("SESSIONID", "");
		if(TextUtils.isEmpty(SESSIONID)){
			isclick = false;
			mLogsDialog.show();
			return;
		}
		// Selected means collected, so this tap removes it; isclick stays set until toDelet's
		// callbacks clear it.
		if (bnt_like.isSelected()) {
			toDelet();
			 
			return;
		}
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("newsId",  "" + mNewId);
		resultMap.put("areaNo",  Contents.AREA_NO);

		/** 发起请求数据的异步任务 **/
		String url = Contents.COLLECT_URL;
		DemoAsync demoAsync = new DemoAsync(ImageListActivity.this, url,
				resultMap, new DemoAsync.Result() {
					@Override
					public void setView() {
						isclick=false;
						// The button is now selected, so the next tap removes the collect.
						bnt_like.setSelected(true);
					}

					@Override
					public boolean setResult(String str) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								return true;
							} else {
								// The server's failure message is kept in failMsg for
								// catchIOException to show.
								failMsg = jsonObject.getString("data");
							}
						} catch (JSONException e) {
							// Fallback text shown when the response is not valid JSON or lacks a
							// field.
							failMsg="收藏失败";
						}
						return false;
					}
					@Override
					public void catchIOException() {
						
						Toast.makeText(ImageListActivity.this,""+ failMsg, Toast.LENGTH_LONG).show();
						isclick=false;
					}
				});
		demoAsync.execute();
	}

	/**
	 * Back first closes the panel if it is open; only a back with the panel closed finishes the
	 * activity.
	 */
	private void toBack() {
		if (isPanelShown) {
			mShowdialogView.setVisibility(View.GONE);
			isPanelShown = !isPanelShown;
		} else {
			finish();
		}
	}
	/**
	 * Mirror of the collect request against COLLECTDEL_URL: success deselects the button, and a
	 * failure only clears isclick, with no message.
	 */
	private void toDelet() {

		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("newsId", "" + mNewId);
		resultMap.put("areaNo", Contents.AREA_NO);

		/** 发起请求数据的异步任务 **/
		String url = Contents.COLLECTDEL_URL;
		DemoAsync demoAsync = new DemoAsync(ImageListActivity.this, url,
				resultMap, new DemoAsync.Result() {
					@Override
					public void setView() {
						isclick=false;
						bnt_like.setSelected(false);
					}

					@Override
					public boolean setResult(String str) {
						Log.e("Tg", "collectId:"+mNewId+";str:"+str);
						try {
							JSONObject jsonObject = new JSONObject(str);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								return true;	
							} else {
								return false;
							}
						} catch (JSONException e) {
						}
						return false;
					}
					@Override
					public void catchIOException() {
						isclick=false;
					}
				});
		demoAsync.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true) only while the panel is shown; otherwise the default
		// handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&isPanelShown) {
			mShowdialogView.setVisibility(View.GONE);
			isPanelShown = !isPanelShown;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Drag listener that moves the touched view with the finger, keeping the finger at the same
	 * offset inside the view.
	 */
	class ImageBotOnTouch implements View.OnTouchListener {
		private int point1, point2;
		private int startX, startY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// point1 and point2 record the view's top at touch down and touch up.
				point1 = v.getTop();
				startX = (int) event.getX();
				// startX is the touch offset within the view, and startY is raw screen y minus the
				// view's top, e.g. top 200 touched at raw y 250 gives 50, and a move to raw y 400
				// then lays the view out with its top at 350.
				startY = y - v.getTop();
				break;
			case MotionEvent.ACTION_MOVE:
				v.layout(x - startX, y - startY, x - startX + v.getWidth(), y
						- startY + v.getHeight());
				v.bringToFront();
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				point2 = v.getTop();
				v.layout(x - startX, y - startY, x - startX + v.getWidth(), y
						- startY + v.getHeight());
				v.bringToFront();
				v.postInvalidate();
				break;
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	}

}
