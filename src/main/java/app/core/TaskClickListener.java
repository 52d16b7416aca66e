package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ccc71.at.activities.battery.at_community_compare;

/**
 * Buttons of the batteries table that open another screen: 0 compares the batteries with the
 * community's.
 */
public final class TaskClickListener implements View.OnClickListener {
    private final int action;
    private final Context context;

    public TaskClickListener(int action, ChartHolder holder, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            context.startActivity(new Intent(context, at_community_compare.class));
        }
    }
}
