/*
 * A Supplier that builds a reflective caller for a callable, with index choosing the kind. Indexes
 * 0 and 1 build property callers from the Java field, static field, getter and setter; 1 does so
 * only when CallableChecks allows it and otherwise returns the parameters. Index 2 finds the exact
 * constructor or method, and any other index finds the variant that takes default-argument masks,
 * then wraps it with the extra members that the mapping reports. Only constructors and top-level
 * functions are supported for index 2 and above.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class CallerFactory implements Supplier2 {

    /**
     * Selects the branch in createCaller; every value other than 0, 1 and 2 takes the
     * default-argument branch.
     */
    public final int index;
    public final CallableDescriptor descriptor;

    public CallerFactory(CallableDescriptor member, int index) {
        super();
        this.index = index;
        this.descriptor = member;
    }

    @Override
    public final Object createCaller() {
        CallableDescriptor callable = this.descriptor;
        WrappedCaller result = null;
        switch (this.index) {
            case 0:
                // The final boolean is the only difference from index 1's call: true here, false
                // there.
                return CallerBuilder.build(callable, callable.getJavaField(), callable.getJavaStaticField(), callable.getJavaGetter(), callable.getJavaSetter(), true);
            case 1:
                // When the check fails, the descriptor's parameter list is returned instead of a
                // caller.
                return CallableChecks.canCreateCaller(callable) ? CallerBuilder.build(callable, callable.getJavaField(), callable.getJavaStaticField(), callable.getJavaGetter(), callable.getJavaSetter(), false) : callable.getParameters();
            case 2: {
                boolean isConstructor = CallableChecks.isConstructor(callable);
                DeclarationContainer container = callable.container;
                // A non-constructor outside a package container is reported, and result stays
                // null.
                if (!isConstructor && !(container instanceof PackageContainer)) {
                    ErrorThrower.report(new StringBuilder("Only constructors and top-level functions are supported for now: ").append(container), callable.getName(), callable.signatureString);
                } else {
                    MethodSignature signature = callable.getSignature();
                    String methodDescriptor = signature.descriptor;
                    Executable executable;
                    // Constructors of inline classes skip this branch and are looked up as methods
                    // by name and descriptor.
                    if (CallableChecks.isConstructor(callable) && (!(container instanceof ClassContainer) || !((ClassContainer) container).isInline())) {
                        // Annotation types are interfaces with no constructors, so the caller is
                        // built from the value parameter names in declaration order and used
                        // positionally.
                        if (CallableChecks.isAnnotationConstructor(callable)) {
                            Class annotationClass = container.getJClass();
                            Iterable parameters = callable.getValueParameters();
                            ArrayList names = new ArrayList(ListUtils.collectionSizeOrDefault(parameters));
                            for (ValueParameter parameter : (Iterable<ValueParameter>) parameters) {
                                String name = parameter.getName();
                                name.getClass();
                                names.add(name);
                            }
                            return new AnnotationConstructorCaller(annotationClass, names, CallMode.POSITIONAL_CALL);
                        }
                        container.getClass();
                        methodDescriptor.getClass();
                        Class ownerClass = container.getJClass();
                        // Parameter types come from parsing the JVM method descriptor with the
                        // container class's loader, so they resolve against that class's loader.
                        ArrayList parameterTypes = (ArrayList) DescriptorParser.parse(ClassLoaderUtils.loaderOf(container.getJClass()), methodDescriptor, false).parameterTypes;
                        executable = null;
                        try {
                            Class[] types = (Class[]) parameterTypes.toArray(new Class[0]);
                            // A missing constructor leaves executable null, which leads to the
                            // failure branch below.
                            executable = ownerClass.getDeclaredConstructor(Arrays.copyOf(types, types.length));
                        } catch (NoSuchMethodException e) {
                        }
                    } else {
                        executable = container.findMethodBySignature(signature.name, methodDescriptor);
                    }
                    MemberCaller memberCaller;
                    if (executable instanceof Constructor) {
                        memberCaller = callable.createConstructorCaller((Constructor) executable, false);
                    } else {
                        if (!(executable instanceof Method)) {
                            // Neither a constructor nor a method was found, so the failure is
                            // reported and the still-null result is returned.
                            ErrorThrower.fail(callable, "Could not compute caller for function: ");
                            return result;
                        }
                        memberCaller = callable.createMethodCaller((Method) executable, false);
                    }
                    // Case 2 wraps with an empty member set and false; the default branch wraps
                    // with the masked members and true.
                    result = CallerAdapters.wrap(memberCaller, callable, EmptySet.INSTANCE, false);
                }
                return result;
            }
            default: {
                boolean isConstructor = CallableChecks.isConstructor(callable);
                DeclarationContainer container = callable.container;
                if (!isConstructor && !(container instanceof PackageContainer)) {
                    ErrorThrower.report(new StringBuilder("Only constructors and top-level functions are supported for now: ").append(container), callable.getName(), callable.signatureString);
                } else {
                    MethodSignature signature = callable.getSignature();
                    ArrayList members = new ArrayList();
                    Executable executable;
                    if (CallableChecks.isConstructor(callable) && (!(container instanceof ClassContainer) || !((ClassContainer) container).isInline())) {
                        if (CallableChecks.isAnnotationConstructor(callable)) {
                            Class annotationClass = container.getJClass();
                            Iterable parameters = callable.getValueParameters();
                            ArrayList names = new ArrayList(ListUtils.collectionSizeOrDefault(parameters));
                            for (ValueParameter parameter : (Iterable<ValueParameter>) parameters) {
                                String name = parameter.getName();
                                name.getClass();
                                names.add(name);
                            }
                            // Same annotation handling as index 2, except that arguments are
                            // matched by name.
                            return new AnnotationConstructorCaller(annotationClass, names, CallMode.CALL_BY_NAME);
                        }
                        // withDefaultMasks yields a pair: primary is the descriptor string used
                        // for the lookup, and secondary is a set of members passed to the wrapper
                        // at the end.
                        PluginDataStore mapped = SignatureUtils.withDefaultMasks(callable, callable.getSignature().descriptor);
                        // Members reported by the mapping are collected on both the constructor
                        // and the method path.
                        members.addAll((Set) mapped.secondary);
                        String constructorDescriptor = (String) mapped.primary;
                        container.getClass();
                        constructorDescriptor.getClass();
                        Class ownerClass = container.getJClass();
                        ArrayList parameterTypes = new ArrayList();
                        DeclarationContainer.addParameterTypes(parameterTypes, (ArrayList) DescriptorParser.parse(ClassLoaderUtils.loaderOf(container.getJClass()), constructorDescriptor, false).parameterTypes, true, false);
                        executable = null;
                        try {
                            Class[] types = (Class[]) parameterTypes.toArray(new Class[0]);
                            executable = ownerClass.getDeclaredConstructor(Arrays.copyOf(types, types.length));
                        } catch (NoSuchMethodException e) {
                        }
                    } else {
                        PluginDataStore mapped = SignatureUtils.withDefaultMasks(callable, signature.descriptor);
                        members.addAll((Set) mapped.secondary);
                        String methodName = signature.name;
                        String methodDescriptor = (String) mapped.primary;
                        Member member = callable.getCaller().getMember();
                        member.getClass();
                        // The Java member behind the existing caller decides whether the lookup
                        // expects an instance receiver. This flag and hasExtensionReceiver are
                        // both passed to findDefaultMethod.
                        boolean isMember = !Modifier.isStatic(member.getModifiers());
                        List parameters = callable.getParameters();
                        boolean hasExtensionReceiver = false;
                        if (parameters == null || !parameters.isEmpty()) {
                            // Stops at the first parameter of kind EXTENSION_RECEIVER.
                            for (Object parameter : parameters) {
                                if (((ValueParameter) parameter).kind() == ParameterKind.EXTENSION_RECEIVER) {
                                    hasExtensionReceiver = true;
                                    break;
                                }
                            }
                        }
                        executable = container.findDefaultMethod(methodName, methodDescriptor, isMember, hasExtensionReceiver);
                    }
                    MemberCaller memberCaller;
                    if (executable instanceof Constructor) {
                        memberCaller = callable.createConstructorCaller((Constructor) executable, true);
                    } else if (executable instanceof Method) {
                        // Unlike index 2, the method caller keeps the bound state of the
                        // callable's existing caller.
                        memberCaller = callable.createMethodCaller((Method) executable, callable.getCaller().isBound());
                    } else {
                        // If no executable is found here, the result is null and no failure is
                        // reported, unlike index 2.
                        memberCaller = null;
                    }
                    if (memberCaller != null) {
                        result = CallerAdapters.wrap(memberCaller, callable, members, true);
                    }
                }
                return result;
            }
        }
    }
}
