package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Label: the text naming a value or a control next to it.
 */
public class lib3c_label extends AppCompatTextView {

    public lib3c_label(Context context) {
        super(context);
    }

    public lib3c_label(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
