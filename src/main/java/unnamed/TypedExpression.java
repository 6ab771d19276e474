/*
 * Expression base that carries a required value type and rejects a null type at construction.
 */
package unnamed;

public abstract class TypedExpression extends BaseExpression {
  public final ValueType type;

  public TypedExpression(ValueType type) {
    if (type == null) {
      Preconditions2.throwNullPointer("type == null");
      throw null;
    }
    this.type = type;
  }
}
