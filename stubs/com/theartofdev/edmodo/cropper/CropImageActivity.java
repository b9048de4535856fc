// Replaces com.theartofdev.edmodo.cropper.CropImageActivity from Android-Image-Cropper.
// It has no UI: it crops the largest centred rectangle with the requested aspect ratio,
// saves it as a JPEG in the cache dir and returns its Uri (see CropImage.getActivityResult).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, Uri.fromFile(cropToFile()));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    private File cropToFile() throws IOException {
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source == null) {
            throw new IllegalArgumentException("No image to crop");
        }
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Cannot decode image " + source);
        }

        int width = image.getWidth();
        int height = image.getHeight();
        int ratioX = intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_X, 0);
        int ratioY = intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, 0);
        // Unlike the library, which lets the user move and resize the crop window, the area here
        // is fixed: a missing or non-positive ratio keeps the whole image, and for a 400x300 image
        // with ratio 1:1 the width becomes 300 and x becomes 50.
        if (ratioX > 0 && ratioY > 0) {
            // Keep the full width if the image is tall enough, otherwise keep the full height.
            if ((long) width * ratioY <= (long) height * ratioX) {
                height = Math.max(1, (int) ((long) width * ratioY / ratioX));
            } else {
                width = Math.max(1, (int) ((long) height * ratioX / ratioY));
            }
        }
        int x = (image.getWidth() - width) / 2;
        int y = (image.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(image, x, y, width, height);

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return file;
    }
}
