package com.valdario.lwpnew.wpservice;

import android.view.MotionEvent;

/** Receives the touch events of the live wallpaper's surface. */
public interface IOnTouchListener {
    /**
     * Called once for each touch event that reaches the wallpaper's surface.
     */
    void onTouchEvent(MotionEvent event);
}
