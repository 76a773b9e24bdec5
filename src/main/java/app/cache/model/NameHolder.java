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
}
