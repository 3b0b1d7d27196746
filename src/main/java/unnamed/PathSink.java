package unnamed;

/**
 * Receives groups of two, three or four float values.
 */
public interface PathSink {
    /**
     * Each call delivers one group of values. The interface gives the values no meaning.
     */
    void onPair(float first, float second);

    void onTriple(float first, float second, float third);

    void onQuad(float first, float second, float third, float fourth);
}
