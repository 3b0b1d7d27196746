/*
 * Protocol Buffers lite message with a single int field, version, at field number 1. The runtime
 * drives it through dynamicMethod, which creates instances and builders, supplies schema info
 * naming the backing field, and hands out the shared default instance and a lazily built parser.
 * The static initializer must run first, since Builder, parseFrom and the parser all start from
 * DEFAULT_INSTANCE.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

public final class KeyVersion extends GeneratedMessageLite<KeyVersion, KeyVersion.Builder> implements KeyVersionOrBuilder {
    private static final KeyVersion DEFAULT_INSTANCE;
    /**
     * Volatile, so the double-checked locking in GET_PARSER publishes a fully built parser to
     * other threads.
     */
    private static volatile MessageParser<KeyVersion> PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    public static final class Builder extends GeneratedMessageLite.Builder<KeyVersion, Builder> implements KeyVersionOrBuilder {
        public Builder() {
            super(KeyVersion.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new KeyVersion();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // The name must match the version_ field exactly, because the runtime reaches the
                // field by this name.
                Object[] objects = {"version_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                MessageParser<KeyVersion> parser = PARSER;
                if (parser == null) {
                    // Re-reading PARSER inside the lock means only one parser is ever created,
                    // even when several threads race here.
                    synchronized (KeyVersion.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports the message as initialized; the SET case stores nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static KeyVersion getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static KeyVersion getDefaultInstanceCopy() {
        // Returns the shared default instance itself, not a new object, just like
        // getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

    public static KeyVersion parseFrom(com.google.crypto.tink.shaded.protobuf.g input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        KeyVersion defaultInstance = new KeyVersion();
        DEFAULT_INSTANCE = defaultInstance;
        // Registration lets the generic runtime find this default instance by class.
        GeneratedMessageLite.registerDefaultInstance(KeyVersion.class, defaultInstance);
    }
}
