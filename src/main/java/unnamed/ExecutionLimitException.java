/*
 * Stops a plug-in script that was cancelled or used up its instructions or reader calls. It is an
 * Error, so neither LuaJ's call wrapping nor the script's pcall can catch it.
 */
package unnamed;

public final class ExecutionLimitException extends Error {
    public ExecutionLimitException() {
        super("execution_limit");
    }
}
