/*
 * Reads color and theme attributes. loadComplexColor first asks hasAttribute whether the parser
 * has the attribute in the Android namespace, then takes either an inline color from the
 * TypedArray or inflates a referenced resource. It falls back to a HandlerOwner with data 0 when
 * the attribute is absent or inflation fails. resolveThemeAttribute chooses between two attribute
 * ids, and obtainStyledAttributes reads attributes with or without a theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public abstract class ComplexColorUtils {
    public static int resolveThemeAttribute(Context typedValue, int n2, int n3) {
        TypedValue typedValue2 = new TypedValue();
        typedValue.getTheme().resolveAttribute(n2, typedValue2, true);
        // The result is an attribute id, not the resolved resource id: if n2 resolves to resource
        // 0, the fallback n3 is returned.
        n2 = typedValue2.resourceId != 0 ? n2 : n3;
        return n2;
    }

    public static HandlerOwner loadComplexColor(TypedArray object, XmlPullParser xmlPullParser, Resources.Theme theme, String string2, int n2) {
        boolean bl2 = ComplexColorUtils.hasAttribute(xmlPullParser, string2);
        if (!bl2) return new HandlerOwner(null, null, 0, 1);
        TypedValue typedValue = new TypedValue();
        object.getValue(n2, typedValue);
        // Types 28..31 are inline color values.
        if (typedValue.type >= 28 && typedValue.type <= 31) {
            return new HandlerOwner(null, null, typedValue.data, 1);
        }
        Resources resources = object.getResources();
        // n2 is reused to hold the referenced resource id, which is 0 when the value is not a
        // reference.
        n2 = object.getResourceId(n2, 0);
        HandlerOwner handlerOwner;
        try {
            handlerOwner = HandlerOwner.inflate(resources, n2, theme);
        }
        catch (Exception exception) {
            Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", exception);
            // The error is logged rather than rethrown, and the null result then selects the empty
            // fallback below.
            handlerOwner = null;
        }
        if (handlerOwner == null) return new HandlerOwner(null, null, 0, 1);
        return handlerOwner;
    }

    public static boolean hasAttribute(XmlPullParser xmlPullParser, String string2) {
        if (xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", string2) == null) return false;
        return true;
    }

    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] nArray) {
        // Without a theme the attributes are read through the Resources alone, so values that
        // refer to theme attributes are not resolved.
        if (theme != null) return theme.obtainStyledAttributes(attributeSet, nArray, 0, 0);
        return resources.obtainAttributes(attributeSet, nArray);
    }
}
