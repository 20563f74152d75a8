/*
 * Overrides setSwipeDirection to call the library first and then copy the value into the public
 * swipeDirection field, which starts as SWIPE_DIRECTION_ANY.
 */
package swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/**
 * A SwipeDismissBehavior whose swipe direction can be read back (the library keeps its own copy
 * to itself); SwipeDismissCallback reads it to pick the side a dismissed view leaves by.
 */
public class SwipeDirectionBehavior<V extends View> extends SwipeDismissBehavior<V> {
    public int swipeDirection = SWIPE_DIRECTION_ANY;

    @Override
    public void setSwipeDirection(int direction) {
        super.setSwipeDirection(direction);
        this.swipeDirection = direction;
    }
}
