/*
 * Stand-in for the builder of TalkBack's braille TranslationResult (com.google.android
 * .accessibility.braille.translate, obfuscated name kept as the app calls it, not on any registry):
 * not the real library.
 */
package com.google.android.accessibility.braille.translate;

import com.google.android.accessibility.braille.interfaces.BrailleWord;

import java.util.ArrayList;
import java.util.List;

public class a {
    /** The text of the result. */
    public String a;
    private BrailleWord cells = new BrailleWord();
    private List<Integer> textToBraillePositions = new ArrayList<>();
    private List<Integer> brailleToTextPositions = new ArrayList<>();
    private int cursorBytePosition = -1;

    public a setCells(BrailleWord cells) {
        this.cells = cells;
        return this;
    }

    public a setTextToBraillePositions(List<Integer> positions) {
        this.textToBraillePositions = positions;
        return this;
    }

    public a setBrailleToTextPositions(List<Integer> positions) {
        this.brailleToTextPositions = positions;
        return this;
    }

    public a setCursorBytePosition(int position) {
        this.cursorBytePosition = position;
        return this;
    }

    public TranslationResult build() {
        return new TranslationResult(a == null ? "" : a, cells, textToBraillePositions,
                brailleToTextPositions, cursorBytePosition);
    }
}
