/*
 * Drives FullScreenViewActivity under Robolectric. Each test builds the activity from an intent,
 * acts through clicks, synthetic touches and fake drags, and advances the paused main looper so
 * posted and delayed work runs. It then checks pages, shared preferences, toasts and started
 * activities. Pages are matched by the top-left pixel of their background image, because the pager
 * creates only a window of pages and its child order need not follow page positions. Position n is
 * expected to show background n + 1, so position 6 pairs with colour(7).
 */
package com.valdario.lwpnew;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdario.lwpnew.adapter.FullScreenImageAdapter;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.UIApplication;
import com.valdario.lwpnew.wpservice.RainWallpaperActivity;
import com.valdario.lwpnew.wpservice.SnowWallpaperActivity;
import com.valdario.lwpnew.wpservice.SpotsWallpaperActivity;
import com.valdario.lwpnew.wpservice.StarsWallpaperActivity;
import com.valdario.lwpnew.wpservice.WaterRippleEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

    /**
     * Each test starts from cleared static state, so unlocks and ad flags from an earlier test
     * cannot leak in.
     */
    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so views
     * exist before the test acts.
     */
    private static FullScreenViewActivity start(Intent intent) {
        return Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
    }

    /**
     * Runs each main-looper task that falls due within the given span of the simulated clock, so
     * delayed posts fire without real waiting. idle(0) runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits 300 ms after each click so page scrolls and posted UI work finish before the next id,
     * clicked in the given order.
     */
    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            idle(300);
        }
    }

    /**
     * Two down/up pairs reach the pager back to back, at the same point and with event time 0. The
     * activity is expected to take them as a double tap.
     */
    private static void doubleTap(Activity a) {
        View pager = a.findViewById(R.id.pager);
        for (int i = 0; i < 2; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        }
    }

    /**
     * Decodes asset gfx/bg<n>.jpg, for example gfx/bg7.jpg for 7, and returns its top-left pixel,
     * the key that page() matches on. Each background therefore needs a distinct corner colour.
     */
    private static int colour(int bg) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("gfx/bg" + bg + ".jpg")) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    private static Bitmap bitmap(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * Looks only at pages the pager has created, so null means the page is outside that window or
     * its corner pixel has changed, as after a filter.
     */
    private static View page(Activity a, int colour) {
        ViewGroup pager = a.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (bitmap(page.findViewById(R.id.imgDisplay)).getPixel(0, 0) == colour)
                return page;
        }
        return null;
    }

    private static int current(Activity a) {
        return ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem();
    }

    private static int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Object tag(Activity a, int id) {
        return a.findViewById(id).getTag();
    }

    private static Intent wallpaperRequest(Activity a) {
        idle(1000);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static ComponentName service(Intent request) {
        return request.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
    }

    /**
     * Scrolls and runs the looper first, because RecyclerView binds holders only near the visible
     * range and an unbound position gives a null holder.
     */
    private static View thumbnail(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.thumbnails);
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds, and runs due looper work each
     * turn so results posted back can close the dialog.
     */
    private static void awaitFilter(FullScreenViewActivity a) throws Exception {
        for (int i = 0; i < 500 && a.dialog.isShowing(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertFalse(a.dialog.isShowing());
    }

    /**
     * Checks paging by the buttons and by dragging, and that a locked background is greyed, with
     * the unlock layout shown and the menu hidden.
     */
    @Test
    public void pagesShowTheBackgroundsAndLockedOnesGrey() throws Exception {
        FullScreenViewActivity a = start(new Intent());
        assertEquals(9, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(page(a, colour(1)));
        click(a, R.id.next);
        assertEquals(1, current(a));
        click(a, R.id.previous);
        assertEquals(0, current(a));
        ViewPager pager = a.findViewById(R.id.pager);
        // A fake drag of 250 px to the left is expected to settle on the next page, position 1.
        pager.beginFakeDrag();
        pager.fakeDragBy(-250);
        pager.endFakeDrag();
        idle(300);
        assertEquals(1, current(a));

        // From position 1, five next clicks reach position 6, which shows background 7. Background
        // 7 is expected to be locked on fresh state, while background 6 is not.
        click(a, R.id.next, R.id.next, R.id.next, R.id.next, R.id.next);
        assertEquals(6, current(a));
        View locked = page(a, colour(7));
        assertNotNull(((ImageView) locked.findViewById(R.id.imgDisplay)).getColorFilter());
        assertEquals(View.VISIBLE, visibility(locked, R.id.unlockLayout));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.menu).getVisibility());
        assertNull(((ImageView) page(a, colour(6)).findViewById(R.id.imgDisplay)).getColorFilter());
    }

    /**
     * Native ads are expected only on positions 3 and 7 and hide the menu while shown. Closing one
     * restores the menu on an unlocked page. On a locked page, a touched ad gives way to the
     * unlock layout after a pause and resume.
     */
    @Test
    public void nativeAdsTakePagesThreeAndSevenAndClosingRestoresTheMenuOrUnlock() throws Exception {
        ActivityController<FullScreenViewActivity> controller =
                Robolectric.buildActivity(FullScreenViewActivity.class, new Intent()).setup();
        FullScreenViewActivity a = controller.get();
        click(a, R.id.next, R.id.next, R.id.next);
        // Three next clicks reach position 3, which shows background 4. Its neighbours,
        // backgrounds 3 and 5, have no ad.
        View ad = page(a, colour(4));
        assertEquals(View.VISIBLE, visibility(ad, R.id.nativeAdView));
        assertEquals(View.GONE, visibility(page(a, colour(3)), R.id.nativeAdView));
        assertEquals(View.GONE, visibility(page(a, colour(5)), R.id.nativeAdView));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.menu).getVisibility());
        ad.findViewById(R.id.closeNative).performClick();
        assertEquals(View.GONE, visibility(ad, R.id.nativeAdView));
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu).getVisibility());

        // 3 + 4 = 7, so the current page shows background 8, and its ad covers its unlock layout.
        click(a, R.id.next, R.id.next, R.id.next, R.id.next);
        View lockedAd = page(a, colour(8));
        assertEquals(View.VISIBLE, visibility(lockedAd, R.id.nativeAdView));
        assertEquals(View.INVISIBLE, visibility(lockedAd, R.id.unlockLayout));
        assertEquals(View.GONE, visibility(page(a, colour(9)), R.id.nativeAdView));
        lockedAd.findViewById(R.id.nativeClick)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // After the ad is touched, a pause and resume is expected to remove the ad and show the
        // unlock layout. The menu stays hidden because the page is locked.
        controller.pause().resume();
        assertEquals(View.GONE, visibility(lockedAd, R.id.nativeAdView));
        assertEquals(View.VISIBLE, visibility(lockedAd, R.id.unlockLayout));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.menu).getVisibility());

        // This adapter is built with a gallery path. After its ad is closed, its position 7 is
        // expected to keep the unlock layout hidden and to show the menu.
        FullScreenImageAdapter galleryPages = new FullScreenImageAdapter(a, 7,
                new File(a.getCacheDir(), "gallery.jpg").getPath());
        galleryPages.setNativeAds();
        View galleryAd = (View) galleryPages.instantiateItem(new FrameLayout(a), 7);
        galleryAd.findViewById(R.id.closeNative).performClick();
        assertEquals(View.INVISIBLE, visibility(galleryAd, R.id.unlockLayout));
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu).getVisibility());
    }

    /**
     * Starting at position 6, watching the video for locked background 7 is expected to store the
     * unlock, show a toast, stay on the page and show it in colour with the menu back.
     */
    @Test
    public void rewardedVideoUnlocksTheBackground() throws Exception {
        FullScreenViewActivity a = start(new Intent().putExtra("position", 6));
        View locked = page(a, colour(7));
        locked.findViewById(R.id.watch).performClick();
        idle(0);
        // The stored set holds background numbers as strings, so position 6 is stored as "7".
        assertEquals(new HashSet<>(Arrays.asList("7")), prefs().getStringSet("UnlockedBgs", null));
        assertEquals(a.getString(R.string.unlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(6, current(a));
        View unlocked = page(a, colour(7));
        assertNull(((ImageView) unlocked.findViewById(R.id.imgDisplay)).getColorFilter());
        assertEquals(View.INVISIBLE, visibility(unlocked, R.id.unlockLayout));
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu).getVisibility());
    }

    /**
     * Background 8 is seeded as unlocked, so its page has no grey filter, although the current
     * page, background 7, is locked.
     */
    @Test
    public void watchWithoutVideoToastsAndUnlockKeepsEarlierUnlocks() throws Exception {
        prefs().edit().putStringSet("UnlockedBgs", new HashSet<>(Arrays.asList("8"))).commit();
        FullScreenViewActivity a = start(new Intent().putExtra("position", 6));
        assertNull(((ImageView) page(a, colour(8)).findViewById(R.id.imgDisplay)).getColorFilter());
        // A double tap on a locked page must neither set the preview flag nor start any activity,
        // even after a second.
        doubleTap(a);
        idle(1000);
        assertFalse(prefs().contains("preview"));
        assertNull(shadowOf(a).getNextStartedActivity());

        View watch = page(a, colour(7)).findViewById(R.id.watch);
        // Both clicks land before the looper runs, and the latest toast is expected to be
        // video_unavailable. The unlock arrives only after idle(0) and is added to the seeded "8".
        watch.performClick();
        watch.performClick();
        assertEquals(a.getString(R.string.video_unavailable), ShadowToast.getTextOfLatestToast());
        idle(0);
        assertEquals(new HashSet<>(Arrays.asList("7", "8")), prefs().getStringSet("UnlockedBgs", null));
    }

    /**
     * Each settings picker sets both the tag of its button, which names the choice, and the
     * button's icon. Picking a type first shows that type's particle variants.
     */
    @Test
    public void settingsChangeIconsAndTags() {
        FullScreenViewActivity a = start(new Intent());
        click(a, R.id.btnSettings);
        assertEquals(View.VISIBLE, a.findViewById(R.id.settingsLayout).getVisibility());
        click(a, R.id.type, R.id.spotsWP);
        assertEquals(View.VISIBLE, a.findViewById(R.id.particles).getVisibility());
        assertEquals(R.drawable.spots1, icon(a, R.id.part1));
        assertEquals(R.drawable.spots3, icon(a, R.id.part3));
        click(a, R.id.part3);
        assertEquals("spots3", tag(a, R.id.type));
        assertEquals(R.drawable.spots3, icon(a, R.id.type));
        click(a, R.id.speed, R.id.fast, R.id.density, R.id.high, R.id.water);
        assertEquals("fast", tag(a, R.id.speed));
        assertEquals(R.drawable.fast, icon(a, R.id.speed));
        assertEquals("high", tag(a, R.id.density));
        assertEquals(R.drawable.high, icon(a, R.id.density));
        assertEquals("water", tag(a, R.id.water));
        assertEquals(R.drawable.water, icon(a, R.id.water));
        click(a, R.id.type, R.id.starsWP);
        assertEquals(R.drawable.stars2, icon(a, R.id.part2));
        click(a, R.id.part2, R.id.direction, R.id.left);
        assertEquals("stars2", tag(a, R.id.type));
        assertEquals("left", tag(a, R.id.direction));
        assertEquals(R.drawable.left, icon(a, R.id.direction));
        // Water was chosen under spots, and picking a stars type is expected to turn it back to
        // water_disabled.
        assertEquals("water_disabled", tag(a, R.id.water));
    }

    /**
     * Spots, the default type, disables direction and stars enables it. Rain and snow force
     * direction to down and disable the up, left and right choices.
     */
    @Test
    public void directionIsOffForSpotsAndHeldDownForRainAndSnow() {
        FullScreenViewActivity a = start(new Intent());
        assertFalse(a.findViewById(R.id.direction).isEnabled());
        click(a, R.id.type, R.id.starsWP, R.id.part1, R.id.direction, R.id.up);
        assertTrue(a.findViewById(R.id.direction).isEnabled());
        assertEquals("up", tag(a, R.id.direction));
        for (int type : new int[]{R.id.rainWP, R.id.snowWP}) {
            click(a, R.id.type, R.id.starsWP, R.id.part1, R.id.type, type);
            assertEquals("down", tag(a, R.id.direction));
            assertEquals(R.drawable.down, icon(a, R.id.direction));
            assertTrue(a.findViewById(R.id.direction).isEnabled());
            assertFalse(a.findViewById(R.id.up).isEnabled());
            assertFalse(a.findViewById(R.id.left).isEnabled());
            assertFalse(a.findViewById(R.id.right).isEnabled());
        }
        click(a, R.id.type, R.id.spotsWP, R.id.part1);
        assertFalse(a.findViewById(R.id.direction).isEnabled());
    }

    /**
     * Opening filters lists seven thumbnails of the current background; the first is unfiltered
     * and each has a different centre pixel. Choosing the last one filters the page while a
     * progress dialog shows.
     */
    @Test
    public void filtersShowThumbnailsAndFilterThePageInTheBackground() throws Exception {
        FullScreenViewActivity a = start(new Intent());
        click(a, R.id.btnFilters);
        assertEquals(View.VISIBLE, a.findViewById(R.id.filters).getVisibility());
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.thumbnails)).getAdapter().getItemCount());
        Bitmap original = bitmap(thumbnail(a, 0));
        assertEquals(colour(1), original.getPixel(original.getWidth() / 2, original.getHeight() / 2));
        HashSet<Integer> treatments = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            Bitmap thumb = bitmap(thumbnail(a, i));
            treatments.add(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
        }
        assertEquals(7, treatments.size());

        thumbnail(a, 6).performClick();
        assertTrue(a.dialog.isShowing());
        awaitFilter(a);
        // After filtering, the page no longer matches background 1's corner colour, while
        // background 2 on the next page keeps its own.
        assertNull(page(a, colour(1)));
        assertNotNull(page(a, colour(2)));
        // Color.TRANSPARENT is 0 and marks that no grey pixel was found. Any opaque pixel, even
        // black, differs from it because its alpha is 255.
        int grey = Color.TRANSPARENT;
        ViewGroup pager = a.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            int pixel = bitmap(pager.getChildAt(i).findViewById(R.id.imgDisplay)).getPixel(0, 0);
            if (Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel))
                grey = pixel;
        }
        assertTrue(grey != Color.TRANSPARENT);
    }

    /**
     * The first two filter clicks open and close the panel, then next moves to background 2. The
     * reopened thumbnails therefore show background 2.
     */
    @Test
    public void filterThumbnailsFollowThePageAndTheFilteredImageIsSet() throws Exception {
        FullScreenViewActivity a = start(new Intent());
        click(a, R.id.btnFilters, R.id.btnFilters, R.id.next, R.id.btnFilters);
        Bitmap original = bitmap(thumbnail(a, 0));
        assertEquals(colour(2), original.getPixel(original.getWidth() / 2, original.getHeight() / 2));

        thumbnail(a, 3).performClick();
        awaitFilter(a);
        // A double tap after filtering is expected to save the path of the filtered file, ending
        // in filter1.jpg, and that file must exist.
        doubleTap(a);
        String saved = prefs().getString("optionBackground", "");
        assertTrue(saved, saved.endsWith("filter1.jpg"));
        assertTrue(new File(saved).isFile());
    }

    /**
     * Pressing set is expected to store the defaults with preview true at once, and to ask for the
     * live wallpaper only after more than one second.
     */
    @Test
    public void setStoresTheSettingsAndAsksForTheLiveWallpaper() {
        FullScreenViewActivity a = start(new Intent());
        a.findViewById(R.id.btnSet).performClick();
        idle(1000);
        SharedPreferences prefs = prefs();
        assertEquals("bg1", prefs.getString("optionBackground", null));
        assertEquals("spots", prefs.getString("wallpaperType", null));
        assertEquals("normal", prefs.getString("optionSpeed", null));
        assertEquals("medium", prefs.getString("optionDensity", null));
        assertEquals("down", prefs.getString("optionDirection", null));
        assertEquals("water_disabled", prefs.getString("optionEffect", null));
        assertTrue(prefs.getBoolean("preview", false));
        // Nothing has started after one second. wallpaperRequest waits one more second, so the
        // request comes between one and two seconds after the click.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        Intent request = wallpaperRequest(a);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.getAction());
        assertEquals(new ComponentName(a, SpotsWallpaperActivity.class), service(request));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(AdHelper.isInterstitialFired);
        assertFalse(prefs.getBoolean("preview", true));
    }

    /**
     * These seeded values are what cancel must restore. Choosing snow forces the direction to
     * down, and water picks the water-ripple service over the snow one.
     */
    @Test
    public void cancelPutsThePreviousValuesBackAndWaterTakesWaterRipple() {
        prefs().edit().putString("optionBackground", "bg2").putString("wallpaperType", "stars1")
                .putString("optionSpeed", "fast").putString("optionDensity", "low")
                .putString("optionDirection", "left").putString("optionEffect", "water_disabled").commit();
        FullScreenViewActivity a = start(new Intent().putExtra("position", 4));
        click(a, R.id.speed, R.id.slow, R.id.density, R.id.high, R.id.type, R.id.snowWP, R.id.water);
        doubleTap(a);
        SharedPreferences prefs = prefs();
        assertEquals("bg5 snow slow high down water", String.join(" ", prefs.getString("optionBackground", ""),
                prefs.getString("wallpaperType", ""), prefs.getString("optionSpeed", ""),
                prefs.getString("optionDensity", ""), prefs.getString("optionDirection", ""),
                prefs.getString("optionEffect", "")));
        Intent request = wallpaperRequest(a);
        assertEquals(new ComponentName(a, WaterRippleEffect.class), service(request));

        // RESULT_CANCELED is expected to restore all six seeded values, clear preview and leave
        // the interstitial unfired.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(AdHelper.isInterstitialFired);
        assertEquals("bg2 stars1 fast low left water_disabled", String.join(" ", prefs.getString("optionBackground", ""),
                prefs.getString("wallpaperType", ""), prefs.getString("optionSpeed", ""),
                prefs.getString("optionDensity", ""), prefs.getString("optionDirection", ""),
                prefs.getString("optionEffect", "")));
        assertFalse(prefs.getBoolean("preview", true));
    }

    @Test
    public void eachTypeAsksForItsService() {
        FullScreenViewActivity a = start(new Intent());
        // Each row holds the clicks that follow the type button and is passed as click's varargs
        // array. Stars needs a variant while rain and snow do not, and row i pairs with
        // services[i].
        int[][] choices = {{R.id.starsWP, R.id.part1}, {R.id.rainWP}, {R.id.snowWP}};
        Class<?>[] services = {StarsWallpaperActivity.class, RainWallpaperActivity.class,
                SnowWallpaperActivity.class};
        for (int i = 0; i < choices.length; i++) {
            click(a, R.id.type);
            click(a, choices[i]);
            doubleTap(a);
            assertEquals(new ComponentName(a, services[i]), service(wallpaperRequest(a)));
        }
    }

    /**
     * With the doubleTap extra, back is expected to reopen the grid with doubleTap set and to
     * finish. Without the extra, back starts nothing.
     */
    @Test
    public void doubleTapPositionOpensItsPageAndBackGoesToTheGrid() {
        FullScreenViewActivity a = start(new Intent().putExtra("doubleTap", true).putExtra("position", 4));
        assertEquals(4, current(a));
        a.onBackPressed();
        Intent grid = shadowOf(a).getNextStartedActivity();
        assertEquals(GridViewActivity.class.getName(), grid.getComponent().getClassName());
        assertTrue(grid.getBooleanExtra("doubleTap", false));
        assertTrue(a.isFinishing());

        FullScreenViewActivity plain = start(new Intent().putExtra("position", 4));
        plain.onBackPressed();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    /**
     * A picked gallery file adds a tenth page, opened last at position 9. A gallery path naming
     * filter3.jpg is expected to open page 3 of nine instead of adding a page.
     */
    @Test
    public void doubleTapGalleryPathsOpenTheGalleryOrTheFilteredPage() throws Exception {
        File file = File.createTempFile("wallpaper-", ".jpg");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FullScreenViewActivity a = start(new Intent().putExtra("doubleTap", true).putExtra("gallery", file.getPath()));
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(9, pager.getCurrentItem());
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++)
            shown |= bitmap(pager.getChildAt(i).findViewById(R.id.imgDisplay)).getWidth() == 40;
        assertTrue(shown);
        doubleTap(a);
        // A double tap on the gallery page saves the file's own path as the background.
        assertEquals(file.getPath(), prefs().getString("optionBackground", null));

        FullScreenViewActivity filtered = start(new Intent().putExtra("doubleTap", true)
                .putExtra("gallery", "/data/user/0/com.valdario.lwpnew/files/filter3.jpg"));
        assertEquals(3, current(filtered));
        assertEquals(9, ((ViewPager) filtered.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
