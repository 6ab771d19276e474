/*
 * Checks a section's references against a limit of 65536 before assigning indices. At or below the
 * limit, each item gets its position in items() order as its index. Above it, references are
 * tallied per package and an IndexOverflowException is thrown, so no indices are set.
 */
package unnamed;

import java.util.Collection;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ReferenceCountValidator extends ReferenceCountBase {
    // Over 65536 references fails with a per-package count; otherwise the items are numbered in order
    @Override
    public final void validateReferenceCount() {
        // Uses a strict comparison, so exactly 65536 items still pass and get indices 0 through
        // 65535.
        if (items().size() > 65536) {
            // A TreeMap keeps package names sorted.
            TreeMap countsByPackage = new TreeMap();
            Iterator iterator = ((Collection<DexItem>) items()).iterator();

            while (iterator.hasNext()) {
                String descriptor = ((DexItem) iterator.next()).reference.getDefiningClass().descriptor;
                // For "Lcom/a/B;" lastSlash is 6 and lastBracket is -1, so substring(1, 6) gives
                // "com/a" and then "com.a". An array descriptor has its last '[' skipped together
                // with the next character. A descriptor with no slash counts under "default".
                int lastSlash = descriptor.lastIndexOf('/');
                int lastBracket = descriptor.lastIndexOf('[');
                String packageName;
                if (lastSlash == -1) {
                    packageName = "default";
                } else {
                    packageName = descriptor.substring(lastBracket + 2, lastSlash).replace('/', '.');
                }

                AtomicInteger count = (AtomicInteger) countsByPackage.get(packageName);
                if (count == null) {
                    count = new AtomicInteger();
                    countsByPackage.put(packageName, count);
                }

                count.incrementAndGet();
            }

            Formatter formatter = new Formatter();

            String message;
            try {
                // The message says "method" only when this is a MethodReferenceSection, and
                // "field" otherwise.
                formatter.format("Too many %1$s references to fit in one dex file: %2$d; max is %3$d.%nYou may try using multi-dex. If multi-dex is enabled then the list of classes for the main dex list is too large.%nReferences by package:",
                        this instanceof MethodReferenceSection ? "method" : "field", Integer.valueOf(items().size()), Integer.valueOf(65536));
                iterator = countsByPackage.entrySet().iterator();

                while (iterator.hasNext()) {
                    Object[] row = new Object[2];
                    Map.Entry entry = (Map.Entry) iterator.next();
                    row[0] = ((AtomicInteger) entry.getValue()).get();
                    row[1] = entry.getKey();
                    formatter.format("", row);
                }

                message = formatter.toString();
            } finally {
                // The finally block closes the formatter even if formatting throws, before the
                // exception is built.
                formatter.close();
            }

            throw new IndexOverflowException(message, null);
        } else {
            int index = 0;

            // The index counter goes up once per item, so indices follow the collection's
            // iteration order without gaps.
            for (Iterator items = ((Collection<DexItem>) items()).iterator(); items.hasNext(); ++index) {
                DexItem item = (DexItem) items.next();
                item.setIndex(index);
            }

        }
    }

    public ReferenceCountValidator(final String tag, final DexWriter writer, final int defaultIndex) {
        super(tag, writer, defaultIndex);
    }
}
