package unnamed;

/** Implementation of CodeValidator backed by StatusCodes */
public final class CodeValidatorImpl implements CodeValidator {

    public static final CodeValidator instance = new CodeValidatorImpl();

    /**
     * Check if the provided code is a known statusCode
     * @return true if statusCode is known
     * @param statusCode to check
     *
     * @see StatusCodes
     * */
    @Override
    public final boolean isValidCode(int statusCode) {
        // A code is valid only when StatusCodes.fromCode returns non-null for it.
        return StatusCodes.fromCode(statusCode) != null;
    }
}
