/*
 * Lets the user choose, per gesture or event key, which sound file plays, for one sound package
 * directory selected by the RES_ID extra, and imports audio files into that directory. The
 * activity makes sure the directory exists, seeding a "config" map the first time, then hosts
 * SoundPreferenceFragment, which loads that map into settingValues, shows one preference per key
 * and opens a file-browser dialog when one is tapped. Choices update settingValues and set
 * changed; onStop writes the map back and asks the accessibility service to reload its sound
 * package. Previews go through one tracked MediaPlayer, so starting a new preview, pausing,
 * dismissing the owning picker or finishing playback always releases the previous one. Imports use
 * the system document picker on API 29 and later, and a recursive scan of external storage before
 * that.
 */
package com.ixlezo.accessimind.settings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmServiceBridge_Flags;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.OnAccessibilityFocusedListener;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.SoundCueLabels;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.node.DialogShower;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The activity resolves the same directory as its fragment from the RES_ID extra, falling back to
 * R.string.custom. It owns the options menu, the import flows and a separate MediaPlayer that only
 * the scan dialog touches.
 */
public class SoundSetting extends BaseActivity implements EditDialog.EditDialogCallback {

    /**
     * Request code passed to startActivityForResult for the document picker; onActivityResult
     * ignores any result that does not carry it.
     */
    private static final int PICK_AUDIO_DOCUMENTS = 8523;

    /**
     * 展示设置的fragment
     */
    public static class SoundPreferenceFragment extends BasePreferenceFragment {

        /**
         * Rejects only the exact name "config", so the settings file never counts as a sound in
         * onCreate; every other name, hidden files included, passes.
         */
        private static class ConfigFileFilter implements FilenameFilter {

            @Override
            public boolean accept(File dir, String name) {
                return !name.equals("config");
            }

        }

        /**
         * Long-press handler for picker rows, offering delete, rename or cancel. Row 0 of the
         * picker is the inserted "back up" entry, so row n maps to entries[n - 1]; long-pressing
         * row 3, for example, acts on entries[2].
         */
        private class EntryLongClickListener implements AdapterView.OnItemLongClickListener {

            /**
             * entries is the same sorted array the picker adapter was built from, and dialog is
             * the picker that is dismissed and rebuilt after a change.
             */
            private final String[] entries;
            private final File dir;
            private final AlertDialog dialog;
            private final Preference preference;

