/*
 * Resolves one orientation of a layout widget through start, end and size nodes that are linked
 * both ways into a dependency graph: each node lists the targets it reads, and each target lists
 * the dependents that read it. resolveAnchors turns two resolved anchor targets into a size,
 * chosen by dimension and resolutionKind. It then turns that size into start and end positions
 * placed by the widget's bias. Subclasses supply apply, resolve, reset and isComplete.
 */
package unnamed;

public abstract class ConstraintWidgetBase implements UpdateTarget {
    /**
     * Only the value 3 lets resolveAnchors compute the size; with any other value it only places
     * start and end, and only once the size is resolved.
     */
    public int dimension;
    public final SizeNode dimensionValue = new SizeNode(this);
    public LayoutWidget layout;
    public int priority = 1;
    public RunCluster runGroup;
    /**
     * With dimension 3, picks the size rule: 0 uses the constrained distance, 1 uses the wrap size
     * capped by that distance, 2 uses a percent of the parent, and 3 uses a ratio of the other
     * orientation.
     */
    public int resolutionKind;
    public int wrapMode = 0;

    public boolean resolved = false;

    public final ResolutionNode start = new ResolutionNode(this);

    public final ResolutionNode end = new ResolutionNode(this);

    public ConstraintWidgetBase(LayoutWidget layout) {
        this.layout = layout;
    }

    /**
     * Replaces any earlier margin on the node.
     */
    public static void linkAnchors(ResolutionNode node, ResolutionNode target, int margin) {
        node.targets.add(target);
        node.margin = margin;
        target.dependents.add(node);
    }

    /**
     * Ordinals 1 and 3 give the horizontal run's start and end, 2 and 4 give the vertical run's
     * start and end, and 5 gives the vertical baseline; any other ordinal, or no target, gives
     * null.
     */
    public static ResolutionNode getAnchorTarget(Anchor anchor) {
        Anchor target = anchor.target;
        if (target != null) {
            LayoutWidget owner = target.owner;
            int type = EnumIndex.ordinalOf(target.type);
            if (type == 1) {
                return owner.horizontalRun.start;
            }
            if (type == 2) {
                return owner.verticalRun.start;
            }
            if (type == 3) {
                return owner.horizontalRun.end;
            }
            if (type == 4) {
                return owner.verticalRun.end;
            }
            if (type == 5) {
                return owner.verticalRun.baseline;
            }
            return null;
        }
        return null;
    }

