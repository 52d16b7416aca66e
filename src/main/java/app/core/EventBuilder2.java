/*
 * Builder whose setters each call b(), cast the inherited b field to te2, write their argument
 * through a te2 static method, and pass the value from te2.b, with one bit OR-ed in (1, 4, 8 or
 * 0x20), back through te2.c.
 */
package app.core;

public final class EventBuilder2 extends dramerex.au0 {
    public final void setDurationMillis(long durationMillis) {
        b();
        dramerex.te2 message = (dramerex.te2) this.b;
        // Mark the field as present before setting it
        dramerex.te2.c(message, dramerex.te2.b(message) | 0x20);
        dramerex.te2.o(message, durationMillis);
    }

    public final void setEventType(dramerex.se2 eventType) {
        b();
        dramerex.te2 message = (dramerex.te2) this.b;
        // The event type is stored as its getNumber() value, and bit 4 is OR-ed in after this
        // write, not before it as in the other setters.
        dramerex.te2.f(message, eventType.getNumber());
        dramerex.te2.c(message, dramerex.te2.b(message) | 4);
    }

    public final void setFlag(boolean flag) {
        b();
        dramerex.te2 message = (dramerex.te2) this.b;
        dramerex.te2.c(message, dramerex.te2.b(message) | 1);
        dramerex.te2.d(message, flag);
    }

    public final void setValue(int value) {
        b();
        dramerex.te2 message = (dramerex.te2) this.b;
        dramerex.te2.c(message, dramerex.te2.b(message) | 8);
        dramerex.te2.m(message, value);
    }

    public EventBuilder2(dramerex.cu0 defaultInstance) {
        super(defaultInstance);
    }
}
