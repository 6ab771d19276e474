/*
 * Models the getter of the property returned by L(): name, equality, hashing, printing and type
 * queries all defer to that property, while p() returns a CallableInfo held in descriptorLazy.
 */
package unnamed;

import java.util.List;

public abstract class KPropertyGetterImpl extends PropertyAccessorBase implements PropertyGetterApi {
    public final LazyValue descriptorLazy;

    public KPropertyGetterImpl() {
        // The descriptor is built from this object through a ReflectiveValueComputer, and p()
        // reads it back through getValue().
        ReflectiveValueComputer computer = new ReflectiveValueComputer(4, this);
        this.descriptorLazy = LazyFactory.a(LazyMode.PUBLICATION, computer);
    }

    @Override
    public final CallerHandle K() {
        return L().j.c;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two getters are equal when their properties are, which keeps equals consistent with
        // hashCode below.
        return obj instanceof KPropertyGetterImpl && ArrayUtils.objectsEqual(L(), ((KPropertyGetterImpl) obj).L());
    }

    @Override
    public final List g() {
        return L().g();
    }

    @Override
    public final String getName() {
        // The name is built from the prefix "<get-", the property's j.b and a closing '>'.
        return StringBuilderUtil.n(new StringBuilder("<get-"), L().j.b, '>');
    }

    @Override
    public final int hashCode() {
        return L().hashCode();
    }

    @Override
    public final ReflectType j() {
        return L().j();
    }

    @Override
    public final List l() {
        return L().l();
    }

    @Override
    public final CallableInfo p() {
        return (CallableInfo) this.descriptorLazy.getValue();
    }

    @Override
    public final String toString() {
        return "getter of " + L();
    }
}
