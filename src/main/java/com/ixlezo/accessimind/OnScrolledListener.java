package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * AccessiMind içerik modeli veya erişilebilirlik akışı için ortak kontrat.
 */
public interface OnScrolledListener {

	/**
	 * Receives the scrolled node; the returned boolean goes back to the caller.
	 */
	public boolean onScrolled(AccessibilityNodeInfo info);
}
