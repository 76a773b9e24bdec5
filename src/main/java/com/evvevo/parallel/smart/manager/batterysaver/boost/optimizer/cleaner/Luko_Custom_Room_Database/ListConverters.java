package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Converts the imagesPath column between ArrayList<String> and JSON text, for use by
 * DuplicateDaoImpl.
 */
public class ListConverters {

    public static String toJson(ArrayList<String> list) {
        return new d.a.c.e_2().q(list);
    }

    public static ArrayList<String> fromJson(String json) {
        Type type = new d.a.c.x.a<ArrayList<String>>(){}.e();
        return new d.a.c.e_2().i(json, type);
    }
}
