/*
 * Moves accessibility focus backward through the active window's node tree, picking the node
 * before currentFocus. findPrevious starts at a node and climbs through its parents, scanning each
 * parent's children from the last index down. Along the way it adds package-specific paths that
 * follow traversal-before and traversal-after links, a hash-based child search for large web
 * containers, and a scroll-backward fallback inside list views. It reads and writes the shared
 * fields currentFocus, visitedNodes, anchorNode, focusIndex and maxScrollAttempts, so service and
 * currentFocus must be set before any call. Nested listeners and Runnables, posted through the
 * service handler, apply dialog choices, recheck focus after a delay and speak OCR or translation
 * results.
 */
package com.ixlezo.accessimind;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;

import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.dialog.AmTranslateDialog;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import unnamed.AccessibilityNodeFinder2;
import unnamed.TransResultListener;

public class AmFocusNavigationEngine implements OnScrolledListener {


	private static final String YOU_TU_KEY = "_YouTu_Key";
	/**
	 * Reference point for the backward search: findPrevious returns false at once when it is null,
	 * skips it among siblings and stops when it equals the parent being scanned.
	 */
	public AccessibilityNodeInfo currentFocus;
	/**
	 * Holds the traversal-before chain that findPrevious collects for the xhs packages, and is
	 * null for every other package; children found in it are skipped.
	 */
	public ArrayList<AccessibilityNodeInfo> visitedNodes;
	/**
	 * Set to currentFocus only after scrollBackwardFind succeeds in a list view.
	 */
	public AccessibilityNodeInfo anchorNode;
	/** 
	 * 最大滚动次数 
	 * Maximum number of scrolls
	 */
	public int maxScrollAttempts = 0x10;
	/**
	 *  滚动寻找次数
	 * Number of scrolling searches
	 */
	public int focusIndex;
	/**
	 * 当前选中的项
	 * Currently selected item
	 */
	public int enabledControlIndex;
	/**
	 * Only while this is 0 does findPrevious try split checkable controls and focusNodeWithTiming
	 * try AccessibilityNodeFinder2 first.
	 */
	public int controlIndex = 0;
	public boolean active;
	public AccessiMindAccessibilityService service;

	/**
	 * Copies the four edges out of the Rect when constructed, so later changes to that Rect do not
	 * reach this object.
	 */
	public static class NodeBounds {
		final AccessibilityNodeInfo node;
		final int top, left, bottom, right;

		public NodeBounds(AccessibilityNodeInfo node,Rect bounds){
			this.node = node;
			top = bounds.top;
			left = bounds.left;
			bottom = bounds.bottom;
			right = bounds.right;
		}
	}

	/**
	 * Holds a node so that processNode can run later, for example when posted to a handler.
	 */
	public class FocusRetryTask implements Runnable {
		final AccessibilityNodeInfo node;

		public FocusRetryTask(AccessibilityNodeInfo node){
			this.node = node;
		}

		@Override
		public void run() {
			AmFocusNavigationEngine.processNode(AmFocusNavigationEngine.this, node);
		}
	}
	/**
	 * Holds a node so that checkNode can run later through the static accessor.
	 */
	public class DelayedNodeCheck implements Runnable {
		final AccessibilityNodeInfo node;

		public DelayedNodeCheck(AccessibilityNodeInfo node){
			this.node = node;
		}

		@Override
		public void run() {
			AmFocusNavigationEngine.checkNode(AmFocusNavigationEngine.this, node);		}
	}

	/**
	 * Same as the two-argument form, with the flag set to false.
	 */
	private boolean focusSplitCheckableControl(AccessibilityNodeInfo node) {
		return focusSplitCheckableControl(node, false);
	}

	/**
	 * Passes the current enabledControlIndex as the control position.
	 */
	private boolean adjustWebReadingControl(AccessibilityNodeInfo node, boolean state) {
		return adjustWebReadingControl(node, enabledControlIndex, state);
	}

