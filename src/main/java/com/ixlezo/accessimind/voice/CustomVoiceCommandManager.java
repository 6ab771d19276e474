/*
 * Stores user-defined voice commands as a JSON array in the default preferences and routes each
 * recognized phrase through a fixed order of matchers: a smart-dictation prefix, stored commands,
 * the legacy target map, built-in global actions, the screen reader action catalog, installed app
 * labels, and finally, if allowed, the agent. It also runs one listening session at a time for
 * commands or dictation. Each session is stamped with a generation number that is shared by the
 * callbacks, the activity-result path and stop/cancel calls, so a late callback from a replaced or
 * stopped session is ignored. beginSession must run before the recognizer starts. finishSession
 * only clears state when its generation is still current.
 */
package com.ixlezo.accessimind.voice;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.AgentController;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.customgesture.LegacyAddonSettingsCodec;
import com.ixlezo.accessimind.settings.ChatActivity;
import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger5;

public final class CustomVoiceCommandManager {
    public static final String PREF_CUSTOM_VOICE_COMMANDS_JSON = "pref_custom_voice_commands_json";
    public static final String PREF_VOICE_COMMANDS_FALLBACK_TO_AGENT = "pref_voice_commands_fallback_to_agent";
    public static final String PREF_SMART_DICTATION_ENABLED = "pref_smart_dictation_enabled";

    /**
     * Single shared instance, so the session fields below are shared by every caller in the
     * process.
     */
    private static CustomVoiceCommandManager instance;
    private final Context appContext;
    private final GoogleVoiceRecognizer voiceRecognizer;
    private Activity listeningOwner;
    private AccessiMindAccessibilityService listeningService;
    private AccessibilityNodeInfo cachedDictationNode;
    /**
     * Raised by beginSession and stopListening. Callbacks capture the value they started with and
     * compare it through isCurrentSession.
     */
    private long listeningGeneration;
    private boolean hasListeningSession;
    private boolean listeningForDictation;

