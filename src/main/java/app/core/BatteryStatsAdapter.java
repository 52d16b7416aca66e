/*
 * Supplies an expandable battery-usage list in three modes, chosen by which owner fragment built
 * it, with one group row per item and child rows for that item's detail entries. Each constructor
 * precomputes, per group, a filtered, baseline-subtracted and sorted detail list into childrenMap,
 * and finds maxValue, the usage that fills a progress bar. getGroupView and getChildView then
 * build or reuse rows, compute the shown deltas and percentages, and widen three shared column
 * widths, pushing any increase to every group row registered in layoutRefs so columns line up. The
 * owner fragment is held weakly and supplies layout params and the active type filter on each
 * call; when it is gone, views come back unchanged. A group item with null stats is drawn as a
 * header row with column labels and the overall total, and has no children.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.battery.utils.ccc71_bs_wl_details;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Also acts as the long-click listener, so a long press on a group row can open a report for that
 * row's package.
 */
public final class BatteryStatsAdapter extends BaseExpandableAdapter implements View.OnLongClickListener {
/**
 * Pixel widths of the time, count and value columns; they start at zero, getGroupView only ever
 * raises them as it measures new text, and getChildView applies them when it creates a child row.
 */
public int col1Width;
public int col2Width;
public int col3Width;
// 0: AppBatteryStatsFragment, 1: BatteryStatsFragment, 2: BatteryStatsFragment2
public final int mode;
/**
 * Detail lists keyed by the group object itself, so lookups follow that object's equals and
 * hashCode; a group whose stats were null when the adapter was built has no entry.
 */
public final HashMap<Object, ArrayList<ccc71_bs_wl_details>> childrenMap;
/**
 * Used only to measure column text; each constructor sets its size at its end to the same text
 * size in pixels that the rows draw with.
 */
public final Paint paint;
/**
 * Weak references to every group main row created so far, in creation order, so a column-width
 * increase can reach all of them without keeping rows alive once the list drops them.
 */
public final ArrayList<WeakReference<LinearLayout>> layoutRefs;
/**
 * Owning fragment, held weakly; each view and long-click path checks it and returns early when it
 * has been cleared.
 */
public final WeakReference<Object> owner;
public final ArrayList<?> items;
/**
 * Denominator for percentages: a value is shown as 10000 * usage / totalValue, truncated and read
 * as hundredths of a percent.
 */
public final int totalValue;
/**
 * Every power value is divided by 1000 and then by this before display, comparison with maxValue
 * or sorting.
 */
public final double divisor;
/**
 * Source of the overall total that the header row shows in the value column.
 */
public final ccc71_bs_wl totalStats;
/**
 * When true, usage is shown as a whole number rather than as a percentage of totalValue.
 */
public final boolean showRaw;
public final float scaledTextSize;
/**
 * Usage that fills a progress bar; bars show usage * 100 / maxValue out of 100 and are left
 * untouched while it is zero.
 */
public double maxValue;

/**
 * Builds mode 0 from an app fragment, whose usageType chooses the power kinds and filters details:
 * type 1 keeps only wakelocks, type 2 keeps only non-wakelocks, and any other value keeps both.
 */
public BatteryStatsAdapter(AppBatteryStatsFragment owner2, ArrayList<?> items, ccc71_bs_wl totalBatteryStats, int totalValue2, double divisor2) {
super(owner2.getActivity(), true);
this.mode = 0;
this.childrenMap = new HashMap<>();
this.paint = new Paint();
this.layoutRefs = new ArrayList<>();
this.maxValue = 0.0d;
this.owner = new WeakReference<>(owner2);
this.items = items;
this.totalValue = totalValue2;
this.divisor = divisor2;
this.totalStats = totalBatteryStats;
this.showRaw = LimbMath.isPreferMa();
this.scaledTextSize = AppPaths.getTextSize();
// The starting maximum comes from the item at index 1, so with fewer than two items it stays zero
// unless a detail below raises it.
if (items.size() > 1) {
ccc71_bs_wl stats = ((StatusItem) items.get(1)).stats;
ccc71_bs_wl base = ((StatusItem) items.get(1)).batteryStats;
int type = owner2.usageType;
// With a baseline the maximum is the change since that baseline; without one it is the raw value.
if (base != null) {
// Usage kind bits: 3 sums primary and secondary, bit 1 alone selects secondary, anything else
// selects primary. For example, activePower 360000 less a baseline of 120000, with divisor 2,
// gives 240000 / 1000 / 2 = 120.
if ((type & 3) == 3) {
this.maxValue = (stats.activePower + stats.idlePower - base.activePower - base.idlePower) / 1000.0d / divisor2;
} else if ((type & 1) == 1) {
this.maxValue = (stats.idlePower - base.idlePower) / 1000.0d / divisor2;
} else {
this.maxValue = (stats.activePower - base.activePower) / 1000.0d / divisor2;
}
} else if ((type & 3) == 3) {
this.maxValue = (stats.activePower + stats.idlePower) / 1000.0d / divisor2;
} else if ((type & 1) == 1) {
this.maxValue = stats.idlePower / 1000.0d / divisor2;
} else {
this.maxValue = stats.activePower / 1000.0d / divisor2;
}
}
// Each group with stats gets its own detail list; a group with null stats is skipped before the
// put, so it gets no childrenMap entry and reports zero children.
int size = items.size();
for (int index = 0; index < size; index++) {
StatusItem si = (StatusItem) items.get(index);
ArrayList<ccc71_bs_wl_details> details = new ArrayList<>();
ccc71_bs_wl stats = si.stats;
if (stats == null) {
continue;
}
ArrayList<?> detArray = stats.details;
int detSize = detArray.size();
for (int detIndex = 0; detIndex < detSize; detIndex++) {
ccc71_bs_wl_details det = (ccc71_bs_wl_details) detArray.get(detIndex);
// The filter is read again for each detail, using the same type rule as the class-level usage
// filter.
int type = owner2.usageType;
if (type == 1 && !det.isWakelock || type == 2 && det.isWakelock) {
continue;
}
double usage = det.power;
// For example, power 45000 with divisor 1 gives 45.0; the maximum is raised by this unadjusted
// value, before any baseline is subtracted.
double temp = usage / 1000.0d / this.divisor;
if (this.maxValue < temp) {
this.maxValue = temp;
}
// A detail is kept only when its usage truncates to a nonzero whole number or its time is nonzero;
// usage 0.7 with time 0 is dropped, while usage 0.7 with time 5000 is kept.
if (((long) temp) != 0 || det.time != 0) {
// A new object is built, so the subtractions below change this copy and not the entry held in
// stats.
ccc71_bs_wl_details item = new ccc71_bs_wl_details(det.isWakelock, det.name, det.time, det.count, usage);
ccc71_bs_wl base = si.batteryStats;
if (base != null) {
ArrayList<?> detArray2 = base.details;
int detSize2 = detArray2.size();
// Every baseline detail that passes the same type filter and has the same name and wakelock flag
// is subtracted, so two matching baseline entries are both taken off; for example, count 10 less 4
// gives 6.
for (int detIndex2 = 0; detIndex2 < detSize2; detIndex2++) {
ccc71_bs_wl_details det2 = (ccc71_bs_wl_details) detArray2.get(detIndex2);
int type2 = owner2.usageType;
if (type2 == 1 && !det2.isWakelock || type2 == 2 && det2.isWakelock
|| (!det2.name.equals(item.name) || det2.isWakelock != item.isWakelock)) {
continue;
}
item.count -= det2.count;
item.power -= det2.power;
item.time -= det2.time;
}
}
// Only entries that grew in some field since the baseline stay; count 6, time 0 and power -50 is
// kept because the count is positive, while all three at zero or below drop the entry.
if (item.count > 0 || item.time > 0 || item.power > 0.0d) {
details.add(item);
}
}
}
// This sorted order is the child order that getChildView and getChild index into.
Collections.sort(details, new SignalComparator(this.divisor));
this.childrenMap.put(si, details);
}
// TextView.setTextSize takes sp while Paint takes pixels, so scaling by scaledDensity lets
// measureText in getGroupView match the drawn text; for example, 14 at a density of 2.0 gives 28
// px.
this.paint.setTextSize(this.scaledTextSize * owner2.getResources().getDisplayMetrics().scaledDensity);
}

/**
 * Builds mode 1 from ComponentUsage items, reading stats from entry and the filter from statType;
 * the detail filtering and baseline subtraction work as in the mode 0 constructor.
 */
public BatteryStatsAdapter(BatteryStatsFragment owner2, ArrayList<?> items, ccc71_bs_wl totalBatteryStats, int totalValue2, double divisor2) {
super(owner2.getActivity(), true);
this.mode = 1;
this.childrenMap = new HashMap<>();
this.paint = new Paint();
this.layoutRefs = new ArrayList<>();
this.maxValue = 0.0d;
this.owner = new WeakReference<>(owner2);
this.items = items;
this.totalValue = totalValue2;
this.totalStats = totalBatteryStats;
this.showRaw = LimbMath.isPreferMa();
this.scaledTextSize = AppPaths.getTextSize();
this.divisor = divisor2;
// Unlike mode 0, the starting maximum is the raw value of item 1 with no baseline subtracted,
// although the details below are still reduced by batteryStats.
if (items.size() > 1) {
ccc71_bs_wl stats = ((ComponentUsage) items.get(1)).entry;
int type = owner2.statType;
if ((type & 3) == 3) {
this.maxValue = (stats.activePower + stats.idlePower) / 1000.0d / divisor2;
} else if ((type & 1) == 1) {
this.maxValue = stats.idlePower / 1000.0d / divisor2;
} else {
this.maxValue = stats.activePower / 1000.0d / divisor2;
}
}
int size = items.size();
for (int index = 0; index < size; index++) {
ComponentUsage cu = (ComponentUsage) items.get(index);
ArrayList<ccc71_bs_wl_details> details = new ArrayList<>();
ccc71_bs_wl stats = cu.entry;
if (stats == null) {
continue;
}
ArrayList<?> detArray = stats.details;
int detSize = detArray.size();
for (int detIndex = 0; detIndex < detSize; detIndex++) {
ccc71_bs_wl_details det = (ccc71_bs_wl_details) detArray.get(detIndex);
int type = owner2.statType;
if (type == 1 && !det.isWakelock || type == 2 && det.isWakelock) {
continue;
}
double usage = det.power;
double temp = usage / 1000.0d / this.divisor;
if (this.maxValue < temp) {
this.maxValue = temp;
}
if (((long) temp) != 0 || det.time != 0) {
ccc71_bs_wl_details item = new ccc71_bs_wl_details(det.isWakelock, det.name, det.time, det.count, usage);
ccc71_bs_wl base = cu.batteryStats;
if (base != null) {
ArrayList<?> detArray2 = base.details;
int detSize2 = detArray2.size();
for (int detIndex2 = 0; detIndex2 < detSize2; detIndex2++) {
ccc71_bs_wl_details det2 = (ccc71_bs_wl_details) detArray2.get(detIndex2);
int type2 = owner2.statType;
if (type2 == 1 && !det2.isWakelock || type2 == 2 && det2.isWakelock
|| (!det2.name.equals(item.name) || det2.isWakelock != item.isWakelock)) {
continue;
}
item.count -= det2.count;
item.power -= det2.power;
item.time -= det2.time;
}
}
if (item.count > 0 || item.time > 0 || item.power > 0.0d) {
details.add(item);
}
}
}
Collections.sort(details, new SignalComparator(this.divisor));
this.childrenMap.put(cu, details);
}
this.paint.setTextSize(this.scaledTextSize * owner2.getResources().getDisplayMetrics().scaledDensity);
}

/**
 * Builds mode 2 from StatusItem items with the filter taken from typeFilter; as in mode 1, the
 * starting maximum ignores the baseline while details are reduced by it.
 */
public BatteryStatsAdapter(BatteryStatsFragment2 owner2, ArrayList<?> items, ccc71_bs_wl totalBatteryStats, int totalValue2, double divisor2) {
super(owner2.getActivity(), true);
this.mode = 2;
this.childrenMap = new HashMap<>();
this.paint = new Paint();
this.layoutRefs = new ArrayList<>();
this.maxValue = 0.0d;
this.owner = new WeakReference<>(owner2);
this.items = items;
this.totalValue = totalValue2;
this.totalStats = totalBatteryStats;
this.showRaw = LimbMath.isPreferMa();
this.scaledTextSize = AppPaths.getTextSize();
this.divisor = divisor2;
if (items.size() > 1) {
ccc71_bs_wl stats = ((StatusItem) items.get(1)).stats;
int type = owner2.typeFilter;
if ((type & 3) == 3) {
this.maxValue = (stats.activePower + stats.idlePower) / 1000.0d / divisor2;
} else if ((type & 1) == 1) {
this.maxValue = stats.idlePower / 1000.0d / divisor2;
} else {
this.maxValue = stats.activePower / 1000.0d / divisor2;
}
}
int size = items.size();
for (int index = 0; index < size; index++) {
StatusItem pu = (StatusItem) items.get(index);
ArrayList<ccc71_bs_wl_details> details = new ArrayList<>();
ccc71_bs_wl stats = pu.stats;
if (stats == null) {
continue;
}
ArrayList<?> detArray = stats.details;
int detSize = detArray.size();
for (int detIndex = 0; detIndex < detSize; detIndex++) {
ccc71_bs_wl_details det = (ccc71_bs_wl_details) detArray.get(detIndex);
int type = owner2.typeFilter;
if (type == 1 && !det.isWakelock || type == 2 && det.isWakelock) {
continue;
}
double usage = det.power;
double temp = usage / 1000.0d / this.divisor;
if (this.maxValue < temp) {
this.maxValue = temp;
}
if (((long) temp) != 0 || det.time != 0) {
ccc71_bs_wl_details item = new ccc71_bs_wl_details(det.isWakelock, det.name, det.time, det.count, usage);
ccc71_bs_wl base = pu.batteryStats;
if (base != null) {
ArrayList<?> detArray2 = base.details;
int detSize2 = detArray2.size();
for (int detIndex2 = 0; detIndex2 < detSize2; detIndex2++) {
ccc71_bs_wl_details det2 = (ccc71_bs_wl_details) detArray2.get(detIndex2);
int type2 = owner2.typeFilter;
if (type2 == 1 && !det2.isWakelock || type2 == 2 && det2.isWakelock
|| (!det2.name.equals(item.name) || det2.isWakelock != item.isWakelock)) {
continue;
}
item.count -= det2.count;
item.power -= det2.power;
item.time -= det2.time;
}
}
if (item.count > 0 || item.time > 0 || item.power > 0.0d) {
details.add(item);
}
}
}
Collections.sort(details, new SignalComparator(this.divisor));
this.childrenMap.put(pu, details);
}
this.paint.setTextSize(this.scaledTextSize * owner2.getResources().getDisplayMetrics().scaledDensity);
}

/**
 * Builds or refills one child row: a vertical layout whose child 0 is a horizontal row of name,
 * time, count and value, and whose child 1 is the progress bar. Reused views are read back by
 * those indices, so the order in which views are added must stay in step with the reads in the
 * else branch.
 */
@Override
public final View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
switch (this.mode) {
case 0: {
AppBatteryStatsFragment fragment = (AppBatteryStatsFragment) this.owner.get();
if (fragment != null) {
LinearLayout.LayoutParams params = fragment.wrapParams;
FragmentActivity activity = fragment.getActivity();
StatusItem item = (StatusItem) this.items.get(groupPosition);
// A group with no list gives a null detail, and the row is then neither filled nor swapped in.
ArrayList<ccc71_bs_wl_details> details = this.childrenMap.get(item);
ccc71_bs_wl_details detail;
if (details != null) {
detail = details.get(childPosition);
} else {
detail = null;
}
LinearLayout row;
TextView nameView;
TextView timeView;
TextView countView;
TextView percentView;
ProgressBar bar;
if (convertView == null) {
row = new LinearLayout(activity);
// Vertical, stacking the main row above the bar.
row.setOrientation(LinearLayout.VERTICAL);
row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
LinearLayout mainRow = new LinearLayout(activity);
row.addView(mainRow, fragment.fullWidthParams);
nameView = new lib3c_text_view(activity);
// A marquee scrolls only while the view is selected, hence setSelected(true); a repeat limit of -1
// loops it without end, and single-line horizontal scrolling keeps long names on one line.
nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
nameView.setMarqueeRepeatLimit(-1);
nameView.setLines(1);
nameView.setHorizontallyScrolling(true);
nameView.setSelected(true);
float textSize = this.scaledTextSize;
nameView.setTextSize(textSize);
mainRow.addView(nameView, fragment.weightParams);
timeView = new lib3c_text_view(activity);
// Gravity.END right-aligns numbers in LTR layouts.
timeView.setGravity(Gravity.END);
timeView.setTextSize(textSize);
mainRow.addView(timeView, params);
countView = new lib3c_text_view(activity);
countView.setGravity(Gravity.END);
countView.setTextSize(textSize);
mainRow.addView(countView, params);
percentView = new lib3c_text_view(activity);
percentView.setGravity(Gravity.END);
percentView.setTextSize(textSize);
mainRow.addView(percentView, params);
// Column widths are applied here only, when the row is created; a reused child row keeps the
// widths it was made with.
timeView.setWidth(this.col1Width);
countView.setWidth(this.col2Width);
percentView.setWidth(this.col3Width);
bar = new lib3c_progress_bar(activity, null);
// The 0 to 100 range matches the percentage of maxValue computed below.
bar.setMax(100);
row.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
} else {
// Expects convertView to be a row built by the branch above for this mode.
row = (LinearLayout) convertView;
LinearLayout mainRow = (LinearLayout) row.getChildAt(0);
bar = (lib3c_progress_bar) row.getChildAt(1);
nameView = (TextView) mainRow.getChildAt(0);
timeView = (TextView) mainRow.getChildAt(1);
countView = (TextView) mainRow.getChildAt(2);
percentView = (TextView) mainRow.getChildAt(3);
}
if (detail != null) {
nameView.setText(detail.name);
// For example, power 250000 with divisor 2 gives 125.0.
double usage = detail.power / 1000.0d / this.divisor;
// Integer division before formatting; for example, 90500 becomes 90.
timeView.setText(FormatUtils.formatDuration(detail.time / 1000));
countView.setText(String.valueOf(detail.count));
if (this.showRaw) {
percentView.setText(String.valueOf((long) usage));
} else {
// Percentage truncated to hundredths: usage 12.345 with totalValue 200 gives 617.25, cut to 617,
// shown as 6.17.
percentView.setText(String.format("%.02f", Float.valueOf((long) (10000.0d * usage / this.totalValue) / 100.0f)));
}
double maxValue = this.maxValue;
// Wakelocks use the secondary progress and other details the primary, and the other one is cleared
// so a reused bar shows a single kind; usage 30 with maxValue 120 gives 25.
if (maxValue != 0.0d) {
if (detail.isWakelock) {
bar.setProgress(0);
bar.setSecondaryProgress((int) (usage * 100.0d / maxValue));
} else {
bar.setSecondaryProgress(0);
bar.setProgress((int) (usage * 100.0d / maxValue));
}
}
// The child row is tagged with its detail, while group rows are tagged with their group item.
row.setTag(detail);
// The row is returned only when a detail exists; otherwise the incoming convertView is returned as
// given.
convertView = row;
}
}
return convertView;
}
// Same layout and values as mode 0, with ComponentUsage groups and wrapParams for the columns.
case 1: {
BatteryStatsFragment fragment = (BatteryStatsFragment) this.owner.get();
if (fragment != null) {
LinearLayout.LayoutParams params = fragment.wrapParams;
FragmentActivity activity = fragment.getActivity();
ComponentUsage item = (ComponentUsage) this.items.get(groupPosition);
ArrayList<ccc71_bs_wl_details> details = this.childrenMap.get(item);
ccc71_bs_wl_details detail;
if (details != null) {
detail = details.get(childPosition);
} else {
detail = null;
}
LinearLayout row;
TextView nameView;
TextView timeView;
TextView countView;
TextView percentView;
ProgressBar bar;
if (convertView == null) {
row = new LinearLayout(activity);
row.setOrientation(LinearLayout.VERTICAL);
row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
LinearLayout mainRow = new LinearLayout(activity);
row.addView(mainRow, fragment.fullWidthParams);
nameView = new lib3c_text_view(activity);
nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
nameView.setMarqueeRepeatLimit(-1);
nameView.setLines(1);
nameView.setHorizontallyScrolling(true);
nameView.setSelected(true);
float textSize = this.scaledTextSize;
nameView.setTextSize(textSize);
mainRow.addView(nameView, fragment.weightParams);
timeView = new lib3c_text_view(activity);
timeView.setGravity(Gravity.END);
timeView.setTextSize(textSize);
mainRow.addView(timeView, params);
countView = new lib3c_text_view(activity);
countView.setGravity(Gravity.END);
countView.setTextSize(textSize);
mainRow.addView(countView, params);
percentView = new lib3c_text_view(activity);
percentView.setGravity(Gravity.END);
percentView.setTextSize(textSize);
mainRow.addView(percentView, params);
timeView.setWidth(this.col1Width);
countView.setWidth(this.col2Width);
percentView.setWidth(this.col3Width);
bar = new lib3c_progress_bar(activity, null);
bar.setMax(100);
row.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
} else {
row = (LinearLayout) convertView;
LinearLayout mainRow = (LinearLayout) row.getChildAt(0);
bar = (lib3c_progress_bar) row.getChildAt(1);
nameView = (TextView) mainRow.getChildAt(0);
timeView = (TextView) mainRow.getChildAt(1);
countView = (TextView) mainRow.getChildAt(2);
percentView = (TextView) mainRow.getChildAt(3);
}
if (detail != null) {
nameView.setText(detail.name);
double usage = detail.power / 1000.0d / this.divisor;
timeView.setText(FormatUtils.formatDuration(detail.time / 1000));
countView.setText(String.valueOf(detail.count));
if (this.showRaw) {
percentView.setText(String.valueOf((long) usage));
} else {
percentView.setText(String.format("%.02f", Float.valueOf((long) (10000.0d * usage / this.totalValue) / 100.0f)));
}
double maxValue = this.maxValue;
if (maxValue != 0.0d) {
if (detail.isWakelock) {
bar.setProgress(0);
bar.setSecondaryProgress((int) (usage * 100.0d / maxValue));
} else {
bar.setSecondaryProgress(0);
bar.setProgress((int) (usage * 100.0d / maxValue));
}
}
row.setTag(detail);
convertView = row;
}
}
return convertView;
}
// Mode 2 differs only in taking the main row's params from statRowParams and the column params
// from inlineParams.
default: {
BatteryStatsFragment2 fragment = (BatteryStatsFragment2) this.owner.get();
if (fragment != null) {
LinearLayout.LayoutParams params = fragment.inlineParams;
FragmentActivity activity = fragment.getActivity();
StatusItem item = (StatusItem) this.items.get(groupPosition);
ArrayList<ccc71_bs_wl_details> details = this.childrenMap.get(item);
ccc71_bs_wl_details detail;
if (details != null) {
detail = details.get(childPosition);
} else {
detail = null;
}
LinearLayout row;
TextView nameView;
TextView timeView;
TextView countView;
TextView percentView;
ProgressBar bar;
if (convertView == null) {
row = new LinearLayout(activity);
row.setOrientation(LinearLayout.VERTICAL);
row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
LinearLayout mainRow = new LinearLayout(activity);
row.addView(mainRow, fragment.statRowParams);
nameView = new lib3c_text_view(activity);
nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
nameView.setMarqueeRepeatLimit(-1);
nameView.setLines(1);
nameView.setHorizontallyScrolling(true);
nameView.setSelected(true);
float textSize = this.scaledTextSize;
nameView.setTextSize(textSize);
mainRow.addView(nameView, fragment.weightParams);
timeView = new lib3c_text_view(activity);
timeView.setGravity(Gravity.END);
timeView.setTextSize(textSize);
mainRow.addView(timeView, params);
countView = new lib3c_text_view(activity);
countView.setGravity(Gravity.END);
countView.setTextSize(textSize);
mainRow.addView(countView, params);
percentView = new lib3c_text_view(activity);
percentView.setGravity(Gravity.END);
percentView.setTextSize(textSize);
mainRow.addView(percentView, params);
timeView.setWidth(this.col1Width);
countView.setWidth(this.col2Width);
percentView.setWidth(this.col3Width);
bar = new lib3c_progress_bar(activity, null);
bar.setMax(100);
row.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
} else {
row = (LinearLayout) convertView;
LinearLayout mainRow = (LinearLayout) row.getChildAt(0);
bar = (lib3c_progress_bar) row.getChildAt(1);
nameView = (TextView) mainRow.getChildAt(0);
timeView = (TextView) mainRow.getChildAt(1);
countView = (TextView) mainRow.getChildAt(2);
percentView = (TextView) mainRow.getChildAt(3);
}
if (detail != null) {
nameView.setText(detail.name);
double usage = detail.power / 1000.0d / this.divisor;
timeView.setText(FormatUtils.formatDuration(detail.time / 1000));
countView.setText(String.valueOf(detail.count));
if (this.showRaw) {
percentView.setText(String.valueOf((long) usage));
} else {
percentView.setText(String.format("%.02f", Float.valueOf((long) (10000.0d * usage / this.totalValue) / 100.0f)));
}
double maxValue = this.maxValue;
if (maxValue != 0.0d) {
if (detail.isWakelock) {
bar.setProgress(0);
bar.setSecondaryProgress((int) (usage * 100.0d / maxValue));
} else {
bar.setSecondaryProgress(0);
bar.setProgress((int) (usage * 100.0d / maxValue));
}
}
row.setTag(detail);
convertView = row;
}
}
return convertView;
}
}
}

