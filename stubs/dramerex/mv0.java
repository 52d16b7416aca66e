// Stand-in for the ad request builder holder of the Google Mobile Ads SDK (kept under its shrunk
// name): a holds the builder, whose b is the message being built.
package dramerex;

public final class mv0 {
    public final Builder a = new Builder();

    public static final class Builder {
        public Object b = new kv0();

        /** Makes sure there is a message to set fields on. */
        public void b() {
            if (!(b instanceof kv0)) {
                b = new kv0();
            }
        }
    }
}
