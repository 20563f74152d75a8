package swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import f0.g0_2;
import f0.z_2;

import g0.l_2;

import java.util.WeakHashMap;

public final class SwipeDismissCallback implements l_2 {

    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean a(View child) {
        // Slides the view out by its width toward the dismiss side and hides it.
        boolean b = behavior.s(child);
        // Moves the view only when behavior.s(child) is true; otherwise it returns false and
        // leaves the view untouched.
        if (b) {
            WeakHashMap<View, g0_2> animators = z_2.a;
            // Layout direction 1 is RTL.
            boolean rtl = z_2.e_2.d(child) == 1;
            // The offset is negative when d is 0 in RTL or 1 in LTR, and positive otherwise. For
            // example, a width of 400 gives -400 or 400.
            z_2.j(child,
                    ((behavior.d == 0) && rtl) || ((behavior.d == 1) && !rtl)
                            ? -child.getWidth()
                            : child.getWidth());
            child.setAlpha(0.0f);
            return true;
        }
        return false;
    }
}
