/*
 * Forwards a dialog's dismiss event to the owning ConfirmDialog's handleDismiss, together with the
 * Messages value fixed at construction.
 */
package app.battery;

import android.content.DialogInterface;

public final class DialogDismissRelay implements DialogInterface.OnDismissListener {
   public final ConfirmDialog dialogOwner;
   public final Messages dismissReason;

   public DialogDismissRelay(final ConfirmDialog owner, final Messages reason) {
      this.dialogOwner = owner;
      this.dismissReason = reason;
   }

   @Override
   public final void onDismiss(final DialogInterface dialog) {
      // The dismissed dialog is passed through, so the owner receives both the reason and the
      // dialog that closed.
      this.dialogOwner.handleDismiss(this.dismissReason, dialog);
   }
}
