/*
 * ValueListener that stores the RouteTarget given at construction and declares no methods of its
 * own.
 */
package app.core;

public final class WrapperListener implements ValueListener  {
    public final RouteTarget target;


    public WrapperListener(RouteTarget target) {
        this.target = target;
    }
}
