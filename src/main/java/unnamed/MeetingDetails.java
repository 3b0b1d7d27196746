/*
 * Immutable-style message holding meeting data: nested info objects, scalar fields, strings and
 * several repeated lists. Optional nested fields report presence through single bits of bitField,
 * and their getters return default instances instead of null. Edits go through Builder, which
 * calls copyOnWrite and then static helpers that mutate its instance. Lists are replaced with a
 * mutable copy only when first written. dynamicMethod gives the base class its instance, builder,
 * message info, default instance and a lazily shared parser.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class MeetingDetails extends ProtoMessage<MeetingDetails, MeetingDetails.Builder> implements ProtoMessageOrBuilder {
    /**
     * Created and registered in the static block when the class loads; newBuilder, the Builder
     * constructor and the parser all start from it.
     */
    private static final MeetingDetails DEFAULT_INSTANCE;
    /**
     * Volatile so that the double-checked locking in dynamicMethod publishes a fully built parser
     * to other threads.
     */
    private static volatile MessageContainer<MeetingDetails> PARSER;
    /**
     * Presence flags for the optional fields; for example, 0x1 marks info, 0x2 marks timestamp,
     * 0x80 marks status and 0x200 marks policy.
     */
    private int bitField;
    private MeetingInfo info;
    private StatusInfo status;
    private PolicyInfo policy;
    private SettingsInfo settings;
    private long timestamp;
    private int priority;
    private boolean muted;
    private String title;
    private ProtoList<UserInfo> users;
    private ProtoList<AttendeeInfo> attendees;
    private ProtoList<ReminderInfo> reminders;
    private String description;
    private ProtoList<NoteInfo> notes;
    private ProtoList<ActionInfo> actions;
    private String organizer;
    private String location;

    /**
     * Static helpers let Builder mutate its instance through one call after copyOnWrite.
     */
    public static void clearReminders(final MeetingDetails meetingDetails) {
        meetingDetails.clearReminderList();
    }

    public static void setAttendeeAt(final MeetingDetails meetingDetails, final int n, final AttendeeInfo attendeeInfo) {
        meetingDetails.setAttendee(n, attendeeInfo);
    }

    /**
     * Strings start empty and lists start as the shared empty list, so getters never return null
     * for them.
     */
    public MeetingDetails() {
        super();
        this.title = "";
        this.users = ProtoMessage.emptyProtobufList();
        this.attendees = ProtoMessage.emptyProtobufList();
        this.reminders = ProtoMessage.emptyProtobufList();
        this.description = "";
        this.notes = ProtoMessage.emptyProtobufList();
        this.actions = ProtoMessage.emptyProtobufList();
        this.organizer = "";
        this.location = "";
    }

    /**
     * The index is translated through MethodSwitchMap.cases before the switch, so the case numbers
     * below are the table's values, not the raw argument.
     */
    @Override
    public final Object dynamicMethod(final int method, final Object arg0, final Object arg1) {
        // The method index is mapped to its case through the generated switch table
        switch (MethodSwitchMap.cases[method - 1]) {
            case 1: {
                return new MeetingDetails();
            }
            case 2: {
                return new Builder(null);
            }
            case 3: {
                // Field descriptor table; the element classes tell the base class what type each
                // repeated field holds.
                final Object[] objects = new Object[] { "", "", "", "", "", UserInfo.class, "", AttendeeInfo.class, "", ReminderInfo.class,
                        "", "", "", NoteInfo.class, "", ActionInfo.class, "", "", "", "", "", "" };
                return ProtoMessage.newMessageInfo(MeetingDetails.DEFAULT_INSTANCE,
                        "",
                        objects);
            }
            case 4: {
                return MeetingDetails.DEFAULT_INSTANCE;
            }
            case 5: {
                // Double-checked locking: a second check inside the lock stops two threads from
                // each creating and publishing a parser.
                MessageContainer<MeetingDetails> parser = MeetingDetails.PARSER;
                if (parser == null) {
                    synchronized (MeetingDetails.class) {
                        parser = MeetingDetails.PARSER;
                        if (parser == null) {
                            parser = new DefaultParser<MeetingDetails>(MeetingDetails.DEFAULT_INSTANCE);
                            MeetingDetails.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                // Always reports 1 for this request, regardless of the field values.
                return (byte) 1;
            }
            case 7: {
                return null;
            }
            // Any table value outside 1 to 7 fails with UnsupportedOperationException.
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public final AttendeeInfo getAttendee(final int n) {
        return this.attendees.get(n);
    }

    public final int getAttendeeCount() {
        return this.attendees.size();
    }

    public final void setAttendee(final int n, final AttendeeInfo attendeeInfo) {
        // getClass() on the argument throws NullPointerException for null before the list is
        // touched, so a null never gets stored.
        attendeeInfo.getClass();
        final ProtoList<AttendeeInfo> attendees = this.attendees;
        // The list may be the shared empty list or a frozen list, so it is copied into a mutable
        // one before the first write.
        if (!attendees.isMutable()) {
            this.attendees = ProtoMessage.mutableCopy(attendees);
        }
        this.attendees.set(n, attendeeInfo);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final MeetingInfo getInfo() {
        final MeetingInfo info = this.info;
        // Falls back to the default instance when unset, so callers can chain getters without null
        // checks; hasInfo tells the two cases apart.
        return (info == null) ? MeetingInfo.getDefaultInstance() : info;
    }

    public final PolicyInfo getPolicy() {
        final PolicyInfo policy = this.policy;
        return (policy == null) ? PolicyInfo.getDefaultInstance() : policy;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getOrganizer() {
        return this.organizer;
    }

    public final List<ReminderInfo> getReminders() {
        return this.reminders;
    }

    public final List<ActionInfo> getActions() {
        return this.actions;
    }

    public final List<NoteInfo> getNotes() {
        return this.notes;
    }

    public final List<UserInfo> getUsers() {
        return this.users;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final boolean hasStatus() {
        // Each has-method tests one bit, so presence is independent of whether the stored value
        // equals its default.
        return (this.bitField & 0x80) != 0x0;
    }

    public final boolean hasTimestamp() {
        return (this.bitField & 0x2) != 0x0;
    }

    public final boolean hasPolicy() {
        return (this.bitField & 0x200) != 0x0;
    }

    public final boolean hasInfo() {
        return (this.bitField & 0x1) != 0x0;
    }

    public final void clearReminderList() {
        // Clears by swapping in the shared empty list rather than emptying the current one, which
        // may be immutable.
        this.reminders = ProtoMessage.emptyProtobufList();
    }

    public final int getNoteCount() {
        return this.notes.size();
    }

    public static Builder newBuilder() {
        return MeetingDetails.DEFAULT_INSTANCE.createBuilder();
    }

    public static MeetingDetails defaultInstance() {
        return MeetingDetails.DEFAULT_INSTANCE;
    }

    public static MeetingDetails getDefaultInstance() {
        return MeetingDetails.DEFAULT_INSTANCE;
    }

    static {
        // Registration happens once, when the class initializes, together with creating the
        // default instance.
        ProtoMessage.registerDefaultInstance(MeetingDetails.class, DEFAULT_INSTANCE = new MeetingDetails());
    }

    /**
     * Accumulates changes on a copy of the message; each setter first calls copyOnWrite and then
     * mutates instance through the static helpers.
     */
    public static final class Builder extends ProtoBuilder<MeetingDetails, Builder> implements ProtoMessageOrBuilder {
        public Builder() {
            super(MeetingDetails.defaultInstance());
        }

        public final Builder clearReminders() {
            // Must come before the mutation so the change lands on the builder's own copy.
            copyOnWrite();
            MeetingDetails.clearReminders(instance);
            return this;
        }

        public final List<ReminderInfo> getRemindersList() {
            // Read-only view, so callers cannot change the list without going through the builder.
            return Collections.unmodifiableList(instance.getReminders());
        }

        public final List<ActionInfo> getActionsList() {
            return Collections.unmodifiableList(instance.getActions());
        }

        /**
         * The nested builder is built at call time, so later changes to it do not reach this
         * message.
         */
        public final Builder setAttendee(final int n, final AttendeeInfo.Builder builder) {
            copyOnWrite();
            MeetingDetails.setAttendeeAt(instance, n, builder.build());
            return this;
        }

        /**
         * The switch map argument is ignored; this constructor exists for dynamicMethod, which
         * passes null.
         */
        public Builder(final MethodSwitchMap switchMap) {
            this();
        }

        public final String getOrganizer() {
            return instance.getOrganizer();
        }

        public final int getAttendeeCount() {
            return instance.getAttendeeCount();
        }

        public final AttendeeInfo getAttendee(final int n) {
            return instance.getAttendee(n);
        }
    }
}
