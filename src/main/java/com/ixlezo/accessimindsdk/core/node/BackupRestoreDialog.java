/*
 * Shows the files of one directory as a multi-choice list and acts on the checked rows. Restore
 * picks a handler from the last three characters of each name. Plugin, gesture, sound and tool
 * packages go to LuaUtil.unZip with a directory derived from the file's base name. Label packages
 * are merged into the labels directory, and clipboard and favorites backups are moved to the top
 * of their lists. Delete removes the checked files, Select all toggles rows without closing the
 * dialog, and a long press shares a file. show() must run first, because it fills fileNames and
 * builds listView, and every handler indexes both by the same row position.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmEventLogger;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AppDataStore;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, View.OnClickListener {
    private final Context context;
    private ListView listView;
    /**
     * Sorted directory listing whose indices match listView row positions. Once filled it is
     * reused by later show() calls, so the directory is scanned only on the first call.
     */
    private String[] fileNames;
    private String dirPath;
    private int titleResId;
    private AlertDialog dialog;

    public BackupRestoreDialog(Context context, String dirPath, int titleResId) {
        this.context = context;
        this.dirPath = dirPath;
        this.titleResId = titleResId;
    }

    public class FileListAdapter extends ArrayAdapter<String> {
        public FileListAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public String getItem(int position) {
            // The cut triggers above 512 characters but keeps only 500. A 600-character name shows
            // its first 500 characters, while a 512-character name shows in full.
            String result = super.getItem(position);
            // Shorten very long names
            if (result != null && result.length() > 512)
                result = result.substring(0, 500);
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = super.getView(position, convertView, parent);
            // ArrayAdapter returns the recycled convertView, which was already made single-line
            // when it was first created, so only fresh views need the call.
            if (convertView != null)
                return result;
            ((TextView) result).setSingleLine(true);
            return result;
        }
    }

    /**
     * Walks names from last to first, removing each name and reinserting it at index 0, so the top
     * of the list ends up in the same order as names. Example: list [c, a] with names [a, b] gives
     * [b, c, a], then [a, b, c]. ArrayList.remove drops only the first equal entry. Returns false
     * when the running service's live list was edited and handed back through addClipboard(), and
     * true when the stored list was loaded, edited and saved.
     */
    public static boolean moveToClipboardTop(Context context, ArrayList<String> names) {
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) {
            ArrayList<String> array = service.getClipboardList();
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = names.get(i);
                array.remove(name);
                array.add(0, name);
            }
            service.addClipboard();
            return false;
        } else {
            ArrayList<String> array = AppDataStore.loadClipboard();
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = names.get(i);
                array.remove(name);
                array.add(0, name);
            }
            AppDataStore.saveClipboard(new ArrayList<>(array));
            return true;
        }
    }

    private boolean pushToClipboard(String fileName) {
        // Reads the backup file as a list of strings and reorders the clipboard with it. The
        // caller in onClick ignores the result.
        return moveToClipboardTop(context, AmTextProcessor.readStringList(fileName));
    }

    /**
     * Same last-to-first reordering as moveToClipboardTop, applied to the favorites list. The live
     * path ends with addFavorites(null), the stored path with saveFavorites.
     */
    public static boolean moveToFavoritesTop(Context context, ArrayList<String> names) {
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) {
            ArrayList<String> array = service.getFavoritesList();
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = names.get(i);
                array.remove(name);
                array.add(0, name);
            }
            service.addFavorites(null);
            return false;
        } else {
            ArrayList<String> array = AppDataStore.loadFavorites();
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = names.get(i);
                array.remove(name);
                array.add(0, name);
            }
            AppDataStore.saveFavorites(new ArrayList<>(array));
            return true;
        }
    }

    private boolean pushToFavorites(String fileName) {
        return moveToFavoritesTop(context, AmTextProcessor.readStringList(fileName));
    }

    public class FileLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolves the pressed row's file against dirPath and shares its absolute path.
            // Returning true consumes the long press, so no ordinary item click follows it.
            AmEventLogger.shareFile(BackupRestoreDialog.this.context, new File(BackupRestoreDialog.this.dirPath, BackupRestoreDialog.this.fileNames[position]).getAbsolutePath());
            return true;
        }
    }

    /**
     * Copies an incoming value only when the key is absent locally or the local value equals the
     * key once underscores become spaces. Any other local value is kept. Example: key "btn ok"
     * with local "btn_ok" is overwritten, while key "ok" with local "Confirm" is kept. A labels
     * string that is not a JSON object throws before anything is written.
     */
    public void mergeLabels(String localName, String labels) throws JSONException {
        JSONObject map2 = new JSONObject(labels);
        Map<String, String> map1 = AmTextProcessor.readStringMap(localName);
        Iterator<String> keys = map2.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String temp = map1.get(key);
            if ((temp != null && !temp.replaceAll("_", " ").equals(key)))
                continue;
            map1.put(key, map2.getString(key));
        }
        AmTextProcessor.writeMap(localName, map1);
    }

    /**
     * Each entry name is resolved under the labels directory. An existing file is merged, and a
     * new one is copied byte for byte. A JSON error skips only that entry, while an IOException
     * ends the loop for all remaining entries. The names cache is cleared in either case.
     */
    public void importLabelsZip(String zipPath) {
        String labelsDir = AccessiMindSdkApplication.getInstance().getLabelsDir();
        AccessiMindSdkApplication.getInstance();
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            InputStream in;
            // 复制
            Enumeration<? extends ZipEntry> en = zipFile.entries();
            while (en.hasMoreElements()) {
                ZipEntry zipEntry = en.nextElement();
                String localName = zipEntry.getName();
                File localFile = new File(labelsDir, localName);
                // Entries such as "../x" whose canonical path leaves labelsDir are skipped, so
                // nothing is written outside it.
                if (!isInsideDir(new File(labelsDir), localFile))
                    continue;
                in = zipFile.getInputStream(zipEntry);
                // 检查是否存在
                if (localFile.exists()) {
                    try {
                        mergeLabels(localFile.getAbsolutePath(), new String(LuaUtil.readAll(in)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    FileOutputStream out = new FileOutputStream(localFile);
                    LuaUtil.copyFile(in, out);
                    out.close();
                }
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        AmTextProcessor.clearNamesCache();
    }

    /**
     * Appending the separator stops a sibling such as "/a/labels2/x" from matching base
     * "/a/labels/", which a bare prefix test would accept. The directory itself never matches
     * because its own path lacks the trailing separator.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * File.list() returns null for a missing or unreadable directory, so an empty array keeps the
     * adapter and handlers working with zero rows.
     */
    public void show() {
        if (fileNames == null)
            fileNames = new File(this.dirPath).list();
        if (fileNames == null)
            fileNames = new String[0];
        Arrays.sort(fileNames, new FileNameComparator());
        listView = new ListView(this.context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter<String> adapter = new FileListAdapter(context, android.R.layout.simple_list_item_multiple_choice, fileNames);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new BackupRestoreDialog.FileLongClickListener());
        dialog = new AlertDialog.Builder(this.context)
                .setTitle(titleResId)
                .setView(listView).setNegativeButton(android.R.string.selectAll, null)
                .setNeutralButton(R.string.delete, this)
                .setPositiveButton(R.string.restore, this)
                .create();
        // A service has no activity window, so the dialog uses the accessibility overlay type to
        // be able to appear.
        if (context instanceof AccessiMindAccessibilityService) {
            Window window = dialog.getWindow();
            if (window != null)
                window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
        // getButton returns a button only after show(), so the Select all listener can only be
        // replaced here.
        dialog.show();
        // 全选按钮不要自动关闭对话框
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String msg;
        int count = 0;
        int checkedCount = 0;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // 恢复
                AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
                app.getBackupDir();
                String fileName;
                String suffix;
                // SparseBooleanArray.get gives false for positions that were never toggled, so
                // untouched rows are skipped.
                SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
                count = listView.getAdapter().getCount();
                int ordinalIndex;
                for (int i = 0; i < count; i++) {
                    if (!checkedItems.get(i))
                        continue;
                    checkedCount++;
                    // Math.max keeps names shorter than three characters whole. For example, "ab"
                    // stays "ab" and matches no case below.
                    suffix = fileNames[i].substring(Math.max(0, fileNames[i].length() - 3));
                    // 名称
                    fileName = fileNames[i];
                    // The base name is cut at the last dot, then at the first underscore, then at
                    // the first parenthesis, each only at an index above 0. Example:
                    // "Tools_v2(1).xpk" becomes "Tools_v2(1)" and then "Tools". A leading "." or
                    // "_" is never cut.
                    ordinalIndex = fileName.lastIndexOf(".");
                    if (ordinalIndex > 0)
                        fileName = fileName.substring(0, ordinalIndex);
                    ordinalIndex = fileName.indexOf("_");
                    if (ordinalIndex > 0)
                        fileName = fileName.substring(0, ordinalIndex);
                    ordinalIndex = fileName.indexOf("(");
                    if (ordinalIndex > 0)
                        fileName = fileName.substring(0, ordinalIndex);
                    Log.i("AccessiMindAccessibility", suffix);
                    Log.i("AccessiMindAccessibility", fileName);
                    // An unknown suffix still counts as restored but does nothing. Extraction
                    // failures are printed and do not stop the remaining files.
                    switch (suffix) {
                        case "alp":
                        case "ppk":
                            try {
                                LuaUtil.unZip(new File(this.dirPath, fileNames[i]).getAbsolutePath(), app.getPluginsDir(fileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "gpk":
                            try {
                                LuaUtil.unZip(new File(this.dirPath, fileNames[i]).getAbsolutePath(), app.getGesturesDir(fileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "lpk":
                            // Label packages ignore fileName because every entry is merged into
                            // the shared labels directory.
                            importLabelsZip(new File(this.dirPath, fileNames[i]).getAbsolutePath());
                            break;
                        case "spk":
                            try {
                                LuaUtil.unZip(new File(this.dirPath, fileNames[i]).getAbsolutePath(), app.getSoundsDir(fileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "xpk":
                            try {
                                LuaUtil.unZip(new File(this.dirPath, fileNames[i]).getAbsolutePath(), app.getToolsDir(fileName));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "cbk":
                            pushToClipboard(new File(this.dirPath, fileNames[i]).getAbsolutePath());
                            break;
                        case "fbk":
                            pushToFavorites(new File(this.dirPath, fileNames[i]).getAbsolutePath());
                            break;
                    }
                }
                // The toast reports how many rows were checked, not how many restores succeeded.
                msg = context.getString(R.string.msg_restored) + context.getString(R.string.msg_items, checkedCount);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // 删除
                checkedItems = listView.getCheckedItemPositions();
                count = listView.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    if (!checkedItems.get(i))
                        continue;
                    checkedCount++;
                    // The names stay in fileNames, and show() reuses that array on its next call.
                    LuaUtil.rmDir(new File(this.dirPath, fileNames[i]));
                }
                msg = context.getString(R.string.msg_deleted, context.getString(R.string.msg_items, checkedCount));
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // 全选
                for (int i = 0; i <= fileNames.length - 1; i++) {
                    listView.setItemChecked(i, true);
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        // Inverts each row instead of only checking it. Rows [checked, unchecked] become
        // [unchecked, checked], and pressing on a fully checked list clears it.
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        int count = listView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, !checkedItems.get(i));
        }
    }
}
