/*
 * Forwards member scope, arguments, subtype scope, declaration descriptor and nullability to
 * whatever SimpleType getDelegate returns, and keeps two SimpleType values, left and right, fixed
 * at construction. Subclasses supply the delegate and render; of the forwards, only getMemberScope
 * can be overridden and the rest are final.
 */
package unnamed;

import java.util.List;

public abstract class AbstractDelegatingType extends UnwrappedType implements TypeWrapper {
  public final SimpleType left;
  public final SimpleType right;

  public AbstractDelegatingType(SimpleType left, SimpleType right) {
    super();
    this.left = left;
    this.right = right;
  }

  /**
   * Queried again on every forwarded call; nothing here caches its result.
   */
  public abstract SimpleType getDelegate();

  @Override
  public TypeAttributes getMemberScope() {
    return getDelegate().getMemberScope();
  }

  @Override
  public final List getArguments() {
    return getDelegate().getArguments();
  }

  @Override
  public final SubtypeScope getSubtypeScope() {
    return getDelegate().getSubtypeScope();
  }

  @Override
  public final Expression getDeclarationDescriptor() {
    return getDelegate().getDeclarationDescriptor();
  }

  @Override
  public final boolean isMarkedNullable() {
    return getDelegate().isMarkedNullable();
  }

  @Override
  public String toString() {
    return DescriptorRenderer.COMPACT.render(this);
  }

  public abstract String render(DescriptorRenderer renderer, DescriptorRenderer options);
}
