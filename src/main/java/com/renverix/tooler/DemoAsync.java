/*
 * Runs one POST on a background thread and reports through the Result callback. doInBackground
 * sends dataMap to url via HttpUtil and passes any non-null reply to setResult, whose return value
 * decides the outcome. onPostExecute then calls setView for true and catchIOException for false on
 * the UI thread.
 */
package com.renverix.tooler;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

public class DemoAsync extends AsyncTask<Activity, Void, Boolean>
{
    private Result res;
    private String url;
    private Context context;
    private Map<String, String> dataMap;

    public DemoAsync(Context context, String url, Map<String, String> dataMap,
            Result res)
    {
        this.url = url;
        this.dataMap = dataMap;
        this.res = res;

        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Activity... params)
    {
        Boolean success = false;
        // A null or empty url, a null callback or a null reply each yield false without calling
        // setResult.
        if (null != url && !"".equals(url))
        {
            if (null == res)
            {
                success = false;
            }
            else
            {
                String result = HttpUtil.getPost(url, dataMap, context);

                if (null != result)
                {
                    success = res.setResult(result);
                }
                else
                {
                    success = false;
                }
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        // no callback to notify
        if (null == res)
        {
            return;
        }
        if (result)
        {
            res.setView();
        }
        else
        {
            // Any false lands here, including a callback that simply returned false, not only I/O
            // failures.
            res.catchIOException();
        }
    }

    public interface Result
    {

        boolean setResult(String result);

        void setView();

        void catchIOException();
    }

}
