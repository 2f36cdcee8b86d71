/*
 * Serves as the app-wide Application object. At start-up it opens the preferences store and
 * configures the shared image loader. It then starts background requests for carousel images,
 * columns, adverts, the first page of the main list and weather, and reports any crash log left
 * from an earlier run. Most lists follow one pattern: a field holds the data, a getX method loads
 * it through SaveCache and asks the server only when that lookup yields nothing, and a
 * DemoAsync.Result callback parses the JSON reply, clears and refills the same field and writes it
 * back to the cache. It also keeps a registry of open activities for a one-call exit, a user-name
 * setting and a coarse network-type label.
 */
package com.renverix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.frontia.FrontiaApplication;
import com.renverix.bean.AdvertBean;
import com.renverix.bean.CarouselBean;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.bean.DateWeather_Bean;
import com.renverix.bean.MainBean;
import com.renverix.bean.NewsListBean;
import com.renverix.bean.OtherNewsBean;
import com.renverix.bean.WeatherBean;
import com.renverix.log.CrashHandler;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.ReportingInfo;
import com.renverix.tooler.SaveCache;
import com.renverix.wenchang.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.获取天气信息
 * 2.获得轮播图地址
 * 3.获得栏目列表
 * 
 */
public class BaseApplication extends FrontiaApplication {

    public static int modleWid ;

    public static int modleHei ;

    /**
     * Never assigned in this class, so it stays null unless set elsewhere.
     */
    private TelephonyManager mTm;

    private String networkType;

    /**
     * In-memory user name; the literal "USERNAME" acts as the "not set in this session" marker
     * that getUserName checks against.
     */
    public String mUserName = "USERNAME";

    /**
     * Static, so any code can read or replace the session id without a reference to the
     * application instance.
     */
    public static String SESSIONID = "";

    /**
     * Registry of live activities that exitActivity walks; activities must add and remove
     * themselves, because nothing here does it for them.
     */
    public ArrayList<Activity> mActivityLists = new ArrayList<Activity>();

    /**
     * Filled once in onCreate when an old crash log exists, then read by SendLogAsyncTask as the
     * POST parameters.
     */
    private Map<String, String> crashInfo = new HashMap<String, String>();

    public boolean boolUpdate = false;

    public boolean isLerftUpdate = false;

    /**
     * Created while the Application is being constructed, so it binds to the main thread's Looper.
     */
    Handler mHnd = new Handler();

    /**
     * SharedPreferences对象
     */
    public static SharedPreferences mSp;

    /**
     * SharedPreferences对象Editor
     */
    public static SharedPreferences.Editor mEdit;


    /**
     * Falls back to the stored preference, whose own default is "USERNAME", unless setUserName has
     * changed the in-memory value this session. In that case the in-memory value wins. Requires
     * onCreate to have set mSp first.
     */
    public String getUserName() {
        String username = mSp.getString("USERNAME", "USERNAME");
        if (!mUserName.equals("USERNAME")) {
            username = mUserName;
        }
        return username;
    }

    /**
     * Persists the name synchronously with commit before updating the field. Appending "" stores a
     * null argument as the text "null". The local editor shadows the static mEdit.
     */
    public void setUserName(String mUserName) {
        SharedPreferences.Editor mEdit = mSp.edit();
        mEdit.putString("USERNAME", mUserName + "");
        mEdit.commit();
        this.mUserName = mUserName;
    }

    // 添加Activity到容器中
    public void addActivityListItem(Activity ac) {
        // Duplicates are not checked, so adding the same activity twice makes it appear twice in
        // the list.
        mActivityLists.add(ac);
    }

    public void removeActivityListItem(Activity ac) {
        // ArrayList.remove drops only the first matching entry.
        mActivityLists.remove(ac);
    }

    // 遍历所有Activity并finish
    public void exitActivity() {
        // Calls finish on every registered activity, then empties the list so later calls do not
        // finish them again.
        for (Activity ac : mActivityLists) {
            ac.finish();
        }
        mActivityLists.clear();
    }

