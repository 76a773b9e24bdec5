package app.cache.model;

/**
 * A holder for one mutable name.
 */
public class NameHolder {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The duplicate gallery keeps a file path in the name. */
    public String getPath() {
        return name;
    }

    public void setPath(String path) {
        this.name = path;
    }
}
