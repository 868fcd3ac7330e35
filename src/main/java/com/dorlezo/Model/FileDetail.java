/*
 * Holds one gallery row as two strings, filled from a media query or by CU's action tiles.
 */
package com.dorlezo.Model;

/**
 * One gallery file. DATA is its path (MediaStore's _data) and MEDIA_TYPE is MediaStore's
 * media_type as a string: "1" image, "3" video. An action tile holds a drawable resource id in DATA.
 */
public class FileDetail {
    public String DATA;
    public String MEDIA_TYPE;

    public FileDetail(String DATA, String MEDIA_TYPE) {
        this.DATA = DATA;
        this.MEDIA_TYPE = MEDIA_TYPE;
    }
}
