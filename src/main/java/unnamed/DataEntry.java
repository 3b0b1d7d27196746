/*
 * Holds a name and a timestamp as a protobuf-lite message. Each setter stores its field and sets
 * that field's bit in bitField0_. DataEntryBuilder calls copyOnWrite() before passing values to
 * those setters, so a message already handed out is not changed. The o() dispatcher gives the
 * library new instances, builders, the shared default instance and a parser created once on
 * demand.
 */
package unnamed;

/**
 * Lite message holding a name and a timestamp.
 */
public final class DataEntry extends
        GeneratedMessageLite<DataEntry, DataEntry.DataEntryBuilder> implements
        MessageLiteOrBuilder {
    private static final DataEntry DEFAULT_INSTANCE;
    /**
     * volatile so the double-checked creation in case 5 publishes a fully built parser to other
     * threads.
     */
    private static volatile Parser<DataEntry> PARSER;
    private int bitField0_;
    private long timestamp_;
    private String name_ = "";

    static {
        DEFAULT_INSTANCE = new DataEntry();
        GeneratedMessageLite.registerDefaultInstance(DataEntry.class, DEFAULT_INSTANCE);
    }

    public final void setTimestamp(long value) {
        // The timestamp uses bit 0x2 of bitField0_ and the name bit 0x1, each set next to storing
        // its value.
        bitField0_ |= 0x00000002;
        timestamp_ = value;
    }

    public final void setName(String value) {
        // getClass() on null throws NullPointerException before the bit or the field changes, so a
        // null name leaves the message untouched.
        value.getClass();
        bitField0_ |= 0x00000001;
        name_ = value;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final Object o(int method, Object arg0, Object arg1) {
        // the method number is mapped to the case below
        switch (MethodSwitchMap.cases[method - 1]) {
            case 1: {
                return new DataEntry();
            }
            case 2: {
                return new DataEntryBuilder();
            }
            case 3: {
                Object[] objects = new Object[]{"", "", ""};
                String info = "";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case 4: {
                return DEFAULT_INSTANCE;
            }
            case 5: {
                Parser<DataEntry> parser = PARSER;
                if (parser == null) {
                    // PARSER is read again under the lock so two threads racing here still create
                    // only one parser.
                    synchronized (DataEntry.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return (byte) 1;
            }
            case 7: {
                return null;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @return a builder for this DataEntry
     */
    public static DataEntryBuilder newBuilder() {
        return (DataEntryBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Returns the default instance for this DataEntry
     */
    public static DataEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Builder for {@link DataEntry}.
     */
    public static final class DataEntryBuilder extends
            GeneratedMessageLite.Builder<
                    DataEntry, DataEntryBuilder> implements
            MessageLiteOrBuilder {
        public DataEntryBuilder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * @param value The timestamp.
         */
        public final DataEntryBuilder setTimestamp(long value) {
            // Copies the message being built first, so a message already returned by build() stays
            // unchanged.
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }

        /**
         * @param value The name.
         */
        public final DataEntryBuilder setName(String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }
    }

}
