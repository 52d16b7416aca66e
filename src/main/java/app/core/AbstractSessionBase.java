/*
 * Abstract base that passes zero to its flag-set superclass and exposes a zero DEFAULT constant.
 */
package app.core;

public abstract class AbstractSessionBase extends AbstractFlagSet implements ServiceInterface {
   public static final int DEFAULT;

   static {
      DEFAULT = 0;
   }

   protected AbstractSessionBase() {
      super(0);
   }
}
