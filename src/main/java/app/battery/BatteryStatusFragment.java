/*
 * Shows the battery status tab: current draw and its rate, the levels of one or two batteries,
 * temperature, where capacity and current figures come from, and drain and charge time estimates,
 * plus buttons that open system battery, usage and testing screens. onCreateView inflates the
 * layout and calls setupButtons, which wires the clicks and reads the integer preference
 * prefs.status.show.extras (1 graph, 2 history, 0 none, honoured only while monitoring is
 * enabled); in graph or history mode it hides the status table and embeds a child fragment held in
 * detailFragment. refreshUi compares that preference with the embedded fragment's type, rebuilds
 * the layout on a mismatch, then fills the views from batteryState. Menu actions and configuration
 * changes run the same sequence: remove the embedded fragment, inflate the layout, call
 * setupButtons, refresh. Background tasks are kept in tasks and update the reading, the capacity
 * check and the graph preferences off the main thread.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import ccc71.at.activities.battery.at_batt_tabs;

import java.util.ArrayList;

import lib3c.app.battery_monitor.prefs.battery_prefs;

public class BatteryStatusFragment extends BatteryMonitorFragment {
    /**
     * Child fragment embedded in frame_view: either the graph or the history holder, and null when
     * none is shown. The show methods create one only while this is null, so removeDetailFragment
     * must clear it before a different kind can be embedded.
     */
    public BaseFragment detailFragment;

    /**
     * Text colors for the current draw and the estimate labels in the dark theme. onCreate
     * replaces all three with darker values for the light theme, and onCreate runs before
     * onCreateView in the fragment lifecycle.
     */
    public int dischargeColor = 0xffff8080;
    public int chargeColor = 0xff80ff80;
    public int estimateColor = 0xffffff00;

    /**
     * Has the DialogInterface.OnClickListener shape, so it can be passed as a method reference;
     * the button id is ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    public void openBatteryHistory(View v) {
        // open the system battery history screen
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The activity is named explicitly, so where that class is absent startActivity throws
            // and the catch path runs. setupButtons hides the stats button whenever
            // at_batt_tabs.isBatteryHistoryMissing returns true.
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.battery_history.BatteryHistory");
            i.setComponent(cn);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            Log.e("acme.app.bm", "Cannot start battery activity:" + e);
            Activity mActivity = getActivity();
            // Any failure is logged, but the dialog is built only while the fragment is still
            // attached, since getActivity returns null after detach.
            if (mActivity == null) return;
            ThemedDialogBuilder builder = Base64Util.themedBuilder(mActivity);
            builder.withMessageText(getString(StringRes.text_no_stats));
            // Not cancelable, so the user has to tap OK, which closes the dialog through
            // dismissDialog.
            builder.withCancelable(false);
            builder.withNegativeButton(android.R.string.ok, BatteryStatusFragment::dismissDialog);
            builder.show();
        }
    }

    public void showPhoneTestWarning(View v) {
        Activity mActivity = getActivity();
        // Confirmation before the test screen; openTestingSettings receives whether the user
        // agreed and does nothing on false.
        new ConfirmDialog(mActivity,
                Messages.WARNING_TEST_FEATURE,
                StringRes.warning_phone_test_screen,
                this::openTestingSettings,
                true, true);
    }

    //open battery usage power activity
    public void openPowerUsage(View v) {
        try {
            // Uses the platform power usage summary action instead of an explicit component. A
            // failure shows a non-cancelable text_no_usage dialog, as in openBatteryHistory, but
            // with a literal "OK" label.
            Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            Activity mActivity = getActivity();
            if (mActivity == null) return;
            ThemedDialogBuilder builder = Base64Util.themedBuilder(mActivity);
            builder.withMessageText(getString(StringRes.text_no_usage));
            builder.withCancelable(false);
            builder.setNegativeButton("OK", BatteryStatusFragment::dismissDialog).show();
        }
    }

    public void showSettingsDialog(View v) {
        Activity mActivity = getActivity();
        if (mActivity == null) return;
        // The dialog gets the shared batteryHistory. Its stateChangeListener is bound to this
        // fragment before show is called.
        BatteryDialog abm = new BatteryDialog(mActivity, batteryHistory);
        abm.stateChangeListener = new BatteryWizardListener(this);
        abm.show();
    }

    public void pollDetailFragment() {
        // Resumes the embedded fragment only while it has not reached its ready state, so repeated
        // polls don't resume it again. detailFragment must be non-null when this is called.
        if (!detailFragment.isReady) {
            detailFragment.onFragmentResume();
        }
    }

    public void pollDetailFragmentState() {
        // Same check as pollDetailFragment, under a second name.
        if (!detailFragment.isReady) {
            detailFragment.onFragmentResume();
        }
    }

    public final void setupButtons() {
        Context context = requireAppContext();
        PackageManager pm = context.getPackageManager();

        // Each system-screen button is hidden when at_batt_tabs reports its target missing for
        // this package manager; otherwise it gets a click listener bound to this fragment. A
        // button absent from the layout is skipped.
        View btn_stats = rootView.findViewById(ViewIds.stats_button);
        if (btn_stats != null) {
            if (at_batt_tabs.isBatteryHistoryMissing(pm)) {
                btn_stats.setVisibility(View.GONE);
            }
            else {
                btn_stats.setOnClickListener(new StatsClickListener(this));
            }
        }

        View btn = rootView.findViewById(ViewIds.tests_button);
        if (btn != null) {
            if (at_batt_tabs.isTestingSettingsMissing(pm)) {
                btn.setVisibility(View.GONE);
            }
            else {
                btn.setOnClickListener(new ViewClickForwarder(this));
            }
        }

        View btn_usage = rootView.findViewById(ViewIds.usage_button);
        if (btn_usage != null) {
            if (at_batt_tabs.isUsageSummaryMissing(pm)) {
                btn_usage.setVisibility(View.GONE);
            }
            else {
                btn_usage.setOnClickListener(new UsageClickListener(this));
            }
        }

        View btn_manage = rootView.findViewById(ViewIds.button_manage);
        if (btn_manage != null) {
            // The manage button has no availability check and is always wired when present.
            btn_manage.setOnClickListener(new ManageClickListener(this));
        }

        // tapping the charge indicators or the consumption refreshes the current reading
        View charging_img = rootView.findViewById(ViewIds.bmw_charging_img);
        charging_img.setOnClickListener(chargingClickListener);
        charging_img = rootView.findViewById(ViewIds.bmw_charging_img2);
        charging_img.setOnClickListener(chargingClickListener);
        View consumption = rootView.findViewById(ViewIds.bmw_consumption);
        consumption.setOnClickListener(chargingClickListener);

        // Both flags require monitoring to be enabled. The preference defaults to 1, so with no
        // stored value and monitoring on, the graph is shown. A stored 0, or monitoring off,
        // leaves both false and the status table visible.
        boolean showgraph = (Preferences.isMonitoringEnabled(requireAppContext())  && Preferences.getInt("prefs.status.show.extras", 1) == 1);
        boolean showhistory = (Preferences.isMonitoringEnabled(requireAppContext())  && Preferences.getInt("prefs.status.show.extras", 1) == 2);
        if (showgraph || showhistory) {
            // In graph or history mode the button group and status table give way to frame_view,
            // which hosts detailFragment.
            rootView.findViewById(ViewIds.group_buttons).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.table_status).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.frame_view).setVisibility(View.VISIBLE);
        }
        if (showgraph) showGraphFragment();
        else if (showhistory) showHistoryFragment();
    }

    public final void showGraphFragment() {
        // Creates the graph fragment only when nothing is embedded; an already embedded history
        // holder would stay, so callers remove it first when switching. commitAllowingStateLoss
        // lets the add go through even after the fragment state has been saved.
        if (detailFragment == null) {
            detailFragment = (BaseFragment) Fragment.instantiate(requireAppContext(), BatteryGraphViewsSpecial.class.getName(), null);
            getChildFragmentManager().beginTransaction()
                    .add(ViewIds.frame_view, detailFragment, "special").commitAllowingStateLoss();
        }
        // Only once this fragment is ready, a DetailFragmentPoller is posted to a Handler on the
        // current thread's looper, so it runs on a later pass of the message queue rather than
        // inside this call.
        if (isReady) {
            Handler handler = new Handler();
            handler.post(new DetailFragmentPoller(this));
        }
    }

    public final void showHistoryFragment() {
        // Unlike showGraphFragment, this hides table_status itself but leaves group_buttons as it
        // is. The history holder is added under the same "special" tag.
        rootView.findViewById(ViewIds.table_status).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.frame_view).setVisibility(View.VISIBLE);
        if (detailFragment == null) {
            detailFragment = (BaseFragment) Fragment.instantiate(requireAppContext(), DefaultHolder.class.getName(), null);
            getChildFragmentManager().beginTransaction()
                    .add(ViewIds.frame_view, detailFragment, "special").commitAllowingStateLoss();
        }
        if (isReady) {
            Handler handler = new Handler();
            handler.post(new PostLayoutRunnable(this));
        }
    }

    public final void removeDetailFragment() {
        // Besides removing the fragment, this clears detailFragment, shows table_status again,
        // hides frame_view and drops its child views, so the next show call starts from an empty
        // frame. Does nothing when nothing is embedded.
        if (detailFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(detailFragment)
                    .commitAllowingStateLoss();
            detailFragment = null;
            rootView.findViewById(ViewIds.table_status).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.frame_view).setVisibility(View.GONE);
            ((FrameLayout) rootView.findViewById(ViewIds.frame_view)).removeAllViews();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateConsumption() {
        // Nothing is drawn until a reading exists.
        if (batteryState == null) return;
        // Discharge is decided from the summed current of both batteries, and extraCurrent is
        // included even on the single-battery path. For example, -450 plus 0 counts as discharge;
        // exactly 0 counts as charging and shows "+0mA".
        boolean isDischarge = batteryState.currentNow + batteryState.extraCurrent < 0;

        TextView value = rootView.findViewById(ViewIds.bmw_consumption);
        // The two-battery text is used only when a secondary battery is both supported and
        // present.
        if (batteryState.hasSecondary && batteryState.secondaryPresent) {
            if (value != null) {
                if (isDischarge) {
                    value.setTextColor(dischargeColor);
                } else {
                    value.setTextColor(chargeColor);
                }
                // Rate in hundredths of a percent of design capacity per hour, computed as 10000 *
                // mA / mAh. For -450 mA on 3000 mAh that is -4500000 / 3000 = -1500, i.e. -15.00%
                // per hour, before ValueFormatter.formatRate formats it. Integer division
                // truncates toward zero.
                int rate_percent = 10000 * batteryState.currentNow / batteryState.designCapacity;
                // Each battery's rate is taken against its own design capacity, and the two are
                // added; for example -1500 and -500 give -2000.
                int rate_percent2 = 10000 * batteryState.extraCurrent / batteryState.secondaryDesignCapacity;
                // A "+" is prepended only when not discharging, since negative values already
                // carry their own minus sign.
                value.setText((isDischarge ? "" : "+") + (batteryState.currentNow + batteryState.extraCurrent) + "mA (" + (isDischarge ? "" : "+") + ValueFormatter.formatRate(rate_percent + rate_percent2) + "/h)");
            }
        } else {
            // single battery
            if (value != null) {
                if (isDischarge) {
                    value.setTextColor(dischargeColor);
                } else {
                    value.setTextColor(chargeColor);
                }
                int rate_percent = 10000 * batteryState.currentNow / batteryState.designCapacity;
                value.setText((isDischarge ? "" : "+") + batteryState.currentNow + "mA (" + (isDischarge ? "" : "+") + ValueFormatter.formatRate(rate_percent) + "/h)");

            }
        }
        // check if capacity is off
        new BackgroundTask<Void, Void, Void>(10) {
            public SettingsData record;

            @Override
            public Void doInBackground(Void... v) {
                // Runs off the main thread. updateCycles receives the history, the current state,
                // an empty list and this task. The capacity record for this state is then read or
                // created, and the database is closed before returning.
                TabHostActivity activity = (TabHostActivity) getActivity();
                EstimateCalculator.updateCycles(activity, batteryHistory, batteryState, new ArrayList<>(), this);
                BatteryDao database = new BatteryDao(requireAppContext());
                record = database.getOrCreate(batteryState);
                database.close();
                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                TextView ta = rootView.findViewById(ViewIds.bmw_capacity);
                // The calculated capacity is shown only when it differs from the reported one and
                // neither is zero; this also keeps the division below away from a zero divisor.
                // Otherwise the design capacity is shown with " mAh".
                if ((batteryState.reportedCapacity != record.calculatedCapacity) && (batteryState.reportedCapacity != 0) && (record.calculatedCapacity != 0)) {
                    //capacity is different, show calculated vs reported thru percentage
                    float diff = record.calculatedCapacity * 1.0f / batteryState.reportedCapacity;
                    // Worked example: calculated 3100 against reported 3000 gives 1.0333, then
                    // 3.33%, then 33.33; floor(33.83) is 33, and 33 / 10 is 3.3, shown as "3100
                    // mAh (+3.3%)". For 2850 the result is -5.0, and no plus sign is added.
                    diff = 100.0f * (diff - 1.0f);
                    diff = 10.0f * diff;
                    double d = (double) diff;
                    float f = ((int) Math.floor(d + 0.5d)) / 10.0f;
                    ta.setText(record.calculatedCapacity + " mAh (" + (f > 0.0f ? "+" + f : f) + "%)");
                } else {
                    Strings.setTextWithSuffix(new StringBuilder(),
                            batteryState.designCapacity, " mAh", ta);
                }
            }
        }.execute();
    }

    @Override
    public String getHelpUrl() {
        return "https://vendor.example/android/?q=node/586";
    }
    /**
     * Four rows, each a button view id followed by two label resource ids, handed out unchanged by
     * getButtonIds.
     */
    public final int[][] button_ids = new int[][]{
        {ViewIds.usage_button, LabelIds.holo_pie, LabelIds.holo_pie_light},
        {ViewIds.stats_button, LabelIds.holo_histo, LabelIds.holo_histo_light},
        {ViewIds.tests_button, LabelIds.device_access_storage, LabelIds.device_access_storage_light},
        {ViewIds.button_manage, LabelIds.collections_view_as_grid, LabelIds.collections_view_as_grid_light}
    };

    @Override
    public int[][] getButtonIds() {
        return button_ids;
    }

    @Override
    public void onFragmentPause() {
        // The embedded fragment is paused before this one.
        if (detailFragment!= null) detailFragment.onFragmentPause();
        super.onFragmentPause();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        // Every menu branch returns right away. Only ids matched by none of them are offered to
        // detailFragment and then to the base class.
        if (item.getItemId() == ViewIds.menu_monitoring) {
            // open the battery monitoring settings
            Intent mIntent = new Intent(requireAppContext(), ViewUtils.getPlatform().getSettingsActivity());
            // ":android:show_fragment" is the extra PreferenceActivity reads to open one fragment
            // directly, here battery_prefs.
            mIntent.putExtra(":android:show_fragment", battery_prefs.class.getName());
            // Started through the host activity while attached, otherwise through the fragment. A
            // failure is only logged, and the item still counts as handled.
            try {Activity activity = getActivity();
                if (activity != null) activity.startActivity(mIntent);
                else startActivity(mIntent);
            } catch (Exception e) {
                Log.e("acme.app.bm", "can't open monitoring settings", e);
            }
            return true;
        } else if (item.getItemId() == ViewIds.menu_show_graph) {
            // The mode is stored first, then the view is rebuilt: the old fragment is removed, the
            // layout reinflated, and setupButtons reads the new value. If setupButtons already
            // embedded the graph, the explicit showGraphFragment call finds detailFragment set and
            // only posts the poller.
            Preferences.putInt("prefs.status.show.extras", 1);
            removeDetailFragment();
            inflateLayout(LayoutRes.at_battery_status);
            setupButtons();
            showGraphFragment();
            refreshUi();
            return true;
        } else if (item.getItemId() == ViewIds.menu_show_mA) {
            // The preference changes off the main thread. onPostExecute then switches the host to
            // the "history" tab and then the "graphics" tab, and refreshes detailFragment if it is
            // a BatteryMonitorFragment.
            BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... voids) {
                    GraphHelper.setPreferMa(true);
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    TabHostActivity activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("history");
                    activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("graphics");
                    // refresh the embedded graph
                    if (detailFragment != null && detailFragment instanceof BatteryMonitorFragment) {
                        BatteryMonitorFragment theGraph = (BatteryMonitorFragment) detailFragment;
                        theGraph.refreshUi();
                    }
                }
            }.execute();
            // Added to tasks after it has been started.
            tasks.add(task);
            return true;
        } else if (item.getItemId() == ViewIds.menu_show_percent_hour) {
            // Same as the mA branch, with the preference set to false.
            @SuppressLint("StaticFieldLeak") BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... voids) {
                    GraphHelper.setPreferMa(false);
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    TabHostActivity activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("history");
                    activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("graphics");
                    // refresh the embedded graph
                    if (detailFragment != null && detailFragment instanceof BatteryMonitorFragment) {
                        BatteryMonitorFragment theGraph = (BatteryMonitorFragment) detailFragment;
                        theGraph.refreshUi();
                    }
                }
            }.execute();
            tasks.add(task);
            return true;
        } else if (item.getItemId() == ViewIds.menu_use_coded_color) {
            // After the color flag changes, the host cycles through the "graphics", "estimates"
            // and "special" tabs, and the same item is then passed to detailFragment. This branch
            // returns the base class result instead of true.
            @SuppressLint("StaticFieldLeak") BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... voids) {
                    GraphHelper.setGraphThemeColor(false);
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    //force graphics update AND regenerate
                    TabHostActivity activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("graphics");
                    activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("estimates");
                    activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("special");

                    if (detailFragment != null) detailFragment.onMenuItemSelected(item);
                }
            }.execute();
            tasks.add(task);
            return super.onMenuItemSelected(item);
        } else if (item.getItemId() == ViewIds.menu_use_theme_color) {
            // Mirror of the coded color branch, with the theme color flag set to true.
            @SuppressLint("StaticFieldLeak") BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void... voids) {
                    GraphHelper.setGraphThemeColor(true);
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    //force graphics update AND regenerate
                    TabHostActivity activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("graphics");
                    activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("estimates");
                    activity = (TabHostActivity) getActivity();
                    if (activity != null) activity.showTab("special");

                    if (detailFragment != null) detailFragment.onMenuItemSelected(item);
                }
            }.execute();
            tasks.add(task);
            return super.onMenuItemSelected(item);
        } else if (item.getItemId() == ViewIds.menu_show_history) {
            // Mode 2 runs the same rebuild sequence as the graph item, ending in
            // showHistoryFragment.
            Preferences.putInt("prefs.status.show.extras", 2);
            removeDetailFragment();
            inflateLayout(LayoutRes.at_battery_status);
            setupButtons();
            showHistoryFragment();
            refreshUi();
            return true;
        } else if (item.getItemId() == ViewIds.menu_hide_graph_history) {
            // Mode 0 rebuilds without embedding anything, since setupButtons shows neither view
            // for 0.
            Preferences.putInt("prefs.status.show.extras",0);
            removeDetailFragment();
            inflateLayout(LayoutRes.at_battery_status);
            setupButtons();
            refreshUi();
            return true;
        }
        // Unmatched ids reach the embedded fragment first; the base class sees them only if that
        // fragment does not consume them.
        if (detailFragment != null) {
            if (detailFragment.onMenuItemSelected(item)) return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void refreshUi() {
        // check if fragment still alive
        if (getContext() == null) return;
        // check if the graph or history preference has changed
        boolean isVisual = detailFragment instanceof BatteryGraphViewsSpecial;
        boolean isHistory = detailFragment instanceof DefaultHolder;
        boolean showgraph = (Preferences.isMonitoringEnabled(requireAppContext())  && Preferences.getInt("prefs.status.show.extras", 1) == 1);
        boolean showhistory = (Preferences.isMonitoringEnabled(requireAppContext())  && Preferences.getInt("prefs.status.show.extras", 1) == 2);
        // Example: with the preference at 2 while the graph is embedded, isVisual is true but
        // showgraph is false, so the layout is rebuilt and setupButtons embeds the history holder.
        // With monitoring off both flags are false, so any embedded fragment is removed.
        if (isVisual != showgraph || isHistory != showhistory) {
            // force menu and fragment creation or removal
            removeDetailFragment();
            inflateLayout(LayoutRes.at_battery_status);
            setupButtons();
        }

        // The rebuild above runs even without a reading; everything below needs batteryState.
        if (batteryState == null)
            return;

        Context mContext = requireAppContext();

        // The embedded fragment is cast to BatteryMonitorFragment and refreshed along with this
        // one.
        if (detailFragment != null) {
            ((BatteryMonitorFragment) detailFragment).refreshUi();
        }

        int battLevel = batteryState.level;
        // Any non-zero plug type counts as charging.
        boolean isCharging = batteryState.plugType != 0;

        updateConsumption();
        // The second battery's image and level, the averaged level and the separator appear only
        // when a secondary battery is supported and present.
        if (batteryState.hasSecondary && batteryState.secondaryPresent) {
            rootView.findViewById(ViewIds.bmw_charging_img2).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.bmw_available2).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.bmw_available_global).setVisibility(View.VISIBLE);
            rootView.findViewById(ViewIds.bmw_global_separator).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(ViewIds.bmw_charging_img2).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.bmw_available2).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.bmw_available_global).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.bmw_global_separator).setVisibility(View.GONE);
        }
        AppCompatImageView imageViewChargingImg = rootView.findViewById(ViewIds.bmw_charging_img);
        AppCompatImageView imageViewChargingImg2 = rootView.findViewById(ViewIds.bmw_charging_img2);

        // Stops here when the layout has no charging image.
        if (imageViewChargingImg == null) return;

        if (isCharging) {
            imageViewChargingImg.setImageResource(LabelIds.batt_charging);
            imageViewChargingImg2.setImageResource(LabelIds.batt_charging);
        } else {
            imageViewChargingImg.setImageResource(LabelIds.batt_discharging);
            imageViewChargingImg2.setImageResource(LabelIds.batt_discharging);
            if (batteryState.secondaryLevel != 0)
                imageViewChargingImg.setImageResource(LabelIds.batt_charging);
        }

        TextView tv = rootView.findViewById(ViewIds.bmw_status_temperature);
        tv.setText(Preferences.formatTemperature(mContext, batteryState.temperature));

        //add battery level
        tv = rootView.findViewById(ViewIds.bmw_available);
        tv.setText(battLevel + "%");
        TextView tv2 = rootView.findViewById(ViewIds.bmw_available2);
        Strings.setTextWithSuffix(new StringBuilder(), batteryState.secondaryLevel, "%", tv2);
        tv = rootView.findViewById(ViewIds.bmw_available_global);
        // The global level is the integer mean of both levels; for example, 80 and 61 give 70%.
        tv.setText((batteryState.level + batteryState.secondaryLevel) / 2 + "%");
        // The label's default color serves as the normal text color. It restores labels that an
        // earlier refresh may have painted red or in estimateColor.
        int bfColor = tv.getTextColors().getDefaultColor();

        TextView tv3;
        tv2 = rootView.findViewById(ViewIds.text_batt_monitoring);
        // The monitoring label and its header turn red when monitoring is disabled.
        if (Preferences.isMonitoringEnabled(mContext)) {
            tv2.setText(StringRes.text_on);
            tv2.setTextColor(bfColor);
            tv3 = rootView.findViewById(ViewIds.text_batt_monitoring_header);
            tv3.setTextColor(bfColor);
        } else {
            tv2.setText(StringRes.text_off);
            tv2.setTextColor(0xffff0000);
            tv3 = rootView.findViewById(ViewIds.text_batt_monitoring_header);
            tv3.setTextColor(0xffff0000);
        }
        tv = rootView.findViewById(ViewIds.text_batt_mAh);

        // 0, 1 and 2 select the internal, provided and user capacity texts, the last drawn in
        // estimateColor. Any other value shows the unavailable text in red.
        switch (batteryState.capacitySource) {
            case 0:
                tv.setText(StringRes.text_batt_mAh_internal);
                tv.setTextColor(bfColor);
                break;
            case 1:
                tv.setText(StringRes.text_batt_mAh_provided);
                tv.setTextColor(bfColor);
                break;
            case 2:
                tv.setText(StringRes.text_batt_mAh_user);
                tv.setTextColor(estimateColor);
                break;
            default:
                tv.setText(StringRes.text_batt_mAh_unavailable);
                tv.setTextColor(0xffff0000);
        }
        tv2 = rootView.findViewById(ViewIds.text_batt_mA);
        // An estimated current takes priority. Otherwise the drain estimate mode picks the text: 0
        // gives the provided text in the normal color, 1 the drain-estimated text, and any other
        // non-zero value the standby-estimated text.
        if (batteryState.currentEstimated) {
            tv2.setText(StringRes.text_batt_mA_estimated);
            tv2.setTextColor(estimateColor);
        } else {
            int estimatedMode = GraphHelper.getEstimatesDrain(mContext);
            if (estimatedMode != 0) {
                if (estimatedMode == 1)
                    tv2.setText(StringRes.text_batt_mA_provided_drain_estimated);
                else
                    tv2.setText(StringRes.text_batt_mA_provided_standby_estimated);
                tv2.setTextColor(estimateColor);
            } else {
                tv2.setText(StringRes.text_batt_mA_provided);
                tv2.setTextColor(bfColor);
            }
        }
        //check estimated time
        BatteryEstimate be = GraphHelper.loadEstimation(mContext, batteryState.level, batteryState.plugType);
        boolean dateTime = Preferences.isShortDurationFormat(mContext);
        // Combined levels are expressed in units of the primary battery. With design capacities
        // 3000 and 1500, topBattLevel = 100 + 100*1500/3000 = 150; with levels 80 and 60,
        // fullBattLevel = 80 + 60*1500/3000 = 110. Without a secondary they reduce to 100 and
        // level.
        int topBattLevel = 100 + (batteryState.secondaryPresent ? 100 * batteryState.secondaryDesignCapacity / batteryState.designCapacity : 0);
        int fullBattLevel = batteryState.level + (batteryState.secondaryPresent ? batteryState.secondaryLevel * batteryState.secondaryDesignCapacity / batteryState.designCapacity : 0);
        // The secondary's current is added only when that battery is present.
        int fullBattCurrent = batteryState.currentNow + (batteryState.secondaryPresent ? batteryState.extraCurrent : 0);
        // With a secondary present, interpolateValue is evaluated at level 100 when unplugged, or
        // 0 when plugged. It is multiplied by the level span divided by 100 in integer arithmetic:
        // topBattLevel when unplugged, topBattLevel - fullBattLevel when plugged. With one battery
        // it is evaluated at the current level.
        int drainTime = batteryState.secondaryPresent ?
            ((batteryState.plugType != 0 ? topBattLevel - fullBattLevel : topBattLevel) / 100) *
                EstimateCalculator.interpolateValue(be,
                    EstimateCalculator.getTimeToLevel(be, batteryState.plugType, batteryState.plugType == 0 ? 100 : 0),
                    EstimateCalculator.getTimeEstimate(be, batteryState.plugType, batteryState.plugType == 0 ? 100 : 0),
                    batteryState.plugType, batteryState.plugType == 0 ? 100 : 0, batteryState.designCapacity, fullBattCurrent) :
            EstimateCalculator.interpolateValue(be,
                EstimateCalculator.getTimeToLevel(be, batteryState.plugType, batteryState.level),
                EstimateCalculator.getTimeEstimate(be, batteryState.plugType, batteryState.level),
                batteryState.plugType, batteryState.level, batteryState.designCapacity, fullBattCurrent);
        tv = rootView.findViewById(ViewIds.tv_drain_time);
        // While charging, the drain view shows the mode 0 time to fullBattLevel and the charge
        // view below shows drainTime; while discharging, drainTime goes to the drain view.
        // dateTime selects the short duration format.
        if (isCharging) {
            if (dateTime)
                tv.setText(ValueFormatter.formatDurationShort(EstimateCalculator.getTimeToLevel(be, 0, fullBattLevel)));
            else
                tv.setText(ValueFormatter.formatDuration(mContext, EstimateCalculator.getTimeToLevel(be, 0, fullBattLevel)));
        } else {
            if (dateTime)
                tv.setText(ValueFormatter.formatDurationShort(drainTime));
            else
                tv.setText(ValueFormatter.formatDuration(mContext, drainTime));
        }
        tv = rootView.findViewById(ViewIds.tv_charge_time);
        if (isCharging) {
            if (dateTime)
                tv.setText(ValueFormatter.formatDurationShort(drainTime));
            else
                tv.setText(ValueFormatter.formatDuration(mContext, drainTime));
        } else {
            // charge time estimates for modes 1 and 2
            int batt20Time = EstimateCalculator.getTimeToLevel(be, 1, fullBattLevel);
            int batt100Time = EstimateCalculator.getTimeToLevel(be, 2, fullBattLevel);
            if (dateTime) {
                // When both times are non-zero they are joined as "a - b". If either is zero, only
                // the other is shown, which is batt100Time when both are zero.
                if (batt20Time == 0 || batt100Time == 0) {
                    if (batt20Time != 0)
                        tv.setText(ValueFormatter.formatDurationShort(batt20Time));
                    else
                        tv.setText(ValueFormatter.formatDurationShort(batt100Time));
                } else {
                    StringBuilder text = new StringBuilder();
                    text.append(ValueFormatter.formatDurationShort(batt20Time)).append(" - ");
                    tv.setText(text.append(ValueFormatter.formatDurationShort(batt100Time)).toString());
                }
            } else {
                if (batt20Time == 0 || batt100Time == 0) {
                    if (batt20Time != 0)
                        tv.setText(ValueFormatter.formatDuration(mContext, batt20Time));
                    else
                        tv.setText(ValueFormatter.formatDuration(mContext, batt100Time));
                } else
                    tv.setText(ValueFormatter.formatDuration(mContext, batt20Time) + " - " + ValueFormatter.formatDuration(mContext, batt100Time));
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // force menu and fragment creation
        removeDetailFragment();
        // The layout is rebuilt for the new configuration before the base handler runs. refreshUi
        // then refills the views and re-checks the embedded fragment against the preference.
        inflateLayout(LayoutRes.at_battery_status);
        setupButtons();
        super.onConfigurationChanged(newConfig);
        refreshUi();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // createRootView fills rootView, which setupButtons reads right after.
        createRootView(inflater, container, LayoutRes.at_battery_status);
        setupButtons();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Darker variants of all three colors for the light theme.
        if (Preferences.isLightTheme()) {
            dischargeColor = 0xffaa3030;
            chargeColor = 0xff30aa30;
            estimateColor = 0xffaaaa00;
        }
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        Activity activity = getActivity();
        if (activity != null) {
            // The full menu is inflated, then items that don't apply are removed.
            activity.getMenuInflater().inflate(MenuIds.at_status_settings, menu);
            // With monitoring off, the five display items are removed; the mA and %/h choices are
            // left unfiltered.
            if (!Preferences.isMonitoringEnabled(requireAppContext())) {
                menu.removeItem(ViewIds.menu_show_graph);
                menu.removeItem(ViewIds.menu_show_history);
                menu.removeItem(ViewIds.menu_hide_graph_history);
                menu.removeItem(ViewIds.menu_use_coded_color);
                menu.removeItem(ViewIds.menu_use_theme_color);
            } else {
                // If the graph is embedded, its own item is removed; for any other embedded
                // fragment the history item is removed; with nothing embedded the hide item is
                // removed.
                if (detailFragment != null) {
                    if (detailFragment instanceof BatteryGraphViewsSpecial)
                        menu.removeItem(ViewIds.menu_show_graph);
                    else
                        menu.removeItem(ViewIds.menu_show_history);
                } else {
                    menu.removeItem(ViewIds.menu_hide_graph_history);
                }
                // Only the color option not in effect is offered. With a secondary battery the
                // coded color item is also removed, so while the theme color is on, neither color
                // item remains.
                if (GraphHelper.isGraphThemeColor()) {
                    menu.removeItem(ViewIds.menu_use_theme_color);
                } else {
                    menu.removeItem(ViewIds.menu_use_coded_color);
                }
                if (batteryState != null && batteryState.hasSecondary) {
                    menu.removeItem(ViewIds.menu_use_coded_color);
                }
                // Offers whichever unit is not currently preferred.
                if (GraphHelper.isPreferMa()) {
                    menu.removeItem(ViewIds.menu_show_mA);
                } else {
                    menu.removeItem(ViewIds.menu_show_percent_hour);
                }
            }
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public void openTestingSettings(boolean proceed) {
        // Called with the user's answer from the confirmation dialog.
        if (!proceed)
            return;
        // open the system testing settings screen
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TestingSettings");
            i.setComponent(cn);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e1) {
            try {
                // Second component name, tried only after the first fails to start. If this one
                // fails too, the error is logged and a text_no_tests dialog is shown while the
                // fragment is still attached.
                Intent i = new Intent(Intent.ACTION_VIEW);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$TestingSettingsActivity");
                i.setComponent(cn);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (Exception e) {
                Log.e("acme.app.bm", "Cannot start testing activity:" + e);
                Activity mActivity = getActivity();
                if (mActivity == null) return;
                new ConfirmDialog(mActivity,
                        StringRes.text_no_tests,
                        null, false, false);
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Shared by both charging images and the consumption view. The worker gets the monitor
     * instance and asks its estimator to update; a failure there is logged and the reading is
     * still rebuilt. It then assigns a new BatteryInfo to batteryState from the worker thread and
     * releases the monitor.
     */
    public View.OnClickListener chargingClickListener = new View.OnClickListener() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onClick(View v) {
            @SuppressLint("StaticFieldLeak") BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {

                @Override
                public Void doInBackground(Void... v) {
                    Context context = requireAppContext();
                    // get battery data input source
                    BatteryMonitor battery = BatteryMonitor.getInstance(context);
                    if (battery != null) try {
                        battery.estimator.update();
                    } catch (Exception e) {
                        Log.e("acme.app.bm", "Failed to update mA", e);
                    }
                    BatteryInfo mBatteryInfo = BatteryInfo.fromMonitor(context, battery);
                    // show values
                    batteryState = mBatteryInfo;
                    BatteryMonitor.release(context, battery);
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    // The task removes itself from tasks first, then returns if the fragment has
                    // gone. Otherwise only the consumption line is redrawn, the shared history is
                    // refreshed, and a text_updated toast is shown.
                    tasks.remove(this);
                    // check if fragment still alive
                    if (isDetachedOrGone()) return;
                    updateConsumption();
                    BatteryMonitorFragment.refreshBatteryHistory();
                    // announce
                    ToastHelper.show(BatteryStatusFragment.this, StringRes.text_updated, false);

                }
            }.execute();
            // Added to tasks after it starts, so onPostExecute can remove it.
            tasks.add(task);
        }

    };
}
