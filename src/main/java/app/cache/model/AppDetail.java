/*
 * Plain data holder for one app's package name, label, path, size, version, summary, description,
 * enabled flag and icon. Values are stored exactly as given, with size and version kept as text
 * and never parsed. Objects are filled either through the seven-argument constructor plus setLabel
 * and setIcon, or through the empty constructor and the setters.
 */
package app.cache.model;

import android.graphics.drawable.Drawable;

public class AppDetail {

    String packageName;
    String label;
    /**
     * Kept as text, so any formatting such as units has to be done before it is stored.
     */
    String size;
    String summary;
    String path;
    String version;
    String description;
    boolean enabled;
    /**
     * Unlike the other fields it is private, and neither constructor sets it, so it is null until
     * setIcon.
     */
    private Drawable icon;
    /**
     * Sets every field except label and icon, which stay null until their setters are called.
     */
    public AppDetail(String packageName, String path, String size, String version, String summary, String description, boolean enabled) {
        this.packageName=packageName;
        this.path=path;
        this.size=size;
        this.version=version;
        this.summary=summary;
        this.description=description;
        this.enabled=enabled;

    }

    /**
     * Leaves every string and the icon null and enabled false until the setters fill them.
     */
    public AppDetail(){}

    public Drawable getIcon() {
        return icon;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }
    public String getLabel() {
        return label;
    }
    public String getSize() {
        return size;
    }

    public String getSummary() {
        return summary;
    }



    public String getPath() {
        return path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
