/*
 * Defines a visibility scope whose label reads private, with an inline note, and exposes one
 * shared instance named private_to_this.
 */
package unnamed;

public final class PrivateToThisScope extends ScopeVisibility {
    @Override // unnamed.ScopeVisibility
    public final String getLabel() {
        return "private/*private to this*/";
    }

    public PrivateToThisScope(String name, boolean flag) {
        super(name, flag);
    }

    public static final PrivateToThisScope PRIVATE_TO_THIS = new PrivateToThisScope("private_to_this", false);
}
