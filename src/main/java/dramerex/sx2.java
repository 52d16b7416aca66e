package dramerex;

/**
 * A reward: its amount and type.
 */
public final class sx2 {
    public final int a;
    public final String b;

    public sx2(int amount, String type) {
        this.a = amount;
        this.b = type;
    }
}
