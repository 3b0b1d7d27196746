/*
 * Extends AttendeesPresenter with index-based insert, append and replace operations for Attendee
 * entries.
 */
package unnamed;

public interface AttendeesPresenterBase extends AttendeesPresenter {
    void insertMessageAt(int index, Attendee attendee);

    void appendMessage(Attendee attendee);

    void replaceMessageAt(int index, Attendee attendee);
}
