/*
 * Builds a larger array from the one getFieldValue returns plus the given elements, then passes it
 * to setFieldValue. The new array's component type comes from the Field held in the inherited
 * value. appendList puts the new elements after the existing ones, while appendCollection puts
 * them before. A null current value counts as an empty array.
 */
package app.core;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ArrayFieldAppender extends WatchAlarmManager {
    public final void appendList(List list) {
        Object[] objects = (Object[]) getFieldValue();
        // A null array starts the new elements at index 0. For example, 3 existing elements plus a
        // 2-element list give length 5, with the list at indexes 3 and 4.
        int startIndex = objects == null ? 0 : objects.length;
        Object[] newArray = (Object[]) Array.newInstance(((Field) value).getType().getComponentType(), list.size() + startIndex);
        if (objects != null) {
            System.arraycopy(objects, 0, newArray, 0, objects.length);
        }

        Iterator iterator = list.iterator();
        int index = startIndex;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            newArray[index] = obj;
            ++index;
        }

        setFieldValue(newArray);
    }

    public final void appendCollection(Collection collection) {
        Object[] original = (Object[]) getFieldValue();
        int startIndex = original == null ? 0 : original.length;
        Object[] newArray = (Object[]) Array.newInstance(((Field) value).getType().getComponentType(), collection.size() + startIndex);
        if (original != null) {
            // Existing elements are shifted right by the collection size, so [a, b, c] plus [x, y]
            // becomes [x, y, a, b, c].
            System.arraycopy(original, 0, newArray, collection.size(), original.length);
        }

        Iterator iterator = collection.iterator();
        int index = 0;
        for ( ; iterator.hasNext();) {
            Object item = iterator.next();
            newArray[index] = item;
            ++index;
        }

        setFieldValue(newArray);
    }

    public ArrayFieldAppender(int mode, Object owner, Object member, Object extra) {
        super(mode, owner, member, extra);
    }
}
