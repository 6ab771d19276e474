package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.util.LuaStringUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.TextSimilarity;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;
import com.ixlezo.accessimindsdk.nlp.tokenizer.ChineseSegmenter;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TextFieldHelper;

public class SplitEditDialog implements DialogInterface.OnDismissListener, AdapterView.OnItemLongClickListener {
    private AccessibilityNodeInfo sourceNode;
    private AccessiMindAccessibilityService service;
    private String text;
    private String[] parts;
    private Dialog dialog;
    private GridView gridView;
    private String originalText;
    private boolean multiSelectMode;
    private String[] selectedParts;
    private int firstVisibleIndex;
    private boolean chineseLocale;
    private boolean selectingRange;
    private boolean useSplitLine;
    private onTextChangedListener textChangedListener;
    private int pendingIndex = -1;
    private int splitMode = 2;
    private boolean applyOnDismiss = false;
    private int itemLayoutRes = android.R.layout.simple_list_item_1;
    private int rangeStart = -1;
    private ArrayList<String> history = new ArrayList<String>();
    private int historyPos = 0;
    private static int defaultMode = 2;
    private static int paragraphMode = 1;
    private static final String youTuKeyName = "_YouTu_Key";

    public interface onTextChangedListener {
        void onTextChanged(String text);
    }

    public static int getParagraphMode() {
        return SplitEditDialog.paragraphMode;
    }

    public static void setDefaultMode(int mode) {
        SplitEditDialog.defaultMode = mode;
    }

    public static void setParagraphMode(int mode) {
        SplitEditDialog.paragraphMode = mode;
    }

    public SplitEditDialog(AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
        this.rangeStart = -1;
        this.splitMode = 2;
        this.itemLayoutRes = android.R.layout.simple_list_item_1;
        this.history = new ArrayList<String>();
        this.historyPos = 0;
        this.service = service;
        this.sourceNode = node;
    }

    public SplitEditDialog(AccessiMindAccessibilityService service, String text) {
        this.rangeStart = -1;
        this.splitMode = 2;
        this.itemLayoutRes = android.R.layout.simple_list_item_1;
        this.history = new ArrayList<String>();
        this.historyPos = 0;
        this.service = service;
        this.text = text;
    }

    public SplitEditDialog(AccessiMindAccessibilityService service, String text, onTextChangedListener listener) {
        this.rangeStart = -1;
        this.splitMode = 2;
        this.itemLayoutRes = android.R.layout.simple_list_item_1;
        this.history = new ArrayList<String>();
        this.historyPos = 0;
        this.service = service;
        this.text = text;
        this.textChangedListener = listener;
    }

    private boolean hasApiKey() {
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        if (app.isAbc()) {
            Object value = app.getGlobalData().get(youTuKeyName);
            if (value != null) {
                return !TextUtils.isEmpty(value.toString());
            }
        }
        return false;
    }

    // Drops any redo entries past the current position before recording the new text.
    private void pushHistory(String value) {
        if (this.historyPos != this.history.size()) {
            for (int size = this.history.size(); size > this.historyPos; size--) {
                this.history.remove(size - 1);
            }
        }
        this.history.add(value);
        this.historyPos = this.history.size();
    }

    // Splits after each match, keeping the separators at the end of each piece.
    private String[] splitByRegex(String content, String regex) {
        ArrayList<String> pieces = new ArrayList<String>();
        Matcher matcher = Pattern.compile(regex).matcher(content);
        int start = 0;
        while (matcher.find()) {
            int end = matcher.end();
            pieces.add(content.substring(start, end));
            start = end;
        }
        if (start != content.length()) {
            pieces.add(content.substring(start));
        }
        if (pieces.isEmpty()) {
            return new String[] { "" };
        }
        String[] result = new String[pieces.size()];
        pieces.toArray(result);
        return result;
    }

    public class ScrollToPartRunnable implements Runnable {
        final int position;

        public ScrollToPartRunnable(int pos) {
            this.position = pos;
        }

        @Override
        public void run() {
            int idx = this.position - SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition();
            if (idx < 0) {
                idx = 0;
            }
            else if (idx >= SplitEditDialog.getGridView(SplitEditDialog.this).getChildCount()) {
                idx = SplitEditDialog.getGridView(SplitEditDialog.this).getChildCount() - 1;
            }
            View view = SplitEditDialog.getGridView(SplitEditDialog.this).getChildAt(idx);
            if (view == null) {
                return;
            }

            view.performAccessibilityAction(0x40, null);
        }

    }

    public void scrollToPart(int position) {
        this.gridView.setSelection(Math.min(this.firstVisibleIndex, this.parts.length - 1));
        this.service.getHandler().postDelayed(new ScrollToPartRunnable(position), 500L);
    }

    public class OpenFileLongClickListener implements AdapterView.OnItemLongClickListener {
        final AlertDialog pickerDialog;

