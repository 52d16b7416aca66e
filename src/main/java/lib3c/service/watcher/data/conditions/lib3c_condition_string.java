/*
 * Text-valued condition that writes null as an empty string.
 */
package lib3c.service.watcher.data.conditions;

public abstract class lib3c_condition_string extends lib3c_condition {
    public String data;

    @Override
    public String toData() {
        return data == null ? "" : data;
    }

    @Override
    public void fromData(String data) {
        // An empty string is read back as null, so null survives the round trip.
        if (data == null || data.length() != 0) this.data = data;
        else this.data = null;
    }
}
