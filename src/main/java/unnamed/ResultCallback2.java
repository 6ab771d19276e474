/*
 * Callback contract extending BaseCallback: exposes a ModelContext state, returns SimpleType from
 * start, request, stop and result hooks, and compares two markers.
 */
package unnamed;

public interface ResultCallback2 extends BaseCallback {
    ModelContext getState();

    SimpleType onStart(CallbackEvent event);

    SimpleType onRequest(CallbackRequest request);

    SimpleType onStop(CallbackEvent event);

    SimpleType onResult(KotlinType type);

    UnwrappedType onCompare(SortedKeySetMarker first, SortedKeySetMarker second);
}
