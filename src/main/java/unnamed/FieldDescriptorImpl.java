/*
 * Describes a Java field, reached through reflection, as a read-only property. It wraps the Field
 * stored as the base class's member, the owning container and an optional bound receiver.
 * Annotations, type, context receivers and the underlying descriptor are each computed on first
 * request. They come from lazy values whose providers are keyed to this instance by indexes 0 to
 * 3. Two instances are equal when container, name, field signature and bound receiver match.
 * substitute returns a fresh instance instead of changing this one.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Member;
import java.util.List;
import java.util.Objects;

public class FieldDescriptorImpl extends FieldDescriptorBase implements ReadableProperty, JvmFieldSignature {
   public final LazyValue contextReceivers;
   public final LazyValue annotations;
   public final LazyValue type;
   public final LazyValue descriptor;

   /**
    * Context and substitution are rejected early by requireNonNull, while field and receiver go to
    * the base class as given. Each LazyProvider gets this instance and the index that selects its
    * value, and all four use PUBLICATION mode.
    */
   public FieldDescriptorImpl(Context2 context, Field field, Object boundReceiver, TypeSubstitution2 substitution) {
      super(Objects.requireNonNull(context), field, boundReceiver, Objects.requireNonNull(substitution));
      LazyMode mode = LazyMode.PUBLICATION;
      this.contextReceivers = LazyFactory.lazy(mode, new LazyProvider(this, 0));
      this.annotations = LazyFactory.lazy(mode, new LazyProvider(this, 1));
      this.type = LazyFactory.lazy(mode, new LazyProvider(this, 2));
      this.descriptor = LazyFactory.lazy(mode, new LazyProvider(this, 3));
   }

   @Override
   public final Descriptor getDescriptor() {
      return (Descriptor)this.descriptor.getValue();
   }

   /**
    * Casts the base member to Field; getClass makes a null member fail here rather than return
    * null.
    */
   public final Field getJavaField() {
      Member member = this.member;
      member.getClass();
      return (Field)member;
   }

   @Override
   public final String getFieldName() {
      return ReflectionSignatures.fieldSignature(this.getJavaField());
   }

   @Override
   public final Object getDefaultValue() {
      // Calls the lazily built descriptor, so the first call here also triggers building it.
      return this.getDescriptor().call();
   }

   @Override
   public final boolean equals(Object other) {
      // Any object that ReflectionCast turns into a JvmFieldSignature can compare equal, not just
      // this class; all four parts must match.
      JvmFieldSignature signature = ReflectionCast.toFieldSignature(other);
      return signature != null
         && ArrayUtils.objectsEqual(this.container, signature.getContainer())
         && this.getName().equals(signature.getName())
         && this.getFieldName().equals(signature.getFieldName())
         && ArrayUtils.objectsEqual(this.boundReceiver, signature.getBoundReceiver());
   }

   @Override
   public final List getAnnotations() {
      return (List)this.annotations.getValue();
   }

   @Override
   public final String getName() {
      String name = this.getJavaField().getName();
      name.getClass();
      return name;
   }

   @Override
   public final List getTypeParameters() {
      return SessionDefaults.EMPTY;
   }

   @Override
   public final int hashCode() {
      // Mixes container, name and field signature with multiplier 31, leaving out the bound
      // receiver. Instances differing only in receiver share a hash, but equals still tells them
      // apart.
      return this.getFieldName().hashCode() + (this.getName().hashCode() + this.container.hashCode() * 31) * 31;
   }

   @Override
   public final KType getType() {
      return (KType)this.type.getValue();
   }

   @Override
   public final List getContextReceiverParameters() {
      return (List)this.contextReceivers.getValue();
   }

   @Override
   public final Modality getModality() {
      return Modality.FINAL;
   }

   @Override
   public final Visibility getVisibility() {
      return this.getDescriptor().getVisibility();
   }

   @Override
   public final GenericDeclaration getOwnerClass() {
      return ReflectionUtil.resolveDeclaration(this.container, this.getFieldName());
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      FontRequestConfig.appendPrefix(builder, this);
      // Output is "val " or, for a MutableProperty, "var ", then the receiver and name, then ": "
      // and the rendered type. For example: "val name: Type".
      builder.append(this instanceof MutableProperty ? "var " : "val ");
      FontRequestConfig.appendReceiver(builder, this);
      FontRequestConfig.appendName(builder, this.getName());
      builder.append(": ").append(FontRequestConfig.renderType(this.getType(), false));
      return builder.toString();
   }

   @Override
   public final Field getField() {
      return this.getJavaField();
   }

   @Override
   public ParameterContainer substitute(Context2 context, TypeSubstitution2 substitution) {
      context.getClass();
      substitution.getClass();
      return new FieldDescriptorImpl(context, this.getJavaField(), this.boundReceiver, substitution);
   }
}
