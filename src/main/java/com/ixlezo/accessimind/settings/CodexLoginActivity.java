/*
 * Runs a device-code sign-in screen. On creation it builds its whole view tree in code and asks
 * CodexOnlineAuthManager for a device code. It then shows that code, copies it and announces it,
 * and polls through an instance of the same manager until approval succeeds or fails. The user
 * approves either in an external browser or in an embedded WebView that fills in the code once the
 * verification page loads. A separate card skips the flow and writes a typed key straight into
 * AiCentralManager. Both success paths set RESULT_OK before finishing.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.CodexOnlineAuthManager;
import com.ixlezo.accessimind.translation.RHelper;

import unnamed.TextFieldHelper;

public class CodexLoginActivity extends Activity {

    private WebView mWebView;
    private ProgressBar mLoadingProgress;
    private TextView mLoadingText;
    private CodexOnlineAuthManager mAuthManager;
    /**
     * Device code reply kept from requestDeviceCode; it stays null until that call succeeds, so
     * the copy, browser, WebView toggle and autofill paths each test it before use.
     */
    private CodexOnlineAuthManager.DeviceCodeInfo mCurrentInfo;
    private TextView mStatusText;
    private EditText mManualKeyEdit;
    private Button mManualSaveBtn;
    
    private LinearLayout mCodeCard;
    private TextView mCodeDisplay;
    private Button mCopyCodeBtn;
    private Button mOpenBrowserBtn;
    private Button mToggleWebViewBtn;
    private LinearLayout mWebViewContainer;
    private LinearLayout mContentLayout;
    private LinearLayout mManualCard;

    /**
     * Converts density-independent pixels to whole pixels, dropping any fraction; for example
     * dp(16) on a screen with density 2.0 gives 32, and on density 1.5 gives 24.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the flow starts because the device code success callback hands the code
        // to this instance's startPolling, and onDestroy cancels the same instance.
        mAuthManager = new CodexOnlineAuthManager();
        // buildUi must run first: startDeviceCodeFlow and its callbacks write to mLoadingProgress,
        // mLoadingText, mCodeCard and mStatusText, which are null until the views exist.
        buildUi();
        startDeviceCodeFlow();
    }

    private void buildUi() {
        // A ScrollView takes a single child, so every section goes into mContentLayout; fill
        // viewport stretches that layout to at least the screen height when the content is short.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(0xFF0F172A); // Dark background
        scrollView.setFillViewport(true);

        mContentLayout = new LinearLayout(this);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setPadding(dp(16), dp(20), dp(16), dp(32));
        scrollView.addView(mContentLayout);
        setContentView(scrollView);

        // Header
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        Button backBtn = new Button(this);
        backBtn.setText("←");
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        backBtn.setTextColor(0xFF38BDF8);
        backBtn.setBackgroundColor(0x00000000);
        // The arrow glyph alone gives a screen reader nothing useful to read, so the button gets a
        // spoken label in the current language.
        backBtn.setContentDescription(RHelper.trOrEn(this, "Geri Dön", "Navigate back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        header.addView(backBtn, new LinearLayout.LayoutParams(dp(48), dp(48)));

        TextView title = new TextView(this);
        title.setText(RHelper.trOrEn(this, "OpenAI Codex Online Giriş", "OpenAI Codex Online Sign-In"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFFF8FAFC);
        title.setPadding(dp(8), 0, 0, 0);
        header.addView(title);
        mContentLayout.addView(header);

        addSpacing(16);

        // Loading Spinner & Text
        mLoadingProgress = new ProgressBar(this);
        mLoadingProgress.setIndeterminate(true);
        mContentLayout.addView(mLoadingProgress);

        mLoadingText = new TextView(this);
        mLoadingText.setText(RHelper.trOrEn(this, "OpenAI Codex oturum kodu alınıyor...", "Requesting OpenAI Codex session code..."));
        mLoadingText.setTextColor(0xFF94A3B8);
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLoadingText.setGravity(Gravity.CENTER);
        mLoadingText.setPadding(0, dp(12), 0, dp(16));
        mContentLayout.addView(mLoadingText);

        // 1. The User Code Display Card (Hidden Initially)
        mCodeCard = createCard(0xFF1E293B, dp(12));
        mCodeCard.setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until onDeviceCodeReceived reveals it, so the placeholder below is never
        // shown as if it were a code.
        mCodeCard.setVisibility(View.GONE);
        
        TextView codeLabel = new TextView(this);
        codeLabel.setText(RHelper.trOrEn(this, "1. Doğrulama Kodunuz", "1. Your Verification Code"));
        codeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        codeLabel.setTypeface(Typeface.DEFAULT_BOLD);
        codeLabel.setTextColor(0xFF38BDF8);
        mCodeCard.addView(codeLabel);
        addCardSpacing(mCodeCard, 10);

        mCodeDisplay = new TextView(this);
        // Placeholder text that the received user code replaces.
        mCodeDisplay.setText("----");
        mCodeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mCodeDisplay.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        mCodeDisplay.setTextColor(0xFF4ADE80);
        mCodeDisplay.setGravity(Gravity.CENTER);
        mCodeDisplay.setPadding(dp(12), dp(16), dp(12), dp(16));
        
        GradientDrawable codeCapsule = new GradientDrawable();
        codeCapsule.setColor(0xFF0F172A);
        codeCapsule.setCornerRadius(dp(8));
        codeCapsule.setStroke(dp(1), 0xFF334155);
        mCodeDisplay.setBackground(codeCapsule);
        mCodeCard.addView(mCodeDisplay);
        addCardSpacing(mCodeCard, 10);

        mCopyCodeBtn = createButton(RHelper.trOrEn(this, "📋 Kodu Panoya Kopyala", "📋 Copy Code to Clipboard"), 0xFF334155, 0xFFF8FAFC);
        mCopyCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Passing true makes the copy announce itself with a toast and speech, unlike the
                // silent automatic copies.
                copyCodeToClipboard(true);
            }
        });
        mCodeCard.addView(mCopyCodeBtn);

        addCardSpacing(mCodeCard, 12);

        TextView instructions = new TextView(this);
        // The text holds because onDeviceCodeReceived copies the code in the same step that
        // reveals this card.
        instructions.setText(RHelper.trOrEn(this, 
            "Bu kod panonuza otomatik kopyalanmıştır. Açılan onay sayfasına bu kodu girin.",
            "This code has been automatically copied to your clipboard. Enter this code on the verification page."));
        instructions.setTextColor(0xFF94A3B8);
        instructions.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mCodeCard.addView(instructions);

        mContentLayout.addView(mCodeCard);

        addSpacing(16);

        // 2. Open External Browser & Toggle WebView Card
        LinearLayout actionCard = createCard(0xFF1E293B, dp(12));
        actionCard.setOrientation(LinearLayout.VERTICAL);

        TextView actionLabel = new TextView(this);
        actionLabel.setText(RHelper.trOrEn(this, "2. Online Giriş ve Onaylama", "2. Online Sign-In and Approval"));
        actionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        actionLabel.setTypeface(Typeface.DEFAULT_BOLD);
        actionLabel.setTextColor(0xFF38BDF8);
        actionCard.addView(actionLabel);
        addCardSpacing(actionCard, 12);

        mOpenBrowserBtn = createButton(RHelper.trOrEn(this, "🌐 Tarayıcıda Aç (Chrome / Samsung)", "🌐 Open in Browser (Chrome / Samsung)"), 0xFF0284C7, 0xFFFFFFFF);
        mOpenBrowserBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openExternalBrowser();
            }
        });
        actionCard.addView(mOpenBrowserBtn);
        addCardSpacing(actionCard, 10);

        mToggleWebViewBtn = createButton(RHelper.trOrEn(this, "📱 Uygulama İçi Sayfayı Göster / Gizle", "📱 Show / Hide In-App Page"), 0xFF1E293B, 0xFFE2E8F0);
        // Replaces the filled background that createButton set with an outlined shape in the card
        // colour, so this button reads as a secondary action.
        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setColor(0xFF1E293B);
        panelBg.setCornerRadius(dp(8));
        panelBg.setStroke(dp(1), 0xFF64748B);
        mToggleWebViewBtn.setBackground(panelBg);
        mToggleWebViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggleWebView();
            }
        });
        actionCard.addView(mToggleWebViewBtn);

        addCardSpacing(actionCard, 16);

        // 3. Polling Status Text
        mStatusText = new TextView(this);
        mStatusText.setText(RHelper.trOrEn(this, 
            "⏳ Onay bekleniyor... Sayfada giriş yaptığınız anda token otomatik olarak alınacaktır.",
            "⏳ Waiting for approval... Token will be retrieved automatically as soon as you sign in."));
        mStatusText.setTextColor(0xFFFBBF24);
        mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mStatusText.setTypeface(Typeface.DEFAULT_BOLD);
        mStatusText.setPadding(dp(8), dp(8), dp(8), dp(8));
        actionCard.addView(mStatusText);

        mContentLayout.addView(actionCard);

        addSpacing(16);

        // 4. Toggleable In-App WebView Panel
        mWebViewContainer = new LinearLayout(this);
        mWebViewContainer.setOrientation(LinearLayout.VERTICAL);
        // Hidden until toggleWebView shows it, which is also the only place the verification page
        // gets loaded.
        mWebViewContainer.setVisibility(View.GONE);
        mWebViewContainer.setPadding(0, 0, 0, dp(16));

        TextView webViewLabel = new TextView(this);
        webViewLabel.setText(RHelper.trOrEn(this, "OpenAI Doğrulama Ekranı:", "OpenAI Verification Screen:"));
        webViewLabel.setTextColor(0xFF94A3B8);
        webViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mWebViewContainer.addView(webViewLabel);
        addCardSpacing(mWebViewContainer, 6);

        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the autofill script that onPageFinished runs through a
        // javascript: URL; DOM storage and database support are also enabled for the loaded page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Auto-fill the user code into the first non-hidden input field of the verification page using JS injection
                if (mCurrentInfo != null && mCurrentInfo.userCode != null
                        && mCurrentInfo.verificationUrl != null && url != null
                        && url.startsWith(mCurrentInfo.verificationUrl)) {
                    // Escape the code so it stays inside the JS string literal
                    String safeCode = mCurrentInfo.userCode.replace("\\", "\\\\").replace("'", "\\'");
                    // Takes the first input whose type is not hidden, sets its value and fires
                    // bubbling input and change events so the page's own listeners see the new
                    // value; if no such input exists the script does nothing.
                    String js = "javascript:(function(){" +
                            "var c = '" + safeCode + "';" +
                            "var ins = document.querySelectorAll('input');" +
                            "for (var i = 0; i < ins.length; i++) {" +
                            "  if (ins[i].type !== 'hidden') {" +
                            "    ins[i].value = c;" +
                            "    ins[i].dispatchEvent(new Event('input', {bubbles:true}));" +
                            "    ins[i].dispatchEvent(new Event('change', {bubbles:true}));" +
                            "    break;" +
                            "  }" +
                            "}})();";
                    // A javascript: URL runs the script inside the page already shown instead of
                    // navigating away from it.
                    mWebView.loadUrl(js);
                }
            }
        });
        // Fixed 420 dp height inside the outer scroll view, filling the width.
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(420)));
        mWebViewContainer.addView(mWebView);

        mContentLayout.addView(mWebViewContainer);

        // 5. Manual Key / API Key Fallback Card
        mManualCard = createCard(0xFF1E293B, dp(12));
        mManualCard.setOrientation(LinearLayout.VERTICAL);

        TextView manualTitle = new TextView(this);
        manualTitle.setText(RHelper.trOrEn(this, "Alternatif: OpenAI API Anahtarı ile Giriş", "Alternative: Sign In with OpenAI API Key"));
        manualTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        manualTitle.setTypeface(Typeface.DEFAULT_BOLD);
        manualTitle.setTextColor(0xFF94A3B8);
        mManualCard.addView(manualTitle);
        addCardSpacing(mManualCard, 8);

        mManualKeyEdit = new EditText(this);
        mManualKeyEdit.setHint(RHelper.trOrEn(this, "sk-... API Anahtarı veya Token", "sk-... API Key or Token"));
        // The password variation masks the typed key on screen.
        mManualKeyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mManualKeyEdit.setTextColor(0xFFF8FAFC);
        mManualKeyEdit.setHintTextColor(0xFF64748B);
        mManualKeyEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mManualKeyEdit.setPadding(dp(12), dp(12), dp(12), dp(12));
        GradientDrawable editBg = new GradientDrawable();
        editBg.setColor(0xFF0F172A);
        editBg.setCornerRadius(dp(8));
        editBg.setStroke(dp(1), 0xFF334155);
        mManualKeyEdit.setBackground(editBg);
        mManualCard.addView(mManualKeyEdit);
        addCardSpacing(mManualCard, 10);

        mManualSaveBtn = createButton(RHelper.trOrEn(this, "Anahtarı Kaydet ve Codex'i Etkinleştir", "Save Key and Activate Codex"), 0xFF059669, 0xFFFFFFFF);
        mManualSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveManualKey();
            }
        });
        mManualCard.addView(mManualSaveBtn);

        mContentLayout.addView(mManualCard);
    }

    /**
     * Adds an empty full-width view of the given dp height as vertical spacing in the main column.
     */
    private void addSpacing(int dpSize) {
        View sp = new View(this);
        mContentLayout.addView(sp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(dpSize)));
    }

    /**
     * Same spacer as addSpacing, but added to the given card.
     */
    private void addCardSpacing(LinearLayout card, int dpSize) {
        View sp = new View(this);
        card.addView(sp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(dpSize)));
    }

    /**
     * cornerRadius is in pixels, so callers pass an already converted value such as dp(12);
     * padding is fixed at 16 dp on every side.
     */
    private LinearLayout createCard(int bgColor, int cornerRadius) {
        LinearLayout card = new LinearLayout(this);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bgColor);
        shape.setCornerRadius(cornerRadius);
        card.setBackground(shape);
        card.setPadding(dp(16), dp(16), dp(16), dp(16));
        return card;
    }

    /**
     * Shared button style: 14 sp bold text on a rounded fill with 8 dp corners and 12 dp padding;
     * callers may replace the background afterwards.
     */
    private Button createButton(String text, int bgColor, int textColor) {
        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextColor(textColor);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bgColor);
        shape.setCornerRadius(dp(8));
        btn.setBackground(shape);
        btn.setPadding(dp(12), dp(12), dp(12), dp(12));
        return btn;
    }

    /**
     * Resets the loading spinner and text, then requests a device code; the result arrives in one
     * of the two callbacks below.
     */
    private void startDeviceCodeFlow() {
        mLoadingProgress.setVisibility(View.VISIBLE);
        mLoadingText.setText(RHelper.trOrEn(this, "OpenAI Codex oturum kodu alınıyor...", "Requesting OpenAI Codex session code..."));
        
        CodexOnlineAuthManager.requestDeviceCode(new CodexOnlineAuthManager.DeviceCodeCallback() {
            @Override
            public void onDeviceCodeReceived(CodexOnlineAuthManager.DeviceCodeInfo info) {
                // Skips a reply that arrives after the screen started closing, so views of a
                // torn-down activity are not touched and no polling starts.
                if (isFinishing() || isDestroyed()) return;
                mCurrentInfo = info;
                
                mLoadingProgress.setVisibility(View.GONE);
                mLoadingText.setVisibility(View.GONE);
                mCodeCard.setVisibility(View.VISIBLE);
                
                // Set Display Code
                mCodeDisplay.setText(info.userCode);
                // The screen reader hears the code with a space between characters so it is
                // spelled out one by one rather than read as a word.
                mCodeDisplay.setContentDescription(RHelper.trOrEn(CodexLoginActivity.this, "Doğrulama kodunuz: ", "Your verification code: ") + formatCodeForSpeech(info.userCode));
                
                // Auto-copy to clipboard
                copyCodeToClipboard(false);
                
                // Speak the received user code accessible-wise
                String spokenCode = formatCodeForSpeech(info.userCode);
                String msg = RHelper.isTurkishLocale(CodexLoginActivity.this) ? 
                        "Codex doğrulama kodunuz alındı: " + spokenCode + ". Kod panonuza kopyalandı. Lütfen tarayıcıda veya uygulama içinde oturum açıp onaylayın." :
                        "Your Codex verification code has been received: " + spokenCode + ". The code was copied to your clipboard. Please sign in and approve in the browser or in-app view.";
                // The spoken message covers both the code and the clipboard, so the automatic copy
                // just before stays silent; polling starts after the toast.
                speak(msg);
                
                Toast.makeText(CodexLoginActivity.this, 
                        RHelper.trOrEn(CodexLoginActivity.this, "Kod panoya kopyalandı: ", "Code copied to clipboard: ") + info.userCode,
                        Toast.LENGTH_LONG).show();
                
                // Start polling auth
                startPolling(info);
            }

            @Override
            public void onError(String error) {
                // On failure the spinner hides but mLoadingText stays visible and shows the error
                // in red, and the code card stays hidden; the action card's status line repeats
                // the error.
                if (isFinishing() || isDestroyed()) return;
                mLoadingProgress.setVisibility(View.GONE);
                mLoadingText.setText(RHelper.trOrEn(CodexLoginActivity.this, "Hata: ", "Error: ") + error);
                mLoadingText.setTextColor(0xFFEF4444);
                mStatusText.setText("❌ " + error);
                mStatusText.setTextColor(0xFFEF4444);
                Toast.makeText(CodexLoginActivity.this, error, Toast.LENGTH_LONG).show();
                speak(RHelper.trOrEn(CodexLoginActivity.this, "Codex oturum kodu alınamadı: ", "Failed to obtain Codex session code: ") + error);
            }
        });
    }

    /**
     * manualClick separates the copy button, which gives its own toast and speech, from the
     * automatic copies made on arrival and before opening the browser, whose callers announce the
     * code themselves.
     */
    public void copyCodeToClipboard(boolean manualClick) {
        if (mCurrentInfo != null && mCurrentInfo.userCode != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("Codex User Code", mCurrentInfo.userCode);
                clipboard.setPrimaryClip(clip);
                if (manualClick) {
                    Toast.makeText(CodexLoginActivity.this, RHelper.trOrEn(CodexLoginActivity.this, "Kod panoya kopyalandı: ", "Code copied to clipboard: ") + mCurrentInfo.userCode, Toast.LENGTH_SHORT).show();
                    speak(RHelper.trOrEn(CodexLoginActivity.this, "Kod panoya kopyalandı.", "Code copied to clipboard."));
                }
            }
        }
    }

    /**
     * Puts a space after every character and trims the last one; for example AB-12 becomes "A B -
     * 1 2", an empty string stays empty and null gives an empty string.
     */
    public String formatCodeForSpeech(String code) {
        if (code == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : code.toCharArray()) {
            sb.append(c).append(' ');
        }
        return sb.toString().trim();
    }

    public void openExternalBrowser() {
        // Does nothing until a device code exists, since both the page address and the code come
        // from mCurrentInfo.
        if (mCurrentInfo == null) return;
        // The code is copied first so it is ready to paste once the browser opens.
        copyCodeToClipboard(false);
        try {
            // If no app can handle the view intent, startActivity throws and the catch below shows
            // the exception message instead of the success toast.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCurrentInfo.verificationUrl));
            startActivity(intent);
            Toast.makeText(CodexLoginActivity.this, 
                    RHelper.trOrEn(CodexLoginActivity.this, "Tarayıcı açılıyor. Kodu yapıştırıp onaylayın: ", "Opening browser. Paste the code and approve: ") + mCurrentInfo.userCode,
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(CodexLoginActivity.this, 
                    RHelper.trOrEn(CodexLoginActivity.this, "Tarayıcı açılamadı: ", "Could not open browser: ") + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the panel between shown and hidden and relabels the button to name the next action.
     */
    public void toggleWebView() {
        if (mWebViewContainer.getVisibility() == View.VISIBLE) {
            mWebViewContainer.setVisibility(View.GONE);
            mToggleWebViewBtn.setText(RHelper.trOrEn(CodexLoginActivity.this, "📱 Uygulama İçi Sayfayı Göster", "📱 Show In-App Page"));
        } else {
            mWebViewContainer.setVisibility(View.VISIBLE);
            mToggleWebViewBtn.setText(RHelper.trOrEn(CodexLoginActivity.this, "📱 Uygulama İçi Sayfayı Gizle", "📱 Hide In-App Page"));
            if (mCurrentInfo != null) {
                // The page is reloaded every time the panel is shown, so onPageFinished fills in
                // the code again; with no code yet the panel opens empty.
                mWebView.loadUrl(mCurrentInfo.verificationUrl);
            }
        }
    }

    /**
     * Hands polling to the manager instance made in onCreate; its callbacks update the status
     * line, and onDestroy cancels it through mAuthManager.
     */
    public void startPolling(CodexOnlineAuthManager.DeviceCodeInfo info) {
        mAuthManager.startPolling(this, info, new CodexOnlineAuthManager.AuthCallback() {
            @Override
            public void onSuccess(String accountName, String accessToken) {
                // Same late-callback guard as the device code callbacks; success on a closing
                // screen neither reports nor sets a result.
                if (isFinishing() || isDestroyed()) return;
                mStatusText.setText(RHelper.trOrEn(CodexLoginActivity.this, "✅ Başarılı! Codex hesabı bağlandı: ", "✅ Success! Codex account connected: ") + accountName);
                mStatusText.setTextColor(0xFF4ADE80);
                
                String msg = RHelper.isTurkishLocale(CodexLoginActivity.this) ? 
                        "Tebrikler! OpenAI Codex hesabınız (" + accountName + ") başarıyla bağlandı ve sistem genelinde GPT 5.6 modelleriyle etkinleştirildi." :
                        "Congratulations! Your OpenAI Codex account (" + accountName + ") has been connected and activated system-wide.";
                Toast.makeText(CodexLoginActivity.this, msg, Toast.LENGTH_LONG).show();
                speak(msg);
                // The result is set before the delayed close so the caller receives RESULT_OK; the
                // 1200 ms delay runs on the main thread through the view's post queue and keeps
                // the success message on screen while it is being spoken.
                setResult(RESULT_OK);
                // Close login activity automatically after a small delay
                mContentLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                }, 1200);
            }

            @Override
            public void onError(String error) {
                // Polling errors replace the status line in red but leave the code card, buttons
                // and manual card usable.
                if (isFinishing() || isDestroyed()) return;
                mStatusText.setText("❌ " + error);
                mStatusText.setTextColor(0xFFEF4444);
                Toast.makeText(CodexLoginActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStatusUpdate(String status) {
                if (isFinishing() || isDestroyed()) return;
                // Progress updates change only the text, so the line keeps its current colour.
                mStatusText.setText("🔄 " + status);
            }
        });
    }

    public void saveManualKey() {
        String key = TextFieldHelper.getText(mManualKeyEdit);
        // An empty key stops here with a toast, and the manager is not touched.
        if (key.isEmpty()) {
            Toast.makeText(CodexLoginActivity.this, RHelper.trOrEn(CodexLoginActivity.this, "Lütfen geçerli bir anahtar girin.", "Please enter a valid key."), Toast.LENGTH_SHORT).show();
            return;
        }

        // The token, a fixed account name, the logged-in flag and the active provider are all set
        // before applyToSystem is called; the model fetch runs last with no callback, and its
        // result is not awaited here.
        AiCentralManager manager = AiCentralManager.getInstance(this);
        manager.setCodexToken(key);
        manager.setCodexAccountName(RHelper.trOrEn(CodexLoginActivity.this, "Codex API Kullanıcısı", "Codex API User"));
        manager.setCodexLoggedIn(true);
        manager.setActiveProvider("codex");
        manager.applyToSystem();
        manager.fetchCodexModelsAsync(null);

        String msg = RHelper.trOrEn(this, "Codex anahtarı kaydedildi ve sistem genelinde etkinleştirildi!", "Codex key saved and activated system-wide!");
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        speak(msg);
        // Unlike the polling success path, this closes at once after setting the result, leaving
        // the toast and speech to outlive the screen.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Speech goes through the running accessibility service when one exists; when it is absent
     * nothing is spoken, and any Throwable from the call is swallowed so speech failure never
     * interrupts sign-in.
     */
    public void speak(String text) {
        try {
            AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
            if (svc != null) svc.speak(text);
        } catch (Throwable ignored) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling through mAuthManager so no callbacks keep arriving after the screen is
        // gone; both checks cover an activity that was destroyed before onCreate finished setting
        // these fields.
        if (mAuthManager != null) {
            mAuthManager.cancel();
        }
        if (mWebView != null) {
            // Frees the WebView's resources once the activity is gone; the view is not used after
            // this.
            mWebView.destroy();
        }
    }
}
