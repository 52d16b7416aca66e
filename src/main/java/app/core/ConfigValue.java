/*
 * Value type holding a delta, a maximum allowed delay and a set of flags, with equality, hashing
 * and text output all based on these three fields.
 */
package app.core;

import java.util.Set;

public final class ConfigValue {
    public final Set flags;
    public final long maxAllowedDelay;
    public final long delta;

    public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof ConfigValue) {
                ConfigValue configValue = (ConfigValue)obj;
                // Flags are compared with Set.equals, so two sets with the same elements match
                // whatever their iteration order.
                if (this.delta == configValue.delta && this.maxAllowedDelay == configValue.maxAllowedDelay && this.flags.equals(configValue.flags)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        long delta = this.delta;
        long maxDelay = this.maxAllowedDelay;
        // Each long is folded to 32 bits by xoring its high and low halves, and these results and
        // the flags hash are mixed with xor and the multiplier 1000003, so objects that are equal
        // here also hash equally.
        return ((((((((int)(delta ^ delta >>> 32)) ^ 1000003) * 1000003)) ^ (((int)(maxDelay ^ maxDelay >>> 32)))) * 1000003)) ^ this.flags.hashCode();
    }

    public final String toString() {
        long delta = this.delta;
        long maxDelay = this.maxAllowedDelay;
        String flagsText = String.valueOf(this.flags);
        StringBuilder sb = new StringBuilder("ConfigValue{delta=");
        sb.append(delta);
        sb.append(", maxAllowedDelay=");
        sb.append(maxDelay);
        sb.append(", flags=");
        sb.append(flagsText);
        sb.append("}");
        return sb.toString();
    }
}
