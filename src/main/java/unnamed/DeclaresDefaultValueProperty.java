/*
 * Function object for ParameterInfo.declaresDefaultValue. The shared instance records the owner
 * class, method name and JVM descriptor, and invoke returns the boxed boolean result.
 */
package unnamed;

public final class DeclaresDefaultValueProperty extends MethodReferenceBase
		implements UnaryFunction {

	public static final DeclaresDefaultValueProperty DECLARES_DEFAULT_VALUE;

	static {
		DECLARES_DEFAULT_VALUE = new DeclaresDefaultValueProperty(1, ParameterInfo.class, "declaresDefaultValue", "declaresDefaultValue()Z", 0);
	}

	public DeclaresDefaultValueProperty(int size, Class clazz, String methodName, String descriptor, int parameters) {
		super(size, clazz, methodName, descriptor, parameters);
	}

	@Override
	public final Object invoke(Object obj) {
		ParameterInfo parameter = (ParameterInfo) obj;
		// A null argument throws NullPointerException before the call.
		parameter.getClass();
		return parameter.declaresDefaultValue();
	}

}
