/*
 * Checked exception type with no fields or message of its own.
 */
package app.core;

public final class DecodeException2 extends Exception {}
