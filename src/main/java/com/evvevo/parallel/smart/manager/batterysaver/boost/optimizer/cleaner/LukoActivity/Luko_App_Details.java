/*
 * Lists one kind of stored content (images, videos, audio, documents or installed apps), chosen by
 * the "key" string extra, and lets the user tick items and then delete the files or request
 * uninstalls. onCreate binds the views and reads the key into fileType. Each onResume calls
 * setupContent, which either loads images at once into the grid or starts a LoadTask that fills
 * the matching list field in the background and binds a DetailAdapter once it finishes. A tick is
 * kept only in each AppDetail's enabled flag, which the row and cell click listeners, the
 * select-all menu checkbox and the grid adapter's checkboxes all write. DeleteTask reads those
 * flags, removes the ticked files or sends uninstall requests, reloads the list and rebinds its
 * adapter, so the list fields are shared between the main thread and the tasks' background work.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;

import com.bumptech.glide.Glide;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoAdapter.DetailAdapter;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.AppDetail;
import app.cache.util.FacebookAds;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Luko_App_Details extends AppCompatActivity {
    /**
     * Static, so one list is shared by every instance of this screen and outlives the activity.
     * LoadTask and DeleteTask replace it with the result of loadAudio, which builds its own local
     * list of the same name, so the field changes only when a caller assigns it.
     */
    static ArrayList<AppDetail> audioFiles = new ArrayList<>();
    /**
     * Static, and holds the checkbox of the row or cell clicked last; each click overwrites it
     * before using it.
     */
    public static CheckBox itemCheckBox;
    /**
     * One list per content type, and only the list matching fileType is filled and shown. An
     * item's enabled flag means "ticked for deletion" in every list.
     */
    ArrayList<AppDetail> images = new ArrayList<>();
    ArrayList<AppDetail> videos = new ArrayList<>();
    ArrayList<AppDetail> apps = new ArrayList<>();
    ArrayList<AppDetail> documents = new ArrayList<>();
    /**
     * Indexes of the items ticked during the latest DeleteTask run. Only its size is read, to
     * choose between the done toast and "No file selected".
     */
    ArrayList<Integer> deletedPositions = new ArrayList<>();
    /**
     * Used only for "img". Each image load or delete builds a new adapter over the current images
     * list.
     */
    public ImageGridAdapter gridAdapter;
    public static GridView gridView;
    /**
     * The detail dialog shown last. Both OK buttons dismiss whatever this holds when they are
     * pressed.
     */
    androidx.appcompat.app.AlertDialog dialog;
    MenuItem deleteMenuItem;
    Toolbar toolbar;
    ListView listView;
    /**
     * Adapter for the four list types. It is null until the first LoadTask finishes, and each load
     * or delete replaces it with a new one.
     */
    DetailAdapter adapter;
    TextView emptyView;
    TextView deleteAllText;
    /**
     * The action view of the select-all menu item, set in onCreateOptionsMenu. DeleteTask unticks
     * it when it ends.
     */
    CheckBox selectAllBox;

    /**
     * Deletes children before their parent because File.delete removes a directory only when it is
     * empty. A plain file is deleted directly. The boolean results are ignored, so a file that
     * cannot be removed stays on disk with no error reported.
     */
    static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The "key" extra, one of "img", "vid", "audio", "doc" or "app". Any other value makes every
     * branch below do nothing. It is set in initViews and must not change while a task runs,
     * because each task checks it again in both of its phases.
     */
    String fileType;

    /**
     * Runs on every onResume, so the four list types are reloaded each time the screen comes back.
     * Images load on the main thread, and only while the grid is still GONE. After the first time,
     * a resume keeps the existing image list and its ticks. All three listeners are set again on
     * each call and replace the earlier ones.
     */
    private void setupContent() {
        if (fileType.equals("doc")) {
            toolbar.setTitle(getString(R.string.documents));
            new LoadTask().execute();
        } else if (fileType.equals("app")) {
            toolbar.setTitle(getString(R.string.applications));
            new LoadTask().execute();
        } else if (fileType.equals("vid")) {
            toolbar.setTitle(getString(R.string.videos));
            new LoadTask().execute();
        } else if (fileType.equals("audio")) {
            toolbar.setTitle(getString(R.string.audio));
            new LoadTask().execute();
        } else if (fileType.equals("img")) {
            toolbar.setTitle(getString(R.string.images));
            // The grid and the list share the screen. Showing the grid hides the list, and the
            // other types leave the list visible as the layout provides it.
            if (gridView.getVisibility() == View.GONE) {
                gridView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                images = loadImages();
                gridAdapter = new ImageGridAdapter(Luko_App_Details.this, R.layout.luko_appgriditem_layout, images);
                gridView.setAdapter(gridAdapter);
                // The empty view shows only when the image scan found no files.
                if (images != null && images.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
        // Toggles the cell's checkbox and the item's flag together. setChecked also fires the
        // adapter's own checkbox listener, which writes the same value through the position tag,
        // so the view and the data agree.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemCheckBox = view.findViewById(R.id.checkBoxphoto);
                if (images.get(position).isEnabled()) {
                    itemCheckBox.setChecked(false);
                    images.get(position).setEnabled(false);
                } else {
                    itemCheckBox.setChecked(true);
                    images.get(position).setEnabled(true);
                }
            }
        });
        // Audio rows get a Play and Detail menu, and the other list types get Detail only.
        // Returning true consumes the press, so a long press does not also toggle the tick. The
        // image grid has no long-press handler.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (fileType.equals("audio")) {
                    showMediaOptions(audioFiles.get(position));
                } else if (fileType.equals("vid")) {
                    showDetailDialog(videos.get(position));
                } else if (fileType.equals("app")) {
                    showDetailDialog(apps.get(position));
                } else if (fileType.equals("doc")) {
                    showDetailDialog(documents.get(position));
                }
                return true;
            }
        });
        // The position indexes the list that matches fileType, which is the same list the current
        // adapter was built from, so rows and items line up.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemCheckBox = view.findViewById(R.id.checkbox);
                if (fileType.equals("vid")) {
                    if (videos.get(position).isEnabled()) {
                        itemCheckBox.setChecked(false);
                        videos.get(position).setEnabled(false);
                    } else {
                        itemCheckBox.setChecked(true);
                        videos.get(position).setEnabled(true);
                    }
                } else if (fileType.equals("audio")) {
                    if (audioFiles.get(position).isEnabled()) {
                        itemCheckBox.setChecked(false);
                        audioFiles.get(position).setEnabled(false);
                    } else {
                        itemCheckBox.setChecked(true);
                        audioFiles.get(position).setEnabled(true);
                    }
                } else if (fileType.equals("app")) {
                    if (apps.get(position).isEnabled()) {
                        itemCheckBox.setChecked(false);
                        apps.get(position).setEnabled(false);
                    } else {
                        itemCheckBox.setChecked(true);
                        apps.get(position).setEnabled(true);
                    }
                } else if (fileType.equals("doc")) {
                    if (documents.get(position).isEnabled()) {
                        itemCheckBox.setChecked(false);
                        documents.get(position).setEnabled(false);
                    } else {
                        itemCheckBox.setChecked(true);
                        documents.get(position).setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Uses binary steps of 1024. For example 1536 gives 1536 / 1024 = 1.5, so "1.5 KB", and
     * 5000000 gives 5000000 / 1048576 = 4.768, so "4.77 MB". Values under 1024, zero and negatives
     * included, use the singular "byte", so 0 gives "0 byte". The largest divisor, 1024 to the
     * sixth power (2 to the 60th), still fits in a long, so none of these products overflow.
     */
    public static String formatSize(long size) {
        if (size < 1024L) {
            return formatDecimal(size) + " byte";
        }
        if (size >= 1024L && size < 1024L * 1024L) {
            return formatDecimal((double) size / 1024L) + " KB";
        }
        if (size >= 1024L * 1024L && size < 1024L * 1024L * 1024L) {
            return formatDecimal((double) size / (1024L * 1024L)) + " MB";
        }
        if (size >= 1024L * 1024L * 1024L && size < 1024L * 1024L * 1024L * 1024L) {
            return formatDecimal((double) size / (1024L * 1024L * 1024L)) + " GB";
        }
        if (size >= 1024L * 1024L * 1024L * 1024L && size < 1024L * 1024L * 1024L * 1024L * 1024L) {
            return formatDecimal((double) size / (1024L * 1024L * 1024L * 1024L)) + " TB";
        }
        if (size >= 1024L * 1024L * 1024L * 1024L * 1024L && size < 1024L * 1024L * 1024L * 1024L * 1024L * 1024L) {
            return formatDecimal((double) size / (1024L * 1024L * 1024L * 1024L * 1024L)) + " PB";
        }
        if (size >= 1024L * 1024L * 1024L * 1024L * 1024L * 1024L) {
            return formatDecimal((double) size / (1024L * 1024L * 1024L * 1024L * 1024L * 1024L)) + " EB";
        }
        return "???";
    }

    /**
     * The number part of formatSize without its unit, for example 1536 gives "1.5".
     */
    public static String toSizeValue(long size) {
        return formatSize(size).split(" ")[0];
    }

    /**
     * Takes a byte count and returns megabytes without a unit. For example 3145728 / 1048576 = 3
     * gives "3", and 1572864 gives "1.5".
     */
    public static String formatMegabytes(long value) {
        return formatDecimal((double) value / (1024L * 1024L));
    }

    /**
     * The "#.##" pattern keeps at most two fraction digits and drops trailing zeros, so 2.0 gives
     * "2" and 4.768 gives "4.77" (DecimalFormat rounds half-even). The pattern takes the default
     * locale's symbols, so the separator can be a comma, as in "1,5".
     */
    public static String formatDecimal(double value) {
        return (new DecimalFormat("#.##")).format(value);
    }

    /**
     * Walks the tree depth first and matches only lower-case ".pdf", ".txt" and ".log" suffixes,
     * so "a.PDF" is skipped. Besides returning the files, it appends one AppDetail per match to
     * the documents field. It never clears that field, so a caller that wants a fresh list must
     * start from an empty documents list first, as LoadTask and DeleteTask do.
     */
    private List<File> scanDocuments(File dir) {
        List<File> foundFiles = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or one that is not a directory. That
        // branch then adds nothing.
        if (files == null) {
            return foundFiles;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                foundFiles.addAll(scanDocuments(file));
            } else {
                if (file.getName().endsWith(".pdf") || file.getName().endsWith(".txt") || file.getName().endsWith(".log")) {
                    foundFiles.add(file);
                    AppDetail document = new AppDetail();
                    document.setPackageName(file.getName());
                    document.setPath(file.getPath());
                    // Stores the modification time as epoch milliseconds in text form, the same
                    // format the audio and video loaders use.
                    document.setDescription(String.valueOf(file.lastModified()));
                    document.setSize(formatSize(file.length()));
                    document.setVersion("");
                    // The summary holds the extension, for example "pdf", which the detail dialog
                    // shows as the file type.
                    document.setSummary(getExtension(file.getName()));
                    document.setEnabled(false);
                    documents.add(document);
                }
            }
        }
        return foundFiles;
    }


    /**
     * Returns the text after the last dot. "a.tar.gz" gives "gz" and "name." gives "". A name with
     * no dot gives lastIndexOf -1 and substring(0), so the whole name comes back.
     */
    public static String getExtension(String name) {
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length());
        return extension;
    }

    /**
     * fileType is read first because setupContent and every listener call equals on it. The
     * starting intent must carry the "key" string extra.
     */
    private void initViews() {
        fileType = getIntent().getStringExtra("key");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up arrow simply finishes the activity. It is wired only when the support action
            // bar exists.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        listView = findViewById(R.id.detail_list);
        listView.setFastScrollEnabled(true);
        gridView = findViewById(R.id.gridView);
        // Multiple choice mode is set on the grid, but the ticks this screen acts on are the
        // AppDetail flags.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        gridView.setFastScrollEnabled(true);
        emptyView = findViewById(R.id.emptyData);
        deleteAllText = findViewById(R.id.deleteAll);
        // Each of the five known types starts the same DeleteTask, which branches on fileType
        // itself. An unknown type does nothing.
        deleteAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileType.equals("img")) {
                    new DeleteTask().execute();
                } else if (fileType.equals("vid")) {
                    new DeleteTask().execute();
                } else if (fileType.equals("audio")) {
                    new DeleteTask().execute();
                } else if (fileType.equals("doc")) {
                    new DeleteTask().execute();
                } else if (fileType.equals("app")) {
                    new DeleteTask().execute();
                }
            }
        });
    }

    /**
     * Asks MediaStore for image paths newest first, but uses them only to collect their parent
     * directories. It then lists those directories on disk. Because the TreeSet removes duplicates
     * and sorts by name, the result is ordered by directory name and then by listFiles order, not
     * by date. Each item carries only its path. The cursor comes from managedQuery, which ties it
     * to the activity's lifecycle, so it is not closed here. setupContent calls this on the main
     * thread and DeleteTask calls it in the background.
     */
    public ArrayList<AppDetail> loadImages() {
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN;
        //Stores all the images from the gallery in Cursor
        Cursor cursor = null;
        SortedSet<String> dirList = new TreeSet<String>();
        String[] directories = null;
        ArrayList<AppDetail> imagesList = new ArrayList<>();
        Uri uri;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (uri != null) {
            cursor = managedQuery(uri, columns, null, null, orderBy + " DESC");
        }
        // Collect the distinct parent directories of all images
        if (cursor != null && cursor.moveToFirst()) {
            String tempDir;
            do {
                tempDir = cursor.getString(0);
                // Cuts the path at its last slash to get the directory. For example
                // "/x/DCIM/a.jpg" becomes "/x/DCIM".
                tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                try {
                    dirList.add(tempDir);
                } catch (Exception e) {

                }
            }
            while (cursor.moveToNext());
            // The array is built only when the cursor had rows. Otherwise dirList is empty, so the
            // loop below never reads the null array.
            directories = new String[dirList.size()];
            dirList.toArray(directories);
        }
        //Start a loop that will run through all the directories and extract the image paths and add them to our ArrayList
        for (int i = 0; i < dirList.size(); i++) {
            File imageDir = new File(directories[i]);
            File[] imageList = imageDir.listFiles();
            if (imageList == null)
                continue;
            for (File image : imageList) {
                try {
                    if (image.isDirectory()) {
                        imageList = image.listFiles();
                    }
                    // contains matches the extension anywhere in the name, so "a.jpg.bak" is kept.
                    // Only the exact lower and upper case forms match, so "a.Jpg" is skipped.
                    if (image.getName().contains(".jpg") || image.getName().contains(".JPG")
                            || image.getName().contains(".jpeg") || image.getName().contains(".JPEG")
                            || image.getName().contains(".png") || image.getName().contains(".PNG")
                            || image.getName().contains(".gif") || image.getName().contains(".GIF")
                            || image.getName().contains(".bmp") || image.getName().contains(".BMP")
                    ) {

                        // Absolute path of the image
                        String path = image.getAbsolutePath();

                        AppDetail item = new AppDetail();
                        item.setPath(path);
                        // Add the represent object to the arraylist.
                        imagesList.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return imagesList;
    }

    /**
     * Gathers directories from MediaStore audio entries exactly as loadImages does, but through
     * getContentResolver, so the cursor is closed here once the directories are read. Each
     * matching file becomes an item with its name, path, formatted size, duration text, MIME type
     * and modification time. Files are kept by extension alone, and the MediaStore entries serve
     * only to find directories.
     */
    public ArrayList<AppDetail> loadAudio() {
        Uri uri;
        Cursor cursor;
        final String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.MIME_TYPE};

        SortedSet<String> dirList = new TreeSet<String>();
        String[] directories = null;
        ArrayList<AppDetail> audioFiles = new ArrayList<>();
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // The query can return null, and that case is handled the same as an empty result.
        if (uri != null)
            cursor = getContentResolver().query(uri, columns, null, null, null);

        else
            cursor = null;

        if (cursor != null && cursor.moveToFirst()) {
            String tempDir;
            do {
                tempDir = cursor.getString(0);
                tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                try {
                    dirList.add(tempDir);
                } catch (Exception e) {

                }
            }
            while (cursor.moveToNext());
            directories = new String[dirList.size()];
            dirList.toArray(directories);
        }
        if (cursor != null)
            cursor.close();
        //Start a loop that will run through all the directories and extract the file paths and add them to our ArrayList
        for (int i = 0; i < dirList.size(); i++) {
            File audioDir = new File(directories[i]);
            File[] audioList = audioDir.listFiles();
            if (audioList == null)
                continue;
            for (File audio : audioList) {
                try {
                    if (audio.isDirectory()) {
                        audioList = audio.listFiles();
                    }
                    if (audio.getName().contains(".mp3") || audio.getName().contains(".MP3")
                            || audio.getName().contains(".3gp") || audio.getName().contains(".3GP")
                            || audio.getName().contains(".wav") || audio.getName().contains(".WAV")
                            || audio.getName().contains(".aac") || audio.getName().contains(".AAC")
                            || audio.getName().contains(".m4a") || audio.getName().contains(".M4A")
                            || audio.getName().contains(".ogg") || audio.getName().contains(".OGG")
                    ) {

                        // Absolute path of the file
                        String path = audio.getAbsolutePath();
                        String size = String.valueOf(audio.length());
                        String name = audio.getName();
                        String filename = name;
                        // name is reused to carry the modification time as epoch milliseconds in
                        // text, which showMediaDetail later parses into a date.
                        name = String.valueOf(audio.lastModified());
                        String mime = null;
                        // The extension comes from the path, and the MIME map gives null for an
                        // unknown extension, so mime can stay null.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                        if (extension != null) {
                            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                            mime = mimeTypeMap.getMimeTypeFromExtension(extension);
                        }
                        MediaMetadataRetriever retriever = null;
                        String duration = null;
                        try {
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(path);
                            // The duration is in milliseconds as text, for example "215000". If
                            // the retriever fails it stays null, and String.valueOf then stores
                            // the text "null", which the detail dialog leaves out.
                            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } catch (Exception e) {

                        }
                        // The length goes through text and back. For example 5242880 bytes is
                        // formatted as "5 MB".
                        AppDetail song = new AppDetail(filename, path, formatSize(Long.parseLong(size)), String.valueOf(duration), mime, name, false);
                        // Add the represent object to the arraylist.
                        audioFiles.add(song);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        Log.i("Song", String.valueOf(audioFiles.size()));
        return audioFiles;
    }

    /**
     * Builds one item per kept installed app. setPackageName gets the visible label, and setLabel
     * gets the package name that DeleteTask later puts into the "package:" URI. The icon is loaded
     * from the app's own APK file.
     */
    public ArrayList<AppDetail> loadApps() {
        PackageManager packageManager = getPackageManager();
        ArrayList<AppDetail> detailArrayList = new ArrayList<>();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        Semaphore semaphore = new Semaphore(1, true);
        for (final ApplicationInfo applicationInfo : apps) {
            // FLAG_SYSTEM has the bit value 1, so the FLAG_SYSTEM test drops apps with that bit
            // set. The package-name test drops this app itself.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 1 && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 && !applicationInfo.packageName.equals(getPackageName())) {
                AppDetail app = new AppDetail();
                app.setPackageName(packageManager.getApplicationLabel(applicationInfo).toString());
                app.setLabel(applicationInfo.packageName);
                app.setPath(applicationInfo.sourceDir);
                app.setEnabled(false);
                String size = null;
                try {
                    // getPackageSizeInfo is hidden, so it is called through reflection
                    Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, android.content.pm.IPackageStatsObserver.class);

                    // The hidden method reports through the observer's callback rather than a
                    // return value. When the callback succeeds it stores the sum of code, data and
                    // cache bytes. For example 10485760 + 2097152 + 524288 = 13107200 bytes shows
                    // as "12.5 MB".
                    getPackageSizeInfo.invoke(packageManager, applicationInfo.packageName, new IPackageStatsObserver.Stub() {

                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                            // A failed lookup may hand no stats; the size is then left as it was.
                            if (succeeded && pStats != null) {
                                long size = pStats.codeSize + pStats.dataSize + pStats.cacheSize;
                                app.setSize(formatSize(size));
                            }
                            semaphore.release();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
                app.setSize(size);
                // The leading space is part of the text the detail dialog shows as the type.
                app.setSummary(" apk");
                String apkPath = applicationInfo.sourceDir;
                // Reads package info straight from the installed APK. Setting both source paths on
                // the result lets loadIcon resolve the icon from that file.
                PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
                ApplicationInfo appInf = pkgInfo.applicationInfo;

                appInf.sourceDir = apkPath;
                appInf.publicSourceDir = apkPath;
                app.setIcon(appInf.loadIcon(packageManager));
                detailArrayList.add(app);
            }
        }
        return detailArrayList;
    }

    /**
     * Same steps as loadAudio, with video extensions (mp4, flv, mkv, wmv in lower or upper case)
     * and the video MediaStore table. As in loadAudio, the duration is stored as millisecond text
     * and the modification time as epoch millisecond text.
     */
    public ArrayList<AppDetail> loadVideos() {
        Uri uri;
        Cursor cursor;
        final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE};

        SortedSet<String> dirList = new TreeSet<String>();
        String[] directories = null;
        ArrayList<AppDetail> videoFiles = new ArrayList<>();
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        if (uri != null) {
            cursor = getContentResolver().query(uri, columns, null, null, null);
        } else {
            cursor = null;
        }

        // Only rows with a path are useful here. A path with no slash would make lastIndexOf
        // return -1, and that exception is not caught around this loop.
        if (cursor != null && cursor.moveToFirst()) {
            String tempDir;
            do {
                tempDir = cursor.getString(0);
                tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                try {
                    dirList.add(tempDir);
                } catch (Exception e) {

                }
            }
            while (cursor.moveToNext());
            directories = new String[dirList.size()];
            dirList.toArray(directories);
        }
        if (cursor != null)
            cursor.close();
        //Start a loop that will run through all the directories and extract the file paths and add them to our ArrayList
        for (int i = 0; i < dirList.size(); i++) {
            File videoDir = new File(directories[i]);
            File[] videoList = videoDir.listFiles();
            if (videoList == null)
                continue;
            for (File video : videoList) {
                try {
                    if (video.isDirectory()) {
                        videoList = video.listFiles();
                    }
                    if (video.getName().contains(".mp4") || video.getName().contains(".MP4")
                            || video.getName().contains(".flv") || video.getName().contains(".FLV")
                            || video.getName().contains(".mkv") || video.getName().contains(".MKV")
                            || video.getName().contains(".wmv") || video.getName().contains(".WMV")
                    ) {

                        // Absolute path of the file
                        String path = video.getAbsolutePath();
                        String size = String.valueOf(video.length());
                        String name = video.getName();
                        String filename = name;
                        name = String.valueOf(video.lastModified());
                        String mime = null;
                        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                        if (extension != null) {
                            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                            mime = mimeTypeMap.getMimeTypeFromExtension(extension);
                        }
                        MediaMetadataRetriever retriever = null;
                        String duration = null;
                        try {
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(path);
                            // Milliseconds as text. It stays null when the retriever cannot open
                            // the file, and String.valueOf then stores "null".
                            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } catch (Exception e) {

                        }

                        AppDetail videoItem = new AppDetail(filename, path, formatSize(Long.parseLong(size)), String.valueOf(duration), mime, name, false);
                        // Add the represent object to the arraylist.
                        videoFiles.add(videoItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        Log.i("Song", String.valueOf(videoFiles.size()));
        return videoFiles;
    }

    /**
     * Reached through showDetailDialog for videos, apps and documents. It shows the name, path,
     * size and type from the item. For apps the name is the visible label, because that is what
     * loadApps stores through setPackageName.
     */
    void showFileDetail(AppDetail item) {
        androidx.appcompat.app.AlertDialog.Builder builder;
        View detailView;
        builder = new androidx.appcompat.app.AlertDialog.Builder(Luko_App_Details.this);
        detailView = getLayoutInflater().inflate(R.layout.luko_appfile_detail, null);
        builder.setView(detailView);
        TextView txtname, txtsize, txttype, txtduration, txttime, txtpath, txtok;
        txtname = detailView.findViewById(R.id.txtfilename);
        txttype = detailView.findViewById(R.id.txtfiletype);
        txtsize = detailView.findViewById(R.id.txtfilesize);
        txtduration = detailView.findViewById(R.id.txtfileduration);
        txttime = detailView.findViewById(R.id.txtfilemodifiedtime);
        txtok = detailView.findViewById(R.id.btn_ok);
        // The dialog is shown before its texts are set. The views belong to the inflated layout
        // that the dialog displays, so text set afterwards still appears.
        dialog = builder.show();
        txtname.setText(item.getPackageName());
        txtpath = detailView.findViewById(R.id.txtfilepath);
        txtpath.setText(item.getPath());
        txtsize.setText(item.getSize());
        txttype.setText(item.getSummary());
        txtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reached only from the audio Play and Detail menu. Unlike showFileDetail, it also fills the
     * modification time and the duration.
     */
    void showMediaDetail(AppDetail item) {
        androidx.appcompat.app.AlertDialog.Builder builder;
        View detailView;
        builder = new androidx.appcompat.app.AlertDialog.Builder(Luko_App_Details.this);
        detailView = getLayoutInflater().inflate(R.layout.luko_file_detail, null);
        builder.setView(detailView);
        TextView txtname, txtsize, txttype, txtduration, txttime, txtpath;
        Button btn_ok;
        txtname = detailView.findViewById(R.id.txtfilename);
        txttype = detailView.findViewById(R.id.txtfiletype);
        txtsize = detailView.findViewById(R.id.txtfilesize);
        txtduration = detailView.findViewById(R.id.txtfileduration);
        txttime = detailView.findViewById(R.id.txtfilemodifiedtime);
        btn_ok = detailView.findViewById(R.id.btn_ok);
        dialog = builder.show();
        txtname.setText(item.getPackageName());
        txtpath = detailView.findViewById(R.id.txtfilepath);
        txtpath.setText(item.getPath());
        txtsize.setText(item.getSize());
        txttype.setText(item.getSummary());
        Date date = new Date();
        try {
            // The description holds the modification time in epoch milliseconds. If it is not a
            // number, date keeps the current time set just above.
            date = new Date(Long.parseLong(item.getDescription()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Date and then time, each in the default locale's format, joined by a space.
        txttime.setText(DateFormat.getDateInstance().format(date) + " " + DateFormat.getTimeInstance().format(date));
        // Splits the millisecond duration into hours, minutes and seconds. For example, 3725000 ms
        // shows as "01:02:05". Integer.parseInt limits the value to 2147483647 ms, about 596
        // hours. An unknown duration (stored as "null") leaves the line empty.
        if (!"null".equals(item.getVersion()))
        txtduration.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(Integer.parseInt(item.getVersion())),
                TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(item.getVersion())) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Integer.parseInt(item.getVersion()))),
                TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(item.getVersion())) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(item.getVersion())))));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The menu has a single Detail entry, so which is 0 whenever a choice is made.
     */
    public void showDetailDialog(final AppDetail item) {
        final CharSequence[] items = {getString(R.string.detail)};
        AlertDialog.Builder builder = new AlertDialog.Builder(Luko_App_Details.this);
        builder.setTitle(getString(R.string.options));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showFileDetail(item);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Entry 0 plays the file and entry 1 opens the detail dialog.
     */
    public void showMediaOptions(final AppDetail item) {
        final CharSequence[] items = {getString(R.string.play), getString(R.string.detail)};
        AlertDialog.Builder builder = new AlertDialog.Builder(Luko_App_Details.this);
        builder.setTitle(getString(R.string.options));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        playAudio(item.getPath());
                        break;
                    case 1:
                        showMediaDetail(item);
                }
            }
        });
        builder.show();
    }

    /**
     * A file that exists is shared through a content URI whose authority is the package name plus
     * ".fileprovider", and that must match the FileProvider authority the app declares. If the
     * file is missing, uri stays null and the intent carries no data. The type is always
     * "audio/3gpp", whatever the file's real format, and the receiving app gets read permission on
     * the URI.
     */
    void playAudio(String path) {
        File file = new File(path);
        Uri uri = null;
        if (file.exists()) {
            // A file:// address handed to another app is refused from Android 7 on.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type = "audio/3gpp";
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the intent, a toast is shown in place of a crash.
            Toast.makeText(this, "Cannot play this file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only binds views here. Content loads in onResume, which runs after onCreate and again on
     * every later resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_appdetail_layout);
        initViews();
    }

    /**
     * The menu's checkbox item acts as select all. Ticking it sets every item of the current list
     * to the new state and refreshes the matching adapter, and the grid then rebinds each cell's
     * checkbox from the flags. For "app" the txtdelete item is retitled. Any exception here is
     * printed, and the menu is still returned to the framework.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu, menu);
            MenuItem checkitem = menu.findItem(R.id.checkbox);
            deleteMenuItem = menu.findItem(R.id.txtdelete);
            selectAllBox = (CheckBox) MenuItemCompat.getActionView(checkitem);
            if (fileType.equals("app"))
                deleteMenuItem.setTitle("SELECT ALL");
            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (fileType.equals("img")) {
                        if (isChecked) {
                            for (int i = 0; i < images.size(); i++) {
                                images.get(i).setEnabled(true);
                            }
                            gridAdapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < images.size(); i++) {
                                images.get(i).setEnabled(false);
                            }
                            gridAdapter.notifyDataSetChanged();
                        }
                    } else if (fileType.equals("vid")) {
                        if (isChecked) {
                            for (int i = 0; i < videos.size(); i++) {
                                videos.get(i).setEnabled(true);
                            }
                            // The list adapters are only notified, so they redraw from the flags
                            // just changed in the list they were built over.
                            adapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < videos.size(); i++) {
                                videos.get(i).setEnabled(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (fileType.equals("audio")) {
                        if (isChecked) {
                            for (int i = 0; i < audioFiles.size(); i++) {
                                audioFiles.get(i).setEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < audioFiles.size(); i++) {
                                audioFiles.get(i).setEnabled(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (fileType.equals("doc")) {
                        if (isChecked) {
                            for (int i = 0; i < documents.size(); i++) {
                                documents.get(i).setEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < documents.size(); i++) {
                                documents.get(i).setEnabled(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (fileType.equals("app")) {
                        if (isChecked) {
                            for (int i = 0; i < apps.size(); i++) {
                                apps.get(i).setEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < apps.size(); i++) {
                                apps.get(i).setEnabled(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only defers to the framework. The toolbar's up arrow is handled by the listener set in
     * initViews.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupContent();
    }

    /**
     * Shows image thumbnails with a checkbox each. items is the same list object the caller passes
     * in, so a tick here changes the same AppDetail objects that DeleteTask reads.
     */
    public class ImageGridAdapter extends BaseAdapter {
        private int layoutId;
        private Context context;
        int thumbSize;
        private ArrayList<AppDetail> items = new ArrayList<>();

        public ImageGridAdapter(Context context, int layoutId, ArrayList<AppDetail> items) {
            this.layoutId = layoutId;
            this.context = context;
            this.items = items;
            // getDimension returns pixels, and that value is used as the square thumbnail size for
            // Glide.
            thumbSize = (int) getResources().getDimension(R.dimen._70sdp);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the item, so callers must index the list
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            AppDetail item = items.get(position);
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.mypicimage);
                holder.checkBox = convertView.findViewById(R.id.checkBoxphoto);
                // Added once per inflated cell. It reads the item index from the tag that every
                // bind sets, so a recycled cell writes to the item it currently shows.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int itemPosition = (Integer) buttonView.getTag();
                        items.get(itemPosition).setEnabled(buttonView.isChecked());
                    }
                });
                convertView.setTag(holder);
                convertView.setTag(R.id.checkBoxphoto, holder.checkBox);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Glide decodes a bitmap sized thumbSize by thumbSize, centre-cropped, and shows a
            // one-tenth-size preview first.
            Glide.with(context).asBitmap().load(item.getPath()).override(thumbSize, thumbSize).thumbnail(0.1f).centerCrop().into(holder.thumbnail);
            // The tag must be set before setChecked. setChecked fires the listener above, and a
            // stale tag on a recycled cell would write this cell's state into the item it showed
            // before.
            holder.checkBox.setTag(position);
            holder.checkBox.setChecked(items.get(position).isEnabled());
            return convertView;
        }

        class ViewHolder {
            ImageView thumbnail;
            CheckBox checkBox;
        }
    }

    /**
     * Shows a blocking progress dialog, fills the list field for the current type in the
     * background and then, on the main thread, binds a new DetailAdapter and shows or hides the
     * empty view. Images never go through this task.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(Luko_App_Details.this);

        @Override
        protected Void doInBackground(Void... voids) {
            if (fileType.equals("vid")) {
                videos = loadVideos();
            } else if (fileType.equals("audio")) {
                audioFiles = loadAudio();
            } else if (fileType.equals("doc")) {
                // The result is not used; scanDocuments fills the documents field directly, so it
                // starts from a fresh list on every load.
                documents = new ArrayList<>();
                scanDocuments(Environment.getExternalStorageDirectory());
            } else if (fileType.equals("app")) {
                apps = loadApps();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any exception from dismissing the dialog is printed, and the list is still bound.
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileType.equals("vid")) {
                adapter = new DetailAdapter(Luko_App_Details.this, videos, "vid");
                listView.setAdapter(adapter);
                if (videos.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else if (fileType.equals("audio")) {
                adapter = new DetailAdapter(Luko_App_Details.this, audioFiles, "audio");
                listView.setAdapter(adapter);
                if (audioFiles.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else if (fileType.equals("doc")) {
                // The documents adapter gets the base context, while the other types get the
                // activity.
                adapter = new DetailAdapter(getBaseContext(), documents, "doc");
                listView.setAdapter(adapter);
                if (documents.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else if (fileType.equals("app")) {
                adapter = new DetailAdapter(Luko_App_Details.this, apps, "app");
                listView.setAdapter(adapter);
                if (apps.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the apps list before every load, whatever the type. For "app" the background
            // step then replaces it with a fresh list.
            apps.clear();
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Works on the list that matches fileType. Ticked files are deleted from disk and the list is
     * rebuilt from storage, while ticked apps each get an uninstall request. onPostExecute then
     * shows a result toast, rebinds the adapter and unticks select all.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(Luko_App_Details.this);

        @Override
        protected Void doInBackground(Void... voids) {
            if (fileType.equals("img")) {
                // Every ticked index is recorded, and only the count is used afterwards, so a file
                // that fails to delete still counts.
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).isEnabled()) {
                        deletedPositions.add(i);
                        File file = new File(images.get(i).getPath());
                        deleteRecursively(file);
                    }
                }
                images = loadImages();
            } else if (fileType.equals("vid")) {
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).isEnabled()) {
                        File file = new File(videos.get(i).getPath());
                        deleteRecursively(file);
                        deletedPositions.add(i);
                    }
                }
                videos = loadVideos();
            } else if (fileType.equals("audio")) {
                for (int i = 0; i < audioFiles.size(); i++) {
                    if (audioFiles.get(i).isEnabled()) {
                        File file = new File(audioFiles.get(i).getPath());
                        deleteRecursively(file);
                        deletedPositions.add(i);
                    }
                }
                audioFiles = loadAudio();
            } else if (fileType.equals("doc")) {
                for (int i = 0; i < documents.size(); i++) {
                    if (documents.get(i).isEnabled()) {
                        File file = new File(documents.get(i).getPath());
                        deleteRecursively(file);
                        deletedPositions.add(i);
                    }
                }
                // Cleared first because scanDocuments appends to the field rather than replacing
                // it.
                documents.clear();
                scanDocuments(Environment.getExternalStorageDirectory());
            } else if (fileType.equals("app")) {
                // Each ticked app gets an ACTION_DELETE intent for "package:" plus its package
                // name, which opens the system uninstall prompt. The apps list is not reloaded
                // here, so uninstalled apps stay listed until the next load.
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).isEnabled()) {
                        Uri packageUri = Uri.parse("package:" + apps.get(i).getLabel());
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                        startActivity(uninstallIntent);
                        deletedPositions.add(i);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When at least one item was ticked, the done toast shows and showAd is called.
            // Otherwise the toast says no file was selected.
            progressDialog.dismiss();
            if (fileType.equals("img")) {
                gridAdapter = new ImageGridAdapter(Luko_App_Details.this, R.layout.luko_appgriditem_layout, images);
                gridView.setAdapter(gridAdapter);
                if (deletedPositions.size() > 0) {
                    Toast.makeText(Luko_App_Details.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                    FacebookAds.showAd();
                } else
                    Toast.makeText(Luko_App_Details.this, "No file selected", Toast.LENGTH_SHORT).show();
            } else if (fileType.equals("vid")) {
                if (deletedPositions.size() > 0) {
                    Toast.makeText(Luko_App_Details.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                    FacebookAds.showAd();
                } else
                    Toast.makeText(Luko_App_Details.this, "No file selected", Toast.LENGTH_SHORT).show();
                adapter = new DetailAdapter(Luko_App_Details.this, videos, "vid");
                listView.setAdapter(adapter);
            } else if (fileType.equals("audio")) {
                if (deletedPositions.size() > 0) {
                    Toast.makeText(Luko_App_Details.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                    FacebookAds.showAd();
                } else
                    Toast.makeText(Luko_App_Details.this, "No file selected", Toast.LENGTH_SHORT).show();
                adapter = new DetailAdapter(Luko_App_Details.this, audioFiles, "audio");
                listView.setAdapter(adapter);
            } else if (fileType.equals("doc")) {
                if (deletedPositions.size() > 0) {
                    Toast.makeText(Luko_App_Details.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                    FacebookAds.showAd();
                } else
                    Toast.makeText(Luko_App_Details.this, "No file selected", Toast.LENGTH_SHORT).show();
                adapter = new DetailAdapter(getBaseContext(), documents, "doc");
                listView.setAdapter(adapter);
            } else if (fileType.equals("app")) {
                // The apps list was not reloaded, so rebinding shows the same items with their
                // ticks still set.
                if (deletedPositions.isEmpty()) {
                    Toast.makeText(Luko_App_Details.this, "No file selected", Toast.LENGTH_SHORT).show();
                } else {
                    adapter = new DetailAdapter(getBaseContext(), apps, "app");
                    listView.setAdapter(adapter);
                }
            }
            // If select all was ticked, unticking it fires its listener, which clears every flag
            // in the current list and notifies the adapter. It also relies on onCreateOptionsMenu
            // having run.
            selectAllBox.setChecked(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Emptied before doInBackground fills it, so the toast counts this run's ticks only.
            deletedPositions.clear();
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
