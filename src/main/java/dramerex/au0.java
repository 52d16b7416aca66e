package dramerex;

import app.core.MessageBuilder;

/**
 * Builder of a lite message: b is the message being built, b() gives the builder its own copy of
 * it before a change once it was handed out.
 */
public class au0 {
    public Object b;
    public boolean c;

    public au0() {
    }

    public au0(Object message) {
        this.b = message;
    }

    public void b() {
        if (c) {
            b = ((MessageBuilder.LiteCopy) b).copy();
            c = false;
        }
    }

    /** Hands the message out; the next change copies it first. */
    public Object a() {
        c = true;
        return b;
    }
}
