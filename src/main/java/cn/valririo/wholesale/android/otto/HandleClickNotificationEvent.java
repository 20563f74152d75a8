/*
 * An immutable event carrying a tapped notification's content string, posted on the shared bus for
 * subscribers to handle.
 */
package cn.valririo.wholesale.android.otto;

/** The user tapped a push notification; notificationContent is the message as JSON. */
public final class HandleClickNotificationEvent {
    public final String notificationContent;

    public HandleClickNotificationEvent(String notificationContent) {
        this.notificationContent = notificationContent;
    }
}
