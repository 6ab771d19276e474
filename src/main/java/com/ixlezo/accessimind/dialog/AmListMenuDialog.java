/*
 * Builds the clipboard menu that an accessibility service overlays over an editable node. The menu
 * is a list of clipboard entries, preceded by either a static keyword label or a live keyword
 * filter, with buttons for favorites and an item manager. Tapping an entry records its index and
 * dismisses the dialog; the dismiss listener then returns accessibility focus to the source node
 * and, after 500 ms, pastes the chosen text into it. Long-pressing an entry opens a second menu
 * whose actions favorite, edit, delete, save, upload or share it, and edits and deletes reapply
 * the last keyword filter. The list, adapter and dialog fields are set only by showClipboardList,
 * so it must run before the listeners and tasks that use them.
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

/**
 * Serves as the click and dismiss listener of the main clipboard dialog and as the long-click
 * listener of its list; one instance holds the state of one menu session for one source node.
 */
public class AmListMenuDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
        AdapterView.OnItemLongClickListener {
    private final AccessiMindAccessibilityService service;
    private final AccessibilityNodeInfo sourceNode;
    /**
     * Index of the tapped entry in the adapter's current data; -1 means none. Button clicks also
     * write here, and since Android's dialog button constants are negative, a button press never
     * leads to a paste.
     */
    private int selectedIndex = -1;
    private ArrayList<String> clipboardItems;
    private ArrayListAdapter<String> listAdapter;
    /**
     * Last keyword typed, kept so edits and deletes can refilter the list to the same view.
     */
    private CharSequence filterText;
    /**
     * When true the dialog shows an editable keyword field and filters as text changes; once set
     * it stays true for later rebuilds by this instance.
     */
    private boolean searchMode;
    private AlertDialog dialog;
    private ListView listView;

    public AmListMenuDialog(AccessiMindAccessibilityService service, AccessibilityNodeInfo sourceNode) {
        this.service = service;
        this.sourceNode = sourceNode;
    }

    /**
     * Shows a single-button alert titled with the message, used for the VIP notice and for cloud
     * upload errors.
     */
    public void showMessage(String message) {
        AlertDialog dialog = new AlertDialog.Builder(service)
                .setTitle(message).setPositiveButton(android.R.string.ok, null)
                .create();
        DialogHelper.showAlertDialog(dialog);
    }

    /**
     * Routes the main dialog's buttons: neutral opens the item manager over the clipboard list
     * copied into an array, or toasts when it is empty; negative rebuilds the dialog in search
     * mode; positive opens the favorites menu for the same source node.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Handling the buttons in the clipboard menu dialog
        if (which == DialogInterface.BUTTON_NEUTRAL) {

            ArrayList<String> clipboardList = service.getClipboardList();
            if (clipboardList.isEmpty()) {
                Toast.makeText(service, R.string.msg_clipboards_empty, Toast.LENGTH_SHORT).show();
            } else {
                String[] items = new String[clipboardList.size()];
                clipboardList.toArray(items);
                new ItemManagerDialog(service, items, R.string.clipboard_manager_title).showDialog();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            searchMode = true;
            showClipboardList();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            new AmActionMenuDialog(service, sourceNode).showFavoritesDialog();
        }
        selectedIndex = which;
    }

    /**
     * Runs on every dismissal of the main dialog, whether from a tapped entry, a button, the
     * keyword label or the share action.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Before the action is performed on the clipboard item,
        // the focus needs to be returned to the original editing node.
        service.setAccessibilityFocus(sourceNode);

        // paste only when a list item was chosen
        if (selectedIndex >= 0 && selectedIndex <= clipboardItems.size()) {
            // The 500 ms delay lets the dialog leave the screen before PasteTask runs.
            service.getHandler().postDelayed(new PasteTask(), 500);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Captures the current accessibility focus so FocusRestoreListener can return to it when
        // the item menu closes.
        AccessibilityNodeInfo focus = service.getFocusView();
        // Remembered so restoreSelection can scroll back near the same spot after a delete.
        savedFirstVisible = listView.getFirstVisiblePosition();
        // The order of these six labels defines the which values 0 to 5 that ItemActionListener
        // handles.
        AlertDialog dialog = new AlertDialog.Builder(service)
                .setItems(new String[]{
                        service.getString(R.string.add_favorites),
                        service.getString(R.string.edit),
                        service.getString(R.string.delete),
                        service.getString(R.string.save_as_file),
                        service.getString(R.string.save_as_cloud),
                        service.getString(R.string.voice_cmd_send)}, new ItemActionListener(position))
                .setOnDismissListener(new FocusRestoreListener(focus))
                .create();
        DialogHelper.showAlertDialog(dialog);
        // Returning true consumes the long press, so no item click fires as well.
        return true;
    }

    private int savedFirstVisible;
    /**
     * Jumps the list back to the first row visible before the long press, clamped to the last
     * index, then after 500 ms moves accessibility focus to the row of item i. Example: with 10
     * items left and a saved first row of 12, the selection becomes 9.
     */
    public void restoreSelection(int i) {
        listView.setSelection(Math.min(savedFirstVisible, clipboardItems.size()-1));
        service.getHandler().postDelayed(new ScrollToItemTask(i), 500);
    }

    /**
     * Showing clipboard list for the user to choose from.
     */
    public void showClipboardList() {
        // Each call reloads the list from the service and replaces the adapter, list and dialog
        // fields, so listeners read the newest ones.
        clipboardItems = service.getClipboardList();
        listAdapter = new ClipboardAdapter(service, android.R.layout.simple_list_item_1, clipboardItems);

        // Vertical layout holding the keyword field and the clipboard item list
        LinearLayout linearLayout = new LinearLayout(service);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(service);
        listView.setAdapter(listAdapter);

        // Only one of the editable field or the static keyword label is added, depending on
        // searchMode; the label borrows the field's background so both look alike, and tapping it
        // rebuilds the dialog in search mode.
        EditText editText = new KeywordEditText(service);
        editText.setHint(R.string.keyword);
        TextView textView = new TextView(service);
        textView.setText(R.string.keyword);
        textView.setBackground(editText.getBackground());

        if (searchMode)
            linearLayout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        linearLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The negative button has no listener, so it only closes the dialog; positive and neutral
        // go to onClick, and every dismissal goes to onDismiss.
        dialog = new AlertDialog.Builder(service)
                .setTitle(R.string.clipboard_menu_title).setView(linearLayout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.favorites_menu_title, this)
                .setNeutralButton(R.string.manager_title, this)
                .setOnDismissListener(this).create();
        textView.setOnClickListener(new SearchClickListener());
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(new ItemClickListener());
        Window window = dialog.getWindow();
        // The accessibility overlay window type lets the service show the dialog without an
        // activity; the dialog is shown only when a window exists.
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            if (searchMode)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
        // Focusing the field, together with the visible soft input state, brings up the keyboard
        // for typing a keyword.
        if (searchMode)
            editText.requestFocus();
    }

    /**
     * The search item in the clipboard menu dialog click listener.
     */
    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The current dialog is closed before a new one is built with the keyword field.
            dialog.dismiss();
            searchMode = true;
            showClipboardList();
        }
    }

    /**
     * A custom EditText view used to search items from the clipboard records
     */
    public class KeywordEditText extends EditText {
        public KeywordEditText(Context context) {
            super(context);
        }
        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            filterText = text;
            if (searchMode)
                listAdapter.filter(text);
        }
    }

    /**
     * ArrayListAdapter of clipboard menu dialog's list.
     */
    public class ClipboardAdapter extends ArrayListAdapter<String> {
        public ClipboardAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }
        /**
         * Caps the text shown per row: items longer than 512 characters are cut to their first
         * 500, so a 600-character entry shows 500 while a 510-character one stays whole. The
         * superclass lookup, used for the content description, still returns the full text.
         */
        @Override
        public String getItem(int position) {
            String item = super.getItem(position);
            if (item != null && item.length() > 512)
                item = item.substring(0, 500);
            return item;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView textView = ((TextView) super.getView(position, convertView, parent));
                textView.setContentDescription(super.getItem(position));
                textView.setSingleLine(true);
                textView.setWidth(service.getWidth());
                return textView;
            } else {
                convertView.setContentDescription(super.getItem(position));
                return super.getView(position, convertView, parent);
            }
        }
    }

    /**
     * ListView's item click listener.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter's current, possibly filtered, data, which PasteTask
            // reads after the dismissal.
            selectedIndex = position;
            dialog.dismiss();
        }
    }

    /**
     * The focus reverting listener.
     */
    public class FocusRestoreListener implements DialogInterface.OnDismissListener {
        final AccessibilityNodeInfo focusNode;
        public FocusRestoreListener(AccessibilityNodeInfo focusNode) {
            this.focusNode = focusNode;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // the focus is returned to the node that was focused before the item menu opened
            service.setAccessibilityFocus(focusNode);
        }
    }

    /**
     * Paste the text retrieved from the clipboard into the edit box.
     */
    public class PasteTask implements Runnable {
        @Override
        public void run() {
            // Focus is set again here because the 500 ms delay separates this run from onDismiss.
            service.setAccessibilityFocus(sourceNode);
            service.pasteText(sourceNode, listAdapter.getData().get(selectedIndex));
        }
    }

    /**
     * The listener that handles the long click item's actions.
     */
    public class ItemActionListener implements DialogInterface.OnClickListener {
        final int position;
        public ItemActionListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The entry is looked up by the long-pressed position in the adapter's current data,
            // so it matches the filtered row the user saw.
            String text = listAdapter.getData().get(position);
            if (which == 0) {
                service.addFavorites(text);
                service.speak(R.string.msg_favorite_added);
                return;
            }
            EditDialog editDialog = null;
            // Only the edit action reaches the show call at the end; every other action returns
            // after starting its own dialog or message.
            if (which == 1)
                editDialog = new EditDialog(service, service.getString(R.string.edit), text, new ReplaceNoteCallback());
            else if (which == 2) {
                AlertDialog deleteDialog = new AlertDialog.Builder(service)
                        .setTitle(service.getString(R.string.delete) + " " + text)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DeleteConfirmListener())
                        .create();
                DialogHelper.showAlertDialog(deleteDialog);
                return;
            } else if (which == 4) {
                // Cloud upload is offered only to VIP users; others get a message instead.
                if (!AccessiMindSdkApplication.getInstance().isVip())
                    showMessage(service.getString(R.string.message_has_vip));
                else {
                    // The default file name is the first piece returned by splitAfterMatch with
                    // every match of the separator pattern removed, capped at 32 characters and
                    // given a .txt suffix; a 40-character piece becomes its first 32 characters
                    // plus .txt, 36 in all. Saving and sharing derive the name the same way.
                    String fileName = TextSimilarity.splitAfterMatch(text, "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+")[0]
                            .replaceAll("\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+", "");
                    if (fileName.length() > 32)
                        fileName = fileName.substring(0, 32);
                    EditDialog uploadDialog = new EditDialog(service, service.getString(R.string.input_file_name),
                            fileName.concat(".txt")
                            , new CloudUploadCallback(text));
                    uploadDialog.show();
                }
                return;
            } else if (which == 3) {
                String fileName = TextSimilarity.splitAfterMatch(text, "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+")[0]
                        .replaceAll("\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+", "");
                if (fileName.length() > 32)
                    fileName = fileName.substring(0, 32);
                EditDialog saveDialog = new EditDialog(service, service.getString(R.string.input_file_name),
                        fileName.concat(".txt")
                        , new SaveNoteCallback(text));
                saveDialog.show();
                return;
            } else if (which == 5) {
                // The main dialog is dismissed first, which returns focus to the source node
                // through onDismiss, before the file name dialog opens.
                AmListMenuDialog.this.dialog.dismiss();
                String fileName = TextSimilarity.splitAfterMatch(text, "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+")[0]
                        .replaceAll("\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+", "");
                if (fileName.length() > 32)
                    fileName = fileName.substring(0, 32);
                EditDialog shareDialog = new EditDialog(service, service.getString(R.string.input_file_name),
                        fileName.concat(".txt")
                        , new ShareFileCallback(text));
                shareDialog.show();
                return;
            }
            if (editDialog != null)
                editDialog.show();
        }

        /**
         * Replaces the entry with the edited text and moves it to the front of both the local list
         * and the adapter, then calls addClipboard on the service and refilters when a keyword is
         * set.
         */
        public class ReplaceNoteCallback implements EditDialog.EditDialogCallback {
            @Override
            public void onCallback(String data) {
                String text = listAdapter.getData().get(position);
                clipboardItems.remove(text);
                clipboardItems.add(0, data);
                listAdapter.remove(text);
                listAdapter.insert(0, data);
                service.addClipboard();
                if (!TextUtils.isEmpty(filterText))
                    listAdapter.filter(filterText);
            }
        }

        /**
         * Removes the confirmed entry from the list and the adapter, refilters, and after a toast
         * brings the list and focus back near the deleted row.
         */
        public class DeleteConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = listAdapter.getData().get(position);
                // ArrayList.remove drops only the first equal string, so of two identical entries
                // one stays in this list.
                clipboardItems.remove(text);
                listAdapter.remove(text);
                service.addClipboard();
                if (!TextUtils.isEmpty(filterText))
                    listAdapter.filter(filterText);

                Toast.makeText(service, service.getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT).show();
                restoreSelection(position);
            }
        }

        public class SaveNoteCallback implements EditDialog.EditDialogCallback {
            final String content;

            public SaveNoteCallback(String content) {
                this.content = content;
            }

            @Override
            public void onCallback(String data) {
                // An empty name cancels the save.
                if (TextUtils.isEmpty(data))
                    return;
                // Writes the full entry text, not the truncated row text, to the notes path the
                // application builds from the given name.
                LuaUtil.save(AccessiMindSdkApplication.getInstance().getNotesPath(data), content);
                Toast.makeText(service, R.string.saved, Toast.LENGTH_SHORT).show();
            }
        }

        public class ShareFileCallback implements EditDialog.EditDialogCallback {
            final String content;

            public ShareFileCallback(String content) {
                this.content = content;
            }

            @Override
            public void onCallback(String data) {
                if (TextUtils.isEmpty(data))
                    return;
                // The file is written into the service's cache directory under the chosen name,
                // and that absolute path is handed to shareFile.
                File sharedFile = new File(service.getCacheDir(), data);
                String notePath = sharedFile.getAbsolutePath();
                LuaUtil.save(notePath, content);
                service.shareFile(notePath);
            }
        }

        public class CloudUploadCallback implements EditDialog.EditDialogCallback {
            final String content;

            public CloudUploadCallback(String content) {
                this.content = content;
            }

            @Override
            public void onCallback(String data) {
                if (TextUtils.isEmpty(data))
                    return;
                // Passes "note", the chosen name and the full text to the cloud client; the result
                // arrives in CloudUploadResultCallback.
                AmCloudSyncClient.putCloudItem("note", data, content, new CloudUploadResultCallback());
            }

            public class CloudUploadResultCallback implements HttpUtil.HttpCallback {
                @Override
                public void onDone(HttpUtil.HttpResponse response) {
                    // Only status 200 counts as saved; any other response shows its message in an
                    // alert.
                    if (response.statusCode == 200) {
                        Toast.makeText(service, R.string.saved, Toast.LENGTH_SHORT).show();
                    } else {
                        showMessage(response.message);
                    }
                }
            }
        }
    }

    /**
     * The Runnable that moves accessibility focus to the visible row of a specific item.
     */
    public class ScrollToItemTask implements Runnable {
        final int position;
        public ScrollToItemTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Converts the adapter position to a child index among the visible rows and clamps it
            // to that range: with position 10 and first visible row 7 the child is 3, and a
            // position above the visible rows falls back to the first child.
            int itemIndex = position - listView.getFirstVisiblePosition();
            if (itemIndex < 0)
                itemIndex = 0;
            else if (itemIndex >= listView.getChildCount())
                itemIndex = listView.getChildCount() - 1;
            View child = listView.getChildAt(itemIndex);
            // With no rows laid out the index ends at -1, getChildAt returns null and no focus is
            // moved.
            if (child != null)
                child.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }
}
