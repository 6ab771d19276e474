package unnamed;

public abstract class ApiSelector {
    public static final ApiImpl IMPL;

    static {
        Integer version = SdkVersion.current;
        if (version != null && version < 34) {
            IMPL = new LegacyApiImpl();
        } else {
            IMPL = new DefaultApiImpl();
        }
    }

    public ApiSelector() {
    }

    public ApiSelector(int i) {
    }
}
