/*
 * Base Application of the app. It keeps the single instance, the global data map shared with Lua
 * plugins, the account state read from the default preferences, and the list of live activities.
 * All user folders (plugins, tools, gestures, sounds, notes, ...) sit under one root: the app's
 * external files dir, or its internal files dir when there is none. Folder names come from the
 * directory_* strings, so a folder getter and getLuaExtDir(getString(R.string.directory_x)) give
 * the same path.
 */
package com.ixlezo.accessimindsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaContext;
import com.ixlezo.accessimindsdk.runtime.LuaGcable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccessiMindSdkApplication extends Application implements LuaContext {

    private static AccessiMindSdkApplication instance;
    /**
     * Values shared at run time, for example by Lua plugins. Nothing here is persisted.
     */
    private static final HashMap<String, Object> globalData = new HashMap<>();
    /**
     * Activities between onCreate and onDestroy, in creation order.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();
    private String luaExtDir;
    private String userName = "";
    private String userKey = "";
    private String userValidity = "";

    public AccessiMindSdkApplication() {
        instance = this;
    }

    public static AccessiMindSdkApplication getInstance() {
        return instance;
    }

    /**
     * True only in the app's main process, whose name is the one declared in the application info.
     */
    public static boolean isSdkHostProcess(Context context) {
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? getProcessName() : null;
        if (name == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == android.os.Process.myPid()) {
                        name = process.processName;
                        break;
                    }
                }
            }
        }
        return TextUtils.equals(name, context.getApplicationInfo().processName);
    }

    /**
     * Name plus a time stamp, for example ("crash", "log") gives "crash-20240101120000.log". A
     * suffix that starts with '.', '_' or '-' is appended as it is.
     */
    public static String getFileName(String name, String suffix) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(new Date());
        if (!suffix.startsWith(".") && !suffix.startsWith("_") && !suffix.startsWith("-")) {
            suffix = "." + suffix;
        }
        return name + "-" + time + suffix;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityList());
        init();
    }

    /**
     * Reloads the account state (user name, key and validity) from the default preferences.
     */
    public void init() {
        SharedPreferences prefs = PreferenceStore.getDefaultPrefs(this);
        userName = prefs.getString(getString(R.string.user_name), "");
        userKey = prefs.getString(getString(R.string.user_key), "");
        userValidity = prefs.getString(getString(R.string.user_validity), "");
    }

    /**
     * Called once the user storage is unlocked: the preference stores are synced again and the
     * account state is read from them.
     */
    public void onUserStorageUnlocked() {
        SettingsPreservationManager.onUserStorageUnlocked(this);
        init();
    }

    /**
     * True while the stored validity date lies in the future. The date is written by the account
     * server only; without one, or with one that does not parse, the result is false.
     */
    public boolean isVip() {
        if (TextUtils.isEmpty(userValidity)) {
            return false;
        }
        try {
            Date end = new SimpleDateFormat("yyyy.M.d. HH:mm:ss", Locale.getDefault()).parse(userValidity);
            return end != null && end.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * A valid account that also has its key stored.
     */
    public boolean isAbc() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userKey) && isVip();
    }

    public Map<String, Object> getGlobalData() {
        return globalData;
    }

    public boolean setSharedData(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceStore.getDefaultPrefs(this).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
        return true;
    }

    public String getUserName(String defaultName) {
        return TextUtils.isEmpty(userName) ? defaultName : userName;
    }

    /**
     * The device id sent with activation: the serial number before Android 10, the Android id
     * from then on.
     */
    @SuppressWarnings("deprecation")
    public String getId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                return "";
            }
        }
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Labels of the installed applications, each once.
     */
    public ArrayList<String> getAllApp() {
        PackageManager pm = getPackageManager();
        ArrayList<String> names = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            String label = info.loadLabel(pm).toString();
            if (!names.contains(label)) {
                names.add(label);
            }
        }
        return names;
    }

    public Uri getUriForPath(String path) {
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * Reads a text asset and shows it in a dialog on the given activity; returns the text.
     */
    public String doAsset(String name, Activity activity) throws IOException {
        InputStream in = getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String text = out.toString("UTF-8");
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(text)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
        return text;
    }

    /**
     * Recreates every live activity, for example after the language changed.
     */
    public void updateAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.recreate();
        }
    }

    public void clearAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void clearAndExit() {
        clearAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Root of the user folders; created when missing.
     */
    public String getLuaExtDir() {
        if (luaExtDir == null) {
            File dir = getExternalFilesDir(null);
            if (dir == null) {
                dir = getFilesDir();
            }
            luaExtDir = dir.getAbsolutePath();
        }
        File root = new File(luaExtDir);
        if (!root.exists()) {
            root.mkdirs();
        }
        return luaExtDir;
    }

    /**
     * A folder under the root; created when missing.
     */
    public String getLuaExtDir(String name) {
        File dir = new File(getLuaExtDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getLuaExtPath(String dir, String name) {
        return new File(getLuaExtDir(dir), name).getAbsolutePath();
    }

    /**
     * Path of an entry in a folder; unlike the folder itself the entry is not created.
     */
    private static String child(String dir, String name) {
        return new File(dir, name).getAbsolutePath();
    }

    public String getPluginsDir() {
        return getLuaExtDir(getString(R.string.directory_plugins));
    }

    public String getPluginsDir(String name) {
        return child(getPluginsDir(), name);
    }

    public String getPluginsPath(String plugin, String name) {
        return child(getPluginsDir(plugin), name);
    }

    public String getToolsDir() {
        return getLuaExtDir(getString(R.string.directory_tools));
    }

    public String getToolsDir(String name) {
        return child(getToolsDir(), name);
    }

    public String getHelpersDir() {
        return getLuaExtDir(getString(R.string.directory_helper));
    }

    public String getHelpersDir(String name) {
        return child(getHelpersDir(), name);
    }

    public String getGesturesDir() {
        return getLuaExtDir(getString(R.string.directory_gestures));
    }

    public String getGesturesDir(String name) {
        return child(getGesturesDir(), name);
    }

    public String getGesturePath(String gesture, String name) {
        return child(getGesturesDir(gesture), name);
    }

    public String getHotKeysDir() {
        return getLuaExtDir(getString(R.string.directory_hot_key));
    }

    public String getHotKeysDir(String name) {
        return child(getHotKeysDir(), name);
    }

    public String getHotKeysPath(String hotKey, String name) {
        return child(getHotKeysDir(hotKey), name);
    }

    public String getSoundsDir() {
        return getLuaExtDir(getString(R.string.directory_sounds));
    }

    public String getSoundsDir(String name) {
        return child(getSoundsDir(), name);
    }

    public String getResourcesDir() {
        return getLuaExtDir(getString(R.string.directory_resources));
    }

    public String getResourcesDir(String name) {
        return child(getResourcesDir(), name);
    }

    public String getCmdDir() {
        return getLuaExtDir(getString(R.string.directory_cmd));
    }

    public String getCmdPath(String name) {
        return child(getCmdDir(), name);
    }

    public String getNotesDir() {
        return getLuaExtDir(getString(R.string.directory_notes));
    }

    public String getNotesPath(String name) {
        return child(getNotesDir(), name);
    }

    public String getNamesDir() {
        return getLuaExtDir(getString(R.string.directory_name));
    }

    public String getNamesPath(String name) {
        return child(getNamesDir(), name);
    }

    public String getDownloadDir() {
        return getLuaExtDir(getString(R.string.directory_download));
    }

    public String getDownloadPath(String name) {
        return child(getDownloadDir(), name);
    }

    public String getLabelsDir() {
        return getLuaExtDir(getString(R.string.directory_labels));
    }

    public String getTimerDir() {
        return getLuaExtDir(getString(R.string.directory_timer));
    }

    public String getBackupDir() {
        return getLuaExtDir(getString(R.string.directory_backup));
    }

    /**
     * One file of saved virtual-navigation positions per app.
     */
    public String getNaviPath(String appName) {
        return child(getLuaExtDir(getString(R.string.navi)), appName);
    }

    /**
     * Files of the app's own Lua directory (its internal files dir), such as strings.json.
     */
    public String getDeLuaPath(String name) {
        return child(getFilesDir().getAbsolutePath(), name);
    }

    /**
     * The application as the context of Lua helpers: its Lua directory is the internal files dir.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getLuaDir() {
        return getFilesDir().getAbsolutePath();
    }

    /**
     * Objects made for the application live as long as the process, so nothing is released early.
     */
    @Override
    public void regGc(LuaGcable obj) {
    }

    /**
     * Shows the message as a toast, from any thread.
     */
    @Override
    public void sendMsg(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AccessiMindSdkApplication.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getOdexDir() {
        return getDir("odex", Context.MODE_PRIVATE).getAbsolutePath();
    }

    private final class ActivityList implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
