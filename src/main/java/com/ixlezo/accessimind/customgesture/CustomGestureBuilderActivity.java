/*
 * Builds a settings screen in code where the user records custom touch gestures, binds each one to
 * an action, and groups gestures into named layouts that can be activated, renamed, exported and
 * imported. Captured strokes, preset templates, two-sample drawings and platform gesture ids all
 * lead to showActionAssignmentDialog, then through an action picker to saveNewGesture, which
 * persists on a background thread and refreshes the lists on the main thread. The fields
 * editingGesture, editingGlobal, editingLayoutId and pendingLegacySamples carry a pending edit
 * across these dialogs and decide which branch persistGestureAssignment takes. Archive work shares
 * one single-thread executor, and an epoch counter discards stale results.
 */
package com.ixlezo.accessimind.customgesture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.settings.GestureActivity;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.voice.ScreenReaderActionCatalog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderCaptureLease;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.storage.GestureArchiveStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessibilityHelper;
import unnamed.ExportIntents;
import unnamed.GestureCaptureForwarder;
import unnamed.GestureDialogClickListener;

/**
 * Screen for recording custom gestures, assigning actions to them and managing gesture layouts.
 */
public class CustomGestureBuilderActivity extends Activity {

    /** Id of a saved layout whose editor is opened when this screen starts. */
    public static final String EXTRA_LAYOUT_ID = "layoutId";

    /** When true, the drawn-shape capture is opened on first start. */
    public static final String EXTRA_TEACH_SHAPE = "teachShape";
    /**
     * Request codes for the document picker and the create-document screen. onActivityResult
     * compares the returned code against these two to tell an archive import from the destination
     * of a pending export.
     */
    private static final int PICK_GESTURE_ARCHIVE = 7412;
    private static final int EXPORT_GESTURE_ARCHIVE = 7413;

    /**
     * Pairs a section heading with its collapsible content. The capture flag marks the section
     * that holds the inline drawing area, so selectSection can switch direct capture off when that
     * section closes.
     */
    public static final class GestureSection {
        final TextView heading;
        final LinearLayout content;
        final boolean capture;
        public GestureSection(TextView heading, LinearLayout content, boolean capture) {
            this.heading = heading; this.content = content; this.capture = capture;
        }
    }

    /**
     * Both are obtained in onCreate from the CustomGestureManager singleton. The manager runs
     * actions for the Test buttons. The store holds the gestures, layouts and hold-mode settings
     * that every dialog reads and writes.
     */
    private CustomGestureManager manager;
    private CustomGestureStore store;
    private LinearLayout gesturesListContainer;
    private LinearLayout layoutsListContainer;
    private EditText holdDurationEdit;
    private TextView holdModeStatusSummary;
    private Button holdModeToggleBtn;
    private GestureSection captureSection, openSection;
    /**
     * One background thread runs gesture saves and archive tasks in submission order, so a save
     * queued behind an archive import never overlaps it. The thread is shut down in onDestroy.
     */
    private final ExecutorService archiveIo = Executors.newSingleThreadExecutor();
    private final Handler archiveMain = new Handler(Looper.getMainLooper());
    /**
     * Future of the last archiveTask submission; while it is not done, archiveTask refuses to
     * start another task. Gesture saves use execute directly and never set this field.
     */
    private Future<?> archivePending;
    /**
     * Incremented for every archive task and once more in onDestroy. A posted result is delivered
     * only if the epoch its task captured still equals this value, so results from older tasks are
     * discarded.
     */
    private long archiveEpoch;
    /**
     * Absolute path of the zip written for an export while the create-document screen is open. It
     * is saved in the instance state so the copy can still run after recreation, and any export
     * result clears it.
     */
    private String pendingGestureExport;
    /**
     * When non-null, the next save replaces only this gesture's action instead of creating a new
     * gesture. editingGlobal records whether the gesture was listed as generic.
     */
    private CustomGesture editingGesture;
    private boolean editingGlobal;
    /**
     * Non-null while a save is running. saveNewGesture ignores further save requests until
     * finishGestureSave dismisses the dialog and clears this field.
     */
    private AlertDialog gestureSaveProgress;
    /**
     * Layout that a newly saved or edited gesture goes into. Empty means no layout, which makes a
     * two-sample drawing save as global.
     */
    private String editingLayoutId = "";
    /**
     * Id of the layout whose editor dialog was last opened, or empty. It drives onBackPressed and
     * is saved in the instance state so the editor reopens after recreation.
     */
    private String layoutEditorId = "";
    /**
     * The two drawn samples from LegacyDrawnGesturePanel that are waiting for an action. When set,
     * persistGestureAssignment builds a two-sample drawn gesture from them.
     */
    private float[][] pendingLegacySamples;

    // Inline capture area views
    private CustomGestureCaptureOverlay.GestureCanvasView inlineCanvasView;
    private LinearLayout inlineCaptureContainer;
    private TextView inlineTitleView;
    private TextView inlineInstructionView;
    /**
     * Starts true, but onCreate switches it off before the content view is set, so the screen
     * always opens with direct capture closed.
     */
    private boolean inlineCaptureActive = true;

    /**
     * Converts density-independent pixels to rounded physical pixels. With a density of 2.625,
     * dp(12) is 31.5, which rounds to 32.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Asks the capture overlay to restore normal touch exploration three times: now, after the
     * next frame, and 120 ms later. A capture mode applied by a dialog or window change in between
     * is therefore overridden. Without a window or decor view, only the immediate restore runs.
     */
    private void ensureNormalTouchExplorationMode() {
        CustomGestureCaptureOverlay.restoreTouchExplorationAfterCapture(true);
        if (getWindow() == null || getWindow().getDecorView() == null) return;
        View decor = getWindow().getDecorView();
        decor.post(() -> CustomGestureCaptureOverlay.restoreTouchExplorationAfterCapture(true));
        decor.postDelayed(() -> CustomGestureCaptureOverlay.restoreTouchExplorationAfterCapture(true), 120L);
    }

    /**
     * Saves the captured gesture with the chosen action off the main thread. The edit fields are
     * copied into locals first because the main thread clears them later. The float array named
     * signature here is the normalized point list that persistGestureAssignment receives as
     * points. A blocking progress dialog marks the save as running, and a second call while it
     * shows is dropped.
     */
    public void saveNewGesture(
            String defaultName,
            int fingerCount,
            float[] signature,
            String dirStr,
            int platformId,
            CustomGestureAction action) {
        if (gestureSaveProgress != null) return;
        final CustomGesture editing = editingGesture;
        final boolean global = editingGlobal;
        final String layoutId = editingLayoutId;
        final float[][] legacySamples = pendingLegacySamples;
        gestureSaveProgress = new AlertDialog.Builder(this)
                .setMessage(RHelper.trOrEn(this, "Hareket kaydediliyor…", "Saving gesture…"))
                .setCancelable(false).show();
        // Runs on the shared single-thread executor, so the save waits behind any running archive
        // task. JSON and runtime failures are logged and, like a gesture the store refuses,
        // reported through finishGestureSave instead of escaping the worker.
        archiveIo.execute(() -> {
            boolean ok;
            try {
                ok = persistGestureAssignment(defaultName, fingerCount, signature, dirStr, platformId,
                        action, editing, global, layoutId, legacySamples);
            } catch (JSONException | RuntimeException error) {
                Log.w("CustomGestureBuilder", "Could not save gesture assignment", error);
                ok = false;
            }
            final boolean saved = ok;
            archiveMain.post(() -> finishGestureSave(saved, defaultName, action));
        });
    }

