/*
 * Holds the string keys for the saved account and the folder-index extra.
 */
package com.dorlezo.AppCode;

/**
 * Keys shared between the screens: intent extras and stored settings.
 */
public class CS {
    public static final String Email = "Email";
    public static final String FolderIndex = "FolderIndex";
}
