/*
 * Mutable holder for flags, priority, label and description, with no behaviour.
 */
package app.battery;

public final class DataRecord
{

    public int flags;
    public int priority;
    public String label;
    public String description;

}
