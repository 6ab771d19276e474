/*
 * Computes one reflective value on demand, choosing the computation by the kind given at
 * construction and casting source to the type that kind expects. Kinds 0 to 11 cover wrapping
 * descriptors, resolving Java return and parameter types, building a property getter, reading
 * delegated lists and collecting parameter annotations. They also cover reading a context entry,
 * mapping type parameters, substituting a type and formatting an erased-bound message. Any other
 * kind reads the list held by a CopyableValueDescriptor, and a source of the wrong type for its
 * kind fails with ClassCastException.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ReflectiveValueComputer implements ValueProvider {
    public final int kind;
    public final Object source;

    /**
     * quality is stored as kind and must match the runtime type of constructorParameter, because
     * provide casts source without checking it.
     */
    public ReflectiveValueComputer(int quality, Object constructorParameter) {
        this.kind = quality;
        this.source = constructorParameter;
    }

    @Override
    public final Object provide() {
        List list;
        Object result = null;
        Object source = this.source;

        switch (this.kind) {
            case 0:
                return new ReceiverValue((ReceiverDescriptor) source);
            case 1:
                return new ExtensionValue((ExtensionDescriptor) source);
            case 2: {
                GenericTypes genericTypes = (GenericTypes) source;

                // Kind 2 prefers the generic signature type and falls back to the caller's
                // getReturnType only when that signature type is null.
                Type type2 = TypeSignatures.getSignatureType(genericTypes);
                Type javaType;
                if (type2 != null) {
                    javaType = type2;
                } else {
                    javaType = genericTypes.getCaller().getReturnType();
                }
                return javaType;
            }
            case 3: {
                ParameterReference ref = (ParameterReference) source;
                CallableDescriptor descriptor = ref.descriptor;
                // A parameter type is looked up by position only for callables whose container is
                // a ReflectClassContainer or that are top level. Anything else goes to
                // throwSlashError, and result, still null, is returned if that helper returns.
                if (!(descriptor.getContainer() instanceof ReflectClassContainer) && !ReflectUtils.isTopLevel(descriptor)) {
                    ErrorThrower.throwSlashError(new StringBuilder("Only constructors and top-level callables are supported for now: ").append(descriptor.getContainer()), descriptor.getName(), ref.name);
                    return result;
                }

                Type newType = (Type) descriptor.getCaller().getParameters().get(ref.index);

                return newType;
            }
            case 4:
                KPropertyGetterImpl getter = (KPropertyGetterImpl) source;
                return PropertyAccessors.createGetter(getter, true);

            case 5:
                return new ParameterHolderValue((ParameterHolder) source);
            case 6:
                ValueProvider computer = ((DelegatingHolder) source).delegate;

                list = null;

                // A null delegate yields null rather than an empty list.
                if (computer != null) {
                    list = (List) computer.provide();
                } else {
                    list = null;
                }
                return list;
            case 7: {
                ParameterBase param = (ParameterBase) source;
                // For special callables, annotations come from the parameter's signature entries
                // rather than Java reflection. A ParameterReference maps each entry against the
                // Java class of its descriptor's owner, and any other parameter gets the shared
                // empty list.
                boolean special = ReflectUtils.isSpecial(param.getCallable());
                List annotationList = SessionDefaults.EMPTY_LIST;
                if (special) {
                    if (param instanceof ParameterReference) {
                        ParameterReference ref = (ParameterReference) param;
                        ArrayList descriptors = ref.signature.entries;
                        ArrayList annotations = new ArrayList(CollectionSizes.capacityFor(descriptors));
                        result = annotations;
                        for (AnnotationObject annotationObject : (ArrayList<AnnotationObject>) descriptors) {
                            annotations.add(TypeMappers.mapAnnotation(annotationObject, KotlinTypes.toJavaType(ref.descriptor.getContainer().getOwnerClass())));
                        }
                    } else {
                        result = annotationList;
                    }
                    return result;
                }

                // Otherwise the Java member decides the annotation slot: static methods use the
                // parameter index as it is, constructors may shift it, and non-static methods or
                // other members are rejected.
                Member member = param.getCallable().getCaller().getMember();
                AlertDialogBuilderBase lookup;
                if (member instanceof Method) {
                    if (Modifier.isStatic(((Method) member).getModifiers()) != true) {
                        ThrowHelper.throwIllegalArgumentWithValue(member, "Only static methods are supported for now: ");
                        return result;
                    }
                    lookup = new AlertDialogBuilderBase(param.getIndex(), 8, (Executable) member);
                } else if (member instanceof Constructor) {
                    Constructor constructor = (Constructor) member;

                    int i = 0;

                    Class c = constructor.getDeclaringClass();

                    c.getClass();

                    boolean inner = ClassReflector.INSTANCE.createKotlinClass(c).isInner();
                    String str;
                    // Inner classes on pre-9 runtimes report one parameter annotation slot less.
                    if (inner && (str = System.getProperty("java.version")) != null
                            && TextReplacer.startsWith(str, "1.", false)) {
                        // Example: when java.version is "1.8.0", parameter index 1 of an inner
                        // class constructor reads annotation slot 0.
                        i = -1;
                    } else if (constructor.getDeclaringClass().isEnum()) {
                        // The enum shift is the count difference plus 2. With 2 annotation arrays
                        // and 4 parameter types, the shift is 0; with 3 and 4 it is 1.
                        int length = constructor.getParameterAnnotations().length - constructor.getParameterTypes().length;
                        i = length + 2;
                    }

                    lookup = new AlertDialogBuilderBase(param.getIndex() + i, 8, (Executable) member);
                } else {
                    ErrorThrower.throwParseValue(member, "Unsupported parameter owner: ");
                    return result;
                }

                // The shifted index selects one entry of getParameterAnnotations on the chosen
                // executable; an executable that is neither a Method nor a Constructor keeps the
                // shared empty list.
                int index = lookup.index;
                Object executable = lookup.executable;
                if (executable instanceof Method) {
                    Annotation[] arr = ((Method) executable).getParameterAnnotations()[index];
                    arr.getClass();
                    annotationList = ArrayUtils2.asList(arr);
                } else if (executable instanceof Constructor) {
                    Annotation[] arr = ((Constructor) executable).getParameterAnnotations()[index];
                    arr.getClass();
                    annotationList = ArrayUtils2.asList(arr);
                }
                return ReflectionCast.cast(annotationList);
            }
            case 8:
                // Kind 8 fetches the context entry keyed by DefaultSource.INSTANCE and casts it to
                // Expression.
                return (Expression) ((ContextHolder) source).context.get(DefaultSource.INSTANCE);
            case 9: {
                TypeParameterDescriptor descriptor = (TypeParameterDescriptor) ((SingleElementIterable) source).element;

                return TypeParameterMapper.fromDescriptor(descriptor);
            }
            case 10: {
                ParameterizedHolder holder = (ParameterizedHolder) source;

                // Kind 10 substitutes the holder's type with the arguments null and 3, then wraps
                // the result through the holder.
                return holder.wrap(TypeSubstitutor.substitute(holder.type, null, 3));
            }
            case 11: {

                TypeVariableHolder holder = (TypeVariableHolder) source;
                String typeVariable = holder.toString();

                // The type variable's string form is the only argument of the
                // CANNOT_COMPUTE_ERASED_BOUND message.
                return ErrorMessages.format(ErrorKind.CANNOT_COMPUTE_ERASED_BOUND, new String[]{typeVariable});
            }
        }

        // Only kinds outside 0 to 11 reach here; their source must be a CopyableValueDescriptor
        // whose value holder supplies the list.
        CopyableValueDescriptor descriptor = (CopyableValueDescriptor) source;
        list = (List) descriptor.valueHolder.getValue();

        return list;
    }
}
