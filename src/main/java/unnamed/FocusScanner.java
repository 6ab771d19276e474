package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/** An in-memory focused-window scan paired with per-candidate metadata. */
public final class FocusScanner implements AutoCloseable
{
    /** The maximum number of nodes retained in one focus scan. */
    private static final int MAX_NODES = 500;

    /** The maximum tree depth traversed. */
    private static final int MAX_DEPTH = 30;

    /** The maximum number of children read from a single node. */
    private static final int MAX_CHILDREN = 500;

    /** The maximum length of metadata text that is kept. */
    private static final int MAX_LOCATOR_LENGTH = 1024;

    /** The maximum number of code points kept from accessible text. */
    private static final int MAX_TEXT_CODE_POINTS = 500;

    /** The maximum time allowed for accessibility metadata collection. */
    private static final long COLLECTION_TIME_LIMIT_MILLIS = 1_000;

    /** The retained accessibility nodes. */
    public final ArrayList<NodeWrapper> nodes = new ArrayList<>();

    /** The locator key for each retained node, or {@code null} for sensitive nodes. */
    public final ArrayList<String> keys = new ArrayList<>();

    /** The package name of the scanned window's root. */
    public String packageName = "";

    /** The SHA-256 hexadecimal digest of the serialized node tree. */
    public String screenHash = "";

    /** The identifier of the scanned window. */
    public int focusedWindowId = -1;

    /** Reused scratch builder for the preimage of {@link #screenHash}. */
    public final StringBuilder treeBuilder = new StringBuilder();

    /** Focusability and visibility state parallel to the retained candidate list. */
    public boolean[] visibleFocusable = new boolean[0];

    /** The SHA-256 hexadecimal digest of the window title, later folded with node content. */
    public String windowTitleHash = "";

    /** The host state generation observed before collection began. */
    public long generation;

    /** The deadline after which accessibility collection must stop. */
    public long deadlineMillis;

    /** True below API 34 or when the service is declared an accessibility tool. */
    public boolean isAccessibilityTool;

    /** Releases the retained nodes and keys. */
    @Override
    public final void close()
    {
        // Both lists are cleared together, so they stay the same length and index i still means
        // the same node in each.
        nodes.clear();
        keys.clear();
    }

    /** Returns a bounded, code-point-safe accessible text. */
    public static String truncateCodePoints(CharSequence value)
    {
        if (value == null)
            return "";

        // length counts code points taken so far. The post-increment compares before counting, so
        // the loop stops after 500 code points. A string of 600 letters keeps its first 500. 300
        // emoji stored as surrogate pairs (600 chars) are all kept.
        int length = 0;
        int index = 0;
        while (index < value.length() && length++ < MAX_TEXT_CODE_POINTS)
        {
            int advance = 1;
            // A lone high surrogate, or one at the very end, advances one char and counts as one
            // code point.
            if (Character.isHighSurrogate(value.charAt(index)) && index + 1 < value.length()
                    && Character.isLowSurrogate(value.charAt(index + 1)))
            {
                // A surrogate pair is only one visible character/limit unit for accessible text
                advance = 2;
            }
            index += advance;
        }
        // index only lands before or after a whole pair, so the cut never splits a valid pair.
        return value.subSequence(0, index).toString();
    }

    /** Returns true when the text holds only whitespace code points. */
    private static boolean isBlank(String text)
    {
        // Walks by code point so supplementary whitespace is tested whole. Empty text returns
        // true, so an empty label falls back to the content description.
        int index = 0;
        while (index < text.length())
        {
            int codePoint = text.codePointAt(index);
            if (!Character.isWhitespace(codePoint))
                return false;
            index += Character.charCount(codePoint);
        }
        return true;
    }

