/*
 * Maps every type through TypeUtils.withNullability with the flag set to true.
 */
package unnamed;

public final class NotNullTypeMapper extends TypeMapper {
    @Override
    public final TypeRef mapType(TypeRef type) {
        return TypeUtils.withNullability(type, true);
    }
}
