/*
 * Turns a model's text reply into one checked agent step. sanitizeModelResponse reads the reply
 * leniently and rewrites it as JSON text: it fills a default message, clears stray text and
 * targets, and repairs screen actions or launches that name an app. For an app already in the
 * foreground the step becomes DONE, and for another app with no usable target it becomes OPEN_APP.
 * parse reads JSON text with strict getters and rejects any reply whose target or text does not
 * fit its action type. Both pull the object out of surrounding prose with extractJson, and the
 * targetCount and appCount arguments bound the screen and app indices.
 */
package com.ixlezo.accessimind.agent;

import com.ixlezo.accessimind.translation.RHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger5;

/**
 * One validated step decided by the model for the current screen.
 */
public final class AgentAction {

    public enum Type {
        CLICK,
        LONG_CLICK,
        SET_TEXT,
        SCROLL_FORWARD,
        SCROLL_BACKWARD,
        BACK,
        HOME,
        DONE,
        ASK,
        OPEN_APP,
        SEARCH_SCREEN
    }

    public final Type type;
    /**
     * Once parse accepts an action, this is an index into the screen's targets for CLICK through
     * SCROLL_BACKWARD, an index into the app catalog for OPEN_APP, and -1 for every other type.
     */
    public final int target;
    /**
     * Never null; after parse it is non-empty only for SET_TEXT and SEARCH_SCREEN.
     */
    public final String text;
    public final String message;
    public final boolean confirmation;

    private AgentAction(Type type, int target, String text,
            String message, boolean confirmation) {
        this.type = type;
        this.target = target;
        this.text = text == null ? "" : text;
        this.message = message == null ? "" : message;
        this.confirmation = confirmation;
    }

    /**
     * Keeps the span from the first '{' to the last '}' of the trimmed reply, so prose or code
     * fences around the object are ignored; e.g. 'Here: {"action":"BACK"} done' yields
     * {"action":"BACK"}. Returns null for null input or when no such pair exists; a malformed span
     * still throws JSONException from the JSONObject constructor.
     */
    private static JSONObject extractJson(String response) throws JSONException {
        if (response == null) {
            Logger5.warn("Empty response");
            return null;
        }
        String trimmed = response.trim();
        int start = trimmed.indexOf('{');
        int end = trimmed.lastIndexOf('}');
        if (start < 0 || end <= start) {
            Logger5.warn("Invalid JSON");
            return null;
        }
        return new JSONObject(trimmed.substring(start, end + 1));
    }

    /**
     * These are the types that act on a node of the current screen, so their target must lie in
     * [0, targetCount).
     */
    private static boolean needsTarget(Type type) {
        switch (type) {
        case CLICK:
        case LONG_CLICK:
        case SET_TEXT:
        case SCROLL_FORWARD:
        case SCROLL_BACKWARD:
            return true;
        default:
            return false;
        }
    }

    /**
     * Parses and validates the model's JSON response.
     */
    public static AgentAction parse(String response, int targetCount, int appCount)
            throws JSONException {
        JSONObject object = extractJson(response);
        if (object == null) {
            throw new JSONException("No JSON object");
        }
        // The strict getters throw JSONException when a field is missing or cannot be converted,
        // and valueOf throws IllegalArgumentException for an unknown action name, so structural
        // faults propagate while the rule breaks below return null.
        String actionName = object.getString("action").trim().toUpperCase(Locale.ROOT);
        Type type = Type.valueOf(actionName);
        int target = object.getInt("target");
        String text = object.getString("text");
        String message = object.getString("message").trim();
        boolean confirmation = object.getBoolean("confirmation");
        if (message.isEmpty()) {
            Logger5.warn("Missing message");
            return null;
        }
        // With 5 targets, CLICK target 4 passes, while target 5 or -1 returns null; types that are
        // neither screen actions nor OPEN_APP must carry exactly -1.
        if (needsTarget(type)) {
            if (target < 0 || target >= targetCount) {
                Logger5.warn("Invalid target");
                return null;
            }
        } else if (type == Type.OPEN_APP) {
            if (target < 0 || target >= appCount) {
                Logger5.warn("Invalid app target");
                return null;
            }
        } else if (target != -1) {
            Logger5.warn("Unexpected target");
            return null;
        }
        // SET_TEXT accepts whitespace-only text, SEARCH_SCREEN needs non-blank text, and every
        // other type must send an empty string.
        if (type == Type.SET_TEXT) {
            if (text.isEmpty()) {
                Logger5.warn("Missing text");
                return null;
            }
        } else if (type == Type.SEARCH_SCREEN) {
            if (text.trim().isEmpty()) {
                Logger5.warn("Missing search text");
                return null;
            }
        } else {
            if (!text.isEmpty()) {
                Logger5.warn("Unexpected text");
                return null;
            }
        }
        return new AgentAction(type, target, text, message, confirmation);
    }

