/*
 * An immutable list backed by an array whose first length slots hold the elements; the array may
 * be longer than length. The internalArray methods give ImmutableCollection the backing array and
 * the range from 0 to length. copyInto copies that range into a target starting at 0. EMPTY uses a
 * zero-length array.
 */
package app.core;

import java.util.Objects;

public final class ImmutableObjectList extends ImmutableCollection {

     public static final ImmutableObjectList EMPTY = new ImmutableObjectList(0, new Object[0]);
     public final transient Object[] elements;
     public final transient int length;

     public ImmutableObjectList(int length, Object[] elements) {
          super(0);
          this.elements = elements;
          this.length = length;
     }

     @Override
     public final int size() {
          return this.length;
     }

     @Override
     public final int internalArrayStart() {
          return 0;
     }

     @Override
     public final Object[] internalArray() {
          return this.elements;
     }

     @Override
     public final int internalArrayEnd() {
          return this.length;
     }

     @Override
     public final int copyInto(Object[] target) {
          Object[] elements = this.elements;
          int length = this.length;
          // The target must hold at least length slots, and the return value is the number of
          // elements copied.
          System.arraycopy(elements, 0, target, 0, length);
          return length;
     }

     @Override
     public final Object get(int i) {
          // The index is checked against length rather than the array size, so slots past length
          // cannot be read. A null slot throws from requireNonNull.
          ThemeHelper.checkIndex(i, this.length);
          Object obj = this.elements[i];
          Objects.requireNonNull(obj);
          return obj;
     }
}
