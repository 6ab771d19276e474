/*
 * Defers a click on a clickable Gboard keyboard node until tryCommit confirms that the node is
 * still focused, refreshed, clickable and inside an input-method window, and then clicks it.
 * setPending records the node and bumps a generation counter. tryCommit takes the pending node out
 * under the lock, checks it, and puts it back through stashPending only if the click succeeded and
 * no newer setPending ran. Within this class, pending and generation are touched only while
 * holding this object's lock. Each PendingNode is released unless it ends up stored again.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public final class FocusCommitter {
	public PendingNode pending;
	public long generation;

	public static boolean isClickableGboardNode(AccessibilityNodeInfo accessibilityNodeInfo) {
		return accessibilityNodeInfo != null && AccessiMindAccessibilityService.isGboardPackage(accessibilityNodeInfo.getPackageName()) && accessibilityNodeInfo.isEnabled() && accessibilityNodeInfo.isVisibleToUser() && (accessibilityNodeInfo.isClickable() || accessibilityNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK));
	}

	/**
	 * A null window gives false. Once obtained, the window is recycled in the finally block on
	 * every return path.
	 */
	public static boolean isInFocusedInputWindow(AccessibilityNodeInfo accessibilityNodeInfo, int displayId) {
		AccessibilityWindowInfo window = accessibilityNodeInfo.getWindow();
		if (window == null) {
			return false;
		}
		try {
			return window.getType() == AccessibilityWindowInfo.TYPE_INPUT_METHOD && window.getId() == accessibilityNodeInfo.getWindowId() && window.getDisplayId() == displayId;
		} finally {
			window.recycle();
		}
	}

	/**
	 * Fails when setPending has moved the generation on or another node is already pending, so a
	 * stale node never overwrites newer state.
	 */
	public final boolean stashPending(PendingNode pendingNode, long expectedGeneration) {
		synchronized (this) {
			if (generation != expectedGeneration || this.pending != null) {
				return false;
			}
			this.pending = pendingNode;
			return true;
		}
	}

	/**
	 * Returns false when z is false, when nothing is pending, or when a different node was given.
	 * When the pending node no longer applies, it returns true only if no node was given. After an
	 * attempted click it returns true.
	 */
	public final boolean tryCommit(AccessiMindAccessibilityService accessiMindAccessibilityService, AccessibilityNodeInfo accessibilityNodeInfo, int displayId, boolean z) {
		if (z) {
			PendingNode pendingNode;
			long expectedGeneration;
			synchronized (this) {
				pendingNode = this.pending;
				expectedGeneration = this.generation;
				this.pending = null;
			}
			if (pendingNode != null) {
				AccessibilityNodeInfo pendingTarget = pendingNode.node;
				// 0: a different node was given, 1: the pending click no longer applies, 2: the click was attempted
				int outcome;
				boolean stashed = false;
				try {
					if (accessibilityNodeInfo != null && !pendingTarget.equals(accessibilityNodeInfo)) {
						outcome = 0;
					} else if (!accessiMindAccessibilityService.isEnabled() || !accessiMindAccessibilityService.isTouchMode() || !accessiMindAccessibilityService.canTrackKeyboardTouch() || !pendingTarget.equals(accessiMindAccessibilityService.getFocusView()) || !pendingTarget.refresh() || !isClickableGboardNode(pendingTarget)) {
						outcome = 1;
					} else if (!isInFocusedInputWindow(pendingTarget, displayId)) {
						outcome = 1;
					} else {
						boolean inputMatches;
						AccessibilityNodeInfo inputNode = pendingNode.inputNode;
						if (inputNode == null) {
							inputMatches = true;
						} else {
							// If nothing has input focus, inputNode.equals(null) is false, so the
							// && stops before findFocus is dereferenced.
							AccessibilityNodeInfo findFocus = accessiMindAccessibilityService.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
							try {
								inputMatches = inputNode.equals(findFocus) && findFocus.isEditable() && !findFocus.isPassword();
							} finally {
								if (findFocus != null) {
									findFocus.recycle();
								}
							}
						}
						boolean current = false;
						if (inputMatches) {
							// setPending may have run on another thread since the pending node was
							// taken, so the generation is checked again right before clicking.
							synchronized (this) {
								current = generation == expectedGeneration;
							}
						}
						if (current) {
							outcome = 2;
							stashed = pendingTarget.performAction(AccessibilityNodeInfo.ACTION_CLICK) && stashPending(pendingNode, expectedGeneration);
						} else {
							outcome = 1;
						}
					}
				} catch (Throwable th) {
					// The node was already removed from pending, so it is released here before the
					// exception propagates.
					pendingNode.release();
					throw th;
				}
				if (outcome == 0) {
					pendingNode.release();
					return false;
				}
				if (outcome == 1) {
					boolean handled = accessibilityNodeInfo == null;
					pendingNode.release();
					return handled;
				}
				if (!stashed) {
					pendingNode.release();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Each call bumps generation, which invalidates any tryCommit already in progress, and
	 * releases the previous pending node. A null argument just clears the pending node. The new
	 * PendingNode gets no input node, so tryCommit skips the input-focus check for it.
	 */
	public final synchronized void setPending(AccessibilityNodeInfo accessibilityNodeInfo) {
		this.generation++;
		PendingNode pendingNode = this.pending;
		if (pendingNode != null) {
			pendingNode.release();
		}
		this.pending = accessibilityNodeInfo != null ? new PendingNode(accessibilityNodeInfo, null) : null;
	}
}
