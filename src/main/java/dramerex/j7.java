package dramerex;

/**
 * Ad configuration: the certificates configured for the signature checks (K for the release
 * check, u for the debug check), empty when none.
 */
public final class j7 {
    public String a = "";
    public String b = "";

    public String K() {
        return a;
    }

    public String u() {
        return b;
    }
}
