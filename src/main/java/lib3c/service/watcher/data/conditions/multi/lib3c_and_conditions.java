/*
 * Logical AND over the conditions held by lib3c_multi_conditions. isTrue holds only when the array
 * is non-empty and every entry is non-null and true. getSummary joins the summaries of the
 * non-null entries with the localized AND word.
 */
package lib3c.service.watcher.data.conditions.multi;

import android.content.Context;

import ccc71.bmw.R;

import lib3c.service.watcher.data.conditions.lib3c_condition;

public class lib3c_and_conditions extends lib3c_multi_conditions {
    @Override
    public String getName(Context context) {
        return context.getString(R.string.text_and);
    }

    @Override
    public String getSummary(Context context) {
        StringBuilder summary = new StringBuilder();
        String name = getName(context);

        if (conditions == null)
            return context.getString(R.string.text_n_a);

        int numConditions = conditions.length;
        // Null entries add nothing to the summary. The separator is added only between entries
        // that are not null.
        boolean first = true;
        for (int i = 0; i < numConditions; i++) {
            lib3c_condition condition = conditions[i];
            if (condition != null) {
                if (!first) {
                    // Example: entries A, null, B give "A and B", where "and" is the localized
                    // name.
                    summary.append(" ").append(name).append(" ");
                }
                summary.append(condition.getSummary(context));
                first = false;
            }
        }

        return summary.toString();
    }

    @Override
    public boolean isTrue() {
        // A null or empty list counts as false, not as the vacuous AND.
        if (conditions == null || conditions.length == 0)
            return false;

        boolean res = true;
        for (lib3c_condition condition : conditions) {
            // A null entry makes the whole result false, yet the loop still calls isTrue on every
            // later non-null entry rather than stopping early.
            boolean all_true = condition != null && condition.isTrue();
            res = res && all_true;
        }

        return res;
    }
}
