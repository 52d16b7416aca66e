package app.core;

/**
 * One current-reading method of the wizard's mA page: its label and "Name=args" value from the
 * settings arrays, whether it is the one in use, its reader and the last reading (null while none).
 */
public final class MethodEntry {
    public String method_name;
    public String method_value;
    public boolean method_selected;
    public MeterReader method_reader;
    public Integer summary;
}
