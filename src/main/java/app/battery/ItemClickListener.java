/*
 * Forwards each click on a view to the host's onChangeClick, passing the battery item bound at
 * construction and the clicked view.
 */
package app.battery;

import android.view.View;

import app.core.Battery;
import app.core.DialogHolder;

public final class ItemClickListener implements View.OnClickListener {
    public final DialogHolder host;
    public final Battery item;

    public ItemClickListener(DialogHolder host, Battery item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        host.onChangeClick(item, v);
    }

}
