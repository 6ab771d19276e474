/*
 * Finds the imports a Lua script lacks: every capitalised name used in the text that the class
 * list (EditorConfigLoader) knows, as full class names, leaving out the ones already imported.
 */
package com.ixlezo.accessimindsdk.editor.lexer;

import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImportScanner {

    private static final Pattern NAME = Pattern.compile("(?<![\\w.])[A-Z]\\w*");

    private ImportScanner() {
    }

    public static String[] findImports(String text) {
        LinkedHashSet<String> imports = new LinkedHashSet<>();
        Matcher m = NAME.matcher(text);
        while (m.find()) {
            for (String full : EditorConfigLoader.getClassNames(m.group())) {
                String pkg = full.substring(0, full.lastIndexOf('.'));
                if (!text.contains(full) && !text.contains(pkg + ".*")) {
                    imports.add(full);
                }
            }
        }
        return imports.toArray(new String[0]);
    }
}
