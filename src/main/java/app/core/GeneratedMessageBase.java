/*
 * Abstract message base that passes a zero flag value to AbstractFlagSet.
 */
package app.core;

public abstract class GeneratedMessageBase extends AbstractFlagSet implements MessageOrBuilder {
    public static final int DEFAULT_FLAGS = 0;

    protected GeneratedMessageBase() {
        super(0);
    }
}
