/*
 * Walks a view and all its descendants, depth first, as a sequence (like androidx's View.allViews).
 */
package unnamed

import android.view.View
import android.view.ViewGroup

suspend fun SequenceScope<View>.walkViewTree(view: View) {
    yield(view)
    if (view is ViewGroup) {
        // Depth first, each child before its own children.
        for (i in 0 until view.childCount) walkViewTree(view.getChildAt(i))
    }
}
