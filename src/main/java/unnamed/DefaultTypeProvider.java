/*
 * Value source whose default is always the shared NilValue.INSTANCE.
 */
package unnamed;

public final class DefaultTypeProvider extends ValueSource {
    public DefaultTypeProvider() {
    }

    @Override
    public ValueShape getDefault() {
        return NilValue.INSTANCE;
    }
}
