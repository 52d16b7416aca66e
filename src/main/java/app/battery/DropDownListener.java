/*
 * Selection listener for a lib3c_drop_down that passes the spinner and the chosen position to
 * StatsFragment.onTypeSelected.
 */
package app.battery;

import lib3c.ui.widgets.lib3c_drop_down;

public final class DropDownListener implements lib3c_drop_down.OnSelectListener {
    public final StatsFragment fragment;

    public DropDownListener(StatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(lib3c_drop_down lib3cpSpinner, int position) {
        fragment.onTypeSelected(lib3cpSpinner, position);
    }
}