    /**
     * Repairs harmless model mistakes such as an invented target for a terminal
     * action. Structurally invalid responses still fail in parse().
     */
    public static String sanitizeModelResponse(
            String response,
            int targetCount,
            int appCount,
            String userRequest,
            String currentPackage,
            AgentAppCatalog apps) throws JSONException {
        // Unlike parse, this reads fields with opt getters and defaults: a missing target becomes
        // -1, missing text becomes empty and missing confirmation becomes false. Only a missing
        // action returns null, and an unknown one still throws from valueOf.
        JSONObject object = extractJson(response);
        if (object == null) {
            throw new JSONException("No JSON object");
        }
        String actionName = object.optString("action", "").trim().toUpperCase(Locale.ROOT);
        if (actionName.isEmpty()) {
            Logger5.warn("Missing action");
            return null;
        }
        Type type = Type.valueOf(actionName);
        int target = object.has("target") ? object.optInt("target", -1) : -1;
        String text = object.optString("text", "");
        String message = object.optString("message", "").trim();
        boolean confirmation = object.optBoolean("confirmation", false);

        if (message.isEmpty()) {
            message = RHelper.trOrEn("İşlem gerçekleştiriliyor", "Performing action");
        }
        // Drops text for types that never use it, so parse's "Unexpected text" rule cannot fail on
        // stray text.
        if (type != Type.SET_TEXT && type != Type.SEARCH_SCREEN) {
            text = "";
        }
        // An OPEN_APP for the app already in the foreground becomes DONE with target -1, so the
        // run ends instead of relaunching that app.
        if (type == Type.OPEN_APP
                && apps != null
                && target >= 0
                && target < appCount) {
            String openedPackage = apps.packageName(target);
            if (!openedPackage.isEmpty() && openedPackage.equals(currentPackage)) {
                String app = apps.title(target);
                type = Type.DONE;
                target = -1;
                if (!app.isEmpty()) {
                    message = com.ixlezo.accessimind.translation.RHelper.isTurkishLocale()
                            ? app + " uygulaması açıldı, görev tamamlandı."
                            : app + " app opened, task completed.";
                } else {
                    message = RHelper.trOrEn(
                            "Uygulama açıldı, görev tamamlandı.",
                            "App opened, task completed.");
                }
                text = "";
                confirmation = false;
            }
        } else if (needsTarget(type)) {
            int mentionedApp = apps == null
                    ? -1
                    : apps.findMatchingAppId(userRequest, message);
            // mentionedApp is non-negative only when apps was non-null, so the apps calls below
            // never run on a null catalog.
            if (mentionedApp >= 0 && mentionedApp < appCount) {
                String activePackage = apps.packageName(mentionedApp);
                if (!activePackage.isEmpty() && activePackage.equals(currentPackage)) {
                    if (target < 0 || target >= targetCount) {
                        type = Type.DONE;
                        message = com.ixlezo.accessimind.translation.RHelper.isTurkishLocale()
                                ? apps.title(mentionedApp)
                                        + " uygulaması açıldı, görev tamamlandı."
                                : apps.title(mentionedApp) + " app opened, task completed.";
                        text = "";
                        target = -1;
                        confirmation = false;
                    }
                } else if (targetCount == 0 || target < 0 || target >= targetCount) {
                    type = Type.OPEN_APP;
                    target = mentionedApp;
                    text = "";
                    confirmation = false;
                }
            }
        } else if (type != Type.OPEN_APP) {
            target = -1;
        }

        // The result always holds all five fields, so parse's strict getters find each one.
        JSONObject sanitized = new JSONObject();
        sanitized.put("action", type.name());
        sanitized.put("target", target);
        sanitized.put("text", text);
        sanitized.put("message", message);
        sanitized.put("confirmation", confirmation);
        return sanitized.toString();
    }

    /**
     * Returns true when this action must run against the current visible UI.
     */
    public boolean needsScreenExecution() {
        return needsTarget(type);
    }
}
