// Stand-in for AndEngine's Scene: keeps its background, its children and its touch listener.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;

public class Scene extends Entity {
    /**
     * This is null until set, unlike AndEngine, which starts each scene with a black background.
     */
    private Background mBackground;
    private boolean mBackgroundEnabled = true;
    private IOnSceneTouchListener mOnSceneTouchListener;

    public Background getBackground() {
        return this.mBackground;
    }

    public void setBackground(final Background pBackground) {
        this.mBackground = pBackground;
    }

    public boolean isBackgroundEnabled() {
        return this.mBackgroundEnabled;
    }

    public void setBackgroundEnabled(final boolean pEnabled) {
        this.mBackgroundEnabled = pEnabled;
    }

    public IOnSceneTouchListener getOnSceneTouchListener() {
        return this.mOnSceneTouchListener;
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
        this.mOnSceneTouchListener = pOnSceneTouchListener;
    }
}