/**
 * Builds or refills one group row and works out its values as changes since the item's baseline.
 * The row is vertical: a horizontal main row holding icon, name, time, count and value at indices
 * 0 to 4, then the progress bar. Any text wider than its column raises that shared width for every
 * registered row.
 */
@Override
public final View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
switch (this.mode) {
case 0: {
AppBatteryStatsFragment fragment = (AppBatteryStatsFragment) this.owner.get();
if (fragment == null) {
return convertView;
}
LinearLayout.LayoutParams params = fragment.wrapParams;
Context activity = fragment.getActivity();
StatusItem item = (StatusItem) this.items.get(groupPosition);
LinearLayout row;
AppCompatImageView imgView;
TextView nameView;
TextView timeView;
TextView countView;
TextView percentView;
lib3c_progress_bar bar;
if (convertView == null) {
row = new LinearLayout(activity);
row.setOrientation(LinearLayout.VERTICAL);
row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
LinearLayout mainRow = new LinearLayout(activity);
// Only newly created main rows are registered; a reused row is already in layoutRefs.
this.layoutRefs.add(new WeakReference<>(mainRow));
row.addView(mainRow, fragment.fullWidthParams);
imgView = new AppCompatImageView(activity);
imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
mainRow.addView(imgView, fragment.cellParams);
nameView = new lib3c_text_view(activity);
nameView.setSingleLine();
nameView.setEllipsize(TextUtils.TruncateAt.END);
mainRow.addView(nameView, fragment.weightParams);
// These starting sizes come from a fresh AppPaths.getTextSize() call; every fill below sets each
// column's size again from scaledTextSize.
float aScaledTextSize = AppPaths.getTextSize();
timeView = new lib3c_text_view(activity);
timeView.setGravity(Gravity.END);
timeView.setTextSize(aScaledTextSize);
mainRow.addView(timeView, params);
countView = new lib3c_text_view(activity);
countView.setGravity(Gravity.END);
countView.setTextSize(aScaledTextSize);
mainRow.addView(countView, params);
percentView = new lib3c_text_view(activity);
percentView.setGravity(Gravity.END);
percentView.setTextSize(aScaledTextSize);
mainRow.addView(percentView, params);
bar = new lib3c_progress_bar(activity, null);
bar.setMax(100);
row.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
} else {
row = (LinearLayout) convertView;
LinearLayout mainRow = (LinearLayout) row.getChildAt(0);
bar = (lib3c_progress_bar) row.getChildAt(1);
imgView = (AppCompatImageView) mainRow.getChildAt(0);
nameView = (TextView) mainRow.getChildAt(1);
timeView = (TextView) mainRow.getChildAt(2);
countView = (TextView) mainRow.getChildAt(3);
percentView = (TextView) mainRow.getChildAt(4);
// A child at index 2, if present, is removed so the row again holds only the main row and the bar
// that the index reads depend on.
if (row.getChildCount() > 2) {
row.removeViewAt(2);
}
}
// Group position 0 is drawn with no background and no padding.
if (groupPosition == 0) {
row.setBackground(null);
row.setPadding(0, 0, 0, 0);
}
// Null stats marks the header: the name shows its label followed by the number of other items,
// items.size() - 1, so 12 items give (11), at 0.8 of the text size; the text color comes from the
// item's sortOrder.
ccc71_bs_wl added = item.stats;
if (added != null) {
nameView.setText(added.name);
nameView.setTextSize(this.scaledTextSize);
nameView.setTextColor(item.sortOrder);
bar.setVisibility(View.VISIBLE);
} else {
nameView.setText(activity.getString(R.string.text_name) + " (" + (this.items.size() - 1) + ")");
nameView.setTextSize(this.scaledTextSize * 0.8f);
nameView.setTextColor(item.sortOrder);
// GONE, so the summary row takes no bar space. VISIBLE above shows it again on reused rows.
bar.setVisibility(View.GONE);
}
ccc71_bs_wl stats = item.stats;
double cur_usage;
double cur_discharge;
double cur_total;
long cur_time;
int cur_count_exact;
int cur_count;
// Each counter is the change since the baseline when one exists, otherwise the raw value.
if (stats != null) {
ccc71_bs_wl base = item.batteryStats;
int countExact = stats.secondaryCount;
cur_count_exact = base != null ? countExact - base.secondaryCount : countExact;
int count = stats.primaryCount;
cur_count = base != null ? count - base.primaryCount : count;
long primaryTime = stats.userTime;
if (base != null) {
primaryTime -= base.userTime;
}
cur_time = stats.wakeTime;
if (base != null) {
cur_time -= base.wakeTime;
}
long extraTime = stats.systemTime;
if (base != null) {
extraTime -= base.systemTime;
}
double usage = stats.activePower;
// For example, activePower 500000 less a baseline of 200000, with divisor 1, gives 300.0.
cur_usage = (base != null ? (usage - base.activePower) / 1000.0d : usage / 1000.0d) / this.divisor;
double discharge = stats.idlePower;
cur_discharge = (base != null ? discharge - base.idlePower : discharge) / 1000.0d / this.divisor;
// With both bits set, time is user + system + wake time and the total is active + idle usage; with
// bit 1 alone, time stays the wake time and the total is idle usage; otherwise time is user +
// system time and the total is active usage.
int type = fragment.usageType;
if ((type & 3) == 3) {
cur_time = primaryTime + extraTime + cur_time;
cur_total = cur_usage + cur_discharge;
} else if ((type & 1) == 1) {
cur_total = cur_discharge;
} else {
cur_time = primaryTime + extraTime;
cur_total = cur_usage;
}
} else {
// The header total comes from totalStats by the same bit rule, with every other value set to zero.
int type = fragment.usageType;
ccc71_bs_wl total = this.totalStats;
cur_total = ((type & 3) == 3 ? total.activePower + total.idlePower : (type & 1) == 1 ? total.idlePower : total.activePower) / 1000.0d / this.divisor;
cur_discharge = 0.0d;
cur_usage = 0.0d;
cur_time = 0;
cur_count_exact = 0;
cur_count = 0;
}
// A delta is negative when a counter is below its baseline; each one is clamped to zero for
// display.
long cur_time2 = cur_time < 0 ? 0L : cur_time;
if (cur_total < 0.0d) {
cur_total = 0.0d;
}
if (cur_count_exact < 0) {
cur_count_exact = 0;
}
if (cur_count < 0) {
cur_count = 0;
}
if (stats != null) {
timeView.setText(FormatUtils.formatDuration(cur_time2 / 1000));
timeView.setTextSize(this.scaledTextSize);
} else {
// The header shows column labels from resources at 0.8 of the text size instead of values.
timeView.setText(R.string.text_time);
timeView.setTextSize(this.scaledTextSize * 0.8f);
}
timeView.setTextColor(item.sortOrder);
// Measured text width plus 5, truncated when stored; text measuring 63.4 gives 68.4 and a column
// width of 68.
float width = this.paint.measureText(timeView.getText().toString()) + 5.0f;
if (width > this.col1Width) {
this.col1Width = (int) width;
// Every registered row is resized in the loop. The current row is sized right after
// it.
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
((TextView) r.getChildAt(2)).setWidth(this.col1Width);
r.requestLayout();
}
}
}
timeView.setWidth(this.col1Width);
// The count follows the same bits: both add the primary and secondary counts, bit 1 alone uses the
// secondary count, and otherwise the primary count.
if (item.stats != null) {
int type = fragment.usageType;
if ((type & 3) == 3) {
countView.setText(String.valueOf(cur_count + cur_count_exact));
} else if ((type & 1) == 1) {
countView.setText(String.valueOf(cur_count_exact));
} else {
countView.setText(String.valueOf(cur_count));
}
countView.setTextSize(this.scaledTextSize);
} else {
countView.setText(R.string.text_stats_starts);
countView.setTextSize(this.scaledTextSize * 0.8f);
}
countView.setTextColor(item.sortOrder);
// The count column grows the same way, reaching index 3 of each registered main row.
float width2 = this.paint.measureText(countView.getText().toString()) + 5.0f;
if (width2 > this.col2Width) {
this.col2Width = (int) width2;
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
((TextView) r.getChildAt(3)).setWidth(this.col2Width);
r.requestLayout();
}
}
}
countView.setWidth(this.col2Width);
if (cur_total != 0.0d) {
// In raw mode a data row shows its truncated total and is blank when that is 0, while the header
// shows the total with an mAh suffix; a total of 0.9 therefore leaves a data row blank.
if (this.showRaw) {
if (item.stats != null) {
long percent = (long) cur_total;
if (percent != 0) {
percentView.setText(String.valueOf(percent));
} else {
percentView.setText("");
}
} else {
percentView.setText((long) cur_total + "mAh");
}
} else {
// For example, a total of 37.5 against totalValue 150 gives 2500 hundredths, shown as 25.00 on a
// data row and through formatPercentHundredths on the header.
long percent = (long) (10000.0d * cur_total / this.totalValue);
if (item.stats != null) {
if (percent != 0) {
percentView.setText(String.format("%.02f", Float.valueOf(percent / 100.0f)));
} else {
percentView.setText("");
}
} else {
percentView.setText(FormatUtils.formatPercentHundredths(percent));
}
}
} else {
// In this mode a zero total shows 0mAh whatever showRaw is, where modes 1 and 2 leave it blank.
percentView.setText("0mAh");
}
if (item.stats != null) {
percentView.setTextSize(this.scaledTextSize);
} else {
percentView.setTextSize(this.scaledTextSize * 0.8f);
}
percentView.setTextColor(item.sortOrder);
float percentWidth = this.paint.measureText(percentView.getText().toString()) + 5.0f;
// The value column grows like the others, reaching index 4 of each registered main row.
if (percentWidth > this.col3Width) {
this.col3Width = (int) percentWidth;
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
TextView percentView2 = (TextView) r.getChildAt(4);
int extra;
// The first row also spans the icon cell
if (i == 0) {
LinearLayout.LayoutParams cellParams = fragment.cellParams;
// For example, a cellSize of 48 with left and right margins of 4 adds 56 px, and only to the first
// registered row.
extra = fragment.cellSize + cellParams.leftMargin + cellParams.rightMargin;
} else {
extra = 0;
}
percentView2.setWidth(this.col3Width + extra);
r.requestLayout();
}
}
}
percentView.setWidth(this.col3Width);
imgView.setImageDrawable(item.icon);
double maxValue = this.maxValue;
// With both bits set, active usage is the primary progress and active + idle the secondary, so the
// part past the primary is idle usage; totals of 20 and 30 against maxValue 100 give 20 and 30.
if (maxValue != 0.0d) {
int type = fragment.usageType;
if ((type & 3) == 3) {
bar.setProgress((int) (cur_usage * 100.0d / maxValue));
bar.setSecondaryProgress((int) (cur_total * 100.0d / maxValue));
} else if ((type & 1) == 1) {
bar.setProgress((int) (cur_discharge * 100.0d / maxValue));
} else {
bar.setProgress((int) (cur_total * 100.0d / maxValue));
}
}
// The group item is the tag that onLongClick reads back.
row.setTag(item);
return row;
}
// Mirrors mode 0 with ComponentUsage items, the host context, buttonParams for the icon and
// statType. It differs in four ways: the count may be hidden, a zero total shows blank, the first
// row's extra width uses rowWidth, and an image in the list's parent may be hidden.
case 1: {
BatteryStatsFragment fragment = (BatteryStatsFragment) this.owner.get();
if (fragment == null) {
return convertView;
}
LinearLayout.LayoutParams params = fragment.wrapParams;
Context activity = fragment.getHostContext();
ComponentUsage item = (ComponentUsage) this.items.get(groupPosition);
LinearLayout row;
AppCompatImageView imgView;
TextView nameView;
TextView timeView;
TextView countView;
TextView percentView;
lib3c_progress_bar bar;
if (convertView == null) {
row = new LinearLayout(activity);
row.setOrientation(LinearLayout.VERTICAL);
row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
LinearLayout mainRow = new LinearLayout(activity);
this.layoutRefs.add(new WeakReference<>(mainRow));
row.addView(mainRow, fragment.fullWidthParams);
imgView = new AppCompatImageView(activity);
imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
mainRow.addView(imgView, fragment.buttonParams);
nameView = new lib3c_text_view(activity);
nameView.setSingleLine();
nameView.setEllipsize(TextUtils.TruncateAt.END);
mainRow.addView(nameView, fragment.weightParams);
float aScaledTextSize = AppPaths.getTextSize();
timeView = new lib3c_text_view(activity);
timeView.setGravity(Gravity.END);
timeView.setTextSize(aScaledTextSize);
mainRow.addView(timeView, params);
lib3c_text_view countView3 = new lib3c_text_view(activity);
countView3.setGravity(Gravity.END);
countView3.setTextSize(aScaledTextSize);
mainRow.addView(countView3, params);
BatteryStatsReader statsNow = fragment.statsNow;
// INVISIBLE hides the count but keeps its space so columns still align. This is decided only
// when the row is created.
if (statsNow != null && statsNow.hasUsageStats()) {
// A reused row keeps whatever visibility its count view was given here.
countView3.setVisibility(View.INVISIBLE);
}
percentView = new lib3c_text_view(activity);
percentView.setGravity(Gravity.END);
percentView.setTextSize(aScaledTextSize);
mainRow.addView(percentView, params);
bar = new lib3c_progress_bar(activity, null);
bar.setMax(100);
row.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
countView = countView3;
} else {
row = (LinearLayout) convertView;
LinearLayout mainRow = (LinearLayout) row.getChildAt(0);
bar = (lib3c_progress_bar) row.getChildAt(1);
imgView = (AppCompatImageView) mainRow.getChildAt(0);
nameView = (TextView) mainRow.getChildAt(1);
timeView = (TextView) mainRow.getChildAt(2);
countView = (TextView) mainRow.getChildAt(3);
percentView = (TextView) mainRow.getChildAt(4);
if (row.getChildCount() > 2) {
row.removeViewAt(2);
}
}
if (groupPosition == 0) {
row.setBackground(null);
row.setPadding(0, 0, 0, 0);
}
ccc71_bs_wl added = item.entry;
if (added != null) {
nameView.setText(added.name);
nameView.setTextSize(this.scaledTextSize);
nameView.setTextColor(item.sortOrder);
bar.setVisibility(View.VISIBLE);
} else {
nameView.setText(activity.getString(R.string.text_name) + " (" + (this.items.size() - 1) + ")");
nameView.setTextSize(this.scaledTextSize * 0.8f);
nameView.setTextColor(item.sortOrder);
bar.setVisibility(View.GONE);
}
ccc71_bs_wl stats = item.entry;
double cur_usage;
double cur_discharge;
double cur_total;
long cur_time;
int cur_count_exact;
int cur_count;
if (stats != null) {
ccc71_bs_wl base = item.batteryStats;
int countExact = stats.secondaryCount;
cur_count_exact = base != null ? countExact - base.secondaryCount : countExact;
int count = stats.primaryCount;
cur_count = base != null ? count - base.primaryCount : count;
long primaryTime = stats.userTime;
if (base != null) {
primaryTime -= base.userTime;
}
cur_time = stats.wakeTime;
if (base != null) {
cur_time -= base.wakeTime;
}
long extraTime = stats.systemTime;
if (base != null) {
extraTime -= base.systemTime;
}
double usage = stats.activePower;
cur_usage = (base != null ? (usage - base.activePower) / 1000.0d : usage / 1000.0d) / this.divisor;
double discharge = stats.idlePower;
cur_discharge = (base != null ? discharge - base.idlePower : discharge) / 1000.0d / this.divisor;
int type = fragment.statType;
if ((type & 3) == 3) {
cur_time = primaryTime + extraTime + cur_time;
cur_total = cur_usage + cur_discharge;
} else if ((type & 1) == 1) {
cur_total = cur_discharge;
} else {
cur_time = primaryTime + extraTime;
cur_total = cur_usage;
}
} else {
int type = fragment.statType;
ccc71_bs_wl total = this.totalStats;
cur_total = ((type & 3) == 3 ? total.activePower + total.idlePower : (type & 1) == 1 ? total.idlePower : total.activePower) / 1000.0d / this.divisor;
cur_usage = 0.0d;
cur_discharge = 0.0d;
cur_time = 0;
cur_count_exact = 0;
cur_count = 0;
}
long cur_time2 = cur_time < 0 ? 0L : cur_time;
if (cur_total < 0.0d) {
cur_total = 0.0d;
}
if (cur_count_exact < 0) {
cur_count_exact = 0;
}
if (cur_count < 0) {
cur_count = 0;
}
if (stats != null) {
timeView.setText(FormatUtils.formatDuration(cur_time2 / 1000));
timeView.setTextSize(this.scaledTextSize);
} else {
timeView.setText(R.string.text_time);
timeView.setTextSize(this.scaledTextSize * 0.8f);
}
timeView.setTextColor(item.sortOrder);
float width = this.paint.measureText(timeView.getText().toString()) + 5.0f;
if (width > this.col1Width) {
this.col1Width = (int) width;
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
((TextView) r.getChildAt(2)).setWidth(this.col1Width);
r.requestLayout();
}
}
}
timeView.setWidth(this.col1Width);
if (item.entry != null) {
int type = fragment.statType;
if ((type & 3) == 3) {
countView.setText(String.valueOf(cur_count + cur_count_exact));
} else if ((type & 1) == 1) {
countView.setText(String.valueOf(cur_count_exact));
} else {
countView.setText(String.valueOf(cur_count));
}
countView.setTextSize(this.scaledTextSize);
} else {
countView.setText(R.string.text_stats_starts);
countView.setTextSize(this.scaledTextSize * 0.8f);
}
countView.setTextColor(item.sortOrder);
float width2 = this.paint.measureText(countView.getText().toString()) + 5.0f;
if (width2 > this.col2Width) {
this.col2Width = (int) width2;
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
((TextView) r.getChildAt(3)).setWidth(this.col2Width);
r.requestLayout();
}
}
}
countView.setWidth(this.col2Width);
if (cur_total != 0.0d) {
if (this.showRaw) {
if (item.entry != null) {
long percent = (long) cur_total;
if (percent != 0) {
percentView.setText(String.valueOf(percent));
} else {
percentView.setText("");
}
} else {
percentView.setText((long) cur_total + "mAh");
}
} else {
long percent = (long) (10000.0d * cur_total / this.totalValue);
if (item.entry != null) {
if (percent != 0) {
percentView.setText(String.format("%.02f", Float.valueOf(percent / 100.0f)));
} else {
percentView.setText("");
}
} else {
percentView.setText(FormatUtils.formatPercentHundredths(percent));
}
}
} else {
// Unlike mode 0, a zero total leaves the value blank.
percentView.setText("");
}
if (item.entry != null) {
percentView.setTextSize(this.scaledTextSize);
} else {
percentView.setTextSize(this.scaledTextSize * 0.8f);
}
percentView.setTextColor(item.sortOrder);
float percentWidth = this.paint.measureText(percentView.getText().toString()) + 5.0f;
if (percentWidth > this.col3Width) {
this.col3Width = (int) percentWidth;
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
TextView percentView2 = (TextView) r.getChildAt(4);
int extra;
// The first row also spans the icon cell
if (i == 0) {
LinearLayout.LayoutParams buttonParams = fragment.buttonParams;
// Here the extra width is rowWidth plus the icon's left and right margins.
extra = fragment.rowWidth + buttonParams.leftMargin + buttonParams.rightMargin;
} else {
extra = 0;
}
percentView2.setWidth(this.col3Width + extra);
r.requestLayout();
}
}
}
percentView.setWidth(this.col3Width);
imgView.setImageDrawable(item.icon);
double maxValue = this.maxValue;
if (maxValue != 0.0d) {
int type = fragment.statType;
if ((type & 3) == 3) {
bar.setProgress((int) (cur_usage * 100.0d / maxValue));
bar.setSecondaryProgress((int) (cur_total * 100.0d / maxValue));
} else if ((type & 1) == 1) {
bar.setProgress((int) (cur_discharge * 100.0d / maxValue));
} else {
bar.setProgress((int) (cur_total * 100.0d / maxValue));
}
}
row.setTag(item);
// When usage stats are available, the view with id group_img_left under the list's parent is
// hidden and given zero size; parent's own parent is cast to ViewGroup for the lookup.
BatteryStatsReader statsNow = fragment.statsNow;
if (statsNow != null && statsNow.hasUsageStats()) {
View img = ((ViewGroup) parent.getParent()).findViewById(R.id.group_img_left);
if (img != null) {
img.setVisibility(View.GONE);
img.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
}
}
return row;
}
// Mirrors mode 0 with typeFilter, statRowParams for the main row and inlineParams for the columns;
// a zero total leaves the value blank.
default: {
BatteryStatsFragment2 fragment = (BatteryStatsFragment2) this.owner.get();
if (fragment == null) {
return convertView;
}
LinearLayout.LayoutParams params = fragment.inlineParams;
Context activity = fragment.getHostContext();
StatusItem item = (StatusItem) this.items.get(groupPosition);
LinearLayout row;
AppCompatImageView imgView;
TextView nameView;
TextView timeView;
TextView countView;
TextView percentView;
lib3c_progress_bar bar;
if (convertView == null) {
row = new LinearLayout(activity);
row.setOrientation(LinearLayout.VERTICAL);
row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
LinearLayout mainRow = new LinearLayout(activity);
this.layoutRefs.add(new WeakReference<>(mainRow));
row.addView(mainRow, fragment.statRowParams);
imgView = new AppCompatImageView(activity);
imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
mainRow.addView(imgView, fragment.cellParams);
nameView = new lib3c_text_view(activity);
nameView.setSingleLine();
nameView.setEllipsize(TextUtils.TruncateAt.END);
mainRow.addView(nameView, fragment.weightParams);
float aScaledTextSize = AppPaths.getTextSize();
timeView = new lib3c_text_view(activity);
timeView.setGravity(Gravity.END);
timeView.setTextSize(aScaledTextSize);
mainRow.addView(timeView, params);
countView = new lib3c_text_view(activity);
countView.setGravity(Gravity.END);
countView.setTextSize(aScaledTextSize);
mainRow.addView(countView, params);
percentView = new lib3c_text_view(activity);
percentView.setGravity(Gravity.END);
percentView.setTextSize(aScaledTextSize);
mainRow.addView(percentView, params);
bar = new lib3c_progress_bar(activity, null);
bar.setMax(100);
row.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
} else {
row = (LinearLayout) convertView;
LinearLayout mainRow = (LinearLayout) row.getChildAt(0);
bar = (lib3c_progress_bar) row.getChildAt(1);
imgView = (AppCompatImageView) mainRow.getChildAt(0);
nameView = (TextView) mainRow.getChildAt(1);
timeView = (TextView) mainRow.getChildAt(2);
countView = (TextView) mainRow.getChildAt(3);
percentView = (TextView) mainRow.getChildAt(4);
if (row.getChildCount() > 2) {
row.removeViewAt(2);
}
}
if (groupPosition == 0) {
row.setBackground(null);
row.setPadding(0, 0, 0, 0);
}
ccc71_bs_wl added = item.stats;
if (added != null) {
nameView.setText(added.name);
nameView.setTextSize(this.scaledTextSize);
nameView.setTextColor(item.sortOrder);
bar.setVisibility(View.VISIBLE);
} else {
nameView.setText(activity.getString(R.string.text_name) + " (" + (this.items.size() - 1) + ")");
nameView.setTextSize(this.scaledTextSize * 0.8f);
nameView.setTextColor(item.sortOrder);
bar.setVisibility(View.GONE);
}
ccc71_bs_wl stats = item.stats;
double cur_usage;
double cur_discharge;
double cur_total;
long cur_time;
int cur_count_exact;
int cur_count;
if (stats != null) {
ccc71_bs_wl base = item.batteryStats;
int countExact = stats.secondaryCount;
cur_count_exact = base != null ? countExact - base.secondaryCount : countExact;
int count = stats.primaryCount;
cur_count = base != null ? count - base.primaryCount : count;
long primaryTime = stats.userTime;
if (base != null) {
primaryTime -= base.userTime;
}
cur_time = stats.wakeTime;
if (base != null) {
cur_time -= base.wakeTime;
}
long extraTime = stats.systemTime;
if (base != null) {
extraTime -= base.systemTime;
}
double usage = stats.activePower;
cur_usage = (base != null ? (usage - base.activePower) / 1000.0d : usage / 1000.0d) / this.divisor;
double discharge = stats.idlePower;
// The idle delta is computed in the same way as the active one, divided by 1000 and then by
// divisor.
cur_discharge = (base != null ? (discharge - base.idlePower) / 1000.0d : discharge / 1000.0d) / this.divisor;
int type = fragment.typeFilter;
if ((type & 3) == 3) {
cur_time = primaryTime + extraTime + cur_time;
cur_total = cur_usage + cur_discharge;
} else if ((type & 1) == 1) {
cur_total = cur_discharge;
} else {
cur_time = primaryTime + extraTime;
cur_total = cur_usage;
}
} else {
int type = fragment.typeFilter;
ccc71_bs_wl total = this.totalStats;
// The header total uses the same bit rule as the other modes, written as two branches.
if ((type & 3) == 3) {
cur_total = (total.activePower + total.idlePower) / 1000.0d / this.divisor;
} else {
cur_total = ((type & 1) == 1 ? total.idlePower : total.activePower) / 1000.0d / this.divisor;
}
cur_usage = 0.0d;
cur_discharge = 0.0d;
cur_count_exact = 0;
cur_count = 0;
cur_time = 0;
}
// The time is clamped in place here rather than copied into a new variable.
if (cur_time < 0) {
cur_time = 0;
}
if (cur_total < 0.0d) {
cur_total = 0.0d;
}
if (cur_count_exact < 0) {
cur_count_exact = 0;
}
if (cur_count < 0) {
cur_count = 0;
}
if (stats != null) {
timeView.setText(FormatUtils.formatDuration(cur_time / 1000));
timeView.setTextSize(this.scaledTextSize);
} else {
timeView.setText(R.string.text_time);
timeView.setTextSize(this.scaledTextSize * 0.8f);
}
timeView.setTextColor(item.sortOrder);
float width = this.paint.measureText(timeView.getText().toString()) + 5.0f;
if (width > this.col1Width) {
this.col1Width = (int) width;
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
((TextView) r.getChildAt(2)).setWidth(this.col1Width);
r.requestLayout();
}
}
}
timeView.setWidth(this.col1Width);
if (item.stats != null) {
int type = fragment.typeFilter;
if ((type & 3) == 3) {
countView.setText(String.valueOf(cur_count + cur_count_exact));
} else if ((type & 1) == 1) {
countView.setText(String.valueOf(cur_count_exact));
} else {
countView.setText(String.valueOf(cur_count));
}
countView.setTextSize(this.scaledTextSize);
} else {
countView.setText(R.string.text_stats_starts);
countView.setTextSize(this.scaledTextSize * 0.8f);
}
countView.setTextColor(item.sortOrder);
float width2 = this.paint.measureText(countView.getText().toString()) + 5.0f;
if (width2 > this.col2Width) {
this.col2Width = (int) width2;
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
((TextView) r.getChildAt(3)).setWidth(this.col2Width);
r.requestLayout();
}
}
}
countView.setWidth(this.col2Width);
if (cur_total != 0.0d) {
if (this.showRaw) {
if (item.stats != null) {
long percent = (long) cur_total;
if (percent != 0) {
percentView.setText(String.valueOf(percent));
} else {
percentView.setText("");
}
} else {
percentView.setText((long) cur_total + "mAh");
}
} else {
long percent = (long) (10000.0d * cur_total / this.totalValue);
if (item.stats != null) {
if (percent != 0) {
percentView.setText(String.format("%.02f", Float.valueOf(percent / 100.0f)));
} else {
percentView.setText("");
}
} else {
percentView.setText(FormatUtils.formatPercentHundredths(percent));
}
}
} else {
percentView.setText("");
}
if (item.stats != null) {
percentView.setTextSize(this.scaledTextSize);
} else {
percentView.setTextSize(this.scaledTextSize * 0.8f);
}
percentView.setTextColor(item.sortOrder);
float percentWidth = this.paint.measureText(percentView.getText().toString()) + 5.0f;
if (percentWidth > this.col3Width) {
this.col3Width = (int) percentWidth;
int last = this.layoutRefs.size() - 1;
for (int i = 0; i <= last; i++) {
LinearLayout r = this.layoutRefs.get(i).get();
if (r != null) {
TextView percentView2 = (TextView) r.getChildAt(4);
int extra;
// The first row also spans the icon cell
if (i == 0) {
LinearLayout.LayoutParams cellParams = fragment.cellParams;
extra = fragment.cellSize + cellParams.leftMargin + cellParams.rightMargin;
} else {
extra = 0;
}
percentView2.setWidth(this.col3Width + extra);
r.requestLayout();
}
}
}
percentView.setWidth(this.col3Width);
imgView.setImageDrawable(item.icon);
double maxValue = this.maxValue;
if (maxValue != 0.0d) {
int type = fragment.typeFilter;
if ((type & 3) == 3) {
bar.setProgress((int) (cur_usage * 100.0d / maxValue));
bar.setSecondaryProgress((int) (cur_total * 100.0d / maxValue));
} else if ((type & 1) == 1) {
bar.setProgress((int) (cur_discharge * 100.0d / maxValue));
} else {
bar.setProgress((int) (cur_total * 100.0d / maxValue));
}
}
row.setTag(item);
return row;
}
}
}

