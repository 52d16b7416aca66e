package app.battery;

// SKELETON
public class PatchOutput {
    public void flush() {
    }
    public void write(byte[] p0, int p1, int p2) {
    }
}