        public OpenFileLongClickListener(AlertDialog pickerDialog) {
            this.pickerDialog = pickerDialog;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Context context = SplitEditDialog.getService(SplitEditDialog.this);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            String copyString = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.command_copy);
            String deleteString = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.delete);
            String renameString = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.rename);
            String editString = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.edit);

            String[] items = new String[] { copyString, deleteString, renameString, editString };

            DialogInterface.OnClickListener listener = new FileMenuClickListener(view);

            AlertDialog.Builder listBuilder = builder.setItems(items, listener);
            AlertDialog dialog = listBuilder.create();
            DialogHelper.showAlertDialog(dialog);
            return true;

        }

        public class FileMenuClickListener implements DialogInterface.OnClickListener {
            final View itemView;

            public FileMenuClickListener(View view) {
                this.itemView = view;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                TextView textView = (TextView) itemView;
                CharSequence text = textView.getText();
                String fileName = text.toString();
                if (which == 0) {
                    String content = LuaUtil.readAll(AccessiMindSdkApplication.getInstance().getNotesPath(fileName));
                    SplitEditDialog.getService(SplitEditDialog.this).copy(content);
                    SplitEditDialog.getService(SplitEditDialog.this).speak(R.string.message_copy);
                    return;
                }
                else if (which == 1) {
                    pickerDialog.dismiss();
                    new File(AccessiMindSdkApplication.getInstance().getNotesPath(fileName)).delete();
                    SplitEditDialog.this.showOpenFileDialog();
                    return;
                }
                else if (which == 2) {
                    AccessiMindAccessibilityService context = SplitEditDialog.getService(SplitEditDialog.this);
                    String title = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.input_file_name);
                    EditDialog.EditDialogCallback renameCallback = new RenameCallback(fileName);
                    EditDialog dialog = new EditDialog(context, title, fileName, renameCallback);
                    dialog.show();
                    return;

                }
                else if (which != 3) {
                    return;
                }

                AccessiMindAccessibilityService editService = SplitEditDialog.getService(SplitEditDialog.this);
                String content = LuaUtil.readAll(AccessiMindSdkApplication.getInstance().getNotesPath(fileName));
                SplitEditDialog.onTextChangedListener listener = new EditFileCallback(fileName);
                SplitEditDialog editSplit = new SplitEditDialog(editService, content, listener);
                editSplit.show2();
            }

            public class RenameCallback implements EditDialog.EditDialogCallback {
                final String oldName;

                public RenameCallback(String oldName) {
                    this.oldName = oldName;
                }

                @Override
                public void onCallback(String newName) {
                    if (TextUtils.isEmpty(newName)) {
                        return;
                    }

                    pickerDialog.dismiss();

                    AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
                    String oldPath = app.getNotesPath(oldName);
                    File oldFile = new File(oldPath);
                    app = AccessiMindSdkApplication.getInstance();
                    String newPath = app.getNotesPath(newName);
                    File newFile = new File(newPath);
                    LuaUtil.rename(oldFile, newFile);

                    SplitEditDialog.this.showOpenFileDialog();
                }
            }

            public class EditFileCallback implements SplitEditDialog.onTextChangedListener {
                final String fileName;

                public EditFileCallback(String fileName) {
                    this.fileName = fileName;
                }

                @Override
                public void onTextChanged(String content) {
                    AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
                    String path = app.getNotesPath(fileName);
                    LuaUtil.save(path, content);
                }
            }
        }
    }

    public void showOpenFileDialog() {
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        String notesDir = app.getNotesDir();
        File notesFile = new File(notesDir);
        String[] fileNames = notesFile.list();
        if (fileNames == null) {
            return;
        }

        FileNameComparator fileNameComparator = new FileNameComparator();
        Arrays.sort(fileNames, fileNameComparator);

        Context context = SplitEditDialog.getService(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder = builder.setTitle(R.string.open);
        OpenFileClickListener fileClickListener = new OpenFileClickListener(fileNames);
        builder = builder.setItems(fileNames, fileClickListener);
        int cancelStringId = R.string.cancel;
        builder = builder.setNegativeButton(cancelStringId, null);

        AlertDialog openFileDialog = builder.create();
        AlertDialog resultDialog = DialogHelper.showAlertDialog(openFileDialog);

        ListView listView = resultDialog.getListView();
        AdapterView.OnItemLongClickListener longClickListener = new OpenFileLongClickListener(resultDialog);
        listView.setOnItemLongClickListener(longClickListener);
    }

    public class OpenFileClickListener implements DialogInterface.OnClickListener {
        final String[] fileNames;

        public OpenFileClickListener(String[] fileNames) {
            this.fileNames = fileNames;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
            String path = fileNames[which];
            String filePath = app.getNotesPath(path);
            String content = LuaUtil.readAll(filePath);
            String[] contentParts = new String[] { content };
            SplitEditDialog.setParts(SplitEditDialog.this, contentParts);

            refresh();
        }
    }

    public void redo() {
        Log.i("lua", "reDo: " + this.historyPos + ";" + this.history);
        if (this.historyPos <= this.history.size() - 1) {
            int i = this.historyPos;
            this.historyPos = i + 1;
            String text = this.history.get(i);
            this.parts = new String[] { text };
            int mode = this.splitMode;
            if ((mode == 1)) {
                splitByParagraph();
            }
            else if ((mode == 2)) {
                splitBySentence();
            }
            else if ((mode == 3)) {
                splitByWord();
            }
            else if ((mode == 4)) {
                splitByChar();
            }
            gridView.setSelection(this.firstVisibleIndex);
            if ((this.dialog.getActionBar() != null)) {
                SettingsNavigationHelper.setActivitySubtitle(this.dialog, this.service.getString(R.string.curren_char_idx, Integer.valueOf(this.text.split("\n").length), Integer.valueOf(this.text.length())));
            }
        }
    }

    public void undo() {
        int pos = this.historyPos;
        if (pos >= 2) {
            this.historyPos = pos - 1;
            this.parts = new String[] { this.history.get(pos - 2) };
            int mode = this.splitMode;
            if (mode == 1) {
                splitByParagraph();
            }
            else if (mode == 2) {
                splitBySentence();
            }
            else if (mode == 3) {
                splitByWord();
            }
            else if (mode == 4) {
                splitByChar();
            }
            gridView.setSelection(this.firstVisibleIndex);
            if (this.dialog.getActionBar() != null) {
                SettingsNavigationHelper.setActivitySubtitle(this.dialog, this.service.getString(R.string.curren_char_idx, Integer.valueOf(this.text.split("\n").length), Integer.valueOf(this.text.length())));
            }
        }
    }

    // Re-splits with the current mode and records the text in the undo history when it changed.
    public void refresh() {
        String previousText = this.text;
        int mode = this.splitMode;
        if (mode == 1) {
            splitByParagraph();
        }
        else if (mode == 2) {
            splitBySentence();
        }
        else if (mode == 3) {
            splitByWord();
        }
        else if (mode != 4) {
            splitBySentence();
        }
        else {
            splitByChar();
        }
        if (this.dialog.getActionBar() != null) {
            SettingsNavigationHelper.setActivitySubtitle(this.dialog, this.service.getString(R.string.curren_char_idx, Integer.valueOf(this.text.split("\n").length), Integer.valueOf(this.text.length())));
        }
        this.gridView.setSelection(this.firstVisibleIndex);
        if (previousText.equals(this.text)) {
            return;
        }
        pushHistory(this.text);
        this.dialog.setCancelable(false);
    }

    public void showReplaceDialog() {
        // Create vertical LinearLayout
        LinearLayout layout = new LinearLayout(service);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Create EditText for keyword
        EditText keywordEditText = new EditText(service);
        keywordEditText.setHint(R.string.keyword);

        // Create EditText for replacement
        EditText replaceEditText = new EditText(service);
        replaceEditText.setHint(R.string.replace_to);

        // Add both EditTexts to the layout
        layout.addView(keywordEditText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(replaceEditText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Build AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(service);
        builder.setTitle(R.string.replace)
                .setView(layout)
                .setPositiveButton(R.string.replace, new ReplaceClickListener(keywordEditText, replaceEditText))
                .setNeutralButton(R.string.replace_regex, new RegexReplaceClickListener(keywordEditText, replaceEditText))
                .setNegativeButton(R.string.cancel, null);

        // Create and display the dialog
        AlertDialog replaceDialog = builder.create();
        DialogHelper.showAlertDialog(replaceDialog);
    }

    public class ReplaceClickListener implements DialogInterface.OnClickListener {
        final EditText keywordField;
        final EditText replaceField;

        public ReplaceClickListener(EditText keywordField, EditText replaceField) {
            this.keywordField = keywordField;
            this.replaceField = replaceField;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            String currentText = SplitEditDialog.getText2(SplitEditDialog.this);
            CharSequence keyword = keywordField.getText();
            boolean contains = currentText.contains(keyword);

            if (contains == false || keyword.length() == 0) {
                String noMatchMsg = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.msg_no_found);
                Toast.makeText(SplitEditDialog.getService(SplitEditDialog.this), noMatchMsg, Toast.LENGTH_SHORT).show();
                return;
            } else {
                String replacedMsg = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.msg_replaced);
                Toast.makeText(SplitEditDialog.getService(SplitEditDialog.this), replacedMsg, Toast.LENGTH_SHORT).show();

                String originalText = SplitEditDialog.getText2(SplitEditDialog.this);
                CharSequence oldText = keywordField.getText();
                CharSequence newText = replaceField.getText();
                String replacedText = originalText.replace(oldText, newText);
                String[] singleElement = new String[]{replacedText};

                SplitEditDialog.setParts(SplitEditDialog.this, singleElement);
                SplitEditDialog.this.refresh();
            }
        }

    }

    public class RegexReplaceClickListener implements DialogInterface.OnClickListener {
        final EditText keywordField;
        final EditText replaceField;

        public RegexReplaceClickListener(EditText keywordField, EditText replaceField) {
            this.keywordField = keywordField;
            this.replaceField = replaceField;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            String currentText = SplitEditDialog.getText2(SplitEditDialog.this);
            Editable keywordEditable = keywordField.getText();
            String keyword = keywordEditable.toString();
            Editable replaceEditable = replaceField.getText();
            String replaceText = replaceEditable.toString();
            LuaStringUtil.ReplaceResult replaceResult = LuaStringUtil.regexReplace(currentText, keyword, replaceText);

            if (replaceResult.getCount() == 0) {
                String noMatchMsg = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.msg_no_found);
                Toast.makeText(SplitEditDialog.getService(SplitEditDialog.this), noMatchMsg, Toast.LENGTH_SHORT).show();
                return;
            } else {
                String replacedMsg = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.msg_replaced);
                Toast.makeText(SplitEditDialog.getService(SplitEditDialog.this), replacedMsg, Toast.LENGTH_SHORT).show();

                String resultText = replaceResult.getResult();
                String[] singleElement = new String[] { resultText };
                SplitEditDialog.setParts(SplitEditDialog.this, singleElement);

                SplitEditDialog.this.refresh();
            }
        }
    }

    public void exportToFile(String content) {
        String[] splitTexts = this.splitByRegex(content, "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+");
        String title = splitTexts[0];
        String pattern = "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?!]+|[ \\.,!?;。？！，\r\n“”：；\\?!]+";
        String titleClean = title.replaceAll(pattern, "");

        String displayName = titleClean;
        if (titleClean.length() > 32) {
            displayName = titleClean.substring(0, 32);
        }

        String fileName = displayName + ".txt";

        ExportCallback callback = new ExportCallback(content);
        String hint = this.service.getString(R.string.input_file_name);

        EditDialog dialog = new EditDialog(this.service, hint, fileName, callback);
        dialog.show();
    }

    public class ExportCallback implements EditDialog.EditDialogCallback {
        final String content;

        public ExportCallback(String content) {
            this.content = content;
        }

        @Override
        public void onCallback(String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return;
            }

            String filePath = AccessiMindSdkApplication.getInstance().getNotesPath(fileName);
            LuaUtil.save(filePath, this.content);
        }
    }

    public void showSearchDialog() {
        ArrayList matchedParts = new ArrayList();
        ArrayList matchedIndices = new ArrayList();

        PartAdapter resultAdapter = new PartAdapter(this.service, android.R.layout.simple_expandable_list_item_1, matchedParts);

        LinearLayout layout = new LinearLayout(this.service);
        layout.setOrientation(LinearLayout.VERTICAL);

        SearchEditText searchEditText = new SearchEditText(this.service, matchedParts, matchedIndices, resultAdapter);

        layout.addView(searchEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView resultListView = new ListView(this.service);
        resultListView.setAdapter(resultAdapter);

        layout.addView(resultListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(this.service);
        AlertDialog.Builder titleBuilder = builder.setTitle(R.string.voice_cmd_search);
        AlertDialog.Builder viewBuilder = titleBuilder.setView(layout);
        AlertDialog.Builder negativeButtonBuilder = viewBuilder.setNegativeButton(R.string.cancel, null);

        AlertDialog searchDialog = negativeButtonBuilder.create();
        AlertDialog resultDialog = DialogHelper.showAlertDialog(searchDialog);

        searchEditText.requestFocus();

        SearchResultClickListener clickListener = new SearchResultClickListener(matchedIndices, resultDialog);
        resultListView.setOnItemClickListener(clickListener);
    }

    public class SearchEditText extends EditText {
        final ArrayList matchedParts;
        final ArrayList matchedIndices;
        final PartAdapter resultAdapter;

        public SearchEditText(Context context, ArrayList parts, ArrayList indices, PartAdapter adapter) {
            super(context);

            this.matchedParts = parts;
            this.matchedIndices = indices;
            this.resultAdapter = adapter;
        }

        @Override
        public void onTextChanged(CharSequence searchTerm, int start, int before, int count) {
            super.onTextChanged(searchTerm, start, before, count);
            if (this.matchedParts == null) {
                return;
            }

            this.matchedParts.clear();
            this.matchedIndices.clear();
            this.resultAdapter.clear();

            boolean isEmpty = TextUtils.isEmpty(searchTerm);
            if (isEmpty) {
                return;
            }

            int i = 0;
            while (i < SplitEditDialog.getParts(SplitEditDialog.this).length) {
                String part = SplitEditDialog.getParts(SplitEditDialog.this)[i];
                boolean contains = part.contains(searchTerm);

                if (contains) {
                    this.matchedParts.add(part);
                    Integer indexValue = Integer.valueOf(i);
                    this.matchedIndices.add(indexValue);
                }

                i++;
            }

            this.resultAdapter.notifyDataSetInvalidated();
        }
    }

    public class SearchResultClickListener implements AdapterView.OnItemClickListener {
        final ArrayList matchedIndices;
        final AlertDialog searchDialog;

        public SearchResultClickListener(ArrayList matchedIndices, AlertDialog searchDialog) {
            this.matchedIndices = matchedIndices;
            this.searchDialog = searchDialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object indexObj = this.matchedIndices.get(position);
            Integer indexInt = (Integer) indexObj;
            int firstVisibleIndex = indexInt.intValue();

            SplitEditDialog.setFirstVisibleIndex(SplitEditDialog.this, firstVisibleIndex);
            SplitEditDialog.this.scrollToPart(SplitEditDialog.getFirstVisibleIndex(SplitEditDialog.this));

            this.searchDialog.dismiss();
        }
    }

    public void setMultiSelectMode(boolean enabled) {
        this.multiSelectMode = enabled;
        int firstVisible = this.gridView.getFirstVisiblePosition();
        this.firstVisibleIndex = firstVisible;

        if (enabled) {
            View layout1 = this.dialog.findViewById(R.id.layout1);
            layout1.setVisibility(View.GONE);

            View layout2 = this.dialog.findViewById(R.id.layout2);
            layout2.setVisibility(View.VISIBLE);

            this.itemLayoutRes = android.R.layout.simple_list_item_multiple_choice;
            this.gridView.setChoiceMode(2);
        }
        else {
            View layout1 = this.dialog.findViewById(R.id.layout1);
            layout1.setVisibility(View.VISIBLE);

            View layout2 = this.dialog.findViewById(R.id.layout2);
            layout2.setVisibility(View.GONE);

            this.itemLayoutRes = android.R.layout.simple_list_item_1;
            this.gridView.setChoiceMode(0);
        }

        this.refresh();
    }

    public void show2() {
        this.useSplitLine = PreferenceStore.getResourceBoolean(this.service, R.string.use_split_line, false);
        if (Locale.getDefault().getLanguage().equals("zh")) {
            this.chineseLocale = true;
        }
        if (this.text == null) {
            String content;
            if (this.sourceNode == null) {
                StringBuilder builder = new StringBuilder();
                for (String line : this.service.getAllTextList()) {
                    builder.append(line);
                    builder.append("\n");
                }
                content = builder.toString();
            } else {
                content = this.service.getText(this.sourceNode);
            }
            this.text = content;
        }
        if (!hasApiKey()) {
            if (this.text == null || this.text.length() > 100) {
                this.service.speak(this.service.getString(R.string.msg_has_vip_split_edit));
                return;
            }
        }
        this.originalText = this.text;
        this.dialog = new Dialog(this.service, R.style.app_theme);
        this.dialog.setTitle(R.string.split_edit_title);
        this.dialog.setOnDismissListener(this);
        this.dialog.setContentView(R.layout.split_layout);
        SettingsNavigationHelper.setDialogTitle(this.dialog, this.service.getString(R.string.split_edit_title));
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            this.dialog.show();
        }
        this.gridView = this.dialog.findViewById(R.id.split_grid);
        this.gridView.setOnItemClickListener(new PartClickListener());
        this.gridView.setOnItemLongClickListener(this);
        this.history.add(this.text);
        this.historyPos = this.history.size();
        this.parts = new String[] { this.text };
        this.splitMode = defaultMode;
        refresh();

        Button paragraphButton = this.dialog.findViewById(R.id.button1);
        paragraphButton.setText(R.string.split_paragraph);
        paragraphButton.setOnClickListener(new SplitParagraphClickListener());
        paragraphButton.setOnLongClickListener(new SplitLineLongClickListener());

        Button charButton = this.dialog.findViewById(R.id.button2);
        charButton.setText(R.string.split_char);
        charButton.setOnClickListener(new SplitCharClickListener());

        Button sentenceButton = this.dialog.findViewById(R.id.button3);
        sentenceButton.setText(R.string.split_sentence);
        sentenceButton.setOnClickListener(new SplitSentenceClickListener());

        Button wordButton = this.dialog.findViewById(R.id.button18);
        wordButton.setText(R.string.split_word);
        wordButton.setOnClickListener(new SplitWordClickListener());

        Button confirmButton = this.dialog.findViewById(R.id.button4);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new ConfirmClickListener());
        if (this.sourceNode == null || !this.sourceNode.isEditable()) {
            confirmButton.setEnabled(false);
        }
        if (this.textChangedListener != null) {
            confirmButton.setEnabled(true);
        }

        Button closeButton = this.dialog.findViewById(R.id.button5);
        closeButton.setText(R.string.cancel);
        closeButton.setOnClickListener(new CloseClickListener());

        Button copyAllButton = this.dialog.findViewById(R.id.button6);
        copyAllButton.setText(R.string.command_copy);
        copyAllButton.setOnClickListener(new CopyAllClickListener());

        Button moreButton = this.dialog.findViewById(R.id.button7);
        moreButton.setText(R.string.more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new MoreClickListener());

        Button multiChoiceButton = this.dialog.findViewById(R.id.button8);
        multiChoiceButton.setText(R.string.choice_mode_multiple);
        multiChoiceButton.setVisibility(View.VISIBLE);
        multiChoiceButton.setOnClickListener(new MultiChoiceClickListener());

        Button searchButton = this.dialog.findViewById(R.id.button9);
        searchButton.setText(R.string.voice_cmd_search);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new SearchClickListener());

        Button cancelSelectionButton = this.dialog.findViewById(R.id.button11);
        cancelSelectionButton.setText(R.string.cancel);
        cancelSelectionButton.setOnClickListener(new CancelSelectionClickListener());

        Button confirmSelectionButton = this.dialog.findViewById(R.id.button16);
        confirmSelectionButton.setText(android.R.string.ok);
        confirmSelectionButton.setOnClickListener(new ConfirmSelectionClickListener());

        Button deleteButton = this.dialog.findViewById(R.id.button12);
        deleteButton.setText(R.string.delete);
        deleteButton.setOnClickListener(new DeleteSelectedClickListener());

        Button copySelectedButton = this.dialog.findViewById(R.id.button13);
        copySelectedButton.setText(R.string.command_copy);
        copySelectedButton.setOnClickListener(new CopySelectedClickListener());

        Button cutButton = this.dialog.findViewById(R.id.button14);
        cutButton.setText(android.R.string.cut);
        cutButton.setOnClickListener(new CutSelectedClickListener());

        Button selectAllButton = this.dialog.findViewById(R.id.button15);
        selectAllButton.setText(android.R.string.selectAll);
        selectAllButton.setOnClickListener(new SelectAllClickListener());

        Button exportSelectedButton = this.dialog.findViewById(R.id.button17);
        exportSelectedButton.setText(R.string.export_file);
        exportSelectedButton.setOnClickListener(new ExportClickListener());

        Button replaceButton = this.dialog.findViewById(R.id.button21);
        replaceButton.setText(R.string.replace);
        replaceButton.setOnClickListener(new ReplaceDialogClickListener());

        Button undoButton = this.dialog.findViewById(R.id.button22);
        undoButton.setText(R.string.undo);
        undoButton.setOnClickListener(new UndoClickListener());

        Button redoButton = this.dialog.findViewById(R.id.button23);
        redoButton.setText(R.string.redo);
        redoButton.setOnClickListener(new RedoClickListener());

        Button importButton = this.dialog.findViewById(R.id.button24);
        importButton.setText(R.string.import_file);
        importButton.setOnClickListener(new ImportClickListener());

        Button exportAllButton = this.dialog.findViewById(R.id.button25);
        exportAllButton.setText(R.string.export_file);
        exportAllButton.setOnClickListener(new ExportAllClickListener());
    }

    public void splitByChar() {
        Dialog currentDialog = this.dialog;
        StringBuilder titleBuilder = new StringBuilder();
        TextFieldHelper.appendString(this.service, R.string.split_edit_title, titleBuilder, " ");
        SettingsNavigationHelper.setDialogTitle(currentDialog,
                titleBuilder.append(this.service.getString(R.string.split_char)).toString());
        this.splitMode = 4;
        StringBuilder builder = new StringBuilder();
        for (String part : this.parts) {
            builder.append(part);
        }
        this.text = builder.toString();
        this.parts = new String[this.text.length()];
        for (int i = 0; i < this.text.length(); i++) {
            this.parts[i] = String.valueOf(this.text.charAt(i));
        }
        if (this.parts.length == 0) {
            this.parts = new String[] { "" };
        }
        this.gridView.setNumColumns(10);
        this.gridView.setAdapter(new PartAdapter(this.service, this.itemLayoutRes, this.parts));
    }

    public void splitByParagraph() {
        Dialog currentDialog = this.dialog;
        StringBuilder titleBuilder = new StringBuilder();
        TextFieldHelper.appendString(this.service, R.string.split_edit_title, titleBuilder, " ");
        TextFieldHelper.appendString(this.service, R.string.split_paragraph, titleBuilder, " ");
        SettingsNavigationHelper.setDialogTitle(currentDialog, titleBuilder.append(paragraphMode).toString());
        this.splitMode = 1;
        StringBuilder builder = new StringBuilder();
        for (String part : this.parts) {
            builder.append(part);
        }
        this.text = builder.toString();
        this.parts = splitByRegex(this.text, paragraphMode == 1 ? "\n" : "\n\n");
        if (this.parts.length == 0) {
            this.parts = new String[] { "" };
        }
        this.gridView.setNumColumns(1);
        this.gridView.setAdapter(new PartAdapter(this.service, this.itemLayoutRes, this.parts));
    }

    public void splitBySentence() {
        Dialog currentDialog = this.dialog;
        StringBuilder titleBuilder = new StringBuilder();
        TextFieldHelper.appendString(this.service, R.string.split_edit_title, titleBuilder, " ");
        SettingsNavigationHelper.setDialogTitle(currentDialog,
                titleBuilder.append(this.service.getString(R.string.split_sentence)).toString());
        this.splitMode = 2;
        StringBuilder builder = new StringBuilder();
        for (String part : this.parts) {
            builder.append(part);
        }
        this.text = builder.toString();
        this.parts = TextSimilarity.splitAfterMatch(this.text,
                PreferenceStore.getResourceString(this.service, R.string.split_row_keyword,
                        this.chineseLocale
                                ? "\\.[ \r\n]| +\n+|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?\\!]+"
                                : "[\\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?\\!\u060c\u061f\u061b]+"));
        if (this.parts.length == 0) {
            this.parts = new String[] { "" };
        }
        this.gridView.setNumColumns(1);
        this.gridView.setAdapter(new PartAdapter(this.service, this.itemLayoutRes, this.parts));
    }

    public void splitByWord() {
        Dialog currentDialog = this.dialog;
        StringBuilder titleBuilder = new StringBuilder();
        TextFieldHelper.appendString(this.service, R.string.split_edit_title, titleBuilder, " ");
        SettingsNavigationHelper.setDialogTitle(currentDialog,
                titleBuilder.append(this.service.getString(R.string.split_word)).toString());
        this.splitMode = 3;
        StringBuilder builder = new StringBuilder();
        for (String part : this.parts) {
            builder.append(part);
        }
        String joined = this.text = builder.toString();
        if (this.chineseLocale) {
            try {
                ArrayList<String> words = ChineseSegmenter.getInstance().segment(this.text);
                if (words.size() != this.text.length()) {
                    words.toArray(this.parts = new String[words.size()]);
                } else {
                    // Segmentation produced single characters only; fall back to splitting on punctuation.
                    this.parts = TextSimilarity.splitAfterMatch(this.text,
                            "[\\u0000-\\u002f\\u0040\\u005b-\\u0060\\u007b-\\u007e\\u00d7\\u2013\\u2014\\u2018-\\u2027\\u3001\\u3002\\u3003\\u3008-\\u3011\\u3014\\u3015\\uff01-\\uff0f\\uff1a-\\uff20\\uff3b-\\uff40\\uff5b-\\uff65\\uffe5]+");
                }
            } catch (Exception e) {
                ChineseSegmenter.init(this.service);
                this.parts = TextSimilarity.splitAfterMatch(this.text,
                        "[\\u0000-\\u002f\\u0040\\u005b-\\u0060\\u007b-\\u007e\\u00d7\\u2013\\u2014\\u2018-\\u2027\\u3001\\u3002\\u3003\\u3008-\\u3011\\u3014\\u3015\\uff01-\\uff0f\\uff1a-\\uff20\\uff3b-\\uff40\\uff5b-\\uff65\\uffe5]+");
            }
        } else {
            this.parts = TextSimilarity.splitAfterMatch(joined,
                    "[\\u0000-\\u002f\\u0040\\u005b-\\u0060\\u007b-\\u007e\\u00d7\\u2013\\u2014\\u2018-\\u2027\\u3001\\u3002\\u3003\\u3008-\\u3011\\u3014\\u3015\\uff01-\\uff0f\\uff1a-\\uff20\\uff3b-\\uff40\\uff5b-\\uff65\\uffe5]+");
        }
        this.gridView.setNumColumns(5);
        this.gridView.setAdapter(new PartAdapter(this.service, this.itemLayoutRes, this.parts));
    }

    public class PartAdapter extends ArrayAdapter<String> {
        public PartAdapter(Context context, int layoutRes, List<String> textList) {
            super(context, layoutRes, textList);
        }

        public PartAdapter(Context context, int layoutRes, String[] textArray) {
            super(context, layoutRes, textArray);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                boolean useSplitLine = SplitEditDialog.isUseSplitLine(SplitEditDialog.this);
                boolean flag = useSplitLine && SplitEditDialog.getSplitMode(SplitEditDialog.this) == 1;
                if (flag) {
                    TextView textView = (TextView) super.getView(position, null, parent);
                    textView.setSingleLine(true);
                    textView.setText(position + 1 + " " + this.getItem(position));
                    return textView;
                }
                if (convertView != null) {
                    return super.getView(position, convertView, parent);
                }
                TextView textView = (TextView) super.getView(position, null, parent);
                textView.setSingleLine(true);
                return textView;
            } catch (Exception e) {
                e.printStackTrace();
                if (convertView == null) {
                    TextView textView = new TextView(this.getContext());
                    return textView;
                }
                ((TextView) convertView).setText("");
                return convertView;
            }
        }

        @Override
        public String getItem(int position) {
            String selectedItem = super.getItem(position);

            if (selectedItem != null) {
                int length = selectedItem.length();
                if (length > 5000) {
                    String truncatedItem = selectedItem.substring(0, 5000);
                    return truncatedItem;
                }
            }

            return selectedItem;
        }
    }

    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.this.showSearchDialog();
        }
    }

    public class MultiChoiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.setSelectedParts(SplitEditDialog.this, SplitEditDialog.getParts(SplitEditDialog.this));
            SplitEditDialog.this.setMultiSelectMode(true);
        }
    }

    public class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            View layout11 = SplitEditDialog.getDialog(SplitEditDialog.this).findViewById(R.id.layout11);
            if (layout11.getVisibility() == View.GONE) {
                layout11.setVisibility(View.VISIBLE);
            } else {
                layout11.setVisibility(View.GONE);
            }
        }
    }

    public class CopyAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StringBuilder builder = new StringBuilder();
            String[] parts = SplitEditDialog.getParts(SplitEditDialog.this);
            for (String part : parts) {
                builder.append(part);
            }
            String newText = builder.toString();
            SplitEditDialog.setText2(SplitEditDialog.this, newText);

            AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
            String currentText = SplitEditDialog.getText2(SplitEditDialog.this);
            service.copy(currentText);

            SplitEditDialog.getService(SplitEditDialog.this).speak(R.string.message_copy);
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final StringBuilder builder = new StringBuilder();
            String[] parts = SplitEditDialog.getParts(SplitEditDialog.this);
            for (String part : parts) {
                builder.append(part);
            }
            String newText = builder.toString();
            SplitEditDialog.setText2(SplitEditDialog.this, newText);

            String currentText = SplitEditDialog.getText2(SplitEditDialog.this);
            int length1 = currentText.length();
            Log.i("lua", "onClick:1 " + length1);

            String originalText = SplitEditDialog.getOriginalText(SplitEditDialog.this);
            int length2 = originalText.length();
            Log.i("lua", "onClick:2 " + length2);

            currentText = SplitEditDialog.getText2(SplitEditDialog.this);
            originalText = SplitEditDialog.getOriginalText(SplitEditDialog.this);
            boolean equals = currentText.equals(originalText);

            if (equals) {
                SplitEditDialog.getDialog(SplitEditDialog.this).dismiss();
                return;
            }

            AlertDialog dialog = new AlertDialog.Builder(SplitEditDialog.getService(SplitEditDialog.this))
                    .setTitle(R.string.msg_text_changed)
                    .setItems(new String[]{
                                    SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.save),
                                    SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.command_copy),
                                    SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.no_save),
                                    SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.back)},
                            new UnsavedChangesListener())
                    .create();

            Window window = dialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                dialog.show();
            }
        }

        public class UnsavedChangesListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which != 0) {
                    if (which == 1) {
                        AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
                        String currentText = SplitEditDialog.getText2(SplitEditDialog.this);
                        service.copy(currentText);

                        SplitEditDialog.getService(SplitEditDialog.this).asyncSpeak(R.string.message_copy);
                    } else if (which != 2) {
                        return;
                    }
                } else {
                    SplitEditDialog.markApplyOnDismiss(SplitEditDialog.this);
                }

                SplitEditDialog.getDialog(SplitEditDialog.this).dismiss();
            }
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StringBuilder builder = new StringBuilder();
            String[] parts = SplitEditDialog.getParts(SplitEditDialog.this);

            for (String part : parts) {
                builder.append(part);
            }

            String newText = builder.toString();
            SplitEditDialog.setText2(SplitEditDialog.this, newText);

            SplitEditDialog.markApplyOnDismiss(SplitEditDialog.this);
            SplitEditDialog.getDialog(SplitEditDialog.this).dismiss();
        }
    }

    public class SplitSentenceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.getService(SplitEditDialog.this).speak(R.string.split_sentence);
            int first = SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition();

            // Remember how many characters precede the first visible part to keep the position after re-splitting.
            int accumulatedLength = 0;
            int i = 0;
            do {
                if (i >= first) {
                    break;
                }
                String[] parts = SplitEditDialog.getParts(SplitEditDialog.this);
                String part = parts[i];
                int len = part.length();
                accumulatedLength = accumulatedLength + len;
                i = i + 1;
            } while (true);

            SplitEditDialog.this.splitBySentence();
            i = 0;

            do {
                String[] newParts = SplitEditDialog.getParts(SplitEditDialog.this);
                int length = newParts.length;

                if (i >= length) {
                    break;
                }

                String part = newParts[i];
                int partLength = part.length();
                accumulatedLength = accumulatedLength - partLength;

                if (accumulatedLength < 0) {
                    SplitEditDialog.getGridView(SplitEditDialog.this).setSelection(i);
                    return;
                }

                i = i + 1;
            } while (true);
        }
    }

    public class SplitWordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.getService(SplitEditDialog.this).speak(R.string.split_word);
            int first = SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition();

            int accumulatedLength = 0;
            int i = 0;
            do {
                if (i >= first) {
                    break;
                }
                String[] parts = SplitEditDialog.getParts(SplitEditDialog.this);
                String part = parts[i];
                int len = part.length();
                accumulatedLength = accumulatedLength + len;
                i = i + 1;
            } while (true);

            SplitEditDialog.this.splitByWord();
            i = 0;

            do {
                String[] newParts = SplitEditDialog.getParts(SplitEditDialog.this);
                int length = newParts.length;

                if (i >= length) {
                    break;
                }

                String part = newParts[i];
                int partLength = part.length();
                accumulatedLength = accumulatedLength - partLength;

                if (accumulatedLength < 0) {
                    SplitEditDialog.getGridView(SplitEditDialog.this).setSelection(i);
                    return;
                }

                i = i + 1;
            } while (true);
        }
    }

    public class SplitCharClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.getService(SplitEditDialog.this).speak(R.string.split_char);
            int first = SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition();
            int accumulatedLength = 0;
            int i = 0;
            do {
                if (i >= first) {
                    break;
                }
                String[] parts = SplitEditDialog.getParts(SplitEditDialog.this);
                String part = parts[i];
                int len = part.length();
                accumulatedLength = accumulatedLength + len;
                i = i + 1;
            } while (true);

            SplitEditDialog.this.splitByChar();
            i = 0;
            do {
                String[] newParts = SplitEditDialog.getParts(SplitEditDialog.this);
                int length = newParts.length;
                if (i >= length) {
                    break;
                }
                String part = newParts[i];
                int partLength = part.length();
                accumulatedLength = accumulatedLength - partLength;
                if (accumulatedLength < 0) {
                    SplitEditDialog.getGridView(SplitEditDialog.this).setSelection(i);
                    return;
                }
                i = i + 1;
            } while (true);
        }
    }

    public class SplitParagraphClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.getService(SplitEditDialog.this).speak(R.string.split_paragraph);
            int first = SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition();

            int accumulatedLength = 0;
            int i = 0;
            do {
                if (i >= first) {
                    break;
                }
                String[] parts = SplitEditDialog.getParts(SplitEditDialog.this);
                String part = parts[i];
                int len = part.length();
                accumulatedLength = accumulatedLength + len;
                i = i + 1;
            } while (true);

            // Pressing again in paragraph mode toggles between single and double line breaks.
            int splitMode = SplitEditDialog.getSplitMode(SplitEditDialog.this);
            if (splitMode == 1) {
                int paragraphMode = SplitEditDialog.getParagraphMode();
                int newMode = paragraphMode == 1 ? 2 : 1;
                SplitEditDialog.setParagraphMode(newMode);
            }
            SplitEditDialog.this.splitByParagraph();
            i = 0;

            do {
                String[] newParts = SplitEditDialog.getParts(SplitEditDialog.this);
                int length = newParts.length;

                if (i >= length) {
                    break;
                }

                String part = newParts[i];
                int partLength = part.length();
                accumulatedLength = accumulatedLength - partLength;

                if (accumulatedLength < 0) {
                    SplitEditDialog.getGridView(SplitEditDialog.this).setSelection(i);
                    return;
                }

                i = i + 1;
            } while (true);
        }
    }

    public class SplitLineLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            boolean current = SplitEditDialog.isUseSplitLine(SplitEditDialog.this);
            boolean newValue = !current;
            SplitEditDialog.setUseSplitLine(SplitEditDialog.this, newValue);

            ListAdapter adapter = SplitEditDialog.getGridView(SplitEditDialog.this).getAdapter();
            if (adapter != null) {
                PartAdapter partAdapter = (PartAdapter)adapter;
                partAdapter.notifyDataSetChanged();
            }

            PreferenceStore.putResourcePref(SplitEditDialog.getService(SplitEditDialog.this), R.string.use_split_line,
                    SplitEditDialog.isUseSplitLine(SplitEditDialog.this));

            boolean currentEnabled = SplitEditDialog.isUseSplitLine(SplitEditDialog.this);
            if (currentEnabled) {
                AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
                String title = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.use_split_line_title);
                String state = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.opened);
                String message = title + " " + state;
                Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
                return true;
            }
            else {
                AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
                String title = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.use_split_line_title);
                String state = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.closed);
                String message = title + " " + state;
                Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
    }

    public class PartClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean multiSelect = SplitEditDialog.isMultiSelectMode(SplitEditDialog.this);
            if (multiSelect) {
                return;
            }

            GridView gridView = SplitEditDialog.getGridView(SplitEditDialog.this);
            int firstVisible = gridView.getFirstVisiblePosition();
            SplitEditDialog.setFirstVisibleIndex(SplitEditDialog.this, firstVisible);

            EditPartDialog editDialog = new EditPartDialog(position);
            editDialog.show3();
        }
    }

    public class EditPartDialog implements DialogInterface.OnClickListener {
        private AlertDialog alertDialog;
        private final int partIndex;
        private final EditText editText;
        private final String originalPart;

        public EditPartDialog(int partIndex) {
            this.partIndex = partIndex;

            AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
            this.editText = new EditText(service);

            this.originalPart = SplitEditDialog.getParts(SplitEditDialog.this)[partIndex];

            this.editText.setText(SplitEditDialog.getParts(SplitEditDialog.this)[partIndex]);
            this.editText.setSelection(SplitEditDialog.getParts(SplitEditDialog.this)[partIndex].length());
        }

        public void show3() {
            AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
            AlertDialog.Builder builder = new AlertDialog.Builder(service);

            builder = builder.setTitle(R.string.edit_title);

            builder = builder.setView(this.editText);

            builder = builder.setNegativeButton(R.string.cancel, null);

            builder = builder.setPositiveButton(android.R.string.ok, this);

            builder = builder.setNeutralButton(R.string.import_file, null);

            AlertDialog dialog = builder.create();
            this.alertDialog = dialog;

            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(4);

                int type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                window.setType(type);

                WindowManager.LayoutParams attributes = window.getAttributes();
                int flags = attributes.flags;
                int newFlags = flags & 0xfffffff7;
                attributes.flags = newFlags;

                this.alertDialog.show();

                Button neutralButton = this.alertDialog.getButton(-3);
                neutralButton.setOnClickListener(new InsertFileClickListener());
            }

            this.editText.setFocusable(true);
            this.editText.requestFocus();
            this.editText.sendAccessibilityEvent(64);

            EditTextWatcher textWatcher = new EditTextWatcher();
            this.editText.addTextChangedListener(textWatcher);

            DialogInterface.OnShowListener showListener = new EditShowListener();
            this.alertDialog.setOnShowListener(showListener);
        }

        public class InsertFileClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
                String path = app.getNotesDir();
                File file = new File(path);
                String[] fileList = file.list();

                if (fileList == null) {
                    return;
                }

                FileNameComparator fileNameComparator = new FileNameComparator();
                Arrays.sort(fileList, fileNameComparator);

                AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(service);

                builder = builder.setTitle(R.string.open);

                DialogInterface.OnClickListener itemClickListener = new InsertFileItemClickListener(fileList);
                builder = builder.setItems(fileList, itemClickListener);

                DialogInterface.OnDismissListener dismissListener = new InsertFileDismissListener();
                builder = builder.setOnDismissListener(dismissListener);

                builder = builder.setNegativeButton(R.string.cancel, null);

                AlertDialog fileDialog = builder.create();
                DialogHelper.showAlertDialog(fileDialog);
            }

            final EditPartDialog getEditPartDialog() {
                return EditPartDialog.this;
            }

            public class InsertFileItemClickListener implements DialogInterface.OnClickListener {
                final String[] names;

                public InsertFileItemClickListener(String[] names) {
                    this.names = names;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    EditText editText = EditPartDialog.getEditText(EditPartDialog.this);
                    Editable text = editText.getText();
                    int cursorPos = EditPartDialog.getEditText(EditPartDialog.this).getSelectionEnd();

                    // Insert at the cursor, or at the end when there is no selection.
                    EditPartDialog editPartDialog = InsertFileClickListener.this.getEditPartDialog();
                    int insertPos = cursorPos < 0
                            ? EditPartDialog.getEditText(editPartDialog).getText().length()
                            : EditPartDialog.getEditText(editPartDialog).getSelectionEnd();

                    AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
                    String path = app.getNotesPath(names[which]);
                    String fileContent = LuaUtil.readAll(path);

                    text.insert(insertPos, fileContent);
                }

            }

            public class InsertFileDismissListener implements DialogInterface.OnDismissListener {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    EditText editText = EditPartDialog.getEditText(EditPartDialog.this);
                    editText.requestFocus();
                }
            }


        }

        public class EditShowListener implements DialogInterface.OnShowListener {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EditText editText2;
                editText2 = EditPartDialog.getEditText(EditPartDialog.this);
                editText2.setFocusable(true);

                editText2 = EditPartDialog.getEditText(EditPartDialog.this);
                editText2.requestFocus();

                editText2 = EditPartDialog.getEditText(EditPartDialog.this);
                editText2.sendAccessibilityEvent(64);
            }
        }

        public class EditTextWatcher implements TextWatcher {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                AlertDialog alertDialog;
                alertDialog = EditPartDialog.getDialog(EditPartDialog.this);

                String originalPart;
                originalPart = EditPartDialog.getOriginal(EditPartDialog.this);

                EditText editText = EditPartDialog.getEditText(EditPartDialog.this);
                Editable editTextContent = editText.getText();

                // The dialog can only be dismissed by touching outside while the text is unchanged.
                boolean isEqual = originalPart.equals(editTextContent.toString());
                alertDialog.setCancelable(isEqual);
            }
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            SplitEditDialog.getParts(SplitEditDialog.this)[partIndex] = this.editText.getText().toString();

            SplitEditDialog.this.refresh();

            SplitEditDialog.this.scrollToPart(partIndex);
        }

        public static EditText getEditText(EditPartDialog editPartDialog) {
            return editPartDialog.editText;
        }

        public static String getOriginal(EditPartDialog editPartDialog) {
            String originalPart = editPartDialog.originalPart;
            return originalPart;
        }

        public static AlertDialog getDialog(EditPartDialog editPartDialog) {
            return editPartDialog.alertDialog;
        }
    }

    public class CancelSelectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.setParts(SplitEditDialog.this, SplitEditDialog.getSelectedParts(SplitEditDialog.this));
            SplitEditDialog.this.setMultiSelectMode(false);
        }
    }

    public class ConfirmSelectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.this.setMultiSelectMode(false);
        }
    }

    public class SelectAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < SplitEditDialog.getParts(SplitEditDialog.this).length; i++) {
                GridView grid = SplitEditDialog.getGridView(SplitEditDialog.this);
                boolean isChecked = grid.isItemChecked(i);
                grid.setItemChecked(i, !isChecked);
            }
        }
    }

    public class ReplaceDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) { SplitEditDialog.this.showReplaceDialog(); }
    }

    public class UndoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) { SplitEditDialog.this.undo(); }
    }

    public class RedoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) { SplitEditDialog.this.redo(); }
    }

    public class ExportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AccessiMindAccessibilityService svc = SplitEditDialog.getService(SplitEditDialog.this);
            boolean noStorage = LuaUtil.checkStorage(svc);

            if (noStorage) {
                return;
            }

            SplitEditDialog.setFirstVisibleIndex(SplitEditDialog.this, SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition());

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < SplitEditDialog.getParts(SplitEditDialog.this).length; i++) {
                GridView grid = SplitEditDialog.getGridView(SplitEditDialog.this);
                if (grid.isItemChecked(i)) {
                    builder.append(SplitEditDialog.getParts(SplitEditDialog.this)[i]);
                }
            }

            String selectedText = builder.toString();
            SplitEditDialog.this.exportToFile(selectedText);
        }
    }

    public class ExportAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AccessiMindAccessibilityService svc = SplitEditDialog.getService(SplitEditDialog.this);
            boolean noStorage = LuaUtil.checkStorage(svc);

            if (noStorage) {
                return;
            }

            SplitEditDialog.this.exportToFile(SplitEditDialog.getText2(SplitEditDialog.this));
        }
    }

    public class ImportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.this.showOpenFileDialog();
        }
    }

    public class CopySelectedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.setFirstVisibleIndex(SplitEditDialog.this, SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition());

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < SplitEditDialog.getParts(SplitEditDialog.this).length; i++) {
                GridView grid = SplitEditDialog.getGridView(SplitEditDialog.this);
                boolean isChecked = grid.isItemChecked(i);
                if (isChecked) {
                    builder.append(SplitEditDialog.getParts(SplitEditDialog.this)[i]);
                }
            }

            String selectedText = builder.toString();
            AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
            service.copy(selectedText);

            SplitEditDialog.getService(SplitEditDialog.this).speak(R.string.message_copy);
        }
    }

    public class DeleteSelectedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.setFirstVisibleIndex(SplitEditDialog.this, SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition());

            ArrayList<String> remainingParts = new ArrayList<String>();
            for (int i = 0; i < SplitEditDialog.getParts(SplitEditDialog.this).length; i++) {
                GridView grid = SplitEditDialog.getGridView(SplitEditDialog.this);
                boolean isChecked = grid.isItemChecked(i);
                if (!isChecked) {
                    String part = SplitEditDialog.getParts(SplitEditDialog.this)[i];
                    remainingParts.add(part);
                }
            }

            boolean isEmpty = remainingParts.isEmpty();
            if (!isEmpty) {
                int size = remainingParts.size();
                SplitEditDialog.setParts(SplitEditDialog.this, new String[size]);
                remainingParts.toArray(SplitEditDialog.getParts(SplitEditDialog.this));
            }
            else {
                SplitEditDialog.setParts(SplitEditDialog.this, new String[] { "" });
            }

            SplitEditDialog.this.refresh();

            AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
            String message = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.msg_deleted, "");
            service.speak(message);
        }
    }

    public class SelectionToastRunnable implements Runnable {
        final int fromIndex;
        final int toIndex;

        public SelectionToastRunnable(int fromIndex, int toIndex) {
            this.fromIndex = fromIndex;
            this.toIndex = toIndex;
        }

        @Override
        public void run() {
            SplitEditDialog.getService(SplitEditDialog.this).setTTSEnabled(true);

            String message = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.msg_selected_from_to,
                    Integer.valueOf(this.fromIndex + 1), Integer.valueOf(this.toIndex + 1));

            SplitEditDialog.getService(SplitEditDialog.this).speak(message);
        }
    }

    public class CutSelectedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SplitEditDialog.setFirstVisibleIndex(SplitEditDialog.this, SplitEditDialog.getGridView(SplitEditDialog.this).getFirstVisiblePosition());

            ArrayList<String> remainingParts = new ArrayList<String>();
            StringBuilder selectedBuilder = new StringBuilder();
            for (int i = 0; i < SplitEditDialog.getParts(SplitEditDialog.this).length; i++) {
                GridView grid = SplitEditDialog.getGridView(SplitEditDialog.this);
                boolean isChecked = grid.isItemChecked(i);
                if (isChecked) {
                    String selectedText = SplitEditDialog.getParts(SplitEditDialog.this)[i];
                    selectedBuilder.append(selectedText);
                }
                else {
                    String keptText = SplitEditDialog.getParts(SplitEditDialog.this)[i];
                    remainingParts.add(keptText);
                }
            }

            String selectedStr = selectedBuilder.toString();
            AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
            service.copy(selectedStr);

            boolean isEmpty = remainingParts.isEmpty();
            if (!isEmpty) {
                int size = remainingParts.size();
                SplitEditDialog.setParts(SplitEditDialog.this, new String[size]);
                remainingParts.toArray(SplitEditDialog.getParts(SplitEditDialog.this));
            }
            else {
                SplitEditDialog.setParts(SplitEditDialog.this, new String[] { "" });
            }

            SplitEditDialog.this.refresh();

            service = SplitEditDialog.getService(SplitEditDialog.this);
            int messageId = R.string.message_cut;
            service.speak(messageId);
        }
    }

    public class PartActionListener implements DialogInterface.OnClickListener {
        final int partIndex;

        public PartActionListener(int index) {
            this.partIndex = index;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (which == 0) {
                int splitMode = SplitEditDialog.getSplitMode(SplitEditDialog.this);
                if (splitMode == 4) {
                    AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
                    String selectedPart = SplitEditDialog.getParts(SplitEditDialog.this)[this.partIndex];
                    service.splitSpeak(selectedPart);
                    return;
                }

                // Open the part in a nested editor that starts one split level finer.
                int nextMode = SplitEditDialog.getSplitMode(SplitEditDialog.this) + 1;
                SplitEditDialog.setDefaultMode(nextMode);

                AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
                String selectedPart = SplitEditDialog.getParts(SplitEditDialog.this)[this.partIndex];
                SplitEditDialog.onTextChangedListener listener = new PartEditCallback();
                SplitEditDialog editor = new SplitEditDialog(service, selectedPart, listener);
                editor.show2();
            }
            else if (which == 1) {
                AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
                String selectedPart = SplitEditDialog.getParts(SplitEditDialog.this)[this.partIndex];
                service.splitSpeak(selectedPart);
            }
            else if (which == 2) {
                int index = this.partIndex;
                String[] parts = SplitEditDialog.getParts(SplitEditDialog.this);
                int length = parts.length;

                if (index < length) {
                    String[] parts2 = SplitEditDialog.getParts(SplitEditDialog.this);
                    List<String> partList = Arrays.asList(parts2);
                    ArrayList<String> partsArray = new ArrayList<String>(partList);
                    partsArray.remove(this.partIndex);
                    int newSize = partsArray.size();
                    SplitEditDialog.setParts(SplitEditDialog.this, new String[newSize]);
                    partsArray.toArray(SplitEditDialog.getParts(SplitEditDialog.this));
                    SplitEditDialog.this.refresh();
                    SplitEditDialog.this.scrollToPart(this.partIndex);
                }
            }
            else if (which == 3) {
                SplitEditDialog.setRangeStart(SplitEditDialog.this, this.partIndex);
                SplitEditDialog.startSelectingRange(SplitEditDialog.this);

                GridView grid = SplitEditDialog.getGridView(SplitEditDialog.this);
                grid.setItemChecked(this.partIndex, true);

                AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
                int messageId = R.string.msg_select_start;
                service.speak(messageId);
            }
        }

        public class PartEditCallback implements SplitEditDialog.onTextChangedListener {
            @Override
            public void onTextChanged(String newPart) {
                String[] currentParts = SplitEditDialog.getParts(SplitEditDialog.this);
                int index = partIndex;
                currentParts[index] = newPart;
                SplitEditDialog.this.refresh();
                SplitEditDialog.this.scrollToPart(PartActionListener.this.partIndex);
            }
        }
    }

    public class ApplyChangesRunnable implements Runnable {
        @Override
        public void run() {
            AccessiMindAccessibilityService service = SplitEditDialog.getService(SplitEditDialog.this);
            AccessibilityNodeInfo focusedNode = SplitEditDialog.getSourceNode(SplitEditDialog.this);
            service.setAccessibilityFocus(focusedNode);

            onTextChangedListener textChangedListener = SplitEditDialog.getTextChangedListener(SplitEditDialog.this);
            if (textChangedListener != null) {
                onTextChangedListener listener = SplitEditDialog.getTextChangedListener(SplitEditDialog.this);
                String updatedText = SplitEditDialog.getText2(SplitEditDialog.this);
                listener.onTextChanged(updatedText);
                return;
            }

            AccessiMindAccessibilityService service2 = SplitEditDialog.getService(SplitEditDialog.this);
            AccessibilityNodeInfo nodeInfo = SplitEditDialog.getSourceNode(SplitEditDialog.this);
            String textToSetStr = SplitEditDialog.getText2(SplitEditDialog.this);
            boolean setSuccess = service2.setText(nodeInfo, textToSetStr);

            if (setSuccess) {
                String message = SplitEditDialog.getService(SplitEditDialog.this).getString(R.string.saved);
                SplitEditDialog.getService(SplitEditDialog.this).asyncSpeak(message);
            }
            else {
                // Writing back to the field failed; offer to save the text as a note instead.
                String textContent = SplitEditDialog.getText2(SplitEditDialog.this);
                SplitEditDialog.this.exportToFile(textContent);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        defaultMode = this.splitMode;
        this.service.setAccessibilityFocus(this.sourceNode);
        if (this.applyOnDismiss && (this.sourceNode != null || this.textChangedListener != null)) {
            this.service.getHandler().postDelayed(new ApplyChangesRunnable(), 500L);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int partIndex, long id) {
        boolean selecting = this.selectingRange;
        if (!selecting) {
            String contextAction = this.service.getString(R.string.split_edit_title);
            String speakAction = this.service.getString(R.string.command_verbatim_speak);
            String deleteAction = this.service.getString(R.string.delete);

            String[] options = new String[] { contextAction, speakAction, deleteAction };

            String[] selectedOptions = this.multiSelectMode
                    ? new String[] { this.service.getString(R.string.split_edit_title),
                            this.service.getString(R.string.command_verbatim_speak),
                            this.service.getString(R.string.delete),
                            this.service.getString(R.string.msg_select_start) }
                    : options;

            firstVisibleIndex = this.gridView.getFirstVisiblePosition();

            PartActionListener partActionListener = new PartActionListener(partIndex);

            AlertDialog.Builder builder = new AlertDialog.Builder(service);
            builder = builder.setItems(selectedOptions, partActionListener);

            AlertDialog actionDialog = builder.create();
            DialogHelper.showAlertDialog(actionDialog);
            return true;
        }

        int start = Math.min(partIndex, rangeStart);
        int end = Math.max(partIndex, rangeStart);

        selectingRange = false;

        for (int i = start; i <= end; i++) {
            this.gridView.setItemChecked(i, true);
        }

        this.service.setTTSEnabled(false);

        SelectionToastRunnable selectionToastRunnable = new SelectionToastRunnable(start, end);
        this.service.getHandler().postDelayed(selectionToastRunnable, 150L);
        return true;
    }

    public static onTextChangedListener getTextChangedListener(SplitEditDialog dialog) {
        return dialog.textChangedListener;
    }

    public static String getText2(SplitEditDialog dialog) {
        return dialog.text;
    }

    public static AccessiMindAccessibilityService getService(SplitEditDialog dialog) {
        return dialog.service;
    }

    public static AccessibilityNodeInfo getSourceNode(SplitEditDialog dialog) {
        return dialog.sourceNode;
    }

    public static int getSplitMode(SplitEditDialog dialog) { return dialog.splitMode; }

    public static GridView getGridView(SplitEditDialog dialog) { return dialog.gridView; }

    public static String getOriginalText(SplitEditDialog dialog) { return dialog.originalText; }

    public static Dialog getDialog(SplitEditDialog dialog) { return dialog.dialog; }

    public static String[] getParts(SplitEditDialog dialog) {
        return dialog.parts;
    }

    public static void setText2(SplitEditDialog dialog, String text) { dialog.text = text; }

    public static void markApplyOnDismiss(SplitEditDialog dialog) { dialog.applyOnDismiss = true; }

    public static void setParts(SplitEditDialog dialog, String[] parts) {
        dialog.parts = parts;
    }

    public static int getFirstVisibleIndex(SplitEditDialog dialog) { return dialog.firstVisibleIndex; }

    public static void setFirstVisibleIndex(SplitEditDialog dialog, int index) { dialog.firstVisibleIndex = index; }

    public static boolean isMultiSelectMode(SplitEditDialog dialog) { return dialog.multiSelectMode; }

    public static void setRangeStart(SplitEditDialog dialog, int start) { dialog.rangeStart = start; }

    public static void startSelectingRange(SplitEditDialog dialog) { dialog.selectingRange = true; }

    public static boolean isUseSplitLine(SplitEditDialog dialog) { return dialog.useSplitLine; }

    public static void setUseSplitLine(SplitEditDialog dialog, boolean use) { dialog.useSplitLine = use; }

    public static String[] getSelectedParts(SplitEditDialog dialog) { return dialog.selectedParts; }

    public static void setSelectedParts(SplitEditDialog dialog, String[] parts) { dialog.selectedParts = parts; }

}
