/*
 * A TextView with a grey stroke border that, like LinkedCheckBox, is one node in a doubly linked
 * chain of LinkedView controls for next and previous HTML element navigation. It follows the chain
 * only when the action carries no element-type argument; a request naming an element type goes to
 * TextView. setFocus requests accessibility focus, so a neighbour is reached through its own
 * performAccessibilityAction.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.ixlezo.accessimind.dialog.LinkedView;

public class LinkedTextView extends TextView implements LinkedView {
    /**
     * Stroke-only paint, made once and reused by every onDraw.
     */
    private final Paint borderPaint = new Paint();
    private LinkedView next;
    private LinkedView previous;

    public LinkedTextView(Context context) {
        super(context);
        this.borderPaint.setColor(Color.GRAY);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo() {
        AccessibilityNodeInfo createAccessibilityNodeInfo = super.createAccessibilityNodeInfo();
        createAccessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT);
        createAccessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_HTML_ELEMENT);
        createAccessibilityNodeInfo.setClassName(LinkedView.class.getName());
        return createAccessibilityNodeInfo;
    }

    @Override
    public LinkedView getNext() {
        return this.next;
    }

    @Override
    public LinkedView getPrevious() {
        return this.previous;
    }

    /**
     * The result of setFocus is discarded here, unlike in performAccessibilityAction.
     */
    @Override
    public void next() {
        LinkedView linkedView = this.next;
        if (linkedView != null) {
            linkedView.setFocus();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float f = (float) 0;
        // The rectangle is inset one pixel from each edge; for a 100 x 40 view it spans (1, 1) to
        // (99, 39).
        canvas.drawRect(f + 1.0f, f + 1.0f, (float) (getWidth() - 1), (float) (getHeight() - 1), this.borderPaint);
    }

    // Without an element type, next/previous HTML element actions move focus along the linked views
    @Override
    public boolean performAccessibilityAction(int action, Bundle bundle) {
        // Stays false when the neighbour is null, so an end of the chain reports the action as not
        // handled.
        boolean focused = false;
        if (action == AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT) {
            LinkedView nextView;
            // A request that names an element type gets the default TextView handling. setFocus
            // uses ACTION_ACCESSIBILITY_FOCUS, so its null bundle never reaches these lookups.
            if (bundle == null || TextUtils.isEmpty(bundle.getString(AccessibilityNodeInfo.ACTION_ARGUMENT_HTML_ELEMENT_STRING, null))) {
                nextView = this.next;
                if (nextView != null) {
                    focused = nextView.setFocus();
                }
                return focused;
            }
            return super.performAccessibilityAction(action, bundle);
        } else if (action != AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT) {
            // Every other action, including the ACTION_ACCESSIBILITY_FOCUS sent by setFocus, gets
            // default TextView handling.
            return super.performAccessibilityAction(action, bundle);
        } else {
            LinkedView previousView;
            if (bundle == null || TextUtils.isEmpty(bundle.getString(AccessibilityNodeInfo.ACTION_ARGUMENT_HTML_ELEMENT_STRING, null))) {
                previousView = this.previous;
                if (previousView != null) {
                    focused = previousView.setFocus();
                }
                return focused;
            }
            return super.performAccessibilityAction(action, bundle);
        }
    }

    @Override
    public void previous() {
        LinkedView linkedView = this.previous;
        if (linkedView != null) {
            linkedView.setFocus();
        }
    }

    @Override
    public boolean setFocus() {
        return performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    @Override
    public void setNext(LinkedView linkedView) {
        this.next = linkedView;
    }

    @Override
    public void setPrevious(LinkedView linkedView) {
        this.previous = linkedView;
    }
}
