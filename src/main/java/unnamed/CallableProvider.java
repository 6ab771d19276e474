/*
 * Produces, on demand, the invocation object for one function descriptor, choosing the route by
 * the integer kind. Kinds 0 and 1 build a caller straight from the descriptor's receivers, value
 * arguments and type arguments. Kind 2 and every other value resolve a reflected constructor or
 * method on the descriptor's container, wrap it in a caller, and adapt that caller through
 * CallerSupport. For positional top-level or constructor descriptors they return a CallSpec of
 * parameter names instead. The result type therefore varies by kind and path, and some failures
 * yield null.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CallableProvider implements ValueProvider {
    public final int kind;
    public final FunctionDescriptor descriptor;

    public CallableProvider(FunctionDescriptor descriptor, int kind) {
        this.kind = kind;
        this.descriptor = descriptor;
    }

    @Override
    public final Object provide() {
        Context2 container;
        NameParts nameParts;
        String methodName;
        FunctionDescriptor fn;
        // kind is fixed at construction, so a provider always follows the same branch. Any value
        // other than 0, 1 or 2 takes the default branch.
        switch (kind) {
            case 0: {
                fn = descriptor;
                ReceiverParameter bound = fn.getDispatchReceiver();
                ReceiverParameter extension = fn.getExtensionReceiver();
                ArrayList<ValueParameter> args = fn.getValueArguments();
                ArrayList<TypeParameter> typeArgs = fn.getTypeArguments();
                // The final true here, against false in kind 1, is the only difference between the
                // two direct-call builds.
                return CallerFactory.create(fn, bound, extension, args, typeArgs, true);
            }
            case 1: {
                fn = descriptor;
                if (DescriptorUtils.isDirectCall(fn)) {
                    ReceiverParameter bound = fn.getDispatchReceiver();
                    ReceiverParameter extension = fn.getExtensionReceiver();
                    ArrayList<ValueParameter> args = fn.getValueArguments();
                    ArrayList<TypeParameter> typeArgs = fn.getTypeArguments();
                    return CallerFactory.create(fn, bound, extension, args, typeArgs, false);
                }
                // When the descriptor is not a direct call, kind 1 returns the value-parameter
                // list itself rather than a caller.
                return fn.getValueParameters();
            }
            case 2: {
                container = descriptor.container;
                // Only descriptors that are top-level or constructors, or whose container is a
                // ReflectClassContainer, pass. Others are reported through ErrorThrower and give
                // null.
                if (!DescriptorUtils.isTopLevelOrConstructor(descriptor) && !(container instanceof ReflectClassContainer)) {
                    StringBuilder msg = new StringBuilder("Only constructors and top-level functions are supported for now: ").append(container);
                    ErrorThrower.throwSlashError(msg, descriptor.getName(), descriptor.origin);
                    return null;
                }
                nameParts = descriptor.getNameParts();
                methodName = nameParts.methodName;
                Executable member;
                // This path serves top-level or constructor descriptors unless the container is a
                // PrimaryContext reporting isPrimary. Everything else, including non-top-level
                // members of a ReflectClassContainer, goes to findMember.
                if (DescriptorUtils.isTopLevelOrConstructor(descriptor)
                        && (!(container instanceof PrimaryContext) || !((PrimaryContext) container).isPrimary())) {
                    // Positional descriptors stop here with a CallSpec naming every parameter in
                    // order in POSITIONAL_CALL mode, with no reflective lookup.
                    if (DescriptorUtils.isPositional(descriptor)) {
                        Class<?> ownerClass = container.getJavaClass();
                        Iterable<ValueParameter> allParams = descriptor.getAllParameters();
                        ArrayList<Object> names = new ArrayList<>(CollectionSizes.sizeOf(allParams));
                        for (ValueParameter param : allParams) {
                            names.add(param.getName());
                        }
                        return new CallSpec(ownerClass, names, AnnotationCallMode.POSITIONAL_CALL);
                    }
                    Class<?> constructorOwner = container.getJavaClass();
                    // The method name is parsed as a JVM descriptor with the container class's
                    // loader, and its key supplies the parameter classes for the constructor
                    // lookup.
                    ArrayList<?> parameterTypes = (ArrayList<?>) JvmDescriptorParser.parse(
                            ClassSupport.classLoaderOf(container.getJavaClass()), methodName, false).key;
                    member = null;
                    // A missing constructor leaves member null. That case then reaches the error
                    // report below instead of propagating NoSuchMethodException.
                    try {
                        Class<?>[] types = parameterTypes.toArray(new Class<?>[0]);
                        member = constructorOwner.getDeclaredConstructor(Arrays.copyOf(types, types.length));
                    } catch (NoSuchMethodException e) {
                        // no constructor with this signature
                    }
                } else {
                    member = container.findMember(nameParts.ownerName, methodName);
                }
                Caller caller;
                if (member instanceof Constructor) {
                    caller = descriptor.createConstructorCaller((Constructor<?>) member, false);
                } else {
                    // Anything that is neither a Constructor nor a Method, null included, is
                    // reported as an uncomputable caller and yields null.
                    if (!(member instanceof Method)) {
                        ErrorThrower.throwParseValue(descriptor, "Could not compute caller for function: ");
                        return null;
                    }
                    caller = descriptor.createMethodCaller((Method) member, false);
                }
                // Kind 2 adapts the caller with no extra arguments and the flag false.
                return CallerSupport.createCaller(caller, descriptor, EmptyArgumentList.INSTANCE, false);
            }
            default: {
                container = descriptor.container;
                if (!DescriptorUtils.isTopLevelOrConstructor(descriptor) && !(container instanceof ReflectClassContainer)) {
                    StringBuilder msg = new StringBuilder("Only constructors and top-level functions are supported for now: ").append(container);
                    ErrorThrower.throwSlashError(msg, descriptor.getName(), descriptor.origin);
                    return null;
                }
                nameParts = descriptor.getNameParts();
                ArrayList<Object> extraArgs = new ArrayList<>();
                Executable member;
                Caller caller;
                // The routing matches kind 2, with two differences. Positional descriptors get
                // CALL_BY_NAME mode. Member signatures come from lookupMembers, whose extras are
                // collected and later handed to the caller.
                if (DescriptorUtils.isTopLevelOrConstructor(descriptor)
                        && (!(container instanceof PrimaryContext) || !((PrimaryContext) container).isPrimary())) {
                    if (DescriptorUtils.isPositional(descriptor)) {
                        Class<?> ownerClass = container.getJavaClass();
                        Iterable<ValueParameter> allParams = descriptor.getAllParameters();
                        ArrayList<Object> names = new ArrayList<>(CollectionSizes.sizeOf(allParams));
                        for (ValueParameter param : allParams) {
                            names.add(param.getName());
                        }
                        return new CallSpec(ownerClass, names, AnnotationCallMode.CALL_BY_NAME);
                    }
                    MessageSizeCache lookup = MemberSupport.lookupMembers(descriptor, descriptor.getNameParts().methodName);
                    extraArgs.addAll((Set<?>) lookup.extras);
                    String memberInfo = (String) lookup.key;
                    Class<?> constructorOwner = container.getJavaClass();
                    // appendParameterTypes fills this list from the parsed descriptor, in place of
                    // the direct parse result that kind 2 uses.
                    ArrayList parameterTypes = new ArrayList();
                    Context2.appendParameterTypes(parameterTypes, (ArrayList) JvmDescriptorParser.parse(
                            ClassSupport.classLoaderOf(container.getJavaClass()), memberInfo, false).key, true, false);
                    member = null;
                    try {
                        Class<?>[] types = (Class<?>[]) parameterTypes.toArray(new Class<?>[0]);
                        member = constructorOwner.getDeclaredConstructor(Arrays.copyOf(types, types.length));
                    } catch (NoSuchMethodException e) {
                        // no constructor with this signature
                    }
                } else {
                    MessageSizeCache lookup = MemberSupport.lookupMembers(descriptor, nameParts.methodName);
                    extraArgs.addAll((Set<?>) lookup.extras);
                    String ownerDesc = nameParts.ownerName;
                    String memberInfo = (String) lookup.key;
                    CallableInfo callableInfo = descriptor.getCallableInfo();
                    Member jMember = callableInfo.getMember();
                    // A static member is looked up as non-instance. Together with the
                    // extension-receiver flag, this steers findMemberWithFlags toward the matching
                    // member.
                    boolean isInstance = !Modifier.isStatic(jMember.getModifiers());
                    List<ValueParameter> allParams = descriptor.getValueParameters();
                    boolean hasExtensionReceiver = false;
                    // Scans the value parameters until one of kind EXTENSION_RECEIVER turns up. An
                    // empty list leaves the flag false.
                    if (allParams == null || !allParams.isEmpty()) {
                        Iterator<ValueParameter> params = allParams.iterator();
                        while (true) {
                            if (!params.hasNext()) {
                                break;
                            }
                            if (params.next().getKind() == ParameterKind.EXTENSION_RECEIVER) {
                                hasExtensionReceiver = true;
                                break;
                            }
                        }
                    }
                    member = container.findMemberWithFlags(ownerDesc, memberInfo, isInstance, hasExtensionReceiver);
                }
                if (member instanceof Constructor) {
                    // Constructors get the flag true; methods take it from whether the callable
                    // info is bound.
                    caller = descriptor.createConstructorCaller((Constructor<?>) member, true);
                } else if (member instanceof Method) {
                    caller = descriptor.createMethodCaller((Method) member, descriptor.getCallableInfo().isBound());
                } else {
                    // Unlike kind 2, an unresolved member is not reported; this branch just
                    // returns null.
                    caller = null;
                }
                return caller != null ? CallerSupport.createCaller(caller, descriptor, extraArgs, true) : null;
            }
        }
    }
}
