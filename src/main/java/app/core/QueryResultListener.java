package app.core;

import java.util.List;

/**
 * Told the result of a purchases query: its header and the list it found.
 */
public interface QueryResultListener {
    void onResultReady(Header header, List list);
}
