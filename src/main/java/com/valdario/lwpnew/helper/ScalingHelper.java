/*
 * Decodes resource images at a reduced sample size and scales bitmaps toward a target size with a
 * matrix. decodeSampledBitmapFromRes reads the image bounds first, gets a sample size from
 * calculateInSampleSize, rounds it up to a power of two and decodes. readImage and
 * scaleBitmapToDimension then pick one scale factor through calculateFactor and draw a new bitmap
 * with it. Because the same factor is applied to both axes, the aspect ratio is kept.
 */
package com.valdario.lwpnew.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

public class ScalingHelper {

	/**
	 * Halves n while it is even and above 1: 8 reaches 1 and gives true, while 12 stops at 3 and
	 * gives false; 0 and negative numbers give false.
	 */
	public static boolean isPowerOfTwo(int n) {
		while (((n % 2) == 0) && n > 1)
			n /= 2;
		return (n == 1);
	}

	/**
	 * Returns the larger of the two ceiling ratios of image size to requested size, or 1 when the
	 * image already fits. For a landscape image rotated 90 or 270 degrees, width is compared with
	 * reqHeight and height with reqWidth. Example: an image 4000 wide and 3000 high, requested at
	 * 1080 × 1920 with no rotation, gives ceil(3000/1920) = 2 and ceil(4000/1080) = 4, so the
	 * result is 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight, float rotationAngle) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width

			if (height < width
					&& (rotationAngle == 90f || rotationAngle == 270f)) {
				final int heightRatio = (int) Math.ceil((float) width
						/ (float) reqHeight);
				final int widthRatio = (int) Math
						.ceil((float) height / (float) reqWidth);
				inSampleSize = heightRatio > widthRatio ? heightRatio
						: widthRatio;
			}

			else if (height > width) {
				final int heightRatio = (int) Math.ceil((float) height
						/ (float) reqHeight);
				final int widthRatio = (int) Math
						.ceil((float) width / (float) reqWidth);
				inSampleSize = heightRatio > widthRatio ? heightRatio
						: widthRatio;
			}

			else {
				final int heightRatio = (int) Math.ceil((float) height
						/ (float) reqHeight);
				final int widthRatio = (int) Math
						.ceil((float) width / (float) reqWidth);

				inSampleSize = heightRatio > widthRatio ? heightRatio
						: widthRatio;
			}

		}
		return inSampleSize;
	}

	/**
	 * Finding larger than required image, which is power of 2, and is larger
	 * than required size / requested image size
	 * 
	 * @param resourceImage
	 *            resource id of the image to decode
	 */
	public static Bitmap decodeSampledBitmapFromRes(Context context,
			int resourceImage, int reqWidth, int reqHeight, float rotationAngle) {
		Log.v("RES to decode", String.valueOf(resourceImage));

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight, which
		// the sample-size calculation needs.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(context.getResources(), resourceImage,
				options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight, rotationAngle);

