/*
 * Registers one ConverterTarget wrapper around ConverterStep(1) with Registry2 when the class
 * initializes. apply always throws.
 */
package unnamed;

public final class DescriptorRegistry7 implements Acceptor {

    public static final DescriptorRegistry7 INSTANCE = new DescriptorRegistry7();

    public DescriptorRegistry7() {}

    static {
        Registry2.register(StringJoiner2.wrapConverter(ConverterTarget.class, new ConverterStep(1)));
    }

    @Override
    public final void apply(Object o, Object o2) {
        if (o == null) {
            Binding binding = (Binding) o2;
            throw null;
        }
        throw new ClassCastException();
    }
}
