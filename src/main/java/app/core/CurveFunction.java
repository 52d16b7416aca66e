/*
 * Function adapter that forwards value and derivative calls to the public curve field, which must
 * be set before either call.
 */
package app.core;

public final class CurveFunction extends DbOptions {

    public Curve curve;

    @Override
    public final double evaluate(double value) {
        return this.curve.evaluate(value);
    }

    @Override
    public final double derivative(double value) {
        return this.curve.derivative(value);
    }

    public CurveFunction(int i) {
        super(i);
    }
}
