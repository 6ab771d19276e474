/*
 * Wraps a TextView in a TypedAdapter and forwards emoji, all-caps and input-filter settings to the
 * TextViewHelper that the adapter holds as its target. loadStyleAttributes reads the emoji setting
 * from the view's styled attributes and applies it through setEmojiEnabled.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewEmojiHelper {
    public final TypedAdapter emojiHelper;
    public final TextView textView;

    public TextViewEmojiHelper(TextView textView) {
        this.textView = textView;
        this.emojiHelper = new TypedAdapter(textView);
    }

    public final InputFilter[] applyInputFilters(InputFilter[] inputFilterArr) {
        return ((TextViewHelper) this.emojiHelper.target).getFilters(inputFilterArr);
    }

    /**
     * Reads boolean index 14 of Styleables.textView, defaulting to true when it is unset. The
     * TypedArray is recycled before the value is applied, and also before any failure is rethrown.
     */
    public final void loadStyleAttributes(AttributeSet attributeSet, int i) {
        TypedArray typedArrayObtainStyledAttributes = this.textView.getContext().obtainStyledAttributes(attributeSet, Styleables.textView, i, 0);
        try {
            boolean z = typedArrayObtainStyledAttributes.hasValue(14) ? typedArrayObtainStyledAttributes.getBoolean(14, true) : true;
            typedArrayObtainStyledAttributes.recycle();
            setEmojiEnabled(z);
        } catch (Throwable th) {
            typedArrayObtainStyledAttributes.recycle();
            throw th;
        }
    }

    public final void setAllCapsEnabled(boolean z) {
        ((TextViewHelper) this.emojiHelper.target).setAllCaps(z);
    }

    public final void setEmojiEnabled(boolean z) {
        ((TextViewHelper) this.emojiHelper.target).setEnabled(z);
    }
}