    /**
     * Set only once, in onCreate via initNetWork, so it does not follow later connectivity
     * changes.
     */
    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * The order matters. Preferences are opened first, because the cache-backed loaders and
     * getUserName depend on mSp. The image loader is initialised before any uilImage call can
     * reach mApp_ImageLoader. Only after that are the network loads started.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Stores both the shared preferences and one long-lived editor in static fields for use
        // across the app.
        mSp = getSharedPreferences("wuzhishan", MODE_PRIVATE);
        mEdit = mSp.edit();
        mActivityLists.clear();

        // Must come before anything calls uilImage or uilImageMemory, because those dereference
        // mApp_ImageLoader.
        initImageLoader();
        /**
         * 获取当前顶部轮播图图片地址
         */
        getCarousel();
        // Unlike getCarousel and getAD, getColumn also refetches when the cached list is empty.
        getColumn();

        getAD();

        // Always requests page 1 and hands the reply to MainListResult, which clears mMainList and
        // replaces the "MainList" cache.
        getMainList(1 , MainListResult);

        // Passing null means onPostExecute calls no callback; the run only refreshes mCurrentCity,
        // mDateList and their cache.
        new GetBaiduWeathAsync(null).execute();

        initNetWork();

        // Falls back to "1.0" when the package lookup throws.
        String versionName = "1.0";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Installs the crash handler before the old log is read, so a crash during the read can
        // itself be recorded.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        StringBuffer sb = new StringBuffer();

