/*
 * Integer condition whose onBattery reports true, leaving its test and labels to subclasses.
 */
package lib3c.service.watcher.data.conditions;

public abstract class lib3c_condition_battery_int extends lib3c_condition_int {
    @Override
    public boolean onBattery() {
        return true;
    }
}
