package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ixlezo.accessimindreader.R;

import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows an AI answer written in Markdown as plain views for the recognition result dialog: "#"
 * lines become headings, ``` fences code blocks (announced as such), other lines paragraphs, with
 * [text](url) links made clickable through the link handler. plainText gives the same answer
 * without the markup, for speech.
 */
public final class RichTextRenderer {
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)");
    /** Bold, italic and inline code marks, dropped from the shown and spoken text. */
    private static final Pattern MARKS = Pattern.compile("\\*\\*|__|`");

    public final Context context;
    public final Consumer<String> linkHandler;

    public RichTextRenderer(Context context, Consumer<String> linkHandler) {
        this.context = context;
        this.linkHandler = linkHandler;
    }

    public void render(LinearLayout content, String text) {
        StringBuilder paragraph = new StringBuilder();
        StringBuilder code = null;
        for (String line : text.split("\n", -1)) {
            String trimmed = line.trim();
            if (trimmed.startsWith("```")) {
                if (code == null) {
                    addParagraph(content, paragraph);
                    code = new StringBuilder();
                } else {
                    addCode(content, code);
                    code = null;
                }
            } else if (code != null) {
                code.append(code.length() > 0 ? "\n" : "").append(line);
            } else if (trimmed.isEmpty()) {
                addParagraph(content, paragraph);
            } else if (trimmed.startsWith("#")) {
                addParagraph(content, paragraph);
                TextView heading = new TextView(context);
                heading.setText(MARKS.matcher(trimmed.replaceFirst("^#+\\s*", "")).replaceAll(""));
                heading.setTypeface(Typeface.DEFAULT_BOLD);
                ViewCompat.setAccessibilityHeading(heading, true);
                content.addView(heading);
            } else {
                paragraph.append(paragraph.length() > 0 ? "\n" : "").append(line);
            }
        }
        // An unclosed fence still shows its code.
        if (code != null) addCode(content, code);
        addParagraph(content, paragraph);
    }

    private void addParagraph(LinearLayout content, StringBuilder paragraph) {
        if (paragraph.length() == 0) return;
        String text = MARKS.matcher(paragraph).replaceAll("");
        paragraph.setLength(0);
        SpannableStringBuilder shown = new SpannableStringBuilder();
        Matcher link = LINK.matcher(text);
        int end = 0;
        while (link.find()) {
            shown.append(text, end, link.start());
            int start = shown.length();
            shown.append(link.group(1));
            final String url = link.group(2);
            shown.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    linkHandler.accept(url);
                }
            }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            end = link.end();
        }
        shown.append(text, end, text.length());
        TextView view = new TextView(context);
        view.setText(shown);
        if (end > 0) view.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(view);
    }

    private void addCode(LinearLayout content, StringBuilder code) {
        TextView view = new TextView(context);
        view.setText(code.toString());
        view.setTypeface(Typeface.MONOSPACE);
        view.setContentDescription(context.getString(R.string.ai_recognition_code_block) + "\n" + code);
        content.addView(view);
    }

    public static String plainText(String text) {
        if (text == null) return "";
        String plain = text.replaceAll("(?m)^\\s*```.*$\\n?", "").replaceAll("(?m)^\\s*#+\\s*", "");
        return MARKS.matcher(LINK.matcher(plain).replaceAll("$1")).replaceAll("").trim();
    }
}
