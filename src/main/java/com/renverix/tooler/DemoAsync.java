package com.renverix.tooler;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

public class DemoAsync extends AsyncTask<Activity, Void, Boolean>
{
    private Result res;
    private String url;
    private Context ac;
    private Map<String, String> dataMap;

    public DemoAsync(Context ac, String url, Map<String, String> dataMap,
            Result res)
    {
        this.url = url;
        this.dataMap = dataMap;
        this.res = res;

        this.ac = ac;
    }

    @Override
    protected Boolean doInBackground(Activity... params)
    {
        Boolean b = false;
        if (null != url && !"".equals(url))
        {
            if (null == res)
            {
                b = false;
            }
            else
            {
                String result = HttpUtil.getPost(url, dataMap, ac);

                if (null != result)
                {
                    b = res.setResult(result);
                }
                else
                {
                    b = false;
                }
            }
        }
        return b;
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
