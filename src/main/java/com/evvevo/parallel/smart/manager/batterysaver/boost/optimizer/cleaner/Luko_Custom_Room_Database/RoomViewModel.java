/*
 * Exposes the repository's reads and writes to UI code. As an AndroidViewModel it keeps one
 * repository and one LiveData across configuration changes.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class RoomViewModel extends AndroidViewModel {
    private RoomRepository repository;
    private LiveData<List<DuplicateModel>> allItems;

    public RoomViewModel(Application application) {
        super(application);

        repository = new RoomRepository(application);
        // Cached so that observers of getAllItems always get the same LiveData instance.
        allItems = repository.getAllItems();

    }

    public void insert(DuplicateModel model) {

        repository.insert(model);
    }

    public LiveData<List<DuplicateModel>> getAllItems() {
        return allItems;
    }

    public void delete(DuplicateModel model) {
        repository.delete(model);
    }
}
