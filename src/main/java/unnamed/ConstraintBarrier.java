/*
 * Constraint-layout helper view whose BarrierLayoutWidget serves both as barrierSettings and as
 * helperWidget, so the margin and gone-widget setters edit the installed widget directly.
 * applyLayoutDirection turns a direction-relative type into an absolute one.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

public final class ConstraintBarrier extends ConstraintHelperView {
    public int type;
    public int resolvedType;
    public BarrierLayoutWidget barrierSettings;

    @Override
    public final void initialize(AttributeSet attrs) {
        // initialize must run before any margin or gone-widget accessor, because those accessors
        // dereference barrierSettings and it is null until this point.
        BarrierLayoutWidget settings = new BarrierLayoutWidget();
        settings.barrierType = 0;
        settings.allowsGoneWidget = true;
        settings.margin = 0;
        settings.positionResolved = false;
        this.barrierSettings = settings;
        this.helperWidget = settings;
        refreshHelper();
    }

    @Override
    public final void applyLayoutDirection(LayoutWidget widget, boolean isRtl) {
        // Types 5 and 6 depend on direction. Under RTL, 5 becomes 1 and 6 becomes 0; otherwise 5
        // becomes 0 and 6 becomes 1. Any other type, for example 2, is passed through unchanged.
        int i = this.type;
        this.resolvedType = i;
        if (isRtl) {
            if (i == 5) {
                this.resolvedType = 1;
            } else if (i == 6) {
                this.resolvedType = 0;
            }
        } else if (i == 5) {
            this.resolvedType = 0;
        } else if (i == 6) {
            this.resolvedType = 1;
        }
        // resolvedType is updated for every widget, but only a BarrierLayoutWidget receives it.
        if (widget instanceof BarrierLayoutWidget) {
            ((BarrierLayoutWidget) widget).barrierType = this.resolvedType;
        }
    }

    public void setDpMargin(int margin) {
        // Converts dp to pixels and rounds: a margin of 8 at density 2.0 gives 16.5, which
        // truncates to 16. setMargin, by contrast, stores its argument unscaled.
        this.barrierSettings.margin = (int) ((margin * getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        this.barrierSettings.allowsGoneWidget = allowsGoneWidget;
    }

    public boolean getAllowsGoneWidget() {
        return this.barrierSettings.allowsGoneWidget;
    }

    public void setMargin(int margin) {
        this.barrierSettings.margin = margin;
    }

    public int getMargin() {
        return this.barrierSettings.margin;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ConstraintBarrier(Context context) {
        super(context);
    }
}
