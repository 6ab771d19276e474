/*
 * Declares the operations over a graph of names, nodes, elements, segments, entries and descriptor
 * keys, with no implementation here. Most methods are boolean queries on one marker kind. Others
 * convert between marker kinds, such as toNode, toElement, toView and wrapEntry. Some look up data
 * by DescriptorKey or by name, and a few void methods bind, forget, remove or clear. Callers hold
 * only marker interfaces, so any class that implements this contract fully can serve them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public interface SymbolGraph {
   boolean isLeaf(NodeMarker node);
   boolean hasDescriptor(DescriptorKey key);
   Descriptor resolveDescriptor(DescriptorKey key);
   boolean isRoot(NodeMarker node);
   boolean describeName(NameMarker name);
   /**
    * Takes a raw ArrayList, so the element types are not checked by the compiler.
    */
   ElementMarker buildList(ArrayList elements);
   /**
    * The contract here sets no valid range for the index; this also holds for indexOfAt, getEntry
    * and getSegment.
    */
   SegmentMarker getChildAt(QualifierMarker qualifier, int index);
   boolean isVisible(NodeMarker node);
   SegmentMarker indexOf(ElementMarker element);
   SegmentMarker indexOfAt(ElementMarker element, int index);
   SegmentMarker toNode(Descriptor descriptor);
   boolean sameNameAs(NameMarker first, NameMarker second);
   boolean isNameKnown(NameMarker name);
   boolean isMarked(ElementMarker element);
   EntryMarker getEntry(NodeMarker node, int index);
   boolean isPending(NodeMarker node);
   ContextMarker getDefaultContext();
   boolean areLinked(NodeMarker first, NodeMarker second);
   boolean isDefined(ElementMarker element);
   boolean isResolved(NameMarker name);
   boolean isSpecialName(NameMarker name);
   /**
    * Associates a name with a node; getNode is the matching lookup.
    */
   void bindName(NameMarker name, NodeMarker node);
   boolean isQualified(NameMarker name);
   QualifierMarker getQualifier(NameMarker name);
   SegmentMarker getSegment(NameMarker name, int index);
   FlagSet getFlags(NameMarker name);
   EntryView wrapEntry(EntryMarker entry);
   ElementMarker normalize(ElementMarker element);
   boolean isExported(ElementMarker element);
   void forget(NameMarker name);
   /**
    * Returns a raw Collection whose element type is not stated by this contract, as with
    * listChildren.
    */
   Collection collectAll(NameMarker name);
   ElementMarker canonicalize(ElementMarker element);
   boolean isCyclic(ElementMarker element);
   RefData getRefData(ElementMarker element);
   /**
    * Unlike the other mutators, this one reports a boolean result.
    */
   boolean attach(EntryMarker entry, NodeMarker node);
   NameMarker getOwnerName(ElementMarker element);
   NameMarker getParentName(NameMarker name);
   ElementMarker getOwnerFor(DescriptorKey key);
   NameMarker getInternalName(RefData data);
   NameMarker getSimpleName(RefData data);
   NodeMarker getRoot(ElementMarker element);
   void removeName(NameMarker name);
   Collection listChildren(NodeMarker node);
   int countChildren(NodeMarker node);
   boolean isDirty(NodeMarker node);
   NodeMarker getNode(NameMarker name);
   int sizeOf(ElementMarker element);
   Metadata getMetadata(DescriptorKey key);
   boolean hasMetadata(DescriptorKey key);
   NameMarker getDisplayName(ElementMarker element);
   boolean isStable(ElementMarker element);
   boolean isInline(ElementMarker element);
   DescriptorKey resolveClassId(ClassIdSource source);
   boolean isExpanded(NodeMarker node);
   boolean isConnected(SegmentMarker segment);
   NameMarker getBaseName(NameMarker name);
   int indexInParent(QualifierMarker qualifier);
   EntryView toView(SegmentMarker segment);
   NameMarker getAlias(ElementMarker element);
   DescriptorKey findSymbol(NameMarker name);
   void clearAlias(ElementMarker element);
   boolean isLocked(NodeMarker node);
   ElementMarker toElement(SegmentMarker segment);
}
