/*
 * Implements DuplicateDao directly on Room's runtime classes, mapping DuplicateModel to
 * duplicate_table columns. insert and delete each run one prepared statement inside their own
 * transaction. getAll returns LiveData whose query reruns whenever the invalidation tracker
 * reports a change to duplicate_table. Image paths are kept as one JSON text column, converted by
 * ListConverters in both directions. dataShown is stored as 0 or 1.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DuplicateDaoImpl implements DuplicateDao {
  private final RoomDatabase database;

  /**
   * Holds the prepared insert statement so it can be reused across insert calls.
   */
  private final EntityInsertionAdapter<DuplicateModel> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<DuplicateModel> deleteAdapter;

  public DuplicateDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<DuplicateModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, DuplicateModel value) {
        // Bind indices follow the column order in createQuery, starting at 1.
        statement.bindLong(1, value.getSmartId());
        String _tmp;
        // The whole path list is stored as one JSON string in the imagesPath column.
        _tmp = ListConverters.toJson(value.getImagePaths());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0 in the NOT NULL integer column; getAll reads any nonzero
        // value back as true.
        _tmp_1 = value.isDataShown() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        statement.bindLong(4, value.getAllDataSize());
        if (value.getImageName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getImageName());
        }
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) turns a smartId of 0 into NULL, so a new model gets an AUTOINCREMENT id,
        // while a nonzero id replaces the row with that key. Because imageName has a unique index,
        // a second row with an existing name also replaces the older row. For example, a new model
        // with id 0 and name a.jpg removes the stored a.jpg row and gets a fresh id.
        return "INSERT OR REPLACE INTO `duplicate_table` (`smart_Id`,`imagesPath`,`dataShown`,`allDataSize`,`imageName`) VALUES (nullif(?, 0),?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DuplicateModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, DuplicateModel value) {
        // Only the primary key is bound, so delete needs a model whose smartId is filled in, as
        // getAll does. A model with id 0 matches no row.
        statement.bindLong(1, value.getSmartId());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `duplicate_table` WHERE `smart_Id` = ?";
      }
    };
    // The update adapter is created but not kept
    new EntityDeletionOrUpdateAdapter<DuplicateModel>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, DuplicateModel value) {
        statement.bindLong(1, value.getSmartId());
        String _tmp;
        _tmp = ListConverters.toJson(value.getImagePaths());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.isDataShown() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        statement.bindLong(4, value.getAllDataSize());
        if (value.getImageName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getImageName());
        }
        statement.bindLong(6, value.getSmartId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `duplicate_table` SET `smart_Id` = ?,`imagesPath` = ?,`dataShown` = ?,`allDataSize` = ?,`imageName` = ? WHERE `smart_Id` = ?";
      }
    };
  }

  @Override
  public void insert(DuplicateModel dupData) {
    database.assertNotSuspendingTransaction();
    // The transaction makes the write atomic. If insert throws, setTransactionSuccessful is never
    // reached, so endTransaction in finally rolls the write back.
    database.beginTransaction();
    try {
      insertAdapter.insert(dupData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<DuplicateModel>> getAll() {
    final String _sql = "SELECT * FROM duplicate_table";
    // The query has no bind arguments, so the pooled statement is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run in a transaction. The callable reruns each time
    // duplicate_table changes while the LiveData is observed.
    return database.getInvalidationTracker().createLiveData(new String[]{"duplicate_table"}, false, new Callable<List<DuplicateModel>>() {
      @Override
      public List<DuplicateModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfSmartId = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_Id");
          final int _cursorIndexOfImagePaths = CursorUtil.getColumnIndexOrThrow(_cursor, "imagesPath");
          final int _cursorIndexOfDataShown = CursorUtil.getColumnIndexOrThrow(_cursor, "dataShown");
          final int _cursorIndexOfAllDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "allDataSize");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageName");
          final List<DuplicateModel> _result = new ArrayList<DuplicateModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DuplicateModel _item;
            final ArrayList<String> _tmpImagePaths;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfImagePaths);
            // A NULL imagesPath gives a null list here.
            _tmpImagePaths = ListConverters.fromJson(_tmp);
            final boolean _tmpDataShown;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDataShown);
            _tmpDataShown = _tmp_1 != 0;
            final long _tmpAllDataSize;
            _tmpAllDataSize = _cursor.getLong(_cursorIndexOfAllDataSize);
            final String _tmpImageName;
            _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            // The constructor takes no id, so smartId is set afterwards from its own column.
            _item = new DuplicateModel(_tmpImagePaths,_tmpDataShown,_tmpAllDataSize,_tmpImageName);
            final int _tmpSmartId;
            _tmpSmartId = _cursor.getInt(_cursorIndexOfSmartId);
            _item.setSmartId(_tmpSmartId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is garbage collected, since the
        // LiveData may rerun the query any number of times before that.
        _statement.release();
      }
    });
  }

  @Override
  public void delete(DuplicateModel dupData) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle runs the DELETE for this one model; if no row matches, nothing is removed and no
      // error is raised.
      deleteAdapter.handle(dupData);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
