/*
 * Adapts Android audio to the speech client's IAudioSource contract: it captures 16 kHz microphone
 * PCM through an AudioRecord and plays PCM through one AudioTrack, either as ordinary output or as
 * a routed output pinned to a chosen AudioDeviceInfo. Ordinary and routed playback share the
 * single audioTrack field, so opening one releases or parks the other. All output state is guarded
 * by lock, which the VerifiedPcmRoute.Output handles also take. Ordinary writes need openAudioOut
 * first. Routed writes go through the handle returned by openRoutedOutput and end with
 * closeRoutedOutput, abortRoutedOutput or replaceRoutedOutput. Bluetooth route tracks can be
 * parked muted and then reused by a later route with an identical format.
 */
package com.ixlezo.accessimindsdk.speech.unisound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import audio.PcmSpeedProcessor;

import com.ixlezo.accessimind.tts.TtsOutputStreamManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.tts.PcmOutputWorker;
import com.ixlezo.accessimindsdk.tts.SpeechOutputRouting;
import com.ixlezo.accessimindsdk.tts.VerifiedPcmRoute;
import com.ixlezo.accessimindsdk.tts.utterance.UtteranceAudioEffects;
import com.unisound.client.IAudioSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.NodeBounds;
import unnamed.StringJoiner2;
import unnamed.Preconditions2;
import unnamed.ErrorReporter;

public class PcmAudioIo implements IAudioSource {

    /**
     * Delay before a parked Bluetooth track is released by onBluetoothIdleTimeout, posted to
     * PcmOutputWorker.
     */
    private static final long BLUETOOTH_IDLE_MILLIS = 1200L;
    /**
     * Live-track count shared by every instance. It goes up for each created track and down on
     * each release, and is only passed to logState.
     */
    private static int trackCounter = 0;
    private int bufferBytes;
    /**
     * Id of the route that owns audioTrack, or null when the track is ordinary, parked or absent.
     * It is volatile because setVolume reads it without the lock.
     */
    private volatile String routedOutputId;
    /**
     * Non-null while audioTrack is a Bluetooth route track, whether active or parked. Ordinary
     * paths check it to release that track or leave it alone.
     */
    private volatile BluetoothFormat bluetoothFormat;
    private final Object lock = new Object();
    private boolean communicationMode;
    /**
     * Raised on each park. A pending idle timeout acts only if its captured value still matches,
     * so an older timeout cannot release a track that was parked again.
     */
    private long bluetoothIdleGeneration;

