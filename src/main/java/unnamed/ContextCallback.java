/*
 * Command that looks up members named by a PathPart in the owner's scope and passes the matches to
 * owner.resolveMembers. Mode 0 looks up functions, and any other mode looks up variables. Both
 * lookups use FOR_NON_TRACKED_SCOPE.
 */
package unnamed;

public final class ContextCallback implements Command {
    public final int mode;
    public final ScopeResolver owner;

    public ContextCallback(ScopeResolver owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        // Both branches reject a null ref the same way but report different codes, 8 for the
        // function path and 4 for the variable path, before throwing.
        switch (mode) {
            case 0: {
                PathPart ref = (PathPart) value;
                if (ref == null) {
                    ScopeResolver.reportNull(8);
                    throw null;
                }
                // The same placement is used in both modes, so the only difference between them is
                // getFunctions versus getVariables.
                LookupPlacement placement = LookupPlacement.FOR_NON_TRACKED_SCOPE;
                return owner.resolveMembers(ref, owner.getScope().getFunctions(ref, placement));
            }
            default: {
                PathPart ref = (PathPart) value;
                if (ref == null) {
                    ScopeResolver.reportNull(4);
                    throw null;
                }
                LookupPlacement placement = LookupPlacement.FOR_NON_TRACKED_SCOPE;
                return owner.resolveMembers(ref, owner.getScope().getVariables(ref, placement));
            }
        }
    }
}
