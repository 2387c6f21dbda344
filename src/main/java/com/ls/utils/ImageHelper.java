/*
 * Utility routines for Android bitmaps and image files: drawing a view off-screen into a bitmap,
 * fetching a drawable over a URL connection, scaling or rotating bitmaps through a Matrix,
 * encoding to JPEG, and moving image bytes between files, byte arrays and bitmaps. Every method is
 * static and the class keeps no state. The path-based and byte-based resize overloads decode
 * through the matching getImage overload and then scale through the private createBitmap helper.
 * Most file operations report I/O failure by printing the stack trace and returning null or false
 * rather than throwing.
 */
package com.ls.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageHelper {

    /**
     * Transmits bitmap from view.
     *
     * @param v      view to be transmitted to bitmap.
     * @param widthMS  image width measure spec
     * @param heightMS image height measure spec
     * @return prepared bitmap.
     */
    public static Bitmap loadBitmapFromView(View v, int widthMS, int heightMS) {
        // Prepare view.
        DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
        // The caller's widthMS and heightMS are used as measure-spec modes, with the display width
        // and height as sizes; for example, passing View.MeasureSpec.AT_MOST on a 1080-pixel-wide
        // screen lets the view measure up to 1080 pixels wide.
        v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, widthMS),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, heightMS));
        // Laying out at the measured size gives the view the bounds it draws into; the bitmap
        // below takes the same size, and Bitmap.createBitmap throws IllegalArgumentException if
        // either measured dimension is zero.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        // Transmit to bitmap
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        // The view paints itself onto a canvas backed by the new ARGB_8888 bitmap, so the returned
        // bitmap holds its rendered pixels.
        v.draw(c);
        return returnedBitmap;
    }

    /**
     * Opens the URL with a 2000 ms connect timeout and decodes the response body as a drawable.
     * Returns null when the URL is malformed, the connection or read fails, or the stream cannot
     * be decoded; failures are only printed. The stream is closed in the finally block even if
     * decoding throws.
     */
    public static Drawable loadDrowable(String urlName) {
        Drawable result = null;
        try {
            URL url = new URL(urlName);
            URLConnection ucon = url.openConnection();
            ucon.setConnectTimeout(2000);
            InputStream in = ucon.getInputStream();
            try {
                result = Drawable.createFromStream(in, null);
            } finally {
                in.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Scales the bitmap to exactly w by h pixels, stretching it if the aspect ratio differs. Each
     * factor is target over source: a 200 by 100 bitmap resized to 50 by 50 uses factors 0.25 and
     * 0.5. Filtering is enabled for smoother scaling.
     */
    public static Bitmap resizeBitmap(Bitmap image, int w, int h) {
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // create a bit map using the new bitmap and matrix
        Bitmap resizedBitmap = createBitmap(image, 0, 0, width, height, matrix,
                true);
        return resizedBitmap;
    }

    /**
     * Same scaling as the Bitmap overload, applied after decoding the file at pathName with
     * getImage.
     */
    public static Bitmap resizeBitmap(String pathName, int w, int h) {
        Bitmap image = getImage(pathName);
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // create a bit map using the new bitmap and matrix
        SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(
                createBitmap(image, 0, 0, width, height, matrix, true));
        return resizedBitmap.get();
    }

    /**
     * Same scaling as the Bitmap overload, applied after decoding the encoded image bytes, such as
     * JPEG or PNG data, with getImage.
     */
    public static Bitmap resizeBitmap(byte[] data, int w, int h) {
        Bitmap image = getImage(data);
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // create a bit map using the new bitmap and matrix
        SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(
                createBitmap(image, 0, 0, width, height, matrix, true));
        return resizedBitmap.get();
    }

    /**
     * Passes the source region from the top-left corner, of size width by height, together with
     * matrix and filter to Bitmap.createBitmap and returns the new bitmap.
     */
    private static Bitmap createBitmap(Bitmap image, int x, int y, int width,
                                       int height, Matrix matrix, boolean filter) {
        SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(
                Bitmap.createBitmap(image, 0, 0, width, height, matrix,
                        filter));
        return resizedBitmap.get();
    }

    /**
     * Copies the stream to the file at path 50 bytes per read, creating or overwriting that file.
     * The input stream is closed here once the copy reaches end of stream, so the caller must not
     * reuse it; the output is closed in the finally block. I/O errors are printed and not reported
     * to the caller.
     */
    public static void saveImage(FileInputStream is, String path) {
        try {
            FileOutputStream os = new FileOutputStream(path);
            try {
                int current = 0;
                byte[] buffer = new byte[50];
                while ((current = is.read(buffer)) != -1) {
                    os.write(buffer, 0, current);
                }
                is.close();
                os.flush();
            } finally {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the bytes unchanged to path, replacing any existing file; no decoding or format check
     * is done, and errors are only printed.
     */
    public static void saveImage(byte[] imageData, String path) {
        try {
            FileOutputStream os = new FileOutputStream(path);
            try {
                os.write(imageData);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the bytes and re-encodes them as JPEG at quality 100. Returns true only when
     * decoding succeeded and the file was written; undecodable data returns false without creating
     * a file. imageData must not be null, since its length is read before any check.
     */
    public static boolean saveImageAsJpg(byte[] imageData, String path) {
        boolean isCreated = false;
        try {
            Bitmap myImage = BitmapFactory.decodeByteArray(imageData, 0,
                    imageData.length, null);
            if (myImage != null) {
                FileOutputStream os = new FileOutputStream(path);
                BufferedOutputStream bos = new BufferedOutputStream(os);
                try {
                    myImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // isCreated is set only after the stream has closed without an exception, so a
                // failed write leaves it false.
                isCreated = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isCreated;
    }

    /**
     * Same JPEG encoding as the byte overload, for an already decoded bitmap; a null bitmap
     * returns false and creates no file.
     */
    public static boolean saveImageAsJpg(Bitmap myImage, String path) {
        boolean isCreated = false;
        if (myImage != null) {
            try {
                FileOutputStream os = new FileOutputStream(path);
                BufferedOutputStream bos = new BufferedOutputStream(os);
                try {
                    myImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                isCreated = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isCreated;
    }

    /**
     * Decodes the file at its absolute path; returns null for a null file or when BitmapFactory
     * cannot decode it, for example when it is missing or not an image.
     */
    public static Bitmap getImage(File file) {
        Bitmap bitmap = null;
        if (file != null) {
            SoftReference<Bitmap> photo = new SoftReference<Bitmap>(
                    BitmapFactory.decodeFile(file.getAbsolutePath()));
            bitmap = photo.get();
        }
        return bitmap;
    }

    /**
     * A null or zero-length path returns null without touching the file system; otherwise this
     * behaves like the File overload.
     */
    public static Bitmap getImage(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            SoftReference<Bitmap> photo = new SoftReference<Bitmap>(
                    BitmapFactory.decodeFile(path));
            bitmap = photo.get();
        }
        return bitmap;
    }

    /**
     * Decodes the whole array from offset 0; null data, or bytes that are not a supported image,
     * give null.
     */
    public static Bitmap getImage(byte[] data) {
        Bitmap bitmap = null;
        if (data != null) {
            SoftReference<Bitmap> photo = new SoftReference<Bitmap>(
                    BitmapFactory.decodeByteArray(data, 0, data.length));
            bitmap = photo.get();
        }
        return bitmap;
    }

    /**
     * Returns false for null, otherwise the result of File.delete, which is also false when the
     * file is missing or is a non-empty directory.
     */
    public static boolean deleteFile(File file) {
        return (file != null) ? file.delete() : false;
    }

    /**
     * Returns true whenever dir is an existing directory, even if some deletions fail, because
     * doDeleteFilesFromDir reports nothing; otherwise returns false and deletes nothing.
     */
    public static boolean deleteFilesFromDir(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            doDeleteFilesFromDir(dir);
            return true;
        }
        return false;
    }

    /**
     * Deletes only plain files directly inside dir; subdirectories and their contents are left in
     * place.
     */
    private static void doDeleteFilesFromDir(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File cur = files[i];
            if (cur != null && files[i].isFile()) {
                cur.delete();
            }
        }
    }

    /**
     * Returns null when dir is not a directory, which includes a path that does not exist; dir
     * itself must be non-null.
     */
    public static File[] getFiles(File dir) {
        File[] files = null;
        if (dir.isDirectory()) {
            files = dir.listFiles();
        }
        return files;
    }

    /**
     * Rotates the encoded image by side degrees and returns it re-encoded as JPEG at quality 100,
     * whatever the input format was. For side 90, a 640 by 480 image comes back as 480 by 640.
     */
    public static byte[] setSide(byte[] imageData, int side) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,
                imageData.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(side);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Reads the whole file at pathName into memory, 50 bytes per read; the bytes are returned as
     * stored, not decoded into an image. Returns null if the file cannot be opened or read.
     */
    public static byte[] decodeFile(String pathName) {
        byte[] result = null;
        try {
            FileInputStream is = new FileInputStream(pathName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int current = 0;
            byte[] buffer = new byte[50];
            try {
                while ((current = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, current);
                }
            } finally {
                is.close();
            }
            // This runs after the finally block has closed the input, so a read failure skips it
            // and result stays null.
            result = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns the bytes; nothing is read from or
     * written to a file.
     */
    public static byte[] decodeFileAsJpg(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] result = baos.toByteArray();
        return result;
    }

    /**
     * Returns true only when external storage is mounted read-write; states such as
     * MEDIA_MOUNTED_READ_ONLY or MEDIA_REMOVED give false.
     */
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates, if absent, the subdirectory path under the app's external cache directory, or under
     * the internal cache directory when getExternalCacheDir returns null because external storage
     * is unavailable.
     */
    public static File createCacheDir(Context context, String path) {
        File rootCache = context.getExternalCacheDir();
        if (rootCache == null) {
            rootCache = context.getCacheDir();
        }
        File cacheDir = new File(rootCache, path);
        // The mkdirs result is ignored, so the File is returned whether the directory already
        // existed, was created, or could not be created; callers should check it before writing.
        cacheDir.mkdirs();
        return cacheDir;
    }
}
