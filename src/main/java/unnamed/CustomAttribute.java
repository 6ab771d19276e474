/*
 * Holds one typed custom attribute value and reads such attributes from XML. parseAttributes
 * resolves the parser's attributes against a fixed styleable set, takes a name from one index and
 * a value plus type code from whichever value index appears, and stores a new instance under that
 * name in the given map. setValue maps the type code through NodeBounds.typeOf to choose which
 * value field receives the object.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

public final class CustomAttribute {
    public boolean boolValue;
    public int colorValue;
    public float floatValue;
    public int intValue;
    public String stringValue;
    /**
     * parseAttributes stores one of 1 to 8 here; through setValue it decides which value field is
     * meaningful.
     */
    public int valueType;
    public boolean isOverride = false;

    public CustomAttribute() {
    }

    /**
     * Copies only the type code from the given attribute, then stores obj through setValue, so obj
     * must match that type.
     */
    public CustomAttribute(CustomAttribute customAttribute, Object obj) {
        this.valueType = customAttribute.valueType;
        setValue(obj);
    }

    public static void parseAttributes(Context context, XmlResourceParser xmlResourceParser, HashMap<String, CustomAttribute> hashMap) {
        boolean z = false;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), Styleable.ATTRS);
        int indexCount = obtainStyledAttributes.getIndexCount();
        Object obj = null;
        String str = null;
        int i2 = 0;
        // Later attributes overwrite earlier ones, so if several value indices appear only the
        // last value and its type code are kept.
        for (int i3 = 0; i3 < indexCount; i3++) {
            int index = obtainStyledAttributes.getIndex(i3);
            // For index 0 the first letter is upper-cased, e.g. "size" becomes "Size"; index 10
            // takes the name as written and sets isOverride.
            if (index == 0) {
                str = obtainStyledAttributes.getString(index);
                if (str != null && str.length() > 0) {
                    str = Character.toUpperCase(str.charAt(0)) + str.substring(1);
                }
            } else if (index == 10) {
                str = obtainStyledAttributes.getString(index);
                z = true;
            } else if (index == 1) {
                obj = Boolean.valueOf(obtainStyledAttributes.getBoolean(index, false));
                i2 = 6;
            } else if (index == 3) {
                obj = Integer.valueOf(obtainStyledAttributes.getColor(index, 0));
                i2 = 3;
            } else if (index == 2) {
                obj = Integer.valueOf(obtainStyledAttributes.getColor(index, 0));
                i2 = 4;
            } else if (index == 7) {
                // Index 7 converts the read dimension with TypedValue unit 1 (dip) against the
                // display metrics, while index 4 stores the dimension as read; both use type code
                // 7.
                obj = Float.valueOf(TypedValue.applyDimension(1, obtainStyledAttributes.getDimension(index, 0.0f), context.getResources().getDisplayMetrics()));
                i2 = 7;
            } else if (index == 4) {
                obj = Float.valueOf(obtainStyledAttributes.getDimension(index, 0.0f));
                i2 = 7;
            } else if (index == 5) {
                // A missing float reads as NaN and a missing integer as -1, not zero.
                obj = Float.valueOf(obtainStyledAttributes.getFloat(index, Float.NaN));
                i2 = 2;
            } else if (index == 6) {
                obj = Integer.valueOf(obtainStyledAttributes.getInteger(index, -1));
                i2 = 1;
            } else if (index == 9) {
                obj = obtainStyledAttributes.getString(index);
                i2 = 5;
            } else if (index == 8) {
                // A reference is stored as its resource id; when the value is not a reference it
                // falls back to the plain int, and to -1 if neither is present.
                int resourceId = obtainStyledAttributes.getResourceId(index, -1);
                if (resourceId == -1) {
                    resourceId = obtainStyledAttributes.getInt(index, -1);
                }
                obj = Integer.valueOf(resourceId);
                i2 = 8;
            }
        }
        // Nothing is added unless both a name and a value were found; a duplicate name replaces
        // the earlier entry.
        if (str != null && obj != null) {
            CustomAttribute customAttribute = new CustomAttribute();
            customAttribute.valueType = i2;
            customAttribute.isOverride = z;
            customAttribute.setValue(obj);
            hashMap.put(str, customAttribute);
        }
        // The TypedArray is recycled whether or not an attribute was stored.
        obtainStyledAttributes.recycle();
    }

    public final void setValue(Object obj) {
        int i = this.valueType;
        // Branches on the typeOf result, not on valueType itself; obj must match the chosen field
        // or a ClassCastException is thrown, and an unmatched case leaves every field unchanged.
        switch (NodeBounds.typeOf(i)) {
            case 0:
            case 7:
                this.intValue = ((Integer) obj).intValue();
                return;
            case 1:
                this.floatValue = ((Float) obj).floatValue();
                return;
            case 2:
            case 3:
                this.colorValue = ((Integer) obj).intValue();
                return;
            case 4:
                this.stringValue = (String) obj;
                return;
            case 5:
                this.boolValue = ((Boolean) obj).booleanValue();
                return;
            case 6:
                this.floatValue = ((Float) obj).floatValue();
                return;
            default:
                return;
        }
    }
}
