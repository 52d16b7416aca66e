/*
 * Thin subclass that passes a slot number and a byte value to SlotValue.
 */
package app.core;

import dramerex.SlotValue;

public final class ByteTagged extends SlotValue {
    public ByteTagged(int slot, byte value) {
        super(slot, value);
    }
}
