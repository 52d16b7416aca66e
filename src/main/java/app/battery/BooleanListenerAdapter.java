/*
 * Gives BooleanCallback an empty onChanged, so subclasses override only what they need.
 */
package app.battery;

public abstract class BooleanListenerAdapter implements BooleanCallback {
    @Override
    public void onChanged(boolean positive) {
    }
}
