/*
 * Shows a settings screen that edits one speech channel's voice: engine, scale, speed, volume,
 * pitch and output stream. The channel is a number from 0 to 16 passed as the launching intent's
 * data, and it defaults to 7. The activity only hosts TimerTtsPreferenceFragment and keeps a
 * static handle to itself so recreat() can rebuild the open screen. The fragment builds every list
 * by hand as a non-persistent preference whose value is read from the profile preferences. On each
 * accepted change it saves through saveVoiceChoice, refreshes linked items and summaries, pushes
 * the value into the running engine for that channel when the accessibility service is up, and
 * schedules a spoken preview.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.ClockService;
import com.ixlezo.accessimind.TimerService;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRolePreferences;
import com.ixlezo.accessimindsdk.compat.DurablePreferenceWrite;
import com.ixlezo.accessimindsdk.core.accessibility.NumberParser;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderFeedbackPause;
import com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks;
import com.ixlezo.accessimindsdk.host.ReaderStopPolicy;
import com.ixlezo.accessimindsdk.tts.utterance.AnnouncementScheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import unnamed.TimerTtsClickListener;

/**
 * 计时器语音引擎设置界面。
 *
 */
public class TimerTtsSetting extends BaseActivity {
    
    /**
     * Holds the screen that is open now so recreat() can rebuild it from outside; it is set in
     * onCreate and onResume, and cleared in onDestroy if it still holds that screen.
     */
    private static TimerTtsSetting currentInstance;

    /**
     * 重新创建
     */
    public static void recreat() {
        if (currentInstance != null) {
            currentInstance.recreate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.timer_tts_engine_title);
        currentInstance = this;
        getFragmentManager().beginTransaction().replace(android.R.id.content, 
                new TimerTtsPreferenceFragment()).commit();
    }
    
