/*
 * Collects diagnostic logs into the 日志 folder under the SDK's Lua external directory, lets the
 * user zip and email that folder or delete it, and shares files through a FileProvider.
 * collectWarningLogs writes one timestamped file: the device info from collectDeviceInfo, then the
 * counters from buildPerformanceSummary, then the full logcat dump, and finally the warning lines
 * again. SendLogsTask and SendServiceLogsTask run that collection in the background and then list
 * the folder in a dialog whose buttons act on the whole folder. The Activity classes and the
 * accessibility-service classes mirror each other; the service versions show their dialogs through
 * DialogHelper. stopDebugAndDump writes a node-tree dump before the service dialog opens, so that
 * file is in the folder before the listing is read.
 */
package com.ixlezo.accessimind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixlezo.accessimind.util.AmUncheckedThrow;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityNodeFinder;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.TextFieldHelper;

public class AmEventLogger {
    /**
     * Produces a 14-digit stamp, year first and down to the second, so file names with the same
     * prefix sort by time. Two files with the same prefix made in the same second get the same
     * name.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);

    /**
     * Builds the key/value lines written at the head of each log file. LinkedHashMap keeps
     * insertion order, so the file lists the lines in this order. A repeated key replaces the
     * earlier value in place.
     */
    public static Map<String, String> collectDeviceInfo(Context ctx) {
        Map<String, String> results = new LinkedHashMap();
        // Under the key "time" this stores a generated name such as log_<14 digits>.log from
        // buildLogFileName, not a bare time.
        results.put("time", buildLogFileName("log", ".log"));
        SharedPreferences prefs = PreferenceStore.getDefaultPrefs(ctx);
        // An unset user name or id falls back to the same fixed placeholder string.
        results.put("user name", prefs.getString(ctx.getString(R.string.user_name), "未登录"));
        results.put("user id", prefs.getString(ctx.getString(R.string.user_id), "未登录"));
        try {
            // A lookup failure is recorded under "error" and the version keys are then left out.
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName;
                if (versionName == null) {
                    versionName = "null";
                }
                results.put("versionName", versionName);
                results.put("versionCode", "" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            results.put("error", e.toString());
        }
        // Reads every declared static field of Build through reflection, with a null receiver.
        // String arrays are printed with Arrays.toString. A null value throws on toString() and is
        // caught, so any failure ends up under "error", which keeps only the latest message.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof String[]) {
                    results.put(field.getName(), Arrays.toString((String[]) value));
                } else {
                    results.put(field.getName(), value.toString());
                }
            } catch (Exception e2) {
                results.put("error", e2.toString());
            }
        }
        // Same pass over Build.VERSION; a field name already added from Build would be overwritten
        // here.
        for (Field field2 : Build.VERSION.class.getDeclaredFields()) {
            try {
                field2.setAccessible(true);
                Object value2 = field2.get(null);
                if (value2 instanceof String[]) {
                    results.put(field2.getName(), Arrays.toString((String[]) value2));
                } else {
                    results.put(field2.getName(), value2.toString());
                }
            } catch (Exception e3) {
                results.put("error", e3.toString());
            }
        }
        return results;
    }

    /**
     * Asks for confirmation first; only the positive button starts the deletion, and cancel does
     * nothing.
     */
    public static void confirmClearLogs(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.are_you_delete_all_logs).setPositiveButton(17039370, new ClearLogsListener(activity)).setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * Keeps the Activity so the background task can show its toast on that Activity once it
     * finishes.
     */
    public static class ClearLogsListener implements DialogInterface.OnClickListener {
        final Activity activity;

        public ClearLogsListener(Activity activity) {
            this.activity = activity;
        }

        public class ClearLogsTask extends AsyncTaskX<Boolean, Boolean, Boolean> {
            public ClearLogsTask() {
            }

            @Override
            public Boolean doInBackground(Boolean[] params) {
                // Removes the whole log folder off the UI thread; the boolean result is not read
                // afterwards.
                return Boolean.valueOf(LuaUtil.rmDir(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(), "日志")));
            }

            @Override
            public void onPostExecute(Boolean param) {
                super.onPostExecute(param);
                // The toast is shown whatever rmDir returned, and the deleted-message format gets
                // an empty argument.
                Toast.makeText(ClearLogsListener.this.activity, ClearLogsListener.this.activity.getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            new ClearLogsTask().execute(new Boolean[0]);
        }
    }

    /**
     * Looks up the MIME type from the text after the last dot of the file name only. For example,
     * "logs.zip" looks up "zip"; a name with no dot, or an extension MimeTypeMap doesn't know,
     * gets application/octet-stream.
     */
    private static String getMimeType(File file) {
        int dotI = file.getName().lastIndexOf('.');
        if (dotI < 0) {
            return "application/octet-stream";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(dotI + 1));
        return type != null ? type : "application/octet-stream";
    }

    /**
     * The authority is the package name plus ".fileprovider", so the provider must be declared
     * with exactly that authority. FileProvider rejects files outside its configured paths with
     * IllegalArgumentException.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Opens a send chooser with one fixed recipient, an empty body, a subject of "accessimind logs
     * " plus the stored user name (empty if unset), and the file attached as a content URI.
     */
    public static void sendLogByEmail(Context context, File file) {
        Intent intent = new Intent("android.intent.action.SEND");
        String[] strArr = {"developer@mail.example"};
        // setFlags replaces every earlier flag, so the read grant is set first and NEW_TASK is
        // added after it. The context may be a service, which needs NEW_TASK to start an activity.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("android.intent.extra.EMAIL", strArr);
        intent.putExtra("android.intent.extra.TEXT", "");
        StringBuilder sb = new StringBuilder();
        sb.append("accessimind logs ");
        sb.append(PreferenceStore.getDefaultPrefs(context).getString(context.getString(R.string.user_name), ""));
        intent.putExtra("android.intent.extra.SUBJECT", sb.toString());
        intent.putExtra("android.intent.extra.STREAM", getFileUri(context, file));
        intent.setType(getMimeType(file));
        // The chooser is a separate intent, so NEW_TASK is added to it as well. The file name is
        // used as the chooser title.
        context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void showSendLogsDialog(Activity activity) {
        new SendLogsTask(activity).execute(new String[0]);
    }

    /**
     * Runs collectWarningLogs in the background, then lists the log folder on the UI thread in a
     * send/delete dialog.
     */
    public static class SendLogsTask extends AsyncTaskX<String, String, String> {
        final Activity activity;

        public SendLogsTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // The returned warnings are discarded; only the log file written as a side effect
                // matters here.
                AmEventLogger.collectWarningLogs();
                return null;
            } catch (Throwable t) {
                // Any throwable, checked or not, is rethrown unchecked through AmUncheckedThrow.
                throw AmUncheckedThrow.propagate(t);
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            File dir = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(), "日志");
            // list() returns null when the folder is missing or unreadable, so that case shows an
            // empty list.
            String[] items = dir.list();
            if (items == null) {
                items = new String[0];
            }
            // Sorting by name groups info- and log- files and, thanks to the year-first stamp,
            // puts older files first within each group.
            Arrays.sort(items);
            // The item listener is null, so tapping a name only dismisses the dialog. Send and
            // delete act on the whole folder, not on the chosen item.
            new AlertDialog.Builder(this.activity).setTitle(R.string.send_log_title).setItems(items, null).setPositiveButton(R.string.voice_cmd_send, new SendLogListener(dir)).setNegativeButton(R.string.cancel, null).setNeutralButton(R.string.delete, new DeleteLogListener(dir)).create().show();
        }

        /**
         * Despite its name, the file field holds the log folder itself.
         */
        public class SendLogListener implements DialogInterface.OnClickListener {
            final File file;

            public SendLogListener(File dir) {
                this.file = dir;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The attachment path is the folder's sibling with ".zip" appended; for example,
                // <ext>/日志 becomes <ext>/日志.zip. The path is built before zip runs and handed to
                // sendLogByEmail after it.
                File zipFile = new File(this.file.getParent(), this.file.getName() + ".zip");
                LuaUtil.zip(this.file.getAbsolutePath());
                AmEventLogger.sendLogByEmail(SendLogsTask.this.activity, zipFile);
                dialog.dismiss();
            }
        }

        /**
         * Deletes the entire log folder, every file in it included, then confirms with a toast.
         */
        public class DeleteLogListener implements DialogInterface.OnClickListener {
            final File file;

            public DeleteLogListener(File dir) {
                this.file = dir;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LuaUtil.rmDir(this.file);
                Toast.makeText(SendLogsTask.this.activity, SendLogsTask.this.activity.getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }

    /**
     * Service counterpart of confirmClearLogs; the dialog is built on the service context and
     * shown through DialogHelper.showAlertDialog rather than show().
     */
    public static void confirmClearServiceLogs(AccessiMindAccessibilityService service) {
        DialogHelper.showAlertDialog(new AlertDialog.Builder(service).setTitle(R.string.are_you_delete_all_logs).setPositiveButton(17039370, new ClearServiceLogsListener(service)).setNegativeButton(R.string.cancel, null).create());
    }

    public static class ClearServiceLogsListener implements DialogInterface.OnClickListener {
        final AccessiMindAccessibilityService service;

        public ClearServiceLogsListener(AccessiMindAccessibilityService service) {
            this.service = service;
        }

        public class ClearServiceLogsTask extends AsyncTaskX<Boolean, Boolean, Boolean> {
            public ClearServiceLogsTask() {
            }

            @Override
            public Boolean doInBackground(Boolean[] params) {
                return Boolean.valueOf(LuaUtil.rmDir(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(), "日志")));
            }

            @Override
            public void onPostExecute(Boolean param) {
                super.onPostExecute(param);
                AccessiMindAccessibilityService accessiMindAccessibilityService = ClearServiceLogsListener.this.service;
                // Unlike the Activity version, this toast passes the folder name as the format
                // argument.
                Toast.makeText(accessiMindAccessibilityService, accessiMindAccessibilityService.getString(R.string.msg_deleted, "日志"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // stopDebug runs on the UI thread before the deletion task is started.
            this.service.stopDebug();
            new ClearServiceLogsTask().execute(new Boolean[0]);
        }
    }

    /**
     * Service entry point to the send/delete dialog.
     */
    public static void showServiceLogDialog(AccessiMindAccessibilityService service) {
        // Puts the calling stack trace into logcat before the logs are collected.
        try {
            throw new RuntimeException("execcmd");
        } catch (Exception e) {
            e.printStackTrace();
            // The task is started inside the catch block, so it runs on every call, right after
            // the trace is printed.
            new SendServiceLogsTask(service).execute(new String[0]);
        }
    }

    /**
     * Same flow as SendLogsTask, but with the service as context and dialogs shown through
     * DialogHelper.
     */
    public static class SendServiceLogsTask extends AsyncTaskX<String, String, String> {
        final AccessiMindAccessibilityService service;

        public SendServiceLogsTask(AccessiMindAccessibilityService service) {
            this.service = service;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                AmEventLogger.collectWarningLogs();
                return null;
            } catch (Throwable t) {
                throw AmUncheckedThrow.propagate(t);
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            File dir = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(), "日志");
            String[] items = dir.list();
            if (items == null) {
                items = new String[0];
            }
            Arrays.sort(items);
            // The dialog has the same layout as the Activity version: the item list is for
            // viewing, and the buttons act on the whole folder.
            DialogHelper.showAlertDialog(new AlertDialog.Builder(this.service).setTitle(R.string.send_log_title).setItems(items, null).setPositiveButton(R.string.voice_cmd_send, new SendServiceLogListener(dir)).setNegativeButton(R.string.cancel, null).setNeutralButton(R.string.delete, new DeleteServiceLogListener(dir)).create());
        }

        public class SendServiceLogListener implements DialogInterface.OnClickListener {
            final File file;

            public SendServiceLogListener(File dir) {
                this.file = dir;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Zips the folder and sends its sibling ".zip" path, as in SendLogListener.
                File zipFile = new File(this.file.getParent(), this.file.getName() + ".zip");
                LuaUtil.zip(this.file.getAbsolutePath());
                AmEventLogger.sendLogByEmail(SendServiceLogsTask.this.service, zipFile);
                dialog.dismiss();
            }
        }

        public class DeleteServiceLogListener implements DialogInterface.OnClickListener {
            final File file;

            public DeleteServiceLogListener(File dir) {
                this.file = dir;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the whole folder, then shows the deleted toast with an empty argument.
                LuaUtil.rmDir(this.file);
                AccessiMindAccessibilityService accessiMindAccessibilityService = SendServiceLogsTask.this.service;
                Toast.makeText(accessiMindAccessibilityService, accessiMindAccessibilityService.getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }

    /**
     * Order matters: debugging stops, the node dump is written synchronously, and only then does
     * the dialog task collect logcat and list the folder, so the new info- file already appears in
     * the list.
     */
    public static void stopDebugAndDump(AccessiMindAccessibilityService service, AccessibilityNodeInfo dumpRoot) {
        service.stopDebug();
        writeNodeInfoLog(service, dumpRoot);
        showServiceLogDialog(service);
    }

    // Writes device info, the performance summary and the full logcat into a new log file
    // and returns the collected warning lines.
    public static String collectWarningLogs() {
        StringBuilder warnings = new StringBuilder();
        BufferedReader logcatInput = null;
        BufferedWriter logFileWriter = null;
        try {
            // The leading "/" does no harm, because File(dir, name) resolves it as a child of dir.
            String logFileName = "/log-" + timestampFormat.format(new Date()) + ".log";
            // With external storage not mounted, no file is written, but logcat is still scanned
            // and its warnings are returned.
            if (Environment.getExternalStorageState().equals("mounted")) {
                File sd = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir());
                File dir = new File(sd, "日志");
                // Returns null rather than an empty string when the folder can't be created; the
                // logcat scan is then skipped.
                if (!dir.exists() && !dir.mkdirs()) {
                    return null;
                }
                // If opening the file throws, the exception is printed, the writer stays null, and
                // the logcat scan still runs, collecting warnings only.
                logFileWriter = new BufferedWriter(new FileWriter(new File(dir, logFileName)));
                for (Map.Entry<String, String> e : collectDeviceInfo(AccessiMindSdkApplication.getInstance()).entrySet()) {
                    logFileWriter.write(e.getKey() + "=" + e.getValue() + "\n");
                }
                // Flushing here makes sure the device info reaches disk even if a later step
                // fails.
                logFileWriter.flush();
                String summary = buildPerformanceSummary();
                logFileWriter.write(summary);
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        try {
            // "-d" dumps the current logcat buffer and exits, so the read loop ends at end of
            // stream. "-v long" selects the long output format.
            logcatInput = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("logcat -d -v long").getInputStream()));
            while (true) {
                String line = logcatInput.readLine();
                if (line == null) {
                    break;
                }
                // Each line is written and flushed at once, so a failure part way through keeps
                // the lines read so far.
                if (logFileWriter != null) {
                    logFileWriter.write(line);
                    logFileWriter.newLine();
                    logFileWriter.flush();
                }
                // A line containing "W/" counts as a warning. When "]" is found at index 2 or
                // later, everything through it is dropped. For example, with "]" at index 5, the
                // text from index 6 on is kept; with "]" at index 0 or 1, or absent (-1), the
                // whole line is kept.
                if (line.contains("W/")) {
                    int index = line.indexOf("]");
                    if (index > 1) {
                        line = line.substring(index + 1);
                    }
                    warnings.append(line);
                    warnings.append("\n");
                }
            }
            // The collected warnings are repeated at the end of the file after two blank lines.
            if (logFileWriter != null) {
                logFileWriter.newLine();
                logFileWriter.newLine();
                logFileWriter.write(warnings.toString());
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // The logcat reader is closed here; the file writer is closed afterwards, whether or
            // not the scan failed.
            if (logcatInput != null) {
                try {
                    logcatInput.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        if (logFileWriter != null) {
            try {
                logFileWriter.close();
            } catch (IOException e7) {
                e7.printStackTrace();
            }
        }
        // Trimmed, so the result is an empty string when no warnings were found.
        return warnings.toString().trim();
    }

    /**
     * The name is the base, then "_" and a 14-digit stamp, then the suffix, in that order. For
     * example, ("log", ".log") gives log_<14 digits>.log. The format is created per call, not
     * shared.
     */
    public static String buildLogFileName(String string, String suffix) {
        return TextFieldHelper.newBuilder(string).append(new SimpleDateFormat("_yyyyMMddHHmmss", Locale.CHINESE).format(new Date())).append(suffix).toString();
    }

    /**
     * Does nothing for a null root. The file name holds the root's package name and the stamp. The
     * given root is written under tag "1", and the active window's root under tag "0".
     */
    private static void writeNodeInfoLog(AccessiMindAccessibilityService service, AccessibilityNodeInfo dumpRoot) {
        if (dumpRoot == null) {
            return;
        }
        BufferedWriter writer = null;
        try {
            String logFileName = "/info-" + dumpRoot.getPackageName() + "-" + timestampFormat.format(new Date()) + ".log";
            if (Environment.getExternalStorageState().equals("mounted")) {
                File sd = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir());
                File dir = new File(sd, "日志");
                // If the folder can't be made, the writer stays null and nothing is written.
                if (dir.exists() || dir.mkdirs()) {
                    writer = new BufferedWriter(new FileWriter(new File(dir, logFileName)));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (writer != null) {
            try {
                writeNodeTree(service, writer, dumpRoot, "1");
                writeNodeTree(service, writer, service.getRootInActiveWindow(), "0");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Writes the tree depth first. Each node's tag is its parent's tag plus "-" and its child
     * index; for example, 1-0-2 is the third child of the first child of root 1. Each node gets
     * its tag, its info text, its visibility, its toString() and a blank line.
     */
    private static void writeNodeTree(AccessiMindAccessibilityService service, BufferedWriter writer, AccessibilityNodeInfo node, String tag) {
        try {
            writer.write(tag);
            writer.newLine();
            // A missing node still gets its tag line, followed by "null", and nothing below it is
            // written.
            if (node == null) {
                writer.write("null");
                return;
            }
            // Appending "" turns a null info text into the word "null" instead of failing.
            writer.write(service.getNodeInfoText(node) + "");
            writer.newLine();
            writer.write(node.isVisibleToUser() + "");
            writer.newLine();
            writer.write(node.toString());
            writer.newLine();
            writer.newLine();
            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                // Children are fetched through getChildSafe, and a null child is recorded as
                // "null" by the recursive call.
                AccessibilityNodeInfo child = AccessibilityNodeFinder.getChildSafe(node, i);
                writeNodeTree(service, writer, child, tag + "-" + i);
            }
        } catch (Exception e) {
            // An exception stops only this node's remaining children; the parent's loop carries on
            // with the next sibling.
            e.printStackTrace();
        }
    }

    /**
     * Builds one line per counter that is above zero, which also keeps each average from dividing
     * by zero. Each average is the total time over the count; for example, a total of 1200 over 4
     * events gives 300. The result is empty when every counter is zero.
     */
    public static String buildPerformanceSummary() {
        StringBuilder sb = new StringBuilder();
        if (AccessiMindAccessibilityService.getEventCount() > 0) {
            sb.append("共响应事件");
            sb.append(AccessiMindAccessibilityService.getEventCount());
            sb.append("次，平均耗时");
            sb.append(AccessiMindAccessibilityService.getEventTime() / AccessiMindAccessibilityService.getEventCount());
            sb.append("毫秒。\n");
        }
        if (AccessiMindAccessibilityService.getTouchExpCount() > 0) {
            sb.append("共触摸浏览");
            sb.append(AccessiMindAccessibilityService.getTouchExpCount());
            sb.append("次，平均延时时");
            sb.append(AccessiMindAccessibilityService.getTouchExpTime() / AccessiMindAccessibilityService.getTouchExpCount());
            sb.append("毫秒。\n");
        }
        if (AccessiMindAccessibilityService.getHoverCount() > 0) {
            sb.append("共触摸焦点");
            sb.append(AccessiMindAccessibilityService.getHoverCount());
            sb.append("次，平均耗时");
            sb.append(AccessiMindAccessibilityService.getHoverTime() / AccessiMindAccessibilityService.getHoverCount());
            sb.append("毫秒。\n");
        }
        if (AccessiMindAccessibilityService.getGestureCount() > 0) {
            sb.append("共响应手势");
            sb.append(AccessiMindAccessibilityService.getGestureCount());
            sb.append("次，平均耗时");
            sb.append(AccessiMindAccessibilityService.getGestureTime() / AccessiMindAccessibilityService.getGestureCount());
            sb.append("毫秒。\n");
        }
        // The focus-search line divides getLastActionTime by getNavIndex, both from
        // AmFocusNavigationEngine.
        if (AmFocusNavigationEngine.getNavIndex() > 0) {
            sb.append("共查找焦点");
            sb.append(AmFocusNavigationEngine.getNavIndex());
            sb.append("次，平均耗时");
            sb.append(AmFocusNavigationEngine.getLastActionTime() / AmFocusNavigationEngine.getNavIndex());
            sb.append("毫秒。\n");
        }
        return sb.toString();
    }

    /**
     * Zips interpPath/name into the ".temp" external folder as name_<stamp><ext>, then shares that
     * file. The zip path is built from the same folder and file name that LuaUtil.zip receives.
     */
    public static void zipAndShareFolder(Context context, String interpPath, String ext, String name) {
        String path = new File(interpPath, name).getAbsolutePath();
        String filename = buildLogFileName(name, ext);
        String zip = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(".temp"), filename).getAbsolutePath();
        LuaUtil.zip(path, AccessiMindSdkApplication.getInstance().getLuaExtDir(".temp"), filename);
        shareFile(context, zip);
    }

    /**
     * A file: URI is sent through shareFile, so it goes out as a FileProvider content URI. Any
     * other URI is sent as is, typed as image/jpeg, with a read grant.
     */
    public static void shareUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            shareFile(context, uri.getPath());
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND").setType("image/jpeg").putExtra("android.intent.extra.STREAM", uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The ClipData carries the same URI, with an empty label.
        intent.setClipData(ClipData.newRawUri("", uri));
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Same intent as sendLogByEmail, but with no recipient, subject or body.
     */
    public static void shareFile(Context context, String filepath) {
        Intent intent = new Intent("android.intent.action.SEND");
        File file = new File(filepath);
        intent.setType(getMimeType(file));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", getFileUri(context, file));
        context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
