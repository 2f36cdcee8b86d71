/*
 * Holds the app-wide constants: the preferences file name, server endpoints, column labels, paging
 * and carousel sizes, and the external-storage directories for data, images, crash logs and
 * downloaded APKs. Every endpoint except the weather query and the share link is SERURL plus a
 * relative path, so changing SERURL moves them all. Those fields can name SERURL before its
 * declaration because they use the qualified form Contents.SERURL, and since SERURL is a constant,
 * LOGIN_URL is SERURL followed by login. Interface fields are implicitly public static final, and
 * the literal-built strings and ints are compile-time constants copied into callers, so callers
 * must be recompiled after a change.
 */
package com.renverix.tooler;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * 常量数据
 *
 */
public interface Contents
{

    /**
     * Name of the private preferences file the push receiver uses for appActiveTime and for the
     * isnoty, noty_objId and noty_objType entries.
     */
    String SP_FILENAME = "wuzhishan";

    /** 登录 */
    String LOGIN_URL = Contents.SERURL + "login";

    /** 第三方登录 */
    String OTHERLOGIN_URL = Contents.SERURL + "thirdLogin";

    /** 注销登录 */
    String LOGINOUT_URL = Contents.SERURL + "user/loginOut";

    /** 发送验证码 */
    String SEND_CODE = Contents.SERURL + "user/sendCode";

    /** 注册 */
    String REGIN_URL = Contents.SERURL + "appUser/register";

    /** 获取轮播 */
    String PAGER_URL = Contents.SERURL + "app/getCarousel";

    /** 获取栏目 */
    String COLUMN_URL = Contents.SERURL + "app/getColumn";

    /** 获取栏目信息 */
    String NEWSLIST_URL = Contents.SERURL + "app/getNewsList";

    /** 获取首页数据 */
    String MAIN_URL = Contents.SERURL + "app/appIndex";

    /** 获取天气 */
    String WEATHER_URL = Contents.SERURL + "app/weather";

    /** 获取天气背景 */
    String WEATHER_IMG = Contents.SERURL + "sys/getWeatherBg";

    /** 获取新闻 */
    String NEWS_URL = Contents.SERURL + "app/getNews";

    /** 保存订阅信息 */
    String COLLECT_URL = Contents.SERURL + "app/saveCollect";

    /** 天气城市id */
    String WEATHER_CITYID = "101310216";

    /** 获取百度天气 */
    String WEATHERBAIDU_URL = "http://api.map.baidu.com/telematics/v3/weather?"
            + "location=文昌&output=json&ak=YOUR_BAIDU_AK";

    /** 文政通 部门列表 */
    String WENZHENG_BUMEN = Contents.SERURL + "advice/listDepts";

    /** 文政通 字典 */
    String WENZHENG_ZIDIAN = Contents.SERURL + "sys/getDict";

    /** 文政通 列表 */
    String WENZHENG_URL = Contents.SERURL + "advice/listAdvices";

    /** 文政通 保存 */
    String WENZHENG_SAVE = Contents.SERURL + "advice/saveAdvice";

    /** 文政通 列表后回复 */
    String WENZHENG_REQUSE = Contents.SERURL + "advice/getAdviceReply";

    /** 文政通 查看状态 */
    String WENZHENG_RESULT = Contents.SERURL + "advice/checkHadReply";

    /** 文政通 修改查看状态 */
    String WENZHENG_RESULTCHACK = Contents.SERURL + "advice/saveHadView";

    /** 保存评论 */
    String SAVECOMMENT_URL = Contents.SERURL + "app/saveComment";

    /** 获取评论信息 */
    String GETCOMMENT_URL = Contents.SERURL + "app/getComment";

    /** 获取评论数 */
    String GETCOMMENTCOUNT_URL = Contents.SERURL + "column/countComment";

    /** 获取订阅信息 */
    String COLLECTLIST_URL = Contents.SERURL + "app/listCollect";

    /** 取消订阅信息 */
    String COLLECTDEL_URL = Contents.SERURL + "app/delCollect";

    /** 获取我的评论 */
    String MYGETCOMMENT_URL = Contents.SERURL + "app/getMyComment";

