package app.core;

import java.util.List;

/**
 * The list that holds a repeated field of a parsed message.
 */
public interface ParsedList<E> extends List<E> {
}
