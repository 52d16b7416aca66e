/*
 * Holds the contexts, inflater, callback, menu view and the two layout resources that menu
 * presenters share; subclasses supply the rest.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class MenuPresenterBase implements MenuPresenterContract {
    public Context systemContext;
    public Context context;
    public yy0 menu;
    public LayoutInflater inflater;
    public MenuCallback callback;
    public rz0 menuView;

    public int menuLayoutRes;
    public int itemLayoutRes;

    /**
     * Both c and j are final and always answer false, so no subclass can change that.
     */
    @Override
    public final boolean c(fz0 item) {
        return false;
    }

    @Override
    public final boolean j(fz0 item) {
        return false;
    }
}
