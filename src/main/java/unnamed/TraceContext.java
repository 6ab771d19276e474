/*
 * Sets up two shared, frozen trace contexts: an EMPTY root and an ENABLED context that extends it,
 * with the marker key bound to true.
 */
package unnamed;

public final class TraceContext extends SpanExtras {
   public static final SpanExtras EMPTY = (new TraceContext((SpanExtras)null, new BindingArray(0))).freeze();
   public static final SpanExtras ENABLED;

   static {
      SpanExtras context = new TraceContext(EMPTY, new BindingArray(0));
      Boolean enabled = true;
      // Both checks must pass before the put: the context must not be frozen yet, and the marker
      // must not already be present. Freezing comes only after the binding is added.
      Checks.check("Can\'t mutate after handing to trace", context.frozen ^ true);
      Checks.check("Key already present", context.hasMarker() ^ true);
      context.bindings.put(SpanExtras.marker, enabled);
      ENABLED = context.freeze();
   }

   public TraceContext(SpanExtras parent, BindingArray bindings) {
      super(parent, bindings);
   }
}
