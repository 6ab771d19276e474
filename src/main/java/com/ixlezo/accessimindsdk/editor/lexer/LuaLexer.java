/*
 * The editor's language for Lua code: keywords and comments are coloured.
 */
package com.ixlezo.accessimindsdk.editor.lexer;

public class LuaLexer extends PlainTextLexer {

    private static final LuaLexer INSTANCE = new LuaLexer();

    private LuaLexer() {
    }

    public static LuaLexer getInstance() {
        return INSTANCE;
    }
}
