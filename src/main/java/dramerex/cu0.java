package dramerex;

/**
 * Base of the generated lite messages: holds the unknown fields read with them.
 */
public class cu0 {
    public bm3 b = bm3.f;
}
