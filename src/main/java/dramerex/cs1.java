package dramerex;

/**
 * A download the user may cancel; a(...) ends it with the reason and tells the callback.
 */
public final class cs1 {
    public boolean a;

    public void a(String reason, tx0 callback, boolean retry) {
        a = retry;
        if (callback != null) {
            callback.a(reason);
        }
    }
}
