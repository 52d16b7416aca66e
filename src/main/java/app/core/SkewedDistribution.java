/*
 * Piecewise rational curve in xi, split at a breakpoint. cdf and pdf read the fields crosswise:
 * field x0 becomes the breakpoint p and field p becomes the shape factor x0. Below the breakpoint
 * cdf is p·xi/((p−xi)·x0+xi), and at or above it a second rational branch applies.
 */
package app.core;

public final class SkewedDistribution extends DbOptions {

    public double p;
    public double x0;

    public SkewedDistribution(int dim) {
        super(dim);
    }

    @Override
    public final double cdf(double xi) {
        // Crosswise read; e.g. field x0 = 0.5 and field p = 1 give cdf(0.25) =
        // 0.5·0.25/(0.25·1+0.25) = 0.25.
        final double p = this.x0;
        final double x0 = this.p;
        if (xi < p) {
            return (p * xi) / ((p - xi) * x0 + xi);
        } else {
            return (xi - 1.) * (1. - p) / (1. - xi - (p - xi) * x0);
        }
    }

    @Override
    public final double pdf(double xi) {
        final double p = this.x0;
        final double x0 = this.p;
        if (xi < p) {
            // pdf uses the same denominator as cdf's lower branch, squared.
            final double denominator = (p - xi) * x0 + xi;
            return x0 * p * p / (denominator * denominator);
        } else {
            final double shifted = p - 1.;
            final double denominator = (p - xi) * -x0 - xi + 1.;
            return shifted * x0 * shifted / (denominator * denominator);
        }
    }
}