        // A log here was left by an earlier run. It is read whole, deleted, and sent once, so each
        // crash is reported a single time.
        File file = new File(Contents.CRASH_FILES + "crash.log");
        if (file.exists()) {
            try {
                // The file is deleted only after a complete read. If reading throws, the log stays
                // on disk, and whatever was appended to sb before the failure is still sent.
                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(
                            instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    // 分行读取
                    while ((line = buffreader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    instream.close();
                    file.delete();
                }
            } catch (Exception e) {
                Log.e("CRASH_LOG", e.getMessage());
            }
            String strCrash = sb.toString();
            // The report is capped at 4000 characters; for example a 5000-character log keeps only
            // its first 4000.
            if (strCrash.length() > 4000) {
                strCrash = strCrash.substring(0, 4000);
            }
            // With a versionName of "1.0" the appVersion sent is "wc1.0". errorMsg is the log text
            // behind a fixed prefix.
            crashInfo.put("mobileOs", "02");
            crashInfo.put("appVersion", "wc" + versionName);
            crashInfo.put("errorMsg", "文昌 " + strCrash);
            // Runs in the background because HttpUtil.getPost is a network call and cannot run on
            // the main thread.
            new SendLogAsyncTask().execute();
        }// 有异常记录 end
    }

    private void initNetWork() {
        setNetworkType(detectNetworkType());
    }

    /**
     * Returns "WIFI" for an active Wi-Fi connection and "" when a connectivity service exists but
     * the active network is not Wi-Fi or there is none. The telephony classification into "LTE",
     * "3G", "2G" or "" is reached only when getSystemService returns no ConnectivityManager.
     */
    private String detectNetworkType() {
        String netName = "";
        ConnectivityManager connectMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(CONNECTIVITY_SERVICE);
        // Any non-Wi-Fi active network, such as mobile data, leaves netName as "" on this branch.
        if (connectMgr != null) {
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (null != info) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netName = "WIFI";
                }
            }
        } else {
            int networkType = mTm.getNetworkType();

            if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                netName = "LTE";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                    || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
                netName = "3G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                    || networkType == TelephonyManager.NETWORK_TYPE_CDMA
                    || networkType == TelephonyManager.NETWORK_TYPE_1xRTT) {
                netName = "2G";
            } else {
                netName = "";
            }
        }
        return netName;
    }

    /**
     * Built once by initImageLoader and passed to ImageLoader.init; the singleton keeps it for the
     * life of the process.
     */
    private ImageLoaderConfiguration mApp_Config;

    /**
     * Set by initImageLoader during onCreate; it is null before that.
     */
    public ImageLoader mApp_ImageLoader;

    /**
     * Caches on disc only. Placeholder, empty-URI and failure images are all the white colour
     * resource, and bitmaps are decoded as RGB_565, which uses 2 bytes per pixel.
     */
    public DisplayImageOptions mApp_Options;

    /**
     * Same as mApp_Options but also caches the decoded bitmap in memory; used by uilImageMemory.
     */
    private DisplayImageOptions mApp_Options_Memory;

    /**
     * Memory cache is an LRU of 2 * 1024 * 1024 = 2097152 bytes, with decoded images held at up to
     * 480x800. The disc cache is capped at 50 * 1024 * 1024 = 52428800 bytes and 100 files, with
     * files named by hash code. Three worker threads run just below normal priority, taking tasks
     * first-in first-out.
     */
    private void initImageLoader() {

        mApp_Config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDecoder(new BaseImageDecoder())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();

        mApp_Options = new DisplayImageOptions.Builder()
                .showStubImage(R.color.white)
                .showImageForEmptyUri(R.color.white).showImageOnFail(R.color.white)
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
        mApp_Options_Memory = new DisplayImageOptions.Builder()
                .showStubImage(R.color.white)
                .showImageForEmptyUri(R.color.white).showImageOnFail(R.color.white)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // ImageLoader is a process-wide singleton. init here configures it for every caller that
        // uses getInstance.
        mApp_ImageLoader = ImageLoader.getInstance();
        mApp_ImageLoader.init(mApp_Config);

    }

    /**
     * All three callbacks are empty, so passing this listener changes nothing about loading or
     * display.
     */
    private SimpleImageLoadingListener mApp_LoadList = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }
    };

    /**
     * Skips null, the literal text "null" in any case, and blank strings. For example "NULL" and "
     * " leave the ImageView untouched, so it keeps whatever image it already showed.
     */
    public void uilImage(String uri, ImageView imageView) {
        if (uri != null && !uri.equalsIgnoreCase("null") && uri.trim().length() > 0) {
            mApp_ImageLoader.displayImage(uri, imageView, mApp_Options,
                    mApp_LoadList);
        }
    }

    /**
     * Same filtering as uilImage, but uses the options that also keep the bitmap in memory, so
     * repeated displays of the same URI can skip disc decoding.
     */
    public void uilImageMemory(String uri, ImageView imageView) {
        if (uri != null && !uri.equalsIgnoreCase("null") && uri.trim().length() > 0) {
            mApp_ImageLoader.displayImage(uri, imageView, mApp_Options_Memory,
                    mApp_LoadList);
        }
    }

    /**
     * 先读缓存的轮播图列表，没有缓存时再向服务器请求
     */
    public void getCarousel() {

        // An empty list from the cache counts as cached, so no request is made; only a null result
        // triggers getCarousels.
        mCarouselList = SaveCache.getListFile(this,
                mCarouselList, "CarouselList");
        // The callback writes into mCarouselList, so the field must be non-null before the request
        // is sent.
        if (mCarouselList == null) {
            mCarouselList = new ArrayList<CarouselBean>();
            getCarousels(mCarouselResult);
        }
    }

    /**
     * Shared between getCarousel and mCarouselResult; the callback clears and refills this same
     * list object.
     */
    public ArrayList<CarouselBean> mCarouselList = new ArrayList<CarouselBean>();

    /**
     * 主界面上方的轮播图片数量
     */
    public final int PAGE_SIZE = 5;

    /**
     * The result parameter lets a caller supply its own handler; onCreate's path uses
     * mCarouselResult, which fills mCarouselList.
     */
    public void getCarousels(DemoAsync.Result result) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("pageSize", PAGE_SIZE + "");
        map.put("areaNo", Contents.AREA_NO);

        DemoAsync async = new DemoAsync(this, Contents.PAGER_URL, map, result);
        async.execute();
    }

    public DemoAsync.Result mCarouselResult = new DemoAsync.Result() {

        @Override
        public void setView() {
        }

        @Override
        public void catchIOException() {
        }

        // Returns true only when the JSON has success true and every entry parses. Any missing
        // field throws JSONException, leaving the list cleared and holding only the entries parsed
        // before the failure, and returns false.
        @Override
        public boolean setResult(String response) {
            Log.e("TAG", "新闻轮播" + response);
            try {
                JSONObject js = new JSONObject(response);
                boolean isSuccess = js.getBoolean("success");
                if (isSuccess) {
                    JSONArray arr = js.getJSONArray("data");
                    // Cleared only after success is confirmed, so a failed or unsuccessful reply
                    // leaves the previous carousel list intact.
                    mCarouselList.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject json = arr.getJSONObject(i);

                        String id = json.getString("id");
                        String picture = json.getString("picture");
                        String name = json.getString("name");
                        String type = json.getString("type");
                        String showNo = json.getString("showNo");

                        // 1：新闻；2：广告；3：专栏
                        if ("1".equals(type)) {
                            // Type "1" is a news item: only newsId is read, and the column, advert
                            // and link slots are null.
                            String newId = json.getString("newsId");
                            CarouselBean carousel_news = new CarouselBean(id,
                                    picture, name, type, null, showNo, newId, null);
                            mCarouselList.add(carousel_news);
                        } else if ("2".equals(type)) {
                            // Type "2" is an advert: advertId and link are required, and the
                            // nine-argument constructor carries the link.
                            String advertId = json.getString("advertId");
                            String link = json.getString("link");

                            CarouselBean carousel_advert = new CarouselBean(id,
                                    picture, name, type, null, showNo, null, advertId , link);
                            mCarouselList.add(carousel_advert);
                        } else {
                            // Every other type value, not only "3", is treated as a column and
                            // must carry columnId.
                            String columnId = json.getString("columnId");
                            CarouselBean carousel_column = new CarouselBean(id,
                                    picture, name, type, columnId, showNo, null, null);
                            mCarouselList.add(carousel_column);
                        }
                    }
                    // An empty reply is not cached, so the older cached carousel survives; the
                    // method still returns true.
                    if (mCarouselList.size() > 0) {
                        SaveCache.saveListFile(BaseApplication.this, mCarouselList,
                                "CarouselList");
                    }
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;

        }
    };

    /**
     * Replaced wholesale by getColumn from the cache lookup, and cleared and refilled by
     * mColumnsResult after a successful request.
     */
    public ArrayList<ColumnInfoBean> mColumnlist = new ArrayList<ColumnInfoBean>();

    public ArrayList<ColumnInfoBean> getmColumnlist() {
        return mColumnlist;
    }

    public void setmColumnlist(ArrayList<ColumnInfoBean> mColumnlist) {
        this.mColumnlist = mColumnlist;
    }

    /**
     * Requests from the server when the cache lookup returns null or an empty list, so an empty
     * cached list triggers a fresh request on every start.
     */
    public void getColumn() {
        mColumnlist = SaveCache.getListFile(this,
                mColumnlist, "Columnlist");
        if (mColumnlist == null) {
            mColumnlist = new ArrayList<ColumnInfoBean>();
            getColumns(mColumnsResult);
        } else if (mColumnlist.size() == 0) {
            getColumns(mColumnsResult);
        }
    }

    public DemoAsync.Result mColumnsResult = new DemoAsync.Result() {

        @Override
        public void setView() {

        }

        @Override
        public void catchIOException() {
        }

        // For each column whose isRoot is false, a separate sub-column request is started for its
        // colId. A reply with three non-root columns therefore sends three more requests.
        @Override
        public boolean setResult(String response) {

            try {
                JSONObject js = new JSONObject(response);
                boolean isSuccess = js.getBoolean("success");
                if (isSuccess) {
                    JSONArray arr = js.getJSONArray("data");
                    // Guards against getColumns being called directly while the field is null,
                    // before getColumn has replaced it.
                    if (mColumnlist == null) {
                        mColumnlist = new ArrayList<ColumnInfoBean>();
                    }
                    // Cleared only after success is confirmed, so a failed request keeps the old
                    // list.
                    mColumnlist.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject json = arr.getJSONObject(i);

                        String picture = json.getString("picture");
                        String areaNo = json.getString("areaNo");
                        String name = json.getString("name");
                        boolean isRoot = json.getBoolean("isRoot");
                        String showNo = json.getString("showNo");
                        String colId = json.getString("colId");
                        String enCode = json.getString("enCode");
                        String layoutNo = json.getString("layoutNo");

                        ColumnInfoBean m = new ColumnInfoBean(picture, areaNo,
                                name, isRoot, showNo, colId, enCode, layoutNo);
                        mColumnlist.add(m);

                        if (!isRoot) {
                            // A fresh list is assigned before each sub-column request. Because
                            // each callback fills whatever Columnlist_Secound refers to when its
                            // reply arrives, the field ends up holding the most recently handled
                            // sub-column reply.
                            Columnlist_Secound = new ArrayList<ColumnInfoBean>();
                            getSecondColumn_cash(colId);
                        }
                    }
                    // The list is saved even when empty, unlike the carousel, so an empty reply
                    // replaces the cached columns.
                    setmColumnlist(mColumnlist);
                    SaveCache.saveListFile(BaseApplication.this, mColumnlist,
                            "Columnlist");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Sends only areaNo, so it asks for the top-level columns; getSecondColumn_cash adds colId to
     * the same URL to ask for one column's children.
     */
    public void getColumns(DemoAsync.Result result) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("areaNo", Contents.AREA_NO);

        DemoAsync async = new DemoAsync(this, Contents.COLUMN_URL, map, result);
        async.execute();
    }

    public ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();

    /**
     * The cache key embeds the parent colId: for colId "12" the key is "6_12_Columnlist_Secound".
     * Each parent column's children are therefore cached separately.
     */
    private void getSecondColumn_cash(final String mColId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaNo", Contents.AREA_NO);
        map.put("colId", mColId);

        DemoAsync async = new DemoAsync(this, Contents.COLUMN_URL, map,
                new DemoAsync.Result() {

                    @Override
                    public void setView() {
                    }

                    @Override
                    public boolean setResult(String response) {
                        try {
                            JSONObject js = new JSONObject(response);
                            boolean isSuccess = js.getBoolean("success");
                            if (isSuccess) {
                                JSONArray arr = js.getJSONArray("data");
                                // The list is cleared only on a successful reply; a JSONException
                                // is swallowed and the method returns false.
                                Columnlist_Secound.clear();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject json = arr.getJSONObject(i);

                                    String picture = json.getString("picture");
                                    String areaNo = json.getString("areaNo");
                                    String name = json.getString("name");
                                    boolean isRoot = json.getBoolean("isRoot");
                                    String showNo = json.getString("showNo");
                                    String colId = json.getString("colId");
                                    String enCode = json.getString("enCode");
                                    String layoutNo = json.getString("layoutNo");

                                    ColumnInfoBean m = new ColumnInfoBean(picture, areaNo,
                                            name, isRoot, showNo, colId, enCode,
                                            layoutNo);
                                    Columnlist_Secound.add(m);

                                }
                                SaveCache.saveListFile(BaseApplication.this,
                                        Columnlist_Secound, "6_" + mColId
                                                + "_Columnlist_Secound");
                                return true;
                            }
                        } catch (JSONException e) {
                        }
                        return false;
                    }

                    @Override
                    public void catchIOException() {

                    }
                });
        async.execute();
    }

    private ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();

    /**
     * Fetches the first five items of one column and caches them under the column id followed by
     * "_Newslist", so columnId "7" gives "7_Newslist".
     */
    private void getNewsList(final String columnId) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("areaNo", Contents.AREA_NO);
        map.put("colId", columnId + "");

        map.put("pageNo", "1");
        map.put("pageSize", "5");

        DemoAsync async = new DemoAsync(this, Contents.NEWSLIST_URL, map,
                new DemoAsync.Result() {

                    @Override
                    public void setView() {
                    }

                    @Override
                    public boolean setResult(String response) {
                        try {
                            JSONObject js = new JSONObject(response);
                            boolean isSuccess = js.getBoolean("success");
                            if (isSuccess) {
                                JSONArray arr = js.getJSONArray("data");
                                // A new list is created per reply rather than clearing the old
                                // one, so any earlier reference to newsList keeps its previous
                                // contents.
                                newsList = new ArrayList<NewsListBean>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject json = arr.getJSONObject(i);

                                    int id = json.getInt("id");
                                    String title = json.getString("title");
                                    String picture = json.getString("picture");
                                    String comments = json.getString("comments");
                                    String columns = json.getString("columns");
                                    String beginTime = json.getString("beginTime");
                                    String brief = json.getString("brief");
                                    String stickyStatus = json.getString("stickyStatus");
                                    String newsType = json.getString("newsType");
                                    ArrayList<String> picNewlist = new ArrayList<String>();
                                    // Only newsType "2" entries carry a picNews array. Other types
                                    // get an empty picture list, not null.
                                    if ("2".equals(newsType)) {
                                        JSONArray picNews = json.getJSONArray("picNews");
                                        for (int k = 0; k < picNews.length(); k++) {
                                            JSONObject jsonObjecta = picNews.getJSONObject(k);

                                            String ppicture = jsonObjecta.getString("picture");
                                            picNewlist.add(ppicture);
                                        }
                                    }

                                    NewsListBean newsBean = new NewsListBean(
                                            id, title, picture, brief, comments,
                                            columns, beginTime,stickyStatus, newsType,picNewlist);
                                    newsList.add(newsBean);
                                }
                                // Saved even when the reply holds no items, which overwrites an
                                // earlier cached list for that column with an empty one.
                                SaveCache.saveListFile(BaseApplication.this,
                                        newsList, columnId + "_Newslist");
                                return true;
                            }
                        } catch (JSONException e) {
                        }
                        return false;
                    }

                    @Override
                    public void catchIOException() {

                    }
                });
        async.execute();

    }

    /**
     * Replaced by the cache lookup in getAD and refilled by getADS's callback.
     */
    private ArrayList<AdvertBean> mAdvertList = new ArrayList<AdvertBean>();

    /**
     * As with the carousel, an empty cached list suppresses the request; only a null lookup result
     * calls getADS.
     */
    public void getAD() {
        mAdvertList = SaveCache.getListFile(this,
                mAdvertList, "mAdvertList");
        // The callback clears and fills mAdvertList, so the field must be non-null before getADS
        // runs.
        if (mAdvertList == null) {
            mAdvertList = new ArrayList<AdvertBean>();
            getADS();
        }
    }

    public void getADS() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("areaNo", Contents.AREA_NO);

        DemoAsync async = new DemoAsync(this, Contents.ADVERT_URL, map,
                new DemoAsync.Result() {

                    @Override
                    public void setView() {

                    }

                    @Override
                    public boolean setResult(String response) {
                        try {
                            JSONObject js = new JSONObject(response);
                            boolean isSuccess = js.getBoolean("success");
                            if (isSuccess) {
                                JSONArray json = js.getJSONArray("data");
                                // Cleared after success is confirmed, so a failed reply keeps the
                                // previous adverts.
                                mAdvertList.clear();
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject jsons = json.getJSONObject(i);

                                    String picture = jsons.getString("picture");
                                    String id = jsons.getString("id");
                                    String continueSecond = jsons
                                            .getString("continueSecond");
                                    String link = jsons
                                            .getString("link");
                                    String name = jsons.getString("name");

                                    AdvertBean advertBean = new AdvertBean(
                                            picture, id, continueSecond, link, name);
                                    mAdvertList.add(advertBean);
                                }
                                // Saved even when empty, so an empty successful reply replaces the
                                // cached adverts.
                                SaveCache.saveListFile(BaseApplication.this,
                                        mAdvertList, "mAdvertList");
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public void catchIOException() {

                    }
                });
        async.execute();
    }

    /**
     * Holds only the most recently parsed page: MainListResult clears it on every successful
     * reply, whatever pageNo was requested.
     */
    public ArrayList<MainBean> mMainList = new ArrayList<MainBean>();
    /**
     * Scratch list reused for each main-list item; only its first two entries are copied into the
     * MainBean, so it holds no lasting data.
     */
    private ArrayList<OtherNewsBean> otherNewsList = new ArrayList<OtherNewsBean>();

    /**
     * pageNo is sent as text, and the page size comes from Contents.PAGESIZE; the caller's result
     * decides where the reply goes.
     */
    public void getMainList(int pageNo, DemoAsync.Result result) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("areaNo", Contents.AREA_NO);
        map.put("pageNo", pageNo + "");
        map.put("pageSize", Contents.PAGESIZE + "");

        DemoAsync async = new DemoAsync(this, Contents.MAIN_URL, map, result);
        async.execute();
    }

    public DemoAsync.Result MainListResult = new DemoAsync.Result() {

        @Override
        public void setView() {
        }

        @Override
        public void catchIOException() {
        }

        // Returns true only when success is true and every item parses. A missing field throws
        // JSONException and leaves mMainList cleared with only the items parsed before the
        // failure, and returns false.
        @Override
        public boolean setResult(String response) {
            try {
                JSONObject js = new JSONObject(response);
                boolean isSuccess = js.getBoolean("success");
                if (isSuccess) {
                    JSONArray json = js.getJSONArray("data");
                    mMainList.clear();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonitem = json.getJSONObject(i);

                        String picture = jsonitem.getString("picture");
                        String id = jsonitem.getString("id");
                        String title = jsonitem.getString("title");
                        // Reset per item, because each item's related news must not carry over
                        // into the next item's MainBean.
                        otherNewsList.clear();

                        JSONArray otherNews = jsonitem.getJSONArray("otherNews");
                        for (int j = 0; j < otherNews.length(); j++) {
                            JSONObject jss = otherNews.getJSONObject(j);

                            String gl_id = jss.getString("id");
                            String gl_title = jss.getString("title");
                            String gl_brief = jss.getString("brief");

                            OtherNewsBean bean = new OtherNewsBean(gl_id, gl_title ,gl_brief);
                            otherNewsList.add(bean);
                        }

                        // 置顶状态
                        String stickyStatus = jsonitem.getString("stickyStatus");
                        String columns = jsonitem.getString("columns");
                        String beginTime = jsonitem.getString("beginTime");
                        String comments = jsonitem.getString("comments");
                        String columnNames = jsonitem.getString("columnNames");
                        String brief = jsonitem.getString("brief");
                        String fcolumnNames = jsonitem.getString("fcolumnNames");
                        // 2：图片新闻，附带图片列表
                        String newsType = jsonitem.getString("newsType");
                        ArrayList<String> picNewlist = new ArrayList<String>();
                        // Only newsType "2" reads picNews; all other types pass an empty picture
                        // list.
                        if ("2".equals(newsType)) {
                            JSONArray picNews = jsonitem.getJSONArray("picNews");
                            for (int k = 0; k < picNews.length(); k++) {
                                JSONObject jsonObjecta = picNews.getJSONObject(k);

                                String ppicture = jsonObjecta.getString("picture");
                                picNewlist.add(ppicture);
                            }
                        }

                        // At most two related stories are kept. With three entries the first two
                        // are used; with one, the second id and title are ""; with none, all four
                        // are "".
                        if(otherNewsList.size() > 1 ){
                            mMainList.add(new MainBean(picture + "", id + "", title
                                    + "", brief + "", beginTime + "", columns + "",
                                    comments + "", otherNewsList.get(0).gl_id + "",
                                    otherNewsList.get(0).gl_title + "" , otherNewsList.get(1).gl_id + "",
                                    otherNewsList.get(1).gl_title+ "" , stickyStatus + "", columnNames
                                    + "", newsType, picNewlist));
                        }else if (otherNewsList.size() > 0) {
                            mMainList.add(new MainBean(picture + "", id + "", title
                                    + "", brief + "", beginTime + "", columns + "",
                                    comments + "", otherNewsList.get(0).gl_id + "",
                                    otherNewsList.get(0).gl_title + "" , "",
                                    "", stickyStatus + "", columnNames
                                    + "", newsType, picNewlist));
                        }else {
                            mMainList.add(new MainBean(picture + "", id + "", title
                                    + "", brief + "", beginTime + "", columns + "",
                                    comments + "", "",
                                    "" , "", "", stickyStatus + "", columnNames
                                    + "", newsType, picNewlist));
                        }
                    }
                    // The cache key "MainList" is overwritten by whichever page was parsed last.
                    SaveCache.saveListFile(BaseApplication.this, mMainList,
                            "MainList");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;

        }
    };

    /**
     * Builds the behaviour payload through ReportingInfo and posts it as the single "data"
     * parameter; the reply's success flag is read but not acted on.
     */
    public void reportInfo(String newsId, String reportNo) {
        Map<String, String> map = new HashMap<String, String>();
        String data = ReportingInfo.getBehaviorInfo(this, this, reportNo, newsId);
        map.put("data", data);

        DemoAsync async = new DemoAsync(this, Contents.SAVEBEHAVIOR_URL, map,
                new DemoAsync.Result() {

                    @Override
                    public void setView() {
                    }

                    @Override
                    public boolean setResult(String response) {
                        try {
                            new JSONObject(response).getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Returns false whether or not the server reports success.
                        return false;
                    }

                    @Override
                    public void catchIOException() {
                    }
                });
        async.execute();
    }

    /**
     * 获取百度天气
     */
    public class GetBaiduWeathAsync extends AsyncTask<Void, Void, Boolean> {
        /**
         * Null when called from onCreate, in which case onPostExecute skips any callback.
         */
        private WeathResult mResult;

        public GetBaiduWeathAsync(WeathResult mResult) {
            this.mResult = mResult;
        }

        /**
         * Returns false when the request yields null, when status is not "success", when there are
         * no results, or when any field is missing.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            String response = HttpUtil
                    .queryStringForGet("http://api.map.baidu.com/telematics/v3/weather?location=文昌&output=json&ak=YOUR_BAIDU_AK");
            if (response == null) {
                return false;
            }

            try {
                JSONObject js = new JSONObject(response);
                String status = js.getString("status");
                // The status field must be exactly "success"; any other value falls through to the
                // final return false.
                if (status.equals("success")) {
                    JSONArray jsons = js.getJSONArray("results");
                    // 只解析第一个结果
                    for (int i = 0; i < jsons.length(); i++) {
                        // Only the first element of results is parsed, because the method returns
                        // true at the end of the first pass through this loop.
                        JSONObject jsonObject = jsons.getJSONObject(i);

                        mCurrentCity = jsonObject.getString("currentCity");
                        String pm25 = jsonObject.getString("pm25");

                        JSONArray weather_data = jsonObject
                                .getJSONArray("weather_data");
                        // Cleared only once the first result is being parsed, so an unsuccessful
                        // reply leaves the previous forecast in place.
                        mDateList.clear();
                        for (int j = 0; j < weather_data.length(); j++) {
                            JSONObject dayJson = weather_data
                                    .getJSONObject(j);

                            String date = dayJson.getString("date");
                            String dayPictureUrl = dayJson
                                    .getString("dayPictureUrl");
                            String nightPictureUrl = dayJson
                                    .getString("nightPictureUrl");
                            String weather = dayJson.getString("weather");
                            String wind = dayJson.getString("wind");
                            String temperature = dayJson
                                    .getString("temperature");

                            DateWeather_Bean dateWeather_Bean = new DateWeather_Bean(
                                    date, dayPictureUrl, nightPictureUrl,
                                    weather, wind, temperature);
                            mDateList.add(dateWeather_Bean);
                        }
                        // The static list and this cache entry are written on the background
                        // thread, before onPostExecute runs on the main thread.
                        SaveCache.saveListFile(BaseApplication.this, mDateList,
                                "mDateList");
                        return true;

                    }
                }
            } catch (JSONException e) {
                // A JSONException raised after mDateList was cleared leaves it partly filled and
                // uncached.
                return false;
            }

            return false;
        }

        /**
         * Runs on the main thread. With a callback, success calls setView and any failure calls
         * setCachExe.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (mResult != null) {
                if (result) {
                    mResult.setView();
                } else {
                    mResult.setCachExe();
                }
            }
        }
    }

    /**
     * Static, so it can be read from anywhere. It stays null until a weather reply has been
     * parsed.
     */
    public static String mCurrentCity;

    /**
     * Static forecast list for the first weather result, one entry per day in weather_data,
     * refilled in place by GetBaiduWeathAsync.
     */
    public static ArrayList<DateWeather_Bean> mDateList = new ArrayList<DateWeather_Bean>();

    /**
     * Callback for GetBaiduWeathAsync: setView follows a parsed reply, and setCachExe follows any
     * failure.
     */
    public interface WeathResult {
        public void setView();

        public void setCachExe();
    }

    /**
     * Sends the crashInfo map filled in onCreate to the crash URL; the server's reply is ignored.
     */
    class SendLogAsyncTask extends AsyncTask<String, Void, String> {

        public SendLogAsyncTask() {

        }

        /**
         * Reads crashInfo on the worker thread; onCreate fills the map before execute is called,
         * so it is complete by then.
         */
        @Override
        protected String doInBackground(String... params) {
            return HttpUtil.getPost(Contents.CRASH_URL,
                    crashInfo, BaseApplication.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Static and not assigned anywhere in this class.
     */
    public static WeatherBean mWeath;
}