	/**
	 * 完全自定义焦点查找规则，此方法必须考虑到深度遍历的问题
	 */
	public boolean findPrevious(AccessibilityNodeInfo node, boolean enterChildren,boolean isScroll){

		if(node == null || currentFocus == null)return false;
		if (service.isDebug())
			service.print("findPrevious", node);
		// Both flags depend on the package of node as checkPackageName reports it, and they choose
		// the link-following paths below.
		boolean xhs       = service.checkPackageName(node, "com.xingin.xhs","com.bbk.launcher2");
		boolean googleMsg = service.checkPackageName(node, "com.google.android.apps.messaging");
		// Tries the node's traversal-after target first, then searches the whole active-window
		// tree for an item whose traversal-before is node. If neither can take focus, control
		// falls through to the general search.
		if (googleMsg) {
			AccessibilityNodeInfo nextNode = node.getTraversalAfter();
			if(nextNode!=null && !nextNode.equals(node)){
				if (toChildPrevious(nextNode)) {
					if (service.isDebug())
						service.print("findPrevious getNodeTree getTraversalAfter toChildPrevious", nextNode);
					return true;
				} else if (shouldFocusNode(nextNode)) {
					focusNode(nextNode, true);
					if (service.isDebug())
						service.print("findPrevious getNodeTree getTraversalAfter", nextNode);
					return true;
				}
			}
			List<AccessibilityNodeInfo> children = getNodeTree(service.getRootInActiveWindow());
			Iterator<AccessibilityNodeInfo> it = children.iterator();
			while (it.hasNext()) {
				AccessibilityNodeInfo item = it.next();
				nextNode = item.getTraversalBefore();
				if(nextNode!=null && nextNode.equals(node)){
					if (toChildPrevious(item)) {
						if (service.isDebug())
							service.print("findPrevious getNodeTree toChildPrevious", item);
						return true;
					} else if (shouldFocusNode(item)) {
						focusNode(item, false);
						if (service.isDebug())
							service.print("findPrevious getNodeTree getTraversalBefore", item);
						return true;
					}
				}
			}
		}
		// Exceptions from the link lookups are swallowed, so the general sibling scan still runs.
		try {
			if (xhs) {
				AccessibilityNodeInfo nextNode = node.getTraversalAfter();
				if (nextNode != null && !nextNode.equals(node)) {
					// Returns true once a traversal-after target exists, whether or not focusing
					// it succeeds.
					if (!toChildPrevious(nextNode))focusNode(nextNode, true);
					return true;
				} else {
					nextNode = node.getTraversalBefore();
					if (nextNode != null) {
						// Records the traversal-before chain, stopping on a repeat or after 201
						// entries, so the sibling scan can skip nodes already on it.
						visitedNodes = new ArrayList<AccessibilityNodeInfo>();
						while (nextNode != null && !visitedNodes.contains(nextNode)) {
							visitedNodes.add(nextNode);
							if(visitedNodes.size()>200) break;
							nextNode = nextNode.getTraversalBefore();
						}
					}
				}
			} else {
				visitedNodes = null;
			}
		} catch (Exception e) {}

		// While maxScrollAttempts still holds its initial 16, every call counts up focusIndex. On
		// the 17th call focusIndex becomes 17, which is above 16, and the search restarts from the
		// window root.
		if (maxScrollAttempts == 16) {
			focusIndex++;
		}
		if (focusIndex > maxScrollAttempts) {
			return focusPreviousNode(service.getRootInActiveWindow(), currentFocus, false);
		}
		AccessibilityNodeInfo parentNode = NodeUtils.getParent(node);
		// A missing parent means node is a top-level node. The method tries the web control
		// fallback, then the root-wide search, then the root's last descendants.
		if(parentNode == null){
			if (service.isDebug())
				service.print("findPrevious no parent");
			if(enabledControlIndex==0 && service.isInWebView(currentFocus)){
				if(moveWebControlPrevious(currentFocus, "")){
					return true;
				}
			}
			AccessibilityNodeInfo root = service.getRootNode(currentFocus);
			if (service.isDebug())
				service.print("findPrevious root", root);
			// Reaching the root while focus sits elsewhere ends the search here.
			if(node.equals(root) && !currentFocus.equals(root)){
				if (service.isDebug())
					service.print("findPrevious is root");
				return false;
			}
			if(focusPreviousNode(root, node, true)){
				return true;
			}
			return toChildPrevious(root);
		}

		// When node is the parent's traversal-after target, the parent level is skipped and the
		// search goes on from the grandparent.
		if(node.equals(parentNode.getTraversalAfter())){
			return findPrevious(NodeUtils.getParent(parentNode), enterChildren, isScroll);
		}

		// A parent that already holds focus would lead the search back into itself.
		if(currentFocus.equals(parentNode)){
			if (service.isDebug())
				service.print("findPrevious loop");
			return false;
		}

		int count = parentNode.getChildCount();
		if (service.isDebug())
			service.print("findPrevious count", count);
		// A parent that reports no children cannot be scanned, so the search climbs a level.
		if(count == 0){
			return findPrevious(parentNode, enterChildren, isScroll);
		}
		boolean found = false;
		int pos = count;
		// With more than 16 children in a web view, the code looks for node by hashCode, assuming
		// the children are ordered by hash. Because low is set to i instead of i + 1, the prevI
		// check stops the loop once the midpoint repeats. If the node is not found, pos stays at
		// count and every child is scanned.
		if (count > 0x10 && service.isInWebView(node)) {
			// binary search for the node among the children by hash code
			int hash = node.hashCode();
			int low = 0, high = count, prevI = 0;
			while (low != high) {
				int i = (low + high) / 2;
				if (prevI == i)
					break;
				AccessibilityNodeInfo child = NodeUtils.getChild(parentNode, i);
				if (child == null)
					break;
				int childHash = child.hashCode();
				if (hash < childHash) {
					high = i;
				} else if (hash > childHash) {
					low = i;
				} else {
					if (service.isDebug())
						service.print("findPrevious:ok ", i);
					found = true;
					pos = i;
					break;
				}
				prevI = i;
			}
		}


		if (service.isDebug())
			service.print("findPrevious:s ", pos);

		// The sorted order replaces index order only when the hash search failed and
		// shouldSortLauncherChildren accepts the parent.
		List<AccessibilityNodeInfo> sorted = null;
		if(!found && shouldSortLauncherChildren(parentNode, count)){
			sorted = sortedChildren(parentNode);
		}
		// Runs from pos - 1 down to 0. After a hash match, only the children before node are
		// visited, with found already true.
		for (int i = (sorted != null?sorted.size():pos)-1; i >=0 ; i--){
			AccessibilityNodeInfo child;
			if(sorted!=null){
				child = sorted.get(i);
			}else{
				child = NodeUtils.getChild(parentNode, i);
			}
			if (child == null)
				continue;
			// From here on the child lies before node. The code tries a traversal-before chain,
			// then split checkable controls, then descendants, either before or after the child
			// itself depending on enterChildren.
			if (found) {
				if (child.equals(node)){
					continue;
				}
				if (child.equals(currentFocus)){
					continue;
				}
				// Visible earlier siblings are shown on screen before they are tested.
				if (child.isVisibleToUser()) {
					service.showOnScreen2(child);
				}

				if (visitedNodes != null && visitedNodes.contains(child)) {
					continue;
				}
				// From a visible child that has a traversal-before link, the code follows that
				// chain until it reaches node or ends. If it gets there within about 101 steps,
				// the last link reached replaces child as the focus target.
				if(xhs && child.isVisibleToUser()){
					AccessibilityNodeInfo nextNode = child.getTraversalBefore();
					if (nextNode != null && shouldFocusNode(child)) {
						// walk back along the traversal-before chain, at most about 100 steps
						int j = 0;
						AccessibilityNodeInfo before = child;
						boolean reachedEnd = true;
						while (nextNode != null && !nextNode.equals(node)) {
							AccessibilityNodeInfo next = nextNode.getTraversalBefore();
							if (j++ > 100) {
								nextNode = next;
								reachedEnd = false;
								break;
							}
							before = nextNode;
							nextNode = next;
						}
						if (reachedEnd)
							child = before;
						if (!child.equals(node) &&
							!(visitedNodes != null && visitedNodes.contains(child)) &&
							focusNode(child, true)
						) {
							if (service.isDebug())
								service.print("findNext find Before", nextNode);
							return true;
						}
					}
				}

				if(controlIndex==0 && focusSplitCheckableControl(child, true)){
					return true;
				}
				if (enterChildren && toChildPrevious(child)) {
					if (service.isDebug())
						service.print("findPrevious find child", node);
					return true;
				}
				if (isFocusCandidate(child)) {
					if (service.isDebug())
						service.print("findPrevious find", child);
					// Returns true even when focusing fails; the beep plays only outside web
					// views.
					if (!focusNode(child, true)) {
						if (!service.isInWebView(child)){
							service.beep();
						}
					}
					return true;
				}
				if (!enterChildren && toChildPrevious(child)) {
					if (service.isDebug())
						service.print("findPrevious find child", node);
					return true;
				}
			} else {

				// Before node is met, nothing is focused. Meeting node sets found, so the siblings
				// at lower indexes become candidates.
				if (child.equals(node)){
					found = true;
					if (service.isDebug())
						service.print("findPrevious ok ", i);
					continue;
				}
				// For the xhs packages, a visible sibling whose traversal-before is node can take
				// focus directly.
				if(xhs && child.isVisibleToUser()){
					AccessibilityNodeInfo nextNode = child.getTraversalBefore();
					if (nextNode != null && nextNode.equals(node) && focusNode(child, true)) {
						if (service.isDebug())
							service.print("findNext find before", nextNode);
						return true;
					}
				}
			}
		}
		if (service.isDebug())
			service.print("findPrevious no found ", found);
		// If node was never located among its parent's children and needsRootSearch holds, a
		// search over the whole root is tried.
		if (!found && node.equals(currentFocus) && NodeUtils.needsRootSearch(currentFocus)) {
			if (focusPreviousNode(
				service.getRootNode(currentFocus),
				currentFocus,
				true
			)) {
				return true;
			}
		}
		// The parent itself becomes the target when it cannot scroll back and is a focus
		// candidate, and the method returns true even if focusing fails.
		if ((!canScrollBackward(parentNode)) && isFocusCandidate(parentNode)) {
			if (!focusNode(parentNode, true)) {
				service.beep();
			}
			return true;
		}
		if(service.isListView(parentNode)){
			if(!found && enabledControlIndex==0 && service.isInWebView(currentFocus)&&
					moveWebControlPrevious(currentFocus, "")){
				return true;
			}
			// If node was not located, the search descends into the list's own children from the
			// end.
			if(!found){
				return toChildPrevious(parentNode);
			}else {
				// Scrolling is allowed only for a large item: taller than a quarter of the list's
				// screen height and wider than a third of its width. Scrolling is cancelled when
				// the item's screen bottom and right both lie inside the list.
				if(!isScroll){
					Rect focus = new Rect();
					Rect screen = new Rect();
					node.getBoundsInParent(focus);
					node.getBoundsInScreen(screen);
					Rect parent = new Rect();
					Rect parentScreen = new Rect();
					parentNode.getBoundsInParent(parent);
					parentNode.getBoundsInScreen(parentScreen);
					isScroll =( focus.bottom - focus.top) > (parentScreen.bottom - parentScreen.top)/4 &&
							( focus.right - focus.left) > (parentScreen.right - parentScreen.left)/3;
					if(screen.bottom<parentScreen.bottom && screen.right<parentScreen.right){
						isScroll=false;
					}
					// Scales the cap with the ratio of the in-parent height to the on-screen
					// height. For example, heights of 400 and 100 give 4 * 8 = 32, while any ratio
					// of 2 or less keeps the floor of 16.
					maxScrollAttempts = (int) Math.max(16.0F, ( focus.bottom - focus.top) * 1.0F/(screen.bottom - screen.top) * 8.0F);
					// Each call raises focusIndex, and once it passes the cap scrolling is turned
					// off for this call.
					if((++focusIndex)>maxScrollAttempts){
						isScroll = false;
					}
					if (service.isDebug()) service.print("scrollBackwardFind isScroll",isScroll);
					if (service.isDebug()) service.print("scrollBackwardFind max",maxScrollAttempts);
				}
				if(isScroll){
					if(service.scrollBackwardFind(parentNode, currentFocus)){
						anchorNode = currentFocus;
						return true;
					}
				}
			}
		}
		// Nothing before node could take focus, so the parent becomes the node and its own earlier
		// siblings are searched.
		if(found){
			return findPrevious(parentNode, enterChildren, isScroll);
		}
		AccessibilityNodeInfo root = service.getRootInActiveWindow();
		if (root == null) {
			return false;
		}
		// As a last resort, the search starts from the focus the system reports in the active
		// window. When there is none, the root search runs only if auto mode is off.
		AccessibilityNodeInfo a11yFocus = root.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
		if (a11yFocus == null) {
			if(!service.isAutoEnabled()&&focusPreviousNode(service.getRootNode(currentFocus), currentFocus, false)){
				return true;
			}
			return false;
		}
		if (service.isDebug())
			service.print("findFocus", a11yFocus);
		if (focusPreviousNode(service.getRootNode(currentFocus), a11yFocus, false)) {
			return true;
		}
		return false;
	}

