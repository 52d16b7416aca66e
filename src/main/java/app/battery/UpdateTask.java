/*
 * Runs one of ten background jobs for the battery screens, chosen by the integer kind set at
 * construction and applied to the object held in target, which each branch casts to its own type.
 * The Object[] doInBackground override sends kind 1 to saveWatch with its Context arguments and
 * passes every other kind to the Void overload. That overload dispatches kinds 0 and 2 to 8 and
 * commits a PrefsEditor2 for any other kind. onPostExecute then runs the UI follow-up for the same
 * kind, so target must suit the casts of both phases. Results travel through fields of the target,
 * never through the return value, which is always null.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.fragment.app.FragmentActivity;

import ccc71.at.activities.device.at_device_watch;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lib3c.lib3c_2;
import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.overlay.widget.service.lib3c_overlay_widget_service;
import lib3c.ui.widgets.lib3c_bordered_image;
import lib3c.ui.widgets.lib3c_bordered_text;

public final class UpdateTask extends AsyncTaskBase {
    /**
     * Selects the job in both phases; the PrefsEditor2 constructor fixes it at 9, which only the
     * default branches handle.
     */
    public final int kind;
    /**
     * Object the job works on; its runtime type must match the cast made for the chosen kind in
     * both phases, or a ClassCastException follows.
     */
    public final Object target;

    /**
     * Builds the preference-commit job: kind 9 reaches the commit in the Void overload, and
     * onPostExecute's default does nothing for it.
     */
    public UpdateTask(PrefsEditor2 editor) {
        super(-1);
        kind = 9;
        target = editor;
    }

    /**
     * The caller must pair type with an object of the class its branches cast to, for example 5
     * with a CalibrationFragment, or 1 with an at_device_watch plus a Context passed to execute.
     */
    public UpdateTask(Object object, int type) {
        kind = type;
        target = object;
    }

    @Override
    public final Object doInBackground(Object[] objectArray) {
        // Kind 1 needs the Context array given to execute, so it is split off here, before the
        // argument-free Void overload.
        switch (kind) {
            case 1:
                saveWatch((Context[]) objectArray);
                return null;
            default:
                doInBackground((Void[]) objectArray);
                return null;
        }
    }

    /**
     * Each case returns its helper's null; the default treats target as a PrefsEditor2 and commits
     * it.
     */
    public final Void doInBackground(Void... values) {
        switch (kind) {
            case 0:
                return clearProfileData();
            case 2:
                return duplicateWatch();
            case 3:
                return loadHistory();
            case 4:
                return saveMarkerColor();
            case 5:
                return updateCalibration();
            case 6:
                return updateCurrent();
            case 7:
                return refreshPacks();
            case 8:
                return updateOverlay();
            default:
                ((PrefsEditor2) target).commit();
                return null;
        }
    }

    /**
     * Refreshes history, reads the cycle count, loads the stored battery record and rebuilds the
     * per-day markers, checking cancellation before and after the history update so a closed
     * screen stops early.
     */
    private Void updateCalibration() {
        Log.v("3c.app.bm", "Update task started");
        CalibrationFragment owner = (CalibrationFragment) target;
        FragmentActivity ctx = owner.getActivity();
        if (ctx == null || isCancelled()) {
            Log.d("3c.app.bm", "Update task cancelled - no activity");
            return null;
        }

        PagerActivity act = (PagerActivity) owner.getActivity();
        ArrayList hist = owner.historyItems;
        // The owner's history list is read after this call, so the marker loop below sees whatever
        // this update leaves in it.
        BatteryUtils.updateBatteryHistory(act, owner.historyLoader, owner.batteryInfo, hist, this);
        if (isCancelled()) {
            Log.d("3c.app.bm", "Update task cancelled");
            return null;
        }
        // use the first cycle count file that exists
        int count = 0;
        // Stops at the first listed path that exists; if none exists, count stays 0 and 0 is
        // stored.
        for (String filename : at_battery_receiver.CYCLE_COUNT_FILES) {
            BackupFile file = FileFactory.open(filename);
            if (file.exists()) {
                count = UiUtils.readIntFile(file.getPath());
                break;
            }
        }
        owner.compareCapacity = count;
        BatteryDatabase db = new BatteryDatabase(ctx, 1);
        owner.batteryData = db.loadBattery(owner.batteryInfo.batteryId);
        Log.v("3c.app.bm", "Loaded current battery: " + owner.batteryData);
        db.close();

        // Clears the owner's reference to this task before prepareData runs; the post-execute step
        // for kind 5 clears it again.
        owner.updateTask = null;

        owner.prepareData(this);

        int hist_size = hist.size();
        boolean start = PrefsUtil.showDayMarkers();
        ArrayList calendarEvents = owner.calendarEvents;
        // Both marker lists are emptied before the empty-history return, so an empty history
        // leaves no markers instead of stale ones.
        calendarEvents.clear();
        ArrayList highlightedDays = owner.highlightedDays;
        highlightedDays.clear();
        if (hist_size == 0) {
            Log.v("3c.app.bm", "Update task finishing - no history");
            return null;
        }
        // Time of the last list entry, kept for the minimum date set after the loop.
        long prev_time = ((BatteryHistoryEntry) hist.get(hist_size - 1)).date.getTime();
        Calendar prev_date = null;
        int j = 0;
        int count_per_day = 0;
        for (int i = 0; i < hist_size; i++) {
            BatteryHistoryEntry entry = (BatteryHistoryEntry) hist.get(i);
            // Entries whose start and end states are both 0 are skipped and add nothing to any
            // day.
            if (entry.startState != 0 || entry.endState != 0) {
                Calendar cal_date = Calendar.getInstance();
                cal_date.setTime(entry.date);
                // A change of year, month or day from the previous counted entry closes that day:
                // its summed level change and entry count go to addDayMarker, then both reset.
                if (prev_date != null && (prev_date.get(Calendar.YEAR) != cal_date.get(Calendar.YEAR) || prev_date.get(Calendar.MONTH) != cal_date.get(Calendar.MONTH) || prev_date.get(Calendar.DATE) != cal_date.get(Calendar.DATE))) {
                    // next day
                    CalibrationFragment.addDayMarker(owner, prev_date, j, count_per_day, start, calendarEvents, highlightedDays);
                    j = 0;
                    count_per_day = 0;
                }
                // For example, entries going from 20 to 60 and 60 to 85 on the same day give j =
                // 65 and count_per_day = 2.
                j += entry.endLevel - entry.startLevel;
                count_per_day++;
                prev_date = cal_date;
            }
        }
        // minimum date is one day before the last history entry
        owner.minimumDate = Calendar.getInstance();
        owner.minimumDate.setTime(new Date(prev_time));
        // Steps back one calendar day from the last entry's time; adding to DAY_OF_MONTH also
        // rolls back across month and year starts.
        owner.minimumDate.add(Calendar.DAY_OF_MONTH, -1);
        // The final day is flushed only when its summed change is positive, while earlier days are
        // flushed whatever their sign; with no counted entries j stays 0 and prev_date is never
        // passed as null.
        if (j > 0) {
            CalibrationFragment.addDayMarker(owner, prev_date, j, count_per_day, start, calendarEvents, highlightedDays);
        }
        Log.v("3c.app.bm", "Update task finishing");
        return null;
    }

    /**
     * Only reloads; the requestors are told about the result in the post-execute step for kind 3.
     */
    private Void loadHistory() {
        BatteryLoader h = (BatteryLoader) target;
        h.refreshHistory();
        return null;
    }

    /**
     * Deletes stored entries for the holder's profile id; the post-execute step then reloads the
     * holder's data.
     */
    private Void clearProfileData() {
        BatteryWidgetHolder h = (BatteryWidgetHolder) target;
        BatteryDatabase db = new BatteryDatabase(h.getHolderContext(), 0);
        db.deleteEntries(h.profileData.id);
        db.close();
        return null;
    }

    /**
     * Adds a copy of the selected watch rebuilt from its string form, with its id reset to -1 so
     * the copy does not carry the selected watch's id, then refreshes the service.
     */
    private Void duplicateWatch() {
        WatchUpdater h = (WatchUpdater) target;
        ProfileDatabase db = new ProfileDatabase(h.getWatchContext());
        WatchRecord record = new WatchRecord(h.selectedWatch.toString());
        record.id = -1L;
        db.addWatch(record);
        db.close();
        BatteryServiceHolder.refresh(h.getWatchContext());
        return null;
    }

    /**
     * Redraws all widgets while the overlay view exists; once it is gone, the update timer is
     * cancelled and cleared and this task cancels itself.
     */
    private Void updateOverlay() {
        OverlayWidgetHolder h = (OverlayWidgetHolder) target;
        lib3c_overlay_widget_service service = h.service;
        if (service.overlayView != null) {
            service.widgets.updateAll();
        } else {
            service.updateTimer.cancel();
            h.service.updateTimer = null;
            cancel(false);
        }
        return null;
    }

    /**
     * Asks the monitor for a fresh reading when a holder is acquired, builds the fragment's
     * battery info from the holder, which may be null, releases it and reloads consumption.
     */
    private Void updateCurrent() {
        ClickDispatcher h = (ClickDispatcher) target;
        Context ctx = ((ConsumptionFragment) h.target).getAppContext();
        BatteryServiceHolder holder = BatteryServiceHolder.acquire(ctx);
        if (holder != null) {
            try {
                ((BatteryMonitor) holder.monitor).update();
            } catch (Exception e) {
                Log.e("3c.app.bm", "Failed to update mA", e);
            }
        }
        ConsumptionFragment fragment = (ConsumptionFragment) h.target;
        fragment.batteryInfo = BatteryInfoFactory.create(ctx, holder);
        // Pairs the acquire above with a release.
        BatteryServiceHolder.release(ctx, holder);
        fragment.loadConsumption(this);
        return null;
    }

    /**
     * Writes the selected marker type's colour through two databases, one opened with the dialog's
     * context and one with the owner's, then updates the ChargeMarker cache and marks the dialog
     * as updated.
     */
    private Void saveMarkerColor() {
        MarkerEditDialog h = (MarkerEditDialog) target;
        BatteryDatabase db = new BatteryDatabase(MarkerEditDialog.getDialogContext(h), 0);
        db.updateMarkerColor(h.markerTypes.getSelected(), h.markerColor);
        db.close();
        db = new BatteryDatabase(MarkerEditDialog.getOwnerContext(h), 3);
        db.updateMarkerColor(h.markerTypes.getSelected(), h.markerColor);
        db.close();
        ChargeMarker.updateCache(h.markerTypes.getSelected(), h.markerColor);
        h.updated = true;
        return null;
    }

    private Void refreshPacks() {
        lib3c_2.loadPacks();
        return null;
    }

    private Void saveWatch(Context[] params) {
        // On API level 26 or higher, a watch without stats gets an empty stats object before it is
        // turned into a string below.
        if (SdkChecker.isAtLeast(26)) {
            WatchRecord watch = ((at_device_watch) target).watch;
            if (watch.stats == null) {
                watch.stats = new WatchRecordStats(null);
            }
        }
        at_device_watch ctx = (at_device_watch) target;
        WatchRecord record = new WatchRecord(ctx.watch.toString());
        // The pre-edit state is rebuilt from originalWatch, so its id and settings can be compared
        // with the edited record.
        WatchRecord old_record = new WatchRecord(ctx.originalWatch);
        Log.v("3c.app.bm", "Ready to update new watch: " + record);
        // params[0] supplies the Context, so execute must be given at least one.
        ProfileDatabase db = new ProfileDatabase(params[0]);
        db.updateWatch(record);
        db.close();
        int state = WatchUpdater.state;
        BatteryServiceHolder.refresh(params[0]);
        if (old_record.id == record.id) {
            if (!old_record.settings.toString().equals(record.settings.toString())) {
                Context changed = params[0];
            }
        } else {
            Context changed = params[0];
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // Routes to the Void overload, which switches on the same kind as the background phase.
        onPostExecute((Void) result);
    }

    public final void onPostExecute(Void result) {
        switch (kind) {
            case 8:
                OverlayWidgetHolder h4 = (OverlayWidgetHolder) target;
                lib3c_overlay_widget_service service = h4.service;
                // Lays out the overlay only while its view exists, the same check the background
                // phase makes.
                if (service.overlayView != null) {
                    LinearLayout.LayoutParams row_params;
                    service.overlayView.setVisibility(View.VISIBLE);
                    service.frontLayout = (LinearLayout) service.overlayView.findViewById(R.id.ll_front);
                    service.dataLayout = (LinearLayout) service.overlayView.findViewById(R.id.ll_data);

                    row_params = (LinearLayout.LayoutParams) service.frontLayout.getLayoutParams();
                    // Front and data rows share a total weight of 100: a frontWeight of 30 gives
                    // the front row 30 and the data row 70.
                    row_params.weight = service.frontWeight;

                    row_params = (LinearLayout.LayoutParams) service.dataLayout.getLayoutParams();
                    row_params.weight = 100 - service.frontWeight;
                    // The margin goes above the data row when aligned to the top, otherwise below
                    // it.
                    if (service.alignTop) {
                        row_params.topMargin = service.margin;
                    } else {
                        row_params.bottomMargin = service.margin;
                    }

                    View space = service.overlayView.findViewById(R.id.view_space_1);
                    space.getLayoutParams().width = service.spacing;
                    space = service.overlayView.findViewById(R.id.view_space_2);
                    space.getLayoutParams().width = service.spacing;
                    space = service.overlayView.findViewById(R.id.view_space_3);
                    // Spaces 3 to 5 may be absent from the inflated layout, so each is checked for
                    // null; spaces 1 and 2 are used without a check.
                    if (space != null) {
                        space.getLayoutParams().width = service.spacing;
                    }
                    space = service.overlayView.findViewById(R.id.view_space_4);
                    if (space != null) {
                        space.getLayoutParams().width = service.spacing;
                    }
                    space = service.overlayView.findViewById(R.id.view_space_5);
                    if (space != null) {
                        space.getLayoutParams().width = service.spacing;
                    }

                    // The last setupItem argument is true for the top-left item; for the others it
                    // is true only when the item's icon material differs from that of the items it
                    // is compared with.
                    service.setupItem((lib3c_bordered_text) service.overlayView.findViewById(R.id.tv_top_left), (lib3c_bordered_image) service.overlayView.findViewById(R.id.iv_top_left), service.topLeftData, true);
                    service.setupItem(
                            (lib3c_bordered_text) service.overlayView.findViewById(R.id.tv_top_right), (lib3c_bordered_image) service.overlayView.findViewById(R.id.iv_top_right), service.topRightData, service.topRightData.getIconMaterial(false) != service.topLeftData.getIconMaterial(false));
                    service.setupItem(
                            (lib3c_bordered_text) service.overlayView.findViewById(R.id.tv_top_center), (lib3c_bordered_image) service.overlayView.findViewById(R.id.iv_top_center), service.topCenterData, service.topCenterData.getIconMaterial(false) != service.topLeftData.getIconMaterial(false));
                    // Bottom-center is compared with both top-left and top-center, and
                    // bottom-right with both bottom-center and top-right; the rest compare with
                    // top-left only.
                    service.setupItem(
                            (lib3c_bordered_text) service.overlayView.findViewById(R.id.tv_bottom_center), (lib3c_bordered_image) service.overlayView.findViewById(R.id.iv_bottom_center), service.bottomCenterData, service.bottomCenterData.getIconMaterial(false) != service.topLeftData.getIconMaterial(false) && service.bottomCenterData.getIconMaterial(false) != service.topCenterData.getIconMaterial(false));
                    service.setupItem(
                            (lib3c_bordered_text) service.overlayView.findViewById(R.id.tv_bottom_left), (lib3c_bordered_image) service.overlayView.findViewById(R.id.iv_bottom_left), service.bottomLeftData, service.bottomLeftData.getIconMaterial(false) != service.topLeftData.getIconMaterial(false));
                    service.setupItem(
                            (lib3c_bordered_text) service.overlayView.findViewById(R.id.tv_bottom_right), (lib3c_bordered_image) service.overlayView.findViewById(R.id.iv_bottom_right), service.bottomRightData, service.bottomRightData.getIconMaterial(false) != service.bottomCenterData.getIconMaterial(false) && service.bottomRightData.getIconMaterial(false) != service.topRightData.getIconMaterial(false));
                }
                break;
            case 7:
                lib3c_download_packs h = (lib3c_download_packs) target;
                // A refresh stays needed only if it was already needed and neither an install nor
                // a download is running.
                h.refreshNeeded = h.refreshNeeded & (!lib3c_2.installRunning) & (!lib3c_2.downloadRunning);
                if (!h.refreshNeeded) {
                    new PackDownloadHolder(h, true).executeUI(new Void[0]);
                } else {
                    // Before rebuilding, registers a receiver for package-added broadcasts with
                    // the package data scheme and keeps it on the activity.
                    IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                    filter.addDataScheme("package");
                    h.packageReceiver = new PackageAddedReceiver(h);
                    h.registerReceiver(h.packageReceiver, filter);
                    ScrollView scroll = (ScrollView) h.findViewById(R.id.sv_list);
                    // The scroll position must be read before setContentView replaces the views
                    // that hold it.
                    h.scrollPosition = scroll.getScrollY();

                    final TableLayout list = (TableLayout) h.findViewById(R.id.package_list);
                    Log.w("3c.notifications", "Got scroll view position " + h.scrollPosition + " with " + list.getChildCount() + " existing views");
                    h.setContentView(R.layout.at_download_icon_packs);
                    new PackDownloadHolder(h, false).executeUI(new Void[0]);
                }
                break;
            case 6:
                ClickDispatcher h2 = (ClickDispatcher) target;
                // Nothing is updated once the fragment is detached from its view.
                if (!((ConsumptionFragment) h2.target).isDetachedFromView()) {
                    ((ConsumptionFragment) h2.target).updateConsumptionText();
                    BaseFragment2.refreshAll();
                    AppFragment fragment = (ConsumptionFragment) h2.target;
                    // The toast text depends on whether figures are shown in milliamps.
                    ToastUtils.showFragmentToast(fragment, UiUtils.shouldShowMilliamps(fragment.getAppContext()) ? R.string.text_updated : R.string.text_mw_updated);
                }
                break;
            case 5:
                CalibrationFragment h3 = (CalibrationFragment) target;
                // Cleared even when the fragment is stopped, so the field no longer refers to this
                // finished task.
                h3.updateTask = null;
                if (!h3.isStopped()) {
                    Log.v("3c.app.bm", "Update task finishing - update table");
                    // Any exception while updating the views is swallowed.
                    try {
                        h3.updateCapacityText();
                        h3.updateHistoryView();
                        h3.updateAverageCapacity();
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 4: {
                MarkerEditDialog h5 = (MarkerEditDialog) target;
                ToastUtils.showToast(h5.getContext(), R.string.text_marker_type_color_updated);
                break;
            }
            case 3: {
                // A cancelled load notifies no requestor and leaves BatteryLoader.loadTask set.
                if (isCancelled()) {
                    Log.d("3c.app.battery", "Load cancelled, not calling callback!");
                } else {
                    // The map is walked and loadTask cleared under the map's lock; keys are
                    // classes, and those whose simple name contains _special_ are not notified.
                    synchronized (BatteryLoader.requestors) {
                        for (Object key : BatteryLoader.requestors.keySet()) {
                            HistoryRequestor requestor = (HistoryRequestor) BatteryLoader.requestors.get(key);
                            if (requestor != null) {
                                if (!((Class<?>) key).getSimpleName().contains("_special_"))
                                    requestor.onHistoryLoaded(true);
                            }
                        }
                        BatteryLoader.loadTask = null;
                    }
                }
                break;
            }
            case 2: {
                WatchUpdater h7 = (WatchUpdater) target;
                // Skips reloading when the updater is closing.
                if (!h7.isClosing()) h7.reloadWatches();
                break;
            }
            case 1: {
                // Returns the edited watch string and the original one to the calling activity
                // with result code -1, which is Activity.RESULT_OK, then closes.
                Intent intent = new Intent();
                at_device_watch ctx = (at_device_watch) target;
                intent.putExtra("ccc71.at.watch", ctx.watch.toString());
                intent.putExtra("ccc71.at.old.watch", ctx.originalWatch);
                ctx.setResult(-1, intent);
                ctx.finish();
                break;
            }
            case 0:
                BatteryWidgetHolder h6 = (BatteryWidgetHolder) target;
                // Reloads the holder after its entries were deleted in the background phase.
                h6.loadData();
                break;
            default:
                break;
        }
    }
}
