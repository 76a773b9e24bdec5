/*
 * Declares the Room database and gives out one shared instance, built on first use.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class LukoRoom_Database extends RoomDatabase {
    public abstract DuplicateDao getDuplicateDao();
    public static volatile LukoRoom_Database instance;

    public static LukoRoom_Database getInstance(Context context) {
        // Double-checked locking on a volatile field: the first caller builds the database, and
        // later callers return it without taking the lock. The application context is used, so no
        // activity context is kept by the instance.
        if (instance == null) {
            synchronized (LukoRoom_Database.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                            context.getApplicationContext(),
                            LukoRoom_Database.class, "lukoDatabase"
                    ).build();
                }
            }
        }
        return instance;
    }
}
