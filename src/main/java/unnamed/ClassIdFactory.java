/*
 * Static helpers that build sv class identifiers from a package constant in ClassIdConstants and a
 * name Binding, plus a helper that inverts a map's entries.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ClassIdFactory {
    public static final sv classIdForString(String string) {
        PathChain base = ClassIdConstants.BASE_PACKAGE;
        PathChain packageName = ClassIdConstants.STRING_PACKAGE;
        return new sv(packageName, Binding.of(string));
    }

    // Builds the value-to-key map of the given map; the result is discarded.
    public static final void reverseMapEntries(LinkedHashMap map) {
        Iterable entries = map.entrySet();
        // The capacity comes from the entry count through MapSizing, with a floor of 16. When two
        // keys share a value, the key that comes later in iteration order wins.
        int capacity = MapSizing.capacityFor(CollectionSizes.sizeOrDefault(entries));
        if (capacity < 16) {
            capacity = 16;
        }

        LinkedHashMap reversed = new LinkedHashMap(capacity);

        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            Object key = entry.getKey();
            reversed.put(entry.getValue(), key);
        }
    }

    public static final sv nestedClassId(Binding name) {
        PathChain base = ClassIdConstants.BASE_PACKAGE;
        sv suffixClassId = ClassIdConstants.SUFFIX_CLASS_ID;
        // Takes the package of SUFFIX_CLASS_ID and appends that id's f() name to the given name;
        // for example, name Foo with suffix name Bar gives FooBar.
        return new sv(suffixClassId.a, Binding.of(name.asString().concat(suffixClassId.f().asString())));
    }

    public static final sv fqNameClassId(String fqName) {
        PathChain base = ClassIdConstants.BASE_PACKAGE;
        return new sv(ClassIdConstants.FQ_NAME_PACKAGE, Binding.of(fqName));
    }

    public static final sv arrayClassId(sv classId) {
        PathChain base = ClassIdConstants.BASE_PACKAGE;
        PathChain packageName = ClassIdConstants.BASE_PACKAGE;
        // Prefixes U to the given id's f() name; for example, an id whose f() is X yields UX in
        // the base package.
        return new sv(packageName, Binding.of("U".concat(classId.f().asString())));
    }

    public static final sv classIdFromFqName(String fqName) {
        PathChain base = ClassIdConstants.BASE_PACKAGE;
        PathChain packageName = ClassIdConstants.PARSED_FQ_NAME_PACKAGE;
        return new sv(packageName, Binding.of(fqName));
    }

    public static final sv classIdFromName(String name) {
        PathChain base = ClassIdConstants.BASE_PACKAGE;
        PathChain packageName = ClassIdConstants.BASE_PACKAGE;
        return new sv(packageName, Binding.of(name));
    }
}