    /** Composes accessible text into a single locator label. */
    @SuppressWarnings("NewApi")
    public static String buildLabel(NodeWrapper node, Context context)
    {
        String label = truncateCodePoints(node.getText());
        AccessibilityNodeInfo info = node.info;
        // The text label wins; only fall back to the content-description when the label is blank
        if (isBlank(label))
        {
            label = truncateCodePoints(info.getContentDescription());
        }
        // Append the hint when it is not blank
        String hint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? truncateCodePoints(node.getHintText()) : "";
        // The hint is read only from API 30. Below that it stays empty and counts as blank.
        if (!isBlank(hint))
        {
            label = (label + " " + hint).trim();
        }
        // Without a hint, announce the current state of checkable elements
        if (isBlank(hint) && info.isCheckable() && context != null)
        {
            // The checked state is added only when there is no hint and a Context is available to
            // read the strings.
            int stringId = info.isChecked() ? R.string.focus_tools_checked
                    : R.string.focus_tools_not_checked;
            label = (new StringBuilder(label).append(" ").append(context.getString(stringId)))
                    .toString().trim();
        }
        // Append the current value of range nodes such as sliders and progress indicators
        RangeHolder rangeHolder = node.getRangeInfo();
        if (rangeHolder != null)
        {
            AccessibilityNodeInfo.RangeInfo range = (AccessibilityNodeInfo.RangeInfo) rangeHolder.info;
            // NaN and infinite current values add nothing.
            if (Float.isFinite(range.getCurrent()))
            {
                // Without a Context the default locale formats the value. Otherwise the first
                // configured locale does.
                Locale locale = context == null
                        ? Locale.getDefault() : context.getResources().getConfiguration().getLocales()
                        .get(0);
                String value;
                if (range.getType() == AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_PERCENT)
                {
                    // Percent ranges hold 0 to 100, while the percent format multiplies by 100. A
                    // current of 42 becomes 0.42 and formats as 42% in an English locale.
                    value = NumberFormat.getPercentInstance(locale).format(range.getCurrent() / 100.0);
                }
                else
                {
                    value = NumberFormat.getNumberInstance(locale).format(range.getCurrent());
                }
                // Avoid repeating the value when the label already contains it
                if (!label.contains(value))
                {
                    label = (label + " " + value).trim();
                }
            }
        }
        // Adding the hint, state and value can pass the limit, so the result is truncated again to
        // 500 code points.
        return truncateCodePoints(label);
    }

    /**
     * Returns a focus scanner for the host's focused window; the scanner stays empty when no
     * window root can be read.
     */
    public static FocusScanner capture(AbstractReaderHost host)
    {
        FocusScanner scanner = new FocusScanner();
        ArrayList<String> keys = scanner.keys;
        ArrayList<NodeWrapper> nodes = scanner.nodes;
        // One deadline, one second of uptime from now, bounds node collection, candidate marking
        // and window hashing together.
        scanner.deadlineMillis = SystemClock.uptimeMillis() + COLLECTION_TIME_LIMIT_MILLIS;
        AtomicLong stateVersion = host.generation;
        AccessiMindAccessibilityService service = host.service;
        // The generation is read before any window is touched. A different value after collection
        // means the host state changed mid-scan.
        scanner.generation = stateVersion.get();
        // Below API 34 the data-sensitive flag is never consulted, so the scanner behaves as a
        // tool there.
        scanner.isAccessibilityTool = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                || (service.getServiceInfo() != null
                && service.getServiceInfo().isAccessibilityTool());
        List<AccessibilityWindowInfo> windows = service.getWindows();
        AccessibilityNodeInfo root = null;
        try
        {
            try
            {
                // Prefer the focused application window, then fall back to an active one
                for (int attempt = 0; attempt < 2 && root == null; attempt++)
                {
                    // Each pass looks at no more than the first 20 windows. The break ends the
                    // current pass, and a non-null root ends the outer loop.
                    for (int i = 0; i < Math.min(20, windows.size()); i++)
                    {
                        AccessibilityWindowInfo window = windows.get(i);
                        boolean applicationWindow =
                                window.getType() == AccessibilityWindowInfo.TYPE_APPLICATION;
                        boolean accessibleWindow = attempt == 0 ? window.isFocused() : window.isActive();
                        if (applicationWindow && accessibleWindow)
                        {
                            root = window.getRoot();
                            if (root != null)
                            {
                                // Id and title come from the window that supplied the root.
                                // updateWindowHash later folds node content into this title
                                // digest.
                                scanner.focusedWindowId = window.getId();
                                scanner.windowTitleHash = sha256Hex(truncateCodePoints(window.getTitle()));
                                break;
                            }
                        }
                    }
                }
                // With no root the scanner comes back empty: no nodes, window id -1, empty hashes
                // and no candidates.
                if (root == null)
                    return scanner;
                scanner.packageName = limitedText(root.getPackageName());
                scanner.collectNodes(new NodeWrapper(root), "", 0, false);
                // The screen hash covers the whole preimage, so it is taken only after collection
                // ends.
                scanner.screenHash = sha256Hex(scanner.treeBuilder.toString());
                // Sensitive nodes and the root (empty key) are never candidates
                scanner.visibleFocusable = new boolean[nodes.size()];
                HashMap cache = new HashMap<>();
                for (int i = 0; i < nodes.size(); i++)
                {
                    // collectNodes stops quietly at its limits, but overrunning the deadline here
                    // fails the whole scan.
                    if (SystemClock.uptimeMillis() > scanner.deadlineMillis)
                    {
                        throw new IllegalStateException("Focus scan deadline");
                    }
                    NodeWrapper candidate = nodes.get(i);
                    scanner.visibleFocusable[i] = keys.get(i) != null && !keys.get(i).isEmpty()
                            && candidate.info.isVisibleToUser() && candidate.info.isEnabled()
                            && NodeMatcher.matches(candidate, cache, true, null);
                }
                // Window hashing runs after candidates are marked. If it hits the deadline, the
                // digest stays the plain title hash.
                scanner.updateWindowHash();
                // A changed generation discards the scan even though collection finished.
                if (scanner.generation != stateVersion.get())
                {
                    throw new ScreenChangedException("screen_changed");
                }
                return scanner;
            }
            catch (RuntimeException error)
            {
                // On any runtime failure the partial nodes and keys are cleared before rethrowing.
                scanner.close();
                throw error;
            }
        }
        finally
        {
            // WindowInfo is not required after the root and stable window identifier are extracted
            for (AccessibilityWindowInfo window : windows)
                window.recycle();
        }
    }

