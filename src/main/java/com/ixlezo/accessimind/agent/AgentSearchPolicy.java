package com.ixlezo.accessimind.agent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Deterministic, locale-aware matching and ranking used to build the smaller agent prompt.
 */
public final class AgentSearchPolicy {
    private AgentSearchPolicy() { }

    /**
     * The whole query may span fields, e.g. "send button" matches label "Send" with role "Button".
     * Otherwise every whitespace-separated token must appear somewhere in the joined fields. An
     * empty query never matches.
     */
    public static boolean matches(String objective, String... fields) {
        String query = normalize(objective);
        if (query.isEmpty() || fields == null) return false;

        String[] tokens = query.split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (String field : fields) {
            String value = normalize(field);
            if (value.isEmpty()) continue;
            if (builder.length() > 0) builder.append(' ');
            builder.append(value);
        }
        String haystack = builder.toString();
        if (haystack.isEmpty()) return false;
        if (haystack.contains(query)) return true;

        for (String token : tokens) {
            if (!token.isEmpty() && !haystack.contains(token)) return false;
        }
        return true;
    }

    /**
     * Both sides are lowercased with locale-independent rules and the combining dot of "İ" is
     * dropped, so "I", "İ" and "i" all match.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT).replace("\u0307", "");
    }

    /**
     * Keeps query matches together with their direct parent, in original order.
     */
    public static List<Integer> priorities(List<Boolean> matched, List<Integer> parents) {
        LinkedHashSet<Integer> ordered = new LinkedHashSet<>();
        int length = Math.min(matched.size(), parents.size());
        for (int index = 0; index < length; index++) {
            if (!Boolean.TRUE.equals(matched.get(index))) continue;
            ordered.add(index);

            int parent = parents.get(index);
            if (parent >= 0 && parent < length) {
                ordered.add(parent);
            }
        }
        return new ArrayList<>(ordered);
    }
}
