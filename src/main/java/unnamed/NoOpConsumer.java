/*
 * Shared Acceptor instance whose class loading also registers Record fields: one field is built
 * from tag 1, two more are derived through Registry2.withTag with 2 and 3, and the last is
 * registered. accept always throws: a NullPointerException from throw null when value is null, and
 * a ClassCastException otherwise.
 */
package unnamed;

public final class NoOpConsumer implements Acceptor {
  public static final NoOpConsumer INSTANCE;

  static {
    NoOpConsumer consumer = new NoOpConsumer();
    INSTANCE = consumer;
  }

  static {

    Class<Record> recordClass = Record.class;
    Class<Record> recordClass2 = Record.class;
    ProtobufTagImpl tag = new ProtobufTagImpl(1);

    ManagedField field1 = Registry2.field(recordClass, tag);

    ManagedField field2 = Registry2.field(recordClass2, Registry2.withTag(field1, 2));
    ManagedField field3 = Registry2.field(Record.class, Registry2.withTag(field2, 3));

    Registry2.register(field3);
  }

  @Override
  public final void accept(Object value, Object object) {
    if(value == null) {
      Binding binding = (Binding) object;
      throw null;
    }
    throw new ClassCastException();
  }
}
