/*
 * Passes its owner straight to the dramerex.au0 constructor, adding nothing.
 */
package app.core;

public final class AdsRequestBase extends dramerex.au0 {
     public AdsRequestBase(dramerex.cu0 owner) {
          super(owner);
     }
}
