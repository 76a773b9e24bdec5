package app.cache.model;

import android.graphics.drawable.Drawable;

/**
 * Holds one app's icon, package name, path and size. The size is kept as already formatted text.
 * The label is not set by the constructor and stays null until setLabel.
 */
public class AppEntry {

    String packageName;
    String label;
    String size;
    String path;
    Drawable icon;
    public AppEntry(Drawable icon,String  packageName, String path, String size) {
        this.icon=icon;
        this.packageName=packageName;
        this.path=path;
        this.size=size;


    }




    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
    public String getLabel() {
        return label;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
