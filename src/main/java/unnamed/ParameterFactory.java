/*
 * Builds the ordered, frozen parameter list for a callable descriptor. When buildContextParameters
 * is set, it may first add a receiver for the container's declaring class, then the context
 * parameters and an extension receiver. Value parameters always come last. Each
 * ValueParameterDescriptor takes the list's current size as its index, so the order of the add
 * calls fixes every index.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public abstract class ParameterFactory {
  public static final ParameterList createParameters(
    CallableDescriptor callableDescriptor,
    List<? extends LabelledList> contextParameters,
    ExtensionReceiverType extensionReceiverParameter,
    List<? extends LabelledList> valueParameters, TemplateSet buildContext,
    boolean buildContextParameters) {
    Objects.requireNonNull(callableDescriptor);
    Objects.requireNonNull(contextParameters);
    Objects.requireNonNull(valueParameters);
    Objects.requireNonNull(buildContext);

    int size = 10;
    ParameterList parameters = new ParameterList(size);

    if (buildContextParameters) {
      // Only ExtensionContext containers are checked. A top-level callable in an inner container
      // gets a receiver for the container's declaring class. A non-top-level callable is rejected
      // unless it is PropertyLike and accepted by JvmUtils.isSupported.
      CallableContainer container = callableDescriptor.getContainingDeclaration();
      if (container instanceof ExtensionContext) {
        if (CallableUtils.isTopLevel(callableDescriptor)) {
          if (((ExtensionContext) container).isInner()) {
            Class declaringClass = ReflectionUtils.toJavaClass((KClassRef) container).getDeclaringClass();
            Objects.requireNonNull(declaringClass);
            KClassRef declaringKClass = Reflection.factory.getOrCreateKotlinClass(declaringClass);
            parameters.add(new ReceiverParameter(callableDescriptor, declaringKClass));
          }
        } else if (!(callableDescriptor instanceof PropertyLike) || !JvmUtils.isSupported((JvmFieldSignature) callableDescriptor)) {
          String message = ("Only top-level callables are supported for now: " + container + '/' + callableDescriptor.getName()).toString();
          throw new IllegalArgumentException(message);
        }
      }

      for (LabelledList contextParameter : contextParameters) {
        parameters.add(new ValueParameterDescriptor(callableDescriptor, contextParameter, parameters.getSize(), ParameterKind.CONTEXT, buildContext));
      }

      // A null extensionReceiverParameter means no extension receiver is added; otherwise it is
      // wrapped in a LabelledList named by NameConstants.DEFAULT.
      if (extensionReceiverParameter != null) {
        String receiverName = NameConstants.DEFAULT.asString();
        Objects.requireNonNull(receiverName);
        LabelledList receiver = new LabelledList(0, receiverName);
        receiver.first = extensionReceiverParameter;
        parameters.add(new ValueParameterDescriptor(callableDescriptor, receiver, parameters.getSize(), ParameterKind.EXTENSION_RECEIVER, buildContext));
      }
    }

    // With a receiver, two context parameters and an extension receiver, a single value parameter
    // gets index 4; with buildContextParameters false, value parameters start at 0.
    for (LabelledList valueParameter : valueParameters) {
      parameters.add(new ValueParameterDescriptor(callableDescriptor, valueParameter, parameters.getSize(), ParameterKind.VALUE, buildContext));
    }

    return ListFactory.freeze(parameters);
  }
}
