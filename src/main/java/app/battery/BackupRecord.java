package app.battery;

import java.util.List;

/**
 * Progress of one backup: its id, type and variant, the items done out of the total, and the
 * items and extras it covers.
 */
public final class BackupRecord {
    public int id;
    public int type;
    public int variant;
    public long doneCount;
    public long totalCount;
    public List items;
    public List extras;

    public static BackupRecord create(int id, int type, int variant, long doneCount, long totalCount, List items, List extras) {
        BackupRecord record = new BackupRecord();
        record.id = id;
        record.type = type;
        record.variant = variant;
        record.doneCount = doneCount;
        record.totalCount = totalCount;
        record.items = items;
        record.extras = extras;
        return record;
    }
}
