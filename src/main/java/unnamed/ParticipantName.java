/*
 * Maps a participant entry to the name of its participant as a shared single-argument function; a
 * null entry throws before the name is read.
 */
package unnamed;

public final class ParticipantName extends Lambda<CharSequence> implements Function1<ParticipantInfo, CharSequence> {
    public static final ParticipantName INSTANCE = new ParticipantName();

    public ParticipantName() {
        super(1);
    }

    @Override
    public final CharSequence invoke(ParticipantInfo it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getParticipant().getName();
    }
}
