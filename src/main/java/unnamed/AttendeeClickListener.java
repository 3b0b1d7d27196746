/*
 * Dialog callbacks for the add button. A new attendee gets only the interface's default handling,
 * and an updated attendee is appended through the holder's current presenter.
 */
package unnamed;

public final class AttendeeClickListener implements EditAttendeeDialogFragment.AttendeeListener {
    public final AttendeesHolder holder;

    public AttendeeClickListener(final AttendeesHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAttendeeAdded(final int n, final Attendee attendee) {
        EditAttendeeDialogFragment.AttendeeListener.DefaultImpls.onAttendeeAdded(this, n, attendee);
    }

    @Override
    public void onAttendeeUpdated(final int n, final Attendee attendee) {
        // The presenter is read from the holder when the callback fires, so it reflects the latest
        // setPresenter call; the index n is ignored here.
        final AttendeesPresenterBase presenter = AttendeesHolder.getPresenter(holder);
        presenter.appendMessage(attendee);
    }
}
