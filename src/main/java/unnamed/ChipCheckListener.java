/*
 * Checked-change listener chosen by kind: kind 0 is the GPU switch of AiGeneralConfigActivity. The
 * default kind (a Material Chip's own listener) stands in ChipCheckListenerLibraryRoles.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.ixlezo.accessimind.settings.AiGeneralConfigActivity;

public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {

   public final int kind;
   public final KeyEvent.Callback host;

   public ChipCheckListener(KeyEvent.Callback host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
       int kind = this.kind;
       KeyEvent.Callback host = this.host;
       switch (kind) {case 0: 
           AiGeneralConfigActivity.onGpuToggled((AiGeneralConfigActivity) host, button, isChecked);
           return;
       }
   }
}
