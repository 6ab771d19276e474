/*
 * Captures a snapshot of launchable apps and answers index-based questions about it. capture
 * queries launcher activities and keeps one entry per package other than this app's own. It sorts
 * the entries by label ignoring case, stores at most 200, and builds a parallel JSON array whose
 * id equals the list position. That position is the OPEN_APP target: title, packageName and launch
 * look an entry up by it, promptData picks a request-relevant subset of the JSON for the model,
 * and findMatchingAppId maps free text back to a position.
 */
package com.ixlezo.accessimind.agent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils3;

/**
 * Installed launcher apps supplied to the planner and used to resolve
 * OPEN_APP targets.
 */
public final class AgentAppCatalog {

    /**
     * Caps on stored apps, on apps offered in one prompt, and on characters of the prompt JSON.
     */
    private static final int MAX_APPS = 200;
    private static final int MAX_PROMPT_APPS = 25;
    private static final int MAX_PROMPT_CHARS = 1_000;

    private final JSONArray data;
    private final List<Entry> apps;

    private AgentAppCatalog(List<Entry> apps, JSONArray data) {
        this.apps = apps;
        this.data = data;
    }

    public static AgentAppCatalog capture(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolved = packageManager.queryIntentActivities(launcherIntent, 0);
        // Insertion-ordered map keyed by package; the first activity seen for a package wins, so
        // an app with several launcher activities appears once.
        LinkedHashMap<String, Entry> unique = new LinkedHashMap<>();
        String ownPackage = context.getPackageName();
        if (resolved != null) {
            for (ResolveInfo info : resolved) {
                ActivityInfo activity = info == null ? null : info.activityInfo;
                if (activity == null || activity.packageName == null
                        || activity.packageName.isEmpty()
                        || activity.packageName.equals(ownPackage)
                        || unique.containsKey(activity.packageName)) {
                    continue;
                }
                CharSequence label = info.loadLabel(packageManager);
                // Falls back to the package name when the label is null or blank, so every stored
                // label is non-empty.
                String title = label == null ? activity.packageName : label.toString().trim();
                if (title.isEmpty()) {
                    title = activity.packageName;
                }
                unique.put(activity.packageName, new Entry(title, activity.packageName));
            }
        }
        ArrayList<Entry> sorted = new ArrayList<>(unique.values());
        Collections.sort(sorted, new Comparator<Entry>() {
            @Override
            public int compare(Entry left, Entry right) {
                return left.label.compareToIgnoreCase(right.label);
            }
        });
        ArrayList<Entry> limited = new ArrayList<>();
        JSONArray encoded = new JSONArray();
        // Entries past the 200th in sorted order are dropped, and ids are positions 0 to total-1
        // in this sorted list.
        int total = Math.min(sorted.size(), MAX_APPS);
        for (int i = 0; i < total; i++) {
            Entry entry = sorted.get(i);
            limited.add(entry);
            JSONObject object = new JSONObject();
            try {
                object.put("id", i);
                object.put("label", entry.label);
                object.put("package", entry.packageName);
                encoded.put(object);
            } catch (JSONException ignored) {
            }
        }
        return new AgentAppCatalog(limited, encoded);
    }

    public int count() {
        return apps.size();
    }

    public JSONArray data() {
        return data;
    }

    /**
     * Chooses every app matching the request, in catalog order, then adds the rest in order until
     * 25 are chosen; matched apps themselves are not capped at 25. It then appends their JSON
     * objects while the serialized array stays within 1,000 characters, always keeping the first
     * object. Example: if the ninth object makes the text 1,020 characters, it is removed and the
     * rest are skipped.
     */
    public JSONArray promptData(String request) {
        String normalizedRequest = normalize(request);
        JSONArray relevant = new JSONArray();
        ArrayList<Integer> indices = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            if (matches(apps.get(i), normalizedRequest)) {
                indices.add(i);
            }
        }
        for (int i = 0; i < apps.size() && indices.size() < MAX_PROMPT_APPS; i++) {
            if (!indices.contains(i)) {
                indices.add(i);
            }
        }
        for (int index : indices) {
            JSONObject object = data.optJSONObject(index);
            if (object == null) {
                continue;
            }
            relevant.put(object);
            if (relevant.toString().length() > MAX_PROMPT_CHARS && relevant.length() > 1) {
                relevant.remove(relevant.length() - 1);
                break;
            }
        }
        return relevant;
    }

    public String title(int index) {
        if (index < 0 || index >= apps.size()) {
            return "";
        }
        return apps.get(index).label;
    }

    public String packageName(int index) {
        if (index < 0 || index >= apps.size()) {
            return "";
        }
        return apps.get(index).packageName;
    }

    /**
     * Finds the app with the longest label that is named in the user request
     * or the model message.
     */
    public int findMatchingAppId(String request, String modelMessage) {
        String normalized = normalize(StringUtils3.join(request == null ? "" : request,
                " ", modelMessage == null ? "" : modelMessage));
        if (normalized.isEmpty()) {
            return -1;
        }
        int best = -1;
        int bestLabelLength = 0;
        for (int i = 0; i < apps.size(); i++) {
            String label = normalize(apps.get(i).label);
            if (label.isEmpty() || !normalized.contains(label)) {
                continue;
            }
            if (label.length() > bestLabelLength) {
                best = i;
                bestLabelLength = label.length();
            }
        }
        return best;
    }

    /**
     * Returns false for an out-of-range index, a package without a launch intent, or a start that
     * throws.
     */
    public boolean launch(Context context, int index) {
        if (index < 0 || index >= apps.size()) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(
                apps.get(index).packageName);
        if (launch == null) {
            return false;
        }
        // NEW_TASK is needed when an activity is started from a non-activity context such as a
        // service.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
            return true;
        } catch (RuntimeException error) {
            return false;
        }
    }

    /**
     * Expects an already-normalized request. An app matches when the request and label contain one
     * another, when the package contains the request, or when any whitespace-separated word of at
     * least 3 characters appears in the label or package. For example, "send whatsapp message"
     * matches package "com.whatsapp" through "whatsapp", while short words such as "to" never
     * count.
     */
    private static boolean matches(Entry entry, String request) {
        if (request.isEmpty()) {
            return false;
        }
        String label = normalize(entry.label);
        String packageName = normalize(entry.packageName);
        if (label.contains(request) || request.contains(label) || packageName.contains(request)) {
            return true;
        }
        for (String part : request.split("\\s+")) {
            if (part.length() >= 3 && (label.contains(part) || packageName.contains(part))) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String value) {
        if (value == null) {
            return "";
        }
        // Lowercases with locale-independent rules, so "I" becomes "i", and "İ" too once its
        // combining dot is dropped. Labels and requests both pass through here, so comparisons
        // stay consistent.
        return value.toLowerCase(Locale.ROOT).replace("\u0307", "").trim();
    }

    /**
     * Label and package stored for one app; the label is what sorting and matching compare.
     */
    public static final class Entry {
        final String label;
        final String packageName;

        public Entry(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
        }
    }
}
