/*
 * Shows the saved favorite texts for one accessibility node in an overlay dialog and pastes the
 * chosen entry into that node. Tapping a row stores its index and dismisses the dialog. onDismiss
 * then returns accessibility focus to the node and, for a non-negative index, posts PasteRunnable
 * 500 ms later. A long press opens a per-entry menu (copy, edit, delete, save to file, save to
 * cloud, share) that ItemMenuListener and its nested callbacks handle. The favorites list and the
 * adapter hold separate lists, so each add, rename or delete updates both, calls
 * service.addFavorites(null) and reapplies any current search text.
 */
package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.TextSimilarity;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;
import com.ixlezo.accessimindsdk.core.node.ItemManagerDialog;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AmActionMenuDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, android.widget.AdapterView.OnItemLongClickListener {
    /**
     * Target node that gets accessibility focus back on dismissal and receives the pasted text.
     */
    private final AccessibilityNodeInfo nodeInfo;
    private final AccessiMindAccessibilityService service;
    private AlertDialog dialog;
    private ListView listView;
    /**
     * Last text typed into the search box; after each add, rename or delete, non-empty text is
     * applied to the adapter again.
     */
    private CharSequence filterText;
    /**
     * Adapter built in showFavoritesDialog over a copy of favorites; positions from list clicks
     * and long presses index into its data.
     */
    private ArrayListAdapter<String> favoritesAdapter;
    private ArrayList<String> favorites;
    /**
     * List position saved at long press, so restoreScrollPosition can return near it after a
     * delete.
     */
    private int firstVisiblePosition;
    /**
     * Index of the tapped row, -1 until a row is chosen; button clicks store negative button ids,
     * so onDismiss pastes only after a row tap.
     */
    private int selectedIndex = -1;

    /**
     * When true, the dialog is built with a live search field instead of the tappable hint.
     */
    private boolean searchEnabled = false;

    public AmActionMenuDialog(AccessiMindAccessibilityService service, AccessibilityNodeInfo nodeInfo) {
        this.service = service;
        this.nodeInfo = nodeInfo;
    }

    /**
     * Title-only alert with an OK button, used for the VIP notice and for cloud error bodies.
     */
    public void showMessage(String content){
        DialogHelper.showAlertDialog(new AlertDialog.Builder(service).setTitle(content)
                .setPositiveButton(android.R.string.ok, null).create());
    }

    @Override
    public void onClick(DialogInterface di, int position){
        // Manager button: opens ItemManagerDialog on an array snapshot of the service's list, or
        // shows a toast when that list is empty.
        if (position == DialogInterface.BUTTON_NEUTRAL) {
            ArrayList<String> favoritesList = service.getFavoritesList();
            if (favoritesList.isEmpty()) {
                Toast.makeText(service, R.string.msg_favorites_empty, Toast.LENGTH_SHORT).show();
            } else {
                String[] favoritesArray = new String[favoritesList.size()];
                favoritesList.toArray(favoritesArray);
                new ItemManagerDialog(service, favoritesArray, R.string.favorites_manager_title).showDialog();
            }
        } else if (position == DialogInterface.BUTTON_NEGATIVE) {
            // Showing the dialog again with searchEnabled set builds it with the search field.
            searchEnabled = true;
            this.showFavoritesDialog();
        } else if (position == DialogInterface.BUTTON_POSITIVE) {
            // Create button: an empty EditDialog whose AddFavoriteCallback inserts the text at the
            // top.
            new EditDialog(service, service.getString(R.string.edit), "", new AddFavoriteCallback()).show();
        }
        // Button ids are negative (BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2, BUTTON_NEUTRAL -3), so
        // storing them here keeps onDismiss from pasting when a button closes the dialog.
        selectedIndex = position;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // Focus returns to the target node on every dismissal, before the index check.
        service.setAccessibilityFocus(nodeInfo);

        // -1 or a button id means no row was picked.
        if (selectedIndex < 0) return;
        // Paste the selected item into the target node after a short delay.
        service.getHandler().postDelayed(new PasteRunnable(), 500);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> p1, View p2, int position, long p4) {
        // Saved before the item menu opens, so a later delete can scroll back near this spot.
        firstVisiblePosition = listView.getFirstVisiblePosition();
        DialogHelper.showAlertDialog(new AlertDialog.Builder(service)
                .setItems(new String[] {
                        service.getString(R.string.command_copy),
                        service.getString(R.string.edit),
                        service.getString(R.string.delete),
                        service.getString(R.string.save_as_file),
                        service.getString(R.string.save_as_cloud),
                        service.getString(R.string.voice_cmd_send)
                }, new AmActionMenuDialog.ItemMenuListener(position)).create());
        // Returning true consumes the long press, so the row's click listener does not also fire
        // and dismiss the dialog.
        return true;
    }

    public void restoreScrollPosition(int itemIndex) {
        // Clamps the saved position to the last index in case the list shrank; ScrollRestorer then
        // moves accessibility focus to the row 500 ms later.
        listView.setSelection(Math.min(firstVisiblePosition, favorites.size() - 1));
        service.getHandler().postDelayed(new ScrollRestorer(itemIndex), 500);
    }

    public void showFavoritesDialog() {
        // The list is reloaded from the service each time and the adapter gets a copy, so later
        // edits must change both lists.
        favorites = service.getFavoritesList();
        favoritesAdapter = new FavoritesAdapter(service,
                android.R.layout.simple_list_item_1, new ArrayList<>(favorites));
        LinearLayout linearLayout = new LinearLayout(service);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(service);
        listView.setAdapter(favoritesAdapter);
        SearchEditText searchEditText = new SearchEditText(service);
        searchEditText.setHint(R.string.keyword);
        TextView searchHint = new TextView(service);
        searchHint.setText(R.string.keyword);
        // The hint borrows the edit text's background so it looks like the search field; tapping
        // it rebuilds the dialog in search mode.
        searchHint.setBackground(searchEditText.getBackground());
        if (searchEnabled) {
            linearLayout.addView(searchEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            linearLayout.addView(searchHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        linearLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Cancel has no listener; Create and Manager go to onClick above, and every dismissal goes
        // to onDismiss.
        dialog = new AlertDialog.Builder(service)
                .setTitle(R.string.favorites_menu_title)
                .setView(linearLayout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.create, this)
                .setNeutralButton(R.string.manager_title, this)
                .setOnDismissListener(this).create();
        searchHint.setOnClickListener(new SearchHintClickListener());
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(new ItemSelectListener());
        Window window = dialog.getWindow();
        if (window != null) {
            // The accessibility overlay window type lets a dialog created from the service context
            // appear; the dialog is shown only when a window exists.
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            // In search mode the keyboard is requested up front, and the field takes focus after
            // show().
            if (searchEnabled) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
        if (searchEnabled) {
            searchEditText.requestFocus();
        }
    }

    /**
     * Static accessors that the nested listener classes use to read and change this dialog's
     * state.
     */
    public static AccessiMindAccessibilityService getService(AmActionMenuDialog dialog) {
        return dialog.service;
    }

    public static AccessibilityNodeInfo getNodeInfo(AmActionMenuDialog dialog) {
        return dialog.nodeInfo;
    }

    public static int getSelectedIndex(AmActionMenuDialog dialog) {
        return dialog.selectedIndex;
    }

    public static ArrayList getFavorites(AmActionMenuDialog dialog) {
        return dialog.favorites;
    }

    public static ListView getListView(AmActionMenuDialog dialog) {
        return dialog.listView;
    }

    public static ArrayListAdapter getAdapter(AmActionMenuDialog dialog) {
        return dialog.favoritesAdapter;
    }

    public static CharSequence getFilterText(AmActionMenuDialog dialog) {
        return dialog.filterText;
    }

    public static boolean isSearchEnabled(AmActionMenuDialog dialog) {
        return dialog.searchEnabled;
    }

    public static AlertDialog getDialog(AmActionMenuDialog dialog) {
        return dialog.dialog;
    }

    public static void setSelectedIndex(AmActionMenuDialog dialog, int index) {
        dialog.selectedIndex = index;
    }

    public static void setFilterText(AmActionMenuDialog dialog, CharSequence text) {
        dialog.filterText = text;
    }

    public static void enableSearch(AmActionMenuDialog dialog) {
        dialog.searchEnabled = true;
    }

    /**
     * Caps the length of each item returned by getItem and puts the untruncated text into each
     * row's content description.
     */
    public class FavoritesAdapter extends ArrayListAdapter<String> {

        public FavoritesAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public String getItem(int index) {
            String item = super.getItem(index);
            // Entries longer than 512 chars are cut to their first 500; e.g. a 600-char entry
            // yields 500 chars, while a 512-char entry stays whole.
            if (item != null && item.length() > 512) {
                item = item.substring(0, 500);
            }

            return item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            if (convertView != null) {
                // super.getItem bypasses the truncation above, so screen readers get the full
                // text.
                String item = super.getItem(position);
                convertView.setContentDescription(item);
                itemView = super.getView(position, convertView, parent);
            } else {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // Only newly created rows are set to a single line; recycled views keep that
                // setting.
                textView.setSingleLine(true);
                textView.setContentDescription(super.getItem(position));
                itemView = textView;
            }
            return itemView;
        }

    }

    /**
     * Runs 500 ms after dismissal: it focuses the node again, then pastes the entry at the tapped
     * position, read through getData rather than the truncating getItem.
     */
    public class PasteRunnable implements Runnable {
        @Override
        public void run() {
            service.setAccessibilityFocus(nodeInfo);
            service.pasteText(nodeInfo, favoritesAdapter.getData().get(selectedIndex));
        }

    }

    public class AddFavoriteCallback implements EditDialog.EditDialogCallback {

        @Override
        public void onCallback(String detail) {
            // Blank input adds nothing; otherwise the entry goes to index 0 of both the list and
            // the adapter.
            if (TextUtils.isEmpty(detail)) return;
            favorites.add(0, detail);
            favoritesAdapter.insert(0, detail);
            // Reapplies the active search text so the adapter matches it after the insert.
            if (!TextUtils.isEmpty(filterText)) {
                favoritesAdapter.filter(filterText);
            }
            service.addFavorites(null);
        }

    }

    public class SearchHintClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The current dialog is closed and a fresh one is built with the search field; no
            // views are reused.
            dialog.dismiss();
            searchEnabled = true;
            AmActionMenuDialog.this.showFavoritesDialog();
        }
    }

    public class SearchEditText extends EditText {

        public SearchEditText(Context context) {
            super(context);
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);

            // The text is stored on every change so later edits can reapply it, but filtering
            // happens only in search mode.
            setFilterText(AmActionMenuDialog.this, text);

            if (AmActionMenuDialog.isSearchEnabled(AmActionMenuDialog.this)) {
                favoritesAdapter.filter(text);
            }
        }
    }

    public class ItemSelectListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> p1, View p2, int position, long p4) {
            // Records the row, then dismisses; onDismiss schedules the paste.
            AmActionMenuDialog.setSelectedIndex(AmActionMenuDialog.this, position);
            dialog.dismiss();
        }

    }

    public class ItemMenuListener implements DialogInterface.OnClickListener {
        /**
         * Position of the long-pressed row, used by every action to read its text from the adapter
         * data.
         */
        final int itemIndex;

        public ItemMenuListener(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        @Override
        public void onClick(DialogInterface dgl, int position) {
            // Positions 0 to 5 follow the order of the menu items built in onItemLongClick.
            if (position == 0) {
                service.copy((CharSequence) AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).getData().get(this.itemIndex));
                service.speak(R.string.message_copy);
            } else if (position == 1) {
                new EditDialog(AmActionMenuDialog.getService(AmActionMenuDialog.this),
                        service.getString(R.string.edit),
                        (String) AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).getData().get(this.itemIndex),
                        new RenameCallback()).show();
            } else if (position == 2) {
                DeleteConfirmListener listener = new DeleteConfirmListener();

                DialogHelper.showAlertDialog(new AlertDialog.Builder(AmActionMenuDialog.getService(AmActionMenuDialog.this))
                        .setTitle(service.getString(R.string.delete) + " " + (String) AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).getData().get(this.itemIndex))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, listener)
                        .create());
            } else if (position == 3) {
                String oldContent = (String) AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).getData().get(this.itemIndex);

                // The default file name is the first piece returned by
                // TextSimilarity.splitAfterMatch for a punctuation-and-whitespace pattern, with
                // any remaining matches of that pattern removed, cut to 32 chars and given a .txt
                // suffix.
                String newContent = TextSimilarity.splitAfterMatch(oldContent,
                        "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+|[ \\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+")[0]
                        .replaceAll("\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+|[ \\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+",
                        "");

                if (newContent.length() > 32) {
                    newContent = newContent.substring(0, 32);
                }

                new EditDialog(AmActionMenuDialog.getService(AmActionMenuDialog.this),
                        service.getString(R.string.input_file_name),
                        newContent.concat(".txt"),new SaveToFileCallback(oldContent)).show();
            } else if (position == 4) {
                // Cloud save requires isVip(); otherwise a notice is shown and no file name is
                // asked for.
                if (!AccessiMindSdkApplication.getInstance().isVip()) {
                    showMessage(service.getString(R.string.message_has_vip));
                    return;
                }

                String oldContent = (String) AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).getData().get(this.itemIndex);
                String newContent = TextSimilarity.splitAfterMatch(oldContent,
                        "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+|[ \\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+")[0]
                        .replaceAll("\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+|[ \\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+",
                        "");

                if (newContent.length() > 32) {
                    newContent = newContent.substring(0, 32);
                }

                new EditDialog(AmActionMenuDialog.getService(AmActionMenuDialog.this),
                        service.getString(R.string.input_file_name),
                        newContent.concat(".txt"),new CloudSaveCallback(oldContent)).show();
            } else if (position == 5) {
                // Sharing first closes the favorites dialog, which runs onDismiss and its focus
                // restore.
                dialog.dismiss();
                String oldContent = (String) AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).getData().get(this.itemIndex);
                String newContent = TextSimilarity.splitAfterMatch(oldContent,
                        "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+|[ \\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+")[0]
                        .replaceAll("\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+|[ \\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+",
                        "");

                if (newContent.length() > 32) {
                    newContent = newContent.substring(0, 32);
                }

                new EditDialog(AmActionMenuDialog.getService(AmActionMenuDialog.this),
                        service.getString(R.string.input_file_name),
                        newContent.concat(".txt"),new ShareFileCallback(oldContent)).show();
            }
        }

        public class RenameCallback implements EditDialog.EditDialogCallback {

            @Override
            public void onCallback(String detail) {
                // Empty input renames nothing.
                if (TextUtils.isEmpty(detail)) return;

                // Removal is by value, so with duplicate texts List.remove drops the first equal
                // entry in favorites; the new text then goes to the top of both lists.
                String oldDetail = (String) AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).getData().get(ItemMenuListener.this.itemIndex);
                AmActionMenuDialog.getFavorites(AmActionMenuDialog.this).remove(oldDetail);
                AmActionMenuDialog.getFavorites(AmActionMenuDialog.this).add(0, detail);
                AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).remove(oldDetail);
                AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).insert(0, detail);
                service.addFavorites(null);
                // Refilters only when a search is active.
                if (TextUtils.isEmpty(AmActionMenuDialog.getFilterText(AmActionMenuDialog.this))) return;
                AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).filter(AmActionMenuDialog.getFilterText(AmActionMenuDialog.this));
            }

        }

        public class DeleteConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                // Uses the same by-value removal as rename, from both the list and the adapter.
                String toBeDeletedItem = (String) AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).getData().get(ItemMenuListener.this.itemIndex);
                AmActionMenuDialog.getFavorites(AmActionMenuDialog.this).remove(toBeDeletedItem);
                AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).remove(toBeDeletedItem);
                service.addFavorites(null);
                Toast.makeText(AmActionMenuDialog.getService(AmActionMenuDialog.this),
                        service.getString(R.string.msg_deleted, ""),
                        Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(AmActionMenuDialog.getFilterText(AmActionMenuDialog.this))) {
                    AmActionMenuDialog.getAdapter(AmActionMenuDialog.this).filter(AmActionMenuDialog.getFilterText(AmActionMenuDialog.this));
                }
                // After the delete, focus moves back near the removed row's position.
                AmActionMenuDialog.this.restoreScrollPosition(ItemMenuListener.this.itemIndex);

            }

        }

        public class SaveToFileCallback implements EditDialog.EditDialogCallback {
            final String content;

            public SaveToFileCallback(String content){
                this.content = content;
            }

            @Override
            public void onCallback(String fileName) {
                if (TextUtils.isEmpty(fileName)) return;
                // The file goes under the application's notes path for the chosen name, and the
                // saved toast follows the write.
                String filepath = AccessiMindSdkApplication.getInstance().getNotesPath(fileName);
                LuaUtil.save(filepath,content);
                Toast.makeText(AmActionMenuDialog.getService(AmActionMenuDialog.this), R.string.saved, Toast.LENGTH_SHORT).show();
            }

        }

        public class CloudSaveCallback implements EditDialog.EditDialogCallback{
            final String content;

            public CloudSaveCallback(String content){
                this.content = content;
            }

            @Override
            public void onCallback(String fileName) {
                if (TextUtils.isEmpty(fileName)) return;
                // Uploads under the category "note"; CloudUploadResponseCallback handles the
                // reply.
                AmCloudSyncClient.putCloudItem("note", fileName, content, new CloudUploadResponseCallback());
            }

            public class CloudUploadResponseCallback implements HttpUtil.HttpCallback{
                @Override
                public void onDone(HttpUtil.HttpResponse response) {
                    int responseCode = response.statusCode;
                    // Any status other than 200 shows the response body in an alert; 200 shows the
                    // saved toast.
                    if (responseCode != 200) {
                        showMessage(response.body);
                    } else {
                        Toast.makeText(AmActionMenuDialog.getService(AmActionMenuDialog.this), R.string.saved, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        public class ShareFileCallback implements EditDialog.EditDialogCallback{
            final String content;

            public ShareFileCallback(String content){
                this.content = content;
            }

            @Override
            public void onCallback(String fileName) {
                if (TextUtils.isEmpty(fileName)) return;

                // The file is written into the service's cache directory, and its absolute path is
                // handed to service.shareFile.
                File file = new File(service.getCacheDir(), fileName);
                String fileShare = file.getAbsolutePath();

                LuaUtil.save(fileShare,content);

                service.shareFile(fileShare);
            }
        }

    }

    public class ScrollRestorer implements Runnable {
        final int position;

        public ScrollRestorer(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Converts the adapter position into a child index relative to the first visible row,
            // clamped into range; e.g. position 12 with first visible 10 and 5 children gives
            // child 2, and position 20 gives child 4.
            int pos = position - AmActionMenuDialog.getListView(AmActionMenuDialog.this).getFirstVisiblePosition();
            if (pos < 0) {
                pos = 0;
            } else if (pos >= AmActionMenuDialog.getListView(AmActionMenuDialog.this).getChildCount()) {
                pos = AmActionMenuDialog.getListView(AmActionMenuDialog.this).getChildCount() - 1;
            }
            View item = AmActionMenuDialog.getListView(AmActionMenuDialog.this).getChildAt(pos);
            // With no children the index ends at -1, getChildAt returns null and nothing gets
            // focus.
            if (item != null) {
                item.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        }

    }

}
