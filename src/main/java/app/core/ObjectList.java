/*
 * List that can also return its last element.
 */
package app.core;

import java.util.List;

public interface ObjectList extends List {

  Object getLastElement();
}
