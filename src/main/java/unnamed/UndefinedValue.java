/*
 * ScriptObject for the script value undefined. It has no prototype, holds no properties, ignores
 * writes and reports every lookup as NOT_FOUND. It prints as undefined and is equal to any object
 * that Sentinel.isSentinel accepts.
 */
package unnamed;

public final class UndefinedValue implements ScriptObject {

    @Override
    public final ScriptObject getPrototype() {
        return null;
    }

    @Override
    public final void put(String str, ScriptObject scriptable, Object obj) {
    }

    @Override
    public final boolean equals(Object other) {
        // Equality extends to sentinel objects, and hashCode returns the shared sentinel hash so
        // equal objects hash alike.
        return Sentinel.isSentinel(other) || this == other;
    }

    @Override
    public final boolean has(ScriptObject scriptable, String str) {
        return false;
    }

    @Override
    public final int hashCode() {
        return Sentinel.SENTINEL_HASH;
    }

    @Override
    public final Object get(ScriptObject scriptable, String str) {
        return ScriptConstants.NOT_FOUND;
    }

    @Override
    public final String toString() {
        return "undefined";
    }

    @Override
    public final Object getDefaultValue(Class cls) {
        // A null hint or the string class yields "undefined"; any other requested type gives null.
        if (cls == null || cls == JsValues.stringClass) {
            return "undefined";
        }
        return null;
    }
}
