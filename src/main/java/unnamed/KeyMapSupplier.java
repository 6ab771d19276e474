/*
 * Supplies one of two values from a ModelContext, chosen by kind. Kind 0 gives a four-element list
 * of classes resolved from the module. Any other kind builds TypeMappings over every
 * ReflectAnnotations constant: it looks up each constant's base and paired names in the context
 * and records the pair three ways. A null name or lookup is reported and stops the whole build.
 */
package unnamed;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;

public final class KeyMapSupplier implements ValueProvider {
    public final int kind;
    public final ModelContext context;

    public KeyMapSupplier(ModelContext context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object provide() {
        switch (kind) {
            case 0:
                // The list follows the key order PRIMARY, SECONDARY, TERTIARY, QUATERNARY, and
                // getModule is called once for each element.
                return Arrays.asList(new ResolvedClass[]{context.getModule().resolve(TypeKey.PRIMARY), context.getModule().resolve(TypeKey.SECONDARY), context.getModule().resolve(TypeKey.TERTIARY), context.getModule().resolve(TypeKey.QUATERNARY)});
            default:
                {
                    // The three maps hold the same pairs: constant to paired type, base to paired
                    // type, and paired type back to base.
                    EnumMap byKind = new EnumMap<>(ReflectAnnotations.class);
                    HashMap forward = new HashMap<>();
                    HashMap backward = new HashMap<>();
                    for (ReflectAnnotations entry : ReflectAnnotations.values()) {
                        String baseName = entry.baseName.asString();
                        if (baseName == null) {
                            // Code 47 is reported for a null name string and 48 for a null type,
                            // both here and for the paired name below.
                            ModelContext.reportNull(47);
                            throw null;
                        }
                        SimpleType baseType = context.findByName(baseName).asType();
                        if (baseType == null) {
                            ModelContext.reportNull(48);
                            throw null;
                        }
                        String pairedName = entry.pairedName.asString();
                        if (pairedName == null) {
                            ModelContext.reportNull(47);
                            throw null;
                        }
                        SimpleType pairedType = context.findByName(pairedName).asType();
                        if (pairedType == null) {
                            ModelContext.reportNull(48);
                            throw null;
                        }
                        byKind.put(entry, pairedType);
                        forward.put(baseType, pairedType);
                        // If two constants share a paired type, the later constant's base replaces
                        // the earlier one in backward; a shared base behaves the same way in
                        // forward.
                        backward.put(pairedType, baseType);
                    }
                    return new TypeMappings(byKind, forward, backward);
                }
        }
    }
}
