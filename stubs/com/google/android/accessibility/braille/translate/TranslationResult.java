/*
 * Stand-in for TalkBack's braille TranslationResult (com.google.android.accessibility.braille
 * .translate, not on any registry): not the real library; a text, its braille cells and the
 * position maps between them, with the members the app calls.
 */
package com.google.android.accessibility.braille.translate;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TranslationResult {
    final CharSequence text;
    final BrailleWord cells;
    final ImmutableList<Integer> textToBraillePositions;
    final ImmutableList<Integer> brailleToTextPositions;
    final int cursorBytePosition;

    TranslationResult(CharSequence text, BrailleWord cells, List<Integer> textToBraillePositions,
            List<Integer> brailleToTextPositions, int cursorBytePosition) {
        this.text = text;
        this.cells = cells;
        this.textToBraillePositions = ImmutableList.copyOf(textToBraillePositions);
        this.brailleToTextPositions = ImmutableList.copyOf(brailleToTextPositions);
        this.cursorBytePosition = cursorBytePosition;
    }

    public CharSequence text() {
        return text;
    }

    public BrailleWord cells() {
        return cells;
    }

    public ImmutableList<Integer> textToBraillePositions() {
        return textToBraillePositions;
    }

    public ImmutableList<Integer> brailleToTextPositions() {
        return brailleToTextPositions;
    }

    /** A result for text that was not translated: no cells, every character maps to cell 0. */
    public static TranslationResult createUnknown(CharSequence text, int cursorPosition) {
        return new TranslationResult(text, new BrailleWord(),
                Collections.nCopies(text.length(), 0), Collections.emptyList(), cursorPosition < 0 ? -1 : 0);
    }

    /** Replaces the cells of the characters start..end of the text with the given cells. */
    public static TranslationResult correctTranslation(TranslationResult result, BrailleWord replacement,
            int start, int end) {
        List<Integer> textToBraille = result.textToBraillePositions;
        int cellCount = result.cells.size();
        int cellStart = start < textToBraille.size() ? textToBraille.get(start) : cellCount;
        int cellEnd = end < textToBraille.size() ? textToBraille.get(end) : cellCount;
        int shift = replacement.size() - (cellEnd - cellStart);

        BrailleWord cells = new BrailleWord(result.cells.subword(0, cellStart));
        cells.append(replacement);
        cells.append(result.cells.subword(cellEnd, cellCount));

        List<Integer> newTextToBraille = new ArrayList<>();
        for (int i = 0; i < textToBraille.size(); i++) {
            int position = textToBraille.get(i);
            newTextToBraille.add(i < end ? Math.min(position, cellStart) : position + shift);
        }
        List<Integer> newBrailleToText = new ArrayList<>();
        List<Integer> brailleToText = result.brailleToTextPositions;
        for (int i = 0; i < cellStart && i < brailleToText.size(); i++) {
            newBrailleToText.add(brailleToText.get(i));
        }
        for (int i = 0; i < replacement.size(); i++) {
            newBrailleToText.add(start);
        }
        for (int i = cellEnd; i < brailleToText.size(); i++) {
            newBrailleToText.add(brailleToText.get(i));
        }
        int cursor = result.cursorBytePosition;
        if (cursor >= cellEnd) {
            cursor += shift;
        }
        return new TranslationResult(result.text, cells, newTextToBraille, newBrailleToText, cursor);
    }
}
