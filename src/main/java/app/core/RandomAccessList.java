/*
 * Marks ProtoListBase subclasses as RandomAccess and always passes false to its constructor.
 */
package app.core;

import java.util.RandomAccess;

public abstract class RandomAccessList extends ProtoListBase implements RandomAccess {

    protected RandomAccessList() {
        super(false);
    }
}