            public EntryLongClickListener(String[] entries, File dir, AlertDialog dialog,
                                          Preference preference) {
                this.entries = entries;
                this.dir = dir;
                this.dialog = dialog;
                this.preference = preference;
            }

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position,
                                           long l) {
                // The "back up" row has no file behind it; returning true still consumes the long
                // press so no menu appears.
                if (position == 0) {
                    return true;
                }
                DialogShower.show(
                        new AlertDialog.Builder(getActivity()).setItems(
                                new String[]{getString(R.string.delete), getString(R.string.rename),
                                        getString(R.string.cancel)},
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The index follows the order of the item array: 0
                                        // deletes, 1 renames, and 2 (cancel) matches no case, so
                                        // only the menu closes.
                                        switch (i) {
                                            case 0:
                                                DialogShower.show(new AlertDialog.Builder(getActivity())
                                                        .setTitle(getString(R.string.delete))
                                                        .setMessage(entries[position - 1])
                                                        .setPositiveButton(android.R.string.ok,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialogInterface,
                                                                            int i) {
                                                                        // The result of delete() is not checked. Dismissing
                                                                        // the old picker and calling showSoundPicker again
                                                                        // re-lists the directory, so the row disappears
                                                                        // whenever the delete succeeded.
                                                                        new File(dir,
                                                                                entries[position -
                                                                                        1]).delete();
                                                                        dialog.dismiss();
                                                                        showSoundPicker(preference, dir);
                                                                    }

                                                                })
                                                        .setNegativeButton(R.string.cancel, null)
                                                        .create());
                                                break;
                                            case 1:
                                                new EditDialog(getActivity(), getString(R.string.edit_name),
                                                        entries[position - 1],
                                                        new EditDialog.EditDialogCallback() {

                                                            @Override
                                                            public void onCallback(String s) {
                                                                // An empty name or the unchanged name skips the
                                                                // rename, but the picker is rebuilt in every case so
                                                                // the list reflects the directory as it now is.
                                                                if (!TextUtils.isEmpty(s) && !s.equals(
                                                                        entries[position - 1])) {
                                                                    LuaUtil.rename(
                                                                            new File(dir, entries[position - 1]),
                                                                            new File(dir, s));
                                                                }
                                                                dialog.dismiss();
                                                                showSoundPicker(preference, dir);
                                                            }

                                                        }).show();
                                                break;
                                        }
                                    }

                                })

                        .create()
                );
                return true;
            }

        }

        /**
         * Taken from the RES_ID extra, or R.string.custom when it is missing or empty; it picks
         * the sound directory through getSoundsDir.
         */
        private String resourceId;
        /**
         * Absolute path of the sound package directory, which holds both the sound files and the
         * "config" map.
         */
        private String soundsDirPath;
        /**
         * Key-to-value map read from "config": a bare file name inside soundsDirPath, or the
         * markers "value_default" and "value_none" that the picker buttons store. It goes back to
         * disk only in onStop, and only when changed is set.
         */
        private Map<String, String> settingValues;
        private boolean changed;
        private String[] entryTitles;
        private String[] entryKeys;
        /**
         * The single player allowed to run. Prepared, completion and error callbacks compare their
         * player with this field by identity, so callbacks from a superseded player do nothing.
         */
        private MediaPlayer previewPlayer;
        /**
         * Directory last opened by showSoundPicker; the focus listener resolves bare file names
         * against it.
         */
        private File currentDir;
        /**
         * Picker dialog currently open, cleared by onPickerDismissed when that same dialog is
         * dismissed.
         */
        private DialogInterface pickerDialog;
        /**
         * Picker that was open when a focus-triggered preview started. While that preview is still
         * preparing, dismissing this picker cancels it; the field is cleared once playback starts
         * or the player is released.
         */
        private DialogInterface pendingPreviewPicker;

        /**
         * Static accessors take the fragment explicitly; the anonymous listeners below call them
         * with SoundPreferenceFragment.this to read or change its private state.
         */
        public static String getSoundsDirPath(SoundPreferenceFragment fragment) {
            return fragment.soundsDirPath;
        }

        public static Map getSettingValues(SoundPreferenceFragment fragment) {
            return fragment.settingValues;
        }

        public static File getCurrentDir(SoundPreferenceFragment fragment) {
            return fragment.currentDir;
        }

        public static DialogInterface getPickerDialog(SoundPreferenceFragment fragment) {
            return fragment.pickerDialog;
        }

        public static void markChanged(SoundPreferenceFragment fragment) {
            fragment.changed = true;
        }

        public static void cancelPreviewOf(SoundPreferenceFragment fragment) {
            fragment.cancelPreview();
        }

        public static void dismissPicker(SoundPreferenceFragment fragment, DialogInterface dialogInterface) {
            fragment.onPickerDismissed(dialogInterface);
        }

        public static void previewWithDialog(SoundPreferenceFragment fragment, String path,
                                             DialogInterface pendingPicker) {
            fragment.startPreview(path, pendingPicker);
        }

        /**
         * Callbacks from a player that startPreview has already replaced are dropped. Once the
         * current player actually starts, the link to the picker is cleared, so dismissing that
         * picker no longer stops playback. If start() throws, the player is released rather than
         * left prepared.
         */
        private void onPreviewPrepared(MediaPlayer mediaPlayer) {
            if (previewPlayer != mediaPlayer) {
                return;
            }
            pendingPreviewPicker = null;
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                releasePreview(mediaPlayer);
            }
        }

        /**
         * Returning true marks the error as handled, which on MediaPlayer means the completion
         * listener is not invoked as well; the release here is enough.
         */
        private boolean onPreviewError(MediaPlayer mediaPlayer, int what, int extra) {
            releasePreview(mediaPlayer);
            return true;
        }

        /**
         * The field is copied into a local first, because releasePreview clears it before calling
         * release().
         */
        private void cancelPreview() {
            MediaPlayer player = previewPlayer;
            if (player != null) {
                releasePreview(player);
            }
        }

        /**
         * Only the current player is released, so a late callback from an older instance cannot
         * null out a newer preview. The fields are cleared before release() so nothing observes a
         * released player through them.
         */
        private void releasePreview(MediaPlayer player) {
            if (previewPlayer != player) {
                return;
            }
            previewPlayer = null;
            pendingPreviewPicker = null;
            player.release();
        }

        /**
         * The map file is always the one named "config" inside the sound directory; saveConfig
         * writes the same path.
         */
        private Map<String, String> loadConfig() {
            return AmTextProcessor.readStringMap(new File(soundsDirPath, "config").getAbsolutePath());
        }

        private void saveConfig() {
            AmTextProcessor.writeMap(new File(soundsDirPath, "config").getAbsolutePath(), settingValues);
        }

        /**
         * Starts playback of an absolute path with no owning picker, so dismissing a picker never
         * cuts this preview short.
         */
        public void preview(String path) {
            startPreview(path, null);
        }

        /**
         * Bare file names are resolved against the sound directory; for example "ding.ogg" plays
         * soundsDirPath/ding.ogg.
         */
        private void previewFile(String fileName) {
            preview(new File(soundsDirPath, fileName).getAbsolutePath());
        }

        // 创建Fragment的时候
        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Without an attached activity there is no intent to read or context to build
            // preferences with, so setup is skipped entirely.
            if (getActivity() == null) {
                return;
            }
            resourceId = getActivity().getIntent().getStringExtra("RES_ID");
            if (TextUtils.isEmpty(resourceId)) {
                resourceId = getString(R.string.custom);
            }
            // Preference values live in a separate shared-preferences file named "sound", not in
            // the default one.
            getPreferenceManager().setSharedPreferencesName("sound");
            soundsDirPath = AccessiMindSdkApplication.getInstance().getSoundsDir(resourceId);
            File soundsDir = new File(soundsDirPath);
            // list() returns null when the directory is missing or unreadable; substituting an
            // empty array keeps the fixed entries below valid.
            String[] sounds = soundsDir.list(new ConfigFileFilter());
            if (sounds == null) {
                sounds = new String[0];
            }
            Arrays.sort(sounds, new FileNameComparator());
            // Layout: index 0 is "default", index 1 is "none", and the sorted file names start at
            // index 2. Three sound files give arrays of length 5.
            entryKeys = new String[sounds.length + 2];
            entryTitles = new String[sounds.length + 2];
            entryKeys[0] = "default";
            entryKeys[1] = "none";
            entryTitles[0] = getString(R.string.value_default);
            entryTitles[1] = getString(R.string.value_none);
            for (int i = 0; i < sounds.length; i++) {
                entryKeys[i + 2] = sounds[i];
            }
            // The config map must be loaded before it is mirrored into SharedPreferences and used
            // for the summaries.
            settingValues = loadConfig();
            addPreferencesFromResource(R.xml.gesture_setting);
            // Copies every configured value into the "sound" preferences under the same key.
            // commit() writes synchronously, so the stored values are in place before any
            // preference reads them.
            SharedPreferences.Editor editor = getPreferenceManager()
                    .getSharedPreferences()
                    .edit();
            for (String key : getSettingKeys()) {
                editor.putString(key, settingValues.get(key));
            }
            editor.commit();

            // One plain Preference per setting key is appended after those from the XML resource.
            // The stored markers are shown as their localized strings, so "value_none" appears as
            // R.string.value_none, while file names are shown as they are.
            PreferenceGroup preferenceGroup = getPreferenceScreen();
            for (String key : getSettingKeys()) {
                Preference pre = new Preference(getActivity());
                pre.setTitle((CharSequence) getSettingLabels().get(key));
                pre.setKey(key);
                String value = settingValues.get(key);
                if ("value_default".equals(value)) {
                    value = getString(R.string.value_default);
                } else if ("value_none".equals(value)) {
                    value = getString(R.string.value_none);
                }
                pre.setSummary(value);
                // Tapping a row goes to onPreferenceClick, which opens the picker at the sound
                // directory root.
                pre.setOnPreferenceClickListener(this);
                preferenceGroup.addPreference(pre);
            }
        }

        @Override
        public void onDestroy() {
            // Releases any preview before teardown so no MediaPlayer outlives the fragment.
            cancelPreview();
            super.onDestroy();
        }

        // 页面暂停的时候调用
        @Override
        public void onPause() {
            super.onPause();
            // Unregistering the focus listener stops the service from calling into a paused
            // fragment. It is registered again in onResume.
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service != null) {
                service.setOnAccessibilityFocusedListener(null);
            }
            AmServiceBridge_Flags.soundListActive = false;
            cancelPreview();
        }

        // 设置项改变的时候调用
        @Override
        public boolean onPreferenceChange(Preference pref, Object val) {
            // Records the new value, marks the map for saving in onStop and plays it by name from
            // the sound directory.
            changed = true;
            settingValues.put(pref.getKey(), val.toString());
            pref.setSummary(val.toString());
            pref.setDefaultValue(val.toString());
            previewFile(val.toString());
            return true;
        }

        // 设置项被点击的时候调用
        @Override
        public boolean onPreferenceClick(Preference pref) {
            // The picker always starts at the root of the sound directory; navigating deeper
            // happens inside the dialog.
            showSoundPicker(pref, new File(soundsDirPath));
            return true;
        }

        @Override
        public void onResume() {
            super.onResume();
            // A new focus listener is installed on every resume and removed in onPause, so
            // focus-triggered previews happen only while the screen is in the foreground.
            final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service != null) {
                // 添加焦点监听，聚焦时播放
                service.setOnAccessibilityFocusedListener(new OnAccessibilityFocusedListener() {
                    @Override
                    public void onAccessibilityFocused(AccessibilityEvent event) {
                        // The open picker is captured before the current preview is cancelled, so
                        // the new preview is tied to the picker on screen when focus arrived.
                        DialogInterface pendingPicker = getPickerDialog(SoundPreferenceFragment.this);
                        cancelPreviewOf(SoundPreferenceFragment.this);
                        List<CharSequence> text = event.getText();
                        // Focused text is read as a file reference. A single item starting with
                        // "/" is an absolute path. A single other item is resolved against
                        // currentDir, so "a.mp3" with currentDir /sdcard/Music plays
                        // /sdcard/Music/a.mp3. With two items, the second is resolved against the
                        // sound directory. soundListActive records whether the file exists, and a
                        // preview starts only when it does.
                        if (text.size() == 1) {
                            if (text.get(0).toString().startsWith("/")) { // 说明是绝对路径
                                AmServiceBridge_Flags.soundListActive = new File(text.get(0).toString()).exists();
                                if (AmServiceBridge_Flags.soundListActive) {
                                    previewWithDialog(SoundPreferenceFragment.this, text.get(0).toString(), pendingPicker);
                                }
                            } else if (getCurrentDir(SoundPreferenceFragment.this) != null) {
                                AmServiceBridge_Flags.soundListActive = new File(getCurrentDir(SoundPreferenceFragment.this), text.get(0).toString()).exists();
                                if (AmServiceBridge_Flags.soundListActive) {
                                    previewWithDialog(SoundPreferenceFragment.this, new File(getCurrentDir(SoundPreferenceFragment.this), text.get(0).toString()).getAbsolutePath(), pendingPicker);
                                }
                            }

                        } else if (text.size() == 2) {
                            AmServiceBridge_Flags.soundListActive = new File(soundsDirPath, text.get(1).toString()).exists();
                            if (AmServiceBridge_Flags.soundListActive) {
                                previewWithDialog(SoundPreferenceFragment.this, new File(soundsDirPath, text.get(1).toString()).getAbsolutePath(), pendingPicker);
                            }
                        }
                        // The listener re-registers itself after each event, but only while the
                        // fragment is still attached to an activity.
                        if (getActivity() != null) {
                            service.setOnAccessibilityFocusedListener(this);
                        }
                    }
                });
            }
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        // 页面停止的时候调用
        @Override
        public void onStop() {
            super.onStop();
            // Nothing is written unless a choice was made. After saving, the service reloads the
            // package chosen under R.string.sound_package, defaulting to R.string.value_default,
            // so new sounds take effect at once, and it then announces R.string.message_done.
            if (changed) {
                saveConfig();
                changed = false;
                // 如果被改变了的话，就重新加载声音包
                AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                if (service != null) {
                    service.loadSoundPackage(AccessibilityPrefs.getPreferences(getActivity())
                            .getString(getString(R.string.sound_package),
                                    getString(R.string.value_default)));
                    service.asyncSpeak(service.getString(R.string.message_done));
                }
            }
        }

        public void showSoundPicker(final Preference pref, final File dir) {
            // currentDir is set before listing so focus events on this picker's rows resolve
            // against the directory being shown.
            currentDir = dir;
            final String soundsDir = AccessiMindSdkApplication.getInstance().getSoundsDir();
            final String[] sounds = dir.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    // Hidden names, and any name starting with "config", are never shown.
                    if (filename.startsWith(".") || filename.startsWith("config")) {
                        return false;
                    }
                    // accept() receives the directory being listed. When that directory is a
                    // direct child of the global sounds directory, which is a package directory,
                    // every file is shown. Anywhere else only subdirectories and the listed
                    // extensions appear, matched case-sensitively, so "BEEP.MP3" is hidden.
                    if (soundsDir.equals(dir.getParent())) {
                        return true;
                    }
                    return new File(dir, filename).isDirectory() || filename.endsWith(".mp3")
                            || filename.endsWith(".ogg") || filename.endsWith(".aac")
                            || filename.endsWith(".m4a")
                            || filename.endsWith(".mid")
                            || filename.endsWith(".wav")
                            || filename.endsWith(".amr");
                }

            });
            // An unreadable or missing directory yields null, and then no dialog opens at all.
            if (sounds == null) {
                return;
            }
            Arrays.sort(sounds, new FileNameComparator());

            ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, sounds) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    view.setOnHoverListener(new View.OnHoverListener() {

                        @Override
                        public boolean onHover(View v, MotionEvent event) {
                            // Hovering onto any row except the first marks the sound list active;
                            // the listener returns false so normal hover handling continues.
                            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                                    && position > 0) {
                                AmServiceBridge_Flags.soundListActive = true;
                            }
                            return false;
                        }

                    });
                    return view;
                }
            };
            AmServiceBridge_Flags.soundListActive = true;
            // The "back up" row is inserted at position 0, shifting the files so that adapter row
            // n corresponds to sounds[n - 1].
            adapter.insert(0, getString(R.string.back_up));
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(dir.getAbsolutePath())
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Back up" opens the parent when it exists and is readable; otherwise
                            // the same directory is shown again. Every navigation builds a fresh
                            // dialog, because an AlertDialog list dismisses itself after an item
                            // click.
                            if (which == 0) {
                                File parentDirectory = dir.getParentFile();
                                if (parentDirectory != null && parentDirectory.canRead()) {
                                    showSoundPicker(pref, parentDirectory);
                                    return;
                                }
                                showSoundPicker(pref, dir);
                                return;
                            }
                            File file = new File(dir, sounds[which - 1]);

                            // Directories are opened in a new picker; files become the selection
                            // for this preference.
                            if (file.isDirectory()) {
                                showSoundPicker(pref, file);
                            } else {
                                // A file chosen outside the sound directory is copied in first, so
                                // the stored value is always a bare name inside soundsDirPath. If
                                // that name already exists there, EditDialog asks for another
                                // name, and the callback copies and records the file under it
                                // without a preview. Otherwise the file is copied under its own
                                // name; picking /sdcard/Music/beep.wav stores "beep.wav".
                                if (!new File(getSoundsDirPath(SoundPreferenceFragment.this)).equals(dir)) {
                                    final File finalFile = file;
                                    if (new File(getSoundsDirPath(SoundPreferenceFragment.this), file.getName()).exists()) {
                                        new EditDialog(getActivity(), getString(R.string.input_file_name),
                                                file.getName(), new EditDialog.EditDialogCallback() {

                                            @Override
                                            public void onCallback(String s) {
                                                if (TextUtils.isEmpty(s) || new File(getSoundsDirPath(SoundPreferenceFragment.this), s).exists()) {
                                                    return;
                                                }
                                                LuaUtil.copyFile(finalFile.getAbsolutePath(), new File(getSoundsDirPath(SoundPreferenceFragment.this), s).getAbsolutePath());
                                                pref.setSummary(s);
                                                getSettingValues(SoundPreferenceFragment.this).put(pref.getKey(), s);
                                                markChanged(SoundPreferenceFragment.this);
                                            }

                                        }).show();
                                        return;
                                    } else {
                                        LuaUtil.copyFile(finalFile.getAbsolutePath(), new File(getSoundsDirPath(SoundPreferenceFragment.this), finalFile.getName()).getAbsolutePath());
                                    }
                                }
                                // The preview path is built from the sound directory, which now
                                // holds either the original file or its fresh copy.
                                preview(new File(getSoundsDirPath(SoundPreferenceFragment.this), sounds[which - 1]).getAbsolutePath());
                                pref.setSummary(sounds[which - 1]);
                                getSettingValues(SoundPreferenceFragment.this).put(pref.getKey(), sounds[which - 1]);
                                markChanged(SoundPreferenceFragment.this);

                            }

                        }

                    })

                    .setPositiveButton(R.string.value_default, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSettingValues(SoundPreferenceFragment.this).put(pref.getKey(), "value_default");
                            markChanged(SoundPreferenceFragment.this);
                            pref.setSummary(R.string.value_default);
                        }

                    })

                    .setNegativeButton(R.string.cancel, null)

                    .setNeutralButton(R.string.value_none, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSettingValues(SoundPreferenceFragment.this).put(pref.getKey(), "value_none");
                            markChanged(SoundPreferenceFragment.this);
                            pref.setSummary(R.string.value_none);
                        }

                    })

                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        // Dismissal, by button, back key or navigation, clears the list flag and
                        // lets the fragment forget this dialog and stop any preview still tied to
                        // it.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AmServiceBridge_Flags.soundListActive = false;
                            dismissPicker(SoundPreferenceFragment.this, dialog);
                        }

                    })

                    .create();
            // Stored before show() so focus events raised while the dialog appears already find
            // it.
            pickerDialog = dialog;
            dialog.show();
            // Attached after show(), once the dialog's list view has been built; the listener
            // receives the same sounds array the adapter used.
            dialog.getListView().setOnItemLongClickListener(new EntryLongClickListener(sounds, dir, dialog, pref));
        }

        /**
         * The old preview is released first. The new player becomes previewPlayer before its
         * listeners are set, so they recognize it by identity. prepareAsync returns at once and
         * playback begins in onPreviewPrepared; completion releases the player. A bad path or data
         * source throws here and the player is released at once.
         */
        private void startPreview(String path, DialogInterface pendingPicker) {
            cancelPreview();
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                previewPlayer = mediaPlayer;
                pendingPreviewPicker = pendingPicker;
                mediaPlayer.setOnPreparedListener(this::onPreviewPrepared);
                mediaPlayer.setOnCompletionListener(player -> releasePreview(player));
                mediaPlayer.setOnErrorListener(this::onPreviewError);
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                cancelPreview();
            }
        }

        /**
         * An item click creates the next picker before the old one finishes dismissing, so the
         * identity check keeps that newer picker in pickerDialog. A preview is cancelled only if
         * this particular picker still owns it.
         */
        private void onPickerDismissed(DialogInterface dialogInterface) {
            if (pickerDialog == dialogInterface) {
                pickerDialog = null;
            }
            if (pendingPreviewPicker == dialogInterface) {
                cancelPreview();
            }
        }
    }

    /**
     * A non-empty name opens GestureEdit with RES_ID set to the gesture path for this resource and
     * that name; an empty name is ignored.
     */
    @Override
    public void onCallback(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        startActivity(new Intent(this, GestureEdit.class)
                .putExtra("RES_ID",
                        app.getGesturePath(resourceId, s)
                )
        );
    }

    /**
     * Activity state: the application instance, the resolved resource id, its sound directory and
     * a player used only by the scan dialog's hover handling.
     */
    private AccessiMindSdkApplication app;
    private String resourceId;
    private File soundDir;
    private MediaPlayer previewPlayer;

    // 创建Activity的时候
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created eagerly and released in onDestroy; the only other use is stopping it when the
        // hover leaves a scan dialog row.
        previewPlayer = new MediaPlayer();

        // The home button is shown as a close icon; selecting it finishes the activity in
        // onOptionsItemSelected.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
            actionBar.setHomeActionContentDescription(R.string.exit);
        }

        // Uses the same RES_ID fallback as the fragment so both resolve the same directory.
        resourceId = getIntent().getStringExtra("RES_ID");
        if (TextUtils.isEmpty(resourceId)) {
            resourceId = getString(R.string.custom);
        }
        app = AccessiMindSdkApplication.getInstance();
        soundDir = new File(app.getSoundsDir(resourceId));
        // On first use the directory is created and "config" is seeded, mapping every setting key
        // to the "value_default" marker. Failures while writing are printed and ignored;
        // if mkdirs fails, nothing is seeded.
        if (!soundDir.exists()) {
            if (soundDir.mkdirs()) {
                try {
                    HashMap<String, String> config = new HashMap<>();
                    for (String key : getSettingKeys()) {
                        config.put(key, "value_default");
                    }
                    AmTextProcessor.writeMap(new File(app.getSoundsDir(resourceId),  "config").getAbsolutePath(), config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setTitle(resourceId);
        // The fragment replaces the whole content view; it reads RES_ID from this activity's
        // intent on its own.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SoundPreferenceFragment())
                .commit();
    }

    /**
     * Labels and keys are fetched once when the class loads and shared by the activity and the
     * fragment.
     */
    private static HashMap<String, String> settingLabels = SoundCueLabels.getLabels();
    private static String[] settingKeys = SoundCueLabels.cueKeys;

    public static HashMap getSettingLabels() {
        return settingLabels;
    }

    public static String[] getSettingKeys() {
        return settingKeys;
    }

    /**
     * 设置菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the import entry handled in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.import_file)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Static accessors for the anonymous listeners in showScanDialog.
     */
    public static File getSoundDir(SoundSetting activity) {
        return activity.soundDir;
    }

    public static MediaPlayer getPreviewPlayer(SoundSetting activity) {
        return activity.previewPlayer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request, with a non-null intent, is processed.
        if (requestCode == PICK_AUDIO_DOCUMENTS
                && resultCode == RESULT_OK
                && data != null) {
            // A LinkedHashSet removes a URI that arrives both as getData() and inside the clip
            // data, and keeps the selection order.
            LinkedHashSet<Uri> uris = new LinkedHashSet<>();
            if (data.getData() != null) {
                uris.add(data.getData());
            }
            if (data.getClipData() != null) {
                for (int index = 0; index < data.getClipData().getItemCount(); index++) {
                    Uri uri = data.getClipData().getItemAt(index).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            }
            if (!uris.isEmpty()) {
                // Copy the chosen files on a worker thread.
                new Thread(() -> importAudioFiles(this, uris), "accessimind-audio-import").start();
            }
        }
    }

    /**
     * Copies each URI into the sound directory off the UI thread, counting successes and failures;
     * one failing file does not stop the others.
     */
    public static void importAudioFiles(SoundSetting activity, LinkedHashSet<Uri> uris) {
        int imported = 0;
        int failed = 0;
        for (Uri uri : uris) {
            boolean wroteFile = false;
            Path destination = null;
            try {
                String requestedName = LuaUtil.getFileName(activity, uri);
                if (requestedName == null) {
                    throw new IOException("Missing audio file name");
                }
                // getName() keeps only the part after the last "/", and backslashes and control
                // characters become "_"; for example "a/b\\c.wav" becomes "b_c.wav".
                String displayName = new File(requestedName).getName()
                        .replaceAll("[\\\\\\p{Cntrl}]", "_");
                // At least one character must precede a supported extension, matched
                // case-insensitively: "Song.MP3" passes, while ".mp3" and "notes.txt" are
                // rejected.
                if (displayName.isEmpty()
                        || !displayName.matches("(?i).+\\.(mp3|ogg|aac|m4a|mid|wav|amr)")) {
                    throw new IOException("Unsupported audio file");
                }
                if (!activity.soundDir.isDirectory() && !activity.soundDir.mkdirs()) {
                    throw new IOException("Sound directory unavailable");
                }
                File output = new File(activity.soundDir, displayName);
                // A clash gets a random UUID prefix. CREATE_NEW below makes the open fail rather
                // than overwrite if the name is still taken.
                if (output.exists()) {
                    output = new File(activity.soundDir, UUID.randomUUID() + "-" + displayName);
                }
                destination = output.toPath();
                try (InputStream input = activity.getContentResolver().openInputStream(uri);
                     OutputStream outputStream = Files.newOutputStream(destination, StandardOpenOption.CREATE_NEW)) {
                    // Set as soon as both streams are open, so any later failure, including a null
                    // input stream, deletes the file just created.
                    wroteFile = true;
                    if (input == null) {
                        throw new IOException("Audio provider returned no stream");
                    }
                    byte[] buffer = new byte[32768];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                }
                imported++;
            } catch (Exception e) {
                // Only a file this pass created is deleted; a failure before opening leaves
                // existing files untouched.
                if (wroteFile && destination != null) {
                    try {
                        Files.deleteIfExists(destination);
                    } catch (IOException ignored) {
                    }
                }
                failed++;
            }
        }
        // Effectively final copies so the UI lambda can capture the counts.
        int importedCount = imported;
        int failedCount = failed;
        activity.runOnUiThread(() -> {
            // Nothing is shown once the activity is finishing or destroyed. Any failure replaces
            // the count message with R.string.message_load_error.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Toast toast = failedCount > 0
                        ? Toast.makeText(activity, R.string.message_load_error, Toast.LENGTH_LONG)
                        : Toast.makeText(activity, activity.getString(
                                R.string.msg_import,
                                activity.getString(R.string.msg_items, importedCount)
                        ), Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    // MENU 被选中
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // On API 29 and later the system document picker is used, with multiple audio
                // selection, and the item is consumed here. Older versions open the scan dialog
                // and fall through to super.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType("audio/*")
                                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), PICK_AUDIO_DOCUMENTS);
                    } catch (ActivityNotFoundException | SecurityException e) {
                        Toast.makeText(this, R.string.fail, Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else {
                    showScanDialog();
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists every supported audio file found under external storage in a multiple-choice list,
     * then copies the checked files into the sound directory. Import stays disabled until the scan
     * ends or is stopped; after that the keyword field filters the list and the negative button
     * toggles the checks.
     */
    private void showScanDialog() {
        final ListView listView = new ListView(this);
        final ArrayListAdapter<String> adapter =
                new ArrayListAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        view.setOnHoverListener(new View.OnHoverListener() {
                            @Override
                            public boolean onHover(View v, MotionEvent event) {
                                // Hover enter marks the list active; hover exit stops the
                                // activity's player if it is playing.
                                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                                    AmServiceBridge_Flags.soundListActive = true;
                                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                                    if (getPreviewPlayer(SoundSetting.this) != null && getPreviewPlayer(SoundSetting.this).isPlaying()) {
                                        getPreviewPlayer(SoundSetting.this).stop();
                                    }

                                }
                                return false;
                            }
                        });
                        return view;
                    }
                };
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final EditText editText = new EditText(this);
        editText.setEnabled(false);
        editText.setHint(R.string.keyword);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Stays set while the scan dialog is open and is cleared by its dismiss listener.
        AmServiceBridge_Flags.soundListActive = true;
        final AlertDialog progressDialog =
                new AlertDialog.Builder(this).setTitle(R.string.scanning)
                        .setView(linearLayout)
                        .setPositiveButton(R.string.import_file, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Walks the checked positions. A name already present in the sound
                                // directory gets "_0" through "_99" inserted before its extension
                                // until a free name is found, so "beep.wav" becomes "beep_0.wav",
                                // then "beep_1.wav", and so on.
                                SparseBooleanArray checks = listView.getCheckedItemPositions();
                                int count = listView.getAdapter().getCount();
                                int items = 0;
                                for (int i = 0; i < count; i++) {
                                    if (checks.get(i)) {
                                        items++;
                                        final String path = adapter.getItem(i);
                                        File file = new File(getSoundDir(SoundSetting.this), new File(path).getName());
                                        if (file.exists()) {
                                            String name = new File(path).getName();
                                            final String suffixRegex = "(\\.[a-zA-Z0-9]+)$";
                                            for (int i1 = 0; i1 < 100; i1++) {
                                                final String newName = name.replaceAll(suffixRegex, "_" + i1 + "$1");
                                                File newFile = new File(getSoundDir(SoundSetting.this), newName);
                                                if (!newFile.exists()) {
                                                    LuaUtil.copyFile(path, newFile.getAbsolutePath());
                                                    break;
                                                }
                                            }
                                        } else {
                                            LuaUtil.copyFile(path, file.getAbsolutePath());
                                        }
                                    }
                                }
                                Toast.makeText(SoundSetting.this, getString(R.string.msg_import,
                                        getString(R.string.msg_items, items)), Toast.LENGTH_SHORT).show();
                            }

                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AmServiceBridge_Flags.soundListActive = false;
                            }

                        }).create();
        // AlertDialog buttons exist only after show(), so they are disabled here, right after
        // showing, until the scan completes.
        progressDialog.show();
        progressDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        progressDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
        final AsyncTaskX<String, String, String> scanTask = new AsyncTaskX<String, String, String>() {

            @Override
            public String doInBackground(String... params) {
                // Starts at the external storage root and recurses through every readable
                // directory.
                scan(Environment.getExternalStorageDirectory());
                return null;
            }

            private void scan(File target) {
                // Cancellation is checked at every visited entry, so stopping takes effect at the
                // next file or directory.
                if (isCancelled()) {
                    onPostExecute(null);
                    return;
                }
                // The sound directory's own subtree is skipped so files already imported are not
                // offered again.
                if (target == null || target.equals(getSoundDir(SoundSetting.this))) {
                    return;
                }
                if (target.isDirectory()) {
                    File[] fs = target.listFiles();
                    if (fs != null) {
                        for (File f : fs) {
                            scan(f);
                        }
                    }
                } else {
                    String filename = target.getAbsolutePath();
                    // The extension test on the absolute path is case-sensitive; matching paths
                    // are published one by one to the list.
                    if (filename.endsWith(".mp3")
                            || filename.endsWith(".ogg")
                            || filename.endsWith(".aac")
                            || filename.endsWith(".m4a")
                            || filename.endsWith(".mid")
                            || filename.endsWith(".wav")
                            || filename.endsWith(".amr")) {
                        publishProgress(filename);
                    }
                }
            }

            @Override
            public void onProgressUpdate(String... path) {
                // Results that arrive after cancelling or closing the dialog are dropped instead
                // of being added to a list no one sees.
                if (isCancelled() || !progressDialog.isShowing()) {
                    return;
                }
                adapter.add(path[0]);
                super.onProgressUpdate(path);
            }

            @Override
            public void onPostExecute(String result) {
                // Nothing is enabled if the scan was cancelled or the dialog closed; a cancel
                // performs this same setup itself.
                if (isCancelled() || !progressDialog.isShowing()) {
                    return;
                }
                editText.setEnabled(true);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                progressDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                progressDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
                // The title becomes R.string.scaned followed by the number of files found, for
                // example the string followed by 42.
                progressDialog.setTitle(getString(R.string.scaned) + adapter.getCount());
                Button button = progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setText(android.R.string.selectAll);
                button.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Each row's check is flipped individually, so checked rows become
                                // unchecked and the rest become checked.
                                SparseBooleanArray checks = listView.getCheckedItemPositions();
                                int count = listView.getAdapter().getCount();
                                for (int i = 0; i < count; i++) {
                                    boolean state = !checks.get(i);
                                    listView.setItemChecked(i, state);
                                }
                            }

                        }

                );
            }

            ;
        }.execute();

        // Until the scan ends, the negative button stops the scan instead of closing the dialog,
        // because a listener set directly on the button replaces the dialog's default handler.
        // onPostExecute returns early once the task is cancelled, so this handler repeats its
        // setup: it enables filtering and import, shows the count and turns the button into the
        // toggle.
        progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        scanTask.cancel();
                        if (progressDialog.isShowing()) {
                            editText.setEnabled(true);
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    adapter.filter(s);
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            progressDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            progressDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
                            progressDialog.setTitle(getString(R.string.scaned) + adapter.getCount());
                            Button button = progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            button.setText(android.R.string.selectAll);
                            button.setOnClickListener(
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            SparseBooleanArray checks = listView.getCheckedItemPositions();
                                            int count = listView.getAdapter().getCount();
                                            for (int i = 0; i < count; i++) {
                                                boolean state = !checks.get(i);
                                                listView.setItemChecked(i, state);
                                            }
                                        }

                                    }

                            );
                        }
                    }

                }

        );
    }

    // 页面暂停的时候调用
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the activity's own player; the fragment releases its preview player separately in
     * its own onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewPlayer != null) {
            previewPlayer.release();
        }
    }

}
