/*
 * Static Context holder, which must be assigned before any use.
 */
package app.cache.util;

import android.content.Context;

public class AppContext {

    public static Context context;

    public static String getString(int id) {
        return AppContext.context.getResources().getString(id);
    }
}
