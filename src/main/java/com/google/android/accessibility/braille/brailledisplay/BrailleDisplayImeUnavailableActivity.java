/*
 * Checks whether the IME named by ImeComponents.imeComponent is enabled, and then whether it is
 * the default input method. It shows a non-cancelable prompt for the first check that fails, and
 * finishes once both pass. updateImeDialog runs on every resume and on every regained window
 * focus, except the one consumed by skipFocusCheck. settingsObserver is registered for the
 * default-input-method setting from onCreate until onDestroy. When sharedState is set, prompts are
 * built on that context and shown as accessibility overlays.
 */
package com.google.android.accessibility.braille.brailledisplay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.ixlezo.accessimindreader.R;

import unnamed.AlertDialogFactory;
import unnamed.DialogButtonListener;
import unnamed.FocusAwareDialogBuilder;
import unnamed.ImeComponents;
import unnamed.ImeSettingObserver;
import unnamed.TextInputUtils;

/**
 * An empty activity used as an intermediate surface to disambiguate the case where the user is
 * using the braille display but the custom IME is not enabled or is not selected. This activity
 * detects the current IME state and prompts the user to enable/select the IME.
 */
public class BrailleDisplayImeUnavailableActivity extends Activity {
  public InputMethodManager inputMethodManager;
  public AlertDialog dialog;
  /**
   * When true, the next window-focus gain skips updateImeDialog and resets the flag.
   */
  public boolean skipFocusCheck = false;
  /**
   * Created with the constructing thread's looper and passed to the observer, so its onChange
   * callbacks are posted to this handler.
   */
  public final Handler handler = new Handler();
  public final ImeSettingObserver settingsObserver = new ImeSettingObserver(this, handler, 0);
  // The accessibility service's context, when the service has set it.
  public static Context sharedState;

  /**
   * Enablement is checked before default status, so a disabled IME gets the enable prompt rather
   * than the select prompt.
   */
  public final void updateImeDialog() {
    ComponentName component = ImeComponents.imeComponent;

    if (!TextInputUtils.isEnabledInputMethod(this, component)) {
      // IME disabled: prompt user to open IME settings.
      if (dialog != null && dialog.isShowing()) {
        // Dismissing before replacing the dialog field keeps calls from resume, focus or a setting
        // change from stacking prompts.
        dialog.dismiss();
      }
      FocusAwareDialogBuilder builder;
      // The overlay window type set below needs the accessibility service's context, so the
      // builder uses sharedState when it is present.
      if (sharedState == null) {
        builder = AlertDialogFactory.createBuilder(this);
      } else {
        builder =
            AlertDialogFactory.createBuilder(sharedState);
      }
      builder.setTitle(R.string.bd_ime_disabled_dialog_title);
      builder.setMessage(R.string.bd_ime_disabled_dialog_message);
      // Listener indices 0 and 1 belong to this prompt, and 2 and 3 to the not-default prompt;
      // DialogButtonListener acts by index.
      builder.setNegativeButton(
          android.R.string.cancel,
          new DialogButtonListener(this, 0));
      builder.setPositiveButton(
          R.string.bd_ime_disabled_dialog_title_positive,
          new DialogButtonListener(this, 1));
      dialog = builder.createDialog();
      // Back presses and outside touches do not close the prompt; only its buttons, onPause or a
      // later update do.
      dialog.setCancelable(false);
      if (sharedState != null) {
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
      }
      dialog.show();
      return;
    }

    if (!TextInputUtils.isDefaultInputMethod(this, component)) {
      // Non-default IME: prompt user to make IME default.
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      FocusAwareDialogBuilder builder;
      if (sharedState == null) {
        builder = AlertDialogFactory.createBuilder(this);
      } else {
        builder =
            AlertDialogFactory.createBuilder(sharedState);
      }
      builder.setTitle(R.string.bd_ime_not_default_dialog_title);
      builder.setMessage(R.string.bd_ime_not_default_dialog_message);
      builder.setNegativeButton(
          android.R.string.cancel,
          new DialogButtonListener(this, 2));
      builder.setPositiveButton(
          R.string.bd_ime_not_default_dialog_positive,
          new DialogButtonListener(this, 3));
      dialog = builder.createDialog();
      dialog.setCancelable(false);
      if (sharedState != null) {
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
      }
      dialog.show();
      return;
    }

    // The IME is both enabled and the default, close out.
    finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    ContentResolver resolver = getContentResolver();
    // Only the default-input-method URI is watched, with notifyForDescendants false, so changes to
    // the enabled-IME list are caught only on resume or on focus.
    resolver.registerContentObserver(
        Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD),
        false,
        settingsObserver);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate, so the observer does not outlive the activity.
    getContentResolver().unregisterContentObserver(settingsObserver);
  }

  @Override
  public final void onPause() {
    super.onPause();
    // The prompt is rebuilt by updateImeDialog in onResume, so dismissing it here loses nothing.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    updateImeDialog();
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Focus returns after a prompt or a settings screen closes, so the check reruns then; losing
    // focus does nothing.
    if (!hasFocus) {
      return;
    }
    if (skipFocusCheck) {
      skipFocusCheck = false;
      return;
    }
    updateImeDialog();
  }
}