    /**
     * Stops the recorder only when it is initialised, but always releases it and clears the field,
     * so the next openAudioIn builds a fresh recorder.
     */
    private void releaseRecorder() {
        if (audioRecord != null) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Stops the ordinary track without releasing it, so resumeOutput can call play() on the same
     * instance again. Stop failures are only printed.
     */
    private void stopOutputTrack() {
        synchronized (lock) {
            logState("yun zhi sheng", "closeOut");
            if (audioTrack != null) {
                try {
                    if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
                        audioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private AudioRecord audioRecord = null;
    private int outBufferSize;
    private int recordChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Rate of the ordinary track and its speed processor. reconfigureOutput turns 0 into 16000.
     */
    private int outputSampleRate = 16000;
    /**
     * Used only to size buffers in configureOutputBuffer, and nothing in this class changes it.
     */
    private int sampleRate = 16000;
    private int outputChannelMask = AudioFormat.CHANNEL_OUT_MONO;
    /**
     * Whether output counts as open. openAudioOut returns at once while it is set, and routed
     * opens also set it.
     */
    private boolean outputOpen;
    private int transferMode = AudioTrack.MODE_STREAM;
    private AudioTrack audioTrack = null;

    /**
     * Builds a new speed processor and ordinary track, then starts playback. Returns 0 on success,
     * and -1 if the track does not initialise, play() throws, or any other step throws.
     */
    private int startOutput() {
        logState("yun zhi sheng", "initOut");
        sonic = new PcmSpeedProcessor(outputSampleRate, 1);
        sonic.setSpeed(speed);
        try {
            configureOutputBuffer();
            AudioManager manager = (AudioManager) AccessiMindSdkApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            int audioMode = manager == null ? AudioManager.MODE_NORMAL : manager.getMode();
            boolean inCall = audioMode == AudioManager.MODE_IN_CALL
                    || audioMode == AudioManager.MODE_IN_COMMUNICATION;
            int sessionId = UtteranceAudioEffects.getSessionId();
            // During an active call in communication mode, the effects session is swapped for a
            // newly generated one.
            if (communicationMode && inCall) {
                sessionId = AudioManager.AUDIO_SESSION_ID_GENERATE;
            }
            try {
                audioTrack = createOutputTrack(sessionId);
            } catch (UnsupportedOperationException | IllegalArgumentException exception) {
                // If the track is refused with the effects session, it is retried once with a
                // generated session. A refusal that already used a generated session falls through
                // to the outer catch, which returns -1.
                if (sessionId == AudioManager.AUDIO_SESSION_ID_GENERATE) throw exception;
                audioTrack = createOutputTrack(AudioManager.AUDIO_SESSION_ID_GENERATE);
            }
            logState("mAudioTrackIdx new", String.valueOf(++trackCounter));
            LuaUtil.printStackTrace("mAudioTrackIdx");
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                // The processor never attenuates, because its volume is clamped to at least 1.
                // Gain above 1 is applied in the processor, while the track volume handles the
                // rest. For example, volume 0.5 gives processor 1.0 and track 0.5.
                sonic.setVolume((volume < 1.0f) ? 1.0f : volume);
                try {
                    audioTrack.setVolume(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    audioTrack.play();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The field is cleared so the next resumeOutput calls startOutput again.
                    audioTrack.release();
                    audioTrack = null;
                    trackCounter--;
                    return -1;
                }
                return 0;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Records at a fixed 16 kHz and borrows the buffer size that configureOutputBuffer computes
     * for output. Returns -1 when the recorder does not initialise, and that recorder stays in the
     * field until closeAudioIn.
     */
    private int startRecorder() {
        configureOutputBuffer();

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 16000, recordChannelConfig, pcmEncoding, outBufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return -1;
        }
        audioRecord.startRecording();
        return 0;
    }
    private boolean playbackActive;

    private int readRecorder(byte[] data, int len) {
        // Passes back AudioRecord.read's count or error code. Returns 0 when no recorder is open.
        if (audioRecord != null) return audioRecord.read(data, 0, len);
        return 0;
    }

    private float volume = 1.0f;
    private PcmSpeedProcessor sonic = new PcmSpeedProcessor(16000, 1);

    /**
     * Sets both buffer sizes to the platform minimum for sampleRate, the output mask and the
     * encoding. An error code from getMinBufferSize is stored as is.
     */
    private void configureOutputBuffer() {
        outBufferSize = 8;
        int minBufferBytes = AudioTrack.getMinBufferSize(sampleRate, outputChannelMask, pcmEncoding);
        logState("yun zhi sheng", "static initializer: " + minBufferBytes);
        outBufferSize = minBufferBytes;
        bufferBytes = minBufferBytes;
    }

    /**
     * Builds a streaming 16-bit track for one route. Returns null, after reporting, when the
     * platform minimum buffer is an error code or larger than 512 KiB.
     */
    private AudioTrack createRoutedTrack(
            Context context,
            int sampleRate,
            int channelCount,
            int streamType,
            boolean bluetooth
    ) {
        int frameBytes = channelCount * 2;
        int channelMask = channelCount == 1
                ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minimumBytes = AudioTrack.getMinBufferSize(
                sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        if (minimumBytes <= 0 || minimumBytes > 0x80000) {
            ErrorReporter.fail("Invalid PCM route buffer");
            return null;
        }
        // Takes the larger of 4096 and twice the minimum, then pads to whole frames. For example,
        // stereo with a minimum of 3001 gives 6002; 6002 % 4 = 2, so 2 bytes are added, giving
        // 6004.
        int bytes = Math.max(4096, minimumBytes * 2);
        // Round the buffer up to a whole number of frames.
        bytes += (frameBytes - bytes % frameBytes) % frameBytes;
        TtsOutputStreamManager.OutputStream stream = TtsOutputStreamManager.OutputStream.fromStreamType(streamType);
        AudioAttributes.Builder attributes = new AudioAttributes.Builder()
                .setUsage(stream.usage).setContentType(stream.contentType);
        // The accessibility stream gets no legacy stream type; only its usage and content type
        // describe it.
        if (streamType != AudioManager.STREAM_ACCESSIBILITY) {
            attributes.setLegacyStreamType(streamType);
        }
        // Low latency is requested only for non-Bluetooth tracks, and only when no effects preset
        // is active or the stream is accessibility, and only when the preference (default true)
        // allows it.
        if (!bluetooth && (UtteranceAudioEffects.getPresetIndex() == 0
                || streamType == AudioManager.STREAM_ACCESSIBILITY)
                && AccessibilityPrefs.getBoolean(context, R.string.tts_low_latency, true)) {
            attributes.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
        }
        AudioTrack.Builder builder = new AudioTrack.Builder()
                .setAudioAttributes(attributes.build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelMask)
                        .build())
                .setBufferSizeInBytes(bytes)
                .setSessionId(bluetooth ? AudioManager.AUDIO_SESSION_ID_GENERATE
                        : UtteranceAudioEffects.getSessionId())
                .setTransferMode(AudioTrack.MODE_STREAM);
        return builder.build();
    }

    private float speed = 1.0f;

    /**
     * Runs on PcmOutputWorker after the idle delay. It releases the parked track only if that same
     * track is still current, no route has claimed it, and no later park has happened. A failed
     * release is simply left in place.
     */
    private void onBluetoothIdleTimeout(AudioTrack track, long generation) {
        synchronized (lock) {
            if (audioTrack != track || routedOutputId != null
                    || bluetoothIdleGeneration != generation) return;
            if (!releaseRoutedOutputAfterStop()) {
                return;
            }
        }
    }

    /**
     * Returns 0 and drops the data after an interrupt or while the track is stopped, and -1 when
     * no initialised track exists. Exceptions from processing or writing are printed and also
     * yield 0.
     */
    private int writePcm(byte[] pcm, int size) {
        synchronized (lock) {
            if (feedbackOutputInterrupted) {
                return 0;
            }
            if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                logState("yun zhi sheng", "write3 no init");
                return -1;
            }
            if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                logState("yun zhi sheng", "write3 stop");
                return 0;
            }
            try {
                // Audio is processed when the speed is not 1 or the volume exceeds 1; the negated
                // test also holds for NaN. The output buffer is four times the input, so 640 bytes
                // in allows up to 2560 bytes out, and the track gets only what the processor
                // returns.
                if (speed != 1.0f || !(volume <= 1.0f)) {
                    sonic.writeBytes(pcm, size);
                    byte[] output = new byte[size << 2];
                    return audioTrack.write(output, 0, sonic.readBytes(output, output.length));
                }
                return audioTrack.write(pcm, 0, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logState("yun zhi sheng", "write3 stop");
            return 0;
        }
    }

    /**
     * Caller holds lock. When no route or Bluetooth track exists, it drops the ordinary track so
     * it can be rebuilt with new settings. If output was open, it reopens at once and marks output
     * closed if that fails.
     */
    private void updateOrdinaryOutput() {
        if (routedOutputId == null && bluetoothFormat == null) {
            if (audioTrack != null) releaseOutputTrack();
            if (outputOpen && resumeOutput() != 0) outputOpen = false;
        }
    }

    /**
     * Has an empty body, so every logState call in this class has no effect.
     */
    private static void logState(String tag, String message) {
    }

    /**
     * Returns false and does nothing when a different route owns the output. Otherwise, including
     * when no route is active, it interrupts playback and fully releases the current track.
     */
    public boolean abortRoutedOutput(String outputId) {
        synchronized (lock) {
            if (routedOutputId != null && !outputId.equals(routedOutputId)) return false;
        }
        interruptFeedbackOutput();
        return releaseRoutedOutputAfterStop();
    }

    @Override
    public void closeAudioIn() {
        releaseRecorder();
    }

    @Override
    public void closeAudioOut() {
        // Acts only when output is open. The track is stopped but kept, so the next openAudioOut
        // can resume it.
        synchronized (lock) {
            if (!outputOpen) {
                return;
            }
            playbackActive = false;
            outputOpen = false;
            stopOutputTrack();
        }
    }

    /**
     * Ignores ids that do not own the output. A Bluetooth track is parked for possible reuse; any
     * other track is stopped and released, and this throws if the release leaves the track
     * initialised.
     */
    public void closeRoutedOutput(String outputId) {
        synchronized (lock) {
            if (!outputId.equals(routedOutputId)) return;
            if (parkBluetoothOutput()) return;
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
            }
            if (!releaseRoutedOutputAfterStop()) {
                throw new IllegalStateException("PCM route release failed");
            }
        }
    }

    /**
     * A sample rate of 0 means 16000. The existing track is released when the rate or encoding
     * differs, and openAudioOut then builds a new one.
     */
    public int reconfigureOutput(int sampleRate, int encoding, int streamType) {
        synchronized (lock) {
            int rate = sampleRate == 0 ? 16000 : sampleRate;
            if (audioTrack != null && (outputSampleRate != rate || pcmEncoding != encoding)) {
                releaseOutputTrack();
                outputOpen = false;
            }
            this.pcmEncoding = encoding;
            this.outputSampleRate = rate;
            return openAudioOut();
        }
    }

    public int resumeOutput() {
        synchronized (lock) {
            // A Bluetooth route track, active or parked, is released before ordinary playback. The
            // release clears outputOpen, so the earlier value is restored.
            if (bluetoothFormat != null) {
                boolean ordinary = outputOpen;
                if (!releaseRoutedOutputAfterStop()) return -1;
                outputOpen = ordinary;
            }
            playbackActive = false;
            logState("yun zhi sheng", "openOut");
            // Reuses an initialised track by calling play() on it. If that fails or the track is
            // uninitialised, the track is released and rebuilt.
            if (audioTrack == null) return startOutput();
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                try {
                    audioTrack.play();
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            releaseOutputTrack();
            return startOutput();
        }
    }

    /**
     * Detaches any route and sets feedbackOutputInterrupted, so writePcm drops data and route
     * handles become stale until openAudioOut or openRoutedOutput clears it. Queued audio is
     * discarded by pausing and flushing. Returns false if the track still reports playing
     * afterwards or a runtime exception occurs.
     */
    public boolean interruptFeedbackOutput() {
        synchronized (lock) {
            routedOutputId = null;
            routedSonic = null;
            feedbackOutputInterrupted = true;
            playbackActive = false;
            outputOpen = false;
            try {
                if (audioTrack != null
                        && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        audioTrack.pause();
                    }
                    audioTrack.flush();
                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        return false;
                    }
                }
                // A fresh processor with the same speed and clamped volume replaces the old one,
                // so samples buffered before the interrupt are not replayed.
                if (sonic != null) {
                    PcmSpeedProcessor replacement =
                            new PcmSpeedProcessor(outputSampleRate, 1);
                    replacement.setSpeed(speed);
                    replacement.setVolume(Math.max(1.0f, volume));
                    sonic = replacement;
                }
                return true;
            } catch (RuntimeException exception) {
                Log.w("AccessiMindSpeech", "PCM interruption failed: "
                        + exception.getClass().getSimpleName());
                return false;
            }
        }
    }

    /**
     * Fully stops and releases whatever track is current. bluetoothFormat is cleared only when a
     * track existed, and exceptions are only printed.
     */
    public void releaseOutputTrack() {
        try {
            synchronized (lock) {
                routedOutputId = null;
                routedSonic = null;
                if (audioTrack != null) {
                    if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        audioTrack.stop();
                    }
                    audioTrack.release();
                    audioTrack = null;
                    bluetoothFormat = null;
                    logState("mAudioTrackIdx release", String.valueOf(--trackCounter));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSpeed(float speed) {
        // Changes only the ordinary processor and does not take the lock. Routed output uses its
        // own scale, set at open time.
        if (this.speed == speed) return;
        sonic.setSpeed(speed);
        this.speed = speed;
    }

    /**
     * Only a real change triggers updateOrdinaryOutput, and that rebuilds nothing while a route or
     * Bluetooth track is present.
     */
    public void setStreamType(int streamType) {
        synchronized (lock) {
            if (this.streamType != streamType) {
                this.streamType = streamType;
                updateOrdinaryOutput();
            }
        }
    }

    /**
     * Both values are stored when either changes; when neither changes the call has no effect.
     */
    public void setStreamTypeAndMode(int streamType, boolean communicationMode) {
        synchronized (lock) {
            if (this.streamType != streamType || this.communicationMode != communicationMode) {
                this.communicationMode = communicationMode;
                this.streamType = streamType;
                updateOrdinaryOutput();
            }
        }
    }

    public void setCommunicationMode(boolean communicationMode) {
        synchronized (lock) {
            if (this.communicationMode != communicationMode) {
                this.communicationMode = communicationMode;
                updateOrdinaryOutput();
            }
        }
    }

    public void setVolume(float volume) {
        if (this.volume == volume) return;
        this.volume = volume;
        // The value is always stored, but it is applied at once only to an ordinary track. Routed
        // tracks take volume through their handle's volume().
        if (routedOutputId != null || bluetoothFormat != null || audioTrack == null) return;
        sonic.setVolume((volume < 1.0f) ? 1.0f : volume);
        try {
            audioTrack.setVolume(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int openAudioIn() {
        return startRecorder();
    }

    @Override
    public int openAudioOut() {
        synchronized (lock) {
            if (outputOpen) {
                return 0;
            }
            // The interrupt flag is cleared before resuming, so writePcm accepts data again.
            feedbackOutputInterrupted = false;
            int result = resumeOutput();
            outputOpen = result == 0;
            logState("yun zhi sheng", "openOut " + result);
            return result;
        }
    }

    public VerifiedPcmRoute.Output openRoutedOutput(
            Context context,
            String outputId,
            int sampleRate,
            int channelCount,
            int streamType,
            float outputScale,
            float gain,
            AudioDeviceInfo device
    ) {
        // Accepts 8 to 192 kHz, mono or stereo, a finite positive scale and a finite non-negative
        // gain. Anything else is reported and returns null.
        if (context == null || outputId == null || device == null
                || sampleRate < 8_000 || sampleRate > 192_000
                || (channelCount != 1 && channelCount != 2)
                || !Float.isFinite(outputScale) || outputScale <= 0
                || !Float.isFinite(gain) || gain < 0) {
            Preconditions2.fail("Unsupported routed PCM output");
            return null;
        }
        synchronized (lock) {
            // Bluetooth devices other than SCO and BLE broadcast get a format key, which makes
            // their track parkable and reusable.
            BluetoothFormat nextFormat = SpeechOutputRouting.isBluetooth(device.getType())
                    && device.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                    && device.getType() != AudioDeviceInfo.TYPE_BLE_BROADCAST
                    ? new BluetoothFormat(
                    device.getId(), sampleRate, channelCount, streamType)
                    : null;
            // A parked Bluetooth track with the same format can be reused as is.
            boolean reuse = nextFormat != null
                    && nextFormat.equals(bluetoothFormat)
                    && routedOutputId == null
                    && audioTrack != null
                    && audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
            // Unless a parked track is reused, the current track is released first, whether it is
            // ordinary or routed, and a failed release aborts the open.
            if (!reuse && !releaseRoutedOutputAfterStop()) {
                throw new IllegalStateException("PCM route release failed");
            }
            AudioTrack newTrack = reuse
                    ? audioTrack
                    : createRoutedTrack(
                    context, sampleRate, channelCount, streamType, nextFormat != null
            );
            try {
                // A new track must accept the preferred device. Every track, reused or not, starts
                // muted at volume 0, and the caller raises it through volume().
                if (newTrack.getState() != AudioTrack.STATE_INITIALIZED
                        || (!reuse && !newTrack.setPreferredDevice(device))
                        || newTrack.setVolume(0f) != AudioTrack.SUCCESS) {
                    throw new IllegalStateException("PCM route refused");
                }
                // This processor serves transformRoutedOutput for this route. Its volume is
                // clamped to at least 1, so it only boosts.
                PcmSpeedProcessor transition = new PcmSpeedProcessor(
                        sampleRate, channelCount);
                transition.setSpeed(outputScale);
                transition.setVolume(Math.max(1.0f, gain));
                routedSonic = transition;
                routedScale = outputScale;
                routedVolume = gain;
                // A reused track was already counted when it was created.
                if (!reuse) trackCounter++;
                audioTrack = newTrack;
                bluetoothFormat = nextFormat;
                routedOutputId = outputId;
                feedbackOutputInterrupted = false;
                outputOpen = true;
                playbackActive = true;
                if (newTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    newTrack.play();
                }
                // Last unsigned 32-bit head position and the number of wraparounds seen.
                final long[] position = {
                        newTrack.getPlaybackHeadPosition() & 0xFFFF_FFFFL,
                        0
                };
                AudioTrack track = newTrack;
                return new VerifiedPcmRoute.Output() {
                    @Override
                    public int routeState() {
                        synchronized (lock) {
                            requireCurrent();
                            AudioDeviceInfo current = track.getRoutedDevice();
                            if (current == null) return 0;
                            if (current.getId() != device.getId()) return -1;
                            if (Build.VERSION.SDK_INT >= 36) {
                                for (AudioDeviceInfo active : routedDevices(track)) {
                                    if (active.getId() != device.getId()) return -1;
                                }
                            }
                            return 1;
                        }
                    }

                    @Override
                    public long playedFrames() {
                        synchronized (lock) {
                            requireCurrent();
                            long current = track.getPlaybackHeadPosition() & 0xFFFF_FFFFL;
                            if (current < position[0]) position[1]++;
                            position[0] = current;
                            return current + (position[1] << 32);
                        }
                    }

                    @Override
                    public void volume(float value) {
                        synchronized (lock) {
                            requireCurrent();
                            if (track.setVolume(Math.min(1f, value)) != AudioTrack.SUCCESS) {
                                throw new IllegalStateException("PCM gain refused");
                            }
                        }
                    }

                    @Override
                    public int write(byte[] data, int offset, int size) {
                        synchronized (lock) {
                            requireCurrent();
                            // Non-blocking, so the result may be fewer bytes than size, or a
                            // negative error code.
                            return track.write(data, offset, size, AudioTrack.WRITE_NON_BLOCKING);
                        }
                    }

                    // Reports through ErrorReporter.fail once this handle's route has been
                    // replaced, released or interrupted.
                    private void requireCurrent() {
                        if (!outputId.equals(routedOutputId)
                                || audioTrack != track
                                || feedbackOutputInterrupted) {
                            ErrorReporter.fail("Stale PCM route attempt");
                        }
                    }
                };
            } catch (RuntimeException exception) {
                // If the failing track was already installed, all route state is released;
                // otherwise only the new track is released. The exception is then rethrown.
                if (audioTrack == newTrack) {
                    releaseRoutedOutputAfterStop();
                } else {
                    newTrack.release();
                }
                throw exception;
            }
        }
    }

    @Override
    public int readData(byte[] data, int len) {
        return readRecorder(data, len);
    }

    /**
     * Releases whatever track is current, without stopping it first. Returns false if the track is
     * still initialised afterwards or release throws. Success clears the route, format and open
     * flags. With no track, only the route fields are cleared and outputOpen keeps its value.
     */
    public boolean releaseRoutedOutputAfterStop() {
        synchronized (lock) {
            AudioTrack track = audioTrack;
            if (track != null) {
                try {
                    track.release();
                    if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                        return false;
                    }
                    // The field and counter change only if they still refer to the track that was
                    // released.
                    if (audioTrack == track) {
                        audioTrack = null;
                        trackCounter--;
                    }
                    routedOutputId = null;
                    routedSonic = null;
                    bluetoothFormat = null;
                    outputOpen = false;
                    playbackActive = false;
                    return true;
                } catch (RuntimeException exception) {
                    return false;
                }
            }
            routedOutputId = null;
            routedSonic = null;
            bluetoothFormat = null;
        }
        return true;
    }

    public boolean replaceRoutedOutput() {
        synchronized (lock) {
            // Interrupts, then parks a Bluetooth track for reuse. If either step fails or the
            // track is not Bluetooth, it releases the track instead.
            if (interruptFeedbackOutput() && parkBluetoothOutput()) return true;
            return releaseRoutedOutputAfterStop();
        }
    }

    /**
     * Throws when the id no longer owns the route, no processor exists, or playback was
     * interrupted. With scale 1 and gain at most 1, the same array is returned unprocessed.
     */
    public byte[] transformRoutedOutput(String outputId, byte[] pcm) {
        synchronized (lock) {
            PcmSpeedProcessor scaler = routedSonic;
            if (!outputId.equals(routedOutputId) || scaler == null || feedbackOutputInterrupted)
                throw new IllegalStateException("Stale PCM transform attempt");
            if (routedScale == 1 && routedVolume <= 1) return pcm;
            scaler.writeBytes(pcm, pcm.length);
            // The buffer is four times the input, so 1000 bytes gives 4000, and multiplyExact
            // throws instead of overflowing. The result is trimmed to the bytes the processor
            // produced.
            byte[] output = new byte[Math.multiplyExact(pcm.length, 4)];
            int produced = scaler.readBytes(output, output.length);
            return Arrays.copyOf(output, produced);
        }
    }

    /**
     * AudioTrack.getRoutedDevices() of Android 16, called by name because the platform this is
     * built against predates it. An empty list when the call is unavailable.
     */
    @SuppressWarnings("unchecked")
    private static List<AudioDeviceInfo> routedDevices(AudioTrack track) {
        try {
            return (List<AudioDeviceInfo>) AudioTrack.class.getMethod("getRoutedDevices").invoke(track);
        } catch (ReflectiveOperationException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public int writeData(byte[] data, int len) {
        try {
            // Any exception escaping writePcm is printed and reported as -1.
            return writePcm(data, len);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private boolean feedbackOutputInterrupted;

    // Mutes an idle Bluetooth track and keeps it for a while so a following route can reuse it.
    private boolean parkBluetoothOutput() {
        // Caller holds lock. Returns false when the track is not a Bluetooth route track or cannot
        // be muted, and callers then release it instead. A parked track is not stopped; it stays
        // muted and is released after the delay unless reused.
        AudioTrack track = audioTrack;
        if (bluetoothFormat == null || track == null) return false;
        try {
            if (track.getState() != AudioTrack.STATE_INITIALIZED
                    || track.setVolume(0) != AudioTrack.SUCCESS) return false;
            routedOutputId = null;
            routedSonic = null;
            outputOpen = false;
            playbackActive = false;
            // Each park gets a new generation, so only the newest timeout can release this track.
            long generation = ++bluetoothIdleGeneration;
            PcmOutputWorker.INSTANCE.post(
                    () -> onBluetoothIdleTimeout(track, generation),
                    BLUETOOTH_IDLE_MILLIS);
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * Per-route processor, scale and gain used by transformRoutedOutput. Each route clears them
     * when it ends.
     */
    private PcmSpeedProcessor routedSonic;
    private float routedScale;
    private float routedVolume;

    /**
     * Uses outBufferSize, so configureOutputBuffer must run first, as startOutput does. Low
     * latency is dropped when an effects preset is active outside communication mode, or when the
     * preference is off.
     */
    private AudioTrack createOutputTrack(int sessionId) {
        return new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(communicationMode
                                ? AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY
                                : TtsOutputStreamManager.OutputStream
                                        .fromStreamType(streamType).usage)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setFlags((UtteranceAudioEffects.getPresetIndex() != 0
                                && !communicationMode
                                || !AccessibilityPrefs.getBoolean(
                                AccessiMindSdkApplication.getInstance(),
                                R.string.tts_low_latency, true))
                                ? 0 : AudioAttributes.FLAG_LOW_LATENCY)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(pcmEncoding)
                        .setSampleRate(outputSampleRate)
                        .setChannelMask(outputChannelMask)
                        .build())
                .setBufferSizeInBytes(outBufferSize)
                .setSessionId(sessionId)
                .setTransferMode(transferMode)
                .build();
    }

    /**
     * Identity of a Bluetooth route track. A parked track is reused only when device id, rate,
     * channels and stream all equal the new request.
     */
    public static final class BluetoothFormat extends StringJoiner2 {
        private final int device;
        private final int rate;
        private final int channels;
        private final int stream;

        private BluetoothFormat(int device, int rate, int channels, int stream) {
            this.device = device;
            this.rate = rate;
            this.channels = channels;
            this.stream = stream;
        }

        public int channels() {
            return channels;
        }

        public int device() {
            return device;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof BluetoothFormat) {
                BluetoothFormat format = (BluetoothFormat) o;
                return device == format.device && rate == format.rate
                        && channels == format.channels && stream == format.stream;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Combines the four fields with the multiplier 31, in the same fields and order that
            // equals compares.
            return ((device * 31 + rate) * 31 + channels) * 31 + stream;
        }

        public int rate() {
            return rate;
        }

        public int stream() {
            return stream;
        }

        @Override
        public final String toString() {
            // Pairs each name with the value at the same index. For example, device 7, rate 48000,
            // channels 2 and stream 3 append "device=7, rate=48000, channels=2, stream=3]" after
            // the class name text.
            Object[] values = {device, rate, channels, stream};
            String names = "device;rate;channels;stream";
            String[] fields = names.length() == 0 ? new String[0] : names.split(";");
            StringBuilder builder = new StringBuilder();
            NodeBounds.appendClassName(BluetoothFormat.class, builder, "[");
            for (int i = 0; i < fields.length; i++) {
                builder.append(fields[i]);
                builder.append("=");
                builder.append(values[i]);
                if (i != fields.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }

}