	/**
	 * Static counters shared by every instance. They count the moveToPrevious fallbacks and add up
	 * their elapsed milliseconds.
	 */
	private static int callCount = 0;
	private static long focusTotalMillis = 0;
	/**
	 * The finder result is tried first. Only when it is absent or cannot take focus does
	 * moveToPrevious run, and only that call is timed.
	 */
	public boolean focusNodeWithTiming(AccessibilityNodeInfo node) {
		AccessibilityNodeInfo targetNode = null;
		if (controlIndex==0 && AccessibilityNodeFinder2.canSearch(node)) {
			targetNode =
			AccessibilityNodeFinder2.findNode(
				node,
				node,
				0,
				new int[] { 128 }
			);
		}
		if (targetNode != null && service.accessibilityFocus(targetNode, true)) {
			return true;
		}
		long start = System.currentTimeMillis();
		boolean result = moveToPrevious(node);
		callCount++;
		focusTotalMillis += System.currentTimeMillis() - start;
		return result;
	}

	/**
	 * Static accessors let the nested classes reach instance members and fields.
	 */
	public static void runEnterListBoundary(AccessibilityNodeInfo node, AmFocusNavigationEngine engine, boolean needVerify) {
		engine._lambda$enterListBoundary$0(needVerify, node);
	}

