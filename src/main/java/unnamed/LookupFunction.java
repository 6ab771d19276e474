/*
 * Maps a key to a type-system value from the TypeContext held in source, choosing one of three
 * lookups by mode. Modes 0 and 1 take an integer index into the context's name table.
 */
package unnamed;

import java.util.Set;

public final class LookupFunction implements ValueMapper {
    public final int mode;
    public final ListHolder source;

    public LookupFunction(ListHolder listHolder, int i) {
        this.mode = i;
        this.source = listHolder;
    }

    @Override
    public final Object map(Object obj) {
        AliasClassifier alias = null;
        switch (this.mode) {
            case 0: {
                // Mode 0 resolves local class references through the class resolver with no extra
                // data, and others through the module.
                int intValue = ((Number) obj).intValue();
                TypeContext typeContext = (TypeContext) this.source.value;
                ClassRef classRef = ClassIds.get(typeContext.nameTable, intValue);
                Components components = typeContext.components;
                Classifier classifier;
                if (classRef.isLocal) {
                    ClassResolver classResolver = components.classResolver;
                    Set reserved = ClassResolver.RESERVED_IDS;
                    classifier = classResolver.resolve(classRef, null);
                } else {
                    classifier = ModuleLookup.findClassifier(components.module, classRef);
                }
                return classifier;
            }
            case 1: {
                int intValue2 = ((Number) obj).intValue();
                TypeContext typeContext = (TypeContext) this.source.value;
                ClassRef classRef = ClassIds.get(typeContext.nameTable, intValue2);
                // Mode 1 looks only at non-local references and returns null unless the module
                // yields an AliasClassifier.
                if (!classRef.isLocal) {
                    ModuleRef module = typeContext.components.module;
                    module.getClass();
                    Classifier classifier = ModuleLookup.findClassifier(module, classRef);
                    if (classifier instanceof AliasClassifier) {
                        alias = (AliasClassifier) classifier;
                    }
                }
                return alias;
            }
            default: {
                // Any other mode treats the input as a Message3 and resolves it against the
                // context's type table.
                Message3 message3 = (Message3) obj;
                message3.getClass();
                return TypeTables.lookup(message3, ((TypeContext) this.source.value).typeTable);
            }
        }
    }
}
