/*
 * Dialog callbacks tied to one existing list row. An addition runs the interface's default
 * handling and then inserts at the index the dialog reports, while an update replaces the row
 * captured at construction.
 */
package unnamed;

public final class AttendeeSwapListener implements EditAttendeeDialogFragment.AttendeeListener {
    public final AttendeesPresenterBase presenter;
    public final int position;

    public AttendeeSwapListener(final AttendeesPresenterBase presenter, final int position) {
        super();
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onAttendeeAdded(final int n, final Attendee attendee) {
        EditAttendeeDialogFragment.AttendeeListener.DefaultImpls.onAttendeeAdded(this, n, attendee);
        this.presenter.insertMessageAt(n, attendee);
    }

    @Override
    public void onAttendeeUpdated(final int n, final Attendee attendee) {
        // The row to replace comes from the stored position, not from the callback's n.
        this.presenter.replaceMessageAt(this.position, attendee);
    }
}
