package unnamed;

public abstract class SuspendLambda extends ContinuationImpl implements ArityFunction<Object> {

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
        if (s() != null) {
            return super.toString();
        } else {
            String string = ReflectionUtils.renderLambdaToString(this);
            Intrinsics.e(string, "renderLambdaToString(this)");
            return string;
        }
    }
}
