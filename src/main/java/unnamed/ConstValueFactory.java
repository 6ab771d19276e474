/*
 * Turns a plain annotation argument read from a class file into a constant value.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;

public abstract class ConstValueFactory {
    /**
     * Booleans, characters, numbers, strings and null become constants, and arrays of them become
     * a list of constants; anything else is unsupported and gives null.
     */
    public static ConstValue create(ModuleHandle module, Object value) {
        if (value == null || value instanceof Boolean || value instanceof Character
                || value instanceof Number || value instanceof String) {
            return new ConstValue(value);
        }
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            ArrayList elements = new ArrayList<>(length);
            for (int index = 0; index < length; index++) {
                ConstValue element = create(module, Array.get(value, index));
                if (element == null) return null;
                elements.add(element);
            }
            return new ConstValue(elements);
        }
        return null;
    }
}
