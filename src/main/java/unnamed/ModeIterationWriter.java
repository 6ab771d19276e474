/*
 * PropertyWriter whose mode switches on a special output form for one kind of value, with any
 * other mode falling back to the parent's behavior. In mode 0 an iterator becomes a single written
 * value: a lone element as itself, several as one bracketed, comma-joined string. In mode 1 an
 * EntryMultimap is written as one value per set member under its key.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ModeIterationWriter extends PropertyWriter
{
    /**
     * 0 overrides only writeIterator and 1 overrides only writeEntries; other values override
     * neither.
     */
    public final int mode;

    public ModeIterationWriter(final String tagName, final Class clazz, final boolean inline, final boolean writeAsAttribute, final int mode) {
        super(tagName, clazz, inline, writeAsAttribute);
        this.mode = mode;
    }

    @Override
    public void writeIterator(final Iterator iterator, final OutputSink sink) {
        switch (this.mode) {
            case 0:
                // An empty iterator writes nothing at all.
                if (iterator.hasNext()) {
                    final Object next = iterator.next();
                    final boolean hasNext = iterator.hasNext();
                    final String name = this.name;
                    // A single element is written as the object itself rather than turned into
                    // text.
                    if (!hasNext) {
                        sink.write(next, name);
                        return;
                    }
                    // For elements a, b and c the written string is [a,b,c].
                    StringBuilder builder = new StringBuilder().append('[').append(next);
                    do {
                        builder = builder.append(',').append(iterator.next());
                    } while (iterator.hasNext());
                    sink.write(builder.append(']').toString(), name);
                    return;
                }
                return;
            default: {
                super.writeIterator(iterator, sink);
            }
        }
    }

    @Override
    public void writeEntries(final Object o, final OutputSink sink) {
        switch (this.mode) {
            case 1: {
                final EntryMultimap multimap = (EntryMultimap) o;
                // A null multimap writes nothing.
                if (multimap != null) {
                    final EntrySlice entries = multimap.delegate.entries;
                    int i = 0;
                    // Walks the slice by offset from its start, reading straight from the backing
                    // element array.
                    while (i < entries.end() - entries.start()) {
                        if (i >= entries.end() - entries.start()) {
                            CollectionErrors.throwNoSuchElement();
                            return;
                        }
                        final Object element = entries.source.elements[entries.start() + i];
                        i++;
                        final Map.Entry entry = (Map.Entry) element;
                        // An entry with an empty set still writes its key once with a null value,
                        // so the key is not dropped from the output.
                        if (!((Set)entry.getValue()).isEmpty()) {
                            for (final Object value : (Set) entry.getValue()) {
                                sink.write(value, (String) entry.getKey());
                            }
                        }
                        else {
                            sink.write(null, (String) entry.getKey());
                        }
                    }
                }
                return;
            }
            default: {
                super.writeEntries(o, sink);
            }
        }
    }
}
