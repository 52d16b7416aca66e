/*
 * Abstract list base that adds the RandomAccess marker and ProtoListInterface to its superclass.
 */
package app.core;

import java.util.RandomAccess;

public abstract class ImmutableArrayList2 extends dramerex.j implements RandomAccess, ProtoListInterface {
}
