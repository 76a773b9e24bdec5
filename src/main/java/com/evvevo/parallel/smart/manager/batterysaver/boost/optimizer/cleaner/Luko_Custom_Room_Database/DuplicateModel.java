/*
 * Row holder for duplicate_table. smartId is the primary key; the database assigns it, and it is
 * set after construction. The other fields come only from the constructor and have no setters.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database;

import java.util.ArrayList;

public class DuplicateModel {

    /**
     * Stays 0 until set, and DuplicateDaoImpl.insert treats 0 as a request for a new id.
     */
    private int smartId;

    private ArrayList<String> imagePaths;
    private boolean dataShown;
    private long allDataSize;
    private String imageName;
    public DuplicateModel(ArrayList<String> imagePaths,boolean dataShown,long allDataSize, String imageName) {
        this.imagePaths = imagePaths;
        this.dataShown=dataShown;
        this.allDataSize=allDataSize;
        this.imageName = imageName;
    }
    public long getAllDataSize() {
        return allDataSize;
    }
    public String getImageName() {
        return imageName;
    }
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }
    public int getSmartId() {
        return smartId;
    }
    public boolean isDataShown() {
        return dataShown;
    }
    public void setSmartId(int smartId) {
        this.smartId = smartId;
    }
}
