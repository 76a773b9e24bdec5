/*
 * Helpers for recursive file deletion, human-readable byte sizes, cache clearing and killing
 * background processes. clearCache uses AppContext.context, deletes each installed package's
 * external cache directory, then asks the system to free storage and reports back through the
 * handler. formatSize and deleteRecursive work only on their arguments.
 */
package app.cache.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class CacheUtils {


    /**
     * Deletes children first, because a directory must be empty before it can be deleted. A
     * directory that cannot be listed is left in place and reported as not deleted.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (String file : children == null ? new String[0] : children) {
                boolean deleted = deleteRecursive(new File(fileOrDirectory, file));
                // Stops at the first child that fails, so the remaining siblings and the directory
                // itself are left untouched.
                if (deleted == false) return false;
            }
        }
        return fileOrDirectory.delete();
    }
    public static String formatSize(Context context, long bytes) {
        if (context == null) {
            return "";
        }
        float size = bytes;
        int suffID=R.string.byte_short;
        // Steps up a unit once the value passes 900 rather than 1024. For example, 950 bytes
        // becomes 950/1024 = 0.93 KB, and 1,500,000 bytes goes 1464.8 KB, then 1.43 MB.
        if(size>900){
            suffID=R.string.kilo_byte_short;
            size/=1024;
        }
        if(size>900){
            suffID=R.string.mega_byte_short;
            size/=1024;
        }
        if(size>900){
            suffID=R.string.giga_byte_short;
            size/=1024;
        }
        if(size>900){
            suffID=R.string.tera_byte_short;
            size/=1024;
        }
        if(size>900){
            suffID=R.string.peta_byte_short;
            size/=1024;
        }

        String value="";
        // Values under 10 keep two decimals, values under 100 keep one, and larger values keep
        // none. String.format uses the default locale, so the decimal separator can be a comma.
        if(size<1)
            value=String.format("%.2f", size);
        else if (size<10)
            value=String.format("%.2f", size);
        else if (size<100)
            value=String.format("%.1f", size);
        else
            value=String.format("%.0f", size);

        // Joins the number and the unit text through a format string resource, so their order and
        // spacing come from resources.
        return context.getResources().getString(R.string.clean_file_size_suffix,
                value, context.getString(suffID));

    }
    /**
     * The handler receives message code 4352 once the storage request completes, or at once if the
     * reflective call cannot be made.
     */
    public static void clearCache(final Handler handler) {

        Context context = AppContext.context;
        // This app's own external cache path serves as a template for every other package's path.
        File dir = context.getExternalCacheDir();
        if (dir == null) return;
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installedPackages = pm.getInstalledApplications(PackageManager.GET_GIDS);
        for (ApplicationInfo pack : installedPackages) {
            // Swaps this app's package name for the other package's, for example
            // .../Android/data/own.pkg/cache becomes .../Android/data/a.b/cache; a directory that
            // does not exist is skipped.
            String path = dir.getAbsolutePath().replace(context.getPackageName(), pack.packageName);
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                CacheUtils.deleteRecursive(file);
            }
        }
        // Long.MAX_VALUE requests as much free space as the system will release. A reflection
        // failure is logged and answered with the same message, so the caller is not left waiting.
        try {
            // freeStorageAndNotify is a hidden API, so it is reached through reflection
            pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class).invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) {
                    // Sends the same message whether succeeded is true or false.
                    handler.obtainMessage(4352).sendToTarget();
                }
            });
            return;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        handler.obtainMessage(4352).sendToTarget();
    }

    public static void killBackgroundApp(String packageName) {

        // Null or empty names return at once, before the system service is looked up.
        if (packageName == null || packageName.isEmpty())
            return;
        ActivityManager am = (ActivityManager) AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
        // The platform requires the KILL_BACKGROUND_PROCESSES permission for this call.
        am.killBackgroundProcesses(packageName);
    }

}
