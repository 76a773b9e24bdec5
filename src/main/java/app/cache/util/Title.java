package app.cache.util;

/**
 * A holder for one mutable title.
 */
public class Title {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The status is the same value as the title. */
    public String getStatus() {
        return title;
    }

    public void setStatus(String status) {
        this.title = status;
    }
}
