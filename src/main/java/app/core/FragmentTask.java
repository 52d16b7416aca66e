package app.core;

import android.app.Activity;
import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Background load of a tab, by mode: 5 counts the charge cycles of the calibration tab, works out
 * the battery's figures and the calendar's day icons, then shows them; 6 works out the figures of
 * the battery in use again from the history, for the manage batteries dialog (DialogHolder).
 */
public final class FragmentTask extends BackgroundTask2<Void, Void, Void> {
    public final int mode;
    public final Object target;

    // mode 5
    public final ArrayList<ErrorEntry> cycles = new ArrayList<>();
    public final ArrayList<CalendarEntry> events = new ArrayList<>();
    public final ArrayList<Calendar> highlightedDays = new ArrayList<>();
    public BatteryProfile battery;
    public Calendar minDate;
    public int compareValue;

    public FragmentTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Void doInBackground(Void[] params) {
        switch (mode) {
            case 5: {
                CalibrationFragment fragment = (CalibrationFragment) target;
                Activity activity = fragment.getActivity();
                BatteryInfo info = fragment.batteryInfo;
                if (!(activity instanceof TabbedActivity) || info == null || isCancelled()) {
                    return null;
                }
                ListHelper.computeBatteryStats((TabbedActivity) activity, fragment.historyStore, info, cycles, this);
                if (isCancelled()) {
                    return null;
                }
                Context ctx = activity.getApplicationContext();
                BatteryDb db = new BatteryDb(ctx, 1);
                battery = new BatteryProfile(ctx, db.getOrCreateBattery(info.timeoutMs), cycles.size());
                db.close();
                compareValue = readKernelCapacity();
                buildDays(fragment);
                break;
            }
            case 6: {
                DialogHolder holder = (DialogHolder) target;
                if (holder.activity instanceof TabbedActivity && holder.info != null) {
                    ListHelper.computeBatteryStats((TabbedActivity) holder.activity, holder.store,
                            holder.info, cycles, this);
                }
                break;
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        switch (mode) {
            case 5: {
                CalibrationFragment fragment = (CalibrationFragment) target;
                fragment.unregisterTask(this);
                if (fragment.loadTask == this) {
                    fragment.loadTask = null;
                }
                if (fragment.isFinished() || battery == null) {
                    return;
                }
                fragment.battery = battery;
                fragment.compareValue = compareValue;
                fragment.minDate = minDate;
                fragment.historyEntries.clear();
                fragment.historyEntries.addAll(cycles);
                fragment.events.clear();
                fragment.events.addAll(events);
                fragment.highlightedDays.clear();
                fragment.highlightedDays.addAll(highlightedDays);
                // Errors of the display after the load are ignored, the next load shows again.
                try {
                    fragment.updateCapacityText();
                    fragment.updateHistoryList();
                    fragment.updateAverageCapacity();
                } catch (Exception ignored) {
                }
                break;
            }
            case 6:
                ((DialogHolder) target).batteryChanged();
                break;
        }
    }

    /**
     * The full charge capacity the kernel reports, in mAh, to compare with: the first readable of
     * the known files (given in µAh when above 100000), 0 when none.
     */
    private static int readKernelCapacity() {
        for (String path : at_battery_receiver.capacityPaths) {
            File file = new File(path);
            if (!file.canRead()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                if (line == null) {
                    continue;
                }
                int value = Integer.parseInt(line.trim());
                return value > 100000 ? value / 1000 : value;
            } catch (Exception e) {
                // unreadable or not a number: try the next file
            }
        }
        return 0;
    }

    /**
     * One calendar icon per day with charges: the percent charged that day (cycles 20-80 and
     * 50-90 give 100%), coloured by the number of cycles. The cycles come newest first, so the
     * calendar starts one day before the last (oldest) one.
     */
    private void buildDays(CalibrationFragment fragment) {
        boolean light = DisplayUtil.isLightTheme();
        Calendar last = null;
        int totalPercent = 0;
        int count = 0;
        for (ErrorEntry cycle : cycles) {
            // Cycles without capacity on either battery count toward no day.
            if ((cycle.mah == 0 && cycle.mah2 == 0) || cycle.ts == null) {
                continue;
            }
            Calendar date = Calendar.getInstance();
            date.setTime(cycle.ts);
            if (last != null && (last.get(Calendar.YEAR) != date.get(Calendar.YEAR)
                    || last.get(Calendar.DAY_OF_YEAR) != date.get(Calendar.DAY_OF_YEAR))) {
                CalibrationFragment.addDayIcon(fragment, last, totalPercent, count, light, events, highlightedDays);
                totalPercent = 0;
                count = 0;
            }
            totalPercent += cycle.end - cycle.start;
            count++;
            last = date;
        }
        if (last != null && totalPercent > 0) {
            Calendar first = (Calendar) last.clone();
            CalibrationFragment.addDayIcon(fragment, last, totalPercent, count, light, events, highlightedDays);
            first.add(Calendar.DAY_OF_MONTH, -1);
            minDate = first;
        }
    }
}
