/*
 * Option holding a tag string and one boolean flag. getPath returns the tag, and the selected and
 * enabled accessors share that single flag.
 */
package app.cache.model;

public class ScanOption {
    private String tag;
    private boolean enabled;

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The duplicate gallery stores a file path as the tag. */
    public String getPath() {
        return tag;
    }

    /**
     * Selected and enabled are the same field, so setSelected changes what isEnabled returns.
     */
    public boolean isSelected() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.enabled = selected;
    }
}
