/*
 * Handles a button in the charger dialog. Action 0 only dismisses it. Any other action parses
 * voltage and current, validates them, stores them through BatteryStats and appends a combined
 * name-current-voltage entry to the charger list that DialogHolder keeps statically, then
 * dismisses. Invalid or unparsable input shows the incorrect-charger toast and leaves the dialog
 * open.
 */
package app.core;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class ChargerClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final DialogHolder dialog;

    /**
     * i selects the behaviour in onClick: 0 means cancel, every other value means save.
     */
    public ChargerClickListener(DialogHolder dialogHolder, int i) {
        this.action = i;
        this.dialog = dialogHolder;
    }

    @Override
    public final void onClick(android.view.View view) {
        String valueOf;
        int i = this.action;
        DialogHolder dialogHolder = this.dialog;
        switch (i) {

            case 0:
                dialogHolder.dismiss();
                return;

            default:
                final Activity context = this.dialog.activity;
                String text = this.dialog.nameField.getText().toString();
                String charVlt_text = this.dialog.voltageField.getText().toString();
                String charAmp_text = this.dialog.currentField.getText().toString();
                int charVlt = -1;
                int charAmp = -1;
                try {
                    charVlt = Integer.parseInt(charVlt_text);
                    charAmp = Integer.parseInt(charAmp_text);
                    // Thresholds are in the fields' raw units; e.g. voltage 999 or current 499 is
                    // rejected before anything is stored.
                    if (charVlt < 1000 || charAmp < 500) {
                        Toast.makeText(context, R.string.text_incorrect_charger, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The settings are written before the list is read, so they are saved even if
                    // the list update that follows throws.
                    BatteryStats.setAcCharger(context, charAmp);
                    BatteryStats.setAcChargerVolt(context, charVlt);
                    String[] chargers = DialogHolder.getChargers();
                    ArrayList<String> chargers_list = new ArrayList<>(Arrays.asList(chargers));
                    // The entry is name, current and voltage joined with no separator; e.g. name
                    // "Car", current 1500 and voltage 5000 give "Car15005000", and an empty name
                    // gives "15005000".
                    valueOf = (text.length() != 0 ? text.concat("") : "") + charAmp + "" + charVlt + "";
                    // Skips adding an identical entry, so saving the same charger twice keeps one
                    // copy.
                    if (!chargers_list.contains(valueOf)) {
                        chargers_list.add(valueOf);
                    }
                    chargers = new String[chargers_list.size()];
                    chargers_list.toArray(chargers);
                    DialogHolder.setChargers(chargers);
                    dialogHolder.dismiss();
                    return;
                } catch (Exception e) {
                    Log.e("", "", e);
                }
                // Reached only after an exception such as a non-numeric field, since every
                // successful path returns earlier.
                Toast.makeText(context, R.string.text_incorrect_charger, Toast.LENGTH_SHORT).show();
        }
    }

}