	public static void setEnabledControlIndex(AmFocusNavigationEngine engine, int index) {
		engine.enabledControlIndex = index;
	}

	public static void setControlIndex(AmFocusNavigationEngine engine, int index) {
		engine.controlIndex = index;
	}

	public static boolean processNode(AmFocusNavigationEngine engine, AccessibilityNodeInfo node) {
		return engine.processNodeInternal(node);
	}

	/**
	 * When the focused source is the expected node, focusNodeWithTiming runs again after 500 ms.
	 * Any other source only plays the focus sound.
	 */
	public class FocusNodeListener implements OnAccessibilityFocusedListener {
		final AccessibilityNodeInfo node;

		public FocusNodeListener(AccessibilityNodeInfo node){
			this.node = node;
		}

		@Override
		public void onAccessibilityFocused(AccessibilityEvent event) {
			if (node.equals(event.getSource())) {
				service.getHandler().postDelayed(new DelayedFocusRecheck(), 500);
				return;
			}
			service.focusSound(event.getSource());
		}

		public class DelayedFocusRecheck implements Runnable {
			public DelayedFocusRecheck(){}

			@Override
			public void run() {
				focusNodeWithTiming(node);
			}
		}
	}

	/**
	 * Calls onTargetFocused only when the focused source is the expected node; any other source
	 * plays the focus sound.
	 */
	public class FocusConfirmListener implements OnAccessibilityFocusedListener {
		final AccessibilityNodeInfo node;

