package app.core;

public abstract class ConstantsHolder2 {

    public static final int FLAG_NONE;

    static {
        FLAG_NONE = 0;
        // Reading the field makes sure RuntimeInfo is initialized
        int runtimeValue = RuntimeInfo.value;
    }
}
