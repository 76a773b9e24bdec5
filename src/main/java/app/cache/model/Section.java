/*
 * Named group of scan options with a title, subtitle and list. setItems stores the caller's list
 * itself, so later changes to that list show through getItems.
 */
package app.cache.model;

import java.util.ArrayList;

public class Section {
    private String title;
    private String subtitle;
    private ArrayList<ScanOption> items;
    private String path;

    public ArrayList<ScanOption> getItems() {
        return items;
    }
    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /** No setter either, so a group has no path of its own. */
    public String getPath() {
        return path;
    }

    /**
     * Stores nothing and touches none of the items.
     */
    public void setChecked(boolean all) {

    }

    public void setItems(ArrayList<ScanOption> scanOptions) {
        items=scanOptions;
    }

    public void setSubtitle(String subTitle) {
        subtitle=subTitle;
    }
}
