/*
 * Compares extent and position against lowerBound and upperBound, with mask choosing which of four
 * comparisons run and which outcomes pass. The groups sit at bits 0–2 (extent against lower), 4–6
 * (extent against upper), 8–10 (position against lower) and 12–14 (position against upper). A zero
 * group skips its check.
 */
package app.core;

public final class ConstraintMatcher {
    public int lowerBound;
    public int mask;
    public int position;
    public int upperBound;
    public int extent;

    // Each 3-bit group of the mask accepts greater (1), equal (2) or less (4) for one comparison
    public final boolean matches() {
        int mask = this.mask;
        int relation = 2;
        if ((mask & 7) != 0) {
            int extent = this.extent;
            int lowerBound = this.lowerBound;
            if (((extent > lowerBound ? 1 : extent == lowerBound ? 2 : 4) & mask) == 0) {
                return false;
            }
        }
        if ((mask & 0x70) != 0) {
            int extent = this.extent;
            int upperBound = this.upperBound;
            // For example, mask 0x60 accepts extent equal to or less than upperBound: extent 5 and
            // upperBound 8 give 4, shifted to 0x40, which is set.
            if (((extent > upperBound ? 1 : extent == upperBound ? 2 : 4) << 4 & mask) == 0) {
                return false;
            }
        }
        if ((mask & 0x700) != 0) {
            int position = this.position;
            int lowerBound = this.lowerBound;
            if (((position > lowerBound ? 1 : position == lowerBound ? 2 : 4) << 8 & mask) == 0) {
                return false;
            }
        }
        // relation keeps its starting 2 (equal) unless position differs from upperBound.
        if ((mask & 0x7000) != 0) {
            int position = this.position;
            int upperBound = this.upperBound;
            if (position > upperBound) {
                relation = 1;
            } else if (position != upperBound) {
                relation = 4;
            }
            if ((mask & relation << 12) == 0) {
                return false;
            }
        }
        return true;
    }
}
