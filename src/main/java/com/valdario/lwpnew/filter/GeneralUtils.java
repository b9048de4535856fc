/*
 * Crops a bitmap to a circle: it makes a new transparent bitmap of the same size, clips it to the
 * largest centred circle and draws the input unscaled at the origin.
 */
package com.valdario.lwpnew.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

public final class GeneralUtils {

    private GeneralUtils() {

    }

    public static Bitmap generateCircularBitmap(Bitmap input) {
        final int width = input.getWidth();
        final int height = input.getHeight();
        final Bitmap canvasBitmap = Bitmap.createBitmap(
                width, height, Bitmap.Config.ARGB_8888);

        final Path path = new Path();
        // Integer division runs before the casts: a 101 by 80 input gives centre (50, 40) and
        // radius 40, and pixels outside that circle stay transparent in the new ARGB bitmap.
        path.addCircle(
                (float) (width / 2),
                (float) (height / 2),
                (float) (Math.min(width, height) / 2),
                Path.Direction.CCW);

        Canvas canvas = new Canvas(canvasBitmap);
        canvas.clipPath(path);
        canvas.drawBitmap(input, 0, 0, null);
        return canvasBitmap;
    }
}
