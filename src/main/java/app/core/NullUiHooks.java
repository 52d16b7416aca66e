/*
 * AppHooks implementation in which both class getters return null and both activity callbacks do
 * nothing.
 */
package app.core;

public final class NullUiHooks implements AppHooks {
    @Override
    public final Class getMainActivityClass() {
        return null;
    }

    @Override
    public final Class getMainActivityPopupClass() {
        return null;
    }

    @Override
    public final void initBackground(FinishableActivity activity) {
    }

    @Override
    public final void postInit(FinishableActivity activity) {
    }
}
