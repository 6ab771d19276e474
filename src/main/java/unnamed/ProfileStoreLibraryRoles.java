/*
 * The role of ProfileStore that belongs to a library copy with no place in the running program:
 * the ConstraintLayout dependency-graph solver (chain groups, widget runs, guideline and barrier
 * references, measure passes), which is the analyzer of constraintlayout 2.x and has no
 * counterpart in the constraintlayout-solver 1.1.3 the app builds with. Its types are absent from
 * the tree, so these members were taken out of ProfileStore as they were written; nothing calls
 * this class and it stays out of the build.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ProfileStoreLibraryRoles
{
   public Object defaultProfileId;
   public Object profiles;
   public Object applications;
   public Object sdkStores;
   public AbstractCollection manualProfiles;
   public Object legacyRawBackups;
   public boolean automatic;
   public boolean autoSave;

   /**
    * Flood-fills every anchor reachable from node into one ChainGroup, creating the group on the
    * first anchor reached. A non-null anchor.group marks an anchor as visited, which stops the
    * recursion on cycles and keeps an anchor out of a second group.
    */
   public void collectConstraintGroup(LayoutNode node, int orientation, ArrayList groups, ChainGroup group)
   {
      LayoutAnchor anchor = node.owner;
      if (anchor.group == null) {
         // Expects profiles to hold the root ContainerWidget; its own anchors are never added to a
         // group.
         ContainerWidget container = (ContainerWidget)this.profiles;
         if (anchor != container.horizontalAnchor && anchor != container.verticalAnchor) {
            LayoutNode end = anchor.end;
            LayoutNode start = anchor.start;
            if (group == null) {
               group = new ChainGroup();
               group.firstAnchor = null;
               group.anchors = new ArrayList();
               group.firstAnchor = anchor;
               groups.add(group);
            }

            anchor.group = group;
            group.anchors.add(anchor);

            for (LayoutItem item : (ArrayList<LayoutItem>)start.dependencies) {
               if (item instanceof LayoutNode) {
                  this.collectConstraintGroup((LayoutNode)item, orientation, groups, group);
               }
            }

            for (LayoutItem item : (ArrayList<LayoutItem>)end.dependencies) {
               if (item instanceof LayoutNode) {
                  this.collectConstraintGroup((LayoutNode)item, orientation, groups, group);
               }
            }

            // In orientation 1 a guideline's extra node is followed too, so anchors tied through
            // it share the group.
            if (orientation == 1 && anchor instanceof GuidelineWidget) {
               for (LayoutItem item : (ArrayList<LayoutItem>)((GuidelineWidget)anchor).node.dependencies) {
                  if (item instanceof LayoutNode) {
                     this.collectConstraintGroup((LayoutNode)item, orientation, groups, group);
                  }
               }
            }

            for (LayoutNode target : (ArrayList<LayoutNode>)start.targets) {
               this.collectConstraintGroup(target, orientation, groups, group);
            }

            for (LayoutNode target : (ArrayList<LayoutNode>)end.targets) {
               this.collectConstraintGroup(target, orientation, groups, group);
            }

            if (orientation == 1 && anchor instanceof GuidelineWidget) {
               for (LayoutNode target : (ArrayList<LayoutNode>)((GuidelineWidget)anchor).node.targets) {
                  this.collectConstraintGroup(target, orientation, groups, group);
               }
            }
         }
      }
   }

   /**
    * First pass over the container's children: fixes sizes known without solving and marks those
    * widgets resolved. The rest keep a fixed hint or stay for applyDeferredConstraints.
    */
   public void applyConstraintDimensions(ContainerWidget constraintWidgetContainer)
   {
      ArrayList children = constraintWidgetContainer.widgets;
      int[] elements = constraintWidgetContainer.dimensionBehaviours;

      for (ConstraintWidget widget : (ArrayList<ConstraintWidget>)children) {
         int[] dimensionsBehaviour = widget.dimensionBehaviours;
         ConstraintAnchor[] anchors = widget.anchors;
         ConstraintAnchor bottom = widget.bottomAnchor;
         ConstraintAnchor top = widget.topAnchor;
         ConstraintAnchor right = widget.rightAnchor;
         ConstraintAnchor left = widget.leftAnchor;
         int layoutHorizontalBehavior = dimensionsBehaviour[0];
         int layoutVerticalBehavior = dimensionsBehaviour[1];
         // Visibility 8 marks the widget resolved without measuring it.
         if (widget.visibility == 8) {
            widget.resolved = true;
            continue;
         }

         float horizontalBias = widget.horizontalBias;
         // Behaviour 3 is MATCH_CONSTRAINT as named in applyDeferredConstraints. A bias below 1
         // turns it into resolution 2, sized below as a share of the parent.
         if (horizontalBias < 1.0F && layoutHorizontalBehavior == 3) {
            widget.horizontalResolution = 2;
         }

         float verticalBias = widget.verticalBias;
         if (verticalBias < 1.0F && layoutVerticalBehavior == 3) {
            widget.verticalResolution = 2;
         }

         if (widget.dimensionRatio > 0.0F) {
            if (layoutHorizontalBehavior == 3 && (layoutVerticalBehavior == 2 || layoutVerticalBehavior == 1)) {
               widget.horizontalResolution = 3;
            } else if (layoutVerticalBehavior == 3 && (layoutHorizontalBehavior == 2 || layoutHorizontalBehavior == 1)) {
               widget.verticalResolution = 3;
            } else if (layoutHorizontalBehavior == 3 && layoutVerticalBehavior == 3) {
               if (widget.horizontalResolution == 0) {
                  widget.horizontalResolution = 3;
               }

               if (widget.verticalResolution == 0) {
                  widget.verticalResolution = 3;
               }
            }
         }

         // Resolution 1 needs both sides connected; with either target missing the dimension falls
         // back to behaviour 2 (WRAP_CONTENT).
         if (layoutHorizontalBehavior == 3
            && widget.horizontalResolution == 1
            && (left.target == null || right.target == null)) {
            layoutHorizontalBehavior = 2;
         }

         if (layoutVerticalBehavior == 3 && widget.verticalResolution == 1 && (top.target == null || bottom.target == null)) {
            layoutVerticalBehavior = 2;
         }

         widget.horizontalAnchor.type = layoutHorizontalBehavior;
         // Read after the adjustments above, so the branches below see the updated resolutions.
         int horizontalResolution = widget.horizontalResolution;
         widget.horizontalAnchor.resolution = horizontalResolution;
         widget.verticalAnchor.type = layoutVerticalBehavior;
         int verticalResolution = widget.verticalResolution;
         widget.verticalAnchor.resolution = verticalResolution;
         if ((layoutHorizontalBehavior == 4 || layoutHorizontalBehavior == 1 || layoutHorizontalBehavior == 2)
            && (layoutVerticalBehavior == 4 || layoutVerticalBehavior == 1 || layoutVerticalBehavior == 2)) {
            int width = widget.getWidth();
            if (layoutHorizontalBehavior == 4) {
               // A container 400 wide with margins 16 and 24 gives 360, which is then measured as
               // a fixed size (behaviour 1).
               width = constraintWidgetContainer.getWidth() - left.margin - right.margin;
               layoutHorizontalBehavior = 1;
            }

            int height = widget.getHeight();
            if (layoutVerticalBehavior == 4) {
               height = constraintWidgetContainer.getHeight() - top.margin - bottom.margin;
               layoutVerticalBehavior = 1;
            }

            this.applyMeasure(layoutHorizontalBehavior, width, layoutVerticalBehavior, height, widget);
            widget.horizontalAnchor.dimension.resolve(widget.getWidth());
            widget.verticalAnchor.dimension.resolve(widget.getHeight());
            widget.resolved = true;
            continue;
         }

         if (layoutHorizontalBehavior == 3 && (layoutVerticalBehavior == 2 || layoutVerticalBehavior == 1)) {
            if (horizontalResolution == 3) {
               if (layoutVerticalBehavior == 2) {
                  // A WRAP_CONTENT height is measured first so the ratio has a height to work
                  // from.
                  this.applyMeasure(2, 0, 2, 0, widget);
               }

               int height = widget.getHeight();
               // Height 100 with ratio 1.5 gives (int)(150 + 0.5) = 150. Adding 0.5 before
               // truncation rounds to nearest for non-negative sizes.
               this.applyMeasure(1, (int)((float)height * widget.dimensionRatio + 0.5F), 1, height, widget);
               widget.horizontalAnchor.dimension.resolve(widget.getWidth());
               widget.verticalAnchor.dimension.resolve(widget.getHeight());
               widget.resolved = true;
               continue;
            }

            if (horizontalResolution == 1) {
               this.applyMeasure(2, 0, layoutVerticalBehavior, 0, widget);
               // Only the measured width is kept as a hint; the widget stays unresolved for a
               // later pass.
               widget.horizontalAnchor.dimension.fixed = widget.getWidth();
               continue;
            }

            if (horizontalResolution == 2) {
               int parentBehavior = elements[0];
               // A share of the parent needs the parent width known, so only parent behaviour 1 or
               // 4 is handled here. Otherwise the widget is left for later.
               if (parentBehavior == 1 || parentBehavior == 4) {
                  // Bias 0.25 in a 400-wide container gives (int)(100 + 0.5) = 100.
                  this.applyMeasure(
                     1, (int)(horizontalBias * (float)constraintWidgetContainer.getWidth() + 0.5F), layoutVerticalBehavior, widget.getHeight(), widget
                  );
                  widget.horizontalAnchor.dimension.resolve(widget.getWidth());
                  widget.verticalAnchor.dimension.resolve(widget.getHeight());
                  widget.resolved = true;
                  continue;
               }
            } else if (anchors[0].target == null || anchors[1].target == null) {
               this.applyMeasure(2, 0, layoutVerticalBehavior, 0, widget);
               widget.horizontalAnchor.dimension.resolve(widget.getWidth());
               widget.verticalAnchor.dimension.resolve(widget.getHeight());
               widget.resolved = true;
               continue;
            }
         }

         if (layoutVerticalBehavior == 3 && (layoutHorizontalBehavior == 2 || layoutHorizontalBehavior == 1)) {
            if (verticalResolution == 3) {
               if (layoutHorizontalBehavior == 2) {
                  this.applyMeasure(2, 0, 2, 0, widget);
               }

               int width = widget.getWidth();
               float ratio = widget.dimensionRatio;
               if (widget.dimensionRatioSide == -1) {
                  // With dimensionRatioSide -1 the ratio is inverted: width 200 and ratio 2 give
                  // height (int)(100 + 0.5) = 100.
                  ratio = 1.0F / ratio;
               }

               this.applyMeasure(1, width, 1, (int)((float)width * ratio + 0.5F), widget);
               widget.horizontalAnchor.dimension.resolve(widget.getWidth());
               widget.verticalAnchor.dimension.resolve(widget.getHeight());
               widget.resolved = true;
               continue;
            }

            if (verticalResolution == 1) {
               this.applyMeasure(layoutHorizontalBehavior, 0, 2, 0, widget);
               widget.verticalAnchor.dimension.fixed = widget.getHeight();
               continue;
            }

            if (verticalResolution == 2) {
               int parentBehavior = elements[1];
               if (parentBehavior == 1 || parentBehavior == 4) {
                  this.applyMeasure(
                     layoutHorizontalBehavior, widget.getWidth(), 1, (int)(verticalBias * (float)constraintWidgetContainer.getHeight() + 0.5F), widget
                  );
                  widget.horizontalAnchor.dimension.resolve(widget.getWidth());
                  widget.verticalAnchor.dimension.resolve(widget.getHeight());
                  widget.resolved = true;
                  continue;
               }
            } else if (anchors[2].target == null || anchors[3].target == null) {
               this.applyMeasure(layoutHorizontalBehavior, widget.getWidth(), 2, 0, widget);
               widget.horizontalAnchor.dimension.resolve(widget.getWidth());
               widget.verticalAnchor.dimension.resolve(widget.getHeight());
               widget.resolved = true;
               continue;
            }
         }

         if (layoutHorizontalBehavior == 3 && layoutVerticalBehavior == 3) {
            if (horizontalResolution != 1 && verticalResolution != 1) {
               // Both dimensions as parent shares are settled only when both parent behaviours are
               // 1; any other combination stays unresolved.
               if (verticalResolution == 2
                  && horizontalResolution == 2
                  && elements[0] == 1
                  && elements[1] == 1) {
                  this.applyMeasure(
                     1,
                     (int)(horizontalBias * (float)constraintWidgetContainer.getWidth() + 0.5F),
                     1,
                     (int)(verticalBias * (float)constraintWidgetContainer.getHeight() + 0.5F),
                     widget
                  );
                  widget.horizontalAnchor.dimension.resolve(widget.getWidth());
                  widget.verticalAnchor.dimension.resolve(widget.getHeight());
                  widget.resolved = true;
               }

               continue;
            }

            // When either resolution is 1, both sizes are measured as wrap content and stored only
            // as hints.
            this.applyMeasure(2, 0, 2, 0, widget);
            widget.horizontalAnchor.dimension.fixed = widget.getWidth();
            widget.verticalAnchor.dimension.fixed = widget.getHeight();
         }
      }
   }

   /**
    * Rebuilds the run list and chain groups from scratch. Expects applications to hold the root
    * container, sdkStores and manualProfiles to hold lists, and profiles to hold the container
    * whose anchors seed the groups.
    */
   public void buildSolverGraph()
   {
      ContainerWidget container = (ContainerWidget)this.profiles;
      ArrayList groups = (ArrayList)this.manualProfiles;
      ArrayList runs = (ArrayList)this.sdkStores;
      runs.clear();
      ContainerWidget root = (ContainerWidget)this.applications;
      root.horizontalAnchor.prepare();
      root.verticalAnchor.prepare();
      runs.add(root.horizontalAnchor);
      runs.add(root.verticalAnchor);
      HashSet barriers = null;

      for (ConstraintWidget widget : (ArrayList<ConstraintWidget>)root.widgets) {
         if (widget instanceof Guideline) {
            LayoutAnchor reference = new RatioAnchor(widget);
            widget.horizontalAnchor.prepare();
            widget.verticalAnchor.prepare();
            reference.orientation = ((Guideline)widget).ratioSource;
            runs.add(reference);
         } else {
            if (widget.usesHorizontalBarrier()) {
               // Barrier anchors are created once per widget and reused across rebuilds.
               if (widget.horizontalBarrier == null) {
                  widget.horizontalBarrier = new BarrierAnchor(widget, 0);
               }

               if (barriers == null) {
                  barriers = new HashSet<>();
               }

               barriers.add(widget.horizontalBarrier);
            } else {
               runs.add(widget.horizontalAnchor);
            }

            if (widget.usesVerticalBarrier()) {
               if (widget.verticalBarrier == null) {
                  widget.verticalBarrier = new BarrierAnchor(widget, 1);
               }

               if (barriers == null) {
                  barriers = new HashSet<>();
               }

               barriers.add(widget.verticalBarrier);
            } else {
               runs.add(widget.verticalAnchor);
            }

            if (widget instanceof HelperWidget) {
               runs.add(new HelperAnchor(widget));
            }
         }
      }

      if (barriers != null) {
         // Barriers are appended after every other run, so they come after all widget runs in both
         // loops below. Their order among themselves follows the HashSet and is not fixed.
         runs.addAll(barriers);
      }

      for (LayoutAnchor run : (ArrayList<LayoutAnchor>)runs) {
         run.prepare();
      }

      // All runs are prepared before any is applied; the root's own runs are prepared but never
      // applied.
      for (LayoutAnchor run : (ArrayList<LayoutAnchor>)runs) {
         if (run.widget != root) {
            run.apply();
         }
      }

      groups.clear();
      this.collectChainRoots(container.horizontalAnchor, 0, groups);
      this.collectChainRoots(container.verticalAnchor, 1, groups);
      this.automatic = false;
   }

   /**
    * Returns the largest span any chain group needs along offsetDirection (0 or 1), taking each
    * group's first anchor as its representative.
    */
   public int computeMaxOffset(ContainerWidget constraintAnchorContainer, int offsetDirection)
   {
      ArrayList list = (ArrayList)this.manualProfiles;
      int groupCount = list.size();
      long maxValue = 0L;

      for (int index = 0; index < groupCount; index++) {
         LayoutAnchor entry = ((ChainGroup)list.get(index)).firstAnchor;
         boolean skipped;
         // Only groups whose first anchor matches offsetDirection count. The rest add 0 and cannot
         // lower the maximum.
         if (entry instanceof BarrierAnchor) {
            skipped = ((BarrierAnchor)entry).orientation != offsetDirection;
         } else if (offsetDirection == 0) {
            skipped = !(entry instanceof ChainAnchorMarker);
         } else {
            skipped = !(entry instanceof GuidelineWidget);
         }

         long offset;
         if (skipped) {
            offset = 0L;
         } else {
            LayoutNode layoutNodeStart = (offsetDirection == 0 ? constraintAnchorContainer.horizontalAnchor : constraintAnchorContainer.verticalAnchor).start;
            LayoutNode layoutNodeEnd = (offsetDirection == 0 ? constraintAnchorContainer.horizontalAnchor : constraintAnchorContainer.verticalAnchor).end;
            LayoutNode layoutNodeStartEntry = entry.start;
            LayoutNode layoutNodeEndEntry = entry.end;
            boolean startDependsOnStart = layoutNodeStartEntry.targets.contains(layoutNodeStart);
            boolean endDependsOnEnd = layoutNodeEndEntry.targets.contains(layoutNodeEnd);
            long offsetSinceStartEntry = entry.getOffset();
            // When tied to both ends of the container, the span is rebuilt from both measured
            // sides and split by the chain bias.
            if (startDependsOnStart && endDependsOnEnd) {
               long measuredStart = ChainGroup.measureStart(layoutNodeStartEntry, 0L);
               long measuredEnd = ChainGroup.measureEnd(layoutNodeEndEntry, 0L);
               long placedStart = measuredStart - offsetSinceStartEntry;
               int endEntryOffset = layoutNodeEndEntry.offset;
               if (placedStart >= -endEntryOffset) {
                  placedStart += (long)endEntryOffset;
               }

               long startEntryOffset = layoutNodeStartEntry.offset;
               long placedEnd = -measuredEnd - offsetSinceStartEntry - startEntryOffset;
               if (placedEnd >= startEntryOffset) {
                  placedEnd -= startEntryOffset;
               }

               ConstraintWidget widget = entry.widget;
               float bias;
               if (offsetDirection == 0) {
                  bias = widget.horizontalChainBias;
               } else if (offsetDirection == 1) {
                  bias = widget.verticalChainBias;
               } else {
                  bias = -1.0F;
               }

               // With bias 0.5, placedStart 30 and placedEnd 70, totalSize is 30 / 0.5 + 70 / 0.5
               // = 200, and the next line gives 100 + offsetSinceStartEntry + 100. A bias of zero
               // or below makes totalSize 0.
               float totalSize = bias > 0.0F ? (long)(placedStart / (1.0F - bias) + placedEnd / bias) : 0L;
               long totalDistance = (long)(totalSize * bias + 0.5F) + offsetSinceStartEntry + (long)((1.0F - bias) * totalSize + 0.5F);
               offset = layoutNodeStartEntry.offset + totalDistance - layoutNodeEndEntry.offset;
            } else if (startDependsOnStart) {
               // When tied only to the container start, the span is the larger of the measured
               // distance and the entry's own extent.
               offset = Math.max(ChainGroup.measureStart(layoutNodeStartEntry, layoutNodeStartEntry.offset), layoutNodeStartEntry.offset + offsetSinceStartEntry);
            } else if (endDependsOnEnd) {
               offset = Math.max(-ChainGroup.measureEnd(layoutNodeEndEntry, layoutNodeEndEntry.offset), -layoutNodeEndEntry.offset + offsetSinceStartEntry);
            } else {
               long startEntryOffset = layoutNodeStartEntry.offset;
               offset = entry.getOffset() + startEntryOffset - layoutNodeEndEntry.offset;
            }
         }

         maxValue = Math.max(maxValue, offset);
      }

      // maxValue starts at 0, so the result is never negative. The narrowing cast keeps only the
      // low 32 bits of a larger long.
      return (int)maxValue;
   }

   /**
    * Starts a fresh group for each item hanging off either end of layoutAnchor. Items already
    * grouped are skipped inside collectConstraintGroup, so each group is built once.
    */
   public void collectChainRoots(LayoutAnchor layoutAnchor, int orientation, ArrayList chainGroups)
   {
      LayoutNode layoutNodeStart = layoutAnchor.start;
      LayoutNode layoutNodeEnd = layoutAnchor.end;
      for(LayoutItem item : (ArrayList<LayoutItem>)layoutNodeStart.dependencies){
         if(item instanceof LayoutNode){
            this.collectConstraintGroup((LayoutNode)item, orientation, chainGroups, null);
         } else if(item instanceof LayoutAnchor){
            this.collectConstraintGroup(((LayoutAnchor)item).start, orientation, chainGroups, null);
         }
      }

      for(LayoutItem item2 : (ArrayList<LayoutItem>)layoutNodeEnd.dependencies){
         if(item2 instanceof LayoutNode){
            this.collectConstraintGroup((LayoutNode)item2, orientation, chainGroups, null);
         } else if(item2 instanceof LayoutAnchor){
            this.collectConstraintGroup(((LayoutAnchor)item2).end, orientation, chainGroups, null);
         }
      }
      // With orientation 1, layoutAnchor must be a GuidelineWidget or this cast throws.
      if(orientation == 1){
         for(LayoutItem item3 : (ArrayList<LayoutItem>)((GuidelineWidget)layoutAnchor).node.dependencies){
            if(item3 instanceof LayoutNode){
               this.collectConstraintGroup((LayoutNode)item3, orientation, chainGroups, null);
            }
         }
      }
   }

   // Runs the measurer with the given modes and sizes and copies the result to the widget.
   public void applyMeasure(int horizontalBehavior, int horizontalDimension, int verticalBehavior, int verticalDimension, ConstraintWidget constraintWidget){
      // defaultProfileId holds one shared MeasureRequest that every call overwrites, so a result
      // must be read before the next call.
      MeasureRequest measure = (MeasureRequest)this.defaultProfileId;
      measure.horizontalMode = horizontalBehavior;
      measure.verticalMode = verticalBehavior;
      measure.width = horizontalDimension;
      measure.height = verticalDimension;
      ((WidgetMeasurer)this.legacyRawBackups).measure(constraintWidget, measure);
      constraintWidget.setWidth(measure.measuredWidth);
      constraintWidget.setHeight(measure.measuredHeight);
      constraintWidget.verticalBaseline = measure.measuredVerticalBaseline;
      constraintWidget.setHorizontalBaseline(measure.measuredHorizontalBaseline);
   }

   /**
    * Second pass for widgets the first pass left unresolved: once one or both dimensions are
    * fixed, measures the rest.
    */
   public void applyDeferredConstraints(){
      for(ConstraintWidget widget : (ArrayList<ConstraintWidget>)((ContainerWidget)this.profiles).widgets){
         if(widget.resolved){
            continue;
         }
         int horizontalBehavior = widget.dimensionBehaviours[0];
         int verticalBehavior = widget.dimensionBehaviours[1];
         int horizontalResolution = widget.horizontalResolution;
         int verticalResolution = widget.verticalResolution;
         final int WRAP_CONTENT = 2;
         final int MATCH_CONSTRAINT = 3;
         final int OBJECT = 1;
         final int RESOLUTION_WRAP = 1;
         boolean horizontalCanMeasure = horizontalBehavior == WRAP_CONTENT || horizontalBehavior == MATCH_CONSTRAINT && horizontalResolution == RESOLUTION_WRAP;
         boolean verticalCanMeasure = verticalBehavior == WRAP_CONTENT || verticalBehavior == MATCH_CONSTRAINT && verticalResolution == RESOLUTION_WRAP;
         LayoutNode horizontalDimension = widget.horizontalAnchor.dimension;
         boolean horizontalReady = horizontalDimension.resolved;
         LayoutNode verticalDimension = widget.verticalAnchor.dimension;
         boolean verticalReady = verticalDimension.resolved;
         if(horizontalReady && verticalReady){
            this.applyMeasure(OBJECT, horizontalDimension.value, OBJECT, verticalDimension.value, widget);
            widget.resolved = true;
         } else if(horizontalReady && verticalCanMeasure){
            this.applyMeasure(OBJECT, horizontalDimension.value, WRAP_CONTENT, verticalDimension.value, widget);
            // A MATCH_CONSTRAINT height only records the measured value as a hint and leaves the
            // widget unresolved.
            if(verticalBehavior == MATCH_CONSTRAINT){
               widget.verticalAnchor.dimension.fixed = widget.getHeight();
            } else {
               widget.verticalAnchor.dimension.resolve(widget.getHeight());
               widget.resolved = true;
            }
         } else if(verticalReady && horizontalCanMeasure){
            this.applyMeasure(WRAP_CONTENT, horizontalDimension.value, OBJECT, verticalDimension.value, widget);
            if(horizontalBehavior == MATCH_CONSTRAINT){
               widget.horizontalAnchor.dimension.fixed = widget.getWidth();
            } else {
               widget.horizontalAnchor.dimension.resolve(widget.getWidth());
               widget.resolved = true;
            }
         }
         // Only widgets resolved during this call notify the baseline; widgets already resolved
         // were skipped above.
         if(widget.resolved){
            BaselineDimension baseline = widget.verticalAnchor.notifier;
            if(baseline != null){
               baseline.notifyValue(widget.pendingValue);
            }
         }
      }
   }
}
