/*
 * Gives the module framework a factory that chooses a recorder from a Bundle of settings. A
 * non-zero source type yields a file-backed recorder reading an asset or a path named in the
 * settings. Otherwise it builds an AudioRecorder from microphone settings, fresh each time unless
 * caching is on. With caching, recorders are kept in a map keyed by their audio settings, and a
 * new key releases every cached recorder first.
 */
package com.vivo.speechsdk.module.record;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.module.api.record.IRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ModuleAnno(
        lazyLoad = true
)
public class RecordModule extends AbsModule {
    private static final String TAG = "RecordModule";
    /**
     * Recorders built with caching on, keyed by their concatenated audio settings; this class only
     * adds or replaces entries.
     */
    private Map<String, IRecord> records = new HashMap<>();
    private final ServiceFactory<IRecord> factory = new RecordModule.RecordFactory();

    public RecordModule() {
    }

    /**
     * Calls release on every cached recorder but leaves each one in the map.
     */
    public void releaseAll() {
        Iterator<Map.Entry<String, IRecord>> iterator = this.records.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, IRecord> entry = iterator.next();
            entry.getValue().release();
        }

    }

    @Override
    public <T extends ModuleFactory> T getFactory() {
        // Unchecked cast: the caller's type must match ServiceFactory<IRecord>, or a
        // ClassCastException occurs where the caller uses the result.
        return (T) this.factory;
    }

    public class RecordFactory implements ServiceFactory<IRecord> {
        public RecordFactory() {
        }

        @Override
        public IRecord createRecord(Bundle config, final Looper looper) {
            // Inner recording is on by default; turning it off makes this method return null.
            if (!config.getBoolean("key_inner_record", true)) {
                return null;
            }
        
            boolean cache = config.getBoolean("key_record_cache_enable", false);
            int sourceType = config.getInt("key_audio_source_type", 0);
            // Any non-zero source type reads from a file: key_audio_source is then a string, such
            // as "assets:tts/a.wav", which opens tts/a.wav from the app's assets; any other string
            // is used as a path once the "path:" prefix is removed.
            if (sourceType != 0) {
                String source = config.getString("key_audio_source");
                int sourceFileType = config.getInt("key_source_file_type");
                int inSampleRate = config.getInt("key_sample_rate", 16000);
                int inChannelConfig = config.getInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
                int duration = config.getInt("key_record_interval", 40);
                long startPosition = config.getLong("key_file_record_position", 0L);
                // Any channel config other than mono counts as two channels, and both file
                // recorders are given a fixed width of 16 bits.
                int channel = inChannelConfig != AudioFormat.CHANNEL_IN_MONO ? 2 : 1;
                return source.startsWith("assets:") ? new AssetRecorder(ModuleManager.getInstance().getSpeechContext().getContext(), source.replace("assets:", ""), sourceFileType, inSampleRate, channel, 16, duration, startPosition) : new FileRecorder(source.replace("path:", ""), sourceFileType, inSampleRate, channel, 16, duration, startPosition);
            }
            int engineHashCode = config.getInt("key_engine_hash_code", 0);
            // Here key_audio_source is read as an int, the microphone by default, whereas the file
            // branch reads the same key as a string.
            int inAudioSource = config.getInt("key_audio_source", MediaRecorder.AudioSource.MIC);
            int inSampleRate = config.getInt("key_sample_rate", 16000);
            int inChannelConfig = config.getInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
            int inAudioFormat = config.getInt("key_audio_format", AudioFormat.ENCODING_PCM_16BIT);
            int sessionId = config.getInt("key_session_id", 0);
            boolean bluetoothOn = config.getBoolean("key_bluetooth_sco_on", false);
            boolean silenceMonitor = config.getBoolean("key_record_silence_monitor", false);
            // Without caching each call gets its own AudioRecorder, built with true as the sixth
            // argument; cached ones get false.
            if (!cache) {
                return new AudioRecorder(inAudioSource, inSampleRate, inChannelConfig, inAudioFormat, sessionId, true, bluetoothOn, silenceMonitor, engineHashCode);
            } else {
                // The values are joined as text with no separator: MIC (1), 16000 Hz,
                // CHANNEL_IN_MONO (16), PCM 16-bit (2) and session 0 give "1160001620". Bluetooth,
                // silence-monitor and engine hash settings are not in the key, so a cached
                // recorder is reused whatever they are.
                String key = String.valueOf(inAudioSource) + inSampleRate + inChannelConfig + inAudioFormat + sessionId;
                IRecord record = RecordModule.this.records.get(key);
                if (record == null) {
                    // Releasing before storing means only the newest key's recorder has not been
                    // released by this module.
                    RecordModule.this.releaseAll();
                    record = new AudioRecorder(inAudioSource, inSampleRate, inChannelConfig, inAudioFormat, sessionId, false, bluetoothOn, silenceMonitor, engineHashCode);
                    RecordModule.this.records.put(key, record);
                    return record;
                } else if (record.isInit()) {
                    LogUtil.i("RecordModule", "use record cache");
                    return record;
                } else {
                    record = new AudioRecorder(inAudioSource, inSampleRate, inChannelConfig, inAudioFormat, sessionId, false, bluetoothOn, silenceMonitor, engineHashCode);
                    RecordModule.this.records.put(key, record);
                    return record;
                }
            }
        }
    }
}