    private CustomVoiceCommandManager(Context context) {
        // Falls back to the given context when no application context is available.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.voiceRecognizer = new GoogleVoiceRecognizer(appContext);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized CustomVoiceCommandManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomVoiceCommandManager(context);
        }
        return instance;
    }

    /**
     * Compares the normalized phrase against a fixed set of dictation words and, when a context is
     * given, against one localized string. Empty or null input is never a dictation phrase.
     */
    public static boolean isDictationPhrase(Context ctx, String s) {
        String n = normalizePhrase(s);
        if (n.isEmpty()) return false;
        if (n.equals("dikte") || n.equals("sesle yazdir") || n.equals("dictation") || n.equals("dictate")) return true;
        return ctx != null && n.equals(normalizePhrase(ctx.getString(R.string.am_ui_17e6db8336)));
    }

    public static String normalizePhrase(String value) {
        if (TextUtils.isEmpty(value)) return "";
        String n = value.trim().replace('\u0130', 'i').replace('I', '\u0131').toLowerCase(Locale.ROOT);
        n = Normalizer.normalize(n, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        n = n.replace('\u0131', 'i');
        return n.replaceAll("[^\\p{L}\\p{N}\\s]+", " ").replaceAll("\\s+", " ").trim();
    }

    /**
     * Returns an empty list when nothing is stored, but null when the stored JSON is malformed or
     * any entry is rejected by fromJson. Callers treat null as "do not overwrite", which keeps the
     * unreadable data in place.
     */
    public List<CustomVoiceCommand> getCommands() {
        String raw = SettingsPreservationManager.getDefaultPrefs(appContext).getString(PREF_CUSTOM_VOICE_COMMANDS_JSON, "");
        if (TextUtils.isEmpty(raw)) return new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(raw);
            ArrayList<CustomVoiceCommand> result = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                CustomVoiceCommand command = CustomVoiceCommand.fromJson(arr.getJSONObject(i));
                // A single invalid entry rejects the whole list instead of silently dropping it,
                // so a later save cannot lose that entry.
                if (command == null) throw new JSONException("Invalid voice command");
                result.add(command);
            }
            return result;
        } catch (JSONException | IllegalArgumentException error) {
            Logger5.error("Voice commands are invalid; original data retained", error);
            return null;
        }
    }

    /**
     * A null list is written as an empty array and null entries are skipped. If any entry fails to
     * serialize, nothing is written and the previous stored value stays.
     */
    public void saveCommands(List<CustomVoiceCommand> list) {
        JSONArray arr = new JSONArray();
        if (list != null) {
            for (CustomVoiceCommand command : list) {
                if (command != null) {
                    try { arr.put(command.toJson()); } catch (JSONException error) {
                        Logger5.error("Voice command serialization failed", error);
                        return;
                    }
                }
            }
        }
        // commit writes synchronously, so a failed write is detected and logged here.
        if (!SettingsPreservationManager.getDefaultPrefs(appContext).edit()
                .putString(PREF_CUSTOM_VOICE_COMMANDS_JSON, arr.toString()).commit()) {
            Logger5.severe("Voice commands could not be persisted");
        }
    }

    /**
     * Drops every stored entry whose normalized phrase or id equals the new command's, then
     * appends the new command at the end. For example, storing "open mail" with id B removes an
     * older "Open Mail" with id A. It does nothing if the phrase normalizes to empty or the stored
     * data cannot be read.
     */
    public void addOrReplaceCommand(CustomVoiceCommand command) {
        if (command == null) return;
        String phrase = normalizePhrase(command.getPhrase());
        if (phrase.isEmpty()) return;
        List<CustomVoiceCommand> old = getCommands();
        if (old == null) return;
        ArrayList<CustomVoiceCommand> filtered = new ArrayList<>();
        for (CustomVoiceCommand entry : old) {
            if (!normalizePhrase(entry.getPhrase()).equals(phrase) && !entry.getId().equals(command.getId())) filtered.add(entry);
        }
        filtered.add(command);
        saveCommands(filtered);
    }

    /**
     * Rebuilds cmd through its JSON form with the trimmed new phrase and, when target is given,
     * that command's target fields. It returns null for an empty phrase or when the result does
     * not parse. cmd is dereferenced without a check, and JSONException from toJson or put
     * propagates to the caller.
     */
    public CustomVoiceCommand editCommand(CustomVoiceCommand cmd, String phrase, CustomVoiceCommand target) throws JSONException {
        if (phrase == null || normalizePhrase(phrase).isEmpty()) {
            Logger5.warn("Empty command phrase");
            return null;
        }
        JSONObject json = cmd.toJson().put("phrase", phrase.trim());
        if (cmd.isLegacyAddon()) json.put("accessimindLegacyAddon", true);
        if (target != null) {
            json.put("targetType", target.getTargetType()).put("targetIdentifier", target.getTargetIdentifier()).put("targetLabel", target.getTargetLabel());
            // The old action origin is removed so that the new target's origin alone decides
            // whether it is marked as a legacy addon action.
            json.remove("accessimindLegacyActionOrigin");
            if (target.isLegacyAddon()) json.put("accessimindLegacyActionOrigin", "legacy_addon");
        }
        CustomVoiceCommand updated = CustomVoiceCommand.fromJson(json);
        if (updated == null) {
            Logger5.warn("Invalid command target");
            return null;
        }
        addOrReplaceCommand(updated);
        return updated;
    }

    /**
     * Removes every entry with this id. It does nothing for an empty id or unreadable stored data.
     */
    public void deleteCommand(String id) {
        if (TextUtils.isEmpty(id)) return;
        List<CustomVoiceCommand> old = getCommands();
        if (old == null) return;
        ArrayList<CustomVoiceCommand> filtered = new ArrayList<>();
        for (CustomVoiceCommand command : old) if (!id.equals(command.getId())) filtered.add(command);
        saveCommands(filtered);
    }

    /**
     * Respects the user's agent-fallback preference.
     */
    public boolean executeRecognizedVoiceCommand(String phrase) {
        boolean allowAgent = isFallbackToAgentEnabled();
        return internalExecuteRecognizedVoiceCommand(phrase, allowAgent);
    }

    /**
     * Same matching, but it never hands the phrase to the agent.
     */
    public boolean tryExecuteDirectMatchOnly(String phrase) {
        return internalExecuteRecognizedVoiceCommand(phrase, false);
    }

    /**
     * The first matcher that applies decides the result. An unmatched phrase returns false unless
     * agent fallback is allowed, in which case the agent takes it and true is returned.
     */
    private boolean internalExecuteRecognizedVoiceCommand(String phrase, boolean allowAgentFallback) {
        if (TextUtils.isEmpty(phrase)) return false;
        String normalized = normalizePhrase(phrase);
        if (normalized.isEmpty()) return false;

        if (isSmartDictationEnabled()) {
            String pref = normalized;
            // The prefix is tested on the normalized text, but the dictated text is cut from the
            // raw phrase after its first space, so casing and punctuation survive. "Dictate Hello,
            // world" inserts "Hello, world". A raw phrase with a leading space gives space 0 and
            // is skipped. If there is no target field or insertion fails, matching continues
            // below.
            if (pref.startsWith("dikte ") || pref.startsWith("yazdir ") || pref.startsWith("dictate ")) {
                int space = phrase.indexOf(' ');
                if (space > 0 && space + 1 < phrase.length()) {
                    String dictatedText = phrase.substring(space + 1).trim();
                    AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
                    AccessibilityNodeInfo node = NativeDictationInsertion.findEditableTargetNode(svc);
                    if (node != null && NativeDictationInsertion.insertDictatedText(node, dictatedText)) {
                        announce(String.format(RHelper.getString(appContext, "smart_dictation_inserted"), dictatedText));
                        return true;
                    }
                }
            }
        }

        List<CustomVoiceCommand> storedCommands = getCommands();
        // Stored commands are checked in stored order and the first hit wins. A phrase matches a
        // command exactly, or, for non-legacy commands only, by containing the trigger: trigger
        // "mail" matches "please open mail". Unreadable storage counts as no commands.
        for (CustomVoiceCommand command : storedCommands != null ? storedCommands : new ArrayList<CustomVoiceCommand>()) {
            String trigger = normalizePhrase(command.getPhrase());
            if (trigger.isEmpty()) continue;
            if (normalized.equals(trigger) || (!command.isLegacyAddon() && normalized.contains(trigger))) return performCustomCommand(command);
        }

        // Phrases known to the legacy map go to the legacy bridge, even when no service instance
        // exists.
        if (LegacyVoiceTargetMap.resolve(phrase) != null) {
            return LegacyVoiceCommandBridge.perform(AccessiMindAccessibilityService.getInstance(), phrase);
        }

        // The built-in phrases and both catalogs below need the accessibility service and are
        // skipped entirely without it.
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) {
            if (normalized.equals("ana ekran") || normalized.equals("home") || normalized.equals("ana sayfa")) {
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
            }
            if (normalized.equals("geri") || normalized.equals("geri git") || normalized.equals("back") || normalized.equals("go back")) {
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
            if (normalized.equals("son uygulamalar") || normalized.equals("recents") || normalized.equals("recent apps")) {
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
            }
            if (normalized.equals("bildirimler") || normalized.equals("bildirimleri ac") || normalized.equals("notifications")) {
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
            }
            if (normalized.equals("hizli ayarlar") || normalized.equals("quick settings")) {
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
            }
            if (normalized.equals("bastan oku") || normalized.equals("ekrani oku") || normalized.equals("read from top")) {
                return service.execute("\u81ea\u52a8\u6d4f\u89c8");
            }
            if (normalized.equals("islem menusu") || normalized.equals("eylem menusu") || normalized.equals("actions")) {
                return service.execute("\u64cd\u4f5c\u83dc\u5355");
            }

            // Starts dictation with no owning activity, so the session stays valid without an
            // activity lifecycle.
            if (isSmartDictationEnabled() && isDictationPhrase(appContext, phrase)) {
                startSmartDictation(null);
                return true;
            }

            // Search built-in screen reader actions
            for (ScreenReaderActionCatalog.ActionEntry a : ScreenReaderActionCatalog.getAllBuiltInScreenReaderActions(appContext)) {
                String lbl = normalizePhrase(a.getDisplayLabel());
                if (!lbl.isEmpty() && normalized.equals(lbl)) {
                    return executeScreenReaderCommandId(service, a.getExecuteCommand());
                }
            }

            // Search Plugins and Schemes Actions
            for (ScreenReaderActionCatalog.ActionEntry a : ScreenReaderActionCatalog.getAllPluginsToolsAndSchemes(appContext)) {
                // The short name is the text after the first '/' with the last extension removed.
                // "tools/reader.js" gives "reader", and "a/b/c.js" gives "b/c", which normalizes
                // to "b c". Either the short name or the display label must equal the phrase
                // exactly.
                String extractedMethod = a.getExecuteCommand();
                int colon = extractedMethod.indexOf('/');
                String methodPath = (colon >= 0) ? extractedMethod.substring(colon + 1) : extractedMethod;
                int dot = methodPath.lastIndexOf('.');
                String shortName = (dot > 0) ? methodPath.substring(0, dot) : methodPath;
                String normShort = normalizePhrase(shortName);
                String normLabel = normalizePhrase(a.getDisplayLabel());

                if ((!normShort.isEmpty() && normalized.equals(normShort)) || (!normLabel.isEmpty() && normalized.equals(normLabel))) {
                    return service.execute(extractedMethod);
                }
            }
        }

        // App launching is tried whether or not the service is running.
        if (tryLaunchMatchingInstalledApp(normalized)) return true;
        if (!allowAgentFallback) return false;
        
        // If the legacy backup cannot be parsed, the error is announced and the agent is not
        // started.
        boolean legacyPolicy;
        try {
            legacyPolicy = usesLegacyFallbackPolicy();
        } catch (JSONException error) {
            announce(appContext.getString(R.string.voice_compat_read_error));
            return false;
        }
        AgentController controller = AgentController.getInstance(appContext);
        // Under the legacy policy every step needs confirmation and screenshots are off. Otherwise
        // the controller's defaults apply.
        controller.startFromChat(phrase, legacyPolicy || controller.isConfirmEachStepDefault(),
                legacyPolicy ? false : controller.isAllowScreenshotsDefault());
        return true;
    }

    /**
     * Dispatches on target type. Any type not matched below is treated as a screen reader command
     * id. It returns false when the action could not be started.
     */
    public boolean performCustomCommand(CustomVoiceCommand command) {
        if (command == null) return false;
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        String type = command.getTargetType();
        String identifier = command.getTargetIdentifier();

        // Legacy addon actions aimed at the screen reader run through the legacy bridge instead of
        // the service's execute.
        if ("legacy_addon".equals(command.getActionOrigin())
                && "screen_reader".equals(type)) {
            return LegacyVoiceCommandBridge.perform(service, identifier);
        }

        if ("system_global".equals(type)) {
            if (service == null) return false;
            try {
                // The identifier holds a global action number. A non-numeric value is caught and
                // gives false.
                return service.performGlobalAction(Integer.parseInt(identifier));
            } catch (Throwable ignored) {
                return false;
            }
        }

        if ("launch_app".equals(type)) {
            try {
                Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(identifier);
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(launchIntent);
                    announce(command.getTargetLabel() + RHelper.trOrEn(" açılıyor", " opening"));
                    return true;
                }
            } catch (Throwable ignored) {}
            return false;
        }

        // The identifier is used as the agent's task text. Commands that come from legacy addons
        // force step confirmation and disable screenshots.
        if ("wizard_agent".equals(type)) {
            AgentController controller = AgentController.getInstance(appContext);
            boolean compatibility = "legacy_addon".equals(command.getActionOrigin());
            controller.startFromChat(identifier, compatibility || controller.isConfirmEachStepDefault(),
                    compatibility ? false : controller.isAllowScreenshotsDefault());
            return true;
        }

        return executeScreenReaderCommandId(service, identifier);
    }

    /**
     * Strips an "open" prefix or a Turkish "open" suffix to get the app name, then launches the
     * first launchable installed app whose normalized label equals it exactly. "camera ac" and
     * "open camera" both search for "camera". With no prefix or suffix, the whole phrase is tried
     * as a label.
     */
    private boolean tryLaunchMatchingInstalledApp(String normalizedCommand) {
        if (TextUtils.isEmpty(normalizedCommand)) return false;
        String query;
        // The longer suffix must be tested first because it also ends with " ac". Testing " ac"
        // first would leave the query "x uygulamasini".
        if (normalizedCommand.endsWith(" uygulamasini ac")) {
            query = normalizedCommand.substring(0, normalizedCommand.length() - " uygulamasini ac".length()).trim();
        } else if (normalizedCommand.endsWith(" ac")) {
            query = normalizedCommand.substring(0, normalizedCommand.length() - " ac".length()).trim();
        } else if (normalizedCommand.startsWith("open ")) {
            query = normalizedCommand.substring("open ".length()).trim();
        } else {
            query = normalizedCommand;
        }
        if (query.isEmpty()) return false;

        try {
            PackageManager pm = appContext.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo app : apps) {
                if (pm.getLaunchIntentForPackage(app.packageName) != null) {
                    String label = String.valueOf(pm.getApplicationLabel(app));
                    String normLabel = normalizePhrase(label);
                    if (!normLabel.isEmpty() && normLabel.equals(query)) {
                        Intent intent = pm.getLaunchIntentForPackage(app.packageName);
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                            announce(label + RHelper.trOrEn(" açılıyor", " opening"));
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Two ids are handled here, dictation and the voice chat screen, and they work without the
     * service. Every other id needs a running service and a non-empty id.
     */
    private boolean executeScreenReaderCommandId(AccessiMindAccessibilityService service, String id) {
        if ("sesle_yazdir_dikte".equals(id)) {
            startSmartDictation(null);
            return true;
        }
        if ("sesli_sohbet_ve_ajan".equals(id)) {
            try {
                Intent launch = new Intent(appContext, ChatActivity.class);
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launch.putExtra("extra_auto_start_voice_chat", true);
                appContext.startActivity(launch);
                return true;
            } catch (Throwable ignored) {}
            return false;
        }
        if (service == null || TextUtils.isEmpty(id)) return false;
        return service.execute(id);
    }

    /**
     * True when the stored prefs contain a credential-based legacy agent policy. Otherwise it is
     * true only when the raw addon backup records the advanced agent fallback as present and
     * enabled, and also records the fallback preference key as explicitly not present; a missing
     * "present" flag counts as present. Malformed backup JSON throws.
     */
    private boolean usesLegacyFallbackPolicy() throws JSONException {
        if (LegacyAddonSettingsCodec.hasCredentialLegacyAgentPolicy(
                SettingsPreservationManager.getDefaultPrefs(appContext).getAll())) return true;
        String raw = SettingsPreservationManager.getDefaultPrefs(appContext)
                .getString("accessimind.compat.addon.raw_backup.v1", "");
        if (raw.isEmpty()) return false;
        JSONObject root = new JSONObject(raw);
        JSONObject primary = root.optJSONObject("accessimind.advanced_voice.agent_fallback");
        JSONObject secondary = root.optJSONObject(PREF_VOICE_COMMANDS_FALLBACK_TO_AGENT);
        return primary != null && primary.optBoolean("present", false) && primary.optBoolean("value", false)
                && secondary != null && !secondary.optBoolean("present", true);
    }

    /**
     * Defaults to enabled when never set.
     */
    public boolean isFallbackToAgentEnabled() {
        return SettingsPreservationManager.getDefaultPrefs(appContext).getBoolean(PREF_VOICE_COMMANDS_FALLBACK_TO_AGENT, true);
    }

    public void setFallbackToAgentEnabled(boolean value) {
        SettingsPreservationManager.getDefaultPrefs(appContext).edit().putBoolean(PREF_VOICE_COMMANDS_FALLBACK_TO_AGENT, value).apply();
    }

    /**
     * Defaults to enabled when never set.
     */
    public boolean isSmartDictationEnabled() {
        return SettingsPreservationManager.getDefaultPrefs(appContext).getBoolean(PREF_SMART_DICTATION_ENABLED, true);
    }

    public void setSmartDictationEnabled(boolean value) {
        SettingsPreservationManager.getDefaultPrefs(appContext).edit().putBoolean(PREF_SMART_DICTATION_ENABLED, value).apply();
    }

    /**
     * The session is opened first so that listeningService is captured before the edit field
     * search. With no field, the session is closed at once and the user is told.
     */
    public void startSmartDictation(final Activity owner) {
        final long generation = beginSession(owner, true);
        cachedDictationNode = NativeDictationInsertion.findEditableTargetNode(listeningService);
        if (cachedDictationNode == null) {
            finishSession(generation);
            announce(RHelper.getString(appContext, "smart_dictation_no_edit_field"));
            return;
        }

        GoogleVoiceRecognizer.enterVoiceInteractionMode(true);
        voiceRecognizer.startListening(owner, null, new GoogleVoiceRecognizer.VoiceCallback() {
            @Override public void onListeningStarted() {}
            @Override public void onPartialText(String t) {}
            @Override
            public void onResult(String t) {
                if (!isCurrentSession(generation)) return;
                // Insertion runs before finishSession because finishSession clears the cached node
                // that insertion reads.
                insertRecognizedDictation(t);
                finishSession(generation);
            }
            @Override
            public void onError(String m) {
                if (!isCurrentSession(generation)) return;
                finishSession(generation);
                announce(m);
            }
        });
    }

    /**
     * Listens for one phrase and runs it through the full matching path, including agent fallback
     * if enabled.
     */
    public void startVoiceCommandListening(final Activity owner) {
        final long generation = beginSession(owner, false);
        GoogleVoiceRecognizer.enterVoiceInteractionMode(true);
        voiceRecognizer.startListening(owner, null, new GoogleVoiceRecognizer.VoiceCallback() {
            @Override public void onListeningStarted() {}
            @Override public void onPartialText(String t) {}
            @Override
            public void onResult(String t) {
                if (!isCurrentSession(generation)) return;
                // The session is closed before the command runs. A command that starts dictation
                // opens a new session with a newer generation, and that session is left intact.
                finishSession(generation);
                executeRecognizedVoiceCommand(t);
            }
            @Override
            public void onError(String m) {
                if (!isCurrentSession(generation)) return;
                finishSession(generation);
                announce(m);
            }
        });
    }

    /**
     * Only the owner that started the session can stop it; a null owner matches sessions started
     * with null. Raising the generation makes pending recognizer callbacks stale.
     */
    public void stopListening(Activity owner) {
        if (!hasListeningSession || listeningOwner != owner) return;
        listeningGeneration += 1L;
        hasListeningSession = false;
        listeningOwner = null;
        listeningService = null;
        cachedDictationNode = null;
        voiceRecognizer.stopListening();
    }

    /**
     * Used when a service instance goes away, so a session bound to that instance does not outlive
     * it.
     */
    public static synchronized void cancelForService(AccessiMindAccessibilityService service) {
        if (instance == null) return;
        CustomVoiceCommandManager manager = instance;
        if (manager.hasListeningSession && manager.listeningService == service) {
            manager.stopListening(manager.listeningOwner);
        }
    }

    /**
     * Handles results that arrive through onActivityResult instead of the callback. It returns
     * false for any other request code, owner or stale session so the caller can handle them. An
     * empty recognition result just closes the session, and it returns true when the result was
     * consumed.
     */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The generation is read before parsing so the session is checked and closed under the
        // same value.
        long generation = listeningGeneration;
        if (requestCode != 9102
                || listeningOwner != activity
                || !isCurrentSession(generation)) return false;
        String result = GoogleVoiceRecognizer.parseActivityResult(requestCode, resultCode, data);
        boolean dictation = listeningForDictation;
        if (!result.isEmpty()) {
            if (dictation) insertRecognizedDictation(result);
            else executeRecognizedVoiceCommand(result);
        }
        finishSession(generation);
        return true;
    }

    /**
     * Any running recognizer is stopped and the generation raised before the new state is stored,
     * so callbacks from the previous session fail isCurrentSession.
     */
    private long beginSession(Activity owner, boolean dictation) {
        listeningGeneration += 1L;
        voiceRecognizer.stopListening();
        listeningOwner = owner;
        listeningService = AccessiMindAccessibilityService.getInstance();
        listeningForDictation = dictation;
        hasListeningSession = true;
        return listeningGeneration;
    }

    /**
     * A session counts as live only while unfinished, not replaced, still bound to the current
     * service instance, and its owner activity, if any, is neither finishing nor destroyed.
     */
    private boolean isCurrentSession(long generation) {
        return hasListeningSession
                && listeningGeneration == generation
                && listeningService == AccessiMindAccessibilityService.getInstance()
                && (listeningOwner == null || (!listeningOwner.isFinishing() && !listeningOwner.isDestroyed()));
    }

    /**
     * A stale generation leaves a newer session untouched. It does not stop the recognizer itself.
     */
    private void finishSession(long generation) {
        if (listeningGeneration != generation) return;
        hasListeningSession = false;
        listeningOwner = null;
        listeningService = null;
        cachedDictationNode = null;
    }

    /**
     * Reuses the field found when dictation began if it is still editable. Otherwise it searches
     * again through the current service.
     */
    private void insertRecognizedDictation(String t) {
        AccessibilityNodeInfo node = cachedDictationNode;
        if (node == null || !NativeDictationInsertion.isEditableNode(node)) {
            node = NativeDictationInsertion.findEditableTargetNode(AccessiMindAccessibilityService.getInstance());
        }
        if (NativeDictationInsertion.insertDictatedText(node, t)) {
            announce(String.format(RHelper.getString(appContext, "smart_dictation_inserted"), t));
        } else {
            announce(RHelper.getString(appContext, "smart_dictation_no_edit_field"));
        }
    }

    /**
     * Speaks the message while the accessibility service is running and falls back to a short
     * toast when it is not. Empty messages are dropped.
     */
    public void announce(String message) {
        if (TextUtils.isEmpty(message)) return;
        if (AccessiMindAccessibilityService.getInstance() != null) GoogleVoiceRecognizer.speakVoiceReply(message);
        else Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}
