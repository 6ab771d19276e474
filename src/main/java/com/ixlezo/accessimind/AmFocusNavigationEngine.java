/*
 * Moves accessibility focus through list items, web content and native headings for a
 * screen-reader service, and wires up the dialogs and browsers that drive those moves. Navigation
 * methods read the live node tree through NodeUtils and the service, try candidates in document or
 * list order, and stop at the first one the service accepts for accessibility focus. When a list
 * runs out, the service is asked to scroll, and a following sibling list is tried next. Web
 * reading runs with the shared movingFocus flag raised, and isWebMoveActive reads that flag to
 * choose the web path. Menu and dialog listeners feed selected indexes back into the engine on the
 * service handler.
 */
package com.ixlezo.accessimind;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.AdapterView;

import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.dialog.AmTranslateDialog;
import com.ixlezo.accessimind.dialog.AmUrlSpanDialog;
import com.ixlezo.accessimind.dialog.LinkedView;
import com.ixlezo.accessimind.dialog.SplitEditDialog;
import com.ixlezo.accessimind.dialog.VirtualScreen;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.core.node.AllTextDialog;
import com.ixlezo.accessimindsdk.core.node.NodeListDialog;
import com.ixlezo.accessimindsdk.core.node.PluginChooserDialog;
import com.ixlezo.accessimindsdk.core.node.LongTextEditDialog;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import unnamed.AccessibilityNodeFinder2;
import unnamed.AccessibilityNodeUtils;
import unnamed.DispatchTask4;
import unnamed.IgnoredNodes;
import unnamed.MatchPredicate;
import unnamed.NodeFocusRules;
import unnamed.TextFieldHelper;
import unnamed.PreferenceNodes;
import unnamed.ScanRetryTask;
import unnamed.ScrollFocusTracker;
import unnamed.StringJoiner2;
import unnamed.TransResultListener;
import unnamed.WhatsAppVoiceNoteFinder;

public class AmFocusNavigationEngine implements OnScrolledListener {

  private static final String YOUTU_KEY = "_YouTu_Key";
  public final AmUrlSpanDialog urlSpanDialog;
  public AllTextDialog nodeScanner;
  public ArrayList<AccessibilityNodeInfo> cachedNodes;
  public ArrayList<AccessibilityNodeInfo> cachedTreeNodes;
  public AccessibilityNodeInfo savedNode;
  /**
   * Field initializers run before the constructor body, so these inline titles are replaced by the
   * resource arrays as soon as construction finishes.
   */
  public String[] webTypeTitles = {"默认", "标题", "链接", "按钮", "地标",
      "编辑框", "焦点", "控件", "图片", "复选框",
      "组合框", "表格", "列表", "列表项",
      "翻页", "视图"};
  public String[] viewTypeTitles = {"默认",
      "文本", "按钮", "编辑框", "图片", "复选框", "进度条",
      "列表", "列表项", "可聚焦", "可点击", "节点", "滚动",
      "垂直移动", null, null, "字", "词", "行", "段", "页", "复制", "音量", "语速",
      "识别翻译"};
  public AmGlobalMenuDialog globalMenu;

  /**
   * The engine is handed to AmGlobalMenuDialog before nodeTree and urlSpanDialog are assigned, so
   * those two fields are still null while the menu's constructor runs.
   */
  public AmFocusNavigationEngine(AccessiMindAccessibilityService service) {
    this.service = service;
    webTypeTitles = service.getResources().getStringArray(R.array.web_type_title);
    viewTypeTitles = this.service.getResources().getStringArray(R.array.view_type_title);
    nodeController = new NodeListDialog(this.service);
    nodeScanner = new AllTextDialog(this.service);
    globalMenu = new AmGlobalMenuDialog(this.service, this);
    nodeTree = new PluginChooserDialog(this.service);
    urlSpanDialog = new AmUrlSpanDialog(this.service);
  }

  /**
   * Returns the direct children that NodeUtils could fetch, skipping nulls, so the list can be
   * shorter than getChildCount. A null node gives an empty list rather than null.
   */
  private ArrayList<AccessibilityNodeInfo> getChildNodes(AccessibilityNodeInfo node) {
    if (this.service.isDebug()) {
      this.service.print("getNodeTree items", node);
    }
    ArrayList<AccessibilityNodeInfo> result = new ArrayList<>();
    if (node != null) {
      int childCount = node.getChildCount();
      for (int i = 0; i < childCount; i++) {
        AccessibilityNodeInfo child = NodeUtils.getChild(node, i);
        if (child != null) {
          result.add(child);
        }
      }
      if (this.service.isDebug()) {
        this.service.print("getNodeTree items", result.size());
      }
    }
    return result;
  }

