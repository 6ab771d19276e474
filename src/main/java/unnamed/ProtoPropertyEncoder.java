/*
 * encode never returns normally: a null obj throws NullPointerException after visitor is cast to
 * ArgumentHolder, and any other obj throws ClassCastException. When the class initializes, the
 * static block registers five nested ProtoProperty message fields around a ConfigFactory(1), with
 * tags 2 to 5 applied from the inside out.
 */
package unnamed;

public final class ProtoPropertyEncoder implements Converter {
   @Override
   public final void encode(Object obj, Object visitor) {
      if (obj == null) {
         ArgumentHolder encoder = (ArgumentHolder)visitor;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   public static final ProtoPropertyEncoder INSTANCE = new ProtoPropertyEncoder();

   static {
      TypeRegistry3.register(TypeRegistry3.newMessageField(ProtoProperty.class,
            TypeRegistry3.withMessageTag(TypeRegistry3.newMessageField(ProtoProperty.class,
                  TypeRegistry3.withMessageTag(TypeRegistry3.newMessageField(ProtoProperty.class,
                        TypeRegistry3.withMessageTag(TypeRegistry3.newMessageField(ProtoProperty.class,
                              TypeRegistry3.withMessageTag(TypeRegistry3.newMessageField(ProtoProperty.class, new ConfigFactory(1)), 2)), 3)), 4)), 5)));
   }
}
