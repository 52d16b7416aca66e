/*
 * Handles cancellation of an AlertDialog by dismissing that dialog and then passing a null result
 * to the owning ResultDialog through deliverResult.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final ResultDialog owner;
	public final AlertDialog dialog;

	public DialogCancelListener(ResultDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface i) {
		dialog.dismiss();
		owner.deliverResult(null);
	}
}
