package lib3c.widgets;

import android.content.Context;

import lib3c.services.permanent_receiver;

/**
 * Permanent receiver keeping the widgets service (and its refresh scheduler) alive while home
 * screen widgets exist.
 */
public class lib3c_widgets_receiver extends permanent_receiver {
    @Override
    public final Class serviceClass() {
        return lib3c_widgets_service.class;
    }

    @Override
    public final boolean isRequired(Context context) {
        return lib3c_widget_base.hasWidgets(context);
    }

    /**
     * Starts or stops the widgets service as the widgets now need, then redraws every widget.
     */
    public final void refreshWidgets(Context context) {
        refreshServiceState(context);
        lib3c_widget_base.updateWidgets(context, null, false, false, false, null);
    }
}
