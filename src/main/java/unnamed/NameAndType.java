/*
 * Constant entry pairing a name with a descriptor, each a Utf8StringConstant. The display form is
 * name:descriptor with each part escaped, and toString wraps it as nat{...}. Ordering compares
 * names first and looks at descriptors only on a tie. Equality uses both parts.
 */
package unnamed;

public final class NameAndType extends ConstantEntry {
    public final Utf8StringConstant name;
    public final Utf8StringConstant descriptor;

    static {
        new NameAndType(new Utf8StringConstant("TYPE"), new Utf8StringConstant("Ljava/lang/Class;"));
    }

    public NameAndType(Utf8StringConstant utf8StringConstant, Utf8StringConstant utf8StringConstant2) {
        this.name = utf8StringConstant;
        this.descriptor = utf8StringConstant2;
    }

    @Override
    public final String toDisplayString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.name.escape());
        stringBuilder.append(':');
        stringBuilder.append(this.descriptor.escape());
        return stringBuilder.toString();
    }

    @Override
    public final int compareSameType(ConstantEntry entry) {
        // The argument must be a NameAndType; anything else makes this cast throw
        // ClassCastException.
        NameAndType other = (NameAndType) entry;
        int i10 = this.name.compareWith(other.name);
        if (i10 != 0) {
            return i10;
        }
        return this.descriptor.compareWith(other.descriptor);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof NameAndType) {
            NameAndType nameAndType = (NameAndType) object;
            return this.name.equals(nameAndType.name) && this.descriptor.equals(nameAndType.descriptor);
        } else {
            return false;
        }
    }

    @Override
    public final String typeName() {
        return "nat";
    }

    @Override
    public final int hashCode() {
        // Uses the raw string values: the name hash times 31, XOR the descriptor hash. This is not
        // symmetric, so swapping name and descriptor usually gives a different hash.
        return (this.name.value.hashCode() * 31) ^ this.descriptor.value.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("nat{");
        stringBuilder.append(toDisplayString());
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
