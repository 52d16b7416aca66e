package app.core;
import java.util.Iterator;

// SKELETON
public interface SplitStrategy {
    Iterator splitIterator(LinkedMapHolder splitter, CharSequence sequence);
}
