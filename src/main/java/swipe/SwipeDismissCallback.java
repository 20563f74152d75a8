package swipe;

import static com.google.android.material.behavior.SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START;
import static com.google.android.material.behavior.SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class SwipeDismissCallback implements AccessibilityViewCommand {

    public final SwipeDirectionBehavior behavior;

    public SwipeDismissCallback(SwipeDirectionBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean perform(View child, CommandArguments arguments) {
        // Slides the view out by its width toward the dismiss side, hides it and tells the
        // behavior's dismiss listener.
        boolean b = behavior.canSwipeDismissView(child);
        // Moves the view only when behavior.canSwipeDismissView(child) is true; otherwise it
        // returns false and leaves the view untouched.
        if (b) {
            // Layout direction 1 is RTL.
            boolean rtl = ViewCompat.getLayoutDirection(child) == ViewCompat.LAYOUT_DIRECTION_RTL;
            // The offset is negative when swiping start to end in RTL or end to start in LTR, and
            // positive otherwise. For example, a width of 400 gives -400 or 400.
            ViewCompat.offsetLeftAndRight(child,
                    ((behavior.swipeDirection == SWIPE_DIRECTION_START_TO_END) && rtl) || ((behavior.swipeDirection == SWIPE_DIRECTION_END_TO_START) && !rtl)
                            ? -child.getWidth()
                            : child.getWidth());
            child.setAlpha(0.0f);
            if (behavior.getListener() != null) {
                behavior.getListener().onDismiss(child);
            }
            return true;
        }
        return false;
    }
}
