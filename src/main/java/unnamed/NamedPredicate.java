/*
 * Contract for a named test on a RenderContext that can also produce a String description for a
 * given context.
 */
package unnamed;

public interface NamedPredicate {
    String getName();

    boolean accepts(RenderContext context);

    String describe(RenderContext context);
}
