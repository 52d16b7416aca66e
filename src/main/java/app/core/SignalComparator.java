/*
 * Orders details by power, highest first, in steps of divisor, then by time, then by count, both
 * also highest first.
 */
package app.core;

import java.util.Comparator;

import lib3c.battery.utils.ccc71_bs_wl_details;

public final class SignalComparator implements Comparator {
  public final double divisor;

  public SignalComparator(double divisor) {
    this.divisor = divisor;
  }

  @Override
  public int compare(Object objA, Object objB) {
    ccc71_bs_wl_details a = (ccc71_bs_wl_details) objA;
    ccc71_bs_wl_details b = (ccc71_bs_wl_details) objB;
    // Differences smaller than one divisor count as ties. With divisor 10, powers 35 and 28 give
    // -0.7, which truncates to 0, so time decides.
    int result = (int) ((b.power - a.power) / this.divisor);
    if (result != 0) {
      return result;
    }
    result = (int) (b.time - a.time);
    if (result != 0) {
      return result;
    }
    return b.count - a.count;
  }
}
