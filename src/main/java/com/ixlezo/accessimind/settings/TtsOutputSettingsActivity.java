/*
 * TTS output settings: which audio stream speech plays on, that stream's volume, and the audio
 * focus, proximity sensor and Bluetooth switches, all kept by TtsOutputStreamManager. A stream
 * tapped in the list is only chosen; Save writes the choice and the switches and applies them to
 * the running TTS, Preview speaks the stream's name on the chosen stream, and Reset restores the
 * default routing.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.tts.TtsOutputStreamManager;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

import unnamed.SettingsClickListener2;

public class TtsOutputSettingsActivity extends BaseActivity {

    private static final String[] SWITCH_KEYS = {
            TtsOutputStreamManager.PREF_KEY_USE_AUDIO_FOCUS,
            TtsOutputStreamManager.PREF_KEY_USE_PROXIMITY_SENSOR,
            TtsOutputStreamManager.PREF_KEY_USE_NO_BLUETOOTH,
    };

    /** The stream chosen on screen; stored only by Save. */
    private TtsOutputStreamManager.OutputStream pending;
    private final CheckBox[] switches = new CheckBox[SWITCH_KEYS.length];
    private LinearLayout streamList;
    private TextToSpeech previewTts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tts_output_settings_title);
        pending = TtsOutputStreamManager.getSelectedStream(this);
        ScrollView scroll = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        scroll.addView(root);

        streamList = new LinearLayout(this);
        streamList.setOrientation(LinearLayout.VERTICAL);
        root.addView(streamList);
        showStreams();

        Button volume = new Button(this);
        volume.setText(R.string.tts_volume_title);
        volume.setOnClickListener(view -> showVolumeChoice());
        root.addView(volume);

        String[] titles = {
                RHelper.trOrEn(this, "Ses odağını kullan (diğer sesleri kıs)", "Use audio focus (duck other audio)"),
                getString(R.string.use_proixmity_sensor_title),
                getString(R.string.use_no_bluetooth_title),
        };
        for (int i = 0; i < SWITCH_KEYS.length; i++) {
            switches[i] = new CheckBox(this);
            switches[i].setText(titles[i]);
            switches[i].setChecked(TtsOutputStreamManager.readBooleanPref(this, SWITCH_KEYS[i], false));
            root.addView(switches[i]);
        }

        root.addView(button(RHelper.trOrEn(this, "Dinle", "Preview"), 0));
        root.addView(button(getString(R.string.reader_material_reset), 1));
        root.addView(button(getString(R.string.save), 2));
        setContentView(scroll);
    }

    private Button button(String text, int action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new SettingsClickListener2(this, action));
        return button;
    }

    /** One row per stream; the chosen one is marked. */
    private void showStreams() {
        streamList.removeAllViews();
        for (TtsOutputStreamManager.OutputStream stream : new TtsOutputStreamManager(this).getSupportedStreams()) {
            Button row = new Button(this);
            row.setText((stream == pending ? "\u2713 " : "") + stream.getTitle(this));
            row.setSelected(stream == pending);
            row.setOnClickListener(view -> onOutputStreamClick(this, stream, view));
            streamList.addView(row);
        }
    }

    public static void onOutputStreamClick(TtsOutputSettingsActivity activity, TtsOutputStreamManager.OutputStream stream, View view) {
        activity.pending = stream;
        activity.showStreams();
    }

    /** Levels from the stream's lowest to its highest volume, the current one checked. */
    private void showVolumeChoice() {
        int min = TtsOutputStreamManager.getStreamMinVolume(this, pending);
        int max = TtsOutputStreamManager.getStreamMaxVolume(this, pending);
        int current = TtsOutputStreamManager.getStreamVolume(this, pending);
        ArrayList<Integer> levels = new ArrayList<>();
        String streamId = pending.id;
        String[] items = new String[Math.max(0, max - min + 1)];
        for (int level = min; level <= max; level++) {
            levels.add(level);
            items[level - min] = String.valueOf(level);
        }
        new AlertDialog.Builder(this).setTitle(pending.getTitle(this))
                .setSingleChoiceItems(items, current - min, (dialog, which) -> onOutputChoiceSelected(this, levels, streamId, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void onOutputChoiceSelected(TtsOutputSettingsActivity activity, ArrayList levels, String streamId, DialogInterface dialog, int which) {
        TtsOutputStreamManager.OutputStream stream = TtsOutputStreamManager.OutputStream.fromId(streamId);
        int level = (Integer) levels.get(which);
        if (TtsOutputStreamManager.selectStreamVolume(activity, stream, level, false)) {
            Toast.makeText(activity, activity.getString(R.string.template_stream_volume_set,
                    stream.getTitle(activity), String.valueOf(level)), Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }

    public static void handlePreviewClick(final TtsOutputSettingsActivity activity, View view) {
        final TtsOutputStreamManager.OutputStream stream = activity.pending;
        if (activity.previewTts != null) {
            activity.speakPreview(stream);
            return;
        }
        activity.previewTts = new TextToSpeech(activity, status -> {
            if (status == TextToSpeech.SUCCESS) activity.speakPreview(stream);
        });
    }

    private void speakPreview(TtsOutputStreamManager.OutputStream stream) {
        previewTts.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(stream.usage).setContentType(stream.contentType).build());
        previewTts.speak(stream.getTitle(this), TextToSpeech.QUEUE_FLUSH, null, "tts_output_preview");
    }

    public static void handleResetClick(TtsOutputSettingsActivity activity, View view) {
        if (TtsOutputStreamManager.resetVolumeRouting(activity)) {
            activity.pending = TtsOutputStreamManager.getSelectedStream(activity);
            activity.showStreams();
        }
    }

    public static void handleSaveClick(TtsOutputSettingsActivity activity, View view) {
        for (int i = 0; i < SWITCH_KEYS.length; i++) {
            TtsOutputStreamManager.writeBooleanPref(activity, SWITCH_KEYS[i], activity.switches[i].isChecked());
        }
        if (!TtsOutputStreamManager.select(activity, activity.pending)) {
            Toast.makeText(activity, R.string.fail, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.getWindow().getDecorView().post(() -> applyTtsSettings(activity));
    }

    /** Pushes the stored routing to the running TTS and confirms the save. */
    public static void applyTtsSettings(TtsOutputSettingsActivity activity) {
        TtsOutputStreamManager.applySelectedStreamToActiveTts(activity);
        Toast.makeText(activity, R.string.saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        if (previewTts != null) previewTts.shutdown();
        super.onDestroy();
    }
}
