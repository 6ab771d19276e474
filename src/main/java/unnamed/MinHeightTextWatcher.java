/*
 * After every edit, refreshes the layout through its own calls and resets the edit text's minimum
 * height to the layout's z0 value when the text loses lines.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class MinHeightTextWatcher implements TextWatcher {
   public final TextInputLayout layout;
   public final EditText editText;
   public int lineCount;

   public MinHeightTextWatcher(TextInputLayout layout, EditText editText) {
      this.layout = layout;
      this.editText = editText;
      // Seeded here so that the first edit compares against the line count at construction.
      this.lineCount = editText.getLineCount();
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void afterTextChanged(Editable s) {
      TextInputLayout layout = this.layout;
      layout.w(!layout.G0, false);
      if (layout.q) {
         layout.p(s);
      }

      if (layout.y) {
         layout.x(s);
      }

      // Going from 3 lines to 2 resets the minimum height if it differs from z0, while going from
      // 2 to 3 only records the new count.
      int lc = this.editText.getLineCount();
      if (lc != this.lineCount) {
         // Reset the minimum height once the text has fewer lines than before
         if (lc < this.lineCount && this.editText.getMinimumHeight() != layout.z0) {
            this.editText.setMinimumHeight(layout.z0);
         }

         this.lineCount = lc;
      }
   }
}
