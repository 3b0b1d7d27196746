package unnamed;

/**
 * Handles the notification for newly received chat messages.
 */
public interface MessageNotificationHandler {
    void handleMessageNotification();
}
