/*
 * Holds a favorites adapter, an item index and a state, and hands them to removeFavorite together
 * with the checkbox value that ConfirmDialog reports when the user confirms.
 */
package app.battery;

public final class ToggleCallback implements ConfirmDialog.ToggleListener {
    public final FavoritesAdapter adapter;
    public final int index;
    public final boolean state;

    public ToggleCallback(FavoritesAdapter favoritesAdapter, int i, boolean state) {
        super();
        this.adapter = favoritesAdapter;
        this.index = i;
        this.state = state;
    }

    @Override  // ConfirmDialog.ToggleListener
    public final void confirm(boolean check) {
        onChecked(check);
    }

    public final void onChecked(boolean check) {
        this.adapter.removeFavorite(this.index, this.state, check);
    }
}
