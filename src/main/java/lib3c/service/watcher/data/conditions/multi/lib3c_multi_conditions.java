/*
 * Base for conditions that combine child conditions held in the public conditions array. fromData
 * and toData convert between that array and one string, in which each child's toString form is
 * Base64-encoded and joined with '^'. Base64 output contains no '^', so splitting on it recovers
 * the entries. onApp and onBattery report true when any non-null child does.
 */
package lib3c.service.watcher.data.conditions.multi;

import app.core.BatteryUiUtils;
import app.core.StringUtils3;

import lib3c.service.watcher.data.conditions.lib3c_condition;

public abstract class lib3c_multi_conditions extends lib3c_condition {
    public lib3c_condition[] conditions;

    @Override
    public void fromData(String data) {
        // Null or empty data leaves conditions as it was.
        if (data == null || data.length() == 0)
            return;

        String[] objects = StringUtils3.split(data, '^');
        int numObjects = objects.length;
        conditions = new lib3c_condition[numObjects];
        for (int i = 0; i < numObjects; i++) {
            // Each piece is Base64-decoded, turned into a String, and rebuilt through
            // lib3c_condition.fromString.
            conditions[i] = lib3c_condition.fromString(new String(BatteryUiUtils.decodeBase64(objects[i])));
        }
    }

    @Override
    public String toData() {
        StringBuilder output = new StringBuilder();

        if (conditions != null) {
            int numObjects = conditions.length;
            for (int i = 0; i < numObjects; i++) {
                lib3c_condition condition = conditions[i];
                // Null entries are skipped, so they do not survive a toData/fromData round trip.
                if (condition != null) {
                    output.append(BatteryUiUtils.encodeBase64(condition.toString().getBytes()));
                    if (i < numObjects-1) {
                        // separator
                        output.append("^");
                    }
                }
            }
        }

        return output.toString();
    }

    @Override
    public boolean onApp() {
        if (conditions == null)
            return false;

        for (lib3c_condition condition : conditions) {
            if (condition != null && condition.onApp())
                return true;
        }

        return false;
    }

    @Override
    public boolean onBattery() {
        if (conditions == null)
            return false;

        for (lib3c_condition condition : conditions) {
            if (condition != null && condition.onBattery())
                return true;
        }

        return false;
    }
}
