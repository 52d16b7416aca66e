/*
 * Base for popup menus that list menu items. It answers the menu-presenter callbacks with no-ops
 * and leaves positioning and setup to subclasses through abstract setters. It supplies a
 * width-measuring helper and routes list clicks to the menu that owns the adapter. popupBounds is
 * a shared rectangle for subclasses.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class ListPopupBase  implements MenuPresenter, PopupCallback, AdapterView.OnItemClickListener {

    public Rect popupBounds;


    /**
     * Measures each item with unspecified specs and returns the widest width. It stops early and
     * returns parentWidth as soon as one item reaches it. One view is reused across positions of
     * the same view type and discarded when the type changes, and a single FrameLayout serves as
     * parent. An empty adapter gives 0.
     */
    public static int measureContentWidth(ListAdapter adapter, Context context, int parentWidth) {
        int childWidth = 0;
        View itemView = null;
        int itemType = 0;
        FrameLayout viewGroup = null;
        int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        for (int position = 0; position < count; position++) {
            int positionType = adapter.getItemViewType(position);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (viewGroup == null) {
                viewGroup = new FrameLayout(context);
            }
            itemView = adapter.getView(position, itemView, viewGroup);
            itemView.measure(widthMeasuredSpec, heightMeasuredSpec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth >= parentWidth) {
                return parentWidth;
            }
            if (itemWidth > childWidth) {
                childWidth = itemWidth;
            }
        }
        return childWidth;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItemImpl menuItem) {
        return false;
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menuBuilder) {
    }

    @Override
    public final boolean onItemExpanded(MenuItemImpl menuItem) {
        return false;
    }

    public abstract void initMenu(MenuBuilder menuBuilder);

    public abstract void setAnchorView(View view);

    public abstract void setDropDownGravity(int gravity);

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setHorizontalOffset(int horizontalOffset);

    public abstract void setModal(boolean modal);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setVerticalOffset(int verticalOffset);

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
        // A list with headers or footers wraps its adapter, so it is unwrapped to reach the
        // MenuAdapter. The item is still taken from the outer adapter, whose positions count the
        // headers.
        MenuAdapter menuAdapter = adapter instanceof HeaderViewListAdapter ? (MenuAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (MenuAdapter) adapter;
        int flags = 0;

        // Flags are 4 only when this presenter is also an ActionMenuItemView, and 0 otherwise.
        if (this instanceof ActionMenuItemView) {
            flags = 4;
        }

        menuAdapter.adapterMenu.performItemAction((MenuItem) adapter.getItem(i), this, flags);
    }
}
