package app.battery;

import android.view.View;

/**
 * Click listener that forwards the click to the color marker dialog
 */
public final class EditColorClickListener implements View.OnClickListener {
    /**
     * The dialog that created this click listener
     */
    public final ColorMarkerDialog fragment;

    /**
     * Create a click listener for the dialog
     * @param fragment the dialog that created this click listener
     */
    public EditColorClickListener(ColorMarkerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Passes the clicked view on unchanged, and the dialog handles it.
        fragment.onEditColorClicked(v);
    }
}
