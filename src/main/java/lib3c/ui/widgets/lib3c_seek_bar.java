/*
 * Plain AppCompat seek bar; lib3c_seek_value_bar creates one and maps its progress to values in
 * whole steps.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar of the app's value controls.
 */
public class lib3c_seek_bar extends AppCompatSeekBar {

    public lib3c_seek_bar(Context context) {
        super(context);
    }

    public lib3c_seek_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
