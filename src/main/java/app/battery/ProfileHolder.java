/*
 * Wraps one Profile in a public final field set at construction.
 */
package app.battery;

import app.core.Profile;

public final class ProfileHolder {
    public final Profile profile;
    public ProfileHolder(Profile profile) {
        this.profile = profile;
    }
}
