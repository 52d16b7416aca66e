/*
 * Four ways a dimension can be sized: fixed, wrapped, constrained or parent-matched.
 */
package app.core;

public enum SizeMode {
    FIXED,

    WRAP_CONTENT,

    MATCH_CONSTRAINT,

    MATCH_PARENT
}
