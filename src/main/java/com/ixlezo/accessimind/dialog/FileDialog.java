/*
 * Builds an AlertDialog holding a search field over a filterable list of names, which come from a
 * directory listing, from the stored timer items, or from an array passed in. Picking a row
 * dismisses the dialog and hands the dialog's path or title and the chosen name to OnAddListener.
 * The directory form is shown only when hasVipAccess passes or the context is a TimerRun; its
 * command directory also gets buttons that open VoiceCmdManager or ask for a new command name with
 * EditDialog and then open FileEdit on that file. All the work happens in the constructors, and
 * the instance keeps no state of its own.
 */
package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlezo.accessimind.settings.FileEdit;
import com.ixlezo.accessimind.settings.TimerRun;
import com.ixlezo.accessimind.settings.VoiceCmdManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class FileDialog {
    /**
     * Key looked up in the application's global data by hasVipAccess.
     */
    private static final String VIP_FLAG_KEY = "_YouTu_Key";

    /**
     * Receives the dialog's path or title first, then the name picked from the list.
     */
    public interface OnAddListener {
        void onAdd(String path, String name);
    }

    public FileDialog(Context ctx, OnAddListener listener, String path) {
        // A TimerRun context skips the access check; any other context gets only a message dialog.
        if (!hasVipAccess() && !(ctx instanceof TimerRun)) {
            new AlertDialog.Builder(ctx).setTitle(path).setMessage(R.string.message_has_vip)
                .setNegativeButton(R.string.cancel, null).create().show();
            return;
        }
        // For a directory, File.list returns null when the path is not a directory or cannot be
        // read, and that null leads to the message below; loadTimerItems never returns null.
        String[] names = ctx.getString(R.string.directory_timer).equals(path)
            ? loadTimerItems(ctx)
            : new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(path)).list();
        if (names == null) {
            new AlertDialog.Builder(ctx).setTitle(path).setMessage(R.string.message_no_thing)
                .setNegativeButton(R.string.cancel, null).create().show();
            return;
        }
        // Timer items are left unsorted so that the default entry stays first and the start entry
        // stays last.
        if (!ctx.getString(R.string.directory_timer).equals(path)) {
            Arrays.sort(names, new FileNameComparator());
        }

        ArrayListAdapter<String> adapter = new ArrayListAdapter<>(ctx, names);
        // Each keystroke passes the whole field text to the adapter's filter.
        EditText search = createSearchField(ctx, adapter);
        search.setHint(R.string.keyword);
        ListView list = new ListView(ctx);
        list.setAdapter(adapter);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        // The search field takes its own height and the list fills the rest of the dialog.
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx)
            .setTitle(path)
            .setView(root)
            .setNegativeButton(R.string.cancel, null);
        // Only the command directory gets the manager and create buttons.
        if (path.equals(ctx.getString(R.string.directory_cmd))) {
            dialogBuilder.setNeutralButton(R.string.manager_title, new OpenManagerListener(ctx));
            dialogBuilder.setPositiveButton(R.string.create, new CreateCommandListener(ctx));
        }
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        Log.i("lua", "FileDialog: " + path + ";" + ctx.getString(R.string.directory_cmd));
        // The item listener is attached after show and closes over the adapter and dialog, so a
        // selection reports this dialog's path.
        list.setOnItemClickListener(new DismissItemClickListener(listener, path, adapter, dialog));
    }

    public class DismissItemClickListener implements AdapterView.OnItemClickListener {
        final OnAddListener listener;
        final String path;
        final ArrayListAdapter<String> adapter;
        final AlertDialog dialog;

        public DismissItemClickListener(OnAddListener listener, String path, ArrayListAdapter<String> adapter, AlertDialog dialog) {
            this.listener = listener;
            this.path = path;
            this.adapter = adapter;
            this.dialog = dialog;
        }

        @Override public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
            // After dismiss, isShowing is false, so a second quick tap does not call the listener
            // again; the position is checked against the adapter's current count.
            if (dialog.isShowing() && pos >= 0 && pos < adapter.getCount()) {
                String name = adapter.getItem(pos);
                dialog.dismiss();
                listener.onAdd(path, name);
            }
        }
    }

    private static EditText createSearchField(Context ctx, ArrayListAdapter<String> adapter) {
        EditText edit = new EditText(ctx);
        edit.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }
            @Override public void afterTextChanged(android.text.Editable s) {}
        });
        return edit;
    }

    /**
     * Shows a given array with no access check and no sorting; a null array shows the empty
     * message instead.
     */
    public FileDialog(Context ctx, OnAddListener listener, String title, String[] items) {
        if (items == null) {
            new AlertDialog.Builder(ctx).setTitle(title).setMessage(R.string.message_no_thing)
                .setNegativeButton(R.string.cancel, null).create().show();
            return;
        }

        ArrayListAdapter<String> adapter = new ArrayListAdapter<>(ctx, items);
        EditText search = createSearchField(ctx, adapter);
        search.setHint(R.string.keyword);
        ListView list = new ListView(ctx);
        list.setAdapter(adapter);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setView(root)
            .setNegativeButton(R.string.cancel, null).create();
        dialog.show();
        list.setOnItemClickListener(new AddItemClickListener(listener, title, adapter, dialog));
    }

    public class AddItemClickListener implements AdapterView.OnItemClickListener {
        final OnAddListener listener;
        final String title;
        final ArrayListAdapter<String> adapter;
        final AlertDialog dialog;

        public AddItemClickListener(OnAddListener listener, String title, ArrayListAdapter<String> adapter, AlertDialog dialog) {
            this.listener = listener;
            this.title = title;
            this.adapter = adapter;
            this.dialog = dialog;
        }

        @Override public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
            // Same guards as DismissItemClickListener, but the callback receives the title given
            // to this constructor.
            if (dialog.isShowing() && pos >= 0 && pos < adapter.getCount()) {
                String name = adapter.getItem(pos);
                dialog.dismiss();
                listener.onAdd(title, name);
            }
        }
    }

    private boolean hasVipAccess() {
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        // Access needs isAbc to be true and a value stored under the key whose string form is
        // non-empty.
        if (!app.isAbc()) {
            return false;
        }
        Object value = app.getGlobalData().get(VIP_FLAG_KEY);
        return value != null && !TextUtils.isEmpty(value.toString());
    }

    /** Default entry, stored timer names, then the start entry. */
    private String[] loadTimerItems(Context ctx) {
        try {
            ArrayList<String> rows = new ArrayList<>();
            // The preference holds a JSON array of arrays; element 0 of each inner array is a
            // timer name. For example [["a"],[""],["b"]] gives the default entry, a, b, then the
            // start entry, because empty names are skipped.
            JSONArray data = new JSONArray(AccessibilityPrefs.getString(ctx, R.string.timer_items, "[]"));
            rows.add(ctx.getString(R.string.ocr_mode_def));
            for (int i = 0; i < data.length(); ++i) {
                String path = data.getJSONArray(i).getString(0);
                if (!TextUtils.isEmpty(path)) {
                    rows.add(path);
                }
            }
            rows.add(ctx.getString(R.string.timer_start));
            String[] result = new String[rows.size()];
            rows.toArray(result);
            return result;
        } catch (Exception error) {
            error.printStackTrace();
            return new String[]{ctx.getString(R.string.timer_start)};
        }
    }

    public class OpenManagerListener implements DialogInterface.OnClickListener {
        final Context context;

        public OpenManagerListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the voice command manager screen from the dialog's context.
            context.startActivity(new Intent(context, VoiceCmdManager.class));
        }
    }

    public class CreateCommandListener implements DialogInterface.OnClickListener {
        final Context context;

        public CreateCommandListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Asks for a command name, starting from an empty field.
            new EditDialog(context, context.getString(R.string.edit_name), "", new CreateCommandCallback()).show();
        }

        public class CreateCommandCallback implements EditDialog.EditDialogCallback {
            @Override
            public void onCallback(String name) {
                // TextUtils.isEmpty covers both null and empty names, so nothing is opened for
                // them.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // The editor receives, as the RES_ID extra, the absolute path of a file under the
                // command directory named after the input.
                context.startActivity(new Intent(context, FileEdit.class)
                    .putExtra("RES_ID", new File(AccessiMindSdkApplication.getInstance().getCmdDir(), name).getAbsolutePath()));
            }
        }
    }
}
