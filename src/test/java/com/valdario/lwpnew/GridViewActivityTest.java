/*
 * Drives GridViewActivity under Robolectric and covers tiles for backgrounds, native ads and the
 * gallery, and the pick-and-crop path for a gallery image. It also covers the storage permission
 * prompt, the latest-apps list read from a cached XML file, and back navigation. AsyncTask work
 * runs inline and the main looper is drained after each step, so results are in place when
 * asserted.
 */
package com.valdario.lwpnew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.NativeList;
import com.valdario.lwpnew.helper.UIApplication;
import com.valdario.lwpnew.helper.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Runs AsyncTask background work on the calling thread, so it finishes before the next
        // looper idle rather than on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds and shows the activity, then drains the looper so work posted during setup has run.
     */
    private GridViewActivity grid(Intent intent) {
        GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class, intent).setup().get();
        idle();
        return grid;
    }

    /**
     * Scrolls first because RecyclerView binds holders only near the visible range. A position
     * left unbound would give a null holder and a NullPointerException.
     */
    public static View tile(Activity grid, int position) {
        RecyclerView view = grid.findViewById(R.id.grid_recycler_view);
        view.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Any colour filter on the background view counts as greyed, that is, locked.
     */
    public static boolean greyed(View tile) {
        return ((ImageView) tile.findViewById(R.id.bg_view)).getColorFilter() != null;
    }

    /**
     * Granting the permission first makes a click on tile 9, the last of ten, start the picker
     * instead of asking. Clearing the plain started-activity queue leaves later checks seeing only
     * what follows.
     */
    private ShadowActivity.IntentForResult pick(GridViewActivity grid) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(grid, 9).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
        shadowOf(grid).clearNextStartedActivities();
        return pick;
    }

    /**
     * Writes a blank ARGB bitmap of the given size as a quality-90 JPEG and returns the same file.
     */
    private static File jpeg(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * With background 8 seeded as unlocked, tile n is expected to show background n + 1. Tiles 6
     * and 8 are greyed, while 5 and 7 (background 8) are not. The grid holds ten tiles in three
     * columns.
     */
    @Test
    public void gridShowsLockedTilesOpensPreviewAndScrollsBack() {
        app.getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet("UnlockedBgs", Collections.singleton("8")).commit();
        ActivityController<GridViewActivity> controller = Robolectric.buildActivity(GridViewActivity.class).setup();
        GridViewActivity grid = controller.get();
        RecyclerView view = grid.findViewById(R.id.grid_recycler_view);
        assertEquals(10, view.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
        assertFalse(greyed(tile(grid, 5)));
        assertTrue(greyed(tile(grid, 6)));
        assertFalse(greyed(tile(grid, 7)));
        assertTrue(greyed(tile(grid, 8)));

        // Clicking a background tile opens the preview at that same position.
        tile(grid, 4).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(4, preview.getIntExtra("position", -1));

        // Scrolling to the top first means that a holder for position 9 after resume comes from
        // the activity reading Utils.POSITION, not from earlier scrolling.
        tile(grid, 0);
        controller.pause();
        Utils.POSITION = 9;
        controller.resume();
        idle();
        assertNotNull(view.findViewHolderForAdapterPosition(9));
    }

    /**
     * After native ads load, ads take positions 3, 7 and 11 of 13 tiles and their clicks start
     * nothing. Tiles after an ad map back to background positions.
     */
    @Test
    public void nativeAdsTakeTheirSlotsAndTheirTapsDoNothing() {
        GridViewActivity grid = grid(new Intent(app, GridViewActivity.class));
        AdHelper.getInstance(grid).initializeAdMobNative(grid, "native", 3);
        idle();
        RecyclerView view = grid.findViewById(R.id.grid_recycler_view);
        assertEquals(13, view.getAdapter().getItemCount());
        for (int position : new int[]{3, 7, 11}) {
            View ad = tile(grid, position);
            assertTrue(((TextView) ad.findViewById(R.id.nativeAdTitle)).getText().toString().startsWith("Ad "));
            ad.performClick();
            assertNull(shadowOf(grid).getNextStartedActivity());
        }
        tile(grid, 4).performClick();
        // Tile 4 follows one ad, so it opens background position 3. Tile 12, the last, still opens
        // the picker.
        assertEquals(3, shadowOf(grid).getNextStartedActivity().getIntExtra("position", -1));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(grid, 12).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(grid).getNextStartedActivity().getAction());
    }

    /**
     * getAdList numbers backgrounds from 1 and ads as -1, -2 and so on. An ad takes each index
     * whose remainder by the second argument equals the third argument's remainder by it, and no
     * ad follows the last background. For (4, 3, 5), 5 mod 3 = 2, so the ad sits at index 2,
     * giving 1, 2, -1, 3, 4, and no ad is added at index 5.
     */
    @Test
    public void nativeListPutsAdsAtStartOfEverySpacing() {
        assertArrayEquals(new int[]{1, 2, 3, -1, 4, 5, 6, -2, 7, 8, 9, -3, 10}, NativeList.getAdList(10, 4, 3));
        assertArrayEquals(new int[]{-1, 1, 2, -2, 3, 4, -3, 5}, NativeList.getAdList(5, 3, 0));
        assertArrayEquals(new int[]{1, 2, -1, 3, 4}, NativeList.getAdList(4, 3, 5));
        assertArrayEquals(new int[]{-1, 1, 2, -2, 3}, NativeList.getAdList(3, 3, 3));
    }

    /**
     * A picked 40 by 20 JPEG goes to the cropper with the cropper's request code. The result is
     * expected to be saved under <app_name>/wallpaper in external storage as a 1280 by 1280 JPEG
     * whose name contains a dash, and then previewed.
     */
    @Test
    public void galleryImageIsCroppedSquareSavedAndPreviewed() throws Exception {
        GridViewActivity grid = grid(new Intent(app, GridViewActivity.class));
        ShadowActivity.IntentForResult pick = pick(grid);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1234, pick.requestCode);

        File picked = jpeg(new File(app.getCacheDir(), "picked.jpg"), 40, 20);
        shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);

        // Runs the cropper activity on the crop intent and hands its own result code and intent
        // back, so the grid handles real cropper output.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(grid).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("gallery"));
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_name) + "/wallpaper"), saved.getParentFile());
        assertTrue(saved.getName().contains("-"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size and type and decodes no pixels.
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(1280, options.outWidth);
        assertEquals(1280, options.outHeight);
    }

    /**
     * Without the permission, tile 9 asks for write storage. A denial starts nothing and shows a
     * dialog whose positive button asks again as a new request, and a grant then opens the picker.
     */
    @Test
    public void refusedStoragePermissionIsAskedAgain() {
        GridViewActivity grid = grid(new Intent(app, GridViewActivity.class));
        tile(grid, 9).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(grid).clearNextStartedActivities();

        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest again = shadowOf(grid).getLastRequestedPermission();
        assertNotSame(request, again);

        grid.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(grid).getNextStartedActivity().getAction());
    }

    /**
     * A picked file already in the app's wallpaper folder is previewed at once with its path,
     * skipping the cropper, and the file need not exist. Content URIs whose last segment is an
     * encoded http or https address start nothing and each show the image_error toast, two toasts
     * in all.
     */
    @Test
    public void savedOrWebImagesSkipTheCropper() {
        GridViewActivity grid = grid(new Intent(app, GridViewActivity.class));
        ShadowActivity.IntentForResult pick = pick(grid);
        File saved = new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_name) + "/wallpaper/wallpaper-1.jpg");
        shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved.getPath(), preview.getStringExtra("gallery"));

        for (String web : new String[]{"http%3A%2F%2Fx.example%2Fa.jpg", "https%3A%2F%2Fx.example%2Fa.jpg"}) {
            shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://photos/0/" + web)));
        }
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.image_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Under the de locale, titles come from the de attribute when present and fall back to en
     * otherwise. The list holds one entry fewer than the file: two of three, then one of two. An
     * entry with an empty icon link still gets an icon drawable.
     */
    @Test
    @Config(qualifiers = "de")
    public void latestAppsSlideInFromCachedXml() throws Exception {
        File xml = new File(app.getFilesDir(), app.getPackageName() + "/" + app.getString(R.string.latestAppXMLLoc));
        xml.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(xml)) {
            out.write("<latestApps>"
                    + "<latestApp appIconLink=\"\" marketLink=\"market://details?id=a.snow\"><appTitle en=\"Snow\" de=\"Schnee\"/></latestApp>"
                    + "<latestApp appIconLink=\"\" marketLink=\"market://details?id=b.rain\"><appTitle en=\"Rain\"/></latestApp>"
                    + "<latestApp appIconLink=\"\" marketLink=\"market://details?id=c.stars\"><appTitle en=\"Stars\"/></latestApp>"
                    + "</latestApps>");
        }
        GridViewActivity grid = grid(new Intent(app, GridViewActivity.class));
        ListView list = grid.findViewById(R.id.latestAppList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Schnee", ((TextView) first.findViewById(R.id.latestAppTitle)).getText().toString());
        assertEquals("Rain", ((TextView) second.findViewById(R.id.latestAppTitle)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.latestAppIcon)).getDrawable());

        // Clicking an entry is expected to open its marketLink with ACTION_VIEW.
        list.performItemClick(second, 1, 0);
        Intent store = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=b.rain"), store.getData());

        // Rewriting the cached file and building a new activity shows that the list is read again
        // on each creation.
        try (FileWriter out = new FileWriter(xml)) {
            out.write("<latestApps>"
                    + "<latestApp appIconLink=\"\" marketLink=\"market://details?id=a.snow\"><appTitle en=\"Snow\"/></latestApp>"
                    + "<latestApp appIconLink=\"\" marketLink=\"market://details?id=b.rain\"><appTitle en=\"Rain\"/></latestApp>"
                    + "</latestApps>");
        }
        ListView single = grid(new Intent(app, GridViewActivity.class)).findViewById(R.id.latestAppList);
        assertEquals(1, single.getAdapter().getCount());
    }

    /**
     * Back with the doubleTap extra opens MainActivity and finishes. Without the extra, back
     * starts nothing.
     */
    @Test
    public void backOpensMenuOnlyWhenPreviewOpenedTheGrid() {
        GridViewActivity grid = grid(new Intent(app, GridViewActivity.class).putExtra("doubleTap", true));
        grid.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grid.isFinishing());

        GridViewActivity plain = grid(new Intent(app, GridViewActivity.class));
        plain.onBackPressed();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}
