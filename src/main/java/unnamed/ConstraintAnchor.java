/*
 * An anchor on a widget that links to at most one target anchor, while the target keeps a set of
 * the anchors pointing at it. connect and connectInternal set the link once canConnect finds the
 * two anchor types compatible, and reset undoes it on both sides. getMargin reads the stored
 * margins against the f0 field of the two widgets. A value stored with l is read back through d,
 * and k prepares the solver variable for reuse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ConstraintAnchor {
    public final ConstraintWidget owner;
    public final int type;
    /**
     * Holds the value set by l; d returns it only while c is true, and reset clears both.
     */
    public int b;
    public boolean c;
    public ConstraintAnchor target;
    public SolverVariable solverVariable;
    /**
     * Anchors whose target is this one; null when there are none, created on first connect and set
     * back to null when the last one leaves.
     */
    public HashSet dependents = null;
    public int margin = 0;
    /**
     * Integer.MIN_VALUE means no separate margin applies when the target's widget has f0 equal to
     * 8.
     */
    public int goneMargin = Integer.MIN_VALUE;

    public ConstraintAnchor(ConstraintWidget owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Passes no gone margin and false, so canConnect is still checked.
     */
    public final void connect(ConstraintAnchor to, int i) {
        connectInternal(to, i, Integer.MIN_VALUE, false);
    }

    /**
     * A null anchor clears the link and still returns true; z set to true skips the compatibility
     * check, and a failed check returns false with nothing changed.
     */
    public final boolean connectInternal(ConstraintAnchor constraintAnchor, int i, int i2, boolean z) {
        if (constraintAnchor == null) {
            reset();
            return true;
        } else if (z || canConnect(constraintAnchor)) {
            this.target = constraintAnchor;
            if (constraintAnchor.dependents == null) {
                constraintAnchor.dependents = new HashSet();
            }
            HashSet hashSet = this.target.dependents;
            if (hashSet != null) {
                hashSet.add(this);
            }
            this.margin = i;
            this.goneMargin = i2;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands the widget of each anchor that targets this one to DependencyResolver.collect with the
     * same i, wrapper and who.
     */
    public final void c(int i, WidgetChain who, ArrayList wrapper) {
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                DependencyResolver.collect(((ConstraintAnchor) it.next()).owner, i, wrapper, who);
            }
        }
    }

    public final int d() {
        if (!this.c) {
            return 0;
        }
        return this.b;
    }

    /**
     * Example with margin 8 and goneMargin 16: 0 if this widget's f0 is 8, 16 if the target
     * widget's f0 is 8, otherwise 8; with goneMargin unset the result is 8 whatever the target.
     */
    public final int getMargin() {
        if (this.owner.f0 == 8) {
            return 0;
        }
        int i = this.goneMargin;
        if (i == Integer.MIN_VALUE) {
            return this.margin;
        }
        ConstraintAnchor constraintAnchor = this.target;
        if (constraintAnchor == null || constraintAnchor.owner.f0 != 8) {
            return this.margin;
        }
        return i;
    }

    /**
     * Maps this type's ordinal to another anchor of the same widget: ordinals 1 to 4 give J, K, H
     * and I, 0 and 5 to 8 give null, and any other value is logged and gives null.
     */
    public final ConstraintAnchor f() {
        int i = this.type;
        int u = TextFieldHelper.ordinal(i);
        ConstraintWidget constraintWidget = this.owner;
        switch (u) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
                return constraintWidget.J;
            case 2:
                return constraintWidget.K;
            case 3:
                return constraintWidget.H;
            case 4:
                return constraintWidget.I;
            default:
                Logger5.unexpected(TextFieldHelper.name(i));
                return null;
        }
    }

    /**
     * True as soon as any dependent's f() anchor is itself connected; false with no dependents.
     */
    public final boolean g() {
        HashSet hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            if (((ConstraintAnchor) it.next()).f().isConnected()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isConnected() {
        if (this.target != null) {
            return true;
        }
        return false;
    }

    /**
     * Equal types connect, except type 6, which needs D set on both widgets. Otherwise the switch
     * runs on this type's ordinal and compares the other's raw type: ordinals 1 and 3 accept 2 or
     * 4 (or 8 on a Guideline), 2 and 4 accept 3 or 5 (or 9 on a Guideline), 5 rejects 2 and 4, 6
     * rejects 6, 8 and 9, and 0, 7 and 8 reject all.
     */
    public final boolean canConnect(ConstraintAnchor to) {
        if (to != null) {
            ConstraintWidget constraintWidget = to.owner;
            int i = to.type;
            int i2 = this.type;
            if (i == i2) {
                if (i2 != 6 || (constraintWidget.D && this.owner.D)) {
                    return true;
                }
                return false;
            } else {
                switch (TextFieldHelper.ordinal(i2)) {
                    case 0:
                    case 7:
                    case 8:
                        return false;
                    case 1:
                        if (!(i == 2 || i == 4)) {
                            if (!(constraintWidget instanceof Guideline)) {
                                return false;
                            }
                            return i == 8;
                        } else {
                            return true;
                        }
                    case 2:
                        if (!(i == 3 || i == 5)) {
                            if (!(constraintWidget instanceof Guideline)) {
                                return false;
                            }
                            return i == 9;
                        } else {
                            return true;
                        }
                    case 3:
                        if (!(i == 2 || i == 4)) {
                            if (!(constraintWidget instanceof Guideline)) {
                                return false;
                            }
                            return i == 8;
                        } else {
                            return true;
                        }
                    case 4:
                        if (!(i == 3 || i == 5)) {
                            if (!(constraintWidget instanceof Guideline)) {
                                return false;
                            }
                            return i == 9;
                        } else {
                            return true;
                        }
                    case 5:
                        if (i == 2) {
                            return false;
                        }
                        if (i != 4) {
                            return true;
                        }
                        return false;
                    case 6:
                        if (i == 6) {
                            return false;
                        }
                        if (i != 8) {
                            if (i != 9) {
                                return true;
                            }
                            return false;
                        }
                        return false;
                    default:
                        Logger5.unexpected(TextFieldHelper.name(this.type));
                        return false;
                }
            }
        }
        return false;
    }

    /**
     * Removes this anchor from its target's set and drops that set once it is empty; the anchors
     * that pointed here keep their own target field, since only this side's set is cleared.
     */
    public final void reset() {
        ConstraintAnchor constraintAnchor = this.target;
        if (constraintAnchor != null) {
            HashSet hashSet = constraintAnchor.dependents;
            if (hashSet != null) {
                hashSet.remove(this);
                if (this.target.dependents.size() == 0) {
                    this.target.dependents = null;
                }
            }
        }
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.goneMargin = Integer.MIN_VALUE;
        this.c = false;
        this.b = 0;
    }

    /**
     * Creates the solver variable on first use and otherwise calls c on the existing one, so the
     * same object is reused.
     */
    public final void k() {
        SolverVariable solverVariable = this.solverVariable;
        if (solverVariable == null) {
            this.solverVariable = new SolverVariable(1);
        } else {
            solverVariable.c();
        }
    }

    public final void l(int i) {
        this.b = i;
        this.c = true;
    }

    @Override
    public final String toString() {
        // Prints the owner's g0 value and this anchor's type name.
        return this.owner.g0 + ":" + TextFieldHelper.name(this.type);
    }
}
