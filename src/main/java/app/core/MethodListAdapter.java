/*
 * Shows method entries as radio-button rows, with a summary count beside each. When the owning
 * fragment, held only weakly, has a selected method, that method is placed as an extra first row.
 * Checking a row clears every other entry and writes the entry's value as the override text. It
 * also enables the charger box only for values ending in "=L", and marks the fragment changed and
 * the wizard activity's includeRec. Checking that extra first row instead asks the fragment to
 * apply its selection.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import ccc71.bmw.R;

import java.lang.ref.WeakReference;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.ui.widgets.lib3c_check_box;

public final class MethodListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    public Context context;
    public MethodEntry[] items;
    public WeakReference ownerRef;

    /**
     * Returns null once the fragment has been collected, which removes the extra top row.
     */
    public final MethodEntry getCurrentItem() {
        MaSupportFragment fragment = (MaSupportFragment) this.ownerRef.get();
        if (fragment != null) {
            return fragment.selectedMethod;
        }
        return null;
    }

    @Override
    public final int getCount() {
        // For example, three entries plus a current selection give four rows.
        return this.items.length + (getCurrentItem() != null ? 1 : 0);
    }

    @Override
    public final Object getItem(int position) {
        MethodEntry[] items = this.items;
        MethodEntry currentItem = getCurrentItem();
        if (currentItem == null) {
            return items[position];
        }
        // With a current item, row 0 is that item and later rows shift down by one, so row 2 shows
        // items[1].
        if (position == 0) {
            return currentItem;
        }
        return items[position - 1];
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        Context context = this.context;
        MethodEntry[] items = this.items;
        MethodEntry currentItem = getCurrentItem();
        if (currentItem == null) {
            currentItem = items[position];
        } else if (position != 0) {
            currentItem = items[position - 1];
        }
        Integer num = currentItem.summary;
        // The top row shows the summary of the entry at the fragment's pendingIndex, not its own;
        // a negative index or a lost fragment shows "..." instead.
        if (currentItem == getCurrentItem()) {
            MaSupportFragment fragment = (MaSupportFragment) this.ownerRef.get();
            if (fragment != null) {
                int pendingIndex = fragment.pendingIndex;
                if (pendingIndex >= 0) {
                    num = items[pendingIndex].summary;
                } else {
                    num = null;
                }
            } else {
                num = null;
            }
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.at_ma_method, viewGroup, false);
            ThemeHelper.applyTheme(context, (ViewGroup) view);
        }
        view.setContentDescription(currentItem.method_name);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.rb);
        TextView textView = (TextView) view.findViewById(R.id.tv);
        radioButton.setText(currentItem.method_name);
        // The listener is detached before setChecked so that filling a recycled row does not fire
        // onCheckedChanged for the previous entry.
        radioButton.setOnCheckedChangeListener(null);
        radioButton.setChecked(currentItem.method_selected);
        radioButton.setOnCheckedChangeListener(this);
        if (num != null) {
            textView.setText(String.valueOf(num));
        } else {
            textView.setText("...");
        }
        // The tag is how onCheckedChanged finds which entry the button belongs to.
        radioButton.setTag(currentItem);
        return view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        WeakReference weakReference = this.ownerRef;
        MethodEntry methodEntry = (MethodEntry) compoundButton.getTag();
        MethodEntry currentItem = getCurrentItem();
        if (methodEntry == currentItem) {
            ((MaSupportFragment) weakReference.get()).applySelection();
            notifyDataSetChanged();
            return;
        }
        if (currentItem != null) {
            currentItem.method_selected = false;
        }
        MaSupportFragment wizardFragment = (MaSupportFragment) weakReference.get();
        lib3c_check_box chargerCheckBox = wizardFragment.chargerCheckBox;
        // Only values ending in "=L" allow the charger option; for all other values the box is
        // also unchecked so that the replacement below cannot apply.
        if (methodEntry.method_value.endsWith("=L")) {
            chargerCheckBox.setEnabled(true);
        } else {
            chargerCheckBox.setEnabled(false);
            chargerCheckBox.setChecked(false);
        }
        if (chargerCheckBox.isChecked()) {
            // For example, "x=L" with the charger box checked is stored as "x=L2".
            BatteryStats.setMaOverrideText(this.context, methodEntry.method_value.replace("=L", "=L2"));
        } else {
            BatteryStats.setMaOverrideText(this.context, methodEntry.method_value);
        }
        methodEntry.method_selected = true;
        MaSupportFragment wizardFragment2 = (MaSupportFragment) weakReference.get();
        if (wizardFragment2 != null) {
            wizardFragment2.changed = true;
            at_wizard_battery wizardActivity = (at_wizard_battery) wizardFragment2.getActivity();
            if (wizardActivity != null) {
                wizardActivity.includeRec = true;
            }
        }
        // Keeps at most one entry in the list selected, including the previously current one
        // cleared above.
        for (MethodEntry methodEntry2 : this.items) {
            if (methodEntry2 != methodEntry) {
                methodEntry2.method_selected = false;
            }
        }
        // Rebuilds the rows so every radio button reflects the new selection flags.
        notifyDataSetChanged();
    }
}
