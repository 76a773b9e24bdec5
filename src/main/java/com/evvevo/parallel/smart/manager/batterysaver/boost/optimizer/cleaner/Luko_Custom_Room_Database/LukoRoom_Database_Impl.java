/*
 * Room database implementation holding only duplicate_table, at schema version 1. Its open helper
 * creates the table, a unique index on imageName and Room's master table on first creation. It
 * compares the stored schema with the expected one, and passes create, open and
 * destructive-migration events to any registered callbacks. The DAO is created on first request
 * and shared after that.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LukoRoom_Database_Impl extends LukoRoom_Database {
  /**
   * Volatile so a DAO created on one thread is seen fully built by the others.
   */
  private volatile DuplicateDao _duplicateDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _viewTables = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    // Only duplicate_table is tracked, which is the table the LiveData from getAll observes.
    return new InvalidationTracker(this, _viewTables, _shadowTablesMap, "duplicate_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version that Room compares with the version stored in the database file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops the ids of deleted rows from being handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `duplicate_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL, `imageName` TEXT)");
        // The unique index makes INSERT OR REPLACE swap out any row with the same imageName;
        // several NULL names can still coexist.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_duplicate_table_imageName` ON `duplicate_table` (`imageName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room records the schema identity hash here and checks it when the database is opened
        // later.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '382ef4e5382b4f05c2c1329c6fb3dbae')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration, so every stored row is lost.
        _db.execSQL("DROP TABLE IF EXISTS `duplicate_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Kept before the tracker is set up and the callbacks run, so those steps see the open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDuplicateTable = new HashMap<String, TableInfo.Column>(5);
        // TableInfo.Column arguments are name, type, NOT NULL, primary-key position (1 for
        // smart_Id, 0 for the others), default value and how the column was created.
        _columnsDuplicateTable.put("smart_Id", new TableInfo.Column("smart_Id", "INTEGER", true, 1, null, 1));
        _columnsDuplicateTable.put("imagesPath", new TableInfo.Column("imagesPath", "TEXT", false, 0, null, 1));
        _columnsDuplicateTable.put("dataShown", new TableInfo.Column("dataShown", "INTEGER", true, 0, null, 1));
        _columnsDuplicateTable.put("allDataSize", new TableInfo.Column("allDataSize", "INTEGER", true, 0, null, 1));
        _columnsDuplicateTable.put("imageName", new TableInfo.Column("imageName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDuplicateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDuplicateTable = new HashSet<TableInfo.Index>(1);
        _indicesDuplicateTable.add(new TableInfo.Index("index_duplicate_table_imageName", true, Arrays.asList("imageName")));
        final TableInfo _infoDuplicateTable = new TableInfo("duplicate_table", _columnsDuplicateTable, _foreignKeysDuplicateTable, _indicesDuplicateTable);
        final TableInfo _existingDuplicateTable = TableInfo.read(_db, "duplicate_table");
        // Any difference in columns, keys or indices fails validation, and the message gives both
        // the expected and the found schema.
        if (!_infoDuplicateTable.equals(_existingDuplicateTable)) {
          return new RoomOpenHelper.ValidationResult(false, "duplicate_table(com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.DuplicateModel).\n"
                  + " Expected:\n" + _infoDuplicateTable + "\n"
                  + " Found:\n" + _existingDuplicateTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "382ef4e5382b4f05c2c1329c6fb3dbae", "2f8f1bd49354128977be25cdb09fadf1");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete runs synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Removes rows but keeps the table and index. The AUTOINCREMENT counter is not reset, so new
      // ids continue from the highest one used before.
      _db.execSQL("DELETE FROM `duplicate_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public DuplicateDao getDuplicateDao() {
    // Returns at once without locking when the DAO already exists. The second check inside
    // synchronized stops two threads from each building one.
    if (_duplicateDao != null) {
      return _duplicateDao;
    } else {
      synchronized(this) {
        if(_duplicateDao == null) {
          _duplicateDao = new DuplicateDaoImpl(this);
        }
        return _duplicateDao;
      }
    }
  }
}
