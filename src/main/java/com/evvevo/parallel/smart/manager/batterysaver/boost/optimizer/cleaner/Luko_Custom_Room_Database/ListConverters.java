/*
 * Converts string lists to and from JSON text with Gson, so DuplicateDaoImpl can store image paths
 * in one column.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListConverters {

    public static String toJson(ArrayList<String> list) {
        return new Gson().toJson(list);
    }

    public static ArrayList<String> fromJson(String json) {
        // The TypeToken keeps the element type, so Gson builds a list of String.
        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        return new Gson().fromJson(json, type);
    }
}
