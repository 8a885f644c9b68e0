/*
 * Delivers window insets animation events down a view tree to callbacks stored in each view's tag
 * under tag_window_insets_animation_callback. For prepare, progress and change flags, a view that
 * has a callback takes the event and its children are not visited. A view without a callback
 * passes the event to each child in order. Start dispatch follows a different rule, given on
 * dispatchStart. The class also holds shared interpolators and a helper listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import app.melvitix.R;

import java.util.HashMap;
import java.util.List;

public final class WindowInsetsAnimationDispatcher extends InsetsAnimationImpl {
    /**
     * The control points (0, 1.1) and (0, 1) let the curve rise above 1 before it settles at 1.
     */
    public static final PathInterpolator OVERSHOOT_INTERPOLATOR = new PathInterpolator(0.0f, 1.1f, 0.0f, 1.0f);
    public static final InsetsHelperListener HELPER_LISTENER = new InsetsHelperListener((byte) 0);
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator(1.5f);
    public static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(1.5f);

    public static void computeChangeFlags(View view, InsetsAnimation animation, InsetsBounds bounds) {
        InsetsAnimationCallback callback = getCallback(view);
        if (callback != null) {
            // Only animations whose type mask shares a bit with 519 record flags; any other
            // animation leaves the map as it was.
            if ((animation.impl.getTypeMask() & 519) != 0) {
                InsetValues lower = (InsetValues) bounds.lowerBound;
                InsetValues upper = (InsetValues) bounds.upperBound;
                // One bit per side whose inset differs between the two bounds.
                int flags = lower.left != upper.left ? 1 : 0;
                if (lower.top != upper.top) {
                    flags |= 2;
                }
                if (lower.right != upper.right) {
                    flags |= 4;
                }
                // Example: when only the bottom inset differs the flags are 8, and when top and
                // bottom differ they are 10. The value replaces any earlier entry for the same
                // animation.
                if (lower.bottom != upper.bottom) {
                    flags |= 8;
                }
                ((HashMap) callback.changeFlags).put(animation, Integer.valueOf(flags));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                computeChangeFlags(viewGroup.getChildAt(i), animation, bounds);
            }
        }
    }

    public static InsetsAnimationCallback getCallback(View view) {
        Object tag = view.getTag(R.id.tag_window_insets_animation_callback);
        // Returns null when the tag is missing or holds another type, which makes the dispatch
        // methods go down into the view's children.
        if (tag instanceof CallbackTag) {
            return ((CallbackTag) tag).callback;
        }
        return null;
    }

    public static void dispatchPrepare(InsetsAnimation animation, View view) {
        InsetsAnimationCallback callback = getCallback(view);
        if (callback != null) {
            callback.onPrepare(animation);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                dispatchPrepare(animation, viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Every callback in the subtree gets the insets as lastInsets, but onStart runs only on the
     * first callback along each path down from this view. Because dispatched is passed per child,
     * each sibling branch can have its own first callback. Example: when a parent and its child
     * both have callbacks, only the parent gets onStart.
     */
    public static void dispatchStart(View view, InsetsAnimation animation, WindowInsetsState insets, boolean dispatched) {
        InsetsAnimationCallback callback = getCallback(view);
        if (callback != null) {
            callback.lastInsets = insets;
            if (!dispatched) {
                callback.onStart(animation);
                dispatched = true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                dispatchStart(viewGroup.getChildAt(i), animation, insets, dispatched);
            }
        }
    }

    /**
     * The list of running animations is passed unchanged to each callback that is reached.
     */
    public static void dispatchProgress(View view, WindowInsetsState insets, List runningAnimations) {
        InsetsAnimationCallback callback = getCallback(view);
        if (callback != null) {
            callback.onProgress(insets, runningAnimations);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                dispatchProgress(viewGroup.getChildAt(i), insets, runningAnimations);
            }
        }
    }

    public WindowInsetsAnimationDispatcher(int typeMask, Interpolator interpolator, long durationMillis) {
        super(typeMask, interpolator, durationMillis);
    }
}
