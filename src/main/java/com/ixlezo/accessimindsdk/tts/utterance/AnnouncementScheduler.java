/*
 * Plays prerecorded sound clips for an accessibility service: short effects when spoken text
 * contains a known clip name, and clock or timer announcements built from separate hour and minute
 * clips. The scheduler loads a sound directory whose "clock", "timer" and "effect" subfolders each
 * feed one player, and it releases the previous players on every load. Announcements with several
 * clips are chained on a main-looper Handler: each clip is started on a one-stream SoundPool, and
 * the next step is posted after the previous clip's probed duration so the clips play in sequence.
 * Timer announcements can be followed by an elapsed-time replay or a wall-clock announcement,
 * chosen by the tag strings "0", "1" and "2".
 */
package com.ixlezo.accessimindsdk.tts.utterance;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.TextSimilarity;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import unnamed.TypeRegistry3;

public class AnnouncementScheduler {
    /**
     * Holds the most recently constructed scheduler for getInstance(); release() clears it, so
     * callers get null after a release until a new scheduler is built.
     */
    private static AnnouncementScheduler current;
    private final AccessiMindAccessibilityService service;
    /**
     * Main-looper handler on which every delayed follow-up clip of a clock or timer announcement
     * is posted, so chained steps run on the main thread.
     */
    private Handler handler;
    /**
     * Last directory passed to loadDirectory; reload() does nothing while this is null, which is
     * the state before the first load and after release().
     */
    private String soundDirectory;

    private EffectPlayer effectPlayer;
    private ClockPlayer clockPlayer;
    private TimerPlayer timerPlayer;
    /**
     * Package names for which playForApp stays silent; it is replaced on each loadDirectory from
     * profile preferences, or directly through setNoSoundPackages.
     */
    private Set<String> noSoundPackages = new HashSet<>();

    public AnnouncementScheduler(AccessiMindAccessibilityService service) {
        this.handler = new Handler(Looper.getMainLooper());
        this.service = service;
        current = this;
    }

    public static AnnouncementScheduler getInstance() {
        return current;
    }

    public void reload() {
        if (soundDirectory == null) return;
        loadDirectory(soundDirectory);
    }
    /**
     * Releases all three current players before building new ones, so a player whose subfolder no
     * longer exists stays null, and its play methods then return false or do nothing.
     */
    public void loadDirectory(String directory) {
        this.soundDirectory = directory;
        if (clockPlayer != null) {
            clockPlayer.release();
            clockPlayer = null;
        }
        if (timerPlayer != null) {
            timerPlayer.release();
            timerPlayer = null;
        }
        if (effectPlayer != null) {
            effectPlayer.release();
            effectPlayer = null;
        }

        File file;
        file = new File(directory, "clock");
        if (file.exists()) clockPlayer = new ClockPlayer(file);
        file = new File(directory, "timer");
        if (file.exists()) timerPlayer = new TimerPlayer(file);
        file = new File(directory, "effect");
        if (file.exists()) effectPlayer = new EffectPlayer(this, file);

        // The no-sound set is reread here, so a set passed earlier to setNoSoundPackages is
        // replaced by the stored preference on every load or reload.
        noSoundPackages = TypeRegistry3.getStringSet(PreferenceStore.getProfilePrefs(service), service.getString(R.string.app_no_supper_sound_package));
    }

    public void release() {
        // Clearing the static reference first means getInstance() returns null from here on,
        // although this object can still be loaded again.
        current = null;
        soundDirectory = null;

        if (clockPlayer != null) {
            clockPlayer.release();
            clockPlayer = null;
        }
        if (timerPlayer != null) {
            timerPlayer.release();
            timerPlayer = null;
        }
        if (effectPlayer != null) {
            effectPlayer.release();
            effectPlayer = null;
        }

    }
    public void setNoSoundPackages(Set<String> noSoundPackages) {
        this.noSoundPackages = noSoundPackages;
    }

    /**
     * Ignores the text when no effect subfolder was found at load time.
     */
    public void playEffect(String text) {
        if (effectPlayer == null) return;
        effectPlayer.playForApp(text);
    }

