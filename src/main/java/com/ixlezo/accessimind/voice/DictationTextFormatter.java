/*
 * Formats a recognized speech segment for insertion at a selection in existing text. It trims the
 * segment and adds one space before or after it only where the neighbouring characters call for
 * one. formatSegmentForInsertion clamps the selection, then asks needsSpaceSeparator about the
 * code point pair on each side of the insertion point. needsSpaceSeparator sorts code points into
 * word characters, opening or closing punctuation, and CJK or kana. There is no state; every
 * method is static.
 */
package com.ixlezo.accessimind.voice;

import android.text.TextUtils;

public final class DictationTextFormatter {

    private DictationTextFormatter() {
    }

    /**
     * Empty or null input gives an empty string rather than null, so callers can test isEmpty
     * directly.
     */
    public static String trimRecognizedSegment(CharSequence segment) {
        if (TextUtils.isEmpty(segment)) {
            return "";
        }
        return segment.toString().trim();
    }

    /**
     * The result holds only the segment plus any added spaces; currentText itself is not changed.
     */
    public static String formatSegmentForInsertion(CharSequence currentText,
            int selectionStart,
            int selectionEnd,
            CharSequence rawSegment) {
        String segment = trimRecognizedSegment(rawSegment);
        if (segment.isEmpty()) {
            return "";
        }
        // With no text around the insertion point, no separator can be needed, so the trimmed
        // segment is returned as is.
        if (currentText == null || currentText.length() == 0) {
            return segment;
        }

        int textLength = currentText.length();
        // Out-of-range selections are clamped: start into 0..length and end into start..length, so
        // a reversed selection becomes an empty one at start. For example, length 5 with start 7
        // and end 2 gives start 5 and end 5.
        int start = Math.max(0, Math.min(selectionStart, textLength));
        int end = Math.max(start, Math.min(selectionEnd, textLength));
        StringBuilder formatted = new StringBuilder();

        // The character just before start decides the leading space, and the character at end, not
        // at start, decides the trailing one. For example, text "hello" with the cursor at 5 and
        // segment "world" gives " world".
        if (start > 0 && needsSpaceSeparator(
                Character.codePointBefore(currentText, start),
                Character.codePointAt(segment, 0))) {
            formatted.append(' ');
        }
        formatted.append(segment);
        if (end < textLength && needsSpaceSeparator(
                Character.codePointBefore(segment, segment.length()),
                Character.codePointAt(currentText, end))) {
            formatted.append(' ');
        }
        return formatted.toString();
    }

    /**
     * Whitespace on either side, closing punctuation after, or opening punctuation before
     * suppresses the space. Two CJK or kana characters get none, and two word characters get one.
     * Closing punctuation followed by a word character also gets one, so "end." then "Next" yields
     * a space. Any other pair, such as a word character followed by "(", gets none.
     */
    public static boolean needsSpaceSeparator(int previousCodePoint, int nextCodePoint) {
        if (Character.isWhitespace(previousCodePoint)
                || Character.isWhitespace(nextCodePoint)
                || isClosingOrTrailingPunctuation(nextCodePoint)
                || isOpeningPunctuation(previousCodePoint)) {
            return false;
        }
        if (isCjkOrKana(previousCodePoint) && isCjkOrKana(nextCodePoint)) {
            return false;
        }
        if (isWordCodePoint(previousCodePoint) && isWordCodePoint(nextCodePoint)) {
            return true;
        }
        return isClosingOrTrailingPunctuation(previousCodePoint)
                && isWordCodePoint(nextCodePoint);
    }

    /**
     * Combining marks count as word characters, so text that starts or ends with a mark is spaced
     * like text with a letter there.
     */
    public static boolean isWordCodePoint(int codePoint) {
        if (Character.isLetterOrDigit(codePoint)) {
            return true;
        }
        int type = Character.getType(codePoint);
        return type == Character.NON_SPACING_MARK
                || type == Character.COMBINING_SPACING_MARK
                || type == Character.ENCLOSING_MARK;
    }

    /**
     * Combines the Unicode closing and final-quote categories with an explicit list of ASCII
     * sentence punctuation and three non-ASCII code points.
     */
    private static boolean isClosingOrTrailingPunctuation(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.END_PUNCTUATION
                || type == Character.FINAL_QUOTE_PUNCTUATION
                || codePoint == '.'
                || codePoint == ','
                || codePoint == '!'
                || codePoint == '?'
                || codePoint == ':'
                || codePoint == ';'
                || codePoint == 0x060C
                || codePoint == 0x061B
                || codePoint == 0x061F
                || codePoint == ')'
                || codePoint == ']'
                || codePoint == '}';
    }

    /**
     * Combines the starting and initial-quote categories with explicit brackets and a few
     * non-ASCII code points. A match before the insertion point suppresses the space after it.
     */
    private static boolean isOpeningPunctuation(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.START_PUNCTUATION
                || type == Character.INITIAL_QUOTE_PUNCTUATION
                || codePoint == '('
                || codePoint == '['
                || codePoint == '{'
                || codePoint == 0x201C
                || codePoint == 0x2018
                || codePoint == 0x00AB
                || codePoint == 0x00BF
                || codePoint == 0x00A1;
    }

    /**
     * Matching is by Unicode block, so any code point in a listed block counts, whatever its
     * character category, including halfwidth and fullwidth forms.
     */
    private static boolean isCjkOrKana(int codePoint) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }
}
