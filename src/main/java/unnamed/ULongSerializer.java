/*
 * Serializer singleton for kotlin.ULong. The descriptor is built once in the static initializer.
 * Decoding reads a plain long through an inline decoder for that descriptor, then converts it
 * through th4.
 */
package unnamed;

public final class ULongSerializer implements a62 {
    public static final ULongSerializer INSTANCE = new ULongSerializer();
    public static final gv3 descriptor;

    @Override
    public gv3 a() {
        return descriptor;
    }

    @Override
    public Object b( final ValueDecoder decoder) {
        return th4.f(this.decodeULong(decoder));
    }

    public long decodeULong( final ValueDecoder decoder) {
        x02.f(decoder, "decoder");
        return th4.h(decoder.inlineDecoder(this.a()).decodeLong());
    }

    static {
        descriptor = PrimitiveDescriptors.create("kotlin.ULong", Serializers.serializer(hd2.a));
    }
}
