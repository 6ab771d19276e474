/*
 * The editor's language for plain text (notes, documents): nothing in it is coloured.
 */
package com.ixlezo.accessimindsdk.editor.lexer;

public class PlainTextLexer {

    private static final PlainTextLexer INSTANCE = new PlainTextLexer();

    protected PlainTextLexer() {
    }

    public static PlainTextLexer getInstance() {
        return INSTANCE;
    }
}
