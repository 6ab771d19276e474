/*
 * Finds accessibility nodes on screen from a selector string and turns each raw match into the
 * node a tap should go to. findNodeBySelector is the entry point: it strips an optional app filter
 * and an index suffix, then dispatches on the first character to text, view id, label, child path
 * or command handling, all through the shared AccessiMindAccessibilityService. Text searches
 * flatten the active window's tree and filter it by content description, text or view id. They
 * widen to the focused view's window and to other windows only when the active window yields
 * nothing, or when asked to. Each text match is passed through resolveClickableParent, which
 * climbs ancestors to pick a clickable target, so result lists hold click targets rather than raw
 * text nodes. The recursive walkers limit repeated nodes with a hash-keyed visit map, and many
 * static helpers classify nodes by class name, actions and visibility.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.StringUtils3;
import unnamed.TextFieldHelper;

/**
 * Every instance method reads the screen through the service given at construction, so an instance
 * answers for that service's current windows; the static helpers need no instance at all.
 */
public class AccessibilityNodeFinder {
    /**
     * Shared marker returned, or placed alone in a result list, when a selector ran a command,
     * started an app or passed a check instead of locating a node; being one object, it can be
     * told apart from real matches by reference.
     */
    public static final AccessibilityNodeInfo SUCCESS_NODE = AccessibilityNodeInfo.obtain();
    private static final ConcurrentLinkedDeque<AccessibilityNodeInfo> nodePool =
            new ConcurrentLinkedDeque<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Source of the root node, windows, focus view and every package, text, mode and debug check
     * used below.
     */
    private final AccessiMindAccessibilityService service;

    public AccessibilityNodeFinder(AccessiMindAccessibilityService service) {
        this.service = service;
        service.getRootInActiveWindow();
    }

