package app.battery;

/**
 * Adds no members to Cancellable; it exists only as a distinct type.
 */
public interface ServiceInterface extends Cancellable
{
}
