/*
 * The app's text and Lua editor, used for notes and for plug-in code. An edit field with an
 * optional line-number column, Lua keyword colouring, completion of "package." names, undo/redo,
 * find, re-indent, and reading and writing one file. Below the text it shows a Save button while
 * an OnSaveListener is set and an Exit button while an OnExitListener is set.
 */
package android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.editor.lexer.LexerSwitcher;
import com.ixlezo.accessimindsdk.editor.lexer.LuaLexer;
import com.ixlezo.accessimindsdk.editor.textwarrior.android.SelectionChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplitEditView extends LinearLayout {

    public interface OnSaveListener {
        void onSave(String text);
    }

    public interface OnExitListener {
        void onExit(String text);
    }

    public interface OnModeChangedListener {
        void OnModeChanged(int mode);
    }

    private static final Pattern KEYWORDS = Pattern.compile(
            "\\b(and|break|do|else|elseif|end|false|for|function|goto|if|in|local|nil|not|or"
                    + "|repeat|return|then|true|until|while)\\b|--.*");
    /** Tokens that open or close a Lua block, for format(). */
    private static final Pattern BLOCKS = Pattern.compile(
            "\\b(function|do|then|repeat|end|until|else|elseif)\\b|[{}()]");
    private static final Pattern MEMBER = Pattern.compile("(\\w+)\\.(\\w*)$");
    private static final int MAX_UNDO = 100;

    private final EditText editor;
    private final TextView lineNumbers;
    private final Button saveButton;
    private final Button exitButton;
    private final HashMap<String, List<String>> packages = new HashMap<>();
    /** Text states for undo and redo; historyIndex is the current one. */
    private final ArrayList<String> history = new ArrayList<>();
    private int historyIndex;
    private boolean restoring;
    private boolean edited;
    private boolean highlight;
    private boolean autoComplete;
    private String filePath;
    private String findText = "";
    private ListPopupWindow completions;
    private OnSaveListener saveListener;
    private OnExitListener exitListener;
    private OnModeChangedListener modeListener;
    private SelectionChangeListener selectionListener;

    public SplitEditView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        editor = new EditText(context) {
            @Override
            protected void onSelectionChanged(int selStart, int selEnd) {
                super.onSelectionChanged(selStart, selEnd);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selStart != selEnd, selStart, selEnd);
                }
            }
        };
        editor.setGravity(Gravity.TOP | Gravity.START);
        editor.setTypeface(Typeface.MONOSPACE);
        editor.setBackground(null);
        lineNumbers = new TextView(context);
        lineNumbers.setTypeface(Typeface.MONOSPACE);
        lineNumbers.setTextSize(TypedValue.COMPLEX_UNIT_PX, editor.getTextSize());
        lineNumbers.setGravity(Gravity.END);
        lineNumbers.setPadding(0, editor.getPaddingTop(), 8, 0);
        lineNumbers.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        lineNumbers.setVisibility(GONE);
        LinearLayout row = new LinearLayout(context);
        row.addView(lineNumbers, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        row.addView(editor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ScrollView scroll = new ScrollView(context);
        scroll.setFillViewport(true);
        scroll.addView(row);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        saveButton = new Button(context);
        saveButton.setText(R.string.save);
        saveButton.setVisibility(GONE);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveListener != null) saveListener.onSave(getText());
            }
        });
        exitButton = new Button(context);
        exitButton.setText(R.string.exit);
        exitButton.setVisibility(GONE);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitListener != null) exitListener.onExit(getText());
            }
        });
        bar.addView(saveButton);
        bar.addView(exitButton);
        addView(bar);

        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLines();
                colour();
                if (restoring) return;
                edited = true;
                while (history.size() > historyIndex + 1) history.remove(history.size() - 1);
                history.add(s.toString());
                if (history.size() > MAX_UNDO) history.remove(0);
                historyIndex = history.size() - 1;
                complete();
            }
        });
        setText("");
    }

    public void setText(String text) {
        restoring = true;
        editor.setText(text);
        restoring = false;
        edited = false;
        history.clear();
        history.add(text);
        historyIndex = 0;
    }

    public String getText() {
        return editor.getText().toString();
    }

    public void insert(int where, String text) {
        editor.getText().insert(where, text);
    }

    public int getSelectionEnd() {
        return editor.getSelectionEnd();
    }

    public int getCaretPosition() {
        return editor.getSelectionStart();
    }

    public void setSelection(int position) {
        editor.setSelection(Math.max(0, Math.min(position, editor.length())));
    }

    public String getSelectedText() {
        int start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        int end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
        return start < 0 ? "" : getText().substring(start, end);
    }

    public void selectAll() {
        editor.selectAll();
    }

    public void copy() {
        editor.onTextContextMenuItem(android.R.id.copy);
    }

    public void cut() {
        editor.onTextContextMenuItem(android.R.id.cut);
    }

    public void paste() {
        editor.onTextContextMenuItem(android.R.id.paste);
    }

    /** Replaces the selection (or inserts at the caret) with the given text. */
    public void paste(String text) {
        int start = Math.max(0, Math.min(editor.getSelectionStart(), editor.getSelectionEnd()));
        int end = Math.max(0, Math.max(editor.getSelectionStart(), editor.getSelectionEnd()));
        editor.getText().replace(start, end, text);
    }

    public void undo() {
        if (historyIndex > 0) restore(history.get(--historyIndex));
    }

    public void redo() {
        if (historyIndex < history.size() - 1) restore(history.get(++historyIndex));
    }

    private void restore(String text) {
        int caret = editor.getSelectionEnd();
        restoring = true;
        editor.setText(text);
        restoring = false;
        edited = true;
        setSelection(caret);
    }

    public void moveCaretLeft() {
        setSelection(editor.getSelectionEnd() - 1);
    }

    public void moveCaretRight() {
        setSelection(editor.getSelectionEnd() + 1);
    }

    public void moveCaretUp() {
        moveCaretLines(-1);
    }

    public void moveCaretDown() {
        moveCaretLines(1);
    }

    private void moveCaretLines(int delta) {
        Layout layout = editor.getLayout();
        if (layout == null) return;
        int caret = editor.getSelectionEnd();
        int line = layout.getLineForOffset(caret) + delta;
        if (line < 0 || line >= layout.getLineCount()) return;
        setSelection(layout.getOffsetForHorizontal(line, layout.getPrimaryHorizontal(caret)));
    }

    /** Selects the next match of the text after the caret, from the start again at the end. */
    public void findNext(String text) {
        findText = text == null ? "" : text;
        findNext();
    }

    public void findNext() {
        if (findText.isEmpty()) return;
        String content = getText().toLowerCase(Locale.ROOT);
        String find = findText.toLowerCase(Locale.ROOT);
        int index = content.indexOf(find, editor.getSelectionEnd());
        if (index < 0) index = content.indexOf(find);
        if (index >= 0) editor.setSelection(index, index + find.length());
    }

    public void findBack() {
        if (findText.isEmpty()) return;
        String content = getText().toLowerCase(Locale.ROOT);
        String find = findText.toLowerCase(Locale.ROOT);
        int from = Math.min(editor.getSelectionStart(), editor.getSelectionEnd()) - 1;
        int index = from < 0 ? -1 : content.lastIndexOf(find, from);
        if (index < 0) index = content.lastIndexOf(find);
        if (index >= 0) editor.setSelection(index, index + find.length());
    }

    /** Looks for the selected text. */
    public void search() {
        String selected = getSelectedText();
        if (!selected.isEmpty()) findText = selected;
        findNext();
    }

    /** Re-indents the text by Lua blocks, two spaces a level. */
    public void format() {
        StringBuilder out = new StringBuilder();
        int level = 0;
        String[] lines = getText().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            String code = line.replaceAll("--.*|\"(\\\\.|[^\"])*\"|'(\\\\.|[^'])*'", "\"\"");
            int opens = 0;
            int closes = 0;
            int lead = 0;
            Matcher m = BLOCKS.matcher(code);
            while (m.find()) {
                String token = m.group();
                boolean close = token.equals("end") || token.equals("until") || token.equals("}")
                        || token.equals(")") || token.equals("else") || token.equals("elseif");
                if (close) {
                    // A closer before any opener on the line moves the line itself out.
                    if (opens == 0) lead++;
                    else opens--;
                    closes++;
                } else {
                    opens++;
                }
                if (token.equals("else")) opens++;
            }
            int indent = Math.max(0, level - lead);
            for (int k = 0; k < indent && !line.isEmpty(); k++) out.append("  ");
            out.append(line);
            if (i < lines.length - 1) out.append('\n');
            level = Math.max(0, level - lead + opens);
        }
        editor.setText(out.toString());
    }

    public void open(String path) throws IOException {
        setText(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        filePath = path;
    }

    public void save() throws IOException {
        if (filePath == null) throw new IOException("No file is open");
        Files.write(new File(filePath).toPath(), getText().getBytes(StandardCharsets.UTF_8));
        edited = false;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setShowLineNumbers(boolean show) {
        lineNumbers.setVisibility(show ? VISIBLE : GONE);
        updateLines();
    }

    public void setWordWrap(boolean wrap) {
        editor.setHorizontallyScrolling(!wrap);
    }

    public void setHighlight(boolean on) {
        highlight = on;
        colour();
    }

    public void setAutoComplete(boolean on) {
        autoComplete = on;
    }

    /** Names offered after "name." while auto-complete is on. */
    public void addPackage(String name, List<String> members) {
        packages.put(name, members);
    }

    public void setOnSaveListener(OnSaveListener listener) {
        saveListener = listener;
        saveButton.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setOnExitListener(OnExitListener listener) {
        exitListener = listener;
        exitButton.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setOnModeChangedListener(OnModeChangedListener listener) {
        modeListener = listener;
    }

    public void setOnSelectionChangedListener(SelectionChangeListener listener) {
        selectionListener = listener;
    }

    private void updateLines() {
        if (lineNumbers.getVisibility() != VISIBLE) return;
        StringBuilder sb = new StringBuilder("1");
        int count = 1;
        Editable text = editor.getText();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') sb.append('\n').append(++count);
        }
        lineNumbers.setText(sb);
    }

    private void colour() {
        Editable text = editor.getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        if (!highlight || !(LexerSwitcher.getLexer() instanceof LuaLexer)) return;
        Matcher m = KEYWORDS.matcher(text);
        while (m.find()) {
            int color = m.group().startsWith("--") ? Color.GRAY : Color.rgb(0x30, 0x60, 0xd0);
            text.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** After "name." of an added package, lists its members that start with what follows. */
    private void complete() {
        if (!autoComplete) return;
        int caret = editor.getSelectionEnd();
        Matcher m = caret < 0 ? null : MEMBER.matcher(getText().substring(0, caret));
        List<String> members = m != null && m.find() ? packages.get(m.group(1)) : null;
        if (members == null) {
            if (completions != null) completions.dismiss();
            return;
        }
        final String prefix = m.group(2);
        final ArrayList<String> shown = new ArrayList<>();
        for (String name : members) {
            if (name.startsWith(prefix)) shown.add(name);
        }
        if (completions == null) {
            completions = new ListPopupWindow(getContext());
            completions.setAnchorView(editor);
        }
        completions.setAdapter(new ArrayListAdapter<String>(getContext(), shown));
        completions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int end = editor.getSelectionEnd();
                editor.getText().replace(end - prefix.length(), end, shown.get(position));
                completions.dismiss();
            }
        });
        if (shown.isEmpty()) completions.dismiss();
        else completions.show();
    }
}
