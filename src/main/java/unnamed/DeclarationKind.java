/*
 * Three declaration kinds, each with a fixed numeric code read through getCode. The codes 0 to 2
 * match the declaration order.
 */
package unnamed;

public enum DeclarationKind implements CodedEnum {
    CLASS(0),
    PACKAGE(1),
    LOCAL(2);

    public final int code;

    private DeclarationKind(int i) {
        this.code = i;
    }

   @Override
   public final int getCode() {
      return this.code;
   }
}
