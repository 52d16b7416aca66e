/*
 * Passes a color picked in a picker dialog on to the OverlayLineAdapter, together with the line
 * config and view captured when this listener was built.
 */
package app.battery;

import android.view.View;

import lib3c.indicators.prefs.at_line_overlay;

public final class LinePickListener implements PickerDialog.OnPickListener
{
    public final lib3c.indicators.prefs.OverlayLineAdapter listener;

    public final LineConfig item;

    public final View view;

    public LinePickListener( lib3c.indicators.prefs.OverlayLineAdapter listener, LineConfig item, View view )
    {
        this.listener = listener;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onPicked( int selectedColor )
    {
        listener.setColor( item, view, selectedColor );
    }
}
