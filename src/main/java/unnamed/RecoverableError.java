/*
 * A protocol-buffer lite message with two string fields, uid (field 1) and error (field 2), both
 * defaulting to empty. GeneratedMessageLite drives it through dynamicMethod, which creates
 * instances and builders, supplies field info and hands out one shared parser. Only error has a
 * public getter; instances come from parseFrom or the default instance.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class RecoverableError extends GeneratedMessageLite<RecoverableError, RecoverableError.Builder> implements ProtoMessageOrBuilder {
    public static final int ERROR_FIELD_NUMBER = 2;
    /**
     * Volatile so the lazily created parser is seen fully built by every thread.
     */
    private static volatile MessageParser<RecoverableError> PARSER;
    public static final int UID_FIELD_NUMBER = 1;
    private static final RecoverableError DEFAULT_INSTANCE = new RecoverableError();
    private String uid_ = "";
    private String error_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(RecoverableError.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RecoverableError();
            case NEW_BUILDER:
                return new Builder(null);
            case BUILD_MESSAGE_INFO:
                // The field names are listed in field-number order, uid_ then error_, for the
                // message info.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"uid_", "error_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: read once, then lock and re-check, so only one parser is
                // stored even when threads race.
                MessageParser<RecoverableError> parser = PARSER;
                if (parser == null) {
                    synchronized (RecoverableError.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // The message has no required fields, so it is always reported initialized.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                // There is nothing to memoize, so this returns null.
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static RecoverableError getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RecoverableError parseFrom(com.google.protobuf.f data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.X(DEFAULT_INSTANCE, data);
    }

    public String getError() {
        return this.error_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RecoverableError, Builder> implements ProtoMessageOrBuilder {
        /**
         * The marker argument only selects this overload and is otherwise ignored.
         */
        public Builder(ProtoBuilderMarker marker) {
            this();
        }

        public Builder() {
            super(RecoverableError.getDefaultInstance());
        }
    }
}
