/*
 * Cache node that can hold child entries. Its natural order compares size ascending; ScanTask
 * sorts by that order, then reverses the list so the largest entries come first.
 */
package app.cache.model;

import java.util.ArrayList;

public class CacheEntry implements Comparable<CacheEntry> {
    public String name;
    public long size;
    public String packageName;
    public String processName;
    public String path;
    public ArrayList<CacheEntry> children = new ArrayList<CacheEntry>();

    @Override
    public int compareTo(CacheEntry o) {
        // Compares the two longs directly rather than subtracting them, so a large size difference
        // cannot overflow an int result.
        if (size>o.size) return 1;
        return size<o.size ? -1 : 0;
    }
}
