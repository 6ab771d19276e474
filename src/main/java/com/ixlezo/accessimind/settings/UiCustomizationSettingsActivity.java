/*
 * Builds a settings screen for theme, text size, bold text, text spacing, touch target size, focus
 * borders and reduced motion as one scroll view that is rebuilt from the stored values whenever
 * any of them changes. Each radio group or switch stores its new value through a callback and
 * records which control held focus; rebuildUi then recreates every view with the same ids and
 * restores scroll position, input focus and, when it was held, accessibility focus. Export and
 * import of a JSON backup run on one daemon worker thread: runBackupTask guards them with the
 * backupBusy flag and hands the result, or a failure toast, back to the UI thread. Import reads
 * and validates the file, asks for confirmation, then writes every value in a single commit.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.storage.GestureArchiveStore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import unnamed.ArgumentErrors;
import unnamed.ConfirmDialogBuilder;
import unnamed.CustomizationBackup;
import unnamed.FormatErrors;
import unnamed.StateErrors;
import unnamed.StringUtils;

public class UiCustomizationSettingsActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to recognise the document picker's reply; results with any other
     * request code are ignored there.
     */
    private static final int REQUEST_IMPORT_CUSTOMIZATIONS = 7312;

    /**
     * Callback that toggle passes the switch's new checked state to; the lambdas in rebuildUi
     * store it through UiCustomizationManager.
     */
    public interface Change {
        void accept(boolean p0);
    }

    /**
     * The four switch changes as static calls, for the Change objects SettingsActionAdapter and
     * SettingsActionHandler build; each only stores the value, the switch rebuilds the screen.
     */
    public static void applyForceBoldText(UiCustomizationSettingsActivity activity, boolean value) {
        UiCustomizationManager.setForceBoldText(activity, value);
    }

    public static void applyExpandedTextSpacing(UiCustomizationSettingsActivity activity, boolean value) {
        UiCustomizationManager.setExpandedTextSpacing(activity, value);
    }

    public static void applyHighVisibilityBorders(UiCustomizationSettingsActivity activity, boolean value) {
        UiCustomizationManager.setHighVisibilityBorders(activity, value);
    }

    public static void applyReduceMotion(UiCustomizationSettingsActivity activity, boolean value) {
        UiCustomizationManager.setReduceMotion(activity, value);
    }

    /**
     * Next view id to hand out. rebuildUi resets it, so controls created in the same order get the
     * same ids on every rebuild, which is what lets focus be found again in the new view tree.
     */
    private int nextId;
    private ScrollView scroll;
    /**
     * Most recent heading; options reads it for labelFor and for the spoken prefix of each button,
     * so heading must always be called before options.
     */
    private TextView lastHeading;
    /**
     * One thread, so backup tasks run one at a time in submission order; daemon, so it never keeps
     * the process alive. Shut down in onDestroy.
     */
    private final ExecutorService backupWorker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "accessimind-customization-backup");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Set by the change listeners just before a rebuild, because the control being changed is
     * about to be replaced; rebuildUi prefers it over whatever view currently has input focus.
     */
    private int pendingFocusId = View.NO_ID;
    private boolean pendingFocusWasAccessibilityFocused;
    /**
     * True from the moment a task is submitted until its result or error reaches the UI thread;
     * while set, new tasks and picker launches are dropped without feedback.
     */
    private boolean backupBusy;

    /**
     * Converts dp to pixels with rounding; for example 20 dp at density 2.75 gives 55 px.
     */
    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /**
     * The bold typeface is set after the shared text customizations, so the heading ends up bold
     * whatever those applied.
     */
    private void heading(LinearLayout parent, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(UiCustomizationManager.getPalette(this).primaryText);
        tv.setPadding(0, dp(20), 0, dp(8));
        UiCustomizationManager.applyTextViewCustomizations(this, tv, 20.0f);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        lastHeading = tv;
        ViewCompat.setAccessibilityHeading(tv, true);
        parent.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Başlık için aranan eylem bağlamını korur; "(WCAG AA)" gibi belge atfını
     * kullanıcı arayüzünden ayıklar.
     */
    private String label(String resourceName) {
        // For example "Bold text (WCAG AA)" becomes "Bold text"; any parenthesised group
        // containing "WCAG" or "AA", such as "(AAA)", is removed along with the whitespace before
        // it.
        return RHelper.getString(this, resourceName)
                .replaceAll("\\s*\\([^)]*(?:WCAG|AA)[^)]*\\)", "");
    }

    /**
     * labels and values are parallel arrays and values[i] travels as the button's tag; the button
     * whose value equals current is checked, and if none matches, the group starts with nothing
     * checked.
     */
    private void options(LinearLayout parent, String[] labels, int[] values,
            int current, IntConsumer consumer) {
        RadioGroup group = new RadioGroup(this);
        // The group needs a real id so the heading's labelFor can point at it.
        group.setId(nextId++);
        group.setOrientation(RadioGroup.VERTICAL);
        lastHeading.setLabelFor(group.getId());
        String heading = lastHeading.getText().toString();
        UiCustomizationManager.Palette p = UiCustomizationManager.getPalette(this);
        for (int i = 0; i < labels.length; i++) {
            MaterialRadioButton button = new MaterialRadioButton(UiStyles.getThemedContext(this), null);
            button.setId(nextId++);
            button.setText(labels[i]);
            // Prefixing the heading lets a screen reader announce the group's context with every
            // option, e.g. "Text size, 130%".
            button.setContentDescription(heading + ", " + labels[i]);
            button.setTextColor(p.primaryText);
            button.setButtonTintList(ColorStateList.valueOf(p.accentColor));
            button.setSingleLine(false);
            button.setMaxLines(Integer.MAX_VALUE);
            button.setEllipsize(null);
            button.setMinimumHeight(dp(UiCustomizationManager
                    .getMinTouchTargetDp(this)));
            button.setPadding(0, dp(8), 0, dp(8));
            UiCustomizationManager.applyTextViewCustomizations(this, button, 16.0f);
            UiStyles.applyStateBackground(this, button, p.windowBg, p.accentColor);
            int value = values[i];
            button.setTag(value);
            group.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            // Checking happens before the listener is attached below, so the initial selection
            // neither stores a value nor triggers a rebuild.
            if (value == current) group.check(button.getId());
        }
        group.setOnCheckedChangeListener((g, id) -> {
            View selected = g.findViewById(id);
            // RadioGroup reports -1 when the check is cleared, which finds no view, so nothing is
            // stored.
            if (selected == null) return;
            pendingFocusId = selected.getId();
            pendingFocusWasAccessibilityFocused = selected.isAccessibilityFocused();
            // The tag holds values[i], so the consumer receives the stored value rather than the
            // position or label.
            consumer.accept((Integer) selected.getTag());
            rebuildUi();
        });
        parent.addView(group, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void toggle(LinearLayout parent, String label, boolean checked, Change change) {
        UiCustomizationManager.Palette p = UiCustomizationManager.getPalette(this);
        SwitchMaterial sw = new SwitchMaterial(UiStyles.getThemedContext(this));
        sw.setId(nextId++);
        sw.setText(label);
        sw.setTextColor(p.primaryText);
        sw.setSingleLine(false);
        sw.setMaxLines(Integer.MAX_VALUE);
        sw.setEllipsize(null);
        sw.setMinimumHeight(dp(UiCustomizationManager
                .getMinTouchTargetDp(this)));
        sw.setPadding(0, dp(12), 0, dp(12));
        UiCustomizationManager.applyTextViewCustomizations(this, sw, 16.0f);
        int fillColor = p.accentColor;
        // The contrast ratio below assumes an opaque fill; for a translucent accent
        // ArgumentErrors.fail is called and the switch is never added.
        if (Color.alpha(fillColor) != 255) {
            ArgumentErrors.fail(Integer.toHexString(fillColor), "background can not be translucent: #");
            return;
        }
        // White thumb when it reaches a 4.5:1 contrast against the fill, black otherwise
        double whiteLuminance = ColorUtils.calculateLuminance(Color.alpha(Color.WHITE) < 255
                ? ColorUtils.compositeColors(Color.WHITE, fillColor) : Color.WHITE) + 0.05;
        // Both luminances get the 0.05 offset of the WCAG contrast ratio. A black fill gives 1.05
        // / 0.05 = 21, so the thumb is white; a pure yellow fill gives about 1.05 / 0.978 ≈ 1.07,
        // so it is black.
        double fillLuminance = ColorUtils.calculateLuminance(fillColor) + 0.05;
        int thumbColor = Math.max(whiteLuminance, fillLuminance) / Math.min(whiteLuminance, fillLuminance) >= 4.5
                ? Color.WHITE : Color.BLACK;
        // ColorStateList takes the first matching state set, so the empty set is the fallback and
        // must stay last: checked shows the contrast thumb on an accent track, unchecked shows a
        // window-colored thumb on a border-colored track.
        android.content.res.ColorStateList colors = new android.content.res.ColorStateList(
                new int[][] { new int[] { android.R.attr.state_checked }, new int[0] },
                new int[] { thumbColor, p.windowBg });
        android.content.res.ColorStateList tracks = new android.content.res.ColorStateList(
                new int[][] { new int[] { android.R.attr.state_checked }, new int[0] },
                new int[] { p.accentColor, p.borderColor });
        sw.setThumbTintList(colors);
        sw.setTrackTintList(tracks);
        UiStyles.applyStateBackground(this, sw, p.windowBg, p.accentColor);
        // Set before the listener is attached so the initial state does not store a value or
        // rebuild.
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener((b, isChecked) -> {
            pendingFocusId = b.getId();
            pendingFocusWasAccessibilityFocused = b.isAccessibilityFocused();
            change.accept(isChecked);
            rebuildUi();
        });
        parent.addView(sw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(RHelper.getString(this, "ui_customization_title"));
        rebuildUi();
    }

    /**
     * Captures scroll offset and focus before replacing the whole content view; restoring focus
     * only works because ids are reassigned in the same order each time.
     */
    private void rebuildUi() {
        int scrollY = scroll == null ? 0 : scroll.getScrollY();
        View savedFocus = getCurrentFocus();
        int focusId = pendingFocusId != View.NO_ID
                ? pendingFocusId
                : savedFocus == null ? View.NO_ID : savedFocus.getId();
        // Accessibility focus is restored only when a change listener recorded it; rebuilds from
        // reset or import fall back to plain input focus.
        boolean accessibilityFocused = pendingFocusWasAccessibilityFocused;
        pendingFocusId = View.NO_ID;
        pendingFocusWasAccessibilityFocused = false;
        UiCustomizationManager.Palette p = UiCustomizationManager.getPalette(this);
        // Control ids restart from the same base on every rebuild so focus can be found again
        nextId = 0x00ad3000;
        scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(p.windowBg);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(12), dp(20), dp(24));
        scroll.addView(root);

        heading(root, getString(R.string.reader_material_theme));
        // Theme values 0 to 3 match the range readCustomizations accepts for an imported theme.
        options(root, new String[] {
                getString(R.string.reader_material_theme_system), label("ui_cust_theme_short_yellow_black"), label("ui_cust_theme_short_white_black"), label("ui_cust_theme_short_light")
        }, new int[] { 0, 1, 2, 3 }, UiCustomizationManager.getThemeMode(this),
                value -> UiCustomizationManager.setThemeMode(this, value));

        heading(root, getString(R.string.reader_material_text_size));
        // Import accepts font scales from 85 to 200, so an imported value such as 90 matches no
        // button and the group shows nothing checked.
        options(root, new String[] { "100%", "115%", "130%", "150%", "200%" }, new int[] { 100, 115, 130, 150, 200 },
                UiCustomizationManager.getFontScalePercent(this),
                value -> UiCustomizationManager.setFontScalePercent(this, value));

        toggle(root, label("ui_cust_force_bold_title"),
                UiCustomizationManager.isForceBoldText(this),
                value -> UiCustomizationManager.setForceBoldText(this, value));
        toggle(root, label("ui_cust_expanded_spacing_title"),
                UiCustomizationManager.isExpandedTextSpacing(this),
                value -> UiCustomizationManager.setExpandedTextSpacing(this, value));

        heading(root, getString(R.string.reader_material_target_size));
        // The stored value is the index 0 to 2, not the dp size shown in the label.
        options(root, new String[] { "48 dp", "56 dp", "64 dp" }, new int[] { 0, 1, 2 },
                UiCustomizationManager.getTargetSizeMode(this),
                value -> UiCustomizationManager.setTargetSizeMode(this, value));

        toggle(root, getString(R.string.reader_material_focus_borders),
                UiCustomizationManager.isHighVisibilityBorders(this),
                value -> UiCustomizationManager.setHighVisibilityBorders(this, value));
        toggle(root, label("ui_cust_reduce_motion_title"),
                UiCustomizationManager.isReduceMotion(this),
                value -> UiCustomizationManager.setReduceMotion(this, value));

        // This button gets no id from nextId, so focus on it has no id to find and is not restored
        // after a rebuild.
        View backup = UiStyles.createStyledButton(this,
                getString(R.string.reader_import_customizations));
        backup.setOnClickListener(view -> pickCustomizationsForImport());
        root.addView(backup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View reset = UiStyles.createStyledButton(this,
                getString(R.string.reader_material_reset));
        reset.setId(nextId++);
        reset.setOnClickListener(view -> {
            ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(
                    UiStyles.getThemedContext(this));
            dialog.setTitle(R.string.reader_material_reset);
            dialog.setMessage(R.string.reader_material_reset_question);
            dialog.applyDefaults();
            // Resets every stored value, then rebuilds so all controls show the defaults.
            dialog.setPositiveButton((d, which) -> {
                UiCustomizationManager.resetToDefaults(this);
                rebuildUi();
            });
            dialog.create().show();
        });
        root.addView(reset, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(scroll);
        SettingsNavigationHelper.addDetailSaveAction(this,
                R.string.reader_save_customizations_json,
                this::saveCustomizationsJson);
        // Posted so it runs after layout, when the new content is tall enough for scrollTo to
        // reach the old offset and the target has real width and height.
        scroll.post(() -> {
            scroll.scrollTo(0, scrollY);
            if (focusId != View.NO_ID) {
                View focusTarget = findViewById(focusId);
                if (focusTarget != null) {
                    // Input focus and, if it was held, accessibility focus return to the same control
                    focusTarget.requestFocus();
                    // Brings the control into view even if the restored scroll offset leaves it
                    // off screen.
                    focusTarget.requestRectangleOnScreen(new Rect(
                            0, 0, focusTarget.getWidth(), focusTarget.getHeight()));
                    if (accessibilityFocused) {
                        focusTarget.performAccessibilityAction(
                                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                    }
                }
            }
        });
    }

    /**
     * The announcement goes to the new scroll view, because rebuildUi detaches the old one.
     */
    public void announceAndRebuild(String message) {
        rebuildUi();
        scroll.announceForAccessibility(message);
    }

    public void saveCustomizationsJson() {
        // The file is written on the worker thread; the saved-file notice is shown on the UI
        // thread.
        runBackupTask(this::writeCustomizations, file -> {
            SettingsNavigationHelper.showJsonBackupSaved(this, file);
        }, R.string.reader_json_backup_failed);
    }

    /**
     * Exports all nine values, including tab column mode and tab icons that this screen does not
     * show, wrapped with the kind and schemaVersion that readCustomizations requires, printed with
     * an indent of 2.
     */
    private File writeCustomizations() throws IOException, JSONException {
        JSONObject preferences = new JSONObject()
                .put("wcag_ui_theme_mode", UiCustomizationManager.getThemeMode(this))
                .put("wcag_ui_font_scale_percent", UiCustomizationManager.getFontScalePercent(this))
                .put("wcag_ui_target_size_mode", UiCustomizationManager.getTargetSizeMode(this))
                .put("wcag_ui_tab_column_mode", UiCustomizationManager.getTabColumnMode(this))
                .put("wcag_ui_force_bold_text", UiCustomizationManager.isForceBoldText(this))
                .put("wcag_ui_expanded_text_spacing", UiCustomizationManager.isExpandedTextSpacing(this))
                .put("wcag_ui_show_tab_icons", UiCustomizationManager.isShowTabIcons(this))
                .put("wcag_ui_high_visibility_borders", UiCustomizationManager.isHighVisibilityBorders(this))
                .put("wcag_ui_reduce_motion", UiCustomizationManager.isReduceMotion(this));
        return GestureArchiveStore.writeSettingsJson("Ui_Customizations",
                new JSONObject().put("kind", "ui_customizations").put("schemaVersion", 1)
                        .put("preferences", preferences).toString(2));
    }

    private void pickCustomizationsForImport() {
        // Ignored while a backup task is running, so a second import cannot start in parallel.
        if (backupBusy) return;
        // Any file type can be picked; the content is validated in readCustomizations instead.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*");
        try {
            startActivityForResult(intent, REQUEST_IMPORT_CUSTOMIZATIONS);
        } catch (ActivityNotFoundException | SecurityException e) {
            // ActivityNotFoundException eyleme aracı yoksa;
            // SecurityException ise belge düzleminin eyleme izin vermemesini temsil eder.
            Toast.makeText(this,
                    R.string.reader_import_customizations_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, replies to other requests and replies without a URI are ignored.
        if (requestCode != REQUEST_IMPORT_CUSTOMIZATIONS
                || resultCode != RESULT_OK || data == null
                || data.getData() == null) return;
        Uri source = data.getData();
        // Import runs in stages: read and validate on the worker, confirm on the UI thread, apply
        // on the worker again, then rebuild and show a toast. A failure in either worker stage
        // shows the same message.
        runBackupTask(() -> readCustomizations(source), backup -> {
            ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(
                    UiStyles.getThemedContext(this));
            dialog.setTitle(R.string.reader_import_customizations);
            dialog.setMessage(R.string.reader_import_customizations_confirm);
            dialog.applyDefaults();
            dialog.setPositiveButton((d, which) -> runBackupTask(
                    () -> applyCustomizations(backup),
                    ok -> {
                        rebuildUi();
                        Toast.makeText(this,
                                R.string.reader_import_customizations_done, Toast.LENGTH_LONG).show();
                    },
                    R.string.reader_import_customizations_failed));
            dialog.create().show();
        }, R.string.reader_import_customizations_failed);
    }

    private CustomizationBackup readCustomizations(Uri uri) throws IOException, JSONException {
        String json = GestureArchiveStore.readJsonArchive(this, uri, "ui_customizations.json");
        JSONTokener tokener = new JSONTokener(json);
        // Parsing through the tokener, instead of constructing the object directly, leaves the
        // tokener positioned after the first value so the check below can see whether anything
        // follows it.
        Object value = tokener.nextValue();
        if (value instanceof JSONObject) {
            JSONObject root = (JSONObject) value;
            // Only a single object of the expected kind and schema version is accepted
            if (tokener.nextClean() == '\0' && "ui_customizations".equals(root.optString("kind"))
                    && Integer.valueOf(1).equals(root.opt("schemaVersion"))) {
                JSONObject preferences = root.getJSONObject("preferences");
                // The bounds follow the screen's choices, except that font scale also allows 85 to
                // 99.
                CustomizationBackup.requireIntInRange(preferences, "wcag_ui_theme_mode", 0, 3);
                CustomizationBackup.requireIntInRange(preferences, "wcag_ui_font_scale_percent", 85, 200);
                CustomizationBackup.requireIntInRange(preferences, "wcag_ui_target_size_mode", 0, 2);
                CustomizationBackup.requireIntInRange(preferences, "wcag_ui_tab_column_mode", 0, 2);
                for (String key : CustomizationBackup.TOGGLE_KEYS) {
                    // A missing key yields null and a string "true" is a String, so both are
                    // rejected, which lets applyCustomizations use getBoolean without conversion.
                    if (!(preferences.opt(key) instanceof Boolean)) {
                        throw new JSONException(StringUtils.concat("Invalid customization toggle: ", key));
                    }
                }
                return new CustomizationBackup(preferences);
            }
        }
        // Every shape not accepted above, such as an array, a wrong kind or a wrong schema
        // version, ends here.
        FormatErrors.fail("Invalid customization backup format");
        return null;
    }

    /**
     * Runs on the worker thread. The values were already checked in readCustomizations, so all of
     * them go into one editor; commit writes them synchronously as one batch, and TRUE gives
     * onSuccess a result to receive.
     */
    private Boolean applyCustomizations(CustomizationBackup backup) throws JSONException {
        SharedPreferences.Editor editor = UiCustomizationManager.getPrefs(this).edit();
        JSONObject preferences = backup.preferences;
        editor.putInt("wcag_ui_theme_mode", preferences.getInt("wcag_ui_theme_mode"))
                .putInt("wcag_ui_font_scale_percent", preferences.getInt("wcag_ui_font_scale_percent"))
                .putInt("wcag_ui_target_size_mode", preferences.getInt("wcag_ui_target_size_mode"))
                .putInt("wcag_ui_tab_column_mode", preferences.getInt("wcag_ui_tab_column_mode"));
        for (String key : CustomizationBackup.TOGGLE_KEYS) {
            editor.putBoolean(key, preferences.getBoolean(key));
        }
        if (editor.commit()) {
            // The snapshot is taken only after the commit has succeeded.
            SettingsPreservationManager.saveSnapshotAsync(this);
            return Boolean.TRUE;
        }
        StateErrors.fail("Could not persist customizations");
        return null;
    }

    /**
     * Runs one task at a time on backupWorker; a call made while another task is running is
     * dropped. Any exception from the task, checked or not, becomes the given toast message.
     */
    public <T> void runBackupTask(Callable<T> task,
            Consumer<T> onSuccess, int failureMessage) {
        if (backupBusy) return;
        backupBusy = true;
        backupWorker.execute(() -> {
            try {
                T value = task.call();
                // Results go back to the UI thread because the callbacks touch views, dialogs and
                // toasts.
                runOnUiThread(() -> deliverBackupResult(onSuccess, value));
            } catch (Exception e) {
                runOnUiThread(() -> showBackupError(failureMessage));
            }
        });
    }

    private void deliverBackupResult(Consumer onSuccess, Object value) {
        // Once the activity is finishing or destroyed, the result is dropped, since its views and
        // dialogs can no longer be shown.
        if (isFinishing() || isDestroyed()) return;
        // Cleared before the callback so that the callback can start the next task, as the import
        // confirmation does.
        backupBusy = false;
        onSuccess.accept(value);
    }

    private void showBackupError(int failureMessage) {
        if (isFinishing() || isDestroyed()) return;
        backupBusy = false;
        Toast.makeText(this, failureMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // shutdown lets a running task finish but accepts no new ones; a result it delivers
        // afterwards is dropped by the isDestroyed check.
        backupWorker.shutdown();
        super.onDestroy();
    }
}
