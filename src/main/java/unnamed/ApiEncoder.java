/*
 * Encodes an ApiMessage by writing its value into an ArgumentHolder under the descriptor named
 * "api". That descriptor and its unmodifiable map, keyed by ProtoField.class, are built once when
 * the class loads.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class ApiEncoder implements Converter {
    public static final ApiEncoder INSTANCE = new ApiEncoder();
    public static final FieldDescriptor API_DESCRIPTOR;

    @Override
    public final void encode(Object object, Object output) throws IOException {
        ((ArgumentHolder)output).put(ApiEncoder.API_DESCRIPTOR, ((ApiMessage)object).value);
    }

    static {
        HashMap map = Registry.mapOf(ProtoField.class, new ArityFactory2(1));
        API_DESCRIPTOR = new FieldDescriptor("api", Registry.toUnmodifiableMap(map));
    }
}
