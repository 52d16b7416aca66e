package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Base of the app's expandable list adapters: rows are built without the expanded and last-child
 * flags, children are not selectable, and clicks on the views the adapter makes may come back to it.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    public final Context context;
    public final boolean stableIds;

    public BaseExpandableAdapter(Context context, boolean stableIds) {
        this.context = context;
        this.stableIds = stableIds;
    }

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGroupView(groupPosition, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildView(groupPosition, childPosition, convertView, parent);
    }

    /** Clicks on the rows' views; an adapter whose rows take clicks handles them here. */
    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean hasStableIds() {
        return stableIds;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
