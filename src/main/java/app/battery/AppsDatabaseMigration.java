/*
 * Describes the apps database to a DatabaseSchema user: file name lib3c_apps.db, version 4, the
 * tables ensured on open and the stepwise upgrades from earlier versions. onCreate is empty; all
 * six tables are created in onOpen with "if not exists", so each open makes any missing table and
 * leaves existing tables and their rows untouched.
 */
package app.battery;

import android.database.sqlite.SQLiteDatabase;

public class AppsDatabaseMigration implements DatabaseSchema
{
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        // create all tables
        db.execSQL(
                "create table if not exists backups (" +
                        "package text primary key not null, " +
                        "name text not null, " +
                        "version text not null, " +
                        "dest text, " +
                        "code integer, " +
                        "backup_size long, " +
                        "last_mod long, " +
                        "count integer" +
                        ");");
        db.execSQL(
                "create table if not exists icons (" +
                        "package text primary key not null, " +
                        "icon blob not null" +
                        ");");
        db.execSQL(
                "create table if not exists names (" +
                        "package text primary key not null, " +
                        "name text not null" +
                        ");");
        db.execSQL(
                "create table if not exists sizes (" +
                        "package text primary key not null, " +
                        "size1 long, " +
                        "size2 long, " +
                        "last_mod long" +
                        ");");
        db.execSQL(
                "create table if not exists app_settings (" +
                        "package text, " +
                        "type int, " +
                        "name text" +
                        ");");
        db.execSQL(
                "create table if not exists tags (" +
                        "package text, " +
                        "tags text, " +
                        "updated long" +
                        ");");
    }

    /**
     * The three checks are cumulative rather than exclusive: from version 1 all three steps run in
     * order, from version 3 only the updated column is added, and from version 4 nothing runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Rows already in backups get count 0 from the column default.
        if (oldVersion < 2)
        {
            // add count field
            db.execSQL("ALTER TABLE backups ADD COLUMN count INT DEFAULT 0;");
        }

        if (oldVersion < 3)
        {
            // add tags, the update time column follows below
            db.execSQL("create table tags (package text, tags text);");
        }

        // This step has to come after the create above, because a version 2 database only gets
        // tags in the previous block; existing tag rows get updated 0.
        if (oldVersion < 4)
        {
            // add update time
            db.execSQL("ALTER TABLE tags ADD COLUMN updated LONG DEFAULT 0;");
        }
    }

    @Override
    public String getName()
    {
        return "lib3c_apps.db";
    }

    @Override
    public int getVersion()
    {
        // onUpgrade has a step for each version below this one, so raising this number calls for a
        // new step there.
        return 4;
    }
}
