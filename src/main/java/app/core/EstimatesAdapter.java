/*
 * Fills a two-group expandable list of battery time estimates, one group for draining and one for
 * charging. The data comes from a BatteryEstimate, the BatteryInfo stats, the original estimates
 * and the standby and screen-on times. The reversed flag swaps which direction comes first: each
 * group and child view maps its position to a mode (0 drain, 1 charge) and picks its title, value
 * and color by mode and child position. Child values are recomputed on each bind, many of them
 * rescaled by a level and a percent derived from stats. Tapping a value toggles between two
 * duration formats, stores the choice in preferences and redraws the list.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.battery.BatteryUtilsKt;
import app.battery.UiUtils;

import ccc71.bmw.R;

import lib3c.ui.widgets.lib3c_separator_view;

public final class EstimatesAdapter extends BaseExpandableAdapter {
    /**
     * The standby and screen-on rows of the drain mode show these times as they are, and
     * extrapolate their detail from them and the level.
     */
    public final long screenOnMillis;
    public final long standbyMillis;
    final public boolean reversed;
    /**
     * Only index 2 is read; it is the value of the first group's header, whichever direction that
     * group shows.
     */
    final public int[] origEst;
    final public BatteryEstimate estimates;
    final public BatteryInfo stats;
    /**
     * True selects formatDuration and false selects the context-based formatTime for the main
     * values; the bracketed details always use formatDuration. It starts from the saved preference
     * (default true) and is flipped by onClick.
     */
    public boolean compact;

    public EstimatesAdapter(FragmentActivity activity, boolean reversed, BatteryEstimate batteryEstimate, BatteryInfo batteryHistoryConfig, int[] originalEstimates, long screenOnMillis, long standbyMillis) {
        super(activity, true);
        Log.d("3c.app.bm", "Creating new estimates " + this);
        this.compact = DisplayUtil.getPrefs().getBoolean(activity.getString(R.string.PREFSKEY_ESTIMATES_DURATION), true);
        this.origEst = originalEstimates;
        // The estimate is built anew from the string form of the one passed in, rather than
        // keeping the same object.
        this.estimates = new BatteryEstimate(batteryEstimate.toString());
        this.screenOnMillis = screenOnMillis;
        this.standbyMillis = standbyMillis;
        this.reversed = reversed;
        this.stats = batteryHistoryConfig;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        TextView valueView;
        long floor;
        int estimate;
        int fullEstimate;

        Context context = this.context;
        // The click listener is attached only when a row is inflated; a recycled row already
        // carries it from its inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.at_battery_estimates_item, parent, false);
            UiUtils.themeViewGroup(context, (ViewGroup) convertView);
            valueView = (TextView) convertView.findViewById(R.id.estimate_data2);
            valueView.setOnClickListener(this);
        } else {
            valueView = (TextView) convertView.findViewById(R.id.estimate_data2);
        }
        lib3c_separator_view color = (lib3c_separator_view) convertView.findViewById(R.id.estimate_color);
        TextView titleView = (TextView) convertView.findViewById(R.id.estimate_title);
        TextView detailView = (TextView) convertView.findViewById(R.id.estimate_data1);
        // With reversed set, group 0 shows mode 1 (charging) and group 1 shows mode 0 (draining).
        int mode = this.reversed ? 1 - groupPosition : groupPosition;
        BatteryInfo batteryHistoryConfig = this.stats;
        boolean scaled = batteryHistoryConfig.batteryPresent;
        // When batteryPresent, percent is 100 plus capacityRaw as a share of timeoutMs; otherwise
        // it is exactly 100. For example, capacityRaw 2000 and timeoutMs 4000 give 100 + 50 = 150,
        // which then scales the full estimates in the details.
        int percent = scaled ? batteryHistoryConfig.capacityRaw * 100 / batteryHistoryConfig.timeoutMs : 0;
        percent += 100;
        // Adds voltageMv, scaled by the same share, to chargeCounter: chargeCounter 40 and
        // voltageMv 100 with that share give 40 + 50 = 90. Without batteryPresent, level equals
        // chargeCounter, so level != chargeCounter also implies batteryPresent.
        int level = batteryHistoryConfig.chargeCounter + (scaled ? batteryHistoryConfig.voltageMv * batteryHistoryConfig.capacityRaw / batteryHistoryConfig.timeoutMs : 0);
        // time is only passed to estimateFallbackTime in the mA rows; temperatureRaw is added only
        // when batteryPresent.
        int time = batteryHistoryConfig.status + (scaled ? batteryHistoryConfig.temperatureRaw : 0);
        BatteryEstimate batteryEstimate = this.estimates;
        switch (mode) {
            case 0:
                switch (childPosition) {
                    case 0:
                        titleView.setText(R.string.text_cell_standby);
                        // The detail extrapolates this time over the level. Without
                        // batteryPresent, 3600000 at level 50 gives 7200000. With batteryPresent
                        // the factor is capacityRaw / timeoutMs + 1, and the integer division runs
                        // first, so a share under one still multiplies by 100. Level 0 leaves the
                        // detail empty, which avoids dividing by zero.
                        floor = this.standbyMillis;
                        detailView.setText("");
                        if (level != 0) {
                            if (batteryHistoryConfig.batteryPresent) {
                                detailView.setText("(" + FormatUtils.formatDuration((batteryHistoryConfig.capacityRaw / batteryHistoryConfig.timeoutMs + 1) * 100 * floor / level) + ")");
                            } else {
                                detailView.setText("(" + FormatUtils.formatDuration(floor * 100L / level) + ")");
                            }
                        }

                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(floor));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, floor));
                        }
                        // The standby and screen-on rows get a transparent marker; the estimate
                        // rows use blue, red or green.
                        color.setColor(Color.TRANSPARENT);
                        break;
                    case 1:
                        titleView.setText(R.string.use_screen_on);
                        // Uses the same extrapolation as the standby row, applied to the screen-on
                        // time.
                        floor = this.screenOnMillis;
                        detailView.setText("");
                        if (level != 0) {
                            if (batteryHistoryConfig.batteryPresent) {
                                detailView.setText("(" + FormatUtils.formatDuration((batteryHistoryConfig.capacityRaw / batteryHistoryConfig.timeoutMs + 1) * 100 * floor / level) + ")");
                            } else {
                                detailView.setText("(" + FormatUtils.formatDuration(floor * 100L / level) + ")");
                            }
                        }

                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(floor));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, floor));
                        }
                        color.setColor(Color.TRANSPARENT);
                        break;
                    case 2:
                        titleView.setText(R.string.text_using_average);
                        estimate = BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 0, batteryHistoryConfig.chargeCounter);
                        // The average is rescaled by level / chargeCounter, with the integer
                        // division last: 18000 at level 90 and chargeCounter 40 gives 40500.
                        if (level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent) {
                            estimate = estimate * level / batteryHistoryConfig.chargeCounter;
                        }
                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(estimate));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, estimate));
                        }
                        // Worked example for the detail below: fullEstimate 20000 with percent 150
                        // shows 30000. Without batteryPresent, level equals chargeCounter, so
                        // 20000 is shown unchanged.
                        fullEstimate = BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 0, 100);
                        // The detail is the estimate to 100. When level differs from baseCount it
                        // is multiplied by percent / 100.
                        detailView.setText("(" + FormatUtils.formatDuration(level != batteryHistoryConfig.chargeCounter ? fullEstimate * percent / 100 : fullEstimate) + ")");
                        color.setColor(Color.BLUE);
                        break;
                    case 3:
                        titleView.setText(R.string.menu_graph_view_since_unplugged);
                        // The since-unplugged row uses the elapsed-based estimate with type 0 and
                        // is rescaled by level / chargeCounter, the same way as the average row.
                        estimate = BatteryUtilsKt.estimateSecondsFromElapsed(batteryEstimate, 0, batteryHistoryConfig.chargeCounter);
                        if (level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent) {
                            estimate = estimate * level / batteryHistoryConfig.chargeCounter;
                        }
                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(estimate));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, estimate));
                        }
                        color.setColor(Color.RED);
                        detailView.setText("");
                        break;
                    case 4:
                        titleView.setText(R.string.text_battery_mA);
                        // The mA row gets its value from estimateFallbackTime with timeoutMs and
                        // time, without the BatteryEstimate, and is rescaled like the rows above.
                        estimate = BatteryUtilsKt.estimateFallbackTime(0, batteryHistoryConfig.chargeCounter, batteryHistoryConfig.timeoutMs, time);
                        if (level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent) {
                            estimate = estimate * level / batteryHistoryConfig.chargeCounter;
                        }
                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(estimate));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, estimate));
                        }
                        color.setColor(Color.GREEN);
                        detailView.setText("");
                        break;
                }
                break;
            case 1:
                // The rate counts as unknown when it is 0, or so large that 360000 / rate
                // truncates to 0, for example 400000.
                float rate = batteryEstimate.wirelessRate;
                // Without a known rate the wireless entry is skipped
                if ((rate == 0.0f || (long) (360000.0f / rate) == 0L) && childPosition >= 1) {
                    // Shifting each position from 1 upward keeps the case numbers below unchanged:
                    // without a wireless rate, positions 1, 2 and 3 show USB, since plugged and
                    // mA.
                    childPosition++;
                }
                switch (childPosition) {
                    case 0:
                        titleView.setText(R.string.text_ac_charge);
                        // Type 1 is read under the AC title, type 4 under wireless and type 2
                        // under USB; the wireless and USB rows repeat this pattern with their own
                        // type. When level differs from chargeCounter, FormatPatterns.scaledDelta
                        // combines percent, level and the estimate for level argument 0.
                        if (level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent) {
                            estimate = FormatPatterns.scaledDelta(percent, level, BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 1, 0), 100);
                        } else {
                            estimate = BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 1, batteryHistoryConfig.chargeCounter);
                        }
                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(estimate));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, estimate));
                        }
                        // The charge rows pass 0 as the level argument here, where the drain
                        // average passes 100. The result is multiplied by percent / 100 under the
                        // same condition as the value, so 20000 at percent 150 shows 30000.
                        fullEstimate = BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 1, 0);
                        detailView.setText("(" + FormatUtils.formatDuration(level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent ? fullEstimate * percent / 100 : fullEstimate) + ")");
                        color.setColor(Color.BLUE);
                        break;
                    case 1:
                        titleView.setText(R.string.battery_plugged_wireless);
                        if (level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent) {
                            estimate = FormatPatterns.scaledDelta(percent, level, BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 4, 0), 100);
                        } else {
                            estimate = BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 4, batteryHistoryConfig.chargeCounter);
                        }
                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(estimate));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, estimate));
                        }
                        fullEstimate = BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 4, 0);
                        detailView.setText("(" + FormatUtils.formatDuration(level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent ? fullEstimate * percent / 100 : fullEstimate) + ")");
                        color.setColor(Color.BLUE);
                        break;
                    case 2:
                        titleView.setText(R.string.text_usb_charge);
                        if (level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent) {
                            estimate = FormatPatterns.scaledDelta(percent, level, BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 2, 0), 100);
                        } else {
                            estimate = BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 2, batteryHistoryConfig.chargeCounter);
                        }
                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(estimate));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, estimate));
                        }
                        fullEstimate = BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 2, 0);
                        detailView.setText("(" + FormatUtils.formatDuration(level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent ? fullEstimate * percent / 100 : fullEstimate) + ")");
                        color.setColor(Color.BLUE);
                        break;
                    case 3:
                        titleView.setText(R.string.menu_graph_view_since_plugged);
                        // The since-plugged row takes its type argument from stats.voltage instead
                        // of a fixed number, unlike the rows above.
                        if (level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent) {
                            estimate = FormatPatterns.scaledDelta(percent, level, BatteryUtilsKt.estimateSecondsFromElapsed(batteryEstimate, batteryHistoryConfig.voltage, 0), 100);
                        } else {
                            estimate = BatteryUtilsKt.estimateSecondsFromElapsed(batteryEstimate, batteryHistoryConfig.voltage, batteryHistoryConfig.chargeCounter);
                        }
                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(estimate));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, estimate));
                        }
                        color.setColor(Color.RED);
                        detailView.setText("");
                        break;
                    case 4:
                        titleView.setText(R.string.text_battery_mA);
                        // This mA row also passes stats.voltage as its first argument, with 0 in
                        // the scaled case and chargeCounter otherwise, plus timeoutMs and time.
                        if (level != batteryHistoryConfig.chargeCounter && batteryHistoryConfig.batteryPresent) {
                            estimate = FormatPatterns.scaledDelta(percent, level, BatteryUtilsKt.estimateFallbackTime(batteryHistoryConfig.voltage, 0, batteryHistoryConfig.timeoutMs, time), 100);
                        } else {
                            estimate = BatteryUtilsKt.estimateFallbackTime(batteryHistoryConfig.voltage, batteryHistoryConfig.chargeCounter, batteryHistoryConfig.timeoutMs, time);
                        }
                        if (this.compact) {
                            valueView.setText(FormatUtils.formatDuration(estimate));
                        } else {
                            valueView.setText(FormatUtils.formatTime(context, estimate));
                        }
                        color.setColor(Color.GREEN);
                        detailView.setText("");
                        break;
                }
                break;
        }
        return convertView;
    }

    /**
     * The counts match the rows getChildView can fill. The drain mode has five rows (standby,
     * screen on, average, since unplugged, mA) when not reversed, and only the first three when
     * reversed. The charge mode has AC and USB, plus wireless when the rate is known; when
     * reversed it also has since plugged and mA. Positions other than 0 and 1 give 0.
     */
    public final int getChildrenCount(int groupPosition) {
        int i = 0;
        int n = this.reversed ? 1 - groupPosition : groupPosition;
        switch (n) {
            case 0:
                if (this.reversed) {
                    Log.d("3c.app.bm", "Discharging count in charging mode (3) " + this);
                    i = 3;
                    break;
                } else {
                    Log.d("3c.app.bm", "Discharging count in discharging mode (5) " + this);
                    i = 5;
                    break;
                }
            case 1:
                BatteryEstimate batteryEstimate = this.estimates;
                if (this.reversed) {
                    // This rate test must stay the same as the one in getChildView, or the count
                    // and the shifted positions no longer agree.
                    if (batteryEstimate.wirelessRate == 0.0f || (long) (360000.0f / batteryEstimate.wirelessRate) == 0L) {
                        Log.d("3c.app.bm", "Charging count in charging mode (4) " + this);
                        i = 4;
                        break;
                    } else {
                        Log.d("3c.app.bm", "Charging count in charging mode (5)" + this);
                        i = 5;
                        break;
                    }
                } else if (batteryEstimate.wirelessRate == 0.0f || (long) (360000.0f / batteryEstimate.wirelessRate) == 0L) {
                    Log.d("3c.app.bm", "Charging count in discharging mode (2) " + this);
                    i = 2;
                    break;
                } else {
                    Log.d("3c.app.bm", "Charging count in discharging mode (3) " + this);
                    i = 3;
                    break;
                }
            default:
                Log.d("3c.app.bm", "Unknown count in unknown mode (" + i + ") " + this);
                break;
        }
        return i;
    }

    /**
     * Returns a string resource id chosen by position alone: position 0 gives the drain title and
     * any other position the charge title.
     */
    public final Object getGroup(int groupPosition) {
        return groupPosition == 0 ? R.string.text_avg_drain_times : R.string.text_avg_charge_times;
    }

    public final int getGroupCount() {
        return 2;
    }

    public final long getGroupId(int groupPosition) {
        // By position, as the list's saved state restores the expanded groups onto each new
        // adapter: an id by content (mode) moved the expansion to the other group on the next
        // redraw once reversed had changed.
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        TextView estimateData;
        Context context = this.context;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.at_battery_estimates_group, parent, false);
            UiUtils.themeViewGroup(context, (ViewGroup) convertView);
            estimateData = (TextView) convertView.findViewById(R.id.estimate_data);
            estimateData.setOnClickListener(this);
        } else {
            estimateData = (TextView) convertView.findViewById(R.id.estimate_data);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.estimate_title);
        // Uses the same position-to-mode mapping as the child rows. The first group's header
        // always shows origEst[2], whether it is the drain header (not reversed) or the charge
        // header (reversed); the other header is computed from the estimate at the derived level.
        int mode = this.reversed ? 1 - groupPosition : groupPosition;

        int level;
        BatteryInfo batteryHistoryConfig = this.stats;
        int[] originalEstimates = this.origEst;
        BatteryEstimate batteryEstimate = this.estimates;
        switch (mode) {
            case 0:
                titleView.setText(R.string.text_avg_drain_times);
                if (this.reversed) {
                    // level is derived as in getChildView, and the drain header shows the type-0
                    // estimate at that level.
                    level = batteryHistoryConfig.chargeCounter + (batteryHistoryConfig.batteryPresent ? batteryHistoryConfig.voltageMv * batteryHistoryConfig.capacityRaw / batteryHistoryConfig.timeoutMs : 0);
                    if (this.compact) {
                        estimateData.setText(FormatUtils.formatDuration(BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 0, level)));
                    } else {
                        estimateData.setText(FormatUtils.formatTime(context, BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 0, level)));
                    }
                } else if (this.compact) {
                    estimateData.setText(FormatUtils.formatDuration(originalEstimates[2]));
                } else {
                    estimateData.setText(FormatUtils.formatTime(context, originalEstimates[2]));
                }
                break;
            case 1:
                titleView.setText(R.string.text_avg_charge_times);
                if (this.reversed) {
                    if (this.compact) {
                        estimateData.setText(FormatUtils.formatDuration(originalEstimates[2]));
                    } else {
                        estimateData.setText(FormatUtils.formatTime(context, originalEstimates[2]));
                    }
                } else {
                    // The charge header shows two estimates at level joined by " - ": type 1 and
                    // then type 2, the same types as the AC and USB rows.
                    level = batteryHistoryConfig.chargeCounter + (batteryHistoryConfig.batteryPresent ? batteryHistoryConfig.voltageMv * batteryHistoryConfig.capacityRaw / batteryHistoryConfig.timeoutMs : 0);
                    if (this.compact) {
                        estimateData.setText(FormatUtils.formatDuration(BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 1, level)) + " - " + FormatUtils.formatDuration(BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 2, level)));
                    } else {
                        estimateData.setText(FormatUtils.formatTime(context, BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 1, level)) + " - " + FormatUtils.formatTime(context, BatteryUtilsKt.estimateSecondsToLevel(batteryEstimate, 2, level)));
                    }
                }
                break;
        }

        return convertView;
    }

    /**
     * Ids follow the mode rather than the position, as mode * 10 + childPosition, so reversed
     * group 0 child 2 gets 12. The position is taken before the wireless shift, and with at most
     * five children per group no two ids collide.
     */
    public final long getChildId(int groupPosition, int childPosition) {
        int i = groupPosition;
        if (this.reversed) {
            i = 1 - groupPosition;
        }
        return (long) ((i * 10) + childPosition);
    }

    /**
     * Returns the group's resource id as text, followed by the child position.
     */
    public final Object getChild(int groupPosition, int childPosition) {
        return String.valueOf(this.getGroup(groupPosition)) + childPosition;
    }

    @Override
    public final void onClick(View v) {
        // Toggles the format for all values in both groups and saves it under the key the
        // constructor reads, so a new adapter starts with the same format; notifyDataSetChanged
        // then rebinds every visible row.
        this.compact = !this.compact;
        PrefsEditor edit = DisplayUtil.getEditor();
        edit.putBoolean(this.context.getString(R.string.PREFSKEY_ESTIMATES_DURATION), this.compact);
        DisplayUtil.commit(edit);
        this.notifyDataSetChanged();
    }
}
