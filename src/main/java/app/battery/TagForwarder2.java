package app.battery;

/**
 * Passes each event and message, together with the tag fixed at construction, to
 * BillingManager.onConsume.
 */
public final class TagForwarder2 implements EventMessageListener {

    public final String tag;

    public TagForwarder2(String tag) {
        this.tag = tag;
    }

    @Override
    public void onMessage(Event event, String message) {
        BillingManager.onConsume(this.tag, event, message);
    }
}
