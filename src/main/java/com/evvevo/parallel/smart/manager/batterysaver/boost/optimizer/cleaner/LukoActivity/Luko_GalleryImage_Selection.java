/*
 * Shows groups of duplicate images in a vertical list, where each row holds a horizontal strip of
 * thumbnails, and lets the user pick copies and delete them from storage; the groups arrive as a
 * sticky EventBus SectionList. Selection lives in static state shared by the activity, its two
 * adapters and its two background tasks: selectedFiles holds the chosen paths, selectedBytes their
 * summed size, and selectAllState whether select-all is on. A thumbnail tap or a select-all task
 * updates that state and the delete button label. The delete button opens a confirmation dialog
 * whose delete action runs DeleteFilesTask, which removes the files, asks the media scanner to
 * refresh and then closes the activity. The activity registers for events in onResume and
 * unregisters in onStop or on back.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.NameHolder;
import app.cache.model.ScanOption;
import app.cache.model.Section;
import app.cache.model.SectionList;

import com.bumptech.glide.Glide;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Luko_GalleryImage_Selection extends AppCompatActivity {
    /**
     * Sum of the selected files' lengths in bytes. Select-all resets it in onPreExecute and
     * recomputes it, a single tap adds or subtracts one file's length, and onDestroy zeroes it.
     */
    static long selectedBytes;
    /**
     * Grows by a group's item count every time a group row is bound. When a tap brings
     * selectedFiles.size() to this value, the select-all image is shown checked. onDestroy zeroes
     * it.
     */
    static long totalImageCount;
    /**
     * Paths queued for deletion, one NameHolder each. It is static so the static tasks and
     * deleteSelectedFiles can reach it, and onCreate gives it a new list each time.
     */
    static ArrayList<NameHolder> selectedFiles;

    /**
     * Groups shown in the list. getDataList replaces it with the received SectionList, and
     * deleteSelectedFiles removes any group whose path matches a deleted file.
     */
    static ArrayList<Section> duplicateGroups;
    RecyclerView galleryRecycler;
    TextView addPhotosButton;
    DuplicateGroupAdapter groupAdapter;
    Toolbar toolbar;
    RelativeLayout mainToolbarLayout, editToolbarLayout, editDataLayout, backLayout;
    RelativeLayout crossLayout;
    TextView titleText, selectedCountText;
    ImageView selectAllCheckBox;
    /**
     * True after the edit control is tapped; while it is set, back leaves select mode instead of
     * finishing.
     */
    boolean inSelectMode;
    boolean allSelected;
    SelectAllTask selectAllTask;
    DeleteFilesTask deleteTask;
    NestedScrollView scrollView;
    TextView emptyTextView;
    TextView pleaseWaitText;
    TextView totalCountText;
    ImageView selectAllImage;
    String deleteMessage;
    Dialog deleteDialog;
    TextView selectAllText;
    /**
     * 0 while select-all is off and 1 after it was turned on. Both select-all controls toggle on
     * it, and any single deselect sets it back to 0.
     */
    int selectAllState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_activitygalleryimage_select);

        toolbar = findViewById(R.id.toolbarGal);
        setSupportActionBar(toolbar);
        selectedFiles = new ArrayList<>();
        selectAllImage = findViewById(R.id.allSelectImg);
        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap clears the list first; the task then either refills it with every copy
                // or only clears the flags, so no entries are kept from earlier taps.
                selectedFiles.clear();
                if(selectAllState==0){
                    selectAllImage.setImageResource(R.drawable.luko_checkimg);
                    selectAllState+=1;
                    allSelected = true;
                    // The task is given whatever adapter groupAdapter holds at the moment of the
                    // tap, and that is the adapter it notifies when done.
                    selectAllTask = new SelectAllTask(Luko_GalleryImage_Selection.this, groupAdapter, true);
                    selectAllTask.execute();
                }
                else {
                    // Turning select-all off resets the label to its form without a size here,
                    // because the task's onPostExecute only rewrites the label when something
                    // stays selected.
                    addPhotosButton.setText("DELETE ITEMS");
                    selectAllImage.setImageResource(R.drawable.luko_uncheckimg);
                    selectAllState-=1;
                    allSelected = false;
                    selectAllTask = new SelectAllTask(Luko_GalleryImage_Selection.this, groupAdapter, false);
                    selectAllTask.execute();
                }
            }
        });
        scrollView = findViewById(R.id.recyclerview_scroller);
        emptyTextView = findViewById(R.id.emptyText);
        pleaseWaitText = findViewById(R.id.pleaseWait);
        totalCountText = findViewById(R.id.totalCountData);
        mainToolbarLayout = findViewById(R.id.mainTolRel);
        editToolbarLayout = findViewById(R.id.editTolRel);
        editDataLayout = findViewById(R.id.editData);
        titleText = findViewById(R.id.titleToolbar);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        titleText.setTypeface(customFont);
        backLayout = findViewById(R.id.backRel);
        crossLayout = findViewById(R.id.crossRel);
        selectAllCheckBox = findViewById(R.id.selectAllCheckBox);
        selectedCountText = findViewById(R.id.selectedCountData);
        crossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the selection list, shows the main toolbar again and leaves select mode.
                selectedFiles.clear();
                mainToolbarLayout.setVisibility(View.VISIBLE);
                inSelectMode = false;
                allSelected = false;
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode, back only leaves that mode, clearing the selection and showing
                // selectAllCheckBox unchecked; outside select mode it closes the activity.
                if (inSelectMode) {
                    selectedFiles.clear();
                    inSelectMode = false;
                    allSelected = false;
                    mainToolbarLayout.setVisibility(View.VISIBLE);
                    selectAllCheckBox.setImageResource(R.drawable.luko_uncheckimg);
                } else {
                    finish();
                }
            }
        });

        editDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering select mode hides the main toolbar and shows the select-all box
                // unchecked.
                selectAllCheckBox.setImageResource(R.drawable.luko_uncheckimg);
                mainToolbarLayout.setVisibility(View.GONE);
                inSelectMode = true;
            }
        });
        galleryRecycler = findViewById(R.id.recyclerview_gallery);
        galleryRecycler.setDrawingCacheEnabled(true);
        addPhotosButton = findViewById(R.id.add_photos_btn);
        selectAllText = findViewById(R.id.selectAllText);
        // Starts empty so the adapter built in onCreate has a list until getDataList supplies the
        // real groups.
        duplicateGroups = new ArrayList<Section>();


        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the image's select-all listener above and shares selectAllState
                // with it, so either control undoes a select-all made with the other.
                selectedFiles.clear();
                if(selectAllState==0){
                    selectAllCheckBox.setImageResource(R.drawable.luko_checkimg);
                    selectAllState+=1;
                    allSelected = true;
                    selectAllTask = new SelectAllTask(Luko_GalleryImage_Selection.this, groupAdapter, true);
                    selectAllTask.execute();
                }
                else {
                    selectAllCheckBox.setImageResource(R.drawable.luko_uncheckimg);
                    selectAllState-=1;
                    allSelected = false;
                    selectAllTask = new SelectAllTask(Luko_GalleryImage_Selection.this, groupAdapter, false);
                    selectAllTask.execute();
                }
            }
        });


        galleryRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Only the adapter built in getDataList is attached to the RecyclerView; this one is the
        // value groupAdapter holds until then.
        groupAdapter = new DuplicateGroupAdapter(duplicateGroups);


        addPhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete needs at least one selected path; with none, only a toast is shown.
                if (selectedFiles.isEmpty())
                    Toast.makeText(getApplicationContext(), "Please select a file", Toast.LENGTH_SHORT).show();
                else
                    showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        // Builds a fresh confirmation dialog on every call and keeps it in deleteDialog, so that
        // back and onDestroy can dismiss it.
        deleteDialog = new Dialog(this);
        deleteDialog.setContentView(R.layout.luko_delete_dialogue);
        // getWindow can return null, so it is checked before the transparent background is set and
        // the layout's own shape shows through.
        if (deleteDialog.getWindow() != null)
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView messageText = deleteDialog.findViewById(R.id.d_text2);
        RelativeLayout cancelButton = deleteDialog.findViewById(R.id.cancle_btn);
        RelativeLayout deleteBtn = deleteDialog.findViewById(R.id.delete_btn);
        // The count comes from selectedFiles; for example, three chosen copies give "Delete the 3
        // files".
        deleteMessage = "Delete the " + String.valueOf(selectedFiles.size()) + " files";
        messageText.setText(deleteMessage);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task does the deletion in the background and finishes the activity when it
                // is done; the dialog is dismissed right after the task starts.
                deleteTask = new DeleteFilesTask(Luko_GalleryImage_Selection.this, groupAdapter);
                deleteTask.execute();
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * This is called from DeleteFilesTask.doInBackground, off the main thread, so the error toast
     * is posted to the main thread. Paths that no longer exist are skipped without a message.
     */
    private static void deleteSelectedFiles(final Context context) {
        try {
            // Each path is handled on its own. A failed delete posts one toast and the loop moves
            // on to the next path, while any exception stops the rest of the loop and is only
            // printed.
            for (NameHolder filePath : selectedFiles) {
                File image = new File(filePath.getPath());
                if (image.exists()) {
                    if (image.delete()) {
                        // From KitKat on, a scan request for the single deleted file is broadcast
                        // so media indexes drop it. Older versions get a media-mounted broadcast
                        // for the external storage root, which asks for a rescan of the whole
                        // volume.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(image);
                            mediaScanIntent.setData(contentUri);
                            context.sendBroadcast(mediaScanIntent);
                        } else {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                        // Drop the groups that belong to the deleted file
                        Iterator<Section> groupIterator = duplicateGroups.iterator();
                        // An Iterator is used because removing from duplicateGroups inside a
                        // for-each loop would throw ConcurrentModificationException.
                        while (groupIterator.hasNext()) {
                            Section group = groupIterator.next();
                            String imgPath = group.getPath();
                            if (filePath.getPath().equals(imgPath)) {
                                groupIterator.remove();
                            }
                        }
                    } else {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context.getApplicationContext(), "Error deleting some file", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky subscription: when the activity registers in onResume, EventBus delivers the last
     * posted SectionList on the main thread, so views can be changed here directly. Each new
     * registration delivers it again and rebuilds the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getDataList(SectionList dataList) {
        try {
            // A null or empty list hides the list and the delete button, shows the empty text and
            // sets the count to 0.
            if (dataList != null && dataList.size() > 0) {
                // The posted SectionList object itself becomes the group list, so later group
                // removals change that same object.
                duplicateGroups = dataList;
                scrollView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                pleaseWaitText.setVisibility(View.GONE);
                // The count shown is the number of groups, not the number of images.
                totalCountText.setText(String.valueOf(duplicateGroups.size()));
                addPhotosButton.setVisibility(View.VISIBLE);
                // The adapter is built and attached 200 ms after the visibility changes above.
                // With more than 70 groups, the RecyclerView also keeps 20 off-screen rows cached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        groupAdapter = new DuplicateGroupAdapter(duplicateGroups);
                        if (duplicateGroups != null && duplicateGroups.size() > 70)
                            galleryRecycler.setItemViewCacheSize(20);
                        galleryRecycler.setAdapter(groupAdapter);
                    }
                }, 200);
            } else {
                addPhotosButton.setVisibility(View.GONE);
                totalCountText.setText("0");
                scrollView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
                pleaseWaitText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Select-all fills selectedFiles with one NameHolder per copy across all groups, leaving out
     * each group's original (item 0), and sums their sizes into selectedBytes. Deselect-all clears
     * the list. The items' own selected flags follow, so rebinds draw the same marks.
     */
    private static class SelectAllTask extends AsyncTask<Void, Void, Void> {

        /**
         * The task keeps only a weak reference, so a pending task does not keep the activity
         * alive; onPostExecute reads it back.
         */
        private WeakReference<Luko_GalleryImage_Selection> activityRef;
        boolean selectAll;
        DuplicateGroupAdapter groupAdapter;
        private ProgressDialog progressDialog;

        SelectAllTask(Luko_GalleryImage_Selection context, DuplicateGroupAdapter adapter, boolean selectAll) {
            activityRef = new WeakReference<>(context);
            this.selectAll = selectAll;
            this.groupAdapter = adapter;
            // The dialog is built from the activity at construction time, while the reference is
            // certainly set.
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setMessage("Please wait...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // For example, groups of 3 and 2 images select 2 + 1 = 3 copies, and their three file
            // lengths are added to selectedBytes.
            if (selectAll) {
                for (Section group : duplicateGroups) {
                    ArrayList<ScanOption> duplicateFiles = group.getItems();
                    // Item 0 is the group's original; it is forced unselected so it is never
                    // queued.
                    duplicateFiles.get(0).setSelected(false);
                    for (ScanOption file : duplicateFiles.subList(1, duplicateFiles.size())) {
                        file.setSelected(true);
                        NameHolder nameHolder = new NameHolder();
                        nameHolder.setPath(file.getPath());
                        selectedFiles.add(nameHolder);
                        File image = new File(file.getPath());
                        selectedBytes += image.length();
                    }

                }
            } else {
                // Only the flags change here; selectedBytes stays at the 0 set in onPreExecute.
                selectedFiles.clear();
                for (Section group : duplicateGroups) {
                    for (ScanOption file : group.getItems()) {
                        file.setSelected(false);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the activity is finishing, the list and label are left as they are, but the
            // progress dialog is still dismissed below.
            if (!activityRef.get().isFinishing()) {
                // Rebinding makes every row pick up the items' new selected flags.
                groupAdapter.notifyDataSetChanged();
                // The label shows the summed size only when something is selected.
                if (selectedFiles != null && selectedFiles.size() > 0)
                    ((TextView) activityRef.get().findViewById(R.id.add_photos_btn)).setText("DELETE ITEMS (" + Luko_App_Details.formatSize(selectedBytes) + ")");
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // selectedBytes is reset before doInBackground starts, so select-all sums from zero
            // instead of adding to totals left by earlier taps.
            selectedBytes = 0;
        }
    }

    /**
     * Deletes selectedFiles in the background behind a progress dialog that cannot be cancelled,
     * then finishes the activity.
     */
    private static class DeleteFilesTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        private WeakReference<Luko_GalleryImage_Selection> activityRef;

        DeleteFilesTask(Luko_GalleryImage_Selection context, DuplicateGroupAdapter groupAdapter) {
            activityRef = new WeakReference<Luko_GalleryImage_Selection>(context);
            progressDialog = new ProgressDialog(activityRef.get());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The activity serves as the Context for the media broadcasts and for the main looper
            // used by the error toast.
            deleteSelectedFiles(activityRef.get());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            Luko_GalleryImage_Selection activity = activityRef.get();
            // The screen closes after the deletion pass, whether or not each file was removed.
            activity.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Deleting Files. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // These static counters outlive the activity, so they are zeroed for the next instance.
        totalImageCount = 0;
        selectedBytes = 0;
        // cancel(true) interrupts a running doInBackground, and onCancelled runs in place of
        // onPostExecute.
        if (selectAllTask != null)
            selectAllTask.cancel(true);
        if (deleteTask != null)
            deleteTask.cancel(true);
        // An open dialog is dismissed so its window does not outlive the activity.
        if (deleteDialog != null && deleteDialog.isShowing())
            deleteDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws when an object that is already registered registers again, so the check
        // guards against onResume running twice without onStop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open delete dialog; only the next back unregisters and finishes.
        if (deleteDialog != null && deleteDialog.isShowing())
            deleteDialog.dismiss();
        else {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            finish();
        }
    }

    @Override
    public void onStop() {
        // This pairs with the registration in onResume; the check covers the case where
        // onBackPressed has already unregistered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Binds one row per group, showing the group's subtitle and a horizontal strip of that group's
     * items.
     */
    private class DuplicateGroupAdapter extends RecyclerView.Adapter<DuplicateGroupAdapter.GroupViewHolder> {
        private ArrayList<Section> groups;
        /**
         * Holds the image adapter of the row bound most recently.
         */
        DuplicateImageAdapter imageAdapter;

        public DuplicateGroupAdapter(ArrayList<Section> duplicateGroups) {
            groups = duplicateGroups;
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public void onBindViewHolder(final GroupViewHolder holder, int position) {
            holder.headerText.setText(groups.get(position).getSubtitle());
            // Every bind sets a new layout manager and a new image adapter, so a recycled row
            // never shows the previous group's items.
            holder.imageList.setLayoutManager(new LinearLayoutManager(Luko_GalleryImage_Selection.this, LinearLayoutManager.HORIZONTAL, false));
            // This adds to the static total on every bind, so a row that scrolls back into view
            // counts its items again.
            totalImageCount += groups.get(position).getItems().size();
            imageAdapter = new DuplicateImageAdapter(groups.get(position).getItems());
            holder.imageList.setAdapter(imageAdapter);

        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.luko_duplicatelist_row, parent, false);
            return new GroupViewHolder(itemView);
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {
            TextView headerText;
            RecyclerView imageList;

            GroupViewHolder(View itemView) {
                super(itemView);
                headerText = itemView.findViewById(R.id.listHead);
                imageList = itemView.findViewById(R.id.duplicateImageRecycler);

            }
        }
    }

    private class DuplicateImageAdapter extends RecyclerView.Adapter<DuplicateImageAdapter.ImageViewHolder> {
        /**
         * Thumbnail edge length in pixels, read once per adapter from the dimension resource.
         */
        int thumbnailSize;
        private ArrayList<ScanOption> items;

        public DuplicateImageAdapter(ArrayList<ScanOption> groupItems) {
            items = groupItems;
            thumbnailSize = (int) getResources().getDimension(R.dimen._80sdp);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position ) {
            // Glide decodes each image to a thumbnailSize square and shows the error drawable when
            // the path cannot be loaded.
            Glide.with(Luko_GalleryImage_Selection.this).load(items.get(position).getPath())
                    .override(thumbnailSize, thumbnailSize)
                    .error(R.drawable.luko_error_glide_drawable)
                    .into(holder.thumbnail);
            File file = new File(items.get(position).getPath());
            // The size label is read from the file on disk at bind time.
            holder.sizeText.setText(Luko_App_Details.formatSize(file.length()));
            // Folder part of the path: "/DCIM/Camera/IMG_1.jpg" gives "/Camera/IMG_1.jpg".
            String folderPart = items.get(position).getPath().substring(items.get(position).getPath().lastIndexOf("/", items.get(position).getPath().lastIndexOf("/") - 1));
            // Continuing the example, removing "IMG_1.jpg" gives "/Camera/", and dropping the
            // slashes shows "Camera".
            String path = folderPart.replace(file.getName(), "");
            holder.folderText.setText(path.replace("/", ""));
            // The item's own isSelected flag decides the mark. The tag is set alongside the image
            // because the click listener reads the tag, not the drawable.
            if(items.get(holder.getAdapterPosition()).isSelected()){
                holder.selectedMark.setImageResource(R.drawable.luko_checkimg);
                holder.selectedMark.setTag(R.drawable.luko_checkimg);

            }
            else{
                holder.selectedMark.setImageResource(R.drawable.luko_uncheckimg);
                holder.selectedMark.setTag(R.drawable.luko_uncheckimg);
            }
            // A new listener is set on every bind and replaces the one left from the row's earlier
            // item.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag holds the drawable currently shown on the mark
                    if (holder.selectedMark.getTag().equals(R.drawable.luko_checkimg)) {
                        holder.selectedMark.setImageResource(R.drawable.luko_uncheckimg);
                        holder.selectedMark.setTag(R.drawable.luko_uncheckimg);
                        // Deselect clears the flag, removes the matching path and subtracts the
                        // file's length; for example, 5 MB selected minus a 2 MB file leaves 3 MB.
                        items.get(holder.getAdapterPosition()).setSelected(false);
                        // Remove the entry with a matching path.
                        for (int i = 0; i < selectedFiles.size(); i++) {
                            if (selectedFiles.get(i).getPath().equals(items.get(holder.getAdapterPosition()).getPath())) {
                                selectedFiles.remove(i);
                                break;
                            }
                        }
                        File image = new File(items.get(holder.getAdapterPosition()).getPath());
                        selectedBytes -= image.length();
                        // Any deselect means not everything is selected, so select-all returns to
                        // off and its image shows unchecked.
                        selectAllState = 0;
                        selectAllImage.setImageResource(R.drawable.luko_uncheckimg);

                        if (selectedFiles != null && selectedFiles.size() > 0){
                            addPhotosButton.setText("DELETE ITEMS ("  + Luko_App_Details.formatSize(selectedBytes)+")");
                        }
                        else{
                            addPhotosButton.setText("DELETE ITEMS");

                        }

                    } else {
                        holder.selectedMark.setImageResource(R.drawable.luko_checkimg);
                        holder.selectedMark.setTag(R.drawable.luko_checkimg);
                        // Select sets the flag, appends a new NameHolder with this path and adds
                        // the file's length to selectedBytes.
                        items.get(holder.getAdapterPosition()).setSelected(true);
                        NameHolder nameHolder = new NameHolder();
                        nameHolder.setPath(items.get(holder.getAdapterPosition()).getPath());
                        selectedFiles.add(nameHolder);
                        File image = new File(items.get(holder.getAdapterPosition()).getPath());
                        selectedBytes += image.length();
                        addPhotosButton.setText("DELETE ITEMS ("  + Luko_App_Details.formatSize(selectedBytes)+")");
                        // Once the list size equals totalImageCount, selectAllState goes up and
                        // the select-all image shows checked.
                        if(selectedFiles.size() == totalImageCount){
                            selectAllState+=1;
                            selectAllImage.setImageResource(R.drawable.luko_checkimg);
                        }
                    }
                }
            });
            // Position 0 is the group's original, which select-all never picks.
            if (holder.getAdapterPosition() == 0) {
                holder.originalMark.setImageResource(R.drawable.luko_orignal_file);
                holder.originalMark.setVisibility(View.VISIBLE);
            } else
                holder.originalMark.setVisibility(View.GONE);

        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.luko_duplicateimage_row, parent, false);
            return new ImageViewHolder(itemView);
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail, selectedMark, originalMark;
            TextView sizeText, folderText;
            RelativeLayout clickArea;

            ImageViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.gallery_image_view);
                sizeText = itemView.findViewById(R.id.itemSize);
                folderText = itemView.findViewById(R.id.itemFolder);
                selectedMark = itemView.findViewById(R.id.selected_mark);
                originalMark = itemView.findViewById(R.id.originalImage);
                clickArea = itemView.findViewById(R.id.whatsPathRel);
            }
        }
    }
}
