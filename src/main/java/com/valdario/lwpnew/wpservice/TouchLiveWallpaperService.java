package com.valdario.lwpnew.wpservice;

import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * A live wallpaper that runs an AndEngine game. The service asks the subclass for its engine options and its
 * engine, creates the game when the wallpaper's surface is first created, resumes and pauses it as the wallpaper
 * is shown and hidden, and hands every touch on the wallpaper to {@link #onTouchEvent(MotionEvent)}.
 */
public abstract class TouchLiveWallpaperService extends WallpaperService implements IGameInterface {
    private static final String TAG = "TouchLiveWallpaper";

    protected org.andengine.engine.Engine mEngine;
    /**
     * Guards super.onCreate, so a later call to onCreate from a subclass only rebuilds the engine.
     */
    private boolean mServiceCreated;
    /**
     * Set before createGame runs, so only the first surface of the service starts the game, even
     * if a step fails.
     */
    private boolean mCreateGameCalled;
    /**
     * Becomes true only when onPopulateScene reports back; resume and pause are ignored until
     * then.
     */
    private boolean mGameCreated;

    /** Creates the engine options and the engine. The subclasses call it again to re-create them. */
    @Override
    public void onCreate() {
        // super.onCreate must run only once per service, however often the subclass re-creates the
        // engine.
        if (!mServiceCreated) {
            super.onCreate();
            mServiceCreated = true;
        }
        // The options are built first because the engine is made from them; the field is replaced
        // each time.
        mEngine = onCreateEngine(onCreateEngineOptions());
    }

    /**
     * Builds the AndEngine engine, not the wallpaper engine that the overload below returns.
     */
    @Override
    public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
        return new org.andengine.engine.Engine(pEngineOptions);
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new GameWallpaperEngine();
    }

    public abstract void onTouchEvent(MotionEvent event);

    @Override
    public void onResumeGame() {
        mEngine.start();
    }

    @Override
    public void onPauseGame() {
        mEngine.stop();
    }

    public org.andengine.engine.Engine getEngine() {
        return mEngine;
    }

    public TextureManager getTextureManager() {
        return mEngine.getTextureManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }

    public ShaderProgramManager getShaderProgramManager() {
        return mEngine.getShaderProgramManager();
    }

    /** Has the engine deliver accelerometer readings to the listener; false when there is no accelerometer. */
    protected boolean enableAccelerationSensor(IAccelerationListener accelerationListener) {
        return mEngine.enableAccelerationSensor(this, accelerationListener);
    }

    /**
     * onCreateResources, then onCreateScene, then onPopulateScene, each from the callback of the one before. As in
     * AndEngine, a step that fails is logged and the steps after it are not run.
     */
    private void createGame() {
        // The callbacks are declared last-step-first because each one refers to the callback of
        // the step after it.
        final IGameInterface.OnPopulateSceneCallback onPopulateSceneCallback = new IGameInterface.OnPopulateSceneCallback() {
            @Override
            public void onPopulateSceneFinished() {
                // Reached only if all three steps finish and call back; if any step does not, the
                // game is never resumed.
                mGameCreated = true;
            }
        };
        final IGameInterface.OnCreateSceneCallback onCreateSceneCallback = new IGameInterface.OnCreateSceneCallback() {
            @Override
            public void onCreateSceneFinished(Scene scene) {
                // The scene is set before it is populated, so the populate step works on the
                // engine's current scene.
                mEngine.setScene(scene);
                try {
                    onPopulateScene(scene, onPopulateSceneCallback);
                } catch (Exception e) {
                    Log.e(TAG, TouchLiveWallpaperService.this.getClass().getSimpleName() + ".onPopulateScene failed", e);
                }
            }
        };
        final IGameInterface.OnCreateResourcesCallback onCreateResourcesCallback = new IGameInterface.OnCreateResourcesCallback() {
            @Override
            public void onCreateResourcesFinished() {
                try {
                    onCreateScene(onCreateSceneCallback);
                } catch (Exception e) {
                    Log.e(TAG, TouchLiveWallpaperService.this.getClass().getSimpleName() + ".onCreateScene failed", e);
                }
            }
        };
        try {
            onCreateResources(onCreateResourcesCallback);
        } catch (Exception e) {
            Log.e(TAG, getClass().getSimpleName() + ".onCreateResources failed", e);
        }
    }

    private class GameWallpaperEngine extends WallpaperService.Engine {
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the system never calls onTouchEvent below.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            TouchLiveWallpaperService.this.onTouchEvent(event);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            if (!mCreateGameCalled) {
                mCreateGameCalled = true;
                createGame();
                // If all steps called back synchronously, the game starts here when already
                // visible; otherwise a later visibility change starts it.
                if (mGameCreated && isVisible()) {
                    onResumeGame();
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Runs on every size change, including the first one after the surface is created.
            mEngine.setSurfaceSize(width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Visibility changes before the game exists are dropped; the start happens on surface
            // creation or on the next change.
            if (!mGameCreated) {
                return;
            }
            if (visible) {
                onResumeGame();
            } else {
                onPauseGame();
            }
        }
    }
}
