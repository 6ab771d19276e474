/*
 * Singleton Acceptor whose accept never returns normally; it throws ClassCastException whenever
 * left is non-null. Loading the class registers a ChainNode entry with Registry2.
 */
package unnamed;

public final class ThrowingBiConsumer2 implements Acceptor {
    public static final ThrowingBiConsumer2 INSTANCE = new ThrowingBiConsumer2();

    @Override
    public void accept(Object left, Object element) {
        if (left == null) {
            Binding element0 = Binding.class.cast(element);
            throw null;
        } else {
            throw new ClassCastException();
        }
    }

    static {
        Registry2.add(StringJoiner2.create(ChainNode.class, new CountedStep(1)));
    }
}
