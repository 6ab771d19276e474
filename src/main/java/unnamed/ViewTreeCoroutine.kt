package unnamed

import android.view.View
import android.view.ViewGroup

suspend fun SequenceScope<View>.walkViewTree(view: View) {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(ViewTreeIterator(ChildIterator(2, view)))
    }
}
