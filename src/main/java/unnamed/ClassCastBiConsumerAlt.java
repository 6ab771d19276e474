/*
 * Converter whose accept never returns normally; the first use of INSTANCE or of the class runs a
 * static block that registers a nested descriptor for MessageImpl.
 */
package unnamed;

public final class ClassCastBiConsumerAlt implements Converter {

  public static final ClassCastBiConsumerAlt INSTANCE = new ClassCastBiConsumerAlt();

  static {
    Class<MessageImpl> messageClass = MessageImpl.class;
    Class<MessageImpl> sameMessageClass = MessageImpl.class;
    // The descriptor is built inside out: ArityFactory2(1), then addField, addIndex 2, addField,
    // addIndex 3, addField, each field taking the MessageImpl class.
    Registry.register(Registry.addField(
        MessageImpl.class, Registry.addIndex(Registry.addField(
            sameMessageClass, Registry.addIndex(Registry.addField(
                messageClass, new ArityFactory2(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object object, Object writer) {
    // Always fails: a null object after the writer cast, otherwise a type mismatch.
    if (object == null) {
      // The cast runs first, so a writer that is not an ArgumentHolder raises ClassCastException
      // before the NullPointerException from throw null.
      ArgumentHolder destination = (ArgumentHolder) writer;
      throw null;
    }
    throw new ClassCastException();
  }
}
