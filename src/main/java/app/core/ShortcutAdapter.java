/*
 * Builds a two-level list of the app's shortcuts once, in the constructor, from an ItemDescriptor
 * array; after that the groups array is fixed, and every count, item and id the list view asks for
 * is read from it. Group rows show only a name. Shortcut rows show a name, sometimes a
 * description, and an icon tinted by iconColor, and they are drawn activated when their id equals
 * selectedId.
 */
package app.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import ccc71.bmw.R;

/**
 * The app's shortcuts by group for the shortcut picker and the navigation list. A separator
 * entry (id -1) starts a group named by it; the entries before the first separator make the
 * first group, named after the app. Entries without a label (other apps' screens) are left out.
 */
public final class ShortcutAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final ExpandableListView listView;
    public final ShortcutItem[] groups;
    public final int selectedId;
    public final boolean showDescriptions;
    public final int theme;
    /**
     * 0 leaves icons as they are; any other value is laid over each icon as an SRC_ATOP color
     * filter.
     */
    public final int iconColor;
    /** Rows of the navigation list (no descriptions, the selected row marked). */
    public boolean navigationMode;

    /**
     * @param theme -1 when restricted, 1 for the light material theme (light icons), other values
     *              for dark icons
     * @param expanded whether the groups start expanded
     */
    public ShortcutAdapter(Context context, ExpandableListView listView, ItemDescriptor[] shortcuts, int selectedId,
                           boolean showDescriptions, boolean expanded, int theme, int iconColor) {
        this.context = context;
        this.listView = listView;
        this.selectedId = selectedId;
        this.showDescriptions = showDescriptions;
        this.theme = theme;
        this.iconColor = iconColor;

        // Fields are mapped as follows: type is the shortcut id, and -1 marks a separator whose
        // group field is the title; order is the label string, and 0 means no label; group is the
        // description; extra2 is the icon for theme 1 and extra1 the icon otherwise.
        ArrayList<ShortcutItem> list = new ArrayList<>();
        ShortcutItem group = null;
        for (ItemDescriptor item : shortcuts) {
            if (item.type == -1) {
                group = new ShortcutItem();
                group.nameRes = item.group;
                group.expanded = expanded;
                list.add(group);
                continue;
            }
            if (item.order == 0) continue;
            // The default group named app_name is made only when a shortcut comes before any
            // separator.
            if (group == null) {
                group = new ShortcutItem();
                group.nameRes = R.string.app_name;
                group.expanded = expanded;
                list.add(group);
            }
            ShortcutItem child = new ShortcutItem();
            child.id = item.type;
            child.flags = item.flags;
            child.nameRes = item.order;
            child.descriptionRes = item.group;
            child.iconRes = theme == 1 ? item.extra2 : item.extra1;
            group.children.add(child);
        }
        // a separator with nothing after it makes no group
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).children.isEmpty()) list.remove(i);
        }
        this.groups = list.toArray(new ShortcutItem[0]);
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups[groupPosition].children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups[groupPosition].children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Gives the shortcut id, not the position, so a child's id stays tied to its shortcut.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups[groupPosition].children.get(childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reuses convertView when it is a TextView and otherwise makes a new one. The 8 dp padding and
     * the given indent are converted from dp to pixels; at density 2, for example, a 40 dp indent
     * becomes 80 px of left padding.
     */
    private TextView getRow(View convertView, int indentDp) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indentDp, context.getResources().getDisplayMetrics());
        row.setPadding(indent, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        return row;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ShortcutItem group = groups[groupPosition];
        // Keeps ShortcutItem.expanded in step with what the list shows after the constructor's
        // starting value.
        group.expanded = isExpanded;
        TextView row = getRow(convertView, 40);
        row.setText(group.nameRes);
        // Group rows have no icon, and clearing the drawables also removes any icon left on a
        // reused TextView.
        row.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ShortcutItem item = groups[groupPosition].children.get(childPosition);
        TextView row = getRow(convertView, 16);
        CharSequence text = context.getString(item.nameRes);
        // The description goes on a second line only in picker mode with descriptions on, and only
        // when it exists and is not the same string resource as the name.
        if (showDescriptions && !navigationMode && item.descriptionRes != 0 && item.descriptionRes != item.nameRes) {
            text = text + "\n" + context.getString(item.descriptionRes);
        }
        row.setText(text);
        Drawable icon = item.iconRes != 0 ? context.getDrawable(item.iconRes) : null;
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        if (icon != null && iconColor != 0) {
            icon = icon.mutate();
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        row.setActivated(item.id == selectedId);
        return row;
    }
}
