/*
 * Runnable that assigns transition names to paired views. For each of the first count positions,
 * it gives the source view its source name and the target view its target name. All four lists are
 * read by index, so each must hold at least count items, aligned with the others.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;

public final class TransitionNamesSetter implements Runnable {
    public final int count;
    public final ArrayList sourceNames;
    public final ArrayList sourceViews;
    public final ArrayList targetNames;
    public final ArrayList targetViews;

    public TransitionNamesSetter(int count, ArrayList sourceViews, ArrayList sourceNames, ArrayList targetViews, ArrayList targetNames) {
        this.count = count;
        this.sourceViews = sourceViews;
        this.sourceNames = sourceNames;
        this.targetViews = targetViews;
        this.targetNames = targetNames;
    }

    @Override
    public final void run() {
        // A count of zero leaves every view unchanged.
        for (int i = 0; i < this.count; i++) {
            View view = (View) this.sourceViews.get(i);
            String name = (String) this.sourceNames.get(i);
            ViewTransitionHelper.setTransitionName(view, name);
            ViewTransitionHelper.setTransitionName((View) this.targetViews.get(i), (String) this.targetNames.get(i));
        }
    }
}
