/*
 * Pairs a list of cache entries with a total size; items starts null.
 */
package app.cache.model;

import java.util.ArrayList;

public class CacheGroup {
    public long totalSize;
    public ArrayList<CacheEntry> items;
}
