package app.cache.model;

import android.graphics.drawable.Drawable;

/**
 * Holds one running app's icon, label, memory use (PSS in kilobytes, as decimal text) and process
 * name. The status is not set by the constructor and stays null until setStatus.
 */
public class AppEntry {

    String label;
    String status;
    String processName;
    String memoryKb;
    Drawable icon;
    public AppEntry(Drawable icon,String  label, String memoryKb, String processName) {
        this.icon=icon;
        this.label=label;
        this.memoryKb=memoryKb;
        this.processName=processName;


    }




    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getProcessName() {
        return processName;
    }

    public String getMemoryKb() {
        return memoryKb;
    }
    public String getStatus() {
        return status;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
