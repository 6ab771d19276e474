/*
 * Creates views during layout inflation: the factory methods build compat widgets with their
 * default style attributes. createView loads any other View class by name and calls its (Context,
 * AttributeSet) constructor. Constructors are cached in a static map, so each name is looked up
 * reflectively only once.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlezo.accessimindreader.R;

import java.lang.reflect.Constructor;

public class ViewInflater {
    public static final String[] WIDGET_PACKAGES = {"android.widget.", "android.view.", "android.webkit."};
    /**
     * Keyed by the bare name passed to createView, without the prefix.
     */
    public static final BindingArray CONSTRUCTOR_CACHE = new BindingArray(0);
    public static final Class[] CONSTRUCTOR_SIGNATURE = {Context.class, AttributeSet.class};
    public static final int[] ON_CLICK_ATTRS = {android.R.attr.onClick};
    public static final int[] HEADING_ATTRS = {android.R.attr.accessibilityHeading};
    public static final int[] PANE_TITLE_ATTRS = {android.R.attr.accessibilityPaneTitle};
    public static final int[] SCREEN_READER_ATTRS = {android.R.attr.screenReaderFocusable};
    /**
     * createView passes this array to the constructor as it is, so the array must already hold the
     * Context and AttributeSet.
     */
    public final Object[] constructorArgs = new Object[2];



    public CompatAutoCompleteTextView createAutoCompleteTextView(Context context, AttributeSet attrs) {
        return new CompatAutoCompleteTextView(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public CompatButton createButton(Context context, AttributeSet attrs) {
        return new CompatButton(context, attrs, R.attr.buttonStyle);
    }

    public CompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
        return new CompatCheckBox(context, attrs, R.attr.checkboxStyle);
    }

    /**
     * No explicit style attribute is passed here, unlike the button, checkbox and autocomplete
     * factories.
     */
    public CompatEditText createEditText(Context context, AttributeSet attrs) {
        return new CompatEditText(context, attrs);
    }

    public AppCompatTextView createTextView(Context context, AttributeSet attrs) {
        return new AppCompatTextView(context, attrs);
    }

    public final View createView(Context context, String name, String prefix) {
        // Because the cache key omits the prefix, a later call with the same name but a different
        // prefix gets the constructor cached first.
        Constructor constructor = (Constructor) CONSTRUCTOR_CACHE.get(name);
        try {
            if (constructor == null) {
                if (prefix == null) {
                    constructor = Class.forName(name, false, context.getClassLoader())
                            .asSubclass(View.class)
                            .getConstructor(CONSTRUCTOR_SIGNATURE);
                } else {
                    // For example, prefix android.widget. and name Button load
                    // android.widget.Button.
                    constructor = Class.forName(prefix.concat(name), false, context.getClassLoader())
                            .asSubclass(View.class)
                            .getConstructor(CONSTRUCTOR_SIGNATURE);
                }
                CONSTRUCTOR_CACHE.put(name, constructor);
            }
            constructor.setAccessible(true);
            return (View) constructor.newInstance(this.constructorArgs);
        } catch (Exception ignored) {
            return null;
        }
    }
}
