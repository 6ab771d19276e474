/*
 * Click handler with two behaviours chosen by kind. Kind 0 switches back to the on-screen
 * keyboard: it clears y, calls u(), speaks an announcement, sets the keyboard's table mode from
 * q(), starts b0 and calls v(). Any other kind only calls t() on the IME.
 */
package unnamed;

import android.view.View;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

public final class StripClickListener implements View.OnClickListener {
  public final int kind;
  public final StripHost owner;
  public StripClickListener(StripHost owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }
  @Override
  public final void onClick(View v) {
    if (kind == 0) {
      BrailleImeActions listener = (BrailleImeActions) owner;
      DebugLog.log("BrailleIme", "onStripClicked");
      BrailleIme impl = listener.ime;
      impl.y = false;
      impl.u();
      int announcementResId = R.string.switch_on_screen_keyboard_announcement;
      ServiceAdapter.getAltInstance()
          .speakWithConfig(1, impl.getString(announcementResId));
      ImeViewHolder uiHolder = impl.s;
      boolean tableMode = impl.q();
      BrailleKeyboardView keyboard = uiHolder.keyboardView;
      // The keyboard view may not exist yet, so table mode is set only when it does.
      if (keyboard != null) {
        keyboard.setTableMode(tableMode);
      }
      BrailleIme.b0.start();
      impl.v();
    } else {
      ((BrailleImeActions) owner).ime.t();
    }
  }
}
