/*
 * Looks up a name in the script scope and invokes it with the given arguments and that same scope.
 * A null, empty or absent name fails with "Command not found". A value that is not a
 * ScriptFunction fails with "is not defined".
 */
package unnamed;

import java.util.List;

public final class FunctionInvoker extends EvaluableFunction {
    @Override
    public final ScriptValue callFunction(String fn, ScriptScope context, List<ScriptValue> fnArgs) {
        if (fn == null || fn.isEmpty() || !context.has(fn)) {
            throw new IllegalArgumentException(String.format("Command not found: %s", fn));
        }

        final ScriptValue value = context.get(fn);

        if (!(value instanceof ScriptFunction)) {
            throw new IllegalArgumentException(String.format("Function %s is not defined", fn));
        }

        ScriptFunction function = (ScriptFunction) value;

        return function.invoke(context, fnArgs);
    }
}
