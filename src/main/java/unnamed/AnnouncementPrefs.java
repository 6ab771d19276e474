/*
 * Builds the announcement settings screen out of non-persistent Android preferences and sends
 * edits back to the profile preference store. Each add method keys its preference by a shared,
 * often legacy-mapped, key and reads the current value from PreferenceStore's profile prefs. It
 * falls back to a default when no value is saved, and shows the "invalid" summary for a value that
 * has the wrong type or that AnnouncementRuleSet rejects. getLabel turns label keys into string
 * resources for titles, entries, summaries and toasts. saveExplicitEdit loads the group's related
 * keys, enforces the clock and chat cross-key rules, and saves the edit with the group's detailed
 * flag set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.TimersSettingsActivity;
import com.ixlezo.accessimindsdk.announcements.AnnouncementKeys;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AnnouncementPrefs {
    /**
     * Single-worker pool: with core size 0 and maximum 1, tasks are queued and one thread starts
     * to run them, then exits after 15 idle seconds. If one task is running and 8 are waiting, the
     * next submit is rejected by AbortPolicy with a RejectedExecutionException.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new ArrayBlockingQueue<>(8), new ThreadFactoryDispatcher(2), new ThreadPoolExecutor.AbortPolicy());
    /**
     * Handler bound to the main looper, so work from other threads can be posted onto the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores under the legacy-mapped key but titles from the raw key, so the key must be known
     * both to AnnouncementKeys.legacy and to getLabel.
     */
    public static void addLegacyCheckBoxPreference(final Activity context, final PreferenceCategory category, final String group, final String legacyKey, final boolean defaultValue) {
        addCheckBoxPreference(context, category, group, AnnouncementKeys.legacy(legacyKey), legacyKey, defaultValue);
    }

    public static void addCheckBoxPreference(final Activity context, final PreferenceCategory category, final String group, final String sharedKey, final String labelKey, final boolean defaultValue) {
        final CheckBoxPreference preference = new CheckBoxPreference(context);
        preference.setKey(sharedKey);
        // The preference framework does not write this value; it lives in the profile prefs and
        // changes only through the change listener.
        preference.setPersistent(false);
        preference.setTitle(getLabel(context, labelKey));
        final Object saved = PreferenceStore.getProfilePrefs(context).getAll().get(sharedKey);
        // A saved non-Boolean shows the default state plus the invalid summary below; a missing
        // value (null) shows the default with no summary.
        preference.setChecked(saved instanceof Boolean ? (Boolean) saved : defaultValue);
        if (saved != null && !(saved instanceof Boolean)) preference.setSummary(getLabel(context, "invalid"));
        preference.setOnPreferenceChangeListener(new CheckBoxChangeListener(context, preference, group, sharedKey));
        category.addPreference(preference);
    }

    /**
     * Adds a non-persistent category titled from labelKey to root and returns it, so the add
     * methods can fill it.
     */
    public static PreferenceCategory addCategory(final Activity context, final PreferenceScreen root, final String labelKey) {
        final PreferenceCategory category = new PreferenceCategory(context);
        category.setKey("accessimind.announcement.ui.".concat(labelKey));
        category.setTitle(getLabel(context, labelKey));
        category.setPersistent(false);
        root.addPreference(category);
        return category;
    }

    public static void addIntegerListPreference(final Activity context, final PreferenceCategory category, final String labelKey, final int min, final int max, final int defaultValue) {
        final String sharedKey = AnnouncementKeys.legacy(labelKey);
        final ListPreference preference = new ListPreference(context);
        preference.setKey(sharedKey);
        preference.setPersistent(false);
        preference.setTitle(getLabel(context, labelKey));
        // Requires max >= min, or the array size goes negative and the constructor throws. There
        // is one entry per integer in [min, max] inclusive: for example, min 1 and max 5 give "1"
        // to "5", which is five values.
        final String[] values = new String[max - min + 1];
        for (int index = 0; index < values.length; index++) values[index] = Integer.toString(min + index);
        preference.setEntryValues(values);
        // Entries and entry values are the same decimal strings, so the list shows numbers exactly
        // as they are stored.
        preference.setEntries(values);
        final Object saved = PreferenceStore.getProfilePrefs(context).getAll().get(sharedKey);
        // A saved Integer is shown as it is; anything else, or nothing, shows defaultValue. A
        // number outside [min, max] matches no entry, so getEntry returns null and the summary
        // stays blank unless the rule check below replaces it.
        preference.setValue(Integer.toString(saved instanceof Integer ? (Integer) saved : defaultValue));
        preference.setSummary(preference.getEntry());
        // Only a value that was actually saved is checked. AnnouncementRuleSet judges it for this
        // label key, and if it fails, the summary becomes the invalid label while the shown value
        // stays.
        if (saved != null && !AnnouncementRuleSet.isValidValue(saved, labelKey)) {
            preference.setSummary(getLabel(context, "invalid"));
        }
        preference.setOnPreferenceChangeListener(new IntegerChangeListener(min, max, context, preference, sharedKey));
        category.addPreference(preference);
    }

    public static void addListPreference(final Activity context, final PreferenceCategory category, final String group, final String labelKey, final String[] values, final String defaultValue, final boolean translateEntries) {
        final ListPreference preference = new ListPreference(context);
        final String sharedKey = AnnouncementKeys.legacy(labelKey);
        preference.setKey(sharedKey);
        preference.setPersistent(false);
        preference.setTitle(getLabel(context, labelKey));
        preference.setEntryValues(values);
        // Cloned so that translating labels leaves untouched the array already given to
        // setEntryValues, which must keep the raw stored values.
        final String[] entries = values.clone();
        if (translateEntries) for (int index = 0; index < entries.length; index++) entries[index] = getLabel(context, entries[index]);
        preference.setEntries(entries);
        final Object saved = PreferenceStore.getProfilePrefs(context).getAll().get(sharedKey);
        String displayedDefault = defaultValue;
        // Without a saved chime mode, the default follows the timer sound setting.
        if (labelKey.equals("clock_chime") && saved == null) {
            Object timerSound = PreferenceStore.getProfilePrefs(context).getAll().get(AnnouncementRuleSet.getLocalizedString(context, "use_timer_sound"));
            // Only an explicit false picks speech only; true, a missing value or a non-Boolean
            // timer-sound value picks chime and speech.
            displayedDefault = Boolean.FALSE.equals(timerSound) ? "speech_only" : "chime_and_speech";
        }
        // A saved value of any type other than String falls back to the displayed default.
        preference.setValue(saved instanceof String ? (String) saved : displayedDefault);
        preference.setSummary(preference.getEntry());
        if (saved != null && !AnnouncementRuleSet.isValidValue(saved, labelKey)) {
            preference.setSummary(getLabel(context, "invalid"));
        }
        preference.setOnPreferenceChangeListener(new ListChangeListener(labelKey, context, preference, group, sharedKey));
        category.addPreference(preference);
    }

    /**
     * Saves one explicit edit of sharedKey after checking rules across the related keys of its
     * group, passing success and group on to EditCallback. If a rule fails, a toast is shown and
     * the method returns before anything is written.
     */
    public static void saveExplicitEdit(Activity context, Preference preference, String group, String sharedKey, Object value, Runnable success) {
        try {
            // Ordered, duplicate-free set of keys to load: the edited key comes first, then the
            // group's detailed flag. When the clock chime key itself is edited, it is listed only
            // once even though the clock branch adds it again.
            Set<String> paths = new LinkedHashSet<>(Arrays.asList(sharedKey, AnnouncementRuleSet.getDetailedKey(group)));
            if (group.equals("chat")) paths.add(AnnouncementRuleSet.getLocalizedString(context, "auto_speak_apps"));
            if (group.equals("clock")) {
                paths.add(AnnouncementKeys.legacy("clock_chime"));
                paths.add(AnnouncementRuleSet.getLocalizedString(context, "use_timer_sound"));
            }
            SdkProfileStore store = AnnouncementEditor.loadSelection(context, paths);
            // The loaded store exposes the current values of those paths as a map in appContext.
            Map<String, Object> values = (Map<String, Object>) store.appContext;
            // For clock edits other than the chime mode, the stored chime and timer-sound pair
            // must already be consistent. Editing the chime itself is exempt, because that edit
            // rewrites the pair below.
            if (group.equals("clock") && !sharedKey.equals(AnnouncementKeys.legacy("clock_chime")) && !AnnouncementRuleSet.isClockChimeConsistent(context, values)) {
                showToast(context, "clock_pair_conflict");
                return;
            }
            if (group.equals("chat")) {
                Object speakApps = values.get(AnnouncementRuleSet.getLocalizedString(context, "auto_speak_apps"));
                // A chat edit needs the chat detailed flag to be already true, and auto-speak apps
                // to be absent or an empty Set. A non-Set value or any app in the set blocks the
                // save with the reconcile warning.
                if (!Boolean.TRUE.equals(values.get("accessimind.announcements.chat.detailed")) || speakApps != null && (!(speakApps instanceof Set<?>) || !((Set<?>) speakApps).isEmpty())) {
                    showToast(context, "reconcile_warning");
                    return;
                }
            }
            Map<String, Object> edits = new LinkedHashMap<>();
            edits.put(sharedKey, value);
            // Every explicit edit also marks its group as detailed.
            edits.put(AnnouncementRuleSet.getDetailedKey(group), true);
            if (group.equals("clock") && sharedKey.equals(AnnouncementKeys.legacy("clock_chime"))) {
                // Editing the chime mode keeps the timer-sound flag in step through
                // isChimeEnabled. Here value must be a String, or the cast throws and the catch
                // shows the failed toast.
                edits.put(AnnouncementRuleSet.getLocalizedString(context, "use_timer_sound"), AnnouncementRuleSet.isChimeEnabled((String) value));
            }
            // Disabled while the save runs; saveChanges gets an EditCallback that holds this same
            // preference.
            preference.setEnabled(false);
            AnnouncementEditor.saveChanges(context, store, edits, null, "explicit_native_unique_edit", new EditCallback(0, context, preference, success, group));
        } catch (RuntimeException exception) {
            showToast(context, "failed");
        }
    }

    /**
     * Resolves a label key through context.getString, so the text follows the app's string
     * resources. A new label needs both a case here and a matching resource.
     */
    public static String getLabel(Context context, String labelKey) {
        int resource;
        switch (labelKey) {
            case "accept": resource = R.string.reader_announcement_accept; break;
            case "active_hours": resource = R.string.reader_announcement_active_hours; break;
            case "all": resource = R.string.reader_announcement_all; break;
            case "app_name": resource = R.string.reader_announcement_app_name; break;
            case "battery": resource = R.string.reader_announcement_battery; break;
            case "battery_concise": resource = R.string.reader_announcement_battery_concise; break;
            case "battery_enabled": resource = R.string.reader_announcement_battery_enabled; break;
            case "battery_full": resource = R.string.reader_announcement_battery_full; break;
            case "battery_full_level": resource = R.string.reader_announcement_battery_full_level; break;
            case "battery_low": resource = R.string.reader_announcement_battery_low; break;
            case "battery_low_enabled": resource = R.string.reader_announcement_battery_low_enabled; break;
            case "battery_low_sound": resource = R.string.reader_announcement_battery_low_sound; break;
            case "battery_power": resource = R.string.reader_announcement_battery_power; break;
            case "battery_power_feedback": resource = R.string.reader_announcement_battery_power_feedback; break;
            case "battery_step": resource = R.string.reader_announcement_battery_step; break;
            case "battery_steps": resource = R.string.reader_announcement_battery_steps; break;
            case "battery_unlock": resource = R.string.reader_announcement_battery_unlock; break;
            case "body": resource = R.string.reader_announcement_body; break;
            case "chat": resource = R.string.reader_announcement_chat; break;
            case "chat_delay": resource = R.string.reader_announcement_chat_delay; break;
            case "chat_typing": resource = R.string.reader_announcement_chat_typing; break;
            case "chime_and_speech": resource = R.string.reader_announcement_chime_and_speech; break;
            case "chime_only": resource = R.string.reader_announcement_chime_only; break;
            case "clock": resource = R.string.reader_announcement_clock; break;
            case "clock_chime": resource = R.string.reader_announcement_clock_chime; break;
            case "clock_format": resource = R.string.reader_announcement_clock_format; break;
            case "clock_include_battery": resource = R.string.reader_announcement_clock_include_battery; break;
            case "clock_pair_conflict": resource = R.string.reader_announcement_clock_pair_conflict; break;
            case "clock_sound": resource = R.string.reader_announcement_clock_sound; break;
            case "clock_unlock": resource = R.string.reader_announcement_clock_unlock; break;
            case "conflict": resource = R.string.reader_announcement_conflict; break;
            case "default_profile": resource = R.string.reader_announcement_default_profile; break;
            case "details": resource = R.string.reader_announcement_details; break;
            case "disabled_value": resource = R.string.reader_announcement_disabled_value; break;
            case "elapsed_interval": resource = R.string.reader_announcement_elapsed_interval; break;
            case "elapsed_speech": resource = R.string.reader_announcement_elapsed_speech; break;
            case "elapsed_vibration": resource = R.string.reader_announcement_elapsed_vibration; break;
            case "enable": resource = R.string.reader_announcement_enable; break;
            case "enabled_value": resource = R.string.reader_announcement_enabled_value; break;
            case "end_hour": resource = R.string.reader_announcement_end_hour; break;
            case "excluded_apps": resource = R.string.reader_announcement_excluded_apps; break;
            case "failed": resource = R.string.reader_announcement_failed; break;
            case "include_master": resource = R.string.reader_announcement_include_master; break;
            case "interval": resource = R.string.reader_announcement_interval; break;
            case "invalid": resource = R.string.reader_announcement_invalid; break;
            case "locked": resource = R.string.reader_announcement_locked; break;
            case "master_note": resource = R.string.reader_announcement_master_note; break;
            case "matching": resource = R.string.reader_announcement_matching; break;
            case "native_value": resource = R.string.reader_announcement_native_value; break;
            case "nothing": resource = R.string.reader_announcement_nothing; break;
            case "notification": resource = R.string.reader_announcement_notification; break;
            case "notification_mode": resource = R.string.reader_announcement_notification_mode; break;
            case "notification_off": resource = R.string.reader_announcement_notification_off; break;
            case "notification_on": resource = R.string.reader_announcement_notification_on; break;
            case "one_minute": resource = R.string.reader_announcement_one_minute; break;
            case "packages": resource = R.string.reader_announcement_packages; break;
            case "packages_summary": resource = R.string.reader_announcement_packages_summary; break;
            case "proposed": resource = R.string.reader_announcement_proposed; break;
            case "reconcile": resource = R.string.reader_announcement_reconcile; break;
            case "reconcile_warning": resource = R.string.reader_announcement_reconcile_warning; break;
            case "repeat": resource = R.string.reader_announcement_repeat; break;
            case "replace_confirm": resource = R.string.reader_announcement_replace_confirm; break;
            case "restart": resource = R.string.reader_announcement_restart; break;
            case "review": resource = R.string.reader_announcement_review; break;
            case "review_summary": resource = R.string.reader_announcement_review_summary; break;
            case "saved": resource = R.string.reader_announcement_saved; break;
            case "saved_value": resource = R.string.reader_announcement_saved_value; break;
            case "screen_battery": resource = R.string.reader_announcement_screen_battery; break;
            case "screen_clock": resource = R.string.reader_announcement_screen_clock; break;
            case "screen_settings": resource = R.string.reader_announcement_screen_settings; break;
            case "screen_summary": resource = R.string.reader_announcement_screen_summary; break;
            case "shared": resource = R.string.reader_announcement_shared; break;
            case "shared_summary": resource = R.string.reader_announcement_shared_summary; break;
            case "simple": resource = R.string.reader_announcement_simple; break;
            case "skip_ongoing": resource = R.string.reader_announcement_skip_ongoing; break;
            case "skip_summary": resource = R.string.reader_announcement_skip_summary; break;
            case "source_credential": resource = R.string.reader_announcement_source_credential; break;
            case "source_device": resource = R.string.reader_announcement_source_device; break;
            case "speech_engine": resource = R.string.reader_announcement_speech_engine; break;
            case "speech_only": resource = R.string.reader_announcement_speech_only; break;
            case "speech_pitch": resource = R.string.reader_announcement_speech_pitch; break;
            case "speech_rate": resource = R.string.reader_announcement_speech_rate; break;
            case "speech_stream": resource = R.string.reader_announcement_speech_stream; break;
            case "standard": resource = R.string.reader_announcement_standard; break;
            case "start_hour": resource = R.string.reader_announcement_start_hour; break;
            case "title": resource = R.string.reader_announcement_title; break;
            case "unavailable": resource = R.string.reader_announcement_unavailable; break;
            case "unsupported": resource = R.string.reader_announcement_unsupported; break;
            case "verbose": resource = R.string.reader_announcement_verbose; break;
            case "vibrate_only": resource = R.string.reader_announcement_vibrate_only; break;
            // Unknown keys go to Preconditions3.checkArgument with a message, and if that call
            // returns, the label is null.
            default: Preconditions3.checkArgument("Unknown announcement label"); return null;
        }
        return context.getString(resource);
    }

    public static void showResultToast(Activity context, SaveResult result) {
        // Checked in this order: status 2 gives restart even when isSaved is true, then isSaved
        // gives saved, then status 4 gives locked, and anything else gives failed. For example,
        // status 4 with isSaved false shows locked.
        showToast(context, result.status == 2 ? "restart" : result.isSaved() ? "saved" : result.status == 4 ? "locked" : "failed");
    }

    public static void updateClockTitles(Activity context, PreferenceScreen root) {
        // A null root is ignored.
        if (root == null) return;
        Object detailed = PreferenceStore.getProfilePrefs(context).getAll().get("accessimind.announcements.clock.detailed");
        // Runs only when the clock detailed flag is exactly TRUE, so a missing or non-Boolean flag
        // leaves the screen unchanged.
        if (!Boolean.TRUE.equals(detailed)) return;
        final String[][] titles = {
            {"use_timer_speak", "elapsed_speech"},
            {"use_timer_vibrate", "elapsed_vibration"},
            {"timer_interval", "elapsed_interval"}
        };
        // The timer-sound switch is removed wherever it sits in the tree, found by its localized
        // key.
        removePreferenceByKey(root, AnnouncementRuleSet.getLocalizedString(context, "use_timer_sound"));
        for (String[] titleDefinition : titles) {
            Preference preference = root.findPreference(titleDefinition[0]);
            // Listed preferences that are not on this screen are skipped.
            if (preference != null) preference.setTitle(getLabel(context, titleDefinition[1]));
        }
    }

    /**
     * Depth-first search through nested groups that removes only the first preference whose key
     * matches. It returns the removal result, or false when nothing matches. key must not be null;
     * preferences with a null key never match.
     */
    public static boolean removePreferenceByKey(PreferenceGroup group, String key) {
        for (int index = 0; index < group.getPreferenceCount(); index++) {
            Preference preference = group.getPreference(index);
            if (key.equals(preference.getKey())) return group.removePreference(preference);
            if (preference instanceof PreferenceGroup && removePreferenceByKey((PreferenceGroup) preference, key)) return true;
        }
        return false;
    }

    public static void addReviewPreferences(final Activity context, final PreferenceCategory category, final String group) {
        final Preference review = new Preference(context);
        review.setKey("accessimind.announcement.ui." + group + ".review");
        review.setPersistent(false);
        review.setTitle(getLabel(context, "review"));
        review.setSummary(getLabel(context, "review_summary"));
        review.setOnPreferenceClickListener(new ReviewClickListener(context, group, 0));
        category.addPreference(review);
        Preference shared = new Preference(context);
        shared.setPersistent(false);
        shared.setTitle(getLabel(context, "shared"));
        shared.setSummary(getLabel(context, "shared_summary"));
        // This entry has no key and no click listener; tapping it starts TimersSettingsActivity
        // with the show_shared_announcement_behavior extra set to true.
        shared.setIntent(new Intent(context, TimersSettingsActivity.class).putExtra("show_shared_announcement_behavior", true));
        category.addPreference(shared);
    }

    public static boolean isActive(Activity context) {
        // True only while the activity is neither finishing nor destroyed; isDestroyed needs API
        // level 17 or later.
        return !context.isFinishing() && !context.isDestroyed();
    }

    public static void showToast(Context context, String labelKey) {
        // Long-duration toast of the resolved label; Toast.makeText needs a thread with a Looper,
        // normally the main thread.
        Toast.makeText(context, getLabel(context, labelKey), Toast.LENGTH_LONG).show();
    }

    public static void addPackagesPreference(final Activity context, final PreferenceCategory category, final PreferenceScreen root, final String group, final String saveGroup, final boolean conflict) {
        final Preference preference = new Preference(context);
        preference.setKey("accessimind.announcement.ui." + group + ".packages");
        preference.setPersistent(false);
        // Title precedence: conflict gives reconcile for any group; otherwise the notification
        // group gets excluded apps and every other group gets packages.
        preference.setTitle(getLabel(context, conflict ? "reconcile" : group.equals("notification") ? "excluded_apps" : "packages"));
        preference.setSummary(getLabel(context, "packages_summary"));
        category.addPreference(preference);
        // The listener is attached after the preference joins the category, and receives the root
        // screen along with both group and saveGroup.
        preference.setOnPreferenceClickListener(new PackagesClickListener(context, preference, root, group, saveGroup));
    }
}
