package lib3c.ads;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Override TextView to handle links
 */
public class lib3c_link_text_view extends TextView
{
    /**
     * Create a text view
     *
     * @param context the current context
     */
    public lib3c_link_text_view(Context context)
    {
        // Delegates so that every construction path reaches the TextView constructor, here with no
        // XML attributes.
        this(context, null);
    }

    /**
     * Create a text view
     *
     * @param context the current context
     * @param attrs the XML attributes
     */
    public lib3c_link_text_view(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Create a text view
     *
     * @param context the current context
     * @param attrs the XML attributes
     * @param defStyle style for this text
     */
    public lib3c_link_text_view(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * The default movement method type
     */
    @Override
    public MovementMethod getDefaultMovementMethod()
    {
        // Returning LinkMovementMethod makes link spans respond to taps without callers having to
        // call setMovementMethod themselves.
        return LinkMovementMethod.getInstance();
    }
}
