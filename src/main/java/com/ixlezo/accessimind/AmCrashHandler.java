/*
 * Catches exceptions that no thread handles and writes a crash report to a log file on external
 * storage, then passes the crash on. The report holds device, user and build details plus the
 * stack traces. init must run first: it stores the context that collectDeviceInfo reads and
 * installs the one shared instance as the process-wide default handler, remembering the previous
 * one. uncaughtException calls handleException, which fills deviceInfo and hands it to
 * writeCrashLog. It then delegates to the remembered handler or ends the process.
 */
package com.ixlezo.accessimind;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AmCrashHandler implements Thread.UncaughtExceptionHandler {
	private static AmCrashHandler INSTANCE = new AmCrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Insertion-ordered, so the report lists entries in collection order. Entries persist across
	 * calls, and a repeated key keeps its first position but takes the later value.
	 */
	private Map<String, String> deviceInfo = new LinkedHashMap<String, String>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);

	private AmCrashHandler() {
	}
	
	public static AmCrashHandler getInstance() {
		return INSTANCE;
	}
	
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		collectDeviceInfo(context);
		writeCrashLog(ex);
		return true;
	}
	
	/**
	 * Returns null when the log directory cannot be created or the write throws.
	 */
	private String writeCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        do {
            ex.printStackTrace(printWriter);
            ex = ex.getCause();
        } while (ex != null);
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            // The name is the 14-digit yyyyMMddHHmmss timestamp with a leading slash, appended
            // directly to the directory path below.
            String fileName = "/crash-"+ dateFormat.format(new Date()) + ".log";
            // Nothing is written unless external storage reports MEDIA_MOUNTED.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(),"日志");
                if (!dir.exists() && !dir.mkdirs()) {
                    return null;
                }
                FileOutputStream fos = new FileOutputStream(dir.getAbsolutePath() + fileName);
                try {
                    // getBytes uses the platform default charset; the report is echoed to logcat
                    // only after the write succeeds.
                    fos.write(sb.toString().getBytes());
                    Log.e("crash",sb.toString());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
	}
	
	public void collectDeviceInfo(Context ctx) {
		deviceInfo.put("time", AccessiMindAccessibilityService.getFileName("crash","log"));
		SharedPreferences prefs = PreferenceStore.getDefaultPrefs(ctx);
		// Missing preferences fall back to a fixed placeholder rather than null, so the report
		// always has both user entries.
		deviceInfo.put("user name", prefs.getString(ctx.getString(R.string.user_name),"未登录"));
		deviceInfo.put("user id", prefs.getString(ctx.getString(R.string.user_id),"未登录"));
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				final String versionName = pi.versionName == null ? "null": pi.versionName;
				final String versionCode = "" + pi.versionCode;
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);

		}
		// Reads every declared field of Build reflectively. For an instance field, field.get(null)
		// throws; for a null value, value.toString() throws. Both happen inside the try, so such
		// fields are logged as errors and skipped while the loop goes on.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object value = field.get(null);
				if (value instanceof String[])
					deviceInfo.put(field.getName(), Arrays.toString((String[])value));
				else
					deviceInfo.put(field.getName(), value.toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}
		}
		fields = Build.VERSION.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object value = field.get(null);
				if (value instanceof String[])
					deviceInfo.put(field.getName(), Arrays.toString((String[])value));
				else
					deviceInfo.put(field.getName(), value.toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}
		}
		
	}

	/**
	 * Must be called before any crash so that context is set. The previous default handler is
	 * stored in defaultHandler, unless it is this handler from an earlier init.
	 */
	public void init(Context context) {
		this.context = context;
		// Skipping this handler avoids storing itself, which would make uncaughtException call
		// itself again without end if init runs twice.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CRASH_FOUND","Uncaught Exception:",ex);
		ex.printStackTrace();
		// Report failures are caught so the crash is still passed on below.
		try {
			handleException(ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// With no earlier handler, the process is ended directly so it does not keep running
			// after the crash.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
