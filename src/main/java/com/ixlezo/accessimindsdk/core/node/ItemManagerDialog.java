/*
 * Shows the entries of a directory, or a given string array, in a multi-choice list dialog where
 * the user can check rows, delete them or back them up. showDialog fills items (listing the
 * directory when no array was given), builds the ListView and AlertDialog, then rebinds the
 * negative button so it inverts the checks. The delete and backup buttons come back through
 * onClick(DialogInterface, int), which branches on managerType. Clipboard and favorites deletions
 * rewrite the service's in-memory lists and AppDataStore; other types delete files under
 * directory; backups go to the application's backup dir directly or through one of three task
 * classes. items, listView and directory are shared by all of these and by the adapter, so
 * showDialog must run before any click or task.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AppDataStore;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.TextFieldHelper;

/**
 * Generic dialog for browsing, backing up, and deleting items in
 * a directory, clipboard list, favorites, labels, or timers.
 */
public class ItemManagerDialog implements DialogInterface.OnClickListener, View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Formats only the end time of a timer record as hour:minute; the start uses the fuller
     * resource-driven pattern below.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * The pattern is read once from a string resource when the dialog object is built, so it
     * follows the app's locale at that moment.
     */
    private final SimpleDateFormat timerDateFormat = new SimpleDateFormat(
            AccessiMindSdkApplication.getInstance().getString(R.string.timer_date_format),
            Locale.getDefault());
    /**
     * Also decides the window type: when it is the accessibility service, showDialog turns the
     * dialog into an overlay.
     */
    private final Context context;

    /**
     * Stays null unless the four-argument constructor is used; the builder then receives a null
     * dismiss listener.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private AlertDialog dialog;
    private ListView listView;
    /**
     * Holds a string resource id that serves as the dialog title and as the switch for delete and
     * backup behaviour.
     */
    private int managerType;
    /**
     * Stays null with the array constructor, so that path relies on items already being set.
     */
    private String directory;
    /**
     * Indexes line up with list positions; deleting clipboard, favorites or timer rows sets the
     * matching slots to null instead of shrinking the array.
     */
    private String[] items;

    /**
     * True between the first and second long press of a range selection.
     */
    private boolean selecting;
    /**
     * Position of the first long press, used as one end of the range.
     */
    private int anchorPosition;

    /**
     * Constructor for directory-based item management.
     */
    public ItemManagerDialog(Context context, String directory, int managerType, DialogInterface.OnDismissListener dismissListener) {
        // The directory is only read when showDialog runs, so its contents are listed at display
        // time, not here.
        this.context = context;
        this.directory = directory;
        this.managerType = managerType;
        this.dismissListener = dismissListener;
    }

    public ItemManagerDialog(Context context, String directory, int managerType) {
        this.context = context;
        this.directory = directory;
        this.managerType = managerType;
    }

    /**
     * Because items is non-null here, showDialog skips the directory listing and shows this array
     * as given.
     */
    public ItemManagerDialog(Context context, String[] items, int managerType) {
        this.context = context;
        this.items = items;
        this.managerType = managerType;
    }

    /**
     * The builder registers dismissListener, not this method.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    /**
     * Builds and shows the item management dialog with list, select-all,
     * delete, and backup buttons.
     */
    public void showDialog() {
        // File.list returns null when the path is not a readable directory; that case falls
        // through to the empty array below so the adapter never gets null.
        if (items == null) {
            items = new File(directory).list();
            if (items != null) {
                Arrays.sort(items, new FileNameComparator());
            }
        }
        if (items == null) {
            items = new String[0];
        }

        // A new ListView and adapter are built on every call, so checks from an earlier showing
        // are not kept.
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ItemAdapter(context,
                android.R.layout.simple_list_item_multiple_choice, items));
        // First long click sets an anchor; the second checks the whole range between them
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Second long press: checks every row from the lower to the higher position
                // inclusive. With the anchor at 5 and a press on 2, rows 2, 3, 4 and 5 get
                // checked, and the next long press starts a new range.
                if (selecting) {
                    int first = Math.min(position, anchorPosition);
                    int last = Math.max(position, anchorPosition);
                    selecting = false;
                    for (int i = first; i <= last; i++) {
                        listView.setItemChecked(i, true);
                    }
                    return true;
                }
                // First long press only records the anchor and checks that one row; returning true
                // consumes the event so no normal click toggles it back.
                anchorPosition = position;
                selecting = true;
                listView.setItemChecked(position, true);
                return true;
            }
        });
        // The negative button gets a null listener here and is rebound after show; delete and
        // backup route to this object's onClick and close the dialog afterwards.
        dialog = new AlertDialog.Builder(context)
                .setTitle(managerType)
                .setView(listView)
                .setNegativeButton(android.R.string.selectAll, null)
                .setNeutralButton(R.string.delete, this)
                .setPositiveButton(R.string.backup, this)
                .setOnDismissListener(dismissListener)
                .create();
        // An overlay window type lets the dialog appear from the accessibility service, which has
        // no activity window to attach to.
        if (context instanceof AccessiMindAccessibilityService) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            }
        }
        dialog.show();
        // getButton only returns the button after show has created it. Setting the view listener
        // directly replaces AlertDialog's handler, so pressing it calls onClick(View) and leaves
        // the dialog open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(this);
    }

    /**
     * Creates a backup filename by combining a name with date and extension.
     */
    public String makeBackupFileName(String name, String extension) {
        // Appends a 14-digit year-to-second stamp in the device's default time zone, then the
        // extension, e.g. name plus "_" plus the stamp plus ".gpk"; two backups in the same second
        // get the same name.
        return TextFieldHelper.newBuilder(name)
                .append(new SimpleDateFormat("_yyyyMMddHHmmss").format(new Date()))
                .append(extension).toString();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            for (int i = 0; i < items.length; i++) {
                listView.setItemChecked(i, true);
            }
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            // Each backup branch writes into the application's single backup directory.
            String parentPath = AccessiMindSdkApplication.getInstance().getBackupDir();
            // Clipboard and favorites backups write every entry in items, not only the checked
            // rows.
            if (managerType == R.string.clipboard_manager_title) {
                boolean backup = AmTextProcessor.writeStringList(
                        new File(parentPath, makeBackupFileName("剪切板", ".cbk")).getAbsolutePath(),
                        Arrays.asList(items));
                (backup ? Toast.makeText(context, R.string.msg_backuped, Toast.LENGTH_SHORT) :
                        Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT)).show();
            } else if (managerType == R.string.favorites_manager_title) {
                boolean backup = AmTextProcessor.writeStringList(
                        new File(parentPath, makeBackupFileName("收藏夹", ".fbk")).getAbsolutePath(),
                        Arrays.asList(items));
                (backup ? Toast.makeText(context, R.string.msg_backuped, Toast.LENGTH_SHORT) :
                        Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT)).show();
            } else if (managerType == R.string.timer_manager_title) {
                // Timers and labels are zipped into one archive of the checked rows by their task
                // classes.
                new TimerBackupTask(parentPath).execute();
            } else if (managerType == R.string.label_manager_title) {
                new LabelBackupTask(parentPath).execute();
            } else {
                // Other types pass the count and the live checked-position array to a task that
                // writes one archive per checked row.
                int count = listView.getAdapter().getCount();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                new SelectedBackupTask(count, checked, parentPath).execute();
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            // Rows are read by position, so index i of checked, the adapter and items all refer to
            // the same entry.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            int count = listView.getAdapter().getCount();
            int deleted = 0;
            for (int i = 0; i < count; i++) {
                if (checked.get(i)) {
                    deleted++;
                    if (managerType == R.string.clipboard_manager_title
                            || managerType == R.string.favorites_manager_title) {
                        // List-backed types only drop the entry in memory; the stored list is
                        // rewritten after the loop.
                        items[i] = null;
                    } else {
                        // Directory-backed types delete the file or folder at directory/items[i];
                        // only timers also clear the slot so AppDataStore.saveTimers below omits
                        // it.
                        LuaUtil.rmDir(new File(directory, items[i]));
                        if (managerType == R.string.timer_manager_title) {
                            items[i] = null;
                        }
                    }
                }
            }
            if (managerType == R.string.clipboard_manager_title) {
                // The LinkedHashSet drops the nulled entries and any duplicates while keeping
                // first-seen order, e.g. ["a", null, "a", "b"] becomes [a, b].
                LinkedHashSet<String> setItems = new LinkedHashSet<>();
                for (String item : items) {
                    if (item != null) {
                        setItems.add(item);
                    }
                }
                // When the service is running its list is cleared and refilled in place, so code
                // holding that list sees the change at once; the stored copy is saved either way.
                AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                if (service != null) {
                    ArrayList<String> list = service.getClipboardList();
                    list.clear();
                    list.addAll(setItems);
                }
                AppDataStore.saveClipboard(new ArrayList<String>(setItems));
            } else if (managerType == R.string.favorites_manager_title) {
                LinkedHashSet<String> setItems = new LinkedHashSet<>();
                for (String item : items) {
                    if (item != null) {
                        setItems.add(item);
                    }
                }
                // Same rebuild as the clipboard branch, applied to the favorites list and its
                // stored copy.
                AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                if (service != null) {
                    ArrayList<String> list = service.getFavoritesList();
                    list.clear();
                    list.addAll(setItems);
                }
                AppDataStore.saveFavorites(new ArrayList<String>(setItems));
            } else if (managerType == R.string.timer_manager_title) {
                LinkedHashSet<String> setItems = new LinkedHashSet<>();
                for (String item : items) {
                    if (item != null) {
                        setItems.add(item);
                    }
                }
                // Timers have no live list on the service in this code, so only the stored list is
                // rewritten.
                AppDataStore.saveTimers(new ArrayList<String>(setItems));
            }
            // The count reflects checked rows, including any where the underlying removal had no
            // effect.
            Toast.makeText(context, context.getString(R.string.msg_deleted,
                    context.getString(R.string.msg_items, deleted)), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Inverts every row: with rows 0 and 2 checked out of four, afterwards only rows 1 and 3
        // are checked.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        int count = listView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            listView.setItemChecked(i, !checked.get(i));
        }
    }

    /**
     * Adapter that truncates long items and formats timer entries.
     */
    public class ItemAdapter extends ArrayAdapter<String> {

        public ItemAdapter(Context context, int resource, String[] strings) {
            super(context, resource, strings);
        }

        @Override
        public String getItem(int position) {
            String item = super.getItem(position);
            // Non-timer entries longer than 512 characters are shown as their first 500; a
            // 512-character entry still shows in full.
            if (managerType != R.string.timer_manager_title) {
                if (item != null && item.length() > 512) {
                    return item.substring(0, 500);
                }
                return item;
            }
            // Timer rows are read back as session records from the directory; if loading returns
            // null, the raw name is shown instead.
            AmTextProcessor.SessionTiming record = AmTextProcessor.loadSessionTiming(directory, item);
            if (record == null) {
                return item;
            }
            // Elapsed time excludes pauses: start 0, end 150000, pause 30000 gives 120000 ms,
            // which takes the minute-and-second pattern.
            long duration = record.getEnd() - record.getStart() - record.getPause();
            SimpleDateFormat sdf;
            if (duration < 60000) {
                sdf = new SimpleDateFormat(
                        AccessiMindSdkApplication.getInstance().getString(R.string.date_format_sec),
                        Locale.getDefault());
            } else if (duration < 3600000) {
                sdf = new SimpleDateFormat(
                        AccessiMindSdkApplication.getInstance().getString(R.string.date_format_min_sec),
                        Locale.getDefault());
            } else {
                sdf = new SimpleDateFormat(
                        AccessiMindSdkApplication.getInstance().getString(R.string.date_format_hour_min),
                        Locale.getDefault());
            }
            // The duration is formatted as a Date that many milliseconds after the epoch, in the
            // zone set on this formatter, so its fields read as elapsed time.
            sdf.setTimeZone(TimeZone.getTimeZone("GTM+0"));
            sdf.setTimeZone(TimeZone.getTimeZone("GTM+0"));
            // The start is shown with the resource date pattern, the end as hour:minute, and the
            // elapsed time with the pattern chosen above.
            return AccessiMindSdkApplication.getInstance().getString(R.string.to_all,
                    timerDateFormat.format(record.getStart()),
                    timeFormat.format(record.getEnd()),
                    sdf.format(new Date(duration)));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // A recycled view was already made single-line when it was first created, so only new
            // views need the setting.
            if (convertView != null) {
                return view;
            }
            TextView textView = (TextView) view;
            textView.setSingleLine(true);
            return textView;
        }
    }

    /**
     * Async task to back up checked timer records into a TPK archive.
     */
    public class TimerBackupTask extends AsyncTaskX<String, String, String> {

        final String backupDir;

        public TimerBackupTask(String target) {
            backupDir = target;
        }

        @Override
        public String doInBackground(String... params) {
            // Reads the checked rows from the list when the task runs, not when the button was
            // pressed.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            int count = listView.getAdapter().getCount();
            int totalChecked = 0;
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (checked.get(i)) {
                    totalChecked++;
                    paths.add(new File(directory, items[i]).getAbsolutePath());
                }
            }
            // Zips the checked timer files, relative to directory, into one archive named from the
            // timer directory string with a .tpk extension.
            LuaUtil.zip(directory, paths, backupDir,
                    makeBackupFileName(context.getString(R.string.directory_timer), ".tpk"));
            // The count is passed as a string because the task's result type is String;
            // onPostExecute parses it back to an int.
            return String.valueOf(totalChecked);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(context, context.getString(R.string.msg_backuped)
                            + context.getString(R.string.msg_items,
                            Integer.parseInt(result)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Async task to back up checked label records into an LPK archive.
     */
    public class LabelBackupTask extends AsyncTaskX<String, String, String> {

        final String backupDir;

        public LabelBackupTask(String target) {
            backupDir = target;
        }

        @Override
        public String doInBackground(String... params) {
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            int count = listView.getAdapter().getCount();
            int totalChecked = 0;
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (checked.get(i)) {
                    totalChecked++;
                    paths.add(new File(directory, items[i]).getAbsolutePath());
                }
            }
            // Same flow as the timer task, but the archive is named from the labels directory
            // string with an .lpk extension.
            LuaUtil.zip(directory, paths, backupDir,
                    makeBackupFileName(context.getString(R.string.directory_labels), ".lpk"));
            return String.valueOf(totalChecked);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(context, context.getString(R.string.msg_backuped)
                            + context.getString(R.string.msg_items,
                            Integer.parseInt(result)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Async task to back up checked items into their respective archive files.
     */
    public class SelectedBackupTask extends AsyncTaskX<Integer, Integer, Integer> {

        final int itemCount;
        final SparseBooleanArray checkedPositions;
        final String backupDir;

        public SelectedBackupTask(int count, SparseBooleanArray checked, String parentPath) {
            itemCount = count;
            checkedPositions = checked;
            backupDir = parentPath;
        }

        @Override
        public Integer doInBackground(Integer... params) {
            // Every checked row is counted, but only the listed manager types produce an archive,
            // so the toast count can exceed the archives written.
            int checkedCount = 0;
            for (int i = 0; i < itemCount; i++) {
                if (checkedPositions.get(i)) {
                    checkedCount++;
                    if (managerType != R.string.clipboard_manager_title) {
                        if (managerType == R.string.gesture_manager_title) {
                            // Each checked entry gets its own archive, named after the entry with
                            // a type-specific extension.
                            LuaUtil.zip(
                                    new File(directory, items[i]).getAbsolutePath(),
                                    backupDir,
                                    makeBackupFileName(items[i], ".gpk"));
                        } else if (managerType == R.string.sound_manager_title) {
                            LuaUtil.zip(
                                    new File(directory, items[i]).getAbsolutePath(),
                                    backupDir,
                                    makeBackupFileName(items[i], ".spk"));
                        } else if (managerType == R.string.plugin_manager_title) {
                            LuaUtil.zip(
                                    new File(directory, items[i]).getAbsolutePath(),
                                    backupDir,
                                    makeBackupFileName(items[i], ".ppk"));
                        } else if (managerType == R.string.tool_manager_title) {
                            LuaUtil.zip(
                                    new File(directory, items[i]).getAbsolutePath(),
                                    backupDir,
                                    makeBackupFileName(items[i], ".xpk"));
                        } else if (managerType == R.string.helper_manager_title) {
                            LuaUtil.zip(
                                    new File(directory, items[i]).getAbsolutePath(),
                                    backupDir,
                                    makeBackupFileName(items[i], ".vpk"));
                        } else if (managerType == R.string.hot_key_manager_title) {
                            LuaUtil.zip(
                                    new File(directory, items[i]).getAbsolutePath(),
                                    backupDir,
                                    makeBackupFileName(items[i], ".kpk"));
                        }
                    }
                }
            }
            return checkedCount;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Toast.makeText(context, context.getString(R.string.msg_backuped)
                            + context.getString(R.string.msg_items, result),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
