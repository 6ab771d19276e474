/*
 * Compares and splits text. similarity scores two strings by case-insensitive edit distance after
 * removing spaces, hyphens, asterisks, underscores and newlines. Three split methods cut text at
 * regex or literal-token matches. splitByTokens builds a quoted alternation through
 * getCachedPattern, which keeps up to 64 compiled patterns in a shared access-ordered map and
 * synchronizes on it.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSimilarity {
    /**
     * With access order set, each get moves an entry to the end, so removeEldestEntry evicts the
     * least recently used pattern.
     */
    private static final Map<String, Pattern> patternCache = new LruPatternCache(64, 0.75f, true);

    /**
     * Levenshtein distance with unit costs: dp[i][j] is the distance between the first i chars of
     * first and the first j of second. For example, "Cat" against "cart" gives 1 (one insertion).
     */
    private static int editDistance(String first, String second) {
        int len1 = first.length();
        int len2 = second.length();
        if (len1 == 0) return len2;
        if (len2 == 0) return len1;

        int[][] dp = new int[len1 + 1][len2 + 1];
        for (int i = 0; i <= len1; i++) dp[i][0] = i;
        for (int i = 0; i <= len2; i++) dp[0][i] = i;

        for (int i = 1; i <= len1; i++) {
            char c1 = first.charAt(i - 1);
            for (int j = 1; j <= len2; j++) {
                char c2 = second.charAt(j - 1);
                int cost;
                // Letters that differ only by case cost nothing, so they count as equal.
                if (c1 == c2 || Character.toLowerCase(c1) == Character.toLowerCase(c2)) cost = 0;
                else cost = 1;
                dp[i][j] = minOfThree(dp[i - 1][j] + 1,
                        dp[i][j - 1] + 1,
                        dp[i - 1][j - 1] + cost);
            }
        }
        return dp[len1][len2];
    }

    /**
     * Joins the quoted tokens with '|', stopping at the first empty or null token, and caches the
     * result under Arrays.toString(tokens), such as "[a, b]".
     */
    private static Pattern getCachedPattern(String[] tokens) {
        // Cache key built from the token array
        String cacheKey = Arrays.toString(tokens);

        synchronized (patternCache) {
            Pattern p = patternCache.get(cacheKey);
            if (p == null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tokens.length; i++) {
                    if (TextUtils.isEmpty(tokens[i])) break;
                    sb.append(Pattern.quote(tokens[i]));
                    sb.append("|");
                }
                // A quoted token plus '|' is at least five chars, so this returns null only when
                // the first token is empty; a null result is not cached.
                if (sb.length() <= 2) return null;
                sb.setLength(sb.length() - 1);
                Log.w("TAG", "getCachedPattern: "+sb);
                p = Pattern.compile(sb.toString());
                patternCache.put(cacheKey, p);
            }
            return p;
        }
    }

    /**
     * Returns 1 when the stripped strings are equal and 0 for empty input. Differing strings whose
     * longer stripped form is under five chars also score 0. Otherwise the score is 1 minus
     * distance over the longer length, so "hello" against "hallo" gives 1 - 1/5 = 0.8.
     */
    public static float similarity(String text1, String text2) {
        if (TextUtils.isEmpty(text1) || TextUtils.isEmpty(text2)) return 0;
        String stripped1 = text1.replaceAll("[ \\-*_\n]", "");
        String stripped2 = text2.replaceAll("[ \\-*_\n]", "");
        if (stripped1.equals(stripped2)) return 1f;
        int maxLen = Math.max(stripped1.length(), stripped2.length());
        if (maxLen < 5) return 0;
        return 1f - (editDistance(stripped1, stripped2) / (float) maxLen);
    }

    private static int minOfThree(int num1, int num2, int num3) {
        return Math.min(num1, Math.min(num2, num3));
    }

    /**
     * Each piece ends at a match end, keeping the match with the text before it: "a,b,c" split on
     * "," gives "a,", "b,", "c".
     */
    public static String[] splitAfterMatch(String text, String regex) {
        List<String> result = new ArrayList();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int index = 0;
        while (matcher.find()) {
            int end = matcher.end();
            result.add(text.substring(index, end));
            index = end;
        }
        if (index != text.length()) {
            result.add(text.substring(index));
        }
        String[] pieces = new String[result.size()];
        result.toArray(pieces);
        // Reached only for empty text with no match, giving an array holding that text.
        if (pieces.length == 0) return new String[]{text};
        return pieces;
    }

    /**
     * Gaps and matches alternate: "a,b" split on "," gives "a", ",", "b"; a leading match yields
     * an empty first piece.
     */
    public static String[] splitKeepingMatches(String text, String regex) {
        List<String> result = new ArrayList();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int index = 0;
        while (matcher.find()) {
            int end = matcher.end();
            result.add(text.substring(index, matcher.start()));
            result.add(text.substring(matcher.start(), end));
            index = end;
        }
        if (index != text.length()) {
            result.add(text.substring(index));
        }
        String[] pieces = new String[result.size()];
        result.toArray(pieces);
        return pieces;
    }

    /**
     * Returns null when there are no usable tokens or no match, and skips empty gaps: "x+y" with
     * {"+"} gives "x", "+", "y". Earlier tokens win at the same position, so {"a","ab"} matches
     * "a" in "ab".
     */
    public static List<String> splitByTokens(String text, String[] tokens) {
        if (text == null || tokens == null || tokens.length == 0) return null;
        List<String> result = new ArrayList();
        Pattern p = getCachedPattern(tokens);
        if (p==null) return null;
        Matcher matcher = p.matcher(text);
        int index = 0;
        boolean matched = false;
        while (matcher.find()) {
            matched = true;
            if (matcher.start() > index)
                result.add(text.substring(index, matcher.start()));
            result.add(matcher.group());
            index = matcher.end();
        }
        if (!matched) return null;
        if (index < text.length()) {
            result.add(text.substring(index));
        }
        return result;
    }

    /**
     * maxSize only sets the initial capacity; eviction uses the fixed limit of 64.
     */
    public static class LruPatternCache extends LinkedHashMap<String, Pattern> {
        public LruPatternCache(int maxSize, float loadFactor, boolean accessOrder) {
            super(maxSize, loadFactor, accessOrder);
        }

        @Override
        public boolean removeEldestEntry(Map.Entry<String, Pattern> eldest) {
            return size() > 64;
        }
    }
}
