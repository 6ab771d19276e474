/*
 * Forwards every accessibility callback to a wrapped delegate. Subclasses can override only the
 * callbacks they need to change and inherit the rest unchanged. Return values, such as whether an
 * action was performed or whether an event may be sent, are passed back from the wrapped delegate
 * as they are.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

public abstract class DelegatingAccessibilityDelegate extends AccessibilityDelegateCompat {
   /**
    * This is never null. A null argument is replaced with a default delegate, so forwarding never
    * has to check for null.
    */
   protected final AccessibilityDelegateCompat original;

   public DelegatingAccessibilityDelegate(AccessibilityDelegateCompat delegate) {
      if (delegate == null) {
         delegate = new AccessibilityDelegateCompat();
      }

      this.original = delegate;
   }

   @Override
   public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
      return this.original.dispatchPopulateAccessibilityEvent(view, event);
   }

   /**
    * A null return is passed through unchanged, so the view keeps its default node handling.
    */
   @Override
   public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View view) {
      return this.original.getAccessibilityNodeProvider(view);
   }

   @Override
   public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
      this.original.onInitializeAccessibilityEvent(view, event);
   }

   @Override
   public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
      this.original.onInitializeAccessibilityNodeInfo(view, info);
   }

   @Override
   public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
      this.original.onPopulateAccessibilityEvent(view, event);
   }

   /**
    * Per the Android contract, false stops the child's event from being sent upward.
    */
   @Override
   public boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
      return this.original.onRequestSendAccessibilityEvent(group, child, event);
   }

   @Override
   public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
      return this.original.performAccessibilityAction(view, action, arguments);
   }

   @Override
   public void sendAccessibilityEvent(View view, int eventType) {
      this.original.sendAccessibilityEvent(view, eventType);
   }

   @Override
   public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
      this.original.sendAccessibilityEventUnchecked(view, event);
   }
}
