package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import ccc71.bmw.R;

import lib3c.ui.graphs.widgets.lib3c_data_panel;

public final class ContextMenuPopup extends PopupWindow {
    public View anchorView;
    public float anchorX;
    public int selectedIndex = -1;
    public int lastHistorySize = -1;
    public int lastSelectedPid = 0;
    public final View source;
    public final boolean wideLayout;
    public final lib3c_data_panel dataPanel;

    public ContextMenuPopup(Context context, TooltipHost tooltipHost, boolean z, boolean z2, int i) {
        super(context);
        this.source = (View) tooltipHost;
        this.wideLayout = z;
        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(true);
        if (DisplayUtil.isLightTheme()) {
            Drawable drawable = null;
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
        lib3c_data_panel.setParams(tooltipHost, z, z2, i);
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
            if (historySize != this.lastHistorySize || selectedPid != this.lastSelectedPid || currentIndex != this.selectedIndex) {
                this.selectedIndex = currentIndex;
                this.dataPanel.updateDisplay(currentIndex);
                this.lastHistorySize = historySize;
                this.lastSelectedPid = selectedPid;
            }
        }
    }

    public final void showAt(View view, int i, float f) {
        int i3;
        int i4;
        this.selectedIndex = i;
        this.anchorView = view;
        this.anchorX = f;
        this.lastHistorySize = -1;
        lib3c_data_panel lib3c_data_panel = this.dataPanel;
        lib3c_data_panel.updateDisplay(i);
        Context context = this.anchorView.getContext();
        float f2 = context.getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int[] iArr = new int[2];
        this.anchorView.getLocationOnScreen(iArr);
        int i5 = (int) (48.0f * f2);
        // height of one text row, scaled for about five rows
        int i2 = (int) ((8.0f * f2) + (lib3c_data_panel.textSize * f2 * 1.5f));
        int i6 = (int) ((i2 * 5.2f) + i5);
        int i7 = displayMetrics.heightPixels;
        int i8 = (int) (i7 * 0.25d);
        if (i6 > i8) {
            i6 = i8;
        }
        int i9 = iArr[1];
        int i10 = (int) (10.0f * f2);
        int i11 = i9 - i10;
        int height = (i7 - (this.anchorView.getHeight() + i9)) - i10;
        int iMax = Math.max(i11, height);
        if (i6 > iMax) {
            i6 = iMax;
        }
        int i12 = (int) (displayMetrics.widthPixels * 0.5d);
        int iMakeMeasureSpec = View.MeasureSpec.makeMeasureSpec(i12, Integer.MIN_VALUE);
        int iMakeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(i6, Integer.MIN_VALUE);
        lib3c_data_panel.measure(iMakeMeasureSpec, iMakeMeasureSpec2);
        int measuredWidth = lib3c_data_panel.getMeasuredWidth();
        int measuredHeight = lib3c_data_panel.getMeasuredHeight() + ((int) (12.0f * f2));
        if (measuredHeight <= i6) {
            i6 = measuredHeight;
        }
        if (this.wideLayout) {
            i3 = 220;
        } else {
            i3 = 180;
        }
        int i13 = (int) (i3 * f2);
        if (i13 <= i12) {
            i12 = i13;
        }
        if (measuredWidth >= i12) {
            i12 = measuredWidth;
        }
        setWidth(i12);
        setHeight(i6);
        float screenX = iArr[0];
        float left = (this.anchorX + screenX) - (i12 / 2.0f);
        if (left < 0.0f) {
            left = 0.0f;
        }
        int widthPixels = displayMetrics.widthPixels;
        int i14 = (int) (((i12 + left) > widthPixels ? widthPixels - i12 : left) - screenX);
        if (height < i6 && i11 > height) {
            i4 = (-i6) - this.anchorView.getHeight();
        } else {
            i4 = 0;
        }
        if (isShowing()) {
            update(this.anchorView, i14, i4, i12, i6);
        } else {
            showAsDropDown(this.anchorView, i14, i4);
        }
        TooltipHost tooltipHost = (TooltipHost) this.source;
        this.lastHistorySize = tooltipHost.getHistorySize();
        this.lastSelectedPid = tooltipHost.getSelectedPid();
    }
}
