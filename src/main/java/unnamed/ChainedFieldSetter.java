/*
 * A shared Converter instance whose class initializer registers a deeply nested chain for
 * RetentionHint with TypeRegistry.
 */
package unnamed;

public final class ChainedFieldSetter implements Converter {
    public static final ChainedFieldSetter INSTANCE = new ChainedFieldSetter();

    @Override
    public final void convert(Object target, Object holder) {
        if (target == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Every level variable names the same RetentionHint class. The chain is built inside out:
        // FieldInfoFactoryC(1) is bound to level1, then each bindChain result is wrapped by
        // indexChain with the next index, 2 through 8, and bound to the next level. The outermost
        // binding uses RetentionHint.class directly.
        Class<RetentionHint> level1 = RetentionHint.class;
        Class<RetentionHint> level2 = RetentionHint.class;
        Class<RetentionHint> level3 = RetentionHint.class;
        Class<RetentionHint> level4 = RetentionHint.class;
        Class<RetentionHint> level5 = RetentionHint.class;
        Class<RetentionHint> level6 = RetentionHint.class;
        Class<RetentionHint> level7 = RetentionHint.class;
        TypeRegistry.register(TypeRegistry.bindChain(RetentionHint.class, TypeRegistry.indexChain(TypeRegistry.bindChain(level7, TypeRegistry.indexChain(TypeRegistry.bindChain(level6, TypeRegistry.indexChain(TypeRegistry.bindChain(level5, TypeRegistry.indexChain(TypeRegistry.bindChain(level4, TypeRegistry.indexChain(TypeRegistry.bindChain(level3, TypeRegistry.indexChain(TypeRegistry.bindChain(level2, TypeRegistry.indexChain(TypeRegistry.bindChain(level1, new FieldInfoFactoryC(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)));
    }
}
