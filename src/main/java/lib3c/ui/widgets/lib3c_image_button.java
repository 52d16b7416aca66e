package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Button showing an icon.
 */
public class lib3c_image_button extends AppCompatImageButton {

    public lib3c_image_button(Context context) {
        super(context);
    }

    public lib3c_image_button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
