/*
 * Passes each view click straight to onViewClick of the ChargerDialog given at construction.
 */
package app.battery;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {
    public final ChargerDialog target;
    
    public ViewClickListener(ChargerDialog target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onViewClick(view);
    }
}
