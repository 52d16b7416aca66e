/*
 * Copies an ItemSequence into a List, consuming its iterator once.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class IterableUtils extends SequenceOps {
    public static List toList(ItemSequence sequence) {
        Iterator it = sequence.iterator();
        // An empty sequence yields the shared EmptyListHolder.instance and a single element yields
        // a GraphColors singleton, so only two or more elements allocate an ArrayList.
        if (!it.hasNext()) {
            return EmptyListHolder.instance;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return GraphColors.singletonList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
