/*
 * Sets the StaticLayout builder's text direction to the heuristic that
 * ReflectionHelper.invokeMethod returns for the TextView's getTextDirectionHeuristic, with
 * FIRSTSTRONG_LTR also passed in.
 */
package app.core;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

public class TextDirectionBuilderApi23 extends TextDirectionBuilder
{
    @Override
    public void applyTextDirection(final StaticLayout.Builder builder, final TextView textView) {
        builder.setTextDirection((TextDirectionHeuristic)ReflectionHelper.invokeMethod(textView, TextDirectionHeuristics.FIRSTSTRONG_LTR, "getTextDirectionHeuristic"));
    }
}
