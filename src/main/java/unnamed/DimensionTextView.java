/*
 * Text view that sets its line height from the dimension found in a text appearance when the theme
 * allows it. The static helper reads a dimension from the first of several attributes that yields
 * one, following theme attribute references. setTextAppearance reads indices 2 and 4 of the text
 * appearance attributes through it.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlezo.accessimindreader.R;

public final class DimensionTextView extends AppCompatTextView {
   /**
    * Returns -1 when no attribute gives a non-negative size; e.g. if the first yields -1 and the
    * second 24, the result is 24.
    */
   public static int readDimensionPixelSize(Context context, TypedArray a, int... attributeResourceIds) {
      int dimension = -1;

      for (int index = 0; index < attributeResourceIds.length && dimension < 0; index++) {
         int attr = attributeResourceIds[index];
         TypedValue value = new TypedValue();
         // An attribute reference is resolved against the current theme
         if (a.getValue(attr, value) && value.type == 2) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            // The referenced theme value is read as a one-entry array, so index 0 is the resolved
            // attribute.
            dimension = ta.getDimensionPixelSize(0, -1);
            ta.recycle();
         } else {
            dimension = a.getDimensionPixelSize(attr, -1);
         }
      }

      return dimension;
   }

   /**
    * Line height is applied only when the theme flag is on, defaulting to on when the theme lacks
    * it.
    */
   public void setTextAppearance(Context context, int resId) {
      super.setTextAppearance(context, resId);
      if (ThemeUtils.getBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
         TypedArray ta = context.getTheme().obtainStyledAttributes(resId, Styleable.TEXT_APPEARANCE_ATTRS);
         int fontSize = readDimensionPixelSize(this.getContext(), ta, 2, 4);
         ta.recycle();
         // A negative result means neither attribute held a dimension, so the existing line height
         // is kept.
         if (fontSize >= 0) {
            this.setLineHeight(fontSize);
         }
      }

   }

   public DimensionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }
}
