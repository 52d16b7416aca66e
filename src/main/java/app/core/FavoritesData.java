package app.core;

/**
 * The folders the favorites dialog lists: the saved favorites, then the recently opened ones.
 */
public final class FavoritesData {
    public String[] favorites = new String[0];
    public String[] recents = new String[0];
}
