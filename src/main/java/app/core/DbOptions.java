package app.core;

/**
 * A value that stands for one choice, told apart by kind (and by name for the named markers
 * such as CLOSED or NO_VALUE). As a curve over 0..1 it is the identity; the curve kinds
 * override evaluate, derivative and cdf.
 */
public class DbOptions {
    public static final DbOptions DEFAULT = new DbOptions(0);

    public final int kind;
    public final String name;
    public final boolean flag;

    public DbOptions(int kind) {
        this(null, false, kind);
    }

    public DbOptions(String name, boolean flag, int kind) {
        this.name = name;
        this.flag = flag;
        this.kind = kind;
    }

    public double evaluate(double value) {
        return value;
    }

    public double derivative(double value) {
        return 1.0;
    }

    public double cdf(double value) {
        return value;
    }

    public double pdf(double value) {
        return 1.0;
    }

    @Override
    public String toString() {
        return name != null ? "<" + name + ">" : super.toString();
    }
}
