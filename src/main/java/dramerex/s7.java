package dramerex;

import java.util.ArrayList;

import app.core.MessageBuilder;

/**
 * A message holding a repeated string field of tokens.
 */
public final class s7 implements MessageBuilder.LiteCopy {
    public ArrayList<String> a = new ArrayList<>();

    public void b(String token) {
        a.add(token);
    }

    @Override
    public Object copy() {
        s7 copy = new s7();
        copy.a = new ArrayList<>(a);
        return copy;
    }
}
