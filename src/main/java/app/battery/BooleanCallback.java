/*
 * Callback that receives a single boolean result when something changes.
 */
package app.battery;

public interface BooleanCallback
{
    void onChanged(boolean isOK);
}