    /** Recursively retains a bounded tree and appends each node to the tree preimage. */
    public final void collectNodes(NodeWrapper node, String path, int depth, boolean sensitive)
    {
        AccessibilityNodeInfo info = node.info;
        // Limits are checked before the node is added. At most 500 nodes are kept, at depths 0
        // through 30. A rejected call drops that node and its whole subtree.
        if (nodes.size() >= MAX_NODES || depth > MAX_DEPTH
                || SystemClock.uptimeMillis() > deadlineMillis)
        {
            Logger5.fail("Focus scan limit");
            return;
        }
        // Sensitivity is inherited: below a password or data-sensitive node, every descendant is
        // sensitive too. The data-sensitive flag counts only from API 34, and only when the
        // service is not a tool.
        sensitive = sensitive || info.isPassword()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && !isAccessibilityTool && info.isAccessibilityDataSensitive();
        // A sensitive node is still retained, but its key is null. It therefore never becomes a
        // candidate and is skipped by every key comparison.
        nodes.add(node);
        keys.add(sensitive ? null : path);
        // Cap the number of children read from a single node
        int childCount = info.getChildCount();
        // A node with more than 500 children is kept, but it adds nothing to the preimage and none
        // of its children are visited.
        if (childCount > MAX_CHILDREN)
        {
            Logger5.fail("Focus children limit");
            return;
        }
        // Each node appends path|class|viewId|hash|childCount; and collection items add row and
        // column. Paths are child indexes from the root: the root is empty, and the first child of
        // its third child is /2/0.
        StringBuilder builder = treeBuilder.append(path).append('|');
        builder.append(limitedText(info.getClassName())).append('|');
        builder.append(limitedText(info.getViewIdResourceName())).append('|');
        builder.append(NodeHasher.classify(node)).append('|').append(childCount)
                .append(';');
        if (node.getCollectionItemInfo() != null)
        {
            AccessibilityNodeInfo.CollectionItemInfo collectionItem =
                    (AccessibilityNodeInfo.CollectionItemInfo) node.getCollectionItemInfo().info;
            builder.append("row=").append(collectionItem.getRowIndex())
                    .append(",column=").append(collectionItem.getColumnIndex()).append(';');
        }
        for (int i = 0; i < childCount; i++)
        {
            NodeWrapper child = node.getChild(i);
            if (child != null)
            {
                // i is used even when earlier children were null, so a path stays tied to the
                // child's position.
                collectNodes(child, path + "/" + i, depth + 1, sensitive);
            }
        }
    }

