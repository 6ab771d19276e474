/*
 * Stand-in for TalkBack's BrailleWord (com.google.android.accessibility.braille.interfaces, not on
 * any registry): not the real library. A sequence of braille cells with the members the app calls.
 */
package com.google.android.accessibility.braille.interfaces;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.BrailleCharacter;

public class BrailleWord {
    private final List<BrailleCharacter> cells = new ArrayList<>();

    public BrailleWord() {
    }

    /** One cell per byte, each byte holding the dots of its cell. */
    public BrailleWord(byte[] bytes) {
        for (byte b : bytes) {
            cells.add(new BrailleCharacter(b));
        }
    }

    public BrailleWord(BrailleCharacter... characters) {
        for (BrailleCharacter character : characters) {
            cells.add(character);
        }
    }

    public BrailleWord(BrailleWord other) {
        cells.addAll(other.cells);
    }

    /** Reads cells written as dot digits separated by '-', e.g. "6-1245". */
    public BrailleWord(String dotsString) {
        if (!dotsString.isEmpty()) {
            for (String cell : dotsString.split("-")) {
                cells.add(new BrailleCharacter(cell));
            }
        }
    }

    public int size() {
        return cells.size();
    }

    public boolean isEmpty() {
        return cells.isEmpty();
    }

    public BrailleCharacter get(int index) {
        return cells.get(index);
    }

    public void append(BrailleCharacter character) {
        cells.add(character);
    }

    public void append(BrailleWord word) {
        cells.addAll(word.cells);
    }

    public BrailleWord subword(int start, int end) {
        BrailleWord word = new BrailleWord();
        word.cells.addAll(cells.subList(start, end));
        return word;
    }

    public boolean containsAny(Collection<BrailleCharacter> characters) {
        for (BrailleCharacter character : characters) {
            if (cells.contains(character)) {
                return true;
            }
        }
        return false;
    }

    /** Splits the word so that each of the given characters stands in a word of its own. */
    public List<BrailleWord> tokenize(Collection<BrailleCharacter> separators) {
        List<BrailleWord> tokens = new ArrayList<>();
        BrailleWord current = new BrailleWord();
        for (BrailleCharacter cell : cells) {
            if (separators.contains(cell)) {
                if (!current.isEmpty()) {
                    tokens.add(current);
                    current = new BrailleWord();
                }
                tokens.add(new BrailleWord(cell));
            } else {
                current.append(cell);
            }
        }
        if (!current.isEmpty()) {
            tokens.add(current);
        }
        return tokens;
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[cells.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = cells.get(i).toByte();
        }
        return bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BrailleWord && cells.equals(((BrailleWord) other).cells);
    }

    @Override
    public int hashCode() {
        return cells.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (BrailleCharacter cell : cells) {
            if (builder.length() > 0) {
                builder.append('-');
            }
            builder.append(cell);
        }
        return builder.toString();
    }
}
