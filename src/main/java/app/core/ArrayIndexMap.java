/*
 * Sizes a static int table from the array length ListUtils.ofSize(2) returns and puts 1 in slot 0
 * at class load.
 */
package app.core;

public abstract class ArrayIndexMap {
     public static final int[] INDEX_MAP;

     static {
          int[] indices = new int[ListUtils.ofSize(2).length];
          try {
               indices[0] = 1;
          } catch (NoSuchFieldError unused) {
          }
          INDEX_MAP = indices;
     }
}
