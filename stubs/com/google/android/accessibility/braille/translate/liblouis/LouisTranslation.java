/*
 * Stand-in for the liblouis bridge of TalkBack's braille translator (com.google.android
 * .accessibility.braille.translate.liblouis, native code, not on any registry): not the real
 * library. It holds no liblouis tables and translates nothing: setting up tables reports false,
 * translating to braille gives null (no result) and back-translation gives empty text.
 */
package com.google.android.accessibility.braille.translate.liblouis;

import com.google.android.accessibility.braille.translate.TranslationResult;

public final class LouisTranslation {

    private LouisTranslation() {
    }

    /** Back-translates braille cells with a table; empty, there is no translator here. */
    public static String a(byte[] cells, String tableName, int mode) {
        return "";
    }

    /** Sets the directory of the liblouis tables; false, there are no tables here. */
    public static boolean b(String tablesDir) {
        return false;
    }

    /** Translates text to braille with a table; null, there is no translator here. */
    public static TranslationResult c(CharSequence text, String tableName, int cursorPosition) {
        return null;
    }
}
