package unnamed;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Computes side-sheet offsets from fields of a SideSheetBehavior. Mode 0 uses one set of formulas
 * and every other mode uses the other.
 */
public final class SideSheetOffsets
{
    public final int mode;
    public final SideSheetBehavior behavior;

    public SideSheetOffsets( SideSheetBehavior behavior, int mode )
    {
        this.mode = mode;
        this.behavior = behavior;
    }

    public final int getMinOffset()
    {
        switch ( this.mode )
        {
            case 0:
            {
                // The result is clamped at 0. Example: n 10 and o -20 give max(0, -10) = 0.
                return Math.max( 0, this.behavior.n + this.behavior.o );
            }

            default:
            {
                return Math.max( 0, this.behavior.m - this.behavior.l - this.behavior.o );
            }
        }
    }

    public final int getMaxOffset()
    {
        switch ( this.mode )
        {
            case 0:
            {
                // Example: l 300 and o 16 give -316.
                return -this.behavior.l - this.behavior.o;
            }

            default:
            {
                return this.behavior.m;
            }
        }
    }

    public final int getOffsetFor( View sheet )
    {
        switch ( this.mode )
        {
            case 0:
            {
                // Mode 0 measures from the sheet's right edge plus o; other modes use the left
                // edge minus o.
                return sheet.getRight() + this.behavior.o;
            }

            default:
            {
                return sheet.getLeft() - this.behavior.o;
            }
        }
    }
}
