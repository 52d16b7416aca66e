package app.battery;

// SKELETON
public class PatchSourceSlice {
    public Object end;
    public Object start;
}
