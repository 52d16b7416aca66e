/*
 * Holds two shared CompositeConfig constants built with the values 15 and 16.
 */
package app.core;

public final class ProtoConstants {
    public static final CompositeConfig LEVEL_15 = new CompositeConfig(15);
    public static final CompositeConfig LEVEL_16 = new CompositeConfig(16);
}
