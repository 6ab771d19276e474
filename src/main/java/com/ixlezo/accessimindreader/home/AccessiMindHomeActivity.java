/*
 * Offers, at most once per activity instance, a dialog suggesting installation of the TTS voice
 * package that isNetsesInstalled looks for. It is shown only when the primary locale is Turkish,
 * the opt-out preference is unset and that package is absent. promptShown is restored in onCreate
 * and written in onSaveInstanceState, so recreating the activity (for example on rotation) does
 * not show the prompt again unless it was still open. The buttons and the cancel path are handled
 * by PromptListener and PromptCancelListener, which receive the checkbox. disableNetsesPrompt
 * writes the same preference key that shouldPromptForNetses reads.
 */
package com.ixlezo.accessimindreader.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindActivity;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;

import java.util.Locale;

import unnamed.PromptCancelListener;
import unnamed.PromptListener;

public final class AccessiMindHomeActivity extends AccessiMindActivity {

    private static final String PREF_DO_NOT_SHOW_NETSES_PROMPT =
            "accessimind.netses_tts.do_not_show";
    private static final String OUTPUT_KEY_PROMPT_SHOWN = "netses_prompt_shown";

    /**
     * True once this instance has decided to show the prompt; it survives recreation through the
     * saved-state bundle unless the dialog is still open.
     */
    public boolean promptShown;

    private AlertDialog promptDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            promptShown = savedInstanceState.getBoolean(OUTPUT_KEY_PROMPT_SHOWN, false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (promptShown || !shouldPromptForNetses()) {
            return;
        }
        // Set before the finishing check, so a prompt skipped because the activity is closing is
        // not retried on a later resume of this instance.
        promptShown = true;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Converts 20 dp and 12 dp to pixels; at density 2.0 these are 40 px and 24 px. The 12 dp
        // value serves as both the top padding and the checkbox's top margin.
        final int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, getResources().getDisplayMetrics()));
        final int checkboxMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources().getDisplayMetrics()));
        final LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, checkboxMargin, padding, 0);

        final TextView message = new TextView(this);
        message.setText("Deniz Kaya taraf\u0131ndan geli\u015ftirilen NetSes TTS seslerini y\u00FCklemek ister misiniz?");
        content.addView(message);

        final CheckBox doNotShowAgain = new CheckBox(this);
        doNotShowAgain.setText("Bir daha g\u00F6sterme");
        final LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        checkboxParams.topMargin = checkboxMargin;
        content.addView(doNotShowAgain, checkboxParams);

        promptDialog = new AlertDialog.Builder(this)
                .setTitle("NetSes TTS")
                .setView(content)
                .setPositiveButton("Y\u00FCkle", new PromptListener(this, doNotShowAgain, 0))
                .setNegativeButton("\u015Eimdi de\u011Fil", new PromptListener(this, doNotShowAgain, 1))
                .setOnCancelListener(new PromptCancelListener(this, doNotShowAgain))
                .create();
        promptDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        promptDialog = null;
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(OUTPUT_KEY_PROMPT_SHOWN,
                promptShown && (promptDialog == null || !promptDialog.isShowing()));
    }

    /**
     * All three conditions must hold, so once the opt-out flag is stored, this returns false no
     * matter the locale or install state.
     */
    private boolean shouldPromptForNetses() {
        return isTurkishLocale() && !AccessibilityPrefs.getPreferences(this)
                .getBoolean(PREF_DO_NOT_SHOW_NETSES_PROMPT, false)
                && !isNetsesInstalled();
    }

    /**
     * Falls back to Locale.getDefault when the configuration's list is null or empty or reading it
     * throws; the language compare ignores case, so "TR" also matches.
     */
    private boolean isTurkishLocale() {
        Locale primaryLocale = null;
        try {
            final LocaleList locales = getResources().getConfiguration().getLocales();
            if (locales != null && !locales.isEmpty()) {
                primaryLocale = locales.get(0);
            }
        } catch (RuntimeException ignored) {
            primaryLocale = null;
        }
        if (primaryLocale == null) {
            primaryLocale = Locale.getDefault();
        }
        return primaryLocale != null
                && "tr".equalsIgnoreCase(primaryLocale.getLanguage());
    }

    /**
     * Any RuntimeException from the package manager counts as not installed, which leaves the
     * prompt eligible to show.
     */
    private boolean isNetsesInstalled() {
        try {
            getPackageManager().getPackageInfo("com.denizkayanet_tts", 0);
            return true;
        } catch (PackageManager.NameNotFoundException notInstalled) {
            return false;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * apply() writes asynchronously; the flag takes effect on the next shouldPromptForNetses
     * check.
     */
    public static void disableNetsesPrompt(Context context) {
        AccessibilityPrefs.getPreferences(context)
                .edit()
                .putBoolean(PREF_DO_NOT_SHOW_NETSES_PROMPT, true)
                .apply();
    }
}
