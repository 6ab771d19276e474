/*
 * A Converter shared through INSTANCE. encode accepts no input: null input is cast to
 * ArgumentHolder and then throws, and any other input throws ClassCastException.
 */
package unnamed;

final
public class ClassEncoder implements Converter {

  public final
  static
  ClassEncoder INSTANCE=new ClassEncoder();

  static {
    // Builds the encoding configuration for AnnotatedType.
    TypeRegistry3.finish(TypeRegistry3.withEntry(AnnotatedType.class,TypeRegistry3.withIndex(TypeRegistry3.withEntry(AnnotatedType.class,TypeRegistry3.withIndex(TypeRegistry3.withEntry(AnnotatedType.class,new TagValue(1)),2)),3)));
  }

  @Override
  public final
  void encode(Object input,Object out){
    if(input==null){
      ArgumentHolder holder=(ArgumentHolder)out;
     throw null;
    }
    throw new ClassCastException();
  }
}
