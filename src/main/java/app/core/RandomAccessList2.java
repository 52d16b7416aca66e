/*
 * An abstract list base marked RandomAccess, which declares fast indexed access, and
 * ModifiableList.
 */
package app.core;

import java.util.RandomAccess;

public abstract class RandomAccessList2 extends dramerex.j implements RandomAccess, ModifiableList {
}
