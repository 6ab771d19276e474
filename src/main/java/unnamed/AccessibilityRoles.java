/*
 * Locates accessibility nodes by role, both inside web content and across the active window.
 * findWebRoot climbs from a node to the nearest web view ancestor while gathering into a
 * StateHolder whether HTML element navigation actions exist and which element types the page
 * advertises. hasWebContent and findRoles build on it, and findRoles scans the web subtree
 * breadth-first with collectRoles. moveToRole instead walks the window tree depth-first with
 * collectNodes, picks the match before or after the focused node and moves accessibility focus
 * there. Nodes from getChild, getParent and obtain are recycled in finally blocks or handed to the
 * caller.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Build;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class AccessibilityRoles {
   /**
    * Fixed, unmodifiable set of ten roles; add or remove calls on it throw
    * UnsupportedOperationException.
    */
   public static final Set HEADING_AND_CONTROL_ROLES = Collections.unmodifiableSet(EnumSet.of(NodeRole.HEADING, NodeRole.LINK, NodeRole.BUTTON, NodeRole.TEXT_FIELD, NodeRole.CONTROL, NodeRole.GRAPHIC, NodeRole.CHECKBOX, NodeRole.COMBOBOX, NodeRole.TABLE, NodeRole.LIST));
   /**
    * Cached copy of NodeRole.values(), so the array is not cloned on each use; findRoles uses its
    * length to stop once every role is found, and findWebRoot matches element names against it.
    */
   public static final NodeRole[] ROLE_VALUES = NodeRole.values();

   /**
    * Returns true only when a web root exists at or above the node and some node on the path up to
    * that root offers the HTML element navigation actions; the root from findWebRoot belongs to
    * this method, hence the recycle.
    */
   public static boolean hasWebContent(AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
      StateHolder state = new StateHolder(5);
      AccessibilityNodeInfo webRoot = findWebRoot(service, node, state);
      if (webRoot == null) {
         return false;
      }
      webRoot.recycle();
      return state.flag;
   }

   /**
    * Depth-first preorder walk that appends a copy of each visible node fitting the role to
    * matches and its preorder index to matchIndices at the same position, so both lists stay in
    * tree order. counters is shared by the whole recursion: the walk stops after 600 nodes, and
    * counters[1] must start at -1 so the focus index is recorded once. visited holds hash codes,
    * so a node whose hashCode was already seen is skipped with its whole subtree.
    */
   public static void collectNodes(AccessibilityNodeInfo node, AccessibilityNodeInfo focused, NodeRole role, ArrayList matches,
         ArrayList matchIndices, int[] counters, HashSet visited) {
      // counters[0] counts visited nodes, counters[1] holds the traversal index of the focused node
      if (counters[0] < 600 && visited.add(node.hashCode())) {
         int index = counters[0];
         counters[0] = index + 1;
         // Starts true; breaking out of the labelled block below keeps it true, while leaving the
         // role switch any other way reaches the line that clears it.
         boolean matched = true;
         // Only the first node equal to focused records its index, because later equal nodes find
         // counters[1] already non-negative.
         if (focused != null && counters[1] < 0 && node.equals(focused)) {
            counters[1] = index;
         }

         matching: {
            if (node.isVisibleToUser()) {
               Class roleClass = NodeClassCache.cachedClass;
               int nodeRole = NodeRoleResolver.getRole(new AccessibilityNodeWrapper(node));
               // Cases follow the ordinal of the requested NodeRole, while nodeRole is the code
               // from NodeRoleResolver; ordinals 3 and 11 never match and any ordinal above 11
               // throws.
               roles: switch (role.ordinal()) {
                  case 0: {
                     boolean heading;
                     // From API 28 the platform heading flag is read directly; earlier releases
                     // test bit 2 of the AndroidX compat boolean property in the extras, then fall
                     // back to the collection item heading flag.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        heading = node.isHeading();
                     } else {
                        BaseBundle extras = node.getExtras();
                        if (extras == null || (extras.getInt("androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY", 0) & 2) != 2) {
                           AccessibilityNodeInfo.CollectionItemInfo itemInfo = node.getCollectionItemInfo();
                           CollectionItemInfoWrapper itemWrapper;
                           if (itemInfo != null) {
                              itemWrapper = new CollectionItemInfoWrapper(itemInfo);
                           } else {
                              itemWrapper = null;
                           }

                           if (itemWrapper == null || !((AccessibilityNodeInfo.CollectionItemInfo) itemWrapper.info).isHeading()) {
                              heading = false;
                           } else {
                              heading = true;
                           }
                        } else {
                           heading = true;
                        }
                     }

                     if (heading) {
                        break matching;
                     }

                     // A node not flagged as a heading still counts when its view id names one and
                     // it shows non-empty text. Example: "com.app:id/Header_Title" lowercases,
                     // keeps "header_title" after the last slash, and matches.
                     String viewId = node.getViewIdResourceName();
                     if (viewId != null) {
                        String idName = viewId.toLowerCase(Locale.ROOT);
                        int slash = idName.lastIndexOf('/');
                        if (slash >= 0) {
                           idName = idName.substring(slash + 1);
                        }

                        if (!idName.contains("headline") && !idName.contains("header_title") && !idName.equals("heading")
                              || node.getText() == null || node.getText().length() <= 0) {
                           break;
                        }

                        break matching;
                     }
                     break;
                  }
                  case 1: {
                     // Text counts as a link only when it is Spanned and carries at least one
                     // URLSpan anywhere in its length.
                     CharSequence text = node.getText();
                     if (text instanceof Spanned) {
                        Spanned spanned = (Spanned) text;
                        if (spanned.getSpans(0, spanned.length(), URLSpan.class).length > 0) {
                           break matching;
                        }
                     }
                     break;
                  }
                  case 2:
                     if (nodeRole != 1 && nodeRole != 7) {
                        break;
                     }
                     break matching;
                  case 3:
                  case 11:
                     break;
                  case 4:
                     if (!node.isEditable() && nodeRole != 4) {
                        break;
                     }
                     break matching;
                  case 5:
                     // A fixed set of role codes matches outright; any other code matches only
                     // when the node is editable or checkable, and break roles leaves the switch
                     // so matched is cleared.
                     switch (nodeRole) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 7:
                        case 9:
                        case 10:
                        case 11:
                        case 13:
                           break matching;
                        default:
                           if (!node.isEditable() && !node.isCheckable()) {
                              break roles;
                           }
                           break matching;
                     }
                  case 6:
                     if (nodeRole != 6 && nodeRole != 7) {
                        break;
                     }
                     break matching;
                  case 7:
                     // Checkable nodes match here whatever their role code.
                     if (nodeRole != 2 && nodeRole != 17 && nodeRole != 11 && nodeRole != 13 && nodeRole != 9 && !node.isCheckable()) {
                        break;
                     }
                     break matching;
                  case 8:
                     if (nodeRole == 3) {
                        break matching;
                     }
                     break;
                  case 9:
                     if (nodeRole == 5) {
                        break matching;
                     }
                     break;
                  case 10:
                     if (nodeRole == 8) {
                        break matching;
                     }
                     break;
                  default:
                     throw new IncompatibleClassChangeError();
               }
            }

            // Reached by invisible nodes and by every case that breaks out of the role switch
            // without a match.
            matched = false;
         }

         if (matched) {
            // obtain makes a copy that outlives the recycle of this node in its parent's loop; if
            // copying throws, the node itself is stored instead, and moveToRole recycles whatever
            // was stored.
            AccessibilityNodeInfo copy;
            try {
               copy = AccessibilityNodeInfo.obtain(node);
            } catch (RuntimeException e) {
               copy = node;
            }

            matches.add(copy);
            matchIndices.add(Integer.valueOf(index));
         }

         int childCount = node.getChildCount();

         // Each child from getChild is recycled after its subtree is walked, matched or not; the
         // cap is rechecked per child, so reaching 600 stops partway through a sibling list.
         for (int childIndex = 0; childIndex < childCount && counters[0] < 600; ++childIndex) {
            AccessibilityNodeInfo child = node.getChild(childIndex);
            if (child != null) {
               try {
                  collectNodes(child, focused, role, matches, matchIndices, counters, visited);
               } finally {
                  child.recycle();
               }
            }
         }
      }
   }

   /**
    * Unlike collectNodes, adds every role a visible node has instead of testing one, combining the
    * native role code with the role string a Chrome web view puts in the extras; an absent string
    * becomes empty and matches none of the web role names. Invisible nodes add nothing.
    */
   public static void collectRoles(AccessibilityNodeInfo node, EnumSet roles) {
      if (node.isVisibleToUser()) {
         CharSequence chromeRole = node.getExtras().getCharSequence("AccessibilityNodeInfo.chromeRole");
         String webRole;
         if (chromeRole == null) {
            webRole = "";
         } else {
            webRole = chromeRole.toString().toLowerCase(Locale.ROOT);
         }

         Class roleClass = NodeClassCache.cachedClass;
         int nodeRole = NodeRoleResolver.getRole(new AccessibilityNodeWrapper(node));
         // A "heading" web role marks a heading outright; otherwise the native heading flag counts
         // unless the web role is a column or row header, so table headers are not reported as
         // headings.
         if (!"heading".equals(webRole)) {
            boolean heading;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
               heading = node.isHeading();
            } else {
               BaseBundle extras = node.getExtras();
               if (extras == null || (extras.getInt("androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY", 0) & 2) != 2) {
                  AccessibilityNodeInfo.CollectionItemInfo itemInfo = node.getCollectionItemInfo();
                  CollectionItemInfoWrapper itemWrapper;
                  if (itemInfo != null) {
                     itemWrapper = new CollectionItemInfoWrapper(itemInfo);
                  } else {
                     itemWrapper = null;
                  }

                  if (itemWrapper == null || !((AccessibilityNodeInfo.CollectionItemInfo) itemWrapper.info).isHeading()) {
                     heading = false;
                  } else {
                     heading = true;
                  }
               } else {
                  heading = true;
               }
            }

            if (heading && !"columnheader".equals(webRole) && !"rowheader".equals(webRole)) {
               roles.add(NodeRole.HEADING);
            }
         } else {
            roles.add(NodeRole.HEADING);
         }

         if (!"link".equals(webRole)) {
            CharSequence text = node.getText();
            if (text instanceof Spanned) {
               Spanned spanned = (Spanned) text;
               if (spanned.getSpans(0, spanned.length(), URLSpan.class).length > 0) {
                  roles.add(NodeRole.LINK);
               }
            }
         } else {
            roles.add(NodeRole.LINK);
         }

         // Each check below joins role codes or node flags with matching web role names, and one
         // node can gain several roles: a node with role code 7 gains both BUTTON and GRAPHIC.
         if (node.isEditable() || nodeRole == 4 || "textfield".equals(webRole)) {
            roles.add(NodeRole.TEXT_FIELD);
         }

         if (nodeRole == 1 || nodeRole == 7 || "button".equals(webRole)) {
            roles.add(NodeRole.BUTTON);
         }

         if (nodeRole == 6 || nodeRole == 7 || "image".equals(webRole)) {
            roles.add(NodeRole.GRAPHIC);
         }

         if (nodeRole == 2 || nodeRole == 17 || "checkbox".equals(webRole)) {
            roles.add(NodeRole.CHECKBOX);
         }

         if (nodeRole == 3 || "comboboxselect".equals(webRole) || "comboboxmenubutton".equals(webRole)) {
            roles.add(NodeRole.COMBOBOX);
         }

         if (nodeRole == 8 || "list".equals(webRole)) {
            roles.add(NodeRole.LIST);
         }

         if (nodeRole == 5 || "table".equals(webRole) || "grid".equals(webRole)) {
            roles.add(NodeRole.TABLE);
         }

         if ("listitem".equals(webRole)) {
            roles.add(NodeRole.LIST_ITEM);
         }

         // Landmark web roles map to LANDMARK.
         switch (webRole) {
            case "complementary":
            case "banner":
            case "region":
            case "search":
            case "contentinfo":
            case "form":
            case "main":
            case "navigation":
               roles.add(NodeRole.LANDMARK);
               break;
            default:
               break;
         }

         // CONTROL is added for the listed interactive role codes, for editable nodes, and for
         // nodes whose web role is one of the interactive names; any other node returns early
         // without it.
         switch (nodeRole) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 9:
            case 10:
            case 11:
            case 13:
               break;
            default:
               if (!node.isEditable()) {
                  switch (webRole) {
                     case "button":
                     case "textfield":
                     case "slider":
                     case "switch":
                     case "comboboxmenubutton":
                     case "link":
                     case "radiobutton":
                     case "comboboxselect":
                     case "checkbox":
                        break;
                     default:
                        return;
                  }
               }
               break;
         }

         roles.add(NodeRole.CONTROL);
      }
   }

   /**
    * Returns the roles found around node's web content, narrowed to the element types the page
    * advertises when it advertises any. The set is empty when there is no web root, when no node
    * up to the root has the navigation actions, or when the requested role is not advertised. The
    * node's own roles are collected first, then the web root's subtree breadth-first.
    */
   public static EnumSet findRoles(AccessiMindAccessibilityService service, AccessibilityNodeInfo node, NodeRole role) {
      StateHolder state = new StateHolder(5);
      AccessibilityNodeInfo webRoot = findWebRoot(service, node, state);
      EnumSet roles = EnumSet.noneOf(NodeRole.class);
      if (webRoot == null) {
         return roles;
      }

      AbstractCollection allowed;
      // A null role skips the advertised-type check; a role missing from the advertised set means
      // nothing is scanned.
      if (state.flag && (role == null || (allowed = (EnumSet) state.value) == null || allowed.contains(role))) {
         ArrayDeque pending = new ArrayDeque();
         pending.add(webRoot);

         try {
            // The starting node is checked before the queue, so its roles count even if the scan
            // budget runs out early.
            collectRoles(node, roles);
            // breadth-first scan, limited to 128 child lookups
            int scanned = 1;

            // Stops once every role has been seen or the requested role is found; for a null role
            // EnumSet.contains returns false, so only the other limits end the scan.
            while (!pending.isEmpty() && roles.size() < ROLE_VALUES.length && !roles.contains(role)) {
               AccessibilityNodeInfo current = (AccessibilityNodeInfo) pending.remove();

               try {
                  collectRoles(current, roles);

                  // scanned counts getChild calls, null results included, across the whole scan,
                  // so at most 127 children are ever queued.
                  for (int childIndex = 0; !roles.contains(role) && childIndex < current.getChildCount() && scanned < 128; ++childIndex) {
                     AccessibilityNodeInfo child = current.getChild(childIndex);
                     ++scanned;
                     if (child != null) {
                        pending.add(child);
                     }
                  }
               } finally {
                  // Each dequeued node, the web root included, is recycled here, and the outer
                  // finally recycles whatever is still queued when the loop ends or throws.
                  current.recycle();
               }
            }
         } finally {
            while (!pending.isEmpty()) {
               ((AccessibilityNodeInfo) pending.remove()).recycle();
            }
         }

         // Roles the page does not advertise are dropped, even ones found on the starting node.
         EnumSet allowedRoles = (EnumSet) state.value;
         if (allowedRoles != null) {
            roles.retainAll(allowedRoles);
         }

         return roles;
      }

      // The scan was skipped, so the web root is still owned here.
      webRoot.recycle();
      return roles;
   }

   /**
    * Walks at most 32 nodes, the start node and 31 ancestors, looking for one that the service
    * calls a web view or that has role code 15, and returns it or null. The result is always the
    * caller's to recycle: the start node comes back as a fresh copy, an ancestor as the instance
    * getParent produced. When state is given, its flag ORs in the action test for every node
    * visited up to the root, and its value is filled once, from the first node with a non-empty
    * element list.
    */
   public static AccessibilityNodeInfo findWebRoot(AccessiMindAccessibilityService service, AccessibilityNodeInfo node, StateHolder state) {
      int depth = 0;
      AccessibilityNodeInfo parent;

      for (AccessibilityNodeInfo current = node; current != null && depth < 32; current = parent) {
         boolean isWebRoot;
         if (!service.isWebView(current)) {
            Class roleClass = NodeClassCache.cachedClass;
            isWebRoot = NodeRoleResolver.getRole(new AccessibilityNodeWrapper(current)) == 15;
         } else {
            isWebRoot = true;
         }

         if (state != null) {
            // 0xc00 covers the next/previous HTML element actions
            state.flag |= (current.getActions() & 0xc00) != 0;
            if (state.value == null) {
               CharSequence elementValues = current.getExtras().getCharSequence("ACTION_ARGUMENT_HTML_ELEMENT_STRING_VALUES");
               if (elementValues != null && elementValues.length() != 0) {
                  state.value = EnumSet.noneOf(NodeRole.class);

                  // Names are split on commas, trimmed and matched case-insensitively against
                  // NodeRole names, ignoring unknown ones; "heading, Link" yields HEADING and
                  // LINK. If none match, value stays an empty set, which findRoles treats as
                  // advertising nothing.
                  for (String element : elementValues.toString().split(",")) {
                     for (NodeRole candidate : ROLE_VALUES) {
                        if (candidate.name().equalsIgnoreCase(element.trim())) {
                           ((EnumSet) state.value).add(candidate);
                        }
                     }
                  }
               }
            }
         }

         if (isWebRoot) {
            if (current == node) {
               return AccessibilityNodeInfo.obtain(current);
            }

            return current;
         }

         // At the 32nd step getParent is not called, which ends the loop; ancestors are recycled
         // once passed, but the caller's node never is.
         parent = ++depth == 32 ? null : current.getParent();
         if (current != node) {
            current.recycle();
         }
      }

      return null;
   }

   /**
    * Moves accessibility focus to the next or previous node of the role in tree order, beeping and
    * returning false when there is no root, no match, or no match on the requested side of the
    * focus; it does not wrap around. Headings go to service.moveHeading.
    */
   public static boolean moveToRole(AccessiMindAccessibilityService service, NodeRole role, boolean forward) {
      if (service != null && role != null) {
         if (role == NodeRole.HEADING) {
            return service.moveHeading(forward);
         }

         AccessibilityNodeInfo focusView = service.getFocusView();
         AccessibilityNodeInfo root = service.getRootInActiveWindow();
         AccessibilityNodeInfo target = null;
         // Without an active-window root, a copy of the focused node is climbed through at most 32
         // parents to the highest reachable ancestor, recycling each level left behind.
         if (root == null) {
            if (focusView != null) {
               root = AccessibilityNodeInfo.obtain(focusView);

               for (int level = 0; level < 32; ++level) {
                  AccessibilityNodeInfo parent = root.getParent();
                  if (parent == null) {
                     break;
                  }

                  root.recycle();
                  root = parent;
               }
            } else {
               root = null;
            }
         }

         if (root == null) {
            service.beep();
            return false;
         }

         ArrayList matches = new ArrayList();
         ArrayList matchIndices = new ArrayList();
         // The visit count starts at 0 and the focus index at -1, meaning not yet found.
         int[] counters = new int[]{0, -1};
         HashSet visited = new HashSet();

         try {
            collectNodes(root, focusView, role, matches, matchIndices, counters, visited);
            if (matches.isEmpty()) {
               service.beep();
               return false;
            }

            // Example: matches at indices 3, 10 and 25 with focus at 10 give 25 forward and 3
            // backward, the focus itself being excluded. If the focus was never met, focusIndex
            // stays -1, so forward takes the first match and backward the last.
            int focusIndex = counters[1];
            if (forward) {
               for (int i = 0; i < matches.size(); ++i) {
                  if (((Integer) matchIndices.get(i)).intValue() > focusIndex
                        && (focusView == null || !((AccessibilityNodeInfo) matches.get(i)).equals(focusView))) {
                     target = (AccessibilityNodeInfo) matches.get(i);
                     break;
                  }
               }
            } else {
               for (int i = matches.size() - 1; i >= 0; --i) {
                  if ((focusIndex < 0 || ((Integer) matchIndices.get(i)).intValue() < focusIndex)
                        && (focusView == null || !((AccessibilityNodeInfo) matches.get(i)).equals(focusView))) {
                     target = (AccessibilityNodeInfo) matches.get(i);
                     break;
                  }
               }
            }

            if (target == null) {
               service.beep();
               return false;
            }

            // target belongs to matches and is recycled in the finally block after this call
            // returns.
            return service.accessibilityFocus(target, true);
         } finally {
            // recycle on an already recycled node throws IllegalStateException; swallowing it
            // keeps one failure from skipping the remaining matches or the root.
            for (Object match : matches) {
               try {
                  ((AccessibilityNodeInfo) match).recycle();
               } catch (IllegalStateException e) {
               }
            }

            try {
               root.recycle();
            } catch (IllegalStateException e) {
            }
         }
      }

      return false;
   }
}
