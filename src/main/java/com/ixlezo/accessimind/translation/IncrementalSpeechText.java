/*
 * Turns a stream of growing speech-recognition transcripts into text chunks that can be emitted
 * before speech ends. partial() commits words once they stay the same across two consecutive
 * transcripts and sit at least two words back from the end, emitting 4 to 8 words at a time.
 * finish() returns whatever the final transcript holds beyond the committed words. If a transcript
 * no longer starts with the committed words, the revised flag is set, partial() stops emitting and
 * finish() returns the whole transcript. Words are split on whitespace and compared
 * case-insensitively.
 */
package com.ixlezo.accessimind.translation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Preconditions3;

final class IncrementalSpeechText {
    /**
     * Words already emitted; every later transcript must begin with them.
     */
    private final List<String> committed = new ArrayList<>();
    /**
     * Words of the last transcript seen, used to find the prefix that has stayed stable.
     */
    private List<String> previous = new ArrayList<>();
    /**
     * Once true it stays true for this instance, and partial() returns null from then on.
     */
    private boolean revised;

    public String partial(String transcript) {
        List<String> words = words(transcript);
        if (words.isEmpty()) {
            return null;
        }
        if (!matchesCommitted(words)) {
            revised = true;
            previous = words;
            return null;
        }
        if (revised) {
            return null;
        }
        // Counts leading words shared by the previous and current transcripts.
        int common = 0;
        while (common < Math.min(previous.size(), words.size())
                && same(previous.get(common), words.get(common))) {
            common++;
        }
        previous = words;
        // The last two stable words are held back because recognition may still change them; for
        // example, with previous "a b c d e f g", current "a b c d e f g h" and nothing committed,
        // common is 7 and available is 5.
        int available = Math.max(0, common - 2) - committed.size();
        // With fewer than four new stable words, wait for a later transcript.
        if (available < 4) {
            return null;
        }
        int start = committed.size();
        // At most eight words per chunk; with available 11, eight are emitted and the other three
        // wait for the next call.
        int end = start + Math.min(available, 8);
        String chunk = String.join(" ", words.subList(start, end));
        committed.addAll(words.subList(committed.size(), end));
        return chunk;
    }

    public String finish(String transcript) {
        List<String> words = words(transcript);
        if (words.isEmpty()) {
            return null;
        }
        if (!matchesCommitted(words)) {
            // The committed chunks no longer match, so the full transcript is returned; callers
            // can tell this case apart through revised().
            revised = true;
            return String.join(" ", words);
        }
        // Returns null when the final transcript adds nothing past the committed words.
        if (words.size() == committed.size()) {
            return null;
        }
        return String.join(" ", words.subList(committed.size(), words.size()));
    }

    public int committedWords() {
        return committed.size();
    }

    public boolean revised() {
        return revised;
    }

    private boolean matchesCommitted(List<String> words) {
        if (words.size() < committed.size()) {
            return false;
        }
        for (int i = 0; i < committed.size(); i++) {
            if (!same(committed.get(i), words.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Case-insensitive, so a change such as "Hello" to "hello" does not count as a revision.
     */
    private static boolean same(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    private static List<String> words(String transcript) {
        if (transcript == null || transcript.trim().isEmpty()) {
            return Collections.emptyList();
        }
        if (transcript.length() > 1_600) {
            Preconditions3.checkArgument("recognition_limit");
            return null;
        }

        ArrayList<String> words = new ArrayList<>();
        int start = -1;
        // Walks by code point so surrogate pairs stay whole; isSpaceChar also splits on
        // non-breaking and other Unicode spaces.
        for (int i = 0; i < transcript.length(); ) {
            int c = transcript.codePointAt(i);
            int width = Character.charCount(c);
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                if (start >= 0) {
                    words.add(transcript.substring(start, i));
                    start = -1;
                }
            } else if (start < 0) {
                start = i;
            }
            i += width;
        }
        if (start >= 0) {
            words.add(transcript.substring(start));
        }
        return words;
    }
}