    /** Folds the content of visible nodes outside collection items into the window hash */
    public final void updateWindowHash()
    {
        // Starts from the title digest. Nodes that are skipped add no separator.
        StringBuilder builder = new StringBuilder(windowTitleHash);
        for (int i = 0; i < nodes.size(); i++)
        {
            // Past the deadline the method returns without replacing windowTitleHash.
            if (SystemClock.uptimeMillis() > deadlineMillis)
            {
                Logger5.fail("Focus scan deadline");
                return;
            }
            NodeWrapper node = nodes.get(i);
            String key = keys.get(i);
            // Sensitive, invisible and unimportant nodes add nothing.
            if (key != null && node.info.isVisibleToUser() && node.isImportant())
            {
                boolean inCollection = false;
                for (int k = 0; k < nodes.size(); k++)
                {
                    // Appending / keeps item /1 from covering /10 while still covering /1/0. Items
                    // and everything inside them are left out. The root key is empty, so a root
                    // collection item would exclude every node. With 500 nodes this check runs up
                    // to 250000 times.
                    inCollection = keys.get(k) != null && nodes.get(k).getCollectionItemInfo() != null
                            && (key.equals(keys.get(k)) || key.startsWith(keys.get(k) + "/"));
                    if (inCollection)
                        break;
                }
                if (inCollection)
                    continue;
                AccessibilityNodeInfo info = node.info;
                builder.append('|').append(limitedText(info.getViewIdResourceName())).append('|');
                builder.append(truncateCodePoints(node.getText())).append('|');
                builder.append(truncateCodePoints(info.getContentDescription()));
            }
        }
        windowTitleHash = sha256Hex(builder.toString());
    }

    /** Returns {@code true} when the candidate index is currently eligible. */
    public final boolean isCandidate(int index)
    {
        // Out-of-range indexes, including every index before capture fills the array, return
        // false.
        return index >= 0 && index < visibleFocusable.length && visibleFocusable[index];
    }

    /** Resolves one exact node back to its candidate index. */
    public final int indexOfNode(NodeWrapper node)
    {
        // The first equal node that is also a candidate wins. Equal nodes that are not candidates
        // are passed over.
        for (int i = 0; i < nodes.size(); i++)
        {
            if (nodes.get(i).equals(node) && isCandidate(i))
            {
                return i;
            }
        }
        return -1;
    }

