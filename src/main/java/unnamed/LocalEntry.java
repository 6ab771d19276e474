/*
 * One change of a local variable at an address: the kind of change and the register, ordered by
 * address.
 */
package unnamed;

public final class LocalEntry implements Comparable<LocalEntry> {
    public final int address;
    public final int disposition;
    public final RegisterSpec spec;

    public LocalEntry(int address, int disposition, RegisterSpec spec) {
        this.address = address;
        this.disposition = disposition;
        this.spec = spec;
    }

    @Override
    public int compareTo(LocalEntry other) {
        return Integer.compare(address, other.address);
    }
}
