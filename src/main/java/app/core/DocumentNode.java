/*
 * Abstract NodeBase subtype that adds no members of its own.
 */
package app.core;

public abstract class DocumentNode extends NodeBase {}
