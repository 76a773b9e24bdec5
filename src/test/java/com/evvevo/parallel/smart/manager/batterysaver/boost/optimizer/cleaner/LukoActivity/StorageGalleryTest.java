/*
 * Robolectric tests for Luko_GalleryImage_Selection, which lists groups of same-named files and
 * deletes the selected copies. Each test writes real zero-filled files under the shadow external
 * storage and wraps their paths into Sections. It posts them as a sticky SectionList on the
 * default EventBus and only then builds the activity, which picks the list up during setup. Views
 * are reached through the outer group RecyclerView and each group's inner item RecyclerView.
 * Deletions are checked on disk, through media-scanner broadcasts and through the error toast.
 * setUp clears sticky events so one test's list never reaches the next.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.ScanOption;
import app.cache.model.Section;
import app.cache.model.SectionList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StorageGalleryTest {
    private Application app;
    private File root;
    private ActivityController<Luko_GalleryImage_Selection> controller;
    private Luko_GalleryImage_Selection activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Files are written under this root, so the activity sees the same paths the tests later
        // check with exists().
        root = Environment.getExternalStorageDirectory();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // Drives the activity through pause, stop and destroy. Every test calls open(), so
        // controller is set by the time this runs.
        controller.pause().stop().destroy();
    }

    private File write(String path, int size) throws Exception {
        File f = new File(root, path);
        // Parent folders are created first, and the innermost folder becomes the item's folder
        // label, e.g. DCIM/Camera/a.jpg shows "Camera".
        f.getParentFile().mkdirs();
        // The content is all zeros and only its length matters, e.g. 2048 bytes show as "2 KB".
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** One group as the dashboard builds it from a Room row. */
    private static Section group(File... files) {
        ArrayList<ScanOption> items = new ArrayList<>();
        for (File f : files) {
            ScanOption option = new ScanOption();
            // The tag carries the absolute path the screen shows and deletes, so the file on disk
            // and the row stay linked.
            option.setTag(f.getAbsolutePath());
            option.setEnabled(false);
            items.add(option);
        }
        Section section = new Section();
        section.setItems(items);
        // The header uses the last file's name. Since the copies share a name, e.g. "a.jpg", any
        // of them would give the same text.
        section.setSubtitle(files[files.length - 1].getName());
        return section;
    }

    private void open(Section... groups) {
        SectionList list = new SectionList();
        for (Section s : groups) {
            list.add(s);
        }
        // The list is posted as sticky before the activity exists, so it is still there when the
        // activity looks for it during setup.
        EventBus.getDefault().postSticky(list);
        controller = Robolectric.buildActivity(Luko_GalleryImage_Selection.class).setup();
        activity = controller.get();
        // Half a simulated second lets both RecyclerViews lay out, so view holders exist for
        // item().
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private View item(int group, int position) {
        RecyclerView groups = activity.findViewById(R.id.recyclerview_gallery);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // rows shown after open() or a rebind can be used.
        RecyclerView items = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.duplicateImageRecycler);
        return items.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 400 rounds of 25 ms real time, idling the main looper each round, for work
        // that finishes on another thread.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Select all, Delete, confirm; returns the confirmation text. */
    private String deleteAll() throws Exception {
        activity.findViewById(R.id.allSelectImg).performClick();
        // The label gains its "(size)" suffix only once select-all has added up the sizes, so the
        // Delete tap waits for it.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.add_photos_btn).startsWith("DELETE ITEMS ("));
        activity.findViewById(R.id.add_photos_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The message is read before the confirm button is pressed, because pressing it may
        // dismiss the dialog.
        String message = text(confirm.getWindow().getDecorView(), R.id.d_text2);
        confirm.findViewById(R.id.delete_btn).performClick();
        // The activity finishes itself after deleting. The extra idle afterwards lets remaining
        // posts, such as the error toast, run.
        waitFor(() -> activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void showsGroupsSelectsCopiesAndDeletesThemButNotTheOriginals() throws Exception {
        File a1 = write("DCIM/Camera/a.jpg", 2048), a2 = write("Download/a.jpg", 2048), a3 = write("Pictures/a.jpg", 2048);
        File d1 = write("Documents/r.doc", 1024), d2 = write("Backup/r.doc", 1024);
        open(group(a1, a2, a3), group(d1, d2));
        View decor = activity.getWindow().getDecorView();
        // Two groups were opened, so the count is 2, not the 5 files.
        assertEquals("2", text(decor, R.id.totalCountData));
        RecyclerView groups = activity.findViewById(R.id.recyclerview_gallery);
        assertEquals("a.jpg", text(groups.findViewHolderForAdapterPosition(0).itemView, R.id.listHead));
        assertEquals("2 KB", text(item(0, 0), R.id.itemSize));
        assertEquals("Camera", text(item(0, 0), R.id.itemFolder));
        // The first item of each group is marked as the original; the copies are not.
        assertEquals(View.VISIBLE, item(0, 0).findViewById(R.id.originalImage).getVisibility());
        assertEquals(View.GONE, item(0, 1).findViewById(R.id.originalImage).getVisibility());

        item(0, 1).findViewById(R.id.whatsPathRel).performClick();
        // Selecting one 2048-byte copy puts its size in the label, "DELETE ITEMS (2 KB)".
        // Deselecting it drops the suffix again.
        assertEquals("DELETE ITEMS (2 KB)", text(decor, R.id.add_photos_btn));
        item(0, 1).findViewById(R.id.whatsPathRel).performClick();
        assertEquals("DELETE ITEMS", text(decor, R.id.add_photos_btn));

        // Select-all takes only the copies: 2 of a.jpg plus 1 of r.doc makes 3, while a1 and d1
        // stay.
        assertEquals("Delete the 3 files", deleteAll());
        assertTrue(a1.exists() && d1.exists());
        assertFalse(a2.exists() || a3.exists() || d2.exists());
        List<Uri> scanned = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                scanned.add(sent.getData());
            }
        }
        // One scan broadcast is sent per deleted file, 3 in all, each carrying that file's URI.
        assertEquals(3, scanned.size());
        assertTrue(scanned.contains(Uri.fromFile(a2)) && scanned.contains(Uri.fromFile(d2)));
    }

    @Test
    public void aRebindKeepsTheTappedMarkSoASecondTapDeselects() throws Exception {
        open(group(write("DCIM/b.jpg", 2048), write("Download/b.jpg", 2048)));
        item(0, 1).findViewById(R.id.whatsPathRel).performClick();
        RecyclerView groups = activity.findViewById(R.id.recyclerview_gallery);
        // Forces every row to rebind, which must restore the mark from the selection state rather
        // than lose it.
        groups.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The mark's tag records which drawable it shows, here the checked one.
        assertEquals(R.drawable.luko_checkimg, item(0, 1).findViewById(R.id.selected_mark).getTag());

        item(0, 1).findViewById(R.id.whatsPathRel).performClick();
        // The second tap after the rebind deselects, which shows the rebind kept the item selected
        // rather than resetting it.
        assertEquals("DELETE ITEMS", text(activity.getWindow().getDecorView(), R.id.add_photos_btn));
    }

    @Test
    public void editModeAndBackLeaveSelectModeBeforeClosing() throws Exception {
        open(group(write("DCIM/e.jpg", 10), write("Download/e.jpg", 10)));
        View mainBar = activity.findViewById(R.id.mainTolRel);
        activity.findViewById(R.id.editData).performClick();
        // Edit mode hides the main toolbar.
        assertEquals(View.GONE, mainBar.getVisibility());
        activity.findViewById(R.id.backRel).performClick();
        assertEquals(View.VISIBLE, mainBar.getVisibility());
        // The first back press only leaves edit mode; the second one closes the screen.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.backRel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileThatCannotBeDeletedIsReportedAndTheRestAreStillDeleted() throws Exception {
        File original = write("DCIM/c.jpg", 512);
        File stuck = new File(root, "Pictures/c.jpg");
        // Pictures/c.jpg is made a folder that holds a file, so it cannot be removed, yet the
        // group still lists it as a copy.
        write("Pictures/c.jpg/inside.jpg", 10); // a non-empty folder: delete() fails
        File copy = write("Download/c.jpg", 512);
        open(group(original, stuck, copy));
        deleteAll();
        assertFalse(copy.exists());
        // A failing file is skipped rather than fatal: the other copy is still removed, and one
        // toast reports the failure.
        assertTrue(original.exists() && stuck.exists());
        assertEquals("Error deleting some file", ShadowToast.getTextOfLatestToast());
    }
}
