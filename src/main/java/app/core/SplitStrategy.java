package app.core;

import java.util.Iterator;

/**
 * Makes the iterator that splits a text for a splitter.
 */
public interface SplitStrategy {
    Iterator splitIterator(LinkedMapHolder splitter, CharSequence sequence);
}
