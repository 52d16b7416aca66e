/*
 * Empty abstract base class; it declares no fields or methods.
 */
package app.battery;

public abstract class AbstractRecord
{
}
