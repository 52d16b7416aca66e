/*
 * An ExtensionBase subclass that adds no members, so all of its behaviour comes from the parent.
 */
package app.core;

public final class EmptyExtension extends ExtensionBase {
}
