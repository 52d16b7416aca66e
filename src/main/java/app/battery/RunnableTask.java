/*
 * Runnable whose work is picked by the integer kind given at construction. Each case casts target
 * to the type it expects and performs one small action, such as relaying layout, scrolling,
 * refreshing, reading a stream or showing a dialog. A target of the wrong type for its kind throws
 * ClassCastException when run.
 */
package app.battery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.lifecycle.ProcessLifecycleOwner;

import ccc71.bmw.R;

import com.google.android.material.bottomappbar.BottomAppBar;

import lib3c.lib3c_2;
import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_switch_button;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        // Kinds 0, 1 and 3 only delegate to the static method a on the named class. Any kind not
        // listed, including 4 and anything above 12, reaches the default branch.
        switch (i) {
            case 0:
                Carousel.a((Carousel) obj);
                return;
            case 1:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) obj);
                return;
            case 2:
                EventSource eventSource = (EventSource) obj;
                // getClass() throws on a null target before anything is posted.
                eventSource.getClass();
                // The new listener is built with kind 9 and runs later on the source's executor,
                // which must be a TaskExecutor.
                DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(eventSource, 9);
                ((TaskExecutor) eventSource.executor).post(deleteConfirmListener);
                return;
            case 3:
                BottomAppBar.a((View) obj);
                return;
            case 5:
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) obj;
                int i2 = ScrollState.ID;
                horizontalScrollView.requestLayout();
                return;
            case 6:
                AdbStream adbStream = (AdbStream) obj;
                String tag = lib3c_2.TAG;
                Log.d("3c.lib", "ADB - Starting read thread");
                // Only the closed flag ends the loop; read failures are logged and the loop
                // carries on, so this call occupies its thread until the stream closes.
                while (!adbStream.closed) {
                    try {
                        adbStream.readNext();
                    } catch (Exception e) {
                        Log.e("3c.lib", "Failed to read stream", e);
                    }
                }
                Log.d("3c.lib", "ADB - Ending read thread");
                return;
            case 7:
                PackDownloadHolder packDownloadHolder = (PackDownloadHolder) obj;
                int i3 = PackDownloadHolder.ID;
                lib3c_download_packs downloadPacks = packDownloadHolder.downloadPacks;
                Log.w("3c.notifications", "Set scroll view position " + downloadPacks.scrollPosition);
                ScrollView scrollView = (ScrollView) downloadPacks.findViewById(R.id.sv_list);
                int i4 = downloadPacks.scrollPosition;
                // Restores the saved vertical offset; the horizontal offset is always 0.
                scrollView.scrollTo(0, i4);
                return;
            case 8:
                FieldHolder fieldHolder = (FieldHolder) obj;
                int i5 = FieldHolder.ID;
                fieldHolder.getClass();
                AppUtils.refresh(fieldHolder);
                return;
            case 9:
                ContextHolder contextHolder = (ContextHolder) obj;
                int i6 = ContextHolder.ID;
                contextHolder.getClass();
                AppUtils.refresh(contextHolder);
                return;
            case 10:
                PagerActivity pagerActivity = (PagerActivity) obj;
                int i7 = PagerActivity.ID;
                // A finishing activity is skipped, and a failure to set the limit of 3 pages is
                // logged rather than thrown.
                if (!pagerActivity.isFinishing()) {
                    try {
                        pagerActivity.pager.setOffscreenPageLimit(3);
                        return;
                    } catch (Exception e2) {
                        Log.e("3c.ui", "Failed to set off screen limit", e2);
                        return;
                    }
                }
                return;
            case 11:
                Dialog dialog = (AlertDialog) obj;
                int i8 = AlertDialogBuilder.ID;
                // Starts from the window's decor view, which is the root of the whole dialog
                // hierarchy.
                UiUtils.requestLayoutRecursive((ViewGroup) dialog.getWindow().getDecorView());
                return;
            case 12:
                lib3c_ui_settings lib3c_ui_settingsVar = (lib3c_ui_settings) obj;
                int i9 = lib3c_help_fragment.ID;
                // No specific in-app id is passed; show queries every known id regardless.
                InAppDialog inAppDialog = new InAppDialog(lib3c_ui_settingsVar, null);
                inAppDialog.show();
                return;
            default:
                lib3c_switch_button switchButton = (lib3c_switch_button) obj;
                int i10 = lib3c_switch_button.ID;
                // A switch that is not shown is left unchanged.
                if (switchButton.isShown()) {
                    switchButton.refreshState();
                    return;
                }
                return;
        }
    }
}
