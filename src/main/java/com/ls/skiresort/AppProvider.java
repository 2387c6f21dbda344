/*
 * Serves the app's files to other apps by path. openFile opens the file at the uri's path
 * read-only, whatever mode is requested, and getType guesses a MIME type from the uri's extension.
 * Query, insert, delete and update do nothing and return null or 0.
 */
package com.ls.skiresort;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares the app's files with other apps for reading: a uri is the content authority followed by
 * the file's absolute path.
 */
public class AppProvider extends ContentProvider {

    /**
     * The application id with ".provider" appended; getContentAuthority puts the content scheme in
     * front of it.
     */
    private static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".provider";

    /**
     * "content://" and the authority, to which a file's absolute path is appended.
     */
    public static String getContentAuthority(Context theContext) {
        return "content://" + AUTHORITY;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // uri.getPath() is everything after the authority, so a uri ending in /sdcard/a.jpg opens
        // the file /sdcard/a.jpg; a missing file makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // For a uri with no recognised extension, getMimeTypeFromExtension returns null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
