/*
 * Reads the layout-state attributes of the XML element the parser is positioned on: a layout
 * reference and four margins. Margins start as NaN and layoutId as -1, so values absent from the
 * XML stay recognizably unset. A referenced resource of type layout is inflated as a
 * ConstraintLayout and its constraints are read into a LayoutConstraints.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutStateAttributes {

    public int layoutId;
    public float leftMargin;
    public float topMargin;
    public float rightMargin;
    public float bottomMargin;
    public LayoutConstraints constraints;
    public LayoutStateAttributes(Context context, XmlResourceParser xmlResourceParser) {
        bottomMargin = Float.NaN;
        topMargin = Float.NaN;
        rightMargin = Float.NaN;
        leftMargin = Float.NaN;
        layoutId = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), ConstraintStyleables.layoutStateAttrs);
        int i = 0;
        // getIndexCount counts only the attributes actually present in the XML, so missing ones
        // keep their defaults.
        for (int indexCount = obtainStyledAttributes.getIndexCount(); i < indexCount; indexCount = indexCount) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                layoutId = obtainStyledAttributes.getResourceId(index, layoutId);
                String resourceTypeName = context.getResources().getResourceTypeName(layoutId);
                context.getResources().getResourceName(layoutId);
                if ("layout".equals(resourceTypeName)) {
                    // The root of the inflated layout must be a ConstraintLayout, or the cast
                    // throws.
                    ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(layoutId, null);
                    constraints = new LayoutConstraints();
                    constraints.readFrom(constraintLayout);
                }
            } else if (index == 1) {
                leftMargin = obtainStyledAttributes.getDimension(index, leftMargin);
            } else if (index == 2) {
                topMargin = obtainStyledAttributes.getDimension(index, topMargin);
            } else if (index == 3) {
                rightMargin = obtainStyledAttributes.getDimension(index, rightMargin);
            } else if (index == 4) {
                bottomMargin = obtainStyledAttributes.getDimension(index, bottomMargin);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
            i++;
        }
        // The TypedArray is recycled only after every index has been read and must not be used
        // afterwards.
        obtainStyledAttributes.recycle();
    }
}
