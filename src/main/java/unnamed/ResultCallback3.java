/*
 * Reports either MeetMeDetails on success or an error message on failure.
 */
package unnamed;

public interface ResultCallback3 {
    void onSuccess(MeetMeDetails meetMeDetails);

    void onError(String message);
}
