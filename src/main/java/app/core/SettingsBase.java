/*
 * Declares no members of its own; it only extends FeedbackBlockSetting under this name.
 */
package app.core;

public interface SettingsBase extends FeedbackBlockSetting {                   // Marker
}
