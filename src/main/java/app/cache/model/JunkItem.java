/*
 * Plain holder of one package name and one byte size; both stay null and 0 until they are set.
 */
package app.cache.model;

/**
 * One app found by the junk scan, with its size in bytes. The dashboard puts the total of the
 * whole scan in the first item.
 */
public class JunkItem {
    private String packageName;
    private long size;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The total is the size of the item that carries it. */
    public void setTotalSize(long totalSize) {
        // Writes the same field as setSize, so whichever of the two runs last decides what getSize
        // returns.
        this.size = totalSize;
    }
}
