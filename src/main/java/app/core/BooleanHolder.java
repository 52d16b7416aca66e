/*
 * Mutable, serializable box for one boolean, printed as true or false.
 */
package app.core;

import java.io.Serializable;

public final class BooleanHolder implements Serializable {

    public boolean value;

    public BooleanHolder() {}

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }

    public BooleanHolder(int i) {}
}
