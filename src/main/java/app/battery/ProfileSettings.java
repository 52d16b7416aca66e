package app.battery;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings a profile applies in one screen state: setting name to value, written as
 * "name=value" items separated by ';' (the form kept in the profile text and in the saved ON
 * configuration, prefskey.profile.config).
 */
public class ProfileSettings {
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public ProfileSettings(String data) {
        if (data == null) return;
        for (String item : data.split(";")) {
            int eq = item.indexOf('=');
            // An item without a name is skipped.
            if (eq > 0) {
                values.put(item.substring(0, eq), item.substring(eq + 1));
            }
        }
    }

    /**
     * The settings of base with those of over laid on top, as when a profile builds on another.
     */
    public ProfileSettings(ProfileSettings base, ProfileSettings over) {
        merge(base);
        merge(over);
    }

    /** Takes every setting of other, replacing the value of a setting already present. */
    public void merge(ProfileSettings other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() != 0) sb.append(';');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
