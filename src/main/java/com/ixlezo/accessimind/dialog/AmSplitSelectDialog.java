package com.ixlezo.accessimind.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.TextSimilarity;
import com.ixlezo.accessimindsdk.nlp.tokenizer.ChineseSegmenter;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.SingleLineAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class AmSplitSelectDialog implements DialogInterface.OnDismissListener {
    private AccessiMindAccessibilityService service;
    private boolean isChinese;
    private int lastSelectedIndex = -1;
    // 1 = paragraph, 2 = char, 3 = sentence / word
    private int splitMode = 1;
    private String text;
    private String[] parts;
    private Dialog dialog;
    private AccessibilityNodeInfo nodeInfo;
    private GridView gridView;
    private boolean textChanged = false;
    private boolean rangeSelecting = false;
    private int selectedIndex;
    private static final String vipKeyName = "_YouTu_Key";

    public AmSplitSelectDialog(AccessiMindAccessibilityService service, AccessibilityNodeInfo nodeInfo) {
        this.service = service;
        this.nodeInfo = nodeInfo;
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            isChinese = true;
        }
    }

    public AmSplitSelectDialog(AccessiMindAccessibilityService service) {
        this.service = service;
        isChinese = Locale.getDefault().getLanguage().equals("zh");
    }

    public AmSplitSelectDialog(AccessiMindAccessibilityService service, String text) {
        this.service = service;
        isChinese = Locale.getDefault().getLanguage().equals("zh");
        this.text = text;
    }

    private boolean hasVipKey() {
        boolean hasKey = false;
        AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
        if (application.isAbc()) {
            Object youTuKey = application.getGlobalData().get(vipKeyName);
            if (youTuKey != null) {
                hasKey = !TextUtils.isEmpty(youTuKey.toString());
            }
        }
        return hasKey;
    }

    public class ParagraphClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            splitByParagraph();
        }
    }

    public class CharClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            splitByChar();
        }
    }

    public class SentenceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            splitBySentence();
        }
    }

    public class WordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            splitByWord();
        }
    }

    public class SelectAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SparseBooleanArray checked = gridView.getCheckedItemPositions();
            int count = gridView.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                gridView.setItemChecked(i, !checked.get(i));
            }
        }
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    public class CopyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StringBuilder sb = new StringBuilder();
            SparseBooleanArray checked = gridView.getCheckedItemPositions();
            int count = gridView.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (checked.get(i)) {
                    sb.append(parts[i]);
                }
            }
            service.copy(sb.toString());
            service.speak(R.string.message_copy);
        }
    }

    public class ExportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (LuaUtil.checkStorage(service)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            SparseBooleanArray checked = gridView.getCheckedItemPositions();
            int count = gridView.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (checked.get(i)) {
                    sb.append(parts[i]);
                }
            }
            if (sb.length() != 0) {
                showSaveDialog(sb.toString());
            } else {
                showSaveDialog(text); // nothing selected: export the whole text
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (textChanged && nodeInfo != null) {
            service.setText(nodeInfo, text);
        }
    }

    public void showSaveDialog(String msg) {
        // file name: first sentence of the text, punctuation removed, at most 32 chars
        String text = TextSimilarity.splitAfterMatch(msg,
                "\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+|[ \\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+")[0]
                .replaceAll("\\.[ \r\n]|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+|[ \\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?!]+",
                "");
        if (text.length() > 32) {
            text = text.substring(0, 32);
        }
        EditDialog editDialog = new EditDialog(service,
                service.getString(R.string.input_file_name),
                text + ".txt",
                new EditSaveCallback(msg));
        editDialog.show();
    }

    public class EditSaveCallback implements EditDialog.EditDialogCallback {
        final String text;
        public EditSaveCallback(String text) { this.text = text; }
        @Override
        public void onCallback(String result) {
            if (TextUtils.isEmpty(result)) { return; }
            LuaUtil.save(AccessiMindSdkApplication.getInstance().getNotesPath(result), text);
        }
    }

    public void show() {
        service.print("SplitSelectDialog", nodeInfo);
        if (text == null) {
            if (nodeInfo == null) {
                StringBuilder sb = new StringBuilder();
                for (String s : service.getAllTextList()) {
                    sb.append(s).append("\n");
                }
                text = sb.toString();
            } else {
                text = service.getText(nodeInfo);
            }
        }
        if (!hasVipKey() && (text == null || text.length() > 100)) {
            service.speak(R.string.msg_has_vip_split_edit);
            return;
        }

        dialog = new Dialog(service, R.style.app_theme);
        dialog.setTitle(R.string.split_select_title);
        dialog.setOnDismissListener(this);
        dialog.setContentView(R.layout.split_layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            dialog.show();
        }

        gridView = dialog.findViewById(R.id.split_grid);
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        gridView.setOnItemLongClickListener(new LongClickListener());

        parts = new String[]{text};
        splitBySentence();

        Button btn = dialog.findViewById(R.id.button1);
        btn.setText(R.string.split_paragraph);
        btn.setOnClickListener(new ParagraphClickListener());

        btn = dialog.findViewById(R.id.button2);
        btn.setText(R.string.split_char);
        btn.setOnClickListener(new CharClickListener());

        btn = dialog.findViewById(R.id.button3);
        btn.setText(R.string.split_sentence);
        btn.setOnClickListener(new SentenceClickListener());

        btn = dialog.findViewById(R.id.button18);
        btn.setText(R.string.split_word);
        btn.setOnClickListener(new WordClickListener());

        btn = dialog.findViewById(R.id.button4);
        btn.setText(android.R.string.selectAll);
        btn.setOnClickListener(new SelectAllClickListener());

        btn = dialog.findViewById(R.id.button5);
        btn.setText(R.string.cancel);
        btn.setOnClickListener(new CancelClickListener());

        btn = dialog.findViewById(R.id.button6);
        btn.setText(android.R.string.copy);
        btn.setOnClickListener(new CopyClickListener());

        btn = dialog.findViewById(R.id.button7);
        btn.setText(R.string.export_file);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new ExportClickListener());

    }

    public void splitByChar() {
        splitMode = 2;
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            sb.append(s);
        }
        text = sb.toString();
        if (TextUtils.isEmpty(text)) {
            parts = new String[]{""};
        } else {
            parts = new String[text.length()];
            for (int i = 0; i < text.length(); i++) {
                parts[i] = String.valueOf(text.charAt(i));
            }
        }
        gridView.setNumColumns(4);
        ListAdapter adapter = new SingleLineAdapter(service, android.R.layout.simple_list_item_multiple_choice, parts);
        gridView.setAdapter(adapter);
    }

    public void splitByParagraph() {
        splitMode = 1;
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            sb.append(s);
        }
        text = sb.toString();
        parts = TextSimilarity.splitAfterMatch(text, "\n");
        gridView.setNumColumns(1);
        ListAdapter adapter = new SingleLineAdapter(service, android.R.layout.simple_list_item_multiple_choice, parts);
        gridView.setAdapter(adapter);
    }

    public void splitBySentence() {
        splitMode = 3;
        StringBuilder sb = new StringBuilder();
        for(String s: parts){
            sb.append(s);
        }
        text = sb.toString();
        parts = TextSimilarity.splitAfterMatch(text, PreferenceStore.getStringResource(service, R.string.split_row_keyword,
                isChinese
                ? "\\.[ \r\n]| +\n+|[^a-zA-Z0-9][\\. ]+|[,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?\\!]+"
                : "[\\.,!?;\u3002\uff1f\uff01\uff0c\r\n\u201c\u201d\uff1a\uff1b\\?\\!\u060c\u061f\u061b]+"));
        gridView.setNumColumns(1);
        ListAdapter adapter = new SingleLineAdapter(service, android.R.layout.simple_list_item_multiple_choice, parts);
        gridView.setAdapter(adapter);
    }

    public void splitByWord() {
        splitMode = 3;
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            sb.append(s);
        }
        text = sb.toString();
        if (isChinese) {
            try {
                ArrayList<String> tokens = ChineseSegmenter.getInstance().tokenize(text);
                if (tokens.size() != text.length()) {
                    parts = new String[tokens.size()];
                    tokens.toArray(parts);
                } else {
                    parts = TextSimilarity.splitAfterMatch(text,
                            "[\\u0000-\\u002f\\u0040\\u005b-\\u0060\\u007b-\\u007e\\u00d7\\u2013\\u2014\\u2018-\\u2027\\u3001\\u3002\\u3003\\u3008-\\u3011\\u3014\\u3015\\uff01-\\uff0f\\uff1a-\\uff20\\uff3b-\\uff40\\uff5b-\\uff65\\uffe5]+");
                }
            } catch (Exception e) {
                ChineseSegmenter.init(service);
                parts = TextSimilarity.splitAfterMatch(text,
                        "[\\u0000-\\u002f\\u0040\\u005b-\\u0060\\u007b-\\u007e\\u00d7\\u2013\\u2014\\u2018-\\u2027\\u3001\\u3002\\u3003\\u3008-\\u3011\\u3014\\u3015\\uff01-\\uff0f\\uff1a-\\uff20\\uff3b-\\uff40\\uff5b-\\uff65\\uffe5]+");
            }
        } else {
            parts = TextSimilarity.splitAfterMatch(text,
                    "[\\u0000-\\u002f\\u0040\\u005b-\\u0060\\u007b-\\u007e\\u00d7\\u2013\\u2014\\u2018-\\u2027\\u3001\\u3002\\u3003\\u3008-\\u3011\\u3014\\u3015\\uff01-\\uff0f\\uff1a-\\uff20\\uff3b-\\uff40\\uff5b-\\uff65\\uffe5]+");
        }
        gridView.setNumColumns(2);
        ListAdapter adapter = new SingleLineAdapter(service, android.R.layout.simple_list_item_multiple_choice, parts);
        gridView.setAdapter(adapter);
    }

    public class LongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (rangeSelecting) {
                int from = Math.min(position, selectedIndex);
                int to = Math.max(position, selectedIndex);
                rangeSelecting = false;
                for (int i = from; i <= to; i++) {
                    gridView.setItemChecked(i, true);
                }
                service.setTTSEnabled(false);
                service.getHandler().postDelayed(new SelectionSpeakRunnable(from, to), 150);
            } else {
                selectedIndex = position; // store start index
                rangeSelecting = true;
                gridView.setItemChecked(position, true);
                service.setTTSEnabled(false);
                service.getHandler().postDelayed(new StartSpeakRunnable(), 150);
            }
            return true;
        }

        public class SelectionSpeakRunnable implements Runnable {
            final int startIndex;
            final int endIndex;
            public SelectionSpeakRunnable(int startIndex, int endIndex) {
                this.startIndex = startIndex;
                this.endIndex = endIndex;
            }
            @Override
            public void run() {
                service.setTTSEnabled(true);
                service.speak(service.getString(R.string.msg_selected_from_to, startIndex + 1, endIndex + 1));
            }
        }

        public class StartSpeakRunnable implements Runnable {
            public StartSpeakRunnable() {}
            @Override
            public void run() {
                service.setTTSEnabled(true);
                service.speak(service.getString(R.string.msg_select_start));
            }
        }
    }

}
