/*
 * Runs a script command that forces garbage collection or reports heap use, chosen by its first
 * string argument, with collect as the fallback value.
 */
package unnamed;

public final class MemoryCommand extends ArgumentFunction {

    @Override
    public final ArgumentList runCommand(ArgumentList args) {
        String opt = args.getStringArgValue(1, "collect");
        if ("collect".equals(opt)) {
            System.gc();
            return ArgumentChecker.NONE;
        } else if ("count".equals(opt)) {
            Runtime rt = Runtime.getRuntime();
            // Bytes in use. For 2348 bytes, the command returns 2.29296875 kilobytes and a
            // remainder of 300, which valueOf turns into an integer.
            long used = (rt.totalMemory() - rt.freeMemory());
            return ArgumentChecker.varargsOf(DoubleValue.valueOf(used / 1024.), DoubleValue.valueOf(used % 1024));
        } else if ("step".equals(opt)) {
            System.gc();
            return Literal.CONSTANT;
        } else {
            raiseError("");
            throw null;
        }
    }
}