    /**
     * Pre-order walk from node that adds resolved click targets whose content description or text
     * matches lowerFullMatch. Children are visited whether or not their parent matched, so a
     * container and its child can both match, though addResolvedNode merges equal targets.
     */
    private void collectByTextRecursive(HashMap<Integer, Integer> visitedNodes,
                                        List<AccessibilityNodeInfo> result, 
                                        AccessibilityNodeInfo node, 
                                        String lowerFullMatch, 
                                        boolean startsWithMatch, 
                                        boolean endsWithMatch) {
        if (node == null) return;
        // An empty pattern stops the walk at the first node and adds nothing.
        if (lowerFullMatch == null || lowerFullMatch.isEmpty()) return;
        // A node is searched only if it is visible to the user, offers HTML element navigation, or
        // the bounds from TextFieldHelper.getScreenBounds do not end above the screen top. Because
        // this return comes before the recursion, a node failing all three is skipped together
        // with its whole subtree.
        if (!(node.isVisibleToUser() || hasHtmlNavigation(node) || TextFieldHelper.getScreenBounds(node).bottom >= 0)) return;
        
        // Counts visits per hashCode so repeated or cyclic references cannot run forever: the
        // first visit stores 1, each later visit raises the count, and a visit that finds a count
        // above 4 returns, so each hash is processed at most five times. Distinct nodes sharing a
        // hash share this budget.
        int hashCode = node.hashCode();
        if (visitedNodes.containsKey(hashCode)) {
            int count = visitedNodes.get(hashCode);
            if (count > 4) return;
            visitedNodes.put(hashCode, count + 1);
        } else {
            visitedNodes.put(hashCode, 1);
        }

        CharSequence contentDesc = node.getContentDescription();
        CharSequence text = node.getText();

        // Content description is tried before text, and the loop breaks after the first match, so
        // one node contributes at most one entry here.
        CharSequence[] texts = { contentDesc, text };
        for (CharSequence cs : texts) {
            if (cs != null) {
                String lowerText = cs.toString().toLowerCase().trim();
                // The two flags select the comparison: both true means exact equality, both false
                // means substring, only endsWithMatch means suffix and only startsWithMatch means
                // prefix. Callers clear a flag for a '*' on that side, so '*pay' becomes a suffix
                // test: 'apple pay' matches, 'payee' does not. lowerFullMatch must already be
                // lower case, since only the node text is lowered for the equality, prefix and
                // suffix tests.
                if (startsWithMatch && endsWithMatch) {
                    if (lowerFullMatch.equals(lowerText)) {
                        // The match is stored as its resolved click target rather than as this
                        // text node; see addResolvedNode.
                        addResolvedNode(result, node);
                        break;
                    }
                } else if (!startsWithMatch) {
                    if (!endsWithMatch) {
                        if (lowerText.toLowerCase().contains(lowerFullMatch.toLowerCase())) {
                            addResolvedNode(result, node);
                            break;
                        }
                    } else if (lowerText.endsWith(lowerFullMatch)) {
                        addResolvedNode(result, node);
                        break;
                    }
                } else if (lowerText.startsWith(lowerFullMatch)) {
                    addResolvedNode(result, node);
                    break;
                }
            }
        }

        // Recurse
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // getChildSafe returns null for a child that fails to load, and such a child is
            // skipped so its siblings are still searched.
            AccessibilityNodeInfo child = getChildSafe(node, i);
            if (child != null) {
                collectByTextRecursive(visitedNodes, result, child, lowerFullMatch, startsWithMatch, endsWithMatch);
            }
        }
    }

    /**
     * Applies the same four matching modes as collectByTextRecursive to an already flattened node
     * list instead of walking a tree, and also tests each node's view id resource name after its
     * description and text. No visibility filter is applied here, so off-screen nodes in the list
     * can match. Because addResolvedNode drops targets already in result, calling this repeatedly
     * with one result list over several node lists adds each target once.
     */
    private void filterByText(List<AccessibilityNodeInfo> nodes, List<AccessibilityNodeInfo> result, String lowerFullMatch, boolean startsWithMatch, boolean endsWithMatch) {
        // A null or empty pattern leaves result unchanged.
        if (lowerFullMatch != null && !lowerFullMatch.isEmpty()) {
            for (AccessibilityNodeInfo node : nodes) {
                if (node != null) {
                    if (!node.isVisibleToUser() && !hasHtmlNavigation(node)) {
                        Rect bounds = new Rect();
                        node.getBoundsInScreen(bounds);
                    }
                    
                    CharSequence desc = node.getContentDescription();
                    CharSequence text = node.getText();
                    String viewId = node.getViewIdResourceName();
                    
                    // The view id is lowered and trimmed like the texts, so with exact matching
                    // the whole resource name must equal the query, while a leading '*' lets just
                    // its tail match, for example '*id/send'.
                    CharSequence[] texts = { desc, text, viewId };
                    for (CharSequence cs  : texts) {
                        if (cs != null) {
                            String lowerText = cs.toString()
                                    .toLowerCase();
                            if (lowerText != null) {
                                lowerText = lowerText.trim();
                                if (startsWithMatch && endsWithMatch) {
                                    if (lowerFullMatch.equals(lowerText)) {
                                        addResolvedNode(result,
                                                node);
                                        break;
                                    }
                                } else if (!startsWithMatch) {
                                    if (!endsWithMatch) {
                                        if (lowerText.toLowerCase()
                                                .contains(lowerFullMatch.toLowerCase())) {
                                            addResolvedNode(result,
                                                    node);
                                            break;
                                        }
                                    } else if (lowerText.endsWith(lowerFullMatch)) {
                                        addResolvedNode(result, node);

                                        break;
                                    }
                                } else if (lowerText.startsWith(lowerFullMatch)) {
                                    addResolvedNode(result, node);

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as filterByText over description and text only, but a matched node is kept
     * only if the extra condition attr holds, with not inverting the outcome. Without the prefix
     * the condition is that findNodesByTextUnder(attr, parent) returns at least one target in the
     * subtree of the node's parent, a subtree that includes the node itself and its siblings. For
     * example attr 'Sold' with not set keeps a 'Buy' node only when nothing under its parent
     * matches 'Sold'.
     */
    private void filterByTextWithAttribute(List<AccessibilityNodeInfo> nodes, List<AccessibilityNodeInfo> result, String lowerFullMatch, boolean startsWithMatch, boolean endsWithMatch, String attr, boolean not) {
        if (lowerFullMatch != null && !lowerFullMatch.isEmpty()) {
            // "&" prefix: evaluate the condition on the node itself, otherwise search the node's parent for the text
            boolean isServiceCheck = attr.startsWith("&");
            if (isServiceCheck) {
                attr = attr.substring(1);
            }

            for (AccessibilityNodeInfo node : nodes) {
                if (node != null) {
                    CharSequence desc = node.getContentDescription();
                    CharSequence text = node.getText();

                    CharSequence[] texts = { desc, text };
                    for (CharSequence cs : texts) {
                        if (cs != null) {
                            String lowerText = cs.toString().toLowerCase();
                            if (lowerText != null) {
                                lowerText = lowerText.trim();

                                if (startsWithMatch && endsWithMatch) {
                                    if (lowerFullMatch.equals(lowerText)) {
                                        // Each matching mode below repeats this decision: count
                                        // the resolved matches for attr under the parent, then
                                        // keep the node on a nonzero count, or on a zero count
                                        // when not is set.
                                        if (!isServiceCheck) {
                                            AccessibilityNodeInfo parent = getParentSafe(node);
                                            int cnt = findNodesByTextUnder(attr, parent).size();
                                            if (not) {
                                                if (cnt == 0) {
                                                    addResolvedNode(result, node);
                                                }
                                            } else if (cnt > 0) {
                                                addResolvedNode(result, node);
                                            }
                                        } else if (not != service.check(attr, node)) {
                                            addResolvedNode(result, node);
                                        }
                                        // The break runs whether or not the condition kept the
                                        // node, so a node whose description matched but failed the
                                        // condition is not tried again with its text.
                                        break;
                                    }
                                } else if (!startsWithMatch) {
                                    if (!endsWithMatch) {
                                        if (lowerText.toLowerCase().contains(
                                                lowerFullMatch.toLowerCase())) {
                                            if (!isServiceCheck) {
                                                AccessibilityNodeInfo parent = getParentSafe(node);
                                                int cnt = findNodesByTextUnder(attr, parent).size();
                                                if (not) {
                                                    if (cnt == 0) {
                                                        addResolvedNode(result, node);
                                                    }
                                                } else if (cnt > 0) {
                                                    addResolvedNode(result, node);
                                                }
                                            } else if (not != service.check(attr, node)) {
                                                addResolvedNode(result, node);
                                            }
                                            break;
                                        }
                                    } else if (lowerText.endsWith(lowerFullMatch)) {
                                        if (!isServiceCheck) {
                                            AccessibilityNodeInfo parent = getParentSafe(node);
                                            int cnt = findNodesByTextUnder(attr, parent).size();
                                            if (not) {
                                                if (cnt == 0) {
                                                    addResolvedNode(result, node);
                                                }
                                            } else if (cnt > 0) {
                                                addResolvedNode(result, node);
                                            }
                                        } else if (not != service.check(attr, node)) {
                                            addResolvedNode(result, node);
                                        }
                                        break;
                                    }
                                } else if (lowerText.startsWith(lowerFullMatch)) {
                                    if (!isServiceCheck) {
                                        AccessibilityNodeInfo parent = getParentSafe(node);
                                        int cnt = findNodesByTextUnder(attr, parent).size();
                                        if (not) {
                                            if (cnt == 0) {
                                                addResolvedNode(result, node);
                                            }
                                        } else if (cnt > 0) {
                                            addResolvedNode(result, node);
                                        }
                                    } else if (not != service.check(attr, node)) {
                                        addResolvedNode(result, node);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pre-order walk collecting every node whose view id resource name ends with idTail, added as
     * is rather than resolved to a click target, and with no visibility test. Null children are
     * passed down and stop at the first check, and the same cap of five visits per hash as in the
     * text walk applies. The suffix test lets 'send' match 'com.example:id/btn_send' as well as
     * 'com.example:id/send'.
     */
    private void collectByViewIdRecursive(HashMap<Integer, Integer> visitedNodes,
                                          List<AccessibilityNodeInfo> result,
                                          AccessibilityNodeInfo node,
                                          String idTail) {
        if (node == null) return;
        int hashCode = node.hashCode();
        if (visitedNodes.containsKey(hashCode)) {
            int count = visitedNodes.get(hashCode);
            if (count > 4) return; // limit duplicates
            visitedNodes.put(hashCode, count + 1);
        } else {
            visitedNodes.put(hashCode, 1);
        }
        String viewId = node.getViewIdResourceName();
        if (viewId != null && viewId.endsWith(idTail)) {
            result.add(node);
        }
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            collectByViewIdRecursive(visitedNodes, result, getChildSafe(node, i), idTail);
        }
    }

    /**
     * Flattens the tree under currentNode in pre-order into storedNodes, parent before children.
     * Unlike the counted walkers, a hash already in visitedNodes is never entered again, so each
     * hash appears once; sharing one map across several roots, as the window passes below do, also
     * keeps a node from being listed twice across those roots.
     */
    private void collectAllNodes(HashMap<Integer, Boolean> visitedNodes, ArrayList<AccessibilityNodeInfo> storedNodes, AccessibilityNodeInfo currentNode) {
        if (currentNode != null) {
            int hashCode = currentNode.hashCode();
            if (!visitedNodes.containsKey(hashCode)) {
                storedNodes.add(currentNode);
                visitedNodes.put(hashCode, Boolean.TRUE);
                int childCount = currentNode.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    AccessibilityNodeInfo child = getChildSafe(currentNode, i);
                    if (child != null) {
                        collectAllNodes(visitedNodes, storedNodes, child);
                    }
                }
            }
        }
    }

    /**
     * Any exception thrown by getChild becomes null, so callers treat a failed lookup like an
     * absent child and keep going.
     */
    public static AccessibilityNodeInfo getChildSafe(final AccessibilityNodeInfo node, final int index) {
        if (node == null) return null;
        try {
            return node.getChild(index);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty string, never null, for a null node or a missing class name, so String
     * methods can be called on the result directly.
     */
    public static String getClassNameSafe(AccessibilityNodeInfo n) {
        if (n == null) {
            return "";
        }
        CharSequence name = n.getClassName();
        return name != null ? name.toString() : "";
    }

    /**
     * Collects in pre-order every node under node that isEditableNode accepts or whose class name
     * ends with 'EditText', and keeps descending below a match so nested fields are found too. The
     * caller supplies visitedNodes, and each hash is processed at most five times, as in the other
     * counted walks.
     */
    public static void collectEditTexts(HashMap<Integer, Integer> visitedNodes, AccessibilityNodeInfo node, ArrayList<AccessibilityNodeInfo> storedNodes) {
        if (node != null) {
            int hashCode = node.hashCode();
            if (visitedNodes.containsKey(hashCode)) {
                int num = visitedNodes.get(hashCode).intValue();
                if (num > 4) {
                    return;
                }
                visitedNodes.put(hashCode, Integer.valueOf(num + 1));
            } else {
                visitedNodes.put(hashCode, 1);
            }
            if (!isEditableNode(node)) {
                CharSequence n = node.getClassName();
                if (n != null && n.toString().endsWith("EditText")) {
                    storedNodes.add(node);
                }
            } else {
                storedNodes.add(node);
            }
            int childCount = node.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    AccessibilityNodeInfo child = getChildSafe(node, i);
                    if (child != null) {
                        collectEditTexts(visitedNodes, child, storedNodes);
                    }
                }
            }
        }
    }

    /**
     * Produces the same pre-order list, one entry per hash, as collectAllNodes; it backs
     * getAllDescendantsList.
     */
    private void collectDescendants(HashMap<Integer, Boolean> visitedNodes, ArrayList<AccessibilityNodeInfo> storedNodes, AccessibilityNodeInfo currentNode) {
        if (currentNode != null) {
            int hashCode = currentNode.hashCode();
            if (!visitedNodes.containsKey(hashCode)) {
                storedNodes.add(currentNode);
                visitedNodes.put(hashCode, Boolean.TRUE);
                int childCount = currentNode.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    AccessibilityNodeInfo child = getChildSafe(currentNode, i);
                    if (child != null) {
                        collectDescendants(visitedNodes, storedNodes, child);
                    }
                }
            }
        }
    }

    /**
     * Like getChildSafe, turns any exception from getParent into null, which the callers read as
     * having reached the top of the tree.
     */
    public static AccessibilityNodeInfo getParentSafe(final AccessibilityNodeInfo node) {
        if (node == null) return null;
        try {
            return node.getParent();
        }
        catch (final Exception e) {
            return null;
        }
    }

    /**
     * A null node and a null text both give an empty string.
     */
    public static String getTextSafe(AccessibilityNodeInfo n) {
        if (n == null) {
            return "";
        }
        CharSequence text = n.getText();
        return text != null ? text.toString() : "";
    }

    /**
     * False for null, so it can be applied directly to a parent that may not exist.
     */
    public static boolean isCheckableSafe(AccessibilityNodeInfo n) {
        return n != null && n.isCheckable();
    }

    /**
     * A node counts as clickable when its flag is set or when its action list offers ACTION_CLICK,
     * covering nodes that expose the action without the flag.
     */
    public static boolean isClickableNode(AccessibilityNodeInfo n) {
        if (n == null) {
            return false;
        }
        return n.isClickable() || n.getActionList().contains(AccessibilityAction.ACTION_CLICK);
    }

    /**
     * Any one of three signs is enough: the editable flag, an ACTION_SET_TEXT action, or a class
     * name ending in 'EditText'.
     */
    public static boolean isEditableNode(AccessibilityNodeInfo n) {
        if (n == null) {
            return false;
        }
        return n.isEditable() || n.getActionList().contains(AccessibilityAction.ACTION_SET_TEXT) || (n.getClassName() != null && n.getClassName().toString().endsWith("EditText"));
    }

    /**
     * True for three fixed launcher package names or for any package whose name ends with
     * '.launcher'; a null node or package gives false.
     */
    public static boolean isLauncherPackage(AccessibilityNodeInfo n) {
        if (n != null) {
            CharSequence cs = n.getPackageName();
            if (cs != null) {
                switch (cs.toString()) {
                    case "com.sec.android.app.launcher":
                    case "com.miui.home":
                    case "com.bbk.launcher2":
                        return true;
                }

                return cs.toString().endsWith(".launcher");
            }
        }

        return false;
    }

    /**
     * WebView-class nodes are excluded before the action list is read; any other node qualifies
     * when it offers the next or previous HTML element action. The text walk uses this to keep
     * such nodes even when they report that they are not visible.
     */
    public static boolean hasHtmlNavigation(AccessibilityNodeInfo node) {
        if (node == null || isWebViewNode(node)) {
            return false;
        }
        List<AccessibilityAction> actions = node.getActionList();
        return actions.contains(AccessibilityAction.ACTION_NEXT_HTML_ELEMENT)
                || actions.contains(AccessibilityAction
                        .ACTION_PREVIOUS_HTML_ELEMENT);
    }

    /**
     * Decides by class name first and by actions last, and the order of the checks matters.
     * Progress and seek style classes and two fixed class names are rejected first, a fixed list
     * of list, grid, scroll and pager classes is accepted next, and then suffix rules apply. A
     * class ending in 'RecyclerView' is accepted without reading actions, a 'LinearLayout' is
     * rejected even if it can scroll, and an unlisted custom class is accepted only if it offers
     * scroll forward or backward.
     */
    public static boolean isScrollContainer(AccessibilityNodeInfo n) {
        if (n != null) {
            CharSequence cs = n.getClassName();
            if (cs != null) {
                String name = cs.toString();
                switch (name) {
                    case "com.bytedance.ies.xelement.input.LynxTextAreaView":
                    case "android.widget.SeekBar":
                    case "com.lynx.tasm.behavior.ui.LynxFlattenUI":
                    case "android.widget.ProgressBar":
                    case "android.widget.AbsSeekBar":
                    case "android.widget.RatingBar":
                        return false;
                    case "android.widget.GridView":
                    case "android.widget.AdapterView":
                    case "com.tencent.widget.GridView":
                    case "android.support.v7.widget.RecyclerView":
                    case "flyme.support.v7.widget.RecyclerView":
                    case "android.widget.ListView":
                    case "android.widget.ScrollView":
                    case "android.support.v4.view.ViewPager":
                    case "android.widget.ExpandableListView":
                    case "android.widget.HorizontalScrollView":
                    case "android.widget.AbsListView":
                        return true;
                    default:
                }

                if (name.endsWith("ViewPager") || name.endsWith("ScrollView") || name.endsWith("GridView")
                        || name.endsWith("RecyclerView") || name.endsWith("ListView")) {
                    return true;
                }
                // A number picker counts only when it offers a scroll action in at least one
                // direction.
                if (name.endsWith("NumberPicker")) {
                    List<AccessibilityAction> actions = n.getActionList();
                    return actions.contains(AccessibilityAction.ACTION_SCROLL_FORWARD)
                            || actions.contains(AccessibilityAction.ACTION_SCROLL_BACKWARD);
                }
                // These suffixes are rejected before the final action test, so layouts, web views
                // and text views never count here, whatever actions they offer.
                if (name.endsWith("Layout") || name.endsWith("WebView") || name.endsWith("ScreenView")
                        || name.endsWith("TextView") || name.endsWith("SeekBar")) {
                    return false;
                }
                // Generic view groups in a launcher package are excluded too; see
                // isLauncherPackage.
                if (name.endsWith("ViewGroup") && isLauncherPackage(n)) {
                    return false;
                }
                List<AccessibilityAction> actions = n.getActionList();
                return actions.contains(AccessibilityAction.ACTION_SCROLL_FORWARD)
                        || actions.contains(AccessibilityAction.ACTION_SCROLL_BACKWARD);
            }
        }

        return false;
    }

    /**
     * Class-name-only form of the scroll test: unlike isScrollContainer and isListContainer it
     * accepts WebView names, and it never reads actions, so a custom class without any of the
     * listed suffixes returns false.
     */
    public static boolean isScrollableClassName(CharSequence cs) {
        if (cs == null) {
            return false;
        } else {
            switch (cs.toString()) {
                case "android.widget.HorizontalScrollView":
                case "android.webkit.WebView":
                case "android.widget.ScrollView":
                case "android.widget.AbsListView":
                case "android.widget.ListView":
                case "android.widget.ExpandableListView":
                case "android.widget.GridView":
                case "android.widget.AdapterView":
                case "com.tencent.widget.GridView":
                case "flyme.support.v7.widget.RecyclerView":
                case "android.support.v4.view.ViewPager":
                case "android.support.v7.widget.RecyclerView":
                    return true;
                default:
            }

            return cs.toString().endsWith("ViewPager") || cs.toString().endsWith("ScrollView") || cs
                    .toString().endsWith("GridView") || cs.toString().endsWith("RecyclerView")
                    || cs.toString().endsWith("ListView") || cs.toString().endsWith("WebView");
        }
    }

    /**
     * Class-name-only test for list-like containers, used as the stopping point in the visibility
     * walk, in findTargetNodeRecursive and to spot list items while climbing. WebView names are
     * not accepted, while ViewPager classes qualify through the suffix rule although they are
     * absent from the fixed list.
     */
    public static boolean isListContainer(AccessibilityNodeInfo n) {
        if (n != null) {
            CharSequence cs = n.getClassName();
            if (cs != null) {
                switch (cs.toString()) {
                    case "android.widget.HorizontalScrollView":
                    case "android.widget.ScrollView":
                    case "android.widget.AbsListView":
                    case "android.widget.ListView":
                    case "android.widget.ExpandableListView":
                    case "android.widget.GridView":
                    case "android.widget.AdapterView":
                    case "com.tencent.widget.GridView":
                    case "flyme.support.v7.widget.RecyclerView":
                    case "android.support.v7.widget.RecyclerView":
                        return true;
                    default:
                }

                return cs.toString().endsWith("ViewPager") || cs.toString().endsWith("ScrollView")
                        || cs.toString().endsWith("GridView") || cs.toString()
                        .endsWith("RecyclerView") || cs.toString().endsWith("ListView");
            }
        }
        return false;
    }

    // Any node that reports a class name counts as a collection container
    public static boolean isCollectionContainer(AccessibilityNodeInfo n) {
        if (n != null) {
            CharSequence cs = n.getClassName();
            if (cs != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Case-sensitive substring test for 'page' in lower case, so 'com.example.page.Holder' matches
     * but a class ending in 'ViewPager' does not, since its 'P' is upper case.
     */
    private static boolean isPageClass(AccessibilityNodeInfo n) {
        if (n != null) {
            CharSequence cs = n.getClassName();
            if (cs != null) {
                return cs.toString().contains("page");
            }
        }

        return false;
    }

    /**
     * Suffix test only: any class name ending in 'ScrollView', HorizontalScrollView included,
     * qualifies.
     */
    public static boolean isScrollViewClass(AccessibilityNodeInfo n) {
        if (n != null) {
            CharSequence cs = n.getClassName();
            if (cs != null && cs.toString().endsWith("ScrollView")) {
                return true;
            }
        }

        return false;
    }

    /**
     * A node counts as a seek bar if its class is one of four fixed progress-style widgets, if its
     * view id ends with 'seekbar' in lower case, or if it offers ACTION_SET_PROGRESS, checked in
     * that order.
     */
    public static boolean isSeekBar(AccessibilityNodeInfo n) {
        if (n == null) {
            return false;
        } else {
            CharSequence cs = n.getClassName();
            if (cs != null) {
                switch (cs.toString()) {
                    case "android.widget.SeekBar":
                    case "android.widget.ProgressBar":
                    case "android.widget.RatingBar":
                    case "android.widget.AbsSeekBar":
                        return true;
                    default:
                }
            }

            if (n.getViewIdResourceName() != null && n.getViewIdResourceName().endsWith("seekbar")) {
                return true;
            } else {
                return n.getActionList().contains(AccessibilityAction.ACTION_SET_PROGRESS);
            }
        }
    }

    /**
     * Every text match funnels through here, so lists built by the text searches hold the click
     * targets chosen by resolveClickableParent rather than the matched nodes. Two matches under
     * the same clickable row resolve to one target, and the contains check, which uses equals,
     * keeps a single entry; this also lets several passes add to one list without duplicates.
     */
    private void addResolvedNode(List<AccessibilityNodeInfo> list,
                                 AccessibilityNodeInfo node) {
        AccessibilityNodeInfo target = resolveClickableParent(node);
        if (!list.contains(target)) {
            list.add(target);
        }
    }

    /**
     * Walks up while depth stays at 8 or below and returns true at the first ancestor visible to
     * the user; a null ancestor, a list container or going past the depth limit ends the walk with
     * false, so visibility is never taken from a list or anything above it.
     */
    private static boolean isVisibleWithinDepth(int depth, AccessibilityNodeInfo node) {
        if (node == null || depth > 8 || isListContainer(node)) {
            return false;
        }
        return node.isVisibleToUser() || isVisibleWithinDepth(depth + 1, getParentSafe(node));
    }

    public static boolean canScrollBackward(AccessibilityNodeInfo n) {
        return n != null && n.getActionList().contains(AccessibilityAction.ACTION_SCROLL_BACKWARD);
    }

    /**
     * A node counts as visible if it is visible itself or one of its ancestors is, checked from
     * depth 1, so at most eight ancestors are examined. A hidden node whose parent is visible
     * gives true, but if that parent is a ListView the walk stops at once and gives false.
     */
    public static boolean isNodeVisible(AccessibilityNodeInfo n) {
        if (n == null) return false;
        if (n.isVisibleToUser()) return true;
        return isVisibleWithinDepth(1, getParentSafe(n));
    }

    public static boolean canScrollForward(AccessibilityNodeInfo n) {
        return n != null && n.getActionList().contains(AccessibilityAction.ACTION_SCROLL_FORWARD);
    }

    /**
     * Requires, in order, visibility to the user, a successful refresh of the cached data and an
     * attached window, so a node that can no longer be refreshed is rejected before its window is
     * read.
     */
    public static boolean isUsableNode(AccessibilityNodeInfo n) {
        return n != null && n.isVisibleToUser() && refreshSafe(n) && n.getWindow() != null;
    }

    /**
     * A null node or a null action list gives false; otherwise the node's action list is checked
     * for the given action.
     */
    public static boolean hasAction(AccessibilityNodeInfo n, AccessibilityAction action) {
        if (n != null) {
            List<AccessibilityAction> actions = n.getActionList();
            if (actions != null) {
                return actions.contains(action);
            }
        }

        return false;
    }

    /**
     * Tests the class-name suffix 'WebView'; the node is read without a null check, so callers
     * must pass a non-null node.
     */
    public static boolean isWebViewNode(AccessibilityNodeInfo n) {
        CharSequence cs = n.getClassName();
        if (cs == null) {
            return false;
        } else {
            return cs.toString().endsWith("WebView");
        }
    }

    /**
     * Decides whether n can take the action itself without climbing; both resolve methods return n
     * unchanged when this holds, with bln set to whether n has text per service.hasNodeInfoText.
     * Fixed accepts come first: editable and focusable fields, seek bars and nodes the service
     * places in a web view. Then come class and package special cases, then one branch for
     * non-checkable nodes and one for checkable ones, each deciding mostly by whether the parent
     * should take the action instead.
     */
    private boolean isActionable(AccessibilityNodeInfo n, boolean bln) {
        if (n == null) {
            return false;
        } else if ((n.isEditable() && n.isFocusable()) || isSeekBar(n) || service.isInWebView(n)) {
            return true;
        } else {
            // For one specific package a clickable node is accepted only when it has no children;
            // a single child triggers a refresh first, which can change the child count read next.
            if (n.isClickable() && service.checkPackageName(n, "com.tencent.mm")) {
                if (n.getChildCount() == 1) {
                    refreshSafe(n);
                }
                if (n.getChildCount() == 0) {
                    return true;
                }
            }
            java.lang.String cls = getClassNameSafe(n);
            if (TextUtils.isEmpty((java.lang.CharSequence)cls)) {
                return false;
            }
            // Buttons: a clickable one is accepted; a focusable but unclickable one is rejected
            // when its parent is clickable and has this button as its only child, leaving the
            // climb to reach that parent, and is accepted otherwise. A Button without a parent, or
            // with neither flag, is rejected.
            if (cls.equals("android.widget.Button")) {
                if (n.isClickable()) {
                    service.print("checkAction Button");
                    return true;
                }
                if (n.isFocusable()) {
                    AccessibilityNodeInfo p = getParentSafe(n);
                    if (p != null) {
                        if (p.isClickable() && p.getChildCount() == 1) {
                            return false;
                        }
                        service.print("checkAction Button");
                        return true;
                    }
                }
                return false;
            }
            else if ((bln && cls.equals("com.lynx.tasm.behavior.ui.LynxFlattenUI")) || cls.equals("com.didi.carmate.common.widget.wheel.WheelView")) {
                // Reached for the first of these two fixed class names only when bln is true, and
                // for the second one always.
                return true;
            }
            else if (bln && service.checkPackageName(n, "com.tencent.mobileqq")) {
                if (hasAction(n, AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS)) {
                    AccessibilityNodeInfo p = getParentSafe(n);
                    if (p == null) {
                        service.print("qq no parent");
                        return true;
                    }
                    if (p.getChildCount() > 1) {
                        if (n.isClickable() || n.isLongClickable() || n.isFocusable()) {
                            service.print("qq isClickable ");
                            return true;
                        }
                    }
                    if (service.hasNodeInfoText(p) && p.getChildCount() == 1) {
                        if (service.getRawNodeInfoText3(n).equals(service.getRawNodeInfoText3(p))) {
                            if (!p.isClickable() && !p.isLongClickable() && !p.isFocusable()) {
                                service.print("qq parent hasNodeInfoText");
                                return true;
                            }
                        }
                    }
                }
            }

            AccessibilityNodeInfo parent = getParentSafe(n);
            // Non-checkable nodes: one the service counts as clickable and that has a parent is
            // accepted at once when bln is set; otherwise it is accepted only as a leaf, and
            // rejected outright when its parent is both clickable and focusable while n itself is
            // not clickable.
            if (!n.isCheckable()) {
                if (service.isClickable(n) && parent != null) {
                    if (bln) return true;

                    if (!parent.isClickable() || !parent.isFocusable() || n.isClickable()) {
                        if (n.getChildCount() == 0) return true;
                    } else return false;
                }

                // A textual leaf that is focusable is accepted when it has no parent and rejected
                // when it is the only child of a clickable parent; separately, a leaf inside an
                // android.widget.Switch parent with its own different text is accepted.
                if (bln && n.getChildCount() == 0) {
                    if (n.isFocusable()) {
                        if (parent == null) {
                            return true;
                        }
                        if (parent.isClickable() && parent.getChildCount() == 1) {
                            return false;
                        }
                    }

                    if (hasClassName(parent, "android.widget.Switch") && service.hasNodeInfoText(parent) && !service.nodeInfoEquals(n, parent)) {
                        return true;
                    }
                }

                // Remaining non-checkable nodes are accepted only if they declare a
                // traversal-order neighbour, before or after.
                return n.getTraversalBefore() != null || n.getTraversalAfter() != null;
            }
            // Checkable nodes that are clickable take the action themselves.
            if (n.isClickable()) return true;

            java.lang.String id = n.getViewIdResourceName();

            // The platform ids for radio, checkbox, title and summary parts are rejected when
            // their parent is clickable or checkable, so the climb reaches that parent; with a
            // plain parent the switch breaks and the checks below decide.
            if (id != null) {
                switch (id) {
                    case "android:id/radio":
                    case "android:id/checkbox":
                    case "android:id/title":
                    case "android:id/summary":
                        if (!isClickableNode(parent) && !isCheckableSafe(parent)) break;
                        return false;
                }
            }
            // A focusable checkable node is accepted. An unfocusable one is accepted when its
            // parent is not clickable or has no child text, unless it is an
            // android.widget.TextView; every other case is rejected.
            if (n.isFocusable()) {
                return true;
            } else if (!isClickableNode(parent) || !service.hasChildNodeInfoText(parent)) {
                if (!hasClassName(n, "android.widget.TextView")) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Checks whether n1 is n2 or one of n2's nearest six ancestors, using equals; i runs from 0 to
     * 6, so at most seven nodes are compared and a more distant ancestor gives false.
     */
    public static boolean isAncestor(AccessibilityNodeInfo n1, AccessibilityNodeInfo n2) {
        int i = 0;

        while (n2 != null && i <= 6) {
            if (n2.equals(n1)) {
                return true;
            }

            n2 = getParentSafe(n2);
            ++i;
        }

        return false;
    }

    /**
     * Compares bounds relative to the parent: a node 100 wide and 40 high gives true, a square or
     * tall one false, and null gives false.
     */
    private boolean isWide(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        } else {
            Rect bounds = new Rect();
            node.getBoundsInParent(bounds);
            return (bounds.bottom - bounds.top) < (bounds.right - bounds.left);
        }
    }

    /**
     * refresh returns false when the node's data cannot be brought up to date; an exception is
     * reported as false too, so a failed refresh never reaches the caller as an exception.
     */
    public static boolean refreshSafe(final AccessibilityNodeInfo node) {
        if (node == null) return false;
        try {
            return node.refresh();
        } catch (final Exception e) {
            return false;
        }
    }


    /**
     * True only when both nodes have identical screen bounds and source is an
     * android.widget.LinearLayout from one specific package, per the service's package and class
     * checks; the package and class of node are not examined. The climbs use it when comparing a
     * container with its first child or with returnNode.
     */
    private boolean isSameBoundsLayout(AccessibilityNodeInfo source, AccessibilityNodeInfo node) {
        if (source != null && node != null) {
            Rect nodeBounds = new Rect();
            Rect sourceBounds = new Rect();
            node.getBoundsInScreen(nodeBounds);
            source.getBoundsInScreen(sourceBounds);
            if (nodeBounds.equals(sourceBounds) && service.checkPackageName(source, "com.tencent.mm") && service.checkClassName(source, "android.widget.LinearLayout")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact, case-sensitive equality with the full class name; a null node or class name gives
     * false.
     */
    public static boolean hasClassName(AccessibilityNodeInfo n, java.lang.String name) {
        if (n != null) {
            CharSequence cs = n.getClassName();
            if (cs != null && cs.toString().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts a fresh visit map, so each call counts its visits independently.
     */
    public static AccessibilityNodeInfo findTargetNode(AccessibilityNodeInfo source) {
        return findTargetNodeRecursive(new HashMap<>(), source);
    }

    /**
     * Depth-first search for the first list container under source. A non-list node returns the
     * first container found among its children in order, or null. A list container is returned
     * itself without looking inside, unless its class name contains 'page', in which case a
     * container inside it takes precedence and the page container is the fallback. Each hash is
     * entered at most five times.
     */
    public static AccessibilityNodeInfo findTargetNodeRecursive(HashMap<Integer, Integer> visitedNodes, AccessibilityNodeInfo source) {
        if (source == null) {
            return null;
        }
        int hashCode = source.hashCode();
        if (visitedNodes.containsKey(hashCode)) {
            int count = visitedNodes.get(hashCode).intValue();
            if (count > 4) {
                return null;
            }
            visitedNodes.put(hashCode, count + 1);
        } else {
            visitedNodes.put(hashCode, 1);
        }

        if (!isListContainer(source)) {
            int childCount = source.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo found = findTargetNodeRecursive(visitedNodes, getChildSafe(source, i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        if (isPageClass(source)) {
            int childCount = source.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo found = findTargetNodeRecursive(visitedNodes, getChildSafe(source, i));
                if (found != null) {
                    return found;
                }
            }
        }
        return source;
    }

    /**
     * Walks the tree in pre-order, testing the label from service.getNodeInfoLabel against
     * lowerFullMatch with the same four modes as the text walk, but without lowering or trimming
     * either side, so letter case must match exactly. Matches are added unresolved and without a
     * duplicate check, and a matching node's children are still searched, so a matching container
     * and a matching child can both appear.
     */
    private void collectByLabel(HashMap<Integer, Integer> visitedNodes, List<AccessibilityNodeInfo> result, AccessibilityNodeInfo root, String lowerFullMatch, boolean startsWithMatch, boolean endsWithMatch) {
        if (root != null) {
            int hashCode = root.hashCode();
            if (visitedNodes.containsKey(hashCode)) {
                int count = visitedNodes.get(hashCode).intValue();
                if (count > 4) {
                    return;
                }
                visitedNodes.put(hashCode, count + 1);
            } else {
                visitedNodes.put(hashCode, 1);
            }
            String label = service.getNodeInfoLabel(root);
            boolean matches;
            if (startsWithMatch && endsWithMatch) {
                matches = lowerFullMatch.equals(label);
            } else if (!startsWithMatch) {
                if (!endsWithMatch) {
                    matches = label.contains(lowerFullMatch);
                } else {
                    matches = label.endsWith(lowerFullMatch);
                }
            } else {
                matches = label.startsWith(lowerFullMatch);
            }
            if (matches) {
                result.add(root);
            }
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo child = getChildSafe(root, i);
                if (child != null) {
                    collectByLabel(visitedNodes, result, child, lowerFullMatch, startsWithMatch, endsWithMatch);
                }
            }
        }
    }

    /**
     * Like collectByTextRecursive, but compares against the trimmed output of
     * PinyinConverter.toPinyin for the description and then the text, with no visibility gate and
     * no lowering of the converted string. The visit is counted before the empty-pattern return,
     * and matches are stored as resolved click targets through addResolvedNode.
     */
    private void collectByNormalizedText(HashMap<Integer, Integer> visitedNodes, List<AccessibilityNodeInfo> result, AccessibilityNodeInfo root, String lowerFullMatch, boolean startsWithMatch, boolean endsWithMatch) {
        if (root != null) {
            int hashCode = root.hashCode();
            if (visitedNodes.containsKey(hashCode)) {
                int count = visitedNodes.get(hashCode).intValue();
                if (count > 4) {
                    return;
                }
                visitedNodes.put(hashCode, count + 1);
            } else {
                visitedNodes.put(hashCode, 1);
            }

            if (lowerFullMatch == null || lowerFullMatch.isEmpty()) return;

            CharSequence contentDesc = root.getContentDescription();
            CharSequence text = root.getText();
            
            CharSequence[] texts = { contentDesc, text };
            
            for (CharSequence cs : texts) {
                if (cs != null) {
                    String pinyin = PinyinConverter.toPinyin(cs.toString());
                    if (pinyin != null) {
                        pinyin = pinyin.trim();

                        if (startsWithMatch && endsWithMatch) {
                            if (lowerFullMatch.equals(pinyin)) {
                                addResolvedNode(result, root);
                                break;
                            }
                        } else if (!startsWithMatch) {
                            if (!endsWithMatch) {
                                if (pinyin.contains(lowerFullMatch)) {
                                    addResolvedNode(result, root);
                                    break;
                                }
                            } else if (pinyin.endsWith(lowerFullMatch)) {
                                addResolvedNode(result, root);
                                break;
                            }
                        } else if (pinyin.startsWith(lowerFullMatch)) {
                            addResolvedNode(result, root);
                            break;
                        }
                    }
                }
            }

            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo child = getChildSafe(root, i);
                if (child != null) {
                    collectByNormalizedText(visitedNodes, result, child, lowerFullMatch, startsWithMatch, endsWithMatch);
                }
            }
        }
    }

    /**
     * Public entry to the visibility-gated text walk with a fresh visit map; the pattern must
     * already be lower case, and the flags follow the four-mode rule of collectByTextRecursive.
     */
    public void collectTextMatches(List<AccessibilityNodeInfo> result,
                               AccessibilityNodeInfo root,
                               String lowerFullMatch,
                               boolean startsWithMatch,
                               boolean endsWithMatch) {
        collectByTextRecursive(new HashMap<>(),
                result,
                root,
                lowerFullMatch,
                startsWithMatch,
                endsWithMatch);
    }



    /**
     * Returns the whole subtree of parent flattened in pre-order, parent first and one entry per
     * hash, or an empty list for null.
     */
    public ArrayList<AccessibilityNodeInfo> getAllDescendants(AccessibilityNodeInfo parent) {
        ArrayList<AccessibilityNodeInfo> storedNodes = new ArrayList<>();
        collectAllNodes(new HashMap<>(),
                storedNodes,
                parent);

        return storedNodes;
    }

    /**
     * Same result as getAllDescendants, produced by collectDescendants.
     */
    public ArrayList<AccessibilityNodeInfo> getAllDescendantsList(AccessibilityNodeInfo parent) {
        ArrayList<AccessibilityNodeInfo> resources = new ArrayList<>();
        collectDescendants(new HashMap<>(),
                resources,
                parent);
        return resources;
    }

    /**
     * Runs the same ancestor climb as resolveClickableParent, with debug output through
     * service.print and one check fewer in the focusable-container rule. When the climb ends
     * outside a list, it adds one step: the source wins if it is checkable, or if it is focusable
     * or clickable while service.getEventText(event) is not null. Only after that step come the
     * remembered candidates; event is read nowhere else.
     */
    public AccessibilityNodeInfo resolveClickTarget(AccessibilityEvent event, AccessibilityNodeInfo node) {
        AccessibilityNodeInfo current = node;
        if (node == null) {
            return null;
        }
        boolean sourceHasText = service.hasNodeInfoText(node);
        if (isActionable(node, sourceHasText) || isScrollContainer(node)) {
            return node;
        }

        Rect windowBounds = new Rect();
        AccessibilityWindowInfo window1 = node.getWindow();
        if (window1 != null) {
            window1.getBoundsInScreen(windowBounds);
        }
        Rect nodeBounds = new Rect();

        AccessibilityNodeInfo returnNode = null;
        AccessibilityNodeInfo clickableContainer = null;
        AccessibilityNodeInfo focusableTextNode = null;
        int loop = 0;
        while (current != null) {
            // After 16 iterations the climb gives up and returns the first actionable ancestor
            // recorded in returnNode, or the source if none was recorded.
            if (++loop > 16) {
                if (returnNode != null) {
                    return returnNode;
                }
                return node;
            }

            current.getBoundsInScreen(nodeBounds);
            // A node covering the whole window ends the walk unless it carries usable text
            if (nodeBounds.equals(windowBounds)
                    && (!service.hasNodeInfoText(current) || !service.checkNode((String) null, current))) {
                break;
            }

            if (service.checkNumber(current)) {
                return current;
            }

            boolean isClickable = service.isClickable(current);
            boolean isFocusable = current.isFocusable();
            boolean hasText = service.hasNodeInfoText(current);

            // Only in the two extended modes: if an ancestor with text does not contain the
            // source's raw text, and that text is longer than one character, the climb stops and
            // returns the source. For example a source reading 'OK' under a parent whose text is
            // 'Cancel' returns the source.
            if ((service.isSupperMode() || service.isUseMoreNode()) && hasText && node != current && sourceHasText) {
                String raw1 = service.getRawNodeInfoText(node);
                String raw2 = service.getRawNodeInfoText(current);
                if (raw1.length() > 1 && raw2 != null && !raw2.contains(raw1)) {
                    if (service.isDebug()) {
                        service.print("checkParent parent node1", current);
                        return node;
                    }
                    return node;
                }
            }

            if (service.isSupperMode() && isClickable) {
                return current;
            }

            AccessibilityNodeInfo parent = getParentSafe(current);

            if (node.equals(parent)) {
                return node;
            }

            if (service.isDebug()) {
                service.print("checkParent parent", parent);
            }

            final boolean isList = isListContainer(parent);

            if (isClickable && hasText) {
                if (isList && focusableTextNode != null && service.checkPackageName(focusableTextNode, "com.alibaba.android.rimet")) {
                    return focusableTextNode;
                }
                if (focusableTextNode != null && service.checkPackageName(focusableTextNode, "com.taobao.idlefish")) {
                    return focusableTextNode;
                }
                if (focusableTextNode != null && service.checkPackageName(focusableTextNode, "com.tencent.mm")) {
                    String src = service.getRawNodeInfoText(focusableTextNode);
                    String txt = service.getRawNodeInfoText(current);
                    if (!src.isEmpty() && txt != null && !txt.startsWith(src)) {
                        if (service.isDebug()) {
                            service.print("checkParent parent node_f_t", current);
                        }
                        return focusableTextNode;
                    }
                }
                service.print("checkParent parent click", current);
                return current;
            }

            if (returnNode == null && isClickable && isFocusable && current.getChildCount() < 30
                    && service.hasChildNodeInfoText(current) && !isSameBoundsLayout(current, getChildSafe(current, 0))
                    && service.checkNode((String) null, current)) {
                if (service.isDebug()) {
                    service.print("checkParent fct", current);
                    return current;
                }
                return current;
            }

            focusableCheck:
            if (focusableTextNode == null && isFocusable && !isClickable && hasText) {
                if (!service.isSupperMode() && parent != null) {
                    AccessibilityNodeInfo ancestor = parent;
                    int depth = 0;
                    do {
                        if (ancestor.getChildCount() != 1) {
                            focusableTextNode = current;
                            break focusableCheck;
                        }
                        depth++;
                        if (service.hasNodeInfoText(ancestor) && TextSimilarity.similarity(service.getRawNodeInfoText2(current),
                                service.getRawNodeInfoText2(ancestor)) < 0.7) {
                            if (service.isDebug()) {
                                service.print("checkParent ft");
                                return current;
                            }
                            return current;
                        }
                        ancestor = getParentSafe(ancestor);
                    } while (ancestor != null && depth <= 8);
                }
                return current;
            }

            if (clickableContainer == null && isClickable) {
                service.print("checkParent parent child click1 1", current);
                if (service.checkNode((String) null, current)) {
                    int childCount = current.getChildCount();
                    service.print("checkParent parent child click1 2", childCount);
                    if (childCount == 1) {
                        AccessibilityNodeInfo child = getChildSafe(current, 0);
                        service.print("checkParent parent child click1 3", child);
                        if (child != null && child.getChildCount() == 0 && service.hasNodeInfoText(child)
                                && !isSameBoundsLayout(current, child)) {
                            if (service.isDebug()) {
                                service.print("checkParent parent child click1", current);
                                return current;
                            }
                            return current;
                        }
                    } else if (parent != null && parent.getChildCount() > 1) {
                        boolean allPlainLeaves = true;
                        boolean hasTextChild = false;
                        for (int i = 0; i < childCount; ++i) {
                            AccessibilityNodeInfo child = getChildSafe(current, i);
                            if (child != null) {
                                if (child.getChildCount() != 0 || child.isClickable() || child.isFocusable()) {
                                    allPlainLeaves = false;
                                    break;
                                }
                                hasTextChild = hasTextChild || service.hasNodeInfoText(child);
                            }
                        }
                        if (allPlainLeaves && hasTextChild) {
                            if (service.isDebug()) {
                                service.print("checkParent parent child click2", current);
                                return current;
                            }
                            return current;
                        }
                    }
                    if (service.checkPackageName(node, "com.tencent.mm") && service.hasChildNodeInfoText(current)
                            && !service.hasChildNodeInfoClick(current)) {
                        if (service.isDebug()) {
                            service.print("checkParent parent node_c", current);
                            return current;
                        }
                        return current;
                    }
                    clickableContainer = current;
                }
            }

            if (returnNode == null && (isClickable || isFocusable || current.isLongClickable())
                    && service.checkNode((String) null, current)) {
                if (service.isDebug()) {
                    service.print("node_ret", current);
                }
                returnNode = current;
            }

            if (isFocusable && (parent == null || parent.getChildCount() > 1)
                    && service.checkPackageName(current, "com.eg.android.AlipayGphone")
                    && service.hasChildNodeInfoText(current)) {
                return current;
            }

            if (!isList) {
                current = parent;
                continue;
            }

            if (service.isDebug()) {
                service.print("checkParent list item", current);
            }
            if (service.isSupperMode()) {
                if (returnNode != null && returnNode != current) {
                    return returnNode;
                }
                if (service.hasNodeInfoText(node)) {
                    return node;
                }
            }
            if (node.equals(returnNode)) {
                return node;
            }
            if (service.isDebug()) {
                service.print("checkParent list item node_c", clickableContainer);
            }
            if (clickableContainer != null && clickableContainer != current && service.hasChildNodeInfoText(clickableContainer)) {
                return clickableContainer;
            }
            if (service.isDebug()) {
                service.print("checkParent list item node_f_t", focusableTextNode);
            }
            if (focusableTextNode != null && focusableTextNode != current) {
                return focusableTextNode;
            }
            if (service.isDebug()) {
                service.print("checkParent list item source", current);
            }
            if (!hasText) {
                if (service.isDebug()) {
                    service.print("checkParent list item node_ret", returnNode);
                }
                if (returnNode != null && returnNode != current && !isSameBoundsLayout(current, returnNode)) {
                    return returnNode;
                }
                if (service.checkPackageName(current, "com.tencent.mm") && service.checkWeixinVer()) {
                    if (returnNode != null && returnNode != current && isSameBoundsLayout(current, returnNode)) {
                        return returnNode;
                    }
                    if (current.getChildCount() == 1) {
                        AccessibilityNodeInfo firstChild = getChildSafe(current, 0);
                        if (firstChild != null && firstChild.isFocusable()) {
                            return firstChild;
                        }
                    }
                }
                if (service.isDebug()) {
                    service.print("checkParent list item source", current);
                }
                if (!isClickable && !isFocusable && current.getChildCount() > 3 && !current.isLongClickable() && !isWide(current)
                        || !service.checkNode((String) null, current) || !service.hasChildNodeInfoText(current, true)) {
                    if (service.isDebug()) {
                        service.print("checkParent list item node1", node);
                    }
                    if (service.hasNodeInfoText(node)) {
                        return node;
                    }
                    if (service.isDebug()) {
                        service.print("checkParent list item end");
                    }
                    if (!service.checkNode((String) null, current)) {
                        return node;
                    }
                }
            }
            return current;
        }

        if (service.isDebug()) {
            service.print("checkParent no list", current);
        }
        // Reached only after the loop ended by a break at a window-sized node or by running out of
        // parents, never from inside the list handling, which always returns.
        if (node.isCheckable() || ((node.isFocusable() || node.isClickable()) && service.getEventText(event) != null)) {
            return node;
        }
        if (clickableContainer != null && getParentSafe(clickableContainer) != null && service.hasChildNodeInfoText(clickableContainer)) {
            return clickableContainer;
        }
        if (focusableTextNode != null) {
            return focusableTextNode;
        }
        if (returnNode != null) {
            return returnNode;
        }
        return node;
    }

    /**
     * Starting at a matched node, climbs ancestors to choose the node a tap should go to. The
     * source is returned at once if isActionable or isScrollContainer accepts it. Otherwise each
     * step either returns early or moves to the parent, remembering up to three fallbacks:
     * returnNode, focusableTextNode and clickableContainer. Once the parent is a list container,
     * the walk settles on that list item or on a remembered candidate. Every return path yields a
     * non-null node for a non-null source.
     */
    public AccessibilityNodeInfo resolveClickableParent(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo current = node;
        if (node == null) {
            return null;
        }
        // Whether the source has text feeds isActionable and later enables the extended-mode text
        // comparison.
        boolean sourceHasText = service.hasNodeInfoText(node);
        if (isActionable(node, sourceHasText) || isScrollContainer(node)) {
            return node;
        }

        // Window bounds are read once and compared with each ancestor's screen bounds in the loop;
        // without a window the Rect keeps its default empty value.
        Rect windowBounds = new Rect();
        AccessibilityWindowInfo window1 = node.getWindow();
        if (window1 != null) {
            window1.getBoundsInScreen(windowBounds);
        }
        Rect nodeBounds = new Rect();

        AccessibilityNodeInfo returnNode = null;
        AccessibilityNodeInfo focusableTextNode = null;
        AccessibilityNodeInfo clickableContainer = null;
        AccessibilityNodeInfo firstTextNode = null;
        int loop = 0;
        while (current != null) {
            // After 16 iterations the climb stops with returnNode if one was recorded, otherwise
            // the source.
            if (++loop > 16) {
                if (returnNode != null) {
                    return returnNode;
                }
                return node;
            }

            if (service.isDebug()) {
                service.print("checkParent", current);
            }

            current.getBoundsInScreen(nodeBounds);
            // A node covering the whole window ends the walk unless it carries usable text
            if (nodeBounds.equals(windowBounds)
                    && (!service.hasNodeInfoText(current) || !service.checkNode((String) null, current))) {
                // Breaking here skips the list handling and goes straight to the fallback order
                // after the loop.
                break;
            }

            // A node accepted by service.checkNumber is returned immediately, before any of its
            // flags are examined.
            if (service.checkNumber(current)) {
                return current;
            }

            boolean isClickable = service.isClickable(current);
            boolean isFocusable = current.isFocusable();
            boolean hasText = service.hasNodeInfoText(current);

            // Only in the two extended modes: when an ancestor's text does not contain the
            // source's raw text of two or more characters, the source is returned; a source 'OK'
            // under a parent reading 'Cancel' stops here.
            if ((service.isSupperMode() || service.isUseMoreNode()) && hasText && node != current && sourceHasText) {
                String raw1 = service.getRawNodeInfoText(node);
                String raw2 = service.getRawNodeInfoText(current);
                if (raw1.length() > 1 && raw2 != null && !raw2.contains(raw1)) {
                    if (service.isDebug()) {
                        service.print("checkParent parent node1", current);
                        return node;
                    }
                    return node;
                }
            }

            // In super mode the first node the service counts as clickable is the answer, which
            // can be the source itself on the first iteration.
            if (service.isSupperMode() && isClickable) {
                return current;
            }

            AccessibilityNodeInfo parent = getParentSafe(current);

            // Guards against a parent link that leads back to the source, which would otherwise
            // repeat until the iteration cap.
            if (node.equals(parent)) {
                return node;
            }

            // Whether the parent is a list container decides below whether current is treated as a
            // list item and the climb stops.
            final boolean isList = isListContainer(parent);

            // A clickable node with text is normally the answer, but an earlier focusable text
            // node is preferred for two specific packages, in one of them only when the parent is
            // a list. For a third package it is preferred when current's raw text does not start
            // with that node's text.
            if (isClickable && hasText) {
                if (isList && focusableTextNode != null && service.checkPackageName(focusableTextNode, "com.alibaba.android.rimet")) {
                    return focusableTextNode;
                }
                if (focusableTextNode != null && service.checkPackageName(focusableTextNode, "com.taobao.idlefish")) {
                    return focusableTextNode;
                }
                if (focusableTextNode != null && service.checkPackageName(focusableTextNode, "com.tencent.mm")) {
                    String src = service.getRawNodeInfoText(focusableTextNode);
                    String txt = service.getRawNodeInfoText(current);
                    if (!src.isEmpty() && txt != null && !txt.startsWith(src)) {
                        if (service.isDebug()) {
                            service.print("checkParent parent node_f_t", current);
                        }
                        return focusableTextNode;
                    }
                }
                return current;
            }

            // Before any returnNode is recorded, a clickable and focusable node with fewer than 30
            // children, text among its children and both service.checkNode forms passing is
            // returned, unless isSameBoundsLayout pairs it with its first child.
            if (returnNode == null && isClickable && isFocusable && current.getChildCount() < 30
                    && service.hasChildNodeInfoText(current) && service.checkNode(current)
                    && !isSameBoundsLayout(current, getChildSafe(current, 0))
                    && service.checkNode((String) null, current)) {
                return current;
            }

            // A focusable, non-clickable node with text, when no such node is remembered yet.
            // Outside super mode its ancestors are climbed while each has exactly one child: an
            // ancestor whose text has a similarity below 0.7 to current's text makes current the
            // answer, while an ancestor with other than one child makes current the remembered
            // focusableTextNode and the climb goes on. If neither happens within the depth limit,
            // or in super mode, or without a parent, current is returned.
            focusableCheck:
            if (focusableTextNode == null && isFocusable && !isClickable && hasText) {
                if (!service.isSupperMode() && parent != null) {
                    AccessibilityNodeInfo ancestor = parent;
                    int depth = 0;
                    do {
                        if (ancestor.getChildCount() != 1) {
                            focusableTextNode = current;
                            break focusableCheck;
                        }
                        depth++;
                        if (service.hasNodeInfoText(ancestor) && TextSimilarity.similarity(service.getRawNodeInfoText2(current),
                                service.getRawNodeInfoText2(ancestor)) < 0.7) {
                            return current;
                        }
                        ancestor = getParentSafe(ancestor);
                    } while (ancestor != null && depth <= 8);
                }
                return current;
            }

            // The first clickable node passing service.checkNode((String) null, ...) is examined
            // once as a container. It is returned if its single child is a leaf with text and
            // different bounds, or, when its parent has several children, if all its children are
            // unclickable, unfocusable leaves and at least one has text. For one specific source
            // package it is also returned when its children have text but none is clickable.
            // Otherwise it is remembered as clickableContainer.
            if (clickableContainer == null && isClickable) {
                service.print("checkParent parent child click1 1", current);
                if (service.checkNode((String) null, current)) {
                    int childCount = current.getChildCount();
                    if (childCount == 1) {
                        AccessibilityNodeInfo child = getChildSafe(current, 0);
                        if (child != null && child.getChildCount() == 0 && service.hasNodeInfoText(child)
                                && !isSameBoundsLayout(current, child)) {
                            if (service.isDebug()) {
                                service.print("checkParent parent child click1", current);
                                return current;
                            }
                            return current;
                        }
                    } else if (parent != null && parent.getChildCount() > 1) {
                        boolean allPlainLeaves = true;
                        boolean hasTextChild = false;
                        for (int i = 0; i < childCount; ++i) {
                            AccessibilityNodeInfo child = getChildSafe(current, i);
                            if (child != null) {
                                if (child.getChildCount() != 0 || child.isClickable() || child.isFocusable()) {
                                    allPlainLeaves = false;
                                    break;
                                }
                                hasTextChild = hasTextChild || service.hasNodeInfoText(child);
                            }
                        }
                        if (allPlainLeaves && hasTextChild) {
                            if (service.isDebug()) {
                                service.print("checkParent parent child click2", current);
                                return current;
                            }
                            return current;
                        }
                    }
                    if (service.checkPackageName(node, "com.tencent.mm") && service.hasChildNodeInfoText(current)
                            && !service.hasChildNodeInfoClick(current)) {
                        if (service.isDebug()) {
                            service.print("checkParent parent node_c", current);
                            return current;
                        }
                        return current;
                    }
                    clickableContainer = current;
                }
            }

            // Records the first clickable, focusable or long-clickable node that passes the
            // service check; it serves as fallback at the iteration cap, in the list handling and
            // after the loop.
            if (returnNode == null && (isClickable || isFocusable || current.isLongClickable())
                    && service.checkNode((String) null, current)) {
                if (service.isDebug()) {
                    service.print("node_ret", current);
                }
                returnNode = current;
            }

            if (firstTextNode == null && hasText) {
                firstTextNode = current;
            }

            // For one specific package, a focusable node with child text that has no parent or has
            // siblings is returned directly.
            if (isFocusable && (parent == null || parent.getChildCount() > 1)
                    && service.checkPackageName(current, "com.eg.android.AlipayGphone")
                    && service.hasChildNodeInfoText(current)) {
                return current;
            }

            // Outside a list the climb simply moves up; the remaining steps run only when current
            // is an item of a list container.
            if (!isList) {
                current = parent;
                continue;
            }

            // List item reached, and candidates are tried in a fixed order. In super mode come a
            // recorded returnNode other than the item, then the source if it has text. Next the
            // source when it is the recorded returnNode, then a clickable container with child
            // text other than the item, then a focusable text node other than the item.
            if (service.isSupperMode()) {
                if (returnNode != null && returnNode != current) {
                    return returnNode;
                }
                if (service.hasNodeInfoText(node)) {
                    return node;
                }
            }
            if (node.equals(returnNode)) {
                return node;
            }
            if (clickableContainer != null && service.hasChildNodeInfoText(clickableContainer) && clickableContainer != current) {
                return clickableContainer;
            }
            if (focusableTextNode != null && focusableTextNode != current) {
                return focusableTextNode;
            }
            // For an item without text of its own, a recorded returnNode with different bounds
            // wins. For one specific package that also passes the service's version check, a
            // same-bounds returnNode is used, or else a focusable only child.
            if (!hasText) {
                if (returnNode != null && returnNode != current && !isSameBoundsLayout(current, returnNode)) {
                    return returnNode;
                }
                if (service.checkPackageName(current, "com.tencent.mm") && service.checkWeixinVer()) {
                    if (returnNode != null && returnNode != current && isSameBoundsLayout(current, returnNode)) {
                        return returnNode;
                    }
                    if (current.getChildCount() == 1) {
                        AccessibilityNodeInfo firstChild = getChildSafe(current, 0);
                        if (firstChild != null && firstChild.isFocusable()) {
                            return firstChild;
                        }
                    }
                }
                // The source is returned when the item fails service.checkNode, lacks text per
                // hasChildNodeInfoText(current, true), or has more than three children while being
                // neither clickable, focusable, long-clickable nor wider than tall. This applies
                // only if the source has text or the item fails service.checkNode.
                if ((!isClickable && !isFocusable && current.getChildCount() > 3 && !current.isLongClickable() && !isWide(current)
                        || !service.checkNode((String) null, current) || !service.hasChildNodeInfoText(current, true))
                        && (service.hasNodeInfoText(node) || !service.checkNode((String) null, current))) {
                    return node;
                }
            }
            // Reached when the item has text, or when none of the fallbacks above applied; the
            // list item itself is then the target.
            return current;
        }

        // After a break or running out of parents: a clickable container that has a parent and
        // child text comes first, then the focusable text node, then returnNode, and finally the
        // source.
        if (clickableContainer != null && getParentSafe(clickableContainer) != null && service.hasChildNodeInfoText(clickableContainer)) {
            return clickableContainer;
        }
        if (focusableTextNode != null) {
            return focusableTextNode;
        }
        if (returnNode != null) {
            return returnNode;
        }
        return node;
    }

    public AccessibilityNodeInfo findNodeBySelector(String selector) {
        if (service.isDebug()) {
            service.print("findAccessibilityNodeInfo", selector);
        }
        boolean appCheck = false;
        int atIndex = selector.lastIndexOf("@");
        // An '@' at index 0 is the view-id prefix, and one at index 1 after a leading '>' is left
        // in place, so neither is treated as an app filter.
        if (atIndex > 0 && (atIndex > 1 || !selector.startsWith(">"))) {
            String appName = selector.substring(atIndex + 1);
            // A leading '!' inverts the filter: '@!Chat' makes the selector return null when the
            // focused app is Chat.
            boolean not = appName.startsWith("!");
            if (not) {
                appName = appName.substring(1);
            }
            if (service.isDebug()) {
                service.print("findAccessibilityNodeInfo app", appName.equals("*"));
            }
            // '@*' accepts any app and, through appCheck, makes the text forms search all windows.
            if (appName.equals("*")) {
                appCheck = true;
            } else {
                // Names are split on '|' and compared exactly with service.getAppName of the focus
                // view; a failing filter returns null before any search runs.
                String[] appNames = appName.split("\\|");
                String focusAppName = service.getAppName(service.getFocusView());
                boolean matched = false;
                for (String name : appNames) {
                    if (name.equals(focusAppName)) {
                        matched = true;
                        break;
                    }
                }
                if (not) {
                    if (matched) return null;
                } else {
                    if (!matched) return null;
                }
            }
            selector = selector.substring(0, atIndex);
        }
        // The index is read from the last '#' past position 0; a non-numeric suffix leaves
        // targetIndex at -1 but is still cut off.
        int hashIndex = selector.lastIndexOf("#");
        int targetIndex = -1;
        if (hashIndex > 0) {
            try {
                targetIndex = Integer.valueOf(selector.substring(hashIndex + 1));
            } catch (Exception ignored) {}
            selector = selector.substring(0, hashIndex);
        }
        // Converts the one-based index to a list position and keeps negatives as counts from the
        // end: '#2' gives 1, '#1' and '#0' give 0, '#-1' gives -1, meaning the last match, and
        // with no '#' the default -1 also selects the last match.
        int nodeIndex = targetIndex > 0 ? targetIndex - 1 : targetIndex;
        // The active window's root is read before dispatch; only the '@' and '#' forms use it.
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (selector.length() == 0) {
            return null;
        } else if (selector.length() == 1) {
            return findNodeByTextIndexed(selector, nodeIndex, appCheck);
        } else {
            char type = selector.charAt(0);
            switch (type) {
                case '>':
                    // Succeeds with the shared SUCCESS_NODE when service.startApp accepts the
                    // remainder.
                    if (service.startApp(selector.substring(1))) {
                        return SUCCESS_NODE;
                    }
                    return null;
                case '@':
                    return findNodeById(root, selector.substring(1), nodeIndex);
                case '%': {
                    int amp = selector.lastIndexOf('&');
                    // A trailing '&condition' gates the command: the condition is itself a
                    // selector that must resolve to a node, or with a leading '!' must not.
                    // Selectors starting with '%' followed by the command_intput string are not
                    // split, so their '&' stays in the command text.
                    if (amp > 0 && !selector.startsWith("%" + service.getString(R.string.command_intput))) {
                        final String condition = selector.substring(amp + 1);
                        boolean conditionNot = condition.startsWith("!");
                        if (conditionNot) {
                            if (findNodeBySelector(condition.substring(1)) != null) return null;
                        } else {
                            if (findNodeBySelector(condition) == null) return null;
                        }
                        selector = selector.substring(0, amp);
                    }
                    if (service.execute(selector.substring(1), service.getFocusView())) {
                        return SUCCESS_NODE;
                    }
                    return null;
                }
                case '$':
                    // For example '$0-2-1' walks child indexes from the active root; see
                    // findNodeByPath.
                    return findNodeByPath(selector.substring(1));
                case '#':
                    // '#' tries view ids first and labels second, both honouring the index.
                    return findNodeByIdOrSelector(root, selector.substring(1), nodeIndex);
                default:
                    return findNodeByTextIndexed(selector, nodeIndex, appCheck);
            }
        }
    }

    /**
     * Spaces become underscores before matching, so 'send button' looks for ids ending in
     * 'send_button'. The index check accepts positions 0 to size-1 and, counting from the end, -1
     * to -size: with three candidates 1 gives the second, -1 the third, and 3 or -4 gives null.
     */
    public AccessibilityNodeInfo findNodeById(AccessibilityNodeInfo root, String viewId, int nodeIndex) {
        if (root == null) return null;
        viewId = viewId.replaceAll(" ", "_");
        List<AccessibilityNodeInfo> candidates = findNodesById(root, viewId);
        if (service.isDebug()) {
            service.print("findAccessibilityNodeInfoById", viewId + "," + candidates);
        }
        if (!candidates.isEmpty()) {
            int size = candidates.size();
            if (nodeIndex + 1 <= size && 0 - nodeIndex <= size) {
                return nodeIndex < 0 ? candidates.get(candidates.size() + nodeIndex) : candidates.get(nodeIndex);
            }
        }
        return null;
    }

    /**
     * Each '|'-separated alternative adds all nodes whose id ends with it, in tree order and with
     * a fresh visit map, so a node matching two alternatives appears twice.
     */
    public List<AccessibilityNodeInfo> findNodesById(AccessibilityNodeInfo root, String viewId) {
        List<AccessibilityNodeInfo> candidates = new ArrayList<>();
        if (root != null) {
            String[] ids = viewId.split("\\|");
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    collectByViewIdRecursive(new HashMap<>(), candidates, root, id);
                }
            }
            // Only when no alternative matched is the whole string, separators included, handed to
            // the platform's findAccessibilityNodeInfosByViewId.
            if (candidates.isEmpty()) {
                candidates.addAll(root.findAccessibilityNodeInfosByViewId(viewId));
            }
        }

        return candidates;
    }

    /**
     * Each '-'-separated number selects that child of the node reached so far, starting at the
     * active root: '0-2' is the third child of the first child. An index at or beyond the child
     * count, a child that fails to load, or a part that is not an integer gives null.
     */
    public AccessibilityNodeInfo findNodeByPath(String pathSpec) {
        AccessibilityNodeInfo node = service.getRootInActiveWindow();
        if (node == null) {
            return null;
        }
        String[] indexes = pathSpec.split("-");
        for (String indexStr : indexes) {
            try {
                int index = Integer.valueOf(indexStr).intValue();
                if (node.getChildCount() <= index) {
                    return null;
                }
                AccessibilityNodeInfo newNode = getChildSafe(node, index);
                if (newNode == null) {
                    return null;
                }
                node = newNode;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return node;
    }

    /**
     * Tries findNodeById first and runs the label search of findNodesBySelector only on a miss,
     * with the same index rules, so an id match always takes precedence over a label match.
     */
    public AccessibilityNodeInfo findNodeByIdOrSelector(AccessibilityNodeInfo root, String selectorSpec, int nodeIndex) {
        if (root == null) return null;
        AccessibilityNodeInfo node = findNodeById(root, selectorSpec, nodeIndex);
        if (node != null) {
            return node;
        }
        List<AccessibilityNodeInfo> candidates = findNodesBySelector(root, selectorSpec);
        if (!candidates.isEmpty()) {
            int size = candidates.size();
            if (nodeIndex + 1 <= size && 0 - nodeIndex <= size) {
                return nodeIndex < 0 ? candidates.get(candidates.size() + nodeIndex) : candidates.get(nodeIndex);
            }
        }
        return null;
    }

    /**
     * Splits the spec on '|' and collects label matches for all clauses into one list, in clause
     * order. A clause starting with '%' while nothing has been collected runs that command through
     * service.execute and returns the still empty list; a '%' clause after matches is searched as
     * a label. '*' at either end turns exact matching into prefix, suffix or substring matching.
     */
    public List<AccessibilityNodeInfo> findNodesBySelector(AccessibilityNodeInfo root, String selector) {
        List<AccessibilityNodeInfo> candidates = new ArrayList<>();
        if (root != null) {
            String[] clauses = selector.split("\\|");
            for (String clause : clauses) {
                if (!clause.isEmpty()) {
                    if (clause.charAt(0) == '%' && candidates.isEmpty()) {
                        service.execute(clause.substring(1), service.getFocusView());
                        return candidates;
                    }
                    int amp = clause.lastIndexOf('&');
                    // The text after the last '&' is passed whole to findNodeBySelector, and the
                    // clause counts only if that returns a node.
                    if (amp > 0 ? findNodeBySelector(clause.substring(amp + 1)) != null : true) {
                        String text = amp > 0 ? clause.substring(0, amp) : clause;
                        boolean startsWithStar = text.startsWith("*");
                        boolean textStartMatch = !startsWithStar;
                        boolean endsWithStar = text.endsWith("*");
                        boolean textEndMatch = !endsWithStar;
                        if (startsWithStar) {
                            text = text.substring(1);
                        }
                        if (endsWithStar) {
                            text = StringUtils3.dropEnd(1, 0, text);
                        }
                        // Label text is not lowered, so letter case must match the label exactly.
                        collectByLabel(new HashMap<>(), candidates, root, text, textStartMatch, textEndMatch);
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * Searches the active window by each node's converted text, trying '|' alternatives in order
     * and returning as soon as one yields matches, so earlier alternatives take priority: for
     * 'abc|def' the second runs only if the first finds nothing.
     */
    public List<AccessibilityNodeInfo> findNodesByPinyin(String pinyinQuery) {
        Log.i("AccessiMindAccessibility", "findAccessibilityNodeInfoByPinyin: " + pinyinQuery);
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        List<AccessibilityNodeInfo> result = new ArrayList<>();
        if (root != null) {
            String[] clauses = pinyinQuery.split("\\|");
            service.getFocusView();
            for (String clause : clauses) {
                if (!clause.isEmpty()) {
                    boolean startsWithWildcard;
                    // A leading '*' clears the start anchor, so '*abc' matches converted text
                    // ending in 'abc'; a trailing '*' likewise allows a prefix match.
                    if (clause.startsWith("*")) {
                        startsWithWildcard = false;
                        clause = clause.substring(1);
                    } else {
                        startsWithWildcard = true;
                    }
                    boolean endsWithWildcard;
                    if (clause.endsWith("*")) {
                        endsWithWildcard = false;
                        clause = StringUtils3.dropEnd(1, 0, clause);
                    } else {
                        endsWithWildcard = true;
                    }
                    collectByNormalizedText(new HashMap<>(), result, root, clause, startsWithWildcard, endsWithWildcard);
                    // Results are resolved click targets from addResolvedNode, so a non-empty list
                    // here always holds at least one target.
                    if (!result.isEmpty()) {
                        return result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Text search in the active window and its fallback windows, without the all-windows pass;
     * index rules as in findNodeById.
     */
    public AccessibilityNodeInfo findNodeByTextAt(String query, int index) {
        return findNodeByTextIndexed(query, index, false);
    }

    /**
     * Index semantics match findNodeById: non-negative positions count from the front, negative
     * ones from the back, and an out-of-range index gives null. includeAllWindows also searches
     * every other window.
     */
    public AccessibilityNodeInfo findNodeByTextIndexed(String query, int nodeIndex, boolean includeAllWindows) {
        if (service.isDebug()) {
            service.print("findAccessibilityNodeInfoByText", query + ";" + nodeIndex);
        }
        List<AccessibilityNodeInfo> candidates = findNodesByTextInWindows(query, includeAllWindows);
        if (!candidates.isEmpty()) {
            int size = candidates.size();
            if (nodeIndex + 1 <= size && 0 - nodeIndex <= size) {
                return nodeIndex < 0 ? candidates.get(candidates.size() + nodeIndex) : candidates.get(nodeIndex);
            }
        }
        return null;
    }

    public List<AccessibilityNodeInfo> findNodesByText(String query) {
        return findNodesByTextInWindows(query, false);
    }

    /**
     * Searches only the subtree under root with the visibility-gated walk, so hidden subtrees are
     * skipped. Queries of two or more characters may use '*' at either end, while a one-character
     * query, '*' alone included, always matches exactly. The query is lowered here before
     * matching.
     */
    public List<AccessibilityNodeInfo> findNodesByTextUnder(String query, AccessibilityNodeInfo root) {
        if (service.isDebug()) {
            service.print("findAccessibilityNodeInfoByText: " + query, root);
        }
        ArrayList<AccessibilityNodeInfo> candidates = new ArrayList<>();
        if (root != null && !query.isEmpty()) {
            String text = query;
            boolean textStartMatch;
            boolean textEndMatch;
            if (text.length() > 1) {
                if (text.startsWith("*")) {
                    textStartMatch = false;
                    text = text.substring(1);
                } else {
                    textStartMatch = true;
                }
                if (text.endsWith("*")) {
                    textEndMatch = false;
                    text = StringUtils3.dropEnd(1, 0, text);
                } else {
                    textEndMatch = true;
                }
            } else {
                textStartMatch = true;
                textEndMatch = true;
            }

            collectByTextRecursive(new HashMap<>(), candidates, root, text.toLowerCase(), textStartMatch, textEndMatch);
        }
        return candidates;
    }

    /**
     * Text search behind the text selector forms. Each '|' clause is matched against the flattened
     * active-window tree. If nothing matches, the focused view's window is tried when it differs,
     * then the child windows of the active window, and with includeAllWindows every other window.
     * The search returns after the first clause that yields any target. A clause may instead check
     * a service function, or carry an '&' suffix that gates it on another selector or constrains
     * its matches.
     */
    public List<AccessibilityNodeInfo> findNodesByTextInWindows(String query, boolean includeAllWindows) {
        Log.i("AccessiMindAccessibility", "findAccessibilityNodeInfoByText: " + query);
        List<AccessibilityNodeInfo> candidates = new ArrayList<>();
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (service.isDebug()) {
            service.print("findAccessibilityNodeInfo getWindow all", includeAllWindows);
            service.print("findAccessibilityNodeInfo getWindow root", root);
        }
        if (root != null) {
            String[] queries = query.split("\\|");
            AccessibilityNodeInfo focusView = service.getFocusView();
            // The active tree is flattened once and reused for every clause; the other node lists
            // are built only when first needed and then kept across clauses.
            ArrayList<AccessibilityNodeInfo> allDescendants = getAllDescendants(root);
            ArrayList<AccessibilityNodeInfo> focusWindowNodes = null;
            ArrayList<AccessibilityNodeInfo> windowNodes = null;
            ArrayList<AccessibilityNodeInfo> allWindowNodes = null;

            for (String subQuery : queries) {
                if (subQuery.isEmpty()) {
                    continue;
                }
                boolean startsWithWildcard = true;
                boolean endsWithWildcard = true;
                String nodeConstraint = null;
                boolean conditionNegated = false;
                if (subQuery.length() > 1) {
                    char firstChar = subQuery.charAt(0);
                    // A '%' clause: service.doBooleanFunction is tried first and service.execute
                    // runs only if it returns false; either way the search ends with the empty
                    // list.
                    if (firstChar == '%' && candidates.isEmpty()) {
                        if (!service.doBooleanFunction(subQuery.substring(1), focusView)) {
                            service.execute(subQuery.substring(1), focusView);
                        }
                        return candidates;
                    }
                    // A leading '&' asks service.check about the focus view; success ends the
                    // search with SUCCESS_NODE alone in the list, while failure lets the clause go
                    // on as a text query with the '&' kept.
                    if (firstChar == '%' || firstChar == '&') {
                        if (service.isDebug()) {
                            service.print("findAccessibilityNodeInfo check", subQuery + ";" + focusView);
                        }

                        if (service.check(subQuery.substring(1), focusView)) {
                            candidates.add(SUCCESS_NODE);
                            return candidates;
                        }
                    }

                    // The trailing condition starts at the last '&', or at the '&' before it when
                    // two are adjacent. Marked conditions constrain matches instead of gating the
                    // clause: 'Buy&^Sold' and 'Buy&&Sold' keep Buy targets that have Sold under
                    // their parent, 'Buy&^!Sold' keeps those without it, and 'Buy&&&ok' hands 'ok'
                    // to service.check for each Buy node.
                    int ampIndex = subQuery.lastIndexOf('&');
                    if (ampIndex > 0) {
                        char prevChar = subQuery.charAt(ampIndex - 1);
                        if (prevChar == '&') {
                            --ampIndex;
                        }

                        // Unmarked conditions are selectors: 'Buy&Cart' searches Buy only if Cart
                        // resolves to a node, 'Buy&!Cart' only if it does not; otherwise the
                        // clause is skipped.
                        String conditionQuery = subQuery.substring(ampIndex + 1);
                        if (conditionQuery.startsWith("^") || conditionQuery.startsWith("&")) {
                            nodeConstraint = conditionQuery.substring(1);
                            if (nodeConstraint.startsWith("!")) {
                                nodeConstraint = nodeConstraint.substring(1);
                                conditionNegated = true;
                            }
                        } else if (conditionQuery.startsWith("!")
                                ? findNodeBySelector(conditionQuery.substring(1)) != null
                                : findNodeBySelector(conditionQuery) == null) {
                            continue;
                        }

                        subQuery = subQuery.substring(0, ampIndex);
                    }
                    // '*' on either side then loosens the match; this parsing runs only for
                    // clauses of two or more characters, so a single character is always matched
                    // exactly.
                    if (subQuery.startsWith("*")) {
                        startsWithWildcard = false;
                        subQuery = subQuery.substring(1);
                    }
                    if (subQuery.endsWith("*")) {
                        endsWithWildcard = false;
                        subQuery = StringUtils3.dropEnd(1, 0, subQuery);
                    }
                }
                // Lowered once, so every pass compares it with lower-cased node text.
                String normalizedQuery = subQuery.toLowerCase();
                if (nodeConstraint != null) {
                    filterByTextWithAttribute(allDescendants,
                            candidates,
                            normalizedQuery,
                            startsWithWildcard,
                            endsWithWildcard,
                            nodeConstraint,
                            conditionNegated);
                } else {
                    filterByText(allDescendants,
                            candidates,
                            normalizedQuery,
                            startsWithWildcard,
                            endsWithWildcard);
                }
                // A constrained clause with no active-window match skips the other windows
                // entirely and moves to the next clause; otherwise the fallback passes below run.
                if (nodeConstraint == null || !candidates.isEmpty()) {
                    // empty is captured before the focused-window pass, so the child-window pass
                    // below still runs even when that pass finds matches.
                    boolean empty = candidates.isEmpty();
                    if (empty) {
                        try {
                            // The focused window is searched only when the focus view is in a
                            // different window from the active root; a null focus view throws here
                            // and is caught below, skipping this pass.
                            if (focusView.getWindowId() != root.getWindowId()) {
                                if (focusWindowNodes == null) {
                                    // Walk up to the root of the focused view's window
                                    AccessibilityNodeInfo current = focusView;
                                    AccessibilityNodeInfo parent;
                                    while ((parent = getParentSafe(current)) != null) {
                                        current = parent;
                                    }
                                    if (service.isDebug()) {
                                        service.print("findAccessibilityNodeInfo getWindow FocusView", current);
                                    }
                                    // If the walk up ends at the active root, that tree was
                                    // already searched, so an empty list is kept instead.
                                    if (!current.equals(root)) {
                                        focusWindowNodes = this.getAllDescendants(current);
                                    } else {
                                        focusWindowNodes = new ArrayList<>();
                                    }
                                }

                                // The constraint, if any, still applies in the focused window.
                                if (nodeConstraint != null) {
                                    filterByTextWithAttribute(focusWindowNodes,
                                            candidates,
                                            normalizedQuery,
                                            startsWithWildcard,
                                            endsWithWildcard,
                                            nodeConstraint,
                                            conditionNegated);
                                } else {
                                    filterByText(focusWindowNodes,
                                            candidates,
                                            normalizedQuery,
                                            startsWithWildcard,
                                            endsWithWildcard);
                                }
                            }
                        } catch (Exception e) {
                            // the focused window may be gone; fall through to the other windows
                        }
                    }

                    // Child windows of the active window are gathered once through
                    // AccessibilityWindowInfo.getChild with one shared visit map, and matched by
                    // plain text without any constraint.
                    if (includeAllWindows || empty) {
                        AccessibilityWindowInfo windowInfo = root.getWindow();
                        if (windowNodes == null) {
                            windowNodes = new ArrayList<>();
                            HashMap<Integer, Boolean> visitedNodes = new HashMap<>();
                            if (windowInfo != null) {
                                int childCount = windowInfo.getChildCount();
                                for (int i = 0; i < childCount; ++i) {
                                    AccessibilityWindowInfo childInfo = windowInfo.getChild(i);
                                    if (childInfo != null) {
                                        if (service.isDebug()) {
                                            service.print("findAccessibilityNodeInfo getWindow child", childInfo);
                                        }

                                        AccessibilityNodeInfo childRoot = childInfo.getRoot();
                                        if (childRoot != null) {
                                            collectAllNodes(visitedNodes, windowNodes, childRoot);
                                        }
                                    }
                                }
                            }
                        }

                        filterByText(windowNodes,
                                candidates,
                                normalizedQuery,
                                startsWithWildcard,
                                endsWithWildcard);
                        // With includeAllWindows, every window from service.getWindows other than
                        // the active one is flattened once and searched too; a window that throws
                        // while being read is skipped.
                        if (includeAllWindows) {
                            if (allWindowNodes == null) {
                                allWindowNodes = new ArrayList<>();
                                HashMap<Integer, Boolean> visitedNodes = new HashMap<>();
                                if (service.isDebug()) {
                                    service.print("findAccessibilityNodeInfo getWindows");
                                }
                                List<AccessibilityWindowInfo> allWindowInfos = service.getWindows();
                                if (service.isDebug()) {
                                    service.print("findAccessibilityNodeInfo getWindows", allWindowInfos.size());
                                }

                                for (AccessibilityWindowInfo foundWindowInfo : allWindowInfos) {
                                    if (foundWindowInfo != null) {
                                        if (service.isDebug()) {
                                            service.print("findAccessibilityNodeInfo getWindows", foundWindowInfo);
                                        }
                                        try {
                                            if (!foundWindowInfo.equals(windowInfo) && (includeAllWindows || foundWindowInfo.getType() != AccessibilityWindowInfo.TYPE_SYSTEM)) {
                                                AccessibilityNodeInfo foundRoot = foundWindowInfo.getRoot();
                                                if (foundRoot != null) {
                                                    collectAllNodes(visitedNodes, allWindowNodes, foundRoot);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            filterByText(allWindowNodes,
                                    candidates,
                                    normalizedQuery,
                                    startsWithWildcard,
                                    endsWithWildcard);
                        }
                    }

                    // Any target from any pass ends the search; later clauses are tried only when
                    // this clause found nothing.
                    if (!candidates.isEmpty()) {
                        return candidates;
                    }
                }
            }
        }

        return candidates;
    }

}
