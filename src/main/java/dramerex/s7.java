package dramerex;

import java.util.ArrayList;

/**
 * Collects the tokens handed to a queue.
 */
public final class s7 {
    public final ArrayList<String> a = new ArrayList<>();

    public void b(String token) {
        a.add(token);
    }
}
