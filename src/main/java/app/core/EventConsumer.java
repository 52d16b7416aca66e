/*
 * Consumer2 whose accept casts each object to Header; variant records the constructor used.
 */
package app.core;

public final class EventConsumer implements Consumer2 {

    public final int variant;

    public EventConsumer(StatsArgs statsArgs, Errors reporter) {
        this.variant = 0;
    }

    public EventConsumer(Errors reporter) {
        this.variant = 1;
    }

    @Override
    public void accept(Object obj) {
        Header header = (Header) obj;
    }
}
