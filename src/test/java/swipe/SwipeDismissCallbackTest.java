/*
 * Checks SwipeDismissCallback.perform against a SwipeDirectionBehavior. The view is moved one full
 * width toward the configured swipe direction and faded to zero alpha. The behavior's
 * OnDismissListener is also told of the dismissal.
 */
package swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeDismissCallbackTest {

    @Test
    public void dismissSlidesTheViewOutTowardItsSwipeDirection() {
        SwipeDirectionBehavior<View> behavior = new SwipeDirectionBehavior<>();
        View view = new View(RuntimeEnvironment.getApplication());
        // A 400-pixel-wide view at left 0, so a full-width move is 400 pixels.
        view.layout(0, 0, 400, 100);

        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START);
        // perform accepts null arguments and returns true.
        assertTrue(new SwipeDismissCallback(behavior).perform(view, null));
        // END_TO_START moves the left edge by -400 and sets the alpha to 0.
        assertEquals(-400, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0f);

        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
        // The view already sits at -400; START_TO_END moves it by +400, back to 0, so the move is
        // relative, not to an absolute position.
        new SwipeDismissCallback(behavior).perform(view, null);
        assertEquals(0, view.getLeft());
    }

    @Test
    public void dismissTellsTheBehaviorsListener() {
        SwipeDirectionBehavior<View> behavior = new SwipeDirectionBehavior<>();
        View view = new View(RuntimeEnvironment.getApplication());
        List<View> dismissed = new ArrayList<>();
        behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDismiss(View v) {
                dismissed.add(v);
            }

            @Override
            public void onDragStateChanged(int state) {
            }
        });
        // The view here was never laid out, yet the listener still receives onDismiss with that
        // view.
        new SwipeDismissCallback(behavior).perform(view, null);
        assertEquals(List.of(view), dismissed);
    }
}
