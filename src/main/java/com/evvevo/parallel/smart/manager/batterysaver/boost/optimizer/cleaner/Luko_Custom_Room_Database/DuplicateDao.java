/*
 * Data-access contract for duplicate_table rows: insert or replace, observe all rows, and delete
 * by id.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface DuplicateDao {

    public void insert(DuplicateModel dupData);

    public LiveData<List<DuplicateModel>>getAll();

    public void delete(DuplicateModel dupData);
}
