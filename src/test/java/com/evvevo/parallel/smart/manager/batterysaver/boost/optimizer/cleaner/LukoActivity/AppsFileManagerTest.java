/*
 * Exercises Luko_AppUsers_Data and Luko_App_Details under Robolectric for each category key: tile
 * navigation, document listing and deletion, audio play and detail dialogs, image grid deletion
 * and app uninstall. Files are written to the emulated external storage, media queries are
 * answered by MediaIndex registered under the MediaStore authority, and apps are installed through
 * the shadow package manager. AsyncTask work runs inline, and results still arrive through the
 * main looper, so each action is followed by an idle before the adapters are read.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

/** User data tiles, and the file and app manager for documents, audio and apps. */
@RunWith(RobolectricTestRunner.class)
public class AppsFileManagerTest {

    /** Stands in for the system's media index: every media query lists the files given. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static, so all instances and tests share it; each test that registers the provider sets
         * it first, and the empty default means no media.
         */
        static String[] paths = {};
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and order and returns one row per path; the path fills the
         * first requested column, and any further columns stay empty.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String path : paths) cursor.newRow().add(path);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void runTasksInOrder() {
        // Every AsyncTask's background work runs at once on the calling thread, in call order,
        // instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The key extra selects the category, using the same keys the user-data tiles send.
     */
    private static ActivityController<Luko_App_Details> open(String key) {
        ActivityController<Luko_App_Details> controller = Robolectric.buildActivity(Luko_App_Details.class,
                new Intent(RuntimeEnvironment.getApplication(), Luko_App_Details.class).putExtra("key", key)).setup();
        // Runs what setup posted, such as the loaded results.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Inflates each row fresh with no convertView and compares its name label, so the list's order
     * is not assumed; returns -1 when no row matches.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            if (label.getText().toString().equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void userDataTilesOpenTheirCategory() {
        Luko_AppUsers_Data users = Robolectric.setupActivity(Luko_AppUsers_Data.class);
        int[] tiles = {R.id.document_layout, R.id.application_layout, R.id.videos_layout, R.id.audio_layout, R.id.images_layout};
        String[] keys = {"doc", "app", "vid", "audio", "img"};
        // tiles and keys are parallel arrays, and getNextStartedActivity consumes each intent, so
        // every click is checked on its own.
        for (int i = 0; i < tiles.length; i++) {
            users.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(users).getNextStartedActivity();
            assertEquals(Luko_App_Details.class.getName(), next.getComponent().getClassName());
            assertEquals(keys[i], next.getStringExtra("key"));
        }
    }

    @Test
    public void documentsAreListedOnceTickedAndDeleted() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File pdf = new File(root, "report.pdf"), txt = new File(root, "notes.txt");
        Files.write(pdf.toPath(), new byte[2048]);
        Files.write(txt.toPath(), new byte[10]);
        // The jpg is not a document, which is why only 2 rows are expected.
        Files.write(new File(root, "photo.jpg").toPath(), new byte[10]);

        ActivityController<Luko_App_Details> controller = open("doc");
        // A pause and resume must not list the same files twice: the count stays at 2.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().findViewById(R.id.detail_list);
        assertEquals(2, list.getAdapter().getCount());

        int row = rowOf(list, "report.pdf");
        // Clicking a row ticks it; both the position and the id are the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        controller.get().findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the ticked file leaves the disk, and the list then shrinks to the remaining one.
        assertFalse(pdf.exists());
        assertTrue(txt.exists());
        list = controller.get().findViewById(R.id.detail_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(-1, rowOf(list, "report.pdf"));
        assertEquals(controller.get().getString(R.string.delete), ShadowToast.getTextOfLatestToast());
        // A second press with nothing ticked only shows a toast.
        controller.get().findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioRowsPlayAndShowTheirDetails() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        folder.mkdirs();
        File song = new File(folder, "song.mp3");
        Files.write(song.toPath(), new byte[100]);
        // A fixed modification time in ms, which the detail dialog must show in the default
        // locale's date and time formats.
        song.setLastModified(1577934245000L);
        MediaIndex.paths = new String[]{song.getAbsolutePath()};
        // Registering under MediaStore.AUTHORITY routes the app's media queries to MediaIndex.
        Robolectric.buildContentProvider(MediaIndex.class).create(MediaStore.AUTHORITY);

        Luko_App_Details activity = open("audio").get();
        ListView list = activity.findViewById(R.id.detail_list);
        assertEquals(1, list.getAdapter().getCount());
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.img);
        // Checked through the resource id the icon drawable was created from.
        assertEquals(R.drawable.luko_audio, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Makes passing a file Uri in an intent throw, so Play must pass a content Uri; the method
        // is hidden, hence the reflection.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure"); // as from Android 7 on
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Play
        // LAX restores a permissive VM policy so that later steps and tests are unaffected.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // A FileProvider Uri: authority is the package name plus ".fileprovider", and the path
        // sits under the "external" root.
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/external/Music/song.mp3", play.getDataString());
        song.delete();
        // With this set, startActivity throws when no activity resolves the intent, and the app
        // must answer with a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true); // and no player takes it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Cannot play this file", ShadowToast.getTextOfLatestToast());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Dialog item 1 opens the details, which the test reads through the activity's dialog
        // field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Detail, the duration is unknown
        Date modified = new Date(1577934245000L);
        assertEquals(song.getAbsolutePath(), ((TextView) activity.dialog.findViewById(R.id.txtfilepath)).getText().toString());
        assertEquals(DateFormat.getDateInstance().format(modified) + " " + DateFormat.getTimeInstance().format(modified),
                ((TextView) activity.dialog.findViewById(R.id.txtfilemodifiedtime)).getText().toString());
    }

    /**
     * Both image files are on disk but only photo.jpg is in MediaIndex; the grid is still expected
     * to list both.
     */
    @Test
    public void imagesAreShownTickedAndDeleted() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        folder.mkdirs();
        File photo = new File(folder, "photo.jpg"), other = new File(folder, "other.png");
        Files.write(photo.toPath(), new byte[100]);
        Files.write(other.toPath(), new byte[100]);
        MediaIndex.paths = new String[]{photo.getAbsolutePath()};
        Robolectric.buildContentProvider(MediaIndex.class).create(MediaStore.AUTHORITY);

        Luko_App_Details activity = open("img").get();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The order of the images is not fixed, so the photo's index is looked up in
        // activity.images.
        int row = activity.images.get(0).getPath().equals(photo.getAbsolutePath()) ? 0 : 1;
        grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
        activity.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.exists());
        assertTrue(other.exists());
        // The same adapter drops to one item after the delete.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void userAppsAreListedSelectedAllAndUninstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        // nonLocalizedLabel gives the app the label "Notes" without any resources.
        info.applicationInfo.nonLocalizedLabel = "Notes";
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/com.example.notes/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        Luko_App_Details activity = open("app").get();
        ListView list = activity.findViewById(R.id.detail_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, rowOf(list, "Notes"));

        // Ticking select-all ticks every app, so delete starts an uninstall for it.
        activity.selectAllBox.setChecked(true);
        activity.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall intent names the package with the "package:" scheme.
        assertEquals("package:com.example.notes", uninstall.getDataString());
    }
}
