/*
 * Reads one layout variant from XML attributes: a layout reference plus optional min and max width
 * and height bounds. When the reference is a layout resource, that layout is inflated and its
 * constraints are copied into a ConstraintSetApplier. Bounds that the XML does not set stay NaN.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintLayoutState {

    public int layoutId = -1;
    /**
     * NaN marks a bound as not given. It is also the default that getDimension returns when the
     * attribute is absent.
     */
    public float maxHeight = Float.NaN;
    public float maxWidth = Float.NaN;
    public float minHeight = Float.NaN;
    public float minWidth = Float.NaN;
    public ConstraintSetApplier constraintSet;

    public ConstraintLayoutState(Context context, XmlResourceParser xmlResourceParser) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), ConstraintStyleables.variantAttrs);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            // The index is the attribute's position in ConstraintStyleables.variantAttrs, so the
            // 0–4 mapping depends on that array's order.
            if (index == 0) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.layoutId);
                this.layoutId = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(this.layoutId);
                // Only a resource of type "layout" is inflated. Any other type only records
                // layoutId and leaves constraintSet null.
                if ("layout".equals(resourceTypeName)) {
                    this.constraintSet = new ConstraintSetApplier();
                    // The layout is inflated without a parent, and its root must be a
                    // ConstraintLayout or the cast throws ClassCastException.
                    this.constraintSet.cloneFrom((ConstraintLayout) LayoutInflater.from(context).inflate(this.layoutId, null));
                }
            } else if (index == 1) {
                this.maxHeight = obtainStyledAttributes.getDimension(index, this.maxHeight);
            } else if (index == 2) {
                this.minHeight = obtainStyledAttributes.getDimension(index, this.minHeight);
            } else if (index == 3) {
                this.maxWidth = obtainStyledAttributes.getDimension(index, this.maxWidth);
            } else if (index == 4) {
                this.minWidth = obtainStyledAttributes.getDimension(index, this.minWidth);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }
        // recycle returns the TypedArray to the system; it must not be read after this.
        obtainStyledAttributes.recycle();
    }

}
