/*
 * Immutable description of one ordinary parameter of a callable: its owner, name, type, position
 * and nullability. The kind is fixed to VALUE, and the parameter always reports itself as neither
 * optional nor vararg. Each getter returns its stored field, and getContainer exposes the owner.
 */
package unnamed;

public final class ParameterDescriptor extends ParameterBase {
    public final CallableOwner owner;
    public final String name;
    public final KType type;
    /**
     * Position supplied by the creator and returned unchanged by getIndex.
     */
    public final int index;
    public final ParameterKind kind;
    public final boolean nullable;

    public ParameterDescriptor(CallableOwner owner, String name, KType type, int index, boolean nullable) {
        super();
        this.owner = owner;
        this.name = name;
        this.type = type;
        this.index = index;
        // Kind is not a constructor argument, so every instance is a VALUE parameter.
        this.kind = ParameterKind.VALUE;
        this.nullable = nullable;
    }

    @Override
    public final KType getType() {
        return this.type;
    }

    @Override
    public final boolean isOptional() {
        // Constant false, so no default value is ever reported for this parameter.
        return false;
    }

    @Override
    public final boolean isNullable() {
        return this.nullable;
    }

    @Override
    public final ParameterContainer getContainer() {
        return this.owner;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean isVararg() {
        return false;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final ParameterKind getKind() {
        return this.kind;
    }
}
