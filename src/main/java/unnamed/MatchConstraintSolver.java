/*
 * Resolves a child widget directly against its container on each axis where the child's dimension
 * behavior is 4 and the container's is not 2. It pins both anchors to fixed solver values taken
 * from the margins and writes the position and size into the child. Axes that don't match keep
 * resolution -1.
 */
package unnamed;

public abstract class MatchConstraintSolver {
    public static final boolean[] DIMENSION_FLAGS = new boolean[3];

    public static void applyMatchConstraints(ContainerWidget container, LinearSystem system, ConstraintWidget child) {
        // Both resolutions are reset to -1 first; an axis resolved below is set to 2.
        child.horizontalResolution = -1;
        ConstraintAnchor constraintAnchor = child.baselineAnchor;
        int[] iArr = child.dimensionBehaviors;
        ConstraintAnchor constraintAnchor2 = child.bottomAnchor;
        ConstraintAnchor constraintAnchor3 = child.topAnchor;
        ConstraintAnchor constraintAnchor4 = child.rightAnchor;
        ConstraintAnchor constraintAnchor5 = child.leftAnchor;
        child.verticalResolution = -1;
        int[] iArr2 = container.dimensionBehaviors;
        if (iArr2[0] != 2 && iArr[0] == 4) {
            int i7 = constraintAnchor5.margin;
            // Example: container width 500, left margin 10 and right margin 20 give anchors at 10
            // and 480, x 10 and width 470; with minWidth 600 the width becomes 600 while the
            // anchor equalities stay at 10 and 480.
            int width3 = container.getWidth() - constraintAnchor4.margin;
            constraintAnchor5.solverVariable = system.createObjectVariable(constraintAnchor5);
            constraintAnchor4.solverVariable = system.createObjectVariable(constraintAnchor4);
            system.addEquality(constraintAnchor5.solverVariable, i7);
            system.addEquality(constraintAnchor4.solverVariable, width3);
            child.horizontalResolution = 2;
            child.x = i7;
            int i8 = width3 - i7;
            child.width = i8;
            int i9 = child.minWidth;
            if (i8 < i9) {
                child.width = i9;
            }
        }
        if (iArr2[1] != 2 && iArr[1] == 4) {
            int i10 = constraintAnchor3.margin;
            int height3 = container.getHeight() - constraintAnchor2.margin;
            constraintAnchor3.solverVariable = system.createObjectVariable(constraintAnchor3);
            constraintAnchor2.solverVariable = system.createObjectVariable(constraintAnchor2);
            system.addEquality(constraintAnchor3.solverVariable, i10);
            system.addEquality(constraintAnchor2.solverVariable, height3);
            // The baseline is pinned at top margin plus baselineDistance only when that distance
            // is positive or visibility is 8.
            if (child.baselineDistance > 0 || child.visibility == 8) {
                constraintAnchor.solverVariable = system.createObjectVariable(constraintAnchor);
                system.addEquality(constraintAnchor.solverVariable, child.baselineDistance + i10);
            }
            child.verticalResolution = 2;
            child.y = i10;
            int i11 = height3 - i10;
            child.height = i11;
            int i12 = child.minHeight;
            if (i11 < i12) {
                child.height = i12;
            }
        }
    }

    public static final boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set: flags 6 with flag 2 gives true, and flags 6
        // with flag 3 gives false.
        return (flags & flag) == flag;
    }
}
