/*
 * Bundles many unrelated callbacks and helpers into one class: the immutable kind value set by
 * each constructor decides which role an instance plays and what the untyped primary and secondary
 * slots hold. The roles include a type-checking context that mostly forwards to TypeOps, linked
 * token-stream entries (kind 6 holds its key weakly or strongly, the default branches wrap an
 * AbstractLuaValue), an accessibility working tree reordered by traversal hints, a node label
 * builder, a lazy transport backend registry, a string id allocator, a WebSocket upgrade handler,
 * a screen-capture relay and a SQLite event loader. In the traversal role, rebuildTraversalOrder
 * must fill the LinkedHashMap in secondary before findNextInTraversal or navigate can answer, and
 * the kind 16 constructor does that at once. Methods cast primary and secondary to the types their
 * role expects, so calling a method meant for another kind fails with a ClassCastException.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.screencapture.ScreenCaptureListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScreenshotCallback implements TypeCheckerContext, TokenStream, TokenSource, ReaderEventSink, TypeSystemContext, ResultProvider, ResultCallback2, PreferenceFilter, ScreenCaptureListener, ResponseCallback, NodeSource {
    /**
     * Fixed at construction. index, union, insert, find, size2, contains, remove2, next, first and
     * append2 switch on it, with 6 taking the weak-entry path and every other value the
     * value-backed path, and toString picks its format by it.
     */
    public final int kind;
    /**
     * Role-specific first slot, for example an int[] position cache, a Context for label building
     * or the backend registry, a ConcurrentHashMap of ids, a WeakReference or strong key for kind
     * 6, or the kind 15 traversal owned by a kind 16 instance.
     */
    public Object primary;
    /**
     * Role-specific second slot, for example the working-tree LinkedHashMap, the renderer list,
     * the lazily loaded backend map, the id counter, the tail TokenStream of a linked entry, or
     * the PositionedItem list that the offset methods update.
     */
    public Object secondary;

    public ScreenshotCallback(int kind) {
        this.kind = kind;
        // Preallocates the slots for kinds that need empty containers up front: kind 15 gets an
        // empty working-tree map (its primary is set later by the kind 16 constructor), and kind
        // 29 gets a counter starting at 0, so the first id handed out is 0. Every unlisted kind
        // gets two SparseIntArrays.
        switch (kind) {
            case 2:
                this.primary = new ArrayList(0);
                this.secondary = new ArrayList(0);
                return;
            case 4:
                this.secondary = new LocalTracker();
                return;
            case 15:
                this.secondary = new LinkedHashMap();
                return;
            case 29:
                this.primary = new ConcurrentHashMap<>();
                this.secondary = new AtomicInteger(0);
                return;
            default:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
        }
    }

    /**
     * An empty list maps to the shared TypeAttributes.EMPTY instead of a new instance, so empty
     * attribute sets are not allocated again.
     */
    public static TypeAttributes ofList(List list) {
        return list.isEmpty() ? TypeAttributes.EMPTY : new TypeAttributes(list);
    }

    /**
     * Climbs while the parent's traversal-before hint points back at the current node, and returns
     * the highest node reached. For example, if parent P says it must be traversed before its
     * child C, a call with C returns P (or a higher ancestor if P's parent says the same about P).
     * A node without a parent is returned unchanged.
     */
    public static WorkingTreeNode skipToParentGroup(WorkingTreeNode workingTreeNode) {
        WorkingTreeNode parent = workingTreeNode.parent;
        if (parent != null) {
            // The hint is wrapped in a NodeWrapper so that it can be compared with the tree key
            // through equals rather than by identity.
            AccessibilityNodeInfo traversalBefore = parent.key.info.getTraversalBefore();
            NodeWrapper nodeWrapper;
            if (traversalBefore != null) {
                nodeWrapper = new NodeWrapper((Object) traversalBefore);
            } else {
                nodeWrapper = null;
            }
            if (nodeWrapper != null && nodeWrapper.equals(workingTreeNode.key)) {
                workingTreeNode = skipToParentGroup(parent);
            }
        }
        return workingTreeNode;
    }

    /**
     * For a positive group size i2, this counts how many complete groups of i2 items fit in i
     * items: the running count i3 resets to 0 each time it reaches i2. Trace for i = 5 and i2 = 2:
     * the count reaches 2 after items 2 and 4, which gives two groups, and one item is left over,
     * so the result is 2. With i = 0 the loop does not run and the result is 0 for any positive
     * i2.
     */
    public static int countGroups(int i, int i2) {
        int i3 = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < i; i5++) {
            i3++;
            if (i3 == i2) {
                i4++;
                i3 = 0;
            } else if (i3 > i2) {
                i4++;
                i3 = 1;
            }
        }
        return i3 + 1 > i2 ? i4 + 1 : i4;
    }

    /**
     * Builds a pre-order list that starts with the node itself, so the list is never empty. The
     * method descends only into children that CONTAINER or GROUP matches, and children that match
     * neither are left out together with their whole subtree.
     */
    public static ArrayList collectNodes(NodeWrapper nodeWrapper) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(nodeWrapper);
        for (int i = 0; i < nodeWrapper.info.getChildCount(); i++) {
            NodeWrapper child = nodeWrapper.getChild(i);
            if (NodeMatcher.CONTAINER.matches(child) || NodeMatcher.GROUP.matches(child)) {
                arrayList.addAll(collectNodes(child));
            }
        }
        return arrayList;
    }

    /**
     * This and the other one-line overrides forward to TypeOps; the ones that pass this let
     * TypeOps call back into this context for further queries.
     */
    @Override
    public boolean isDenotable(TypeConstructor typeConstructor) {
        return TypeOps.isDenotable(typeConstructor);
    }

    @Override
    public TypeNode capture(TypeNode typeNode) {
        return TypeOps.capture(this, typeNode);
    }

    @Override
    public TypeConstructor typeConstructorOf(SimpleTypeRef simpleTypeRef) {
        return TypeOps.typeConstructor(simpleTypeRef);
    }

    @Override
    public boolean isError(TypeNode typeNode) {
        return TypeOps.isError(typeNode);
    }

    @Override
    public CaptureStatus captureStatus(CapturedTypeMarker capturedTypeMarker) {
        return TypeOps.captureStatus(capturedTypeMarker);
    }

    /**
     * Builds an entry from the name, "=" and String.valueOf(obj), so a null value still yields an
     * entry; the kind 14 branch of toString joins these entries.
     */
    public void appendEntry(Object obj, String str) {
        ((ArrayList) this.primary).add(StringUtils3.joinPair(str, "=", String.valueOf(obj)));
    }

    @Override
    public int index(int i) {
        // A kind 6 entry has no value of its own, so it reports -1 instead of delegating to
        // primary.
        switch (this.kind) {
            case 6:
                return -1;
            default:
                return ((AbstractLuaValue) this.primary).index(i);
        }
    }

    /**
     * Resets every cached slot to -1 while keeping the array and its length, and drops the item
     * list. After this the offset methods skip the item update because secondary is null.
     */
    public void clearCache() {
        int[] iArr = (int[]) this.primary;
        if (iArr != null) {
            Arrays.fill(iArr, -1);
        }
        this.secondary = null;
    }

    @Override
    public boolean hasFlexibleNullability(TypeNode typeNode) {
        // This is true only when the lower and upper bounds disagree on nullability. A
        // non-flexible type resolves to the same simple type for both bounds, so it always yields
        // false.
        return TypeOps.isMarkedNullable(lowerBoundIfFlexible(typeNode)) != TypeOps.isMarkedNullable(upperBoundIfFlexible(typeNode));
    }

    @Override
    public boolean isDefinitelyNotNull(TypeNode typeNode) {
        SimpleType simpleType = TypeOps.asSimpleType(typeNode);
        // The type counts as definitely not null only when it is simple and TypeOps can view it as
        // a definitely-not-null type.
        return (simpleType != null ? TypeOps.asDefinitelyNotNull(simpleType) : null) != null;
    }

    /**
     * Builds the working tree by depth-first recursion and registers each wrapper in the secondary
     * LinkedHashMap before visiting its children, so the map's insertion order is pre-order. A
     * wrapper already in the map, reached through a cycle or through a second parent, is logged
     * and returns null, and the caller skips it, which cuts that edge. The flag z forces descent
     * into nodes that NodeFilters.hasTextEventFlags reports; without it their subtrees are left
     * out.
     */
    public WorkingTreeNode buildWorkingTree(NodeWrapper nodeWrapper, WorkingTreeNode workingTreeNode, TraversalCache traversalCache, ChildFetchStats childFetchStats, boolean z) {
        Map linkedHashMap = (LinkedHashMap) this.secondary;
        ChildNodeIterator children = null;
        if (linkedHashMap.containsKey(nodeWrapper)) {
            Logger4.warn("OrderedTraversalCont", "creating node tree with looped nodes - break the loop edge");
            return null;
        }
        WorkingTreeNode workingTreeNode2 = new WorkingTreeNode(nodeWrapper, workingTreeNode);
        linkedHashMap.put(nodeWrapper, workingTreeNode2);
        // When this test fails, the node still becomes a leaf in the tree, but its children are
        // never iterated.
        if (z || !NodeFilters.hasTextEventFlags(nodeWrapper)) {
            if (nodeWrapper != null) {
                children = new ChildNodeIterator(nodeWrapper, traversalCache, childFetchStats);
            }
            while (children.hasNext()) {
                WorkingTreeNode child = buildWorkingTree(children.next(), workingTreeNode2, traversalCache, childFetchStats, z);
                if (child != null) {
                    workingTreeNode2.children.add(child);
                }
            }
        }
        return workingTreeNode2;
    }

    @Override
    public TokenStream union(TokenStream tokenStream) {
        // A kind 6 entry passes the union on to its tail, or returns the argument when it has no
        // tail.
        switch (this.kind) {
            case 6:
                TokenStream tokenStream2 = (TokenStream) this.secondary;
                return tokenStream2 != null ? tokenStream2.union(tokenStream) : tokenStream;
            default:
                // In the value-backed case a non-null merged tail keeps this entry at the head; a
                // null result collapses the entry to the bare value in primary.
                TokenStream union = ((TokenStream) this.secondary).union(tokenStream);
                if (union != null) {
                    this.secondary = union;
                    return this;
                }
                return (AbstractLuaValue) this.primary;
        }
    }

    /**
     * Keeps the int[] cache longer than index i and fills unused slots with -1. The first
     * allocation holds max(i, 10) + 1 entries, so i = 3 gives 11 entries.
     */
    public void ensureCapacity(int i) {
        int[] iArr = (int[]) this.primary;
        if (iArr == null) {
            int[] iArr2 = new int[Math.max(i, 10) + 1];
            this.primary = iArr2;
            Arrays.fill(iArr2, -1);
        } else if (i >= iArr.length) {
            int i2 = iArr.length;
            // The length doubles until it exceeds i. For example, a length of 11 with i = 25 grows
            // to 22 and then to 44.
            while (i2 <= i) {
                i2 *= 2;
            }
            int[] iArr3 = new int[i2];
            System.arraycopy(iArr, 0, iArr3, 0, iArr.length);
            this.primary = iArr3;
            // Only the newly added tail is set to -1; the copied prefix keeps its cached values.
            Arrays.fill(iArr3, iArr.length, iArr3.length, -1);
        }
    }

    @Override
    public SimpleType simpleOf(TypeMarkerBase typeMarkerBase) {
        return TypeOps.asSimpleType(typeMarkerBase);
    }

    public NodeLabelProvider findBestRenderer(NodeWrapper nodeWrapper) {
        // Returns the first renderer in the secondary list that passes the predicate from
        // PredicateFactory(10), or null when none passes. The kind 11 constructor seeds this list
        // with a single NodeLabelProvider.
        return (NodeLabelProvider) ((ArrayList) this.secondary).stream().filter(new PredicateFactory(10)).findFirst().orElse(null);
    }

    @Override
    public boolean isDefinitelyNotNullType(SimpleTypeRef simpleTypeRef) {
        return TypeOps.asDefinitelyNotNull(simpleTypeRef) != null;
    }

    /**
     * Returns the pre-order successor in the working tree: the first child if there is one, else
     * the next sibling of the nearest node on the path to the root that has one. For a tree
     * R{A{A1}, B}, next(A) is A1, next(A1) is B and next(B) is null. This only works after
     * rebuildTraversalOrder has filled the map.
     */
    public NodeWrapper findNextInTraversal(NodeWrapper nodeWrapper) {
        WorkingTreeNode workingTreeNode = (WorkingTreeNode) ((LinkedHashMap) this.secondary).get(nodeWrapper);
        if (workingTreeNode == null) {
            Logger4.warn("OrderedTraversalCont", "findNext(), can't find WorkingTree for AccessibilityNodeInfo");
            return null;
        }
        ArrayList children = workingTreeNode.children;
        WorkingTreeNode next;
        if (children.isEmpty()) {
            // No children: climb up until an ancestor has a following sibling.
            while (true) {
                if (workingTreeNode == null) {
                    next = null;
                    break;
                }
                WorkingTreeNode parent = workingTreeNode.parent;
                if (parent != null) {
                    ArrayList siblings = parent.children;
                    int index = siblings.indexOf(workingTreeNode);
                    // A negative index means the parent's child list no longer holds this node.
                    // The error is logged, the node is treated as having no next sibling and the
                    // climb goes on.
                    if (index < 0) {
                        Logger4.error("WorkingTree", "WorkingTree IllegalStateException: swap child not found");
                        next = null;
                    } else {
                        index++;
                        if (index < siblings.size()) {
                            next = (WorkingTreeNode) siblings.get(index);
                        } else {
                            next = null;
                        }
                    }
                } else {
                    next = null;
                }
                if (next != null) {
                    break;
                }
                workingTreeNode = workingTreeNode.parent;
            }
        } else {
            next = (WorkingTreeNode) children.get(0);
        }
        if (next != null) {
            return next.key;
        }
        return null;
    }

    @Override
    public TokenStream insert(TokenSource tokenSource, ArgumentChecker argumentChecker) {
        // For kind 6 the insert goes into the tail. If the weak key has already been collected,
        // this entry is dropped by returning the updated tail; otherwise the entry is kept with
        // the new tail.
        switch (this.kind) {
            case 6:
                TokenStream tokenStream = (TokenStream) this.secondary;
                TokenStream insert = tokenStream != null ? tokenStream.insert(tokenSource, argumentChecker) : null;
                if (getReferent() == null) {
                    return insert;
                }
                this.secondary = insert;
                return this;
            default:
                // Inserting at this very entry replaces its value with a new instance from the
                // checker. Any other source goes into the tail, and a null result collapses the
                // entry to its value as in union.
                if (tokenSource == this) {
                    this.primary = ((AbstractLuaValue) this.primary).newInstance(argumentChecker);
                    return this;
                }
                TokenStream insert2 = ((TokenStream) this.secondary).insert(tokenSource, argumentChecker);
                if (insert2 != null) {
                    this.secondary = insert2;
                    return this;
                }
                return (AbstractLuaValue) this.primary;
        }
    }

    /**
     * Builds a label from the node's text, its state words and markers for clickable spans, and
     * tags the result with the node as a span. It uses the Context in primary and the renderer
     * list in secondary, so it is meant for the kind 11 layout.
     */
    public CharSequence buildAccessibilityLabel(NodeWrapper nodeWrapper, AccessibilityEvent accessibilityEvent) {
        Context context = (Context) this.primary;
        AccessibilityNodeInfo accessibilityNodeInfo = nodeWrapper.info;
        String headingLabel = "";
        // A node that is not visible to the user gets an empty label with no spans attached.
        if (!accessibilityNodeInfo.isVisibleToUser()) {
            return "";
        }
        int nodeClass = NodeHasher.classify(nodeWrapper);
        SpannableStringBuilder label;
        // The node is rendered on its own when it has a content description and its class from
        // NodeHasher is not 5, 8 or 16, or whenever its class is 15. Otherwise the texts of the
        // node and its container or group descendants are combined.
        if (nodeClass != 5 && nodeClass != 8 && nodeClass != 16 && !TextUtils.isEmpty(accessibilityNodeInfo.getContentDescription()) || nodeClass == 15) {
            label = new SpannableStringBuilder();
            label.append(findBestRenderer(nodeWrapper).render(nodeWrapper, context));
        } else {
            // Each part is compared with the render of the part just before it, not with the last
            // part kept. So "OK", "OK", "Cancel" yields "OK" and "Cancel", while "A", "B", "A"
            // keeps all three.
            ArrayList nodes = collectNodes(nodeWrapper);
            CharSequence combined;
            if (nodes.isEmpty()) {
                combined = "";
            } else {
                SpannableStringBuilder parts = new SpannableStringBuilder();
                combined = parts;
                Object[] firstPart = new Object[1];
                CharSequence previous = findBestRenderer((NodeWrapper) nodes.get(0)).render((NodeWrapper) nodes.get(0), context);
                firstPart[0] = previous;
                LabelBuilder.appendPart(parts, firstPart);
                int i = 1;
                while (i < nodes.size()) {
                    CharSequence current = findBestRenderer((NodeWrapper) nodes.get(i)).render((NodeWrapper) nodes.get(i), context);
                    // Skip a part that repeats the one before it.
                    if (!previous.toString().contentEquals(current)) {
                        LabelBuilder.appendPart(parts, current);
                    }
                    i++;
                    previous = current;
                }
            }
            label = new SpannableStringBuilder(combined);
        }
        // If rendering produced nothing, the event's text is used instead, but only when an event
        // was passed.
        if (TextUtils.isEmpty(label) && accessibilityEvent != null) {
            CharSequence eventText = EventTextProvider.textOf(accessibilityEvent);
            label = new SpannableStringBuilder(eventText);
        }
        if (accessibilityNodeInfo.isAccessibilityFocused() && !TextUtils.isEmpty(label)) {
            // An empty span at position 0 marks focus without covering any text, and it is only
            // added when there is text to mark.
            label.setSpan(new FocusHighlightSpan(), 0, 0, 34);
        }
        // Each clickable span is read from the label when it is processed, so its offsets already
        // reflect the inserts made for spans handled before it.
        ClickableSpan[] clickableSpanArr = label.getSpans(0, label.length(), ClickableSpan.class);
        for (int length = clickableSpanArr.length - 1; length >= 0; length--) {
            int spanStart = label.getSpanStart(clickableSpanArr[length]);
            int spanEnd = label.getSpanEnd(clickableSpanArr[length]);
            SpannableString marker;
            // A URL span is followed by the localized link word; any other clickable span gets the
            // fixed marker string.
            if (clickableSpanArr[length] instanceof URLSpan) {
                String linkLabel = context.getString(R.string.bd_affix_label_link);
                marker = new SpannableString(linkLabel);
            } else {
                marker = new SpannableString("\u283f\u2804");
            }
            String space = String.valueOf(' ');
            if (label.length() > 0 && !TextUtils.isEmpty(String.valueOf(marker))) {
                // The space goes in only when the label and the marker are both non-empty, but the
                // marker offset below always counts one extra character.
                label.insert(spanEnd, String.valueOf(' '));
            }
            label.insert(space.length() + spanEnd, marker);
            // The span is stretched over its text, the space and the marker. For example, a URL
            // span over "Help" at 0..4 with a 4-character link word ends up covering 0..9, that is
            // "Help link".
            label.setSpan(clickableSpanArr[length], spanStart, marker.length() + spanEnd + 1, 33);
        }
        NodeHasher.classify(nodeWrapper);
        // The state words are collected separately here and added to the label as one part after
        // the text.
        StringBuilder sb = new StringBuilder();
        if (accessibilityNodeInfo.isSelected()) {
            LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_selected));
        }
        CharSequence charSequence = nodeWrapper.info.getExtras().getCharSequence("AccessibilityNodeInfo.roleDescription");
        if (!TextUtils.isEmpty(charSequence)) {
            // Heading levels 1 to 6 are tried in order and the first match wins. The localized
            // role text is placed between ".*" and used as a regular expression, so regex
            // characters in a translation take effect.
            for (int i = 1; i < 7; i++) {
                if (Pattern.matches(".*" + context.getString(R.string.bd_role_description_heading, Integer.valueOf(i)) + ".*",
                        charSequence)) {
                    headingLabel = context.getString(R.string.bd_affix_label_heading_with_level, Integer.valueOf(i));
                    break;
                }
            }
        }
        // The generic heading word is used only when no level was matched and the node reports
        // itself as a heading.
        if (TextUtils.isEmpty(headingLabel)) {
            Class nodeType = NodeMatcher.NODE_CLASS;
            if (nodeWrapper.isHeading()) {
                LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_heading_no_level));
            }
        } else {
            LabelBuilder.appendWord(sb, headingLabel);
        }
        // The collapsed word wins. The expanded word is added only when the node lacks the first
        // flag.
        if (NodeMatcher.hasStateFlag(nodeWrapper, 262144)) {
            LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_collapsed));
        } else if (NodeMatcher.hasStateFlag(nodeWrapper, 524288)) {
            LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_expanded));
        }
        boolean withoutRoleLabel;
        // Exactly one role word is chosen: button for non-checkable buttons, image buttons and
        // graphic images; editable text (preceded by the multi-line word when needed) for
        // EditText; drop-down list for Spinner. Any other node sets withoutRoleLabel.
        if (!accessibilityNodeInfo.isCheckable()
                && (NodeMatcher.isInstanceOf(nodeWrapper, Button.class) || NodeMatcher.isInstanceOf(nodeWrapper, ImageButton.class) || NodeMatcher.isInstanceOf(nodeWrapper, ImageView.class) && NodeMatcher.isGraphic(nodeWrapper))) {
            LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_button));
            withoutRoleLabel = false;
        } else if (NodeMatcher.isInstanceOf(nodeWrapper, EditText.class)) {
            if (accessibilityNodeInfo.isMultiLine()) {
                LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_multiple_line));
            }
            LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_editable_text));
            withoutRoleLabel = false;
        } else if (!NodeMatcher.isInstanceOf(nodeWrapper, Spinner.class)) {
            withoutRoleLabel = true;
        } else {
            LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_drop_down_list));
            withoutRoleLabel = false;
        }
        if (!accessibilityNodeInfo.isEnabled()) {
            LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_disabled));
        }
        // An ImageView always gets the graphic word, even one already labeled as a button.
        if (NodeMatcher.isInstanceOf(nodeWrapper, ImageView.class)) {
            LabelBuilder.appendWord(sb, context.getString(R.string.bd_affix_label_graphic));
        }
        // Only enabled nodes without a role word get a trailing marker, and the toggle marker
        // takes precedence over the graphic one.
        if (withoutRoleLabel) {
            if (NodeMatcher.isToggle(nodeWrapper) && accessibilityNodeInfo.isEnabled()) {
                LabelBuilder.appendWord(sb, "\u283f\u2824");
            } else if (NodeMatcher.isGraphic(nodeWrapper) && accessibilityNodeInfo.isEnabled()) {
                LabelBuilder.appendWord(sb, "\u283f\u2804");
            }
        }
        LabelBuilder.appendPart(label, sb);
        // The loop walks backwards so that a space inserted after a newline does not shift
        // positions still to be visited; "a\nb" becomes "a\n b".
        for (int length2 = label.length() - 1; length2 >= 0; length2--) {
            if (label.charAt(length2) == '\n') {
                label.insert(length2 + 1, " ");
            }
        }
        // If a NodeWrapper span already covers the whole label, for example one carried in from a
        // rendered part, the label is returned without adding another.
        for (NodeWrapper spanNode : label.getSpans(0, label.length(), NodeWrapper.class)) {
            if (label.getSpanStart(spanNode) == 0 && label.getSpanEnd(spanNode) == label.length()) {
                return label;
            }
        }
        // Otherwise the node itself is attached as a span over the entire label.
        label.setSpan(nodeWrapper, 0, label.length(), 33);
        return label;
    }

    @Override
    public TokenSource find(ArgumentChecker argumentChecker) {
        // A kind 6 entry never matches a checker; a value-backed entry returns itself when its
        // value contains the checker.
        switch (this.kind) {
            case 6:
                return null;
            default:
                return ((AbstractLuaValue) this.primary).contains(argumentChecker) ? this : null;
        }
    }

    /**
     * Builds a JVM-style method key, owner + "." + name + "(" + parameter descriptors + ")" +
     * return. A return name longer than one character is wrapped as "L...;" while a one-character
     * name is used as it is. For example, owner "java/lang/String", method "length", no parameters
     * and return "I" give "java/lang/String.length()I". The configurer must fill the report before
     * its rows and table are read.
     */
    public void registerMethodSignature(String str, String str2, SignatureConfigurer configurer) {
        Map descriptorMap = ((SignatureRegistry) this.secondary).descriptorMap;
        ReportBuilder report = new ReportBuilder(this, str, str2);
        configurer.configure(report);
        String owner = (String) this.primary;
        ArrayList rows;
        ArrayList parameterNames = new ArrayList<>(CollectionSizes.capacityFor(rows = report.rows));
        for (Pair2 row : (ArrayList<Pair2>) rows) {
            parameterNames.add((String) row.first);
        }
        String returnName = (String) report.table.first;
        // The parameter names come from the first element of each row and the return name from
        // table.first, while the types stored in the MethodDescriptor come from the second
        // elements.
        String signature = owner + "." + new StringBuilder().append(str).append('(').append(ListUtils.joinToString(parameterNames, "", null, null, Transforms.toDescriptor, 30))
                .append(')').append(returnName.length() > 1 ? "L" + returnName + ";" : returnName).toString();
        DescriptorType returnType = (DescriptorType) report.table.second;
        ArrayList parameterTypes = new ArrayList<>(CollectionSizes.capacityFor(rows));
        for (Pair2 row : (ArrayList<Pair2>) rows) {
            parameterTypes.add((DescriptorType) row.second);
        }
        // A later registration of the same signature replaces the earlier descriptor in the map.
        descriptorMap.put(signature, new MethodDescriptor(returnType, parameterTypes, report.name));
    }

    @Override
    public boolean isClassType(SimpleTypeRef simpleTypeRef) {
        return TypeOps.isClassTypeConstructor(TypeOps.typeConstructor(simpleTypeRef));
    }

    /**
     * Lazily loads, on the first call only, the name-to-class map from the meta-data of the
     * TransportBackendDiscovery service and caches it in secondary, so an empty map is cached as
     * well and never reloaded. Each call then creates a new factory through the class's
     * no-argument constructor.
     */
    public CctBackendFactory lookupBackendFactory(String str) {
        if ((Map) this.secondary == null) {
            Context context = (Context) this.primary;
            BaseBundle baseBundle;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    baseBundle = null;
                } else {
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context,
                            TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        baseBundle = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        baseBundle = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
                baseBundle = null;
            }
            Map map;
            if (baseBundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                map = Collections.EMPTY_MAP;
            } else {
                HashMap backends = new HashMap<>();
                // Only String values under keys starting with "backend:" count. Each
                // comma-separated, trimmed, non-empty name maps to the key without its 8-character
                // prefix; for example "backend:pkg.Factory" = "cct, x" maps both "cct" and "x" to
                // "pkg.Factory". A name listed under two keys keeps whichever key is iterated
                // last.
                for (String key : baseBundle.keySet()) {
                    Object value = baseBundle.get(key);
                    if (value instanceof String && key.startsWith("backend:")) {
                        for (String name : ((String) value).split(",", -1)) {
                            String trim = name.trim();
                            if (!trim.isEmpty()) {
                                backends.put(trim, key.substring(8));
                            }
                        }
                    }
                }
                map = backends;
            }
            this.secondary = map;
        }
        String className = (String) ((Map) this.secondary).get(str);
        if (className == null) {
            return null;
        }
        // Every reflection failure is logged with the class name and leads to a null return, the
        // same as an unknown backend name.
        try {
            return (CctBackendFactory) Class.forName(className).asSubclass(CctBackendFactory.class)
                    .getDeclaredConstructor(null).newInstance(null);
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
        }
        return null;
    }

    @Override
    public TypeCustomizer getTypeCustomizer() {
        return null;
    }

    /**
     * Assigns dense ids in first-seen order, starting from 0 on a kind 29 instance. A lock-free
     * read serves known strings, and on a miss the map is locked and checked again, so two threads
     * racing on the same new string get the same id and the counter advances only once.
     */
    public int getOrAssignId(String str) {
        ConcurrentHashMap ids = (ConcurrentHashMap) this.primary;
        Integer num = (Integer) ids.get(str);
        if (num != null) {
            return num;
        }
        int andIncrement;
        synchronized (ids) {
            Integer num2 = (Integer) ids.get(str);
            if (num2 != null) {
                andIncrement = num2;
            } else {
                andIncrement = ((AtomicInteger) this.secondary).getAndIncrement();
                ids.putIfAbsent(str, andIncrement);
            }
        }
        return andIncrement;
    }

    @Override
    public TypeMapping supertypesPolicy(SimpleTypeRef simpleTypeRef) {
        return TypeOps.supertypesPolicy(this, simpleTypeRef);
    }

    @Override
    public Collection correspondingSupertypes(SimpleTypeRef simpleTypeRef) {
        return TypeOps.correspondingSupertypes(this, simpleTypeRef);
    }

    @Override
    public TypeNode makeNotNull(TypeNode typeNode) {
        return TypeOps.makeNotNull(typeNode);
    }

    /**
     * Rebuilds the working tree from the root and then applies each node's traversal-before and
     * traversal-after hints by moving subtrees, logging the phase timings in microseconds. A null
     * root returns before anything is built. The node cache in primary is shared with the
     * TraversalCache, so nodes fetched before are reused.
     */
    public void rebuildTraversalOrder(NodeWrapper nodeWrapper, boolean z, boolean z2) {
        LinkedHashMap linkedHashMap = (LinkedHashMap) this.secondary;
        if (nodeWrapper == null) {
            return;
        }
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        ChildFetchStats childFetchStats = new ChildFetchStats(z2);
        TraversalCache traversalCache = new TraversalCache(childFetchStats);
        traversalCache.nodeCache = (HashMap) this.primary;
        buildWorkingTree(nodeWrapper, null, traversalCache, childFetchStats, z);
        long elapsedRealtimeNanos2 = SystemClock.elapsedRealtimeNanos();
        // The nodes are visited in map insertion order, which is the pre-order of the tree as
        // first built, even after earlier iterations have moved subtrees.
        for (WorkingTreeNode workingTreeNode : (Collection<WorkingTreeNode>) linkedHashMap.values()) {
            NodeWrapper key = workingTreeNode.key;
            Class nodeType = NodeMatcher.NODE_CLASS;
            if (key != null) {
                AccessibilityNodeInfo info = key.info;
                int sdk = Build.VERSION.SDK_INT;
                if ((sdk >= 34 ? !NodeInfoApi34.hasInitialFocusState(info) : !key.hasAction(32)) && sdk >= 34 && info != null) {
                    info.hasRequestInitialAccessibilityFocus();
                }
            }
            AccessibilityNodeInfo traversalBefore = key.info.getTraversalBefore();
            NodeWrapper beforeWrapper;
            if (traversalBefore != null) {
                beforeWrapper = new NodeWrapper((Object) traversalBefore);
            } else {
                beforeWrapper = null;
            }
            // Not done when the target is unknown or is an ancestor of this node, since the move
            // would create a cycle. Otherwise this node's group takes the target's slot in the
            // target's parent, and the target becomes the last child of this node. With P[T, X]
            // and X before T, P becomes [X] and X gains T, so the traversal visits X, X's children
            // and then T.
            if (beforeWrapper != null) {
                // Move this node's group so that it comes before the target node.
                WorkingTreeNode target = (WorkingTreeNode) linkedHashMap.get(beforeWrapper);
                if (target == null || workingTreeNode.hasAncestor(target)) {
                    continue;
                }
                WorkingTreeNode group = skipToParentGroup(workingTreeNode);
                WorkingTreeNode targetParent = target.parent;
                // The move is skipped when the group lies under the target's parent.
                if (group.hasAncestor(targetParent)) {
                    continue;
                }
                WorkingTreeNode groupParent = group.parent;
                if (groupParent != null) {
                    groupParent.children.remove(group);
                }
                group.parent = null;
                if (targetParent != null) {
                    ArrayList siblings = targetParent.children;
                    int index = siblings.indexOf(target);
                    if (index < 0) {
                        Logger4.error("WorkingTree", "WorkingTree IllegalStateException: swap child not found");
                    } else {
                        siblings.set(index, group);
                    }
                }
                group.parent = targetParent;
                workingTreeNode.children.add(target);
                target.parent = workingTreeNode;
                continue;
            }
            AccessibilityNodeInfo traversalAfter = key.info.getTraversalAfter();
            NodeWrapper afterWrapper;
            if (traversalAfter != null) {
                afterWrapper = new NodeWrapper((Object) traversalAfter);
            } else {
                afterWrapper = null;
            }
            // Under the same cycle checks, the group is detached and appended as the last child of
            // the target, so it is visited after the target and the children the target already
            // had.
            if (afterWrapper != null) {
                // Move this node's group under the node it should follow.
                WorkingTreeNode target = (WorkingTreeNode) linkedHashMap.get(afterWrapper);
                if (target == null || workingTreeNode.hasAncestor(target)) {
                    continue;
                }
                WorkingTreeNode group = skipToParentGroup(workingTreeNode);
                if (group.hasAncestor(target)) {
                    continue;
                }
                WorkingTreeNode groupParent = group.parent;
                if (groupParent != null) {
                    groupParent.children.remove(group);
                }
                group.parent = null;
                target.children.add(group);
                group.parent = target;
            }
        }
        long elapsedRealtimeNanos3 = SystemClock.elapsedRealtimeNanos();
        // The nanosecond differences are divided by 1000 to log microseconds, next to the node
        // count and the child-fetch hit and miss counters.
        Log.i("A11yTraversalPhase",
                "nodes=" + linkedHashMap.size() + " treeUs=" + (elapsedRealtimeNanos2 - elapsedRealtimeNanos) / 1000L
                + " reorderUs=" + (elapsedRealtimeNanos3 - elapsedRealtimeNanos2) / 1000L + " visibilityUs="
                + traversalCache.visibilityNanos / 1000L + " shouldFocusUs=" + traversalCache.shouldFocusNanos / 1000L + " boundsUs=" + traversalCache.boundsNanos / 1000L + " boundNodes=" + traversalCache.boundNodes
                + " childFetchUs=" + childFetchStats.fetchNanos / 1000L + " childHits=" + childFetchStats.hits + " childMisses=" + childFetchStats.misses + " children="
                + childFetchStats.children);
    }

    @Override
    public int size2(int i) {
        // A kind 6 entry reports 0 and any other kind delegates to its value.
        switch (this.kind) {
            case 6:
                return 0;
            default:
                return ((AbstractLuaValue) this.primary).size2(i);
        }
    }

    public void clearSparseArray() {
        ((SparseIntArray) this.primary).clear();
    }

    @Override
    public void assertSimple(SimpleTypeRef simpleTypeRef) {
        TypeOps.assertSimple(simpleTypeRef);
    }

    /**
     * The key may be held either through a WeakReference or directly (see the kind 6 constructor);
     * null means the weakly held key has been collected.
     */
    public ArgumentChecker getReferent() {
        Object obj = this.primary;
        return (ArgumentChecker) (obj instanceof WeakReference ? ((WeakReference) obj).get() : obj);
    }

    @Override
    public int parametersCount(TypeConstructor typeConstructor) {
        return TypeOps.parametersCount(typeConstructor);
    }

    /**
     * A flexible type yields its upper bound; any other type, or a flexible type whose upper bound
     * is null, falls back to asSimpleType.
     */
    @Override
    public SimpleTypeRef upperBoundIfFlexible(TypeNode typeNode) {
        AbstractDelegatingType flexibleType = TypeOps.asFlexibleType(typeNode);
        if (flexibleType != null) {
            SimpleType upper = TypeOps.upperBound(flexibleType);
            if (upper != null) {
                return upper;
            }
        }
        SimpleType simpleType = TypeOps.asSimpleType(typeNode);
        return simpleType;
    }

    /**
     * Opens count empty slots at start in the position cache and shifts later entries up. For
     * example, with start = 2 and count = 3 the entry at index 2 moves to 5, indices 2 to 4 become
     * -1, and every item whose position is 2 or more moves up by 3. Nothing happens when there is
     * no cache or start lies beyond it.
     */
    public void offsetForInsert(int start, int count) {
        int[] iArr = (int[]) this.primary;
        if (iArr != null && start < iArr.length) {
            int end = start + count;
            // The cache is grown first so that index end exists before the copy shifts the
            // entries.
            ensureCapacity(end);
            int[] grown = (int[]) this.primary;
            System.arraycopy(grown, start, grown, end, grown.length - start - count);
            Arrays.fill((int[]) this.primary, start, end, -1);
            List items = (ArrayList) this.secondary;
            if (items != null) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    PositionedItem item = (PositionedItem) ((ArrayList) this.secondary).get(i);
                    int position = item.position;
                    if (position >= start) {
                        item.position = position + count;
                    }
                }
            }
        }
    }

    @Override
    public CapturedTypeMarker asCapturedType(SortedKeySetMarker sortedKeySetMarker) {
        return TypeOps.asCapturedType(this, sortedKeySetMarker);
    }

    /**
     * Closes the range [start, start + count): later cache entries shift down and the last count
     * slots become -1. Items inside the range are removed and items after it move down; with start
     * = 2 and count = 3, an item at 3 is removed and an item at 7 moves to 4.
     */
    public void offsetForRemove(int start, int count) {
        int[] iArr = (int[]) this.primary;
        if (iArr != null && start < iArr.length) {
            int end = start + count;
            ensureCapacity(end);
            int[] grown = (int[]) this.primary;
            System.arraycopy(grown, end, grown, start, grown.length - start - count);
            int[] shifted = (int[]) this.primary;
            Arrays.fill(shifted, shifted.length - count, shifted.length, -1);
            List items = (ArrayList) this.secondary;
            if (items != null) {
                // The loop walks backwards so that removing an item does not skip the one after
                // it.
                for (int i = items.size() - 1; i >= 0; i--) {
                    PositionedItem item = (PositionedItem) ((ArrayList) this.secondary).get(i);
                    int position = item.position;
                    if (position >= start) {
                        if (position < end) {
                            ((ArrayList) this.secondary).remove(i);
                        } else {
                            item.position = position - count;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean contains(ArgumentChecker argumentChecker) {
        // A kind 6 entry asks the checker about its live key, and a collected key never matches.
        switch (this.kind) {
            case 6:
                ArgumentChecker referent = getReferent();
                return referent != null && argumentChecker.accepts(referent);
            default:
                return ((AbstractLuaValue) this.primary).contains(argumentChecker);
        }
    }

    /**
     * Unwraps a definitely-not-null wrapper to its inner type; any other input is returned as it
     * is.
     */
    public SortedKeySetMarker toNonNullType(SimpleTypeRef simpleTypeRef) {
        NullabilityInfo asDefinitelyNotNullType = TypeOps.asDefinitelyNotNull(simpleTypeRef);
        if (asDefinitelyNotNullType != null) {
            SimpleType type = asDefinitelyNotNullType.type;
            if (type != null) {
                return type;
            }
        }
        return (SortedKeySetMarker) simpleTypeRef;
    }

    /**
     * Raising the initial expanded count to Integer.MAX_VALUE makes the group show all its
     * children. The pending sync is removed before it is posted again, so only one run stays
     * queued, and returning true marks the click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        ((PreferenceGroup) this.primary).mInitialExpandedChildrenCount = Integer.MAX_VALUE;
        PreferenceAdapter adapter = (PreferenceAdapter) this.secondary;
        Handler handler = adapter.handler;
        SyncRunnable syncRunnable = adapter.syncRunnable;
        handler.removeCallbacks(syncRunnable);
        handler.post(syncRunnable);
        return true;
    }

    /**
     * An empty list reports a failure and a single type is returned as it is. For longer lists the
     * lower bounds are intersected; flexible members add their left side and set a flag, which
     * makes the result a flexible type from the lower and upper intersections. The flag raised
     * when TypeUtils5.isSimpleType holds for any member turns the result into an
     * INTERSECTION_OF_ERROR_TYPES error type instead.
     */
    @Override
    public TypeNode intersectTypes(ArrayList arrayList) {
        int size = arrayList.size();
        if (size != 0) {
            if (size != 1) {
                ArrayList lowerBounds = new ArrayList<>(CollectionSizes.capacityFor(arrayList));
                boolean hasErrorType = false;
                boolean hasFlexibleType = false;
                for (UnwrappedType type : (ArrayList<UnwrappedType>) arrayList) {
                    hasErrorType = hasErrorType || TypeUtils5.isSimpleType(type);
                    SimpleType simpleType;
                    if (type instanceof SimpleType) {
                        simpleType = (SimpleType) type;
                    } else {
                        // A type that is neither simple nor delegating goes to
                        // ErrorThrower.throwInternal and returns null.
                        if (!(type instanceof AbstractDelegatingType)) {
                            ErrorThrower.throwInternal();
                            return null;
                        }
                        simpleType = ((AbstractDelegatingType) type).left;
                        hasFlexibleType = true;
                    }
                    lowerBounds.add(simpleType);
                }
                if (hasErrorType) {
                    String[] arguments = {arrayList.toString()};
                    return ErrorTypes.create(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, arguments);
                }
                IntersectionBuilder builder = IntersectionBuilder.INSTANCE;
                if (!hasFlexibleType) {
                    return builder.buildIntersection(lowerBounds);
                }
                ArrayList upperBounds = new ArrayList<>(CollectionSizes.capacityFor(arrayList));
                for (UnwrappedType type : (ArrayList<UnwrappedType>) arrayList) {
                    upperBounds.add(SessionHelper.getSecondSession(type));
                }
                return FlexibleTypeFactory.create(builder.buildIntersection(lowerBounds), builder.buildIntersection(upperBounds));
            }
            return (UnwrappedType) ListUtils.single(arrayList);
        }
        Failures.report("Expected some types");
        return null;
    }

    @Override
    public TypeProjection asTypeArgument(TypeNode typeNode) {
        return TypeOps.asTypeArgument(typeNode);
    }

    @Override
    public TypeProjection projection(CapturedTypeConstructorMarker capturedTypeConstructorMarker) {
        return TypeOps.projection(capturedTypeConstructorMarker);
    }

    @Override
    public boolean hasRecursiveBounds(TypeParameterRef typeParameterRef, TypeConstructor typeConstructor) {
        return TypeOps.hasRecursiveBounds(typeParameterRef, typeConstructor);
    }

    @Override
    public boolean identicalArguments(SimpleTypeRef simpleTypeRef, SimpleTypeRef simpleTypeRef2) {
        return TypeOps.identicalArguments(simpleTypeRef, simpleTypeRef2);
    }

    /**
     * Loads the stored events of one transport context from the open database, at most
     * config.maxPageSize rows. It then loads their metadata in one query and rebuilds every event
     * that has metadata. The events must be read first because the metadata query's IN list is
     * built from their ids.
     */
    @Override
    public Object apply(Object obj) {
        EventStore store = (EventStore) this.primary;
        TransportContextRef context = (TransportContextRef) this.secondary;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EncodingSpec encoding = EventStore.DEFAULT_ENCODING;
        ArrayList events = new ArrayList<>();
        Long contextId = EventStore.findContextId(database, context);
        // When the context has no row, no events are read and the event list stays empty.
        if (contextId != null) {
            EventStore.tryWithCursor(database.query("events",
                    new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                    "code", "inline"}, "context_id = ?", new String[]{contextId.toString()}, null, null, null,
                    String.valueOf(store.config.maxPageSize)), new MultiCallback(store, events, context, 20));
        }
        HashMap metadata = new HashMap<>();
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            selection.append(((PersistedEvent) events.get(i)).id);
            if (i < events.size() - 1) {
                selection.append(',');
            }
        }
        StringBuilder closedSelection = selection.append(')');
        EventStore.tryWithCursor(database.query("event_metadata", new String[]{"event_id", "name", "value"}, closedSelection.toString(), null,
                null, null, null), new MetadataReader(metadata));
        // set replaces each event in place, so the list keeps the order the events query returned.
        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            PersistedEvent event = (PersistedEvent) iterator.next();
            long id = event.id;
            if (!metadata.containsKey(id)) {
                continue;
            }
            EventBuilder builder = event.event.toBuilder();
            for (MetadataEntry entry : (Set<MetadataEntry>) metadata.get(id)) {
                builder.addMetadata(entry.name, entry.value);
            }
            TransportContextRef eventContext = event.context;
            EventData data = builder.build();
            iterator.set(new PersistedEvent(id, eventContext, data));
        }
        return events;
    }

    @Override
    public int argumentsCount(TypeNode typeNode) {
        return TypeOps.argumentsCount(typeNode);
    }

    @Override
    public TypeParameterRef parameterAt(TypeConstructor typeConstructor, int i) {
        return TypeOps.parameterAt(typeConstructor, i);
    }

    @Override
    public boolean isOldCapturedType(CapturedTypeMarker capturedTypeMarker) {
        return capturedTypeMarker instanceof Type2;
    }

    /**
     * Both constructors must be Groupable, otherwise Requirements.fail runs and false is returned.
     * The same constructor or a pair listed in the PairSet counts as equal, and so does a pair
     * linked in either direction by the matching map in primary.
     */
    @Override
    public boolean areEqualTypeConstructors(TypeConstructor typeConstructor, TypeConstructor typeConstructor2) {
        if (typeConstructor instanceof Groupable) {
            if (typeConstructor2 instanceof Groupable) {
                if (!TypeOps.sameConstructor(typeConstructor, typeConstructor2)) {
                    Groupable first = (Groupable) typeConstructor;
                    Groupable second = (Groupable) typeConstructor2;
                    Map matching = (Map) this.primary;
                    if (!((PairSet) this.secondary).containsPair(first, second)) {
                        if (matching != null) {
                            Groupable firstMatch = (Groupable) matching.get(first);
                            Groupable secondMatch = (Groupable) matching.get(second);
                            if (firstMatch != null && firstMatch.equals(second) || secondMatch != null && secondMatch.equals(first)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
                return true;
            }
            Requirements.fail("Failed requirement.");
            return false;
        }
        Requirements.fail("Failed requirement.");
        return false;
    }

    @Override
    public boolean isStarProjection(TypeProjection typeProjection) {
        return TypeOps.isStarProjection(typeProjection);
    }

    @Override
    public boolean isCapturedType(SimpleTypeRef simpleTypeRef) {
        SimpleType simpleType = TypeOps.asSimpleType(simpleTypeRef);
        // The type counts as captured only when it is simple and still captured after a
        // definitely-not-null wrapper is removed.
        return (simpleType != null ? TypeOps.asCapturedType(this, toNonNullType(simpleType)) : null) != null;
    }

    @Override
    public ModelContext getState() {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public boolean isRawType(TypeNode typeNode) {
        return typeNode instanceof RawTypeImpl;
    }

    @Override
    public SimpleTypeRef toNotNullable(SimpleTypeRef simpleTypeRef) {
        return TypeOps.withNullability(simpleTypeRef, false);
    }

    @Override
    public void assertRigid(SimpleTypeRef simpleTypeRef) {
        TypeOps.assertRigid(simpleTypeRef);
    }

    @Override
    public TokenSource first() {
        switch (this.kind) {
            case 6:
                return null;
            default:
                return (AbstractLuaValue) this.primary;
        }
    }

    /**
     * Direction 1 returns the pre-order successor and direction 2 the predecessor, both taken from
     * the kind 15 traversal held in primary; any other direction returns null. The predecessor is
     * the deepest last descendant of the previous sibling, or the parent for a first child. For
     * R{A{A1}, B}, previous(B) is A1, previous(A1) is A and previous(A) is R.
     */
    @Override
    public NodeWrapper navigate(int direction, NodeWrapper node) {
        ScreenshotCallback store = (ScreenshotCallback) this.primary;
        if (direction != 1) {
            if (direction == 2) {
                WorkingTreeNode workingTreeNode = (WorkingTreeNode) ((LinkedHashMap) store.secondary).get(node);
                if (workingTreeNode == null) {
                    Logger4.warn("OrderedTraversalCont", "findPrevious(), can't find WorkingTree for AccessibilityNodeInfo");
                    return null;
                }
                WorkingTreeNode parent = workingTreeNode.parent;
                WorkingTreeNode previous;
                if (parent != null) {
                    ArrayList siblings = parent.children;
                    int index = siblings.indexOf(workingTreeNode);
                    if (index < 0) {
                        Logger4.error("WorkingTree", "WorkingTree IllegalStateException: swap child not found");
                        previous = null;
                    } else if (--index >= 0) {
                        previous = (WorkingTreeNode) siblings.get(index);
                    } else {
                        previous = null;
                    }
                } else {
                    previous = null;
                }
                if (previous != null) {
                    // Descend to the deepest last descendant of the previous sibling.
                    while (!previous.children.isEmpty()) {
                        previous = (WorkingTreeNode) ListEnds.last(previous.children);
                    }
                } else {
                    previous = workingTreeNode.parent;
                }
                if (previous != null) {
                    return previous.key;
                }
            }
            return null;
        }
        return store.findNextInTraversal(node);
    }

    /**
     * Each call builds a new client from the holder's Context and the current value of the
     * provider.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) this.primary).context;
        Object callback = ((ProviderRef) this.secondary).get();
        return new ContextBoundClient(context, (MultiCallback) callback);
    }

    /**
     * Returns null when ClassLookup finds no class for the key with JvmVersion.DEFAULT; otherwise
     * the lookup result is handed to the deserializer source to be read.
     */
    @Override
    public ClassRecord findClass(ClassKey classKey) {
        ClassFinder finder = (ClassFinder) this.primary;
        DeserializerSource source = (DeserializerSource) this.secondary;
        source.components().configuration.getClass();
        ClassLookupResult result = ClassLookup.find(finder, classKey, JvmVersion.DEFAULT);
        if (result == null) {
            return null;
        }
        ClassKeys.of(result.classHandle).equals(classKey);
        return source.read(result);
    }

    @Override
    public int countArguments(TypeArguments typeArguments) {
        // A simple type counts its type arguments and a SafeIndexList its size. Any other argument
        // list is reported and counts as 0.
        if (typeArguments instanceof SimpleTypeRef) {
            return TypeOps.argumentsCount((TypeNode) typeArguments);
        }
        if (typeArguments instanceof SafeIndexList) {
            return ((SafeIndexList) typeArguments).size();
        }
        StringBuilder message = new StringBuilder("unknown type argument list type: ").append(typeArguments);
        Class type = typeArguments.getClass();
        ErrorMessages.report(message, ClassReflection.factory.classOf(type));
        return 0;
    }

    @Override
    public ClassifierHolder asFlexibleType(TypeNode typeNode) {
        return TypeOps.asFlexibleType(typeNode);
    }

    @Override
    public ValueList asValues() {
        return ((AbstractLuaValue) this.primary).asValues();
    }

    @Override
    public TypeConstructor typeConstructor(TypeNode typeNode) {
        SimpleTypeRef simpleType = TypeOps.asSimpleType(typeNode);
        return TypeOps.typeConstructor(simpleType == null ? lowerBoundIfFlexible(typeNode) : simpleType);
    }

    @Override
    public StreamDirection projectionVariance(TypeProjection typeProjection) {
        return TypeOps.projectionVariance(typeProjection);
    }

    @Override
    public boolean isClassTypeConstructor(TypeConstructor typeConstructor) {
        return TypeOps.isClassTypeConstructor(typeConstructor);
    }

    @Override
    public TokenStream remove2(TokenSource tokenSource) {
        // A live kind 6 entry removes the source from its tail and stays; a dead entry drops
        // itself by returning its tail, so the removal also prunes collected keys.
        switch (this.kind) {
            case 6:
                ArgumentChecker referent = getReferent();
                TokenStream next = (TokenStream) this.secondary;
                if (referent != null) {
                    this.secondary = next != null ? next.remove2(tokenSource) : null;
                    return this;
                }
                return next;
            default:
                // Removing this value-backed entry replaces it with a kind 6 entry for the number
                // form of its value, with the same tail.
                if (this == tokenSource) {
                    return new ScreenshotCallback(((AbstractLuaValue) this.primary).asNumber(), (TokenStream) this.secondary);
                }
                this.secondary = ((TokenStream) this.secondary).remove2(tokenSource);
                return this;
        }
    }

    @Override
    public SimpleTypeRef originalType(SimpleTypeRef simpleTypeRef) {
        return TypeOps.originalType(simpleTypeRef);
    }

    @Override
    public void checkFlexible(TypeNode typeNode) {
        TypeOps.asFlexibleType(typeNode);
    }

    @Override
    public SimpleTypeRef asSimpleType(TypeNode typeNode) {
        return TypeOps.asSimpleType(typeNode);
    }

    @Override
    public TypeNode projectionType(TypeProjection typeProjection) {
        return TypeOps.projectionType(this, typeProjection);
    }

    @Override
    public CapturedTypeMarker asCapturedSimple(SimpleTypeRef simpleTypeRef) {
        return TypeOps.asCapturedType(this, toNonNullType(simpleTypeRef));
    }

    @Override
    public boolean isIntersection(TypeConstructor typeConstructor) {
        return TypeOps.isIntersection(typeConstructor);
    }

    @Override
    public boolean isCommonFinalClassConstructor(TypeConstructor typeConstructor) {
        return TypeOps.isCommonFinalClassConstructor(typeConstructor);
    }

    /**
     * A failed call is passed to the client as a failure without a response.
     */
    @Override
    public void onFailure(HttpCall call, IOException e) {
        ((WebSocketClient) this.primary).fail(e, null);
    }

    /**
     * Completes a WebSocket handshake. If the upgrade check or stream creation throws an
     * IOException, the client fails, the response is closed and the exchange is completed.
     * Otherwise the Sec-WebSocket-Extensions header is parsed and validated, and the streams are
     * started and the reader loop is entered.
     */
    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        ExchangeHandle exchange = response.exchange;
        StreamPair streams;
        try {
            ((WebSocketClient) this.primary).checkUpgrade(response, exchange);
            streams = exchange.newStreams();
        } catch (IOException e) {
            ((WebSocketClient) this.primary).fail(e, response);
            HttpUtil.closeQuietly(response);
            if (exchange != null) {
                exchange.complete(true, true, null);
            }
            return;
        }
        HeaderList headers = response.headers;
        int size = headers.size();
        boolean perMessageDeflate = false;
        boolean clientNoContextTakeover = false;
        boolean serverNoContextTakeover = false;
        boolean unknownValues = false;
        Integer clientMaxWindowBits = null;
        Integer serverMaxWindowBits = null;
        // Every header with this name is read, compared without regard to case, so repeated
        // headers add to the same state.
        for (int i = 0; i < size; i++) {
            if (TextMatch.sameIgnoringCase(headers.name(i), "Sec-WebSocket-Extensions")) {
                String header = headers.value(i);
                int pos = 0;
                while (pos < header.length()) {
                    // One extension runs to the next comma and its token to the first semicolon
                    // inside it. A token other than permessage-deflate sets unknownValues.
                    int extensionEnd = HttpUtil.delimiterOffset(header, ',', pos, 0, 4);
                    int extensionTokenEnd = HttpUtil.delimiterOffsetIn(header, ';', pos, extensionEnd);
                    int tokenStart = HttpUtil.trimStart(pos, extensionTokenEnd, header);
                    String extensionToken = header.substring(tokenStart, HttpUtil.trimEnd(tokenStart, extensionTokenEnd, header));
                    pos = extensionTokenEnd + 1;
                    if (extensionToken.equalsIgnoreCase("permessage-deflate")) {
                        // A second permessage-deflate offer is flagged as unknown, but its
                        // parameters are still parsed.
                        if (perMessageDeflate) {
                            unknownValues = true;
                        }
                        while (pos < extensionEnd) {
                            int parameterEnd = HttpUtil.delimiterOffsetIn(header, ';', pos, extensionEnd);
                            int equals = HttpUtil.delimiterOffsetIn(header, '=', pos, parameterEnd);
                            int nameStart = HttpUtil.trimStart(pos, equals, header);
                            String name = header.substring(nameStart, HttpUtil.trimEnd(nameStart, equals, header));
                            String value;
                            // A parameter without "=" has a null value, and a quoted value such as
                            // "\"10\"" loses one character at each end.
                            if (equals < parameterEnd) {
                                equals++;
                                int valueStart = HttpUtil.trimStart(equals, parameterEnd, header);
                                value = header.substring(valueStart, HttpUtil.trimEnd(valueStart, parameterEnd, header));
                                if (value.length() >= 2 && TextMatch.startsWith(value, "\"", false) && TextSuffix.endsWith(value, "\"")) {
                                    value = StringUtils3.stripEnds(1, 1, value);
                                }
                            } else {
                                value = null;
                            }
                            pos = parameterEnd + 1;
                            // A window-bits value that is missing or not an integer leaves the
                            // field null and reaches the unknownValues line below, as does any
                            // unrecognised parameter name. A repeated window-bits parameter is
                            // flagged as well.
                            if (name.equalsIgnoreCase("client_max_window_bits")) {
                                if (clientMaxWindowBits != null) {
                                    unknownValues = true;
                                }
                                if (value != null) {
                                    clientMaxWindowBits = TextNumbers.toIntOrNull(value);
                                } else {
                                    clientMaxWindowBits = null;
                                }
                                if (clientMaxWindowBits != null) {
                                    continue;
                                }
                            } else {
                                // The no-context-takeover flags must appear at most once and take
                                // no value; either violation sets unknownValues, but the flag is
                                // still set.
                                if (name.equalsIgnoreCase("client_no_context_takeover")) {
                                    if (clientNoContextTakeover) {
                                        unknownValues = true;
                                    }
                                    if (value != null) {
                                        unknownValues = true;
                                    }
                                    clientNoContextTakeover = true;
                                    continue;
                                }
                                if (!name.equalsIgnoreCase("server_max_window_bits")) {
                                    if (name.equalsIgnoreCase("server_no_context_takeover")) {
                                        if (serverNoContextTakeover) {
                                            unknownValues = true;
                                        }
                                        if (value != null) {
                                            unknownValues = true;
                                        }
                                        serverNoContextTakeover = true;
                                        continue;
                                    }
                                } else {
                                    if (serverMaxWindowBits != null) {
                                        unknownValues = true;
                                    }
                                    if (value != null) {
                                        serverMaxWindowBits = TextNumbers.toIntOrNull(value);
                                    } else {
                                        serverMaxWindowBits = null;
                                    }
                                    if (serverMaxWindowBits != null) {
                                        continue;
                                    }
                                }
                            }
                            unknownValues = true;
                        }
                        perMessageDeflate = true;
                        continue;
                    }
                    unknownValues = true;
                }
            }
        }
        // For "permessage-deflate; server_max_window_bits=10; client_no_context_takeover" this
        // yields deflate on, server bits 10, client takeover off and no unknown values.
        ExtensionParams extensions = new ExtensionParams(perMessageDeflate, clientMaxWindowBits, clientNoContextTakeover, serverMaxWindowBits, serverNoContextTakeover, unknownValues);
        ((WebSocketClient) this.primary).extensions = extensions;
        validation: {
            // The response passes only with no unknown values, no client_max_window_bits at all,
            // and server bits either absent or within 8..15. Anything else clears the queued
            // messages and closes the client with the extension error reason.
            if (!unknownValues && clientMaxWindowBits == null) {
                if (serverMaxWindowBits == null) {
                    break validation;
                }
                IntProgression range = new IntRangeImpl(8, 15, 1);
                int bits = serverMaxWindowBits;
                if (8 <= bits && bits <= range.last) {
                    break validation;
                }
            }
            WebSocketClient client = (WebSocketClient) this.primary;
            synchronized (client) {
                client.messageQueue.clear();
                client.close(1010, "unexpected Sec-WebSocket-Extensions in response header");
            }
        }
        try {
            // This runs even after the close above; the stream name joins the peer name with the
            // redacted form of the request URL.
            String name = HttpUtil.PEER_NAME + " WebSocket " + ((RequestInfo) this.secondary).url.redacted();
            ((WebSocketClient) this.primary).initStreams(name, streams);
            WebSocketClient client = (WebSocketClient) this.primary;
            // The listener is told the connection is open before the reader loop starts, and an
            // exception from any of these steps fails the client without a response.
            client.listener.onOpen(client, response);
            ((WebSocketClient) this.primary).loopReader();
            return;
        } catch (Exception e) {
            ((WebSocketClient) this.primary).fail(e, null);
            return;
        }
    }

    @Override
    public void onScreenCaptureDone(Bitmap bitmap) {
        // The bitmap is delivered through a task posted to the session's Handler, so the callback
        // runs on that Handler's thread and not on the thread that finished the capture.
        Handler handler = ((CaptureSession) this.secondary).handler;
        CaptureCallback callback = (CaptureCallback) this.primary;
        handler.post(new DeliverBitmapTask(callback, 5, bitmap));
    }

    @Override
    public void onScreenCaptureError(String s) {
        Handler handler = ((CaptureSession) this.secondary).handler;
        CaptureCallback callback = (CaptureCallback) this.primary;
        // The error text is not passed on; the callback only gets the task's fixed code.
        handler.post(new ErrorTask(callback, 1));
    }

    @Override
    public CapturedTypeConstructorMarker capturedConstructor(CapturedTypeMarker capturedTypeMarker) {
        return TypeOps.capturedConstructor(capturedTypeMarker);
    }

    @Override
    public boolean isProjectionNotNull(CapturedTypeMarker capturedTypeMarker) {
        return TypeOps.isProjectionNotNull(capturedTypeMarker);
    }

    @Override
    public TokenStream next() {
        // Both branches return the tail held in secondary.
        switch (this.kind) {
            case 6:
                return (TokenStream) this.secondary;
            default:
                return (TokenStream) this.secondary;
        }
    }

    @Override
    public boolean isAnyConstructor(TypeConstructor typeConstructor) {
        return TypeOps.isAnyConstructor(typeConstructor);
    }

    @Override
    public boolean isNothingConstructor(TypeConstructor typeConstructor) {
        return TypeOps.isNothingConstructor(typeConstructor);
    }

    @Override
    public TypeProjection getArgumentAt(TypeArguments typeArguments, int i) {
        // Same dispatch as countArguments. An unknown argument list is reported and null is
        // returned.
        if (typeArguments instanceof SortedKeySetMarker) {
            return TypeOps.argumentAt((TypeNode) typeArguments, i);
        }
        if (typeArguments instanceof SafeIndexList) {
            Object obj = ((SafeIndexList) typeArguments).get(i);
            return (TypeProjection) obj;
        }
        StringBuilder message = new StringBuilder("unknown type argument list type: ").append(typeArguments);
        Class type = typeArguments.getClass();
        ErrorMessages.report(message, ClassReflection.factory.classOf(type));
        return null;
    }

    @Override
    public boolean isNotNullAny(SimpleTypeRef simpleTypeRef) {
        // The type must be Any and not marked nullable.
        return TypeOps.isAnyConstructor(typeConstructor(simpleTypeRef)) && !TypeOps.isMarkedNullableSimple(simpleTypeRef);
    }

    @Override
    public boolean isUnitConstructor(TypeConstructor typeConstructor) {
        return TypeOps.isUnitConstructor(typeConstructor);
    }

    @Override
    public boolean isNothing(SimpleTypeRef simpleTypeRef) {
        return TypeOps.isNothingConstructor(TypeOps.typeConstructor(simpleTypeRef));
    }

    @Override
    public Map getMap() {
        return (HashMap) this.secondary;
    }

    /**
     * Kind 6 prints "<dead" plus ": key" while the key is alive, then "; tail" when there is one.
     * Kind 7 prints "value; tail". Kind 14 prints secondary's simple class name with the entries
     * from appendEntry in braces, for example "Foo{x=1, y=2}". Kind 20 prints the nine matrix
     * values between "[ " and "] ", followed by the matrix itself. Every other kind uses
     * Object.toString.
     */
    @Override
    public String toString() {
        int kind = this.kind;
        int i = 0;
        switch (kind) {
            case 6:
                {
                    StringBuffer buffer = new StringBuffer("<dead");
                    ArgumentChecker referent = getReferent();
                    if (referent != null) {
                        buffer.append(": ");
                        buffer.append(referent.toString());
                    }
                    buffer.append('>');
                    if ((TokenStream) this.secondary != null) {
                        buffer.append("; ");
                        buffer.append(((TokenStream) this.secondary).toString());
                    }
                    return buffer.toString();
                }
            case 7:
                return new StringBuffer().append((AbstractLuaValue) this.primary).append("; ").append((TokenStream) this.secondary).toString();
            case 14:
                {
                    StringBuilder builder = new StringBuilder(100);
                    builder.append(this.secondary.getClass().getSimpleName());
                    builder.append('{');
                    ArrayList entries = (ArrayList) this.primary;
                    int size = entries.size();
                    for (; i < size; i++) {
                        builder.append((String) entries.get(i));
                        if (i < size - 1) {
                            builder.append(", ");
                        }
                    }
                    return builder.append('}').toString();
                }
            case 20:
                {
                    Matrix3 matrix = (Matrix3) this.primary;
                    String text = "[ ";
                    if (matrix != null) {
                        for (; i < 9; i++) {
                            text = TextBuilders.of(text).append(((Matrix3) this.primary).values[i]).append(" ").toString();
                        }
                    }
                    return TextJoin.of(text, "] ").append((Matrix3) this.primary).toString();
                }
            default:
                return super.toString();
        }
    }

    @Override
    public TypeProjection getArgumentOrNull(SimpleTypeRef simpleTypeRef, int i) {
        // An index outside 0..argumentsCount-1, including a negative one, returns null instead of
        // reaching argumentAt.
        if (i >= 0 && i < TypeOps.argumentsCount(simpleTypeRef)) {
            return TypeOps.argumentAt(simpleTypeRef, i);
        }
        return null;
    }

    @Override
    public TypeProjection argumentAt(TypeNode typeNode, int i) {
        return TypeOps.argumentAt(typeNode, i);
    }

    @Override
    public StreamDirection parameterVariance(TypeParameterRef typeParameterRef) {
        return TypeOps.parameterVariance(typeParameterRef);
    }

    @Override
    public boolean hasDifferentBoundConstructors(TypeNode typeNode) {
        return !ValueEquality.same(TypeOps.typeConstructor(lowerBoundIfFlexible(typeNode)), TypeOps.typeConstructor(upperBoundIfFlexible(typeNode)));
    }

    @Override
    public ArgumentChecker value() {
        return ((AbstractLuaValue) this.primary).value();
    }

    @Override
    public TokenStream append2(TokenStream tokenStream) {
        // A kind 6 entry drops itself and returns the given stream. A value-backed entry returns
        // its bare value when there is nothing to append, and otherwise a new kind 7 entry that
        // pairs the value with the stream.
        switch (this.kind) {
            case 6:
                return tokenStream;
            default:
                {
                    TokenStream entry = (AbstractLuaValue) this.primary;
                    return tokenStream != null ? new ScreenshotCallback(entry, 7, tokenStream) : entry;
                }
        }
    }

    @Override
    public boolean isMarkedNullable(TypeNode typeNode) {
        return TypeOps.isMarkedNullable(typeNode);
    }

    @Override
    public SimpleTypeRef lowerBoundIfFlexible(TypeNode typeNode) {
        // Mirrors upperBoundIfFlexible, but returns the lower bound of a flexible type.
        AbstractDelegatingType flexibleType = TypeOps.asFlexibleType(typeNode);
        if (flexibleType != null) {
            SimpleType lower = TypeOps.lowerBound(flexibleType);
            if (lower != null) {
                return lower;
            }
        }
        SimpleType simpleType = TypeOps.asSimpleType(typeNode);
        return simpleType;
    }

    @Override
    public void recordSubtype(SimpleTypeRef simpleTypeRef, TypeConstructor typeConstructor) {}

    @Override
    public TypeNode lowerType(CapturedTypeMarker capturedTypeMarker) {
        return TypeOps.lowerType(capturedTypeMarker);
    }

    @Override
    public TypeArguments argumentsOf(SimpleTypeRef simpleTypeRef) {
        return TypeOps.argumentsOf(simpleTypeRef);
    }

    @Override
    public Collection supertypes(TypeConstructor typeConstructor) {
        return TypeOps.supertypes(typeConstructor);
    }

    @Override
    public UnwrappedType createFlexibleType(SortedKeySetMarker lowerBound, SortedKeySetMarker upperBound) {
        return TypeOps.createFlexibleType(this, lowerBound, upperBound);
    }

    @Override
    public SimpleType upperBound(ClassifierHolder classifierHolder) {
        return TypeOps.upperBound(classifierHolder);
    }

    @Override
    public SimpleType lowerBound(ClassifierHolder classifierHolder) {
        return TypeOps.lowerBound(classifierHolder);
    }

    @Override
    public SimpleTypeRef toNullable(SimpleTypeRef simpleTypeRef) {
        return TypeOps.withNullability(simpleTypeRef, true);
    }

    /**
     * Both slots stay null, so this form suits only kinds that fill them later or never read them.
     */
    public ScreenshotCallback(int kind, boolean flag) {
        this.kind = kind;
    }

    public ScreenshotCallback(ArgumentChecker argumentChecker, TokenStream tokenStream) {
        this.kind = 6;
        LuaString emptyString = LuaTable2.EMPTY_STRING;
        // Type codes 1 and 3 are always held strongly, and code 4 only while rawLength is 32 or
        // less, so a code 4 key of length 40 is held through a WeakReference.
        int typeCode = argumentChecker.typeCode();
        // Only small keys are held strongly; everything else is referenced weakly.
        this.primary = typeCode != 1 && typeCode != 3 && (typeCode != 4 || argumentChecker.rawLength() > 32) ? new WeakReference<>(argumentChecker) : argumentChecker;
        this.secondary = tokenStream;
    }

    public ScreenshotCallback(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public ScreenshotCallback(int kind, Object obj) {
        this.kind = kind;
        // Kind 27 stores the calling thread as secondary. Every other kind stores the object in
        // secondary and a fresh list in primary, the layout that appendEntry and the kind 14
        // branch of toString use.
        switch (kind) {
            case 27:
                this.primary = obj;
                this.secondary = Thread.currentThread();
                return;
            default:
                this.secondary = obj;
                this.primary = new ArrayList<>();
                return;
        }
    }

    public ScreenshotCallback(ProfileStore profileStore, ArrayList list) {
        this.kind = 3;
        this.primary = profileStore;
        // The caller's list is stored as an unmodifiable view, so it cannot be changed through
        // this instance.
        this.secondary = Collections.unmodifiableList(list);
    }

    public ScreenshotCallback(HashMap map, PairSet pairSet) {
        // The match map and the pair set feed areEqualTypeConstructors.
        this.kind = 18;
        this.primary = map;
        this.secondary = pairSet;
    }

    public ScreenshotCallback(Context context, ConnectionHolder connectionHolder) {
        this.kind = 25;
        this.primary = context;
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one.
        this.secondary = new NetworkChangeObserver(new Handler(), context, connectionHolder);
    }

    public ScreenshotCallback(AdapterHolder adapterHolder) {
        this.kind = 20;
        this.secondary = adapterHolder;
    }

    /**
     * The node cache in secondary is the same HashMap as the kind 15 traversal's primary, so
     * getMap exposes the nodes cached while the tree was built. The order is built at once,
     * without forcing descent or the other ChildFetchStats option, and navigate reads it through
     * primary.
     */
    public ScreenshotCallback(NodeWrapper root) {
        this.kind = 16;
        HashMap hashMap = new HashMap();
        this.secondary = hashMap;
        ScreenshotCallback traversal = new ScreenshotCallback(15);
        this.primary = traversal;
        traversal.primary = hashMap;
        traversal.rebuildTraversalOrder(root, false, false);
    }

    public ScreenshotCallback(FontRequestConfig font, int i, int i2, int i4, int i5) {
        this.kind = 17;
        // The list is presized with the second int argument.
        this.primary = new DecodeTask(font, i, i4, i5);
        this.secondary = new ArrayList(i2);
    }

    public ScreenshotCallback(Context context, LabelSettings labelSettings) {
        this.kind = 11;
        // The label builder starts with a single renderer made from the settings, which
        // findBestRenderer picks when its predicate accepts it.
        ArrayList renderers = new ArrayList<>();
        this.secondary = renderers;
        this.primary = context;
        renderers.add(new NodeLabelProvider(labelSettings));
    }

    public ScreenshotCallback(Context context) {
        this.kind = 9;
        // A null secondary makes the first lookupBackendFactory call load and cache the backend
        // map.
        this.secondary = null;
        this.primary = context;
    }

    public ScreenshotCallback(Map map) {
        this.kind = 13;
        this.primary = map;
        // The value in secondary is produced through LockedStorage's memoize with a LambdaDispatch
        // bound to this instance.
        this.secondary = new LockedStorage("Java nullability annotation states").memoize(new LambdaDispatch(21, this));
    }

    public ScreenshotCallback(Matcher matcher, CharSequence charSequence) {
        this.kind = 8;
        // Only the matcher is kept; the char sequence argument is not stored.
        this.primary = matcher;
    }

    /**
     * The object arguments come in the order secondary, then primary, the reverse of the
     * three-argument constructor, and the flag is not stored.
     */
    public ScreenshotCallback(int kind, Object secondary, Object primary, boolean flag) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }
}
