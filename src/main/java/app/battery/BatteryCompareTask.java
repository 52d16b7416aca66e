/*
 * Builds a side-by-side table that compares the stored battery records. doInBackground reads every
 * record, the id of the battery in use and, for that one record only, a charge and discharge
 * estimation, and stores them in entries, count and inUseId. onPostExecute then reads those
 * fields, picks a single-battery or multi-battery layout, and appends one cell per record to each
 * labelled table row. The edit and delete buttons carry the record id as their view id, which
 * editEntry and confirmDelete pass on. deleteEntry and onUseChanged start follow-up tasks that get
 * this task as their owner.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ccc71.at.receivers.phone.at_mA_receiver;

import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_text_view;

public class BatteryCompareTask extends BackgroundTask<Void, Void, Void> {

    public final BatteryCompareFragment fragment;
    /**
     * These are filled by doInBackground and read by onPostExecute, so they only hold data once
     * the background step has finished.
     */
    public ListItem[] entries;
    public int count;
    public int inUseId;

    public BatteryCompareTask(BatteryCompareFragment fragment) {
        super(10);
        this.fragment = fragment;
    }

    /**
     * Only requests a new layout pass on the given scroll view. Because it is static, it uses no
     * task state.
     */
    public static void relayout(HorizontalScrollView tableHSV) {
        tableHSV.requestLayout();
    }

    @Override
    public Void doInBackground(Void[] params) {
        // The DAO is closed before the estimation load, which does not use it.
        BatteryDao dao = new BatteryDao(fragment.getSafeContext());
        entries = dao.getAll();
        count = entries.length;
        inUseId = dao.getCurrentId();
        dao.close();

        // Only the record whose id equals inUseId gets an estimation, and the loop stops at the
        // first match. Every other record keeps a null estimation and shows n/a in the three
        // estimation rows.
        for (int i = 0; i < count; i++) {
            if (entries[i].id == inUseId) {
                entries[i].estimation = GraphHelper.loadEstimation(fragment.getSafeContext(), fragment.batteryState.estimationSource, fragment.batteryState.estimationRange);
                break;
            }
        }

        // The task removes itself from the fragment's task list at the end of the background step,
        // before onPostExecute runs.
        fragment.tasks.remove(this);
        return null;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onPostExecute(Void result) {
        // When isFinishing() is true, no views are built and the loading flag is left unchanged.
        if (fragment.isFinishing()) {
            return;
        }

        // pick the layout for one or more batteries
        fragment.reloadLayout((count == 1) ? LayoutRes.at_battery_compare_single : LayoutRes.at_battery_compare);

        fragment.loading = false;

        Context ctx = fragment.getSafeContext();
        // The table is found through its battery_names row, whose parent is the TableLayout. Both
        // layouts picked above must contain that row.
        TableLayout tableBatteries = (TableLayout) ((TableRow) fragment.rootView.findViewById(ViewIds.battery_names)).getParent();

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // This is a 5 dp side margin converted to pixels. At density 2.0 it gives 10 px, which
        // each added cell gets on its left and right.
        int border = (int) (5 * metrics.density);

        // change the column stretchable and shrinkable settings
        for (int i = 0; i < count; i++) {
            // Entry i fills column i + 1. Column 0 keeps its own settings, and only the entry
            // columns stretch and shrink.
            tableBatteries.setColumnStretchable(i + 1, true);
            tableBatteries.setColumnShrinkable(i + 1, true);

            TableRow tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_names);

            TextView tView = new lib3c_text_view(ctx);
            ((TextView) tView).setText(entries[i].name);
            // A stored color of 0 is skipped, so the name keeps the default text color.
            if (entries[i].color != 0) {
                ((TextView) tView).setTextColor(entries[i].color);
            }
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            // getLayoutParams is read only after addView, because the row assigns the cell its
            // TableRow.LayoutParams when the cell is added.
            TableRow.LayoutParams lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_ac_charge_est);

            tView = new lib3c_text_view(ctx);
            // Each estimation rate becomes a duration: 360000 divided by the rate in float math. A
            // rate of 100 gives 3600, which is truncated to long and then formatted.
            if (entries[i].estimation != null) {
                ((TextView) tView).setText(ValueFormatter.formatDuration((long) (360000.0f / entries[i].estimation.acChargeRate)));
            } else {
                ((TextView) tView).setText("n/a");
            }
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_usb_charge_est);

            tView = new lib3c_text_view(ctx);
            if (entries[i].estimation != null) {
                ((TextView) tView).setText(ValueFormatter.formatDuration((long) (360000.0f / entries[i].estimation.usbChargeRate)));
            } else {
                ((TextView) tView).setText("n/a");
            }
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_discharge_est);

            tView = new lib3c_text_view(ctx);
            if (entries[i].estimation != null) {
                ((TextView) tView).setText(ValueFormatter.formatDuration((long) (360000.0f / entries[i].estimation.dischargeRate)));
            } else {
                ((TextView) tView).setText("n/a");
            }
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_volt);

            tView = new lib3c_text_view(ctx);
            ((TextView) tView).setText(entries[i].minVoltage + " - " + entries[i].maxVoltage);
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_use);

            tView = new lib3c_text_view(ctx);
            // If either rate is 0 the cell shows n/a, which also keeps the integer division below
            // from dividing by zero.
            if (entries[i].minDischargeRate == 0 || entries[i].maxDischargeRate == 0) {
                ((TextView) tView).setText("n/a");
            } else {
                StringBuilder builder = new StringBuilder();
                // The integer math is -36,000,000 divided by the rate, so a rate of -3600 gives
                // 10000. The text from maxDischargeRate goes in first, and the text from
                // minDischargeRate is appended after it.
                Strings.appendWithSeparator(ValueFormatter.formatDuration(((-360 * 100000) / entries[i].maxDischargeRate)), builder, " - ");
                ((TextView) tView).setText(builder.append(ValueFormatter.formatDuration(((-360 * 100000) / entries[i].minDischargeRate))).toString());
            }

            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_percent);

            tView = new lib3c_text_view(ctx);
            ((TextView) tView).setText(entries[i].minPercent + " - " + entries[i].maxPercent);
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_charged);

            tView = new lib3c_text_view(ctx);
            // With at_mA_receiver enabled, the mAh figure comes from the stored percent: 80% of
            // 3000 gives 2400 mAh. Otherwise the percent comes from the stored mAh: 1500 of 3000
            // gives 50%. That second branch divides by capacity in long math, so capacity must not
            // be 0.
            if (at_mA_receiver.isEnabled(fragment.getSafeContext())) {
                ((TextView) tView).setText((entries[i].chargedPercent * entries[i].capacity / 100L) + " mAh - " + (entries[i].chargedPercent) + "% (x" + entries[i].chargeCycles + ")");
            } else {
                long pct = 100L * entries[i].chargedMah / entries[i].capacity;
                ((TextView) tView).setText(entries[i].chargedMah + " mAh - " + pct + "% (x" + entries[i].chargeCycles + ")");
            }

            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_used);

            tView = new lib3c_text_view(ctx);
            // usedFrom and usedUntil are dereferenced with no null check, so every record needs
            // both, and a time of 0 marks a date as unset. This first pass sets a from/until text,
            // which the chain below may keep or replace.
            if (entries[i].usedFrom.getTime() != 0 && entries[i].usedUntil.getTime() != 0) {
                String from = ValueFormatter.formatDate(entries[i].usedFrom);
                String until = ValueFormatter.formatDate(entries[i].usedUntil);

                ((TextView) tView).setText(from + "\n" + until);
            }

            // The order of preference is since/until, then from/until, then from alone, until
            // alone and since alone. With none of them set, the text is cleared. A line break
            // separates the two dates, and "-" stands in for the missing one.
            if (entries[i].usedSince != null && entries[i].usedSince.getTime() != 0
                    && entries[i].usedUntil.getTime() != 0) {
                String from = ValueFormatter.formatDate(entries[i].usedSince);
                String until = ValueFormatter.formatDate(entries[i].usedUntil);

                ((TextView) tView).setText(from + "\n" + until);
            } else if (entries[i].usedFrom.getTime() != 0 && entries[i].usedUntil.getTime() != 0) {
                // the from..until text set above stays
            } else if (entries[i].usedFrom.getTime() != 0) {
                String from = ValueFormatter.formatDate(entries[i].usedFrom);

                ((TextView) tView).setText(from + "\n-");
            } else if (entries[i].usedUntil.getTime() != 0) {
                String until = ValueFormatter.formatDate(entries[i].usedUntil);

                ((TextView) tView).setText(Strings.builderOf("-\n").append(until).toString());
            } else if (entries[i].usedSince != null && entries[i].usedSince.getTime() != 0) {
                String since = ValueFormatter.formatDate(entries[i].usedSince);

                ((TextView) tView).setText(since + "\n-");
            } else {
                ((TextView) tView).setText(null);
            }

            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Unlike the other cells, this one is added with explicit WRAP_CONTENT width and
            // height, and the margin call then adjusts those params.
            tableRow.addView(tView, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_originals);

            tView = new lib3c_text_view(ctx);
            ((TextView) tView).setText(String.valueOf(entries[i].originalCapacity));
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_in_use);

            tView = new lib3c_text_view(ctx);
            ((TextView) tView).setText(String.valueOf(entries[i].capacity));
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_measured);

            tView = new lib3c_text_view(ctx);
            ((TextView) tView).setText(String.valueOf(entries[i].measuredCapacity));
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_precision);

            tView = new lib3c_text_view(ctx);
            ((TextView) tView).setText(Strings.builderOf("\u00B1").append(entries[i].precision).append("%").toString());
            tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(tView);
            lp = (TableRow.LayoutParams) tView.getLayoutParams();

            lp.setMargins(border, 0, border, 0);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_edit);

            Button bView = new lib3c_button(ctx);
            ((Button) bView).setText(StringRes.text_battery_edit);

            // The button's view id is set to the record id, and editEntry reads it back through
            // view.getId() to load the record.
            bView.setId(entries[i].id);
            bView.setOnClickListener(new EditBatteryClickListener(this));

            bView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tableRow.addView(bView);

            tableRow = (TableRow) fragment.rootView.findViewById(ViewIds.battery_delete);

            // The battery in use gets a gray label instead of a delete button, so it cannot be
            // deleted from this table.
            if (entries[i].id == inUseId) {
                tView = new lib3c_text_view(ctx);
                ((TextView) tView).setText(StringRes.text_battery_in_use);
                ((TextView) tView).setTextColor(Color.LTGRAY);
                tView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tableRow.addView(tView);
            } else {
                bView = new lib3c_button(ctx);
                ((Button) bView).setText(StringRes.text_delete);

                // The delete button also carries the record id as its view id.
                bView.setId(entries[i].id);
                bView.setOnClickListener(new ClickForwarder(this));

                bView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tableRow.addView(bView);
            }
        }

        // Theming runs once, after the loop has added every cell and button.
        ViewUtils.applyTheme(ctx, (ViewGroup) fragment.rootView.findViewById(ViewIds.layoutMainNoAds));

        if (count == 1) {
            // lay the scroll view out again, now and after a short delay
            HorizontalScrollView tableHSV = (HorizontalScrollView) fragment.rootView.findViewById(ViewIds.hsv_table);
            tableHSV.requestLayout();
            // Handler() binds to the calling thread's looper, so the runnable runs 205 ms later on
            // the same thread as onPostExecute.
            new Handler().postDelayed(new ScrollRunnable(tableHSV), 205);
        }
    }

    public void deleteEntry(ListItem entry) {
        // Deletion runs in a separate BatteryEntryTask, which gets this task and the record, with
        // the safe context as its only argument.
        new BatteryEntryTask(this, entry).execute(new Context[]{fragment.getSafeContext()});
    }

    public void onUseChanged(View view, boolean useId) {
        // Only a true useId starts a BatteryViewTask for the view; false does nothing.
        if (useId) {
            new BatteryViewTask(this, view).execute(new Void[0]);
        }
    }

    public void editEntry(View view) {
        // The DAO lookup runs on the calling thread, keyed by the view id that was set to the
        // record id when the buttons were built. The dialog reports back through an
        // EditDoneListener that holds this task.
        FragmentActivity activity = fragment.getActivity();
        BatteryDao dao = new BatteryDao(activity);
        ListItem item = dao.getById(view.getId());
        dao.close();

        BatteryDefinitionDialog dialog = new BatteryDefinitionDialog(activity, item);
        dialog.listener = new EditDoneListener(this);
        dialog.show();
    }

    public void confirmDelete(View view) {
        // The clicked view, whose id is the record id, travels with the DeleteConfirmListener to
        // the confirm step.
        new ConfirmDialog(fragment.getActivity(),
                Messages.DELETE_BATTERY,
                StringRes.text_battery_delete_confirm,
                new DeleteConfirmListener(this, view));
    }
}