		public FocusConfirmListener(AccessibilityNodeInfo node){
			this.node = node;
		}

		@Override
		public void onAccessibilityFocused(AccessibilityEvent event) {
			if (node.equals(event.getSource())) {
				onTargetFocused(event.getSource());
				return;
			}
			service.focusSound(event.getSource());
		}
	}

	/**
	 * Dismisses the dialog and stores the chosen position at once. It then stores the same
	 * position again after 500 ms through the posted task.
	 */
	public class EnabledControlItemClickListener implements AdapterView.OnItemClickListener {
		final LuaDialog dialog;

		public EnabledControlItemClickListener(LuaDialog dialog){
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dialog.dismiss();
			service.getHandler().postDelayed(new ApplyEnabledControlTask(position), 500L);
			AmFocusNavigationEngine.setEnabledControlIndex(AmFocusNavigationEngine.this, position);
		}

		public class ApplyEnabledControlTask implements Runnable {
			final int index;

			public ApplyEnabledControlTask(int index){
				this.index = index;
			}

			@Override
			public void run() {
				AmFocusNavigationEngine.setEnabledControlIndex(AmFocusNavigationEngine.this, index);
			}
		}
	}

	/**
	 * Same flow as the enabled-control listener, but for controlIndex.
	 */
	public class ControlItemClickListener implements AdapterView.OnItemClickListener {
		final LuaDialog dialog;

