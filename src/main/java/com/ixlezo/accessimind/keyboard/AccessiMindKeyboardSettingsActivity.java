/*
 * Builds an accessible settings screen for the custom keyboard entirely in code, unless an
 * activity with a fixed class name exists in this package, in which case it starts that activity
 * and finishes. The built screen is a scrolling column of five cards. The first card shows whether
 * the keyboard is enabled and selected, with buttons to the system input method settings and
 * picker. The others hold switches and tap-to-choose rows, each bound to one KeyboardPrefs value.
 * Every change follows the same path: store the preference, refresh the row's summary text where
 * it has one, ask the running keyboard service to reload, and announce the result through the
 * accessibility service.
 */
package com.ixlezo.accessimind.keyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.translation.RHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.TypeRegistry3;
import unnamed.TextFieldHelper;
import unnamed.AccessibilityHelper;

/**
 * Accessible settings screen for the AccessiMind custom keyboard.
 */
public class AccessiMindKeyboardSettingsActivity extends Activity {

    // Set when the screen forwards to the canonical settings activity
    private boolean canonicalRoute;

    /**
     * Holds the enabled/selected status text. It is assigned only when onCreate builds the full
     * layout, so it stays null on the forwarding path, which is why updateKeyboardStatus checks it
     * first.
     */
    private TextView statusTextView;

    // Summary views for layout, echo, height, size, theme, typing mode, dictionary
    private TextView layoutSummaryView;
    /**
     * Each summary field is the second TextView returned by addClickableSettingItem. The matching
     * dialog rewrites it after a choice, so the row shows the new value without rebuilding the
     * screen.
     */
    private TextView echoModeSummaryView;
    private TextView heightSummaryView;
    private TextView textSizeSummaryView;
    private TextView themeSummaryView;
    private TextView typingModeSummaryView;
    private TextView userDictSummaryView;

    /**
     * Calls stop before speak so an announcement interrupts earlier speech from the service. When
     * the service has no instance nothing is spoken, and any Throwable from either call is
     * swallowed, so speech never breaks a settings change.
     */
    public void speak(String text) {
        try {
            AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
            if (svc != null) {
                svc.stop();
                svc.speak(text);
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forward to the canonical settings screen when it is present in this package
        Intent canonical = new Intent().setClassName(
                getPackageName(),
                "com.google.android.accessibility.accessimind.keyboard.settings.SettingsActivity");
        // resolveActivity returns null when no activity with that class name is declared in this
        // package; only in that case is the screen built here.
        if (getPackageManager().resolveActivity(canonical, 0) != null) {
            canonicalRoute = true;
            // The window is hidden, the target is started and the activity finishes right away, so
            // this screen never draws on this path. canonicalRoute is set first so onResume skips
            // its status refresh.
            setVisible(false);
            startActivity(canonical);
            finish();
            return;
        }
        setTitle(RHelper.trOrEn(this, "AccessiMind Klavye", "AccessiMind Keyboard"));

        // Base Scrollable Layout
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#0F172A")); // Dark Slate Navy
        scrollView.setFillViewport(true);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Top padding is 12dp and bottom padding 32dp, so the last card does not sit flush against
        // the bottom edge when scrolled to the end.
        int horizontalPadding = dp(16);
        layout.setPadding(horizontalPadding, dp(12), horizontalPadding, dp(32));
        scrollView.addView(layout);

        // --- SECTION 1: Setup and Keyboard Status ---
        layout.addView(createSectionHeading(RHelper.trOrEn(this, "Kurulum ve Klavye Durumu", "Setup and Keyboard Status")));
        LinearLayout setupCard = createCardLayout();

        // Left empty here; its text is filled in by updateKeyboardStatus, which runs from onResume
        // after onCreate.
        statusTextView = new TextView(this);
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statusTextView.setTextColor(Color.parseColor("#E2E8F0")); // Light Slate
        statusTextView.setPadding(0, 0, 0, dp(12));
        setupCard.addView(statusTextView);

        // The third argument is the button's background color. The second becomes the content
        // description, so screen readers announce the longer explanation instead of the short
        // visible title.
        Button enableKeyboardBtn = createActionButton(
                RHelper.trOrEn(this, "1. Adım: AccessiMind Klavyeyi Etkinleştir", "Step 1: Enable AccessiMind Keyboard"),
                RHelper.trOrEn(this, "Android ekran klavyesi ayarlarını açar, AccessiMind Klavyeyi etkinleştirmenizi sağlar", "Opens Android on-screen keyboard settings so you can enable AccessiMind Keyboard"),
                "#1D4ED8"
        );
        enableKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInputMethodSettings();
            }
        });
        setupCard.addView(enableKeyboardBtn);

        // Spacer
        View spacer = new View(this);
        // A 1-pixel-wide, 8dp-tall empty view that only adds vertical space between the two setup
        // buttons.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(1, dp(8)));
        setupCard.addView(spacer);

