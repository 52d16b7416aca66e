package app.core;

/**
 * A row of the profile table: its id, type flags and the profile's settings text.
 */
public class Profile {
    public long id = -1;
    public long flags;
    public final String data;

    public Profile(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data;
    }
}
