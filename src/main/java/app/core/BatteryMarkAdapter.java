/*
 * Feeds a list of battery marks in one of two row kinds, chosen by variant. Variant 0, built with
 * no arguments, reads values as BatteryRecord[] and shows the last stored record first. Variant 1
 * reads values as PowerStat[] in stored order. Each row shows a charge section and a drain
 * section, each with off and on cells that give either a current in mA or a rate from
 * formatPercentHundredths, or both when PowerUtil.showsBothUnits is true. The fragment is held
 * weakly; once it is gone or has no activity, rows come back blank. Tapping any of the four rate
 * cells flips mode_ma, saves it and redraws, while a tap on the row itself goes to the fragment.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

import java.lang.ref.WeakReference;
import java.util.Date;

public final class BatteryMarkAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Cast to BatteryRecord[] or PowerStat[] according to variant on every access. It must be set
     * before the list asks for rows.
     */
    public Object[] values;
    /**
     * 0 selects BatteryRecord rows and the full item layout, and 1 selects PowerStat rows and the
     * short layout.
     */
    public final int variant;
    /**
     * A weak reference, so the adapter does not keep the fragment reachable. Every use checks it
     * for null first.
     */
    public WeakReference mf;
    /**
     * True shows currents in mA, and false shows rates per hour. Ignored when both units are
     * shown.
     */
    public boolean mode_ma = false;

    /**
     * Leaves values and mf null, so both must be assigned before getCount or getView run.
     */
    public BatteryMarkAdapter() {
        this.variant = 0;
    }

    public BatteryMarkAdapter(MarkListFragment mf_, PowerStat[] values) {
        this.variant = 1;
        this.mf = new WeakReference<>(mf_);
        this.values = values;
        // The starting unit comes from the saved preference that onClick writes.
        mode_ma = BatteryUiUtils.isPreferMa();
    }

    @Override
    public int getCount() {
        switch (this.variant) {
            case 0:
                return ( (app.core.BatteryRecord[]) this.values ).length;
            default:
                return ((PowerStat[]) values).length;
        }
    }

    @Override
    public Object getItem(int position) {
        switch (this.variant) {
            case 0:
                return ( (app.core.BatteryRecord[]) this.values )[position];
            default:
                return ((PowerStat[]) values)[position];
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.variant) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    /**
     * While the fragment is gone or has no activity, rows come back as the
     * recycled view or a blank View. With neither a parent nor a recycled view, that is null.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        switch (this.variant) {
            case 0: {
                View rv = view;
                TextView tv;

                MarkListFragment mf_ = (MarkListFragment)this.mf.get();
                if (mf_ == null) {
                    if (rv == null && parent != null)
                        rv = new View(parent.getContext());
                    return rv;
                }
                FragmentActivity activity = mf_.getActivity();
                if (activity == null) {
                    if (rv == null && parent != null)
                        rv = new View(parent.getContext());
                    return rv;
                }
                // Rows are reversed: position 0 shows values[length - 1]. With 5 records, position
                // 1 shows index 3.
                BatteryRecord st = ( (app.core.BatteryRecord[]) this.values )[this.values.length - position - 1];

                // Sizes and listeners are set only on a fresh inflate. A recycled row already
                // carries them.
                if (rv == null) {
                    ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.at_device_profile_stat_item_full, null, false);
                    ThemeHelper.applyTheme(activity, layout);
                    float f = CommonUtils.getTextSize();
                    tv = (TextView)layout.findViewById(R.id.tv_mark_range);
                    tv.setTextSize(f * 0.8F);
                    tv = (TextView)layout.findViewById(R.id.mark_percent_range);
                    tv.setTextSize(f * 0.8F);
                    tv = (TextView)layout.findViewById(R.id.mark_voltage_range);
                    tv.setTextSize(f * 0.8F);
                    tv = (TextView)layout.findViewById(R.id.mark_date);
                    tv.setTextSize(f * 0.8F);
                    // Each of the four rate cells toggles the unit through onClick below.
                    layout.findViewById(R.id.mark_charge_off).setOnClickListener(this);
                    layout.findViewById(R.id.mark_charge_on).setOnClickListener(this);
                    layout.findViewById(R.id.mark_drain_off).setOnClickListener(this);
                    layout.findViewById(R.id.mark_drain_on).setOnClickListener(this);
                    // A tap on the row outside the rate cells goes to the fragment, which can read
                    // the record from the tag.
                    layout.setOnClickListener(mf_);
                    rv = layout;
                }
                // Re-tagged on every bind, because a recycled row still carries its previous
                // record.
                rv.setTag(st);

                TextView name = (TextView)rv.findViewById(R.id.mark_name);
                TextView duration = (TextView)rv.findViewById(R.id.mark_duration);
                TextView date = (TextView)rv.findViewById(R.id.mark_date);
                TextView percent = (TextView)rv.findViewById(R.id.mark_percent_range);
                tv = (TextView)rv.findViewById(R.id.mark_voltage_range);
                // Each time view is filled by its id: mark_time_charge_on gets chgOnTime and
                // mark_time_charge_off gets chgOffTime, and the drain pair follows the same
                // pattern.
                TextView t_off_charge = (TextView)rv.findViewById(R.id.mark_time_charge_on);
                TextView t_on_charge = (TextView)rv.findViewById(R.id.mark_time_charge_off);
                TextView t_off_drain = (TextView)rv.findViewById(R.id.mark_time_drain_on);
                TextView t_on_drain = (TextView)rv.findViewById(R.id.mark_time_drain_off);

                // The record's own color tints its name, duration and date.
                name.setTextColor(st.color);
                duration.setTextColor(st.color);
                date.setTextColor(st.color);
                TextView charge_off = (TextView)rv.findViewById(R.id.mark_charge_off);
                TextView charge_on = (TextView)rv.findViewById(R.id.mark_charge_on);
                TextView drain_off = (TextView)rv.findViewById(R.id.mark_drain_off);
                TextView drain_on = (TextView)rv.findViewById(R.id.mark_drain_on);
                name.setText(st.name);
                // position is used as a timestamp and formatted as a date and time.
                date.setText(FormatUtils.formatDateTime(activity, new Date(st.position)));
                duration.setText(FormatUtils.formatDuration(st.totalTime));
                percent.setText(st.percentStart + " / " + st.percentEnd + " %");
                tv.setText(st.voltStart + " / " + st.voltEnd + " mV");
                t_off_charge.setText(FormatUtils.formatDuration(st.chgOnTime));
                t_on_charge.setText(FormatUtils.formatDuration(st.chgOffTime));
                t_off_drain.setText(FormatUtils.formatDuration(st.disOnTime));
                t_on_drain.setText(FormatUtils.formatDuration(st.disOffTime));
                // A stored rate wins; the current is used only when the stored rate is 0.
                long off_charge = st.chgOff;
                long on_charge = st.chgOn;
                long off_drain = st.disOff;
                long on_drain = st.disOn;
                // no stored rate: derive it from the current and the battery capacity
                if (off_charge == 0L && st.chgMaOff != 0)
                    off_charge = st.chgMaOff * 10000 / mf_.capacity;
                if (on_charge == 0L && st.chgMaOn != 0)
                    on_charge = st.chgMaOn * 10000 / mf_.capacity;
                if (off_drain == 0L && st.disMaOff != 0)
                    off_drain = st.disMaOff * 10000 / mf_.capacity;
                if (on_drain == 0L && st.disMaOn != 0)
                    on_drain = st.disMaOn * 10000 / mf_.capacity;

                // Both units: each cell shows the current and the rate on two lines, and zero
                // values still print.
                if (app.core.PowerUtil.showsBothUnits(activity)) {
                    charge_off.setText(st.chgMaOff + "mA\n" + FormatUtils.formatPercentHundredths(off_charge) + "/h");
                    charge_on.setText(st.chgMaOn + "mA\n" + FormatUtils.formatPercentHundredths(on_charge) + "/h");
                    drain_off.setText(st.disMaOff + "mA\n" + FormatUtils.formatPercentHundredths(off_drain) + "/h");
                    drain_on.setText(st.disMaOn + "mA\n" + FormatUtils.formatPercentHundredths(on_drain) + "/h");
                }
                else {
                    // Single unit: each cell shows only the current or only the rate, as mode_ma
                    // chooses.
                    if (this.mode_ma) {
                        charge_off.setText(st.chgMaOff + "mA");
                        charge_on.setText(st.chgMaOn + "mA");
                        drain_off.setText(st.disMaOff + "mA");
                        drain_on.setText(st.disMaOn + "mA");
                    } else {
                        charge_off.setText(FormatUtils.formatPercentHundredths(off_charge).concat("/h"));
                        charge_on.setText(FormatUtils.formatPercentHundredths(on_charge).concat("/h"));
                        drain_off.setText(FormatUtils.formatPercentHundredths(off_drain).concat("/h"));
                        drain_on.setText(FormatUtils.formatPercentHundredths(on_drain).concat("/h"));
                    }
                    // A zero in the unit being shown blanks the cell rather than printing 0mA or a
                    // zero rate.
                    if (this.mode_ma && st.chgMaOff == 0 || !this.mode_ma && off_charge == 0L)
                        charge_off.setText("");
                    if (this.mode_ma && st.chgMaOn == 0 || !this.mode_ma && on_charge == 0L)
                        charge_on.setText("");
                    if (this.mode_ma && st.disMaOff == 0 || !this.mode_ma && off_drain == 0L)
                        drain_off.setText("");
                    if (this.mode_ma && st.disMaOn == 0 || !this.mode_ma && on_drain == 0L)
                        drain_on.setText("");
                }
                // The charge section is hidden when no time was spent charging, whether on or off.
                // The drain check below works the same way.
                if (st.chgOnTime + st.chgOffTime == 0L) {
                    rv.findViewById(R.id.mark_charge).setVisibility(View.GONE);
                } else {
                    rv.findViewById(R.id.mark_charge).setVisibility(View.VISIBLE);
                }
                if (st.disOffTime + st.disOnTime == 0L) {
                    rv.findViewById(R.id.mark_drain).setVisibility(View.GONE);
                } else {
                    rv.findViewById(R.id.mark_drain).setVisibility(View.VISIBLE);
                }
                return rv;
            }
            default: {
                View rv2 = view;
                MarkListFragment mf_2 = (MarkListFragment)this.mf.get();
                // No reversal here: position maps straight to the array index.
                PowerStat data_info = ((PowerStat[]) values)[position];

                if (mf_2 == null) {
                    if (rv2 == null && parent != null)
                        rv2 = new View(parent.getContext());
                    return rv2;
                }
                FragmentActivity activity = mf_2.getActivity();
                if (activity == null) {
                    if (rv2 == null && parent != null)
                        rv2 = new View(parent.getContext());
                    return rv2;
                }
                // This layout gets listeners but no text-size changes.
                if (rv2 == null) {
                    ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.at_device_profile_stat_item, null, false);
                    ThemeHelper.applyTheme(activity, layout);
                    layout.findViewById(R.id.mark_charge_off).setOnClickListener(this);
                    layout.findViewById(R.id.mark_charge_on).setOnClickListener(this);
                    layout.findViewById(R.id.mark_drain_off).setOnClickListener(this);
                    layout.findViewById(R.id.mark_drain_on).setOnClickListener(this);
                    layout.setOnClickListener(mf_2);
                    rv2 = layout;
                }
                rv2.setTag(data_info);

                TextView name = (TextView)rv2.findViewById(R.id.mark_name);
                TextView duration = (TextView)rv2.findViewById(R.id.mark_duration);
                // level is used as the text color for the name and duration.
                name.setTextColor(data_info.level);
                duration.setTextColor(data_info.level);
                TextView t_off_charge = (TextView)rv2.findViewById(R.id.mark_time_charge_on);
                TextView t_on_charge = (TextView)rv2.findViewById(R.id.mark_time_charge_off);
                TextView t_off_drain = (TextView)rv2.findViewById(R.id.mark_time_drain_on);
                TextView t_on_drain = (TextView)rv2.findViewById(R.id.mark_time_drain_off);
                TextView charge_off = (TextView)rv2.findViewById(R.id.mark_charge_off);
                TextView charge_on = (TextView)rv2.findViewById(R.id.mark_charge_on);
                TextView drain_off = (TextView)rv2.findViewById(R.id.mark_drain_off);
                TextView drain_on = (TextView)rv2.findViewById(R.id.mark_drain_on);
                name.setText(data_info.name);
                // updateCount and totalTime are borrowed into these two rate variables only to
                // build the duration text.
                long off_charge = data_info.updateCount;
                long on_charge = data_info.totalTime;
                // With more than one update, the text is appendDuration's output for totalTime
                // with the " x" argument, followed by updateCount. Otherwise only the formatted
                // duration shows.
                if (off_charge > 1L) {
                    StringBuilder sb = new StringBuilder();
                    FormatPatterns.appendDuration(on_charge, sb, " x");
                    duration.setText(sb.append(data_info.updateCount).toString());
                } else {
                    duration.setText(FormatUtils.formatDuration(on_charge));
                }
                // Each duration view is filled by its id. The drain pair shows offWeight and
                // onWeight through formatDuration.
                t_off_charge.setText(FormatUtils.formatDuration(data_info.offDuration));
                t_on_charge.setText(FormatUtils.formatDuration(data_info.onDuration));
                t_off_drain.setText(FormatUtils.formatDuration(data_info.offWeight));
                t_on_drain.setText(FormatUtils.formatDuration(data_info.onWeight));
                // From here the same variables hold rates, and the cast drops any fraction.
                off_charge = (long)data_info.avgOffB;
                on_charge = (long)data_info.avgOnB;
                long off_drain = (long)data_info.avgOffA;
                long on_drain = (long)data_info.avgOnA;
                // no stored rate: derive it from the current and the battery capacity
                if (off_charge == 0L && data_info.avgDrainOnB != 0.0F)
                    off_charge = (long)(data_info.avgDrainOnB * 10000.0F / mf_2.capacity);
                if (on_charge == 0L && data_info.avgDrainOffB != 0.0F)
                    on_charge = (long)(data_info.avgDrainOffB * 10000.0F / mf_2.capacity);
                if (off_drain == 0L && data_info.avgDrainOnA != 0.0F)
                    off_drain = (long)(data_info.avgDrainOnA * 10000.0F / mf_2.capacity);
                if (on_drain == 0L && data_info.avgDrainOffA != 0.0F)
                    on_drain = (long)(data_info.avgDrainOffA * 10000.0F / mf_2.capacity);
                // Unlike variant 0, neither single-unit branch below blanks zero values.
                if (app.core.PowerUtil.showsBothUnits(activity)) {
                    charge_off.setText((int)data_info.avgDrainOnB + "mA\n" + FormatUtils.formatPercentHundredths(off_charge) + "/h");
                    charge_on.setText((int)data_info.avgDrainOffB + "mA\n" + FormatUtils.formatPercentHundredths(on_charge) + "/h");
                    drain_off.setText((int)data_info.avgDrainOnA + "mA\n" + FormatUtils.formatPercentHundredths(off_drain) + "/h");
                    drain_on.setText((int)data_info.avgDrainOffA + "mA\n" + FormatUtils.formatPercentHundredths(on_drain) + "/h");
                }
                else if (this.mode_ma) {
                    charge_off.setText((int)data_info.avgDrainOnB + "mA");
                    charge_on.setText((int)data_info.avgDrainOffB + "mA");
                    drain_off.setText((int)data_info.avgDrainOnA + "mA");
                    drain_on.setText((int)data_info.avgDrainOffA + "mA");
                } else {
                    charge_off.setText(FormatUtils.formatPercentHundredths(off_charge).concat("/h"));
                    charge_on.setText(FormatUtils.formatPercentHundredths(on_charge).concat("/h"));
                    drain_off.setText(FormatUtils.formatPercentHundredths(off_drain).concat("/h"));
                    drain_on.setText(FormatUtils.formatPercentHundredths(on_drain).concat("/h"));
                }
                // The sections are hidden by the summed average rates, not by the recorded times
                // as in variant 0.
                if (data_info.avgOffB + data_info.avgOnB == 0.0F) {
                    rv2.findViewById(R.id.mark_charge).setVisibility(View.GONE);
                } else {
                    rv2.findViewById(R.id.mark_charge).setVisibility(View.VISIBLE);
                }
                if (data_info.avgOffA + data_info.avgOnA == 0.0F) {
                    rv2.findViewById(R.id.mark_drain).setVisibility(View.GONE);
                } else {
                    rv2.findViewById(R.id.mark_drain).setVisibility(View.VISIBLE);
                }
                return rv2;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (this.variant) {
            case 0:
                // The flag flips before the fragment check, so a gone fragment leaves the new mode
                // in memory without saving it or redrawing.
                this.mode_ma = !this.mode_ma;
                MarkListFragment mf_ = (MarkListFragment)this.mf.get();
                if (mf_ == null)
                    return;
                // Saving makes the next adapter built for a fragment start in the same mode.
                BatteryUiUtils.savePreferMa(this.mode_ma);
                notifyDataSetChanged();
                break;
            default:
                this.mode_ma = !this.mode_ma;
                mf_ = (MarkListFragment)this.mf.get();
                if (mf_ == null)
                    return;
                BatteryUiUtils.savePreferMa(this.mode_ma);
                notifyDataSetChanged();
                break;
        }
    }
}
