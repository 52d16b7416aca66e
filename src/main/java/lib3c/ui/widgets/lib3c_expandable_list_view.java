package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ExpandableListView;

/**
 * Expandable list of groups and their children (stats table, shortcuts, backups).
 */
public class lib3c_expandable_list_view extends ExpandableListView {

    public lib3c_expandable_list_view(Context context) {
        super(context);
    }

    public lib3c_expandable_list_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
