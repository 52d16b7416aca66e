package app.core;

/**
 * Where the value picked in a choice dialog goes.
 */
public final class ChoiceCallback {
    public final Acceptor receiver;

    public ChoiceCallback(Acceptor receiver) {
        this.receiver = receiver;
    }
}
