package com.ixlezo.accessimindsdk.nlp.tokenizer;

import android.content.Context;
import android.icu.text.BreakIterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits Chinese text into words with the platform's dictionary word breaker. The pieces are the
 * whole text in order (punctuation and spaces stay as their own pieces), so callers may add up
 * their lengths to find offsets.
 */
public class ChineseSegmenter {
    private static ChineseSegmenter instance;

    private ChineseSegmenter() {
    }

    /** Makes the shared instance ready; the word breaker needs no data of its own. */
    public static synchronized void init(Context context) {
        if (instance == null) instance = new ChineseSegmenter();
    }

    public static synchronized ChineseSegmenter getInstance() {
        if (instance == null) instance = new ChineseSegmenter();
        return instance;
    }

    /** Words of text, in order. */
    public ArrayList<String> segment(String text) {
        ArrayList<String> words = new ArrayList<>();
        BreakIterator breaker = BreakIterator.getWordInstance(Locale.CHINESE);
        breaker.setText(text);
        int start = breaker.first();
        for (int end = breaker.next(); end != BreakIterator.DONE; start = end, end = breaker.next()) {
            words.add(text.substring(start, end));
        }
        return words;
    }

    /** Same pieces as segment. */
    public ArrayList<String> tokenize(String text) {
        return segment(text);
    }
}
