/*
 * Builds sizing state for groups of labelled argument nodes. It measures every node to find the
 * maximum extent, which is cached on the source tracker, then runs a second pass that reports
 * through a shared flag. It then counts slots and allocates a VariantHolder from these numbers;
 * the resulting Options points back at both the holder and this indexer. A static helper builds an
 * argument list with a register prepended, first swapping a two-source list when the register
 * matches its second entry.
 */
package unnamed;

public final class NodeIndexer {
    public final VariantHolder cache;
    public final Options state;
    public final ThemeHolder sourceView;
    public int[] cachedIndex;
    public final int totalSize;

    public NodeIndexer(ThemeHolder sourceData, int groupCount, FontRequestConfig config) {
        this.sourceData = sourceData;
        this.sourceView = new ThemeHolder(sourceData);
        this.groupCount = groupCount;
        this.cachedIndex = null;

        // A one-element array lets the parser pass write the flag back; it stays true unless that
        // pass changes it.
        boolean[] filterState = new boolean[]{true};

        LabelTracker tracker = (LabelTracker) sourceData.data;
        Object[] items = tracker.elements;

        // Measure the maximum extent once and cache it on the tracker
        if (tracker.currentLabel == -1) {
            // A label of -1 marks the extent as unmeasured; later indexers over the same tracker
            // reuse the stored value and skip this pass.
            MaxExtentTracker extTracker = new MaxExtentTracker();
            extTracker.maxEnd = 0;

            for (int i = 0, max = items.length; i < max; i++) {
                ArrayBase arrBase = ((LabelItem) tracker.getItem(i)).body;
                for (int j = 0, subMax = arrBase.items.length; j < subMax; j++) {
                    ArgumentNode n = (ArgumentNode) arrBase.get(j);
                    n.measure(extTracker);
                }
            }

            tracker.currentLabel = extTracker.maxEnd;
        }

        int k1Size = tracker.currentLabel;

        // Second full pass over the same nodes with the measured extent and group count; here its
        // only visible effect is through filterState.
        ConstraintAttributesParser tracker2 = new ConstraintAttributesParser(k1Size, groupCount, filterState);

        for (int i = 0, max = items.length; i < max; i++) {
            ArrayBase arrBase = ((LabelItem) tracker.getItem(i)).body;
            for (int j = 0, subMax = arrBase.items.length; j < subMax; j++) {
                ArgumentNode n = (ArgumentNode) arrBase.get(j);
                n.measure(tracker2);
            }
        }

        this.changed = filterState[0];
        // A reserves three slots per item and C adds one per node in non-null items; for example,
        // items with 4 and 1 nodes give A = 6, act_B = 5 and C = 11.
        int A = items.length * 3;
        int B = items.length;
        int act_B = 0;

        for (int i = 0; i < B; i++) {
            LabelItem item = (LabelItem) items[i];
            if (item == null) continue;
            ArrayBase baseArr = item.body;
            act_B += baseArr.items.length;
        }

        int C = A + act_B;

        // Runs only if the extent is still unmeasured at this point; otherwise the value cached
        // above is reused.
        if (tracker.currentLabel == -1) {
            MaxExtentTracker exTracker2 = new MaxExtentTracker();
            exTracker2.maxEnd = 0;

            for (int i = 0, max = items.length; i < max; i++) {
                ArrayBase arrBase = ((LabelItem) tracker.getItem(i)).body;
                for (int j = 0, submax = arrBase.items.length; j < submax; j++) {
                    ArgumentNode n = (ArgumentNode) arrBase.get(j);
                    n.measure(exTracker2);
                }
            }

            tracker.currentLabel = exTracker2.maxEnd;
        }

        // For example, an extent of 10 with groupCount 3 gives a totalSize of 13 when changed is
        // false, and 10 when it is true.
        int K1Size_IfChanged = tracker.currentLabel;
        // The group count is only added when the filter state was cleared
        this.totalSize = K1Size_IfChanged + (changed ? 0 : groupCount);

        this.cache = new VariantHolder(config, C, A, this.totalSize, groupCount);

        // Options links the holder and this indexer, so code that receives the state can reach
        // both.
        Options options = new Options();
        options.variant = cache;
        options.owner = this;
        this.state = options;
    }

    public final boolean changed;
    public final ThemeHolder sourceData;
    public final int groupCount;

    public static ArgumentList2 prependArgument(ArgumentNode n, Register type) {
        ArgumentList2 args = n.args;
        // Only these instruction kinds get the source swap; for any other kind the list reaches
        // the prepend step unchanged.
        switch (n.info.kind) {
            case 14:
            case 16:
            case 20:
            case 21:
            case 22:
                // Swap the two sources when the second one matches the given register
                if (args.items.length == 2) {
                    // For example, (r1, r2) with type.id equal to r2's id becomes (r2, r1).
                    if (type.id == ((Register) args.get(1)).id) {
                        args = ArgumentList2.pair(((Register) args.get(1)), ((Register) args.get(0)));
                    }
                }
        }

        // With no register, the possibly swapped list is returned as is, not as a copy.
        if (type == null) {
            return args;
        }
        int len = args.items.length;
        // Shifts every argument right by one and puts the register in slot 0; for example, (r2,
        // r1) with register t becomes (t, r2, r1).
        ArgumentList2 newArray = new ArgumentList2(len + 1);
        for (int i = 0; i < len; i++) {
            newArray.set(i + 1, args.get(i));
        }
        newArray.set(0, type);
        // Carries over an immutable source's flag; a mutable source leaves the new list's flag as
        // the constructor set it.
        if (!args.mutable) {
            newArray.mutable = false;
        }
        return newArray;
    }
}
