package unnamed;

public final class PackageVisibility extends Modifier3 {
    public static final PackageVisibility INSTANCE = new PackageVisibility("package", false);

    public PackageVisibility(String name, boolean isPublicApi) {
        super(name, isPublicApi);
    }

    @Override
    public String getDisplayName() {
        return "public/*package*/";
    }

    @Override
    public Modifier3 getParent() {
        return PublicModifier.INSTANCE;
    }

    @Override
    public Integer compareVisibility(Modifier3 o) {
        if (this == o) {
            return 0;
        } else if (o == ModifierSetting.INSTANCE || o == ProtectedModifier.INSTANCE) {
            return 1;
        } else {
            return -1;
        }
    }
}
