package app.core;

/**
 * Reads and writes the system ids (job or alarm ids) given to work specs.
 */
public interface SystemIdDao {
    SystemIdRecord getSystemIdInfo(String workSpecId);

    void insertSystemIdInfo(SystemIdRecord record);

    void removeByWorkSpecId(String workSpecId);
}
