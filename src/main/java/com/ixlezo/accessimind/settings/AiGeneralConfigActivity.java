package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.local.LocalGemmaRuntime;
import com.ixlezo.accessimindsdk.ai.local.OnDeviceAiSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ChipCheckListener;
import unnamed.DispatchRunnable4;

/**
 * Central AI settings: the one provider and model that every AI feature uses (through
 * AiCentralManager.applyToSystem), the Gemini key, the Codex sign-in, the custom OpenAI-compatible
 * endpoint and the on-device Gemma model with its file, GPU switch and response timeout. Text
 * fields and the provider are stored when Save is pressed; the local model choice, GPU and
 * timeout are stored when changed, the last two on a worker thread.
 */
public class AiGeneralConfigActivity extends BaseActivity {

    private static final String[] PROVIDERS = {
            AiCentralManager.PROVIDER_GEMINI, AiCentralManager.PROVIDER_CODEX,
            AiCentralManager.PROVIDER_OFFLINE_GEMMA, AiCentralManager.PROVIDER_CUSTOM};
    private static final String[] PROVIDER_LABELS = {
            "am_ui_e59a7f49eb", "am_ui_b82c796aa8", "am_ui_593d22d8d6", "l10n_ui_fee405014d78"};

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** Download and import progress only changes the status line. */
    private final Runnable modelListener = () -> runOnUiThread(this::refreshLocalStatus);
    private AiCentralManager manager;
    private LinearLayout content;
    private Spinner provider;
    private EditText geminiKey;
    private Spinner geminiModel;
    private TextView codexStatus;
    private Spinner codexModel;
    private EditText customUrl;
    private EditText customKey;
    private EditText customModel;
    private Spinner localModel;
    private LocalGemmaRuntime.ModelChoice[] localChoices;
    private TextView localStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ai_general_config_title);
        manager = AiCentralManager.getInstance(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);

        String[] labels = new String[PROVIDERS.length];
        for (int i = 0; i < labels.length; i++) labels[i] = text(PROVIDER_LABELS[i]);
        provider = addSpinner("am_ui_080a39d228", labels,
                Arrays.asList(PROVIDERS).indexOf(manager.getActiveProvider()));

        addHeader("am_ui_f8132669f7");
        geminiKey = addEdit("am_ui_a11bce00f7", manager.getGeminiApiKey(), true);
        geminiModel = addModelSpinner("am_ui_4ef54e8239",
                new ArrayList<>(Arrays.asList(AiCentralManager.GEMINI_MODELS)), manager.getGeminiModel());

        addHeader("am_ui_68860cce1a");
        codexStatus = new TextView(this);
        content.addView(codexStatus);
        addButton("am_ui_fda65c919b", v -> launchIntent(this, new Intent(this, CodexLoginActivity.class)));
        addButton("am_ui_5cfecff1a3", v -> {
            manager.setCodexToken("");
            manager.setCodexLoggedIn(false);
            manager.setCodexAccountName("");
            Toast.makeText(this, text("am_ui_34a53765ea"), Toast.LENGTH_SHORT).show();
            refreshCodex();
        });
        codexModel = addModelSpinner("am_ui_c38ce212aa", manager.getAvailableCodexModels(), manager.getCodexModel());

        addHeader("l10n_ui_fee405014d78");
        customUrl = addEdit("l10n_ui_7506fc2408fd", manager.getCustomBaseUrl(), false);
        customKey = addEdit("l10n_ui_55cf0882cd00", manager.getCustomApiKey(), true);
        customModel = addEdit("l10n_ui_7aed08807280", manager.getCustomModel(), false);

        addHeader("am_ui_97cdb24f3f");
        localModel = addSpinner("l10n_ui_82e7b0b7e6fb", new String[0], -1);
        localModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                manager.setGemmaOfflineModel(localChoices[position].getId());
                refreshLocalStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        localStatus = new TextView(this);
        content.addView(localStatus);
        addButton("l10n_ui_980837cf1823", v -> new AlertDialog.Builder(this)
                .setTitle(text("l10n_ui_9979beaa88f2"))
                .setMessage(text("l10n_ui_1ad550fb2163"))
                .setPositiveButton(android.R.string.ok, (d, w) -> runModelAction(() -> LocalGemmaRuntime.download(this)))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
        addButton("l10n_ui_619cd58482a5", v -> runModelAction(() -> LocalGemmaRuntime.stopDownload(this)));
        addButton("l10n_ui_cd048c9d5924", v -> launchIntent(this, new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")));
        addButton("l10n_ui_b14ce81ffc04", v -> new AlertDialog.Builder(this)
                .setTitle(text("l10n_ui_2273e93a812a"))
                .setMessage(text("l10n_ui_bf1ab68d697b"))
                .setPositiveButton(android.R.string.ok, (d, w) -> runModelAction(() -> LocalGemmaRuntime.deleteSelected(this)))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
        Switch gpu = new Switch(this);
        gpu.setText(text("l10n_ui_ba0c9648c0fe"));
        gpu.setChecked(LocalGemmaRuntime.useGpu(this));
        gpu.setOnCheckedChangeListener(new ChipCheckListener(this, 0));
        content.addView(gpu);
        int[] seconds = OnDeviceAiSettings.TIMEOUT_CHOICES_SECONDS;
        String[] timeouts = new String[seconds.length];
        int stored = LocalGemmaRuntime.timeoutSeconds(this);
        int current = -1;
        for (int i = 0; i < seconds.length; i++) {
            timeouts[i] = seconds[i] + text("l10n_ui_403d5f23d149");
            if (seconds[i] == stored) current = i;
        }
        addSpinner("l10n_ui_0d65c2458bb8", timeouts, current).setOnItemSelectedListener(new TimeoutListener(this));

        addButton("am_ui_84f12f11b0", v -> save());
        refreshCodex();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalGemmaRuntime.addListener(this, modelListener);
        refreshLocalModel();
    }

    @Override
    public void onPause() {
        LocalGemmaRuntime.removeListener(this, modelListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file picker returns the chosen file; the Codex sign-in returns no data.
        Uri uri = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && uri != null) {
            runModelAction(() -> LocalGemmaRuntime.importFile(this, uri, modelListener));
        }
        refreshCodex();
        setModels(codexModel, manager.getAvailableCodexModels(), manager.getCodexModel());
    }

    /** Starts the sign-in screen or the file picker; both report back to onActivityResult. */
    public static void launchIntent(AiGeneralConfigActivity activity, Intent intent) {
        try {
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, text("l10n_ui_f654e2ac9e64"), Toast.LENGTH_SHORT).show();
        }
    }

    public static void onGpuToggled(AiGeneralConfigActivity activity, CompoundButton button, boolean isChecked) {
        activity.worker.execute(new DispatchRunnable4(activity, isChecked, 0));
    }

    public static void setGpuEnabled(AiGeneralConfigActivity activity, boolean enabled) {
        LocalGemmaRuntime.setUseGpu(activity, enabled);
    }

    /** The timeout list: each choice is stored on the worker thread through a ConfigRunnable. */
    public static final class TimeoutListener implements AdapterView.OnItemSelectedListener {
        final AiGeneralConfigActivity activity;

        TimeoutListener(AiGeneralConfigActivity activity) {
            this.activity = activity;
        }

        public static void applyTimeoutSeconds(TimeoutListener owner, int index) {
            LocalGemmaRuntime.setTimeoutSeconds(owner.activity, OnDeviceAiSettings.TIMEOUT_CHOICES_SECONDS[index]);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            activity.worker.execute(new ConfigRunnable(this, position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private void save() {
        String selected = PROVIDERS[Math.max(0, provider.getSelectedItemPosition())];
        manager.setGeminiApiKey(geminiKey.getText().toString());
        manager.setGeminiModel((String) geminiModel.getSelectedItem());
        manager.setCodexModel((String) codexModel.getSelectedItem());
        manager.setCustomBaseUrl(customUrl.getText().toString());
        manager.setCustomApiKey(customKey.getText().toString());
        manager.setCustomModel(customModel.getText().toString());
        manager.setActiveProvider(selected);
        String message = manager.applyToSystem()
                ? text("am_ui_ee45f57648") + provider.getSelectedItem() + ")"
                : text("am_ui_2d54443b30");
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void refreshCodex() {
        codexStatus.setText(manager.isCodexLoggedIn()
                ? text("am_ui_3d7ea01465") + manager.getCodexAccountName() + ")"
                : text("am_ui_5e9cd38490"));
    }

    private void refreshLocalModel() {
        localChoices = LocalGemmaRuntime.choices(this);
        String configured = LocalGemmaRuntime.configuredModelId(this);
        String[] names = new String[localChoices.length];
        int selected = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = localChoices[i].getName();
            if (localChoices[i].getId().equals(configured)) selected = i;
        }
        localModel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        localModel.setSelection(selected);
        refreshLocalStatus();
    }

    private void refreshLocalStatus() {
        localStatus.setText(LocalGemmaRuntime.description(this));
    }

    /** Model operations refuse while another runs or when the model is unsupported; the reason is shown. */
    private void runModelAction(Runnable action) {
        try {
            action.run();
        } catch (IllegalStateException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        refreshLocalStatus();
    }

    private static String text(String key) {
        return RHelper.getString(null, key);
    }

    private void addHeader(String key) {
        TextView header = new TextView(this);
        header.setText(text(key));
        header.setTextAppearance(android.R.style.TextAppearance_Medium);
        header.setAccessibilityHeading(true);
        content.addView(header);
    }

    private void addLabel(String key, View field) {
        TextView label = new TextView(this);
        label.setText(text(key));
        field.setId(View.generateViewId());
        label.setLabelFor(field.getId());
        content.addView(label);
    }

    private EditText addEdit(String key, String value, boolean secret) {
        EditText edit = new EditText(this);
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | (secret
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_URI));
        edit.setText(value);
        addLabel(key, edit);
        content.addView(edit);
        return edit;
    }

    private Spinner addSpinner(String key, String[] items, int selected) {
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        if (selected >= 0) spinner.setSelection(selected);
        addLabel(key, spinner);
        content.addView(spinner);
        return spinner;
    }

    /** A stored model missing from the offered list is added to it, so saving keeps it. */
    private Spinner addModelSpinner(String key, List<String> models, String current) {
        Spinner spinner = addSpinner(key, new String[0], -1);
        setModels(spinner, models, current);
        return spinner;
    }

    private void setModels(Spinner spinner, List<String> models, String current) {
        if (!models.contains(current)) models.add(current);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, models));
        spinner.setSelection(models.indexOf(current));
    }

    private void addButton(String key, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text(key));
        button.setOnClickListener(listener);
        content.addView(button);
    }
}
