/*
 * Shows each entry of CU.lstGalleryData as a folder tile in a RecyclerView and turns touches on
 * those tiles into folder actions. Binding decides for each position whether the tile is a normal
 * folder, whose thumbnail comes from its first file, or one of the trailing action tiles; which
 * positions count as action tiles depends on CU.IsImage. A long press sets IsSelectON, which shows
 * the edit and delete controls on folder tiles, and the next tap on a thumbnail clears it again.
 * CreateFolder, EditFolder and DeleteFolder each build their dialog in code, change storage on OK,
 * then call CU.LoadImageData and notifyDataSetChanged so the tiles are bound again from the
 * refreshed list.
 */
package com.dorlezo.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.AccountPicker;
import com.dorlezo.Activity.ImageCollageActivity;
import com.dorlezo.Activity.MainActivity;
import com.dorlezo.AppCode.CS;
import com.dorlezo.AppCode.CU;
import com.dorlezo.Model.FileDetail;
import com.dorlezo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds no list of its own: every count, position and folder path is read live from
 * CU.lstGalleryData, so that list must not change between binding and a click without notifying
 * this adapter.
 */
public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.MyViewHolder> {

    private String TAG = "FolderAdapter";
    private boolean isAchievementDescriptionExpand = false;
    private Activity mContext;
    /**
     * Read only for ImageHight, which sets the thumbnail height of every bound tile.
     */
    MainActivity activity;
    /**
     * Files whose MEDIA_TYPE equals this string go through the CU video add and remove calls;
     * every other file goes through the image calls.
     */
    String MEDIA_TYPE_VIDEO = "3";

    private ArrayList<Bitmap> lstmyBitmap = new ArrayList<>();
    /**
     * Selection mode flag: true after a long press on any tile, false after a plain tap on a
     * thumbnail; while true, folder tiles show llOperation and the edit and delete clicks act.
     */
    public boolean IsSelectON = false;


    /**
     * mContext hosts every dialog, Toast, Glide request and startActivityForResult call, so
     * activity results come back to it rather than to this adapter.
     */
    public ImageFolderAdapter(Activity mContext, MainActivity activity) {
        this.mContext = mContext;
        this.activity = activity;
    }

    /**
     * With no stored email it asks for an account under request code 1011; otherwise it opens
     * ImageCollageActivity for the last index of the list under request code 1, for example index
     * 4 when the list has five entries.
     */
    public void CallCloud() {
        String sEmail = CU.getGoogleAccountDetail(CS.Email, mContext);
        if (sEmail.isEmpty()) {

            // Only accounts of type "com.google" are offered, and the true flag makes the chooser
            // appear even when just one such account exists.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                    true, null, null, null, null);

            mContext.startActivityForResult(intent, 1011);

        } else {
            Intent intent = new Intent(mContext, ImageCollageActivity.class);
            intent.putExtra(CS.FolderIndex, CU.lstGalleryData.size() - 1);
            mContext.startActivityForResult(intent, 1);
        }
    }

    /**
     * The dialog holds a label and a single-line EditText; on OK a non-empty name becomes a new
     * subfolder of CU.StoragePath.
     */
    public void CreateFolder() {

        // The theme wrapper gives the builder the platform dialog theme instead of the activity's
        // own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Dialog));


        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CLIP_VERTICAL);
        layout.setPadding(5, 5, 5, 5);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("New Folder");
        tvTitle.setPadding(40, 40, 40, 40);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setMaxLines(1);
        tvTitle.setTextSize(20);
        final EditText et = new EditText(mContext);
        et.setMaxLines(1);
        et.setSingleLine();

        TextView tvLabel = new TextView(mContext);
        tvLabel.setText("Folder Name");

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.bottomMargin = 5;
        layout.addView(tvLabel, params1);

        layout.addView(et, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        builder.setView(layout);
        builder.setCustomTitle(tvTitle);

        // Back presses and outside touches do not close the dialog, so it ends only through Cancel
        // or OK.
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only an empty string is rejected; a name made of spaces gets past this check,
                // and the dialog still closes after the Toast because AlertDialog buttons dismiss
                // it.
                if (et.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "Empty Folder Name Not Allow.", Toast.LENGTH_LONG).show();
                } else {
                    File path = new File(CU.StoragePath);
                    File dialog_path = new File(CU.StoragePath + "/" + et.getText() + "");
                    try {
                        // mkdir creates a single level only, so the storage root is made first;
                        // otherwise the subfolder call below would fail while the root is missing.
                        if (!path.exists()) {
                            if (path.mkdir()) //directory is created;
                            {
                                Log.e(TAG, " Directory Created");
                            }
                        }
                        // mkdir also returns false when the folder already exists, so a duplicate
                        // name is only logged as not created and the user sees no message.
                        if (dialog_path.mkdir()) //directory is created;
                        {
                            Log.e(TAG, " Directory Created");
                        } else {
                            Log.e(TAG, " Directory Is Not Created");
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, " Exception => " + ex);
                    }
                    Log.e(TAG, " Dialog => " + dialog_path.getPath());
                    // Runs whether or not a folder was made, so the tiles always reflect what
                    // storage holds after the attempt.
                    CU.LoadImageData(mContext);
                    notifyDataSetChanged();
                }
            }
        });

        final AlertDialog dialog = builder.create();

        // Has to come before show(), because the dialog installs its window content when it is
        // first shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_left_right;
        try {
            // An exception from show() is only printed, and the method then returns without any
            // dialog on screen.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the child views up once when an item of list_item_main_folder is inflated, so binding
     * does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView Cv;
        TextView tvFolderName;
        ImageView imgPackage, imgStoragLocation, imgEdit, imgDelete, imgHide;
        LinearLayout llOperation;

        public MyViewHolder(View view) {
            super(view);
            Cv = view.findViewById(R.id.cv);
            imgPackage = view.findViewById(R.id.imgPackage);
            tvFolderName = view.findViewById(R.id.tvFolderName);
            imgStoragLocation = view.findViewById(R.id.imgStoragLocation);
            imgDelete = view.findViewById(R.id.imgDelete);
            imgEdit = view.findViewById(R.id.imgEdit);
            llOperation = view.findViewById(R.id.llOperation);

        }
    }

    /**
     * Binds every item again, which is how a change of IsSelectON shows or hides the operation row
     * on each tile.
     */
    public void Refresh() {
        notifyDataSetChanged();
    }

    /**
     * Prefills the current folder name; on OK it renames the folder in place and moves each of its
     * gallery entries to the new path.
     */
    public void EditFolder(int index) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Dialog));

        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CLIP_VERTICAL);
        layout.setPadding(5, 5, 5, 5);


        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("New Folder");
        tvTitle.setPadding(40, 40, 40, 40);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setMaxLines(1);
        tvTitle.setTextSize(20);
        final EditText et = new EditText(mContext);
        et.setMaxLines(1);
        et.setSingleLine();

        et.setText(CU.lstGalleryData.get(index).FolderName);

        TextView tvLabel = new TextView(mContext);
        tvLabel.setText("Folder Name");

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.bottomMargin = 5;
        layout.addView(tvLabel, params1);

        layout.addView(et, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        builder.setView(layout);
        builder.setCustomTitle(tvTitle);

        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.e(TAG, "FolderPath => " + CU.lstGalleryData.get(index).FolderPath);
                File old_folder_name = new File(CU.lstGalleryData.get(index).FolderPath);
                if (old_folder_name.exists()) {

                    // The new name is joined onto the old folder's parent, so the folder keeps its
                    // location and only its last path part changes.
                    File rename_folder_name = new File(new File(old_folder_name.getParent()).getPath(), et.getText().toString());

                    // A rename that fails, or the unchanged name, moves no file.
                    boolean is_renamed = !rename_folder_name.equals(old_folder_name) && old_folder_name.renameTo(rename_folder_name);
                    // Holds the current file's old path, which serves both to build its new path
                    // and to remove its old gallery entry.
                    String file_name = "";
                    // Register each moved file under its new path and drop the old one from the gallery
                    for (int i = 0; is_renamed && i < CU.lstGalleryData.get(index).lstFiles.size(); i++) {
                        file_name = CU.lstGalleryData.get(index).lstFiles.get(i).DATA;
                        // The file keeps its own name from its last slash onward, so
                        // "/storage/emulated/0/Pics/a.jpg" renamed to "Trips" becomes
                        // "/storage/emulated/0/Trips/a.jpg".
                        String sRenameFileName = rename_folder_name.getPath() + file_name.substring(file_name.lastIndexOf("/"));


                        Log.e(TAG, "src file => " + sRenameFileName);
                        Log.e(TAG, "to file => " + CU.lstGalleryData.get(index).lstFiles.get(i).DATA);
                        if (CU.lstGalleryData.get(index).lstFiles.get(i).MEDIA_TYPE.equals(MEDIA_TYPE_VIDEO)) {
                            CU.addVideoToGallery(sRenameFileName, mContext);
                            CU.removeVideoToGallery(file_name, mContext);

                        } else {
                            CU.addImageToGallery(sRenameFileName, mContext);
                            CU.removeImageToGallery(file_name, mContext);
                        }

                    }

                }
                // Runs even when the folder was missing or the rename was skipped, so the tiles
                // always reload after OK.
                CU.LoadImageData(mContext);
                notifyDataSetChanged();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_left_right;

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation; on OK, when the folder still exists, it removes each of its files
     * from the gallery by type, deletes the folder, and drops the entry at index.
     */
    public void DeleteFolder(int index) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Dialog));

        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CLIP_VERTICAL);
        layout.setPadding(5, 5, 5, 5);


        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("Delete Folder");
        tvTitle.setPadding(40, 40, 40, 40);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setMaxLines(1);
        tvTitle.setTextSize(20);

        TextView tvLabel = new TextView(mContext);
        tvLabel.setText("   Are you sure to delete ?");
        layout.addView(tvLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        builder.setView(layout);
        builder.setCustomTitle(tvTitle);

        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.e(TAG, "FolderPath => " + CU.lstGalleryData.get(index).FolderPath);
                File remove_folder = new File(CU.lstGalleryData.get(index).FolderPath);
                if (remove_folder.exists()) {
                    // Walks the entry's own file list, not the folder on disk, so only files
                    // recorded in that list get a gallery removal.
                    for (FileDetail obj : CU.lstGalleryData.get(index).lstFiles) {
                        if (obj.MEDIA_TYPE.equals(MEDIA_TYPE_VIDEO)) {
                            CU.removeVideoToGallery(obj.DATA, mContext);

                        } else {
                            CU.removeImageToGallery(obj.DATA, mContext);
                        }
                    }

                    Log.e(TAG, "file => " + remove_folder.getPath());
                    if (remove_folder.exists()) {
                        remove_folder.delete();
                    }
                    CU.lstGalleryData.remove(index);
                }
                CU.LoadImageData(mContext);
                notifyDataSetChanged();

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_left_right;

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_main_folder, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Holders are recycled, so both optional views are hidden first and shown again only where
        // this position needs them.
        holder.imgStoragLocation.setVisibility(View.GONE);
        holder.llOperation.setVisibility(View.GONE);

        holder.imgPackage.getLayoutParams().height = activity.ImageHight;
        // Trailing action tiles hold a drawable resource id in DATA instead of a file path
        if (((CU.lstGalleryData.size() - 2 <= position && CU.IsImage) || (!CU.IsImage && CU.lstGalleryData.size() - 1 <= position))
                && CU.lstGalleryData.get(position).lstFiles.size() <= 1) {
            holder.tvFolderName.setBackground(mContext.getResources().getDrawable(Integer.parseInt(CU.lstGalleryData.get(position).lstFiles.get(0).DATA)));
            holder.tvFolderName.setText("");
            // Shrinks the label to a centered 100 by 100 pixel icon and clears its text, so only
            // the drawable is visible.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100, Gravity.CENTER);
            holder.tvFolderName.setLayoutParams(params);

            // Action tiles keep full opacity, while folder tiles are dimmed to 0.6 below so their
            // name reads over the thumbnail.
            holder.imgPackage.setAlpha(1f);
            // Each Glide load here skips the memory cache but keeps its results in the disk cache.
            Glide.with(mContext).applyDefaultRequestOptions(RequestOptions.fitCenterTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)).load(R.drawable.bg_folder).into(holder.imgPackage);

        } else {
            if (IsSelectON) {
                holder.llOperation.setVisibility(View.VISIBLE);
            }
            holder.imgPackage.setAlpha(0.6f);

            // A folder with no files gets a placeholder icon instead of a thumbnail from its first
            // file.
            if (CU.lstGalleryData.get(position).lstFiles.size() == 0) {
                holder.tvFolderName.setBackgroundResource(0);
                // Gives back the full-size label to a recycled holder that an action tile had
                // shrunk to 100x100.
                holder.tvFolderName.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                Glide.with(mContext).applyDefaultRequestOptions(RequestOptions.fitCenterTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)).load(R.drawable.ic_empty_folder).into(holder.imgPackage);
                holder.tvFolderName.setText(CU.lstGalleryData.get(position).FolderName);
            } else {
                holder.tvFolderName.setBackgroundResource(0);
                holder.tvFolderName.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

                // Mark folders that are not on the internal storage
                if (!CU.lstGalleryData.get(position).lstFiles.get(0).DATA.startsWith("/storage/emulated")) {
                    holder.imgStoragLocation.setVisibility(View.VISIBLE);
                }
                // The first file's path in DATA serves as the folder thumbnail.
                Glide.with(mContext).applyDefaultRequestOptions(RequestOptions.fitCenterTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)).load(CU.lstGalleryData.get(position).lstFiles.get(0).DATA).into(holder.imgPackage);

                holder.tvFolderName.setText(CU.lstGalleryData.get(position).FolderName);
            }

        }
        // Acts only in selection mode; EditFolder returns as soon as its dialog is up, so this
        // Refresh runs before the user answers, and OK refreshes again after the rename.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "imgEdit IsVisibleCheckBox =>> " + IsSelectON);
                if (IsSelectON) {
                    EditFolder(position);
                    Refresh();
                }
            }
        });
        // Like edit, acts only in selection mode and uses the position captured when this holder
        // was bound.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "imgDelete IsVisibleCheckBox =>> " + IsSelectON);
                if (IsSelectON) {
                    Log.e(TAG, "FolderPath => " + CU.lstGalleryData.get(position).FolderPath);

                    DeleteFolder(position);
                    Refresh();
                }
            }
        });
        // In selection mode a tap only leaves that mode; otherwise the same tail positions as in
        // binding pick the action, though only the position is checked here, not the file count.
        holder.imgPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "imgPackage IsVisibleCheckBox =>> " + IsSelectON);
                if (IsSelectON) {
                    IsSelectON = false;
                    Refresh();
                } else {
                    Log.e(TAG, "CU.lstGalleryData.size - 1 => " + CU.lstGalleryData.size() + " position => " + position);

                    // With six entries and IsImage set, position 5 calls CallCloud, position 4
                    // creates a folder, and positions 0 to 3 open that folder in
                    // ImageCollageActivity.
                    if (CU.IsImage) {
                        if (CU.lstGalleryData.size() - 1 == position) {
                            Log.e(TAG, "CU.lstGalleryData.size - 1 => " + CU.lstGalleryData.size());
                            CallCloud();
                        } else if (CU.lstGalleryData.size() - 2 == position) {
                            CreateFolder();
                            Log.e(TAG, "CU.lstGalleryData.size => " + CU.lstGalleryData.size());
                        } else {
                            Intent intent = new Intent(mContext.getBaseContext(), ImageCollageActivity.class);
                            intent.putExtra(CS.FolderIndex, position);
                            mContext.startActivityForResult(intent, 1);
                        }
                    } else {
                        // Without IsImage only the last position is an action tile, and it creates
                        // a folder.
                        if (CU.lstGalleryData.size() - 1 == position) {
                            CreateFolder();
                        } else {
                            Intent intent = new Intent(mContext.getBaseContext(), ImageCollageActivity.class);
                            intent.putExtra(CS.FolderIndex, position);
                            mContext.startActivityForResult(intent, 1);
                        }
                    }
                }
            }
        });
        // Returning true consumes the long press, so the plain click listener does not also fire
        // and immediately clear selection mode again.
        holder.imgPackage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e(TAG, "imgPackage IsVisibleCheckBox =>> " + IsSelectON);
                IsSelectON = true;
                Refresh();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the trailing action entries, so every bound position indexes straight
        // into CU.lstGalleryData.
        return CU.lstGalleryData.size();
    }
}
