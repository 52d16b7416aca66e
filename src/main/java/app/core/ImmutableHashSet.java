/*
 * Immutable set that keeps its elements in an array and answers lookups from a separate
 * linear-probing table. The caller supplies the hash code and size up front. contains scrambles
 * the element's hash, then steps through table slots wrapped by mask until it finds an equal
 * element or a null slot. iterator builds an ArrayImmutableList view once and caches it in
 * cachedList.
 */
package app.core;

import java.util.Iterator;

public final class ImmutableHashSet extends ImmutableSetBase {
  public static final Object[] EMPTY_ARRAY = {};
  public static final ImmutableHashSet EMPTY_SET =
      new ImmutableHashSet(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);

  public final transient Object[] elements;
  public final transient Object[] table; // probing table indexed through mask, may be empty
  /**
   * contains masks every probe index with this, so table length must be mask + 1.
   */
  public final transient int mask;
  public final transient int hash;
  public final transient int size;

  public ImmutableHashSet(int hash, int mask, int size, Object[] elements, Object[] table) {
    super(1);
    this.elements = elements;
    this.hash = hash;
    this.table = table;
    this.mask = mask;
    this.size = size;
  }

  @Override
  public final int elementCount() {
    return size;
  }

  @Override
  public final int firstIndex() {
    return 0;
  }

  @Override
  public final boolean contains(Object object) {
    if (object != null) {
      Object[] table = this.table;
      // An empty table, as in EMPTY_SET, answers false for everything.
      if (table.length != 0) {
        // smear the hash code before probing
        int hash = (int) (Integer.rotateLeft((int) (object.hashCode() * -862048943L), 15) * 461845907L);
        // The loop ends only on a null slot or a match, so a non-empty table needs at least one
        // null slot.
        for (int index = hash; ; index++) {
          index &= this.mask;
          Object candidate = table[index];
          if (candidate == null) {
            return false;
          }
          if (candidate.equals(object)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public final int copyIntoArray(Object[] objects) {
    // Copies the first size elements to index 0 of objects, which must hold at least size slots.
    System.arraycopy(elements, 0, objects, 0, size);
    return size;
  }

  @Override
  public final Object[] internalArray() {
    return elements;
  }

  @Override
  public final int size() {
    return size;
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public final Iterator iterator() {
    ImmutableListBase list = this.cachedList;
    if (list == null) {
      int size = this.size;
      if (size == 0) {
        list = ArrayImmutableList.EMPTY;
      } else {
        list = new ArrayImmutableList(size, elements);
      }
      this.cachedList = list;
    }
    return list.listIterator(0);
  }
}
