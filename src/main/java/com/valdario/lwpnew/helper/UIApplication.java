/*
 * Holds app-wide static state for the wallpaper app. On start it records the display metrics and
 * derives, in pixels, the native ad size and the grid padding. It also chooses fonts by index,
 * checks for a connected network and adds the current background to the unlocked set.
 */
package com.valdario.lwpnew.helper;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.HashSet;
import java.util.Set;

public class UIApplication extends Application {

    public static final String SHARED_PREFS_NAME = "lwp_prefs";

    // Number of backgrounds; the last NUM_OF_NOTIFICATIONS of them start locked
    // and are unlocked one per notification
    public static final int TOTAL_NUM_OF_BGDS = 9;
    public static final int NUM_OF_NOTIFICATIONS = 3;

    /**
     * With 9 backgrounds and 3 notifications, 9 - 3 = 6 backgrounds are open from the start.
     */
    public static int NUM_OF_UNLOCKED_BGDS = TOTAL_NUM_OF_BGDS - NUM_OF_NOTIFICATIONS;
    // Backgrounds unlocked by a rewarded video, as their numbers (1..TOTAL_NUM_OF_BGDS)
    public static Set<String> UNLOCKED_BGS = new HashSet<>();
    /**
     * Number of the background that unlockBackground adds to UNLOCKED_BGS, so it must be set
     * before that call.
     */
    public static int UNLOCKED_BG;
    public static boolean NATIVE_CLICKED = false;
    public static int NATIVE_SIZE;
    public static float PADDING;
    public static DisplayMetrics metrics;

    private static final String[] FONTS = {"sans-serif", "sans-serif-light", "sans-serif-condensed"};

    @Override
    public void onCreate() {
        super.onCreate();
        metrics = getResources().getDisplayMetrics();
        // Four fifths of the shorter screen side. For example, 1080x1920 gives 1080 * 4 / 5 = 864
        // px in either orientation.
        NATIVE_SIZE = Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
        PADDING = AppConstant.GRID_PADDING * metrics.density;
    }

    public static Typeface getTypeface(Context context, int font) {
        // The font value indexes FONTS, so only 0 to 2 are valid and any other value throws
        // ArrayIndexOutOfBoundsException.
        return Typeface.create(FONTS[font], Typeface.NORMAL);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void unlockBackground() {
        // the set read from the preferences must not be changed in place
        UNLOCKED_BGS = new HashSet<>(UNLOCKED_BGS);
        UNLOCKED_BGS.add(String.valueOf(UNLOCKED_BG));
    }
}
