/*
 * Keeps a per-app list of named screen positions and taps the one the user picks. The constructor
 * fixes the target node (or the active window root), its screen bounds and the app's storage path,
 * and show() loads the label-to-"[x,y]" map and lists its keys. Picking a label records its index,
 * and onDismiss then parses that entry and posts a delayed tap. The Add button opens a source menu
 * (focused node, virtual screen, OCR list or a 20 by 40 grid) whose choices all end in addEntry,
 * which asks for a name and saves the position. A long press offers delete or rename, both of
 * which rewrite the file and rebuild the list.
 */
package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class AmVirtualNavigationDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, AdapterView.OnItemLongClickListener {
    private final AccessiMindAccessibilityService service;
    private final Rect bounds;
    private final AccessibilityNodeInfo node;
    /**
     * Label-to-position map loaded by show(); each value is JSON array text such as "[540,1200]",
     * which onDismiss reads back.
     */
    private Map<String, String> entries;
    /**
     * Snapshot of the map's keys in the order shown in the list; list positions and
     * ItemMenuClickListener's index are looked up here, so it is rebuilt every time the adapter is
     * replaced.
     */
    private String[] labels;
    private String naviPath;
    /**
     * Index of the tapped list item, or -1 when the dialog closes through a button; onDismiss taps
     * only for values of 0 or more.
     */
    private int selectedIndex = -1;
    private ListView listView;
    private String appName;

    public AmVirtualNavigationDialog(AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
        this.service = service;
        // With no node given, the active window root is used, so the bounds and app name then
        // describe the whole window; getBoundsInScreen below needs a non-null node, so such a root
        // must exist.
        if (node == null) node = service.getRootInActiveWindow();
        this.node = node;
        bounds = new Rect();
        node.getBoundsInScreen(bounds);
        service.print("VirtualNavi", bounds);
        service.print("VirtualNavi", node);
        appName = service.getAppName(node);
        // The storage path is looked up by app name, so each app keeps its own entry list.
        naviPath = AccessiMindSdkApplication.getInstance().getNaviPath(appName);
    }

    /**
     * Nothing is stored until the user confirms a name in EditDialog; PositionEditCallback then
     * saves the coordinates under that name.
     */
    public void addEntry(String nodeText, int positionX, int positionY) {
        new EditDialog(service, service.getString(R.string.edit_name)
                , nodeText
                , new PositionEditCallback(positionX, positionY)
        ).show();
    }

    /**
     * Needs show() to have run first, because entries and listView are only set there; the file is
     * rewritten, then a fresh adapter replaces the old one so list positions match the new labels
     * array.
     */
    public void removeEntry(String labelText) {
        entries.remove(labelText);
        AmTextProcessor.writeMap(naviPath, entries);
        final Set<String> keySet = entries.keySet();
        labels = new String[keySet.size()];
        keySet.toArray(labels);
        listView.setAdapter(new ArrayAdapter<String>(service
                , android.R.layout.simple_list_item_1
                , labels));
    }

    /**
     * Empty names are ignored; the old value moves to the new key, so if newName already exists
     * its position is replaced by that of the renamed entry. Like removeEntry, it saves the map
     * and rebuilds the list.
     */
    public void renameEntry(String name, String newName) {
        if (TextUtils.isEmpty(newName)) return;
        entries.put(newName, entries.remove(name));
        AmTextProcessor.writeMap(naviPath, entries);
        final Set<String> keySet = entries.keySet();
        labels = new String[keySet.size()];
        keySet.toArray(labels);
        listView.setAdapter(new ArrayAdapter<String>(service
                , android.R.layout.simple_list_item_1
                , labels));
    }

    public void show() {
        // The map is read from disk on every show, so entries saved through addEntry appear the
        // next time the list opens.
        entries = AmTextProcessor.readStringMap(naviPath);
        final Set<String> keySet = entries.keySet();
        labels = new String[keySet.size()];
        keySet.toArray(labels);
        final AlertDialog alertDialog = new AlertDialog.Builder(service)
                .setTitle(R.string.command_virtual_navigation)
                .setItems(labels, this)
                .setPositiveButton(R.string.add, this)
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(this)
                .create();
        Window window = alertDialog.getWindow();
        // The overlay window type lets the service show the dialog without an activity; if there
        // is no window, the dialog is not shown.
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            alertDialog.show();
        }
        // The long-press listener has to go on the created list view, because the builder's item
        // listener only handles taps.
        listView = alertDialog.getListView();
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item taps pass their list position, while the Add button passes BUTTON_POSITIVE (-1);
        // storing -1 in that case stops onDismiss from tapping. Cancel has no listener, so the
        // index keeps its earlier value, which starts at -1.
        selectedIndex = which;
        if (which == -1) {
            final AlertDialog addDialog = new AlertDialog.Builder(service)
                    .setItems(new String[]{service.getString(R.string.add_from_focus_node)
                            , service.getString(R.string.add_from_virtual_screen)
                            , service.getString(R.string.add_from_virtual_list)
                            , service.getString(R.string.add_from_grid)
                    }, new AddMenuClickListener())
                    .create();
            Window window = addDialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                addDialog.show();
            }
        }
    }

    // Clicks the stored position of the chosen entry once the list is closed
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (selectedIndex < 0) return;
        try {
            // Stored text "[540,1200]" gives x = 540 and y = 1200; a malformed value is only
            // logged, and no tap happens.
            final JSONArray jsonArray = new JSONArray(entries.get(labels[selectedIndex]));
            final int x = jsonArray.getInt(0);
            final int y = jsonArray.getInt(1);
            service.print("VirtualNavi", x + ";" + y);
            // The tap runs 300 ms later on the service handler, not inside the dismiss callback
            // itself.
            service.getHandler().postDelayed(new ClickTask(x, y), 300);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final AlertDialog alertDialog = new AlertDialog.Builder(service)
                .setItems(new String[]{service.getString(R.string.delete)
                        , service.getString(R.string.rename)
                        , service.getString(R.string.cancel)}, new ItemMenuClickListener(position))
                .create();
        DialogHelper.showAlertDialog(alertDialog);
        // Returning true consumes the long press, so it is not also handled as a normal item tap.
        return true;
    }

    /**
     * Runnable wrapper that lets a fixed screen coordinate be clicked later through the service
     * handler.
     */
    public class ClickTask implements Runnable {
        final int clickX;
        final int clickY;

        public ClickTask(int clickX, int clickY) {
            this.clickX = clickX;
            this.clickY = clickY;
        }

        @Override
        public void run() {
            service.click(clickX, clickY);
        }
    }

    public class AddMenuClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Handler handler;
            Runnable task;
            // Option 0 takes the node's text and the centre of its bounds (for example, left 100
            // and right 300 give x = 200), and it asks for the name at once instead of going
            // through the handler.
            if (which == 0) {
                addEntry(service.getNodeInfoText(node)
                        , (bounds.left + bounds.right) / 2
                        , (bounds.top + bounds.bottom) / 2);
                return;
            } else if (which == 1) {
                final VirtualScreen screen = new VirtualScreen(service, 1);
                screen.setVirtualScreenOnClickListener(new VirtualItemEditListener());
                handler = service.getHandler();
                task = new ScreenShowTask(screen);
            } else if (which == 2) {
                final AmOcrResultDialog ocrResultDialog = new AmOcrResultDialog(service);
                ocrResultDialog.setListener(new OcrItemEditListener());
                handler = service.getHandler();
                task = new OcrDialogTask(ocrResultDialog);
            } else if (which == 3) {
                final VirtualScreen screen = new VirtualScreen(service, 1);
                int gridWidth = 20;
                int gridHeight = 40;
                // The screen is split into 20 columns and 40 rows, so 1080 by 2400 gives cells of
                // 54 by 60 pixels; GridFillTask repeats these counts to build the cells, so the
                // two pairs must agree.
                int cellWidth = service.getWidth() / gridWidth;
                int cellHeight = service.getHeight() / gridHeight;
                screen.setVirtualScreenOnClickListener(new GridCellClickListener(cellWidth, cellHeight));
                service.getHandler().postDelayed(new GridFillTask(cellWidth, cellHeight
                        , cellWidth / 4, screen), 500);
                return;
            } else {
                return;
            }
            // Reached only by options 1 and 2; the other branches return earlier, and an unknown
            // choice does nothing.
            handler.postDelayed(task, 500);
        }

        public class OcrItemEditListener implements VirtualScreen.VirtualScreenOnClickListener {
            @Override
            public void onClick(VirtualScreen virtualScreen, OcrResult.OcrItem o) {
                addEntry(o.text, o.x, o.y);
            }
        }

        public class OcrDialogTask implements Runnable {
            final AmOcrResultDialog ocrDialog;

            public OcrDialogTask(AmOcrResultDialog ocrDialog) {
                this.ocrDialog = ocrDialog;
            }

            @Override
            public void run() {
                ocrDialog.startOcr();
            }
        }

        // Fills the virtual screen with a grid of cells labelled "row,column"
        public class GridFillTask implements Runnable {
            final int cellWidth;
            final int cellHeight;
            final VirtualScreen screen;
            final int thumbSize;

            public GridFillTask(int cellWidth, int cellHeight, int thumbSize, VirtualScreen screen) {
                this.cellWidth = cellWidth;
                this.cellHeight = cellHeight;
                this.thumbSize = thumbSize;
                this.screen = screen;
            }

            @Override
            public void run() {
                int gridWidth = 20;
                int gridHeight = 40;
                // Cells are stored row by row at index 20 * row + column; the zero-based cell at
                // row 2, column 4 gets the label "3,5" and, with 54 by 60 cells, its corner sits
                // at x = 216, y = 120.
                OcrResult.OcrItem[] ocrItems = new OcrResult.OcrItem[gridWidth * gridHeight];
                for (int i = 0; i < gridHeight; i++) {
                    for (int j = 0; j < gridWidth; j++) {
                        ocrItems[gridWidth * i + j] =
                                new OcrResult.OcrItem(
                                        String.format("%d,%d", i + 1, j + 1)
                                        , cellWidth * j, cellHeight * i, cellWidth, cellHeight, thumbSize);
                    }
                }
                screen.showItems(ocrItems);
                screen.show();
            }
        }

        public class GridCellClickListener implements VirtualScreen.VirtualScreenOnClickListener {
            final int cellWidth;
            final int cellHeight;

            public GridCellClickListener(int cellWidth, int cellHeight) {
                this.cellWidth = cellWidth;
                this.cellHeight = cellHeight;
            }

            @Override
            public void onClick(VirtualScreen virtualScreen, OcrResult.OcrItem o) {
                // Grid items carry their top-left corner, so half a cell is added to tap the
                // centre; the cell above becomes 243, 150. OCR and virtual-screen items are passed
                // on unchanged.
                addEntry(o.text, o.x + (cellWidth / 2), o.y + (cellHeight / 2));
            }
        }

        public class VirtualItemEditListener implements VirtualScreen.VirtualScreenOnClickListener {
            @Override
            public void onClick(VirtualScreen virtualScreen, OcrResult.OcrItem o) {
                addEntry(o.text, o.x, o.y);
            }
        }

        public class ScreenShowTask implements Runnable {
            final VirtualScreen screen;

            public ScreenShowTask(VirtualScreen screen) {
                this.screen = screen;
            }

            @Override
            public void run() {
                screen.startOcr(service);
            }
        }
    }

    public class ItemMenuClickListener implements DialogInterface.OnClickListener {
        /**
         * List position from the long press; it is looked up in labels only when a menu choice is
         * made, so it assumes the list was not rebuilt in between.
         */
        final int index;

        public ItemMenuClickListener(int position) {
            this.index = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Choice 0 asks for confirmation before deleting, choice 1 opens a rename editor
            // filled with the current label, and choice 2 (Cancel) only closes the menu.
            if (which == 0) {
                final AlertDialog alertDialog = new AlertDialog.Builder(service)
                        .setTitle(service.getString(R.string.delete))
                        .setMessage(labels[index])
                        .setPositiveButton(android.R.string.ok, new DeleteConfirmListener())
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                DialogHelper.showAlertDialog(alertDialog);
            } else if (which == 1) {
                new EditDialog(service
                        , service.getString(R.string.edit_name)
                        , labels[index]
                        , new RenameCallback()
                ).show();
            }
        }

        public class RenameCallback implements EditDialog.EditDialogCallback {
            @Override
            public void onCallback(String newName) {
                // An empty or unchanged name skips the rewrite.
                if (TextUtils.isEmpty(newName) || newName.equals(labels[index])) return;
                renameEntry(labels[index], newName);
            }
        }

        public class DeleteConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeEntry(labels[index]);
            }
        }
    }

    public class PositionEditCallback implements EditDialog.EditDialogCallback {
        final int positionX;
        final int positionY;

        public PositionEditCallback(int positionX, int positionY) {
            this.positionX = positionX;
            this.positionY = positionY;
        }

        @Override
        public void onCallback(String text) {
            if (TextUtils.isEmpty(text)) return;
            // The position is saved as "[x,y]" text, the form onDismiss parses; an existing name
            // has its position overwritten, and the file is rewritten at once.
            entries.put(text, String.format("[%d,%d]", this.positionX, this.positionY));
            AmTextProcessor.writeMap(naviPath, entries);
        }
    }
}
