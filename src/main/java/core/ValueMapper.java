package core;

/**
 * Maps a value picked on a control to the value it keeps and shows.
 */
public interface ValueMapper {
    int onValueChanged(int value);
}
