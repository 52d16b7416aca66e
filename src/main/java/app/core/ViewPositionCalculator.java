/*
 * Computes a float horizontal and vertical position for a view, given a root view group.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public interface ViewPositionCalculator {
        public float getHorizontalPosition(View view, ViewGroup root);
        public float getVerticalPosition(View view, ViewGroup root);
}
