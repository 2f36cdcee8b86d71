/*
 * Runs the app's main screen: a sliding-menu activity whose content area shows a home fragment,
 * with a left menu fragment and a right secondary menu fragment. onCreate stores the screen size,
 * opens the shared preferences the class reads and writes, builds the dialogs and the sliding
 * layout, then handles a pending notification, starts push work and fires an update check and a
 * login-status check. Preference keys such as VIEWNUM and NUM record which page and menu item are
 * showing. switchContent swaps the content fragment, and toBack reads those keys to decide where
 * the back key goes.
 */
package com.renverix.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.baidu.android.pushservice.PushManager;
import com.renverix.bean.CarouselBean;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.bean.MainBean;
import com.renverix.bean.WeatherBean;
import com.renverix.frame.FirstFragment_NEW;
import com.renverix.frame.LeftFragment;
import com.renverix.frame.NewsListFrament;
import com.renverix.frame.RightFragment;
import com.renverix.frame.ServiceFragment;
import com.renverix.frame.TrafceFragment;
import com.renverix.push.Utils;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.SaveCache;
import com.renverix.view.MyDialogBuilder;
import com.renverix.wenchang.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
    public static int mCurrentItem;
    /**
     * Public static, so it can be reached without an instance; opened in onCreate and null until
     * the first onCreate has run.
     */
    public static SharedPreferences mSp;
    public static SharedPreferences.Editor mEdit;
    public static Typeface mTextFace;
    /**
     * Title text in the custom action bar; created in initSlid and rewritten by switchContent, so
     * switchContent must not run before initSlid.
     */
    public static TextView mTitles;
    public static View mBntset1;
    public static int tabitems;
    /**
     * Cubic ease-out curve f(t) = (t - 1)^3 + 1: fast at first, then flattening, e.g. t = 0.5
     * gives -0.125 + 1 = 0.875, while t = 0 and t = 1 map to 0 and 1.
     */
    private static Interpolator interp = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1;
        }
    };
    private BaseApplication baseApplication;
    public ArrayList<CarouselBean> mCarouselList = new ArrayList<CarouselBean>();
    /**
     * Top-level columns read from cache by startFragment; Columnlist_Secound holds the sub-columns
     * of one column at a time while it searches.
     */
    public ArrayList<ColumnInfoBean> mColumnlist = new ArrayList<ColumnInfoBean>();
    public ArrayList<MainBean> mMainList = new ArrayList<MainBean>();
    public ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();
    public HashMap<String, Fragment> mFragments = new HashMap<String, Fragment>();
    // 左侧
    public LeftFragment mLeftFragment;
    public FirstFragment_NEW mFirstFragment;
    public TextView mPhoneName;
    public String mPhoneNum;
    /**
     * Dialog whose bnt_show button dials the number in mPhoneNum; mPhoneName is the label inside
     * it.
     */
    public Dialog mDialog_Phone;
    private Dialog mExitDialog;
    /**
     * Static so the progress and login dialogs can be reached without an instance; each new
     * MainActivity replaces them in initDialog.
     */
    public static Dialog mProgressDialog;
    public static Dialog mLogsDialog;
    public WeatherBean mWeath;

    public String mTitle;
    Handler mHnd = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads the cached push log text into the Utils field.
        Utils.logStringCache = Utils.getLogText(getApplicationContext());
        baseApplication = (BaseApplication) getApplication();
        // Registers this activity with the application; onDestroy removes it again.
        baseApplication.addActivityListItem(this);

        Display display = getWindowManager().getDefaultDisplay();
        // Screen width and height are stored before initDialog, which sizes the dialogs from
        // modleWid.
        BaseApplication.modleWid = display.getWidth();
        BaseApplication.modleHei = display.getHeight();
        baseApplication.reportInfo("", "027");
        mSp = getSharedPreferences("wuzhishan", MODE_PRIVATE);
        mEdit = mSp.edit();
        // NUM -1 means no left-menu column is selected; toBack resets it to the same value when
        // returning home, and startFragment overwrites it with a column index.
        mEdit.putInt("NUM", -1);
        mEdit.commit();
        mTextFace = Typeface.DEFAULT;
        // Order matters: initDialog needs modleWid, and initSlid creates mTitles and
        // mLeftFragment, which the notification path below uses through switchContent.
        initDialog();
        initSlid();

        // 将drawable中的ico图片保存到内存卡
        File myCaptureFile = new File(Contents.FILES + "ico.png");
        if (!myCaptureFile.getParentFile().exists()) {
            myCaptureFile.getParentFile().mkdirs();
        }
        if (!myCaptureFile.exists()) {
            try {
                myCaptureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The file is truncated and rewritten on every launch, even when it already exists;
            // PNG is lossless, so the quality value 80 has no effect.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ico);
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();
            } finally {
                // Closed in finally so the stream is released even if decoding or compressing
                // throws.
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 判断是否从通知进入
        toNotiy();
        // Push is on unless the pushEnabled preference was set to false; the key comes from the
        // api_key meta-data entry.
        if (mSp.getBoolean("pushEnabled", true)) {
            PushManager.startWork(getApplicationContext(), 0,
                    Utils.getMetaValue(this, "api_key"));
        }

        // isFirst is set to true on the first launch and stays true afterwards.
        boolean isFirst = mSp.getBoolean("isFirst", false);
        if (!isFirst) {
            mEdit.putBoolean("isFirst", true);
            mEdit.commit();
        }

        // Both requests are started through DemoAsync and report back through its Result
        // callbacks.
        checkAppUpdate();
        checkUserOnline();

    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, font scale 1.0 among them, before
        // returning, so text sizes from resources ignore the system font-size setting; initSlid
        // reads its display metrics through this override too.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * check out app update information
     */
    private void checkAppUpdate() {
        // The installed versionCode is sent with the area number and osType "02"; if the package
        // lookup fails, no request is made.
        int versionCode;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaNo", Contents.AREA_NO);
        map.put("osType", "02");
        map.put("versionNo", String.valueOf(versionCode));
        new DemoAsync(this, Contents.UPDATE_URL, map, new DemoAsync.Result() {

            @Override
            public boolean setResult(String str) {
                // The download address and description are kept only when the server reports
                // result true; a parse error leaves both unchanged and returns false.
                boolean result = false;
                try {
                    JSONObject js = new JSONObject(str);
                    boolean isSuccess = js.getBoolean("result");
                    if (isSuccess) {
                        mLatestVersionDownload = js.getString("data");
                        mLatestUpdateDesc = js.getString("appUpdateDesc");
                        result = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void setView() {
                //start dialog
                showNoticeDialog();
            }

            @Override
            public void catchIOException() {

            }
        }).execute();
    }

    /**
     * check out user's status
     */
    private void checkUserOnline() {
        // The request carries no parameters.
        Map<String, String> map = new HashMap<String, String>();
        new DemoAsync(this, Contents.CHECK_USER_ONLINE_URL, map, new DemoAsync.Result() {

            @Override
            public boolean setResult(String str) {
                boolean result = false;
                // A null body or the literal "error" counts as offline without parsing.
                if (str != null && !str.equals("error")) {
                    try {
                        JSONObject js = new JSONObject(str);
                        result = js.getBoolean("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            public void setView() {
            }

            @Override
            public void catchIOException() {
                ((BaseApplication) getApplication()).setUserName("USERNAME");
                mEdit.putString("SESSIONID", "");
                mEdit.commit();
            }
        }).execute();
    }

    /**
     * Filled by the update check's callback; an empty address means there is no update to offer.
     */
    private String mLatestVersionDownload = "";
    private String mLatestUpdateDesc = "";

    /**
     * Show Alert Dialog of update app
     */
    private void showNoticeDialog() {
        // Without a download address there is nothing to install, so no dialog is shown.
        if (mLatestVersionDownload == null || mLatestVersionDownload.length() == 0) {
            return;
        }

        if (mLatestUpdateDesc == null || mLatestUpdateDesc.length() == 0) {
            // A missing description falls back to a built-in default message.
            mLatestUpdateDesc = "\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u5efa\u8bae\u7acb\u5373\u66f4\u65b0\u4f7f\u7528\u3002";
        }
        new AlertDialog.Builder(this)
                .setTitle("\u8f6f\u4ef6\u7248\u672c\u66f4\u65b0")
                .setMessage(mLatestUpdateDesc)
                .setPositiveButton("\u9a6c\u4e0a\u66f4\u65b0", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AppUpgradeService receives the address as the downloadUrl extra; the
                        // negative button only closes the dialog.
                        Intent intent = new Intent(MainActivity.this, AppUpgradeService.class);
                        intent.putExtra("downloadUrl", mLatestVersionDownload);
                        startService(intent);
                    }
                })
                .setNegativeButton("\u4ee5\u540e\u518d\u8bf4", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

    }

    // 请求图片背景
    private void getWeathImg() {
        // 声明一个封装post参数的集合
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaNo", Contents.AREA_NO);
        new DemoAsync(this, Contents.WEATHER_IMG, map, new DemoAsync.Result() {

            @Override
            public void setView() {
            }

            @Override
            public boolean setResult(String str) {
                try {
                    JSONObject js = new JSONObject(str);
                    boolean result = js.getBoolean("result");
                    if (result) {
                        JSONObject data = js.getJSONObject("data");
                        String picture = data.getString("picture");
                        if (!TextUtils.isEmpty(picture)) {
                            // weatherImg is overwritten only when the server sends a non-empty
                            // picture, so an empty one keeps the previous value while still
                            // returning true.
                            mEdit.putString("weatherImg", "" + picture);
                            mEdit.commit();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }

            }

            @Override
            public void catchIOException() {

            }
        }).execute();
    }

    // 判断是否从通知进入
    private void toNotiy() {
        // isnoty is cleared before the target opens, so the same notification is handled only
        // once.
        if (mSp.getBoolean("isnoty", false)) {
            mEdit.putBoolean("isnoty", false);
            mEdit.commit();
            startFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        // Only the login action is handled: push work restarts with 1 and the intent's access
        // token, in place of the 0 and api key used in onCreate.
        if ("com.baidu.pushdemo.action.LOGIN".equals(action)) {
            final String accessToken = intent.getStringExtra("access_token");
            PushManager.startWork(getApplicationContext(), 1, accessToken);

        }
    }

    // 启动Frament
    private void startFragment() {
        // Defaults "1" and "1372" apply when no notification fields were stored.
        String type = "" + mSp.getString("noty_objType", "1");
        String newId = "" + mSp.getString("noty_objId", "1372");

        // Type 1 opens a news detail page for the id; type 2 treats the id as a link shown in a
        // TrafceFragment; any other type treats it as a column id.
        if ("1".equals(type)) {
            Intent intent = new Intent(this, NewsMessagesActivity.class);
            intent.putExtra("mNewId", "" + newId);
            intent.putExtra("mTitle", "首页");
            startActivity(intent);
        } else if ("2".equals(type)) {
            String link = newId;
            // VIEWNUM 1 makes the back key return home in toBack; VIEWNUM_P is set to 8 here and
            // to 2 on the column-list path.
            mEdit.putInt("VIEWNUM", 1);
            mEdit.putInt("VIEWNUM_P", 8);
            mEdit.putString("LINK", "" + link);
            mEdit.putString("VIEWTITLE_NAME", "首页");
            mEdit.commit();

            TrafceFragment mTrafceFragment = new TrafceFragment(link);
            switchContent(mTrafceFragment, "首页");
        } else {
            String areaNo;
            String colId, name;
            // Searches the cached columns: for each top-level column i, its sub-column list is
            // loaded from the cache named areaNo_colId_Columnlist_Secound and scanned for a
            // sub-column j whose colId equals the id. The first match stores NUM = i and TABNUM =
            // j and shows the parent column's news list; with no match nothing is shown. E.g. a
            // match at i = 2, j = 1 saves NUM 2 and TABNUM 1.
            mColumnlist = SaveCache.getListFile(this, mColumnlist, "Columnlist");
            if (null != mColumnlist) {
                for (int i = 0; i < mColumnlist.size(); i++) {
                    ColumnInfoBean columnInfoBean = mColumnlist.get(i);
                    // Columnlist_Secound is replaced on each pass, so after the loop it holds the
                    // last list loaded.
                    Columnlist_Secound = SaveCache.getListFile(this, Columnlist_Secound,
                            columnInfoBean.getAreaNo() + "_" + columnInfoBean.getColId() + "_Columnlist_Secound");
                    if (null != Columnlist_Secound) {
                        for (int j = 0; j < Columnlist_Secound.size(); j++) {
                            if (newId.equals(Columnlist_Secound.get(j).getColId())) {
                                mEdit.putInt("NUM", i);
                                mEdit.putInt("TABNUM", j);
                                mEdit.putInt("VIEWNUM", 1);
                                mEdit.putInt("VIEWNUM_P", 2);
                                mEdit.commit();
                                areaNo = columnInfoBean.getAreaNo();
                                colId = columnInfoBean.getColId();
                                name = columnInfoBean.getName();
                                NewsListFrament mNewsListFrament = new NewsListFrament(areaNo, colId);
                                switchContent(mNewsListFrament, name);
                                // Returns at the first match; later columns are not checked.
                                return;
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Builds the four dialogs once; every button in them routes its click to onClick in this
     * activity.
     */
    private void initDialog() {

        /*******************************************************************
         * 退出程序DIALOG
         ********************************************************************/
        View dialog_exit = this.getLayoutInflater().inflate(
                R.layout.lay_dialogexit, null);
        TextView tv_title = (TextView) dialog_exit.findViewById(R.id.tv_title);
        TextView tv_mess = (TextView) dialog_exit.findViewById(R.id.tv_mess);
        Button quxiao = (Button) dialog_exit.findViewById(R.id.quxiao);
        Button queding = (Button) dialog_exit.findViewById(R.id.queding);
        tv_title.setTypeface(mTextFace);
        tv_mess.setTypeface(mTextFace);
        quxiao.setTypeface(mTextFace);
        queding.setTypeface(mTextFace);
        quxiao.setOnClickListener(this);
        queding.setOnClickListener(this);
        /*******************************************************************
         * LOG DISOG
         ********************************************************************/
        View dialog_log = this.getLayoutInflater().inflate(
                R.layout.lay_dialoglog, null);
        TextView tv_title_log = (TextView) dialog_log.findViewById(R.id.tv_title);
        TextView tv_mess_log = (TextView) dialog_log.findViewById(R.id.tv_mess);
        Button bnt_quxiao = (Button) dialog_log.findViewById(R.id.bnt_quxiao);
        Button bnt_quding = (Button) dialog_log.findViewById(R.id.bnt_quding);
        tv_title_log.setTypeface(mTextFace);
        tv_mess_log.setTypeface(mTextFace);
        bnt_quxiao.setTypeface(mTextFace);
        bnt_quding.setTypeface(mTextFace);
        bnt_quxiao.setOnClickListener(this);
        bnt_quding.setOnClickListener(this);

        mExitDialog = new MyDialogBuilder(this).setView(dialog_exit)
                .create();
        Window dialogWindow = mExitDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 90% of the screen width, e.g. 1080 px gives 972; modleWid must be set before this runs.
        lp.width = (int) (BaseApplication.modleWid * 0.9);
        dialogWindow.setAttributes(lp);
        mLogsDialog = new MyDialogBuilder(this).setView(dialog_log)
                .create();
        Window dialogWindow_log = mLogsDialog.getWindow();
        WindowManager.LayoutParams lp1 = dialogWindow_log.getAttributes();
        lp1.width = (int) (BaseApplication.modleWid * 0.9);
        dialogWindow_log.setAttributes(lp1);
        // 自定义加载进度条Dialog
        View dialog_prog = this.getLayoutInflater().inflate(R.layout.lay_prog, null);
        mProgressDialog = new Dialog(this, R.style.Dialog);
        mProgressDialog.setCanceledOnTouchOutside(true);
        // requestWindowFeature must come before setContentView, so the title is removed first.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(dialog_prog);

        // 自定义电话号码Dialod
        View mView_Phone = this.getLayoutInflater().inflate(R.layout.lay_dialogphone, null);
        mPhoneName = (TextView) mView_Phone.findViewById(R.id.tv_name);
        mView_Phone.findViewById(R.id.bnt_show).setOnClickListener(this);
        mView_Phone.findViewById(R.id.bnt_dismiss).setOnClickListener(this);
        mDialog_Phone = new MyDialogBuilder(this).setView(mView_Phone).create();
    }

    /** 设置滑动 **/
    private void initSlid() {
        // 左侧
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.9f);
        sm.setFadeEnabled(true);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The menus take 70% of the screen width, e.g. 1080 px gives 756.
        sm.setBehindWidth((int) (dm.widthPixels * 0.7));
        sm.setBehindScrollScale(0.1f);
        // LEFT_RIGHT enables a secondary right menu as well as the left one; the right menu is
        // filled at the end of this method.
        sm.setMode(SlidingMenu.LEFT_RIGHT);
        // 设置侧滑方式
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        View tab = null;
        ActionBar.LayoutParams layoutParams = null;

        // The default action bar home, title and up views are hidden and replaced by the inflated
        // titlle layout, which fills the width.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        tab = getLayoutInflater().inflate(R.layout.titlle, null);
        layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        getSupportActionBar().setCustomView(tab, layoutParams);

        // bntset1 toggles the left menu and bntset opens the right menu, both through onClick.
        mBntset1 = tab.findViewById(R.id.bntset1);
        View bntset = tab.findViewById(R.id.bntset);
        mBntset1.setOnClickListener(this);
        bntset.setOnClickListener(this);
        mBntset1.setVisibility(View.VISIBLE);
        mTitles = (TextView) tab.findViewById(R.id.titles);
        mTitles.setText("首页");
        mLeftFragment = new LeftFragment();
        // Each container layout is set before the fragment transaction that fills it: menu_frame1
        // for the left menu, menu_frame for the home content, menu_frame_two for the right menu.
        setBehindContentView(R.layout.menu_frame1);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.menu_frame1, mLeftFragment);
        t.commit();
        // mFirstFragment is kept so toBack can show it again and onDestroy can stop its executor.
        mFirstFragment = new FirstFragment_NEW();
        setContentView(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, mFirstFragment)
                .commit();
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new RightFragment()).commit();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bntset1: {
                toggle();
            }
            break;
            case R.id.bntset: {
                getSlidingMenu().showSecondaryMenu();
            }
            break;
            case R.id.quxiao: {
                mExitDialog.dismiss();
            }
            break;
            case R.id.queding: {
                // Confirming exit reports the event, closes the dialog and calls the application's
                // exitActivity.
                baseApplication.reportInfo("", "028");
                mExitDialog.dismiss();
                ((BaseApplication) getApplication()).exitActivity();
            }
            break;
            case R.id.bnt_quxiao:
                mLogsDialog.dismiss();
                break;
            case R.id.bnt_quding:
                mLogsDialog.dismiss();
                // The login dialog's confirm button opens LoginActivity.
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                break;
            case R.id.bnt_dismiss:
                mDialog_Phone.dismiss();
                break;
            case R.id.bnt_show: {
                // CALL_PHONE is granted at run time on newer platforms: asked for first, and
                // onRequestPermissionsResult dials once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1);
                    break;
                }
                // Reached on older platforms or when the permission is already held, so the number
                // is dialled directly.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + mPhoneNum));
                startActivity(intent);
            }
            break;

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked and the request code is not, so any granted request
        // dials mPhoneNum; request code 1 is the only one made here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum)));
        }
    }

    public void switchContent(Fragment fragment, String title) {
        // Sets the title and replaces the content fragment, tagged with its toString(), then after
        // 50 ms closes the menu and refreshes the left adapter so its highlight matches; the null
        // check covers an adapter not yet created.
        mTitles.setText("" + title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, fragment, fragment.toString()).commit();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
                if (mLeftFragment.myAdapter != null) {
                    mLeftFragment.myAdapter.notifyDataSetChanged();
                }
            }
        }, 50);
    }

    /** 重写安卓的返回键 返回上一页 **/
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key every dialog is closed first. Then an open menu is closed; otherwise a
        // web view with history goes back and consumes the key; otherwise toBack decides. Other
        // keys get the default handling.
        boolean isExit = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mExitDialog.dismiss();
            mProgressDialog.dismiss();
            mLogsDialog.dismiss();
            mProgressDialog.dismiss();
            mLogsDialog.dismiss();
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().showContent();
            } else if (TrafceFragment.mWebView != null
                    && TrafceFragment.mWebView.canGoBack()) {
                TrafceFragment.mWebView.goBack();
                return true;
            } else isExit = toBack();
        } else isExit = super.onKeyDown(keyCode, event);
        return isExit;
    }

    public boolean toBack() {
        // VIEWNUM picks the target. 1 returns home and clears the menu selection. 100 goes to the
        // service page and sets VIEWNUM to 1 so the next back goes home. Anything else, including
        // the default 0, shows the exit dialog.
        int newslist_item = mSp.getInt("NEWSLIST_ITEM", 0);
        int viewNum = mSp.getInt("VIEWNUM", 0);
        int num = mSp.getInt("NUM", 0);
        switch (viewNum) {
            case 1:
                mLeftFragment.myAdapter.setSelectItem(-1);
                mLeftFragment.myAdapter.notifyDataSetChanged();
                mLeftFragment.first.setSelected(true);
                mEdit.putInt("NUM", -1);
                mEdit.commit();
                switchContent(mFirstFragment, "首页");
                break;
            case 100:
                switchContent(new ServiceFragment(), "公共服务");
                mEdit.putInt("VIEWNUM", 1);
                // VIEWNUM_P stores 100 here, the page being left.
                mEdit.putInt("VIEWNUM_P", viewNum);
                mEdit.commit();
                break;
            default:
                mExitDialog.show();
                break;
        }

        // Returns false in every case, so onKeyDown reports the key as not consumed on this path.
        return false;

    }

    /**
     * Both times are parsed with the given pattern and the gap is split into days and hours;
     * months are days / 30 and years are days / 30 / 12. The first non-zero unit from years down
     * to hours is named, and under one hour gives the just-now text. E.g. 40 days gives month 1
     * and year 0, so the one-month text. A parse failure returns an empty string.
     */
    public static String dateDiff(String startTime, String endTime, String format) {
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long year = 0, month = 0, day = 0, hour = 0, min = 0, sec = 0;
        String compare_time = "";
        try {
            // 获得两个时间的毫秒时间差异
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            // Integer division truncates at each step, e.g. 400 days: 400 / 30 = 13, then 13 / 12
            // = 1 year.
            year = diff / nd;
            year = year / 30;
            year = year / 12;
            month = diff / nd;
            month = month / 30;
            day = diff / nd;// 计算差多少天
            // The remainder after whole days gives the hours within the last day, e.g. 26 h gives
            // day 1 and hour 2.
            hour = diff % nd / nh;// 计算差多少小时
            min = diff % nd % nh / nm;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns;// 计算差多少秒
            // 输出结果
            if (year == 0) {
                if (month == 0) {
                    if (day == 0) {
                        if (hour == 0) {
                            compare_time = "刚刚";
                        } else {
                            compare_time = hour + "小时前";
                        }
                        return compare_time;
                    }
                    compare_time = day + "天前";
                    return compare_time;
                }
                compare_time = month + "个月之前";
                return compare_time;
            }
            compare_time = year + "年前";
            return compare_time;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int sp2px(Context context, float spValue) {
        // Scales by the font density and adds 0.5 before truncating, which rounds to the nearest
        // pixel, e.g. 15 sp at 1.5 gives 22.5 + 0.5 = 23 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The home fragment's scheduled executor is shut down if it is still running, so its tasks
        // stop with the activity.
        if (mFirstFragment.scheduledExecutorService != null) {
            if (!(mFirstFragment.scheduledExecutorService.isShutdown())) {
                mFirstFragment.scheduledExecutorService.shutdown();
            }
        }
        // Dialogs are dismissed before the window goes away; then the activity is removed from the
        // application's list before the superclass teardown.
        mExitDialog.dismiss();
        mProgressDialog.dismiss();
        mLogsDialog.dismiss();
        baseApplication.removeActivityListItem(this);
        super.onDestroy();
    }
}
