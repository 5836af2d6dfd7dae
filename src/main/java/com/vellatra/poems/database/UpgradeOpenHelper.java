/*
 * greenDAO open helper that hands a schema upgrade to a migration helper. It supplies callbacks
 * that create or drop all DAO tables and names PubAndPriTopADDao as the class to migrate.
 */
package com.vellatra.poems.database;

import android.content.Context;
import android.util.Log;

import com.vellatra.poems.bean.DaoMaster;
import com.vellatra.poems.bean.PubAndPriTopADDao;

import org.greenrobot.greendao.database.Database;

public class UpgradeOpenHelper extends DaoMaster.OpenHelper {
    public UpgradeOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by MyGreenDaoOpenHelper");
        // The migration helper decides when these callbacks run; the ifNotExists and ifExists
        // flags go straight to DaoMaster.
        DaoMigrationUtils.migrate(db, new DaoMigrationUtils.MigrationCallback() {
            @Override
            public void createTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void dropTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, PubAndPriTopADDao.class);
    }
}
