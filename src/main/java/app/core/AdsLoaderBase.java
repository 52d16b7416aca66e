/*
 * Passes its owner straight to the dramerex.au0 constructor, adding nothing.
 */
package app.core;

public final class AdsLoaderBase extends dramerex.au0 {
     public AdsLoaderBase(dramerex.cu0 owner) {
          super(owner);
     }
}
