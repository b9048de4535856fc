// Stand-in for AndEngine's EngineOptions.
package org.andengine.engine.options;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
    private final SmoothCamera mCamera;
    private final RenderOptions mRenderOptions = new RenderOptions();

    /**
     * Only the camera is kept; AndEngine also stores the fullscreen flag, orientation and
     * resolution policy.
     */
    public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
                         final RatioResolutionPolicy pResolutionPolicy, final SmoothCamera pCamera) {
        this.mCamera = pCamera;
    }

    public SmoothCamera getCamera() {
        return this.mCamera;
    }

    public RenderOptions getRenderOptions() {
        return this.mRenderOptions;
    }
}
