package app.core;

import android.content.DialogInterface;

/**
 * A row picked in the favorites dialog: its folder goes to the listener that asked for it.
 */
public final class FavoriteClickListener implements DialogInterface.OnClickListener {
    public final MultiTask task;
    public final FavoritesAdapter adapter;
    public final FavoriteSelectListener listener;

    public FavoriteClickListener(MultiTask task, FavoritesAdapter adapter, FavoriteSelectListener listener) {
        this.task = task;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onFavoriteSelected((String) adapter.getItem(which));
        }
    }
}
