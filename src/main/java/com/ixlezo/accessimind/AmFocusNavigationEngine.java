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

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.dialog.AmUrlSpanDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.core.node.FullTextBrowser;
import com.ixlezo.accessimindsdk.core.node.ListBrowser;
import com.ixlezo.accessimindsdk.core.node.PluginExtender;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import unnamed.AccessibilityNodeUtils;
import unnamed.ListBoundaryState;
import unnamed.MatchPredicate;
import unnamed.TransResultListener;

public class AmFocusNavigationEngine implements OnScrolledListener {

  private static final String YOUTU_KEY = "_YouTu_Key";
  public final AmUrlSpanDialog urlSpanDialog;
  public FullTextBrowser nodeScanner;
  public final PluginExtender nodeTree;
  public boolean hadScrollAnchor;
  public boolean forward;
  public boolean movingFocus;
  public boolean hadPreviousFocus;
  public int enabledControlIndex;
  public AccessiMindAccessibilityService service;
  public ArrayList<AccessibilityNodeInfo> cachedNodes;
  public ArrayList<AccessibilityNodeInfo> cachedTreeNodes;
  public ArrayList<AccessibilityNodeInfo> visitedNodes;
  public boolean readingControlActive;
  public AccessibilityNodeInfo anchorNode;
  public AccessibilityNodeInfo lastScrollFocus;
  public AccessibilityNodeInfo currentFocus;
  public AccessibilityNodeInfo anchorNode2;
  public AccessibilityNodeInfo focusedNode;
  public AccessibilityNodeInfo savedNode;
  /**
   * Used by adjustWebReadingControl: an index below the array length selects the name passed to
   * the HTML element move, so index 1 gives "HEADING". Its length also marks where the scroll and
   * reading-control indexes begin.
   */
  public String[] controlTypeNames = {"", "HEADING", "LINK", "BUTTON", "LANDMARK",
      "TEXT_FIELD", "FOCUSABLE", "CONTROL", "GRAPHIC", "CHECKBOX",
      "COMBOBOX", "TABLE", "LIST", "LIST_ITEM"};
  public AccessibilityNodeInfo lastWebNode;
  public int maxScrollAttempts = 16;
  public int extActionIndex;
  public ArrayList<AccessiMindAccessibilityService.MenuItemAction> extActions = new ArrayList<>();
  public int controlIndex = 0;
  public int focusIndex;
  public boolean active;
  public String[] autoViewTypeNames = {"", "TextView", "Button", "EditText", "Image",
      "CheckBox", "Seek", "List", "ListItem", "Focusable",
      "Clickable", "Node", "Scroll", "Vertical"};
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
  public final ListBrowser nodeController;
  public boolean webMoveDisabled;
  public AmGlobalMenuDialog globalMenu;
  private ListBoundaryState listEntryBoundary;
  private String readingControlLocaleTag;

  /**
   * The engine is handed to AmGlobalMenuDialog before nodeTree and urlSpanDialog are assigned, so
   * those two fields are still null while the menu's constructor runs.
   */
  public AmFocusNavigationEngine(AccessiMindAccessibilityService service) {
    this.service = service;
    webTypeTitles = service.getResources().getStringArray(R.array.web_type_title);
    viewTypeTitles = this.service.getResources().getStringArray(R.array.view_type_title);
    nodeController = new ListBrowser(this.service);
    nodeScanner = new FullTextBrowser(this.service);
    globalMenu = new AmGlobalMenuDialog(this.service, this);
    nodeTree = new PluginExtender(this.service);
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

  private static int callCount;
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

  private static long focusTotalMillis;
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
   * Null nodes are always skipped, as is any node whose first child NodeUtils marks ignorable; the
   * contacts package check returns early, so such nodes are kept from then on.
   */
  private boolean shouldSkipNode(AccessibilityNodeInfo node) {
    if (node == null) {
      return true;
    }
    if (node.getChildCount() > 0) {
      AccessibilityNodeInfo firstChild = NodeUtils.getChild(node, 0);
      if (NodeUtils.isIgnorable(firstChild)) {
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
    // Example: tops 100 and 130 differ by 30, so the nodes share a row and left edges decide; tops
    // 100 and 200 differ by 100, so the upper node comes first.
    int topDiff = a.top - b.top;
    if (Math.abs(topDiff) > 48) {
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
    return engine.isWebReadingContextMatch(node);
  }

  public static boolean isActionNode(AccessibilityNodeInfo.AccessibilityAction action, AccessibilityNodeInfo node) {
    return isActionMatch(action, node);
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
      onFocusMenuItemSelected(AmFocusNavigationEngine.this, position);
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
        onFocusMenuItemSelected(AmFocusNavigationEngine.this, index);
      }
    }
  }

  /**
   * Same dialog pattern as DialogSelectionListener, but the position goes to
   * onNativeMoveItemSelected.
   */
  public class NativeMoveItemClickListener implements AdapterView.OnItemClickListener {
    final LuaDialog dialog;

    public NativeMoveItemClickListener(LuaDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      dialog.dismiss();
      service.getHandler().postDelayed(new DelayedNativeMove(position), 500);
      onNativeMoveItemSelected(AmFocusNavigationEngine.this, position);
    }

    public class DelayedNativeMove implements Runnable {
      final int index;

      public DelayedNativeMove(int index) {
        this.index = index;
      }

      @Override
      public void run() {
        onNativeMoveItemSelected(AmFocusNavigationEngine.this, index);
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
}
