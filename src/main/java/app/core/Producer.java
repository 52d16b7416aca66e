/*
 * Single method that yields a result given a CoroutineResumer.
 */
package app.core;

public interface Producer {

    Object produce(CoroutineResumer c);

}
