package unnamed;

public final class ReflectiveDispatcher extends BaseProperty implements ReflectiveSource{
	@Override
	public final Encoder getEncoder() {
		return ReflectionFactory.factory.property(this);
	}

	public ReflectiveDispatcher(Object receiver, Class<?> declaredType,
			String accessorName, String propertyName,
			int index) {
		super(receiver, declaredType, (String)accessorName, (String)propertyName, index);
	}

	@Override
	public final CompositeListener getDescriptor() {
		return ((ReflectiveSource)getReflected()).getDescriptor();
	}

	@Override
	public final Object getName() {
		return receiver.getClass().getSimpleName();
	}
}
