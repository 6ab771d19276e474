/*
 * Turns integer indexes into strings, directly from a string pool or by rebuilding a path from a
 * pool of nodes that each hold a string index, a kind and a parent index. getTypeName and hasFlag
 * both redo the decodeRecord walk on every call.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class DescriptorStringResolver implements StringSource {
    public final StringPool getQualifiedName;
    public final NodePool nodes;

    public DescriptorStringResolver(StringPool pool, NodePool nodes) {
        // Calling getClass on each argument makes a null pool fail here with NullPointerException,
        // not on first use.
        pool.getClass();
        nodes.getClass();
        this.getQualifiedName = pool;
        this.nodes = nodes;
    }

    // Walks the parent chain and splits the segments into directory and name parts.
    public final PathParts decodeRecord(int i) {
        LinkedList linkedList = new LinkedList();
        LinkedList linkedList2 = new LinkedList();
        boolean z = false;
        // The walk stops at parent -1. Prepending each segment leaves both lists ordered root
        // first.
        while (i != -1) {
            NodeEntry nodeEntry = (NodeEntry) this.nodes.values.get(i);
            int i2 = nodeEntry.stringIndex;
            String str = (String) this.getQualifiedName.values.get(i2);
            NodeKind nodeKind = nodeEntry.kind;
            nodeKind.getClass();
            // Kind 0 adds a name segment, 1 a directory segment, and 2 a name segment that also
            // sets the flag. Any other kind goes to ErrorThrower.throwInternal.
            switch (nodeKind.ordinal()) {
                case 0:
                    linkedList2.addFirst(str);
                    break;
                case 1:
                    linkedList.addFirst(str);
                    break;
                case 2:
                    linkedList2.addFirst(str);
                    z = true;
                    break;
                default:
                    ErrorThrower.throwInternal();
                    return null;
            }
            i = nodeEntry.parent;
        }
        return new PathParts(linkedList, linkedList2, z);
    }

    @Override
    public final String getString(int i) {
        String str = (String) this.getQualifiedName.values.get(i);
        str.getClass();
        return str;
    }

    @Override
    public final String getTypeName(int i) {
        PathParts decodeRecord = decodeRecord(i);
        List prefixes = (List) decodeRecord.directories;
        String join = StringJoiner.join((List) decodeRecord.names, ".", null, null, null, 62);
        // With no directory segments, the result is only the dot-joined names.
        if (prefixes.isEmpty()) {
            return join;
        }
        // The slash between the directory part and the name part is added here; for example,
        // directories [a, b] and names [C] become the slash-joined "a", "b", then "/", then "C".
        return StringJoiner.join(prefixes, "/", null, null, null, 62) + "/" + join;
    }

    @Override
    public final boolean hasFlag(int i) {
        return (Boolean) decodeRecord(i).flagged;
    }
}
