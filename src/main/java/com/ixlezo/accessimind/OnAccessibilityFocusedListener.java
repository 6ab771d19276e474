package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityEvent;

/**
 * AccessiMind içerik modeli veya erişilebilirlik akışı için ortak kontrat.
 */
public interface OnAccessibilityFocusedListener {
	/**
	 * Receives the accessibility event for each focus change.
	 */
	public void onAccessibilityFocused(AccessibilityEvent event);
}
