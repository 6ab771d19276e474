/*
 * Exposes ClassId.getOuterClassId as a reflective property, with one shared instance; get casts
 * its argument to ClassId and returns its outer class id.
 */
package unnamed;

public final class OuterClassIdProperty extends ReflectiveProperty {
    public static final OuterClassIdProperty OUTER_CLASS_ID = new OuterClassIdProperty(ClassId.class, "outerClassId",
            "getOuterClassId()Lorg/jetbrains/kotlin/name/ClassId;", 0);

    public OuterClassIdProperty(Class cls, String str, String str2, int i) {
        super(cls, str, str2, i);
    }

    @Override
    public final Object get(Object obj) {
        return ((ClassId) obj).getOuterClassId();
    }
}
