/*
 * Maps PubAndPriTopAD objects to and from the PUB_AND_PRI_TOP_AD table for greenDAO. Properties
 * fixes each field's column index and column name, and createTable and dropTable issue the DDL.
 * bindValues writes the fields into statement slots 1–5, and readEntity reads cursor columns
 * offset to offset+4 back. The key methods let the base class treat id as the primary key.
 * Properties, the CREATE statement, bindValues and readEntity must all keep the same column order.
 */
package com.vellatra.poems.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUB_AND_PRI_TOP_AD".
 */
public class PubAndPriTopADDao extends AbstractDao<PubAndPriTopAD, Long> {

    public static final String TABLENAME = "PUB_AND_PRI_TOP_AD";

    /**
     * Properties of entity PubAndPriTopAD.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used when reading the cursor. true marks the
         * primary key, which is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property FundCode = new Property(2, String.class, "fundCode", false, "FUND_CODE");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Link = new Property(4, String.class, "link", false, "LINK");
    }

    public PubAndPriTopADDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"PUB_AND_PRI_TOP_AD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DESCRIPTION\" TEXT," + // 1: description
                "\"FUND_CODE\" TEXT," + // 2: fundCode
                "\"IMG_URL\" TEXT," + // 3: imgUrl
                "\"LINK\" TEXT);"); // 4: link
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUB_AND_PRI_TOP_AD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PubAndPriTopAD entity) {
        // The statement is reused, and null fields skip their bind below. Clearing first makes
        // those slots NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, one more than the Property index: id is at 1 and link at
            // 5.
            stmt.bindLong(1, id);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
        String fundCode = entity.getFundCode();
        if (fundCode != null) {
            stmt.bindString(3, fundCode);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PubAndPriTopAD entity) {
        // Wraps the raw SQLite statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity start partway through a wider cursor row. For example, with
        // offset 3 the id is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PubAndPriTopAD readEntity(Cursor cursor, int offset) {
        return new PubAndPriTopAD( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fundCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // link
        );
    }

    @Override
    public void readEntity(Cursor cursor, PubAndPriTopAD entity, int offset) {
        // Fills an existing object instead of creating a new one. Any NULL column resets its field
        // to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFundCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PubAndPriTopAD entity, long rowId) {
        // Runs after insert with SQLite's rowid. For an INTEGER PRIMARY KEY column, that rowid is
        // the _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PubAndPriTopAD entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PubAndPriTopAD entity) {
        // A false result here makes greenDAO's save insert the entity instead of updating it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to run UPDATE statements on these rows.
        return true;
    }
}