    /**
     * Runs on the main thread after the save. If the activity is finishing or destroyed it returns
     * before touching any view; onDestroy dismisses the progress dialog in that case. On success
     * the edit state is cleared, so the next capture starts a fresh gesture.
     */
    private void finishGestureSave(boolean saved, String name, CustomGestureAction action) {
        if (isFinishing() || isDestroyed()) return;
        gestureSaveProgress.dismiss();
        gestureSaveProgress = null;
        if (!saved) {
            gestureUiError();
            return;
        }
        editingGesture = null;
        editingLayoutId = "";
        pendingLegacySamples = null;
        refreshAllLists();
        Toast.makeText(this, RHelper.trOrEn(this, "Özel hareket kaydedildi: ", "Custom gesture saved: ")
                + name + " → " + action.getDisplayLabel(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses how to persist in a fixed order. An edited gesture gets only its action replaced.
     * Otherwise two pending samples become a drawn gesture, a nonzero platform id becomes a
     * platform gesture, and anything else becomes a path gesture. The order matters because a
     * change-function edit still carries the old gesture's platform id and points, and must not
     * turn into a new gesture. Returns false when the store refuses an edited or drawn gesture.
     */
    private boolean persistGestureAssignment(String name, int fingerCount, float[] points, String signature,
            int platformGestureId, CustomGestureAction action, CustomGesture editing, boolean global,
            String layoutId, float[][] legacySamples) throws JSONException {
        if (editing != null) {
            return store.editOwnedGesture(editing, name, action, null, global, layoutId) != null;
        }
        // The drawn gesture is built as JSON with a random UUID and both samples, then passed
        // through editOwnedGesture together with the raw samples. It is saved as global only when
        // no layout id is pending.
        if (legacySamples != null) {
            JSONObject object = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", name)
                    .put("kind", "drawn").put("gestureType", "legacy_addon_drawn").put("accessimindLegacyAddon", true)
                    .put("action", action.toJson())
                    .put("samples", new JSONArray().put(LegacyDrawnPath.json(legacySamples[0]))
                            .put(LegacyDrawnPath.json(legacySamples[1])));
            return store.editOwnedGesture(CustomGesture.fromJson(object), name, action, legacySamples,
                    TextUtils.isEmpty(layoutId), layoutId) != null;
        }
        // Platform gestures always go to the layout given by layoutId, with the global flag false.
        // The id may be one of the local rotation ids -7 or -8 offered by
        // chooseLayoutPlatformGesture.
        if (platformGestureId != 0) {
            JSONObject object = new JSONObject().put("id", UUID.randomUUID().toString()).put("kind", "platform")
                    .put("name", name).put("platformGestureId", platformGestureId)
                    .put("gestureType", "platform_gesture")
                    .put("accessimindLegacyAddon", true).put("action", action.toJson());
            store.saveOwnedGesture(CustomGesture.fromJson(object), false, layoutId);
            return true;
        }
        // Path gestures use the current time in milliseconds as their id. They are tagged
        // continuous or freeform depending on CustomGesture.isContinuousSignature for the
        // direction signature.
        String kind = CustomGesture.isContinuousSignature(signature) ? "continuous_path" : "freeform_path";
        store.saveOwnedGesture(new CustomGesture(String.valueOf(System.currentTimeMillis()), name, kind,
                platformGestureId, fingerCount, points, signature, action), false, layoutId);
        return true;
    }

    /**
     * Builds the whole view tree in code: a header, then collapsible sections for hold mode,
     * capture, the gesture list, saved layouts and layout tools, in that order. The pending export
     * path is restored first, so an export result delivered after recreation can still find its
     * file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pendingGestureExport = savedInstanceState.getString("pendingGestureExport");
        }
        setTitle(RHelper.getString(this, "custom_gesture_builder_title"));
        // The store must be set before any card is built, because the hold-mode field and
        // refreshHoldModeUi read from it during construction.
        manager = CustomGestureManager.getInstance(this);
        store = manager.getStore();

        int padding = dp(12);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(0xFF0F172A); // Slate background
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(mainLayout);

        TextView titleView = new TextView(this);
        titleView.setText(RHelper.getString(this, "custom_gesture_builder_title"));
        titleView.setTextColor(0xFF38BDF8);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        mainLayout.addView(titleView);

        TextView subtitleView = new TextView(this);
        subtitleView.setText(RHelper.getString(this, "custom_gesture_builder_summary"));
        subtitleView.setTextColor(0xFF94A3B8);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitleView.setPadding(0, dp(4), 0, dp(10));
        mainLayout.addView(subtitleView);



        // The hold-mode card is filled with its title view, and the title is removed again before
        // the card is wrapped. Its text becomes the clickable section heading instead of appearing
        // twice.
        LinearLayout holdModeCard = createCard();
        TextView holdTitle = new TextView(this);
        holdTitle.setText(RHelper.trOrEn(this, "Özel Hareket Modu ve Bekletme Süresi (ms)", "Custom Gesture Mode & Hold Duration (ms)"));
        holdTitle.setTextColor(0xFF38BDF8);
        holdTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holdTitle.setTypeface(Typeface.DEFAULT_BOLD);
        holdModeCard.addView(holdTitle);

        holdModeStatusSummary = new TextView(this);
        holdModeStatusSummary.setTextColor(0xFFE2E8F0);
        holdModeStatusSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holdModeStatusSummary.setPadding(0, dp(4), 0, dp(8));
        holdModeCard.addView(holdModeStatusSummary);

        holdModeToggleBtn = createStyledButton("", 0xFF0D9488);
        // Flips hold mode and redraws the button. The toast reads the duration back from the
        // store, so it shows the stored value. Like every button on this screen, it closes any
        // open capture area first.
        holdModeToggleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setInlineCaptureActive(false);
                boolean holdModeEnabled = store.isHoldModeEnabled();
                store.setHoldModeEnabled(!holdModeEnabled);
                refreshHoldModeUi();
                Toast.makeText(CustomGestureBuilderActivity.this, !holdModeEnabled
                        ? RHelper.trOrEn(CustomGestureBuilderActivity.this, "Özel Hareket Modu etkinleştirildi (", "Custom Gesture Mode enabled (") + store.getHoldDurationMs() + " ms)"
                        : RHelper.trOrEn(CustomGestureBuilderActivity.this, "Özel Hareket Modu devre dışı bırakıldı", "Custom Gesture Mode disabled"), Toast.LENGTH_SHORT).show();
            }
        });
        holdModeCard.addView(holdModeToggleBtn);

        TextView durationLbl = new TextView(this);
        durationLbl.setText(RHelper.trOrEn(this, "Parmak Ekranda Kalma Süresi (ms) (100 - 3000 ms):", "Finger Hold Duration on Screen (ms) (100 - 3000 ms):"));
        durationLbl.setTextColor(0xFF94A3B8);
        durationLbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        durationLbl.setPadding(0, dp(10), 0, dp(4));
        holdModeCard.addView(durationLbl);

        LinearLayout durationRow = new LinearLayout(this);
        durationRow.setOrientation(LinearLayout.HORIZONTAL);
        durationRow.setGravity(Gravity.CENTER_VERTICAL);
        holdDurationEdit = new EditText(this);
        holdDurationEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        holdDurationEdit.setTextColor(0xFFF8FAFC);
        holdDurationEdit.setHintTextColor(0xFF64748B);
        holdDurationEdit.setHint(RHelper.trOrEn(this, "Örn: 350", "E.g.: 350"));
        holdDurationEdit.setText(String.valueOf(store.getHoldDurationMs()));
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        editParams.setMargins(0, 0, dp(8), 0);
        durationRow.addView(holdDurationEdit, editParams);

        Button saveDurationBtn = createStyledButton(RHelper.trOrEn(this, "Süreyi Kaydet (ms)", "Save Duration (ms)"), 0xFF2563EB);
        saveDurationBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setInlineCaptureActive(false);
                try {
                    // Empty or non-numeric text such as "abc", or a number too large for an int,
                    // makes parseInt throw. The catch then shows a validation toast. The
                    // confirmation reads the duration back from the store, which may differ from
                    // the typed number if the store adjusts it.
                    int val = Integer.parseInt(holdDurationEdit.getText().toString().trim());
                    store.setHoldDurationMs(val);
                    refreshHoldModeUi();
                    Toast.makeText(CustomGestureBuilderActivity.this, RHelper.trOrEn(CustomGestureBuilderActivity.this, "Bekletme süresi kaydedildi: ", "Hold duration saved: ") + store.getHoldDurationMs() + " ms", Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    Toast.makeText(CustomGestureBuilderActivity.this, RHelper.trOrEn(CustomGestureBuilderActivity.this, "Lütfen geçerli bir milisaniye (ms) değeri girin.", "Please enter a valid millisecond (ms) value."), Toast.LENGTH_SHORT).show();
                }
            }
        });
        durationRow.addView(saveDurationBtn);
        holdModeCard.addView(durationRow);

        LinearLayout presetsRow = new LinearLayout(this);
        presetsRow.setOrientation(LinearLayout.HORIZONTAL);
        presetsRow.setPadding(0, dp(8), 0, 0);
        // Each preset sets the duration and also turns hold mode on; the manual save leaves the
        // mode switch unchanged. The first button gets no left margin, and the equal weights split
        // the row width evenly among the four.
        final int[] presets = {200, 350, 500, 750};
        for (int i = 0; i < presets.length; i++) {
            final int durationMs = presets[i];
            Button pBtn = createStyledButton(durationMs + " ms", 0xFF334155);
            LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (i > 0) pParams.setMargins(dp(4), 0, 0, 0);
            pBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setInlineCaptureActive(false);
                    store.setHoldDurationMs(durationMs);
                    store.setHoldModeEnabled(true);
                    refreshHoldModeUi();
                    Toast.makeText(CustomGestureBuilderActivity.this, RHelper.trOrEn(CustomGestureBuilderActivity.this, "Özel Hareket Modu bekletme süresi: ", "Custom Gesture Mode hold duration: ") + durationMs + " ms", Toast.LENGTH_SHORT).show();
                }
            });
            presetsRow.addView(pBtn, pParams);
        }
        holdModeCard.addView(presetsRow);
        holdModeCard.removeView(holdTitle);
        // The card becomes a collapsed section titled with the removed heading text. The following
        // refresh fills the toggle label, duration field and explanation from the store.
        addExpandableSection(mainLayout, holdModeCard, holdTitle.getText(), false);
        refreshHoldModeUi();

        LinearLayout inlineCaptureCard = createCard();
        inlineCaptureContainer = new LinearLayout(this);
        inlineCaptureContainer.setOrientation(LinearLayout.VERTICAL);

        inlineTitleView = new TextView(this);
        inlineTitleView.setText(RHelper.trOrEn(this, "Hareket Oluşturma Alanı (1. Adım: Hareketi Çizin)", "Gesture Creation Area (Step 1: Draw Gesture)"));
        inlineTitleView.setTextColor(0xFF38BDF8);
        inlineTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        inlineTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        inlineCaptureContainer.addView(inlineTitleView);

        inlineInstructionView = new TextView(this);
        inlineInstructionView.setText(RHelper.trOrEn(this,
                "Aşağıdaki geniş alanda dokunarak keşfetme devre dışıdır; "
                        + "1-5 parmakla normal kaydırma veya parmağı kaldırmadan Z çizme, daire çizme, "
                        + "S, üçgen, kare gibi kesintisiz hareketinizi doğrudan 2 kez çizebilirsiniz. "
                        + "2. hareket onaylandığında bu alan otomatik kapanır.",
                "Touch exploration is disabled in the large area below; draw your 1-5 finger swipe "
                        + "or continuous shape (Z, Circle, S, Triangle, Square) twice directly. This area "
                        + "closes automatically when the 2nd stroke is confirmed."));
        inlineInstructionView.setTextColor(0xFFE2E8F0);
        inlineInstructionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        inlineInstructionView.setPadding(0, dp(4), 0, dp(8));
        inlineCaptureContainer.addView(inlineInstructionView);

        // The canvas is 420 dp tall, which leaves room to draw a full shape. Its touch input is
        // handled by the two-pass stroke handler bound below.
        inlineCanvasView = new CustomGestureCaptureOverlay.GestureCanvasView(this);
        LinearLayout.LayoutParams canvasParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(420));
        canvasParams.setMargins(0, 0, 0, dp(10));
        inlineCaptureContainer.addView(inlineCanvasView, canvasParams);
        inlineCaptureCard.addView(inlineCaptureContainer);

        // The handler updates the title and instruction views between the two strokes. When both
        // passes are accepted it reports finger count, normalized points, direction signature and
        // platform id. The area is closed before the assignment dialog opens.
        CustomGestureCaptureOverlay.bindTwoPassStrokeHandler(
                this,
                inlineCanvasView,
                inlineTitleView,
                inlineInstructionView,
                new CustomGestureCaptureOverlay.CaptureCallback() {
                    public void onGestureCaptured(int f, float[] p, String d, int platformId) {
                        setInlineCaptureActive(false);
                        showActionAssignmentDialog(f, p, d, platformId);
                    }
                    public void onCancelled() {
                        setInlineCaptureActive(false);
                    }
                });
        // Whenever the canvas moves or resizes while direct capture is visible, the overlay's
        // passthrough region is recomputed, so touches inside the canvas keep reaching it.
        inlineCanvasView.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                        if (inlineCaptureActive && inlineCaptureContainer != null && inlineCaptureContainer.getVisibility() == View.VISIBLE) {
                            CustomGestureCaptureOverlay.applyPassthroughForViewRegion(inlineCanvasView);
                        }
                    }
                });

        Button startBtn = createStyledButton(
                RHelper.trOrEn(this, "✍️ Yeni Özel Hareket Çiz / Hareket Algılatma Alanını Aç", "✍️ Draw New Custom Gesture / Open Capture Area"),
                0xFF4F46E5);
        // Opens the two-pass capture dialog rather than the inline area; see
        // startGestureCaptureFlow.
        startBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { startGestureCaptureFlow(); }
        });
        inlineCaptureCard.addView(startBtn);

        // Preset continuous shape templates
        Button presetShapesBtn = createStyledButton(
                RHelper.trOrEn(this, "🔄 Hazır Kesintisiz Hareket Şablonu Seç (Z, Daire, S, Üçgen, Kare…)", "🔄 Select Preset Continuous Gesture Template (Z, Circle, S, Triangle, Square…)"),
                0xFF0284C7);
        LinearLayout.LayoutParams presetLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        presetLp.setMargins(0, dp(8), 0, 0);
        presetShapesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setInlineCaptureActive(false);
                showContinuousTemplatesDialog();
            }
        });
        inlineCaptureCard.addView(presetShapesBtn, presetLp);

        // Starts a two-sample drawing from a clean edit state. The callback stores both samples,
        // then opens the assignment dialog with one finger, no points, an empty signature and
        // platform id 0, so persistGestureAssignment takes its drawn-gesture branch.
        Button createGestureBtn = createStyledButton(getString(R.string.drawn_gesture_create), 0xFF4F46E5);
        createGestureBtn.setContentDescription(getString(R.string.drawn_gesture_create_summary));
        createGestureBtn.setOnClickListener(view -> {
            setInlineCaptureActive(false);
            editingGesture = null;
            editingLayoutId = "";
            pendingLegacySamples = null;
            LegacyDrawnGesturePanel.capture(this, new GestureCaptureForwarder(this, 0));
        });
        inlineCaptureCard.addView(createGestureBtn);
        Button openGestureBtn = createStyledButton(
                RHelper.trOrEn(this, "Kayıtlı şekli kullan", "Use a saved shape"), 0xFF2563EB);
        openGestureBtn.setContentDescription(getString(R.string.drawn_gesture_open_summary));
        openGestureBtn.setOnClickListener(view -> {
            setInlineCaptureActive(false);
            // Recognition goes through the running accessibility service instance. When recognize
            // reports false, a long toast says the feature is unavailable.
            if (!LegacyDrawnGesturePanel.recognize(AccessiMindAccessibilityService.getInstance())) {
                Toast.makeText(this, R.string.drawn_gesture_unavailable, Toast.LENGTH_LONG).show();
            }
        });
        inlineCaptureCard.addView(openGestureBtn);

        LinearLayout layoutsRow = new LinearLayout(this);
        layoutsRow.setOrientation(LinearLayout.HORIZONTAL);
        layoutsRow.setPadding(0, dp(8), 0, 0);
        // Saving the current gestures as a layout and resetting them share one row with equal
        // weights. The margins leave a 4 dp gap on each side of the split.
        Button saveLayoutBtn = createStyledButton(
                RHelper.getString(this, "custom_gesture_save_layout_button"), 0xFF0D9488);
        saveLayoutBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { setInlineCaptureActive(false); showSaveLayoutDialog(); }
        });
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        layoutLp.setMargins(0, 0, dp(4), 0);
        layoutsRow.addView(saveLayoutBtn, layoutLp);
        Button resetBtn = createStyledButton(
                RHelper.trOrEn(this, "Geçerli hareketleri sıfırla", "Reset current gestures"), 0xFFB91C1C);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { setInlineCaptureActive(false); confirmResetAll(); }
        });
        LinearLayout.LayoutParams resetLp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        resetLp.setMargins(dp(4), 0, 0, 0);
        layoutsRow.addView(resetBtn, resetLp);
        inlineCaptureCard.addView(layoutsRow);

        // JSON export/import buttons
        LinearLayout jsonBtnsRow = new LinearLayout(this);
        jsonBtnsRow.setOrientation(LinearLayout.HORIZONTAL);
        jsonBtnsRow.setPadding(0, dp(8), 0, 0);

        Button exportBtn = createStyledButton(RHelper.getString(this, "custom_gesture_export_button"), 0xFF2563EB);
        exportBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setInlineCaptureActive(false);
                showExportDialog();
            }
        });
        jsonBtnsRow.addView(exportBtn, layoutLp);

        Button importBtn = createStyledButton(RHelper.getString(this, "custom_gesture_import_button"), 0xFF7C3AED);
        importBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setInlineCaptureActive(false);
                showImportDialog();
            }
        });
        jsonBtnsRow.addView(importBtn, resetLp);
        inlineCaptureCard.addView(jsonBtnsRow);

        // Only this section is created with the capture flag. The returned reference is kept so
        // selectSection can switch direct capture off when this section collapses.
        captureSection = addExpandableSection(mainLayout, inlineCaptureCard,
                RHelper.trOrEn(this, "Hareket oluşturma ve içe/dışa aktarma", "Create and import/export gestures"), true);

        LinearLayout listCard = createCard();
        TextView listTitle = new TextView(this);
        listTitle.setText(RHelper.trOrEn(this, "Tanımlı Özel Hareketler", "Defined Custom Gestures"));
        listTitle.setTextColor(0xFFF8FAFC);
        listTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        listTitle.setTypeface(Typeface.DEFAULT_BOLD);
        listCard.addView(listTitle);

        gesturesListContainer = new LinearLayout(this);
        gesturesListContainer.setOrientation(LinearLayout.VERTICAL);
        gesturesListContainer.setPadding(0, dp(8), 0, 0);
        listCard.addView(gesturesListContainer);
        // Same title-to-heading move as the hold-mode card. The list container inside stays empty
        // until refreshAllLists fills it.
        listCard.removeView(listTitle);
        addExpandableSection(mainLayout, listCard, listTitle.getText(), false);

        LinearLayout layoutsListCard = createCard();
        TextView layoutsTitle = new TextView(this);
        layoutsTitle.setText(RHelper.trOrEn(this, "Kayıtlı Hareket Düzenleri (Profiller)", "Saved Gesture Layouts (Profiles)"));
        layoutsTitle.setTextColor(0xFFF8FAFC);
        layoutsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layoutsTitle.setTypeface(Typeface.DEFAULT_BOLD);
        layoutsListCard.addView(layoutsTitle);

        layoutsListContainer = new LinearLayout(this);
        layoutsListContainer.setOrientation(LinearLayout.VERTICAL);
        layoutsListContainer.setPadding(0, dp(8), 0, 0);
        layoutsListCard.addView(layoutsListContainer);
        layoutsListCard.removeView(layoutsTitle);
        addExpandableSection(mainLayout, layoutsListCard, layoutsTitle.getText(), false);
        // The layout tools section is appended last, below the saved layouts list.
        addCanonicalLayoutTools(mainLayout);

        // Start with direct capture closed. The default area remains fully normal-reading.
        setInlineCaptureActive(false);

        setContentView(scrollView);
        refreshAllLists();
        // Adds a save action to the detail screen. It writes the gestures as a JSON backup through
        // saveGesturesJson.
        SettingsNavigationHelper
                .addDetailSaveAction(this, R.string.reader_save_gestures_json,
                        this::saveGesturesJson);
        // A layout id in the saved state overrides the intent extra, so after recreation the
        // editor that was open comes back. Opening is posted to the decor view so the dialog
        // appears after the content view is attached.
        String requestedLayout = getIntent().getStringExtra(EXTRA_LAYOUT_ID);
        if (savedInstanceState != null) {
            requestedLayout = savedInstanceState.getString("sdkLayoutEditorId",
                    requestedLayout);
        }
        if (requestedLayout != null && !requestedLayout.isEmpty()) {
            final String layoutToOpen = requestedLayout;
            getWindow().getDecorView().post(() -> showLayoutEditor(layoutToOpen));
        }
        // The shape-teaching capture opens only on a fresh start. After recreation the extra is
        // still present but ignored, so the capture does not reopen. The empty layout id makes the
        // resulting drawing global.
        if (savedInstanceState == null
                && getIntent().getBooleanExtra(EXTRA_TEACH_SHAPE, false)) {
            getWindow().getDecorView().post(() -> teachLegacyShape(""));
        }
    }

    /**
     * Adds the layout tools section. Its buttons create an empty layout, open the standard
     * assignments screen, leave custom layouts, and export or import gesture archives.
     */
    private void addCanonicalLayoutTools(LinearLayout parent) {
        LinearLayout content = createCard();
        Button blank = createStyledButton(
                RHelper.trOrEn(this, "Boş hareket düzeni oluştur",
                        "Create empty gesture layout"), 0xFF2563EB);
        blank.setOnClickListener(this::startNewLayoutNaming);
        content.addView(blank);

        Button standard = createStyledButton(
                RHelper.trOrEn(this, "Standart hareket atamaları",
                        "Standard gesture assignments"), 0xFF2563EB);
        standard.setOnClickListener(view -> startActivity(new Intent(this, GestureActivity.class)));
        content.addView(standard);

        Button useStandard = createStyledButton(
                RHelper.trOrEn(this, "Standart hareketleri kullan",
                        "Use standard gestures"), 0xFF2563EB);
        // Confirms first; on approval the store switches back to standard gestures without
        // deleting saved layouts.
        useStandard.setOnClickListener(this::confirmDisableActiveLayout);
        content.addView(useStandard);

        Button export = createStyledButton(
                RHelper.trOrEn(this, "Hareket arşivini dizine aktar",
                        "Export gesture archive to directory"), 0xFF2563EB);
        export.setOnClickListener(view -> exportGestureArchive());
        content.addView(export);
        Button imports = createStyledButton(
                RHelper.trOrEn(this, "Hareket arşivi içe aktar",
                        "Import gesture archive"), 0xFF2563EB);
        imports.setOnClickListener(view -> importGestureArchive());
        content.addView(imports);
        // Added only when ReaderSettingsHooks returns an import action. The button's title
        // resource and the intent it starts both come from that object.
        ReaderSettingsHooks.GestureImportAction extra = ReaderSettingsHooks.gestureImportAction(this);
        if (extra != null) {
            Button appImport = createStyledButton(getString(extra.title()), 0xFF2563EB);
            appImport.setOnClickListener(view -> startActivity(extra.intent()));
            content.addView(appImport);
        }
        CharSequence title = RHelper.trOrEn(this, "Hareket düzeni araçları",
                "Gesture layout tools");
        addExpandableSection(parent, content, title, false);
    }

    /**
     * Wraps content under a clickable heading that starts collapsed. Clicks and accessibility
     * expand or collapse actions all go through selectSection, so the one-open-section rule holds
     * however the heading is activated. Returns the section reference for callers that need it.
     */
    private GestureSection addExpandableSection(
            LinearLayout parent, LinearLayout content, CharSequence title, boolean capture) {
        LinearLayout section = new LinearLayout(this);
        section.setOrientation(LinearLayout.VERTICAL);
        TextView heading = new TextView(this);
        heading.setText(title);
        heading.setTextColor(0xFF38BDF8);
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        heading.setTypeface(Typeface.DEFAULT_BOLD);
        heading.setPadding(dp(12), dp(14), dp(12), dp(14));
        heading.setClickable(true);
        heading.setFocusable(true);
        // On API 28 and later the heading is marked as a heading for accessibility, so screen
        // reader users can jump between sections.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) AccessibilityHelper.markHeading(heading);
        section.addView(heading);
        section.addView(content);
        content.setVisibility(View.GONE);
        final GestureSection reference = new GestureSection(heading, content, capture);
        heading.setOnClickListener(new SectionClickListener(this, content, reference));
        // The delegate reports the current open state. On API 30 and later it adds a state
        // description, and on every version it adds an expand or collapse action depending on
        // whether the content is visible.
        heading.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override public void onInitializeAccessibilityNodeInfo(
                    View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                boolean open = content.getVisibility() == View.VISIBLE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    info.setStateDescription(getString(open ? R.string.opened : R.string.closed));
                }
                info.addAction(open
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_COLLAPSE
                        : AccessibilityNodeInfo.AccessibilityAction.ACTION_EXPAND);
            }
            // Handled here are only an expand on a closed section and a collapse on an open one.
            // Any other action, including a redundant expand, falls through to the default
            // handling.
            @Override public boolean performAccessibilityAction(View host, int action, Bundle args) {
                boolean open = content.getVisibility() == View.VISIBLE;
                if (action == AccessibilityNodeInfo.ACTION_EXPAND && !open
                        || action == AccessibilityNodeInfo.ACTION_COLLAPSE && open) {
                    selectSection(reference, !open);
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        parent.addView(section, cardLayoutParams());
        return reference;
    }

    /** Opens or closes a section; only one section stays open at a time. */
    private void selectSection(GestureSection section, boolean open) {
        // Any other open section is hidden first. If that section held the capture area, direct
        // capture is switched off so no passthrough region stays over a hidden canvas.
        if (openSection != null && openSection != section) {
            openSection.content.setVisibility(View.GONE);
            openSection.heading.sendAccessibilityEvent(AccessibilityEventTypes.CONTENT_CHANGED);
            if (openSection.capture) {
                setInlineCaptureActive(false);
            }
        }
        section.content.setVisibility(open ? View.VISIBLE : View.GONE);
        if (!open && section.capture) {
            setInlineCaptureActive(false);
        }
        // openSection holds the single open section, or null after a close. The heading then sends
        // a content-change event so accessibility services re-read its open state.
        openSection = open ? section : null;
        section.heading.sendAccessibilityEvent(AccessibilityEventTypes.CONTENT_CHANGED);
    }

    static void handleSectionClick(CustomGestureBuilderActivity activity, GestureSection section,
            LinearLayout layout, View view) {
        activity.selectSection(section, layout.getVisibility() != View.VISIBLE);
    }

    /**
     * Holds the event type sent when a heading's open state changes. The value matches the
     * platform's window-content-changed accessibility event type.
     */
    private static final class AccessibilityEventTypes {
        static final int CONTENT_CHANGED = 2048;
    }

    /**
     * Creates a vertical card with 12 dp padding, a rounded dark background and a 1 dp border.
     * Each section's content is one of these cards.
     */
    private LinearLayout createCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        int p = dp(12); card.setPadding(p, p, p, p);
        GradientDrawable d = new GradientDrawable(); d.setColor(0xFF1E293B);
        d.setCornerRadius(dp(10)); d.setStroke(dp(1), 0xFF334155); card.setBackground(d);
        return card;
    }

    /**
     * Buttons are at least 48 dp tall, keep the case of their text, and get a rounded background
     * in the given color; refreshHoldModeUi later replaces that background for the toggle.
     */
    private Button createStyledButton(String text, int bg) {
        Button b = new Button(this); b.setText(text); b.setAllCaps(false);
        b.setMinimumHeight(dp(48));
        b.setTextColor(0xFFFFFFFF); b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        GradientDrawable d = new GradientDrawable(); d.setColor(bg);
        d.setCornerRadius(dp(8)); b.setBackground(d);
        b.setPadding(dp(10), dp(6), dp(10), dp(6)); return b;
    }

    /**
     * Full-width, content-height parameters with a 12 dp bottom margin that spaces the sections
     * apart.
     */
    private LinearLayout.LayoutParams cardLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, dp(12)); return lp;
    }

    /**
     * Turns the inline capture area on or off. Activation is refused while ReaderCaptureLease
     * reports the service's capture as held, and it clears any pending edit so the next capture
     * creates a new gesture. Deactivation hides and clears the canvas and restores touch
     * exploration but keeps the edit fields. That is why the pickers can close the area without
     * losing the gesture being assigned.
     */
    public void setInlineCaptureActive(boolean active) {
        if (active && ReaderCaptureLease.isHeld(
                AccessiMindAccessibilityService.getInstance())) {
            return;
        }
        if (active) {
            editingGesture = null;
            editingLayoutId = "";
            pendingLegacySamples = null;
        }
        inlineCaptureActive = active;
        if (inlineCanvasView != null) {
            inlineCanvasView.setDirectCaptureEnabled(active);
            if (!active) inlineCanvasView.clearCanvas();
        }
        if (inlineCaptureContainer != null) {
            inlineCaptureContainer.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        if (!active) {
            ensureNormalTouchExplorationMode();
            return;
        }
        if (inlineTitleView != null) {
            inlineTitleView.setText(RHelper.trOrEn(this,
                    "Hareket Oluşturma Alanı (1. Adım: Hareketi Çizin)",
                    "Gesture Creation Area (Step 1: Draw Gesture)"));
        }
        if (inlineInstructionView != null) {
            inlineInstructionView.setText(RHelper.trOrEn(this,
                    "Aşağıdaki geniş alanda dokunarak keşfetme devre dışıdır; "
                            + "1-5 parmakla hareketinizi doğrudan 2 kez çizebilirsiniz. "
                            + "2. hareket onaylandığında bu alan otomatik kapanır.",
                    "Touch exploration is disabled in the large area below; draw your 1-5 finger gesture twice directly. This area closes automatically when the 2nd stroke is confirmed."));
        }
        // The passthrough region is applied after the next layout pass, once the now-visible
        // canvas has screen bounds. The check inside skips it if capture was closed in the
        // meantime.
        if (inlineCanvasView != null) {
            inlineCanvasView.post(() -> {
                if (inlineCaptureActive) {
                    CustomGestureCaptureOverlay.applyPassthroughForViewRegion(inlineCanvasView);
                }
            });
        }
    }

    /**
     * Asks before resetting. An IllegalStateException from the store becomes an error toast and
     * leaves the lists as they were.
     */
    public void confirmResetAll() {
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Geçerli hareketleri sıfırla", "Reset current gestures"))
                .setMessage(RHelper.trOrEn(this,
                        "Geçerli hareket atamaları sıfırlansın mı? Kayıtlı düzenler "
                                + "ve her düzende kullanılan çizimler korunur.",
                        "Reset current gesture assignments? Saved layouts and "
                                + "shapes available in every layout are kept."))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        try {
                            store.resetAllGestures();
                            refreshAllLists();
                        } catch (IllegalStateException error) {
                            gestureUiError();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Opens the two-pass capture as a dialog instead of the inline area. Edit state is cleared
     * first, so the captured gesture is always saved as new.
     */
    public void startGestureCaptureFlow() {
        editingGesture = null;
        editingLayoutId = "";
        pendingLegacySamples = null;
        setInlineCaptureActive(false);
        CustomGestureCaptureOverlay.showTwoPassCaptureDialog(this, new CustomGestureCaptureOverlay.CaptureCallback() {
            public void onGestureCaptured(int f, float[] p, String d, int platformId) {
                setInlineCaptureActive(false);
                showActionAssignmentDialog(f, p, d, platformId);
            }
            public void onCancelled() { setInlineCaptureActive(false); }
        });
    }

    /** Asks for a gesture name and the kind of action to assign to the captured gesture. */
    public void showActionAssignmentDialog(
            final int fingerCount, final float[] normalizedPoints, final String directionSignature, final int platformGestureId) {
        // The default name depends on the source. A nonzero platform id uses its title, and
        // pending samples use a fixed saved-shape label. Anything else uses the finger count plus
        // the formatted signature, such as "2 Finger (…)". When editing, the field starts with the
        // gesture's current name, but the dialog title always shows the default.
        setInlineCaptureActive(false);
        final EditText nameEdit = new EditText(this);
        final String defaultName;
        if (platformGestureId != 0) {
            defaultName = platformGestureTitle(platformGestureId);
        } else if (pendingLegacySamples != null) {
            defaultName = RHelper.trOrEn(this, "Kayıtlı şekil", "Saved shape");
        } else {
            defaultName = fingerCount + RHelper.trOrEn(this, " Parmak (", " Finger (")
                    + CustomGesture.formatSignatureForDisplay(directionSignature) + ")";
        }
        nameEdit.setText(editingGesture == null ? defaultName : editingGesture.getName());
        nameEdit.setHint(RHelper.trOrEn(this, "Hareket adı", "Gesture name"));

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Harekete Eylem Ata: ", "Assign Action to Gesture: ") + defaultName)
                .setView(nameEdit)
                .setItems(new String[]{
                        RHelper.trOrEn(this, "Ekran Okuyucu İşlemi (Tüm İşlevler)", "Screen Reader Action (All Functions)"),
                        RHelper.trOrEn(this, "Eklentiler, Araçlar ve Hareket Şemaları", "Plugins, Tools, and Gesture Schemes"),
                        RHelper.trOrEn(this, "Sistem Kısayolu (Ana Ekran / Geri / Bildirimler)", "System Shortcut (Home / Back / Notifications)"),
                        RHelper.trOrEn(this, "Sesli Komut Dinle / Akıllı Dikte", "Listen Voice Command / Smart Dictation"),
                        RHelper.trOrEn(this, "Uygulama Başlat", "Launch App"),
                        RHelper.trOrEn(this, "Sihirbaz Ajan Görevi Çalıştır", "Run Wizard Agent Task")
                }, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        setInlineCaptureActive(false);
                        String typed = nameEdit.getText().toString().trim();
                        // A blank name falls back to the default. The item position picks the
                        // action family, and each picker passes the name and the captured data on
                        // to saveNewGesture.
                        String name = typed.isEmpty() ? defaultName : typed;
                        if (which == 0) {
                            pickScreenReaderAction(name, fingerCount, normalizedPoints, directionSignature, platformGestureId);
                        } else if (which == 1) {
                            pickPluginsAndToolsAction(name, fingerCount, normalizedPoints, directionSignature, platformGestureId);
                        } else if (which == 2) {
                            pickGlobalAction(name, fingerCount, normalizedPoints, directionSignature, platformGestureId);
                        } else if (which == 3) {
                            pickVoiceOrDictationAction(name, fingerCount, normalizedPoints, directionSignature, platformGestureId);
                        } else if (which == 4) {
                            pickLaunchAppAction(name, fingerCount, normalizedPoints, directionSignature, platformGestureId);
                        } else if (which == 5) {
                            pickWizardAgentAction(name, fingerCount, normalizedPoints, directionSignature, platformGestureId);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Touch exploration is restored once the dialog is showing, so the dialog itself can be
        // explored normally.
        ensureNormalTouchExplorationMode();
    }

    /** Picks one of the built-in screen reader actions. */
    public void pickScreenReaderAction(final String name, final int f, final float[] pts, final String dir, final int platformId) {
        setInlineCaptureActive(false);
        // The catalog list is extended in place with the registry's editing and speech actions, so
        // it has to be mutable. Labels are built by position, and the chosen position maps
        // straight back to its entry.
        final java.util.List<ScreenReaderActionCatalog.ActionEntry> actionEntries =
                ScreenReaderActionCatalog.getAllBuiltInScreenReaderActions(this);
        for (ReaderActionRegistry.Entry entry : ReaderActionRegistry.editingAndSpeechGestureActions()) {
            actionEntries.add(new ScreenReaderActionCatalog.ActionEntry(
                    entry.key, entry.title(this)));
        }
        String[] items = new String[actionEntries.size()];
        for (int i = 0; i < actionEntries.size(); i++) {
            items[i] = actionEntries.get(i).getDisplayLabel();
        }

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Ekran Okuyucu İşlemi Seçin (", "Select Screen Reader Action (") + actionEntries.size() + RHelper.trOrEn(this, " İşlev)", " Actions)"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        ScreenReaderActionCatalog.ActionEntry entry = actionEntries.get(which);
                        // Saved as a screen_reader action whose value is the entry's execute
                        // command and whose label is the text shown in the list.
                        saveNewGesture(name, f, pts, dir, platformId,
                                new CustomGestureAction("screen_reader", entry.getExecuteCommand(), entry.getDisplayLabel()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        ensureNormalTouchExplorationMode();
    }

    /** Picks a system shortcut such as Home, Back or the notifications panel. */
    public void pickGlobalAction(final String name, final int f, final float[] pts, final String dir, final int platformId) {
        setInlineCaptureActive(false);
        final String[] globalLabels = {
                RHelper.trOrEn(this, "Ana Ekran (Home)", "Home Screen"),
                RHelper.trOrEn(this, "Geri (Back)", "Back"),
                RHelper.trOrEn(this, "Son Uygulamalar (Recents)", "Recent Apps"),
                RHelper.trOrEn(this, "Bildirim Paneli", "Notifications Panel"),
                RHelper.trOrEn(this, "Hızlı Ayarlar", "Quick Settings"),
                RHelper.trOrEn(this, "Ekran Görüntüsü Al", "Take Screenshot")
        };
        // The ids are paired with the labels above by position. The chosen id is stored as a
        // string action value of type system_global. This dialog has no cancel button, so it
        // closes only by Back or by tapping outside.
        final int[] globalIds = {2, 1, 3, 4, 5, 9};

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Sistem Kısayolu Seçin", "Select System Shortcut"))
                .setItems(globalLabels, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        CustomGestureAction action = new CustomGestureAction("system_global", String.valueOf(globalIds[which]), globalLabels[which]);
                        saveNewGesture(name, f, pts, dir, platformId, action);
                    }
                })
                .show();
        ensureNormalTouchExplorationMode();
    }

    public void pickPluginsAndToolsAction(final String name, final int f, final float[] pts, final String dir, final int platformId) {
        setInlineCaptureActive(false);
        // When the catalog returns nothing, two fallback entries are added whose command keys are
        // the literal strings shown, so the menu is never empty.
        final java.util.List<ScreenReaderActionCatalog.ActionEntry> actionEntries = ScreenReaderActionCatalog.getAllPluginsToolsAndSchemes(this);
        if (actionEntries.isEmpty()) {
            actionEntries.add(new ScreenReaderActionCatalog.ActionEntry("插件", RHelper.trOrEn(this, "Eklentiler Menüsünü Aç", "Open Plugins Menu")));
            actionEntries.add(new ScreenReaderActionCatalog.ActionEntry("工具", RHelper.trOrEn(this, "Araçlar Menüsünü Aç", "Open Tools Menu")));
        }
        // Catalog entries fill the first positions, and addon registry entries other than
        // handwriting_apps follow. With 5 catalog entries and 3 addons, choosing position 6
        // selects addonEntries.get(1).
        final int sdkEntryCount = actionEntries.size();
        final java.util.List<ReaderActionRegistry.Entry> addonEntries = new ArrayList<>();
        for (ReaderActionRegistry.Entry entry : ReaderActionRegistry.entries()) {
            if (entry.backend == ReaderActionRegistry.Backend.ADDON
                    && !"handwriting_apps".equals(entry.id)) {
                addonEntries.add(entry);
            }
        }
        String[] items = new String[sdkEntryCount + addonEntries.size()];
        for (int i = 0; i < actionEntries.size(); i++) items[i] = actionEntries.get(i).getDisplayLabel();
        for (int i = 0; i < addonEntries.size(); i++) {
            items[sdkEntryCount + i] = addonEntries.get(i).title(this);
        }

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Eklenti, Araç veya Hareket Seçin", "Select Plugin, Tool, or Gesture"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (which >= sdkEntryCount) {
                            ReaderActionRegistry.Entry entry = addonEntries.get(which - sdkEntryCount);
                            try {
                                // Addon actions are built from JSON so they carry a legacy-addon
                                // origin marker along with the registry key and title. A
                                // JSONException here becomes an IllegalStateException.
                                JSONObject object = new JSONObject().put("actionType", "screen_reader")
                                        .put("actionValue", entry.key)
                                        .put("displayLabel", entry.title(CustomGestureBuilderActivity.this))
                                        .put("accessimindLegacyActionOrigin", "legacy_addon");
                                saveNewGesture(name, f, pts, dir, platformId, CustomGestureAction.fromJson(object));
                                return;
                            } catch (JSONException error) {
                                throw new IllegalStateException(error);
                            }
                        }
                        ScreenReaderActionCatalog.ActionEntry entry = actionEntries.get(which);
                        saveNewGesture(name, f, pts, dir, platformId,
                                new CustomGestureAction("screen_reader", entry.getExecuteCommand(), entry.getDisplayLabel()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        ensureNormalTouchExplorationMode();
    }

    public void pickLaunchAppAction(final String name, final int f, final float[] pts, final String dir, final int platformId) {
        setInlineCaptureActive(false);
        final PackageManager pm = getPackageManager();
        // Only packages with a launch intent are offered, sorted by label ignoring case. Labels
        // are taken again after sorting, so each position in labels matches the same position in
        // validApps.
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
        final java.util.List<ApplicationInfo> validApps = new java.util.ArrayList<>();
        for (ApplicationInfo info : installedApps) {
            if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                validApps.add(info);
            }
        }
        java.util.Collections.sort(validApps, new java.util.Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                return String.valueOf(pm.getApplicationLabel(a)).compareToIgnoreCase(String.valueOf(pm.getApplicationLabel(b)));
            }
        });

        final String[] labels = new String[validApps.size()];
        for (int i = 0; i < validApps.size(); i++) {
            labels[i] = String.valueOf(pm.getApplicationLabel(validApps.get(i)));
        }

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Başlatılacak Uygulamayı Seçin", "Select App to Launch"))
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        ApplicationInfo info = validApps.get(which);
                        // The action value is the package name. Only the label text follows the
                        // locale: a Turkish suffix or an English "Open" prefix.
                        String label = RHelper.isTurkishLocale(CustomGestureBuilderActivity.this)
                                ? labels[which] + " Uygulamasını Aç"
                                : "Open " + labels[which];
                        saveNewGesture(name, f, pts, dir, platformId,
                                new CustomGestureAction("launch_app", info.packageName, label));
                    }
                })
                .show();
        ensureNormalTouchExplorationMode();
    }

    public void pickVoiceOrDictationAction(final String name, final int f, final float[] pts, final String dir, final int platformId) {
        setInlineCaptureActive(false);
        final String[] labels = {
                RHelper.trOrEn(this, "Sesli Komut Dinle ve Çalıştır (Google Ses Tanıma)", "Listen and Run Voice Command (Google Speech Recognition)"),
                RHelper.trOrEn(this, "Sesle Yazdır / Akıllı Dikte (Odaklanmış Metin Kutusuna)", "Voice Typing / Smart Dictation (Into Focused Text Box)")
        };
        // Each command string serves as both the action type and the action value. The label is
        // the localized text of the chosen item.
        final String[] commands = {"voice_command", "smart_dictation"};

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Ses / Dikte Eylemi Seçin", "Select Voice / Dictation Action"))
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        CustomGestureAction action = new CustomGestureAction(commands[which], commands[which], labels[which]);
                        saveNewGesture(name, f, pts, dir, platformId, action);
                    }
                })
                .show();
        ensureNormalTouchExplorationMode();
    }

    public void pickWizardAgentAction(final String name, final int f, final float[] pts, final String dir, final int platformId) {
        setInlineCaptureActive(false);
        final EditText taskEdit = new EditText(this);
        taskEdit.setHint(RHelper.trOrEn(this, "Sihirbaz Ajan görevi yazın…", "Enter Wizard Agent task…"));

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Sihirbaz Ajan Görevi", "Wizard Agent Task"))
                .setView(taskEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        String task = taskEdit.getText().toString().trim();
                        // An empty or whitespace-only task closes the dialog without saving
                        // anything.
                        if (!task.isEmpty()) {
                            CustomGestureAction action = new CustomGestureAction(
                                    "wizard_agent", task, RHelper.trOrEn(CustomGestureBuilderActivity.this, "Sihirbaz Ajan: ", "Wizard Agent: ") + task);
                            saveNewGesture(name, f, pts, dir, platformId, action);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        ensureNormalTouchExplorationMode();
    }

    /**
     * Asks for an archive name, writes a zip on the worker thread, then opens the system
     * create-document screen for it. The zip path is kept in pendingGestureExport so
     * onActivityResult can copy it to the chosen document. If no app handles the request, the path
     * is dropped and an error is shown.
     */
    private void exportGestureArchive() {
        final EditText name = new EditText(this);
        name.setSingleLine(true);
        name.setText("Default_Gesture_Layout");
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Hareket arşivi adı", "Gesture archive name"))
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String archiveName = name.getText().toString();
                    archiveTask(() -> GestureArchiveStore.writeArchive(this, archiveName,
                            store.exportToJsonString()).zipFile, file -> {
                        pendingGestureExport = file.getAbsolutePath();
                        try {
                            startActivityForResult(ExportIntents.createExportIntent(file.getName()),
                                    EXPORT_GESTURE_ARCHIVE);
                        } catch (ActivityNotFoundException | SecurityException error) {
                            pendingGestureExport = null;
                            gestureUiError();
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Lists the stored archives on the worker thread, then shows the picker on the main thread
     * with that list.
     */
    private void importGestureArchive() {
        archiveTask(() -> GestureArchiveStore.listGestureArchives(this), this::showArchivePickerDialog);
    }

    /**
     * Writes the current gestures as a JSON backup named Gesture_Layouts on the worker thread. The
     * saved-file confirmation appears once the write succeeds.
     */
    private void saveGesturesJson() {
        archiveTask(() -> GestureArchiveStore.writeArchive(this, "Gesture_Layouts", store.exportToJsonString()).jsonFile,
                file -> SettingsNavigationHelper.showJsonBackupSaved(this, file));
    }

    /**
     * Asks before switching to standard gestures. A store IllegalStateException becomes an error
     * toast.
     */
    private void confirmDisableActiveLayout(View view) {
        new AlertDialog.Builder(this)
                .setMessage(RHelper.trOrEn(this,
                        "Etkin özel düzeni kapat? Kayıtlı düzenler ve genel şekiller korunur.",
                        "Disable the active custom layout? Saved layouts and global shapes are retained."))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        store.useStandardGestures();
                        refreshAllLists();
                    } catch (IllegalStateException error) {
                        gestureUiError();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Overload used by the gesture list; it passes an empty layout id.
     */
    private void showGestureEditor(
            final CustomGesture gesture,
            final boolean global) {
        showGestureEditor(gesture, global, "");
    }

    /**
     * The layout is recorded before anything else so a later function change saves into the same
     * layout. Two-sample drawings get a third option to re-teach the shape, while positions 0 and
     * 1 mean the same for every gesture type. The neutral button deletes without any further
     * confirmation.
     */
    private void showGestureEditor(
            final CustomGesture gesture, final boolean global, final String layoutId) {
        editingLayoutId = layoutId;
        setInlineCaptureActive(false);
        final String[] items = "legacy_addon_drawn".equals(gesture.getGestureType())
                ? new String[] {
                        RHelper.trOrEn(this, "Yeniden adlandır", "Rename"),
                        RHelper.trOrEn(this, "İşlevi değiştir", "Change function"),
                        RHelper.trOrEn(this, "Çizimi yeniden öğret", "Teach shape again")}
                : new String[] {
                        RHelper.trOrEn(this, "Yeniden adlandır", "Rename"),
                        RHelper.trOrEn(this, "İşlevi değiştir", "Change function")};
        new AlertDialog.Builder(this)
                .setTitle(gesture.getName())
                .setItems(items, (dialog, which) -> handleGestureEditorChoice(gesture, global, layoutId, which))
                .setNeutralButton(RHelper.trOrEn(this, "Hareketi sil", "Delete gesture"),
                        (dialog, which) -> deleteOwnedGestureConfirmed(gesture, global, layoutId))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void handleGestureEditorChoice(
            final CustomGesture gesture, final boolean global, final String layoutId, int which) {
        // Rename passes a null action and null samples so both stay as they are. Any store
        // rejection, such as an invalid name, becomes a long error toast.
        if (which == 0) {
            final EditText text = new EditText(this);
            text.setSingleLine(true);
            text.setText(gesture.getName());
            new AlertDialog.Builder(this)
                    .setTitle(RHelper.trOrEn(this, "Hareket adı", "Gesture name"))
                    .setView(text)
                    .setPositiveButton(android.R.string.ok, (dialog, button) -> {
                        try {
                            if (store.editOwnedGesture(gesture, text.getText().toString(), null, null, global, layoutId) == null) gestureUiError();
                            else refreshAllLists();
                        } catch (JSONException | IllegalArgumentException | IllegalStateException error) {
                            Toast.makeText(this, R.string.drawn_gesture_save_error, Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        // Change function sets editingGesture and editingGlobal so the next save replaces only the
        // action. The gesture's finger count, points, signature and platform id are passed along
        // only to build the default name.
        if (which == 1) {
            editingGesture = gesture;
            editingGlobal = global;
            pendingLegacySamples = null;
            showActionAssignmentDialog(gesture.getFingerCount(), gesture.getNormalizedPathPoints(),
                    gesture.getDirectionSignature(), gesture.getPlatformGestureId());
            return;
        }
        // Re-teaching keeps the current name, passes a null action so the assignment stays, and
        // stores the two new samples.
        if (which == 2) {
            LegacyDrawnGesturePanel.capture(this, (first, second) -> {
                try {
                    if (store.editOwnedGesture(gesture, gesture.getName(), null, new float[][]{first, second}, global, layoutId) == null) gestureUiError();
                    else refreshAllLists();
                } catch (JSONException | IllegalArgumentException | IllegalStateException error) {
                    Toast.makeText(this, R.string.drawn_gesture_save_error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Deletes without asking. A JSON or state failure from the store shows the error toast and
     * skips the refresh.
     */
    private void deleteOwnedGestureConfirmed(CustomGesture gesture, boolean global, String layoutId) {
        try {
            store.deleteOwnedGesture(gesture.getId(), global, layoutId);
            refreshAllLists();
        } catch (JSONException | IllegalStateException error) {
            gestureUiError();
        }
    }

    /**
     * A null layout id creates a new layout with the typed name; otherwise the existing layout is
     * renamed. The dialog is dismissed only on success, and the layout editor then opens for the
     * resulting id. A rejected name keeps the dialog open with an inline error.
     */
    public void confirmLayoutName(
            final String layoutId, final EditText input,
            final AlertDialog dialog, View ignored) {
        try {
            String result = layoutId;
            if (layoutId == null) {
                result = store.createEmptyLayout(input.getText().toString());
            } else {
                store.renameLayout(layoutId, input.getText().toString());
            }
            dialog.dismiss();
            refreshAllLists();
            showLayoutEditor(result);
        } catch (JSONException | IllegalArgumentException error) {
            input.setError(RHelper.trOrEn(this, "Ad boş, çok uzun veya zaten kullanılıyor.",
                    "Name is empty, too long, or already in use."));
        } catch (IllegalStateException error) {
            input.setError(getString(R.string.drawn_gesture_save_error));
        }
    }

    /**
     * The first four positions are fixed commands and the layout's gestures follow, so position 6
     * opens gestures.get(2). Activation failures show an error toast, and the lists are refreshed
     * either way.
     */
    public void handleLayoutEditorChoice(
            final String layoutId, final java.util.List<CustomGesture> gestures,
            final DialogInterface dialog, final int which) {
        if (which == 0) chooseLayoutPlatformGesture(layoutId);
        else if (which == 1) teachLegacyShape(layoutId);
        else if (which == 2) nameLayout(layoutId);
        else if (which == 3) {
            if (!store.activateLayout(layoutId)) gestureUiError();
            refreshAllLists();
        } else {
            showGestureEditor(gestures.get(which - 4), false, layoutId);
        }
    }

    /**
     * Offers platform gesture ids from 1 up to 45 on API 30 and later, or up to 16 before that,
     * skipping 17, 18 and 25 to 28. On API 30 this gives 39 ids plus the two local rotation ids -7
     * and -8. ids and names stay parallel, so the chosen position maps to its id.
     */
    private void chooseLayoutPlatformGesture(final String layoutId) {
        final java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        int last = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 45 : 16;
        for (int id = 1; id <= last; id++) {
            if (id == 17 || id == 18
                    || (id >= 25 && id <= 28)) {
                continue;
            }
            ids.add(id);
            names.add(platformGestureTitle(id));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ids.add(-7);
            names.add(RHelper.trOrEn(this,
                    "İki parmak saat yönünde döndür",
                    "Two-finger clockwise rotation"));
            ids.add(-8);
            names.add(RHelper.trOrEn(this,
                    "İki parmak saat yönünün tersine döndür",
                    "Two-finger counterclockwise rotation"));
        }
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Atanacak hareket", "Gesture to assign"))
                .setItems(names.toArray(new String[0]),
                        (dialog, which) -> assignChosenPlatformGesture(this, layoutId, ids, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A cancelled layout editor dialog leaves the editor and restores the title. */
    public static void resetLayoutEditorOnDismiss(CustomGestureBuilderActivity activity, DialogInterface dialog) {
        activity.layoutEditorId = "";
        activity.setTitle(RHelper.getString(activity, "custom_gesture_builder_title"));
    }

    /** The platform gesture picked at which is assigned to a new gesture of the layout. */
    public static void assignChosenPlatformGesture(CustomGestureBuilderActivity activity, String layoutId, java.util.ArrayList<Integer> ids, DialogInterface dialog, int which) {
        // Picking an id starts a new gesture for this layout with one finger,
        // no points and an empty signature, so persistGestureAssignment saves
        // it through the platform branch.
        activity.editingGesture = null;
        activity.editingLayoutId = layoutId;
        activity.pendingLegacySamples = null;
        activity.showActionAssignmentDialog(1, new float[0], "", ids.get(which));
    }

    /**
     * Returns a display name for a gesture id: fixed texts for the local rotation ids, otherwise
     * the string resource named gesture_ plus the dispatcher's name for that id. Ids outside the
     * name table, or names without a matching resource, fall back to a generic label such as
     * "Gesture 12".
     */
    private String platformGestureTitle(int id) {
        if (id == -7) {
            return RHelper.trOrEn(this,
                    "İki parmak saat yönünde döndür",
                    "Two-finger clockwise rotation");
        }
        if (id == -8) {
            return RHelper.trOrEn(this,
                    "İki parmak saat yönünün tersine döndür",
                    "Two-finger counterclockwise rotation");
        }
        String[] names = GestureDispatcher.gestureNames;
        String key = id > 0 && id < names.length
                ? "gesture_" + names[id] : "";
        int resource = getResources().getIdentifier(
                key, "string", getPackageName());
        return resource == 0
                ? RHelper.trOrEn(this, "Hareket ", "Gesture ") + id
                : getString(resource);
    }

    /**
     * Starts a two-sample capture for the given layout with no gesture being edited. An empty
     * layout id makes the saved drawing global.
     */
    private void teachLegacyShape(final String layoutId) {
        setInlineCaptureActive(false);
        editingGesture = null; editingLayoutId = layoutId; pendingLegacySamples = null;
        LegacyDrawnGesturePanel.capture(this, new GestureCaptureForwarder(this, 1));
    }

    /** The two samples drawn after the create button are kept and the assignment dialog opens. */
    public static void handlePrimaryCapture(CustomGestureBuilderActivity activity, float[] first, float[] second) {
        activity.pendingLegacySamples = new float[][]{first, second};
        activity.showActionAssignmentDialog(1, new float[0], "", 0);
    }

    /** The two samples drawn for a layout's new shape are kept and the assignment dialog opens. */
    public static void handleSecondaryCapture(CustomGestureBuilderActivity activity, float[] first, float[] second) {
        activity.pendingLegacySamples = new float[][]{first, second};
        activity.showActionAssignmentDialog(1, new float[0], "", 0);
    }

    @Override public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // The pending export path is taken and cleared before any check, so a cancelled save also
        // forgets it. On success the zip is copied into the chosen document on the worker thread,
        // and a toast confirms it.
        if (request == EXPORT_GESTURE_ARCHIVE) {
            final String path = pendingGestureExport;
            pendingGestureExport = null;
            if (result != Activity.RESULT_OK || data == null || data.getData() == null || path == null) {
                return;
            }
            final Uri uri = data.getData();
            archiveTask(() -> {
                ExportIntents.writeArchive(getContentResolver(), uri, new File(path));
                return "";
            }, done -> Toast.makeText(this, R.string.msg_gesture_backup_done, Toast.LENGTH_LONG).show());
            return;
        }
        // Any other result must be an archive pick. Its content is read and imported off the main
        // thread, and the lists refresh afterwards.
        if (request != PICK_GESTURE_ARCHIVE || result != Activity.RESULT_OK
                || data == null || data.getData() == null) return;
        final Uri source = data.getData();
        archiveTask(() -> {
            store.importFromJsonString(GestureArchiveStore.readArchive(this, source));
            return "";
        }, done -> refreshAllLists());
    }

    /** Runs archive work off the main thread and delivers the result only if no newer task started. */
    private <T> void archiveTask(final Callable<T> io, final Consumer<T> done) {
        // While the previous task is still running, a new one is refused with a toast instead of
        // being queued, so two imports or exports never interleave.
        if (archivePending != null && !archivePending.isDone()) {
            Toast.makeText(this, RHelper.trOrEn(this, "Arşiv işlemi sürüyor.", "An archive operation is already running."),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Each task captures its own epoch. Both success and failure are posted to the main thread
        // and dropped if a newer epoch exists or the activity is going away. Any exception from
        // the work, checked or not, becomes the generic error toast.
        final long epoch = ++archiveEpoch;
        Toast.makeText(this, RHelper.trOrEn(this, "Arşiv işleniyor…", "Processing archive…"), Toast.LENGTH_SHORT).show();
        archivePending = archiveIo.submit(() -> {
            try {
                final T value = io.call();
                archiveMain.post(() -> {
                    if (epoch == archiveEpoch && !isFinishing() && !isDestroyed()) {
                        done.accept(value);
                    }
                });
            } catch (Exception error) {
                archiveMain.post(() -> {
                    if (epoch == archiveEpoch && !isFinishing() && !isDestroyed()) {
                        gestureUiError();
                    }
                });
            }
        });
    }

    /**
     * Position 0 opens the system document picker, and later positions map to archives.get(which -
     * 1), so the third row imports archives.get(1). Each row shows the file name and its folder.
     */
    private void showArchivePickerDialog(final java.util.List<File> archives) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        names.add(RHelper.trOrEn(this, "Cihazdan dosya seç", "Choose file from device"));
        for (File archive : archives) names.add(archive.getName() + " — " + archive.getParent());
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Hareket arşivi seç", "Choose gesture archive"))
                .setItems(names.toArray(new String[0]),
                        (dialog, which) -> {
                            if (which == 0) {
                                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                                        .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), PICK_GESTURE_ARCHIVE);
                                return;
                            }
                            final File archive = archives.get(which - 1);
                            archiveTask(() -> {
                                store.importFromJsonString(GestureArchiveStore.readArchive(this, archive));
                                return "";
                            }, done -> refreshAllLists());
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Common long toast shown for any failed store or archive operation.
     */
    private void gestureUiError() {
        Toast.makeText(this, R.string.drawn_gesture_save_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Saves the current gestures as a new named layout. A blank name closes the dialog without
     * saving, and a store IllegalStateException shows the error toast without refreshing.
     */
    public void showSaveLayoutDialog() {
        final EditText nameEdit = new EditText(this);
        nameEdit.setHint(RHelper.trOrEn(this, "Düzen adı (örn. 'Günlük Kullanım' veya 'Oyun Düzeni')", "Layout name (e.g. 'Daily Use' or 'Gaming Layout')"));
        new AlertDialog.Builder(this)
                .setTitle(RHelper.getString(this, "custom_gesture_save_layout_button"))
                .setView(nameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        if (!name.isEmpty()) {
                            try {
                                store.saveCurrentAsLayout(name);
                            } catch (IllegalStateException error) {
                                gestureUiError();
                                return;
                            }
                            refreshAllLists();
                            Toast.makeText(CustomGestureBuilderActivity.this,
                                    RHelper.trOrEn(CustomGestureBuilderActivity.this, "Düzen kaydedildi: ", "Layout saved: ") + name,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The input is limited to 80 characters. For an existing layout it is prefilled with the
     * current name; a null id means a new layout will be created.
     */
    private void nameLayout(final String layoutId) {
        final EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setSingleLine(true);
        input.setHint(RHelper.trOrEn(this, "Hareket düzeni adı", "Gesture layout name"));
        input.setContentDescription(input.getHint());
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(80)});
        if (layoutId != null) {
            input.setText(store.getLayout(layoutId).getName());
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Hareket düzeni adı", "Gesture layout name"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The positive button is rebound so the dialog stays open when the name is rejected.
        dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(view -> confirmLayoutName(layoutId, input, dialog, view)));
        dialog.show();
    }

    /**
     * Asks before deleting; only OK calls deleteLayoutConfirmed.
     */
    private void deleteLayoutClicked(
            final CustomGestureLayout layout, View ignored) {
        new AlertDialog.Builder(this)
                .setTitle(layout.getName())
                .setMessage(RHelper.trOrEn(this, "Bu düzen silinsin mi?", "Delete this layout?"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteLayoutConfirmed(layout))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Rebuilds both lists from scratch from the store on every call, so every change is followed
     * by this call. It also runs refreshHoldModeUi, which overwrites any unsaved text in the
     * duration field.
     */
    public void refreshAllLists() {
        refreshHoldModeUi();
        if (gesturesListContainer != null) {
            gesturesListContainer.removeAllViews();
            final java.util.List<CustomGesture> list = store.getEffectiveGestures();
            // Positions at or beyond the size of store.getGestures() are labelled as available in
            // every layout, and they are edited and deleted with the global flag set. With 3 such
            // gestures and 5 effective ones, positions 3 and 4 are marked.
            final int globalCount = store.getGestures().size();
            if (list.isEmpty()) {
                TextView empty = new TextView(this);
                empty.setText(RHelper.trOrEn(this, "Henüz özel hareket tanımlanmadı. Yukarıdaki düğmeye dokunarak 1-5 parmak serbest çizim hareket oluşturabilirsiniz.", "No custom gestures defined yet. Tap the button above to create a 1-5 finger freeform gesture."));
                empty.setTextColor(0xFF94A3B8);
                empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                gesturesListContainer.addView(empty);
            } else {
                int index = -1;
                for (final CustomGesture g : list) {
                    index++;
                    boolean genericGesture = index >= globalCount;
                    LinearLayout row = new LinearLayout(this);
                    row.setOrientation(LinearLayout.VERTICAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(0, dp(6), 0, dp(6));

                    TextView desc = new TextView(this);
                    // A gesture without an action shows an empty label. An action with an empty
                    // display label falls back to the registry title for its value, or to the raw
                    // value when the registry does not resolve it.
                    String actionLabel = g.getAction() != null ? g.getAction().getDisplayLabel() : "";
                    if (actionLabel.isEmpty() && g.getAction() != null) {
                        ReaderActionRegistry.Entry action = ReaderActionRegistry.resolve(
                                g.getAction().getActionValue());
                        actionLabel = action == null
                                ? g.getAction().getActionValue() : action.title(this);
                    }
                    String kindLabel = "legacy_addon_drawn".equals(g.getGestureType())
                            ? RHelper.trOrEn(this, "İki örnekli çizim", "Two-sample drawing")
                            : CustomGesture.formatSignatureForDisplay(g.getDirectionSignature());
                    if (genericGesture) {
                        kindLabel += RHelper.trOrEn(this, ", her düzende kullanılabilir",
                                ", available in every layout");
                    }
                    desc.setText(g.getName() + " [" + g.getFingerCount() + RHelper.trOrEn(this, " parmak, ", " fingers, ") + kindLabel + "] → " + actionLabel);
                    desc.setTextColor(0xFFE2E8F0);
                    desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    row.addView(desc, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    LinearLayout actions = new LinearLayout(this);
                    actions.setOrientation(LinearLayout.HORIZONTAL);
                    row.addView(actions);
                    Button testBtn = createStyledButton(RHelper.trOrEn(this, "Test", "Test"), 0xFF0D9488);
                    testBtn.setOnClickListener(new View.OnClickListener() {
                        // Test runs the action directly through the manager, with no gesture
                        // recognition involved.
                        public void onClick(View v) { manager.executeAction(g.getAction()); }
                    });
                    testBtn.setContentDescription(RHelper.trOrEn(this, "Test et: ", "Test: ") + g.getName());
                    actions.addView(testBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                    Button editBtn = createStyledButton(RHelper.trOrEn(this, "Düzenle", "Edit"), 0xFF2563EB);
                    editBtn.setContentDescription(RHelper.trOrEn(this, "Düzenle: ", "Edit: ") + g.getName());
                    editBtn.setOnClickListener(view -> showGestureEditor(g, genericGesture));
                    actions.addView(editBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                    Button delBtn = createStyledButton(RHelper.trOrEn(this, "Sil", "Delete"), 0xFFDC2626);
                    LinearLayout.LayoutParams delLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    delLp.setMargins(dp(4), 0, 0, 0);
                    delBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Deletes at once without confirmation, using the store call that
                            // takes only the id and the generic flag.
                            store.deleteOwnedGesture(g.getId(), genericGesture);
                            refreshAllLists();
                        }
                    });
                    delBtn.setContentDescription(RHelper.trOrEn(this, "Sil: ", "Delete: ") + g.getName());
                    actions.addView(delBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    gesturesListContainer.addView(row);
                }
            }
        }

        if (layoutsListContainer != null) {
            layoutsListContainer.removeAllViews();
            java.util.List<CustomGestureLayout> layouts = store.getSavedLayouts();
            // The TalkBack button appears only while no saved layout has the id
            // accessimind-talkback-default. Tapping it creates that layout and opens its editor.
            if (layouts.stream().noneMatch(saved -> "accessimind-talkback-default".equals(saved.getId()))) {
                Button talkBack = createStyledButton("TalkBack", 0xFF0D9488);
                talkBack.setOnClickListener(this::createTalkBackLayoutClicked);
                layoutsListContainer.addView(talkBack,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The empty notice ends the method here, because nothing else follows the layout rows.
            if (layouts.isEmpty()) {
                TextView empty = new TextView(this);
                empty.setText(RHelper.trOrEn(this, "Henüz kayıtlı bir hareket düzeni yok.", "No saved gesture layouts yet."));
                empty.setTextColor(0xFF94A3B8);
                empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                layoutsListContainer.addView(empty);
                return;
            }

            for (final CustomGestureLayout layout : layouts) {
                LinearLayout layoutRow = new LinearLayout(this);
                layoutRow.setOrientation(LinearLayout.VERTICAL);
                layoutRow.setPadding(0, dp(8), 0, dp(8));

                TextView desc = new TextView(this);
                desc.setTextColor(0xFFE2E8F0);
                desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // A row is marked active when its id equals the store's active layout id. The
                // gesture count comes from the layout's own gesture list.
                String activeFlag = layout.getId().equals(store.getActiveLayoutId()) ? RHelper.trOrEn(this, " — Etkin", " — Active") : "";
                desc.setText(layout.getName() + " (" + layout.getGestures().size() + RHelper.trOrEn(this, " hareket)", " gestures)") + activeFlag);
                layoutRow.addView(desc, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout buttonsRow = new LinearLayout(this);
                buttonsRow.setOrientation(LinearLayout.HORIZONTAL);
                layoutRow.addView(buttonsRow);

                Button loadBtn = createStyledButton(RHelper.trOrEn(this, "Düzenle", "Edit"), 0xFF0D9488);
                loadBtn.setContentDescription(RHelper.trOrEn(this, "Düzeni düzenle: ", "Edit layout: ") + layout.getName());
                // Edit opens the layout editor dialog, and Activate asks the store to switch
                // layouts and shows an error if it refuses.
                loadBtn.setOnClickListener(view -> openLayoutEditorFor(layout, view));
                buttonsRow.addView(loadBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                Button activateBtn = createStyledButton(
                        RHelper.trOrEn(this, "Etkinleştir", "Activate"), 0xFF2563EB);
                activateBtn.setContentDescription(
                        RHelper.trOrEn(this, "Düzeni etkinleştir: ", "Activate layout: ") + layout.getName());
                activateBtn.setOnClickListener(view -> activateLayoutClicked(layout, view));
                buttonsRow.addView(activateBtn,
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                LinearLayout bottomLayoutsRow = new LinearLayout(this);
                bottomLayoutsRow.setOrientation(LinearLayout.HORIZONTAL);

                Button renameBtn = createStyledButton(RHelper.trOrEn(this, "Adlandır", "Rename"), 0xFF2563EB);
                renameBtn.setContentDescription(RHelper.trOrEn(this, "Düzeni yeniden adlandır: ", "Rename layout: ") + layout.getName());
                renameBtn.setOnClickListener(view -> renameLayoutClicked(layout, view));
                bottomLayoutsRow.addView(renameBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                Button delLayoutBtn = createStyledButton(RHelper.trOrEn(this, "Sil", "Delete"), 0xFFDC2626);
                delLayoutBtn.setContentDescription(RHelper.trOrEn(this, "Düzeni sil: ", "Delete layout: ") + layout.getName());
                delLayoutBtn.setOnClickListener(view -> deleteLayoutClicked(layout, view));
                bottomLayoutsRow.addView(delLayoutBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                layoutRow.addView(bottomLayoutsRow);
                layoutsListContainer.addView(layoutRow);
            }
        }
    }

    /** Updates the visible hold-mode toggle, duration, and status explanation. */
    public void refreshHoldModeUi() {
        // Nothing is updated before the store is set in onCreate.
        if (store == null) return;
        boolean enabled = store.isHoldModeEnabled();
        int durationMs = store.getHoldDurationMs();
        if (holdModeToggleBtn != null) {
            holdModeToggleBtn.setText(enabled
                    ? RHelper.trOrEn(this, "✅ Özel Hareket Modu (Parmak Bekletme): Açık (", "✅ Custom Gesture Mode (Finger Hold): On (") + durationMs + " ms)"
                    : RHelper.trOrEn(this, "⏸️ Özel Hareket Modu (Parmak Bekletme): Kapalı", "⏸️ Custom Gesture Mode (Finger Hold): Off"));
            // The background is rebuilt each time so the color follows the state: teal when on,
            // grey when off.
            android.graphics.drawable.GradientDrawable btnBg = new android.graphics.drawable.GradientDrawable();
            btnBg.setColor(enabled ? 0xFF0D9488 : 0xFF475569);
            btnBg.setCornerRadius(dp(8));
            holdModeToggleBtn.setBackground(btnBg);
        }
        if (holdDurationEdit != null) {
            holdDurationEdit.setText(String.valueOf(durationMs));
        }
        if (holdModeStatusSummary != null) {
            // The explanation is written in code rather than taken from resources, so it can embed
            // the current duration in either language.
            if (RHelper.isTurkishLocale(this)) {
                holdModeStatusSummary.setText("Parmağınızı ekranda " + durationMs
                        + " ms sabit beklettiğinizde titreşim ve ses sinyaliyle "
                        + "Özel Hareket Modu devreye girer. Sinyalden hemen sonra parmağınızı kaldırmadan veya parmağınızı kaldırıp çizerek "
                        + "tanımladığınız tüm özel hareketleri (Z, Daire, S, çok parçalı veya serbest çizimler) ana ekranda ve "
                        + "tüm uygulamalarda mevcut ekran okuyucu hareketlerini bozmadan çalıştırabilirsiniz.");
            } else {
                holdModeStatusSummary.setText("When you hold your finger steady on the screen for " + durationMs
                        + " ms, Custom Gesture Mode "
                        + "activates with vibration and audio feedback. Right after the signal, you can draw "
                        + "any defined custom gesture (Z, Circle, S, multi-part, or freeform strokes) without "
                        + "lifting your finger—or lift and draw—across the home screen and all apps without "
                        + "interfering with standard screen reader gestures.");
            }
        }
    }

    /** Shows the gestures as a JSON package that can be copied to the clipboard. */
    public void showExportDialog() {
        // The export text goes into an editable field so it can be selected. The copy button
        // copies the exported string, not any edits made in the field. Any failure, including one
        // from the export itself, shows the exception message in a toast.
        try {
            String jsonStr = store.exportToJsonString();
            EditText exportEdit = new EditText(this);
            exportEdit.setText(jsonStr);
            exportEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            new AlertDialog.Builder(this)
                    .setTitle(RHelper.trOrEn(this, "Özel Hareketler JSON Paketi (schemaVersion: 2)", "Custom Gestures JSON Package (schemaVersion: 2)"))
                    .setView(exportEdit)
                    .setPositiveButton(RHelper.trOrEn(this, "Panoya Kopyala", "Copy to Clipboard"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            android.content.ClipboardManager clipboard =
                                    (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                android.content.ClipData clip = android.content.ClipData.newPlainText("AccessiMindCustomGestures", jsonStr);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(CustomGestureBuilderActivity.this, RHelper.trOrEn(CustomGestureBuilderActivity.this, "JSON paketi panoya kopyalandı.", "JSON package copied to clipboard."), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } catch (Throwable e) {
            Toast.makeText(this, RHelper.trOrEn(this, "Dışa aktarma hatası: ", "Export error: ") + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void showImportDialog() {
        final EditText importEdit = new EditText(this);
        importEdit.setHint(RHelper.trOrEn(this, "JSON paketini buraya yapıştırın…", "Paste JSON package here…"));

        new AlertDialog.Builder(this)
                .setTitle(RHelper.getString(this, "custom_gesture_import_button"))
                .setView(importEdit)
                .setPositiveButton(RHelper.trOrEn(this, "İçe Aktar", "Import"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank input is ignored. The toast reports the count returned by the
                        // store, and any failure shows the exception message.
                        String text = importEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) return;
                        try {
                            int count = store.importFromJsonString(text);
                            refreshAllLists();
                            Toast.makeText(CustomGestureBuilderActivity.this, count + RHelper.trOrEn(CustomGestureBuilderActivity.this, " özel hareket içe aktarıldı.", " custom gestures imported."), Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                            Toast.makeText(CustomGestureBuilderActivity.this, RHelper.trOrEn(CustomGestureBuilderActivity.this, "Geçersiz JSON formatı: ", "Invalid JSON format: ") + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The chosen position plus one gives the finger count, so the third item opens the shape list
     * for 3 fingers. Edit state is cleared first so the template is saved as a new gesture.
     */
    public void showContinuousTemplatesDialog() {
        editingGesture = null;
        editingLayoutId = "";
        pendingLegacySamples = null;
        setInlineCaptureActive(false);
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Kesintisiz Hareket Parmak Sayısı", "Continuous Gesture Finger Count"))
                .setItems(new String[] {
                        RHelper.trOrEn(this, "1 Parmakla Kesintisiz Hareket (Z, Daire, S, Üçgen, Kare…)", "1-Finger Continuous Gesture (Z, Circle, S, Triangle, Square…)"),
                        RHelper.trOrEn(this, "2 Parmakla Kesintisiz Hareket", "2-Finger Continuous Gesture"),
                        RHelper.trOrEn(this, "3 Parmakla Kesintisiz Hareket", "3-Finger Continuous Gesture"),
                        RHelper.trOrEn(this, "4 Parmakla Kesintisiz Hareket", "4-Finger Continuous Gesture"),
                        RHelper.trOrEn(this, "5 Parmakla Kesintisiz Hareket", "5-Finger Continuous Gesture")
                }, new GestureDialogClickListener(this, 0))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        ensureNormalTouchExplorationMode();
    }

    /**
     * Each template supplies normalized points and a signature. With platform id 0 and no pending
     * samples, the save takes the path branch, where the signature decides continuous or freeform.
     */
    public void showContinuousShapePickerForFingers(final int fingerCount) {
        setInlineCaptureActive(false);
        final java.util.List<CustomGesture.ContinuousTemplate> templates = CustomGesture.getContinuousGestureTemplates();
        String[] labels = new String[templates.size()];
        for (int i = 0; i < templates.size(); i++) {
            CustomGesture.ContinuousTemplate temp = templates.get(i);
            labels[i] = temp.title + " — " + temp.description;
        }

        new AlertDialog.Builder(this)
                .setTitle(fingerCount + RHelper.trOrEn(this, " Parmak Kesintisiz Hareket Şekli Seçin", "-Finger Continuous Gesture Shape"))
                .setItems(labels, (dialog, which) -> {
                    CustomGesture.ContinuousTemplate template = templates.get(which);
                    showActionAssignmentDialog(fingerCount, template.normalizedPoints, template.signature, 0);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        ensureNormalTouchExplorationMode();
    }

    /**
     * platformGestureTitle is passed in so the store can name the layout's gestures. The editor
     * then opens for the returned id.
     */
    private void createTalkBackLayoutClicked(View ignored) {
        try {
            String id = store.ensureTalkBackLayout(this,
                    this::platformGestureTitle);
            refreshAllLists();
            showLayoutEditor(id);
        } catch (org.json.JSONException | IllegalStateException error) {
            gestureUiError();
        }
    }

    /**
     * Lists four fixed commands followed by the layout's gestures with their action labels.
     * layoutEditorId and the title are set only after the list is built. Cancel and the negative
     * button reset them, but picking an item leaves them set, so the next Back press clears them
     * instead of leaving the screen.
     */
    private void showLayoutEditor(String layoutId) {
        try {
            final CustomGestureLayout layout = store.getLayout(layoutId);
            final java.util.List<CustomGesture> gestures = store.getLayoutEditorGestures(layoutId);
            java.util.ArrayList<String> names = new java.util.ArrayList<>();
            names.add(RHelper.trOrEn(this, "Standart hareket ata", "Assign platform gesture"));
            names.add(getString(R.string.drawn_gesture_create));
            names.add(RHelper.trOrEn(this, "Düzeni yeniden adlandır", "Rename layout"));
            names.add(RHelper.trOrEn(this, "Düzeni etkinleştir", "Activate layout"));
            for (CustomGesture gesture : gestures) {
                names.add(gesture.getName() + " → "
                        + (gesture.getAction() == null
                        ? "" : gesture.getAction().getDisplayLabel()));
            }
            layoutEditorId = layoutId;
            setTitle(layout.getName());
            new AlertDialog.Builder(this)
                    .setTitle(layout.getName())
                    .setItems(names.toArray(new String[0]),
                            (dialog, which) -> handleLayoutEditorChoice(layoutId, gestures, dialog, which))
                    .setOnCancelListener(dialog -> {
                        layoutEditorId = "";
                        setTitle(RHelper.getString(this, "custom_gesture_builder_title"));
                    })
                    .setNegativeButton(android.R.string.cancel, new GestureDialogClickListener(this, 1))
                    .show();
        } catch (IllegalArgumentException | IllegalStateException error) {
            gestureUiError();
        }
    }

    /** The finger-count item picked in the continuous templates dialog opens that count's shapes. */
    public static void onPrimaryDialogClick(CustomGestureBuilderActivity activity, DialogInterface dialog, int which) {
        activity.showContinuousShapePickerForFingers(which + 1);
    }

    /** The layout editor's cancel button leaves the editor and restores the title. */
    public static void onSecondaryDialogClick(CustomGestureBuilderActivity activity, DialogInterface dialog, int which) {
        activity.layoutEditorId = "";
        activity.setTitle(RHelper.getString(activity, "custom_gesture_builder_title"));
    }

    /**
     * While a layout editor id is set, Back only clears it, restores the title and refreshes the
     * lists; a second Back leaves the screen.
     */
    @Override public void onBackPressed() {
        if (!layoutEditorId.isEmpty()) {
            layoutEditorId = "";
            setTitle(RHelper.getString(this, "custom_gesture_builder_title"));
            refreshAllLists();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Deletes after confirmation. A store IllegalStateException shows the error toast instead of
     * refreshing.
     */
    private void deleteLayoutConfirmed(CustomGestureLayout layout) {
        try {
            store.deleteLayout(layout.getId());
            refreshAllLists();
        } catch (IllegalStateException error) {
            gestureUiError();
        }
    }

    private void renameLayoutClicked(
            final CustomGestureLayout layout, View ignored) {
        nameLayout(layout.getId());
    }

    private void activateLayoutClicked(
            final CustomGestureLayout layout, View ignored) {
        // A false result from activateLayout shows the error toast. The lists are refreshed either
        // way, so the active marker stays accurate.
        if (!store.activateLayout(layout.getId())) gestureUiError();
        refreshAllLists();
    }

    private void openLayoutEditorFor(
            final CustomGestureLayout layout, View ignored) {
        showLayoutEditor(layout.getId());
    }

    private void startNewLayoutNaming(View ignored) {
        nameLayout(null);
    }

    /**
     * Saves the editor layout id and the pending export path; onCreate reads both back after
     * recreation.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putString("sdkLayoutEditorId", layoutEditorId);
        outState.putString("pendingGestureExport", pendingGestureExport);
        super.onSaveInstanceState(outState);
    }

    @Override public void onResume() {
        super.onResume();
        // When the capture area is visible, the passthrough region is re-applied after layout.
        // Otherwise touch exploration is restored, so returning from another screen never leaves a
        // stale passthrough region behind.
        if (inlineCaptureActive && inlineCanvasView != null
                && inlineCaptureContainer != null
                && inlineCaptureContainer.getVisibility() == View.VISIBLE) {
            inlineCanvasView.post(() -> {
                if (inlineCaptureActive && inlineCaptureContainer != null
                        && inlineCaptureContainer.getVisibility() == View.VISIBLE) {
                    CustomGestureCaptureOverlay.applyPassthroughForViewRegion(inlineCanvasView);
                }
            });
        } else {
            ensureNormalTouchExplorationMode();
        }
    }

    /**
     * Closes the drawing panel and the capture area, so no half-finished capture survives leaving
     * the screen. Pending edits and samples are kept so an open action picker can still save them.
     */
    @Override public void onStop() {
        LegacyDrawnGesturePanel.close(this);
        setInlineCaptureActive(false);
        super.onStop();
    }

    @Override public void onPause() {
        super.onPause();
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        // Touch exploration is restored on pause with the service's touch mode when the service is
        // running, or with true when it is not.
        CustomGestureCaptureOverlay.restoreTouchExplorationAfterCapture(service == null || service.isTouchMode());
    }

    /**
     * The epoch bump discards any result still in flight, and the pending archive task is
     * cancelled with interruption. Shutdown stops new work, but a save already queued can still
     * run; finishGestureSave then returns early because the activity is destroyed.
     */
    @Override public void onDestroy() {
        archiveEpoch++;
        if (archivePending != null) archivePending.cancel(true);
        if (gestureSaveProgress != null) gestureSaveProgress.dismiss();
        archiveIo.shutdown(); super.onDestroy();
    }
}