/**
 * Returns the detail at childPosition from the group's precomputed list, or null when the group is
 * null or has no list, as with a header item; an index past the list's end throws from
 * ArrayList.get.
 */
@Override // android.widget.ExpandableListAdapter
public final Object getChild(int groupPosition, int childPosition) {
Object group = this.items.get(groupPosition);
ArrayList<ccc71_bs_wl_details> details = group != null ? this.childrenMap.get(group) : null;
return details != null ? details.get(childPosition) : null;
}

/**
 * The child id is the detail's hashCode in every mode.
 */
@Override // android.widget.ExpandableListAdapter
public final long getChildId(int groupPosition, int childPosition) {
switch (this.mode) {
case 0:
// The id is the hash of the child's details.
return getChild(groupPosition, childPosition).hashCode();
case 1:
return getChild(groupPosition, childPosition).hashCode();
// A missing child gets id 0 here.
default: {
Object obj = getChild(groupPosition, childPosition);
return obj != null ? obj.hashCode() : 0L;
}
}
}

/**
 * Returns the size of the group's precomputed list, or zero for a null item or one without a list,
 * which covers every item whose stats were null when the adapter was built.
 */
@Override // android.widget.ExpandableListAdapter
public final int getChildrenCount(int groupPosition) {
switch (this.mode) {
case 0: {
StatusItem item = (StatusItem) this.items.get(groupPosition);
if (item != null) {
ArrayList<ccc71_bs_wl_details> details = this.childrenMap.get(item);
if (details != null) {
return details.size();
}
}
return 0;
}
case 1: {
ComponentUsage cu = (ComponentUsage) this.items.get(groupPosition);
if (cu != null) {
ArrayList<ccc71_bs_wl_details> details = this.childrenMap.get(cu);
if (details != null) {
return details.size();
}
}
return 0;
}
default: {
StatusItem pu = (StatusItem) this.items.get(groupPosition);
if (pu != null) {
ArrayList<ccc71_bs_wl_details> details = this.childrenMap.get(pu);
if (details != null) {
return details.size();
}
}
return 0;
}
}
}

