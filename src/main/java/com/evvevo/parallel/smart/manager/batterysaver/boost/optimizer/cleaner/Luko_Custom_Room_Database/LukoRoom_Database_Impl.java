package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import androidx.room.g_2;
import androidx.room.l;
import androidx.room.t.f_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database wiring for duplicate_table: creating and dropping the schema, open hooks, and a check
 * that the stored table matches the expected columns and index.
 */
public final class LukoRoom_Database_Impl extends LukoRoom_Database {
  private volatile DuplicateDao _duplicateDao;

  @Override
  protected g_2 e() {
    final HashMap<String, String> _viewTables = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    return new g_2(this, _viewTables, _shadowTablesMap, "duplicate_table");
  }

  @Override
  protected c.p.a.c_2 f(androidx.room.a config) {
    final l _openCallback = new l(config, new l.a(1) {
      @Override
      public void a(c.p.a.b_2 _db) {
        // The unique index on imageName stops two rows from sharing a name. SQLite still allows
        // several rows with a NULL name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `duplicate_table` (`smart_Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imagesPath` TEXT, `dataShown` INTEGER NOT NULL, `allDataSize` INTEGER NOT NULL, `imageName` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_duplicate_table_imageName` ON `duplicate_table` (`imageName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '382ef4e5382b4f05c2c1329c6fb3dbae')");
      }

      @Override
      public void b(c.p.a.b_2 _db) {
        // Removes duplicate_table together with all of its rows.
        _db.execSQL("DROP TABLE IF EXISTS `duplicate_table`");
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(c.p.a.b_2 _db) {
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.p.a.b_2 _db) {
        a_4 = _db;
        o(_db);
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(c.p.a.b_2 _db) {
      }

      @Override
      public void f(c.p.a.b_2 _db) {
        androidx.room.t.c_2.a(_db);
      }

      @Override
      protected l.b_2 g(c.p.a.b_2 _db) {
        // This expected layout must stay in step with the CREATE statements above. Any difference
        // in columns, types, nullability or the imageName index makes the method return false,
        // with both the expected and found layouts in the message.
        final HashMap<String, f_2.a> _columnsDuplicateTable = new HashMap<String, f_2.a>(5);
        _columnsDuplicateTable.put("smart_Id", new f_2.a("smart_Id", "INTEGER", true, 1, null, 1));
        _columnsDuplicateTable.put("imagesPath", new f_2.a("imagesPath", "TEXT", false, 0, null, 1));
        _columnsDuplicateTable.put("dataShown", new f_2.a("dataShown", "INTEGER", true, 0, null, 1));
        _columnsDuplicateTable.put("allDataSize", new f_2.a("allDataSize", "INTEGER", true, 0, null, 1));
        _columnsDuplicateTable.put("imageName", new f_2.a("imageName", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysDuplicateTable = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesDuplicateTable = new HashSet<f_2.d_2>(1);
        _indicesDuplicateTable.add(new f_2.d_2("index_duplicate_table_imageName", true, Arrays.asList("imageName")));
        final f_2 _infoDuplicateTable = new f_2("duplicate_table", _columnsDuplicateTable, _foreignKeysDuplicateTable, _indicesDuplicateTable);
        final f_2 _existingDuplicateTable = f_2.a(_db, "duplicate_table");
        if (!_infoDuplicateTable.equals(_existingDuplicateTable)) {
          return new l.b_2(false, "duplicate_table(com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.Luko_Duplicate_Model).\n"
                  + " Expected:\n" + _infoDuplicateTable + "\n"
                  + " Found:\n" + _existingDuplicateTable);
        }
        return new l.b_2(true, null);
      }
    }, "382ef4e5382b4f05c2c1329c6fb3dbae", "2f8f1bd49354128977be25cdb09fadf1");
    final c.p.a.c_2.b_2.a _sqliteConfigBuilder = c.p.a.c_2.b_2.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final c.p.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final c.p.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public DuplicateDao getDuplicateDao() {
    // Lazily creates one DuplicateDaoImpl per database. The second null check inside the lock
    // stops two threads from each creating one.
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
