package unnamed;

public interface AttendeesPresenterBase extends BasePresenter, AttendeesPresenter {
    void insertMessageAt(int index, Attendee attendee);

    void appendMessage(Attendee attendee);

    void replaceMessageAt(int index, Attendee attendee);
}
