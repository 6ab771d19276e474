package unnamed;

public final class InheritedVisibility extends VisibilityKind {
    /**
     * Shared instance; the false flag goes to VisibilityKind unchanged.
     */
    public static final InheritedVisibility INHERITED = new InheritedVisibility("inherited", false);

    public InheritedVisibility(String name, boolean flag) {
        super(name, flag);
    }
}
