/*
 * Invoker variant whose invoke takes two arguments and returns an object.
 */
package app.core;

public interface BiInvoker extends Invoker {
    Object invoke(Object arg1, Object arg2);
}
