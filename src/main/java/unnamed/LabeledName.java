/*
 * NamedItem whose name is the string form of its constructor signature, computed once in the
 * constructor and returned unchanged by name.
 */
package unnamed;

public final class LabeledName extends NamedItem {
    public final ConstructorSignature signature;
    public final String label;

    public LabeledName(ConstructorSignature constructorSignature) {
        this.signature = constructorSignature;
        this.label = constructorSignature.asString();
    }

    @Override
    public final String name() {
        return label;
    }
}
