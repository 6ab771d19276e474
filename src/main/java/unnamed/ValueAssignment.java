/*
 * Script function that calls its self value with the arguments from position 3 on and returns a
 * pair: TRUE with the results, or FALSE with an error value, so errors do not propagate. While the
 * call runs, argument 2 is the frame's current value and the thread's debug hook is attached; the
 * finally blocks undo both on every exit.
 */
package unnamed;

public final class ValueAssignment extends ArgumentFunction {
    public final Interpreter evaluator;

    public ValueAssignment(Interpreter interpreter) {
        this.evaluator = interpreter;
    }

    @Override
    public final ArgumentList evaluate(ArgumentList argumentList) {
        Interpreter interpreter = this.evaluator;
        CallFrame callFrame = interpreter.thread.frame;
        ScriptValue previousCurrent = callFrame.current;
        // Fewer than two arguments go to argError, and the method stops there with a throw.
        if (2 > argumentList.arity()) {
            ScriptValue.argError(2, "value expected");
            throw null;
        }
        // The second argument stays current in the frame while the call runs.
        callFrame.current = argumentList.getArg(2);
        try {
            ScriptThread scriptThread = interpreter.thread;
            DebugHook debugHook = scriptThread != null ? scriptThread.hook : null;
            if (debugHook != null) {
                debugHook.attach(this);
            }
            try {
                return ScriptValue.pair(Literal.TRUE, argumentList.getSelf().evaluate(argumentList.slice(3)));
            } catch (ScriptError error) {
                // A script error's own value is returned as it is. Without one, its message
                // becomes a string, and with neither the result is nil.
                ScriptValue errorValue = error.value;
                if (errorValue == null) {
                    String message = error.getMessage();
                    if (message != null) {
                        errorValue = ScriptString.valueOf(message);
                    }
                }
                return ScriptValue.pair(Literal.FALSE, errorValue == null ? ScriptNil.NIL : errorValue);
            } catch (Exception exception) {
                // An exception without a message falls back to its toString, so the FALSE pair
                // always carries text.
                String message = exception.getMessage();
                if (message == null) {
                    message = exception.toString();
                }
                return ScriptValue.pair(Literal.FALSE, ScriptString.valueOf(message));
            } finally {
                // The hook is looked up again here, so the one present at exit is detached.
                ScriptThread currentThread = interpreter.thread;
                DebugHook currentHook = currentThread != null ? currentThread.hook : null;
                if (currentHook != null) {
                    currentHook.detach();
                }
            }
        } finally {
            callFrame.current = previousCurrent;
        }
    }
}
