/*
 * Subclass of dramerex.au0 that passes the given interface object straight to its superclass
 * constructor.
 */
package app.core;

public final class AdsBridge extends dramerex.au0 {
    public AdsBridge(dramerex.cu0 sdkInterface) {
        super(sdkInterface);
    }
}