		public ControlItemClickListener(LuaDialog dialog){
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dialog.dismiss();
			service.getHandler().postDelayed(new ApplyControlTask(position), 500L);
			AmFocusNavigationEngine.setControlIndex(AmFocusNavigationEngine.this, position);
		}

		public class ApplyControlTask implements Runnable {
			final int index;

			public ApplyControlTask(int index){
				this.index = index;
			}

			@Override
			public void run() {
				AmFocusNavigationEngine.setControlIndex(AmFocusNavigationEngine.this, index);
			}
		}
	}

	/**
	 * Speaks the recognized text, or the error message when recognition fails.
	 */
	public class OcrSpeakListener implements OcrResult.OCRListener {
		@Override
		public void onDone(OcrResult result) {
			service.speak(result.getString());
		}

		@Override
		public void onError(String message) {
			service.speak(message);
		}
	}

	/**
	 * Inserts the translation at index 0, so the shared history list keeps the newest entry first,
	 * then speaks it.
	 */
	public class TranslateHistoryListener implements TransResultListener {
		@Override
		public void onTransResult(String text) {
			AmTranslateDialog.translationHistory.add(0, text);
			service.speak(text);
		}
	}

	/**
	 * Puts the recognized text at the front of the shared translation history before speaking it.
	 * Errors are spoken but not stored.
	 */
	public class OcrHistoryListener implements OcrResult.OCRListener {
		@Override
		public void onDone(OcrResult result) {
			AmTranslateDialog.translationHistory.add(0, result.getString());
			service.speak(result.getString());
		}

		@Override
		public void onError(String message) {
			service.speak(message);
		}
	}

	/**
	 * Speaks the translation without saving it to history.
	 */
	public class TranslateSpeakListener implements TransResultListener {
		@Override
		public void onTransResult(String text) {
			service.speak(text);
		}
	}
}