  /**
   * Pre-order walk that appends each node once, using its hashCode as the visited key so a node
   * reached twice is neither added again nor descended into.
   */
  private void collectNodeTree(HashMap<Integer, Boolean> seen, ArrayList<AccessibilityNodeInfo> result, AccessibilityNodeInfo node) {
    if (node != null) {
      int hashCode = node.hashCode();
      if (!seen.containsKey(hashCode)) {
        result.add(node);
        seen.put(hashCode, true);
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
          AccessibilityNodeInfo child = NodeUtils.getChild(node, i);
          if (child != null) {
            collectNodeTree(seen, result, child);
          }
        }
      }
    }
  }

  /**
   * Same pre-order walk as collectNodeTree, except that the target's own subtree is left out.
   * Branches after the target are still walked and added.
   */
  private void collectNodesUntil(HashMap<Integer, Boolean> seen, ArrayList<AccessibilityNodeInfo> result, AccessibilityNodeInfo node, AccessibilityNodeInfo target) {
    if (node != null) {
      int hashCode = node.hashCode();
      if (!seen.containsKey(hashCode)) {
        result.add(node);
        seen.put(hashCode, true);
        // The target node is collected but its subtree is not descended into.
        if (!node.equals(target)) {
          int childCount = node.getChildCount();
          for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = NodeUtils.getChild(node, i);
            if (child != null) {
              collectNodesUntil(seen, result, child, target);
            }
          }
        }
      }
    }
  }

  public static int getNavIndex() {
    return callCount;
  }

  /**
   * Moves focus to the item after the current one in its list, trying, in order: later siblings of
   * the current item, an inner list inside a composite item, a forward scroll of the list, the
   * first usable child of a later sibling list, and finally a retry from the list's own item.
   * Returns false past depth 8, for a null node, or when a list has fewer than two fetched
   * children.
   */
  private boolean moveToNextItem(AccessibilityNodeInfo node, int depth) {
    if (depth > 8) {
      return false;
    }
    if (this.service.isDebug()) {
      this.service.print("toNextItem focus", node);
    }
    // Captured before clearNodeReferences runs, so it records whether a scroll-driven focus
    // existed before this move started.
    hadPreviousFocus = lastScrollFocus != null;
    clearNodeReferences();
    currentFocus = node;
    if (node == null) {
      return false;
    }
    AccessibilityNodeInfo listView = this.service.getListView(node);
    if (this.service.isDebug()) {
      this.service.print("toNextItem list", listView);
    }
    if (listView == null) {
      // A node outside any list gets a plain timed focus instead of list stepping.
      return focusNodeWithTiming(node);
    }
    ArrayList<AccessibilityNodeInfo> children = getChildNodes(listView);
    if (children.isEmpty() || children.size() == 1) {
      return false;
    }
    AccessibilityNodeInfo listItem = this.service.getListViewItem(node);
    if (this.service.isDebug()) {
      this.service.print("toNextItem item", listItem);
    }
    // The item match is checked after the focus attempt in each pass, so the current item itself
    // is never refocused; attempts begin with the child after it.
    boolean found = false;
    for (int i = 0; i < children.size(); i++) {
      AccessibilityNodeInfo child = children.get(i);
      if (child == null) continue;
      if (found) {
        if (this.service.isDebug()) {
          this.service.print("toNextItem 1 " + i, child);
        }
        // Some apps wrap list items in extra containers; focus the meaningful node instead.
        boolean tencentPackage = this.service.checkPackageName(child, "com.tencent.mm");
        if (tencentPackage) {
          child = this.service.checkParent(child);
        } else {
          boolean facebookPackage = this.service.checkPackageName(child, "com.facebook.katana");
          if (facebookPackage && child.getChildCount() == 2 && this.service.checkClassName(child, "android.view.ViewGroup")) {
            AccessibilityNodeInfo firstChild = NodeUtils.getChild(child, 0);
            if (firstChild != null && this.service.checkClassName(firstChild, "android.view.ViewGroup")) {
              child = firstChild;
            }
          }
        }
        if (!shouldSkipNode(child) && this.service.accessibilityFocus(child, false)) {
          if (this.service.isDebug()) {
            this.service.print("getNodeTree find", child);
          }
          return true;
        }
        // A composite item that refused focus may hold its own inner list; the first of its
        // children that accepts focus is used.
        boolean standalone = NodeUtils.isStandaloneNode(child);
        if (!standalone) {
          AccessibilityNodeInfo deepItem = NodeUtils.findInnerList(child);
          if (this.service.isDebug()) {
            this.service.print("toNextItem 2", deepItem);
          }
          if (deepItem != null) {
            ArrayList<AccessibilityNodeInfo> deepChildren = getChildNodes(deepItem);
            if (deepChildren.isEmpty() || deepChildren.size() == 1) {
              return false;
            }
            for (AccessibilityNodeInfo deepChild : deepChildren) {
              if (this.service.isDebug()) {
                this.service.print("toNextItem 3", deepChild);
              }
              if (!shouldSkipNode(deepChild) && this.service.accessibilityFocus(deepChild, false)) {
                return true;
              }
            }
          }
        }
      }
      if (child.equals(listItem)) {
        if (this.service.isDebug()) {
          this.service.print("getNodeTree ok ", i);
        }
        found = true;
      }
    }
    if (!found) {
      clearNodeLists();
    }
    // When the current item is not a direct child of the list, the user hears a beep and focus
    // jumps to the list's first child.
    if (!found) {
      this.service.beep();
      if (this.service.accessibilityFocus(children.get(0), false)) {
        if (this.service.isDebug()) {
          this.service.print("getNodeTree no found");
        }
        return true;
      }
    }
    // Only reached when no later child took focus; a successful scroll records the starting node
    // in lastScrollFocus.
    boolean scrolled = this.service.scrollForwardFind(listView, currentFocus);
    if (scrolled) {
      lastScrollFocus = currentFocus;
      return true;
    }
    // A standalone node has no outer structure to search, so the move ends here.
    boolean standaloneNode = NodeUtils.isStandaloneNode(node);
    if (standaloneNode) {
      return false;
    }
    // Look for a following sibling list after the current one.
    AccessibilityNodeInfo grandParent = NodeUtils.getParent(listView);
    if (grandParent != null) {
      boolean foundList = false;
      for (int j = 0; j < grandParent.getChildCount(); j++) {
        AccessibilityNodeInfo sibling = NodeUtils.getChild(grandParent, j);
        if (sibling == null) continue;
        if (foundList) {
          boolean isListView = NodeUtils.isListView(sibling);
          if (isListView) {
            ArrayList<AccessibilityNodeInfo> siblingChildren = getChildNodes(sibling);
            if (siblingChildren.isEmpty() || siblingChildren.size() == 1) {
              return false;
            }
            for (AccessibilityNodeInfo siblingChild : siblingChildren) {
              if (this.service.isDebug()) {
                this.service.print("toNextItem 3", siblingChild);
              }
              if (!shouldSkipNode(siblingChild) && this.service.accessibilityFocus(siblingChild, false)) {
                return true;
              }
            }
          }
        } else if (sibling.equals(listView)) {
          foundList = true;
        }
      }
    }
    AccessibilityNodeInfo nextItem = this.service.getListViewItem(listView);
    return moveToNextItem(nextItem, depth);
  }

  public static long getLastActionTime() {
    return focusTotalMillis;
  }

  private void cycleViewControlNext() {
    cycleViewControl(true);
  }

  /**
   * Returns the children ordered by AmNodeComparator, or an empty list for a null or childless
   * parent. One Rect is reused for every child because NodeBounds copies its four edges at
   * construction.
   */
  public static List<AccessibilityNodeInfo> sortedChildren(AccessibilityNodeInfo parent) {
    if (parent != null) {
      int childCount = parent.getChildCount();
      if (childCount != 0) {
        List<NodeBounds> boundsList = new ArrayList<>(childCount);
        Rect rect = new Rect();
        for (int i = 0; i < childCount; i++) {
          AccessibilityNodeInfo child = parent.getChild(i);
          if (child != null) {
            child.getBoundsInScreen(rect);
            boundsList.add(new NodeBounds(child, rect));
          }
        }
        Collections.sort(boundsList, new AmNodeComparator());
        List<AccessibilityNodeInfo> sortedList = new ArrayList<>(boundsList.size());
        for (NodeBounds bounds : boundsList) {
          sortedList.add(bounds.node);
        }
        return sortedList;
      }
    }
    return new ArrayList<>();
  }

  private boolean cycleWebControlNext(AccessibilityNodeInfo node) {
    return cycleWebControl(node, true);
  }

  /**
   * True only when there is at least one child and every child is clickable; a child that cannot
   * be fetched counts as not clickable.
   */
  private boolean allChildrenClickable(AccessibilityNodeInfo node) {
    if (node != null) {
      int childCount = node.getChildCount();
      if (childCount != 0) {
        for (int i = 0; i < childCount; i++) {
          AccessibilityNodeInfo child = NodeUtils.getChild(node, i);
          if (!isNodeClickable(child)) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Walks the filtered tree of root in order. In the chat case the anchor's own position is the
   * starting point and focusFromChatAnchor takes over. Otherwise nodes equal to skipNode are
   * passed over; the first other node only arms the search, and focus attempts begin with the node
   * after it. If no node other than skipNode exists, every node is tried from the start.
   */
  private boolean focusNextWebItem(AccessibilityNodeInfo root, AccessibilityNodeInfo skipNode, boolean forward) {
    if (root == null) {
      return false;
    }
    ArrayList<AccessibilityNodeInfo> treeNodes = getFilteredNodeTree(root, skipNode);
    if (treeNodes.isEmpty()) {
      return false;
    }
    int anchorIdx = chatAnchorIndex(treeNodes, skipNode);
    if (anchorIdx >= 0) {
      return focusFromChatAnchor(treeNodes, anchorIdx, 1);
    }
    boolean foundSkip = false;
    for (int i = 0; i < treeNodes.size(); i++) {
      AccessibilityNodeInfo node = treeNodes.get(i);
      if (node == null) continue;
      if (foundSkip) {
        if (node.equals(skipNode)) {
          continue;
        }
        if (isFocusCandidate(node) && this.service.accessibilityFocus(node, false)) {
          if (this.service.isDebug()) {
            this.service.print("getNodeTree find", node);
          }
          return true;
        }
        if (node.equals(skipNode)) {
          continue;
        }
        if (this.service.isDebug()) {
          this.service.print("getNodeTree ok ", i);
        }
      } else {
        if (node.equals(skipNode)) {
          continue;
        }
        if (this.service.isDebug()) {
          this.service.print("getNodeTree ok ", i);
        }
      }
      foundSkip = true;
    }
    if (!foundSkip) {
      for (int i = 0; i < treeNodes.size(); i++) {
        AccessibilityNodeInfo node = treeNodes.get(i);
        if (isFocusCandidate(node) && this.service.accessibilityFocus(node, false)) {
          if (this.service.isDebug()) {
            this.service.print("getNodeTree find child", node);
          }
          return true;
        }
      }
    }
    return false;
  }

  private boolean isNodeClickable(AccessibilityNodeInfo node) {
    if (node == null) {
      return false;
    }
    return node.isClickable();
  }

  /**
   * Null nodes are always skipped, as is any node whose first child is a list; the contacts
   * package check returns early, so such nodes are kept from then on.
   */
  private boolean shouldSkipNode(AccessibilityNodeInfo node) {
    if (node == null) {
      return true;
    }
    if (node.getChildCount() > 0) {
      AccessibilityNodeInfo firstChild = NodeUtils.getChild(node, 0);
      if (NodeUtils.isListView(firstChild)) {
        return true;
      }
    }
    if (this.service.checkPackageName(node, "com.android.contacts")) {
      return false;
    }
    return this.service.checkClassName(node, "") && node.getChildCount() != 1;
  }

  /**
   * A raised movingFocus forces the web path regardless of settings; otherwise both the web-move
   * setting and the absence of view-type move mode are required.
   */
  private boolean isWebMoveActive() {
    return movingFocus || (this.service.isUseWebMove()
        && !this.service.isUseViewTypeMoveMode());
  }

  private boolean isWebReadingActive() {
    return movingFocus;
  }

  // Nodes whose tops differ by at most 48px are treated as one row and ordered left to right.
  private static int compareBoundsTopFirst(NodeBounds a, NodeBounds b) {
    // Example: tops 100 and 130 share a 48px band, so the nodes share a row and left edges decide;
    // tops 100 and 200 fall in different bands, so the upper node comes first.
    int topDiff = Integer.compare(a.top / 48, b.top / 48);
    if (topDiff != 0) {
      return topDiff;
    }
    int leftDiff = a.left - b.left;
    if (leftDiff != 0) {
      return leftDiff;
    }
    int bottomDiff = a.bottom - b.bottom;
    if (bottomDiff != 0) {
      return bottomDiff;
    }
    return a.right - b.right;
  }

  private void cycleViewControlPrev() {
    cycleViewControl(false);
  }

  private boolean cycleWebControlPrev(AccessibilityNodeInfo node) {
    return cycleWebControl(node, false);
  }

  public static int compareNodes(NodeBounds nodeA, NodeBounds nodeB) {
    return compareBoundsTopFirst(nodeA, nodeB);
  }

  // Indexes below the control count move by HTML element type, the control count itself
  // scrolls the page, one past it uses the reading control, and higher ones move by granularity.
  private boolean adjustWebReadingControl(AccessibilityNodeInfo node, int index, boolean moveDown) {
    // Index 0 returns false, and the reading-control index returns whatever that move reports;
    // every other index returns true once handled, with a beep when the move failed.
    boolean result = false;
    if (index == 0) {
      return false;
    }
    int controlCount = controlTypeNames.length;
    if (index == controlCount + 1) {
      return moveWithReadingControl(node, moveDown, false);
    }
    // movingFocus stays raised for the whole move so that events arriving meanwhile are treated as
    // web navigation; the finally block lowers it even if a move throws.
    forward = moveDown;
    movingFocus = true;
    try {
      if (index < controlCount) {
        AccessibilityNodeInfo.AccessibilityAction action = moveDown
            ? AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT
            : AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_HTML_ELEMENT;
        MatchPredicate predicate = new MatchPredicate(0, action);
        // The ancestor that supports the HTML element action is recycled afterwards unless it is
        // the starting node itself, which the caller still holds.
        AccessibilityNodeInfo htmlAncestor = findReadingAncestor(node, predicate);
        boolean htmlMove = false;
        if (htmlAncestor != null) {
          try {
            String controlName = controlTypeNames[index];
            htmlMove = performHtmlMove(htmlAncestor, node, controlName, action);
          } finally {
            if (htmlAncestor != node) {
              htmlAncestor.recycle();
            }
          }
        }
        result = htmlMove;
      } else if (index == controlCount) {
        AccessibilityNodeInfo scrollView = this.service.getWebScrollView(node);
        if (moveDown) {
          result = this.service.scrollForward(scrollView, this);
        } else {
          result = this.service.scrollBackward(scrollView, this);
        }
      } else {
        // With 14 control names, index 16 gives granularity index 16 - 1 - 1 - 14 = 0, so the
        // granularity indexes start two past the control count.
        int granularityIndex = index - 1;
        result = moveWebGranularity(node, granularityIndex - 1 - controlCount);
      }
      if (!result) {
        this.service.beep();
      }
    } finally {
      movingFocus = false;
    }
    return true;
  }

  /**
   * Static bridge for callers without access to the private instance check.
   */
  public static boolean isWebReadingContext2(AmFocusNavigationEngine engine, AccessibilityNodeInfo node) {
    return engine.isWebReadingNode(node);
  }

  public static boolean isActionNode(AccessibilityNodeInfo.AccessibilityAction action, AccessibilityNodeInfo node) {
    return containsAction(action, node);
  }

  // In chat apps the anchor node itself is the starting point for moving through messages.
  private int chatAnchorIndex(List<AccessibilityNodeInfo> nodes, AccessibilityNodeInfo anchor) {
    // Only applies in the default control mode (controlIndex 0) and to certain chat app packages;
    // returns -1 otherwise, or when the anchor is not in the list.
    if (controlIndex != 0 || anchor == null) {
      return -1;
    }
    CharSequence packageName = anchor.getPackageName();
    if (!TextUtils.equals("com.whatsapp", packageName)
        && !TextUtils.equals("com.whatsapp.w4b", packageName)
        && !AccessibilityNodeUtils.isTelegramPackage(packageName)) {
      return -1;
    }
    return nodes.indexOf(anchor);
  }

  // counters[0] is the pre-order visit count (capped at 600), counters[1] the pre-order index of focusHint.
  private void collectNativeHeadings(AccessibilityNodeInfo node, AccessibilityNodeInfo focusHint, ArrayList<AccessibilityNodeInfo> outHeadings, ArrayList<Integer> outPreOrder, int[] counters, HashMap<Integer, Boolean> seen) {
    // Pre-order collection of native headings, together with the visit index of each. Offscreen
    // pager pages are pruned whole, and a node already in seen is not revisited.
    if (node == null || counters[0] >= 600) {
      return;
    }
    if (isOffscreenViewPagerPage(node)) {
      return;
    }
    if (seen.put(node.hashCode(), Boolean.TRUE) != null) {
      return;
    }
    int preIndex = counters[0]++;
    // counters[1] must start negative; only the first match of focusHint is recorded.
    if (focusHint != null && counters[1] < 0 && node.equals(focusHint)) {
      counters[1] = preIndex;
    }
    if (isNativeHeading(node)) {
      outHeadings.add(node);
      outPreOrder.add(preIndex);
    }
    int childCount = node.getChildCount();
    // The 600 cap is checked in the loop as well, so a wide subtree stops mid-way rather than
    // after all its children.
    for (int i = 0; i < childCount && counters[0] < 600; i++) {
      AccessibilityNodeInfo child = NodeUtils.getChild(node, i);
      if (child != null) {
        collectNativeHeadings(child, focusHint, outHeadings, outPreOrder, counters, seen);
      }
    }
  }

  /**
   * Snapshot of a node's screen edges taken at construction, so sorting does not query the node
   * again and the source Rect may be reused.
   */
  public static class NodeBounds {
    final int bottom;
    final int left;
    final AccessibilityNodeInfo node;
    final int right;
    final int top;

    public NodeBounds(AccessibilityNodeInfo node, Rect rect) {
      this.node = node;
      this.top = rect.top;
      this.left = rect.left;
      this.bottom = rect.bottom;
      this.right = rect.right;
    }
  }

  /**
   * Closes the dialog, then passes the chosen position to onFocusMenuItemSelected directly and
   * again through a runnable posted 500 ms later on the service handler.
   */
  public class DialogSelectionListener implements AdapterView.OnItemClickListener {
    final LuaDialog dialog;

    public DialogSelectionListener(LuaDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      dialog.dismiss();
      service.getHandler().postDelayed(new DelayedFocusMenuAction(position), 500);
      setEnabledControlIndex(AmFocusNavigationEngine.this, position);
    }

    /**
     * Holds the selected position so the selection can run again on the handler after the dialog
     * has closed.
     */
    public class DelayedFocusMenuAction implements Runnable {
      final int index;

      public DelayedFocusMenuAction(int index) {
        this.index = index;
      }

      @Override
      public void run() {
        setEnabledControlIndex(AmFocusNavigationEngine.this, index);
      }
    }
  }

  /**
   * Speaks whatever text the recognition or translation result delivers.
   */
  public class SpeechResultListener implements TransResultListener {
    @Override
    public void onTransResult(String text) {
      service.speak(text);
    }
  }

    /*
     * Drives gesture-based focus navigation for the reader service. It cycles through reading controls
     * (view element types, web element types and the focused view's extra actions), steps through list
     * items or scrolls enclosing containers, and moves accessibility focus to related nodes such as
     * checkable children, clickable row parents and voice-note buttons. Shared state lives in public
     * fields: controlIndex and enabledControlIndex pick the current reading control, extActionIndex
     * and extActions hold extra actions, and focusedNode records the container last scrolled. Most
     * methods hand the real focus or scroll to the service and return a boolean, so callers can fall
     * back to another strategy when one fails.
     */

    /**
     * When true, moving off a control or leaving the control cycle clears the double-tap handling
     * through setDoubleTapHandled(false).
     */
    public boolean readingControlActive;
    /**
     * Index into webTypeTitles of the current web control; cycleWebControl resets it to 0 when no
     * enabled entry is found.
     */
    public int enabledControlIndex;
    /**
     * Set to -1 whenever an ordinary control is chosen, and to 0 when the first extra action is
     * offered.
     */
    public int extActionIndex;
    /**
     * Created lazily by enterListBoundary; remembers the last scroll-to-position request so that
     * an identical repeat is not sent again.
     */
    private ScrollFocusTracker listEntryBoundary;

    /**
     * Posted as a Runnable so that clickAnswerOrRightButton runs later on the given node, through
     * the static processNode2 bridge.
     */
    public class DelayedNodeCheck implements Runnable {
        final AccessibilityNodeInfo node;

        public DelayedNodeCheck(AccessibilityNodeInfo node) {
            super();
            this.node = node;
        }

        @Override
        public void run() {
            AmFocusNavigationEngine.processNode2(AmFocusNavigationEngine.this, node);
        }
    }

    /**
     * Waits for the focus event of one node. A match schedules a recheck through
     * focusNodeWithTiming 500 ms later on the service handler; any other source only plays the
     * focus sound for that source.
     */
    public class FocusNodeListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;

        public FocusNodeListener(AccessibilityNodeInfo node) {
            super();
            this.node = node;
        }

        @Override
        public void onAccessibilityFocused(AccessibilityEvent event) {
            if (node.equals(event.getSource())) {
                service.getHandler().postDelayed(new DelayedFocusRecheck(), 500L);
            } else {
                service.focusSound(event.getSource());
            }
        }

        public class DelayedFocusRecheck implements Runnable {
            @Override
            public void run() {
                focusNodeWithTiming(node);
            }
        }
    }

    /**
     * Same matching as FocusNodeListener, but a matching event is handled at once with
     * focusNodeTimed and not deferred.
     */
    public class AccessibilityFocusListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;

        public AccessibilityFocusListener(AccessibilityNodeInfo node) {
            super();
            this.node = node;
        }

        @Override
        public void onAccessibilityFocused(AccessibilityEvent event) {
            if (node.equals(event.getSource())) {
                focusNodeTimed(event.getSource());
            } else {
                service.focusSound(event.getSource());
            }
        }
    }

    /**
     * Depth-first walk that collects visible, enabled, clickable or focusable nodes with non-empty
     * screen bounds. visitCount[0] is a visit budget shared across the whole recursion, capped at 64,
     * and visited is keyed by hashCode, so any node whose hash was already seen is skipped. A
     * collected node's children are not searched.
     */
    private static void collectSystemNavBarButtons(final AccessibilityNodeInfo node, final ArrayList<AccessibilityNodeInfo> buttons, final HashMap<Integer, Boolean> visited, final int visitCount[]) {
        int i;
        String idName;

        // A node already in the map returns before the counter is raised. Invisible nodes still
        // use up budget but are never descended into.
        if (node == null || visitCount[0] >= 64 || visited.put(node.hashCode(), true) != null) {
            return;
        }
        ++visitCount[0];
        if (!node.isVisibleToUser()) {
            return;
        }
        String resourceName = node.getViewIdResourceName();
        if (resourceName == null) {
            idName = "";
        } else {
            idName = resourceName.toLowerCase(Locale.ROOT);
        }
        // Nodes whose id names a container (nav_buttons, navigation_bar, ends_group, center_group)
        // are never collected, so the walk descends through them. A null id becomes the empty
        // string, which matches none of the container names.
        if (!idName.contains("nav_buttons") && !idName.contains("navigation_bar") && !idName.contains("ends_group") && !idName.contains("center_group") && (node.isClickable() || node.isFocusable()) && node.isEnabled()) {
            final Rect rect = new Rect();
            node.getBoundsInScreen(rect);
            if (!rect.isEmpty()) {
                buttons.add(node);
                return;
            }
        }

        i = 0;

        final int n = node.getChildCount();

        // The budget is checked again before each child, so one deep subtree can use it up for all
        // its later siblings.
        while (i < n && visitCount[0] < 64) {
            final AccessibilityNodeInfo child = NodeUtils.getChild(node, i);

            if (child != null) {
                collectSystemNavBarButtons(child, buttons, visited, visitCount);
            }

            ++i;
        }
    }

    /**
     * Steps controlIndex to the next enabled index in the chosen direction and speaks its title.
     * Example with 5 titles, controlIndex 4, going forward: candidate 5 is past the end, so the
     * focused view's extra actions are offered first. If there are none, wrapped is set,
     * floorMod(5, 5) gives 0, and index 0 is chosen if enabled.
     */
    private void cycleViewControl(boolean forward) {
        refreshReadingControlLabels();
        int titlesCount = viewTypeTitles.length;
        if (titlesCount == 0) {
            return;
        }

        Set<String> enabled = enabledControls(false);
        // With nothing enabled, the cycle is switched off and the indices are reset instead of
        // looping.
        if (enabled.isEmpty()) {
            if (readingControlActive) {
                setDoubleTapHandled(false);
            }
            controlIndex = 0;
            extActionIndex = -1;
            active = false;
            return;
        }

        // In extra-actions mode the start is set to -1 or titlesCount, so the first candidate is 0
        // or titlesCount - 1. wrapped starts true, so the actions are not offered again right
        // away.
        int startIndex = controlIndex == titlesCount ? (forward ? -1 : titlesCount) : controlIndex;
        boolean wrapped = controlIndex == titlesCount;
        active = false;

        for (int step = 0; step < titlesCount; step++) {
            int candidate = startIndex + (forward ? 1 : -1);
            // Past either end, the focused view's extra actions are offered once before wrapping around
            if (!wrapped && (candidate < 0 || candidate >= titlesCount)) {
                AccessiMindAccessibilityService svc = service;
                ArrayList<AccessiMindAccessibilityService.ExtAction> actions = svc.getExtActions(svc.getFocusView());
                if (!actions.isEmpty()) {
                    extActionIndex = 0;
                    extActions = actions;
                    // controlIndex is set to titlesCount as the marker for extra-actions mode; the
                    // spoken text is the actions resource text followed by the first action's
                    // label.
                    controlIndex = titlesCount;
                    AccessiMindAccessibilityService svc1 = service;
                    StringBuilder sb = new StringBuilder();
                    unnamed.NodeBounds.appendResourceText(service, R.string.actions, sb, " ");
                    svc1.speak(sb.append((Object) actions.get(0).getLabel()).toString());
                    setDoubleTapHandled(true);
                    service.playSoundScroll();
                    return;
                }
                wrapped = true;
            }

            candidate = Math.floorMod(candidate, titlesCount);
            // Enabled entries are stored as decimal index strings. A disabled candidate becomes
            // the new starting point for the next step.
            if (!enabled.contains(String.valueOf(candidate))) {
                startIndex = candidate;
                continue;
            }

            if (readingControlActive) {
                setDoubleTapHandled(false);
            }
            controlIndex = candidate;
            extActionIndex = -1;
            service.playSoundScroll();
            service.speak(viewTypeTitles[candidate]);
            return;
        }

        // Reached only when no enabled index was found within titlesCount steps; the control falls
        // back to index 0.
        if (readingControlActive) {
            setDoubleTapHandled(false);
        }
        controlIndex = 0;
        extActionIndex = -1;
    }

    /**
     * Returns false outside a web reading context so the caller can handle the gesture. Inside one
     * it always returns true, even when nothing is enabled, which resets enabledControlIndex to 0.
     * With zero titles the loop never runs. Going backward from 0, floorMod(-1, n) wraps to n - 1.
     */
    private boolean cycleWebControl(AccessibilityNodeInfo node, boolean forward) {
        refreshReadingControlLabels();
        if (!isWebReadingContext(node)) {
            return false;
        }
        int titlesCount = webTypeTitles.length;
        Set<String> enabled = enabledControls(true);
        boolean isLinkedView = VirtualScreen.isShowing() && service.checkClassName(node, LinkedView.class.getName());
        int currentControl = enabledControlIndex;

        for (int step = 0; step < titlesCount; step++) {
            currentControl = Math.floorMod(currentControl + (forward ? 1 : -1), titlesCount);
            // A linked view skips the element type entries
            if ((!isLinkedView || currentControl <= 0 || currentControl >= controlTypeNames.length + 2)
                    && enabled.contains(String.valueOf(currentControl))) {
                enabledControlIndex = currentControl;
                service.playSoundScroll();
                service.speak(webTypeTitles[currentControl]);
                return true;
            }
        }
        enabledControlIndex = 0;
        return true;
    }

    /**
     * Tries three strategies in order. When list-item move mode is on, it first clicks a
     * previous-reel button found by view id in one package. Next, for focus inside a scrollable
     * list, it focuses the item through focusListItemFromStart. Last, if the scroll-list gesture
     * preference allows (default true), it scrolls backward.
     */
    private boolean stepBackward(AccessibilityNodeInfo focus) {

        if (service.isUseMoveListViewItem())
        {
            if (service.checkPackageName(focus, "com.google.android.youtube")) {
                AccessibilityNodeInfo nodeInfo = service.getRootInActiveWindow();
                if (nodeInfo!=null) {

                    List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByViewId("com.google.android.youtube:id/reel_prev_reel_button");
                    if (!(list.isEmpty()))
                        if (service.toClick1(list.get(0))) return true;
                }
            }

            AccessibilityNodeInfo listView = service.getListView(focus);
            if (listView!=null && NodeUtils.isListView(listView))
            {
                AccessibilityNodeInfo listViewItem = service.getListViewItem(focus);
                // The speak-list-item flag stays set even when the focus attempt fails and control
                // falls through to scrolling.
                service.setSpeakListViewItem(true);
                if (focusListItemFromStart(listViewItem))
                    return true;

            }

        }

        if (!AccessibilityPrefs.getBoolean(service, R.string.use_scroll_list_gesture, true)) {
            return false;
        }
        // Tries scrolling the focus itself, then each enclosing list view in turn. i runs from 0
        // to 9 before the break, so at most 10 containers are tried. The one that scrolls is kept
        // in focusedNode.
        AccessibilityNodeInfo info=focus;
        int i=0;
        while (info!=null) {
            if (service.scrollBackward(info, this)) {
                this.focusedNode = info;
                return true;
            }
            int i2 = i + 1;
            if (i > 8) break;
            info = service.getListView(NodeUtils.getParent(info));
            i = i2;
        }
        return false;
    }

    /**
     * Static bridge used by DelayedNodeCheck.
     */
    public static boolean processNode2(final AmFocusNavigationEngine engine, final AccessibilityNodeInfo paramAccessibilityNodeInfo) {
        return engine.clickAnswerOrRightButton(paramAccessibilityNodeInfo);
    }

    /**
     * Same shape as stepBackward, except it clicks the view id reel_next_reel_button and returns
     * the result of focusFirstNode directly. When a scrollable list is found, the scrolling
     * fallback is therefore never reached.
     */
    private boolean stepBackwardReel(AccessibilityNodeInfo focus) {

        if (service.isUseMoveListViewItem()) {
            if (service.checkPackageName(focus, "com.google.android.youtube")) {
                AccessibilityNodeInfo nodeInfo = service.getRootInActiveWindow();
                if (nodeInfo!=null) {
                    List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByViewId("com.google.android.youtube:id/reel_next_reel_button");
                    if (!(list.isEmpty()))
                        if (service.toClick1(list.get(0))) return true;
                }
            }
            AccessibilityNodeInfo listView = service.getListView(focus);
            if (listView != null && NodeUtils.isListView(listView)) {
                AccessibilityNodeInfo listViewItem = service.getListViewItem(focus);
                service.setSpeakListViewItem(true);
                return focusFirstNode(listViewItem);

            }
        }

        if (!AccessibilityPrefs.getBoolean(service, R.string.use_scroll_list_gesture, true)) {
            return false;
        }
        AccessibilityNodeInfo info=focus;
        int i=0;
        while (info!=null) {
            if (service.scrollBackward(info, this)) {
                this.focusedNode = info;
                return true;
            }
            int i2 = i + 1;
            if (i > 8) break;
            info = service.getListView(NodeUtils.getParent(info));
            i = i2;
        }
        return false;
    }

    /**
     * The preference key depends on the flag: the web type list when true, the view type list when
     * false. The result holds enabled indices as strings.
     */
    private Set<String> enabledControls(final boolean paramBoolean) {
        return ReaderSelectionHooks.enabledControls(AccessibilityPrefs.getPackageSet(this.service), this.service.getString(paramBoolean ? R.string.web_type_move : R.string.view_type_move), paramBoolean);
    }

    /**
     * Used when focus lands on a list from outside it. A single-column list that supports
     * scroll-to-position is scrolled to its first row (forward) or last row (backward), and a
     * ScanRetryTask is posted 50 ms later. Returns true when the scroll was requested or the same
     * request is repeated.
     */
    private boolean enterListBoundary(AccessibilityNodeInfo focus, boolean forward) {
        if (controlIndex != 0) {
            return false;
        }
        if (listEntryBoundary == null) {
            listEntryBoundary = new ScrollFocusTracker();
        }

        final ScrollFocusTracker listEntryBoundary = this.listEntryBoundary;
        final AccessiMindAccessibilityService service = this.service;
        final AccessibilityNodeInfo currentFocus = this.currentFocus;
        // Built before the guards and handed only to the retry task.
        final DispatchTask4 dispatchTask = new DispatchTask4(1, this, focus, forward);

        // A busy boundary state, a missing node, or focus already on the current node all leave
        // the gesture to other handling.
        if (listEntryBoundary.finishing || focus == null || currentFocus == null || focus.equals(currentFocus)) {
            return false;
        }

        final AccessibilityNodeInfo.CollectionInfo collectionInfo = focus.getCollectionInfo();
        if (collectionInfo == null) {
            return false;
        } else if (collectionInfo.getRowCount() <= 0) {
            return false;
        } else if (collectionInfo.getColumnCount() > 1) {
            return false;
        } else if (!focus.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION)) {
            return false;
        }

        // Nothing to do when the current focus already lies inside this list
        AccessibilityNodeInfo info = currentFocus;
        // Walks at most 64 ancestors of the current focus.
        for (int i = 0; info != null && i < 64; i++, info = info.getParent()) {
            if (focus.equals(info)) {
                return false;
            }
        }

        int targetRow;
        if (forward) {
            targetRow = 0;
        } else {
            // Example: with 10 rows, going backward targets row 9.
            targetRow = collectionInfo.getRowCount() - 1;
        }

        if (ScrollFocusTracker.matches(focus, targetRow)) {
            return false;
        } else if (focus.equals(listEntryBoundary.pendingNode) && currentFocus.equals(listEntryBoundary.pendingFocus) && targetRow == listEntryBoundary.lastRow) {
            return true;
        }

        final Bundle bundle = new Bundle();
        bundle.putInt("android.view.accessibility.action.ARGUMENT_ROW_INT", targetRow);
        bundle.putInt("android.view.accessibility.action.ARGUMENT_COLUMN_INT", 0);

        // Row and column travel in the standard scroll-to-position argument keys; column 0 suits
        // the single-column check above.
        if (!focus.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION.getId(), bundle)) {
            return false;
        }

        listEntryBoundary.pendingNode = focus;
        listEntryBoundary.pendingFocus = currentFocus;
        listEntryBoundary.lastRow = targetRow;
        // The state is recorded only after the scroll action succeeds, and the raised counter goes
        // to the retry task along with it.
        int counter = ++listEntryBoundary.generation;

        service.getHandler().postDelayed(new ScanRetryTask(listEntryBoundary, counter, service, focus, currentFocus, targetRow, dispatchTask, forward), 50L);
        return true;
    }

    /**
     * True only when the application reports isAbc and its global data holds a non-empty string
     * under the key.
     */
    private boolean hasYouTubeKey() {
        AccessiMindSdkApplication instance = AccessiMindSdkApplication.getInstance();
        if (instance.isAbc()) {
            Object key = instance.getGlobalData().get("_YouTu_Key");
            if (key != null) {
                return !TextUtils.isEmpty(key.toString());
            }
        }
        return false;
    }

    /**
     * Mirror of stepBackward for the forward direction, using the next-reel button and
     * focusFirstNode. When focusFirstNode fails it still falls through to scrolling.
     */
    private boolean stepForward(AccessibilityNodeInfo focus) {
        if (service.isUseMoveListViewItem()) {
            if (service.checkPackageName(focus, "com.google.android.youtube")) {
                AccessibilityNodeInfo nodeInfo = service.getRootInActiveWindow();
                if (nodeInfo!=null) {
                    List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByViewId("com.google.android.youtube:id/reel_next_reel_button");
                    if (!(list.isEmpty()))
                        if (service.toClick1(list.get(0))) return true;
                }
            }

            AccessibilityNodeInfo listView = service.getListView(focus);
            if (listView != null && NodeUtils.isListView(listView)) {
                AccessibilityNodeInfo listViewItem = service.getListViewItem(focus);
                service.setSpeakListViewItem(true);
                if (focusFirstNode(listViewItem)) {
                    return true;
                }
            }
        }

        if (!AccessibilityPrefs.getBoolean(service, R.string.use_scroll_list_gesture, true)) {
            return false;
        }
        AccessibilityNodeInfo info=focus;
        int i=0;
        while (info!=null) {
            if (service.isDebug()) service.print("right 2", info);
            if (service.scrollForward(info, this)) {
                this.focusedNode = info;
                return true;
            }
            int i2 = i + 1;
            if (i > 8) break;
            info = service.getListView(NodeUtils.getParent(info));
            i = i2;
        }
        return false;
    }

    /**
     * Walks from the node up its parents, testing at most 32 nodes, and returns the first one that
     * passes the predicate; the caller then owns it. The starting node is never recycled. Every
     * other rejected node is recycled in the finally block, even when the predicate throws.
     */
    private AccessibilityNodeInfo findReadingAncestor(AccessibilityNodeInfo paramAccessibilityNodeInfo, Predicate<AccessibilityNodeInfo> paramRunnable) {
        AccessibilityNodeInfo current = paramAccessibilityNodeInfo;
        for (int i = 0; current != null && i < 32; i++) {
            AccessibilityNodeInfo parent = null;
            boolean test = false;
            try {
                test = paramRunnable.test(current);
                if (test) {
                    return current;
                }
                // The walk stops at a web view
                if (i < 31 && !this.service.isWebView(current)) {
                    parent = current.getParent();
                }
            } finally {
                if (!test && current != paramAccessibilityNodeInfo) {
                    current.recycle();
                }
            }
            current = parent;
        }
        return null;
    }

    /**
     * Only a clickable, non-checkable container with children, outside list and web views, is
     * searched for a separate checkable control.
     */
    private AccessibilityNodeInfo findSplitCheckableControl(final AccessibilityNodeInfo node) {
        if (node != null && !node.isCheckable() && node.isClickable() && node.getChildCount() > 0
                && !this.service.isListView(node) && !this.service.isWebView(node) && !this.service.isInWebView(node)) {
            return this.findSplitCheckableDescendant(node, 0, new int[]{0});
        }
        return null;
    }

    /**
     * Depth-first search for a visible, enabled, checkable and clickable descendant. nodeCount is
     * a shared budget of 16 children across all branches, and recursion stops at depth 4. The
     * match is returned unrecycled; every child searched without success is recycled.
     */
    private AccessibilityNodeInfo findSplitCheckableDescendant(final AccessibilityNodeInfo node, final int depth, final int[] nodeCount) {
        if (node != null && depth < 4 && nodeCount[0] < 16) {
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount && nodeCount[0] < 16; i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) {
                    ++nodeCount[0];
                    if (child.isVisibleToUser() && child.isEnabled() && child.isCheckable() && child.isClickable()
                            && !this.service.isListView(child) && !this.service.isWebView(child)) {
                        return child;
                    }
                    AccessibilityNodeInfo found = findSplitCheckableDescendant(child, depth + 1, nodeCount);
                    child.recycle();
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reverse of findSplitCheckableControl: from a checkable, clickable node outside web content,
     * climbs up to 4 ancestors for a clickable, non-checkable one that is not a list or web view.
     * Skipped ancestors are recycled.
     */
    private AccessibilityNodeInfo findSplitRowParent(AccessibilityNodeInfo node) {
        if (node != null && node.isCheckable() && node.isClickable() && !this.service.isWebView(node)
                && !this.service.isInWebView(node)) {
            AccessibilityNodeInfo parent = node.getParent();
            AccessibilityNodeInfo next;
            for (int i = 0; parent != null && i < 4; i++, parent = next) {
                if (parent.isClickable() && !parent.isCheckable() && !this.service.isListView(parent)
                        && !this.service.isWebView(parent)) {
                    return parent;
                }
                next = parent.getParent();
                parent.recycle();
            }
            // When the loop ends on its count, the last parent fetched was never tested, so it is
            // released here.
            if (parent != null) {
                parent.recycle();
            }
        }
        return null;
    }

    /**
     * Returns the lowest enabled index. It also returns 0 when none is enabled, so a result of 0
     * alone does not show that index 0 is enabled.
     */
    private static int firstEnabledControl(int titlesCount, Set<String> enabled) {
        for (int index = 0; index < titlesCount; index++) {
            if (enabled.contains(String.valueOf(index))) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Steps from the anchor by direction (+1 or -1), skipping null entries, entries equal to the
     * anchor and entries that fail isFocusCandidate. It stops at the first node the service
     * accepts focus on.
     */
    private boolean focusFromChatAnchor(List<AccessibilityNodeInfo> nodes, int anchorIndex, int direction) {
        boolean forward = direction < 0;
        AccessibilityNodeInfo anchor = nodes.get(anchorIndex);
        for (int index = anchorIndex + direction; index >= 0 && index < nodes.size(); index += direction) {
            AccessibilityNodeInfo candidate = nodes.get(index);
            if (candidate != null && !candidate.equals(anchor) && isFocusCandidate(candidate)
                    && service.accessibilityFocus(candidate, forward)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The found control is recycled after the focus attempt, whatever its outcome.
     */
    private boolean focusSplitCheckableControl(AccessibilityNodeInfo node, boolean forward) {
        AccessibilityNodeInfo control = findSplitCheckableControl(node);
        if (control == null) {
            return false;
        }
        try {
            return service.accessibilityFocus(control, forward);
        } finally {
            control.recycle();
        }
    }

    /**
     * The row parent is always focused in the forward direction and recycled afterwards.
     */
    private boolean focusSplitRowParent(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo row = findSplitRowParent(node);
        if (row == null) {
            return false;
        }
        try {
            return service.accessibilityFocus(row, true);
        } finally {
            row.recycle();
        }
    }

    private boolean focusVoiceNoteNode(AccessibilityNodeInfo button, boolean forward) {
        return button != null && service.accessibilityFocus(button, forward);
    }

    /**
     * Only for rows WhatsAppVoiceNoteFinder accepts. Among the control_btn nodes under the row's
     * package, it keeps the first whose own voice-note row equals strictRow and that offers the
     * accessibility-focus action. All other buttons are recycled, and a null selection makes
     * focusVoiceNoteNode return false.
     */
    private boolean focusVoiceNotePlayback(AccessibilityNodeInfo strictRow, boolean forward) {
        if (!WhatsAppVoiceNoteFinder.isVoiceNoteRow(strictRow)) {
            return false;
        }
        String whatsAppPackageName = WhatsAppVoiceNoteFinder.getWhatsAppPackageName(strictRow);
        List<AccessibilityNodeInfo> nodes = strictRow.findAccessibilityNodeInfosByViewId(whatsAppPackageName + ":id/control_btn");
        AccessibilityNodeInfo selected = null;
        for (AccessibilityNodeInfo button : nodes) {
            AccessibilityNodeInfo buttonRow = WhatsAppVoiceNoteFinder.findVoiceNoteButton(button);
            boolean matchesRow = buttonRow != null && strictRow.equals(buttonRow);
            if (buttonRow != null) {
                buttonRow.recycle();
            }
            if (selected == null
                    && matchesRow
                    && button.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS)) {
                selected = button;
                continue;
            }
            button.recycle();
        }
        return focusVoiceNoteNode(selected, forward);
    }

    private boolean focusVoiceNoteRow(AccessibilityNodeInfo row) {
        AccessibilityNodeInfo button = WhatsAppVoiceNoteFinder.findVoiceNoteButton(row);
        return focusVoiceNoteNode(button, true);
    }

    /**
     * Order matters here. At controlIndex 12, when direct focus is allowed, focus is set without
     * the usual move and always reports success. In the default control, moving forward first
     * tries a voice-note playback button. Only a successful ordinary focus notifies
     * onFocusChanged, and only in view-type move mode.
     */
    private boolean focusNode(AccessibilityNodeInfo node, boolean forward) {
        if (controlIndex == 12 && canFocusDirectly()) {
            service.setAccessibilityFocus(node);
            return true;
        }
        if (forward && controlIndex == 0 && focusVoiceNotePlayback(node, true)) {
            return true;
        }
        if (!service.accessibilityFocus(node, forward)) {
            return false;
        }
        if (service.isUseViewTypeMoveMode()) {
            onFocusChanged(node);
        }
        return true;
    }

    /**
     * Direct focus at controlIndex 12 is allowed only while a reading-control move runs the type
     * filter of isFocusCandidate, whose scroll case has already scrolled the candidate.
     */
    private boolean canFocusDirectly() {
        return !service.isCharModeGesture() && isWebReadingActive();
    }

    /*
     * Decides where accessibility focus moves next for a screen-reader service. It filters candidate
     * nodes, steps through system navigation bar buttons in screen order, scrolls lists when no
     * further item exists, and clicks call or dialog buttons on a shortcut gesture. isFocusCandidate
     * reads the shared fields forward, currentFocus and controlIndex, so moveWithReadingControl sets
     * forward and movingFocus before any focus attempt and clears movingFocus afterwards. The owning
     * service does the actual focusing, scrolling, clicking and speaking. The inner listener and
     * runnable classes defer follow-up work through the service handler or speak OCR output.
     */

    /**
     * Selects the reading-control filter used by isFocusCandidate. With 0 or any value outside
     * 1–18, no type filter applies and candidates fall through to the general preference and
     * parent checks.
     */
    public int controlIndex = 0;
    /**
     * Owning service. Every method uses it without a null check, so it must be set before any
     * navigation call.
     */
    public AccessiMindAccessibilityService service;
    /**
     * Lower-cases with Locale.ROOT so matching does not vary with the device locale. Any name
     * containing "launcher" or ending in ".home" matches, whatever its prefix, and a null name
     * counts as not a launcher.
     */
    public static boolean isLauncherPackageName(CharSequence packageName) {
        if (packageName == null) return false;
        String value = packageName.toString().toLowerCase(Locale.ROOT);
        return value.contains(".launcher")
                || value.endsWith(".home")
                || value.contains("launcher")
                || value.equals("com.miui.home")
                || value.equals("com.sec.android.app.launcher")
                || value.equals("com.bbk.launcher2")
                || value.equals("com.teslacoilsw.launcher")
                || value.equals("ch.deletescape.lawnchair.plah")
                || value.equals("app.lawnchair");
    }
    /**
     * A heading is either a node with its own heading flag (API 28+) or a heading collection item.
     * Invisible nodes and nodes on a ViewPager page scrolled out of view never count.
     */
    private static boolean isNativeHeading(AccessibilityNodeInfo node) {
        if (node == null || !node.isVisibleToUser() || isOffscreenViewPagerPage(node)) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && node.isHeading()) return true;
        AccessibilityNodeInfo.CollectionItemInfo item = node.getCollectionItemInfo();
        return item != null && item.isHeading();
    }
    /**
     * Walks up at most 12 ancestors to the nearest ViewPager, and the child directly under it
     * decides the result. That child counts as off-screen if it is not visible to the user, or if
     * its bounds are empty or lie wholly left or right of the pager's non-empty bounds. Example: a
     * pager spanning 0–1080 and a page spanning 1080–2160 gives left >= right, so true. Reaching
     * the root or the depth limit without a pager gives false.
     */
    private static boolean isOffscreenViewPagerPage(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo current = node;
        for (int depth = 0; current != null && depth < 12; depth++) {
            AccessibilityNodeInfo parent = NodeUtils.getParent(current);
            if (parent == null) return false;
            if (isViewPagerNode(parent)) {
                if (!current.isVisibleToUser()) return true;
                Rect childBounds = new Rect();
                Rect parentBounds = new Rect();
                current.getBoundsInScreen(childBounds);
                parent.getBoundsInScreen(parentBounds);
                return !parentBounds.isEmpty()
                        && (childBounds.isEmpty() || childBounds.right <= parentBounds.left || childBounds.left >= parentBounds.right);
            }
            current = parent;
        }
        return false;
    }
    /**
     * Matches by class-name suffix, so subclasses and library variants named like these widgets
     * also count.
     */
    private static boolean isScrollablePageContainer(AccessibilityNodeInfo node) {
        if (node == null) return false;
        CharSequence className = node.getClassName();
        if (className == null) return false;
        String value = className.toString();
        return value.endsWith("ScrollView")
                || value.endsWith("RecyclerView")
                || value.endsWith("ListView")
                || value.endsWith("WebView");
    }
    /**
     * Checks the node and up to five ancestors for a view ID naming a navigation bar container or
     * a back, home or recents button. IDs are compared lower-cased, so any package prefix before
     * ":id/" matches.
     */
    private static boolean isSystemNavBarNode(AccessibilityNodeInfo info) {
        AccessibilityNodeInfo current = info;
        for (int depth = 0; current != null && depth < 6; depth++) {
            String viewId = current.getViewIdResourceName();
            if (viewId != null) {
                String value = viewId.toLowerCase(Locale.ROOT);
                if (value.contains("nav_buttons")
                        || value.contains("navigation_bar")
                        || value.contains("ends_group")
                        || value.contains("center_group")
                        || value.endsWith(":id/back")
                        || value.endsWith(":id/home")
                        || value.endsWith(":id/recent_apps")
                        || value.endsWith(":id/recents")
                        || value.endsWith(":id/overview")
                        || value.endsWith(":id/sec_back")
                        || value.endsWith(":id/sec_home")
                        || value.endsWith(":id/sec_recent_apps")) {
                    return true;
                }
            }
            current = current.getParent();
        }
        return false;
    }
    private static boolean isViewPagerNode(AccessibilityNodeInfo node) {
        if (node == null) return false;
        CharSequence className = node.getClassName();
        if (className == null) return false;
        String value = className.toString();
        return value.endsWith("ViewPager") || value.contains("ViewPager");
    }
    /**
     * Reports only whether a split checkable control exists, and recycles the found node because
     * it is never handed out.
     */
    private boolean hasSplitCheckableControl(AccessibilityNodeInfo root) {
        AccessibilityNodeInfo found = findSplitCheckableControl(root);
        if (found == null) return false;
        found.recycle();
        return true;
    }
    private boolean hasClassNameContaining(AccessibilityNodeInfo node, String keyword) {
        CharSequence className = node.getClassName();
        return !TextUtils.isEmpty(className) && className.toString().contains(keyword);
    }
    /**
     * Acts only on API 30 and above. The early returns make repeated calls with the same value
     * no-ops, so the service is told only when the state really changes.
     */
    private void setDoubleTapHandled(boolean handled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        boolean newState;
        if (handled) {
            if (this.readingControlActive) return;
            newState = true;
        } else {
            if (!this.readingControlActive) return;
            newState = false;
        }
        this.service.setServiceHandlesDoubleTap(newState);
        this.readingControlActive = newState;
    }
    /**
     * Set to the node that was scrolled when a successful scroll stands in for a focus move
     * (moveToListItemOrScroll and reading-control case 12).
     */
    public AccessibilityNodeInfo focusedNode;
    /**
     * True only while moveWithReadingControl runs; its finally block resets this even if focusing
     * throws.
     */
    public boolean movingFocus;
    /**
     * Node that held focus when the search started. isFocusCandidate rejects it, and case 13
     * compares positions against it, so it must be non-null when controlIndex is 13.
     */
    public AccessibilityNodeInfo currentFocus;
    private static boolean containsAction(AccessibilityNodeInfo.AccessibilityAction action, AccessibilityNodeInfo node) {
        return node.getActionList().contains(action);
    }
    /**
     * Seek bars are never reported as scrollable backward here, even when they expose
     * ACTION_SCROLL_BACKWARD.
     */
    private boolean canScrollBackward(AccessibilityNodeInfo node) {
        if (this.service.isSeekBar(node)) return false;
        return node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
    }
    /**
     * When reverse is true the node is entered with toChildNext; otherwise it is entered with
     * toChildPrevious.
     */
    private void enterListBoundaryNode(boolean reverse, AccessibilityNodeInfo item) {
        if (reverse) {
            toChildNext(item);
            return;
        }
        toChildPrevious(item);
    }
    /**
     * A node counts as web content if it is a WebView itself or lies inside one.
     */
    private boolean isWebReadingNode(AccessibilityNodeInfo node) {
        return this.service.isInWebView(node) || this.service.isWebView(node);
    }
    /**
     * Rejections run first, in order: the current focus, off-screen pager pages, and non-clickable
     * scroll containers whose parent is a ViewPager. After that, an invisible node is kept only in
     * quick view, inside a scroll or web view, or in super mode.
     */
    private boolean isFocusCandidate(AccessibilityNodeInfo item) {
        if (item.equals(this.currentFocus)) {
            return false;
        }
        if (isOffscreenViewPagerPage(item)) {
            return false;
        }
        if (!item.isClickable() && item.getChildCount() > 0
                && isScrollablePageContainer(item) && isViewPagerNode(NodeUtils.getParent(item))) {
            return false;
        }
        if (!this.service.isQuickView() && !item.isVisibleToUser()
                && !this.service.isInScrollView(item) && !this.service.isInWebView(item)
                && !this.service.isSupperMode()) {
            return false;
        }
        // Filter the candidate by the active reading-control mode.
        if (!this.service.isCharModeGesture() && isWebReadingActive()) {
            // Every listed index returns directly, so for 1–18 the generic checks at the end never
            // run. Example: controlIndex 2 accepts any class name containing "Button", including
            // ImageButton, and index 4 accepts ImageButton too.
            switch (this.controlIndex) {
                case 1:
                    return hasClassNameContaining(item, "TextView");
                case 2:
                    return hasClassNameContaining(item, "Button");
                case 3:
                    return this.service.isEditView(item);
                case 4:
                    return hasClassNameContaining(item, "Image");
                case 5:
                    return item.isCheckable();
                case 6:
                    return this.service.isSeekBar(item);
                case 7:
                    return acceptClassName(item);
                case 8:
                    // Side effect: the service is set to speak list items even when the parent is
                    // then rejected.
                    this.service.setSpeakListViewItem(true);
                    return acceptClassName(NodeUtils.getParent(item));
                case 9:
                    return item.isFocusable();
                case 10:
                    return this.service.isClickable(item);
                case 11:
                    // This case attempts the focus itself, so a true result means focus has
                    // already moved.
                    return this.service.accessibilityFocus(item);
                case 12:
                    // Scroll mode: a candidate qualifies only when it actually scrolls in the
                    // current direction, and it is then recorded in focusedNode.
                    if (this.forward) {
                        if (!this.service.scrollForward(item, this)) return false;
                        this.focusedNode = item;
                        return true;
                    }
                    if (!this.service.scrollBackward(item, this)) return false;
                    this.focusedNode = item;
                    return true;
                case 13:
                    // Moving forward keeps only candidates whose top is at or below the focus
                    // bottom and that are not wholly to its left. Moving back keeps the mirror
                    // case above the focus. Example: with the focus bottom at 400, a candidate
                    // with top 380 is rejected going forward.
                    Rect focusedBounds = new Rect();
                    Rect candidateBounds = new Rect();
                    this.currentFocus.getBoundsInScreen(focusedBounds);
                    item.getBoundsInScreen(candidateBounds);
                    if (this.forward) {
                        if (candidateBounds.top < focusedBounds.bottom || candidateBounds.right <= focusedBounds.left) {
                            return false;
                        }
                    } else {
                        if (candidateBounds.bottom > focusedBounds.top || candidateBounds.left >= focusedBounds.right) {
                            return false;
                        }
                    }
                    // Besides position, the candidate must have text in its subtree, pass
                    // shouldFocusNode, and be the same node checkParent returns for it.
                    return this.service.hasChildNodeInfoText(item) && shouldFocusNode(item)
                            && item.equals(this.service.checkParent(item));
                // Indices 14–18 share the text-and-parent test without any position constraint.
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    return this.service.hasChildNodeInfoText(item) && shouldFocusNode(item)
                            && item.equals(this.service.checkParent(item));
            }
        }
        // Nodes that NodeFocusRules prefers skip the shouldFocusNode and checkParent tests.
        if (NodeFocusRules.isPreferred(item)) {
            return true;
        }
        this.service.print("checkParent checkNode", item);
        if (shouldFocusNode(item) && item.equals(this.service.checkParent(item))) {
            return true;
        }
        return false;
    }
    /**
     * Acts only on system UI nodes recognised as navigation bar buttons, and returns false in
     * every case where it does not move focus.
     */
    private boolean moveSystemNavBarVisually(AccessibilityNodeInfo targetNode, boolean forward) {
        if (targetNode == null) return false;
        if (!this.service.checkPackageName(targetNode, "com.android.systemui") || !isSystemNavBarNode(targetNode)) return false;
        AccessibilityNodeInfo rootNode = null;
        // Prefers the window root. getWindow may throw, and a failure just falls back to walking
        // up the parents.
        try {
            AccessibilityWindowInfo window = targetNode.getWindow();
            if (window != null) {
                rootNode = window.getRoot();
            }
        } catch (RuntimeException ignored) {
        }
        // Fallback climbs at most 12 parents. If no parentless node is reached within that depth,
        // rootNode stays null and the method gives up.
        if (rootNode == null) {
            AccessibilityNodeInfo walker = targetNode;
            for (int depth = 0; walker != null && depth < 12; depth++) {
                AccessibilityNodeInfo parent = walker.getParent();
                if (parent == null) {
                    rootNode = walker;
                    break;
                }
                walker = parent;
            }
        }
        if (rootNode == null) return false;
        ArrayList<AccessibilityNodeInfo> navButtons = new ArrayList<>();
        HashMap<Integer, Boolean> visited = new HashMap<>();
        // Fills navButtons from the root. Fewer than two buttons means there is nowhere to move.
        collectSystemNavBarButtons(rootNode, navButtons, visited, new int[1]);
        if (navButtons.size() < 2) return false;
        Rect rootBounds = TextFieldHelper.getBounds(rootNode);
        // When the root is taller than it is wide and has positive width, buttons sort by top and
        // then left (for example a 126x1080 side bar). Otherwise they sort by left and then top.
        final boolean horizontalOrder = rootBounds.height() > rootBounds.width() && rootBounds.width() > 0;
        Collections.sort(navButtons, (left, right) -> {
            Rect leftBounds = new Rect();
            Rect rightBounds = new Rect();
            left.getBoundsInScreen(leftBounds);
            right.getBoundsInScreen(rightBounds);
            int axis = horizontalOrder ? Integer.compare(leftBounds.top, rightBounds.top)
                    : Integer.compare(leftBounds.left, rightBounds.left);
            if (axis != 0) return axis;
            return horizontalOrder ? Integer.compare(leftBounds.left, rightBounds.left)
                    : Integer.compare(leftBounds.top, rightBounds.top);
        });
        // Finds the target by equals. If it is not among the collected buttons, or the neighbour
        // would fall off either end, there is no wrap-around and false is returned.
        int currentIndex = -1;
        for (int i = 0; i < navButtons.size(); i++) {
            if (navButtons.get(i).equals(targetNode)) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex < 0) return false;
        int nextIndex = forward ? currentIndex + 1 : currentIndex - 1;
        if (nextIndex < 0 || nextIndex >= navButtons.size()) return false;
        return focusNode(navButtons.get(nextIndex), !forward);
    }
    /**
     * Tries, in order, a package-specific previous-reel button, then focusing the item of an
     * enclosing list, then scrolling successive list containers outward. The first success wins.
     */
    private boolean moveToListItemOrScroll(AccessibilityNodeInfo item) {
        if (this.service.isUseMoveListViewItem()) {
            if (this.service.checkPackageName(item, "com.google.android.youtube")) {
                AccessibilityNodeInfo root = this.service.getRootInActiveWindow();
                if (root != null) {
                    List forwardNodes = root.findAccessibilityNodeInfosByViewId("com.google.android.youtube:id/reel_prev_reel_button");
                    if (!forwardNodes.isEmpty() && this.service.toClick1((AccessibilityNodeInfo) forwardNodes.get(0))) {
                        return true;
                    }
                }
            }
            AccessibilityNodeInfo listView = this.service.getListView(item);
            if (listView != null && NodeUtils.isListView(listView)) {
                AccessibilityNodeInfo listItem = this.service.getListViewItem(item);
                this.service.setSpeakListViewItem(true);
                return focusListItemFromStart(listItem);
            }
        }
        // The scrolling fallback is gated by the use_scroll_list_gesture preference, which
        // defaults to on.
        if (!AccessibilityPrefs.getBoolean(this.service, R.string.use_scroll_list_gesture, true)) {
            return false;
        }
        AccessibilityNodeInfo candidate = item;
        // Each candidate that fails to scroll is replaced by the list view found from its parent.
        // Because the limit is checked after the scroll, ten attempts (attempts 0 to 9) run before
        // giving up, and a null list ends the loop earlier.
        for (int attempts = 0; candidate != null; attempts++) {
            if (this.service.isDebug()) {
                this.service.print("right 2", candidate);
            }
            if (this.service.scrollForward(candidate, this)) {
                this.focusedNode = candidate;
                return true;
            }
            if (attempts > 8) {
                return false;
            }
            candidate = this.service.getListView(NodeUtils.getParent(candidate));
        }
        return false;
    }
    /**
     * Forward moves go through focusNodeWithTiming and backward moves through focusNodeTimed. On
     * failure it beeps and then either restarts from the window root when loop move is on, or
     * re-focuses the current focus view. It returns true in both branches.
     */
    private boolean moveWithReadingControl(AccessibilityNodeInfo item, boolean forward, boolean movingFocus) {
        this.forward = forward;
        this.movingFocus = movingFocus;
        try {
            boolean focused = forward ? focusNodeWithTiming(item) : focusNodeTimed(item);
            if (focused) {
                return true;
            }
            this.service.beep();
            if (this.service.isUseLoopMove()) {
                AccessibilityNodeInfo root = this.service.getRootInActiveWindow();
                if (forward) {
                    toChildNext(root);
                } else {
                    toChildPrevious(root);
                }
            } else {
                AccessibilityNodeInfo focusView = this.service.getFocusView();
                this.service.reAccessibilityFocus(focusView);
            }
            return true;
        } finally {
            this.movingFocus = false;
        }
    }
    public static void resetState() {
        callCount = 0;
        focusTotalMillis = 0L;
    }
    /**
     * Checks run in priority order: end an active or ringing call, then click the dialog button
     * after a window change, then click a button matched by the configured pattern. Each step is
     * gated by its own preference, which defaults to on.
     */
    private boolean handleDialogOrButtonAction(AccessibilityNodeInfo info) {
        if ((this.service.isInCalling() || this.service.isRinging()
                || this.service.getWxNode() != null || this.service.getWtNode() != null)
                && AccessibilityPrefs.getBoolean(this.service, R.string.use_answer_phone_calls_incall_gesture, true)
                && this.service.endCall()) {
            return true;
        }
        if (this.service.isWindowStateChanged() && AccessibilityPrefs.getBoolean(this.service, R.string.use_click_dialog_gesture, true)) {
            AccessibilityNodeInfo button = this.service.getButton2();
            if (button != null) {
                this.service.toClick5(button);
                return true;
            }
        }
        if (!AccessibilityPrefs.getBoolean(this.service, R.string.use_click_button_gesture, true)) {
            return false;
        }
        // Falls back to the default pattern from resources when the configured one is empty or
        // hasYouTubeKey is false.
        String leftButton = this.service.getLeftButton();
        if (!hasYouTubeKey() || leftButton.isEmpty()) {
            leftButton = this.service.getResources().getString(R.string.left_button_default_value);
        }
        // Outside mode 3, one alternative in the pattern is widened with a wildcard variant, so
        // more labels can match.
        if (this.service.getMode() != 3) {
            leftButton = leftButton.replace("取消&免提", "取消&免提|取消&*扬声器*");
        }
        if (this.service.isDebug()) {
            this.service.print("buttons", leftButton);
        }
        // When the pattern contains a particular marker and the package matches or getWxNode finds
        // a node, that node gets accessibility focus before the text search.
        if (leftButton.contains("接听") && (this.service.checkPackageName(info, "com.tencent.mm")
                || this.service.getWxNode() != null)) {
            AccessibilityNodeInfo wxNode = this.service.getWxNode();
            if (wxNode != null) {
                this.service.setAccessibilityFocus(wxNode);
            }
        }
        // Clicks the checkParent result of the first text match rather than the matched text node
        // itself.
        AccessibilityNodeInfo textButton = this.service.findAccessibilityNodeInfoByText(leftButton, 0);
        if (textButton != null) {
            this.service.toClick5(this.service.checkParent(textButton));
            return true;
        }
        // Last resort for the same package: clicks the call-invitation node, found by getWxNode or
        // by a text pattern. It then re-runs processing of info after two seconds via
        // FocusRetryTask.
        if (leftButton.contains("挂断") && (this.service.checkPackageName(info, "com.tencent.mm")
                || this.service.getWxNode() != null)) {
            AccessibilityNodeInfo wxNode = this.service.getWxNode();
            if (wxNode == null) {
                wxNode = this.service.findAccessibilityNodeInfo("*邀请你进行语音通话*|*邀请你进行视频通话*|*邀请你语音通话*|*邀请你视频通话*|*邀请你加入多人通话*");
            }
            if (wxNode != null) {
                this.service.toClick5(this.service.checkParent(wxNode));
                this.service.getHandler().postDelayed(new FocusRetryTask(info), 2000L);
                return true;
            }
        }
        return false;
    }
    /**
     * Puts each OCR result at the front of AmTranslateDialog.translationHistory, so the newest
     * text comes first, and speaks it. Errors are spoken as given.
     */
    public class OcrResultSpeaker implements OcrResult.OCRListener {
        public void onError(String errorMsg) {
            service.speak(errorMsg);
        }

        public void onDone(OcrResult result) {
            AmTranslateDialog.translationHistory.add(0, result.getString());
            service.speak(result.getString());
        }
    }

    /*
     * Navigation helpers for an accessibility service that turn gestures into actions: answering a
     * call or clicking a dialog or labelled button, stepping through web content by control type,
     * turning launcher pages and power-menu sliders, and tracking the automatic view type state. Every
     * action goes through the shared service reference, which supplies node searches, clicks, swipes,
     * scrolls, beeps and the focus-listener hook. The mutable fields controlTypeIndex,
     * autoViewTypeIndex, autoViewTypeActive, autoReadingState and extActions hold the current
     * navigation mode between gestures. For web moves, a one-shot focus listener is registered before
     * focus is requested, so the resulting focus event can be checked against the node navigation
     * started from.
     */

    /**
     * Extra actions for the current node, replaced on each successful automatic view type check.
     */
    public ArrayList<AccessiMindAccessibilityService.ExtAction> extActions = new ArrayList<>();

    /**
     * Returns true when the gesture was consumed: by answering a call, clicking a dialog's first
     * button, clicking or swiping a labelled button, or opening a call invitation node.
     */
    private boolean clickAnswerOrRightButton(AccessibilityNodeInfo accessibilityNodeInfo) {
        String buttonLabels;
        // Short-circuiting matters here: acceptCall() runs only when a call is active or ringing
        // (or a call node is known) and the answer-call gesture preference is on; only a
        // successful acceptCall ends the method early with true.
        if ((!this.service.isInCalling() && !this.service.isRinging() && this.service.getWxNode() == null && this.service.getWtNode() == null) || !AccessibilityPrefs.getBoolean(this.service, R.string.use_answer_phone_calls_incall_gesture, true) || !this.service.acceptCall()) {
            // Dialog click comes before the button-label search, but only after a window state
            // change and with its own preference enabled.
            if (this.service.isWindowStateChanged() && AccessibilityPrefs.getBoolean(this.service, R.string.use_click_dialog_gesture, true)) {
                AccessibilityNodeInfo button1 = this.service.getButton1();
                if (button1 != null) {
                    this.service.toClick5(button1);
                    return true;
                }
            }
            if (!AccessibilityPrefs.getBoolean(this.service, R.string.use_click_button_gesture, true)) {
                return false;
            }
            String rightButton = this.service.getRightButton();
            // Falls back to the default label list from resources when the custom list is disabled
            // or empty, so buttonLabels is never empty here.
            if (!hasYouTubeKey() || rightButton.isEmpty()) {
                buttonLabels = this.service.getResources().getString(R.string.right_button_default_value);
            } else {
                buttonLabels = rightButton;
            }
            // Outside mode 3, one entry of the pipe-separated label list is extended with two more
            // variants of the same label, so those states also match.
            if (this.service.getMode() != 3) {
                buttonLabels = buttonLabels.replace("|扬声器|", "|扬声器|扬声器已开|扬声器已关|");
            }
            if (this.service.isDebug()) {
                this.service.print("buttons", buttonLabels);
            }
            // For the call-related label and a node from the checked package (or a known call
            // node), focus is moved to that node first so the text search below can find it.
            if (buttonLabels.contains("接听") && (this.service.checkPackageName(accessibilityNodeInfo, "com.tencent.mm") || this.service.getWxNode() != null)) {
                AccessibilityNodeInfo wxNode = this.service.getWxNode();
                if (wxNode != null) {
                    this.service.setAccessibilityFocus(wxNode);
                }
            }
            // buttonLabels is a pipe-separated list of labels; the first matching node is clicked through
            // checkParent, which lets a label-only node hand the click to its parent.
            AccessibilityNodeInfo matchedButton = this.service.findAccessibilityNodeInfoByText(buttonLabels, 0);
            if (this.service.isDebug()) {
                this.service.print("buttons", matchedButton);
            }
            if (matchedButton != null) {
                this.service.toClick5(this.service.checkParent(matchedButton));
                return true;
            }
            if (this.service.getMode() != 3) {
                // Outside mode 3, a slide-to-answer hint is handled by swiping from that node by
                // 70% of the screen width over 1000 ms; on a 1080 px wide screen that is a 756 px
                // drag.
                AccessibilityNodeInfo slideToAnswerHint = this.service.findAccessibilityNodeInfoByText("向右滑动来接听", 1);
                if (slideToAnswerHint != null) {
                    return this.service.swipe(slideToAnswerHint, (int) (((double) this.service.getWidth()) * 0.7d), 0, 1000);
                }
            }
            // Last resort applies only to the call-related label with the same package or
            // call-node condition as above; otherwise no handler matched.
            if (!buttonLabels.contains("接听") || (!this.service.checkPackageName(accessibilityNodeInfo, "com.tencent.mm") && this.service.getWxNode() == null)) {
                return false;
            }
            AccessibilityNodeInfo wxNode2 = this.service.getWxNode();
            if (wxNode2 == null) {
                // Wildcard patterns separated by pipes, used when no call node was captured
                // earlier.
                wxNode2 = this.service.findAccessibilityNodeInfo("*邀请你进行语音通话*|*邀请你进行视频通话*|*邀请你语音通话*|*邀请你视频通话*|*邀请你加入多人通话*");
            }
            if (wxNode2 != null) {
                this.service.toClick5(this.service.checkParent(wxNode2));
                // After clicking the invitation, a check runs 2000 ms later with the original
                // node.
                this.service.getHandler().postDelayed(new DelayedNodeCheck(accessibilityNodeInfo), 2000);
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves web focus with an HTML element action, passing the element type in the action's
     * argument bundle; returns false when the node lacks the action or the action fails.
     */
    private boolean performHtmlMove(AccessibilityNodeInfo webNode, AccessibilityNodeInfo startNode, String elementType, AccessibilityNodeInfo.AccessibilityAction accessibilityAction) {
        if (!webNode.getActionList().contains(accessibilityAction)) {
            return false;
        }
        Bundle bundle = new Bundle();
        // The key string equals the platform's ACTION_ARGUMENT_HTML_ELEMENT_STRING constant; an
        // empty type string means any element.
        bundle.putString("ACTION_ARGUMENT_HTML_ELEMENT_STRING", elementType);
        if (!webNode.performAction(accessibilityAction.getId(), bundle)) {
            return false;
        }
        // The listener must be set before focusHtml so it sees the focus event caused by this
        // move. Forward moves recheck after a delay; other moves recheck at once.
        this.service.setOnAccessibilityFocusedListener(accessibilityAction == AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT ? new FocusNodeListener(startNode) : new AccessibilityFocusListener(startNode));
        this.service.focusHtml();
        return true;
    }

    /**
     * Tries, in order, package-specific page scrolls, a generic horizontal swipe on launchers, and
     * power-menu slider swipes; returns true at the first step that reports success.
     */
    private boolean scrollLauncherBackward(AccessibilityNodeInfo accessibilityNodeInfo) {
        AccessibilityNodeInfo rootInActiveWindow;
        CharSequence packageName = accessibilityNodeInfo.getPackageName();
        if (packageName != null) {
            String lowerCase = packageName.toString().toLowerCase();
            // Workspace scroll is tried first; if it fails, the first seek bar among the shortcut
            // menu layer's direct children is scrolled instead.
            if (lowerCase.equals("com.miui.home") && (rootInActiveWindow = this.service.getRootInActiveWindow()) != null) {
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.miui.home:id/workspace");
                if (!findAccessibilityNodeInfosByViewId.isEmpty() && this.service.scrollBackward(findAccessibilityNodeInfosByViewId.get(0))) {
                    return true;
                }
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId2 = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.miui.home:id/shortcut_menu_layer");
                if (!findAccessibilityNodeInfosByViewId2.isEmpty()) {
                    AccessibilityNodeInfo menuLayer = findAccessibilityNodeInfosByViewId2.get(0);
                    for (int i = 0; i < menuLayer.getChildCount(); i++) {
                        AccessibilityNodeInfo child = NodeUtils.getChild(menuLayer, i);
                        if (this.service.isSeekBar(child) && this.service.scrollForward(child)) {
                            return true;
                        }
                    }
                }
            }
            if (lowerCase.equals("com.sec.android.app.launcher")) {
                AccessibilityNodeInfo rootInActiveWindow2 = this.service.getRootInActiveWindow();
                if (rootInActiveWindow2 != null) {
                    List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId3 = rootInActiveWindow2.findAccessibilityNodeInfosByViewId("com.sec.android.app.launcher:id/workspace");
                    if (!findAccessibilityNodeInfosByViewId3.isEmpty() && this.service.scrollForward(findAccessibilityNodeInfosByViewId3.get(0))) {
                        return true;
                    }
                }
            }
            if (lowerCase.equals("com.bbk.launcher2")) {
                AccessibilityNodeInfo rootInActiveWindow3 = this.service.getRootInActiveWindow();
                if (rootInActiveWindow3 != null) {
                    List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId4 = rootInActiveWindow3.findAccessibilityNodeInfosByViewId("com.bbk.launcher2:id/workspace_indicator");
                    if (!findAccessibilityNodeInfosByViewId4.isEmpty() && this.service.scrollForward(findAccessibilityNodeInfosByViewId4.get(0))) {
                        return true;
                    }
                }
            }
            // Any package containing ".launcher" gets a swipe from 10% to 90% of the width at mid
            // height, 300 ms; on a 1080 px screen that is x 108 to 972.
            if (lowerCase.contains(".launcher") && this.service.swipe2(0.1d, 0.5d, 0.9d, 0.5d, 300)) {
                return true;
            }
            if (this.service.checkPackageName(accessibilityNodeInfo, "miui.systemui.plugin")) {
                // The slider hint text is swiped downward by half the screen height; without it,
                // the first seek bar in the whole tree is swiped upward instead.
                List<AccessibilityNodeInfo> findAccessibilityNodeInfoByText = this.service.findAccessibilityNodeInfoByText("上滑关机，下滑重启");
                if (!findAccessibilityNodeInfoByText.isEmpty()) {
                    this.service.swipe(findAccessibilityNodeInfoByText.get(0), 0, this.service.getHeight() / 2, 500);
                    return true;
                }
                for (AccessibilityNodeInfo next : getNodeTree(this.service.getRootInActiveWindow())) {
                    if (this.service.isSeekBar(next)) {
                        this.service.swipe(next, 0, -(this.service.getHeight() / 2), 500);
                        return true;
                    }
                }
            }
            if ("OnePlus".equals(Build.MANUFACTURER) && this.service.checkPackageName(accessibilityNodeInfo, "com.android.systemui")) {
                // Unlike the other branches, the root is used here without a null check.
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId5 = this.service.getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.systemui:id/oplus_shutdown_view");
                if (!findAccessibilityNodeInfosByViewId5.isEmpty()) {
                    this.service.swipe(findAccessibilityNodeInfosByViewId5.get(0), 0, -(this.service.getHeight() / 2), 500);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirror of scrollLauncherBackward with each scroll direction swapped and the generic swipe
     * running from 90% to 10% of the width.
     */
    private boolean scrollLauncherForward(AccessibilityNodeInfo accessibilityNodeInfo) {
        AccessibilityNodeInfo rootInActiveWindow;
        CharSequence packageName = accessibilityNodeInfo.getPackageName();
        if (packageName != null) {
            String lowerCase = packageName.toString().toLowerCase();
            if (lowerCase.equals("com.miui.home") && (rootInActiveWindow = this.service.getRootInActiveWindow()) != null) {
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.miui.home:id/workspace");
                if (!findAccessibilityNodeInfosByViewId.isEmpty() && this.service.scrollForward(findAccessibilityNodeInfosByViewId.get(0))) {
                    return true;
                }
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId2 = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.miui.home:id/shortcut_menu_layer");
                if (!findAccessibilityNodeInfosByViewId2.isEmpty()) {
                    AccessibilityNodeInfo menuLayer = findAccessibilityNodeInfosByViewId2.get(0);
                    for (int i = 0; i < menuLayer.getChildCount(); i++) {
                        AccessibilityNodeInfo child = NodeUtils.getChild(menuLayer, i);
                        if (this.service.isSeekBar(child) && this.service.scrollBackward(child)) {
                            return true;
                        }
                    }
                }
            }
            if (lowerCase.equals("com.sec.android.app.launcher")) {
                AccessibilityNodeInfo rootInActiveWindow2 = this.service.getRootInActiveWindow();
                if (rootInActiveWindow2 != null) {
                    List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId3 = rootInActiveWindow2.findAccessibilityNodeInfosByViewId("com.sec.android.app.launcher:id/workspace");
                    if (!findAccessibilityNodeInfosByViewId3.isEmpty() && this.service.scrollBackward(findAccessibilityNodeInfosByViewId3.get(0))) {
                        return true;
                    }
                }
            }
            if (lowerCase.equals("com.bbk.launcher2")) {
                AccessibilityNodeInfo rootInActiveWindow3 = this.service.getRootInActiveWindow();
                if (rootInActiveWindow3 != null) {
                    List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId4 = rootInActiveWindow3.findAccessibilityNodeInfosByViewId("com.bbk.launcher2:id/workspace_indicator");
                    if (!findAccessibilityNodeInfosByViewId4.isEmpty() && this.service.scrollBackward(findAccessibilityNodeInfosByViewId4.get(0))) {
                        return true;
                    }
                }
            }
            if (lowerCase.contains(".launcher") && this.service.swipe2(0.9d, 0.5d, 0.1d, 0.5d, 300)) {
                return true;
            }
        }
        // These power-menu checks sit outside the package-name block, so they run even when the
        // node has no package name.
        if (this.service.checkPackageName(accessibilityNodeInfo, "miui.systemui.plugin")) {
            List<AccessibilityNodeInfo> findAccessibilityNodeInfoByText = this.service.findAccessibilityNodeInfoByText("上滑关机，下滑重启");
            if (!findAccessibilityNodeInfoByText.isEmpty()) {
                this.service.swipe(findAccessibilityNodeInfoByText.get(0), 0, -(this.service.getHeight() / 2), 500);
                return true;
            }
            for (AccessibilityNodeInfo next : getNodeTree(this.service.getRootInActiveWindow())) {
                if (this.service.isSeekBar(next)) {
                    this.service.swipe(next, 0, -(this.service.getHeight() / 2), 500);
                    return true;
                }
            }
        }
        if ("OnePlus".equals(Build.MANUFACTURER) && this.service.checkPackageName(accessibilityNodeInfo, "com.android.systemui")) {
            List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId5 = this.service.getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.systemui:id/oplus_shutdown_view");
            if (!findAccessibilityNodeInfosByViewId5.isEmpty()) {
                this.service.swipe(findAccessibilityNodeInfosByViewId5.get(0), 0, -(this.service.getHeight() / 2), 500);
                return true;
            }
        }
        return false;
    }

    /**
     * Sorting is allowed only for 2 to 128 children of a launcher node that is not a web view; a
     * single child or more than 128 returns false.
     */
    private boolean shouldSortLauncherChildren(AccessibilityNodeInfo accessibilityNodeInfo, int childCount) {
        if (accessibilityNodeInfo != null && childCount > 1 && childCount <= 128) {
            if (!isLauncherPackageName(accessibilityNodeInfo.getPackageName())) {
                return false;
            }
            return !this.service.isWebView(accessibilityNodeInfo);
        }
        return false;
    }

    /**
     * Returns true when the next-element gesture was handled in a linked virtual screen view or in
     * a web view, and false to let other navigation handle it.
     */
    private boolean toHtmlNext(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (this.service.isDebug()) {
            this.service.print("toHtmlNext", accessibilityNodeInfo);
        }
        // In the virtual screen's linked view the web-mode checks are skipped: extra controls are
        // tried, and otherwise the move is to the next element of any type.
        if (VirtualScreen.isShowing() && this.service.checkClassName(accessibilityNodeInfo, LinkedView.class.getName())) {
            int index = this.enabledControlIndex;
            // Indices past the control type names (and the two following slots) select extra controls
            if (index >= this.controlTypeNames.length + 2 && moveWebGranularity(accessibilityNodeInfo, index - this.controlTypeNames.length - 2)) {
                return true;
            }
            return moveWebControlNext(accessibilityNodeInfo, "");
        }
        // Precedence is (type selected and web navigation mode) or new web move disabled, then the
        // whole result must also pass the skip flag and the in-web-view check.
        if ((this.enabledControlIndex != 0 && isWebMoveActive() || !this.service.isUseNewWebMove()) && !this.webMoveDisabled && this.service.isInWebView(accessibilityNodeInfo)) {
            if (this.service.isDebug()) {
                this.service.print("toHtmlNext1", isWebMoveActive());
            }
            if (this.service.isDebug()) {
                this.service.print("toHtmlNext2", this.enabledControlIndex);
            }
            if (!isWebMoveActive()) {
                return moveWebControlNext(accessibilityNodeInfo, "");
            }
            int index = this.enabledControlIndex;
            // With 14 control type names, index 16 selects extra control 0 and index 17 extra
            // control 1; if that move fails the code falls through, and such an index is then left
            // unhandled.
            if (index >= this.controlTypeNames.length + 2 && moveWebGranularity(accessibilityNodeInfo, index - this.controlTypeNames.length - 2)) {
                return true;
            }
            int currentIndex = this.enabledControlIndex;
            // The slot right after the control type names scrolls the web view instead
            if (currentIndex == this.controlTypeNames.length) {
                if (!this.service.scrollForward(this.service.getWebScrollView(accessibilityNodeInfo), this)) {
                    // Scrolling reports back through this object as the scroll listener; a failed
                    // scroll beeps but still consumes the gesture.
                    this.service.beep();
                }
                return true;
            }
            if (currentIndex < this.controlTypeNames.length) {
                if (moveWebControlNext(accessibilityNodeInfo, this.controlTypeNames[currentIndex])) {
                    return true;
                }
                // A failed typed search beeps and consumes the gesture; only the any-element slot
                // returns false so a caller can fall back.
                if (this.enabledControlIndex > 0) {
                    this.service.beep();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the node has extra actions; every other path updates the auto view
     * type state and returns false.
     */
    private boolean updateAutomaticReadingControl(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (this.service.isUseAutoViewType() && !this.service.isInWebView(accessibilityNodeInfo) && !this.service.isCharModeGesture()) {
            // The first call after the state leaves -1 turns auto reading off and clears the
            // actions and index, then stores -1 so this reset runs once.
            if (this.extActionIndex != -1) {
                setDoubleTapHandled(false);
                this.extActions = new ArrayList<>();
                this.controlIndex = 0;
                this.extActionIndex = -1;
            }
            if (this.active) {
                int index = this.controlIndex;
                // 12 is the index of "Scroll" in autoViewTypeNames
                if (index == 12 || index == viewTypeTitles.length || index == this.autoViewTypeNames.length) {
                    this.controlIndex = 0;
                    this.active = false;
                }
            }
            // While a view type index is set, actions are not recomputed.
            if (this.controlIndex != 0) {
                return false;
            }
            // Special nodes move the index to the end value autoViewTypeNames.length (14), which
            // the check above later resets to 0.
            if (NodeUtils.isSpecialViewTypeNode(accessibilityNodeInfo)) {
                if (this.controlIndex < this.autoViewTypeNames.length) {
                    this.controlIndex = this.autoViewTypeNames.length;
                }
                this.active = true;
                return false;
            }
            if (NodeUtils.isScrollViewTypeNode(accessibilityNodeInfo)) {
                this.controlIndex = 12;
                this.active = true;
                return false;
            }
            // The actions are stored even when empty, replacing the previous list.
            ArrayList<AccessiMindAccessibilityService.ExtAction> actions = this.service.getExtActions(accessibilityNodeInfo);
            this.extActions = actions;
            if (actions.isEmpty()) {
                this.active = false;
            }
            return !actions.isEmpty();
        }
        return false;
    }

    /*
     * Moves screen-reader focus in response to navigation gestures. The selected control index decides
     * what a step does: move element by element, move by a text unit, jump between web HTML elements,
     * or run a side action such as copy, volume, speech rate, window switching or scrolling. The entry
     * points moveToNext and moveToPrevious record hadPreviousFocus, clear cached references, set
     * currentFocus, and reset focusIndex and maxScrollAttempts before handing the node to findNext, so
     * that state belongs to one search at a time. The shared forward flag tells the granularity
     * methods which way to step.
     */
    /**
     * Implements OnScrolledListener so this engine can be passed as the callback when handleWebMove
     * asks the service to scroll a web view backward.
     */

    /**
     * Static, so it counts across all instances; only focusNodeTimed increments it, once per timed
     * focus call.
     */
    private static int callCount = 0;

    /**
     * Sum of wall-clock milliseconds spent in focusNodeByViewType; dividing by callCount gives the
     * average, e.g. three calls taking 10, 20 and 30 ms give 60 / 3 = 20 ms.
     */
    private static long focusTotalMillis = 0;

    /**
     * The array has 14 entries. handleWebMove maps enabledControlIndex onto it: 1 to 13 jump to
     * that element type, 14 scrolls backward, and 16 or more selects granularity index minus 16
     * (16 is a character step, 21 is copy). Index 15 matches none of these and returns false. The
     * empty entry at 0 means no type filter.
     */
    public String[] controlTypeNames = {"", "HEADING", "LINK", "BUTTON", "LANDMARK", "TEXT_FIELD", "FOCUSABLE", "CONTROL", "GRAPHIC", "CHECKBOX", "COMBOBOX", "TABLE", "LIST", "LIST_ITEM"};

    /**
     * Step direction read by both granularity methods; true selects next, scroll-forward and
     * raise-volume behaviour.
     */
    public boolean forward;

    /**
     * Must be captured from lastScrollFocus before clearNodeReferences runs, which is the order
     * both entry points keep.
     */
    public boolean hadPreviousFocus = false;

    /**
     * When true, handleWebMove returns false for every source except a LinkedView shown on the
     * virtual screen.
     */
    public boolean webMoveDisabled;

    /**
     * Cleared by moveToPrevious once the HTML element move has failed.
     */
    public AccessibilityNodeInfo pendingNode = null;

    /**
     * Reset to 16 by every entry point before it calls findNext, so each new search starts with
     * the same budget.
     */
    public int maxScrollAttempts = 16;

    /**
     * Does nothing and returns false unless character-mode gestures are off and web reading is
     * active. In cases 0 to 4, the service tries to step one unit in the current direction. If
     * that fails on a focused editable node while the input window shows, it beeps and consumes
     * the gesture instead of leaving the field. Otherwise it clears movingFocus and falls back to
     * a focus move on the source. The remaining cases run side actions and report them as handled.
     */
    private boolean moveByGranularity(AccessibilityNodeInfo source, int viewTypeIndex) {
        if (!service.isCharModeGesture() && isWebReadingActive()) {
            // Read once up front; only the scroll case uses it, to decide whether to send a swipe
            // gesture.
            String simpleName = service.getPackageName(source);
            switch (viewTypeIndex) {
                case 0:
                    if (forward && service.toNextChar()) {
                        return true;
                    }

                    if (!forward && service.toPreviousChar()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 1:
                    if (forward && service.toNextWord()) {
                        return true;
                    }

                    if (!forward && service.toPreviousWord()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 2:
                    if (forward && service.toNextLine()) {
                        return true;
                    }

                    if (!forward && service.toPreviousLine()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 3:
                    if (forward && service.toNextParagraph()) {
                        return true;
                    }

                    if (!forward && service.toPreviousParagraph()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 4:
                    if (forward && service.toNextPage()) {
                        return true;
                    }

                    if (!forward && service.toPreviousPage()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 5:
                    // The action-menu helper gets the first chance. Otherwise forward replaces the
                    // clipboard and backward appends to it, each confirmed by speech.
                    if (ActionMenuHelper.handleCopyOrPaste(service, source, forward)) {
                        return true;
                    }

                    if (forward) {
                        service.copy();
                        service.speak(R.string.message_copy);
                    } else {
                        service.appendCopy();
                        service.speak(R.string.message_append);
                    }
                    return true;
                case 6:
                    if (forward) {
                        service.raiseVolume();
                    } else {
                        service.lowerVolume();
                    }
                    return true;
                case 7:
                    service.setTTSSpeed(forward);
                    return true;
                case 8:
                    // Indices 8, 10, 11, 13 and any unlisted value all go to the selector helper;
                    // 11 and 13 reach it through default.
                    return SelectorQuickOptionsHelper.handleSelectorStep(service, source, viewTypeIndex, forward);
                case 9:
                    if (forward) {
                        service.toNextWindow(service.getFocusView());
                    } else {
                        service.toPreviousWindow(service.getFocusView());
                    }
                    return true;
                case 10:
                default:
                    return SelectorQuickOptionsHelper.handleSelectorStep(service, source, viewTypeIndex, forward);
                case 12:
                    int action;
                    if (forward) {
                        action = AccessibilityNodeInfo.ACTION_SCROLL_FORWARD;
                    } else {
                        action = AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
                    }

                    // Starts with the source itself, then climbs ancestor by ancestor; the first
                    // node that accepts the scroll action ends the method with true.
                    AccessibilityNodeInfo parent = source;
                    do {
                        if (parent.performAction(action)) return true;

                        parent = NodeUtils.getParent(parent);
                    } while (parent != null);

                    // Launchers handle the swipe themselves, so no gesture is sent there.
                    if (simpleName == null || simpleName.equals("com.bbk.launcher2") || simpleName.equals("com.sec.android.app.launcher") || simpleName.equals("com.miui.home") || simpleName.endsWith(".launcher")) {
                        return true;
                    }

                    // Nothing accepted the scroll and the package is not excluded, so a vertical
                    // swipe is emulated at horizontal centre: forward drags from 0.8 to 0.2 of the
                    // height, backward from 0.2 to 0.8.
                    if (forward) {
                        return service.doubleSwipe(0.5f, 0.8f, 0.5f, 0.2f, 150);
                    }
                    return service.doubleSwipe(0.5f, 0.2f, 0.5f, 0.8f, 150);
            }
        }
        return false;
    }

    /**
     * A null node returns false before any HTML move; otherwise the node is both the start and
     * reference argument for the next-element action.
     */
    private boolean moveToHtmlNext(AccessibilityNodeInfo node, String className) {
        if (service.isDebug()) service.print("toHtmlNext", node);

        if (service.isDebug()) service.print("toHtmlNext", className);

        if (node != null) {
            return performHtmlMove(node, node, className, AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT);
        }
        return false;
    }

    /**
     * Uses the same step table as moveByGranularity, but it also requires the web move to be
     * active. Copy skips the action-menu helper, and scrolling returns false when no ancestor
     * scrolls instead of emulating a swipe.
     */
    private boolean moveWebGranularity(AccessibilityNodeInfo currentNode, int index) {
        int direction;
        if (service.isCharModeGesture() || !isWebReadingActive() || !isWebMoveActive()) {
            return false;
        }

        AccessibilityNodeInfo node = currentNode;
        switch (index) {
            case 0:
                if (forward && service.toNextChar()) {
                    return true;
                }

                if (!forward && service.toPreviousChar()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 1:
                if (forward && service.toNextWord()) {
                    return true;
                }

                if (!forward && service.toPreviousWord()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 2:
                if (forward && service.toNextLine()) {
                    return true;
                }

                if (!forward && service.toPreviousLine()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 3:
                if (forward && service.toNextParagraph()) {
                    return true;
                }

                if (!forward && service.toPreviousParagraph()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 4:
                if (forward && service.toNextPage()) {
                    return true;
                }

                if (!forward && service.toPreviousPage()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 5:
                if (forward) {
                    service.copy();
                    service.speak(R.string.message_copy);
                } else {
                    service.appendCopy();
                    service.speak(R.string.message_append);
                }
                return true;
            case 6:
                if (forward) {
                    service.raiseVolume();
                } else {
                    service.lowerVolume();
                }
                return true;
            case 7:
                service.setTTSSpeed(forward);
                return true;
            case 8:
                return SelectorQuickOptionsHelper.handleSelectorStep(service, node, index, forward);
            case 9:
                if (forward) {
                    service.toNextWindow(service.getFocusView());
                } else {
                    service.toPreviousWindow(service.getFocusView());
                }
                return true;
            case 10:
            default:
                return SelectorQuickOptionsHelper.handleSelectorStep(service, node, index, forward);
            case 12:
                if (forward) {
                    direction = AccessibilityNodeInfo.ACTION_SCROLL_FORWARD;
                } else {
                    direction = AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
                }

                // Scroll the nearest ancestor that accepts the action.
                do {
                    if (node.performAction(direction)) return true;

                    node = NodeUtils.getParent(node);
                } while (node != null);
                return false;
        }
    }

    /**
     * Handles a web gesture using enabledControlIndex and the offsets of controlTypeNames,
     * checking each case in turn.
     */
    private boolean handleWebMove(AccessibilityNodeInfo source) {
        if (VirtualScreen.isShowing() && service.checkClassName(source, LinkedView.class.getName())) {
            // On a virtual-screen LinkedView, indices below 16, or a granularity step that fails,
            // fall back to an unfiltered element move.
            if (enabledControlIndex < controlTypeNames.length + 2 || !moveWebGranularity(source, enabledControlIndex - controlTypeNames.length - 2)) {
                return moveWebControlPrevious(source, "");
            }
            return true;
        } else if ((enabledControlIndex == 0 || !isWebMoveActive()) && service.isUseNewWebMove() || webMoveDisabled || !service.isInWebView(source)) {
            return false;
        } else if (!isWebMoveActive()) {
            return moveWebControlPrevious(source, "");
        } else if (enabledControlIndex >= controlTypeNames.length + 2 && moveWebGranularity(source, enabledControlIndex - controlTypeNames.length - 2)) {
            return true;
        } else if (enabledControlIndex == controlTypeNames.length) {
            // Index 14 is the scroll slot; a beep reports that nothing scrolled, but the gesture
            // still counts as handled.
            if (service.scrollBackward(service.getWebScrollView(source), this)) {
                return true;
            }

            service.beep();
            return true;
        } else if (enabledControlIndex < controlTypeNames.length) {
            // Jumps to the selected element type. When no match exists, a beep consumes the
            // gesture if a type filter was chosen, while index 0 returns false so ordinary
            // navigation can proceed.
            if (moveWebControlPrevious(source, controlTypeNames[enabledControlIndex])) {
                return true;
            }
            if (enabledControlIndex > 0) {
                service.beep();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Unlike moveToHtmlNext, this has no null check on node.
     */
    private boolean moveToHtmlPrevious(AccessibilityNodeInfo node, String className) {
        return performHtmlMove(node, node, className, AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_HTML_ELEMENT);
    }

    /**
     * Returns true when any shortcut, the HTML move or the child move succeeds; otherwise it
     * returns the result of findNext.
     */
    public boolean moveToNext(AccessibilityNodeInfo source, boolean fromActionMenu) {
        AccessibilityNodeInfo tempNode;
        AccessibilityNodeInfo currentRow;
        // A successful nav bar move at controlIndex 0 skips the whole body and falls through to
        // return true.
        if (controlIndex != 0 || !moveSystemNavBarVisually(source, true)) {
            if (controlIndex == 0 && AccessibilityNodeFinder2.isFocusContainer(source)) {
                // On a focus container, looks below the source, visiting at most 128 nodes, for
                // its first action button and focuses it if found.
                tempNode = AccessibilityNodeFinder2.findNodeWithActions(source, source, 0, new int[]{128});

                if (tempNode != null && service.accessibilityFocus(tempNode, true)) {
                    return true;
                }
            }

            if (controlIndex == 0) {
                if (focusVoiceNotePlayback(source, false)) {
                    return true;
                }

                // When a voice note button is found, the search restarts from it with fresh state,
                // and the button is recycled in finally after findNext returns.
                tempNode = WhatsAppVoiceNoteFinder.findVoiceNoteButton(source);
                if (tempNode != null) {
                    try {
                        hadPreviousFocus = lastScrollFocus != null;
                        clearNodeReferences();
                        currentFocus = tempNode;
                        focusIndex = 0;
                        maxScrollAttempts = 16;
                        return findNext(tempNode, true);
                    } finally {
                        tempNode.recycle();
                    }
                }

                if (focusSplitCheckableControl(source)) {
                    return true;
                }

                // If it is a split row, jump to parent nodes
                currentRow = findSplitRowParent(source);
                if (currentRow != null) {
                    try {
                        hadPreviousFocus = lastScrollFocus != null;
                        clearNodeReferences();
                        currentFocus = currentRow;
                        focusIndex = 0;
                        maxScrollAttempts = 16;
                        return findNext(currentRow, true);
                    } finally {
                        currentRow.recycle();
                    }
                }
            }

            if (service.isDebug()) service.print("toNext", source);

            // The same reset sequence as the shortcut branches: record the previous focus, clear
            // references, then set the new start node.
            hadPreviousFocus = lastScrollFocus != null;

            clearNodeReferences();

            currentFocus = source;

            // A null source stops here with false, after the references have already been cleared.
            if (currentFocus == null) {
                return false;
            }

            // The HTML element move gets the first chance. If it fails, the search state is reset,
            // and only action-menu calls try the child move before findNext.
            if (!toHtmlNext(source)) {
                focusIndex = 0;
                maxScrollAttempts = 16;
                if (!fromActionMenu || !toChildNext(source)) {
                    return findNext(source, true);
                }
            }
        }

        return true;
    }

    /**
     * Every call builds a new visited map, so no node is skipped because an earlier call saw it. A
     * null source gives an empty list.
     */
    public ArrayList<AccessibilityNodeInfo> getNodeTree(AccessibilityNodeInfo source) {
        if (service.isDebug()) service.print("getNodeTree", source);

        ArrayList<AccessibilityNodeInfo> result = new ArrayList<>();

        if (source != null) {
            collectNodeTree(new HashMap<>(), result, source);
            if (service.isDebug()) service.print("getNodeTree", result.size());
        }

        return result;
    }

    /**
     * Despite its name, this takes the same forward path: it sets forward to true and tries the
     * next HTML element first.
     */
    public boolean moveToPrevious(AccessibilityNodeInfo source) {
        if (controlIndex == 0 && moveSystemNavBarVisually(source, true)) {
            return true;
        }

        forward = true;

        hadPreviousFocus = lastScrollFocus != null;

        clearNodeReferences();

        currentFocus = source;

        if (currentFocus != null) {
            if (toHtmlNext(source)) {
                return true;
            }
            pendingNode = null;

            // controlIndex 12 goes straight to the scroll case. If that fails, 12 is below 14 and
            // falls into element navigation. For 14 or more, a handled granularity step, e.g. 19
            // (copy), ends with true.
            if (controlIndex == 12 && moveByGranularity(source, controlIndex)) {
                focusedNode = source;
                return true;
            } else if (controlIndex < autoViewTypeNames.length || !moveByGranularity(source, controlIndex - autoViewTypeNames.length)) {
                // An invisible node is replaced by its nearest visible ancestor.
                if (!service.isSupperMode() && !service.isQuickView() && !source.isVisibleToUser() && !service.isInWebView(source)) {
                    AccessibilityNodeInfo temp = NodeUtils.getParent(source);

                    while (temp != null) {
                        if (NodeUtils.isVisible(temp)) {
                            source = temp;
                            break;
                        }

                        temp = NodeUtils.getParent(temp);
                    }
                }

                // The split-row shortcuts run after the visibility substitution, so they see the
                // visible ancestor.
                if (controlIndex == 0) {
                    if (focusSplitCheckableControl(source)) {
                        return true;
                    }
                    AccessibilityNodeInfo currentRow = findSplitRowParent(source);
                    if (currentRow != null) {
                        try {
                            focusIndex = 0;
                            maxScrollAttempts = 16;
                            return findNext(currentRow, true);
                        } finally {
                            currentRow.recycle();
                        }
                    }
                }
                // Reset here because the split-row branch above returns before reaching these
                // lines.
                focusIndex = 0;
                maxScrollAttempts = 16;
                if (toChildNext(source)) {
                    return true;
                }

                return findNext(source, true);
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects nodes only when the root is outside a web view, the source shares the root's
     * package, and the source is not in the two excluded packages. An accepted root class collects
     * the full tree; otherwise collection stops at rootNode.
     */
    public ArrayList<AccessibilityNodeInfo> getFilteredNodeTree(AccessibilityNodeInfo source, AccessibilityNodeInfo rootNode) {
        if (service.isDebug()) service.print("getNodeTree filter", source);

        ArrayList<AccessibilityNodeInfo> result = new ArrayList<>();

        if (source != null && !service.isInWebView(rootNode) && service.checkPackageName(source, service.getPackageName(rootNode)) && !service.checkPackageName(source, "com.tencent.mm") && !service.checkPackageName(source, "com.tencent.mobileqq")) {
            HashMap<Integer, Boolean> visitedNodes = new HashMap<>();
            if (acceptClassName(rootNode)) {
                collectNodeTree(visitedNodes, result, source);
            } else {
                collectNodesUntil(visitedNodes, result, source, rootNode);
            }
            if (service.isDebug())
                service.print("getNodeTree filter", result.size());
        }

        return result;
    }

    /**
     * Tries three handlers in order and stops at the first that reports handling: a non-null hook
     * result, then the web control cycle, then the view control cycle.
     */
    public void cycleReadingSelection(AccessibilityNodeInfo source) {
        if (ReaderSelectionHooks.cycle(service, true) != null) {
            return;
        }
        if (cycleWebControlNext(source)) {
            return;
        }
        cycleViewControlNext();
    }

    /**
     * The hook returns a Boolean, and null means it did not handle the gesture, so the engine's
     * own steps run next.
     */
    public boolean handleNextControl(AccessibilityNodeInfo source) {
        Boolean consumed = ReaderSelectionHooks.adjust(service, true);
        if (consumed != null) {
            return consumed;
        }

        if (isWebReadingContext(source)) {
            return adjustWebReadingControl(source, true);
        }

        if (controlIndex == 0) {
            return false;
        }

        // This index selects the extra-action list: it advances with wrap-around, plays a sound,
        // speaks the label and marks the double tap as handled.
        if (controlIndex == viewTypeTitles.length) {
            extActionIndex++;

            if (extActionIndex >= extActions.size()) {
                extActionIndex = 0;
            }

            if (extActions.isEmpty()) {
                service.beep();
                return true;
            }

            service.playSoundActionItem();
            service.speak(extActions.get(extActionIndex).getLabel().toString());

            setDoubleTapHandled(true);

            return true;
        }

        // The selector helper gets the swipe before the generic reading-control move.
        if (SelectorQuickOptionsHelper.handleSelectorSwipeNext(service, source, controlIndex, enabledControlIndex)) {
            return true;
        }

        if (moveWithReadingControl(source, true, true)) {
            return true;
        }

        return false;
    }

    /**
     * Delegates with item index 0.
     */
    public boolean focusFirstNode(AccessibilityNodeInfo source) {
        return moveToNextItem(source, 0);
    }

    /**
     * At controlIndex 0 it looks for an enclosing focus container first; that path returns early
     * and is left out of the timing statistics.
     */
    public boolean focusNodeTimed(AccessibilityNodeInfo node) {
        if (controlIndex == 0) {
            // Walk up at most 12 parents and focus the first focus container found
            if (AccessibilityNodeFinder2.isInsideFocusContainer(node)) {
                AccessibilityNodeInfo parent = node.getParent();
                int climbed = 0;
                while (parent != null && climbed < 12) {
                    if (AccessibilityNodeFinder2.isFocusContainer(parent)) {
                        return service.accessibilityFocus(parent, true);
                    }
                    parent = parent.getParent();
                    climbed++;
                }
            }
        }
        // Only the focusNodeByViewType call is timed; each call adds one to callCount and its
        // elapsed milliseconds to focusTotalMillis.
        long startTime = System.currentTimeMillis();
        boolean focused = focusNodeByViewType(node);
        callCount++;
        focusTotalMillis += (System.currentTimeMillis() - startTime);
        return focused;
    }

    /*
     * Moves accessibility focus backwards for a screen-reader service: to the previous node, the
     * previous list item, the previous reading-control step, or the previous extra action of a node.
     * Each entry point first records whether a scroll anchor existed, then calls clearNodeReferences
     * and stores the start node in currentFocus before searching, so later steps can tell that a
     * scroll happened. The service object supplies focusing, speech, sounds and mode flags, and
     * controlIndex chooses between plain node moves and the other kinds of step. moveLeft is the
     * gesture dispatcher that picks which of these paths runs.
     */
    /**
     * Keeps the navigation state between gestures in public fields, so these values carry over from
     * one call to the next and affect later moves.
     */

    /**
     * Set to currentFocus only after a backward scroll in focusListItemRecursive finds content;
     * the entry methods copy its presence into hadScrollAnchor before clearing.
     */
    public AccessibilityNodeInfo anchorNode;
    /**
     * True when a scroll anchor was present just before the last entry call; it is captured first
     * because the clearNodeReferences call that follows runs on every path.
     */
    public boolean hadScrollAnchor;
    /**
     * Fourteen entries, so the value 14 is used as an offset: a controlIndex of 14 or more is
     * mapped to a granularity by subtracting 14. Index 12 is "Scroll", the value that
     * focusNodeByViewType handles on its own.
     */
    public String[] autoViewTypeNames = {"", "TextView", "Button", "EditText", "Image", "CheckBox", "Seek", "List", "ListItem", "Focusable", "Clickable", "Node", "Scroll", "Vertical"};

    /**
     * Returns false when the node or its class name is null, or when the class name is not listed
     * below and has no scroll, grid, recycler, list or web view suffix.
     */
    public boolean acceptClassName(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo == null || accessibilityNodeInfo.getClassName() == null) {
            return false;
        }
        String viewTypeName = accessibilityNodeInfo.getClassName().toString();
        switch (viewTypeName) {
            case "android.widget.GridView":
            case "android.widget.AdapterView":
            case "com.tencent.widget.GridView":
            case "android.support.v7.widget.RecyclerView":
            case "flyme.support.v7.widget.RecyclerView":
            case "android.widget.ListView":
            case "android.widget.ScrollView":
            case "android.widget.ExpandableListView":
            case "android.widget.HorizontalScrollView":
            case "android.widget.AbsListView":
                break;
            default:
                if (!viewTypeName.endsWith("ScrollView") && !viewTypeName.endsWith("GridView")
                        && !viewTypeName.endsWith("RecyclerView") && !viewTypeName.endsWith("ListView")) {
                    return viewTypeName.endsWith("WebView");
                }
                break;
        }
        return true;
    }

    /**
     * Moves focus to the node before the given one. While controlIndex is 0, three special
     * handlers run in order (system nav bar, voice-note row, split-row parent), and the first one
     * that succeeds ends the call. enterChildren allows the search to descend into the node's children first.
     */
    public boolean moveFocusToNode(AccessibilityNodeInfo accessibilityNodeInfo, boolean enterChildren) {
        boolean alreadyFocused;
        if (this.controlIndex == 0 && moveSystemNavBarVisually(accessibilityNodeInfo, false)) {
            return true;
        }
        if (this.controlIndex == 0 && focusVoiceNoteRow(accessibilityNodeInfo)) {
            return true;
        }
        if (this.controlIndex == 0 && focusSplitRowParent(accessibilityNodeInfo)) {
            return true;
        }
        // Rows, voice-note rows and nodes with a split checkable control are treated as single
        // units, so child descent is turned off for them.
        if (this.controlIndex == 0
                && (AccessibilityNodeFinder2.isFocusContainer(accessibilityNodeInfo)
                || WhatsAppVoiceNoteFinder.isVoiceNoteRow(accessibilityNodeInfo)
                || hasSplitCheckableControl(accessibilityNodeInfo))) {
            enterChildren = false;
        }
        // A child inside a row moves focus to its enclosing row container instead, which skips the
        // row's remaining children. If no container is found within 12 ancestors, the normal
        // search runs.
        if (this.controlIndex == 0 && AccessibilityNodeFinder2.isInsideFocusContainer(accessibilityNodeInfo)) {
            // Walk up at most 12 levels looking for the enclosing row.
            AccessibilityNodeInfo ancestor = accessibilityNodeInfo.getParent();
            for (int i = 0; ancestor != null && i < 12; ancestor = ancestor.getParent()) {
                if (AccessibilityNodeFinder2.isFocusContainer(ancestor)) {
                    return this.service.accessibilityFocus(ancestor, true);
                }
                i++;
            }
        }
        this.hadScrollAnchor = this.anchorNode != null;
        // Runs before the null check, so even a null start leaves the old node references cleared
        // and currentFocus null.
        clearNodeReferences();
        this.currentFocus = accessibilityNodeInfo;
        if (accessibilityNodeInfo == null) {
            return false;
        }
        if (handleWebMove(accessibilityNodeInfo)) {
            return true;
        }
        this.focusIndex = 0;
        this.maxScrollAttempts = 16;
        // alreadyFocused is true when the node already holds accessibility focus and is not a list, a WebView
        // or inside one. Descending into its children is then skipped so the move leaves the node
        // itself.
        if (this.controlIndex == 0 && accessibilityNodeInfo.isAccessibilityFocused() && !this.service.isListView(accessibilityNodeInfo) && !this.service.isWebView(accessibilityNodeInfo) && !this.service.isInWebView(accessibilityNodeInfo)) {
            alreadyFocused = true;
        } else {
            alreadyFocused = false;
        }
        if (enterChildren && !alreadyFocused && toChildPrevious(accessibilityNodeInfo)) {
            return true;
        }
        // The last argument, true, is always passed by both entry methods shown here.
        return findPrevious(accessibilityNodeInfo, enterChildren, true);
    }

    /**
     * Backward move for the view-type and granularity modes. It sets forward to false, resets the
     * shared references, and then either moves by granularity or searches for the previous node. A
     * split-row parent is still handled first in plain mode.
     */
    public boolean focusNodeByViewType(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (this.controlIndex == 0 && focusSplitRowParent(accessibilityNodeInfo)) {
            return true;
        }
        this.forward = false;
        this.hadScrollAnchor = this.anchorNode != null;
        clearNodeReferences();
        this.currentFocus = accessibilityNodeInfo;
        if (accessibilityNodeInfo == null) {
            return false;
        }
        if (handleWebMove(accessibilityNodeInfo)) {
            return true;
        }
        this.pendingNode = null;
        // controlIndex 12 moves by that granularity directly and keeps the start node in
        // focusedNode. Values of 14 and up are shifted down by the array length: for example, 15
        // becomes granularity 1.
        if (this.controlIndex == 12 && moveByGranularity(accessibilityNodeInfo, this.controlIndex)) {
            this.focusedNode = accessibilityNodeInfo;
            return true;
        } else if (this.controlIndex >= this.autoViewTypeNames.length && moveByGranularity(accessibilityNodeInfo, this.controlIndex - this.autoViewTypeNames.length)) {
            return true;
        } else {
            // Outside super and quick-view modes, a node that is off screen and not in web content
            // is replaced by its nearest ancestor that NodeUtils.isVisible accepts. If no
            // ancestor qualifies, the original node is kept.
            if (!this.service.isSupperMode() && !this.service.isQuickView() && !accessibilityNodeInfo.isVisibleToUser() && !this.service.isInWebView(accessibilityNodeInfo)) {
                // An invisible node is replaced by its nearest suitable ancestor, if any.
                for (AccessibilityNodeInfo ancestor = NodeUtils.getParent(accessibilityNodeInfo); ancestor != null; ancestor = NodeUtils.getParent(ancestor)) {
                    if (NodeUtils.isVisible(ancestor)) {
                        accessibilityNodeInfo = ancestor;
                        break;
                    }
                }
            }
            this.focusIndex = 0;
            this.maxScrollAttempts = 16;
            return findPrevious(accessibilityNodeInfo, true, true);
        }
    }

    /**
     * Three handlers are tried in order, and the first one that takes the step wins: a null result
     * from the reader-selection hook means it did not act, then the web control, and finally the
     * view control.
     */
    public void cycleReaderSelection(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (ReaderSelectionHooks.cycle(this.service, false) == null && !cycleWebControlPrev(accessibilityNodeInfo)) {
            cycleViewControlPrev();
        }
    }

    /**
     * Steps the current reading control backwards. A non-null Boolean from
     * ReaderSelectionHooks.adjust means the hook handled the step, and that value is returned as
     * is. Web reading contexts use their own adjuster. A controlIndex of 0 means no control is
     * selected, so the result is false.
     */
    public boolean moveToPreviousGranularity(AccessibilityNodeInfo accessibilityNodeInfo) {
        Boolean b2 = ReaderSelectionHooks.adjust(this.service, false);
        if (b2 != null) {
            return b2;
        }
        if (isWebReadingContext(accessibilityNodeInfo)) {
            return adjustWebReadingControl(accessibilityNodeInfo, false);
        }
        if (this.controlIndex == 0) {
            return false;
        }
        // Every other control index goes first to the selector helper and then to the generic
        // reading-control move. The index equal to viewTypeTitles.length is the extra-actions
        // slot.
        if (this.controlIndex != this.viewTypeTitles.length) {
            if (SelectorQuickOptionsHelper.handleSelectorSwipePrev(this.service, accessibilityNodeInfo, this.controlIndex, this.enabledControlIndex) || moveWithReadingControl(accessibilityNodeInfo, false, true)) {
                return true;
            }
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (this.extActionIndex >= this.extActions.size()) {
                this.service.beep();
            } else {
                this.service.playSoundActionItem();
                this.service.speak(this.extActions.get(this.extActionIndex).getLabel().toString());
                this.extActions.get(this.extActionIndex).perform();
            }
            return true;
        } else {
            // From API level 30 on, the step only selects: the index moves back one and wraps to
            // the end. For example, with 3 actions, index 0 goes to -1 and then to 2. Marking the
            // double tap as handled keeps the chosen action tied to the next double tap.
            if (this.extActions.isEmpty()) {
                this.service.beep();
                return true;
            }
            this.extActionIndex--;
            if (this.extActionIndex < 0) {
                this.extActionIndex = this.extActions.size() - 1;
            }
            this.service.playSoundActionItem();
            this.service.speak(this.extActions.get(this.extActionIndex).getLabel().toString());
            setDoubleTapHandled(true);
            return true;
        }
    }

    /**
     * Starts the recursive list search at depth 0.
     */
    public boolean focusListItemFromStart(AccessibilityNodeInfo accessibilityNodeInfo) {
        return focusListItemRecursive(accessibilityNodeInfo, 0);
    }

    /**
     * Handles the left (previous) gesture and always returns true once a path is taken; a failure
     * is reported with a beep, not with false. In node mode (not char mode and useNode set) it
     * only moves focus to the parent, or to the root with a beep.
     */
    public boolean moveLeft(AccessibilityNodeInfo accessibilityNodeInfo) {
        int c2;
        if (this.service.isDebug()) {
            this.service.print("left", accessibilityNodeInfo);
        }
        // Mode switches come first: view-type move mode steps the granularity, view move mode
        // always consumes the gesture through cycleReaderSelection, and web move mode consumes it
        // only if a web control moved.
        if (this.service.isCharMode() || !AccessiMindAccessibilityService.useNode) {
            if (!this.service.isCharModeGesture()) {
                if (!this.service.isUseViewTypeMoveMode()) {
                    if (this.service.isUseViewMove()) {
                        cycleReaderSelection(accessibilityNodeInfo);
                        return true;
                    } else if (this.service.isUseWebMove() && cycleWebControlPrev(accessibilityNodeInfo)) {
                        return true;
                    }
                } else if (moveToPreviousGranularity(accessibilityNodeInfo)) {
                    this.service.print("toPreviousGranularityItem");
                    return true;
                }
            }
            // No node means nothing to move from, so the gesture ends with a beep.
            if (accessibilityNodeInfo == null) {
                this.service.beep();
                return true;
            } else if (this.service.isSelectionMode()) {
                if (!this.service.toPreviousChar()) {
                    this.service.beep();
                }
                return true;
            } else if (this.service.isCharMode() && this.service.toPreviousChar()) {
                return true;
            } else {
                if (this.service.isEditMode()) {
                    this.service.beep();
                    return true;
                } else if (this.service.isCharMode()) {
                    if (!focusNodeTimed(accessibilityNodeInfo)) {
                        this.service.beep();
                    }
                    return true;
                } else {
                    // A focused editable field with a parent, with the move-text preference on,
                    // moves the caret back one character. At the start of the text it beeps and
                    // speaks the start message.
                    if (!this.service.isCharMode() && this.service.isEditable(accessibilityNodeInfo) && NodeUtils.getParent(accessibilityNodeInfo) != null && accessibilityNodeInfo.isFocused() && AccessibilityPrefs.getBoolean(this.service, R.string.use_move_text_gesture, false)) {
                        if (!this.service.toPreviousChar()) {
                            this.service.beep();
                            this.service.speak(R.string.command_start);
                        }
                        return true;
                    } else if (!this.service.isCharMode()) {
                        String className = NodeUtils.getClassName(accessibilityNodeInfo);
                        // The hash switch only turns the class name into a case number: SeekBar,
                        // AbsSeekBar and RatingBar map to 0, 1 and 2, and any other class maps to
                        // -1.
                        switch (className.hashCode()) {
                            case -717105648:
                                if (className.equals("android.widget.SeekBar")) {
                                    c2 = 0;
                                    break;
                                }
                                c2 = -1;
                                break;
                            case 52504052:
                                if (className.equals("android.widget.AbsSeekBar")) {
                                    c2 = 1;
                                    break;
                                }
                                c2 = -1;
                                break;
                            case 1893553035:
                                if (className.equals("android.widget.RatingBar")) {
                                    c2 = 2;
                                    break;
                                }
                                c2 = -1;
                                break;
                            default:
                                c2 = -1;
                                break;
                        }
                        switch (c2) {
                            case 0:
                            case 1:
                            case 2:
                                // When the scroll-seek preference is on, these value controls get
                                // one scroll, and the gesture ends there.
                                if (AccessibilityPrefs.getBoolean(this.service, R.string.use_scroll_seek_gesture, true)) {
                                    switch (this.service.getGestureId()) {
                                        case 1:
                                        case 4:
                                            accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                                            break;
                                        default:
                                            accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                                            break;
                                    }
                                    return true;
                                }
                                break;
                        }
                        // With the extra-actions preference on at API level 30 or higher, each
                        // swipe steps backwards through the node's extra actions. The list is
                        // fetched once and the cursor starts at -1. Starting from -1, one swipe
                        // goes to -2, which wraps to the last index. With 3 actions the cursor
                        // runs 2, 1, 0, and the next swipe reaches -1 again, which announces the
                        // default value, clears the double-tap flag and beeps.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AccessibilityPrefs.getBoolean(this.service, R.string.use_ext_actions_gesture, false)) {
                            if (this.extActions.isEmpty()) {
                                this.extActions = this.service.getExtActions(accessibilityNodeInfo);
                                this.extActionIndex = -1;
                            }
                            if (!this.extActions.isEmpty()) {
                                this.extActionIndex--;
                                if (this.extActionIndex == -1) {
                                    this.extActionIndex = -1;
                                    this.service.speak(this.service.getString(R.string.value_default));
                                    setDoubleTapHandled(false);
                                    this.service.beep();
                                } else {
                                    if (this.extActionIndex < -1) {
                                        this.extActionIndex = this.extActions.size() - 1;
                                    }
                                    setDoubleTapHandled(true);
                                    this.service.speak(this.extActions.get(this.extActionIndex).getLabel().toString());
                                    this.service.playSoundActionItem();
                                }
                            }
                        }
                        // After the extra-action step, the actual move still runs, chosen by the
                        // second gesture id: 1 moves to a list item or scrolls, 2 steps back in a
                        // reel, 4 steps forward, and any other value steps back.
                        int gestureId2 = this.service.getGestureId2();
                        // Outside the named package, and when no getWxNode node exists, the move
                        // runs first. A launcher scroll follows only when
                        // handleDialogOrButtonAction declines. For the default gesture, the
                        // reverse-scroll preference (on unless changed) makes that scroll go
                        // backward.
                        if (!this.service.checkPackageName(accessibilityNodeInfo, "com.tencent.mm") && this.service.getWxNode() == null) {
                            switch (gestureId2) {
                                case 1:
                                    moveToListItemOrScroll(accessibilityNodeInfo);
                                    break;
                                case 2:
                                    stepBackwardReel(accessibilityNodeInfo);
                                    break;
                                case 4:
                                    stepForward(accessibilityNodeInfo);
                                    break;
                                default:
                                    stepBackward(accessibilityNodeInfo);
                                    break;
                            }
                            if (!handleDialogOrButtonAction(accessibilityNodeInfo)) {
                                switch (gestureId2) {
                                    case 1:
                                        scrollLauncherForward(accessibilityNodeInfo);
                                        break;
                                    case 2:
                                    case 3:
                                        scrollLauncherBackward(accessibilityNodeInfo);
                                        break;
                                    case 4:
                                        scrollLauncherForward(accessibilityNodeInfo);
                                        break;
                                    default:
                                        if (!AccessibilityPrefs.getBoolean(this.service, R.string.use_reverse_scroll_home_page, true)) {
                                            scrollLauncherForward(accessibilityNodeInfo);
                                            break;
                                        } else {
                                            scrollLauncherBackward(accessibilityNodeInfo);
                                            break;
                                        }
                                }
                            }
                        } else if (!handleDialogOrButtonAction(accessibilityNodeInfo)) {
                            switch (gestureId2) {
                                case 1:
                                    moveToListItemOrScroll(accessibilityNodeInfo);
                                    break;
                                case 2:
                                    stepBackwardReel(accessibilityNodeInfo);
                                    break;
                                case 4:
                                    stepForward(accessibilityNodeInfo);
                                    break;
                                default:
                                    stepBackward(accessibilityNodeInfo);
                                    break;
                            }
                        }
                        return true;
                    } else if (moveWebControlPrevious(accessibilityNodeInfo, "HEADING")) {
                        return true;
                    } else {
                        this.webMoveDisabled = true;
                        if (moveFocusToNode(accessibilityNodeInfo, false)) {
                            this.lastWebNode = null;
                            this.webMoveDisabled = false;
                        } else {
                            if (!this.service.isUseLoopMoveSpace() || !accessibilityNodeInfo.equals(this.lastWebNode)) {
                                this.service.beep();
                            }
                            if (this.service.isUseLoopMoveSpace() && !accessibilityNodeInfo.equals(this.lastWebNode)) {
                                this.lastWebNode = accessibilityNodeInfo;
                            } else {
                                this.lastWebNode = null;
                                AccessibilityWindowInfo window = this.currentFocus.getWindow();
                                if (window != null && window.getChildCount() > 0) {
                                    AccessibilityWindowInfo child = window.getChild(0);
                                    if (child != null && toChildPrevious(child.getRoot())) {
                                        return true;
                                    }
                                }
                                if (this.service.isUseLoopMove()) {
                                    toChildPrevious(this.service.getRootInActiveWindow());
                                } else {
                                    this.service.reAccessibilityFocus(this.service.getFocusView());
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        } else {
            // ACTION_ACCESSIBILITY_FOCUS (64) on the parent moves up one level. With no parent,
            // focus goes to the window root and a beep reports the edge.
            AccessibilityNodeInfo parent = NodeUtils.getParent(accessibilityNodeInfo);
            if (parent != null) {
                parent.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                return true;
            }
            this.service.accessibilityFocus(this.service.getRootNode(accessibilityNodeInfo));
            this.service.beep();
            return true;
        }
    }

    /**
     * Focuses the list item before the current one. It widens the search step by step: earlier
     * items of the same list, a backward scroll of the list, earlier container siblings of the
     * list, and finally the enclosing list, entered through the list's own item.
     */
    public boolean focusListItemRecursive(AccessibilityNodeInfo accessibilityNodeInfo, int depth) {
        boolean hadAnchor;
        AccessibilityNodeInfo target;
        boolean nextPassedCurrent;
        // Depths above 8 end the search with false.
        if (depth > 8) {
            return false;
        }
        if (this.anchorNode != null) {
            hadAnchor = true;
        } else {
            hadAnchor = false;
        }
        this.hadScrollAnchor = hadAnchor;
        clearNodeReferences();
        this.currentFocus = accessibilityNodeInfo;
        if (accessibilityNodeInfo == null) {
            return false;
        }
        // Outside any list, the call falls back to a timed focus on the node itself.
        AccessibilityNodeInfo listView = this.service.getListView(accessibilityNodeInfo);
        if (listView == null) {
            return focusNodeTimed(accessibilityNodeInfo);
        }
        ArrayList<AccessibilityNodeInfo> childNodes = getChildNodes(listView);
        // An empty or one-item list gives nothing to move to.
        if (childNodes.isEmpty() || childNodes.size() == 1) {
            return false;
        }
        AccessibilityNodeInfo listViewItem = this.service.getListViewItem(accessibilityNodeInfo);
        // Walk the items backwards; once the current item is passed, focus the first usable one before it.
        boolean passedCurrent = false;
        // The flag passedCurrent becomes true only after the current item has been checked, so the search
        // starts at the item just before it. For example, with children [A, B, C] and C current, C
        // sets the flag and B is tried first.
        for (int size = childNodes.size() - 1; size >= 0; size--) {
            AccessibilityNodeInfo item = childNodes.get(size);
            if (item != null) {
                target = item;
                if (passedCurrent) {
                    // For two package names checked here, the focus target is changed before
                    // focusing: the first package uses service.checkParent, and for the second a
                    // two-child ViewGroup is replaced by its first child when that child is also a
                    // ViewGroup.
                    if (this.service.checkPackageName(item, "com.tencent.mm")) {
                        target = this.service.checkParent(item);
                    } else if (this.service.checkPackageName(item, "com.facebook.katana") && item.getChildCount() == 2 && this.service.checkClassName(item, "android.view.ViewGroup")) {
                        AccessibilityNodeInfo firstChild = NodeUtils.getChild(item, 0);
                        if (firstChild != null && this.service.checkClassName(firstChild, "android.view.ViewGroup")) {
                            target = firstChild;
                        }
                    }
                    if (!shouldSkipNode(target) && this.service.accessibilityFocus(target, true)) {
                        if (this.service.isDebug()) {
                            this.service.print("getNodeTree find", target);
                        }
                        if (!target.isVisibleToUser()) {
                            this.service.showOnScreen(target);
                        }
                        return true;
                    }
                    // If the item itself can't take focus, the children of its container are tried
                    // from last to first, unless the item is a standalone node.
                    if (!NodeUtils.isStandaloneNode(target)) {
                        AccessibilityNodeInfo container = NodeUtils.findInnerList(target);
                        if (container != null) {
                            ArrayList<AccessibilityNodeInfo> childNodes2 = getChildNodes(container);
                            if (childNodes2.isEmpty() || childNodes2.size() == 1) {
                                return false;
                            }
                            for (int size2 = childNodes2.size() - 1; size2 >= 0; size2--) {
                                AccessibilityNodeInfo innerChild = childNodes2.get(size2);
                                if (!shouldSkipNode(innerChild) && this.service.accessibilityFocus(innerChild, true)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                if (target.equals(listViewItem)) {
                    if (this.service.isDebug()) {
                        this.service.print("getNodeTree ok ", Integer.valueOf(size));
                    }
                    nextPassedCurrent = true;
                } else {
                    nextPassedCurrent = passedCurrent;
                }
                passedCurrent = nextPassedCurrent;
            }
        }
        // The current item was not found among the children, so the stored node lists are cleared
        // and, after a beep, the element chosen by StringJoiner2.pickElement is focused.
        if (!passedCurrent) {
            clearNodeLists();
        }
        if (!passedCurrent) {
            this.service.beep();
            if (this.service.accessibilityFocus(StringJoiner2.pickElement(1, childNodes), true)) {
                if (this.service.isDebug()) {
                    this.service.print("getNodeTree no found");
                }
                return true;
            }
        }
        // A backward scroll that finds content keeps currentFocus as the anchor, so the next entry
        // call sees hadScrollAnchor as true.
        if (this.service.scrollBackwardFind(listView, this.currentFocus)) {
            this.anchorNode = this.currentFocus;
            return true;
        }
        // A standalone start node stops the search before it leaves the list.
        if (NodeUtils.isStandaloneNode(accessibilityNodeInfo)) {
            return false;
        }
        // Try the siblings that come before the list inside its parent.
        AccessibilityNodeInfo parent = NodeUtils.getParent(listView);
        if (parent != null) {
            boolean passedList = false;
            for (int childCount = parent.getChildCount() - 1; childCount >= 0; childCount--) {
                AccessibilityNodeInfo child = NodeUtils.getChild(parent, childCount);
                if (child != null) {
                    if (passedList) {
                        if (NodeUtils.isListView(child)) {
                            ArrayList<AccessibilityNodeInfo> childNodes3 = getChildNodes(child);
                            if (childNodes3.isEmpty() || childNodes3.size() == 1) {
                                return false;
                            }
                            for (int size3 = childNodes3.size() - 1; size3 >= 0; size3--) {
                                AccessibilityNodeInfo siblingItem = childNodes3.get(size3);
                                if (!shouldSkipNode(siblingItem) && this.service.accessibilityFocus(siblingItem, true)) {
                                    return true;
                                }
                            }
                        }
                    } else if (child.equals(listView)) {
                        passedList = true;
                    }
                }
            }
        }
        // Retries with the item the list occupies in its own enclosing list.
        return focusListItemRecursive(this.service.getListViewItem(listView), depth);
    }

    /**
     * Flips char mode and announces the resulting mode. Edit mode takes priority in the
     * announcement even though only the char flag changed. Always returns true.
     */
    public boolean toggleCharMode(AccessibilityNodeInfo accessibilityNodeInfo) {
        int i;
        this.service.setCharMode(!this.service.isCharMode());
        AccessiMindAccessibilityService accessibilityService = this.service;
        if (this.service.isEditMode()) {
            i = R.string.edit_mode;
        } else if (this.service.isCharMode()) {
            i = R.string.char_mode;
        } else {
            i = R.string.focus_mode;
        }
        accessibilityService.speak(accessibilityService.getString(i));
        return true;
    }

    /*
     * Turns a screen reader's directional, word and paragraph gestures into focus moves, caret steps,
     * seek-bar steps, launcher scrolls, dialog toggles and system shortcuts. Each move method checks
     * the service's modes in a fixed order: node-tree mode, selection mode, character mode, edit mode,
     * then handling for the kind of control. It returns true once the gesture is used. Shared node
     * fields record where a move last failed, so a repeated failure at the same node can go on to
     * switch windows or wrap around. The clear methods reset these references and the extra-action
     * cycle that moveRight builds up.
     */

    /**
     * Shown or dismissed as a toggle by moveToNextParagraph when the focused node is not a focused
     * editable.
     */
    public final NodeListDialog nodeController;
    /**
     * Shown for the source or dismissed by handleSelectionAction when selection mode is off.
     */
    public final PluginChooserDialog nodeTree;
    /**
     * Records the node where moveRight last failed while loop-space moving is on; a second failure
     * on the same node goes on to window or wrap handling instead of stopping.
     */
    public AccessibilityNodeInfo anchorNode2;
    /**
     * Plays the same role for moveUp as anchorNode2 does for moveRight; a successful timed focus
     * clears it.
     */
    public AccessibilityNodeInfo lastWebNode;

    /**
     * Clears the forward flag, then in node-tree mode scans the children of cur's parent from
     * last to first. The child visited right after cur is its previous sibling. For
     * children [A, B, C] with cur C, i=2 sets find and i=1 focuses B. If cur is the first child,
     * focus returns to cur with a beep.
     */
    public boolean moveUp(AccessibilityNodeInfo cur) {
        if (service.isDebug()) service.print("up", cur);
        forward = false;
        if (!service.isCharMode() && AccessiMindAccessibilityService.useNode) {
            AccessibilityNodeInfo root = NodeUtils.getParent(cur);
            if (root == null) return true;
            boolean find = false;
            for (int i = root.getChildCount() - 1; i >= 0; i--) {
                AccessibilityNodeInfo sub = NodeUtils.getChild(root, i);
                if (find) {
                    service.accessibilityFocus(sub, false);
                    return true;
                } else if (cur.equals(sub)) find = true;
            }
            service.reAccessibilityFocus(cur);
            service.beep();
            return true;
        }
        // Moving by granularity comes first when view moving is on and character gestures and
        // view-type mode are off.
        if (!service.isCharModeGesture() && service.isUseViewMove() && !service.isUseViewTypeMoveMode())
            if (moveToPreviousGranularity(cur)) return true;
        if (cur == null) {
            service.beep();
            return true;
        }
        if (service.isSelectionMode()) {
            if (!service.toPreviousLine()) service.beep();
            return true;
        }
        if (service.isCharMode() && service.toPreviousLine()) return true;
        if (service.isEditMode()) {
            if (service.isCharMode()) service.beep();
            return true;
        }
        if (focusNodeTimed(cur)) {
            lastWebNode = null;
            return true;
        }
        // If loop-space moving is off, the reader beeps and moves on. If it is on, the first
        // failure at a node beeps, records the node and stops. A second failure at the same node
        // moves on silently.
        if (!service.isUseLoopMoveSpace() || !cur.equals(lastWebNode)) service.beep();
        if (service.isUseLoopMoveSpace() && !cur.equals(lastWebNode)) {
            lastWebNode = cur;
            return true;
        }
        lastWebNode = null;
        // The move-window preference sends focus to the previous window rather than wrapping
        // inside this one.
        if (service.isUseMoveWindow()) {
            service.toPreviousWindow(cur);
            return true;
        }
        lastWebNode = null;
        // Next it tries the last focusable node under the first child window of the current focus.
        // If that fails, loop moving wraps to the end of the active window, and otherwise focus
        // returns to the focused view.
        AccessibilityWindowInfo window = currentFocus.getWindow();
        if (window != null && window.getChildCount() > 0) {
            AccessibilityWindowInfo child = window.getChild(0);
            if (child != null && toChildPrevious(child.getRoot())) return true;
        }
        if (service.isUseLoopMove()) toChildPrevious(service.getRootInActiveWindow());
        else service.reAccessibilityFocus(service.getFocusView());
        return true;
    }

    public void clearNodeLists() {
        cachedNodes = null;
        cachedTreeNodes = null;
    }

    /**
     * In view-type mode without character gestures, a successful web-control cycle or a
     * reader-selection cycle replaces the jump to the start. Otherwise the reader jumps to the
     * start and, for character mode or a focused editable, announces the start after 200 ms.
     */
    public boolean moveToStart(AccessibilityNodeInfo info) {
        if (!service.isCharModeGesture() && service.isUseViewTypeMoveMode()) {
            if (service.isUseWebMove() && cycleWebControlPrev(info)) return true;
            if (service.isUseViewMove()) {
                cycleReaderSelection(info);
                return true;
            }
        }
        service.toStart();
        if (info != null && (service.isCharMode() || (info.isEditable() && info.isFocused())))
            service.postSpeak(200L, service.getString(R.string.command_start));
        return true;
    }

    /**
     * Unlike clearNavigationState, this leaves the extra-action cycle, anchorNode2 and lastWebNode
     * untouched.
     */
    public void clearNodeReferences() {
        lastScrollFocus = null;
        anchorNode = null;
        focusedNode = null;
        currentFocus = null;
    }

    /**
     * Outside selection mode the gesture toggles the plug-in chooser, dismissing it if it shows and
     * otherwise opening it for source. In selection mode the selected text is appended to the copy
     * buffer and selection mode ends. With null text the reader beeps and stays in selection mode.
     */
    public boolean handleSelectionAction(AccessibilityNodeInfo source) {
        if (!service.isSelectionMode()) {
            if (nodeTree.isDialogShowing()) nodeTree.dismissDialog();
            else nodeTree.show(source);
            return true;
        }
        String text = service.getTextMove().getText();
        if (text == null) {
            service.beep();
            return true;
        }
        service.speak(R.string.message_append);
        service.appendCopy(text);
        service.setSelectionMode(false);
        return true;
    }

    /**
     * Default selector sets are ensured before the labels are refreshed. Each index is the first
     * enabled entry of its own table: the view-type flags come from enabledControls(false) and the
     * web-type flags from enabledControls(true).
     */
    public void resetNavigationState() {
        SelectorQuickOptionsHelper.ensureDefaultSelectorSets(service);
        refreshReadingControlLabels();
        active = false;
        controlIndex = firstEnabledControl(viewTypeTitles.length, enabledControls(false));
        enabledControlIndex = firstEnabledControl(webTypeTitles.length, enabledControls(true));
    }

    /**
     * Priority order: an active selection is cancelled, character mode starts a selection, and
     * otherwise the URL span dialog for source is hidden or shown.
     */
    public boolean toggleSelectionMode(AccessibilityNodeInfo source) {
        if (service.isSelectionMode()) {
            service.setSelectionMode(false);
            service.speak(R.string.msg_cancel_select);
        } else if (service.isCharMode()) {
            service.speak(R.string.msg_start_select);
            service.setSelectionMode(true);
        } else if (urlSpanDialog.isShowing()) {
            urlSpanDialog.hide();
        } else {
            urlSpanDialog.show(source);
        }
        return true;
    }

    /**
     * The extra-action list, control index, double-tap flag and active flag are reset only when an
     * extra action was selected. The index always ends at -1.
     */
    public void clearNavigationState() {
        lastScrollFocus = null;
        anchorNode = null;
        focusedNode = null;
        currentFocus = null;
        if (extActionIndex != -1) {
            setDoubleTapHandled(false);
            extActions = new ArrayList<>();
            controlIndex = 0;
            active = false;
        }
        extActionIndex = -1;
    }

    /**
     * In node-tree mode focus goes down to the first child, and a childless node keeps focus with
     * a beep. This branch calls cur.getChildCount() before any null check, so cur must not be null
     * there.
     */
    public boolean moveRight(AccessibilityNodeInfo cur) {
        if (service.isDebug()) service.print("right", cur);
        if (!service.isCharMode() && AccessiMindAccessibilityService.useNode) {
            int count = cur.getChildCount();
            if (count == 0) {
                service.reAccessibilityFocus(cur);
                service.beep();
                return true;
            }
            service.accessibilityFocus(NodeUtils.getChild(cur, 0), true);
            return true;
        }
        // Unless character gestures are on, view-type mode hands the gesture to handleNextControl.
        // Otherwise view moving cycles the reading selection, or web moving cycles to the next web
        // control.
        if (!service.isCharModeGesture()) {
            if (!service.isUseViewTypeMoveMode()) {
                if (service.isUseViewMove()) {
                    cycleReadingSelection(cur);
                    return true;
                }
                if (service.isUseWebMove() && cycleWebControlNext(cur)) return true;
            } else if (handleNextControl(cur)) return true;
        }
        if (cur == null) {
            service.beep();
            return true;
        }
        if (service.isSelectionMode()) {
            if (!service.toNextChar()) service.beep();
            return true;
        }
        if (service.isCharMode() && service.toNextChar()) return true;
        if (service.isEditMode()) {
            service.beep();
            return true;
        }
        // In character mode a failed next-character move falls back to a timed focus move, and the
        // gesture is always used here.
        if (service.isCharMode()) {
            if (!focusNodeWithTiming(cur)) service.beep();
            return true;
        }
        if (!service.isCharMode() && service.isEditable(cur)) {
            AccessibilityNodeInfo root = NodeUtils.getParent(cur);
            if (root != null && cur.isFocused() && AccessibilityPrefs.isEnabled(service, R.string.use_move_text_gesture, false)) {
                if (!service.toNextChar()) {
                    service.beep();
                    service.speak(R.string.command_end);
                }
                return true;
            }
        }
        if (!service.isCharMode()) {
            int type;
            String name = NodeUtils.getClassName(cur);
            switch (name) {
                case "android.widget.SeekBar":
                    type = 0;
                    break;
                case "android.widget.AbsSeekBar":
                    type = 1;
                    break;
                case "android.widget.RatingBar":
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }
            // The extra-action and stepping block runs when the node is not a seek or rating bar,
            // or when the seek gesture preference is off.
            if (type != 0 && type != 1 && type != 2
                    || !AccessibilityPrefs.isEnabled(service, R.string.use_scroll_seek_gesture, true)) {
                // Step through the node's extra accessibility actions, one per gesture
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AccessibilityPrefs.isEnabled(service, R.string.use_ext_actions_gesture, false)) {
                    // The extra-action cycle needs Android 11 or later and its preference. With
                    // two actions, gestures give index 0, then 1, then -1 with a beep and the
                    // default label, then 0 again. Double tap is enabled only while an action is
                    // selected.
                    if (extActions.isEmpty()) {
                        extActions = service.getExtActions(cur);
                        extActionIndex = -1;
                    }
                    if (!extActions.isEmpty()) {
                        if (++extActionIndex < extActions.size()) {
                            setDoubleTapHandled(true);
                            service.speak(extActions.get(extActionIndex).getLabel().toString());
                            service.playSoundActionItem();
                        } else {
                            extActionIndex = -1;
                            service.speak(service.getString(R.string.value_default));
                            setDoubleTapHandled(false);
                            service.beep();
                        }
                    }
                }
                int gestureId2 = service.getGestureId2();
                // For one specific package name, or when a wx node exists, the step runs only if
                // no answer or right button was clicked, and no launcher scroll follows. Otherwise
                // the step runs first and the launcher scrolls only when that click fails.
                if (!service.checkPackageName(cur, "com.tencent.mm") && service.getWxNode() == null) {
                    switch (gestureId2) {
                        case 1:
                            moveToListItemOrScroll(cur);
                            break;
                        case 2:
                            stepBackwardReel(cur);
                            break;
                        case 3:
                            stepBackward(cur);
                            break;
                        default:
                            stepForward(cur);
                            break;
                    }
                    if (!clickAnswerOrRightButton(cur)) {
                        // This launcher mapping mirrors moveLeft for the default case: with the
                        // reverse-scroll preference left at true, the launcher scrolls forward.
                        switch (gestureId2) {
                            case 1:
                                scrollLauncherForward(cur);
                                break;
                            case 2:
                            case 3:
                                scrollLauncherBackward(cur);
                                break;
                            case 4:
                                scrollLauncherForward(cur);
                                break;
                            default:
                                if (!AccessibilityPrefs.isEnabled(service, R.string.use_reverse_scroll_home_page, true)) {
                                    scrollLauncherBackward(cur);
                                } else {
                                    scrollLauncherForward(cur);
                                }
                                break;
                        }
                    }
                } else if (!clickAnswerOrRightButton(cur)) {
                    switch (gestureId2) {
                        case 1:
                            moveToListItemOrScroll(cur);
                            break;
                        case 2:
                            stepBackwardReel(cur);
                            break;
                        case 3:
                            stepBackward(cur);
                            break;
                        default:
                            stepForward(cur);
                            break;
                    }
                }
            } else {
                // Seek branch: gesture ids 2 and 3 scroll backward and then forward, 1 and 4
                // scroll forward once, and other ids send two forward scrolls.
                switch (service.getGestureId()) {
                    case 1:
                    case 4:
                        break;
                    case 2:
                    case 3:
                        cur.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                        break;
                    default:
                        cur.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                        break;
                }
                cur.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            }
            return true;
        }
        if (toChildNext(cur)) return true;
        if (moveWebControlNext(cur, "HEADING")) return true;
        webMoveDisabled = true;
        if (moveToNext(cur, false)) {
            anchorNode2 = null;
            webMoveDisabled = false;
            return true;
        }
        if (!service.isUseLoopMoveSpace() || !cur.equals(anchorNode2)) {
            service.beep();
        }
        if (service.isUseLoopMoveSpace() && !cur.equals(anchorNode2)) {
            anchorNode2 = cur;
            return true;
        }
        anchorNode2 = null;
        AccessibilityWindowInfo window = currentFocus.getWindow();
        if (window != null && window.getChildCount() > 0) {
            AccessibilityWindowInfo child = window.getChild(0);
            if (child != null && toChildNext(child.getRoot())) return true;
        }
        if (service.isUseLoopMove()) {
            toChildNext(service.getRootInActiveWindow());
        } else {
            service.reAccessibilityFocus(service.getFocusView());
        }
        return true;
    }

    /**
     * Selection and edit modes step back one word. Character mode falls back to a timed focus move
     * when no word is left.
     */
    public boolean moveToPreviousWord(AccessibilityNodeInfo cur) {
        if (service.isSelectionMode() || service.isEditMode()) {
            if (!service.toPreviousWord()) service.beep();
            return true;
        }
        if (service.isCharMode()) {
            if (!service.toPreviousWord() && !focusNodeTimed(cur)) service.beep();
            return true;
        }
        // A focused editable with text, while the input window is shown and the text-stat
        // preference is on, reads its text through splitSpeak. All other cases open recents.
        if (cur != null && cur.isEditable() && cur.isFocused() && service.hasNodeInfoText(cur)
                && service.isShowInputWindow() && AccessibilityPrefs.isEnabled(service, R.string.use_text_stat, false)) {
            String text = service.getNodeInfoText(cur);
            if (!TextUtils.isEmpty(text)) {
                service.splitSpeak(text);
                return true;
            }
        }
        service.toRecents();
        return true;
    }

    /**
     * Works on the filtered node tree. If a chat anchor index is found, it steps backward from
     * there. Otherwise it scans from the end as traced below.
     */
    public boolean focusPreviousNode(AccessibilityNodeInfo cur, AccessibilityNodeInfo target, boolean focusAtOnce) {
        if (cur == null) return false;
        ArrayList<AccessibilityNodeInfo> nodes = getFilteredNodeTree(cur, target);
        if (nodes.isEmpty()) return false;
        int anchorIndex = chatAnchorIndex(nodes, target);
        if (anchorIndex >= 0) {
            return focusFromChatAnchor(nodes, anchorIndex, -1);
        }
        // From the end, the first non-null node that differs from target only sets find and is
        // skipped. After that, target is skipped and the first candidate that accepts focus wins.
        // For [A, B, T, C] with target T, C sets find, T is skipped and B gets focus.
        boolean find = false;
        for (int i = nodes.size() - 1; i >= 0; i--) {
            AccessibilityNodeInfo node = nodes.get(i);
            if (node == null) continue;
            if (!find) {
                if (!node.equals(target)) {
                    if (service.isDebug()) service.print("getNodeTree ok ", i);
                    find = true;
                }
                continue;
            }
            if (node.equals(target)) continue;
            if (isFocusCandidate(node) && service.accessibilityFocus(node, false)) {
                if (service.isDebug()) service.print("getNodeTree find", node);
                return true;
            }
            if (node.equals(target)) continue;
            if (service.isDebug()) service.print("getNodeTree ok ", i);
        }
        if (service.isDebug()) service.print("getNodeTree ok ", find);
        // When auto mode is off, a second pass from the end tries every candidate, target
        // included, and calls accessibilityFocus with true.
        if (!service.isAutoEnabled()) {
            for (int i = nodes.size() - 1; i >= 0; i--) {
                AccessibilityNodeInfo node = nodes.get(i);
                if (isFocusCandidate(node) && service.accessibilityFocus(node, true)) {
                    if (service.isDebug()) service.print("getNodeTree find child", node);
                    return true;
                }
            }
        }
        if (service.isDebug()) service.print("getNodeTree no found");
        return false;
    }

    /**
     * Selection and character modes move back one paragraph and beep at the start. A focused
     * editable starts input. Any other case opens notifications.
     */
    public boolean moveToPreviousParagraph(AccessibilityNodeInfo source) {
        if (service.isSelectionMode()) {
            if (!service.toPreviousParagraph()) {
                service.beep();
            }
            return true;
        }

        if (service.isCharMode()) {
            if (!service.toPreviousParagraph()) {
                service.beep();
            }
            return true;
        }

        if (source != null && source.isEditable() && source.isFocused()) {
            service.startInputting();
            return true;
        }

        service.toNotifications();
        return true;
    }

    /**
     * Selection and character modes move forward one paragraph. A focused editable opens a
     * split-edit dialog, and otherwise the node controller is toggled.
     */
    public boolean moveToNextParagraph(AccessibilityNodeInfo source) {
        if (service.isSelectionMode()) {
            if (!service.toNextParagraph()) {
                service.beep();
            }
            return true;
        }

        if (service.isCharMode()) {
            if (!service.toNextParagraph()) {
                service.beep();
            }
            return true;
        }

        if (source != null && source.isEditable() && source.isFocused()) {
            new SplitEditDialog(service, source).show2();
        } else if (nodeController.isShowing()) {
            nodeController.dismissDialog();
        } else {
            nodeController.show();
        }
        return true;
    }

    /*
     * Decides how focus moves over the accessibility node tree and what a gesture does on the focused
     * node, leaving speech, beeps, cursor moves and mode queries to the owning service. Gesture
     * handlers branch first on the service's selection, edit and char modes, then on the kind of node,
     * and they always consume the gesture. shouldFocusNode is the filter that says whether a node may
     * take focus, using isNodeOnScreen and the web-move state in enabledControlIndex. The move-type
     * dialog hands the chosen index to applyWebMoveType or applyNativeMoveType. controlIndex,
     * extActions and extActionIndex form shared state for cycling through the focused node's extra
     * actions.
     */
    /**
     * Navigation state lives in public mutable fields that the handlers and inner listeners below read
     * and write on the same instance.
     */

    /**
     * Cleared when the move-type dialog opens or when no extra actions exist; set again when
     * onFocusChanged enters action cycling.
     */
    public boolean active;

    /**
     * Always returns true. Selection and edit modes step to the next word; char mode tries the
     * next word, then the next text node; a focused editable field with text, the input window
     * shown and use_text_stat on speaks length and caret; anything else goes back.
     */
    public boolean readCurrentTextOrWord(AccessibilityNodeInfo accessibilityNodeInfo) {
        String nodeInfoText;
        if (this.service.isSelectionMode() || this.service.isEditMode()) {
            if (!this.service.toNextWord()) {
                this.service.beep();
            }
            return true;
        } else if (this.service.isCharMode()) {
            if (!(this.service.toNextWord() || focusNodeWithTiming(accessibilityNodeInfo))) {
                this.service.beep();
            }
            return true;
        } else if (accessibilityNodeInfo != null
                && accessibilityNodeInfo.isEditable()
                && accessibilityNodeInfo.isFocused() && this.service.hasNodeInfoText(
                        accessibilityNodeInfo) && this.service.isShowInputWindow()
                && AccessibilityPrefs.getBoolean(this.service, R.string.use_text_stat, false)
                && !TextUtils.isEmpty(nodeInfoText = this.service.getNodeInfoText(
                        accessibilityNodeInfo))) {
            // Negative bounds mean the node reports no selection, which is answered with a beep.
            int start = accessibilityNodeInfo.getTextSelectionStart();
            int end = accessibilityNodeInfo.getTextSelectionEnd();
            if (start < 0 || end < 0) {
                this.service.beep();
            } else if (start == end) {
                // Caret without a selection: the format gets total length and caret, so "hello"
                // with the caret at 3 gives (5, 3); the appended substring is empty because start
                // equals end.
                this.service.speak(this.service.getString(
                        R.string.current_text, new Object[]{
                                Integer.valueOf(nodeInfoText.length()),
                                Integer.valueOf(accessibilityNodeInfo.getTextSelectionEnd())
                        }) + " " + nodeInfoText.substring(start, end));
            } else {
                // A range is spoken 1-based at the start and as-is at the end: "hello" with start
                // 1 and end 4 gives (5, 2, 4) followed by "ell".
                this.service.speak(this.service.getString(
                        R.string.current_selected_text, new Object[]{
                                Integer.valueOf(nodeInfoText.length()),
                                Integer.valueOf(start + 1), Integer.valueOf(end)
                        }) + " " + nodeInfoText.substring(start, end));
            }
            return true;
        } else {
            this.service.toBack();
            return true;
        }
    }

    /**
     * Always returns true, and the order of checks decides the outcome. A null node beeps;
     * selection mode moves a character; char mode falls through only when the next character
     * fails; edit mode stops; useNode mode dives to the first child; a focused editable field with
     * use_move_text_gesture moves the caret; other non-char nodes adjust seek controls or take a
     * gesture-driven step; char mode ends in web-style traversal.
     */
    public boolean navigateForward(AccessibilityNodeInfo node) {
        if (this.service.isDebug()) {
            this.service.print("right", node);
        }
        if (node == null) {
            this.service.beep();
            return true;
        } else if (this.service.isSelectionMode()) {
            if (!this.service.toNextChar()) {
                this.service.beep();
            }
            return true;
        } else if (this.service.isCharMode()
                && this.service.toNextChar()) {
            return true;
        } else {
            if (this.service.isEditMode()) {
                // Edit mode swallows the gesture; the beep marks that char mode already failed to
                // advance.
                if (this.service.isCharMode()) {
                    this.service.beep();
                }
                return true;
            } else if (AccessiMindAccessibilityService.useNode) {
                int childCount = node.getChildCount();
                // A leaf has no first child, so focus is reasserted on the same node and a beep
                // signals the end.
                if (childCount == 0) {
                    this.service.reAccessibilityFocus(node);
                    this.service.beep();
                    return true;
                }
                this.service.accessibilityFocus(
                        com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(node, 0), true);
                return true;
            } else if (!this.service.isCharMode()
                    && this.service.isEditable(node)
                    && com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node) != null
                    && node.isFocused()
                    && AccessibilityPrefs.getBoolean(
                            this.service, R.string.use_move_text_gesture, false)) {
                if (!this.service.toNextChar()) {
                    this.service.beep();
                    this.service.speak(R.string.command_end);
                }
                return true;
            } else if (!this.service.isCharMode()) {
                boolean seekControl;
                // Seek-like widgets are adjusted through scroll actions instead of moving focus,
                // when use_scroll_seek_gesture is on, which is its default.
                switch (com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getClassName(node)) {
                    case "android.widget.SeekBar":
                    case "android.widget.AbsSeekBar":
                    case "android.widget.RatingBar":
                        seekControl = true;
                        break;
                    default:
                        seekControl = false;
                        break;
                }
                if (seekControl && AccessibilityPrefs.getBoolean(
                        this.service, R.string.use_scroll_seek_gesture, true)) {
                    // Ids 2 and 3 add a backward scroll and ids other than 1 to 4 add a forward
                    // scroll before the final forward scroll below; ids 1 and 4 get only that
                    // final one.
                    int gestureId = this.service.getGestureId();
                    if (gestureId != 1) {
                        if (gestureId == 2 || gestureId == 3) {
                            node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                        } else if (gestureId != 4) {
                            node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                        }
                    }
                    node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    return true;
                }
                // The second gesture id chooses the step: 1 moves to a list item or scrolls, 2
                // steps the reel backward, 3 steps backward, any other value steps forward.
                int i = this.service.getGestureId2();
                if (i == 1) {
                    moveToListItemOrScroll(node);
                } else if (i == 2) {
                    stepBackwardReel(node);
                } else if (i != 3) {
                    stepForward(node);
                } else {
                    stepBackward(node);
                }
                // When clickAnswerOrRightButton returns false the launcher scrolls by the same id:
                // 1 and 4 forward, 2 and 3 backward, any other id forward unless
                // use_reverse_scroll_home_page is turned off.
                if (!clickAnswerOrRightButton(node)) {
                    if (i == 1) {
                        scrollLauncherForward(node);
                    } else if (i == 2 || i == 3) {
                        scrollLauncherBackward(node);
                    } else if (i != 4) {
                        if (!AccessibilityPrefs.getBoolean(
                                this.service, R.string.use_reverse_scroll_home_page, true)) {
                            scrollLauncherBackward(node);
                        } else {
                            scrollLauncherForward(node);
                        }
                    } else {
                        scrollLauncherForward(node);
                    }
                }
                return true;
            } else {
                // Reached only in char mode after the next character failed: try a child, then the
                // next heading, then the generic move with webMoveDisabled raised; if all fail,
                // beep and restart from the window root.
                if (toChildNext(node)) {
                    return true;
                } else if (moveWebControlNext(node, "HEADING")) {
                    return true;
                } else {
                    this.webMoveDisabled = true;
                    if (!moveToNext(node, false)) {
                        this.service.beep();
                        toChildNext(this.service.getRootInActiveWindow());
                    }
                    this.webMoveDisabled = false;
                    return true;
                }
            }
        }
    }

    /**
     * Always returns true. Selection mode copies the whole text, char mode turns a page, a node
     * that is not a focused editable turns on auto-next, and a focused editable opens the text
     * edit menu.
     */
    public boolean copyOrTurnPage(AccessibilityNodeInfo node) {
        if (this.service.isSelectionMode()) {
            this.service.copy(node.getText());
            this.service.speak(R.string.msg_all_copyed);
        } else if (this.service.isCharMode()) {
            // end becomes the text length only when the selection starts at 0 and the text is
            // non-null; otherwise it stays 0. Start 0 on "abc" gives 3, so the next page and
            // command_end; start 2 gives 0, so the previous page and command_start.
            int start = this.service.getSelectionStart();
            int end = 0;
            if (start == 0) {
                String nodeInfoText = this.service.getNodeInfoText(node);
                if (nodeInfoText != null) {
                    end = nodeInfoText.length();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("ACTION_ARGUMENT_SELECTION_START_INT", end);
            bundle.putInt("ACTION_ARGUMENT_SELECTION_END_INT", end);
            bundle.putBoolean("ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN", false);
            if (end == 0) {
                this.service.toPreviousPage();
                this.service.speak(R.string.command_start);
            } else {
                this.service.toNextPage();
                this.service.speak(R.string.command_end);
            }
        } else if (node == null || !node.isEditable() || !node.isFocused()) {
            this.service.setAutoNext(true);
            this.service.speak(R.string.auto_next);
        } else {
            new LongTextEditDialog(this.service, node).show();
        }
        return true;
    }

    /**
     * Speaks the recognized text on success and the error message on failure.
     */
    public class OcrCallback implements OcrResult.OCRListener {
        @Override
        public void onDone(OcrResult data) {
            AmFocusNavigationEngine.this.service.speak(data.getString());
        }

        @Override
        public void onError(String msg) {
            AmFocusNavigationEngine.this.service.speak(msg);
        }
    }

    /**
     * Dismisses the dialog, applies the chosen web move type at once, and posts a second
     * application of the same index through the service handler 500 ms later.
     */
    public class WebMoveItemClickListener implements AdapterView.OnItemClickListener {
        final LuaDialog dialog;

        public WebMoveItemClickListener(LuaDialog luaDialog) {
            this.dialog = luaDialog;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            this.dialog.dismiss();
            AmFocusNavigationEngine.this.service.getHandler().postDelayed(new DelayedWebMove(index), 500);
            AmFocusNavigationEngine.setEnabledControlIndex(AmFocusNavigationEngine.this, index);
        }

        /**
         * Carries the clicked index into the delayed call, so the later run applies the same move
         * type.
         */
        public class DelayedWebMove implements Runnable {
            final int index;

            public DelayedWebMove(int index) {
                this.index = index;
            }

            @Override
            public void run() {
                AmFocusNavigationEngine.setEnabledControlIndex(AmFocusNavigationEngine.this, this.index);
            }
        }
    }

    /**
     * Same flow as the web listener, but applies a native move type immediately and again after
     * 500 ms.
     */
    public class NativeMoveItemClickListener implements AdapterView.OnItemClickListener {
        final LuaDialog dialog;

        public NativeMoveItemClickListener(LuaDialog luaDialog) {
            this.dialog = luaDialog;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            this.dialog.dismiss();
            AmFocusNavigationEngine.this.service.getHandler().postDelayed(new DelayedNativeMove(index), 500);
            AmFocusNavigationEngine.setControlIndex(AmFocusNavigationEngine.this, index);
        }

        /**
         * Holds the clicked index for the delayed native application.
         */
        public class DelayedNativeMove implements Runnable {
            final int index;

            public DelayedNativeMove(int index) {
                this.index = index;
            }

            @Override
            public void run() {
                AmFocusNavigationEngine.setControlIndex(AmFocusNavigationEngine.this, this.index);
            }
        }
    }

    /**
     * Labels are refreshed before the title arrays are read, and active is cleared while the user
     * chooses. Each title list is paired with its own listener, so a clicked index always maps
     * into the list that was shown.
     */
    public void showMoveTypeDialog(AccessibilityNodeInfo node) {
        refreshReadingControlLabels();
        active = false;
        LuaDialog luaDialog;
        AdapterView.OnItemClickListener listener;
        if (isWebReadingContext(node)) {
            luaDialog = this.service.createDialog(this.service.getString(R.string.select_move_type_), this.webTypeTitles);
            listener = new WebMoveItemClickListener(luaDialog);
        } else {
            luaDialog = this.service.createDialog(this.service.getString(R.string.select_move_type_), this.viewTypeTitles);
            listener = new NativeMoveItemClickListener(luaDialog);
        }
        luaDialog.setOnItemClickListener(listener);
        luaDialog.show();
    }

    /**
     * Returns true for null. A web node passes when auto mode is on, when the old web move is used
     * with enabledControlIndex 0, or when currentFocus has positive height; if that focus lies
     * above or below the screen, the node's parent-relative bounds must reach back onto it.
     * Otherwise the node needs a parent-relative height of at least 5 (unless its bottom is 0), a
     * screen bottom of at least 5, a top no lower than the height, and horizontal overlap.
     */
    public boolean isNodeOnScreen(AccessibilityNodeInfo node) {
        boolean horizontalVisible;
        if (node == null) {
            return true;
        }
        if (this.service.isInWebView(node)) {
            if (this.service.isAutoEnabled()) {
                return true;
            }
            if (!this.service.isUseNewWebMove() && this.enabledControlIndex == 0) {
                return true;
            }
            if (this.currentFocus != null) {
                Rect focusBounds = new Rect();
                this.currentFocus.getBoundsInScreen(focusBounds);
                Rect parentBounds = new Rect();
                node.getBoundsInParent(parentBounds);
                if (focusBounds.bottom > focusBounds.top) {
                    return true;
                }
                if (focusBounds.bottom < 0) {
                    return parentBounds.bottom > 0;
                }
                if (focusBounds.top > this.service.getHeight()) {
                    return parentBounds.top < this.service.getHeight();
                }
            }
        }
        Rect rect = new Rect();
        node.getBoundsInParent(rect);
        if (rect.bottom != 0 && rect.bottom - rect.top < 5) {
            return false;
        }
        node.getBoundsInScreen(rect);
        int width = this.service.getWidth();
        // A width of 0 or less counts as unknown and passes; with width 1080, a rect whose left is
        // 1100 fails and the node is rejected.
        if (width <= 0 || (rect.right >= 5 && rect.left <= width)) {
            horizontalVisible = true;
        } else {
            horizontalVisible = false;
        }
        if (rect.bottom < 5 || rect.top > this.service.getHeight() || !horizontalVisible) {
            return false;
        }
        return true;
    }

    /**
     * A prepared list (index not -1) is discarded and action mode left first. Then, if the
     * extra-actions slot is selected, the node's actions load with the index on the last one; an
     * empty list drops back to control 0 and clears active.
     */
    public void prepareExtActions(AccessibilityNodeInfo node) {
        if (this.extActionIndex != -1) {
            setDoubleTapHandled(false);
            this.extActions = new ArrayList<>();
            this.extActionIndex = -1;
        }
        if (this.controlIndex == this.viewTypeTitles.length) {
            this.extActions = this.service.getExtActions(node);
            if (!this.extActions.isEmpty()) {
                this.extActionIndex = this.extActions.size() - 1;
            } else {
                this.controlIndex = 0;
                this.active = false;
            }
        }
    }

    public boolean isWebReadingContext(AccessibilityNodeInfo node) {
        // The matched ancestor is recycled only when it is a different object from node, because
        // the caller still owns node.
        AccessibilityNodeInfo readingAncestor = findReadingAncestor(node, new MatchPredicate(1, this));
        if (readingAncestor == null) {
            return false;
        }
        if (readingAncestor != node) {
            readingAncestor.recycle();
        }
        return true;
    }

    /**
     * A null node returns true without touching pendingNode; a node equal to pendingNode returns
     * false. After recording it, a non-zero last set-focus time accepts at once; otherwise the
     * node needs a parent-relative height of at least 5 and must overlap the screen vertically.
     */
    public boolean updateFocusedNode(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return true;
        }
        if (nodeInfo.equals(this.pendingNode)) {
            return false;
        }
        this.pendingNode = nodeInfo;
        if (this.service.getLastSetFocusViewTime() != 0) {
            return true;
        }
        Rect bounds = new Rect();
        nodeInfo.getBoundsInParent(bounds);
        if (bounds.bottom - bounds.top < 5) {
            return false;
        }
        nodeInfo.getBoundsInScreen(bounds);
        return bounds.bottom >= 5 && bounds.top <= this.service.getHeight();
    }

    /**
     * The action menu helper sees the node first; the selection hook gets extActions only when
     * reading control applies, else an empty list. If the hook takes the actions, the list is
     * cleared; otherwise the engine enters the extra-actions slot with the index on the last
     * action, which is -1 for an empty list.
     */
    public void onFocusChanged(AccessibilityNodeInfo nodeInfo) {
        ActionMenuHelper.onNodeFocused(this.service, nodeInfo, this);
        final boolean readingControl = updateAutomaticReadingControl(nodeInfo);
        final List actions = readingControl ? extActions : Collections.EMPTY_LIST;
        final boolean focusedActions = ReaderSelectionHooks.focusedActions(service, nodeInfo, actions);
        if (!readingControl) {
            return;
        }
        if (focusedActions) {
            extActions = new ArrayList<>();
            return;
        }
        controlIndex = viewTypeTitles.length;
        active = true;
        extActionIndex = extActions.size() - 1;
    }

    /**
     * The first rule that matches decides, so the order of checks matters. Nodes under an ignoring
     * ancestor, null nodes and nodes off screen are rejected before any class or text rules.
     */
    public boolean shouldFocusNode(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo ignoringNode = IgnoredNodes.findIgnoringNode(node);
        if (ignoringNode != null) {
            ignoringNode.recycle();
            return false;
        }
        if (this.service.isDebug()) {
            this.service.print("checkNode", node);
        }
        if (node == null || !isNodeOnScreen(node)) {
            return false;
        }
        // "Skip small items": a node narrower or lower than the touch slop is no stop.
        if (this.service.isUseSmallFilter()) {
            Rect bounds = new Rect();
            node.getBoundsInScreen(bounds);
            int slop = ViewConfiguration.get(this.service).getScaledTouchSlop();
            if (bounds.width() < slop || bounds.height() < slop) {
                return false;
            }
        }
        // A visible node whose text is in the content blacklist is never focused.
        if (node.isVisibleToUser() && !this.service.checkNode(node)) {
            return false;
        }
        // Title and summary views inside a preference row are rejected so focus lands on the row
        // itself; the row is recycled only if it is a different object.
        if ("android:id/title".equals(node.getViewIdResourceName())
                || "android:id/summary".equals(node.getViewIdResourceName())) {
            AccessibilityNodeInfo preferenceItem = PreferenceNodes.findPreferenceItem(node);
            if (preferenceItem != null) {
                if (preferenceItem != node) {
                    preferenceItem.recycle();
                }
                return false;
            }
        }
        if (PreferenceNodes.isPreferenceItem(node)) {
            return true;
        }
        if (AccessibilityNodeFinder2.isFocusContainer(node)) {
            return true;
        }
        boolean hasChildText = this.service.hasChildNodeInfoText(node);
        if (this.service.isDebug()) {
            this.service.print("checkNode hasText", Boolean.valueOf(hasChildText));
        }
        // "Skip images": an image without a label is no stop.
        if (!hasChildText && this.service.isUseImageFilter() && hasClassNameContaining(node, "Image")) {
            return false;
        }
        // In char mode a node with no child text and an empty getText4 result has nothing to read
        // and is skipped.
        if (!hasChildText && this.service.isCharMode() && TextUtils.isEmpty(this.service.getText4(node))) {
            return false;
        }
        // Focusable seek bars and editable fields are accepted before any container or visibility
        // rule can reject them.
        if ((this.service.isSeekBar(node) && node.isFocusable()) || this.service.isEditable(node)) {
            return true;
        }
        // "Strong filter": a node without text that offers no action only decorates the screen.
        if (this.service.isUseSupperFilter() && !hasChildText && !node.isClickable() && !node.isLongClickable()
                && !node.isCheckable()) {
            return false;
        }
        if (this.service.noneFocus(node)) {
            if (this.service.isDebug()) {
                this.service.print("checkNode noneFocus");
            }
            return false;
        }
        if (isOffscreenViewPagerPage(node)) {
            return false;
        }
        // A non-clickable scrollable page container directly inside a ViewPager is rejected, as is
        // any page that isOffscreenViewPagerPage reports.
        if (!node.isClickable() && node.getChildCount() > 0 && isScrollablePageContainer(node)
                && isViewPagerNode(com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node))) {
            return false;
        }
        // Web nodes are decided entirely here and never reach the native rules below. Without
        // text, leaves are kept and containers rejected, and non-focusable nodes are rejected
        // outright when the new web move is on with control 0 or web move inactive.
        if (this.service.isInWebView(node)) {
            if (!this.service.hasNodeInfoText(node)) {
                if (this.service.isUseNewWebMove()
                        && (this.enabledControlIndex == 0 || !isWebMoveActive())
                        && !node.isFocusable()) {
                    if (this.service.isDebug()) {
                        this.service.print("isInWebView", "isUseNewWebMove");
                    }
                    return false;
                }
                if (node.getChildCount() == 0) {
                    if (this.service.isDebug()) {
                        this.service.print("isInWebView", "getChildCount() == 0");
                    }
                    return true;
                }
                if (this.service.isDebug()) {
                    this.service.print("isInWebView", "return false");
                }
                return false;
            }
            // A non-focusable leaf repeating its focusable parent's raw text is rejected, and so
            // is a non-focusable single-child wrapper repeating its child's text, so the same text
            // is not focused twice.
            if (node.getChildCount() == 0 && !node.isFocusable()) {
                AccessibilityNodeInfo parent = com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node);
                if (parent != null && parent.isFocusable()
                        && this.service.getRawNodeInfoText3(parent).equals(this.service.getRawNodeInfoText3(node))) {
                    if (this.service.isDebug()) {
                        this.service.print("isInWebView", "equals");
                    }
                    return false;
                }
            }
            if (node.getChildCount() == 1 && !node.isFocusable()
                    && this.service.getRawNodeInfoText(node).equals(this.service.getRawNodeInfoText(
                    com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(node, 0)))) {
                if (this.service.isDebug()) {
                    this.service.print("isInWebView", "getChildCount() == 1");
                }
                return false;
            }
            if (this.service.isDebug()) {
                this.service.print("isInWebView", "text getChildCount() == 0");
            }
            return true;
        }
        // An invisible node, outside quick view and supper mode, is rejected without child text,
        // and with child text it survives only inside a scroll view.
        if (!node.isVisibleToUser() && !this.service.isQuickView(node) && !this.service.isSupperMode()) {
            if (!hasChildText) {
                if (this.service.isDebug()) {
                    this.service.print("checkNode !isVisibleToUser !hasText");
                }
                return false;
            }
            if (!this.service.isInWebView(node) && !this.service.isInScrollView(node)) {
                if (this.service.isDebug()) {
                    this.service.print("checkNode !isVisibleToUser isInWebView");
                }
                return false;
            }
        }
        // Checkable nodes are accepted, except that a non-clickable standard radio or checkbox is
        // accepted only when its parent is not clickable, leaving focus to a clickable parent row.
        if (node.isCheckable()) {
            if (!node.isClickable()) {
                String viewId = node.getViewIdResourceName();
                if (viewId != null && (viewId.equals("android:id/radio")
                        || viewId.equals("android:id/checkbox"))) {
                    return !this.service.isClickable(
                            com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node));
                }
            }
            return true;
        }
        // Containers with more than 6 children that are not clickable, have clickable children,
        // fail checkBound2 and have no own text are rejected.
        if (node.getChildCount() > 6
                && !node.isClickable()
                && this.service.hasChildNodeInfoClick(node)
                && !this.service.checkBound2(node)
                && !this.service.hasNodeInfoText(node)) {
            if (this.service.isDebug()) {
                this.service.print("checkNode ChildCount() > 6");
            }
            return false;
        }
        // Past the filters above, any node with text in its children is accepted.
        if (hasChildText) {
            return true;
        }
        // A textless single-child wrapper is rejected when its child is a list, an actionable text
        // leaf, or the holder of a single editable grandchild, leaving focus to that child.
        if (node.getChildCount() == 1 && !hasChildText) {
            AccessibilityNodeInfo child = com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(node, 0);
            if (child != null) {
                if (this.service.isListView2(child)) {
                    return false;
                }
                if (this.service.hasNodeInfoText(child)
                        && child.getChildCount() == 0
                        && (child.isClickable()
                        || child.isLongClickable()
                        || child.isCheckable()
                        || !this.service.getCustomActions(child).isEmpty())) {
                    return false;
                }
                this.service.print("checkNode 1", Integer.valueOf(child.getChildCount()));
                if (child.getChildCount() == 1
                        && this.service.isEditable(
                        com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(child, 0))) {
                    return false;
                }
            }
        }
        // A textless two-child node whose first child is a list is rejected.
        if (node.getChildCount() == 2
                && !hasChildText
                && this.service.isListView2(
                com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(node, 0))) {
            return false;
        }
        // A clickable node is accepted in supper mode, when it lacks aux child text and not all
        // children are clickable, or when checkBound3 fails; otherwise it is rejected.
        if (node.isClickable()) {
            if (this.service.isSupperMode()) {
                return true;
            }
            if ((!this.service.hasChildNodeInfoTextAux(node) && !allChildrenClickable(node))
                    || !this.service.checkBound3(node)) {
                return true;
            }
            if (this.service.isDebug()) {
                this.service.print("checkNode hasChildNodeInfoClick");
            }
            return false;
        }
        // A long-clickable node needs no aux child text, some non-clickable child and a false
        // checkOneNode to be accepted.
        if (node.isLongClickable()) {
            return !this.service.hasChildNodeInfoTextAux(node)
                    && !allChildrenClickable(node)
                    && !this.service.checkOneNode(node);
        }
        if (this.service.isSeekBar(node)) {
            return true;
        }
        // A focusable node is accepted when selected, when it is a leaf, or when its class name
        // contains the Button class.
        if (node.isFocusable()
                && (node.isSelected()
                || node.getChildCount() == 0
                || hasClassNameContaining(node, "android.widget.Button"))) {
            return true;
        }
        // Final chance through the parent: a list item with child text, or any item in supper
        // mode, unless it is a non-clickable scrollable page container inside a ViewPager; plus
        // one app package's single-child LinearLayout chain when the grandparent's class passes
        // acceptClassName.
        AccessibilityNodeInfo parent = com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node);
        if (parent != null) {
            if (this.service.isListView(parent)
                    && (!isViewPagerNode(parent)
                    || node.isClickable()
                    || node.getChildCount() <= 0
                    || !isScrollablePageContainer(node))
                    && (this.service.hasChildNodeInfoText(node) || this.service.isSupperMode())) {
                return true;
            }
            if (this.service.checkPackageName(node, "com.tencent.mm")
                    && node.getChildCount() == 1
                    && parent.getChildCount() == 1
                    && hasClassNameContaining(node, "android.widget.LinearLayout")
                    && acceptClassName(com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(parent))) {
                return true;
            }
        }
        // Every node that no rule accepted is left unfocused.
        return false;
    }

    /*
     * Moves a screen reader's accessibility focus through the node tree. It steps to the next or
     * previous focus candidate by a depth-first search, jumps between headings or web control types,
     * and reacts to scroll completion, menu, copy and end-of-content gestures. The search methods
     * share a visited map keyed by node hash code, so cycles in traversal-before/after chains and
     * subtrees already seen are not entered twice. Fields such as controlIndex, enabledControlIndex,
     * extActions, focusedNode, lastScrollFocus, anchorNode and anchorNode2 carry state from one
     * gesture to a later gesture or scroll callback. Nested listener classes send focus events, OCR
     * results and translation results back to the service for speech.
     */
    /**
     * As the OnScrolledListener, onScrolled is the callback that uses the pending focus state recorded
     * before a scroll.
     */

    /**
     * Locale tags used for the last loaded title arrays; it starts null, so the first refresh
     * always loads.
     */
    private String readingControlLocaleTag;

    /**
     * Unchecked search: a child must be on screen and a focus candidate to receive focus,
     * otherwise the search descends into it.
     */
    public boolean toChildNext(AccessibilityNodeInfo node) {
        return toChildNextChecked(node, false);
    }

    /**
     * For the two listed packages, the start node's traversal-after chain is marked visited first,
     * so the search does not land on nodes that already follow the start in that chain. The loop
     * stops at the first repeated hash, which ends cyclic chains. With checked true, the first
     * non-null child reached is focused without the on-screen test.
     */
    public boolean toChildNextChecked(AccessibilityNodeInfo node, boolean checked) {
        if (service.isDebug())
            service.print("toChildNext child", node);
        if (node == null) return false;
        // Keys are hash codes, so two distinct nodes with equal hash codes count as one visited
        // node.
        HashMap<Integer, Boolean> visited = new HashMap<>();
        if (service.checkPackageName(node, "com.xingin.xhs", "com.bbk.launcher2")) {
            AccessibilityNodeInfo traversalAfterNode = node.getTraversalAfter();
            while (traversalAfterNode != null) {
                int hashCode = traversalAfterNode.hashCode();
                if (visited.containsKey(hashCode)) break;
                visited.put(hashCode, true);
                traversalAfterNode = traversalAfterNode.getTraversalAfter();
            }
        }
        return searchChildNext(visited, node, checked);
    }

    public boolean moveByWebElement(AccessibilityNodeInfo focusNode, int controlIndex, boolean forward) {
        // Short-circuit order: an out-of-range index fails before any web context check or move is
        // attempted.
        return controlIndex > 0 && controlIndex < controlTypeNames.length
                && isWebReadingContext(focusNode)
                && adjustWebReadingControl(focusNode, controlIndex, forward);
    }

    /**
     * Returns false only when the focus update fails and no control type is given; any exception
     * is swallowed and reported as false.
     */
    public boolean moveWebControlNext(AccessibilityNodeInfo focusNode, String controlType) {
        try {
            if (!updateFocusedNode(focusNode) && TextUtils.isEmpty(controlType)) {
                return false;
            }
            return moveToHtmlNext(focusNode, controlType);
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean moveWebControlPrevious(AccessibilityNodeInfo focusNode, String controlType) {
        try {
            if (!updateFocusedNode(focusNode) && TextUtils.isEmpty(controlType)) {
                return false;
            }
            return moveToHtmlPrevious(focusNode, controlType);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Inside a WebView this defers to HTML heading navigation. Otherwise it collects native
     * headings with their vertical positions and picks the first one below the threshold going
     * forward, or the last one above it going back. Example: positions 100, 400, 900 and threshold
     * 400 give 900 forward (400 is not greater) and 100 backward.
     */
    public boolean moveHeading(boolean forward) {
        AccessibilityNodeInfo fv = service.getFocusView();
        if (fv != null && service.isInWebView(fv)) {
            boolean result = forward
                ? moveWebControlNext(fv, "HEADING")
                : moveWebControlPrevious(fv, "HEADING");
            return result;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            service.beep();
            return false;
        }
        ArrayList<AccessibilityNodeInfo> headings = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        // Slot 1 is the threshold; it stays -1 unless collectNativeHeadings sets it, and then
        // forward takes any heading at position 0 or lower down, while backward takes the last
        // heading.
        int[] currentY = { 0, -1 };
        collectNativeHeadings(root, fv, headings, positions, currentY,
            new HashMap<Integer, Boolean>());
        if (headings.isEmpty()) {
            service.beep();
            return false;
        }
        int threshold = currentY[1];
        AccessibilityNodeInfo target = null;
        if (forward) {
            for (int i = 0; i < headings.size(); i++) {
                if (positions.get(i) > threshold &&
                        (fv == null || !headings.get(i).equals(fv))) {
                    target = headings.get(i);
                    break;
                }
            }
        } else {
            for (int i = headings.size() - 1; i >= 0; i--) {
                if ((threshold < 0 || positions.get(i) < threshold) &&
                        (fv == null || !headings.get(i).equals(fv))) {
                    target = headings.get(i);
                    break;
                }
            }
        }
        if (target == null) {
            service.beep();
            return false;
        }
        // The second argument is true when moving backward, the same flag searchChildPrevious
        // passes.
        return focusNode(target, !forward);
    }

    /**
     * Depth-first in child order. The first child that qualifies is focused and the search stops
     * with true, even when focusNode fails; outside web content that failure beeps. A child that
     * does not qualify is searched recursively instead.
     */
    public boolean searchChildNext(HashMap<Integer, Boolean> visited, AccessibilityNodeInfo accessibilityNodeInfo, boolean checked) {
        if (service.isDebug()) service.print("toChildNext_aux", accessibilityNodeInfo);
        if (accessibilityNodeInfo == null) {
            return false;
        }
        // Pages of a view pager that are off screen are never entered.
        if (isOffscreenViewPagerPage(accessibilityNodeInfo)) return false;
        // A list boundary handled here ends the search before the visited check, so the node is
        // not marked.
        if (!checked && enterListBoundary(accessibilityNodeInfo, true)) {
            return true;
        }
        // A WebView with no web content is not descended into.
        if (service.isWebView(accessibilityNodeInfo) && !NodeUtils.hasWebContent(accessibilityNodeInfo)) {
            return false;
        }
        // Image nodes with children inside web content are treated as dead ends rather than
        // containers.
        if (service.isInWebView(accessibilityNodeInfo) && accessibilityNodeInfo.getChildCount() > 0 && service.checkClassName(accessibilityNodeInfo, "android.widget.Image")) {
            return false;
        }
        int hashCode = accessibilityNodeInfo.hashCode();
        // Marking happens before recursion, so a node reached again through another path returns
        // false.
        if (visited.containsKey(hashCode)) {
            return false;
        }
        visited.put(hashCode, true);
        int childCount = accessibilityNodeInfo.getChildCount();
        List<AccessibilityNodeInfo> childList = null;
        // For some launcher layouts the children are visited in sorted order, and childCount is
        // replaced by the sorted list's size.
        if (shouldSortLauncherChildren(accessibilityNodeInfo, childCount)) {
            childList = sortedChildren(accessibilityNodeInfo);
        }
        if (childList != null) {
            childCount = childList.size();
        }
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child;
            if (childList != null) {
                child = childList.get(i);
            } else {
                child = NodeUtils.getChild(accessibilityNodeInfo, i);
            }
            if (child != null) {
                if (checked || (isNodeOnScreen(child) && isFocusCandidate(child))) {
                    // For the launcher package, the child's traversal-after chain is followed and
                    // each node marked. Example: child → A → B → A marks A and B, leaves afterNode
                    // at B, and stops at the repeated A.
                    if (service.checkPackageName(accessibilityNodeInfo, "com.bbk.launcher2")) {
                        AccessibilityNodeInfo traversalAfterNode = child.getTraversalAfter();
                        if (service.isDebug())
                            service.print("findNext:after ", traversalAfterNode);
                        // Follow the traversal-after chain to its last unvisited node
                        AccessibilityNodeInfo afterNode = traversalAfterNode;
                        while (traversalAfterNode != null) {
                            int hashCode2 = traversalAfterNode.hashCode();
                            if (visited.containsKey(hashCode2)) break;
                            visited.put(hashCode2, true);
                            afterNode = traversalAfterNode;
                            traversalAfterNode = traversalAfterNode.getTraversalAfter();
                        }
                        if (service.isDebug())
                            service.print("findNext:after ", afterNode);
                        // toChildNext starts a fresh visited map from the chain end; if it fails,
                        // the child itself is focused below.
                        if (afterNode != null && toChildNext(afterNode)) {
                            return true;
                        }
                    }
                    if (!focusNode(child, false) && !service.isInWebView(child)) {
                        service.beep();
                    }
                    return true;
                } else if (searchChildNext(visited, child, checked)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean toChildPrevious(AccessibilityNodeInfo node) {
        return toChildPreviousChecked(node, false);
    }

    @Override
    public boolean onScrolled(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (service.isDebug()) service.print("onScrolled", accessibilityNodeInfo);
        if (focusedNode != null) {
            focusedNode = accessibilityNodeInfo;
            // "Keep position while scrolling" leaves the focus on its item instead of the scrolled list.
            if (!(service.noneFocusView(accessibilityNodeInfo) || service.isSeekBar(focusedNode)
                    || service.isUseScrollListKeepPosition())) {
                if (service.isUseScrollListContent() || service.isUseScrollListIndex()) {
                    service.reAccessibilityFocus(focusedNode);
                } else {
                    service.setAccessibilityFocus(focusedNode);
                }
            }
            focusedNode = null;
        }
        // With LIST (index 12) selected, pending continuations are dropped rather than resumed.
        if (controlIndex == 12) {
            lastScrollFocus = null;
            anchorNode = null;
            return true;
        }
        if (lastScrollFocus != null) {
            NodeUtils.refresh(lastScrollFocus);
            // If the resumed move fails, false is returned with lastScrollFocus still set and
            // anchorNode left untouched.
            if (!service.toNext(lastScrollFocus, true)) {
                return false;
            }
            lastScrollFocus = null;
        }
        if (anchorNode != null) {
            NodeUtils.refresh(anchorNode);
            if (!service.toPrevious(anchorNode, true)) {
                return false;
            }
            anchorNode = null;
        }
        return true;
    }

    /**
     * Mirrors toChildNextChecked in the backward direction, marking the start node's
     * traversal-before chain as visited.
     */
    public boolean toChildPreviousChecked(AccessibilityNodeInfo accessibilityNodeInfo, boolean checked) {
        if (service.isDebug())
            service.print("toChildPrevious child", accessibilityNodeInfo);
        if (accessibilityNodeInfo == null) {
            return false;
        }
        HashMap<Integer, Boolean> visited = new HashMap<>();
        if (service.checkPackageName(accessibilityNodeInfo, "com.xingin.xhs", "com.bbk.launcher2")) {
            for (AccessibilityNodeInfo traversalBeforeNode = accessibilityNodeInfo.getTraversalBefore(); traversalBeforeNode != null; traversalBeforeNode = traversalBeforeNode.getTraversalBefore()) {
                service.print("toChildPrevious getTraversalBefore", traversalBeforeNode);
                int hashCode = traversalBeforeNode.hashCode();
                if (visited.containsKey(hashCode)) break;
                visited.put(hashCode, true);
            }
        }
        return searchChildPrevious(visited, accessibilityNodeInfo, checked);
    }

    /**
     * Steps forward, trying each mode in a fixed order: node mode, view-type move, selection,
     * character, edit, then normal focus movement with end-of-content handling. Every path returns
     * true; failures are signalled by a beep.
     */
    public boolean moveDown(AccessibilityNodeInfo focusNode) {
        if (service.isDebug()) {
            service.print("down", focusNode);
        }
        forward = true;
        // Node mode moves only among the direct children of the list container, focusing the child
        // right after focusNode. If focusNode is the last child or not a direct child, it
        // refocuses and beeps. Without a container nothing happens.
        if (!service.isCharMode() && AccessiMindAccessibilityService.useNode) {
            AccessibilityNodeInfo listContainerNode = NodeUtils.getParent(focusNode);
            if (listContainerNode != null) {
                int childCount = listContainerNode.getChildCount();
                boolean searching = false;
                for (int i = 0; i < childCount; i++) {
                    AccessibilityNodeInfo child = NodeUtils.getChild(listContainerNode, i);
                    if (searching) {
                        service.accessibilityFocus(child, true);
                        return true;
                    } else if (focusNode.equals(child)) {
                        searching = true;
                    }
                }
                service.reAccessibilityFocus(focusNode);
                service.beep();
            }
            return true;
        }
        if (!service.isCharModeGesture() && service.isUseViewMove() && !service.isUseViewTypeMoveMode() && handleNextControl(focusNode)) {
            return true;
        }
        if (focusNode == null) {
            service.beep();
            return true;
        }
        if (service.isSelectionMode()) {
            if (!service.toNextLine()) {
                service.beep();
            }
            return true;
        }
        // In character mode a failed next-line move falls through to the edit-mode check below,
        // which then beeps.
        if (service.isCharMode() && service.toNextLine()) {
            return true;
        }
        if (service.isEditMode()) {
            if (service.isCharMode()) {
                service.beep();
            }
            return true;
        }
        if (service.isDebug()) {
            service.print("tonext start");
        }
        // Success clears the wrap anchor, so a later end-of-content press starts the two-press
        // sequence again.
        if (focusNodeWithTiming(focusNode)) {
            anchorNode2 = null;
            if (service.isDebug()) {
                service.print("tonext end");
            }
            return true;
        }
        // Without loop-move-space, the end beeps and wraps at once. With it, the first press at
        // node X beeps and stores X in anchorNode2; a second press at X wraps silently.
        if (!service.isUseLoopMoveSpace() || !focusNode.equals(anchorNode2)) {
            service.beep();
        }
        if (!service.isUseLoopMoveSpace() || focusNode.equals(anchorNode2)) {
            anchorNode2 = null;
            // The move-window option moves to the next window instead of wrapping inside this one.
            if (service.isUseMoveWindow()) {
                service.toNextWindow(focusNode);
                return true;
            }
            anchorNode2 = null;
            // Wrapping tries the root of the current window's first child window, then the active
            // root when loop move is on, and otherwise refocuses the current focus view.
            AccessibilityWindowInfo window = currentFocus.getWindow();
            if (window != null && window.getChildCount() > 0) {
                AccessibilityWindowInfo child2 = window.getChild(0);
                if (child2 != null && toChildNext(child2.getRoot())) {
                    return true;
                }
            }
            if (service.isUseLoopMove()) {
                toChildNext(service.getRootInActiveWindow());
                return true;
            }
            service.reAccessibilityFocus(service.getFocusView());
            return true;
        }
        // First press at the end: remember the node so the next press wraps around
        anchorNode2 = focusNode;
        return true;
    }

    /**
     * Walks children from last to first and searches each child's subtree before the child itself,
     * so the deepest last candidate is found first. On the launcher package, the end of a child's
     * traversal-before chain is tried first, and only if it is on screen and a focus candidate.
     */
    public boolean searchChildPrevious(HashMap<Integer, Boolean> visited, AccessibilityNodeInfo accessibilityNodeInfo, boolean checked) {
        if (accessibilityNodeInfo == null) {
            return false;
        }
        if (isOffscreenViewPagerPage(accessibilityNodeInfo)) return false;
        if (!checked && enterListBoundary(accessibilityNodeInfo, false)) {
            return true;
        }
        if (service.isWebView(accessibilityNodeInfo) && !NodeUtils.hasWebContent(accessibilityNodeInfo)) {
            return false;
        }
        if (service.isInWebView(accessibilityNodeInfo) && accessibilityNodeInfo.getChildCount() > 0 && service.checkClassName(accessibilityNodeInfo, "android.widget.Image")) {
            return false;
        }
        int hashCode = accessibilityNodeInfo.hashCode();
        if (visited.containsKey(hashCode)) {
            return false;
        }
        visited.put(hashCode, true);
        int childCount = accessibilityNodeInfo.getChildCount();
        List<AccessibilityNodeInfo> childList = null;
        if (shouldSortLauncherChildren(accessibilityNodeInfo, childCount)) {
            childList = sortedChildren(accessibilityNodeInfo);
        }
        for (int i = (childList != null ? childList.size() : childCount) - 1; i >= 0; i--) {
            AccessibilityNodeInfo child = childList != null ? childList.get(i) : NodeUtils.getChild(accessibilityNodeInfo, i);
            if (child != null) {
                if (service.checkPackageName(accessibilityNodeInfo, "com.bbk.launcher2")) {
                    AccessibilityNodeInfo traversalBeforeNode = child.getTraversalBefore();
                    if (service.isDebug())
                        service.print("toChildPrevious:after ", traversalBeforeNode);
                    // Follow the traversal-before chain to its last unvisited node
                    AccessibilityNodeInfo beforeNode = traversalBeforeNode;
                    while (traversalBeforeNode != null) {
                        int hashCode2 = traversalBeforeNode.hashCode();
                        if (visited.containsKey(hashCode2)) break;
                        visited.put(hashCode2, true);
                        beforeNode = traversalBeforeNode;
                        traversalBeforeNode = traversalBeforeNode.getTraversalBefore();
                    }
                    if (service.isDebug())
                        service.print("toChildPrevious:after ", beforeNode);
                    // Unlike the forward search, a failed focus on the chain end falls through to
                    // the normal recursive search.
                    if (beforeNode != null && isNodeOnScreen(beforeNode) && isFocusCandidate(beforeNode) && focusNode(beforeNode, true)) {
                        return true;
                    }
                }
                if (searchChildPrevious(visited, child, checked)) {
                    return true;
                }
                // A child qualifies only after its own subtree has yielded nothing; as in the
                // forward search, a failed focus still returns true.
                if (checked || (isNodeOnScreen(child) && isFocusCandidate(child))) {
                    if (!focusNode(child, true) && !service.isInWebView(child)) {
                        service.beep();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When speech is off, this starts listening instead of setting the flag directly; the result
     * is always true.
     */
    public boolean toggleAutoSpeech(AccessibilityNodeInfo node) {
        if (service.isAutoSpeechEnabled()) {
            service.setAutoSpeechEnabled(false);
        } else {
            service.startListening();
        }
        return true;
    }

    /**
     * Reloads the web and view title arrays from the localized context only when the locale tags
     * changed since the last load.
     */
    public void refreshReadingControlLabels() {
        Context context = ContextMenuLocalizer.getLocalizedContext(service);
        if (context == null || context.getResources() == null) return;
        Resources resources = context.getResources();
        String localeTag = "";
        LocaleList locales = resources.getConfiguration().getLocales();
        if (locales != null) {
            localeTag = locales.toLanguageTags();
        }
        if (localeTag.equals(readingControlLocaleTag)) return;
        String[] webTitles = resources.getStringArray(R.array.web_type_title);
        String[] viewTitles = resources.getStringArray(R.array.view_type_title);
        webTypeTitles = webTitles;
        viewTypeTitles = viewTitles;
        readingControlLocaleTag = localeTag;
    }

    /**
     * Outside selection mode this toggles the reading menu: if category 0 is showing, it closes;
     * otherwise any open menu is closed and the reading menu opens for the node. In selection mode
     * it copies the selected text and leaves selection mode, beeping when nothing is selected.
     */
    public boolean handleMenuOrCopy(AccessibilityNodeInfo node) {
        if (!service.isSelectionMode()) {
            if (globalMenu.isCategoryShowing(0)) {
                globalMenu.dismissMenu();
            } else {
                if (globalMenu.isMenuShowing()) {
                    globalMenu.dismissMenu();
                }
                globalMenu.openReadingMenu(node);
            }
            return true;
        }
        String selectedText = service.getTextMove().getSelectedText();
        if (selectedText == null) {
            service.beep();
            return true;
        }
        service.speak(R.string.message_copy);
        service.copy(selectedText);
        service.setSelectionMode(false);
        return true;
    }

    /**
     * Must run on the main looper. Labels are refreshed first, so the bounds check uses arrays for
     * the current locale. The active flag, double-tap state and extra-action selection are reset
     * before the index is stored.
     */
    public boolean selectReadingControl(boolean web, int index) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        refreshReadingControlLabels();
        String[] titles = web ? webTypeTitles : viewTypeTitles;
        if (index < 0 || index >= titles.length) {
            return false;
        }
        active = false;
        setDoubleTapHandled(false);
        extActionIndex = -1;
        extActions = new ArrayList<>();
        if (web) {
            enabledControlIndex = index;
        } else {
            controlIndex = index;
        }
        return true;
    }

    /**
     * Same toggle as handleMenuOrCopy, but it opens the menu through reading(node).
     */
    public void showReadingMenu(AccessibilityNodeInfo node) {
        if (globalMenu.isCategoryShowing(0)) {
            globalMenu.dismissMenu();
            return;
        }
        if (globalMenu.isMenuShowing()) {
            globalMenu.dismissMenu();
        }
        globalMenu.reading(node);
    }

    /**
     * In view-type move mode this gesture cycles control types: web cycling first, then view
     * cycling. Otherwise it jumps to the end and, in character mode or in a focused editable node,
     * speaks the end command after a 200 ms delay.
     */
    public boolean moveToEnd(AccessibilityNodeInfo node) {
        if (!service.isCharModeGesture() && service.isUseViewTypeMoveMode()) {
            if (service.isUseWebMove() && cycleWebControlNext(node)) {
                return true;
            }
            if (service.isUseViewMove()) {
                cycleReadingSelection(node);
                return true;
            }
        }
        service.toEnd();
        if (node != null && (service.isCharMode() || (node.isEditable() && node.isFocused()))) {
            service.postSpeak(200L, service.getString(R.string.command_end));
        }
        return true;
    }

    /**
     * Runs the selected extra action, then reloads the list from the current focus view;
     * extActionIndex is kept as it was.
     */
    public boolean performExtAction() {
        if (extActionIndex == -1 || extActions == null || extActions.size() <= extActionIndex) {
            return false;
        }
        extActions.get(extActionIndex).perform();
        extActions = service.getExtActions(service.getFocusView());
        return true;
    }

    /**
     * Searches depth-first only in nodes whose package name contains the substring tested below,
     * skipping children that have a view id resource name. It focuses the first child that
     * shouldFocusNode accepts and that takes focus; otherwise it recurses into that child.
     */
    public boolean focusGoogleNode(AccessibilityNodeInfo node) {
        if (node == null) return false;
        CharSequence packageName = node.getPackageName();
        if (packageName == null || !packageName.toString().contains("google")) return false;
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = NodeUtils.getChild(node, i);
            // Skipping a child equal to its parent avoids endless recursion on a node that lists
            // itself.
            if (child != null && !child.equals(node) && child.getViewIdResourceName() == null && ((shouldFocusNode(child) && service.accessibilityFocus(child)) || focusGoogleNode(child))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each translation is put at the front of the shared history, newest first, and then spoken.
     */
    public class TranslateResultListener implements TransResultListener {
        @Override
        public void onTransResult(String result) {
            AmTranslateDialog.translationHistory.add(0, result);
            service.speak(result);
        }
    }

    /*
     * Moves accessibility focus forward from a given node for a screen-reader service, trying
     * app-declared traversal order first, then the next focusable sibling, then the parent's next
     * sibling by recursing upward. Fallbacks cover list scrolling, web content and whole-window
     * searches, all delegated to the service. The counters, the limit, the visited chain and the last
     * focus are shared mutable state across calls. The findNext counters grow on each call, and
     * scrolled or web fallbacks take over once the counter passes the limit. The service field must be
     * set before findNext or the focus listener is used.
     */

    /**
     * Recorded when scrollForwardFind succeeds, holding the focus that was current before that
     * scroll.
     */
    public AccessibilityNodeInfo lastScrollFocus;

    /**
     * Listens for focus events while a chosen node is awaited, telling the real target apart from
     * any other node that takes focus.
     */
    public class TargetFocusListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo targetNode;

        public TargetFocusListener(AccessibilityNodeInfo targetNode) {
            this.targetNode = targetNode;
        }

        @Override
        public void onAccessibilityFocused(AccessibilityEvent event) {
            // Compares the event source with the awaited node; a match is passed to
            // onTargetFocused and skips the focus sound.
            boolean equals = targetNode.equals(event.getSource());
            AmFocusNavigationEngine engine = AmFocusNavigationEngine.this;
            if (equals) {
                engine.focusNodeTimed(event.getSource());
                return;
            }
            engine.service.focusSound(event.getSource());
        }
    }

    /**
     * Returns true when focus was moved, or the move was consumed by a scroll or a beep. Returns
     * false when nothing could be done. Recursion on the parent climbs one level per call until a
     * sibling takes focus or the root is reached.
     */
    public boolean findNext(AccessibilityNodeInfo info, boolean allowScroll) {
        if (this.service.isDebug()) {
            this.service.print("findNext1", info);
        }
        if (this.service.isDebug()) {
            this.service.print("findNext11", currentFocus);
        }
        if (this.service.isDebug()) {
            this.service.print("findNext2", Integer.valueOf(focusIndex));
        }
        if (this.service.isDebug()) {
            this.service.print("findNext3", Integer.valueOf(this.maxScrollAttempts));
        }
        // Both the start node and the current focus must be known, otherwise no move is tried.
        if (info != null && currentFocus != null) {
            // One set of packages relies on traversal-before and traversal-after links instead of
            // plain child order.
            boolean checkPackageName = this.service.checkPackageName(info, "com.xingin.xhs", "com.bbk.launcher2");
            if (this.service.checkPackageName(info, "com.google.android.apps.messaging")) {
                // A traversal-before node is the one this node must precede, so it is the next
                // stop. The equals check keeps a self-link from looping focus back onto info.
                AccessibilityNodeInfo traversalBefore = info.getTraversalBefore();
                if (traversalBefore != null && !traversalBefore.equals(info)) {
                    if (shouldFocusNode(traversalBefore)) {
                        focusNode(traversalBefore, true);
                        if (this.service.isDebug()) {
                            this.service.print("findNext getNodeTree getTraversalBefore", traversalBefore);
                        }
                        return true;
                    }
                    if (toChildNext(traversalBefore)) {
                        if (this.service.isDebug()) {
                            this.service.print("findNext getNodeTree getTraversalBefore toChildNext", traversalBefore);
                        }
                        return true;
                    }
                }
                // Finds any node in the active window whose traversal-after points at info, since
                // that node is visited right after info.
                for (AccessibilityNodeInfo node : getNodeTree(this.service.getRootInActiveWindow())) {
                    AccessibilityNodeInfo traversalAfter = node.getTraversalAfter();
                    if (traversalAfter != null && traversalAfter.equals(info)) {
                        if (shouldFocusNode(node)) {
                            focusNode(node, true);
                            if (this.service.isDebug()) {
                                this.service.print("findNext getNodeTree getTraversalAfter", traversalBefore);
                            }
                            return true;
                        }
                        if (toChildNext(node)) {
                            if (this.service.isDebug()) {
                                this.service.print("findNext getNodeTree toChildNext", traversalBefore);
                            }
                            return true;
                        }
                    }
                }
            }
            List<AccessibilityNodeInfo> list = null;
            // Any exception while following the links is swallowed, leaving the plain sibling
            // search to run.
            try {
                if (checkPackageName) {
                    AccessibilityNodeInfo traversalBefore = info.getTraversalBefore();
                    if (traversalBefore != null && !traversalBefore.equals(info)) {
                        // Unlike the messaging branch, the target is focused here without first
                        // checking isFocusable.
                        focusNode(traversalBefore, false);
                        return true;
                    }
                    AccessibilityNodeInfo traversalAfter = info.getTraversalAfter();
                    if (traversalAfter != null) {
                        // Collects the chain of nodes info is ordered after, so the sibling loop
                        // will not refocus them. It stops at a null link, at a repeated node, or
                        // just after adding the 201st node.
                        this.visitedNodes = new ArrayList<>();
                        for (; traversalAfter != null && !this.visitedNodes.contains(traversalAfter); traversalAfter = traversalAfter.getTraversalAfter()) {
                            this.visitedNodes.add(traversalAfter);
                            if (this.visitedNodes.size() > 200) {
                                break;
                            }
                        }
                    }
                } else {
                    this.visitedNodes = null;
                }
            } catch (Exception ignored) {}
            int limit = this.maxScrollAttempts;
            // With the default limit of 16, the seventeenth call without a reset of focusIndex
            // passes the limit and hands off to the web-item search.
            if (limit == 16) {
                focusIndex++;
            }
            if (focusIndex > limit) {
                return focusNextWebItem(this.service.getRootInActiveWindow(), currentFocus, false);
            }
            AccessibilityNodeInfo parent = NodeUtils.getParent(info);
            if (this.service.isDebug()) {
                this.service.print("findNext parent", parent);
            }
            // At the top of the tree there is no sibling left; try a web control step, then a
            // search from the root, then the root's first child.
            if (parent == null) {
                if (enabledControlIndex == 0 && this.service.isInWebView(currentFocus) && moveWebControlNext(currentFocus, "")) {
                    return true;
                }
                AccessibilityNodeInfo rootNode = this.service.getRootNode(currentFocus);
                // If the search already reached the root from a deeper focus, stop instead of
                // wrapping around.
                if (info.equals(rootNode) && !currentFocus.equals(rootNode)) {
                    return false;
                }
                if (focusNextWebItem(rootNode, info, true)) {
                    return true;
                }
                return toChildNext(rootNode);
            }
            int childCount = parent.getChildCount();
            if (this.service.isDebug()) {
                this.service.print("findNext count", Integer.valueOf(childCount));
            }
            // A parent reporting no children cannot contain info, so the search moves one level
            // higher.
            if (childCount == 0) {
                return findNext(parent, allowScroll);
            }
            int index;
            boolean found;
            // 网页中子控件较多时按 hashCode 二分查找当前控件位置
            search: {
                // The search assumes children are ordered by ascending hashCode, and an equal hash
                // is taken as a match. Example with 20 children: mid 10, then 15 or 5, and so on.
                // It stops when mid repeats or a child is null, leaving index 0 and a linear scan.
                if (childCount > 16 && this.service.isInWebView(info)) {
                    int hashCode = info.hashCode();
                    int low = 0;
                    int last = 0;
                    int high = childCount;
                    while (low != high) {
                        int mid = (low + high) / 2;
                        if (last == mid) {
                            break;
                        }
                        AccessibilityNodeInfo child = NodeUtils.getChild(parent, mid);
                        if (child == null) {
                            break;
                        }
                        int childHash = child.hashCode();
                        if (hashCode < childHash) {
                            high = mid;
                        } else {
                            if (hashCode <= childHash) {
                                // Searching resumes just after the matched child.
                                index = mid + 1;
                                if (this.service.isDebug()) {
                                    this.service.print("findNext:ok ", Integer.valueOf(mid));
                                }
                                found = true;
                                break search;
                            }
                            low = mid;
                        }
                        last = mid;
                    }
                }
                index = 0;
                found = false;
            }
            if (this.service.isDebug()) {
                this.service.print("focusNext:s ", Integer.valueOf(index));
            }
            // Launcher-style parents may be walked in a sorted order; the sorted list then
            // replaces the live child indices.
            if (!found && shouldSortLauncherChildren(parent, childCount)) {
                list = sortedChildren(parent);
            }
            if (list != null) {
                childCount = list.size();
            }
            for (; index < childCount; index++) {
                AccessibilityNodeInfo child;
                if (list != null) {
                    child = list.get(index);
                } else {
                    child = NodeUtils.getChild(parent, index);
                }
                if (child != null) {
                    // Before the match, children are only compared with info. After it, the first
                    // suitable later child gets focus.
                    if (found) {
                        // Skips info, the current focus and nodes in the traversal-after chain, so
                        // focus never stays put or jumps back.
                        if (!child.equals(info) && !child.equals(currentFocus)) {
                            ArrayList<AccessibilityNodeInfo> chain = this.visitedNodes;
                            if (chain == null || !chain.contains(child)) {
                                if (checkPackageName && child.isVisibleToUser()) {
                                    AccessibilityNodeInfo traversalAfter = child.getTraversalAfter();
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext:after0 ", child);
                                    }
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext:after ", traversalAfter);
                                    }
                                    // Walks the child's traversal-after chain toward info and
                                    // keeps the last node before info or the end of the chain.
                                    // Example: if child A is after B and B is after info, the walk
                                    // yields B, the node visited right after info. If the walk
                                    // passes 100 steps, child is left unchanged.
                                    if (traversalAfter != null) {
                                        int steps = 0;
                                        AccessibilityNodeInfo lastBefore = child;
                                        while (true) {
                                            if (traversalAfter == null || traversalAfter.equals(info)) {
                                                child = lastBefore;
                                                break;
                                            }
                                            AccessibilityNodeInfo nextAfter = traversalAfter.getTraversalAfter();
                                            int nextSteps = steps + 1;
                                            if (steps > 100) {
                                                traversalAfter = nextAfter;
                                                break;
                                            }
                                            lastBefore = traversalAfter;
                                            traversalAfter = nextAfter;
                                            steps = nextSteps;
                                        }
                                        if (this.service.isDebug()) {
                                            this.service.print("findNext:after1 ", traversalAfter);
                                        }
                                        if (!child.equals(info)) {
                                            ArrayList<AccessibilityNodeInfo> chain1 = this.visitedNodes;
                                            if (chain1 == null || !chain1.contains(child)) {
                                                if (shouldFocusNode(child) && focusNode(child, false)) {
                                                    if (!this.service.isDebug()) {
                                                        return true;
                                                    }
                                                    this.service.print("findNext find after", traversalAfter);
                                                    return true;
                                                }
                                                if (toChildNext(child)) {
                                                    if (!this.service.isDebug()) {
                                                        return true;
                                                    }
                                                    this.service.print("findNext find after child", traversalAfter);
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Note that child may have been replaced by the chain walk above.
                                if (shouldFocusNode(child)) {
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext find", Integer.valueOf(index));
                                    }
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext find", child);
                                    }
                                    // If focus fails outside a web view, a beep is played and the
                                    // move counts as done. Inside a web view, the loop goes on to
                                    // the next sibling.
                                    if (focusNode(child, false)) {
                                        return true;
                                    }
                                    if (!this.service.isInWebView(child)) {
                                        this.service.beep();
                                        return true;
                                    }
                                } else if (toChildNext(child)) {
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext find child", child);
                                    }
                                    return true;
                                }
                            }
                        }
                    } else if (child.equals(info)) {
                        if (this.service.isDebug()) {
                            this.service.print("findNext ok ", Integer.valueOf(index));
                        }
                        found = true;
                    } else if (checkPackageName && child.isVisibleToUser()) {
                        AccessibilityNodeInfo traversalAfter = child.getTraversalAfter();
                        if (traversalAfter != null && traversalAfter.equals(info) && focusNode(child, true)) {
                            if (this.service.isDebug()) {
                                this.service.print("findNext find after", traversalAfter);
                            }
                            return true;
                        }
                    }
                }
            }
            if (this.service.isDebug()) {
                this.service.print("findNext no found ", Boolean.valueOf(found));
            }
            // info was not under its own parent, so the tree is likely stale; search from the root
            // when NodeUtils allows it.
            if (!found && info.equals(currentFocus) && NodeUtils.shouldSearchFromRoot(currentFocus)
                    && focusNextWebItem(this.service.getRootNode(currentFocus), currentFocus, true)) {
                return true;
            }
            // The list branch: web steps, then scrolling, then descending into the list.
            if (this.service.isListView(parent)) {
                if (found && this.service.isAutoEnabled() && this.service.isInWebView(currentFocus)
                        && focusNextWebItem(this.service.getRootNode(currentFocus), currentFocus, false)) {
                    return true;
                }
                if (!found && enabledControlIndex == 0 && this.service.isInWebView(currentFocus) && moveWebControlNext(currentFocus, "")) {
                    return true;
                }
                // A forward scroll that succeeds in this mode focuses the list itself and reports
                // it through the OnScrolledListener.
                if (controlIndex == 12 && this.service.scrollForward(parent, this)) {
                    this.service.setAccessibilityFocus(parent);
                    focusedNode = parent;
                    return true;
                }
                // info was not found among the list's children, so focus enters the list from its
                // first child.
                if (!found) {
                    return toChildNext(parent);
                }
                if (this.service.isDebug()) {
                    this.service.print("scrollForwardFind idx", Integer.valueOf(focusIndex));
                }
                // Only a large item may trigger a scroll: more than a quarter of the list's
                // on-screen height and a third of its width. The item must also not start strictly
                // below and to the right of the list's top-left corner.
                if (!allowScroll) {
                    Rect boundsInParent = new Rect();
                    Rect boundsInScreen = new Rect();
                    info.getBoundsInParent(boundsInParent);
                    info.getBoundsInScreen(boundsInScreen);
                    Rect parentBoundsInParent = new Rect();
                    Rect parentBoundsInScreen = new Rect();
                    parent.getBoundsInParent(parentBoundsInParent);
                    parent.getBoundsInScreen(parentBoundsInScreen);
                    if (boundsInParent.height() > parentBoundsInScreen.height() / 4 && boundsInParent.width() > parentBoundsInScreen.width() / 3) {
                        allowScroll = true;
                    } else {
                        allowScroll = false;
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max11", boundsInScreen + ":" + boundsInParent);
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max12", parentBoundsInParent + ":" + parentBoundsInScreen);
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max1", Boolean.valueOf(allowScroll));
                    }
                    if (boundsInScreen.top > parentBoundsInScreen.top && boundsInScreen.left > parentBoundsInScreen.left) {
                        allowScroll = false;
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max2", Boolean.valueOf(allowScroll));
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max3", boundsInScreen + ":" + boundsInParent);
                    }
                    // The new limit is eight times the ratio of the item's height within its
                    // parent to its visible height, but never less than 16. Example: 1200 over 300
                    // gives 32, and 600 over 300 gives 16.
                    int newLimit = this.maxScrollAttempts = (int) Math.max(16.0F,
                            (boundsInParent.bottom - boundsInParent.top) * 1.0F / (boundsInScreen.bottom - boundsInScreen.top) * 8.0F);
                    // This adds a second increment on top of the one at the start of the call, so
                    // repeated scroll attempts run out the limit faster.
                    if (++focusIndex > newLimit) {
                        allowScroll = false;
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max4", this.maxScrollAttempts + ":" + focusIndex);
                    }
                }
                if (allowScroll && this.service.scrollForwardFind(parent, currentFocus)) {
                    lastScrollFocus = currentFocus;
                    return true;
                }
            }
            // Past the last item of a page, "Scroll pages" turns the pager to its next page, and the
            // move goes on after the scroll as it does in a list.
            if (found && this.service.isUsePagerScroll() && isViewPagerNode(parent)
                    && this.service.scrollForwardFind(parent, currentFocus)) {
                lastScrollFocus = currentFocus;
                return true;
            }
            // info was missing from a parent with several children, so the search restarts from
            // the window's accessibility focus if one exists.
            if (!found && parent.getChildCount() > 1) {
                AccessibilityNodeInfo rootInActiveWindow = this.service.getRootInActiveWindow();
                if (rootInActiveWindow == null) {
                    return false;
                }
                // A value of 2 is FOCUS_ACCESSIBILITY, asking for the node that holds
                // accessibility focus rather than input focus.
                AccessibilityNodeInfo focused = rootInActiveWindow.findFocus(2);
                AccessiMindAccessibilityService service = this.service;
                if (focused == null) {
                    // With no focused node, the web-item search runs only when auto mode is off.
                    return !service.isAutoEnabled() && focusNextWebItem(this.service.getRootNode(currentFocus), currentFocus, false);
                }
                if (service.isDebug()) {
                    this.service.print("findFocus", focused);
                }
                return focusNextWebItem(this.service.getRootNode(focused), focused, false);
            }
            // No later sibling took focus, so the parent becomes the start node and its own next
            // siblings are searched.
            return findNext(parent, allowScroll);
        }
        // Reached only when info or currentFocus is null.
        return false;
    }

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

	/**
	 * Holds the traversal-before chain that findPrevious collects for the xhs packages, and is
	 * null for every other package; children found in it are skipped.
	 */
	public ArrayList<AccessibilityNodeInfo> visitedNodes;
	/**
	 *  滚动寻找次数
	 * Number of scrolling searches
	 */
	public int focusIndex;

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
		// If node was never located among its parent's children and shouldSearchFromRoot holds, a
		// search over the whole root is tried.
		if (!found && node.equals(currentFocus) && NodeUtils.shouldSearchFromRoot(currentFocus)) {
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
	 * The finder result is tried first. Only when it is absent or cannot take focus does
	 * moveToPrevious run, and only that call is timed.
	 */
	public boolean focusNodeWithTiming(AccessibilityNodeInfo node) {
		AccessibilityNodeInfo targetNode = null;
		if (controlIndex==0 && AccessibilityNodeFinder2.isFocusContainer(node)) {
			targetNode =
			AccessibilityNodeFinder2.findNodeWithActions(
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
		engine.enterListBoundaryNode(needVerify, node);
	}

	public static void setEnabledControlIndex(AmFocusNavigationEngine engine, int index) {
		engine.enabledControlIndex = index;
	}

	public static void setControlIndex(AmFocusNavigationEngine engine, int index) {
		engine.controlIndex = index;
	}

	public static boolean processNode(AmFocusNavigationEngine engine, AccessibilityNodeInfo node) {
		return engine.handleDialogOrButtonAction(node);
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
				focusNodeTimed(event.getSource());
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
