/*
 * Turns a model's free-text reply into a list of Suggestion values, after first removing any
 * Markdown code fence around it. Whichever bracket, '[' or '{', appears first decides whether the
 * array branch is tried; the object branch runs next whenever no suggestions have been collected
 * yet. Every parse error is swallowed. The plain first-line fallback runs only when no JSON text
 * parsed at all and a fallback id exists, so JSON that parses but yields nothing produces an empty
 * list.
 */
package com.ixlezo.accessimind.labeling;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringUtils3;

/**
 * Parses label suggestions from a model's text response: a JSON array, a JSON object,
 * or, failing both, the first line of the text.
 */
public final class AutomaticLabelAiParser {

    /**
     * Holds one normalized suggestion: a null id becomes "", the label goes through cleanLabel,
     * and confidence is clamped to the range 0 to 1.
     */
    public static final class Suggestion {
        public final String candidateId;
        public final String label;
        public final float confidence;

        public Suggestion(String candidateId, String label, float confidence) {
            this.candidateId = candidateId == null ? "" : candidateId.trim();
            this.label = cleanLabel(label);
            // For example, 1.4 is stored as 1.0 and -0.2 as 0.0.
            this.confidence = Math.max(0f, Math.min(1f, confidence));
        }
    }

    private AutomaticLabelAiParser() {}

    /**
     * Cleans a label in a fixed order: trim, then strip one pair of matching quotes, then remove a
     * known prefix, then drop one trailing period. For example, "\"Label: Save.\"" becomes "Label:
     * Save." and then "Save." and finally "Save"; null becomes "".
     */
    public static String cleanLabel(String label) {
        if (label == null) {
            return "";
        }
        String cleaned = label.trim();
        // The length check stops a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0).
        if (((cleaned.startsWith("\"") && cleaned.endsWith("\""))
                || (cleaned.startsWith("'") && cleaned.endsWith("'")))
                && cleaned.length() >= 2) {
            cleaned = cleaned.substring(1, cleaned.length() - 1).trim();
        }
        // Only one prefix is removed, only at the start of the text, and the match is
        // case-sensitive, so "label: X" is left unchanged.
        cleaned = cleaned.replaceAll("^(Etiket|Label|Öneri|Yanıt)\\s*:\\s*", "").trim();
        // Only one period is dropped, so "Wait..." becomes "Wait..".
        if (cleaned.endsWith(".")) {
            cleaned = cleaned.substring(0, cleaned.length() - 1).trim();
        }
        return cleaned;
    }

    public static List<Suggestion> parseSuggestions(String raw, String fallbackProposalId) {
        // Null or empty input returns an immutable empty list; every other path returns a new
        // ArrayList.
        if (TextUtils.isEmpty(raw)) {
            return Collections.emptyList();
        }
        String text = raw.trim();
        text = stripMarkdownCodeBlock(text);
        List<Suggestion> out = new ArrayList<>();
        boolean parsedJson = false;
        try {
            int firstObjectStart = text.indexOf('{');
            int firstArrayStart = text.indexOf('[');
            // With "[{\"label\":\"x\"}]", '[' is at index 0 and '{' at index 1, so the text is
            // parsed as an array first.
            if (firstArrayStart >= 0 && (firstObjectStart < 0 || firstArrayStart < firstObjectStart)) {
                // The slice runs to the last ']', so text after it is ignored; two separate arrays
                // in one reply make an invalid slice, which throws and is caught.
                int end = text.lastIndexOf(']');
                if (end > firstArrayStart) {
                    JSONArray arr = new JSONArray(text.substring(firstArrayStart, end + 1));
                    // This is set only after the constructor succeeds, so an array whose items are
                    // all rejected still blocks the plain-text fallback.
                    parsedJson = true;
                    parseJsonArray(arr, fallbackProposalId, out);
                    if (!out.isEmpty()) {
                        return out;
                    }
                }
            }
            // This also runs after an array yields nothing. It then parses from the first '{' to
            // the last '}', which may be an inner item of that array.
            if (firstObjectStart >= 0) {
                int end = text.lastIndexOf('}');
                if (end > firstObjectStart) {
                    JSONObject root = new JSONObject(text.substring(firstObjectStart, end + 1));
                    parsedJson = true;
                    // The keys are tried in order, "suggestions" then "labels" then a single
                    // "label", and only the first one present is used.
                    if (root.has("suggestions") && root.optJSONArray("suggestions") != null) {
                        parseJsonArray(root.optJSONArray("suggestions"), fallbackProposalId, out);
                    } else if (root.has("labels") && root.optJSONArray("labels") != null) {
                        parseJsonArray(root.optJSONArray("labels"), fallbackProposalId, out);
                    } else if (root.has("label")) {
                        Suggestion s = new Suggestion(
                                root.optString("id", root.optString("candidateId", fallbackProposalId)),
                                root.optString("label", ""),
                                (float) root.optDouble("confidence", 0.88d));
                        // Unlike array items, only the label must be non-empty here, so an empty
                        // id is kept when none is given and the fallback is null.
                        if (!TextUtils.isEmpty(s.label)) {
                            out.add(s);
                        }
                    }
                    if (!out.isEmpty()) {
                        return out;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // The plain-text fallback needs an id to attach to and applies only when no JSON parsed.
        // It keeps only the first line, and only if that line is 60 characters or fewer after cleaning.
        if (!parsedJson && !TextUtils.isEmpty(fallbackProposalId)) {
            // The line is taken from the fence-stripped text and split on either LF or CRLF
            // endings; only the first line is kept.
            String first = cleanLabel(text.split("\\r?\\n")[0].trim());
            if (!TextUtils.isEmpty(first) && first.length() <= 60) {
                out.add(new Suggestion(fallbackProposalId, first, 0.82f));
            }
        }
        return out;
    }

    /**
     * Entries that are not JSON objects are skipped. The id is looked up through id, then
     * candidateId, then key, then the fallback; the label through label, then title, then text.
     * Confidence defaults to 0.88.
     */
    private static void parseJsonArray(JSONArray arr, String fallbackProposalId, List<Suggestion> out) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Suggestion s = new Suggestion(
                    item.optString("id", item.optString("candidateId", item.optString("key", fallbackProposalId))),
                    item.optString("label", item.optString("title", item.optString("text", ""))),
                    (float) item.optDouble("confidence", 0.88d));
            // An item is kept only if both its normalized id and its label are non-empty.
            if (!TextUtils.isEmpty(s.candidateId) && !TextUtils.isEmpty(s.label)) {
                out.add(s);
            }
        }
    }

    /**
     * Acts only on text that starts with a fence. It drops the whole opening line, so a language
     * tag such as "```json" goes with it.
     */
    private static String stripMarkdownCodeBlock(String text) {
        if (text.startsWith("```")) {
            int firstNl = text.indexOf('\n');
            // With no newline the opening fence stays, and the bracket search in parseSuggestions
            // still runs on that text.
            if (firstNl > 0) {
                text = text.substring(firstNl + 1);
            }
            if (text.endsWith("```")) {
                // drop the closing fence
                text = StringUtils3.dropLast(3, 0, text);
            }
        }
        return text.trim();
    }
}
