/*
 * Handles preference changes through one listener whose integer kind fixes what target holds: 0 a
 * Braille display settings fragment, 1 the Braille IME, 2 a cursor controller, 3 a connection
 * holder, and any other value an overlay holder. Each branch casts target, compares the changed
 * key with the keys it handles and ignores all others. The IME branches finish with updateIme,
 * which refreshes the IME's layout, points its input panel at that layout and resets the window
 * title.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.ContextThemeWrapper;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.Objects;

public final class BrailleSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
   /**
    * Chooses the switch branch and must match the runtime type of target, otherwise the cast in
    * onSharedPreferenceChanged throws ClassCastException.
    */
   public final int kind;

   public final Object target;

   public BrailleSettingsListener(final int kind, final Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * A null layout or panel is skipped. The panel is pointed at ime.i only after ime.h() runs, so
    * it takes whatever layout the IME holds at that point.
    */
   public void updateIme() {
      BrailleIme ime = (BrailleIme) this.target;
      KeyboardLayout layout = ime.i;
      if (layout != null) {
         layout.update(ime.m());
      }

      ime.h();
      InputPanel panel = ime.u;
      if (panel != null) {
         panel.layout = ime.i;
      }

      ime.getWindow().setTitle(ImeUtils.getBrailleImeDisplayName(ime));
      BrailleIme.e(ime);
   }

   @Override
   public final void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
     switch(kind)
      {
         // Braille display settings screen.
         case 0:
            BrailleDisplaySettingsFragment settingsFragment = (BrailleDisplaySettingsFragment) target;

            // Keys are compared with resource strings resolved through the fragment at call time,
            // and only the first matching key in this chain is handled.
            if (key.equals(settingsFragment.i(R.string.pref_bd_output_code))) {
              ServiceRegistry.get(settingsFragment.e());
              NotificationHelper.refreshOutputCode(settingsFragment.e());
              NotificationHelper.isContracted(settingsFragment.e());

            } else if (key.equals(settingsFragment.i(R.string.pref_brailleime_translator_code))) {
              ServiceRegistry.get(settingsFragment.e());
              NotificationHelper.getTranslator(settingsFragment.e());
              NotificationHelper.isContracted(settingsFragment.e());

            } else if (key.equals(settingsFragment.i(R.string.pref_key_bd_auto_connect))) {
              ServiceRegistry.get(settingsFragment.e());
              PreferencesUtil.getPreferences(settingsFragment.e(), "braille_display").getBoolean("auto_connect", true);

            } else if (key.equals(settingsFragment.i(R.string.pref_key_bd_enabler))) {
              ServiceRegistry.get(settingsFragment.e());
              TextUtils2.isEnabled(settingsFragment.e());

            } else if (key.equals(settingsFragment.i(R.string.pref_braille_contracted_mode))) {
              // The summary follows the stored contracted setting: true selects the contracted
              // string and false the uncontracted one.
              int summaryRes;
              if (NotificationHelper.isContracted(settingsFragment.e())) {
                summaryRes = R.string.bd_preference_braille_contracted;
              } else {
                summaryRes = R.string.bd_preference_braille_uncontracted;
              }

              settingsFragment.z0.A(settingsFragment.i(summaryRes));

            }

            return;
         case 1:
            // Braille IME.
            BrailleIme ime = (BrailleIme) target;

            if (key.equals(ime.getString(R.string.pref_brailleime_translator_code))) {
              LabelProvider trans = NotificationHelper.getTranslator(ime);
              // The language announcement is spoken only while ime.y is false, and the
              // contracted-mode branch below uses the same rule.
              if (!ime.y) {
                ServiceAdapter.getAltInstance().speakWithConfig(1, ime.getString(R.string.switch_to_language_announcement, trans.getLabel(ime)));
              }

              BrailleHandle currentHandle = ime.s.handle;
              int dotCount;
              if (currentHandle != null) {
                dotCount = currentHandle.getBrailleDotCount();
              } else {
                dotCount = -1;
              }

              // Options are rebuilt only when the connected display's dot count differs from the
              // count for the chosen braille type. With no handle, dotCount is -1, and the options
              // built are applied only if a handle exists.
              int expectedDotCount = TextFieldHelper.toDotCount(NotificationHelper.getBrailleType(ime));

              if (dotCount != expectedDotCount) {
                ImeSessionState ses = ime.s;
                ContextThemeWrapper sessionContext = ses.context;

                // Update options.
                BrailleSettingsBuilder option = BrailleSettings.newBuilder();
                boolean reverseDots = NotificationHelper.isReverseDots(sessionContext);
                option.reverseDots = reverseDots;
                // initBits gets 2 together with reverseDots and 1 together with brailleType and
                // tutorialMode; keep each bit beside its fields if the order changes.
                option.initBits |= 2;
                option.brailleType = NotificationHelper.getBrailleType(sessionContext);
                option.tutorialMode = false;
                option.initBits |= 1;
                BrailleOptions options = option.build();

                // Update BD options if connected.
                BrailleHandle handle = ses.handle;
                if (handle != null) {
                  handle.setOptions(options);
                }
              }

              // Update IME.
              updateIme();
              return;
            }

            if (key.equals(ime.getString(R.string.pref_braille_contracted_mode))) {

              boolean contracted = NotificationHelper.isContracted(ime);

              LabelProvider prov = NotificationHelper.getTranslator(ime);
              // The stream is fetched only when the current translator supports contraction.
              if (prov.supportsContraction()) {
                Streams.getStream(ime);
              }

              if (!ime.y) {
                int announcement;
                if (contracted) {
                  announcement = R.string.switched_to_contracted_announcement;
                } else {
                  announcement = R.string.switched_to_uncontracted_announcement;
                }

                ServiceAdapter.getAltInstance().speakWithConfig(1, ime.getString(announcement));
              }

              // Update the IME.
              updateIme();
            }

            return;
         case 2:
            SpanCursorController cursorController = (SpanCursorController) target;

            Context pref = cursorController.context;
            // Only the blinking-interval key is handled; the interval is read again from
            // preferences and written into the cursor's blinkInterval.
            if (pref.getString(R.string.pref_bd_blinking_interval_key).equals(key)) {
              int res = NotificationHelper.getBlinkingInterval(pref);
              cursorController.cursor.blinkInterval = res;
            }
            return;

         case 3:
            ScopedItems con = (ScopedItems) target;

            Context context = con.context;
            // Objects.equals also copes with a null key. applyEnabled receives both the earlier
            // lastEnabled value and the freshly read enabled state.
            if (Objects.equals(key, "connection_enabled_by_user")) {

              boolean isEnabled = TextUtils2.isEnabled(context);

              con.applyEnabled(con.lastEnabled, isEnabled);
            } else if (Objects.equals(key, "auto_connect")
                    && TextUtils2.isEnabled(context)
                    && PreferencesUtil.getPreferences(context, "braille_display").getBoolean("auto_connect", true)) {
              // A change to auto_connect connects only when the connection is enabled and
              // auto_connect reads true, which is also its value when unset.
              con.connect(5);
            }
            return;
         default:
            OverlayHolder overlay = (OverlayHolder) target;
            if (overlay.context.getString(R.string.pref_braille_overlay_key).equals(key)) {
              Handler handler = overlay.handler;
              // Instead of acting here, message 1 is posted to the overlay's handler, so the
              // change is processed on that handler's thread.
              handler.obtainMessage(1).sendToTarget();
            }

      }
   }
}
