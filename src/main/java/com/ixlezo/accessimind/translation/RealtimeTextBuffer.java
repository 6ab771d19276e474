/*
 * Collects streamed transcript fragments, up to 1,600 characters, and cuts them into speakable
 * chunks. drain either takes everything or scans code points for the first sentence end. Without
 * one, it falls back to the last word gap once enough words or characters have built up. The taken
 * text is removed from the buffer and returned trimmed.
 */
package com.ixlezo.accessimind.translation;

import unnamed.Logger5;

final class RealtimeTextBuffer {
    private final StringBuilder value = new StringBuilder();

    public void append(String fragment) {
        // A fragment that would pass 1,600 characters is dropped whole, not truncated, and
        // reported.
        if (value.length() + fragment.length() <= 1_600) {
            value.append(fragment);
            return;
        }
        Logger5.report("transcript_limit");
    }

    public int length() {
        return value.length();
    }

    public void clear() {
        value.setLength(0);
    }

    public String drain(boolean force) {
        return drain(force, false);
    }

    public String drain(boolean force, boolean paused) {
        // Unless forced, end stays 0 and nothing is taken until a boundary is found.
        int end = force ? value.length() : 0;
        int words = 0;
        int lastSpace = 0;
        if (!force) {
            int cursor = 0;
            boolean inWord = false;
            while (cursor < value.length()) {
                int code = Character.codePointAt(value, cursor);
                cursor += Character.charCount(code);
                if (Character.isWhitespace(code) || Character.isSpaceChar(code)) {
                    if (inWord) words++;
                    inWord = false;
                    lastSpace = cursor;
                } else {
                    inWord = true;
                }
                // Example: "!", "?" and their full-width forms end a chunk at once, while ";", "؛"
                // and a "." followed by a space need three words already closed by spaces. "Hi!
                // you" yields "Hi!", but "One two three. x" does not split at the period, because
                // only two words are counted there.
                boolean strongBoundary = "!?。！？؛;".indexOf(code) >= 0;
                boolean periodBoundary = code == '.' && cursor < value.length()
                        && (Character.isWhitespace(value.codePointAt(cursor))
                        || Character.isSpaceChar(value.codePointAt(cursor)));
                if ((strongBoundary || periodBoundary)
                        && (words >= 3 || "!?。！？".indexOf(code) >= 0)) {
                    end = cursor;
                    break;
                }
                // Fallback when no sentence end is found: after 8 words, or a gap at or beyond
                // character 240, or any gap when paused. Later gaps keep moving end forward.
                if (lastSpace > 0 && (words >= 8 || lastSpace >= 240 || paused)) end = lastSpace;
            }
        }
        // A buffer holding only whitespace is dropped whole.
        if (end == 0 && words == 0 && lastSpace == value.length()) end = lastSpace;
        // Pushes end past following whitespace, so the rest of the buffer starts on a visible
        // character.
        while (end > 0 && end < value.length()) {
            int next = Character.codePointAt(value, end);
            if (!Character.isWhitespace(next) && !Character.isSpaceChar(next)) break;
            end += Character.charCount(next);
        }
        String chunk = value.substring(0, end).trim();
        value.delete(0, end);
        return chunk;
    }
}
