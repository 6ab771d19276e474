/*
 * Settings of automatic labeling with the selected AI: three switches kept by
 * AutomaticLabelManager (enabled, apply AI labels at once, label UI components), the list of saved
 * labels (tap to approve, or to delete with the box ticked), label import from a JSON file, export
 * of all apps or one app in AccessiMind or legacy format, moving the old label database in, and
 * undoing the last import. File and store work runs as a LabelTask on one background thread;
 * its message comes back through AutomaticLabelingTask on the main thread.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.labeling.AutomaticLabelManager;
import com.ixlezo.accessimind.labeling.AutomaticLabelStore;
import com.ixlezo.accessimind.labeling.LegacyLabelMigration;
import com.ixlezo.accessimind.translation.RHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AutomaticLabelingTask;
import unnamed.LabelingDialogClickListener;

public class AutomaticLabelingSettingsActivity extends BaseActivity {

    /**
     * Work that runs off the main thread and returns the message to show.
     */
    public interface LabelTask {
        String run() throws IOException;
    }

    private static final int REQUEST_IMPORT = 7501;
    private static final int REQUEST_EXPORT = 7502;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private AutomaticLabelManager manager;
    private AutomaticLabelStore store;
    /** The saved labels in the order the list dialog shows them. */
    private List<AutomaticLabelStore.Record> shownRecords;
    /** The package list of the export dialog; index 0 of the dialog is "all apps". */
    private List<String> exportPackages;
    private boolean importOverwrite;
    private String exportPackage;
    private boolean exportLegacy;
    private boolean busy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(RHelper.getString(this, "automatic_labeling_title"));
        manager = AutomaticLabelManager.getInstance(this);
        store = AutomaticLabelStore.getInstance(this);
        rebuildScreen();
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    private void rebuildScreen() {
        ScrollView scroll = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        scroll.addView(root);

        TextView summary = new TextView(this);
        summary.setText(RHelper.getString(this, "automatic_labeling_summary") + "\n"
                + manager.getEffectiveAiProviderDisplayName());
        root.addView(summary);

        CheckBox enabled = checkBox(root, RHelper.trOrEn(this, "Otomatik etiketlemeyi kullan", "Use automatic labeling"),
                manager.isEnabled());
        enabled.setOnCheckedChangeListener((view, checked) -> manager.setEnabled(checked));
        CheckBox autoApply = checkBox(root, RHelper.trOrEn(this, "AI etiketlerini hemen uygula", "Apply AI labels at once"),
                manager.shouldAutoApplyAiLabels());
        autoApply.setOnCheckedChangeListener((view, checked) -> manager.setShouldAutoApplyAiLabels(checked));
        CheckBox components = checkBox(root, RHelper.trOrEn(this, "Arayüz bileşenlerini etiketle", "Label UI components"),
                manager.isAutoUiComponentLabelingEnabled());
        components.setOnCheckedChangeListener((view, checked) -> manager.setAutoUiComponentLabelingEnabled(checked));

        button(root, RHelper.trOrEn(this, "Kayıtlı etiketler", "Saved labels"))
                .setOnClickListener(view -> openNodeDialog(this));
        button(root, RHelper.trOrEn(this, "Etiketleri içe aktar", "Import labels"))
                .setOnClickListener(view -> showImportDialog());
        button(root, RHelper.trOrEn(this, "Etiketleri dışa aktar", "Export labels"))
                .setOnClickListener(view -> showExportDialog());
        button(root, RHelper.trOrEn(this, "Eski etiketleri taşı", "Move old labels in"))
                .setOnClickListener(view -> runTask(new SettingsActionAdapter(this, 0)));
        Button revert = button(root, RHelper.trOrEn(this, "Son içe aktarmayı geri al", "Undo last import"));
        revert.setEnabled(store.hasRevertibleImport());
        revert.setOnClickListener(view -> runTask(new SettingsActionHandler(this, 0)));
        setContentView(scroll);
    }

    private CheckBox checkBox(LinearLayout root, String text, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(text);
        box.setChecked(checked);
        root.addView(box);
        return box;
    }

    private Button button(LinearLayout root, String text) {
        Button button = new Button(this);
        button.setText(text);
        root.addView(button);
        return button;
    }

    /**
     * One task at a time; the result goes to applyLabelText, a failure's message to
     * showLabelText.
     */
    private void runTask(final LabelTask task) {
        if (busy) return;
        busy = true;
        worker.execute(() -> {
            String message;
            int mode = 0;
            try {
                message = task.run();
            } catch (Exception e) {
                mode = 1;
                message = String.valueOf(e.getMessage());
            }
            runOnUiThread(new AutomaticLabelingTask(mode, this, message));
        });
    }

    public static void applyLabelText(AutomaticLabelingSettingsActivity activity, String text) {
        activity.busy = false;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        activity.rebuildScreen();
    }

    public static void showLabelText(AutomaticLabelingSettingsActivity activity, String text) {
        activity.busy = false;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        new AlertDialog.Builder(activity).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Lists every saved label with its app; a tap goes to handleChoice. */
    public static void openNodeDialog(AutomaticLabelingSettingsActivity activity) {
        activity.shownRecords = activity.store.allRecords();
        if (activity.shownRecords.isEmpty()) {
            Toast.makeText(activity, RHelper.trOrEn(activity, "Kayıtlı etiket yok", "No saved labels"), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] items = new String[activity.shownRecords.size()];
        for (int i = 0; i < items.length; i++) {
            AutomaticLabelStore.Record record = activity.shownRecords.get(i);
            items[i] = record.label + " (" + record.packageName + ")"
                    + (record.approved ? "" : " *");
        }
        CheckBox delete = new CheckBox(activity);
        delete.setText(RHelper.trOrEn(activity, "Seçilen etiketi sil", "Delete the chosen label"));
        new AlertDialog.Builder(activity)
                .setTitle(RHelper.trOrEn(activity, "Kayıtlı etiketler", "Saved labels"))
                .setView(delete)
                .setItems(items, (dialog, which) -> handleChoice(activity, delete, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A tapped label is approved as it is, or deleted when the box is ticked. */
    public static void handleChoice(AutomaticLabelingSettingsActivity activity, CheckBox delete, DialogInterface dialog, int which) {
        AutomaticLabelStore.Record record = activity.shownRecords.get(which);
        if (delete.isChecked()) {
            activity.store.deleteRecord(record.key);
        } else {
            activity.store.approveRecord(record.key, record.label, record.overridesAuthorLabel);
        }
        activity.rebuildScreen();
    }

    private void showImportDialog() {
        CheckBox overwrite = new CheckBox(this);
        overwrite.setText(RHelper.trOrEn(this, "Var olan etiketlerin üzerine yaz", "Overwrite existing labels"));
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Etiketleri içe aktar", "Import labels"))
                .setView(overwrite)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> startImportPicker(this, overwrite, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void startImportPicker(AutomaticLabelingSettingsActivity activity, CheckBox overwrite, DialogInterface dialog, int which) {
        activity.importOverwrite = overwrite.isChecked();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, REQUEST_IMPORT);
    }

    private void showExportDialog() {
        exportPackages = store.packagesWithRecords();
        String[] items = new String[exportPackages.size() + 1];
        items[0] = RHelper.trOrEn(this, "Tüm uygulamalar", "All apps");
        for (int i = 0; i < exportPackages.size(); i++) {
            items[i + 1] = exportPackages.get(i);
        }
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Etiketleri dışa aktar", "Export labels"))
                .setItems(items, new LabelingDialogClickListener(0, this, null))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The app is chosen (0 is all apps); next the format. */
    public static void startExportCreation(AutomaticLabelingSettingsActivity activity, String label, DialogInterface dialog, int which) {
        String packageName = which == 0 ? "" : activity.exportPackages.get(which - 1);
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"AccessiMind JSON", RHelper.trOrEn(activity, "Eski biçim (JSON)", "Legacy format (JSON)")},
                        new LabelingDialogClickListener(1, activity, packageName))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The format is chosen (1 is legacy); the user then picks where the file goes. */
    public static void runExportTask(AutomaticLabelingSettingsActivity activity, String label, DialogInterface dialog, int which) {
        activity.exportPackage = label;
        activity.exportLegacy = which == 1;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/json");
        intent.putExtra(Intent.EXTRA_TITLE, (label.isEmpty() ? "labels" : label) + ".json");
        activity.startActivityForResult(intent, REQUEST_EXPORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        final Uri uri = data.getData();
        if (requestCode == REQUEST_IMPORT) {
            runTask(new LabelingJob(this, uri, null, importOverwrite));
        } else if (requestCode == REQUEST_EXPORT) {
            final String packageName = exportPackage;
            final boolean legacy = exportLegacy;
            runTask(() -> {
                String json = legacy ? store.exportLegacyPackageJson(packageName) : store.exportPackageJson(packageName);
                try (OutputStream out = getContentResolver().openOutputStream(uri, "wt")) {
                    if (out == null) throw new IOException("Cannot open " + uri);
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                return RHelper.trOrEn(this, "Etiketler dışa aktarıldı", "Labels exported");
            });
        }
    }

    /** Reads the picked file (at most 5 MB, the store's own limit) and imports its JSON. */
    public static String importLabelFile(AutomaticLabelingSettingsActivity activity, Uri uri, String label, boolean overwrite) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("Cannot open " + uri);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
                if (bytes.size() > 5 * 1024 * 1024) throw new IOException("Label file is too large");
            }
        }
        return JsonImport.importJsonText(new JsonImport(activity), label, bytes.toString("UTF-8"), overwrite);
    }

    /** Moves the labels of the old label database into the store. */
    public static String runLabeling(AutomaticLabelingSettingsActivity activity) {
        LegacyLabelMigration.Result result = LegacyLabelMigration.migrate(activity);
        return result.status + ": " + result.importedCount + " / " + result.skippedCount;
    }

    public static String revertLastImport(AutomaticLabelingSettingsActivity activity) {
        AutomaticLabelStore.RevertResult result = activity.store.revertImportedLabels();
        return result.accepted
                ? RHelper.trOrEn(activity, "Geri alınan etiket: ", "Labels restored: ") + result.changedCount
                : RHelper.trOrEn(activity, "Geri alınacak içe aktarma yok", "No import to undo");
    }

    /**
     * Imports JSON label text into the store for the screen it holds; the text is null-checked by
     * the store, which refuses an empty or oversized import.
     */
    public static final class JsonImport {
        public final AutomaticLabelingSettingsActivity activity;

        public JsonImport(AutomaticLabelingSettingsActivity activity) {
            this.activity = activity;
        }

        public static String importJsonText(JsonImport owner, String label, String json, boolean overwrite) {
            AutomaticLabelingSettingsActivity activity = owner.activity;
            AutomaticLabelStore.ImportResult result = activity.store.importJson(json, label, overwrite);
            if (!result.accepted) {
                return RHelper.trOrEn(activity, "Etiketler içe aktarılamadı", "Labels could not be imported");
            }
            return RHelper.trOrEn(activity, "İçe aktarılan: ", "Imported: ") + result.importedCount
                    + ", " + RHelper.trOrEn(activity, "atlanan: ", "skipped: ") + result.skippedCount;
        }
    }
}
