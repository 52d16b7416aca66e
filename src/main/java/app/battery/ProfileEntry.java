package app.battery;

/**
 * A row of the profile table. The profile text holds the name, the screen-on settings and the
 * screen-off settings, one per line. Flag bits: 1 boot profile, 2 build on the most recently
 * stored profile, 4 apply the screen-off settings while charging too.
 */
public class ProfileEntry {
    public long id;
    public long flags;
    public String name;
    public ProfileSettings onSettings;
    public ProfileSettings offSettings;

    public ProfileEntry(long id, long flags, String data) {
        String[] lines = (data == null ? "" : data).split("\n", -1);
        this.id = id;
        this.flags = flags;
        this.name = lines[0];
        this.onSettings = new ProfileSettings(lines.length > 1 ? lines[1] : null);
        this.offSettings = new ProfileSettings(lines.length > 2 ? lines[2] : null);
    }
}