    /**
     * Here orientation picks the run (0 is horizontal, anything else vertical), and the type only
     * chooses start for 1 and 2 or end for 3 and 4.
     */
    public static ResolutionNode getTargetFor(Anchor anchor, int orientation) {
        Anchor target = anchor.target;
        if (target != null) {
            LayoutWidget owner = target.owner;
            ConstraintWidgetBase run = orientation == 0 ? owner.horizontalRun : owner.verticalRun;
            int type = EnumIndex.ordinalOf(target.type);
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type == 4) {
                            return run.end;
                        }
                        return null;
                    }
                    return run.end;
                }
                return run.start;
            }
            return run.start;
        }
        return null;
    }

    /**
     * The node reads both the target and this run's size, and sizeNode is the node whose value
     * scales the margin by factor.
     */
    public final void connectAnchor(ResolutionNode node, ResolutionNode target, int factor, SizeNode sizeNode) {
        node.targets.add(target);
        node.targets.add(this.dimensionValue);
        node.marginFactor = factor;
        node.marginDependency = sizeNode;
        target.dependents.add(node);
        sizeNode.dependents.add(node);
    }

    public abstract void apply();

    /**
     * Without a positive maximum, the size is raised to the minimum; with one, the result is
     * min(maximum, size) and the minimum is skipped. With min 50 and size 30, max 0 gives 50 and
     * max 100 gives 30.
     */
    public final int getBoundedSize(int size, int orientation) {
        int max;
        if (orientation == 0) {
            LayoutWidget widget = this.layout;
            int maxWidth = widget.maxWidth;
            max = Math.max(widget.minWidth, size);
            if (maxWidth > 0) {
                max = Math.min(maxWidth, size);
            }
            if (max != size) {
                return max;
            }
        } else {
            LayoutWidget widget = this.layout;
            int maxHeight = widget.maxHeight;
            max = Math.max(widget.minHeight, size);
            if (maxHeight > 0) {
                max = Math.min(maxHeight, size);
            }
            if (max != size) {
                return max;
            }
        }
        return size;
    }

    /**
     * An unresolved size also reads as 0.
     */
    public long getResolvedValue() {
        ResolutionNode node = this.dimensionValue;
        if (node.resolved) {
            return node.value;
        }
        return 0L;
    }

    public abstract boolean isComplete();

    /**
     * Both anchors need a target node, because a null one fails the resolved check; nothing
     * happens until both targets are resolved.
     */
    public final void resolveAnchors(Anchor startAnchor, Anchor endAnchor, int orientation) {
        ResolutionNode startTarget = getAnchorTarget(startAnchor);
        ResolutionNode endTarget = getAnchorTarget(endAnchor);
        if (startTarget.resolved && endTarget.resolved) {
            int startPos = startAnchor.getMargin() + startTarget.value;
            int endPos = endTarget.value - endAnchor.getMargin();
            // Targets at 0 and 200 with margins of 10 give startPos 10, endPos 190 and distance
            // 180.
            int distance = endPos - startPos;
            float factor = 0.5f;
            SizeNode sizeNode = this.dimensionValue;
            if (!sizeNode.resolved && this.dimension == 3) {
                int kind = this.resolutionKind;
                if (kind == 0) {
                    sizeNode.resolve(getBoundedSize(distance, orientation));
                } else if (kind != 1) {
                    if (kind != 2) {
                        if (kind == 3) {
                            LayoutWidget widget = this.layout;
                            ConstraintWidgetBase horizontal = widget.horizontalRun;
                            ConstraintWidgetBase vertical;
                            // Skipped when both orientations use ratio; otherwise height is width
                            // / ratio and width is height × ratio, rounded, so ratio 2 and width
                            // 100 give height 50.
                            if (horizontal.dimension != 3 || horizontal.resolutionKind != 3
                                    || (vertical = widget.verticalRun).dimension != 3 || vertical.resolutionKind != 3) {
                                ConstraintWidgetBase other = orientation == 0 ? widget.verticalRun : horizontal;
                                if (other.dimensionValue.resolved) {
                                    float ratio = widget.dimensionRatio;
                                    int otherSize = other.dimensionValue.value;
                                    if (orientation == 1) {
                                        sizeNode.resolve((int) ((otherSize / ratio) + 0.5f));
                                    } else {
                                        sizeNode.resolve((int) ((ratio * otherSize) + 0.5f));
                                    }
                                }
                            }
                        }
                    } else {
                        LayoutWidget widget = this.layout;
                        LayoutWidget parent = widget.parent;
                        if (parent != null) {
                            ConstraintWidgetBase parentRun = orientation == 0 ? parent.horizontalRun : parent.verticalRun;
                            if (parentRun.dimensionValue.resolved) {
                                if (orientation == 0) {
                                    factor = widget.widthPercent;
                                } else {
                                    factor = widget.heightPercent;
                                }
                                // For example, a parent size of 300 and a percent of 0.5 give 150;
                                // an unresolved parent size leaves this size unresolved.
                                sizeNode.resolve(getBoundedSize((int) ((parentRun.dimensionValue.value * factor) + 0.5f), orientation));
                            }
                        }
                    }
                } else {
                    sizeNode.resolve(Math.min(getBoundedSize(sizeNode.wrapValue, orientation), distance));
                }
            }
            if (sizeNode.resolved) {
                int resolvedSize = sizeNode.value;
                ResolutionNode endNode = this.end;
                ResolutionNode startNode = this.start;
                if (resolvedSize == distance) {
                    startNode.resolve(startPos);
                    endNode.resolve(endPos);
                    return;
                }
                LayoutWidget widget = this.layout;
                if (orientation == 0) {
                    factor = widget.horizontalBias;
                } else {
                    factor = widget.verticalBias;
                }
                // When both sides share the same target, the margins are dropped and the widget is
                // centered on that node.
                if (startTarget == endTarget) {
                    startPos = startTarget.value;
                    endPos = endTarget.value;
                    factor = 0.5f;
                }
                int currentSize = sizeNode.value;
                // The leftover space is split by bias: startPos 10, endPos 190, size 100 and bias
                // 0.5 give start 50 and end 150.
                startNode.resolve((int) ((((endPos - startPos) - currentSize) * factor) + (startPos + 0.5f)));
                endNode.resolve(startNode.value + sizeNode.value);
            }
        }
    }

    public abstract void reset();

    public abstract void resolve();
}
