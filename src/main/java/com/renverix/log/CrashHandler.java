package com.renverix.log;

import android.content.Context;

import com.renverix.tooler.Contents;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃日志：未捕获的异常写入Contents.CRASH_FILES下的crash.log，下次启动时由BaseApplication上报
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(Contents.CRASH_FILES);
			dir.mkdirs();
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
					+ " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
