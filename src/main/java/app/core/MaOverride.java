package app.core;

/**
 * The current reader the user chose in place of the one picked for the device: the reader
 * class under ccc71.at.receivers.phone.mA_readers, its name and the argument (a file path)
 * given to its String constructor. Stored as "Name=args".
 */
public class MaOverride {
    public String readerName;
    public String readerArgs;
    public Class readerClass;

    /** The same reader with the same argument. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MaOverride && java.util.Objects.equals(readerName, ((MaOverride) o).readerName)
                && java.util.Objects.equals(readerArgs, ((MaOverride) o).readerArgs);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(readerName, readerArgs);
    }
}
