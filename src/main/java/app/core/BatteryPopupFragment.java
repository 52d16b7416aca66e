package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.bmw.R;

/**
 * The battery popup: level, temperature, voltage, capacity, current, and how long the charge lasts
 * for typical uses; the charge and discharge estimates come from ChartHolder (mode 2).
 */
public class BatteryPopupFragment extends BaseFragment implements View.OnClickListener {
    /** Dark-theme colours of the current; onCreate takes darker shades for the light theme. */
    public int dischargeColor = 0xFFFF8080;
    public int chargeColor = 0xFF80FF80;
    /** Set when the battery history is kept, so the estimates can use its average. */
    public Object historyRef;

    /** Each row: the current in mA drawn by a use, and the view showing how long the charge lasts. */
    public final int[][] usageTable = {
            {425, R.id.use_average_actual},
            {200, R.id.use_talk_actual},
            {420, R.id.use_sms_actual},
            {320, R.id.use_online_audio_actual},
            {570, R.id.use_online_video_actual},
            {350, R.id.use_internet_wifi_actual},
            {650, R.id.use_3dgame_actual}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // darker shades stay readable on a light background
        if (DisplayUtil.isLightTheme()) {
            this.dischargeColor = 0xFFAA3030;
            this.chargeColor = 0xFF30AA30;
        }
        if (DisplayUtil.isHistoryEnabled(getHostContext())) {
            this.historyRef = BatteryHistoryStore.cachedHistory;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_battery_popup);
        // a tap on the popup closes it; the button opens the app
        this.rootView.findViewById(R.id.layoutMainNoAds).setOnClickListener(this);
        this.rootView.findViewById(R.id.open_app).setOnClickListener(this);
        if (!getHostContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            this.rootView.findViewById(R.id.row_phone).setVisibility(View.GONE);
        }
        // the popup is shown at once, not by a pager
        this.menuActive = true;
        return this.rootView;
    }

    @Override
    public void updateViews() {
        super.updateViews();
        BatteryInfo info = this.batteryInfo;
        if (info == null || this.rootView == null) {
            return;
        }
        // the service hands the level as chargeCounter, the current (mA) as currentNow and the
        // voltage (mV) as health
        int level = info.chargeCounter;
        int current = info.currentNow;
        int capacity = info.timeoutMs;

        boolean charging = info.voltage != 0;
        ImageView image = this.rootView.findViewById(R.id.bmw_charging_img);
        image.setImageResource(charging ? R.drawable.batt_charging : R.drawable.batt_discharging);

        ((TextView) this.rootView.findViewById(R.id.bmw_status_temperature)).setText(DisplayUtil.formatTemperature(getHostContext(), info.temperature));
        ((TextView) this.rootView.findViewById(R.id.bmw_status_voltage)).setText(info.health + "mV");
        // the charge left is capacity * level / 100: 3000 mAh at 45% shows 1350 / 3000
        ((TextView) this.rootView.findViewById(R.id.bmw_status_capacity)).setText(capacity * level / 100 + " / " + capacity + "mAh");
        ((TextView) this.rootView.findViewById(R.id.bmw_available)).setText(level + "%");

        TextView consumption = this.rootView.findViewById(R.id.bmw_consumption);
        if (consumption != null) {
            boolean draining = current < 0;
            consumption.setTextColor(draining ? this.dischargeColor : this.chargeColor);
            consumption.setText((draining ? "" : "+") + current + "mA");
        }

        // how long the charge left lasts for each use: mAh * 3600 / mA seconds; the average row
        // shows the mean of the uses
        int charge = capacity * level / 100;
        int total = 0;
        for (int i = 1; i < this.usageTable.length; i++) {
            total += this.usageTable[i][0];
            ((TextView) this.rootView.findViewById(this.usageTable[i][1])).setText(FormatUtils.formatDuration((long) charge * 3600 / this.usageTable[i][0]));
        }
        int average = total / (this.usageTable.length - 1);
        ((TextView) this.rootView.findViewById(R.id.use_average_actual)).setText(FormatUtils.formatDuration((long) charge * 3600 / average));

        ChartHolder task = new ChartHolder(this);
        addTask(task);
        task.execute();
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (v.getId() == R.id.open_app) {
            Intent intent = new Intent(activity, at_batt_tabs.class);
            // an open battery screen is reused
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        if (activity != null) {
            activity.finish();
        }
    }
}
