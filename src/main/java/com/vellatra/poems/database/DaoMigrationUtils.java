/*
 * Upgrades tables in place while keeping their rows. migrate first copies each listed DAO's
 * existing table into a temporary table. It then calls the callback to drop and recreate every
 * table. For each table, it copies back only the columns found in both the copy and the new
 * definition, then drops the copy. Tables that did not exist before end up empty. New columns are
 * left NULL or at their default, and the data in removed columns is lost.
 */
package com.vellatra.poems.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades tables keeping their rows: each table is copied to a temp table, all tables are dropped
 * and created again, then the columns found in both the old and the new table are copied back.
 */
public final class DaoMigrationUtils {

    /**
     * Supplies the schema's drop and create steps, for example by forwarding to
     * DaoMaster.dropAllTables and DaoMaster.createAllTables.
     */
    public interface MigrationCallback {
        void createTables(Database db, boolean ifNotExists);

        void dropTables(Database db, boolean ifExists);
    }

    private DaoMigrationUtils() {
    }

    @SafeVarargs
    public static void migrate(Database db, MigrationCallback callback, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        List<Boolean> copied = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig reads the table name and column names from the DAO class.
            DaoConfig config = new DaoConfig(db, daoClass);
            boolean exists = tableExists(db, config.tablename);
            if (exists) {
                // Removes any copy left by an earlier run that did not finish, so the CREATE below
                // cannot clash on the name.
                db.execSQL("DROP TABLE IF EXISTS " + quote(tempName(config)));
                // TEMPORARY keeps the copy out of the main schema and ties it to this connection.
                db.execSQL("CREATE TEMPORARY TABLE " + quote(tempName(config))
                        + " AS SELECT * FROM " + quote(config.tablename));
            }
            configs.add(config);
            copied.add(exists);
        }
        // This drop must come after all copies are made. Any table dropped before its copy exists
        // would lose its rows.
        callback.dropTables(db, true);
        // ifNotExists false cannot hit an existing table here, because every table was just
        // dropped.
        callback.createTables(db, false);
        for (int i = 0; i < configs.size(); i++) {
            if (!copied.get(i)) {
                continue;
            }
            DaoConfig config = configs.get(i);
            String temp = tempName(config);
            List<String> oldColumns = columns(db, temp);
            StringBuilder cols = new StringBuilder();
            // Keeps the new table's column order. For example, new columns (_id, A, B) and old
            // columns (_id, A, C) copy only _id and A.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    cols.append(cols.length() == 0 ? "" : ", ").append(quote(column));
                }
            }
            // If no columns are shared, no rows are copied and the copy is simply dropped.
            if (cols.length() > 0) {
                db.execSQL("INSERT INTO " + quote(config.tablename) + " (" + cols + ") SELECT "
                        + cols + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
        }
    }

    private static String tempName(DaoConfig config) {
        return config.tablename + "_TEMP";
    }

    private static String quote(String name) {
        // Doubles any embedded quote so the name becomes one quoted identifier: a"b becomes
        // "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static boolean tableExists(Database db, String table) {
        // The table name is passed as a bound argument, not built into the SQL text.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        // table_info returns one row per column with its name in the name field. A table that does
        // not exist returns no rows, so the list comes back empty.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int index = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(index));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
