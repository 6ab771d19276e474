/*
 * A CheckBox that is one node in a doubly linked chain of LinkedView controls, so accessibility
 * navigation by next or previous HTML element walks that chain. Links come from outside through
 * setNext and setPrevious. next(), previous() and the two accessibility actions each call setFocus
 * on the neighbour, which requests accessibility focus on it.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.content.Context;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.ixlezo.accessimind.dialog.LinkedView;

public class LinkedCheckBox extends CheckBox implements LinkedView {
    /**
     * Neighbours in the chain; null marks an end.
     */
    private LinkedView next;
    private LinkedView previous;

    public LinkedCheckBox(Context context) {
        super(context);
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo() {
        AccessibilityNodeInfo createAccessibilityNodeInfo = super.createAccessibilityNodeInfo();
        // Advertising both actions lets an accessibility service offer them on this node;
        // performAccessibilityAction handles them.
        createAccessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT);
        createAccessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_HTML_ELEMENT);
        // The reported class name is the LinkedView interface name instead of CheckBox.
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

    @Override
    public void next() {
        // Unlike performAccessibilityAction, next() and previous() discard the result of setFocus.
        LinkedView linkedView = this.next;
        if (linkedView != null) {
            linkedView.setFocus();
        }
    }

    // Next/previous HTML element actions move focus along the linked views
    @Override
    public boolean performAccessibilityAction(int action, Bundle bundle) {
        // At the end of the chain the next and previous HTML element actions return false; other
        // actions go to CheckBox.
        if (action == AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT) {
            LinkedView nextView = this.next;
            if (nextView != null) {
                return nextView.setFocus();
            }
            return false;
        } else if (action != AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT) {
            return super.performAccessibilityAction(action, bundle);
        } else {
            LinkedView previousView = this.previous;
            if (previousView != null) {
                return previousView.setFocus();
            }
            return false;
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
        // The result tells whether focus was taken.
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
