/*
 * Carries position and debug data for one compiled code unit: its line and column span, parallel
 * line and offset arrays, constants, nested child tables, handlers, and scope ranges that carry
 * values. findScopeValue maps an offset to the value of an active range, while getDebugName and
 * toString build labels from the owner.
 */
package unnamed;

public final class CodeInfoTable {

    public static final HandlerInfo[] EMPTY_HANDLERS = {};
    public static final CodeInfoTable[] EMPTY_CHILDREN = new CodeInfoTable[0];

    public ScopeRange[] scopeRanges;
    public CodeInfoTable[] children;
    public int endColumn;
    public int startColumn;
    public int startLine;
    public int endLine;
    public int[] lineNumbers;
    public int[] bytecodeOffsets;
    public LuaValue[] constants;
    public int flags;
    public HandlerInfo[] handlers;
    public NamedDescriptor owner;

    public CodeInfoTable() {
        // children and handlers start as shared empty arrays, so they are non-null from
        // construction; scopeRanges has no default and must be set before findScopeValue runs.
        this.children = EMPTY_CHILDREN;
        this.handlers = EMPTY_HANDLERS;
    }

    /**
     * Returns the value of the occurrenceIndex-th range that is active at bcOffset,
     * scanning ranges in order until one starts after bcOffset.
     */
    public final NamedDescriptor findScopeValue(int occurrenceIndex, int bcOffset) {

        for (int i = 0; i < scopeRanges.length; i++) {
            ScopeRange range = scopeRanges[i];

            if (range.start > bcOffset) {
                return null;
            }

            // Ranges cover start inclusive to end exclusive, and occurrenceIndex counts from 1.
            // Example: with ranges [0,10) and [2,8), offset 6 and index 2 give the second range's
            // value; an index of 0 or below never reaches 0 and yields null.
            if (bcOffset < range.end) {
                occurrenceIndex -= 1;
                if (occurrenceIndex == 0)
                    return (NamedDescriptor) range.value;
            }
        }

        return null;
    }

    /**
     * Source name without its leading marker character.
     */
    public final String getDebugName() {

        String name = owner.getName();

        if (!name.startsWith("@") && !name.startsWith("=")) {
            return name.startsWith("") ? "binary string" : name;
        }
        // Example: "@main.lua" becomes "main.lua".
        return name.substring(1);
    }

    @Override
    public final String toString() {
        return owner + ":" + startLine + "-" + endLine;
    }
}
