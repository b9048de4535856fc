/*
 * Loads background pictures from the assets or from gallery file paths, shrinks them to thumbnails
 * and runs photo filters over them. The save methods chain decoding, filtering and saving, writing
 * a 1280x1280 JPEG to internal or external storage and returning its absolute path. A failed asset
 * read gives a null bitmap, and a failed write gives an empty path.
 */
package com.valdario.lwpnew.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valdario.lwpnew.R;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    public static int POSITION = 0;

    // Backgrounds are loaded into a 1280x1280 texture atlas by the wallpapers, so every saved picture fills it
    private static final int BACKGROUND_SIZE = 1280;
    private static final int THUMB_SIZE = 240;

    public static Bitmap decodeAssetImage(Context context, int index) {
        // Positions are 0-based and file names 1-based, so position 0 opens gfx/bg1.jpg.
        try (InputStream in = context.getAssets().open("gfx/bg" + (index + 1) + ".jpg")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset gives null instead of an exception.
            return null;
        }
    }

    public static Bitmap decodeGalleryImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeThumbAsset(Context context, int position) {
        return scale(decodeAssetImage(context, position), THUMB_SIZE);
    }

    public static Bitmap decodeThumbGallery(String path) {
        return scale(decodeGalleryImage(path), THUMB_SIZE);
    }

    public static Bitmap filterAssetImage(Context context, int position, Filter filter) {
        return filter.processFilter(decodeAssetImage(context, position));
    }

    public static Bitmap filterGalleryImage(String gallery, Filter filter) {
        return filter.processFilter(decodeGalleryImage(gallery));
    }

    // Saved as "filter<position>.jpg": the preview reads the position back from the digit before ".jpg"
    public static String saveFilterInternaly(Context context, int position, Filter filter) {
        return save(filterAssetImage(context, position, filter),
                new File(context.getFilesDir(), "filter" + position + ".jpg"));
    }

    public static String saveFilterExternaly(Context context, String gallery, Filter filter) {
        return save(filterGalleryImage(gallery, filter), externalFile(context));
    }

    public static String saveImageExternaly(Context context, String path) {
        return save(decodeGalleryImage(path), externalFile(context));
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        String path = null;
        // Asks the content resolver for the file path column of the image.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves the path null.
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        // Falls back to the URI's own path when the resolver gives none.
        if (path == null)
            path = uri.getPath();
        // Never returns null: with no path at all the result is the empty string.
        return path == null ? "" : path;
    }

    // Images the app saves go to <external storage>/<app_name>/wallpaper/, named with a "-"
    private static File externalFile(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name) + "/wallpaper");
        // The result of mkdirs is ignored. If the folder cannot be made, opening the stream in
        // save fails and save returns an empty path.
        dir.mkdirs();
        // The name comes from the current time, so saves made in different milliseconds go to
        // different files.
        return new File(dir, "wallpaper-" + System.currentTimeMillis() + ".jpg");
    }

    private static String save(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is stretched to the square with bilinear filtering, not cropped, so a
            // 1920x1080 photo loses its aspect ratio. It is then written as JPEG at quality 95.
            Bitmap.createScaledBitmap(bitmap, BACKGROUND_SIZE, BACKGROUND_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A failed write returns an empty path instead of throwing.
            return "";
        }
    }

    private static Bitmap scale(Bitmap bitmap, int maxSize) {
        // The longest side decides the factor. For example, 480x320 with maxSize 240 gives
        // 240x160. Images already within the limit are returned as they are.
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (size <= maxSize)
            return bitmap;
        // Multiplying before dividing keeps integer precision, and the results round down.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / size,
                bitmap.getHeight() * maxSize / size, true);
    }
}
