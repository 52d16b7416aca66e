package dramerex;

/**
 * A request the user answers: d is the scope its follow-up work is launched in.
 */
public final class fq1 {
    public final Object d;

    public fq1(Object scope) {
        this.d = scope;
    }
}
