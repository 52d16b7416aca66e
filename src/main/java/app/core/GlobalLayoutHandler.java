/*
 * Runs one of several layout-pass reactions, selected by an integer type, on a target object that
 * must match that type. Types 0, 2, 3 and 4 handle open popups or menus, dismissing them when
 * their anchor is no longer shown. Type 1 and type 5 remove themselves after one pass; type 5
 * gives every child the container's current height. Any other type treats the target as a
 * SizedDialog and caps its window to 90% of the screen, also removing itself after one pass.
 */
package app.core;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.ActivityChooserView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;

public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
	public final int type;
	public final Object target;

	/**
	 * tp selects the branch in onGlobalLayout, and obj must have the class that branch casts to,
	 * or a ClassCastException is thrown on the first layout pass.
	 */
	public GlobalLayoutHandler(int tp, Object obj) {
		type = tp;
		target = obj;
	}

	@Override
	public final void onGlobalLayout() {
		switch (type) {
			case 0: {
				ActivityChooserView view = (ActivityChooserView) target;
				if (view.b()) {
					// When the chooser view is no longer shown, its popup is dismissed. Otherwise
					// the presenter callback, if present, is given the presenter's menu through
					// onOpenSubMenu.
					if (!view.isShown()) {
						view.getListPopupWindow().dismiss();
					} else {
						view.getListPopupWindow().d();
						ChooserActionProvider adapter = view.g;
						if (adapter != null) {
							MenuBarPresenter adapter2 = adapter.visibilityListener;
							if (adapter2 != null) {
								PresenterCallback menuPopupHelper = adapter2.callback;
								if (menuPopupHelper != null) {
									menuPopupHelper.onOpenSubMenu(adapter2.menu);
								}
							}
						}
					}
				}
				break;
			}
			case 1: {
				AppCompatSpinner spinner = (AppCompatSpinner) target;
				if (!spinner.getInternalPopup().a()) {
					spinner.f.l(spinner.getTextDirection(), spinner.getTextAlignment());
				}

				// This branch runs once, since the listener is removed from the spinner's observer
				// afterwards.
				ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
				if (viewTreeObserver != null) {
					viewTreeObserver.removeOnGlobalLayoutListener(this);
				}
				break;
			}
			case 2: {
				androidx.appcompat.widget.e popup = (androidx.appcompat.widget.e) target;
				View anchor = popup.F;
				if (!anchor.isAttachedToWindow() || !anchor.getGlobalVisibleRect(popup.D)) {
					popup.dismiss();
				} else {
					popup.s();
					popup.d();
				}
				break;
			}
			case 3: {
				CascadingPopup toolbar = (CascadingPopup) target;
				ArrayList visibleItems = toolbar.shownMenus;

				if (toolbar.isShowing()) {
					// Only the first shown menu's state is checked, but every shown menu window is
					// processed when the anchor is still visible.
					if (visibleItems.size() > 0 && !((ShownMenuInfo) visibleItems.get(0)).window.x) {
						View overflowView = toolbar.anchorView;
						if (overflowView == null || !overflowView.isShown()) {
							toolbar.dismiss();
						} else {
							int size = visibleItems.size();
							for (int i = 0; i < size; i++) {
								((ShownMenuInfo) visibleItems.get(i)).window.d();
							}
						}
					}
				}
				break;
			}
			case 4: {
				StandardPopup menuPopup = (StandardPopup) target;
				ListPopupWindow listPopupWindow = menuPopup.popup;
				if (menuPopup.isShowing() && !listPopupWindow.x) {
					View rootView = menuPopup.anchorView;
					if (rootView == null || !rootView.isShown()) {
						menuPopup.dismiss();
					} else {
						listPopupWindow.d();
					}
				}
				break;
			}
			case 5: {
				EqualHeightHelper group = (EqualHeightHelper) target;
				// Removed first, because the height changes below trigger another layout pass.
				group.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				boolean layoutDebug = EqualHeightHelper.layoutDebug;

				// The container's measured height is pinned as its fixed height and given to every
				// child. For example, a 300 px container makes each child 300 px tall.
				int height = group.container.getHeight();
				int childCount = group.container.getChildCount();
				ViewGroup.LayoutParams params = group.container.getLayoutParams();
				params.height = height;
				group.container.setLayoutParams(params);

				for (int i = 0; i < childCount; i++) {
					View child = group.container.getChildAt(i);
					params = child.getLayoutParams();
					params.height = height;
					child.setLayoutParams(params);
				}
				break;
			}
			default: {
				SizedDialog dialog = (SizedDialog) target;
				SizedDialog.getLayoutView(dialog).getViewTreeObserver().removeOnGlobalLayoutListener(this);
				Window window = dialog.getWindow();
				int currentWidth = window.getDecorView().getWidth();
				int currentHeight = window.getDecorView().getHeight();
				WindowManager.LayoutParams params = window.getAttributes();
				DisplayMetrics metrics = dialog.getResources().getDisplayMetrics();
				// limit the dialog to 90% of the screen
				int maxWidth = (int) (metrics.widthPixels * 0.9);
				int maxHeight = (int) (metrics.heightPixels * 0.9);
				if (currentWidth > maxWidth) {
					params.width = maxWidth;
				}
				if (currentHeight > maxHeight) {
					params.height = maxHeight;
				}
				window.setAttributes(params);
				break;
			}
		}
	}
}