    /** Builds a stable position or view-id locator for the accessibility node at an actual index */
    public final Fingerprint buildFingerprint(int index, String category)
    {
        // The key at index must be non-null, as every candidate's key is; the prefix tests below
        // call methods on it.
        NodeWrapper node = nodes.get(index);
        String label;
        StringBuilder labelBuilder = new StringBuilder();
        AccessibilityNodeInfo info = node.info;
        // Editable, range and checkable nodes leave their own text and description out. Every
        // other node adds at least a separator, so its label is never empty.
        if (!info.isEditable() && node.getRangeInfo() == null && !info.isCheckable())
        {
            labelBuilder.append(truncateCodePoints(node.getText())).append('|');
            labelBuilder.append(truncateCodePoints(info.getContentDescription()));
        }
        // The key of the innermost collection item containing this node
        String row = "";
        // Ancestor keys are prefixes of descendant keys, so the longest matching key is the
        // innermost item.
        for (int i = 0; i < nodes.size(); i++)
        {
            if (keys.get(i) != null && nodes.get(i).getCollectionItemInfo() != null
                    && (keys.get(index).equals(keys.get(i))
                    || keys.get(index).startsWith(keys.get(i) + "/"))
                    && keys.get(i).length() > row.length())
            {
                row = keys.get(i);
            }
        }
        if (!row.isEmpty())
        {
            // Every non-sensitive node inside that item contributes. Items add their row and
            // column, and every node except the target adds its text and description.
            for (int i = 0; i < nodes.size(); i++)
            {
                if (keys.get(i) == null || !(keys.get(i).equals(row)
                        || keys.get(i).startsWith(row + "/")))
                {
                    continue;
                }
                NodeWrapper sibling = nodes.get(i);
                if (sibling.getCollectionItemInfo() != null)
                {
                    labelBuilder.append("|row=");
                    AccessibilityNodeInfo.CollectionItemInfo collectionItem =
                            (AccessibilityNodeInfo.CollectionItemInfo) sibling.getCollectionItemInfo().info;
                    labelBuilder.append(collectionItem.getRowIndex());
                    labelBuilder.append(",column=").append(collectionItem.getColumnIndex());
                }
                if (i != index)
                    labelBuilder.append('|').append(truncateCodePoints(sibling.getText())).append('|').append(truncateCodePoints(sibling.info.getContentDescription()));
            }
        }
        // The label is empty only for an editable, range or checkable node outside any collection
        // item.
        label = labelBuilder.length() == 0 ? "" : sha256Hex(labelBuilder.toString());
        String packageName = this.packageName;
        String screenHash = this.screenHash;
        String key = keys.get(index);
        String className = limitedText(info.getClassName());
        String viewId = limitedText(info.getViewIdResourceName());
        int strutId = NodeHasher.classify(node);
        String windowTitleHash = this.windowTitleHash;
        // The ancestry covers the node and every retained ancestor
        StringBuilder ancestryBuilder = new StringBuilder(windowTitleHash);
        String exactKey = keys.get(index);
        for (int i = 0; i < nodes.size(); i++)
        {
            if (keys.get(i) == null || !(exactKey.equals(keys.get(i))
                    || exactKey.startsWith(keys.get(i) + "/")))
            {
                continue;
            }
            NodeWrapper ancestor = nodes.get(i);
            // Pane titles come from the platform getter from API 28, and from the compat extras
            // key before that.
            ancestryBuilder.append('|').append(limitedText(ancestor.info.getClassName()))
                    .append('|').append(limitedText(ancestor.info.getViewIdResourceName()))
                    .append('|').append(NodeHasher.classify(ancestor)).append('|')
                    .append(truncateCodePoints(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                            ? ancestor.info.getPaneTitle() : ancestor.info.getExtras()
                            .getCharSequence(PANE_TITLE_KEY)));
        }
        String ancestryHash = "ancestry-v1:" + sha256Hex(ancestryBuilder.toString());
        return new Fingerprint(category, packageName, screenHash, key,
                className, strutId, viewId, label, ancestryHash);
    }

    /** Legacy bundle key for an accessibility pane title. */
    private static final String PANE_TITLE_KEY =
            "androidx.view.accessibility.AccessibilityNodeInfoCompat.PANE_TITLE_KEY";

    /** Returns the SHA-256 hexadecimal digest of the text. */
    public static String sha256Hex(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Each byte gives two lowercase hex digits under Locale.ROOT, 64 characters in all.
            // Masking with 0xFF keeps negative bytes from printing as ffffff.. values.
            for (byte b : digest)
            {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Null is returned only when SHA-256 is unavailable, after Logger5.propagate.
            Logger5.propagate(e);
            return null;
        }
    }

    /** Returns accessible text no larger than {@link #MAX_LOCATOR_LENGTH}. */
    public static String limitedText(CharSequence value)
    {
        // Null becomes empty, and text up to 1024 chars is returned whole. Longer text is reported
        // and yields null, not a truncated string.
        if (value == null)
            return "";
        if (value.length() <= MAX_LOCATOR_LENGTH)
            return value.toString();
        Logger5.fail("Focus metadata limit");
        return null;
    }

    /** Finds the one unique candidate matching the exact identity and complete fingerprint. */
    public final int findMatch(Fingerprint target)
    {
        // Stays -1 when no candidate matches.
        int match = -1;
        for (int i = 0; i < nodes.size(); i++)
        {
            if (!isCandidate(i))
            {
                continue;
            }
            boolean sameIdentity;
            // With both a label and a view id, the view id identifies the node wherever it sits in
            // the tree. Otherwise the position key must match exactly.
            if (!target.label.isEmpty() && !target.viewId.isEmpty())
            {
                sameIdentity = target.viewId.equals(limitedText(nodes.get(i).info.getViewIdResourceName()));
            }
            else
            {
                sameIdentity = target.key.equals(keys.get(i));
            }
            if (!sameIdentity)
            {
                continue;
            }
            // A full fingerprint is rebuilt for each identity match and compared.
            if (target.matches(buildFingerprint(i, target.category)))
            {
                // The first full match is held, and a second one makes the search return -1.
                if (match == -1)
                {
                    match = i;
                }
                else
                {
                    return -1; // Ambiguous
                }
            }
        }
        return match;
    }
}
