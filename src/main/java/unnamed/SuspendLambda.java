/*
 * Base class for suspend lambdas that run as continuations. It keeps the arity reported through
 * FunctionBase. toString uses ContinuationImpl's form when a completion exists, and otherwise
 * Reflection.renderLambdaToString.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class SuspendLambda extends ContinuationImpl implements FunctionBase<Object> {

    /**
     * Number of parameters the lambda takes, fixed at construction.
     */
    public final int arity;

    public SuspendLambda(int arity, Continuation<Object> completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }

    @Override
    public String toString() {
        // A null completion selects the lambda-style rendering.
        if (getCompletion() != null) {
            return super.toString();
        } else {
            String string = Reflection.renderLambdaToString(this);
            Intrinsics.checkNotNullExpressionValue(string, "renderLambdaToString(this)");
            return string;
        }
    }
}
