/*
 * One shared empty list from Collections.emptyList for callers to reuse.
 */
package app.core;

import java.util.Collections;
import java.util.List;

/**
 * Shared immutable lists.
 */
public final class ListSupport {
    public static final List empty = Collections.emptyList();
}
