/*
 * Routes gesture, key and commit-echo decisions from the accessibility service to an optional
 * provider held in one volatile static slot. Each hook snapshots the slot, returns false when
 * nothing is installed, and otherwise returns the provider's answer. A RuntimeException from the
 * provider is logged and also yields false.
 */
package com.ixlezo.accessimindsdk.host;

import android.view.KeyEvent;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import unnamed.TextFieldHelper;

public final class ReaderInputHooks {
	public interface Provider {
		boolean gesture(AccessiMindAccessibilityService service, int gesture,
				int continuation);
		boolean key(AccessiMindAccessibilityService service, KeyEvent event);
		boolean suppressCommitEcho(AccessiMindAccessibilityService service);
		// Suggestion-strip gestures; a provider that does not take them leaves them unhandled.
		default boolean suggestionGesture(AccessiMindAccessibilityService service, int gesture) { return false; }
	}

	/**
	 * Volatile so that an install made on one thread is seen by hooks running on another; null
	 * means no provider.
	 */
	private static volatile Provider provider;
	private ReaderInputHooks() {}

	public static void install(Provider value) { provider = value; }

	/**
	 * Arguments pass straight through in order: kind goes to the provider's gesture parameter and
	 * pointers to its continuation parameter.
	 */
	public static boolean gesture(AccessiMindAccessibilityService service,
			int kind, int pointers) {
		Provider installed = provider;
		if (installed == null) return false;
		try { return installed.gesture(service, kind, pointers); }
		catch (RuntimeException error) {
			report(error);
			return false;
		}
	}

	public static boolean key(AccessiMindAccessibilityService service,
			KeyEvent event) {
		Provider installed = provider;
		// A null event returns false before the provider is asked, so providers can rely on a
		// non-null event.
		if (installed == null || event == null) return false;
		try { return installed.key(service, event); }
		catch (RuntimeException error) {
			report(error);
			return false;
		}
	}

	public static boolean suppressCommitEcho(
			AccessiMindAccessibilityService service) {
		Provider installed = provider;
		if (installed == null) return false;
		try {
			return installed.suppressCommitEcho(service);
		} catch (RuntimeException error) {
			report(error);
			return false;
		}
	}
	/**
	 * Shared by all three hooks, so every provider failure is logged under the same prefix and
	 * tag.
	 */
	private static void report(RuntimeException error) {
		TextFieldHelper.logFailure(error, "Input extension failed: ",
				"AccessiMindHost");
	}
}
