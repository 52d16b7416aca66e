/*
 * Supplies a display string through a single getLabel call.
 */
package app.battery;

public interface LabelProvider {
    String getLabel();
}
