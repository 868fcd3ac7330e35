/*
 * Builds the shared folder list from a media-provider query plus a scan of the Pictures folder,
 * and adds, removes and looks up gallery rows by file path. LoadImageData reads the IsImage flag
 * and then rewrites lstGalleryData and StoragePath, which the screens read afterwards. The add and
 * remove helpers only send a single insert or delete to the content resolver; they don't touch the
 * list.
 */
package com.dorlezo.AppCode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.dorlezo.Model.FileDetail;
import com.dorlezo.Model.FolderDetail;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The gallery data that the folder grid shows, and the calls that keep Android's media provider in
 * step with the files on disk.
 */
public class CU {
    /**
     * LoadImageData clears and refills this same list, so anyone holding a reference to it sees
     * the new contents.
     */
    public static ArrayList<FolderDetail> lstGalleryData = new ArrayList<>();
    public static boolean IsImage = true;
    /**
     * This is null until LoadImageData first runs, and it is set again on every call.
     */
    public static String StoragePath;

    /**
     * Fills lstGalleryData with one entry per folder that holds images (or videos when IsImage is
     * false), then one per empty folder under StoragePath, then the action tiles: create folder and,
     * in image mode, cloud.
     */
    public static void LoadImageData(Context context) {
        StoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        lstGalleryData.clear();
        // Keyed by folder path. Insertion order is kept, so folders found through media come
        // first, in cursor order, and empty folders follow in sorted order.
        LinkedHashMap<String, FolderDetail> mapFolders = new LinkedHashMap<>();
        // MEDIA_TYPE_IMAGE (1) or MEDIA_TYPE_VIDEO (3), as a string for the selection argument.
        String sMediaType = String.valueOf(IsImage ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE},
                MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?", new String[]{sMediaType}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String sData = cursor.getString(0);
                // Files are grouped by their parent's path. For example, DCIM/Camera/a.jpg and
                // DCIM/Camera/b.png give one entry holding two files.
                File folder = new File(sData).getParentFile();
                FolderDetail obj = mapFolders.get(folder.getPath());
                if (obj == null) {
                    obj = new FolderDetail(folder.getName(), folder.getPath());
                    mapFolders.put(folder.getPath(), obj);
                }
                obj.lstFiles.add(new FileDetail(sData, cursor.getString(1)));
            }
            cursor.close();
        }
        // listFiles gives null when the folder is absent or unreadable, and then no empty folders
        // are added. Only direct children are scanned.
        File[] lstFolders = new File(StoragePath).listFiles();
        if (lstFolders != null) {
            Arrays.sort(lstFolders);
            for (File folder : lstFolders) {
                // Folders already found through media keep their place. In video mode
                // Pictures/Trip holds no video, so it is added here, after Empty: [Movies, Empty,
                // Trip, New Folder].
                if (folder.isDirectory() && !mapFolders.containsKey(folder.getPath())) {
                    mapFolders.put(folder.getPath(), new FolderDetail(folder.getName(), folder.getPath()));
                }
            }
        }
        lstGalleryData.addAll(mapFolders.values());
        // The tiles always come last. So in image mode Cloud has the last index, and in video mode
        // New Folder does.
        lstGalleryData.add(Tile("New Folder", android.R.drawable.ic_input_add));
        if (IsImage) {
            lstGalleryData.add(Tile("Cloud", android.R.drawable.ic_menu_upload));
        }
    }

    private static FolderDetail Tile(String sName, int iDrawable) {
        // A tile has an empty path and one file whose DATA holds the drawable id and whose type is
        // MEDIA_TYPE_NONE (0).
        FolderDetail obj = new FolderDetail(sName, "");
        obj.lstFiles.add(new FileDetail(String.valueOf(iDrawable), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_NONE)));
        return obj;
    }

    /**
     * The value stored under key, or "" when there is none.
     */
    public static String getGoogleAccountDetail(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void addImageToGallery(String path, Context context) {
        addToGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, context);
    }

    public static void addVideoToGallery(String path, Context context) {
        addToGallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, context);
    }

    public static void removeImageToGallery(String path, Context context) {
        removeFromGallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, context);
    }

    public static void removeVideoToGallery(String path, Context context) {
        removeFromGallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, context);
    }

    private static void addToGallery(Uri uri, String path, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        // The MIME type is guessed from the file name's extension only, and is null for an
        // extension that isn't known.
        values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(path));
        context.getContentResolver().insert(uri, values);
    }

    private static void removeFromGallery(Uri uri, String path, Context context) {
        // Removes rows whose stored path equals path exactly. The result count is ignored.
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }
}
