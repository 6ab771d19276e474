package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public LayoutBehavior behavior;
    public boolean hasBehavior = false;

    public int anchorGravity = 0;
    public int keylineMode = 0;
    public int anchorId = -1;
    public int resolvedAnchorId = -1;

    public int dodgeGravity = 0;
    public int insetEdge = 0;

    public int insetLeft;
    public int insetTop;
    public View anchorView;
    public View dodgeView;
    public boolean dodgedLeft;
    public boolean dodgedRight;
    public final Rect tempRect = new Rect();

    /**
     * Reads the anchor, keyline, dodge and inset attributes. It also instantiates the behavior
     * class named by attribute 3, if present.
     */
    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrIds.attrIdsSecondary);
        this.anchorGravity = a.getInteger(0, 0);
        this.resolvedAnchorId = a.getResourceId(1, -1);
        this.keylineMode = a.getInteger(2, 0);
        this.anchorId = a.getInteger(6, -1);
        this.dodgeGravity = a.getInt(5, 0);
        this.insetEdge = a.getInt(4, 0);

        this.hasBehavior = a.hasValue(3);
        if (this.hasBehavior) {
            String className = a.getString(3);
            String defaultPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
            // A present but empty class name leaves no behavior attached.
            if (TextUtils.isEmpty(className)) {
                this.behavior = null;
            } else {
                // Resolve relative and bare class names against the app or widget package
                if (className.startsWith(".")) {
                    // A leading dot is relative to the app package: package "p" with ".B" gives
                    // "p.B".
                    className = context.getPackageName() + className;
                } else if (className.indexOf('.') < 0) {
                    String widgetPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        // A name without any dot is taken to be in the widget package.
                        className = widgetPackage + '.' + className;
                    }
                }
                try {
                    // Constructors are cached per thread by resolved class name, so each name is
                    // reflectively looked up once per thread. The HashMap is never shared across
                    // threads.
                    ThreadLocal<Map<String, Constructor<LayoutBehavior>>> threadLocal = CoordinatorLayout.sConstructors;
                    Map<String, Constructor<LayoutBehavior>> hashMap = (Map<String, Constructor<LayoutBehavior>>) threadLocal.get();
                    if (hashMap == null) {
                        hashMap = new HashMap<>();
                        threadLocal.set(hashMap);
                    }
                    Constructor<LayoutBehavior> constructor = hashMap.get(className);
                    if (constructor == null) {
                        // Loads the class without running its static initialisers. The instance is
                        // then built through the two-argument constructor.
                        Class<?> clazz = Class.forName(className, false, context.getClassLoader());
                        Constructor<?> loaded = clazz.getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        loaded.setAccessible(true);
                        hashMap.put(className, (Constructor<LayoutBehavior>) loaded);
                        constructor = (Constructor<LayoutBehavior>) loaded;
                    }
                    this.behavior = (LayoutBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any lookup or instantiation failure becomes a runtime error naming the
                    // class.
                    ThrowHelper.throwRuntimeWithThrowable("Could not inflate Behavior subclass " + className, e);
                    throw null;
                }
            }
        }
        // The typed array is released only after every attribute, including the behavior name, has
        // been read.
        a.recycle();

        LayoutBehavior behavior = this.behavior;
        if (behavior != null) {
            behavior.onAttached(this);
        }
    }

    public CoordinatorLayoutParams() {
        // Both dimensions are -2, WRAP_CONTENT.
        super(-2, -2);
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams params) {
        super(params);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams params) {
        super(params);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams params) {
        super(params);
    }

    public final boolean isDodged(int direction) {
        // Direction 0 means left and 1 means right. Any other value reports not dodged.
        if (direction == 0) {
            return dodgedLeft;
        } else if (direction == 1) {
            return dodgedRight;
        }
        return false;
    }
}
