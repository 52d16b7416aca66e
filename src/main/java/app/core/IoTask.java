package app.core;

import java.io.IOException;

/**
 * Work that may fail with IOException and returns an untyped result.
 */
public interface IoTask {
    Object run() throws IOException;
}
