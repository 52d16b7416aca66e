/*
 * Turns a dialog button click into a call to FavoritesDialogHost.handleButton, passing the adapter
 * item and callback captured at construction.
 */
package app.battery;

import android.content.DialogInterface;

public final class FavoritesDialogClickRelay implements DialogInterface.OnClickListener {
   public final FavoritesDialogHost dialogHost;
   public final FavoritesAdapter selectedItem;
   public final FavoritesDialog.Callback callback;

   public FavoritesDialogClickRelay(final FavoritesDialogHost host, final FavoritesAdapter item, final FavoritesDialog.Callback callback) {
      this.dialogHost = host;
      this.selectedItem = item;
      this.callback = callback;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
      // Android supplies the dialog and the index of the pressed button; the host decides what
      // each index does.
      this.dialogHost.handleButton(this.selectedItem, this.callback, dialog, which);
   }
}
