/*
 * Validates a filename argument, reads an optional mode and third argument, then loads from the
 * host's stdin or from the named file.
 */
package unnamed;

public final class IoOpenFunction extends ArgumentFunction {

     public final IoLibrary host;

     public IoOpenFunction(IoLibrary io) {
        super();
        this.host = io;
     }

    @Override
    public final ArgumentList invoke(ArgumentList argArity) {
         boolean invalid = false;
         // Argument 1 is rejected only when isFirstArgTrue is false and the argument is not nil.
         if (!argArity.isFirstArgTrue() && !argArity.getArg(1).isNil()) {
             invalid = true;
         }

         if (invalid) {
             ArgumentChecker.argError(1, "filename must be string or nil");
             throw null;
         }

         String strValue = null;

         if (argArity.isFirstArgTrue()) {
             strValue = argArity.getArg(1).stringValue();
         }

         String modeB = argArity.getStringArgValue(2, "");
         IoLibrary io = this.host;

         ArgumentChecker argA = io.globals;
         // The third argument is used only when arity is at least 3; otherwise io.globals is
         // passed.
         if (!(3 > argArity.arity())) {
             argA = argArity.getArg(3);
         }

         if (strValue == null) {
             return io.loadStream(io.globals.stdin, "=stdin", modeB, argA);
         }

         return io.loadFile(strValue, modeB, argA);
     }
}
