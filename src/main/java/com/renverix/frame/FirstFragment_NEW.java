/*
 * Drives the home screen: a pull-to-refresh news list whose header holds a banner gallery that
 * scrolls by itself, with a row of position dots. The banner list and the first news page are read
 * from SaveCache first and shown at once. They are then requested again through BaseApplication,
 * whose DemoAsync.Result callbacks parse the reply, update the shared lists mCarouselList and
 * mMainList and notify the two adapters. Paging is tracked by mPageNo and guarded by isLoading:
 * pulling the header reloads page 1, and reaching the last row asks for the next page. A
 * ScrollTask runs every 10 seconds on a single-thread executor and hands the next banner index to
 * a Handler; taps on banners or rows open detail activities or switch the main content fragment.
 */
package com.renverix.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.ImageListActivity;
import com.renverix.activity.MainActivity;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.activity.ZhinanListActivity;
import com.renverix.bean.CarouselBean;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.bean.MainBean;
import com.renverix.bean.OtherNewsBean;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.view.GuideGallery;
import com.renverix.wenchang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
@SuppressLint("NewApi")
public class FirstFragment_NEW extends BaseFragment implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	public PullToRefreshListView mListView;
	private View mTouch0;
	private BaseApplication application;
	private ImageAdapter mImageAdapter;
	private MyAdapter myAdapter;
	private MainActivity ma;
	private GuideGallery images_ga;
	/** 是否正在加載中 */
	private boolean isLoading;
	/** 頁碼 */
	private int mPageNo = 1;
	/** 圖片下標 點 */
	private static LinearLayout gallery_point_linear;
	/**正常 */
	private ArrayList<MainBean> mMainList = new ArrayList<MainBean>();
	/**
	 * Scratch list for the otherNews entries of the item being parsed; it is cleared for each
	 * item, and only its first two entries are copied into that item's MainBean.
	 */
	private ArrayList<OtherNewsBean> otherNewsList = new ArrayList<OtherNewsBean>();
	/**
	 * Holds the rows parsed from the latest reply; setResult fills it and setView then replaces or
	 * extends mMainList with it, so a page reaches the adapter only through setView.
	 */
	private ArrayList<MainBean> mMainList_cash = new ArrayList<MainBean>();
	/**轮播图 */
	public ArrayList<CarouselBean> mCarouselList = new ArrayList<CarouselBean>();

	/**新闻数据请求成功数据 */
	DemoAsync.Result mMainListResult = new DemoAsync.Result() {

		// Parses one page of the news reply: a false success flag or any JSONException yields
		// false, and so does a missing key, because getString throws. Otherwise every item in data
		// becomes a MainBean in mMainList_cash. An empty data array returns true with the scratch
		// list emptied, so setView adds nothing on later pages and leaves an empty list on page 1.
		@Override
		public boolean setResult( String jsonString ) {
			JSONObject js;
			try {
				js = new JSONObject( jsonString );
				if ( !js.getBoolean( "success" ) ) {
					return false;
				} else {
					JSONArray json = js.getJSONArray( "data" );
					// Cleared before the empty check so that an empty page never re-adds the rows
					// of the previous page in setView.
					mMainList_cash.clear();
					// 如果数组长度为0 没有更多数据
					if ( json.length() == 0 ) {
						return true;
					} else {
						for ( int i = 0; i < json.length(); i++ ) {
							JSONObject jsonitem = json.getJSONObject( i );// main首条数据
							String picture = jsonitem.getString( "picture" );// 标题图片
							String id = jsonitem.getString( "id" );// 内容id
							String title = jsonitem.getString( "title" );// 标题
							otherNewsList.clear();
							JSONArray otherNews = jsonitem
									.getJSONArray( "otherNews" );// 轮播所需的内容集合
							for ( int j = 0; j < otherNews.length(); j++ ) {
								JSONObject jss = otherNews.getJSONObject( j );// 某条轮播内容
								String gl_id = jss.getString( "id" );// 轮播内容id
								String gl_title = jss.getString( "title" );// 轮播标题
								String gl_brief = jss.getString( "brief" );// 轮播摘要
								OtherNewsBean bean = new OtherNewsBean( gl_id,
										gl_title, gl_brief );
								otherNewsList.add( bean );
							}
							String stickyStatus = jsonitem
									.getString( "stickyStatus" );// 1/0 推荐或者不推荐
							String columns = jsonitem.getString( "columns" );// ,间隔的栏目id
							String beginTime = jsonitem.getString( "beginTime" );// 发表时间
							String comments = jsonitem.getString( "comments" );// 评论数量
							String columnNames = jsonitem
									.getString( "columnNames" );// 全文章栏目名称（字符串形）
							String brief = jsonitem.getString( "brief" );// 摘要
							// 一级栏目名称（字符串形），只校验存在
							jsonitem.getString( "fcolumnNames" );
							String newsType = jsonitem.getString( "newsType" );// 1：新闻
																				// 2：图集
							ArrayList<String> picNewlist = new ArrayList<String>();
							// Only image-set items (newsType "2") read a picNews array; for other
							// items picNewlist stays empty.
							if ( "2".equals( newsType ) ) {
								JSONArray picNews = jsonitem
										.getJSONArray( "picNews" );// 图集集合
								for ( int k = 0; k < picNews.length(); k++ ) {
									JSONObject picJson = picNews
											.getJSONObject( k );
									String ppicture = picJson
											.getString( "picture" );// 图集图片
									picNewlist.add( ppicture );
								}
							}
							// The first two otherNews entries fill the gl_id1/gl_title1 and
							// gl_id2/gl_title2 slots; with one entry the second pair is empty
							// strings, and with none both pairs are.
							if ( otherNewsList.size() > 1 ) {
								mMainList_cash.add( new MainBean( picture + "",
										id + "", title + "", brief + "",
										beginTime + "", columns + "",
										comments + "", otherNewsList.get( 0 ).gl_id
												+ "", otherNewsList.get( 0 ).gl_title
												+ "", otherNewsList.get( 1 ).gl_id
												+ "", otherNewsList.get( 1 ).gl_title
												+ "", stickyStatus + "", columnNames + "", newsType + "", picNewlist ) );
							} else if ( otherNewsList.size() > 0 ) {
								mMainList_cash.add( new MainBean( picture + "", id + "", title + "", brief + "", beginTime + "", columns + "", comments + "", otherNewsList.get( 0 ).gl_id + "", otherNewsList.get( 0 ).gl_title + "", "", "", stickyStatus + "", columnNames + "", newsType + "", picNewlist ) );
							} else {
								mMainList_cash.add( new MainBean( picture + "", id + "", title + "", brief + "", beginTime + "", columns + "", comments + "", "", "", "", "", stickyStatus + "", columnNames + "", newsType + "", picNewlist ) );
							}
						}
						// With no activity there is no context for the cache write, so the page is
						// reported as failed.
						if ( getActivity() == null ) { return false; }
						// Only page 1 is written to the MainList cache, which getNewsLists shows
						// on the next start before the network reply comes.
						if ( mPageNo == 1 ) {
							SaveCache.saveListFile( getActivity(),
									mMainList_cash, "MainList" );
						}
						return true;
					}
				}
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public void catchIOException() {
			isLoading = false;
			if ( getActivity() != null ) {
				// Undoes the mPageNo++ made before a later page's request, so the next scroll or
				// pull asks for the same page again; a page-1 reload made no increment. This is
				// skipped once the fragment is detached.
				if ( mPageNo > 1 )
					mPageNo--;
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void setView() {
			isLoading = false;
			// Page 1 replaces the list and later pages are appended; a reply for page 3 adds its
			// rows after those of pages 1 and 2.
			if ( mPageNo == 1 ) {
				mMainList.clear();
			}
			mMainList.addAll( mMainList_cash );

			mListView.onRefreshComplete();
			myAdapter.notifyDataSetChanged();
		}
	};

	/** 第二级栏目集合 */
	public ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();
	/**
	 * When false, ScrollTask skips its turn and banner replies leave the gallery and dots
	 * untouched; it is changed from outside through setTimeFlag.
	 */
	public boolean timeFlag = true;
	public ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index that the last ScrollTask run computed and sent to autoGalleryHandler.
	 */
	public int gallerypisition = 0;
	/**
	 * ScrollTask runs on the executor thread and hands its index here as a what 1 message with a
	 * pos extra; an index equal to the banner count wraps to 0 before the gallery selects it.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage( Message message ) {
			super.handleMessage( message );
			switch ( message.what ) {
				case 1 :
					int p = message.getData().getInt( "pos" );
					Log.e( "", "p:" + p );
					if ( p == mCarouselList.size() )
						p = 0;
					images_ga.setSelection( p );
					break;

			}
		}
	};

	public void setTimeFlag( boolean timeFlag ) {
		this.timeFlag = timeFlag;
	}

	public boolean getTimeFlag() {
		return timeFlag;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		// The cast requires the host to be MainActivity; ma is later used for switchContent and
		// for the left menu.
		ma = (MainActivity) getActivity();
		application = (BaseApplication) ma.getApplication();
		View layout = inflater.inflate( R.layout.lay_first, null );
		// Sets the VIEWNUM and VIEWNUM_P preferences to 0 and 1 each time this view is built;
		// onClickCarousel writes other values before it switches content.
		MainActivity.mEdit.putInt( "VIEWNUM", 0 );
		MainActivity.mEdit.putInt( "VIEWNUM_P", 1 );
		MainActivity.mEdit.commit();
		// initUi must run before initData, because it creates myAdapter, which getNewsLists
		// notifies.
		initUi( layout );
		initData();
		return layout;

	}
	Activity mActivity;
	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		mActivity=activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mActivity=null;
	}
	@Override
	public void onResume() {
		super.onResume();
		if ( mCarouselList == null || mCarouselList.size() == 0 )
			return;
		// Each resume restarts from the first banner on a new executor: the first step comes after
		// 1 second, then one every 10 seconds.
		images_ga.setSelection( 0 );
		gallerypisition = 0;
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate( new ScrollTask(), 1, 10,
				TimeUnit.SECONDS );
		mImageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the auto-scroll while the screen is not in front; onResume builds a fresh
		// executor.
		if ( mCarouselList != null && mCarouselList.size() != 0 ) {
			if ( scheduledExecutorService != null )
				scheduledExecutorService.shutdown();
		}
	}

	private void initUi( View layout ) {
		// The touch1 overlay is shown only on the first launch, because the flag is committed
		// before the overlay is made visible, so later views skip this block.
		if ( !MainActivity.mSp.getBoolean( "IS_FIRSTTOUCH", false ) ) {
			mTouch0 = layout.findViewById( R.id.touch1 );
			Log.e( "tgg",
					"IS_FIRSTSHOW:" + MainActivity.mSp.getBoolean( "IS_FIRSTTOUCH", false ) );
			MainActivity.mEdit.putBoolean( "IS_FIRSTTOUCH", true );
			MainActivity.mEdit.commit();
			mTouch0.setVisibility( View.VISIBLE );
			mTouch0.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					mTouch0.setVisibility( View.GONE );
				}
			} );
			// Any touch hides the overlay; returning false leaves the event to the view, so the
			// click listener still runs.
			mTouch0.setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch( View v, MotionEvent event ) {
					mTouch0.setVisibility( View.GONE );
					return false;
				}
			} );
		}
		mListView = (PullToRefreshListView) layout
				.findViewById( R.id.listView1 );
		myAdapter = new MyAdapter();
		mImageAdapter = new ImageAdapter();
		addHeader();
		mListView.setAdapter( myAdapter );
		mListView.setOnItemClickListener( this );
		// Only the top pull triggers a refresh; further pages load from the last-item listener
		// below.
		mListView.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
		PullToRefreshBase.OnRefreshListener<ListView> listener = new MyOnRefreshListener();
		mListView.setOnRefreshListener( listener );
		mListView.setOnLastItemVisibleListener( new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if ( isLoading ) {
					Toast.makeText( getActivity(), "数据正在刷新中，请稍等!",
							Toast.LENGTH_LONG ).show();
				} else {
					// Loads the next page when the list length, or the length minus one, is a
					// multiple of Contents.PAGESIZE. For a page size of 10, lists of 20 or 21 rows
					// request more while 17 rows do not, so a short last page ends paging.
					int size = mMainList.size() - 1;
					if ( ( size % Contents.PAGESIZE == 0 )
							|| mMainList.size() % Contents.PAGESIZE == 0 ) {
						mPageNo++;
						getMainList();
					}
				}
			}
		} );
	}
	/** 在listview中增加头部 */
	private void addHeader() {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.lay_first_top, null );
		gallery_point_linear = (LinearLayout) layout
				.findViewById( R.id.gallery_point_linear );
		View fm = layout.findViewById( R.id.fm );
		ViewGroup.LayoutParams lp = fm.getLayoutParams();
		// Keeps the banner frame at a 600:340 ratio of the model width; a width of 1080 gives a
		// height of 612.
		lp.height = BaseApplication.modleWid * 340 / 600;
		fm.setLayoutParams( lp );
		images_ga = (GuideGallery) layout.findViewById( R.id.image_wall_gallery );
		images_ga.setFirstFragment_NEW( this );
		images_ga.setAdapter( mImageAdapter );
		// Fills the banner list and dots from cache before the click listener is set and the
		// header is added to the list.
		getCarousel();
		images_ga.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view,
					int position, long id ) {
				onClickCarousel( position );
			}
		} );
		mListView.addHeaderView( layout );
	}
	/** 点击了轮播图 */
	private void onClickCarousel( int position ) {
		// Before it opens anything, a tap stops the auto-scroll executor.
		if ( mCarouselList.size() == 0 ) { return; }
		if ( mCarouselList != null && mCarouselList.size() != 0 ) {
			if ( scheduledExecutorService != null )
				scheduledExecutorService.shutdown();
		}
		// Gallery positions may exceed the list size, so the index is taken modulo the count; with
		// 4 banners, position 9 is banner 1.
		CarouselBean carouselBean = mCarouselList.get( position
				% mCarouselList.size() );
		// Type 1 opens a news detail, type 2 shows its link in a TrafceFragment, and any other
		// type is matched as a column id.
		if ( "1".equals( carouselBean.getType() ) ) {
			String newId = mCarouselList.get( position
					% mCarouselList.size() ).getNewsId();
			Intent intent = new Intent( getActivity(),
					NewsMessagesActivity.class );
			intent.putExtra( "mNewId", newId );
			intent.putExtra( "mTitle", "首页" );
			startActivity( intent );
		} else if ( "2".equals( carouselBean.getType() ) ) {
			String link = carouselBean.getLink();
			// Stores the view state and the link in the preferences before the content is
			// switched.
			MainActivity.mEdit.putInt( "VIEWNUM", 1 );
			MainActivity.mEdit.putInt( "VIEWNUM_P", 8 );
			MainActivity.mEdit.putString( "LINK", "" + link );
			MainActivity.mEdit.putString( "VIEWTITLE_NAME", "首页" );
			MainActivity.mEdit.commit();
			ma.switchContent( new TrafceFragment( link ), "首页" );
		} else {
			String columnId = carouselBean.getColumnId();
			// Searches the cached second-level column list of each left-menu column, in menu
			// order, for the banner's column id; the first match selects that menu row and opens
			// it, and no match does nothing.
			for ( int i = 0; i < ma.mLeftFragment.mColumnlist.size(); i++ ) {
				ColumnInfoBean columnInfoBean = ma.mLeftFragment.mColumnlist
						.get( i );
				// 取得本地数据
				Columnlist_Secound = SaveCache
						.getListFile(
								getActivity(),
								Columnlist_Secound,
								columnInfoBean.getAreaNo() + "_"
										+ columnInfoBean.getColId()
										+ "_Columnlist_Secound" );
				// A null list for a column is skipped.
				if ( Columnlist_Secound != null ) {
					for ( int j = 0; j < Columnlist_Secound.size(); j++ ) {
						if ( columnId.equals( Columnlist_Secound.get( j )
								.getColId() ) ) {
							ma.mLeftFragment.myAdapter
									.setSelectItem( i );
							ma.mLeftFragment.myAdapter.notifyDataSetChanged();
							ma.mLeftFragment.first.setSelected( false );
							// Columns with layout 9 open ZhinanListActivity with the matched
							// sub-column's id, name, layout and picture, and report the column
							// with code 001.
							if ( "9".equals( columnInfoBean.getLayoutNo() ) ) {
								Intent intent = new Intent( getActivity(),
										ZhinanListActivity.class );
								intent.putExtra( "mNewId", ""
										+ Columnlist_Secound.get( j )
												.getColId() );
								intent.putExtra( "mTitle",
										Columnlist_Secound.get( j ).getName() );
								intent.putExtra( "LayoutNo", ""
										+ Columnlist_Secound.get( j )
												.getLayoutNo() );
								intent.putExtra( "topimage", ""
										+ Columnlist_Secound.get( j )
												.getPicture() );
								application.reportInfo( columnInfoBean.getColId()
										+ "", "001" );
								startActivity( intent );
								return;
							}
							// Other layouts record the menu index i and the tab index j, then show
							// a NewsListFrament for the parent column.
							MainActivity.mEdit.putInt( "NUM", i );
							MainActivity.mEdit.putInt( "TABNUM", j );
							MainActivity.mEdit.putInt( "VIEWNUM", 1 );
							MainActivity.mEdit.putInt( "VIEWNUM_P", 2 );
							MainActivity.mEdit.commit();
							String areaNo = columnInfoBean
									.getAreaNo();
							String colId = columnInfoBean.getColId();
							String name = columnInfoBean.getName();
							NewsListFrament mNewsListFrament = new NewsListFrament(
									areaNo, colId );
							ma.switchContent( mNewsListFrament, name );
							return;
						}
					}
				}
			}
		}
	}
	/** 初始化数据 */
	private void initData() {
		// Reads the cached banners; a null or empty cache asks the network at once, in addition to
		// any request that getCarousel made.
		mCarouselList = SaveCache.getListFile( getActivity(), mCarouselList,
				"CarouselList" );
		if ( mCarouselList == null ) {
			mCarouselList = new ArrayList<CarouselBean>();
			getCarousels();
		}
		if ( mCarouselList.size() == 0 ) {
			getCarousels();
		}
		getNewsLists();
	}
	/** 刷新列表 */
	private void getNewsLists() {
		if ( getActivity() != null ) {
			// Cached rows are shown at once and replaced 1 second later by a fresh page 1; without
			// a cache, page 1 is requested directly.
			mPageNo = 1;
			mMainList.clear();
			// The field is replaced by the list SaveCache returns; MyAdapter reads the field on
			// every call, so it follows the new object.
			mMainList = SaveCache.getListFile( getActivity(), mMainList,
					"MainList" );
			if ( mMainList == null ) {
				mMainList = new ArrayList<MainBean>();
				getMainList();
			} else {
				myAdapter.notifyDataSetChanged();
				new Handler().postDelayed( new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						Log.e( "Tg", "FirstFragment-->isLoading:" + isLoading );
						mPageNo = 1;
						getMainList();
					}
				}, 1000 );
			}
		}
	}
	private void getMainList() {
		// Set until the reply or failure comes, so reaching the end or pulling starts no second
		// request.
		isLoading = true;
		// The reply goes to mMainListResult, which parses it and then updates the list in setView.
		application.getMainList( mPageNo, mMainListResult );
	}
	/**
	 * 比较两个时间
	 * 
	 * @param DATE1
	 * @param DATE2
	 * @return -1是DATE1小，1是DATE1大，0是一样的或解析失败
	 */
	public static int compare_date( String DATE1, String DATE2 ) {
		// Both strings must match yyyy-MM-dd HH:mm:ss; a parse failure on either one is caught and
		// gives 0, the same result as equal times.
		DateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		try {
			Date dt1 = df.parse( DATE1 );
			Date dt2 = df.parse( DATE2 );
			if ( dt1.getTime() > dt2.getTime() ) {
				return 1;
			} else if ( dt1.getTime() < dt2.getTime() ) {
				return -1;
			} else {
				return 0;
			}
		} catch ( Exception exception ) {
			exception.printStackTrace();
		}
		return 0;
	}
	/** 获取轮播 本地缓存 没有则请求网络数据 */
	public void getCarousel() {
		// Builds one dot per cached banner, blue at the index in the position field, then
		// refreshes the banners after 1 second; with no cache it requests them at once.
		mCarouselList = SaveCache.getListFile( getActivity(), mCarouselList,
				"CarouselList" );
		if ( mCarouselList != null ) {
			gallery_point_linear.removeAllViews();
			for ( int i = 0; i < mCarouselList.size(); i++ ) {
				ImageView pointView = new ImageView( getActivity() );
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT );
				param.setMargins( 0, 0, 5, 0 );
				pointView.setLayoutParams( param );
				if ( i == position ) {
					pointView.setBackgroundResource( R.drawable.news_blue );
				} else {
					pointView.setBackgroundResource( R.drawable.news_white );
				}
				gallery_point_linear.addView( pointView );
			}
			new Handler().postDelayed( new Runnable() {
				@Override
				public void run() {
					isLoading = true;
					getCarousels();
				}
			}, 1000 );
		} else {
			getCarousels();
		}
	}
	/**
	 * 调整传入的当前item的position
	 */
	public void changePointView( int cur ) {
		// position holds the index of the dot that is now blue; it advances only when both the old
		// and the new dot exist, so it stays unchanged while the dot row is empty or shorter.
		View view = gallery_point_linear.getChildAt( position );
		View curView = gallery_point_linear.getChildAt( cur );
		if ( view != null && curView != null ) {
			// 把上一个点设成白色
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource( R.drawable.news_white );
			// 把当前点设成蓝色
			curPointView.setBackgroundResource( R.drawable.news_blue );
			position = cur;
		}
	}
	/**
	 * 获取轮播图数据并设置网络图片展示
	 */
	DemoAsync.Result mCarouselsResut = new DemoAsync.Result() {
		@Override
		public boolean setResult( String jsonString ) {
			// Parsing and storage go to the application's carousel result; setView then takes its
			// mCarouselList.
			return application.mCarouselResult.setResult( jsonString );
		}
		@Override
		public void setView() {
			isLoading = false;
			// The fragment's field now refers to the application's list object, which both the
			// gallery adapter and ScrollTask read through this field.
			mCarouselList = application.mCarouselList;
			// onResume schedules nothing without banners, so banners arriving after it start the
			// auto-scroll here; onPause and onResume stop and restart it from then on.
			if ( scheduledExecutorService == null && isResumed() && mCarouselList.size() != 0 ) {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate( new ScrollTask(), 1, 10,
						TimeUnit.SECONDS );
			}
			if ( timeFlag ) {
				mImageAdapter.notifyDataSetChanged();
				// Dots are rebuilt only when their count differs from the banner count.
				if ( gallery_point_linear.getChildCount() != mCarouselList
						.size() ) {
					addPotion();
				}
			}
		}
		@Override
		public void catchIOException() {
			isLoading = false;
		}
	};
	public class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Each run takes the next index from the gallery's current selection, so scrolling
			// goes on from a banner the user swiped to; with 4 banners and banner 3 selected, the
			// next index is 0.
			synchronized ( this ) {
				if ( mCarouselList.size() == 0 ) { return; }
				if ( !timeFlag ) { return; }
				try {
					gallerypisition = ( images_ga.getSelectedItemPosition() + 1 )
							% mCarouselList.size();
					Message m = new Message();
					Bundle data = new Bundle();
					data.putInt( "pos", gallerypisition );
					m.setData( data );
					m.what = 1;
					autoGalleryHandler.sendMessage( m );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 获取轮播图信息
	 */
	public void getCarousels() {
		// Skipped when the fragment has no activity, so no request is made for it.
		if ( getActivity() != null ) {
			application.getCarousels( mCarouselsResut );
		}
	}
	/** 辅助轮播的小白点 */
	private void addPotion() {
		// Builds the dots the same way as getCarousel, but stops once the fragment has no
		// activity.
		gallery_point_linear.removeAllViews();
		for ( int i = 0; i < mCarouselList.size(); i++ ) {
			if ( getActivity() == null ) {
				break;
			}
			ImageView pointView = new ImageView( getActivity() );
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT );
			param.setMargins( 0, 0, 5, 0 );
			pointView.setLayoutParams( param );
			if ( i == position ) {
				pointView.setBackgroundResource( R.drawable.news_blue );
			} else {
				pointView.setBackgroundResource( R.drawable.news_white );
			}
			gallery_point_linear.addView( pointView );
		}
	}
	/**
	 * Offset that onClick subtracts from a view id to get a row index.
	 */
	private int IDNUM = 100;
	/**
	 * Index of the blue dot, shared by getCarousel, addPotion and changePointView.
	 */
	private int position = 0;
	/**
	 * 点击事件
	 */
	@Override
	public void onClick( View v ) {
		// View id minus IDNUM is the row index; id 103 means row 3.
		int position = v.getId() - IDNUM;
		// 获取时间1
		String gl_title1 = mMainList.get( position ).getGl_title1();
		String gl_title2 = mMainList.get( position ).getGl_title2();
		String gl = "";
		// With both titles, the two are compared as yyyy-MM-dd HH:mm:ss times: the id of the later
		// one is opened, and equal or unparseable values open the first. With only the first title
		// its id is used; with neither, an empty id is sent.
		if ( !"".equals( gl_title2 ) && gl_title2 != null ) {
			int order = compare_date( gl_title1, gl_title2 );
			switch ( order ) {
				case -1 :
					gl = mMainList.get( position ).getGl_id2();
					break;
				case 0 :
					gl = mMainList.get( position ).getGl_id1();
					break;
				case 1 :
					gl = mMainList.get( position ).getGl_id1();
					break;
				default :
					break;
			}
		} else if ( !"".equals( gl_title1 ) && gl_title1 != null ) {
			gl = mMainList.get( position ).getGl_id1();
		}
		Intent intent = new Intent( getActivity(), NewsMessagesActivity.class );
		intent.putExtra( "mNewId", gl );
		intent.putExtra( "mTitle", "首页" );
		startActivity( intent );
		// The opened id is reported with code 004, as row taps are in onItemClick.
		application.reportInfo(gl, "004");
	}
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position,
			long id ) {
		// The code treats positions 0 and 1 as header rows, so position 2 is mMainList index 0;
		// taps outside the rows are ignored.
		if ((position - 2) >= mMainList.size() || (position - 2 < 0)) {
			return;
		}
		// Stops the banner auto-scroll before leaving the screen.
		if ( mCarouselList != null && mCarouselList.size() != 0 ) {
			if ( scheduledExecutorService != null )
				scheduledExecutorService.shutdown();
		}
		String newsId = mMainList.get(position - 2).getId() + "";
		Intent intent = new Intent( getActivity(), NewsMessagesActivity.class );
		String newsType = mMainList.get(position - 2).getNewsType();
		intent.putExtra( "mNewId", newsId );
		intent.putExtra( "mTitle", "首页" );
		// Image-set rows (newsType "2") replace the intent with one for ImageListActivity, which
		// carries the row title instead of the fixed home label.
		if ( !TextUtils.isEmpty( newsType ) && newsType.equals( "2" ) ) {
			intent = new Intent( getActivity(), ImageListActivity.class );
			intent.putExtra( "mNewId", newsId );
			intent.putExtra( "mTitle", mMainList.get(position - 2).getTitle() );
		}
		startActivity( intent );
		application.reportInfo(newsId, "004");
	}
	/** 实现头布局 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the field on each call, so it follows the list that the latest banner reply
			// assigned.
			return mCarouselList != null ? mCarouselList.size() : 0;
		}
		@Override
		public Object getItem( int position ) {
			return position;
		}
		@Override
		public long getItemId( int position ) {
			return position;
		}
		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			ViewHolder holder = null;
			if ( getActivity() == null ) { return null; }
			if ( convertView == null ) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.lay_imagefragment, null );
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById( R.id.iam );
				holder.tv_name = (TextView) convertView
						.findViewById( R.id.tv_name );
				holder.tv_name.setTypeface( MainActivity.mTextFace );
				convertView.setTag( holder );
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if ( mCarouselList.size() != 0 ) {
				// Clamps a position past the end to the first banner, then binds its name and
				// picture and moves the blue dot to it.
				if ( position > mCarouselList.size() - 1 ) {
					position = 0;
				}
				CarouselBean carouselBean = mCarouselList.get( position );
				holder.tv_name.setText( carouselBean.getName() + "" );

				String url = carouselBean.getPicture();
				application.uilImageMemory( url, holder.image );
				changePointView( position );
			}
			Gallery.LayoutParams param = new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT );
			// Every banner cell is as wide as the model width.
			param.width = BaseApplication.modleWid;
			convertView.setLayoutParams( param );
			return convertView;
		}
		class ViewHolder {
			TextView tv_name;
			ImageView image;
		}
	};
	/** 实现listview 适配器 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMainList == null ? 0 : mMainList.size();
		}
		@Override
		public Object getItem( int position ) {
			return null;
		}
		@Override
		public long getItemId( int position ) {
			return position;
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType( int position ) {
			// Type 1 for image sets uses lay_mainimagelist and type 0 uses lay_mainitem; a
			// recycled view comes from rows of the same type, so the holder matches the layout.
			return mMainList.get( position ).getNewsType().equals( "2" ) ? 1 : 0;
		}

		@Override
		public View getView( final int position, View convertView,
				ViewGroup parent ) {
			int type = getItemViewType( position );
			ViewHolders holder;
			if ( convertView == null ) {
				holder = new ViewHolders();
				switch ( type ) {
					case 0 :
						convertView = LayoutInflater.from( getActivity() ).inflate(
								R.layout.lay_mainitem, null );
						holder.iv_picture = (ImageView) convertView
								.findViewById( R.id.iv_picture );
						holder.tv_title = (TextView) convertView
								.findViewById( R.id.tv_title );
						holder.tv_zl = (TextView) convertView
								.findViewById( R.id.tv_zl );
						holder.tv_time = (TextView) convertView
								.findViewById( R.id.tv_time );
						break;
					case 1 :
						convertView = LayoutInflater.from( getActivity() ).inflate(
								R.layout.lay_mainimagelist, null );
						holder.tv_title = (TextView) convertView
								.findViewById( R.id.tv_title1 );
						holder.iv_picture1 = (ImageView) convertView
								.findViewById( R.id.iv_picture1 );
						holder.iv_picture2 = (ImageView) convertView
								.findViewById( R.id.iv_picture2 );
						holder.iv_picture3 = (ImageView) convertView
								.findViewById( R.id.iv_picture3 );
						holder.tv_zl = (TextView) convertView
								.findViewById( R.id.tv_zl );
						holder.lin_img = convertView
								.findViewById( R.id.lin_img );
						holder.tv_time = (TextView) convertView
								.findViewById( R.id.tv_time );
						holder.lin1 = convertView.findViewById( R.id.lin1 );
						holder.lin2 = convertView.findViewById( R.id.lin2 );
						holder.lin3 = convertView.findViewById( R.id.lin3 );
						break;
				}
				convertView.setTag( holder );
			} else {
				holder = (ViewHolders) convertView.getTag();
			}
			// Both layouts share tv_title, tv_zl and tv_time, so these are filled before the
			// switch on type.
			String title = mMainList.get( position ).getTitle();
			String columns = mMainList.get( position ).getColumnNames();
			// Only the first comma-separated column name is shown; "a,b" shows "a".
			String[] split = columns.split( "," );
			if ( split != null ) {
				columns = split[0];
			}
			holder.tv_title.setText( title + "" );
			holder.tv_zl.setText( columns + "" );
			String begintime = mMainList.get( position ).getBeginTime();
			// 要转换的时间格式
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			String endtime = sdf.format( new Date( System.currentTimeMillis() ) );
			String dateDiff = MainActivity.dateDiff( begintime, endtime,
					"yyyy-MM-dd HH:mm:ss" );
			holder.tv_time.setText( dateDiff + "" );
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT );
			switch ( type ) {
				case 0 :
					String url = mMainList.get( position ).getPicture();
					// The text "null" is tested because a JSON null read with getString arrives as
					// that word.
					if ( TextUtils.isEmpty( url ) || "null".equals( url ) ) {
						holder.iv_picture.setVisibility( View.GONE );
					} else {
						holder.iv_picture.setVisibility( View.VISIBLE );
						application.uilImage( url, holder.iv_picture );
					}
					// Sized against a 640 by 1090 model: a model width of 640 gives 165 and a
					// model height of 1090 gives 120.
					param.width = BaseApplication.modleWid * 165 / 640;
					param.height = BaseApplication.modleHei * 120 / 1090;
					holder.iv_picture.setLayoutParams( param );
					break;
				case 1 :
					ArrayList<String> picNewlist = mMainList.get( position )
							.getPicNewlist();
					// A reused row still shows the pictures of the item before, so every slot is
					// emptied, and its pending load cancelled, before this item's pictures load.
					for ( ImageView slot : new ImageView[] { holder.iv_picture1, holder.iv_picture2, holder.iv_picture3 } ) {
						application.mApp_ImageLoader.cancelDisplayTask( slot );
						slot.setImageDrawable( null );
					}
					// Up to three pictures load into the three slots in order; extra pictures are
					// ignored and unused slots stay blank.
					if ( picNewlist != null ) {
						if ( picNewlist.size() == 1 ) {
							BaseApplication application = (BaseApplication) getActivity()
									.getApplication();
							application
									.uilImage( picNewlist.get( 0 ), holder.iv_picture1 );
						} else if ( picNewlist.size() == 2 ) {
							BaseApplication application = (BaseApplication) getActivity()
									.getApplication();
							application
									.uilImage( picNewlist.get( 0 ), holder.iv_picture1 );
							application
									.uilImage( picNewlist.get( 1 ), holder.iv_picture2 );
						} else if ( picNewlist.size() > 2 ) {
							BaseApplication application = (BaseApplication) getActivity()
									.getApplication();
							application
									.uilImage( picNewlist.get( 0 ), holder.iv_picture1 );
							application
									.uilImage( picNewlist.get( 1 ), holder.iv_picture2 );
							application
									.uilImage( picNewlist.get( 2 ), holder.iv_picture3 );
						}
					}
					// Three equal cells: for a model width of 1080 each is 360 wide and (1035 / 3)
					// * 120 / 165 = 250 high, with integer division at each step.
					param.height = ( BaseApplication.modleWid - 45 ) / 3 * 120 / 165;
					param.width = BaseApplication.modleWid / 3;
					holder.iv_picture1.setLayoutParams( param );
					holder.iv_picture2.setLayoutParams( param );
					holder.iv_picture3.setLayoutParams( param );
					break;
			}
			return convertView;
		}
	}
	/**
	 * One holder class serves both row layouts; each layout fills only the views it has, and the
	 * rest stay null.
	 */
	public class ViewHolders {
		ImageView iv_picture1, iv_picture2, iv_picture3, iv_picture;
		TextView tv_title, tv_zl, tv_time;
		TextView tv_title1, tv_gl1, tv_brief;
		View lay_gl, lin_img;
		View lin1, lin2, lin3;
	}
	private class MyOnRefreshListener
			implements
				PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onRefresh( final PullToRefreshBase<ListView> refreshView ) {
			if ( mListView != null ) {
				// Waits 300 ms and closes the refresh indicator. It then shows the busy toast
				// while a load runs, or reloads banners and page 1 when the header is in view, or
				// else loads the next page if the list length is a multiple of Contents.PAGESIZE.
				mListView.postDelayed( new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
						if ( isLoading ) {
							Toast.makeText( getActivity(), "数据正在刷新中，请稍等!",
									Toast.LENGTH_LONG ).show();
						} else if ( mListView.isHeadViewShowing() ) {
							mPageNo = 1;
							getCarousels();
							getMainList();
						} else {
							int size = mMainList.size();
							if ( size % Contents.PAGESIZE == 0 ) {
								mPageNo++;
								getMainList();
							}
						}
					}
				}, 300 );
			}
		}
	}
}
