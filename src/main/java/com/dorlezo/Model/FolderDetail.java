/*
 * Groups the files of one folder. The action tiles reuse it with an empty FolderPath and a single
 * file.
 */
package com.dorlezo.Model;

import java.util.ArrayList;

/**
 * One entry of CU.lstGalleryData: a folder and the gallery files in it.
 */
public class FolderDetail {
    public String FolderName;
    public String FolderPath;
    public ArrayList<FileDetail> lstFiles = new ArrayList<>();

    public FolderDetail(String FolderName, String FolderPath) {
        this.FolderName = FolderName;
        this.FolderPath = FolderPath;
    }
}