    /** 搜索指南 */
    String SEACHER_ZN = Contents.SERURL + "news/searchGuideByTitle";

    /** 意见反馈 */
    String FEEDBACK_URL = Contents.SERURL + "user/saveOpinion";

    /** 修改密码 */
    String CHANGE_PASSWORD_URL = Contents.SERURL + "appUser/changePassword";

    /** 重置密码 */
    String RESET_PASSWORD_URL = Contents.SERURL + "appUser/resetPassword";

    /** 分享的下载地址 */
    String SHAREURL = "http://app.news-portal.example/" +
            "partyNewsApp/public/wapDownload?areaNo=" + Contents.AREA_NO;

    /** 行为记录 */
    String SAVEBEHAVIOR_URL = Contents.SERURL + "sys/saveBehaviorInfo";

    /** 获取广告 */
    String ADVERT_URL = Contents.SERURL + "app/getAdvert";

    /** 保存设备信息 */
    String SAVEDEVICE_URL = Contents.SERURL + "sys/saveDeviceInfo";

    /** 崩溃日志 */
    String CRASH_URL = Contents.SERURL + "sys/crash";

    /** 检查更新 */
    String UPDATE_URL = Contents.SERURL + "sys/checkUpdate";

    /** 检查更新 */
    String APP_UPDATE_URL = Contents.SERURL + "sys/checkUpdate";

    /** 是否还在线 */
    String CHECK_USER_ONLINE_URL = Contents.SERURL + "checkUserOnline";

    /** 栏目名称1 */
    String COULMN_1 = "首页";

    /** 栏目名称2 */
    String COULMN_2 = "公共服务";

    /** 栏目名称3 */
    String COULMN_3 = "公共服务";

    /** 栏目名称4 */
    String COULMN_4 = "天气海况";

    /** 栏目名称5 */
    String COULMN_5 = "空气质量";

    /** 轮播图轮播个数 */
    int LUNBO_NUM = 3;

    /** 是否发送崩溃日志 */
    boolean SEND_CRASH_LOG_FLAG = true;

    /** 服务器地址 */
    String SERURL = "http://app.news-portal.example:8081/hn/";

    /** 邮箱后缀 */
    String[] EMAILLAST = new String[] { "sina.com","139.com","163.com","qq.com","126.com","vip.sina.com","sina.cn"};

    int TIMERS = 10;

    /** 信息分页加载条目大小 */
    int PAGESIZE = 15;

    /**
     * Appended to the share link and to the per-area directory name; as a constant it is already
     * set when SHAREURL, declared above it, is built.
     */
    String AREA_NO = "6";

    /**
     * A single mutable list held by the interface and so shared by all code that reads it; it is
     * not a constant and lives for the whole process.
     */
    ArrayList<String> mImageUrl = new ArrayList<String>();

    /**
     * Unlike the URL strings, these paths call Environment at run time, so they are computed when
     * the interface is initialized, on first use of a non-constant field such as FILES or
     * mImageUrl, not on reading a constant like SP_FILENAME.
     */
    String FILES = Environment.getExternalStorageDirectory().toString() +
            File.separator + "WenChang" + File.separator;

    /**
     * Icon files use a root beside FILES, not a subdirectory of it.
     */
    String FILESICO = Environment.getExternalStorageDirectory().toString() +
            File.separator + "WenChangICO" + File.separator;

    /**
     * With AREA_NO 6 this is FILES followed by AREANO_6 and a separator, so with a slash separator
     * DATA_FILES ends in WenChang/AREANO_6/data/.
     */
    String FILES_AREA_NO = FILES + "AREANO_" + AREA_NO + File.separator;

    String DATA_FILES = FILES_AREA_NO + "data" + File.separator;

    String IMG_FILES = FILES_AREA_NO + "imgs" + File.separator;

    /** 写入崩溃日志 */
    String CRASH_FILES = FILES_AREA_NO + "crash" + File.separator;


    /**
     * The APK path does not include AREA_NO; it sits directly under FILES, outside the per-area
     * directory.
     */
    String UPDATE_APK_FILES = FILES + "apks" + File.separator;
}
