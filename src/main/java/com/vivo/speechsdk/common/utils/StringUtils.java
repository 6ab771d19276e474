package com.vivo.speechsdk.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * String helpers of the SDK: joining log text, and the URL steps used before signing a request
 * (query in ASCII order, blanks removed, query cut out of the URL).
 */
public class StringUtils {

    /**
     * The parts joined with nothing between them; null parts read "null".
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * The query of a URL, without the '?', or null when it has none.
     */
    public static String getUrlQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return null;
        }
        return url.substring(index + 1);
    }

    /**
     * The same URL with its query parameters sorted by ASCII order, so that the signed query
     * and the sent query are the same string.
     */
    public static String asciiSort(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        if (index < 0 || index == url.length() - 1) {
            return url;
        }
        List<String> pairs = new ArrayList<>();
        for (String pair : url.substring(index + 1).split("&")) {
            if (pair.length() > 0) {
                pairs.add(pair);
            }
        }
        Collections.sort(pairs);
        StringBuilder builder = new StringBuilder(url.substring(0, index + 1));
        for (int i = 0; i < pairs.size(); i++) {
            if (i > 0) {
                builder.append('&');
            }
            builder.append(pairs.get(i));
        }
        return builder.toString();
    }

    /**
     * Removes blanks, tabs and line breaks.
     */
    public static String filterSpecialCharacters(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("\\s", "");
    }

    /**
     * Text for a one-line debug record: null becomes "" and line breaks become spaces.
     */
    public static String formatStr(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\r", " ").replace("\n", " ");
    }

    /**
     * Recognised text for the log: all but the first and the last character become '*'.
     */
    public static String hideSensitiveWords(String str) {
        if (str == null || str.length() <= 2) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str.length());
        builder.append(str.charAt(0));
        for (int i = 1; i < str.length() - 1; i++) {
            builder.append('*');
        }
        builder.append(str.charAt(str.length() - 1));
        return builder.toString();
    }
}
