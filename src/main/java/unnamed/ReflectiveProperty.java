/*
 * Property resolved through reflection. reflect asks ReflectionSupport.FACTORY for the reflected
 * form, and getter comes from the reflected target. Both get and invoke call that getter with the
 * receiver as its single argument.
 */
package unnamed;

public class ReflectiveProperty extends BaseProperty implements PropertyAccessor {
    public ReflectiveProperty(Class cls, String name, String signature, int flags) {
        super(ConstantValue2.NULL, cls, name, signature, flags);
    }

    @Override
    public final ReflectedCallable reflect() {
        return ReflectionSupport.FACTORY.property(this);
    }

    @Override
    public final PropertyGetter getter() {
        return ((PropertyAccessor) reflectedTarget()).getter();
    }

    @Override
    public Object get(Object obj) {
        return ((CallableMember) getter()).call(new Object[]{obj});
    }

    @Override
    public final Object invoke(Object obj) {
        return get(obj);
    }
}
