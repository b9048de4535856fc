/*
 * Restores the static fields that the app and ad classes keep across Robolectric tests, since one
 * JVM runs many tests. Call reset first in each setUp, before any activity is built.
 */
package com.valdario.lwpnew;

import com.unity3d.ads.UnityAds;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.UIApplication;
import com.valdario.lwpnew.helper.Utils;

import java.lang.reflect.Field;
import java.util.HashSet;

/** Puts back the static state that the app and the ad stand-ins keep between Robolectric tests. */
public final class AppState {

    private AppState() {
    }

    public static void reset() throws Exception {
        set(AdHelper.class, "mInstance", null);
        AdHelper.isInterstitialDisplayed = false;
        AdHelper.isInterstitialFired = false;
        set(UnityAds.class, "initialized", false);
        set(UnityAds.class, "listener", null);
        UIApplication.NUM_OF_UNLOCKED_BGDS = UIApplication.TOTAL_NUM_OF_BGDS - UIApplication.NUM_OF_NOTIFICATIONS;
        UIApplication.UNLOCKED_BGS = new HashSet<>();
        UIApplication.UNLOCKED_BG = 0;
        UIApplication.NATIVE_CLICKED = false;
        Utils.POSITION = 0;
    }

    /**
     * Finds the field by its declared name on that exact class, so a renamed field throws
     * NoSuchFieldException. setAccessible allows private fields to be written, and the null
     * receiver works only for static fields.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
