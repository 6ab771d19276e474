package unnamed;

import java.util.ArrayList;

/**
 * Contract for a copyable, option-adjustable group of items bounded by start and end locations.
 */
public interface ScopedItems extends Listable, Identifiable {
    ScopedItems copy();

    Location2 getEnd();

    ArrayList getItems();

    b02 getMetadata();

    Location2 getStart();

    Header getTypeInfo();

    boolean isActive();

    ScopedItems withOptions(Options options);
}
