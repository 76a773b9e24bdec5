package app.cache.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

/**
 * Only name and path are stored: the package name is the name and the on/off status is the path.
 * The title, count and icon setters keep nothing.
 */
public class CacheInfo implements Serializable {

    String name;
    String path;

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return name;
    }

    public void setPackageName(String packageName) {
        this.name = packageName;
    }

    public String getStatus() {
        return path;
    }

    public void setStatus(String status) {
        this.path = status;
    }

    public void setTitle(String title) {

    }
    public void setCount(int count) {

    }
    public void setIcon(Drawable icon) {

    }

    /** Whether an item of the list already holds this package name. */
    public static boolean isListed(List<CacheInfo> items, String packageName) {
        for (CacheInfo item : items) {
            if (item.name.equals(packageName)) return true;
        }
        return false;
    }

}
