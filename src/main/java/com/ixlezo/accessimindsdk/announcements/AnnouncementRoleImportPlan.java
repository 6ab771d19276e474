/*
 * Turns one legacy speech role's settings, for the notification, clock or battery channel, from a
 * source preference map into per-role values and sorts them against a destination map. create
 * reads the legacy "accessimind.updates.<channel>_" keys and builds the desired values. Each one
 * goes into absentOnly when the destination lacks it, or into conflicts when the destination
 * already holds a different value under the new key or a matching legacy key. Neither input map is
 * modified.
 */
package com.ixlezo.accessimindsdk.announcements;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.TypeRegistry3;
import unnamed.Preconditions3;

/** Role-scoped merge plan separating values to add from conflicting ones. */
public final class AnnouncementRoleImportPlan {
    public final Map<String, Object> absentOnly;
    public final Set<String> conflicts;

    private AnnouncementRoleImportPlan(Map<String, Object> absentOnly, Set<String> conflicts) {
        this.absentOnly = Collections.unmodifiableMap(absentOnly);
        this.conflicts = Collections.unmodifiableSet(conflicts);
    }

    public boolean canApplyWithoutConflicts() {
        return conflicts.isEmpty();
    }

    /** Builds the import plan for one legacy speech role without touching unrelated role keys. */
    public static AnnouncementRoleImportPlan create(
            Map<String, ?> source, Map<String, ?> destination, String normalizedChannel) {
        // Only these three channel names map to a role; the numbers are the role ids passed to the
        // AnnouncementRolePreferences key helpers and TypeRegistry3.nameFor.
        int role = normalizedChannel.equals("notification") ? 1
                : normalizedChannel.equals("clock") ? 7
                : normalizedChannel.equals("battery") ? 16 : -1;
        if (role < 0) {
            Preconditions3.checkArgument("Unsupported legacy speech role");
            return null;
        }
        String legacyPrefix = AnnouncementSharedPreferences.PREFIX + normalizedChannel;
        Map<String, Object> desired = new LinkedHashMap<>();
        // value falls back only when the key is missing, so a key stored with null or another type
        // fails the Boolean check instead of using false.
        Object separateValue = value(source, legacyPrefix + "_separate_engine_enabled", false);
        if (!(separateValue instanceof Boolean)) {
            Preconditions3.checkArgument("Invalid separate speech option");
            return null;
        }
        String systemEngine = role == 7 ? "timer_tts_engine"
                : TypeRegistry3.nameFor(role, "system_tts_engine");
        boolean followsNotification = false;
        // Without a separate engine the role uses a shared voice: "notification" when the
        // shared-voice option is on and the notification role itself has a separate engine,
        // otherwise "main"; the notification role always gets "main".
        if (!(Boolean) separateValue) {
            Object sharedValue = value(source, "accessimind.updates.notification_read_clock_separate", false);
            if (role != 1 && !(sharedValue instanceof Boolean)) {
                Preconditions3.checkArgument("Invalid shared notification voice option");
                return null;
            }
            if (role != 1 && Boolean.TRUE.equals(sharedValue)) {
                Object notificationSeparate = value(source,
                        AnnouncementSharedPreferences.PREFIX + "notification_separate_engine_enabled", false);
                if (!(notificationSeparate instanceof Boolean)) {
                    Preconditions3.checkArgument("Invalid notification voice option");
                    return null;
                }
                followsNotification = Boolean.TRUE.equals(notificationSeparate);
            }
            desired.put(systemEngine, followsNotification ? AnnouncementRolePreferences.NOTIFICATION_VOICE : "main");
        } else {
            Object engineValue = value(source, legacyPrefix + "_engine", "");
            if (!(engineValue instanceof String)) {
                Preconditions3.checkArgument("Invalid speech engine type");
                return null;
            }
            String engine = ((String) engineValue).trim();
            // A non-blank engine id must have at least two dot-separated parts, each starting with
            // a letter, such as "org.sample.tts"; a blank one is stored as "system".
            if (!engine.isEmpty() && !engine.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")) {
                Preconditions3.checkArgument("Invalid Android speech engine identifier");
                return null;
            }
            desired.put(systemEngine, engine.isEmpty() ? "system" : engine);
            int speech = integer(source, legacyPrefix + "_speech_rate", 100);
            int pitch = integer(source, legacyPrefix + "_pitch", 100);
            // Legacy rates are percentages: 150 becomes 1.5f, and 20 becomes 0.2f and is raised to
            // 0.5f, the same range AnnouncementRolePreferences.from accepts.
            desired.put(AnnouncementRolePreferences.rateKey(role),
                    Math.max(0.5F, Math.min(3.0F, speech / 100.0F)));
            // Pitch has a lower cap: 250 becomes 2.5f and is lowered to 2.0f.
            desired.put(AnnouncementRolePreferences.pitchKey(role),
                    Math.max(0.5F, Math.min(2.0F, pitch / 100.0F)));
            Object streamValue = value(source, legacyPrefix + "_audio_stream",
                    role == 7 ? "stream_accessibility" : "stream_notification");
            if (!(streamValue instanceof String)) {
                Preconditions3.checkArgument("Invalid speech stream type");
                return null;
            }
            int stream;
            // The numbers are Android's AudioManager stream values for music, notification,
            // accessibility and system, each accepted by AnnouncementRolePreferences.validStream.
            switch ((String) streamValue) {
                case "stream_music": stream = 3; break;
                case "stream_notification": stream = 5; break;
                case "stream_accessibility": stream = 10; break;
                case "stream_system": stream = 1; break;
                default:
                    Preconditions3.checkArgument("Unknown legacy speech stream");
                    return null;
            }
            desired.put(AnnouncementRolePreferences.streamKey(role), stream);
            // The same stream is also stored as text under the legacy stream key, so both forms
            // appear in the plan.
            desired.put(role == 7 ? "use_timer_stream_type"
                    : TypeRegistry3.nameFor(role, "system_tts_stream_type"), Integer.toString(stream));
        }
        Map<String, Object> absent = new LinkedHashMap<>();
        Set<String> conflicts = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : desired.entrySet()) {
            // Only rate and pitch entries have a legacy counterpart here; legacyKey is null for
            // every other entry.
            String legacyKey = entry.getKey().equals(AnnouncementRolePreferences.rateKey(role))
                    ? (role == 7 ? "timer_tts_speed" : TypeRegistry3.nameFor(role, "system_tts_speed"))
                    : entry.getKey().equals(AnnouncementRolePreferences.pitchKey(role))
                    ? (role == 7 ? "timer_tts_pitch" : TypeRegistry3.nameFor(role, "system_tts_pitch"))
                    : null;
            String legacyStreamKey = role == 7 ? "use_timer_stream_type"
                    : TypeRegistry3.nameFor(role, "system_tts_stream_type");
            // The new stream entry is checked against an existing legacy stream value compared as
            // text, e.g. desired 5 against stored "3" conflicts and is reported under the legacy
            // key.
            if (entry.getKey().equals(AnnouncementRolePreferences.streamKey(role))
                    && destination.containsKey(legacyStreamKey)
                    && !Objects.equals(destination.get(legacyStreamKey), entry.getValue().toString())) {
                conflicts.add(legacyStreamKey);
            }
            else if (legacyKey == null || destination.containsKey(entry.getKey())
                    || !destination.containsKey(legacyKey)) {
                if (!destination.containsKey(entry.getKey())) absent.put(entry.getKey(), entry.getValue());
                else if (!entry.getValue().equals(destination.get(entry.getKey()))) {
                    conflicts.add(entry.getKey());
                }
            } else conflicts.add(legacyKey);
        }
        // Following the notification voice also pulls in the notification role's own plan; that
        // call has role 1, which never follows, so the recursion stops after one level.
        if (followsNotification) {
            AnnouncementRoleImportPlan notification = create(source, destination, "notification");
            absent.putAll(notification.absentOnly);
            conflicts.addAll(notification.conflicts);
        }
        return new AnnouncementRoleImportPlan(absent, conflicts);
    }

    private static int integer(Map<String, ?> source, String key, int fallback) {
        Object value = value(source, key, fallback);
        // Percentages must be stored as Integer; a missing key uses the fallback, which is 100
        // (1.0) for both callers.
        if (value instanceof Integer) return (Integer) value;
        Preconditions3.checkArgument("Invalid legacy speech percentage");
        return 0;
    }

    private static Object value(Map<String, ?> source, String key, Object fallback) {
        return source.containsKey(key) ? source.get(key) : fallback;
    }

    private AnnouncementRoleImportPlan() {
        throw new AssertionError();
    }
}
