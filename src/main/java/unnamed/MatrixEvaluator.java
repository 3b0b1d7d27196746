package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/**
 * Evaluates animations on matrices
 */
public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    // you can save some object instances by reusing them.
    public final float[] mTmpStartValues = new float[9];
    /**
     * Both arrays and the result are reused on every call.
     */
    public final float[] mTmpEndValues = new float[9];
    public final Matrix mResultMatrix = new Matrix();

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        // get the values form both matrices
        startValue.getValues(mTmpStartValues);
        endValue.getValues(mTmpEndValues);
        // calculate the in-between values and set them to the end values array
        for (int i = 0; i < 9; i++) {
            float diff = mTmpEndValues[i] - mTmpStartValues[i];
            // Each of the 9 values is interpolated linearly. Example: start 2, end 6, fraction
            // 0.25 gives 3. Each index is read before it is overwritten.
            mTmpEndValues[i] = mTmpStartValues[i] + (diff * fraction);
        }
        // apply the interpolated values to result
        mResultMatrix.setValues(mTmpEndValues);
        // The same instance is returned on every call, so callers must copy it before the next
        // evaluate.
        return mResultMatrix;
    }
}
