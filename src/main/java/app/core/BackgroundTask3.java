/*
 * Its background step sets b.a to null and returns no result; the owner goes to the superclass.
 */
package app.core;

public final class BackgroundTask3 extends dramerex.a62 {
    @Override
    public final Object doInBackground(Object[] params) {
        b.a = null;
        return null;
    }

    public BackgroundTask3(dramerex.ii owner) {
        super(owner);
    }
}
