/*
 * Serializes short[] on top of PrimitiveArraySerializerBase. Elements are decoded one at a time
 * into a ShortArrayAccumulator, an existing array seeds an accumulator, and a zero-length array is
 * the starting value; INSTANCE is the shared singleton.
 */
package unnamed;

public final class ShortArraySerializer extends PrimitiveArraySerializerBase<Short, short[], ShortArrayAccumulator> {
    public static final ShortArraySerializer INSTANCE = new ShortArraySerializer();

    @Override
    public void readElement(ElementDecoder decoder, int index, ShortArrayAccumulator builder, boolean validateIndex) {
        Intrinsics.f(decoder, "decoder");
        Intrinsics.f(builder, "builder");
        // Each decoded short is appended at the end of the accumulator.
        builder.append(decoder.decodeShortElement(getDescriptor(), index));
    }

    @Override
    public ShortArrayAccumulator toBuilder(short[] array) {
        Intrinsics.f(array, "<this>");
        return new ShortArrayAccumulator(array);
    }

    @Override
    public short[] createEmpty() {
        // A new zero-length array is made on each call.
        short[] EMPTY_SHORT_ARRAY = new short[0];
        return EMPTY_SHORT_ARRAY;
    }

    public ShortArraySerializer() {
        super(StandardSerializers.forShort(ShortCompanion.INSTANCE));
    }
}
