package app.battery;
import android.database.sqlite.SQLiteDatabase;

// SKELETON
public interface DatabaseListener {
    String getName();
    int getVersion();
    void onCreate(SQLiteDatabase database);
    void onOpen(SQLiteDatabase database);
    void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
