/*
 * Handles push-service callbacks. A successful bind stores the bind flag, user id and channel id,
 * and posts the device info until the server has confirmed a report; a successful unbind clears
 * the flag. A notification click carrying custom JSON saves the news id and type to the
 * preferences file, and opens the news screen directly when the app already lists more than one
 * activity. Pass-through messages are logged and their custom JSON parsed, and the tag callbacks
 * do nothing. The device report runs on DemoAsync, whose callback sets the report-OK flag only
 * after the server answers with success true.
 */
package com.renverix.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.renverix.activity.BaseApplication;
import com.renverix.activity.NewsMessagesActivity;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.ReportingInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();

    Handler mHnd = new Handler();

    /** 绑定请求的结果回调。绑定成功后保存user id和channel id，并在未上报时上报设备信息。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用； */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {

        // Only errorCode 0 counts as a bind; on any other code nothing is stored and the earlier
        // bind state stays as it was.
        if (errorCode == 0) { // 绑定成功
            Utils.setBind(context, true);
            Utils.setUserid(context, userId);
            Utils.setChannelId(context, channelId);

            // The report is tried on every successful bind until one is confirmed, because
            // isReportOK stays false unless the callback in reportInfo sets it.
            try {
                if (!Utils.isReportOK(context)) { // 信息上报

                    reportInfo(context);

                }

            } catch (PackageManager.NameNotFoundException e) {
                // A NameNotFoundException is printed and dropped, so the report flag stays unset
                // and the next successful bind tries again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the activation time, then posts the device info in the background; the method
     * returns before the server answers, and the report flag changes only later, from the worker
     * thread.
     */
    public void reportInfo(final Context context)
            throws PackageManager.NameNotFoundException {
        long appActiveTime = System.currentTimeMillis();

        SharedPreferences
                sp = context.getSharedPreferences(Contents.SP_FILENAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();

        edit.putLong("appActiveTime", appActiveTime);

        // commit writes synchronously, so the time is stored before the network request starts.
        edit.commit();

        if (appActiveTime != 0) {
            Date time = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            String dateString = formatter.format(time);

        }

        // The request body has one field, data, holding the string built by
        // ReportingInfo.getDeviceInfo.
        Map<String, String> map = new HashMap<String, String>();

        map.put("data", ReportingInfo.getDeviceInfo(context));

        // DemoAsync posts map to SAVEDEVICE_URL off the main thread; execute gets no arguments
        // because doInBackground ignores its Activity parameters.
        new DemoAsync(context, Contents.SAVEDEVICE_URL, map, new DemoAsync.Result() {

            // Called by DemoAsync on the background thread with the raw response; a null response
            // skips this callback.
            @Override
            public boolean setResult(String result) {

                Log.e("TAG", "push report:" + result);

                try {
                    JSONObject json = new JSONObject(result);

                    // A reply that is not JSON or has no boolean success key throws JSONException,
                    // which is swallowed, so {"success":false} and an HTML error page both leave
                    // the flag unset and lead to another attempt on the next bind.
                    boolean isSuccess = json.getBoolean("success");

                    if (isSuccess) {

                        Utils.setReportOK(context, true);

                    }

                } catch (JSONException e) {
                }

                // Returning false makes DemoAsync call catchIOException rather than setView; both
                // are empty here, so nothing follows on the UI thread.
                return false;
            }

            @Override
            public void setView() {

            }

            @Override
            public void catchIOException() {

            }
        }).execute();
    }

    /** 接收透传消息的函数。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串 */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "推送消息 " + "message=\"" + message + "\" "
                + "customContentString=" + customContentString;
        Log.e("TG", messageString);

        // 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            // Only a non-empty custom string is parsed; malformed JSON is printed and the message
            // is otherwise ignored.
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /** 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串 */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 " + "title=\"" + title + "\" "
                + "description=\"" + description + "\" "
                + "customContent=" + customContentString;

        Log.e("TAG", notifyString);

        // 自定义内容获取方式，objId和objType对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // getString throws when objId or objType is missing, so a payload needs both keys;
                // {"objId":"12"} alone is dropped before anything is saved.
                customJson = new JSONObject(customContentString);

                String objId = customJson.getString("objId"); // 新闻id

                String objType = customJson.getString("objType");

                SharedPreferences sp = context.getSharedPreferences(Contents.SP_FILENAME, Context.MODE_PRIVATE);

                SharedPreferences.Editor edit = sp.edit();

                // An empty objId saves nothing and opens nothing, even when both keys are present.
                if (!TextUtils.isEmpty(objId)) {

                    edit.putBoolean("isnoty", true);

                    edit.putString("noty_objId", objId + "");

                    edit.putString("noty_objType", objType + "");

                    // The pending notification is committed before any activity starts, so it is
                    // recorded even when no screen is opened below.
                    edit.commit();

                    // The cast requires the application object to be a BaseApplication; any other
                    // class throws ClassCastException here.
                    BaseApplication app = (BaseApplication) context
                            .getApplicationContext();

                    // The news screen opens directly only when more than one activity is listed;
                    // with one or none, only the saved isnoty, noty_objId and noty_objType values
                    // record the click.
                    if (app.mActivityLists.size() > 1) {

                        Intent intent = new Intent();

                        intent.putExtra("mNewId", objId);

                        intent.setClass(context.getApplicationContext(),
                                NewsMessagesActivity.class);

                        // NEW_TASK is required because the start comes from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.getApplicationContext().startActivity(intent);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {

    }

    /** delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {

    }

    /** listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {

    }

    /** 解除绑定的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Only a successful unbind clears the flag; a failed one leaves the device marked as
        // bound.
        if (errorCode == 0) {

            Utils.setBind(context, false);

        }
    }
}
