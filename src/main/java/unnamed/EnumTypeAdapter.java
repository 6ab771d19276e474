/*
 * JSON adapter for one enum class. The constructor reflects over the enum-constant fields once to
 * fill lookup maps, and read resolves a string token against them. A JsonName annotation supplies
 * a constant's primary name and extra alternate names, and toString values form a second table
 * that read falls back to. constantToName holds the reverse mapping from constant to chosen name.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

public final class EnumTypeAdapter extends JsonTypeAdapter {
    public static final EnumAdapterFactory FACTORY = new EnumAdapterFactory();
    public final HashMap alternateNameToConstant;
    public final HashMap constantToName;
    public final HashMap nameToConstant;

    public EnumTypeAdapter(Class cls) {
        try {
            Field[] declaredFields = cls.getDeclaredFields();
            int length = declaredFields.length;
            int k = 0;
            // Moves the enum-constant fields to the front of the same array, in place. k ends as
            // their count, so the copyOf below keeps only those fields.
            for (int i = 0; i < length; i++) {
                Field field = declaredFields[i];
                if (field.isEnumConstant()) {
                    declaredFields[k] = field;
                    k++;
                }
            }
            Field[] fields = Arrays.copyOf(declaredFields, k);
            // Each map is sized at k / 0.75, rounded up, so that k entries stay under the default
            // load factor; for example, 4 constants give a capacity of 6.
            int ceil = (int) Math.ceil(k / 0.75f);
            this.nameToConstant = new HashMap<>(ceil);
            this.alternateNameToConstant = new HashMap<>(ceil);
            this.constantToName = new HashMap<>(ceil);
            AccessibleObject.setAccessible(fields, true);
            int length2 = fields.length;
            for (int j = 0; j < length2; j++) {
                Field field2 = fields[j];
                Enum constant = (Enum) field2.get(null);
                String name = constant.name();
                String obj = constant.toString();
                JsonName annotation = field2.getAnnotation(JsonName.class);
                // Alternate names are put before the primary name. Across constants, a name that
                // repeats overwrites the earlier constant's entry.
                if (annotation != null) {
                    name = annotation.value();
                    String[] alternate = annotation.alternate();
                    int length3 = alternate.length;
                    for (int i2 = 0; i2 < length3; i2++) {
                        this.nameToConstant.put(alternate[i2], constant);
                    }
                }
                this.nameToConstant.put(name, constant);
                // These entries are keyed by toString, which may differ from the JsonName value,
                // so a token written as the constant's toString still resolves.
                this.alternateNameToConstant.put(obj, constant);
                this.constantToName.put(constant, name);
            }
        } catch (IllegalAccessException e) {
            Logger5.propagate(e);
            throw null;
        }
    }

    @Override
    public final Object read(JsonInput jsonReader) {
        // Token kind 9 is treated as a JSON null: the token is consumed and read returns null.
        if (jsonReader.peekToken() == 9) {
            jsonReader.skipNull();
            return null;
        }
        String value = jsonReader.readString();
        Enum constant = (Enum) this.nameToConstant.get(value);
        // Primary and alternate names take precedence over toString keys; a string that matches
        // neither returns null.
        return constant == null ? (Enum) this.alternateNameToConstant.get(value) : constant;
    }
}
