/*
 * Builds a ci1 from all the arguments. It sizes the ci1 for the argument count, stores that count
 * under ci1.J, copies arguments 1 to count into slots 1 to count, and then stores args.arity()
 * again under vh1.Y1 of an empty string.
 */
package unnamed;

public final class TableFunction extends ArgumentFunction {
   @Override
   public final ArgumentList call(ArgumentList args) {
      ci1 result = new ci1(0);
      // The count is clamped to 0 for the sizing, for the ci1.J entry and for the copy loop; with
      // 3 arguments, slots 1 to 3 are filled.
      int count = Math.max(args.arity(), 0);
      result.Z1(count, 1);
      result.p1(ci1.J, oh1.P1(count));

      for (int i = 1; i <= count; i++) {
         result.o1(i, args.getArg(i));
      }

      int size = args.arity();
      result.p1(vh1.Y1(""), oh1.P1(size));

      return result;
   }
}
