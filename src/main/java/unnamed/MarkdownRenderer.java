/*
 * Renders a small markdown subset as Android text. renderMarkdown adds one TextView per heading,
 * list item, paragraph or fenced code block to a LinearLayout, and toPlainText flattens the same
 * input to a string. Both first run normalizeTables, which rewrites pipe tables as headings
 * followed by bold name-value lines. Both then use toHtmlSpanned for inline bold, italic, code and
 * links. Triple-backtick lines toggle a code state in every pass, so the table and inline rules
 * never touch fenced text. The describer function supplies the accessibility description for each
 * code block.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarkdownRenderer {

    /**
     * This is matched against the trimmed line, so indentation is ignored. Group 1 is the run of
     * one to six hashes, and its length picks the text size.
     */
    public static final Pattern HEADING_PATTERN = Pattern.compile("^(#{1,6})\\s+(.+)$");
    /**
     * A space is required after the marker, so a line starting with **bold** is not treated as a
     * bullet.
     */
    public static final Pattern BULLET_PATTERN = Pattern.compile("^[-*+]\\s+(.+)$");
    /**
     * Accepts both 3. and 3) forms; renderMarkdown rewrites either one as "3. ".
     */
    public static final Pattern NUMBERED_PATTERN = Pattern.compile("^(\\d+)[.)]\\s+(.+)$");

    public final Context context;
    public final Function describer;

    public MarkdownRenderer(Context context, Function describer) {
        this.context = context;
        this.describer = describer;
    }

    public static Spanned toHtmlSpanned(String text) {
        // Escaping runs first, so the tags added below are the only markup Html.fromHtml sees.
        // Bold is replaced before italic, and the italic pattern rejects a star next to another
        // star, so **a** *b* becomes <b>a</b> <i>b</i>. A link [t](u) turns into plain "t (u)".
        String html = Html.escapeHtml(text)
            .replaceAll("\\[([^\\]]+)\\]\\(([^\\s)]+)\\)", "$1 ($2)")
            .replaceAll("\\*\\*(.+?)\\*\\*", "<b>$1</b>")
            .replaceAll("__(.+?)__", "<b>$1</b>")
            .replaceAll("(?<!\\*)\\*([^*]+?)\\*(?!\\*)", "<i>$1</i>")
            .replaceAll("`([^`]+?)`", "<tt>$1</tt>");
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
    }

    // Rewrites markdown tables as a heading of the column names followed by "name: value" lines per row.
    public static String normalizeTables(String text) {
        String[] lines = text.replace("\r\n", "\n").split("\n", -1);
        StringBuilder output = new StringBuilder();
        boolean inCode = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.trim().startsWith("```")) {
                inCode = !inCode;
            }
            // A table starts at a line containing a pipe whose next line is a separator with at
            // least two dash runs. Each run has three or more dashes with optional colons, as in
            // |---|:--:|.
            if (!inCode && i + 1 < lines.length && line.contains("|")
                && lines[i + 1].matches("\\s*\\|?\\s*:?-{3,}:?\\s*(\\|\\s*:?-{3,}:?\\s*)+\\|?\\s*")) {
                String[] headers = splitRow(line);
                output.append("## ").append(String.join(" · ", headers)).append("\n\n");
                // Skips the header and separator rows. The loop then takes rows until it reaches a
                // line without a pipe or a blank line, and i-- undoes the overshoot before the for
                // loop adds one. For example, | A | B |, |---|---|, | 1 | 2 | yields "## A · B", a
                // blank line, then "**A**: 1" and "**B**: 2".
                i += 2;
                while (i < lines.length && lines[i].contains("|") && !lines[i].trim().isEmpty()) {
                    String[] cells = splitRow(lines[i]);
                    for (int cellIndex = 0; cellIndex < cells.length; cellIndex++) {
                        // Header text has its inline markdown stripped before use as a label.
                        // Cells past the header count are labelled by their 1-based position.
                        String label = cellIndex < headers.length ? toHtmlSpanned(headers[cellIndex]).toString() : Integer.toString(cellIndex + 1);
                        output.append("**").append(label).append("**: ")
                            .append(cells[cellIndex]).append('\n');
                    }
                    output.append('\n');
                    i++;
                }
                i--;
            } else {
                output.append(line).append('\n');
            }
        }
        // Every input line gained a newline, so dropping one trailing newline restores the
        // original ending. An input that ended in a newline keeps it, because split with limit -1
        // leaves a final empty element.
        return output.toString().replaceFirst("\n$", "");
    }

    public static String toPlainText(String markdown) {
        StringBuilder output = new StringBuilder();
        boolean inCode = false;
        String[] lines = normalizeTables(markdown).replace("\r\n", "\n").split("\n", -1);
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.startsWith("```")) {
                inCode = !inCode;
                continue;
            }
            // Code lines are kept verbatim. Other lines lose one leading heading marker and one
            // bullet marker, then have their inline markup rendered and read back as text, which
            // strips the tags.
            String value = inCode ? line : toHtmlSpanned(line.replaceFirst("^#{1,6}\\s+", "")
                .replaceFirst("^\\s*[-*+]\\s+", "")).toString();
            if (output.length() > 0) output.append('\n');
            output.append(value);
        }
        return output.toString();
    }

    public static String[] splitRow(String line) {
        // Removes at most one outer pipe on each side, and splits with limit -1 so empty cells
        // survive. For example, "| a || b |" gives a, an empty cell, and b.
        String[] cells = line.trim().replaceFirst("^\\|", "").replaceFirst("\\|$", "").split("\\|", -1);
        for (int index = 0; index < cells.length; index++) {
            cells[index] = cells[index].trim();
        }
        return cells;
    }

    public final void renderMarkdown(LinearLayout container, String markdown) {
        StringBuilder paragraph = new StringBuilder();
        StringBuilder code = new StringBuilder();
        boolean inCode = false;
        String[] lines = normalizeTables(markdown).replace("\r\n", "\n").split("\n", -1);
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.startsWith("```")) {
                // Any fence ends the open paragraph. A closing fence also emits the collected code
                // as a block, even when it is empty, and then clears the buffer.
                flushParagraph(container, paragraph);
                if (inCode) {
                    addCodeBlock(container, code.toString());
                    code.setLength(0);
                }
                inCode = !inCode;
                continue;
            }
            if (inCode) {
                if (code.length() > 0) {
                    code.append('\n');
                }
                code.append(line);
                continue;
            }
            Matcher heading = HEADING_PATTERN.matcher(trimmed);
            Matcher bullet = BULLET_PATTERN.matcher(trimmed);
            Matcher numbered = NUMBERED_PATTERN.matcher(trimmed);
            if (heading.matches()) {
                flushParagraph(container, paragraph);
                String headingText = heading.group(2);
                int headingLevel = heading.group(1).length();
                Spanned spanned = toHtmlSpanned(headingText);
                TextView view = new TextView(context);
                view.setText(spanned);
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setTextSize(headingLevel <= 1
                    ? 20.0F
                    : headingLevel == 2 ? 18.0F : 16.0F);
                view.setPadding(0, dp(10), 0, dp(3));
                AccessibilityUtils.setAccessibilityHeading(view, true);
                container.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            } else if (bullet.matches()) {
                flushParagraph(container, paragraph);
                addParagraph(container, "• " + bullet.group(1), true);
            } else if (numbered.matches()) {
                flushParagraph(container, paragraph);
                addParagraph(container, numbered.group(1) + ". " + numbered.group(2), true);
            } else if (trimmed.isEmpty()) {
                flushParagraph(container, paragraph);
            } else {
                // Consecutive plain lines are joined with single spaces into one paragraph. The
                // paragraph grows until a blank line, heading, list item or fence flushes it.
                if (paragraph.length() > 0) {
                    paragraph.append(' ');
                }
                paragraph.append(trimmed);
            }
        }
        flushParagraph(container, paragraph);
        // A code block left open because the closing fence is missing is still shown, as long as
        // it is not empty.
        if (code.length() > 0) {
            addCodeBlock(container, code.toString());
        }
    }

    public final void flushParagraph(LinearLayout container, StringBuilder paragraph) {
        if (paragraph.length() > 0) {
            addParagraph(container, paragraph.toString(), false);
            paragraph.setLength(0);
        }
    }

    public final void addParagraph(LinearLayout container, String text, boolean indented) {
        Spanned spanned = toHtmlSpanned(text);
        TextView view = new TextView(context);
        view.setText(spanned);
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.setTextSize(16.0F);
        view.setTextIsSelectable(true);
        view.setPadding(indented ? dp(12) : 0, dp(4), 0, dp(4));
        container.addView(view, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public final void addCodeBlock(LinearLayout container, String code) {
        TextView view = new TextView(context);
        view.setText(code);
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.setTypeface(android.graphics.Typeface.MONOSPACE);
        view.setTextSize(15.0F);
        view.setTextIsSelectable(true);
        view.setPadding(dp(12), dp(10), dp(12), dp(10));
        view.setBackgroundColor(0x22000000);
        // The describer's result is cast to CharSequence, so the function must return a
        // CharSequence or null.
        view.setContentDescription((CharSequence) describer.apply(code));
        container.addView(view, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public final int dp(int value) {
        // Rounds to the nearest pixel; at density 2.75, dp(10) is 27.5, which rounds to 28.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