/**
 * Every mode returns the item itself, the same object used as the childrenMap key.
 */
@Override // android.widget.ExpandableListAdapter
public final Object getGroup(int groupPosition) {
switch (this.mode) {
case 0:
return this.items.get(groupPosition);
case 1:
return this.items.get(groupPosition);
default:
return this.items.get(groupPosition);
}
}

/**
 * Every mode counts all items, the header included.
 */
@Override // android.widget.ExpandableListAdapter
public final int getGroupCount() {
switch (this.mode) {
case 0:
return this.items.size();
case 1:
return this.items.size();
default:
return this.items.size();
}
}

/**
 * Ids are group positions, so an item's id is tied to its place in items.
 */
@Override // android.widget.ExpandableListAdapter
public final long getGroupId(int groupPosition) {
switch (this.mode) {
case 0:
return groupPosition;
case 1:
return groupPosition;
default:
return groupPosition;
}
}

@Override
public final void onClick(View view) {
// Clicks are not handled here
int mode = this.mode;
}

/**
 * Opens a report for the long-pressed group's package: the view's tag is read as the group item,
 * as set by getGroupView. When the owner fragment is attached and the item has a package name, a
 * PackageEntry with that name and the stats name as its label is passed as a string to
 * ReportHelper.open. Returns true only in that case, consuming the long press; otherwise false
 * lets normal handling go on.
 */
