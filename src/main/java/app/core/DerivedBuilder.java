/*
 * Adds no behaviour; the constructor passes message unchanged to the superclass.
 */
package app.core;

public final class DerivedBuilder extends dramerex.au0 {
    public DerivedBuilder(dramerex.cu0 message) {
        super(message);
    }
}