    @Override
    public void onDestroy() {
        // Clears the handle only while it still points here, because a newer screen may already
        // have replaced it in its own onCreate or onResume, and clearing that one would make
        // recreat() miss it.
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        currentInstance = this;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static class TimerTtsPreferenceFragment extends BasePreferenceFragment {
        /**
         * Stream value meaning no fixed stream. saveVoiceChoice stores it as a null role stream
         * and "3" under the native key, and onPreferenceChange applies it to the live engine as
         * STREAM_MUSIC.
         */
        public static final String DEFAULT_OUTPUT = "default";
        public static final String SHARED_BEHAVIOR_EXTRA =
                "show_shared_announcement_behavior";

        /**
         * Selected channel. It stays 7 when the intent data is missing, non-numeric or outside
         * 0..16. It picks the preference keys, the title, the engine default and which extra
         * engine and stream choices appear.
         */
        private int channel = 7;
        private String profileName;
        private ListPreference engine;
        private ListPreference scale;
        private ListPreference speed;
        private ListPreference volume;
        private ListPreference pitch;
        private ListPreference stream;
        private Preference notificationLink;
        /**
         * The handler and pending preview runnable from the last change are kept so that a newer
         * change or onDestroy can cancel a preview that has not been spoken yet.
         */
        private Handler previewHandler;
        private Runnable preview;
        
        private boolean isAvailable() {
            return true;
        }
        /**
         * Builds a non-persistent list, so the framework never stores it and saveVoiceChoice is
         * the only writer. The shown value is the String stored under the key in the profile
         * preferences, or the given default when the key is absent or holds another type. Role
         * stream keys hold an Integer, so for them this falls back to the default and onCreate
         * sets the value again.
         */
        private ListPreference choice(int title, String key, String value) {
            ListPreference p = new ListPreference(getActivity());
            p.setPersistent(false);
            p.setTitle(title);
            p.setDialogTitle(title);
            p.setKey(key);
            Object saved = PreferenceStore.getProfilePrefs(getActivity()).getAll().get(key);
            p.setValue(saved instanceof String ? (String) saved : value);
            p.setOnPreferenceChangeListener(this);
            getPreferenceScreen().addPreference(p);
            return p;
        }

        /**
         * Channel 7 uses the timer key as is, and other channels append their number to the system
         * key. For channel 2 with the speed keys, the result is the system_tts_speed string
         * followed by "2".
         */
        private String key(int timerKey, int systemKey) {
            return channel == 7 ? getString(timerKey) :
                    getString(systemKey) + channel;
        }
        private String nativeStreamKey() {
            return key(R.string.use_timer_stream_type, R.string.system_tts_stream_type);
        }
        private boolean role() {
            return AnnouncementRolePreferences.supported(channel);
        }
        /**
         * Indexes the dispatcher's per-role defaults and falls back to "main" when the channel
         * lies beyond that array.
         */
        private String engineDefault() {
            return channel < AmSpeechDispatcher.DEFAULT_ROLE_ENGINES.length ?
                    AmSpeechDispatcher.DEFAULT_ROLE_ENGINES[channel] : "main";
        }
        /**
         * Channels 0, 7 and 10 to 15 all fall to the timer engine title.
         */
        private int title() {
            switch (channel) {
                case 1:
                    return R.string.notification_tts_setting_title;
                case 2:
                    return R.string.reader_tts_setting_title;
                case 3:
                    return R.string.auto_list_tts_setting_title;
                case 4:
                    return R.string.auto_read_tts_setting_title;
                case 5:
                    return R.string.char_mode_tts_setting_title;
                case 6:
                    return R.string.incall_tts_setting_title;
                case 8:
                    return R.string.helper_tts_setting_title;
                case 9:
                    return R.string.node_tts_setting_title;
                case 16:
                    return R.string.reader_announcement_voice_battery;
                default:
                    return R.string.timer_tts_engine_title;
            }
        }

        private static void entries(ListPreference preference, String[] values) {
            preference.setEntries(values);
            preference.setEntryValues(values);
        }

        public static boolean handlePreferenceClick(TimerTtsPreferenceFragment fragment, Preference preference) {
            return fragment.openTtsSettings(preference);
        }

        public static boolean handleAlternatePreferenceClick(TimerTtsPreferenceFragment fragment, Preference preference) {
            return fragment.openTimersSettings(preference);
        }

        /**
         * Opens another copy of this screen with data "1", which onCreate parses into channel 1
         * and so shows the notification voice settings.
         */
        private boolean openTtsSettings(Preference preference) {
            startActivity(new Intent(getActivity(), TimerTtsSetting.class)
                    .setData(Uri.parse("1")));
            return true;
        }

        /**
         * Starts the activity by class name with the shared-behavior extra set. When it cannot be
         * found or started, a toast is shown and the click reports false.
         */
        private boolean openTimersSettings(Preference preference) {
            Intent intent = new Intent()
                    .setClassName(getActivity().getPackageName(),
                            "com.ixlezo.accessimindreader."
                                    + "home.settings.TimersSettingsActivity")
                    .putExtra(SHARED_BEHAVIOR_EXTRA, true);
            try {
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(getActivity(), R.string.reader_announcement_voice_unavailable,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Engines "main", "async" and "notification" disable all five voice lists, and the scale
         * list additionally needs isAvailable(). The notification link exists only for channels 7
         * and 16, and it is on screen only while the engine value is "notification".
         */
        private void updateLinked() {
            String e = engine.getValue();
            boolean manual = "main".equals(e) || "async".equals(e) || "notification".equals(e);
            for (ListPreference p : new ListPreference[] {
                    scale, speed, volume, pitch, stream}) {
                p.setEnabled(!manual && (p != scale || isAvailable()));
            }
            if (notificationLink != null) {
                if ("notification".equals(e)) {
                    getPreferenceScreen().addPreference(notificationLink);
                } else {
                    getPreferenceScreen().removePreference(notificationLink);
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getActivity() == null) {
                return;
            }
            // Only a whole number from 0 to 16 changes the channel. For example, "1" selects
            // channel 1, while "20" or "x" leaves 7.
            String data = getActivity().getIntent().getDataString();
            if (!TextUtils.isEmpty(data)) {
                try {
                    int requested = Integer.parseInt(data);
                    if (requested >= 0 && requested <= 16) {
                        channel = requested;
                    }
                } catch (NumberFormatException ignored) {
                    // Keep the existing timer preference default.
                }
            }
            // The profile name read here is compared again before each save and preview, so that a
            // profile switch made after the screen was built stops both.
            profileName = PreferenceStore.getDefaultPrefs(getActivity())
                    .getString(getString(R.string.profiles), "");
            getPreferenceManager().setStorageDeviceProtected();
            if (!TextUtils.isEmpty(profileName)) {
                getPreferenceManager().setSharedPreferencesName(profileName);
            }
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
            getActivity().setTitle(title());
            engine = choice(R.string.command_set_tts_engine,
                    key(R.string.timer_tts_engine, R.string.system_tts_engine), engineDefault());

            // Entry labels and values are collected in parallel lists and must stay the same
            // length. "main" always comes first, then "async" for channels 1 and 3, "notification"
            // for channels 7 and 16, then the first built-in engine, eSpeak and the second
            // built-in engine, followed by any installed engines.
            ArrayList<String> entryList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();
            entryList.add(getString(R.string.tts_engine_title));
            valueList.add("main");
            if (channel == 1
                    || channel == 3) {
                entryList.add(getString(R.string.async_tts_engine_title));
                valueList.add("async");
            }
            if (channel == 7
                    || channel == 16) {
                entryList.add(getString(
                        R.string.reader_announcement_voice_notification_alias));
                valueList.add("notification");
            }
            String[] builtinEntries = getResources().getStringArray(
                    R.array.tts_engine_vip_entries);
            String[] builtinValues = getResources().getStringArray(R.array.tts_engine_vip_values);
            entryList.add(builtinEntries[0]);
            valueList.add(builtinValues[0]);
            entryList.add("eSpeak");
            valueList.add(getResources().getStringArray(R.array.tts_engine_values)[1]);
            if (hasVipEntries()) {
                entryList.add(builtinEntries[1]);
                valueList.add(builtinValues[1]);
            }
            // If listing installed engines throws, the failure is only logged and the built-in
            // list is kept.
            try {
                VoiceSetting.VoicePreferenceFragment.reloadInstalledTtsEngines(getActivity()
                        .getPackageManager(), entryList, valueList);
            } catch (RuntimeException err) {
                Log.w("AccessiMindSettings", "Unable to list installed speech engines");
            }
            engine.setEntries(entryList.toArray(new String[0]));
            engine.setEntryValues(valueList.toArray(new String[0]));

            scale = choice(R.string.tts_scale_title,
                    key(R.string.timer_tts_scale, R.string.system_tts_scale), "1");
            // Produces 91 labels from 1 to 10 in steps of 0.1. Whole numbers have no decimal, so
            // i=0 gives "1", i=5 gives "1.5" and i=90 gives "10", which matches the default "1".
            String[] entries = new String[91];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = i % 10 == 0 ? String.format(Locale.ENGLISH, "%.0f", 1 + i / 10f)
                        : String.format(Locale.ENGLISH, "%.1f", 1 + i / 10f);
            }
            entries(scale, entries);
            speed = choice(R.string.tts_speed_title,
                    key(R.string.timer_tts_speed, R.string.system_tts_speed), "50");
            entries(speed, getResources().getStringArray(R.array.tts_values));
            volume = choice(R.string.tts_volume_title,
                    key(R.string.timer_tts_volume, R.string.system_tts_volume), "100");
            // Produces 0 to 100 in steps of 1, then 110 to 200 in steps of 10, then 250 to 1000 in
            // steps of 50, giving 127 values in total.
            ArrayList<String> vols = new ArrayList<String>();
            for (int i=0;i<=100;i++) {
                vols.add(Integer.toString(i));
            }
            if (isAvailable()) {
                for (int i=110;i<=200;i+=10) {
                    vols.add(Integer.toString(i));
                }
                for (int i=250;i<=1000;i+=50) {
                    vols.add(Integer.toString(i));
                }
            }
            entries(volume, vols.toArray(new String[0]));
            pitch = choice(R.string.tts_pitch_title,
                    key(R.string.timer_tts_pitch, R.string.system_tts_pitch), "50");
            entries(pitch, getResources().getStringArray(R.array.tts_values));
            // Role channels keep the stream under the role stream key as an Integer and get a
            // "default" choice plus system stream 1. Other channels use the native String key with
            // choices 2, 3, 4, 5 and 10, which are the Android ring, music, alarm, notification
            // and accessibility streams.
            stream = choice(R.string.use_timer_stream_type_title,
                    role() ? AnnouncementRolePreferences.streamKey(channel) : nativeStreamKey(),
                    "3");
            if (role()) {
                stream.setEntryValues(new String[] {
                        DEFAULT_OUTPUT, "1", "2", "3", "4", "5", "10"});
                stream.setEntries(new String[] {
                        getString(R.string.reader_announcement_voice_default_output),
                        getString(R.string.reader_announcement_voice_stream_system),
                        getString(R.string.stream_type_ring),
                        getString(R.string.stream_type_music),
                        getString(R.string.stream_type_alarm),
                        getString(R.string.stream_type_notification),
                        getString(R.string.stream_type_accessibility)});
                // Shows the saved Integer only when validStream accepts it, and otherwise shows
                // the default output.
                Object saved = PreferenceStore.getProfilePrefs(getActivity())
                        .getAll().get(stream.getKey());
                stream.setValue(saved instanceof Integer
                        && AnnouncementRolePreferences.validStream((Integer) saved)
                        ? saved.toString() : DEFAULT_OUTPUT);
            } else {
                stream.setEntryValues(new String[] {"2", "3", "4", "5", "10"});
                stream.setEntries(new String[] {
                        getString(R.string.stream_type_ring),
                        getString(R.string.stream_type_music),
                        getString(R.string.stream_type_alarm),
                        getString(R.string.stream_type_notification),
                        getString(R.string.stream_type_accessibility)});
            }
            // The link is only created here; updateLinked decides whether it is on the screen.
            if (channel == 7
                    || channel == 16) {
                notificationLink = new Preference(getActivity());
                notificationLink.setKey("reader_announcement_voice_edit_notification");
                notificationLink.setPersistent(false);
                notificationLink.setTitle(R.string.reader_announcement_voice_edit_notification);
                notificationLink.setSummary(R.string.reader_announcement_voice_linked);
                notificationLink.setOnPreferenceClickListener(new TimerTtsClickListener(this, 0));
            }
            if (role()) {
                Preference behavior = new Preference(getActivity());
                behavior.setPersistent(false);
                behavior.setKey("reader_announcement_voice_shared_behavior");
                behavior.setTitle(R.string.reader_announcement_voice_shared_behavior);
                behavior.setSummary(R.string.reader_announcement_voice_shared_behavior_summary);
                behavior.setOnPreferenceClickListener(new TimerTtsClickListener(this, 1));
                getPreferenceScreen().addPreference(behavior);
            }
            updateLinked();
            // Passes each list's current value once through the base class handler, the same call
            // made after every accepted change, so the screen starts as a change would leave it.
            for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
                Preference preference = getPreferenceScreen().getPreference(i);
                if (preference instanceof ListPreference) {
                    super.onPreferenceChange(preference, ((ListPreference) preference).getValue());
                }
            }
            if (role()) {
                updateStreamSummary();
            }
            // Runs after the loop above so that the exact rate and pitch values from the role
            // descriptor replace the summaries the base handler set.
            if (role()) {
                AnnouncementRolePreferences.Descriptor current = AnnouncementRolePreferences
                        .current(getActivity(), channel);
                if (current.rate != null) {
                    speed.setSummary(getString(
                            R.string.reader_announcement_voice_exact_value,
                            current.rate.toString()));
                }
                if (current.pitch != null) {
                    pitch.setSummary(getString(
                            R.string.reader_announcement_voice_exact_value,
                            current.pitch.toString()));
                }
            }
            SettingsNavigationHelper.enhancePreferenceFragment(this);
        }

        private void updateStreamSummary() {
            stream.setSummary(stream.getEntry() + "\n"
                    + getString(R.string.reader_announcement_voice_output_scope));
        }

        /**
         * Cancels a preview still pending on the service handler and then has the dispatcher
         * release this channel's role.
         */
        @Override
        public void onDestroy() {
            if (previewHandler != null && preview != null) {
                previewHandler.removeCallbacks(preview);
            }
            super.onDestroy();
            AmSpeechDispatcher dispatcher = AmSpeechDispatcher.getInstance();
            if (dispatcher != null) {
                dispatcher.releaseRole(channel);
            }
        }

        private boolean hasVipEntries() {
            return isAvailable();
        }

        /**
         * Collects every key to write in insertion order and hands them to DurablePreferenceWrite
         * in a single call, returning its result. For role channels, a speed or pitch choice also
         * puts null under the matching exact rate or pitch key.
         */
        public static boolean saveVoiceChoice(SharedPreferences preferences,
                int role, int titleResource, String key, String value, String nativeKey) {
            Map<String, Object> values = new LinkedHashMap<>();
            values.put(key, value);
            if (AnnouncementRolePreferences.supported(role)
                    && titleResource == R.string.tts_speed_title) {
                values.put(AnnouncementRolePreferences.rateKey(role), null);
            }
            if (AnnouncementRolePreferences.supported(role)
                    && titleResource == R.string.tts_pitch_title) {
                values.put(AnnouncementRolePreferences.pitchKey(role), null);
            }
            if (AnnouncementRolePreferences.supported(role)
                    && titleResource == R.string.use_timer_stream_type_title) {
                // For "4", the role stream key gets Integer 4 and the native key gets "4". For
                // "default", the role key gets null and the native key gets "3". A non-numeric
                // value or one rejected by validStream returns false before anything is written.
                Integer stream = null;
                if (!DEFAULT_OUTPUT.equals(value)) {
                    try {
                        stream = Integer.valueOf(value);
                    } catch (NumberFormatException invalid) {
                        return false;
                    }
                    if (!AnnouncementRolePreferences.validStream(stream)) {
                        return false;
                    }
                }
                values.put(AnnouncementRolePreferences.streamKey(role), stream);
                values.put(nativeKey, stream == null ? "3" : value);
            }
            return DurablePreferenceWrite.put(preferences, values);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Rejects anything other than an enabled list receiving a String that is one of its
            // entry values, so values missing from the current entries are never saved.
            if (!(preference instanceof ListPreference) || !preference.isEnabled()
                    || !(newValue instanceof String)
                    || ((ListPreference) preference).findIndexOfValue((String) newValue) < 0) {
                return false;
            }
            if (!isAvailable()) {
                if (newValue.toString().contains(".")
                        && !newValue.toString().contains("accessimind")) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.has_vip_summary, newValue.toString()))
                            .setNegativeButton(R.string.cancel, null).create().show();
                    return false;
                }
            }
            
            // Refuses the change when the stored profile name no longer equals the one read in
            // onCreate, because the screen's values were loaded for that earlier profile.
            if (!Objects.equals(profileName, PreferenceStore.getDefaultPrefs(getActivity())
                    .getString(getString(R.string.profiles), ""))) {
                return false;
            }
            String newVal = (String)newValue;
            // A failed save shows a toast and returns false, leaving the shown value and the live
            // engine unchanged.
            if (!saveVoiceChoice(PreferenceStore.getProfilePrefs(getActivity()),
                    channel, preference.getTitleRes(), preference.getKey(), newVal,
                    nativeStreamKey())) {
                Toast.makeText(getActivity(), R.string.reader_announcement_voice_save_failed,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            ((ListPreference) preference).setValue(newVal);
            
            // The value is set on the list before this call because the list is non-persistent and
            // the framework would not set it after this method returns.
            super.onPreferenceChange(preference, newValue);
            if (preference == engine) {
                updateLinked();
            }
            if (role() && preference == stream) {
                updateStreamSummary();
            }
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService
                    .getInstance();
            AmSpeechDispatcher dispatcher = AmSpeechDispatcher.getInstance();
            // Live updates need both the service and the dispatcher. Without them the choice is
            // only saved and takes effect later.
            if (service != null && dispatcher != null) {
                // A stream change that outputRoutingChanged does not report as handled cancels
                // paused feedback and stops the reader.
                if (preference == stream
                        && !ReaderRuntimeHooks.outputRoutingChanged(service)) {
                    ReaderFeedbackPause.cancelForStrongStop(service);
                    ReaderStopPolicy.stop(service);
                }
                // An engine change releases the role, and engineForRole is asked again on the next
                // line.
                if (preference == engine) {
                    dispatcher.releaseRole(channel);
                }
                TextToSpeak tts = dispatcher.engineForRole(channel);
                if (tts != null) {
                    if (preference == speed) {
                        tts.setTtsSpeed(Integer.parseInt(newVal));
                    } else if (preference == pitch) {
                        tts.setTtsPitch(Integer.parseInt(newVal));
                    } else if (preference == scale) {
                        tts.setTtsScale(NumberParser.parseFloatOrDefault(newVal, 1.0f));
                    } else if (preference == volume) {
                        tts.setTtsVolume(NumberParser.parseFloatOrDefault(newVal, 100f));
                    } else if (preference == stream) {
                        // The default output is applied as STREAM_MUSIC; any other stream value is
                        // parsed as its integer stream type.
                        tts.setStreamType(DEFAULT_OUTPUT.equals(newValue)
                                ? AudioManager.STREAM_MUSIC : Integer.parseInt(newVal));
                        // For channel 7, a stream change also makes the timer, clock and
                        // announcement scheduler reload, each one only if it is running.
                        if (channel == 7) {
                            TimerService timerService = TimerService.getInstance();
                            if (timerService != null) {
                                timerService.loadSounds();
                            }
                            ClockService clockService = ClockService.getActiveService();
                            if (clockService != null) {
                                clockService.reloadSoundPool();
                            }
                            AnnouncementScheduler scheduler = AnnouncementScheduler.getInstance();
                            if (scheduler != null) {
                                scheduler.reload();
                            }
                        }
                    }
                    
                    // Only the most recent change is previewed: any earlier pending preview is
                    // removed, and a new one is posted 1000 ms later on the service handler.
                    if (previewHandler != null && preview != null) {
                        previewHandler.removeCallbacks(preview);
                    }
                    previewHandler = service.getHandler();
                    previewHandler.postDelayed(preview = () ->
                            speakPreview(service, dispatcher, tts, (ListPreference) preference), 1000);
                }
            }
            
            return true;
        }

        private void speakPreview(AccessiMindAccessibilityService service,
                AmSpeechDispatcher dispatcher, TextToSpeak tts, Preference preference) {
            // Skips the preview if the screen is gone, finishing or paused, if the service or
            // dispatcher instance has changed since the post, or if the profile has switched.
            if (getActivity() == null || getActivity().isFinishing() || !isResumed()
                    || AccessiMindAccessibilityService.getInstance() != service
                    || AmSpeechDispatcher.getInstance() != dispatcher
                    || !Objects.equals(profileName, PreferenceStore.getDefaultPrefs(getActivity())
                    .getString(getString(R.string.profiles), ""))) {
                return;
            }
            // Speaks the preference title followed by its summary.
            tts.speak(preference.getTitle() + " " + preference.getSummary());
        }
        
    }
}
