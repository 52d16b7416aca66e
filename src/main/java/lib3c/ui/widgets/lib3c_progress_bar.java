package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (usage bars of the stats rows, download progress): a bar with a
 * progress and a secondary progress, not a spinner.
 */
public class lib3c_progress_bar extends ProgressBar {

    public lib3c_progress_bar(Context context) {
        this(context, null);
    }

    public lib3c_progress_bar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** The colour of the bar's progress. */
    public void setColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
