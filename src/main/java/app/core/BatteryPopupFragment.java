package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import ccc71.at.activities.battery.at_batt_tabs;

import java.util.ArrayList;

/**
 * Popup showing charge state, temperature, voltage, capacity, current and estimated usage times.
 */
public class BatteryPopupFragment extends BatteryMonitorFragment {
    /**
     * Dark-theme defaults; onCreate swaps in darker shades for the light theme.
     */
    public int dischargeColor = 0xFFFF8080;
    public int chargeColor = 0xFF80FF80;

    /**
     * Row indexes into usageTable. Row 0 is left out because its view is filled separately with
     * the average.
     */
    public final int[] usageSlots = {
            1, 2, 3, 4, 5, 6
    };

    /**
     * Each row pairs a per-use draw figure with the view showing its estimated runtime.
     */
    public final int[][] usageTable = {
            {425, ViewIds.use_average_actual},
            {200, ViewIds.use_talk_actual},
            {420, ViewIds.use_sms_actual},
            {320, ViewIds.use_online_audio_actual},
            {570, ViewIds.use_online_video_actual},
            {350, ViewIds.use_internet_wifi_actual},
            {650, ViewIds.use_3dgame_actual}
    };

    @Override
    @SuppressLint("SetTextI18n")
    public void onBatteryUpdate() {
        // Nothing can be shown before the first battery reading.
        if (batteryState == null)
            return;

        // status & charging
        boolean is_charging = batteryState.plugged != 0;
        AppCompatImageView image =
                (AppCompatImageView) rootView.findViewById(ViewIds.bmw_charging_img);
        if (is_charging) {
            image.setImageResource(LabelIds.batt_charging);
            image.setContentDescription(getFragmentContext().getString(ResourceIds2.battery_status_charging));
        } else {
            image.setImageResource(LabelIds.batt_discharging);
            image.setContentDescription(getFragmentContext().getString(ResourceIds2.battery_status_discharging));
        }

        // temperature & voltage
        TextView widget = (TextView) rootView.findViewById(ViewIds.bmw_status_temperature);
        widget.setText(Preferences.formatTemperature(getFragmentContext(), batteryState.temperature));

        widget = (TextView) rootView.findViewById(ViewIds.bmw_status_voltage);
        Strings.setText(new StringBuilder(), batteryState.voltage, "mV", widget);

        // capacity
        widget = (TextView) rootView.findViewById(ViewIds.bmw_status_capacity);
        // Remaining charge is capacity * level / 100, e.g. 3000 mAh at 45% shows 1350 / 3000.
        Strings.setText(new StringBuilder().append(batteryState.capacity * batteryState.level / 100).append(" / "), batteryState.capacity, "mAh", widget);

        // level
        widget = (TextView) rootView.findViewById(ViewIds.bmw_available);
        Strings.setText(new StringBuilder(), batteryState.level, "%", widget);

        // consumption
        widget = (TextView) rootView.findViewById(ViewIds.bmw_consumption);
        if (widget != null) {
            boolean negativeCurrent = batteryState.current < 0;
            // Theme is already folded into the two colors by onCreate; here only the sign of the
            // current picks one.
            if (Preferences.isLightTheme()) {
                if (negativeCurrent)
                    widget.setTextColor(dischargeColor);
                else
                    widget.setTextColor(chargeColor);
            } else if (negativeCurrent)
                widget.setTextColor(dischargeColor);
            else
                widget.setTextColor(chargeColor);

            String s = "";
            // Only non-negative values get a "+", so zero shows as "+0mA".
            widget.setText(new StringBuilder().append(negativeCurrent ? s : "+").append(batteryState.current).append("mA (").append(negativeCurrent ? s : "+").append(ValueFormatter.formatRate(batteryState.drainRate)).append("/h)").toString());
        }

        // usage time
        int full_capacity = batteryState.capacity * batteryState.level / 100;
        int total_seconds = 0;
        int slots = 0;

        // Runtime in seconds is remaining mAh * 3600 / (figure * 2); at 1500 mAh the talk row
        // gives 1500 * 3600 / 400 = 13500.
        for (int j : usageSlots) {
            int slot = usageTable[j][0] * 2;
            TextView usage = (TextView) rootView.findViewById(usageTable[j][1]);
            if (slot != 0) {
                slots += 1;
                total_seconds += slot;
                slot = full_capacity * 3600 / slot;
                usage.setText(ValueFormatter.formatDuration(slot));
            } else {
                usage.setText("n/a");
            }
        }
        TextView usage = (TextView) rootView.findViewById(ViewIds.use_average_actual);
        if (slots != 0) {
            // Averages the doubled figures of rows 1 to 6: 5020 / 6 = 836, so 1500 mAh gives
            // 5400000 / 836 = 6459 seconds.
            total_seconds = total_seconds / slots;
            slots = full_capacity * 3600 / total_seconds;
            usage.setText(ValueFormatter.formatDuration(slots));
        } else {
            usage.setText("n/a");
        }

        // Discharge / charge estimation
        new BackgroundTask(10) {
            // Results stay in these fields until onFinished applies them on the UI side.
            public BatteryEstimate estimate;
            public int count = 0;
            public int average = 0;

            @Override
            public Object runInBackground(Object[] args) {
                Context ctx = getFragmentContext();
                estimate = GraphHelper.loadEstimation(ctx, batteryState.level, batteryState.plugged);

                // compute average discharge time

                if (batteryHistory != null) {
                    ArrayList<BatteryRecord> records = BatteryHistory.cachedRecords;
                    if (records != null) {
                        int size = records.size();
                        if (size != 0) {
                            // Records from the first cycle id are skipped; counting starts at the
                            // first change of cycle.
                            int baseline = records.get(0).cycleId;
                            for (int i = 0; i < size; i++) {
                                BatteryRecord current = records.get(i);
                                int base = current.cycleId;
                                if (baseline != base) {
                                    boolean charge_state = current.charging;
                                    while (i < size && charge_state == current.charging) {
                                        // The rate is read before advancing, so it belongs to the
                                        // record just before the cycle boundary.
                                        int cycle_level = current.rate;
                                        current = records.get(i);
                                        i++;
                                        if (base != current.cycleId) {
                                            // Only boundaries into a charging record with status 0
                                            // add a rate to the average.
                                            if (current.status == 0 && current.charging) {
                                                count++;
                                                average += cycle_level;
                                            }
                                            base = current.cycleId;
                                        }
                                    }
                                    baseline = base;
                                }
                            }
                            if (count != 0)
                                average /= count;
                        }
                    }
                }
				return null;
			}

			@Override
            public void onFinished(Object result) {
                // The view may be gone by the time the background pass ends.
                if (isTerminated())
                    return;

                if (average != 0) {
                    TextView usage = (TextView) rootView.findViewById(ViewIds.use_average_actual);
                    // Negated, so a negative average rate gives a positive duration: level 50 with
                    // average -1000 gives 18000 seconds.
                    int seconds = -batteryState.level * 360000 / average;
                    usage.setText(ValueFormatter.formatDuration(seconds));
                }
                TextView tv = (TextView) rootView.findViewById(ViewIds.avg_charge_time);
                tv.setText(ValueFormatter.formatDuration(EstimateCalculator.getTimeToLevel(estimate, 1, batteryState.level)));

                tv = (TextView) rootView.findViewById(ViewIds.avg_discharge_time);
                tv.setText(ValueFormatter.formatDurationText(getFragmentContext(), EstimateCalculator.getTimeToLevel(estimate, 0, batteryState.level)));
            }
        }.executeTask(new Void[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Darker shades stay readable on a light background.
        if (Preferences.isLightTheme()) {
            dischargeColor = 0xFFAA3030;
            chargeColor = 0xFF30AA30;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        inflateLayout(layoutInflater, viewGroup, LayoutRes.at_battery_popup);

        // Marks the popup as shown at once instead of waiting for a pager to show it.
        shown = true;

        // Tapping the main layout closes the popup.
        rootView.findViewById(ViewIds.layoutMainNoAds).setOnClickListener(new CloseClickListener(this));
        rootView.findViewById(ViewIds.open_app).setOnClickListener(new ClickForwarder2(this));

        // Telephony is checked off the main thread; without it the phone row is hidden.
        new BackgroundTask(10) {
            public boolean hasPhone;

            @Override
            public Object runInBackground(Object[] args) {
                Context ctx = getFragmentContext();
                hasPhone = StringSplitter.hasTelephony(ctx);
				return null;
			}

			@Override
            public void onFinished(Object result) {
                if (isTerminated())
                    return;

                if (!hasPhone) {
                    rootView.findViewById(ViewIds.row_phone).setVisibility(View.GONE);
                }
            }
        }.executeTask(new Void[0]);

        return rootView;
    }

    public void onCloseClick(View view) {
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }

    public void onOpenAppClick(View view) {
        Intent intent = new Intent(getActivity(), at_batt_tabs.class);
        // SINGLE_TOP reuses the tab activity if it is already on top; the popup then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }
}
