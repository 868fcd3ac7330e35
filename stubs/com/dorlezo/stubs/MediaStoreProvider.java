/*
 * Imitates the media provider from the image and video files under external storage, so its rows
 * always match the disk.
 */
package com.dorlezo.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). It works from
 * the files on disk under the external storage directory: every image or video file there, known by
 * its extension, is one row, with the _data and media_type columns. query honours the selection
 * "media_type = ?", insert answers the uri of the row for the path in _data (the file is already on
 * disk), and delete with "_data = ?" deletes that file.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEOS = {"mp4", "3gp", "mkv", "webm"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files()) {
            String sMediaType = String.valueOf(mediaType(file));
            // Any non-null selection is read as media_type = ?, and sortOrder is ignored; the real
            // provider applies the given selection and order.
            if (selection != null && !sMediaType.equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                if (projection[c].equals(MediaStore.MediaColumns.DATA)) {
                    row[c] = file.getPath();
                } else if (projection[c].equals(MediaStore.Files.FileColumns.MEDIA_TYPE)) {
                    row[c] = sMediaType;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row. It only answers an id from the file's place on disk, or null when the file
        // is absent; the real provider stores a new row.
        int index = files().indexOf(new File(values.getAsString(MediaStore.MediaColumns.DATA)));
        return index < 0 ? null : ContentUris.withAppendedId(uri, index + 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = new File(selectionArgs[0]);
        return mediaType(file) != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE && file.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and gives 0, unlike the real provider, which updates matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static ArrayList<File> files() {
        ArrayList<File> lstFiles = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), lstFiles);
        return lstFiles;
    }

    private static void walk(File folder, ArrayList<File> lstFiles) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, lstFiles);
            } else if (mediaType(child) != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
                lstFiles.add(child);
            }
        }
    }

    /**
     * MediaStore's media_type for a file: 1 image, 3 video, 0 anything else.
     */
    private static int mediaType(File file) {
        String sExtension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        if (Arrays.asList(IMAGES).contains(sExtension)) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        return Arrays.asList(VIDEOS).contains(sExtension) ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }
}