    /**
     * Reads the hour (0–23) and minute of the current time in the device's default time zone; for
     * example, 14:05 local time calls playTime(14, 5). Returns false when no clock subfolder was
     * loaded or the needed clips are missing.
     */
    public boolean playClock() {
        if (clockPlayer == null) return false;
        Date date = new Date();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return clockPlayer.playTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
    public boolean playTimer(int hour, int minute) {
        if (timerPlayer == null) return false;
        return timerPlayer.playTime(hour, minute);
    }

    /**
     * Delegates to TimerPlayer.playAt, which picks a plain, tagged or elapsed-time announcement
     * from the tag set; tags must not be null because playAt calls isEmpty on it.
     */
    public boolean playTimerAt(long start, long end, Set<String> tags) {
        if (timerPlayer == null) return false;
        return timerPlayer.playAt(start, end, tags);
    }

    /**
     * Returns null, not an empty list, when no effect player is loaded, so callers must check for
     * null.
     */
    public List<String> findEffects(String text) {
        if (effectPlayer == null) return null;
        return effectPlayer.findMatches(text);
    }

    /**
     * Orders sound names longest first and only then by locale-aware collation. playMatching stops
     * at the first name contained in the text, so this order lets a longer name such as "door
     * bell" win over "bell" when both occur.
     */
    public class SoundNameComparator implements Comparator<String> {
        Collator collator = Collator.getInstance(Locale.getDefault());

        @Override
        public int compare(String s1, String s2) {
            if (s1.length() > s2.length()) return -1;
            if (s1.length() < s2.length()) return 1;
            if (collator.compare(s1, s2) < 0) return -1;
            if (collator.compare(s1, s2) > 0) return 1;
            return 0;
        }
    }

    /**
     * Loads every file in the effect folder into one SoundPool keyed by file name without
     * extension. Each subfolder becomes an app-specific name list and id map that extend the
     * shared set, and the subfolder name is compared with the service's getAppName() value to
     * choose which set applies.
     */
    public class EffectPlayer {
        private final String[] files;
        private final SoundPool pool;
        /**
         * Maps a sound name to its SoundPool sound id for the top-level effect files.
         */
        private final HashMap<String, Integer> soundIds;
        /**
         * Per-subfolder copies of soundIds with that subfolder's clips added; a subfolder clip
         * with the same name as a top-level clip replaces the id only in the copy.
         */
        private final HashMap<String, HashMap<String, Integer>> appSoundIds;
        private final HashMap<String, String[]> appNames;
        private int lastSoundId;
        /**
         * Top-level names sorted by SoundNameComparator, used when the current app has no
         * subfolder of its own.
         */
        private String[] allNames;

        final AnnouncementScheduler owner;

        public EffectPlayer(AnnouncementScheduler owner, File directory) {
            soundIds = new HashMap<>();
            appSoundIds = new HashMap<>();
            appNames = new HashMap<>();
            this.owner = owner;

            // With the accessibility-volume preference on, the pool plays with accessibility usage
            // attributes; otherwise it uses the music stream. Either way the pool allows only one
            // stream at a time.
            if (PreferenceStore.getBooleanResource(owner.service, R.string.use_accessibility_volume, false)) {
                pool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
            }else {
                pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // directory.list() returns null when the folder cannot be listed; the player then
            // stays empty, and playForApp returns at once because files is null.
            files = directory.list();
            if (files == null) {
                return;
            }
            String name;
            File file;
            String fileName;

            ArrayList<String> names;

            names = new ArrayList<>();
            for (String filename: files) {
                file = new File(directory, filename);
                if (file.isDirectory()) continue;
                fileName = filename;
                // Strips everything from the first dot, so "bell.ogg" becomes "bell" and "a.b.ogg"
                // becomes "a"; a name starting with a dot yields an empty string and is skipped.
                name = fileName.replaceAll("\\..*$", "");
                if (TextUtils.isEmpty(name)) continue;
                names.add(name);
                // If two files share a base name, such as "bell.ogg" and "bell.mp3", the later one
                // in listing order owns the map entry, while the name appears twice in the list.
                soundIds.put(name, pool.load(file.getAbsolutePath(), 0));

            }
            allNames = names.toArray(new String[0]);
            // owner.new is needed because SoundNameComparator is an inner class of the scheduler.
            Arrays.sort(allNames, owner.new SoundNameComparator());

            String[] list;
            ArrayList<String> currentNames;
            HashMap<String, Integer> currentSoundIds;
            // This second pass handles subfolders only and runs after the top-level pass, because
            // each app set starts from the complete top-level names and ids.
            for (String filename: files) {
                file = new File(directory, filename);
                if (!file.isDirectory()) continue;

                list = file.list();
                // Empty or unreadable subfolders get no entry, so that app falls back to the
                // shared set.
                if (list == null || list.length == 0) continue;
                currentNames = new ArrayList<>(names);
                currentSoundIds = new HashMap<>(soundIds);
                for (String fname : list) {
                    fileName = fname;
                    name = fileName.replaceAll("\\..*$", "");
                    if (TextUtils.isEmpty(name)) continue;
                    currentNames.add(name);
                    currentSoundIds.put(name, pool.load(new File(file, fname).getAbsolutePath(), 0));

                }
                // This local array shadows the allNames field, so the field keeps only the
                // top-level names.
                String[] allNames = currentNames.toArray(new String[0]);
                Arrays.sort(allNames, owner.new SoundNameComparator());
                appNames.put(filename, allNames);
                appSoundIds.put(filename, currentSoundIds);
            }

        }

        /**
         * Plays at most one clip for the text and reports whether one was started; null names or
         * ids give false. Exceptions are printed and swallowed, so a bad clip never throws to the
         * caller.
         */
        private boolean playMatching(String text, String[] names, HashMap<String, Integer> ids) {
            if (ids == null) return false;
            boolean played = false;
            if (names == null) return false;
            try {
                // In the default mode the sorted names are scanned, and the first one contained
                // anywhere in the text plays. When the service's isUseEffectPro() is true, the
                // whole text must instead equal a sound name exactly.
                if (!owner.service.isUseEffectPro()) {
                    for (String name : names) {
                        if (name == null) continue;
                        if (text.contains(name) && ids.containsKey(name)) {
                            try {
                                Integer soundId = ids.get(name);
                                if (soundId == null) continue;
                                owner.service.showText2("effect:" + name);
                                // Both channels get half of the service's static soundVolume
                                // value; for example, a soundVolume of 1.0 plays at 0.5.
                                float volume = AccessiMindAccessibilityService.soundVolume / 2f;
                                pool.play(soundId, volume, volume, 0, 0, 1.0f);
                                played = true;
                                lastSoundId = soundId;
                                // Stops after the first match, which is why the names are sorted
                                // longest first.
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Exact lookup: the text "bell" plays the "bell" clip, while "ring the bell"
                    // plays nothing in this mode.
                    if (ids.containsKey(text)) {
                        Integer soundId = ids.get(text);
                        if (soundId == null) return false;
                        owner.service.showText2("effect: " + text);
                        float volume = AccessiMindAccessibilityService.soundVolume / 2f;
                        int streamId = pool.play(soundId, volume, volume, 0, 0, 1.0f);
                        played = true;
                        lastSoundId = streamId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return played;
        }
        /**
         * Picks the current app's name list when its subfolder exists, otherwise the top-level
         * list, and passes it with the text to TextSimilarity.splitByTokens.
         */
        public List<String> findMatches(String text) {
            String packageName = owner.service.getAppName();
            String[] names = appNames.get(packageName);
            if (names != null) {
                return TextSimilarity.splitByTokens(text, names);
            } else {
                return TextSimilarity.splitByTokens(text, allNames);
            }
        }

        public void release() {
            try {
                pool.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Does nothing when the folder could not be listed or when the current app's package name
         * is in the owner's no-sound set. Otherwise it plays from the app's own set if there is
         * one, else from the shared set.
         */
        public void playForApp(String text) {
            if (files == null) return;

            String packageName = owner.service.getAppName();
            if (owner.noSoundPackages.contains(packageName)) return;
            String[] names = appNames.get(packageName);
            // The length check makes an app with an empty name array fall back to the shared names
            // and ids.
            if (names != null && names.length > 0) {
                playMatching(text, names, appSoundIds.get(packageName));
                return;
            } else {
                playMatching(text, allNames, soundIds);
            }
        }
    }
    /**
     * Builds spoken clock announcements from clips in the clock folder: an optional "now" lead-in,
     * per-hour and per-minute clips, whole-hour clips, and full-time voice clips keyed by
     * four-digit HHmm.
     */
    public class ClockPlayer {

        private final SoundPool pool;
        private final int[] tenSlots;
        /**
         * Sound ids indexed by hour 0–24; in these id arrays a 0 means no clip was loaded for that
         * slot, and playTime treats it as missing.
         */
        private final int[] hourSounds;
        /**
         * Whole-hour clips, played instead of hour plus minute when the minute is 0.
         */
        private final int[] hourlySounds;
        private final int[] minuteSounds;
        /**
         * Clip lengths in milliseconds from probeDuration, used as the delay before the next clip
         * in a chain.
         */
        private final long[] hourDurations;
        private final long[] minuteDurations;
        private final int[] tenCounts;
        private final long[] hourlyDurations;
        private final int[] hourlyMinuteSlots;
        /**
         * Voice clip ids keyed by file name without extension, matched against the HHmm key in
         * playTime.
         */
        private final HashMap<String, Integer> voiceSounds;
        /**
         * A single MediaPlayer reused only to measure clip durations; it is reset before each
         * probe and released together with the pool.
         */
        private MediaPlayer probePlayer;
        /**
         * Both start at -1, meaning no lead-in clip; playTime checks nowSound against -1 before
         * using the lead-in.
         */
        private long nowDuration;
        private int nowSound;

        public ClockPlayer(File directory) {
            this.tenSlots = new int[10];
            this.hourSounds = new int[25];
            this.hourlySounds = new int[25];
            this.minuteSounds = new int[60];
            this.hourDurations = new long[25];
            this.minuteDurations = new long[60];
            this.tenCounts = new int[10];
            this.hourlyDurations = new long[25];
            this.hourlyMinuteSlots = new int[60];
            this.voiceSounds = new HashMap<>();
            this.probePlayer = new MediaPlayer();
            this.nowDuration = -1;
            this.nowSound = -1;

            // The preference holds an AudioManager stream type as a decimal string; a non-numeric
            // value makes parseInt throw, and the constructor throws with it.
            String stringResource = PreferenceStore.getStringResource(service, R.string.use_timer_stream_type, "3");
            int streamType = Integer.parseInt(stringResource);
            // The accessibility stream gets a builder-made pool with accessibility usage; any
            // other value is passed to the legacy constructor as the stream type.
            if (streamType == AudioManager.STREAM_ACCESSIBILITY) {
                pool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
            } else {
                pool = new SoundPool(1, streamType, 0);
            }
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        String name = file.getName();
                        // Accepts "now" or any "now.<ext>" file; the first such file that loads
                        // ends the search, while one that throws lets the loop try later files.
                        if (name.startsWith("now.") || name.equals("now")) {
                            try {
                                nowSound = pool.load(file.getAbsolutePath(), 1);
                                nowDuration = probeDuration(file.getAbsolutePath());
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // load hour
            int hourSlot;
            String hour;
            File hourDirectory = new File(directory, "hour");
            if (hourDirectory.exists()) {
                String[] list = hourDirectory.list();
                if (list != null) {
                    for (String filename : list) {
                        hour = filename;
                        try {
                            // File names must be the hour number plus an extension, so "7.mp3" and
                            // "07.mp3" both give slot 7. Names that do not parse throw
                            // NumberFormatException, which is caught and printed, so that file is
                            // skipped.
                            hourSlot = Integer.parseInt(hour.replaceAll("\\..*$", ""));
                            if (hourSlot < hourSounds.length) {
                                File file = new File(hourDirectory, filename);
                                hourSounds[hourSlot] = pool.load(file.getAbsolutePath(), 1);
                                hourDurations[hourSlot] = probeDuration(file.getAbsolutePath());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // load minute
            int minuteSlot;
            String minute;
            File minuteDirectory = new File(directory, "minute");
            if (minuteDirectory.exists()) {
                String[] list = minuteDirectory.list();
                if (list != null) {
                    for (String filename : list) {
                        minute = filename;
                        try {
                            // Uses the same naming rule as hours, with slots 0–59; no duration is
                            // measured for minute clips.
                            minuteSlot = Integer.parseInt(minute.replaceAll("\\..*$", ""));
                            if (minuteSlot < minuteSounds.length) {
                                File file = new File(minuteDirectory, filename);
                                minuteSounds[minuteSlot] = pool.load(file.getAbsolutePath(), 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // load hourly
            int hourlySlot;
            String hourlyTime;
            File hourlyDirectory = new File(directory, "hourly");
            if (hourlyDirectory.exists()) {
                String[] list = hourlyDirectory.list();
                if (list != null) {
                    for (String filename : list) {
                        hourlyTime = filename;
                        try {
                            hourlySlot = Integer.parseInt(hourlyTime.replaceAll("\\..*$", ""));
                            // Accepts HHmm-style names: "1300.mp3" parses to 1300 and becomes 13,
                            // "0800" parses to 800 and becomes 8, and "7" stays 7. A value of
                            // exactly 100 is not divided and fails the range check.
                            if (hourlySlot > 100) hourlySlot = hourlySlot / 100;
                            if (hourlySlot < hourlySounds.length) {
                                File file = new File(hourlyDirectory, filename);
                                hourlySounds[hourlySlot] = pool.load(file.getAbsolutePath(), 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // load voices
            String filename;
            String time;
            File voiceDirectory = new File(directory, "voice");
            if (voiceDirectory.exists()) {
                String[] list = voiceDirectory.list();
                if (list != null) {
                    for (String fileI : list) {
                        filename = fileI;
                        try {
                            // Voice keys keep the full base name, so "0730.mp3" plays for 07:30; a
                            // non-numeric name is also loaded, but it only matches a key equal to
                            // it.
                            time = filename.replaceAll("\\..*$", "");
                            File file = new File(voiceDirectory, filename);
                            voiceSounds.put(time, pool.load(file.getAbsolutePath(), 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        /**
         * Measures a clip's length in milliseconds by preparing it synchronously on the shared
         * MediaPlayer; any failure falls back to 1000 ms so the chained delay still has a value.
         */
        private long probeDuration(String path) {
            try {
                probePlayer.reset();
                probePlayer.setDataSource(path);
                probePlayer.prepare();
                return probePlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
                return 1000;
            }
        }

        /**
         * Chooses, in order: a voice clip for the exact HHmm key, a whole-hour clip when the
         * minute is 0, then a chain of optional lead-in, hour clip and minute clip. Returns true
         * once playback has started; for a chain it returns before the later clips play.
         */
        public boolean playTime(int hour, int minute) {
            // Zero-pads both fields, so hour 9 and minute 5 give "0905".
            String timeKey = String.format(Locale.CHINA, "%02d%02d", hour, minute);
            service.showText2("timer:" + timeKey);
            if (voiceSounds.containsKey(timeKey)) {
                Integer sound = voiceSounds.get(timeKey);
                if (sound != null) {
                    pool.play(sound, 1, 1, 0, 0, 1.0f);
                    return true;
                }
            }
            // hour indexes 25-slot arrays, so values 0–24 are accepted; minute indexes 60 slots,
            // so only 0–59.
            if (minute == 0 && hourlySounds[hour] != 0) {
                pool.play(hourlySounds[hour], 1, 1, 0, 0, 1.0f);
                return true;
            }
            // A missing hour or minute clip stops the call before anything plays; for 14:05, both
            // hourSounds[14] and minuteSounds[5] must be loaded.
            if (hourSounds[hour] == 0 || minuteSounds[minute] == 0) return false;
            if (nowSound != -1) {
                pool.play(nowSound, 1, 1, 0, 0, 1.0f);
                // The lead-in plays first; after its probed length the hour task plays the hour
                // and posts the minute after the hour's length. With a 600 ms lead-in and an 800
                // ms hour clip, the minute starts about 1400 ms after the call.
                handler.postDelayed(new ClockHourTask(hour, minute), nowDuration);
            } else {
                pool.play(hourSounds[hour], 1, 1, 0, 0, 1.0f);
                handler.postDelayed(new ClockMinuteTask(minute), hourDurations[hour]);
            }
            return true;
        }

        /**
         * Frees the pool and the probe player; this player must not be used afterwards.
         */
        public void release() {
            pool.release();
            probePlayer.release();
        }

        /**
         * Second step of the lead-in chain: plays the hour, then schedules the minute using the
         * same hour index for the delay.
         */
        public class ClockHourTask implements Runnable {
            final int hour;
            final int minute;

            public ClockHourTask(int hour, int minute) {
                this.hour = hour;
                this.minute = minute;
            }

            @Override
            public void run() {
                pool.play(hourSounds[hour], 1, 1, 0, 0, 1.0f);
                handler.postDelayed(new ClockMinuteFollowUp(), hourDurations[hour]);
            }

            public class ClockMinuteFollowUp implements Runnable {
                @Override
                public void run() {
                    pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
                }
            }
        }

        /**
         * Final step when there is no lead-in: plays only the minute clip.
         */
        public class ClockMinuteTask implements Runnable {
            final int minute;

            public ClockMinuteTask(int minute) {
                this.minute = minute;
            }

            @Override
            public void run() {
                pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
            }
        }
    }
    /**
     * Announces timer values from the timer folder using hour and minute clips and an optional
     * "rts" lead-in, where hour 0 means minutes only. The tagged variants announce a start time or
     * an elapsed time rounded to minutes, and can end with a wall-clock announcement through the
     * owner's playClock.
     */
    public class TimerPlayer {

        private final SoundPool pool;
        private final int[] tenSlots;
        private final int[] hourSounds;
        private final int[] hourlySounds;
        private final int[] minuteSounds;
        private final long[] hourDurations;
        private final long[] minuteDurations;
        private final int[] tenCounts;
        private final long[] hourlyDurations;
        private final int[] hourlyMinuteSlots;
        private final HashMap<String, Integer> voiceSounds;
        private MediaPlayer probePlayer;
        private long nowDuration;
        private int nowSound;

        public TimerPlayer(File directory) {
            this.tenSlots = new int[10];
            this.hourSounds = new int[25];
            this.hourlySounds = new int[25];
            this.minuteSounds = new int[60];
            this.hourDurations = new long[25];
            this.minuteDurations = new long[60];
            this.tenCounts = new int[10];
            this.hourlyDurations = new long[25];
            this.hourlyMinuteSlots = new int[60];
            this.voiceSounds = new HashMap<>();
            this.probePlayer = new MediaPlayer();
            this.nowDuration = -1;
            this.nowSound = -1;

            String stringResource = PreferenceStore.getStringResource(service, R.string.use_timer_stream_type, "3");
            int streamType = Integer.parseInt(stringResource);
            if (streamType == AudioManager.STREAM_ACCESSIBILITY) {
                pool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
            } else {
                pool = new SoundPool(1, streamType, 0);
            }
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        String name = file.getName();
                        // The first file named "rts" or "rts.<ext>" that loads becomes the lead-in
                        // used by playWithOffset.
                        if (name.startsWith("rts.") || name.equals("rts")) {
                            try {
                                nowSound = pool.load(file.getAbsolutePath(), 1);
                                nowDuration = probeDuration(file.getAbsolutePath());
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            int hourSlot;
            String hour;
            File hourDirectory = new File(directory, "hour");
            if (hourDirectory.exists()) {
                String[] list = hourDirectory.list();
                for (String filename : list) {
                    hour = filename;
                    try {
                        // The base name is parsed as the hour; unparsable names are caught and
                        // skipped, and an out-of-range number fails on the array write inside the
                        // try and is skipped as well.
                        hourSlot = Integer.parseInt(hour.replaceAll("\\..*$", ""));
                        File file = new File(hourDirectory, filename);
                        hourSounds[hourSlot] = pool.load(file.getAbsolutePath(), 1);
                        hourDurations[hourSlot] = probeDuration(file.getAbsolutePath());
                        // hourDurations[0] ends up with the length of the last hour clip loaded in
                        // listing order; the hour-0 branches below use it, times three, as the
                        // pause before a follow-up.
                        hourDurations[0] = hourDurations[hourSlot];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // hour 0 counts as present so that only the minute is announced
            hourSounds[0] = 1;

            int minuteSlot;
            String minute;
            File minuteDirectory = new File(directory, "minute");
            if (minuteDirectory.exists()) {
                String[] list = minuteDirectory.list();
                for (String filename : list) {
                    minute = filename;
                    File file = new File(minuteDirectory, minute);
                    try {
                        minuteSlot = Integer.parseInt(minute.replaceAll("\\..*$", ""));
                        // Minute slots 0–59 come from the base name, with parse and range failures
                        // caught for each file.
                        minuteSounds[minuteSlot] = pool.load(file.getAbsolutePath(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Same duration probe as the clock player: milliseconds, or 1000 on any failure.
         */
        private long probeDuration(String path) {
            try {
                probePlayer.reset();
                probePlayer.setDataSource(path);
                probePlayer.prepare();
                return probePlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
                return 1000;
            }
        }

        /**
         * Hour 0 plays only the minute, since hourSounds[0] is forced to be non-zero; other hours
         * play the hour clip and post the minute after its length. For example, (1, 30) plays hour
         * 1, then minute 30 after hourDurations[1].
         */
        public boolean playTime(int hour, int minute) {
            String timeKey = String.format(Locale.CHINA, "%02d%02d", hour, minute);
            service.showText2("timer:" + timeKey);
            if (hourSounds[hour] == 0 || minuteSounds[minute] == 0) return false;
            if (hour == 0) {
                pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
            } else {
                pool.play(hourSounds[hour], 1, 1, 0, 0, 1.0f);
                handler.postDelayed(new TimerMinuteTask(minute), hourDurations[hour]);
            }
            return true;
        }

        /**
         * With no tags, start is treated as a time value, and its hour and minute are read for
         * playTime; with any tag the call goes to playWithTag.
         */
        public boolean playAt(long start, long end, Set<String> tags) {
            if (!tags.isEmpty()) return playWithTag(start, end, tags);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new Date(start));
            // Setting the zone after the time makes the calendar report its fields in that zone;
            // with a zero offset, start = 5,400,000 ms gives hour 1 and minute 30.
            calendar.setTimeZone(TimeZone.getTimeZone("GTM+0"));
            return playTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        /**
         * Tag "0" announces the start value itself. Then tag "1" follows with the elapsed time
         * through playWithOffset, or else tag "2" follows with the wall clock. Without "0", the
         * elapsed-time path handles the call.
         */
        public boolean playWithTag(long start, long end, Set<String> tags) {
            if (!tags.contains("0")) return playWithOffset(start, end, tags);
            String timeKey;
            int hour;
            int minute;
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new Date(start));
            calendar.setTimeZone(TimeZone.getTimeZone("GTM+0"));
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            timeKey = String.format(Locale.CHINA, "%02d%02d", hour, minute);
            service.showText2("timer:" + timeKey);
            if (hourSounds[hour] == 0 || minuteSounds[minute] == 0) return false;
            if (hour == 0) {
                pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
                if (tags.contains("1")) {
                    // The follow-up waits three times hourDurations[0], the copied length of the
                    // last hour clip, which leaves a pause after the minute clip.
                    handler.postDelayed(new TimerRetryTask(start, end, tags), hourDurations[hour] * 3);
                } else if (tags.contains("2")) {
                    handler.postDelayed(new TimerStopTask(), hourDurations[hour] * 3);
                }
            } else {
                pool.play(hourSounds[hour], 1, 1, 0, 0, 1.0f);
                // The callback plays the minute after the hour clip, then schedules the "1" or "2"
                // follow-up itself.
                handler.postDelayed(new TimerHourCallback(minute, tags, start, end, hour), hourDurations[hour]);
            }
            return true;
        }

        /**
         * Without tag "1", this only announces the current clock time and returns that result.
         * Otherwise it announces end minus start as hours and minutes, using the lead-in when
         * present, and tag "2" adds a clock announcement afterwards.
         */
        public boolean playWithOffset(long start, long end, Set<String> tags) {
            if (!tags.contains("1")) return playClock();
            String timeKey;
            int hour;
            int minute;
            GregorianCalendar calendar = new GregorianCalendar();
            long duration = 60000L;
            // elapsed time, rounded to whole minutes
            start = (end - start + 15000) / duration * duration;
            calendar.setTime(new Date(start));
            calendar.setTimeZone(TimeZone.getTimeZone("GTM+0"));
            // Elapsed times of 24 hours or more wrap around, since only the hour of day is read;
            // 25 h 10 min is announced as 1 h 10 min.
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            timeKey = String.format(Locale.CHINA, "%02d%02d", hour, minute);
            service.showText2("timer:" + timeKey);
            // Because hourSounds[0] is forced to 1, an elapsed time under an hour passes this
            // check with just its minute clip.
            if (hourSounds[hour] == 0 || minuteSounds[minute] == 0) return false;
            // With a lead-in, the sequence task continues the chain after the lead-in's length;
            // the tags travel with it, so the "2" follow-up still happens.
            if (nowSound != -1) {
                pool.play(nowSound, 1, 1, 0, 0, 1.0f);
                handler.postDelayed(new TimerSequenceTask(hour, minute, tags), nowDuration);
            } else if (hour == 0) {
                pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
                if (tags.contains("2")) {
                    handler.postDelayed(new TimerEndTask(), hourDurations[hour] * 3);
                }
            } else {
                pool.play(hourSounds[hour], 1, 1, 0, 0, 1.0f);
                handler.postDelayed(new TimerMinuteRepeatTask(minute, tags, hour), hourDurations[hour]);
            }
            return true;
        }

        public void release() {
            pool.release();
            probePlayer.release();
        }

        /**
         * Minute step of a tagged start-time announcement; it keeps start, end and tags so that a
         * "1" follow-up can announce the elapsed time.
         */
        public class TimerHourCallback implements Runnable {
            final int minute;
            final Set tags;
            final long startTime;
            final long endTime;
            final int hour;

            public TimerHourCallback(int minute, Set tags, long start, long end, int hour) {
                this.minute = minute;
                this.tags = tags;
                this.startTime = start;
                this.endTime = end;
                this.hour = hour;
            }

            @Override
            public void run() {
                pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
                // "1" is checked before "2", so a set with both only replays the elapsed time.
                if (tags.contains("1")) {
                    handler.postDelayed(new TimerReplayTask(), hourDurations[hour] * 3);
                } else if (tags.contains("2")) {
                    handler.postDelayed(new TimerHourEndTask(), hourDurations[hour] * 3);
                }
            }

            /**
             * Gives the nested tasks access to this callback's TimerPlayer.
             */
            final TimerPlayer getOuter() {
                return TimerPlayer.this;
            }

            public class TimerReplayTask implements Runnable {
                @Override
                public void run() {
                    // Re-enters playWithOffset with the original start and end; because the tags
                    // still contain "1", it announces the elapsed time rather than the clock.
                    TimerHourCallback.this.getOuter().playWithOffset(TimerHourCallback.this.startTime, TimerHourCallback.this.endTime, TimerHourCallback.this.tags);
                }
            }

            public class TimerHourEndTask implements Runnable {
                @Override
                public void run() {
                    // playClock here is the scheduler's method, so it announces the current
                    // wall-clock time through the clock player.
                    playClock();
                }
            }
        }

        /**
         * Continues an elapsed-time chain after the lead-in: it plays the hour and then the
         * minute, or only the minute for hour 0, and adds the clock announcement when tagged "2".
         */
        public class TimerSequenceTask implements Runnable {
            final int hour;
            final int minute;
            final Set tags;

            public TimerSequenceTask(int hour, int minute, Set tags) {
                this.hour = hour;
                this.minute = minute;
                this.tags = tags;
            }

            @Override
            public void run() {
                if (hour != 0) {
                    pool.play(hourSounds[hour], 1, 1, 0, 0, 1.0f);
                    handler.postDelayed(new TimerSequenceMinuteTask(), hourDurations[hour]);
                } else {
                    pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
                    if (tags.contains("2")) {
                        // For hour 0 the pause is three times hourDurations[0], the copied length
                        // of the last hour clip.
                        handler.postDelayed(new TimerSequenceStopTask(), hourDurations[hour] * 3);
                    }
                }
            }

            public class TimerSequenceStopTask implements Runnable {
                @Override
                public void run() {
                    playClock();
                }
            }

            public class TimerSequenceMinuteTask implements Runnable {
                @Override
                public void run() {
                    pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
                    if (tags.contains("2")) {
                        handler.postDelayed(new TimerSequenceEndTask(), hourDurations[hour] * 3);
                    }
                }

                public class TimerSequenceEndTask implements Runnable {
                    @Override
                    public void run() {
                        playClock();
                    }
                }
            }
        }

        /**
         * Minute step of an elapsed-time announcement without a lead-in, with the optional "2"
         * clock follow-up.
         */
        public class TimerMinuteRepeatTask implements Runnable {
            final int minute;
            final Set tags;
            final int hour;

            public TimerMinuteRepeatTask(int minute, Set tags, int hour) {
                this.minute = minute;
                this.tags = tags;
                this.hour = hour;
            }

            @Override
            public void run() {
                pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
                if (tags.contains("2")) {
                    handler.postDelayed(new TimerMinuteRepeatStopTask(), hourDurations[hour] * 3);
                }
            }

            public class TimerMinuteRepeatStopTask implements Runnable {
                @Override
                public void run() {
                    playClock();
                }
            }
        }

        /**
         * Ends a start-time announcement for hour 0 with the current clock time.
         */
        public class TimerStopTask implements Runnable {
            @Override
            public void run() {
                playClock();
            }
        }

        /**
         * Ends an elapsed-time announcement for hour 0 without a lead-in with the current clock
         * time.
         */
        public class TimerEndTask implements Runnable {
            @Override
            public void run() {
                playClock();
            }
        }

        /**
         * Replays the elapsed time after a start-time announcement for hour 0, with the same
         * effect as TimerReplayTask.
         */
        public class TimerRetryTask implements Runnable {
            final long endTime;
            final Set tags;
            final long startTime;

            public TimerRetryTask(long start, long end, Set tags) {
                this.startTime = start;
                this.endTime = end;
                this.tags = tags;
            }

            @Override
            public void run() {
                TimerPlayer.this.playWithOffset(TimerRetryTask.this.startTime, TimerRetryTask.this.endTime, TimerRetryTask.this.tags);
            }
        }

        /**
         * Final step of playTime for non-zero hours: plays only the minute clip.
         */
        public class TimerMinuteTask implements Runnable {
            final int minute;

            public TimerMinuteTask(int minute) {
                this.minute = minute;
            }

            @Override
            public void run() {
                pool.play(minuteSounds[minute], 1, 1, 0, 0, 1.0f);
            }
        }
    }
}
