package dramerex;

/**
 * Parameters of a traced ad operation: the ad unit, the request, the ad string and the content
 * around the ad.
 */
public final class mi3 {
    public final ur2 a;
    public final fh1 b;
    public final tu2 c;
    public final s8 d;

    public mi3(ur2 a, fh1 b, tu2 c, s8 d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
