/*
 * Lists command scripts from the commands directory in an overlay dialog, with still-existing
 * recent names first and then the other regular files in sorted order. A tap only records the
 * index. When the dialog closes, onDismiss restores accessibility focus to the node given to
 * show() and posts CmdApplyRunnable 500 ms later. That runnable moves the name to the front of the
 * saved history, refocuses the node and runs the script path through the service. selectedIndex,
 * cmdNames and recentCmds carry state between these steps and are reset or rebuilt by each show().
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.settings.VoiceCmdManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AppDataStore;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CmdPickerDialog implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
    private final AccessiMindAccessibilityService service;
    private AccessibilityNodeInfo nodeInfo;
    private AlertDialog dialog;
    private int selectedIndex = -1;
    private String[] cmdNames;
    private ArrayList<String> recentCmds;

    public CmdPickerDialog(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    public void show(AccessibilityNodeInfo info) {
        // Reset so that closing with Cancel or Back does not rerun an earlier pick.
        selectedIndex = -1;
        nodeInfo = info;
        String dirPath = AccessiMindSdkApplication.getInstance().getCmdDir();
        String[] fileNames = new File(dirPath).list();
        if (fileNames == null)
            fileNames = new String[0];
        Arrays.sort(fileNames, new FileNameComparator());
        ArrayList<String> array = new ArrayList<>();
        // 最近使用的
        recentCmds = AppDataStore.loadCommands();
        if (recentCmds != null) {
            // 排除已删除的
            for (String name : recentCmds) {
                File file = new File(dirPath, name);
                if (!file.exists())
                    continue;
                array.add(name);
            }
        } else
            recentCmds = new ArrayList<>();
        // contains() stops a recent name from being listed twice, and directories are skipped.
        for (String fileName : fileNames) {
            if (array.contains(fileName))
                continue;
            File file = new File(dirPath, fileName);
            if (!file.isFile())
                continue;
            array.add(fileName);
        }
        cmdNames = new String[array.size()];
        array.toArray(cmdNames);
        dialog = new AlertDialog.Builder(service)
                .setTitle(R.string.directory_cmd)
                .setItems(cmdNames, this)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.manager_title, new CmdPickerDialog.ManagerOpenListener())
                .setOnDismissListener(this)
                .create();
        Window window = dialog.getWindow();
        // Without a window the dialog is never shown.
        if (window == null)
            return;
        window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        dialog.show();
    }

    public class ManagerOpenListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(service, VoiceCmdManager.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Tapping an item closes the dialog, so onDismiss follows with this index.
        selectedIndex = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 恢复焦点
        service.setAccessibilityFocus(nodeInfo);
        // A negative index means no item was chosen.
        if (selectedIndex < 0)
            return;
        // 执行
        service.getHandler().postDelayed(new CmdApplyRunnable(), 500);
    }

    public class CmdApplyRunnable implements Runnable {
        @Override
        public void run() {
            if (selectedIndex < 0)
                return;
            // 添加到历史记录
            if (recentCmds.contains(cmdNames[selectedIndex]))
                recentCmds.remove(cmdNames[selectedIndex]);
            // Moves the pick to the front without duplicating it. Example: [b, a] with a picked
            // becomes [a, b].
            recentCmds.add(0, cmdNames[selectedIndex]);
            AppDataStore.saveCommands(recentCmds);
            // 恢复焦点
            service.setAccessibilityFocus(nodeInfo);
            service.doCmd(service.getLuaExtPath(service.getString(R.string.directory_cmd), cmdNames[selectedIndex]));
        }
    }
}
