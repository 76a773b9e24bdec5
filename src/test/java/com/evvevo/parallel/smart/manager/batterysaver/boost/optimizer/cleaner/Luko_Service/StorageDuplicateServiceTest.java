/*
 * Robolectric tests for Luko_Duplicate_Data_Service. The first seeds files under the service's
 * storage root and runs the service. It checks the foreground notification and that the service
 * stops itself, then reads the stored duplicate groups back through Room LiveData. The second
 * checks that indexFilesByHash keys a file by a fresh SHA-512, even when the shared static digest
 * already holds stray bytes. waitFor handles the asynchronous parts by polling while it drains the
 * main looper.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.DuplicateModel;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.LukoRoom_Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StorageDuplicateServiceTest {
    private Application app;

    /**
     * The database singleton is static and outlives a single test, so it is cleared before each
     * one.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LukoRoom_Database.instance = null; // a fresh database file for this test's app
    }

    /**
     * Writes the content as UTF-8 and replaces any file already there; these ASCII strings give
     * one byte per character, so "photo" is 5 bytes.
     */
    private static File write(File root, String path, String content) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), and idles the main looper each time so
     * posted work runs; on a timeout it returns quietly and the following assert fails.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void walksStorageGroupsEqualFilesStoresEachGroupAndStops() throws Exception {
        // The files go under the service's own static root so that its walk sees them.
        File root = Luko_Duplicate_Data_Service.storageRoot;
        File a1 = write(root, "DCIM/a.jpg", "photo"), a2 = write(root, "Download/a copy.jpg", "photo");
        File d1 = write(root, "Documents/r.doc", "report"), d2 = write(root, "Backup/r2.doc", "report");
        write(root, "Music/u.mp3", "song");
        // These are the same bytes as the photos, yet the photo group must hold only a1 and a2, so
        // this file has to be left out.
        write(root, "Other/x.xyz", "photo");
        // The two empty files match each other, but only two groups are expected, so they must not
        // be stored.
        write(root, "e1.txt", "");
        write(root, "e2.txt", "");

        ServiceController<Luko_Duplicate_Data_Service> controller =
                Robolectric.buildService(Luko_Duplicate_Data_Service.class).create().startCommand(0, 1);
        Luko_Duplicate_Data_Service service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(12, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Fetching duplicate files for smart manager", notification.extras.getString(Notification.EXTRA_TITLE));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());

        LiveData<List<DuplicateModel>> rows = LukoRoom_Database.getInstance(app).getDuplicateDao().getAll();
        final Map<String, DuplicateModel> byName = new HashMap<>();
        // Each emission rebuilds the map from the latest list; observeForever needs no lifecycle
        // owner.
        rows.observeForever(list -> {
            byName.clear();
            for (DuplicateModel row : list) {
                byName.put(row.getImageName(), row);
            }
        });
        waitFor(() -> byName.size() == 2);
        assertEquals(2, byName.size());
        // Either copy's name is accepted as the group's name.
        DuplicateModel photos = byName.containsKey("a copy.jpg") ? byName.get("a copy.jpg") : byName.get("a.jpg");
        assertEquals(new HashSet<>(Arrays.asList(a1.getAbsolutePath(), a2.getAbsolutePath())), new HashSet<>(photos.getImagePaths()));
        DuplicateModel docs = byName.containsKey("r2.doc") ? byName.get("r2.doc") : byName.get("r.doc");
        assertEquals(new HashSet<>(Arrays.asList(d1.getAbsolutePath(), d2.getAbsolutePath())), new HashSet<>(docs.getImagePaths()));
        // Two 5-byte "photo" files give 10, and two 6-byte "report" files give 12.
        assertEquals(10, photos.getAllDataSize()); // each group's own bytes, not a running total
        assertEquals(12, docs.getAllDataSize());
    }

    @Test
    public void bytesLeftInTheDigestByAFailedReadDoNotChangeTheNextKey() throws Exception {
        File dir = RuntimeEnvironment.getTempDirectory().create("walk").toFile();
        write(dir, "p.png", "pixels");
        Luko_Duplicate_Data_Service.sha512Digest.update(new byte[]{1, 2, 3}); // a read that failed midway
        Map<String, List<String>> byHash = new HashMap<>();
        // The key must depend on the file alone, so the method has to reset the shared digest
        // before hashing.
        Luko_Duplicate_Data_Service.indexFilesByHash(byHash, dir);
        // An unsigned BigInteger printed in hex drops leading zeros; the expected key is built the
        // same way, so both sides agree.
        String expected = new BigInteger(1, MessageDigest.getInstance("SHA-512").digest("pixels".getBytes("UTF-8"))).toString(16);
        assertEquals(Collections.singleton(expected), byHash.keySet());
    }
}
