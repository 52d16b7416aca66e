package app.battery;
import java.util.List;

// SKELETON
public class BackupRecord {
    public int id;
    public long doneCount;
    public long totalCount;
    public List items;
    public List extras;
    public static Object create(int p0, int p1, int p2, long p3, long p4, Object p5, Object p6) {
        return null;
    }
}
