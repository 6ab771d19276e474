/*
 * An insert-style Lua table function. With two arguments it appends the value after the current
 * length; with three or more it inserts argument 3 at the integer position given by argument 2.
 */
package unnamed;

public final class TableSetFunction extends ArgumentFunction {
   @Override
   public final ArgumentList call(ArgumentList args) {
      int arity = args.arity();
      if (arity != 0 && arity != 1) {
         LuaTable t;
         if (arity != 2) {
            t = args.getSelf().checkTable();
            t.insert(args.getIntArg(2), args.getArg(3));
         } else {
            t = args.getSelf().checkTable();
            t.insert(t.length() + 1, args.getArg(2));
         }

         return NilValue.INSTANCE;
      } else {
         // Zero or one argument raises "value expected"; if argError returns, throw null raises
         // NullPointerException.
         ArgumentChecker.argError(2, "value expected");
         throw null;
      }
   }
}
