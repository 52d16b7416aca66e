/*
 * Popup that shows a lib3c_data_panel next to an anchor view for a TooltipHost, sized and placed
 * to fit the screen. The constructor picks a light or dark background and configures the panel.
 * showAt records the anchor, sizes the popup from the text size and the screen, and then either
 * moves an open popup or shows it. refresh later redraws the panel only when the host's history
 * size, selected pid or current index has changed since showAt or the last refresh.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import ccc71.bmw.R;

import lib3c.ui.graphs.widgets.lib3c_data_panel;

public final class ContextMenuPopup extends PopupWindow {
    /**
     * Set by showAt; refresh does nothing until it is non-null.
     */
    public View anchorView;
    /**
     * Horizontal point within the anchor that the popup is centred on.
     */
    public float anchorX;
    public int selectedIndex = -1;
    /**
     * Snapshots that refresh compares with the host to decide whether to redraw.
     */
    public int lastHistorySize = -1;
    public int lastSelectedPid = 0;
    public final View source;
    public final boolean wideLayout;
    public final lib3c_data_panel dataPanel;

    public ContextMenuPopup(Context context, TooltipHost tooltipHost, boolean wideLayout, boolean showDetails, int i) {
        super(context);
        // The host must also be a View or this cast throws ClassCastException; refresh and showAt
        // cast it back to TooltipHost.
        this.source = (View) tooltipHost;
        this.wideLayout = wideLayout;
        setTouchable(true);
        // Not focusable, so the popup does not take key focus from the window beneath it.
        setFocusable(false);
        setOutsideTouchable(true);
        if (DisplayUtil.isLightTheme()) {
            Drawable drawable = null;
            // A drawable that fails to load leaves the popup with a null background.
            try {
                drawable = context.getDrawable(R.drawable.context_menu_light);
            } catch (Exception unused) {
            }
            setBackgroundDrawable(drawable);
        } else {
            Drawable drawable2 = null;
            try {
                drawable2 = context.getDrawable(R.drawable.context_menu_dark);
            } catch (Exception unused2) {
            }
            setBackgroundDrawable(drawable2);
        }
        lib3c_data_panel lib3c_data_panel = new lib3c_data_panel(context);
        this.dataPanel = lib3c_data_panel;
        lib3c_data_panel.setParams(tooltipHost, wideLayout, showDetails, i);
        this.dataPanel.setShowClose(false);
        setContentView(lib3c_data_panel);
    }

    public final void refresh() {
        if (isShowing()) {
            View view = this.anchorView;
            if (view == null) {
                return;
            }
            TooltipHost tooltipHost = (TooltipHost) this.source;
            int historySize = tooltipHost.getHistorySize();
            int selectedPid = tooltipHost.getSelectedPid();
            int currentIndex = tooltipHost.getCurrentIndex();
            // Any single change redraws the panel at the host's current index; otherwise the panel
            // is left as it is.
            if (historySize != this.lastHistorySize || selectedPid != this.lastSelectedPid || currentIndex != this.selectedIndex) {
                this.selectedIndex = currentIndex;
                this.dataPanel.updateDisplay(currentIndex);
                this.lastHistorySize = historySize;
                this.lastSelectedPid = selectedPid;
            }
        }
    }

    public final void showAt(View view, int i, float f) {
        int widthDp;
        int yOffset;
        this.selectedIndex = i;
        this.anchorView = view;
        this.anchorX = f;
        this.lastHistorySize = -1;
        lib3c_data_panel lib3c_data_panel = this.dataPanel;
        lib3c_data_panel.updateDisplay(i);
        Context context = this.anchorView.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int[] location = new int[2];
        this.anchorView.getLocationOnScreen(location);
        int extraHeight = (int) (48.0f * density);
        // height of one text row, scaled for about five rows
        int rowHeight = (int) ((8.0f * density) + (lib3c_data_panel.textSize * density * 1.5f));
        // With density 2 and textSize 12, rowHeight is 16 + 36 = 52 and the height is 52 × 5.2 +
        // 96 = 366 px, before the caps below.
        int popupHeight = (int) ((rowHeight * 5.2f) + extraHeight);
        int screenHeight = displayMetrics.heightPixels;
        // First cap: a quarter of the screen height, e.g. 500 px on a 2000 px screen.
        int maxHeight = (int) (screenHeight * 0.25d);
        if (popupHeight > maxHeight) {
            popupHeight = maxHeight;
        }
        int anchorY = location[1];
        int margin = (int) (10.0f * density);
        int spaceAbove = anchorY - margin;
        int spaceBelow = (screenHeight - (this.anchorView.getHeight() + anchorY)) - margin;
        int largerSpace = Math.max(spaceAbove, spaceBelow);
        // Second cap: the larger free space above or below the anchor, less a 10 dp margin.
        if (popupHeight > largerSpace) {
            popupHeight = largerSpace;
        }
        int popupWidth = (int) (displayMetrics.widthPixels * 0.5d);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(popupHeight, View.MeasureSpec.AT_MOST);
        lib3c_data_panel.measure(widthSpec, heightSpec);
        int measuredWidth = lib3c_data_panel.getMeasuredWidth();
        int measuredHeight = lib3c_data_panel.getMeasuredHeight() + ((int) (12.0f * density));
        // The measured content plus 12 dp replaces the height only when it is smaller, so short
        // content gives a shorter popup.
        if (measuredHeight <= popupHeight) {
            popupHeight = measuredHeight;
        }
        if (this.wideLayout) {
            widthDp = 220;
        } else {
            widthDp = 180;
        }
        int wantedWidth = (int) (widthDp * density);
        // The width starts at half the screen, drops to 220 dp (wide) or 180 dp when that fits,
        // and rises to the panel's measured width if that is larger; on a 1080 px screen at
        // density 2 a wide popup is 440 px.
        if (wantedWidth <= popupWidth) {
            popupWidth = wantedWidth;
        }
        if (measuredWidth >= popupWidth) {
            popupWidth = measuredWidth;
        }
        setWidth(popupWidth);
        setHeight(popupHeight);
        float screenX = location[0];
        // The popup is centred on anchorX, kept off the left edge and pulled back from the right
        // edge; subtracting screenX turns the screen position into an offset from the anchor.
        // Example: screenX 100, anchorX 50 and width 440 give left -70, clamped to 0, so xOffset
        // is -100.
        float left = (this.anchorX + screenX) - (popupWidth / 2.0f);
        if (left < 0.0f) {
            left = 0.0f;
        }
        int widthPixels = displayMetrics.widthPixels;
        int xOffset = (int) (((popupWidth + left) > widthPixels ? widthPixels - popupWidth : left) - screenX);
        // When the popup does not fit below and there is more room above, it is shifted up by its
        // own height plus the anchor height so it sits above the anchor.
        if (spaceBelow < popupHeight && spaceAbove > spaceBelow) {
            yOffset = (-popupHeight) - this.anchorView.getHeight();
        } else {
            yOffset = 0;
        }
        // An open popup is moved and resized in place rather than shown again.
        if (isShowing()) {
            update(this.anchorView, xOffset, yOffset, popupWidth, popupHeight);
        } else {
            showAsDropDown(this.anchorView, xOffset, yOffset);
        }
        // Snapshots are taken after showing, so the next refresh redraws only on later changes.
        TooltipHost tooltipHost = (TooltipHost) this.source;
        this.lastHistorySize = tooltipHost.getHistorySize();
        this.lastSelectedPid = tooltipHost.getSelectedPid();
    }
}
