/*
 * Holds a fixed static table of three integer ids for shared use.
 */
package app.core;

public abstract class AttrIds {
   public static final int[] attrs = new int[]{2130968672, 2130968731, 2130969239};
}
