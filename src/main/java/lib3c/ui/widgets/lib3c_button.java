package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Push button of the app's screens and dialogs.
 */
public class lib3c_button extends AppCompatButton {

    public lib3c_button(Context context) {
        super(context);
    }

    public lib3c_button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
