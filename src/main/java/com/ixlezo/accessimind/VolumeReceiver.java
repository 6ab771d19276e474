/*
 * Speaks volume changes for an accessibility service. onReceive unpacks the system's
 * volume-changed broadcast and passes the stream, the new level and the previous level to
 * handleVolumeChange, which filters the change and speaks it as a percentage. recordVolumeKey must
 * be called on each volume key press, because broadcast changes are only spoken within one second
 * of such a press. announceSelectedVolumes lets callers set several streams at once and speak them
 * together. Both paths share lastAnnouncedVolumes, lastMediaVolume, lastAnnounceTime and
 * lastSpokenLabel, which suppress repeats and let a quick second change be spoken as a bare
 * number.
 */
package com.ixlezo.accessimind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;

import java.util.StringJoiner;

import unnamed.StringJoiner2;

public class VolumeReceiver extends BroadcastReceiver {

    /**
     * Maps each announced stream type to its label string resource. A stream missing here reads
     * back as 0, which getStreamLabel turns into an empty label and handleVolumeChange treats as a
     * stream to ignore.
     */
    private static final SparseIntArray STREAM_LABELS = new SparseIntArray();

    static {
        STREAM_LABELS.put(AudioManager.STREAM_VOICE_CALL, R.string.value_stream_voice_call);
        STREAM_LABELS.put(AudioManager.STREAM_SYSTEM, R.string.value_stream_system);
        STREAM_LABELS.put(AudioManager.STREAM_RING, R.string.value_stream_ring);
        STREAM_LABELS.put(AudioManager.STREAM_MUSIC, R.string.value_stream_music);
        STREAM_LABELS.put(AudioManager.STREAM_ALARM, R.string.value_stream_alarm);
        STREAM_LABELS.put(AudioManager.STREAM_NOTIFICATION, R.string.value_stream_notification);
        STREAM_LABELS.put(AudioManager.STREAM_DTMF, R.string.value_stream_dtmf);
        STREAM_LABELS.put(AudioManager.STREAM_ACCESSIBILITY, R.string.value_stream_accessibility);
    }

    private final AccessiMindAccessibilityService service;
    private final AudioManager audioManager;
    /**
     * Last level recorded per stream by either entry point, used to skip repeats. Absent streams
     * read as 0 in getAnnouncedVolume but as -1 in handleVolumeChange.
     */
    private final SparseIntArray lastAnnouncedVolumes = new SparseIntArray();
    private int lastMediaVolume;
    /**
     * Uptime of the last volume key press. It stays -1 until recordVolumeKey is first called, so
     * no change counts as key-driven before then.
     */
    private long lastVolumeKeyAt = -1;
    /**
     * Uptime of the last spoken volume message, used for the 50 ms throttle and the 5 s short-form
     * window.
     */
    private long lastAnnounceTime;
    /**
     * Label of the stream last spoken by handleVolumeChange. announceSelectedVolumes clears it so
     * the next single change is spoken in full.
     */
    private String lastSpokenLabel;
    // Only written to the debug log, never assigned
    private int volumeChangeTag;

