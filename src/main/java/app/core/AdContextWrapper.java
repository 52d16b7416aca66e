/*
 * Subclass that only forwards its configuration to its superclass constructor.
 */
package app.core;

public final class AdContextWrapper extends dramerex.au0 {
    public AdContextWrapper(dramerex.cu0 config) {
        super(config);
    }
}
