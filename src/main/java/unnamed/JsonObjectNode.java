/*
 * JSON object node backed by a JsonObjectMap from names to OptionalBase values. put and
 * addProperty store AbsentValue.INSTANCE in place of null, and both equality and hashing delegate
 * to the member map.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class JsonObjectNode extends OptionalBase {

    public final JsonObjectMap members;

    public JsonObjectNode() {
        KeyOrder order = JsonObjectMap.DEFAULT_ORDER;
        this.members = new JsonObjectMap(false);
    }

    @Override
    public final OptionalBase deepCopy() {
        // Each value's own deepCopy is called, so nested objects are copied rather than shared,
        // and every key is kept.
        JsonObjectNode copy = new JsonObjectNode();
        Iterator iterator = ((EntrySetView) this.members.entrySet()).iterator();
        while (((NodeIterator) iterator).hasNext()) {
            Map.Entry entry = ((EntryIterator) iterator).nextEntry();
            copy.put((String) entry.getKey(), ((OptionalBase) entry.getValue()).deepCopy());
        }

        return copy;
    }

    public final OptionalBase getValue(String name) {
        return (OptionalBase) this.members.get(name);
    }

    @Override
    public final boolean equals(Object other) {
        return other == this ||
                other instanceof JsonObjectNode &&
                        ((JsonObjectNode) other).members.equals(this.members);
    }

    public final void addProperty(String name, String value) {
        OptionalBase element;
        if (value == null) {
            element = AbsentValue.INSTANCE;
        } else {
            element = new d21(value);
        }

        this.put(name, element);
    }

    public final void put(String property, OptionalBase value) {
        if (value == null) {
            value = AbsentValue.INSTANCE;
        }

        this.members.put(property, value);
    }

    public final JsonObjectNode getObject(String name) {
        // The cast throws ClassCastException when the member exists but is not an object node.
        return (JsonObjectNode) this.members.get(name);
    }

    @Override
    public final int hashCode() {
        return this.members.hashCode();
    }
}