    public VolumeReceiver(AccessiMindAccessibilityService service) {
        this.service = service;
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Seeds the media level so getAnnouncedVolume has a value before any change arrives.
        lastMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static IntentFilter createVolumeFilter() {
        IntentFilter filter = new IntentFilter();
        // The action is matched as a literal string here and again in onReceive.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        return filter;
    }

    private void announce(String content) {
        // Chooses the service's asynchronous or normal speech path according to its setting.
        if (service.isAsyncSpeakEnabled()) {
            service.asyncSpeak(content);
        } else {
            service.speak(content);
        }
    }

    private String getStreamLabel(int stream) {
        int resId = STREAM_LABELS.get(stream);
        // Resource ids are positive, so the 0 returned for an unmapped stream yields an empty
        // label.
        return resId > 0 ? service.getString(resId) : "";
    }

    private int volumePercent(int stream, int volume) {
        int maxVolume = audioManager.getStreamMaxVolume(stream);
        // Clamps the level to 0..max before scaling, and integer division truncates, so level 7 of
        // max 15 gives 700/15 = 46. A stream reporting max 0 gives 0 rather than dividing by zero.
        return maxVolume > 0 ? Math.max(0, Math.min(volume, maxVolume)) * 100 / maxVolume : 0;
    }

    public void announceSelectedVolumes(SparseIntArray volumes) {
        if (volumes.size() == 0) {
            return;
        }
        // Levels are stored even when speaking is off, so later single changes compare against
        // them.
        for (int i = 0; i < volumes.size(); i++) {
            int stream = volumes.keyAt(i);
            int volume = volumes.valueAt(i);
            if (stream == AudioManager.STREAM_MUSIC) {
                lastMediaVolume = volume;
            }
            lastAnnouncedVolumes.put(stream, volume);
        }
        if (!isVolumeAnnouncementEnabled()) {
            return;
        }

        // Speaks only when single-TTS mode is off, or when it is on but neither auto mode nor a
        // long speak is active. handleVolumeChange uses the same rule inverted.
        if (!service.isUseSingleTTS() ||
                (!service.isAutoEnabled() &&
                        !service.isInLongSpeak())) {

            // Builds one templated entry per stream; two streams give two entries separated by a
            // comma and space, spoken as a single utterance.
            StringJoiner volumeContent = new StringJoiner(", ");

            for (int i = 0; i < volumes.size(); i++) {
                volumeContent.add(service.getString(R.string.template_stream_volume_set, getStreamLabel(volumes.keyAt(i)), volumePercent(volumes.keyAt(i), volumes.valueAt(i))));
            }

            announce(volumeContent.toString());
            lastAnnounceTime = SystemClock.uptimeMillis();
            lastSpokenLabel = null;
        }
    }

    public int getAnnouncedVolume(int stream) {
        // The media level comes from its own field, seeded in the constructor. Other streams read
        // 0 if never recorded.
        return stream == AudioManager.STREAM_MUSIC ? lastMediaVolume : lastAnnouncedVolumes.get(stream);
    }

    public void handleVolumeChange(int stream, int volume, int oldVolume) {
        service.print("onVolumeChanged1", volumeChangeTag + ":" + volume + ":" + oldVolume);
        // Unlabelled streams are ignored before any state changes.
        if (STREAM_LABELS.get(stream) == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A change counts as key-driven if it arrives within 1000 ms of the last recordVolumeKey
        // call.
        boolean keyEvent = lastVolumeKeyAt >= 0 && ((now - lastVolumeKeyAt) <= 1_000);
        int previousAnnouncedVolume = lastAnnouncedVolumes.get(stream, -1);

        // Because && binds tighter than ||, this returns when the change is not key-driven and a
        // previous level is known, or when announcements are off. onReceive only passes
        // non-negative previous levels, so broadcast changes are spoken only after a key press.
        if (!keyEvent && oldVolume != -1 || !isVolumeAnnouncementEnabled()) {
            return;
        }
        // For the ring stream, silent and vibrate modes are spoken instead of a percentage, and no
        // level is recorded.
        if (stream == AudioManager.STREAM_RING) {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                announce(service.getString(R.string.ringer_mode_silent));
                return;
            }
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                announce(service.getString(R.string.ringer_mode_vibate));
                return;
            }
        }
        String streamLabel = getStreamLabel(stream);
        int percent = volumePercent(stream, volume);
        service.print(StringJoiner2.start(streamLabel, " ").append(lastSpokenLabel).toString());
        // Skips when the level equals the last recorded one or did not change, unless the previous
        // level is unknown (-1).
        if ((previousAnnouncedVolume == volume || volume == oldVolume) && oldVolume != -1) {
            return;
        }
        // The level is recorded before the speech gating below, so repeats stay suppressed even
        // while nothing is spoken.
        lastAnnouncedVolumes.put(stream, volume);
        if (stream == AudioManager.STREAM_MUSIC) {
            lastMediaVolume = volume;
        }

        if (service.isUseSingleTTS() &&
                (service.isAutoEnabled() ||
                        service.isInLongSpeak())) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        service.print("onVolumeChanged:t "+lastAnnounceTime+":"+ currentTime);
        // Drops changes within 50 ms of the last message, so rapid steps do not stack speech.
        if (currentTime - lastAnnounceTime < 50) {
            return;
        }
        service.print("onVolumeChanged:4 "+lastAnnounceTime+":"+ currentTime);
        // Within 5000 ms of speaking the same stream, only the number is spoken. For example, two
        // music steps 800 ms apart speak the full template first and then just the percentage.
        String message = currentTime - lastAnnounceTime <= 5_000 && streamLabel.equals(lastSpokenLabel) ? Integer.toString(percent) : service.getString(R.string.template_stream_volume_set, streamLabel, percent);
        announce(message);
        lastAnnounceTime = currentTime;
        lastSpokenLabel = streamLabel;
    }

    private boolean isVolumeAnnouncementEnabled() {
        return AccessibilityPrefs.getPreferences(service)
                .getBoolean(service.getString(R.string.use_speak_changed_volume), true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
            return;
        }
        // Missing extras default to -1, which the check below rejects.
        int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
        int alias = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE_ALIAS", stream);
        // The accessibility stream is reported as itself, all others by their alias
        if (stream != AudioManager.STREAM_ACCESSIBILITY) {
            stream = alias;
        }
        int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
        int oldVolume = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
        if (stream >= 0 && volume >= 0 && oldVolume >= 0) {
            handleVolumeChange(stream, volume, oldVolume);
        }
    }

    /**
     * Opens the one-second window in which handleVolumeChange speaks broadcast changes.
     */
    public void recordVolumeKey() {
        lastVolumeKeyAt = SystemClock.uptimeMillis();
    }
}
