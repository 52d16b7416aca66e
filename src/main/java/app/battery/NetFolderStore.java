package app.battery;
import java.util.TreeMap;

// SKELETON
public class NetFolderStore {
    public void load(Object p0) {
    }
    public TreeMap folders;
    public void load(Object p0) {
    }
    public void getDB() {
    }
}
