package app.core;

import android.view.View;

/**
 * Applies window insets to a view and gives back the insets that remain.
 */
public interface Callback3 {
    InsetsSnapshot applyWindowInsets(View originalView, InsetsSnapshot originalInsets);
}
