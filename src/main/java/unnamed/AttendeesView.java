package unnamed;

import com.welsanor.virtualmeeting.ui.edit.EditMode;

import java.util.List;

/** The attendees page of the meeting screen, as its presenter drives it. */
public interface AttendeesView {
    void setMode(EditMode mode);

    void showAttendees(List<Attendee> attendees);

    void setPresenter(AttendeesPresenterBase presenter);

    void setAllowEdit(boolean allowEdit);
}
