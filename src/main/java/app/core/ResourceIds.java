/*
 * Holds one resource attribute id in a static int array.
 */
package app.core;

public abstract class ResourceIds {
     public static final int[] ATTRS = new int[]{2130969300};
}
