/*
 * Subclass of au0 that adds only a pass-through constructor.
 */
package app.core;

public final class SdkMessageBuilder extends dramerex.au0 {
    public SdkMessageBuilder(dramerex.cu0 defaultInstance) {
        super(defaultInstance);
    }
}
