/*
 * Declares transition operations on plain Object values, so each subclass works with its own
 * transition type and reports through canHandle which ones it accepts. Static helpers gather views
 * that carry transition names and compute a view's bounds on screen. warnSeekingNotSupported is
 * the only concrete instance method, and it only logs.
 */
package app.core;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public abstract class TransitionImpl
{
    public abstract boolean canHandle(final Object transition);
    
    public abstract Object cloneTransition(final Object transition);
    
    public abstract void setEpicenterRect(final Object transition, final Rect epicenter);
    
    public abstract void beginDelayedTransition(final ViewGroup sceneRoot, final Object transition);
    
    public abstract void scheduleTransitionStart(final Object transition, final CancellationHandle cancellation, final Runnable onComplete);
    
    public abstract void addTargets(final Object transition, final View view, final ArrayList views);
    
    public abstract void excludeTargets(final Object transition, final View view, final ArrayList views);
    
    public abstract void setEpicenterView(final View view, final Object transition);
    
    /**
     * Logs only when FragmentManager logging is enabled at level 4, which is Log.INFO.
     */
    public void warnSeekingNotSupported() {
        if (FragmentManager.isLoggingEnabled(4)) {
            Log.i("FragmentManager", "Older versions of AndroidX Transition do not support seeking. Add dependency on AndroidX Transition 1.5.0 or higher to enable seeking.");
        }
    }
    
    public abstract void setSharedElementTargets(final View view, final Object transition);
    
    public abstract void replaceTargets(final Object transition, final ArrayList oldTargets, final ArrayList newTargets);
    
    /**
     * Returns at once if the view is already in the list, compared by identity. Otherwise it adds
     * the view only if it has a transition name, then walks every entry added from index size
     * onward and appends the named children of each ViewGroup. A child without a transition name
     * is never added, so its descendants are not searched. Example: an unnamed root adds nothing,
     * even when its children are named.
     */
    public static void addViewWithDescendants(final List list, final View view) {
        final int size = list.size();
        for (int i = 0; i < size; ++i) {
            if (list.get(i) == view) {
                return;
            }
        }
        if (ViewTransitionHelper.getTransitionName(view) != null) {
            list.add(view);
        }
        for (int j = size; j < list.size(); ++j) {
            final View view2 = (View)list.get(j);
            if (view2 instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup)view2;
                for (int childCount = viewGroup.getChildCount(), k = 0; k < childCount; ++k) {
                    final View child = viewGroup.getChildAt(k);
                    boolean b = false;
                    // Only the views that were in the list before this call are checked for duplicates.
                    for (int n = 0; n < size; ++n) {
                        if (list.get(n) == child) {
                            b = true;
                            break;
                        }
                    }
                    if (!b && ViewTransitionHelper.getTransitionName(child) != null) {
                        list.add(child);
                    }
                }
            }
        }
    }
    
    public abstract void setEnterExitTransitions(final Object transition, final Object enterTransition, final ArrayList enteringViews, final Object exitTransition, final ArrayList exitingViews);
    
    public abstract Object mergeTransitions(final Object first, final Object second, final Object third);
    
    public abstract Object mergeTransitionsTogether(final Object first, final Object second);
    
    public abstract void setSharedElementTransitions(final Object transition, final ArrayList views);
    
    public abstract Object wrapTransition(final Object transition);
    
    public static boolean isNullOrEmpty(final List list) {
        return list == null || list.isEmpty();
    }
    
    /**
     * Leaves rect unchanged for a detached view. The view's local box is mapped through its own
     * matrix and moved by its left and top into the parent. Each ancestor View then removes its
     * scroll, applies its matrix and adds its position, in that order because each matrix acts in
     * its own view's coordinates. The root view's screen location completes the conversion, and
     * the edges are rounded to ints.
     */
    public static void getBoundsOnScreen(final Rect rect, final View view) {
        if (!view.isAttachedToWindow()) {
            return;
        }
        final RectF rectF = new RectF();
        rectF.set(0.0f, 0.0f, (float)view.getWidth(), (float)view.getHeight());
        view.getMatrix().mapRect(rectF);
        rectF.offset((float)view.getLeft(), (float)view.getTop());
        ViewParent viewParent;
        for (viewParent = view.getParent(); viewParent instanceof View; viewParent = ((View)viewParent).getParent()) {
            final View view2 = (View)viewParent;
            rectF.offset((float)(-view2.getScrollX()), (float)(-view2.getScrollY()));
            view2.getMatrix().mapRect(rectF);
            rectF.offset((float)view2.getLeft(), (float)view2.getTop());
        }
        final int[] array = new int[2];
        view.getRootView().getLocationOnScreen(array);
        rectF.offset((float)array[0], (float)array[1]);
        rect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }
}
