/*
 * Abstract type that combines OperationBase behaviour with the Operation interface and declares no
 * members of its own.
 */
package app.core;

public abstract class AbstractOperation extends OperationBase implements Operation {
}