		int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight,
				rotationAngle);

		if ((options.outHeight > reqHeight || options.outWidth > reqWidth)) {
			// A sample size that is not a power of two is rounded up to the next one, 3 → 4 and 6
			// → 8, so the image is reduced at least as much as computed.
			if (!isPowerOfTwo(inSampleSize)) {
				options.inSampleSize = (int) Math.pow(2d,
						Math.ceil((Math.log(inSampleSize) / Math.log(2))));
			}
		}

		options.inJustDecodeBounds = false;
		options.inDither = true;
		options.inPurgeable = true;
		options.inInputShareable = true;

		// The second decode uses the chosen sample size and returns the real pixels.
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				resourceImage, options);

		return bm;
	}

	public static Bitmap readImage(Context context, int res, int screenWidth,
			int screenHeight) {

		Bitmap bitmapOrg;

		bitmapOrg = decodeSampledBitmapFromRes(context, res, screenWidth,
				screenHeight, 0.0f);

		Matrix matrix = new Matrix();
		matrix.set(new Matrix());

		int height = bitmapOrg.getHeight();
		int width = bitmapOrg.getWidth();

		Log.v("Ekran: ", "Visina " + String.valueOf(screenHeight) + "Sirina "
				+ String.valueOf(screenWidth));

		Bitmap resized = Bitmap.createBitmap(bitmapOrg, 0, 0,
				bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);

		// A 1080 × 1080 bitmap on a 1080 × 1920 screen is first set to scene 1 and then replaced
		// by scene 5, so it is left unscaled.
		int scene = 0;

		// Later matching scenes take precedence over earlier ones
		if (resized.getWidth() == resized.getHeight())
			scene = 1;
		if (resized.getWidth() > screenWidth
				&& resized.getHeight() == screenHeight)
			scene = 2;
		if (resized.getWidth() <= screenWidth
				&& resized.getHeight() == screenHeight)
			scene = 3;
		if (resized.getWidth() == screenWidth
				&& resized.getHeight() > screenHeight)
			scene = 4;
		if (resized.getWidth() == screenWidth
				&& resized.getHeight() <= screenHeight)
			scene = 5;

		// A 2160 × 1920 bitmap on a 1080 × 1920 screen is scene 2, which gives a factor of 0.5 and
		// a result of 1080 × 960.
		float scaleFactor = calculateFactor(scene, resized, screenWidth,
				screenHeight);

		Log.v("Pre skaliranja bitmape", "Visina "
				+ String.valueOf(resized.getHeight()) + "Sirina "
				+ String.valueOf(resized.getWidth()));

		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);
		resized = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),
				resized.getHeight(), matrix, true);

		Log.v("Posle skali bitmape", "Visina "
				+ String.valueOf(resized.getHeight()) + "Sirina "
				+ String.valueOf(resized.getWidth()));

		height = resized.getHeight();

		width = resized.getWidth();

		matrix.reset();
		return resized;

	}

	/**
	 * Scene 0 always takes calculateFactor's default branch. The input bitmap is recycled, so
	 * callers must use only the returned one.
	 */
	public static Bitmap scaleBitmapToDimension(Context context,
			Bitmap bitmapOrg, int screenWidth, int screenHeight) {
		Matrix matrix = new Matrix();
		matrix.set(new Matrix());
		int height = bitmapOrg.getHeight();
		int width = bitmapOrg.getWidth();

		Bitmap resized = bitmapOrg;

		int scene = 0;

		float scaleFactor = calculateFactor(scene, resized, screenWidth,
				screenHeight);

		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);
		
		resized = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(),
				resized.getHeight(), matrix, true);
		
		Log.v("Posle skali. bitmape", "Visina "
				+ String.valueOf(resized.getHeight()) + "Sirina "
				+ String.valueOf(resized.getWidth()));

		bitmapOrg.recycle();
		matrix.reset();

		return resized;
	}

	/**
	 * Scenes 3 and 5 keep the size; scene 1 divides screenWidth by the height, scene 2 divides it
	 * by the width, and scene 4 divides screenHeight by the height. The default branch bounds by
	 * screenWidth alone: a wider bitmap is scaled to that width, so 400 to 192 gives 0.48;
	 * otherwise a taller one is scaled to it by height; otherwise both sides grow until the longer
	 * equals it, so 100 × 50 with width 200 gives 2.
	 */
	private static float calculateFactor(int scene, Bitmap resized,
			int screenWidth, int screenHeight) {
		float scaleFactor;
		switch (scene) {
		case 1:
			scaleFactor = (float) screenWidth / (float) resized.getHeight();
			break;

		case 2:
			scaleFactor = (float) screenWidth / (float) resized.getWidth();
			break;

		case 4:
			scaleFactor = (float) screenHeight / (float) resized.getHeight();
			break;

		case 5:
			return 1f;

		case 3:
			return 1f;

		default:
			Log.v("Visina ekrana je", String.valueOf(screenWidth));
			if (resized.getWidth() > screenWidth) {
				Log.v("GetScaleFactor", "sirina veca od visine bmp i sirine ekrana");
				scaleFactor = (float) screenWidth / (float) resized.getWidth();
			} else if (resized.getHeight() > screenWidth) {
				Log.v("GetScaleFac drugi uslov", "visina" + String.valueOf(resized.getHeight()) + "veca od sirine bmp i visine ekrana");
				Log.v("GetScaleFactor", String.valueOf(screenWidth
						/ resized.getHeight()));
				scaleFactor = (float) screenWidth / (float) resized.getHeight();
			} else {
				Log.v("GetScaleFactor", "ostalo");
				scaleFactor = Math.min((float) screenWidth
						/ (float) resized.getWidth(), (float) screenWidth
						/ (float) resized.getHeight());
			}
			break;
		}

		return scaleFactor;
	}

}
