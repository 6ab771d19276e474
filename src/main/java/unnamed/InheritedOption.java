/*
 * Modifier3 subtype whose shared INHERITED constant carries raw value "inherited" and needsAuth
 * false.
 */
package unnamed;

public final class InheritedOption extends Modifier3 {

    public static final InheritedOption INHERITED =
            new InheritedOption("inherited", false);

    public InheritedOption(String raw, boolean needsAuth) {
        super(raw, needsAuth);
    }
}
