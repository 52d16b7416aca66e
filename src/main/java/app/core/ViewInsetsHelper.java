/*
 * Passes rect to View.computeSystemWindowInsets as system window insets; that call also fills
 * outInsets. The remaining insets are then written back over rect, replacing the input.
 */
package app.core;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

public abstract class ViewInsetsHelper {
     public static void computeInsets(View view, Rect rect, Rect outInsets) {
          Insets insets = view.computeSystemWindowInsets(new WindowInsets.Builder()
                  .setSystemWindowInsets(Insets.of(rect))
                  .build(), outInsets).getSystemWindowInsets();
          rect.set(insets.left, insets.top, insets.right, insets.bottom);
     }
}
