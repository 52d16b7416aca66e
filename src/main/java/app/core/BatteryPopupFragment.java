/*
 * Battery summary popup. updateViews fills the status rows, capacity, level, current and estimated
 * run times for several uses from batteryInfo, then starts a ChartHolder task. onCreateView
 * inflates the layout, wires the close and open-app buttons, and checks for telephony in the
 * background so it can hide the phone row. Both buttons finish the host activity; the open-app
 * button first starts the battery tabs activity.
 */
package app.core;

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

import app.battery.OpenAppClickListener;
import app.battery.CloseClickListener;
import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.bmw.R;

public class BatteryPopupFragment extends BaseFragment {
    /**
     * Defaults for dark themes; onCreate swaps in darker shades when the theme is light.
     */
    public int dischargeColor = 0xFFFF8080;
    public int chargeColor = 0xFF80FF80;

    /**
     * Indexes into usageTable; index 0, the average row, is left out here and filled separately.
     */
    public final int[] usageSlots = {
            1, 2, 3, 4, 5, 6
    };

    /**
     * Each row pairs a per-use figure with the view that shows its estimate, and the figure is
     * doubled before use.
     */
    public final int[][] usageTable = {
            {425, R.id.use_average_actual},
            {200, R.id.use_talk_actual},
            {420, R.id.use_sms_actual},
            {320, R.id.use_online_audio_actual},
            {570, R.id.use_online_video_actual},
            {350, R.id.use_internet_wifi_actual},
            {650, R.id.use_3dgame_actual}
    };

    /**
     * Set when the battery history is kept, so that ChartHolder (mode 2) averages the actual use
     * from it.
     */
    public Object historyRef;

    @Override
    @SuppressLint("SetTextI18n")
    public void updateViews() {
        // Nothing is drawn until batteryInfo is set.
        if (batteryInfo == null)
            return;

        // status & charging
        boolean is_charging = batteryInfo.voltage != 0;
        AppCompatImageView image =
                (AppCompatImageView) rootView.findViewById(R.id.bmw_charging_img);
        if (is_charging) {
            image.setImageResource(R.drawable.batt_charging);
            image.setContentDescription(getHostContext().getString(R.string.battery_status_charging));
        } else {
            image.setImageResource(R.drawable.batt_discharging);
            image.setContentDescription(getHostContext().getString(R.string.battery_status_discharging));
        }

        // temperature & voltage
        TextView widget = (TextView) rootView.findViewById(R.id.bmw_status_temperature);
        widget.setText(DisplayUtil.formatTemperature(getHostContext(), batteryInfo.temperature));

        widget = (TextView) rootView.findViewById(R.id.bmw_status_voltage);
        Strings.setText(new StringBuilder(), batteryInfo.health, "mV", widget);

        // capacity
        widget = (TextView) rootView.findViewById(R.id.bmw_status_capacity);
        // The first figure is capacity * chargeCounter / 100 in integer math, e.g. 3000 and 50
        // give 1500, followed by the full capacity.
        Strings.setText(new StringBuilder().append(batteryInfo.capacity * batteryInfo.chargeCounter / 100).append(" / "), batteryInfo.capacity, "mAh", widget);

        // level
        widget = (TextView) rootView.findViewById(R.id.bmw_available);
        Strings.setText(new StringBuilder(), batteryInfo.chargeCounter, "%", widget);

        // consumption
        widget = (TextView) rootView.findViewById(R.id.bmw_consumption);
        if (widget != null) {
            // The text color follows the sign of currentNow, using the colors onCreate chose for
            // the theme.
            boolean negativeCurrent = batteryInfo.currentNow < 0;
            if (DisplayUtil.isLightTheme()) {
                if (negativeCurrent)
                    widget.setTextColor(dischargeColor);
                else
                    widget.setTextColor(chargeColor);
            } else if (negativeCurrent)
                widget.setTextColor(dischargeColor);
            else
                widget.setTextColor(chargeColor);

            String s = "";
            // Negative values carry their own minus sign, so only non-negative values get a '+'.
            // The rate is currentNow * 10000 / timeoutMs in integer math.
            widget.setText(new StringBuilder().append(negativeCurrent ? s : "+").append(batteryInfo.currentNow).append("mA (").append(negativeCurrent ? s : "+").append(DateFormats.formatRate(batteryInfo.currentNow * 10000 / batteryInfo.timeoutMs)).append("/h)").toString());
        }

        // usage time
        int full_capacity = batteryInfo.capacity * batteryInfo.chargeCounter / 100;
        int total_seconds = 0;
        int slots = 0;

        for (int j : usageSlots) {
            // Each estimate is full_capacity * 3600 / (2 * figure), e.g. full_capacity 1500 with
            // talk 200 gives 5400000 / 400 = 13500.
            int slot = usageTable[j][0] * 2;
            TextView usage = (TextView) rootView.findViewById(usageTable[j][1]);
            // A zero figure shows "n/a" and is not counted in the average.
            if (slot != 0) {
                slots += 1;
                total_seconds += slot;
                slot = full_capacity * 3600 / slot;
                usage.setText(FormatUtils.formatDuration(slot));
            } else {
                usage.setText("n/a");
            }
        }
        TextView usage = (TextView) rootView.findViewById(R.id.use_average_actual);
        if (slots != 0) {
            // The average row divides by the mean doubled figure: the six doubled figures sum to
            // 5020, which gives a mean of 836 after integer division, so 1500 becomes 5400000 /
            // 836 = 6459.
            total_seconds = total_seconds / slots;
            slots = full_capacity * 3600 / total_seconds;
            usage.setText(FormatUtils.formatDuration(slots));
        } else {
            usage.setText("n/a");
        }

        // Discharge / charge estimation, and the average use from the history
        historyRef = historyStore;
        ChartHolder task = new ChartHolder(this);
        addTask(task);
        task.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any view is built, so updateViews uses the light-theme shades.
        if (DisplayUtil.isLightTheme()) {
            dischargeColor = 0xFFAA3030;
            chargeColor = 0xFF30AA30;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        inflateLayout(layoutInflater, viewGroup, R.layout.at_battery_popup);

        menuActive = true;

        rootView.findViewById(R.id.layoutMainNoAds).setOnClickListener(new CloseClickListener(this));
        rootView.findViewById(R.id.open_app).setOnClickListener(new OpenAppClickListener(this));

        new AsyncTaskBase(10) {
            public boolean hasPhone;

            @Override
            public Object runInBackground(Object[] args) {
                Context ctx = getHostContext();
                hasPhone = StringSplitter.hasTelephony(ctx);
				return null;
			}

			@Override
            public void onResult(Object result) {
                // No view is touched once isFinished() reports true.
                if (isFinished())
                    return;

                if (!hasPhone) {
                    // Devices without telephony lose the phone row.
                    rootView.findViewById(R.id.row_phone).setVisibility(View.GONE);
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
        // SINGLE_TOP reuses the tabs activity if it is already on top of its task instead of
        // starting another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // The popup closes after the launch; when there is no activity, the finish is skipped.
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }
}
