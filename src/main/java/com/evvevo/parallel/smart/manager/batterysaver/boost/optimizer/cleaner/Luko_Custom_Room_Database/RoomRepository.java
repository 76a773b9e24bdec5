/*
 * Gives the ViewModel one access point to DuplicateModel rows. Reads come from a LiveData that is
 * obtained once from the DAO. Insert and delete each run on a fresh AsyncTask, so the database
 * work stays off the calling thread.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class RoomRepository {
    public DuplicateDao dao;
    private LiveData<List<DuplicateModel>> allItems;

    public RoomRepository(Application application) {
        LukoRoom_Database database = LukoRoom_Database.getInstance(application);
        dao = database.getDuplicateDao();
        // Fetched only once, so every caller of getAllItems shares this LiveData and sees each
        // change Room publishes to it.
        allItems = dao.getAll();
    }

    public void insert(DuplicateModel model) {
        new InsertTask(dao).execute(model);
    }

    LiveData<List<DuplicateModel>> getAllItems() {
        return allItems;
    }

    public void delete(DuplicateModel model) {
        new DeleteTask(dao).execute(model);
    }

    private static class InsertTask extends AsyncTask<DuplicateModel, Void, Void> {
        private DuplicateDao dao;

        InsertTask(DuplicateDao dao) {
            this.dao = dao;

        }

        @Override
        protected Void doInBackground(DuplicateModel... model) {
            // Only the first argument is used; insert and delete always pass a single model to
            // execute.
            dao.insert(model[0]);
            return null;
        }
    }

    private static class DeleteTask extends AsyncTask<DuplicateModel, Void, Void> {
        private DuplicateDao dao;

        DeleteTask(DuplicateDao dao) {
            this.dao = dao;

        }

        @Override
        protected Void doInBackground(DuplicateModel... model) {
            dao.delete(model[0]);
            return null;
        }
    }
}
