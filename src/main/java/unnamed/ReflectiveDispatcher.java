/*
 * A named property that hands receiver, type, signature and index to BaseProperty. getEncoder asks
 * ReflectionFactory.factory for a property encoder of this object.
 */
package unnamed;

public final class ReflectiveDispatcher extends BaseProperty implements ReflectiveSource{
	@Override
	public final Encoder getEncoder() {
		return ReflectionFactory.factory.property(this);
	}

	private final String name;

	public ReflectiveDispatcher(Object receiver, Class<?> declaredType,
			String name, String signature,
			int index) {
		super(receiver, declaredType, (String)name, (String)signature, index);
		this.name = name;
	}

	@Override
	public final CompositeListener getDescriptor() {
		// The reflected object must be a ReflectiveSource, or this cast throws ClassCastException.
		return ((ReflectiveSource)getReflected()).getDescriptor();
	}

	@Override
	public final Object getName() {
		return name;
	}
}