@Override // android.view.View.OnLongClickListener
public final boolean onLongClick(View view) {
switch (this.mode) {
case 0: {
StatusItem si = (StatusItem) view.getTag();
if (si != null) {
Fragment parent = (AppBatteryStatsFragment) this.owner.get();
if (parent != null && parent.getActivity() != null) {
String name = si.name;
if (name != null) {
PackageEntry pe = new PackageEntry();
pe.label = si.stats.name;
pe.packageName = name;
ReportHelper.open(parent, pe.toString());
return true;
}
}
}
return false;
}
// Mode 1 takes the package from packageName and the label from entry.
case 1: {
ComponentUsage cu = (ComponentUsage) view.getTag();
if (cu != null) {
Fragment parent = (BatteryStatsFragment) this.owner.get();
if (parent != null && parent.getActivity() != null) {
String name = cu.packageName;
if (name != null) {
PackageEntry pe = new PackageEntry();
pe.label = cu.entry.name;
pe.packageName = name;
ReportHelper.open(parent, pe.toString());
return true;
}
}
}
return false;
}
// Mode 2 reads the same fields as mode 0.
default: {
StatusItem pu = (StatusItem) view.getTag();
if (pu != null) {
Fragment parent = (BatteryStatsFragment2) this.owner.get();
if (parent != null && parent.getActivity() != null) {
String name = pu.name;
if (name != null) {
PackageEntry pe = new PackageEntry();
pe.label = pu.stats.name;
pe.packageName = name;
ReportHelper.open(parent, pe.toString());
return true;
}
}
}
return false;
}
}
}
}
