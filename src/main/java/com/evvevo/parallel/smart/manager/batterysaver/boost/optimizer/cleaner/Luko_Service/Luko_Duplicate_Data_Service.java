/*
 * Scans external storage for files with identical content and saves each group of duplicates to
 * the database through a RoomViewModel. Only files whose names end in the listed media, archive or
 * document extensions are hashed with SHA-512. onCreate starts a foreground notification on
 * Android 8 and later. Each onStartCommand resets the static flags and launches a
 * DuplicateScanTask. The task's onPostExecute stops the service while those flags are still set,
 * and onDestroy clears them and cancels the task.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.DuplicateModel;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.RoomViewModel;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Luko_Duplicate_Data_Service extends Service
{
    /**
     * Static so the static task can reach it; onStartCommand replaces it on every start.
     */
    static RoomViewModel repository;
    /**
     * The four flags are shared between the service and the task. onStartCommand sets three of
     * them, onPostExecute sets this one, and onDestroy clears all four.
     */
    static boolean searchFinished;
    static boolean searchRunning;
    static boolean notificationShown;
    static boolean stopPending;
    Notification foregroundNotification;
    NotificationCompat.Builder notificationBuilder;

    NotificationManager notificationManager;
    /**
     * Resolved once when the class loads, not on each scan.
     */
    static File storageRoot = Environment.getExternalStorageDirectory ();
    /**
     * Total byte size of the group being saved, read when its DuplicateModel is built.
     */
    static long totalSize;

    DuplicateScanTask scanTask;

    /**
     * Static with a weak reference, so a running scan does not keep a destroyed service reachable.
     */
    private static class DuplicateScanTask extends AsyncTask<Void, Void, Void>
    {
        WeakReference<Luko_Duplicate_Data_Service> serviceRef;
        /**
         * Maps each content hash to the absolute paths of every file with that content.
         */
        Map<String, List<String>> filesByHash;

        public DuplicateScanTask(Luko_Duplicate_Data_Service service)
        {
            this.serviceRef = new WeakReference<Luko_Duplicate_Data_Service> (service);
            filesByHash = new HashMap<String, List<String>> ();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute ();
            // Zeroed before the scan; each group below also starts again from zero.
            totalSize = 0;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // Hashes the whole tree first, so groups are formed only after every file is seen.
                indexFilesByHash (this.filesByHash, storageRoot);
                if (this.filesByHash != null && this.filesByHash.size () > 0)
                {
                    for (String hash : this.filesByHash.keySet ())
                    {
                        List<String> files = this.filesByHash.get (hash);
                        // A hash held by two or more files is a duplicate group. For example,
                        // three copies of a 2,097,152-byte file give totalSize 6,291,456.
                        if (files != null && files.size () > 1)
                        {
                            ArrayList<String> paths = new ArrayList<> ();
                            File f =null;
                            totalSize = 0;
                            for (String file : files)
                            {
                                f = new File (file);                                
                                totalSize = f.length () + totalSize;
                                Uri uri = Uri.fromFile (f);
                                paths.add (UriUtils.getPath (this.serviceRef.get(), uri));
                            }
                            // f is the group's last file. The group is saved only if that file
                            // still exists and is non-empty, and the model takes that file's name.
                            if(f!=null && f.exists () && f.length ()>0) {
                                DuplicateModel model = new DuplicateModel (paths, false, totalSize, f.getName ());
                                repository.insert (model);
                            }
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace ();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute (result);
            // The stop condition holds only if onDestroy has not run since onStartCommand set the
            // other three flags.
            searchFinished = true;
            if (notificationShown && searchRunning && searchFinished && stopPending)
            {
                this.serviceRef.get ().stopSelf ();
            }
        }
    }

    /**
     * Shared by every call, so calls to indexFilesByHash must not overlap.
     */
    private static byte[] readBuffer = new byte[1024];
    static MessageDigest sha512Digest;

    /**
     * If SHA-512 is unavailable, loading the class fails with the RuntimeException.
     */
    static
    {
        try
        {
            sha512Digest = MessageDigest.getInstance ("SHA-512");
        } catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException ("cannot initialize SHA-512 hash function", e);
        }
    }

    /**
     * Walks depth-first. listFiles returns null for an unreadable directory, which is then
     * skipped.
     */
    public static void indexFilesByHash(Map<String, List<String>> filesByHash, File file)
    {
        File[] list = file.listFiles ();
        if (list != null)
        {
            for (File f : list)
            {
                if (f.isDirectory ())
                {
                    indexFilesByHash (filesByHash, f);
                } else
                {
                    try  
                    {
                     // The match is case-sensitive, so a name such as "IMG.JPG" is not hashed.
                     if (f.getName ().endsWith (".bmp") || f.getName ().endsWith (".jpg") ||
                             f.getName ().endsWith (".jpeg") || f.getName ().endsWith (".gif") ||
                             f.getName ().endsWith (".png") || f.getName ().endsWith (".tif") ||
                             f.getName ().endsWith (".tiff") || f.getName ().endsWith (".eps") ||
                             f.getName ().endsWith (".raw") || f.getName ().endsWith (".ico") ||
                             f.getName ().endsWith (".psd") || f.getName ().endsWith (".ai")||f.getName ().endsWith (".webm")||f.getName ().endsWith (".mkv")||f.getName ().endsWith (".flv")||f.getName ().endsWith (".avi") ||
                        f.getName ().endsWith (".mov")||f.getName ().endsWith (".wmv")||f.getName ().endsWith (".rm")||f.getName ().endsWith (".amv")||f.getName ().endsWith (".mp4")||f.getName ().endsWith (".m4p")||f.getName ().endsWith (".m4v")||f.getName ().endsWith (".mpg")||f.getName ().endsWith (".mp2")||f.getName ().endsWith (".mpeg")||f.getName ().endsWith (".mpv")||f.getName ().endsWith (".mpe")||
                             f.getName ().endsWith (".svi")||f.getName ().endsWith (".3gp")||f.getName ().endsWith (".3g2")||f.getName ().endsWith (".h264")|| f.getName ().endsWith (".mp3")||f.getName ().endsWith (".m4a")||f.getName ().endsWith (".aac")||f.getName ().endsWith (".ogg")||f.getName ().endsWith (".wav")||f.getName ().endsWith (".wma") || f.getName ().endsWith (".7z")||f.getName ().endsWith (".arj")||f.getName ().endsWith (".rar")||f.getName ().endsWith (".tar.gz")||f.getName ().endsWith (".zip")||
                         f.getName ().endsWith (".txt")||f.getName ().endsWith (".doc")||f.getName ().endsWith (".docx")||f.getName ().endsWith (".odt")||f.getName ().endsWith (".pdf")||f.getName ().endsWith (".rtf")||f.getName ().endsWith (".tex")||f.getName ().endsWith (".wks")||f.getName ().endsWith (".wps")||f.getName ().endsWith (".wpd"))
                             {
                                 try
                                 {
                                     // Empty files are never hashed, so zero-length files never
                                     // form a group.
                                     if (f.length () > 0)
                                     {
                                         FileInputStream fin = new FileInputStream (f);
                                         int read;
                                         // a failed read of an earlier file may have left bytes in the shared digest
                                         sha512Digest.reset ();
                                         // hash the whole file content chunk by chunk; the file is closed even if a read fails
                                         try
                                         {
                                             while ((read = fin.read (readBuffer)) > 0)
                                             {
                                                 sha512Digest.update (readBuffer, 0, read);
                                             }
                                         } finally
                                         {
                                             fin.close ();
                                         }

                                         // digest() also resets the digest. A
                                         // 64-byte digest gives up to 128 hex characters. Leading
                                         // zeros are dropped, but equal digests still give equal
                                         // keys.
                                         String hash = (new BigInteger (1, sha512Digest.digest ())).toString (16);
                                         // Gets or creates the list for this hash, then stores it
                                         // back under the same key.
                                         List<String> filesWithThisHash = filesByHash.get (hash);
                                         if (filesWithThisHash == null)
                                         {
                                             filesWithThisHash = new LinkedList<String> ();
                                         }
                                         filesWithThisHash.add (f.getAbsolutePath ());
                                         filesByHash.put (hash, filesWithThisHash);
                                     }
                                }catch (Exception e) {
                                     Log.i ("getFileIssue", "findDuplicateFiles: "+e.toString ());
                                     e.printStackTrace ();
                                 }
                             }
                }catch (Exception e){
                        e.printStackTrace ();
                    }
                }
            }
        }
    }

    /**
     * Services are created by the system through this no-argument constructor.
     */
    public Luko_Duplicate_Data_Service()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private void startForegroundNotification()
    {
        // Below Android 8 no notification is shown and the service runs as a plain started
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationBuilder = new NotificationCompat.Builder (getApplicationContext (), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext ().
                    getSystemService (Context.NOTIFICATION_SERVICE);
            // A channel with IMPORTANCE_NONE does not show its notifications. Creating a channel
            // whose id already exists does not create a second one.
            NotificationChannel channel = new NotificationChannel ("CHANNEL_ID", "Notification",
                    NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel (channel);
            notificationBuilder.setOngoing (false);
            notificationBuilder.setSmallIcon (R.drawable.luko_ic_launcherap);
            notificationBuilder.setContentTitle ("Fetching duplicate files for smart manager");
            notificationBuilder.setAutoCancel (true);
            notificationBuilder.setContentIntent (PendingIntent.getActivity (this, 0,
                    new Intent (), 0));
            notificationBuilder.setOnlyAlertOnce (true);
            foregroundNotification = notificationBuilder.build ();
            // Uses id 12, the same id Luko_AppNotification_Service uses for its alert.
            startForeground (12, foregroundNotification);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate ();
        startForegroundNotification ();
    }

    @Override
    public void onDestroy()
    {
        // The flags are static and outlive this instance, so they are cleared for the next start.
        searchRunning = false;
        notificationShown = false;
        searchFinished = false;
        stopPending = false;
        if (scanTask != null)
        {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so it does not call
            // stopSelf.
            scanTask.cancel (true);
        }
        super.onDestroy ();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each start builds a new repository and a new task; only the newest task is kept in
        // scanTask.
        repository = new RoomViewModel (getApplication ());
        searchRunning = true;
        notificationShown = true;
        stopPending = true;
        scanTask = new DuplicateScanTask (this);
        // execute() runs AsyncTasks one at a time on a shared background thread, so a second scan
        // waits for the first to finish.
        scanTask.execute ();
        return Service.START_STICKY;
    }
}
