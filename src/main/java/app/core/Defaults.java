/*
 * Holds one shared SchemaHolder; the static block reads SchemaRegistry.INSTANCE, which initialises
 * that class as well.
 */
package app.core;

public abstract class Defaults {
    public static final SchemaHolder DEFAULT_INSTANCE = new SchemaHolder(24);

    static {
        SchemaRegistry registry = SchemaRegistry.INSTANCE;
    }
}
