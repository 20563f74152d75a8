/*
 * Every method has an empty default, so an event that a screen does not override is ignored
 * without error.
 */
package dialog;

/**
 * What a dialog tells the screen that opened it. Each screen overrides the events it handles.
 */
public interface DialogCallback {
    default void onConfirm() {
    }

    default void onCancel() {
    }

    default void onClose() {
    }

    default void onDismiss() {
    }

    default void onChecked() {
    }

    default void onUnchecked() {
    }

    default void attach() {
    }
}
