/*
 * List type that also exposes a single element through getElement.
 */
package app.core;

import java.util.List;

public interface ObjectList2 extends List {
    Object getElement();
}
