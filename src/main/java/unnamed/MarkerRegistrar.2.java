package unnamed;

public final class MarkerRegistrar implements Converter {
    public static final MarkerRegistrar INSTANCE = new MarkerRegistrar();

    static {
        TypeRegistry3.y(TypeRegistry3.k(RegisteredMarker.class, TypeRegistry3.r(TypeRegistry3.k(RegisteredMarker.class, TypeRegistry3.r(TypeRegistry3.k(RegisteredMarker.class, TypeRegistry3.r(TypeRegistry3.k(RegisteredMarker.class, new ConfigFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void a(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
