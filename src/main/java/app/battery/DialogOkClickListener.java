/*
 * When a dialog button is clicked, passes the three EditText fields captured at construction, plus
 * the dialog and button index, to the owning CalibrationFragment's onChargerDialogOk.
 */
package app.battery;

import android.content.DialogInterface;
import android.widget.EditText;

public final class DialogOkClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        owner.onChargerDialogOk(field1, field2, field3, dialog, which);
	}

    public final CalibrationFragment owner;
    public final EditText field1;
    public final EditText field2;
    public final EditText field3;

    /**
     * The fields are held as references, so the owner reads whatever text they contain at click
     * time.
     */
    public DialogOkClickListener(CalibrationFragment owner, EditText field1, EditText field2, EditText field3) {
        this.owner = owner;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }
}
