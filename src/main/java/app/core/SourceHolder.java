/*
 * Wraps a single Source in a final field.
 */
package app.core;

public final class SourceHolder {
    public final Source source;

    public SourceHolder(Source source) {
        this.source = source;
    }
}
