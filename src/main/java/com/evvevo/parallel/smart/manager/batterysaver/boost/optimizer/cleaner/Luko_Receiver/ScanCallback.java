/*
 * Listener for a scan over CacheEntry items, with methods for one entry, the end of the scan and a
 * list of results.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver;

import app.cache.model.CacheEntry;

import java.util.ArrayList;

public interface ScanCallback {
    void onItemAdded(CacheEntry entry);
    void onScanFinished();
    void onScanResults(ArrayList<CacheEntry> result);
}
