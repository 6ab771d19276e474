/*
 * Reads and builds Kotlin-style function types whose type arguments run in a fixed order: context
 * types, then an optional extension receiver, then value parameters, then the return type.
 * createFunctionDescriptor produces that order and adds two annotations, one marking a receiver
 * and one carrying the context count. The getters read those annotations back, and getArity's
 * count gives the offset where the receiver and the value parameters start. isSuspendFunction and
 * isSuspendOrContinuation classify a type by looking up its built-in classifier's kind through
 * getFunctionKind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AnnotationUtils {
  /**
   * Returns the number of leading context types, taken from the count argument of the context
   * annotation, or 0 when that annotation is absent.
   */
  public static final int getArity(KotlinTypeBase kotlinTypeBase) {
    // Calling getClass throws NullPointerException for a null type before any work is done.
    kotlinTypeBase.getClass();
    final AnnotationEntry annotation = kotlinTypeBase.getAnnotations().findAnnotation(BuiltInNames.CONTEXT_FUNCTION_TYPE_PARAMS);
    if (annotation == null) {
      return 0;
    }
    final ConstantValue countValue = (ConstantValue) MapFactory.getValue(annotation.getValueArguments(), Registry.COUNT);
    countValue.getClass();
    return ((Number) ((IntValue) countValue).value).intValue();
  }

  /**
   * Builds a function type from the context types (list), an optional receiver, the value
   * parameter types (arrayList) and the return type. For example, one context type, a receiver and
   * two parameters give five type arguments and the class Function4.
   */
  public static final LeafEntry createFunctionDescriptor(NodeChecks nodeChecks, Annotations annotations, KotlinTypeBase kotlinTypeBase, List list, ArrayList arrayList, KotlinTypeBase kotlinTypeBase2, boolean isSuspend) {
    Annotations annotations2 = annotations;
    final Annotations empty = EmptyAnnotations.INSTANCE;
    final ArrayList arrayList2 = new ArrayList(arrayList.size() + list.size() + (kotlinTypeBase != null ? 1 : 0) + 1);
    final ArrayList arrayList3 = new ArrayList(ListUtils.sizeOrDefault(list));
    for (KotlinTypeBase kotlinTypeBase3 : (List<KotlinTypeBase>) list) {
      kotlinTypeBase3.getClass();
      arrayList3.add(new TypeArgument(kotlinTypeBase3));
    }
    arrayList2.addAll(arrayList3);
    final TypeArgument receiverArgument = kotlinTypeBase != null ? new TypeArgument(kotlinTypeBase) : null;
    if (receiverArgument != null) {
      arrayList2.add(receiverArgument);
    }
    int i = 0;
    for (final Object obj : arrayList) {
      final int i2 = i + 1;
      if (i < 0) {
        ListFactory.throwIndexOverflow();
        throw null;
      }
      ((KotlinTypeBase) obj).getClass();
      arrayList2.add(new TypeArgument((KotlinTypeBase) obj));
      i = i2;
    }
    arrayList2.add(new TypeArgument(kotlinTypeBase2));
    // The arity counts the contexts, the receiver and the value parameters, but not the return
    // type appended just above.
    final int size = arrayList.size() + list.size() + (kotlinTypeBase == null ? 0 : 1);
    final ValueSupplier2 functionClass;
    if (isSuspend) {
      functionClass = nodeChecks.getSuspendFunctionClass(size);
    } else {
      final PathPart functionName = Registry.FUNCTION;
      functionClass = nodeChecks.getBuiltInClass("Function" + size);
    }
    // A receiver is marked by adding the extension annotation, unless the given annotations
    // already carry it, so the annotation is never added twice.
    if (kotlinTypeBase != null) {
      final ClassId classId = BuiltInNames.EXTENSION_FUNCTION_TYPE;
      if (!annotations2.hasAnnotation(classId)) {
        final EmptyMap emptyArguments = EmptyMap.INSTANCE;
        final ArrayList listWithReceiver = CollectionUtils.plus(annotations2, new BuiltInAnnotation(nodeChecks, classId, emptyArguments));
        if (listWithReceiver.isEmpty()) {
          annotations2 = empty;
        } else {
          annotations2 = new CompositeMatcher(0, listWithReceiver);
        }
      }
    }
    // The count annotation lets getArity later find where the contexts end. An annotation that is
    // already present is kept as is, even if its count differs.
    if (!list.isEmpty()) {
      final int size2 = list.size();
      final ClassId classId2 = BuiltInNames.CONTEXT_FUNCTION_TYPE_PARAMS;
      if (!annotations2.hasAnnotation(classId2)) {
        final Map mapSingletonMap = Collections.singletonMap(Registry.COUNT, new IntValue(size2));
        mapSingletonMap.getClass();
        final ArrayList listWithCount = CollectionUtils.plus(annotations2, new BuiltInAnnotation(nodeChecks, classId2, mapSingletonMap));
        annotations2 = !listWithCount.isEmpty() ? new CompositeMatcher(0, listWithCount) : empty;
      }
    }
    return ReflectionUtils.createType(TypeAttributesUtils.toAttributes(annotations2), functionClass, arrayList2);
  }

  /**
   * Returns the parameter-name annotation's value as a name when that value is a string PathPart
   * accepts, and null otherwise.
   */
  public static final PathPart getJvmNameAnnotation(KotlinTypeBase kotlinTypeBase) {
    final AnnotationEntry annotation = kotlinTypeBase.getAnnotations().findAnnotation(BuiltInNames.PARAMETER_NAME);
    if (annotation != null) {
      final Object single = CollectionUtils.singleOrNull(annotation.getValueArguments().values());
      final StringValue nameValue = single instanceof StringValue ? (StringValue) single : null;
      if (nameValue != null) {
        String str = (String) nameValue.value;
        PathPart name = str != null ? PathPart.isValid(str) ? PathPart.of(str) : null : null;
        if (name != null) {
          return name;
        }
      }
    }
    return null;
  }

  /**
   * Returns the types of the first getArity arguments, which are the context types, or an empty
   * list when the arity is 0.
   */
  public static final List getContextParameterTypes(KotlinTypeBase kotlinTypeBase) {
    kotlinTypeBase.getClass();
    isSuspendFunction(kotlinTypeBase);
    final int arity = getArity(kotlinTypeBase);
    if (arity == 0) {
      return EmptyList.INSTANCE;
    }
    final List listSubList = kotlinTypeBase.getArguments().subList(0, arity);
    final ArrayList arrayList = new ArrayList(ListUtils.sizeOrDefault(listSubList));
    for (TypeArgumentBase argument : (Iterable<TypeArgumentBase>) listSubList) {
      arrayList.add(argument.getType());
    }
    return arrayList;
  }

  /**
   * Looks up the parent package and the short name in the registry. Unsafe or root names, and
   * names the registry does not match, give null.
   */
  public static final FunctionKind getFunctionKind(PathSegments path) {
    FunctionKind functionKind;
    if (!path.isSafe() || path.isRoot()) {
      return null;
    }
    final FunctionKindRegistry registry = FunctionKindRegistry.INSTANCE;
    final ClassId packageId = path.parent().toSafe();
    final String shortName = path.shortName().asString();
    shortName.getClass();
    registry.getClass();
    final KindMatch match = registry.findKind(packageId, shortName);
    if (match == null || (functionKind = match.kind) == null) {
      return null;
    }
    return functionKind;
  }

  /**
   * Only a type with the extension annotation has a receiver, and it sits right after the
   * contexts. For example, with arity 2 the receiver is argument 2.
   */
  public static final KotlinTypeBase getExtensionReceiverType(KotlinTypeBase kotlinTypeBase) {
    kotlinTypeBase.getClass();
    isSuspendFunction(kotlinTypeBase);
    if (kotlinTypeBase.getAnnotations().findAnnotation(BuiltInNames.EXTENSION_FUNCTION_TYPE) == null) {
      return null;
    }
    return ((TypeArgumentBase) kotlinTypeBase.getArguments().get(getArity(kotlinTypeBase))).getType();
  }

  /**
   * Value parameters start after the contexts, plus one more when a function type has the
   * extension annotation, and stop before the last argument, the return type. For example, 1
   * context, a receiver, 2 parameters and a return type give subList(2, 4).
   */
  public static final List getValueParameters(KotlinTypeBase kotlinTypeBase) {
    kotlinTypeBase.getClass();
    isSuspendFunction(kotlinTypeBase);
    final List arguments = kotlinTypeBase.getArguments();
    final int arity = getArity(kotlinTypeBase);
    return arguments.subList(arity + ((isSuspendFunction(kotlinTypeBase) && kotlinTypeBase.getAnnotations().findAnnotation(BuiltInNames.EXTENSION_FUNCTION_TYPE) != null) ? 1 : 0), arguments.size() - 1);
  }

  /**
   * True only when the classifier is a built-in ValueSupplier2 whose kind is the ordinary or the
   * suspend function kind.
   */
  public static final boolean isSuspendFunction(KotlinTypeBase kotlinTypeBase) {
    kotlinTypeBase.getClass();
    final Classifier classifier = kotlinTypeBase.getClassifierType().getDescriptor();
    if (classifier == null) {
      return false;
    }
    FunctionKind functionKind;
    if (!(classifier instanceof ValueSupplier2) || !NodeChecks.isBuiltIn(classifier)) {
      functionKind = null;
    } else {
      final int noFlags = ClassifierUtils.NO_FLAGS;
      final PathSegments path = DescriptorNames.fqNameOf(classifier);
      path.getClass();
      functionKind = getFunctionKind(path);
    }
    return Intrinsics.areEqual(functionKind, OrdinaryFunctionKind.INSTANCE) || Intrinsics.areEqual(functionKind, SuspendFunctionKind.INSTANCE);
  }

  /**
   * Uses the same lookup as isSuspendFunction, but is true only for the suspend function kind.
   */
  public static final boolean isSuspendOrContinuation(KotlinTypeBase kotlinTypeBase) {
    FunctionKind functionKind;
    kotlinTypeBase.getClass();
    final Classifier classifier = kotlinTypeBase.getClassifierType().getDescriptor();
    if (classifier == null || !(classifier instanceof ValueSupplier2) || !NodeChecks.isBuiltIn(classifier)) {
      functionKind = null;
    } else {
      final int noFlags = ClassifierUtils.NO_FLAGS;
      final PathSegments path = DescriptorNames.fqNameOf(classifier);
      path.getClass();
      functionKind = getFunctionKind(path);
    }
    return Intrinsics.areEqual(functionKind, SuspendFunctionKind.INSTANCE);
  }
}
