package com.ixlezo.accessimindsdk.core.accessibility;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits text into pieces that keep every character: word navigation cuts the text at the runs
 * that match a delimiter pattern and keeps those runs as pieces of their own, so the piece lengths
 * add up to the text length.
 */
public final class TextSplitter {
    private TextSplitter() {
    }

    /** "Hi, you" with a punctuation-and-space pattern gives "Hi", ", ", "you". */
    public static String[] split(String text, String delimiterRegex) {
        ArrayList<String> pieces = new ArrayList<>();
        Matcher m = Pattern.compile(delimiterRegex).matcher(text);
        int last = 0;
        while (m.find()) {
            if (m.start() > last) {
                pieces.add(text.substring(last, m.start()));
            }
            if (m.end() > m.start()) {
                pieces.add(m.group());
            }
            last = m.end();
        }
        if (last < text.length()) {
            pieces.add(text.substring(last));
        }
        return pieces.toArray(new String[0]);
    }

    /**
     * Cuts text for speech into sentences, each keeping the mark that ends it: after . ! ? ; and
     * line breaks, and for Chinese text also after the full-width marks and commas. "Hi. You?"
     * gives "Hi.", " You?". Text without marks comes back whole; an empty text gives no piece.
     */
    public static String[] split(boolean chinese, String text) {
        String marks = chinese ? ".!?;\n\u3002\uff01\uff1f\uff1b\uff0c\u3001" : ".!?;\n";
        ArrayList<String> pieces = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (marks.indexOf(text.charAt(i)) >= 0) {
                pieces.add(text.substring(start, i + 1));
                start = i + 1;
            }
        }
        if (start < text.length()) {
            pieces.add(text.substring(start));
        }
        return pieces.toArray(new String[0]);
    }
}
