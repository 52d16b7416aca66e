package app.core;

import android.view.View;

// SKELETON
public interface Callback3 {
    InsetsSnapshot applyWindowInsets(View originalView, InsetsSnapshot originalInsets);
}
