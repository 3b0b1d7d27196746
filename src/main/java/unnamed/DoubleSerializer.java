/*
 * Singleton serializer that reads a Double through the decoder's decodeDouble, described by a
 * primitive descriptor named kotlin.Double of DoubleKind that the static initializer builds once.
 */
package unnamed;

public final class DoubleSerializer implements KSerializer<Double> {
    public static final DoubleSerializer instance = new DoubleSerializer();
    public static final SerialDescriptor descriptor;
    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Double deserialize(ValueDecoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        return decoder.decodeDouble();
    }

    static {
        descriptor = new PrimitiveDescriptor("kotlin.Double", ValueKind.DoubleKind.INSTANCE);
    }
}
