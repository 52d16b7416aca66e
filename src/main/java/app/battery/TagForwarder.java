/*
 * Callback that forwards each handled event, with its stored tag, to BillingManager.onAcknowledge.
 */
package app.battery;

public final class TagForwarder implements Callback {
    public final String tag;

    public TagForwarder(String str) {
        this.tag = str;
    }

    @Override
    public final void handle(Event event) {
        BillingManager.onAcknowledge(tag, event);
    }
}
