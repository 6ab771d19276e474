/*
 * Three class-id kinds with fixed codes 0, 1 and 2, returned through CodedEnum's getCode.
 */
package unnamed;

public enum ClassIdKind implements CodedEnum {
   NONE(0),
   INTERNAL_TO_CLASS_ID(1),
   DESC_TO_CLASS_ID(2);

   public final int code;

   @Override
   public final int getCode() {
      return code;
   }

   ClassIdKind(int code) {
      this.code = code;
   }
}
