package app.core;

/**
 * Stand-in for the billing library's event details message: one flag.
 */
public final class RecordDetails implements MessageBuilder.LiteCopy, Cloneable {
    public boolean flag;

    public RecordDetailsBuilder toBuilder() {
        return new RecordDetailsBuilder((RecordDetails) copy());
    }

    public static void setFlag(RecordDetails details, boolean flag) {
        details.flag = flag;
    }

    @Override
    public Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
