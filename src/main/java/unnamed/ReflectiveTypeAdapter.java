/*
 * Reads a JSON object in a fixed order. It creates an empty instance, fills each field whose name
 * has a binding through the subclass's readField, skips values with unknown names, and hands the
 * result to finalizeInstance.
 */
package unnamed;

import java.util.Map;

/**
 * Type adapter that reads an object field by field, looking each field up by its name.
 */
public abstract class ReflectiveTypeAdapter extends ValueAdapter
{
    public final FieldBindings bindings;

    public ReflectiveTypeAdapter(final FieldBindings bindings) {
        this.bindings = bindings;
    }

    public abstract Object finalizeInstance(final Object p0);

    public abstract void readField(final Object p0, final TokenReader p1, final BoundField p2) throws IllegalAccessException;

    public abstract Object createInstance();

    @Override
    public final Object read(final TokenReader reader) {
        // Token code 9 is consumed with nextNull, and null is returned without creating an
        // instance.
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        }
        final Object instance = this.createInstance();
        final Map b = this.bindings.boundFields;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                // Names with no bound field are skipped together with their whole value, so extra
                // JSON members never cause a failure.
                final BoundField boundField = (BoundField)b.get(reader.nextName());
                if (boundField == null) {
                    reader.skipValue();
                }
                else {
                    this.readField(instance, reader, boundField);
                }
            }
        }
        catch (final IllegalStateException ex) {
            // Malformed input reported as IllegalStateException during reading is rethrown wrapped
            // in WrappedException.
            throw new WrappedException(ex, 11);
        }
        catch (final IllegalAccessException ex2) {
            final ReflectionAccessor accessor = ReflectionHelpers.ACCESSOR;
            HookDispatcher.throwRuntimeCause("Unexpected IllegalAccessException occurred (Gson " + "2.12.1" + "). " + "Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", ex2);
            return null;
        }
        reader.endObject();
        // endObject runs only after every member has been read, and finalizeInstance receives the
        // filled object.
        return this.finalizeInstance(instance);
    }
}
