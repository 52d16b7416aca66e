/*
 * Passes its owner straight to the dramerex.au0 constructor, adding nothing.
 */
package app.core;

public final class AdsEventBase extends dramerex.au0 {
     public AdsEventBase(dramerex.cu0 owner) {
          super(owner);
     }
}
