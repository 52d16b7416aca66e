/*
 * A checkbox listener that, while checked, fills two text fields with the minimum and maximum mV
 * from BatteryStats and locks them, then unlocks them when unchecked.
 */
package app.core;

import android.widget.CompoundButton;
import android.widget.EditText;

public final class ToggleFieldsListener implements CompoundButton.OnCheckedChangeListener {
  public final EditText levelField;
  public final androidx.fragment.app.FragmentActivity activity;
  public final EditText capacityField;

  public ToggleFieldsListener(EditText levelField, androidx.fragment.app.FragmentActivity activity, EditText capacityField) {
    this.levelField = levelField;
    this.activity = activity;
    this.capacityField = capacityField;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Each check reads both values again and overwrites anything typed into the fields.
    if (isChecked) {
      androidx.fragment.app.FragmentActivity context = this.activity;
      // levelField receives the minimum and capacityField the maximum, both read with the activity
      // as context.
      this.levelField.setText(String.valueOf(BatteryStats.getMinMv(context)));
      this.levelField.setEnabled(false);
      this.capacityField.setText(String.valueOf(BatteryStats.getMaxMv(context)));
      this.capacityField.setEnabled(false);
    } else {
      // Unchecking only enables the fields again; the filled values stay for the user to edit.
      this.levelField.setEnabled(true);
      this.capacityField.setEnabled(true);
    }
  }
}