        Button selectKeyboardBtn = createActionButton(
                RHelper.trOrEn(this, "2. Adım: Aktif Klavye Olarak Seç", "Step 2: Select as Active Keyboard"),
                RHelper.trOrEn(this, "Sistem klavye seçicisini açar, AccessiMind Klavyeyi varsayılan giriş yöntemi olarak seçmenizi sağlar", "Opens the system input method picker so you can select AccessiMind Keyboard as default"),
                "#047857"
        );
        selectKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboardPicker();
            }
        });
        setupCard.addView(selectKeyboardBtn);

        // Test field to open keyboard directly
        TextView testLabel = new TextView(this);
        testLabel.setText(RHelper.trOrEn(this, "Klavyeyi Hemen Test Edin:", "Test the Keyboard Now:"));
        testLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        testLabel.setTypeface(Typeface.DEFAULT_BOLD);
        testLabel.setTextColor(Color.parseColor("#93C5FD")); // Soft Blue
        testLabel.setPadding(0, dp(14), 0, dp(6));
        setupCard.addView(testLabel);

        // Tapping this field gives it focus and brings up whichever input method is currently
        // active, so the user can confirm that step 2 worked without leaving the screen.
        final EditText testEditText = new EditText(this);
        testEditText.setHint(RHelper.trOrEn(this, "Klavyeyi açmak ve test etmek için buraya dokunun...", "Tap here to open and test the keyboard..."));
        testEditText.setHintTextColor(Color.parseColor("#94A3B8"));
        testEditText.setTextColor(Color.WHITE);
        testEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        testEditText.setPadding(dp(12), dp(12), dp(12), dp(12));
        GradientDrawable testFieldBg = new GradientDrawable();
        testFieldBg.setColor(Color.parseColor("#0F172A"));
        testFieldBg.setCornerRadius(dp(8));
        testFieldBg.setStroke(dp(1), Color.parseColor("#3B82F6"));
        testEditText.setBackground(testFieldBg);
        setupCard.addView(testEditText);

        layout.addView(setupCard);

        // --- SECTION 2: Keyboard Layout and Language Settings ---
        layout.addView(createSectionHeading(RHelper.trOrEn(this, "Klavye Düzeni ve Dil Ayarları", "Keyboard Layout and Language Settings")));
        LinearLayout layoutCard = createCardLayout();

        // The summary view is kept so showLayoutPickerDialog can update it later; its initial text
        // is computed once from the stored layout id.
        layoutSummaryView = addClickableSettingItem(layoutCard,
                RHelper.trOrEn(this, "Klavye Düzeni", "Keyboard Layout"),
                getLayoutSummaryText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLayoutPickerDialog();
                    }
                }
        );

        // Every switch follows one pattern: its initial state is read from KeyboardPrefs, and its
        // listener writes the new state back and then calls notifyImeChanged so a running keyboard
        // reloads.
        addSwitchSettingItem(layoutCard,
                RHelper.trOrEn(this, "Sayı Satırını Göster", "Show Number Row"),
                RHelper.trOrEn(this, "Harflerin üstünde 1-0 rakam satırını sürekli göster", "Always show the 1-0 number row above letters"),
                KeyboardPrefs.isShowNumberRow(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardPrefs.setShowNumberRow(AccessiMindKeyboardSettingsActivity.this, isChecked);
                        notifyImeChanged();
                    }
                }
        );
        layout.addView(layoutCard);

        // --- SECTION 3: Accessible Typing and Speech ---
        layout.addView(createSectionHeading(RHelper.trOrEn(this, "Erişilebilir Yazma ve Seslendirme", "Accessible Typing and Speech")));
        LinearLayout speechCard = createCardLayout();

        // Typing mode and echo are chosen through dialogs rather than switches because each is
        // stored as one of several integer codes, not a boolean.
        typingModeSummaryView = addClickableSettingItem(speechCard,
                RHelper.trOrEn(this, "Yazma Modu (Tuş Etkinleştirme)", "Typing Mode (Key Activation)"),
                getTypingModeSummaryText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTypingModeDialog();
                    }
                }
        );

        echoModeSummaryView = addClickableSettingItem(speechCard,
                RHelper.trOrEn(this, "Ekran Klavyesi Yankısı", "On-Screen Keyboard Echo"),
                getEchoModeSummaryText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEchoModeDialog();
                    }
                }
        );

        // Phonetic speech is a plain on/off preference saved the same way as the other switches in
        // this card.
        addSwitchSettingItem(speechCard,
                RHelper.trOrEn(this, "Fonetik Seslendirme", "Phonetic Speech"),
                RHelper.trOrEn(this, "Tuş üzerinde gezinirken fonetik karşılığını oku (Örn: A Adana, R Rize)", "Speak phonetic equivalents while exploring keys (e.g. A Alpha, B Bravo)"),
                KeyboardPrefs.isPhoneticEnabled(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardPrefs.setPhoneticEnabled(AccessiMindKeyboardSettingsActivity.this, isChecked);
                        notifyImeChanged();
                    }
                }
        );

        addSwitchSettingItem(speechCard,
                RHelper.trOrEn(this, "Büyük Harf İfadesi", "Announce Capital Letters"),
                RHelper.trOrEn(this, "Shift veya Büyük Harf Kilidi etkinken harflerin önünde \"Büyük\" de", "Say \"Capital\" before letters when Shift or Caps Lock is active"),
                KeyboardPrefs.isAnnounceUppercase(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardPrefs.setAnnounceUppercase(AccessiMindKeyboardSettingsActivity.this, isChecked);
                        notifyImeChanged();
                    }
                }
        );

        addSwitchSettingItem(speechCard,
                RHelper.trOrEn(this, "Otomatik Büyük Harf", "Auto-Capitalization"),
                RHelper.trOrEn(this, "Cümle başlarında otomatik olarak büyük harfe geç", "Automatically capitalize the first letter of sentences"),
                KeyboardPrefs.isAutoCap(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardPrefs.setAutoCap(AccessiMindKeyboardSettingsActivity.this, isChecked);
                        notifyImeChanged();
                    }
                }
        );

        addSwitchSettingItem(speechCard,
                RHelper.trOrEn(this, "Sesli Geribildirim (Tuş Sesi)", "Audio Feedback (Key Click Sound)"),
                RHelper.trOrEn(this, "Tuşlara dokunulduğunda ve yazıldığında ses efekti çal", "Play sound effects when touching and typing keys"),
                KeyboardPrefs.isAudioFeedback(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardPrefs.setAudioFeedback(AccessiMindKeyboardSettingsActivity.this, isChecked);
                        notifyImeChanged();
                    }
                }
        );

        addSwitchSettingItem(speechCard,
                RHelper.trOrEn(this, "Titreşimli Geribildirim", "Haptic Feedback (Vibration)"),
                RHelper.trOrEn(this, "Tuş geçişlerinde ve yazmada dokunsal titreşim ver", "Vibrate when moving across keys and typing"),
                KeyboardPrefs.isVibrationEnabled(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardPrefs.setVibrationEnabled(AccessiMindKeyboardSettingsActivity.this, isChecked);
                        notifyImeChanged();
                    }
                }
        );

        // The volume-key cursor option is stored only here. This activity never reads it back
        // except to set the switch's initial state.
        addSwitchSettingItem(speechCard,
                RHelper.trOrEn(this, "Ses Tuşlarıyla İmleci Hareket Ettir", "Move Cursor with Volume Keys"),
                RHelper.trOrEn(this, "Yazarken ses açma/kısma tuşlarıyla metin imlecini sağa/sola kaydır", "Move the text cursor left or right using volume up/down keys while typing"),
                KeyboardPrefs.isVolumeCursorControl(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardPrefs.setVolumeCursorControl(AccessiMindKeyboardSettingsActivity.this, isChecked);
                        notifyImeChanged();
                    }
                }
        );

        layout.addView(speechCard);

        // --- SECTION 4: Appearance, Size, and Theme ---
        layout.addView(createSectionHeading(RHelper.trOrEn(this, "Görünüm, Boyut ve Tema", "Appearance, Size, and Theme")));
        LinearLayout appearanceCard = createCardLayout();

        // Theme, font size and height are string or integer choices, so each row opens its own
        // single-choice dialog.
        themeSummaryView = addClickableSettingItem(appearanceCard,
                RHelper.trOrEn(this, "Klavye Teması", "Keyboard Theme"),
                getThemeSummaryText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showThemeDialog();
                    }
                }
        );

        textSizeSummaryView = addClickableSettingItem(appearanceCard,
                RHelper.trOrEn(this, "Tuş Harf Boyutu", "Key Font Size"),
                getTextSizeSummaryText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTextSizeDialog();
                    }
                }
        );

        heightSummaryView = addClickableSettingItem(appearanceCard,
                RHelper.trOrEn(this, "Klavye Yüksekliği", "Keyboard Height"),
                getHeightSummaryText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHeightDialog();
                    }
                }
        );
        layout.addView(appearanceCard);

        // --- SECTION 5: Dictionary and Word Suggestions ---
        layout.addView(createSectionHeading(RHelper.trOrEn(this, "Sözlük ve Kelime Önerileri", "Dictionary and Word Suggestions")));
        LinearLayout dictionaryCard = createCardLayout();

        // Toggling predictions writes the preference and notifies the keyboard service, exactly as
        // the other switches do.
        addSwitchSettingItem(dictionaryCard,
                RHelper.trOrEn(this, "Kelime Önerileri Şeridini Göster", "Show Word Suggestions Strip"),
                RHelper.trOrEn(this, "Yazarken klavyenin üst kısmında kelime tahminleri göster", "Show word predictions at the top of the keyboard while typing"),
                KeyboardPrefs.isPredictionsEnabled(this),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyboardPrefs.setPredictionsEnabled(AccessiMindKeyboardSettingsActivity.this, isChecked);
                        notifyImeChanged();
                    }
                }
        );

        // The dictionary row's summary shows the saved word count and is refreshed after each add
        // or delete.
        userDictSummaryView = addClickableSettingItem(dictionaryCard,
                RHelper.trOrEn(this, "Kullanıcı Sözlüğünü Yönet", "Manage User Dictionary"),
                getUserDictSummaryText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUserDictionaryDialog();
                    }
                }
        );

        layout.addView(dictionaryCard);

        // The content view is set only after the whole tree is built. The navigation helper call
        // runs last, once that content is in place.
        setContentView(scrollView);
        SettingsNavigationHelper.attachDetailNavigationAndHeadings(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped on the forwarding path. Otherwise the status is re-read every
        // time the screen returns to the foreground, for example after the user comes back from
        // the system keyboard settings opened in step 1.
        if (canonicalRoute) {
            return;
        }
        updateKeyboardStatus();
    }

    /**
     * Scans the system's enabled input methods and returns true as soon as one belongs to this
     * app's package. Any input method from the package counts. A missing manager or any exception
     * gives false.
     */
    private boolean isKeyboardEnabled() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                List<InputMethodInfo> enabledMethods = imm.getEnabledInputMethodList();
                String packageName = getPackageName();
                for (InputMethodInfo info : enabledMethods) {
                    if (info != null && packageName.equals(info.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * DEFAULT_INPUT_METHOD holds the selected input method as "package/class". Matching on the
     * package plus the slash means a value "pkg/.Svc" matches package "pkg", while a value from
     * "pkg.other/.Svc" does not. A null setting or an exception gives false.
     */
    private boolean isKeyboardSelected() {
        try {
            String defaultInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (defaultInputMethod != null) {
                return defaultInputMethod.startsWith(getPackageName() + "/");
            }
        } catch (Throwable ignored) {}
        return false;
    }

    public void updateKeyboardStatus() {
        // Skips the refresh when the status view was never created, as on the forwarding path.
        if (statusTextView == null) return;
        boolean enabled = isKeyboardEnabled();
        boolean selected = isKeyboardSelected();

        // Builds a two-line report, one line each for enabled and selected. The same string is set
        // as the content description so a screen reader reads both lines as one unit.
        StringBuilder sb = new StringBuilder();
        sb.append(RHelper.trOrEn(this, "• Sistemde Etkin: ", "• Enabled in System: ")).append(enabled ? RHelper.trOrEn(this, "EVET (Etkin) ✅", "YES (Enabled) ✅") : RHelper.trOrEn(this, "HAYIR (1. Adımdan Etkinleştirin) ⚠️", "NO (Enable in Step 1) ⚠️")).append("\n");
        sb.append(RHelper.trOrEn(this, "• Varsayılan Klavye: ", "• Default Keyboard: ")).append(selected ? RHelper.trOrEn(this, "EVET (Aktif Klavye) ✅", "YES (Active Keyboard) ✅") : RHelper.trOrEn(this, "HAYIR (2. Adımdan Seçin)", "NO (Select in Step 2)"));

        statusTextView.setText(sb.toString());
        statusTextView.setContentDescription(sb.toString());
    }

    /**
     * Opens the system input method settings in a new task. The spoken hint runs only if
     * startActivity returned normally. If the settings screen cannot be started, a short toast is
     * shown instead.
     */
    public void openInputMethodSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            speak(RHelper.trOrEn(this, "Android ekran klavyesi ayarları açıldı. Listeden AccessiMind Klavyeyi etkinleştirin.", "Android on-screen keyboard settings opened. Enable AccessiMind Keyboard from the list."));
        } catch (Throwable e) {
            Toast.makeText(this, RHelper.trOrEn(this, "Klavye ayarları açılamadı.", "Could not open keyboard settings."), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system input method picker, then speaks a hint. If no InputMethodManager is
     * returned, nothing happens and no toast is shown.
     */
    public void showKeyboardPicker() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showInputMethodPicker();
                speak(RHelper.trOrEn(this, "Klavye seçici açıldı. Listeden AccessiMind Klavyeyi seçin.", "Keyboard picker opened. Select AccessiMind Keyboard from the list."));

                // Automatically check status again after 1.5 seconds
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateKeyboardStatus();
                    }
                }, 1500L);
            }
        } catch (Throwable e) {
            Toast.makeText(this, RHelper.trOrEn(this, "Klavye seçici açılamadı.", "Could not open keyboard picker."), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * resolveLayout turns the stored id into a layout definition whose display name is shown. For
     * the "AUTO" id (matched case-insensitively), the summary wraps that name as "Automatic
     * (Active: name)" so the user sees which layout auto mode resolved to.
     */
    public String getLayoutSummaryText() {
        String id = KeyboardPrefs.getLayoutId(this);
        KeyboardLayoutCatalog.LayoutDef def = KeyboardLayoutCatalog.resolveLayout(id);
        if ("AUTO".equalsIgnoreCase(id)) {
            return RHelper.trOrEn(this, "Otomatik (Aktif: ", "Automatic (Active: ") + def.getDisplayName() + ")";
        }
        return def.getDisplayName();
    }

    /**
     * Only codes 1, 2 and 0 have their own labels. Any other value, including 3, which the echo
     * dialog stores for its first option, reads "Characters and words".
     */
    public String getEchoModeSummaryText() {
        int mode = KeyboardPrefs.getEchoMode(this);
        if (mode == 1) return RHelper.trOrEn(this, "Yalnızca karakterler", "Characters only");
        if (mode == 2) return RHelper.trOrEn(this, "Yalnızca sözcükler", "Words only");
        if (mode == 0) return RHelper.trOrEn(this, "Hiçbiri", "None");
        return RHelper.trOrEn(this, "Karakterler ve sözcükler", "Characters and words");
    }

    /**
     * Puts the percent sign before the number in both languages. A stored 115 is shown as "%115".
     */
    public String getHeightSummaryText() {
        int percent = KeyboardPrefs.getKeyboardHeightPercent(this);
        return "%" + percent;
    }

    /**
     * Compares case-insensitively against the codes showTextSizeDialog stores. "normal" and any
     * unrecognised value both fall through to "Normal".
     */
    public String getTextSizeSummaryText() {
        String size = KeyboardPrefs.getKeyTextSize(this);
        if ("small".equalsIgnoreCase(size)) return RHelper.trOrEn(this, "Küçük", "Small");
        if ("medium".equalsIgnoreCase(size)) return RHelper.trOrEn(this, "Orta", "Medium");
        if ("large".equalsIgnoreCase(size)) return RHelper.trOrEn(this, "Büyük", "Large");
        if ("xlarge".equalsIgnoreCase(size)) return RHelper.trOrEn(this, "Çok Büyük", "Extra Large");
        return RHelper.trOrEn(this, "Normal", "Normal");
    }

    /**
     * "DARK", and any value not matched above, falls through to the dark theme label, which
     * matches the default index in showThemeDialog.
     */
    public String getThemeSummaryText() {
        String theme = KeyboardPrefs.getTheme(this);
        if ("LIGHT".equalsIgnoreCase(theme)) return RHelper.trOrEn(this, "Açık Tema", "Light Theme");
        if ("HIGH_CONTRAST".equalsIgnoreCase(theme)) return RHelper.trOrEn(this, "Siyah Üzerine Sarı (Yüksek Kontrast)", "Yellow on Black (High Contrast)");
        if ("WHITE_BLUE".equalsIgnoreCase(theme)) return RHelper.trOrEn(this, "Mavi Üzerine Beyaz", "White on Blue");
        return RHelper.trOrEn(this, "Koyu Tema", "Dark Theme");
    }

    /**
     * Codes 1 and 0 have explicit labels. Code 2, which the dialog stores for its first option,
     * and any unknown code read as the recommended letters-only mode.
     */
    public String getTypingModeSummaryText() {
        int mode = KeyboardPrefs.getTypingMode(this);
        if (mode == 1) return RHelper.trOrEn(this, "Tüm tuşlarda parmağı kaldırınca yaz", "Lift finger to type on all keys");
        if (mode == 0) return RHelper.trOrEn(this, "Çift dokunarak yaz", "Double-tap to type");
        return RHelper.trOrEn(this, "Harflerde parmağı kaldırınca yaz (Önerilen)", "Lift finger to type on letters (Recommended)");
    }

    /**
     * An empty list gives the "No words yet" prompt. Otherwise the count is appended, so three
     * saved words read "Saved custom words: 3".
     */
    public String getUserDictSummaryText() {
        List<String> words = KeyboardPrefs.getUserDictionaryWords(this);
        if (words.isEmpty()) return RHelper.trOrEn(this, "Özel kelimelerinizi ekleyin ve düzenleyin (Henüz kelime yok)", "Add and manage your custom words (No words yet)");
        return RHelper.trOrEn(this, "Kayıtlı özel kelime sayısı: ", "Saved custom words: ") + words.size();
    }

    /**
     * Notifies active custom keyboard service to re-read configurations.
     */
    public void notifyImeChanged() {
        // When the keyboard service has no live instance, only the stored preferences change here
        // and nothing else is called.
        AccessiMindKeyboardService ime = AccessiMindKeyboardService.getInstance();
        if (ime != null) {
            ime.notifyPreferencesChanged();
        }
    }

    // --- Dialog implementations ---
    public void showLayoutPickerDialog() {
        // Both arrays are one longer than the catalog because slot 0 is reserved for the automatic
        // option. With three layouts the arrays have length 4, and catalog entry i sits at index i
        // + 1.
        final List<KeyboardLayoutCatalog.LayoutDef> layouts = KeyboardLayoutCatalog.getAllLayouts();
        final String[] items = new String[layouts.size() + 1];
        final String[] ids = new String[layouts.size() + 1];

        items[0] = RHelper.trOrEn(this, "Otomatik (Sistem Diline Göre - Önerilen)", "Automatic (Based on System Language - Recommended)");
        ids[0] = "AUTO";

        // Stays 0, which selects Automatic, when the stored id matches no catalog entry, including
        // when it is "AUTO" itself.
        int currentIndex = 0;
        String currentId = KeyboardPrefs.getLayoutId(this);

        for (int i = 0; i < layouts.size(); i++) {
            KeyboardLayoutCatalog.LayoutDef def = layouts.get(i);
            items[i + 1] = def.getDisplayName();
            ids[i + 1] = def.id;
            // The comparison ignores case, so a stored id that differs only in letter case still
            // pre-selects the right row.
            if (def.id.equalsIgnoreCase(currentId)) {
                currentIndex = i + 1;
            }
        }

        // A single-choice dialog with no confirm button: tapping an item saves it immediately, and
        // Cancel only closes the dialog without changing anything.
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Klavye Düzeni Seçin", "Select Keyboard Layout"))
                .setSingleChoiceItems(items, currentIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference is written before the summary is recomputed, because
                        // getLayoutSummaryText reads the stored id back. The keyboard is then
                        // notified, the choice is announced, and the dialog is dismissed.
                        KeyboardPrefs.setLayoutId(AccessiMindKeyboardSettingsActivity.this, ids[which]);
                        if (layoutSummaryView != null) {
                            layoutSummaryView.setText(getLayoutSummaryText());
                        }
                        notifyImeChanged();
                        speak(RHelper.trOrEn(AccessiMindKeyboardSettingsActivity.this, "Klavye düzeni seçildi: ", "Keyboard layout selected: ") + items[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(RHelper.trOrEn(this, "İptal", "Cancel"), null)
                .show();
    }

    public void showEchoModeDialog() {
        // labels and values are parallel arrays: the label at index i is stored as values[i].
        final String[] labels = new String[]{
                RHelper.trOrEn(this, "Karakterler ve sözcükler (Önerilen)", "Characters and words (Recommended)"),
                RHelper.trOrEn(this, "Yalnızca karakterler", "Characters only"),
                RHelper.trOrEn(this, "Yalnızca sözcükler", "Words only"),
                RHelper.trOrEn(this, "Hiçbiri", "None")
        };
        // Codes in display order. A stored 2 pre-selects index 2, "Words only"; a stored 3
        // pre-selects index 0.
        final int[] values = new int[]{3, 1, 2, 0};
        int current = KeyboardPrefs.getEchoMode(this);
        int checked = 0;
        // Keeps index 0 when the stored code is not in the array, so the recommended option
        // appears selected.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) checked = i;
        }

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Ekran Klavyesi Yankısı", "On-Screen Keyboard Echo"))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyboardPrefs.setEchoMode(AccessiMindKeyboardSettingsActivity.this, values[which]);
                        if (echoModeSummaryView != null) {
                            echoModeSummaryView.setText(getEchoModeSummaryText());
                        }
                        notifyImeChanged();
                        speak(RHelper.trOrEn(AccessiMindKeyboardSettingsActivity.this, "Klavye yankısı: ", "Keyboard echo: ") + labels[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(RHelper.trOrEn(this, "İptal", "Cancel"), null)
                .show();
    }

    public void showHeightDialog() {
        final String[] labels = new String[]{
                RHelper.trOrEn(this, "%80 (Kompakt)", "80% (Compact)"),
                RHelper.trOrEn(this, "%100 (Normal)", "100% (Normal)"),
                RHelper.trOrEn(this, "%115 (Büyük)", "115% (Large)"),
                RHelper.trOrEn(this, "%130 (Çok Büyük - Kolay Dokunma)", "130% (Extra Large - Easy Touch)")
        };
        // Height percentages matching the four labels by index.
        final int[] values = new int[]{80, 100, 115, 130};
        int current = KeyboardPrefs.getKeyboardHeightPercent(this);
        // Defaults to index 1 (100%) when the stored percent is not one of the four values, for
        // example 90.
        int checked = 1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) checked = i;
        }

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Klavye Yüksekliği", "Keyboard Height"))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The summary is rebuilt from the stored percent, not from the label, so
                        // it shows the "%115" form rather than the dialog wording.
                        KeyboardPrefs.setKeyboardHeightPercent(AccessiMindKeyboardSettingsActivity.this, values[which]);
                        if (heightSummaryView != null) {
                            heightSummaryView.setText(getHeightSummaryText());
                        }
                        notifyImeChanged();
                        speak(RHelper.trOrEn(AccessiMindKeyboardSettingsActivity.this, "Klavye yüksekliği: ", "Keyboard height: ") + labels[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(RHelper.trOrEn(this, "İptal", "Cancel"), null)
                .show();
    }

    public void showTextSizeDialog() {
        final String[] labels = new String[]{
                RHelper.trOrEn(this, "Küçük", "Small"),
                RHelper.trOrEn(this, "Normal", "Normal"),
                RHelper.trOrEn(this, "Orta", "Medium"),
                RHelper.trOrEn(this, "Büyük", "Large"),
                RHelper.trOrEn(this, "Çok Büyük", "Extra Large")
        };
        // Stored codes in label order; note that "normal" sits at index 1 between small and
        // medium.
        final String[] values = new String[]{"small", "normal", "medium", "large", "xlarge"};
        String current = KeyboardPrefs.getKeyTextSize(this);
        // Defaults to index 1, "normal", when the stored size matches none of the codes.
        int checked = 1;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(current)) checked = i;
        }

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Tuş Harf Boyutu Seçin", "Select Key Font Size"))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyboardPrefs.setKeyTextSize(AccessiMindKeyboardSettingsActivity.this, values[which]);
                        if (textSizeSummaryView != null) {
                            textSizeSummaryView.setText(getTextSizeSummaryText());
                        }
                        notifyImeChanged();
                        speak(RHelper.trOrEn(AccessiMindKeyboardSettingsActivity.this, "Tuş harf boyutu: ", "Key font size: ") + labels[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(RHelper.trOrEn(this, "İptal", "Cancel"), null)
                .show();
    }

    public void showThemeDialog() {
        final String[] labels = new String[]{
                RHelper.trOrEn(this, "Koyu Tema (Varsayılan)", "Dark Theme (Default)"),
                RHelper.trOrEn(this, "Açık Tema", "Light Theme"),
                RHelper.trOrEn(this, "Siyah Üzerine Sarı (Yüksek Kontrast)", "Yellow on Black (High Contrast)"),
                RHelper.trOrEn(this, "Mavi Üzerine Beyaz (Düşük Parlama)", "White on Blue (Low Glare)")
        };
        // Stored theme codes in the same order as the labels; index 0 is the dark default.
        final String[] values = new String[]{"DARK", "LIGHT", "HIGH_CONTRAST", "WHITE_BLUE"};
        String current = KeyboardPrefs.getTheme(this);
        // Keeps index 0 (dark) when the stored theme is unrecognised, which agrees with
        // getThemeSummaryText's fallback.
        int checked = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(current)) checked = i;
        }

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Klavye Teması Seçin", "Select Keyboard Theme"))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyboardPrefs.setTheme(AccessiMindKeyboardSettingsActivity.this, values[which]);
                        if (themeSummaryView != null) {
                            themeSummaryView.setText(getThemeSummaryText());
                        }
                        notifyImeChanged();
                        speak(RHelper.trOrEn(AccessiMindKeyboardSettingsActivity.this, "Klavye teması: ", "Keyboard theme: ") + labels[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(RHelper.trOrEn(this, "İptal", "Cancel"), null)
                .show();
    }

    public void showTypingModeDialog() {
        final String[] labels = new String[]{
                RHelper.trOrEn(this, "Harflerde parmağı kaldırınca yaz (Önerilen)", "Lift finger to type on letters (Recommended)"),
                RHelper.trOrEn(this, "Tüm tuşlarda parmağı kaldırınca yaz (En Hızlı Dokun-Kaldır)", "Lift finger to type on all keys (Fastest Touch-and-Lift)"),
                RHelper.trOrEn(this, "Bir tuşu seçmek için parmağınızı basılı tutun, sonra çift dokunun", "Hold finger to select a key, then double-tap")
        };
        // Display order differs from code order: index 0 stores 2, index 1 stores 1, index 2
        // stores 0.
        final int[] values = new int[]{2, 1, 0};
        int current = KeyboardPrefs.getTypingMode(this);
        // An unknown stored code leaves index 0, the recommended letters-only mode, selected.
        int checked = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) checked = i;
        }

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Yazma Modu Seçin", "Select Typing Mode"))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyboardPrefs.setTypingMode(AccessiMindKeyboardSettingsActivity.this, values[which]);
                        if (typingModeSummaryView != null) {
                            typingModeSummaryView.setText(getTypingModeSummaryText());
                        }
                        notifyImeChanged();
                        speak(RHelper.trOrEn(AccessiMindKeyboardSettingsActivity.this, "Yazma modu seçildi: ", "Typing mode selected: ") + labels[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(RHelper.trOrEn(this, "İptal", "Cancel"), null)
                .show();
    }

    public void showUserDictionaryDialog() {
        // The word list is read once when the dialog opens; item positions below are tied to this
        // snapshot.
        final List<String> words = KeyboardPrefs.getUserDictionaryWords(this);
        // Row 0 is always the add action, and each saved word follows as a delete row, so the list
        // has words.size() + 1 entries.
        List<String> list = new ArrayList<String>();
        list.add(RHelper.trOrEn(this, "➕ Yeni Özel Kelime Ekle", "➕ Add New Custom Word"));
        for (String word : words) {
            list.add(RHelper.trOrEn(this, "🗑️ Sil: ", "🗑️ Delete: ") + word);
        }
        final String[] items = list.toArray(new String[0]);

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Kullanıcı Sözlüğü (", "User Dictionary (") + words.size() + RHelper.trOrEn(this, " kelime)", " words)"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 opens the add dialog. Any other row maps back to the snapshot with
                        // which - 1, so tapping row 2 removes the second saved word.
                        if (which == 0) {
                            showAddWordDialog();
                        } else {
                            String wordToRemove = words.get(which - 1);
                            // Removal is by word value. A plain item list closes after a tap, so
                            // the snapshot is never reused for a second deletion.
                            KeyboardPrefs.removeUserDictionaryWord(AccessiMindKeyboardSettingsActivity.this, wordToRemove);
                            if (userDictSummaryView != null) {
                                userDictSummaryView.setText(getUserDictSummaryText());
                            }
                            speak(TypeRegistry3.startText(wordToRemove, " ").append(RHelper.trOrEn(AccessiMindKeyboardSettingsActivity.this, "sözlükten kaldırıldı", "removed from dictionary")).toString());
                        }
                    }
                })
                .setNegativeButton(RHelper.trOrEn(this, "Kapat", "Close"), null)
                .show();
    }

    public void showAddWordDialog() {
        // The text field is the dialog's only content; its text is read when Add is pressed.
        final EditText editText = new EditText(this);
        editText.setHint(RHelper.trOrEn(this, "Eklenecek kelimeyi yazın...", "Type word to add..."));
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn(this, "Sözlüğe Kelime Ekle", "Add Word to Dictionary"))
                .setView(editText)
                .setPositiveButton(RHelper.trOrEn(this, "Ekle", "Add"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the text only when the field's Editable is non-null. Empty input
                        // stores and announces nothing, and the dialog still closes.
                        String value = editText.getText() != null ? TextFieldHelper.getText(editText) : "";
                        if (!value.isEmpty()) {
                            KeyboardPrefs.addUserDictionaryWord(AccessiMindKeyboardSettingsActivity.this, value);
                            // Only the summary row is refreshed; the dictionary list dialog is not
                            // reopened after adding.
                            if (userDictSummaryView != null) {
                                userDictSummaryView.setText(getUserDictSummaryText());
                            }
                            speak(TypeRegistry3.startText(value, " ").append(RHelper.trOrEn(AccessiMindKeyboardSettingsActivity.this, "kullanıcı sözlüğüne eklendi", "added to user dictionary")).toString());
                        }
                    }
                })
                .setNegativeButton(RHelper.trOrEn(this, "İptal", "Cancel"), null)
                .show();
    }

    // --- Reusable Helper Widgets ---
    private int dp(int px) {
        // Converts a density-independent value to whole pixels and truncates. At density 2.0,
        // dp(16) gives 32; at 1.5, dp(1) gives 1.5, which becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
    }

    private TextView createSectionHeading(String title) {
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextColor(Color.parseColor("#60A5FA")); // Light Blue
        tv.setPadding(dp(4), dp(14), dp(4), dp(6));
        // The heading-marking call is made only on Android 9 (API level P) and later; on older
        // versions the heading is styled but not marked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AccessibilityHelper.markHeading(tv);
        }
        return tv;
    }

    /**
     * Every card is a padded vertical column with a rounded, bordered background, and it fills the
     * screen width.
     */
    private LinearLayout createCardLayout() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        int p = dp(14);
        card.setPadding(p, p, p, p);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#1E293B")); // Slate Card
        bg.setCornerRadius(dp(12));
        bg.setStroke(dp(1), Color.parseColor("#334155")); // Border Stroke
        card.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The 8dp bottom margin separates consecutive cards vertically.
        lp.bottomMargin = dp(8);
        card.setLayoutParams(lp);
        return card;
    }

    private Button createActionButton(String title, String contentDescription, String hexColor) {
        Button btn = new Button(this);
        btn.setText(title);
        btn.setContentDescription(contentDescription);
        // Keeps the title's original letter case instead of the platform's default all-caps button
        // text.
        btn.setAllCaps(false);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor(hexColor));
        bg.setCornerRadius(dp(10));
        btn.setBackground(bg);
        btn.setPadding(dp(12), dp(10), dp(12), dp(10));
        return btn;
    }

    /**
     * Adds a clickable summary setting item that remains focusable by accessibility.
     */
    private TextView addClickableSettingItem(LinearLayout parent, String title, String summary, View.OnClickListener listener) {
        // The whole container is made focusable and clickable and carries the listener, so title
        // and summary form a single touch and accessibility target.
        LinearLayout item = new LinearLayout(this);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(dp(4), dp(10), dp(4), dp(10));
        item.setFocusable(true);
        item.setClickable(true);
        item.setOnClickListener(listener);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.WHITE);
        item.addView(titleView);

        TextView summaryView = new TextView(this);
        summaryView.setText(summary);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
        summaryView.setTextColor(Color.parseColor("#94A3B8")); // Light Slate
        item.addView(summaryView);

        // A divider follows each item, including the last one in a card.
        parent.addView(item);
        addDivider(parent);
        // Only the summary view is returned, so callers can update it later; the title is fixed.
        return summaryView;
    }

    /**
     * Adds a toggle switch setting item with title and description.
     */
    private void addSwitchSettingItem(LinearLayout parent, String title, String summary, boolean checked, final CompoundButton.OnCheckedChangeListener listener) {
        LinearLayout switchRow = new LinearLayout(this);
        switchRow.setOrientation(LinearLayout.HORIZONTAL);
        switchRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
        switchRow.setPadding(dp(4), dp(10), dp(4), dp(10));

        LinearLayout textCol = new LinearLayout(this);
        textCol.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 makes the text column take all space left after the switch,
        // which keeps the switch at the row's end.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        textCol.setLayoutParams(textLp);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.WHITE);
        textCol.addView(titleView);

        TextView summaryView = new TextView(this);
        summaryView.setText(summary);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        summaryView.setTextColor(Color.parseColor("#94A3B8"));
        textCol.addView(summaryView);

        final Switch toggle = new Switch(this);
        // The initial state is set before the listener is attached, so filling in the saved value
        // does not trigger a write or a keyboard notification.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);

        switchRow.addView(textCol);
        switchRow.addView(toggle);

        // Make entire row clickable and focusable for accessibility mode
        switchRow.setFocusable(true);
        switchRow.setClickable(true);
        // Tapping anywhere on the row flips the switch, and that fires the same change listener,
        // so row taps and switch taps save the setting identically.
        switchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle.setChecked(!toggle.isChecked());
            }
        });

        parent.addView(switchRow);
        addDivider(parent);
    }

    private void addDivider(LinearLayout parent) {
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#334155")); // Faint divider line
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(1)
        );
        lp.topMargin = dp(2);
        lp.bottomMargin = dp(2);
        divider.setLayoutParams(lp);
        parent.addView(divider);
    }
}
