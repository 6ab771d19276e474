/*
 * Joins tokens with the delimiter placed between each adjacent pair. For example, "," with
 * ["a","b","c"] gives "a,b,c", and an empty array gives "". A null token is appended as "null" by
 * StringBuilder.
 */
package com.vivo.speechsdk.module.api.asr;

import unnamed.ThrowHelper;

public final class TextJoiner {

    public static String join(CharSequence delimiter, CharSequence[] tokens) {
        if (delimiter != null) {
            StringBuilder builder = new StringBuilder();
            if (tokens.length > 0) {
                builder.append(tokens[0]);
                for (int i = 1, tokensLength = tokens.length; i < tokensLength; i++) {
                    builder.append(delimiter);
                    builder.append(tokens[i]);
                }
            }
            return builder.toString();
        }

        ThrowHelper.throwNullPointer("delimiter");
        return null;
    }
}
