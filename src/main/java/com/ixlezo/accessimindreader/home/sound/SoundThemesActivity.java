/*
 * Sound themes: lists the built-in and custom themes of SoundThemeManager with the selected one
 * marked; tapping a theme opens its actions (SoundThemeTask), and two rows import a theme file or
 * a folder of sounds. Long work runs through runInBackground on one background thread, guarded by
 * busy, which also disables the screen until the result is back (PreferenceUpdateTask).
 */
package com.ixlezo.accessimindreader.home.sound;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.OpenableColumns;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import unnamed.CallbackDispatcher;
import unnamed.ClickDispatcher;
import unnamed.DialogShowListener2;
import unnamed.DispatchTask6;
import unnamed.ImportSoundThemeTask;
import unnamed.SoundTheme;
import unnamed.SoundThemeLoader;
import unnamed.SoundThemeManager;
import unnamed.SoundThemeTask;

@SuppressWarnings("deprecation")
public final class SoundThemesActivity extends PreferenceActivity {

    /** Placeholder values the helper classes read; they carry no state. */
    public static final int DEFAULT_INDEX = 0;
    public static final int FLAGS = 0;
    public static final int INSTANCE_STATE = 0;
    public static final int requestCode = 0;

    private static final int REQUEST_IMPORT_FILE = 6101;
    private static final int REQUEST_IMPORT_FOLDER = 6102;

    public SoundThemeManager themeStore;
    public String selectedThemeId;
    /** The theme whose sounds are being edited; rebuildScreen marks it. */
    public String editingThemeId;
    public boolean busy;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sound_themes_title);
        themeStore = SoundThemeManager.getInstance(this);
        selectedThemeId = themeStore.getSelectedThemeId();
        editingThemeId = selectedThemeId;
        rebuildScreen();
    }

    @Override
    public void onDestroy() {
        backgroundExecutor.shutdown();
        super.onDestroy();
    }

    public final void rebuildScreen() {
        selectedThemeId = themeStore.getSelectedThemeId();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        for (SoundTheme theme : themeStore.getAllThemes()) {
            Preference item = new Preference(this);
            item.setPersistent(false);
            item.setTitle((theme.id.equals(selectedThemeId) ? "\u2713 " : "") + theme.name);
            if (theme.id.equals(editingThemeId)) {
                item.setSummary(R.string.sound_theme_action_customize);
            }
            item.setOnPreferenceClickListener(preference -> {
                new SoundThemeTask(this, theme, 1).run();
                return true;
            });
            screen.addPreference(item);
        }
        Preference importFile = new Preference(this);
        importFile.setPersistent(false);
        importFile.setTitle(R.string.import_file);
        importFile.setOnPreferenceClickListener(preference -> {
            showImportChoice();
            return true;
        });
        screen.addPreference(importFile);
        Preference importFolder = new Preference(this);
        importFolder.setPersistent(false);
        importFolder.setTitle(com.ixlezo.accessimind.translation.RHelper.trOrEn(this, "Ses klasörünü içe aktar", "Import sound folder"));
        importFolder.setOnPreferenceClickListener(preference -> {
            openFolderPicker();
            return true;
        });
        screen.addPreference(importFolder);
        screen.setEnabled(!busy);
        setPreferenceScreen(screen);
    }

    /** Row 0 opens the file picker; the other rows are theme files already in the app folder. */
    private void showImportChoice() {
        ArrayList<File> files = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.import_file));
        File[] found = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir("SoundThemes")).listFiles();
        if (found != null) {
            for (File file : found) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".zip") || name.endsWith(".json")) {
                    files.add(file);
                    names.add(file.getName());
                }
            }
        }
        new AlertDialog.Builder(this).setTitle(R.string.import_file)
                .setItems(names.toArray(new String[0]), new ClickDispatcher(this, 20, files))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void openFolderPicker() {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_IMPORT_FOLDER);
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        if (code == REQUEST_IMPORT_FILE) {
            runInBackground(new CallbackDispatcher(this, 18, uri), result -> rebuildScreen(),
                    R.string.accessimind_settings_import_failed);
        } else if (code == REQUEST_IMPORT_FOLDER) {
            runInBackground(new ImportSoundThemeTask(this, uri, null, 1), result -> rebuildScreen(),
                    R.string.sound_theme_folder_import_failed);
        }
    }

    /**
     * Ignored while another task runs. The screen is disabled until PreferenceUpdateTask brings
     * the result back to the main thread.
     */
    public final void runInBackground(SoundThemeLoader task, Consumer success, int failureMessage) {
        if (busy) return;
        busy = true;
        getPreferenceScreen().setEnabled(false);
        backgroundExecutor.execute(new DispatchTask6(failureMessage, 9, this, task, success));
    }

    /** Name dialog: OK is wired in DialogShowListener2 once the dialog's buttons exist. */
    public final void promptName(String title, String initial, Consumer callback) {
        LinearLayout layout = new LinearLayout(this);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        EditText name = new EditText(this);
        name.setSingleLine(true);
        name.setText(initial);
        name.setSelectAllOnFocus(true);
        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        layout.addView(name, new LinearLayout.LayoutParams(-1, -2));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogShowListener2(dialog, name, this, callback));
        dialog.show();
    }

    public final String queryDisplayName(Uri uri, String fallback) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return fallback;
    }

    /** Copies at most maxBytes; a longer source fails rather than being cut. */
    public final void copyUriToFile(Uri uri, File target, long maxBytes) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) throw new IOException("Cannot open " + uri);
            byte[] buffer = new byte[8192];
            long total = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                total += count;
                if (total > maxBytes) throw new IOException("File is too large");
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
    }
}
