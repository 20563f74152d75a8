/*
 * An immutable event carrying an arrived notification's content string for bus subscribers; the
 * field is fixed at construction.
 */
package cn.valririo.wholesale.android.otto;

/** A push message arrived; notificationContent is the message as JSON. */
public final class OnReceiveNotificationEvent {
    public final String notificationContent;

    public OnReceiveNotificationEvent(String notificationContent) {
        this.notificationContent = notificationContent;
    }
}
