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

	public static boolean isInFocusedInputWindow(AccessibilityNodeInfo accessibilityNodeInfo, int i) {
		AccessibilityWindowInfo window = accessibilityNodeInfo.getWindow();
		if (window == null) {
			return false;
		}
		try {
			return window.getType() == AccessibilityWindowInfo.TYPE_INPUT_METHOD && window.getId() == accessibilityNodeInfo.getWindowId() && window.getDisplayId() == i;
		} finally {
			window.recycle();
		}
	}

	public final boolean stashPending(PendingNode pendingNode, long j) {
		synchronized (this) {
			if (generation != j || this.pending != null) {
				return false;
			}
			this.pending = pendingNode;
			return true;
		}
	}

	public final boolean tryCommit(AccessiMindAccessibilityService accessiMindAccessibilityService, AccessibilityNodeInfo accessibilityNodeInfo, int i, boolean z) {
		if (z) {
			PendingNode pendingNode;
			long j;
			synchronized (this) {
				pendingNode = this.pending;
				j = this.generation;
				this.pending = null;
			}
			if (pendingNode != null) {
				AccessibilityNodeInfo accessibilityNodeInfo2 = pendingNode.node;
				// 0: a different node was given, 1: the pending click no longer applies, 2: the click was attempted
				int outcome;
				boolean stashed = false;
				try {
					if (accessibilityNodeInfo != null && !accessibilityNodeInfo2.equals(accessibilityNodeInfo)) {
						outcome = 0;
					} else if (!accessiMindAccessibilityService.isEnabled() || !accessiMindAccessibilityService.isTouchMode() || !accessiMindAccessibilityService.canTrackKeyboardTouch() || !accessibilityNodeInfo2.equals(accessiMindAccessibilityService.getFocusView()) || !accessibilityNodeInfo2.refresh() || !isClickableGboardNode(accessibilityNodeInfo2)) {
						outcome = 1;
					} else if (!isInFocusedInputWindow(accessibilityNodeInfo2, i)) {
						outcome = 1;
					} else {
						boolean inputMatches;
						AccessibilityNodeInfo accessibilityNodeInfo3 = pendingNode.inputNode;
						if (accessibilityNodeInfo3 == null) {
							inputMatches = true;
						} else {
							AccessibilityNodeInfo findFocus = accessiMindAccessibilityService.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
							try {
								inputMatches = accessibilityNodeInfo3.equals(findFocus) && findFocus.isEditable() && !findFocus.isPassword();
							} finally {
								if (findFocus != null) {
									findFocus.recycle();
								}
							}
						}
						boolean current = false;
						if (inputMatches) {
							synchronized (this) {
								current = generation == j;
							}
						}
						if (current) {
							outcome = 2;
							stashed = accessibilityNodeInfo2.performAction(AccessibilityNodeInfo.ACTION_CLICK) && stashPending(pendingNode, j);
						} else {
							outcome = 1;
						}
					}
				} catch (Throwable th) {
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

	public final synchronized void setPending(AccessibilityNodeInfo accessibilityNodeInfo) {
		this.generation++;
		PendingNode pendingNode = this.pending;
		if (pendingNode != null) {
			pendingNode.release();
		}
		this.pending = accessibilityNodeInfo != null ? new PendingNode(accessibilityNodeInfo, null) : null;
	}
}
