/*
 * The role of ChipCheckListener that belongs to the Material library copy: a Chip passing its
 * checked change on to its internal listener (the default kind). It reads a member of Chip that
 * Material 1.2.1 does not expose, and nothing creates this kind, so this branch was taken out of
 * ChipCheckListener as it was written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ChipCheckListenerLibraryRoles implements CompoundButton.OnCheckedChangeListener {

   public final int kind;
   public final KeyEvent.Callback host;

   public ChipCheckListenerLibraryRoles(KeyEvent.Callback host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
       int kind = this.kind;
       KeyEvent.Callback host = this.host;
       switch (kind) {
       default: {
           CompoundButton.OnCheckedChangeListener listener = ((Chip) host).n;
           if (listener != null) 
        	   listener.onCheckedChanged(button, isChecked);
           return;
       }
       }
   }
}
