package app.core;

/**
 * Told which folder the user picked in the favorites dialog (MultiTask 20).
 */
public interface FavoriteSelectListener {
    void onFavoriteSelected(String path);
}
