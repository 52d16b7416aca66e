package dramerex;

/**
 * A token queue; b() makes sure its collector exists before tokens are added.
 */
public final class au0 {
    public s7 b;

    public void b() {
        if (b == null) {
            b = new s7();
        }
    }
}
