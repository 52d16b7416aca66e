package dramerex;

import app.core.BiInvoker;

/**
 * Follow-up block of a refused request: tells the request's callback why it was refused.
 */
public final class an implements BiInvoker {
    public final fq1 a;
    public final tx0 b;
    public final String c;
    public final Object d;
    public final int e;

    public an(fq1 request, tx0 callback, String message, Object continuation, int kind) {
        this.a = request;
        this.b = callback;
        this.c = message;
        this.d = continuation;
        this.e = kind;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        b.a(c);
        return null;
    }
}
