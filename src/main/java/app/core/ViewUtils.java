/*
 * Holds two shared helpers built when the class loads, and sets one visibility value on every view
 * in a list.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;

public abstract class ViewUtils {

    public static final FallbackViewHelper NOOP_HELPER = new FallbackViewHelper();

    public static final TransitionImpl VIEW_HELPER;

    static {
        TransitionImpl newHelper = null;
        try {
            newHelper = (TransitionImpl) SupportTransitionImpl.class.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // The helper stays null when it cannot be instantiated.
        }
        // VIEW_HELPER is null when reflective construction fails, so code that reads it must
        // handle null.
        VIEW_HELPER = newHelper;
    }

    public static final void setVisibilities(ArrayList<View> views, int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
