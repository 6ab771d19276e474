package com.ixlezo.accessimind.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers for the text tools: a regular-expression replace that also says how many
 * matches it replaced.
 */
public class LuaStringUtil {

    /** Replaces every match of regex in text; a count of 0 leaves the text as it was. */
    public static ReplaceResult regexReplace(String text, String regex, String replacement) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        StringBuffer out = new StringBuffer();
        int count = 0;
        while (matcher.find()) {
            matcher.appendReplacement(out, replacement);
            count++;
        }
        matcher.appendTail(out);
        return new ReplaceResult(out.toString(), count);
    }

    public static class ReplaceResult {
        private final String result;
        private final int count;

        public ReplaceResult(String result, int count) {
            this.result = result;
            this.count = count;
        }

        public String getResult() {
            return result;
        }

        public int getCount() {
            return count;
        }
    }
}
