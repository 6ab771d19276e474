/*
 * Returns a table's values over an index range taken from argument 1, with the start defaulting to
 * 1 and the end to the table length.
 */
package unnamed;

public final class VarArgFunction extends ArgumentFunction {
   @Override
   public final ArgumentList invoke(ArgumentList args) {
      LuaTable2 t = args.getArg(1).checkTable();
      // With one argument the range is 1 to length; with two it runs from argument 2 to length;
      // three or more use arguments 2 and 3.
      switch (args.arity()) {
         case 1:
            return t.valuesRange(1, t.length());
         case 2:
            return t.valuesRange(args.getIntArg(2), t.length());
         default:
            return t.valuesRange(args.getIntArg(2), args.getIntArg(3));
      }
   }
}
