/*
 * Integer-valued condition stored as decimal text and never app-based.
 */
package lib3c.service.watcher.data.conditions;

public abstract class lib3c_condition_int extends lib3c_condition {
    public int data;

    @Override
    public boolean onApp() {
        return false;
    }

    @Override
    public String toData() {
        return String.valueOf(data);
    }

    @Override
    public void fromData(String data) {
        // Integer.parseInt throws on empty or non-numeric text.
        this.data = Integer.parseInt(data);
    }

}
