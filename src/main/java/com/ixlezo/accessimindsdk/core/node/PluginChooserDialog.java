/*
 * Lists plugins that have a main.lua in the plugins directory, recently used ones first, and runs
 * the chosen one against a node. show() builds the list and an overlay dialog; an item click only
 * records selectedIndex. onDismiss restores focus and, if an item was picked, posts RunPluginTask
 * 500 ms later, which moves the plugin to the front of the saved recent list and runs its main.lua
 * via doFile. The positive button opens CmdPickerDialog and the neutral one opens PluginActivity.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.PluginActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AppDataStore;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PluginChooserDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private AlertDialog dialog;
    private String[] items;
    private AccessibilityNodeInfo nodeInfo;
    /**
     * Loaded from AppDataStore on each show(); entries without a main.lua remain in it but are not
     * listed.
     */
    private ArrayList<String> recentPlugins;
    private final AccessiMindAccessibilityService service;
    /**
     * -1 means nothing picked; reset at the start of each show() so a reopened dialog does not
     * rerun the last plugin.
     */
    private int selectedIndex = -1;

    public class OpenPluginsListener implements DialogInterface.OnClickListener {
        OpenPluginsListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The service is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start one
            // from it.
            PluginChooserDialog.this.service.startActivity(new Intent(PluginChooserDialog.this.service, PluginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public class RunPluginTask implements Runnable {
        RunPluginTask() {
        }

        @Override
        public void run() {
            if (PluginChooserDialog.this.selectedIndex >= 0) {
                // Move the chosen plugin to the front of the recent list
                if (PluginChooserDialog.this.recentPlugins.contains(PluginChooserDialog.this.items[PluginChooserDialog.this.selectedIndex])) {
                    PluginChooserDialog.this.recentPlugins.remove(PluginChooserDialog.this.items[PluginChooserDialog.this.selectedIndex]);
                }
                PluginChooserDialog.this.recentPlugins.add(0, PluginChooserDialog.this.items[PluginChooserDialog.this.selectedIndex]);
                AppDataStore.savePlugins(PluginChooserDialog.this.recentPlugins);
                // Focus is set on the node once more right before the plugin runs with that same
                // node.
                PluginChooserDialog.this.service.setAccessibilityFocus(PluginChooserDialog.this.nodeInfo);
                PluginChooserDialog.this.service.doFile(AccessiMindSdkApplication.getInstance().getPluginsPath(PluginChooserDialog.this.items[PluginChooserDialog.this.selectedIndex], "/main.lua"), PluginChooserDialog.this.nodeInfo);
            }
        }
    }

    public PluginChooserDialog(AccessiMindAccessibilityService accessiMindAccessibilityService) {
        this.service = accessiMindAccessibilityService;
    }

    public void dismissDialog() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        AlertDialog alertDialog = this.dialog;
        return alertDialog != null && alertDialog.isShowing();
    }

    public void show(AccessibilityNodeInfo accessibilityNodeInfo) {
        this.selectedIndex = -1;
        this.nodeInfo = accessibilityNodeInfo;
        String pluginsDir = AccessiMindSdkApplication.getInstance().getPluginsDir();
        String[] list = new File(pluginsDir).list();
        // File.list returns null when the directory is missing or unreadable; the dialog then has
        // no items.
        if (list == null) {
            list = new String[0];
        }
        // The sorted order decides where plugins that are not in the recent list appear.
        Arrays.sort(list, new FileNameComparator());
        ArrayList arrayList = new ArrayList();
        this.recentPlugins = AppDataStore.loadPlugins();
        // Recently used plugins first, then the remaining ones that have a main.lua
        if (this.recentPlugins != null) {
            for (Object next : this.recentPlugins) {
                if (new File(new File(pluginsDir, next.toString()), "main.lua").exists()) {
                    arrayList.add(next);
                }
            }
        } else {
            this.recentPlugins = new ArrayList();
        }
        for (Object next2 : list) {
            // Names already added from the recent list are skipped, so none appears twice.
            if (!arrayList.contains(next2)) {
                if (new File(new File(pluginsDir, next2.toString()), "main.lua").exists()) {
                    arrayList.add(next2);
                }
            }
        }
        this.items = new String[arrayList.size()];
        arrayList.toArray(this.items);
        this.dialog = new AlertDialog.Builder(this.service).setTitle(R.string.plugin_title).setItems(this.items, this).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.directory_cmd, this).setNeutralButton(R.string.manager_title, new OpenPluginsListener()).setOnDismissListener(this).create();
        Window window = this.dialog.getWindow();
        // Without a window the dialog is never shown.
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            this.dialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // BUTTON_POSITIVE opens the command picker. Item clicks pass their index (0 or more) and
        // the list dismisses the dialog.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            new CmdPickerDialog(this.service).show(this.nodeInfo);
        } else {
            this.selectedIndex = i;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Focus returns to the node on every dismissal, whether or not a plugin was picked.
        this.service.setAccessibilityFocus(this.nodeInfo);
        if (this.selectedIndex >= 0) {
            // The delayed task runs the plugin after the dialog has closed.
            this.service.getHandler().postDelayed(new RunPluginTask(), 500);
        }
    }
}
