/*
 * Lets one provider, installed in a single static slot, decide whether a focused accessibility
 * node should sound and what text announces it. Each call reads the volatile slot once into a
 * local, so a concurrent install cannot switch providers partway through a call. With no provider
 * or a null node, the caller gets the neutral answer: false, or the fallback. A RuntimeException
 * from the provider is logged and turned into that same neutral answer.
 */
package com.ixlezo.accessimindsdk.host;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import unnamed.TextFieldHelper;

public final class ReaderFocusHooks {
	private static volatile Provider provider;

	private ReaderFocusHooks() {
	}

	public static void install(Provider value) {
		// Installing null removes the provider, after which both hooks give their neutral answers.
		provider = value;
	}

	public static boolean sound(AccessiMindAccessibilityService service,
			AccessibilityNodeInfo node) {
		Provider installed = provider;
		if (installed == null || node == null) {
			return false;
		}
		try {
			return installed.sound(service, node);
		} catch (RuntimeException error) {
			report(error);
			return false;
		}
	}

	public static String describe(AccessiMindAccessibilityService service,
			AccessibilityNodeInfo node, String fallback) {
		Provider installed = provider;
		// A null fallback skips the provider and comes back as null, so the provider is only asked
		// when there is a real fallback to keep.
		if (installed == null || node == null || fallback == null) {
			return fallback;
		}
		try {
			String text = installed.describe(service, node, fallback);
			return text == null ? fallback : text;
		} catch (RuntimeException error) {
			report(error);
			return fallback;
		}
	}

	private static void report(RuntimeException error) {
		TextFieldHelper.logFailure(error, "Focus extension failed: ", "AccessiMindHost");
	}

	public interface Provider {
		boolean sound(AccessiMindAccessibilityService service,
				AccessibilityNodeInfo node);

		/**
		 * Returns the announcement for a focused node, or null to keep the
		 * fallback.
		 */
		String describe(AccessiMindAccessibilityService service,
				AccessibilityNodeInfo node, String fallback);
	}
}
