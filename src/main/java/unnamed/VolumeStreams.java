package unnamed;

import android.media.AudioManager;

import com.ixlezo.accessimindreader.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The audio streams that the volume keys can move together when "use selected streams" is on.
 * Values are AudioManager stream ids as strings, the form kept in the
 * accessimind.volume.selected_streams string set; TITLES holds the matching labels in the same
 * order. The default selection is the accessibility stream, which carries the reader's speech,
 * and the media stream.
 */
public final class VolumeStreams {
    public static final String[] VALUES = {
            String.valueOf(AudioManager.STREAM_ACCESSIBILITY),
            String.valueOf(AudioManager.STREAM_MUSIC),
            String.valueOf(AudioManager.STREAM_RING),
            String.valueOf(AudioManager.STREAM_NOTIFICATION),
            String.valueOf(AudioManager.STREAM_ALARM),
            String.valueOf(AudioManager.STREAM_VOICE_CALL),
            String.valueOf(AudioManager.STREAM_SYSTEM)};
    public static final int[] TITLES = {
            R.string.value_stream_accessibility,
            R.string.value_stream_music,
            R.string.value_stream_ring,
            R.string.value_stream_notification,
            R.string.value_stream_alarm,
            R.string.value_stream_voice_call,
            R.string.value_stream_system};
    public static final Set<String> DEFAULT_STREAM_IDS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(VALUES[0], VALUES[1])));
    public static final Set<String> DEFAULT_VALUES = DEFAULT_STREAM_IDS;

    private VolumeStreams() {
    }
}
