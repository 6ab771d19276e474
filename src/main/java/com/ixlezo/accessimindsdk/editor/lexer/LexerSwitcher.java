/*
 * The language the editor currently reads its text in. The editor screen picks it from the file
 * being opened; the editor view colours keywords only while it is the Lua language.
 */
package com.ixlezo.accessimindsdk.editor.lexer;

public final class LexerSwitcher {

    private static PlainTextLexer lexer = PlainTextLexer.getInstance();

    private LexerSwitcher() {
    }

    public static void setLexer(PlainTextLexer newLexer) {
        lexer = newLexer;
    }

    public static PlainTextLexer getLexer() {
        return lexer;
    }
}
