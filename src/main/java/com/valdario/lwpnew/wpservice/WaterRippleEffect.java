/*
 * Runs a live wallpaper that shows a background image chosen in shared preferences and plays a
 * shockwave ripple whenever the screen is touched. A touch down resets mShockwaveTime to zero and
 * re-registers an update handler that raises it each frame. While that time is positive, the
 * engine draws the scene into an off-screen render texture and then draws that texture through the
 * shockwave shader. Engine options fix the camera's long axis at 1280 units, and MODE records the
 * orientation they were built for, which onConfigurationChanged uses to rescale the sprite. In
 * portrait, horizontal drags pan the camera and the background, and a quick second tap opens
 * FullScreenViewActivity unless preview is set.
 */
package com.valdario.lwpnew.wpservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.core.view.MotionEventCompat;

import com.valdario.lwpnew.FullScreenViewActivity;
import com.valdario.lwpnew.R;
import com.valdario.lwpnew.helper.UIApplication;

import java.io.File;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.PixelFormat;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.IGameInterface;
import org.andengine.util.color.Color;

/**
 * Serves as its own touch, scene-touch, acceleration and preference listener, although the
 * acceleration and preference callbacks have empty bodies.
 */
public class WaterRippleEffect extends TouchLiveWallpaperService implements IAccelerationListener,
        SharedPreferences.OnSharedPreferenceChangeListener, IOnTouchListener,IOnSceneTouchListener {
    /**
     * Recomputed by each onCreateEngineOptions call: 1 when the display is wider than it is tall,
     * otherwise 0. It is static, so every instance shares it.
     */
    private static int MODE;
    /**
     * Short camera axis in camera units, scaled from the display ratio while the long axis stays
     * fixed at 1280.
     */
    int CAM;
    private int CAMERA_WIDTH;
    private int CAMERA_HEIGHT;
    /**
     * Assigned in onCreateResources, so it refers to the last instance whose resources were
     * created.
     */
    protected static WaterRippleEffect Instance;
    private BitmapTextureAtlas BackgroundTexture;
    ITextureRegion textureRegion;
    DisplayMetrics displayMetrics;
    Intent intent;
    private RenderTexture mRenderTexture;
    private Sprite mRenderTextureSprite;
    private Scene mScene;
    private SharedPreferences mPrefs;
    public SmoothCamera sCamera;
    float aspectPort, aspectLand;
    String ParallaxPomeraj;
    boolean orientation;
    /**
     * Half of the difference between 1280 and CAM, minus one. It centres the 1280x1280 sprite on
     * the camera's short axis and sets the left pan limit.
     */
    int offset;
    EngineOptions options;
    String pozadina;
    Boolean Parallax;
    FileBitmapTextureAtlasSource fileTextureSource;
    int sirina, visina;
    /* jel se ucitava prva slika koja ima efekat */
    private boolean mRenderTextureInitialized = false;
    /**
     * Zero means the plain draw path is used. Each touch down sets it back to 0, and the update
     * handler makes it positive from the next update onwards.
     */
    public float mShockwaveTime = 0.0f;
    ParallaxBackground2d parallaxBackground;
    /**
     * Counts touch downs inside the current 200 ms window. The delayed runnable resets it to 0,
     * and so does launching the activity.
     */
    int doubleTap = 0;
    Handler handler = new Handler();
    IUpdateHandler updateHandler;
    Sprite bg;
    boolean preview = false;
    public float cordX,cordY;

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Touches are ignored until onCreateScene has built the background sprite.
        if (bg == null) {
            return;
        }
        int action = MotionEventCompat.getActionMasked(event);
        cordX = event.getX();
        cordY = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            doubleTap++;
            // The handler is created on the first touch. Unregistering before registering means a
            // repeated touch restarts the ripple instead of adding a second handler.
            if (updateHandler == null)
                initHandler();
            getEngine().unregisterUpdateHandler(updateHandler);
            mShockwaveTime = 0.0f;
            getEngine().registerUpdateHandler(updateHandler);
        }
        // Reaching a count of 1 schedules a reset 200 ms later, so the second down has to arrive
        // within that window for the count to reach 2. The check runs for every action while the
        // count is 1, so moves and ups post resets too.
        if (doubleTap == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleTap = 0;
                }
            }, 200);
        }
        // By this point intent already holds the position or gallery extra set in onResumeGame.
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        if (doubleTap == 2 && !preview) {
            intent.setClass(this, FullScreenViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("doubleTap", true);
            startActivity(intent);
            doubleTap = 0;
        }
        // Each step moves the camera centre by move (3) and the sprite x by move_b (5) in opposite
        // directions. startX advances only when a step is actually taken.
        if (orientation) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getX() > startX) {
                        // Right drags keep going only while the sprite's x is below -4.
                        if (bg.getX() < -4) {
                            sCamera.setCenter(sCamera.getCenterX() - move,
                                    sCamera.getCenterY());
                            bg.setX(bg.getX() + move_b);
                            startX = event.getX();
                        }
                    } else if (event.getX() < startX) {
                        // Left drags keep going while x minus correction stays above 1 - 2*offset.
                        // For example, with offset 279 the limit is -557.
                        if (bg.getX() - correction > offset * -2 + 1) {
                            sCamera.setCenter(sCamera.getCenterX() + move,
                                    sCamera.getCenterY());
                            bg.setX(bg.getX() - move_b);
                            startX = event.getX();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Both values are step sizes in camera units. correction is changed only when a MODE 1
     * wallpaper is rotated into portrait.
     */
    float move = 3f;
    float move_b = 5f;
    float correction = 0f;
    float startX = 0;

    /**
     * Advances mShockwaveTime at half real time, so half a second adds 0.25. The handler never
     * unregisters itself, so the value keeps growing until the next touch resets it.
     */
    private IUpdateHandler initHandler() {
        updateHandler = new IUpdateHandler() {

            @Override
            public void onUpdate(float pSecondsElapsed) {
                mShockwaveTime += 0.5 * pSecondsElapsed;
            }

            @Override
            public void reset() {
            }
        };
        return updateHandler;
    }

    /**
     * Turns on dithering and caps the frame rate at 120 frames per second.
     */
    @Override
    public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
        pEngineOptions.getRenderOptions().setDithering(true);
        return new LimitedFPSEngine(pEngineOptions, 120) {

            @Override
            public void onDrawFrame(final GLState pGLState)
                    throws InterruptedException {
                // The texture sprite is drawn under an orthographic projection sized sirina by
                // visina pixels. Pushing and popping the projection restores the camera projection
                // for whatever is drawn afterwards.
                if (mShockwaveTime > 0) {
                    // The flag is cleared on resume and on rotation, so the next rippling frame
                    // rebuilds the texture at the current sirina and visina.
                    if (!mRenderTextureInitialized) {
                        this.initRenderTexture(pGLState);
                        mRenderTextureInitialized = true;
                    }
                    // The render texture is cleared to transparent before the scene is drawn into
                    // it.
                    mRenderTexture.begin(pGLState, false, true,
                            Color.TRANSPARENT);
                    /* draw the scene into the render texture so the shockwave shader can distort it */
                    super.onDrawFrame(pGLState);
                    mRenderTexture.end(pGLState);
                    pGLState.pushProjectionGLMatrix();
                    pGLState.orthoProjectionGLMatrixf(0, sirina, 0, visina, -1,
                            1);
                    mRenderTextureSprite.onDraw(pGLState, sCamera);
                    pGLState.popProjectionGLMatrix();
                } else {
                    super.onDrawFrame(pGLState);
                }
            }

            // Runs inside onDrawFrame, which puts it on the GL thread. It frees the previous
            // texture, allocates an RGBA_8888 texture at the display's pixel size, and wraps it in
            // an uncoloured sprite at the origin that uses the shockwave shader.
            private void initRenderTexture(final GLState pGLState) {
                if (mRenderTexture != null)
                    mRenderTexture.destroy(pGLState);
                mRenderTexture = new RenderTexture(this.getTextureManager(),
                        sirina, visina, PixelFormat.RGBA_8888);
                mRenderTexture.init(pGLState);
                mRenderTextureSprite = new UncoloredSprite(0, 0,
                        TextureRegionFactory.extractFromTexture(mRenderTexture),
                        this.getVertexBufferObjectManager());
                mRenderTextureSprite
                        .setShaderProgram(ShockwaveShaderProgram.getInstance());
            }
        };
    }

    /**
     * A 1080x1920 display gives CAM = 1280*1080/1920 = 720, which produces a 720x1280 camera with
     * offset (1280-720)/2 - 1 = 279. A 1920x1080 display gives a 1280x720 camera with the same
     * offset. The intent is created once and then reused.
     */
    @Override
    public EngineOptions onCreateEngineOptions() {
        if (intent == null) intent = new Intent();
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        sirina = displayMetrics.widthPixels;
        visina = displayMetrics.heightPixels;
        final RatioResolutionPolicy resolutionPolicy;
        if (sirina > visina) {
            CAM = 1280 * visina / sirina;
            CAMERA_WIDTH = 1280;
            CAMERA_HEIGHT = CAM;
            offset = (1280 - CAM) / 2 - 1;
            MODE = 1;
            orientation = false;
            sCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
                    1000, 1000, 0.1f);
            resolutionPolicy = new RatioResolutionPolicy(CAMERA_WIDTH,
                    CAMERA_HEIGHT);
            options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
                    resolutionPolicy, sCamera);
            return options;
        } else {
            CAM = 1280 * sirina / visina;
            CAMERA_WIDTH = CAM;
            CAMERA_HEIGHT = 1280;
            offset = (1280 - CAM) / 2 - 1;
            MODE = 0;
            orientation = true;
            sCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
                    1000, 1000, 0.1f);
            resolutionPolicy = new RatioResolutionPolicy(CAMERA_WIDTH,
                    CAMERA_HEIGHT);
            options = new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR,
                    resolutionPolicy, sCamera);
            return options;
        }
    }

    /**
     * A preference value that starts with bg names a JPEG under the asset path gfx/; any other
     * value is read as a file path. Either way the image is placed at 0,0 in a 1280x1280 bilinear
     * atlas, and the atlas and the shader are loaded before the callback reports completion.
     */
    @Override
    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
            throws Exception {
        Instance = this;
        mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
        pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));
        BackgroundTexture = new BitmapTextureAtlas(getTextureManager(), 1280, 1280, TextureOptions.BILINEAR);
        if (!pozadina.startsWith("bg")) {
            fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina));
            textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(
                    BackgroundTexture, fileTextureSource, 0, 0);
        } else {
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
            textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, pozadina + ".jpg", 0, 0);
        }
        BackgroundTexture.load();
        getShaderProgramManager().loadShaderProgram(ShockwaveShaderProgram.getInstance());
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
            throws Exception {
        // Registers an FPSLogger update handler on the engine.
        getEngine().registerUpdateHandler(new FPSLogger());
        mScene = new Scene();
        // The fill colour is given as 0-255 RGB components scaled into the 0-1 range.
        parallaxBackground = new ParallaxBackground2d((float) 152 / 255, (float) 212 / 255, (float) 220 / 255);
        mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
        pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));
        Parallax = mPrefs.getBoolean("optionParallax", false);
        ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", getString(R.string.firstParallaxEffect));
        preview = mPrefs.getBoolean("preview", false);
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        sirina = displayMetrics.widthPixels;
        visina = displayMetrics.heightPixels;
        // For 1080x1920, aspectPort = 0.5625 + 0.002 = 0.5645 and aspectLand is about 1.778. These
        // factors stretch the sprite after a rotation.
        if (sirina > visina) {
            aspectLand = (float) sirina / visina;
            aspectPort = (float) visina / sirina + 0.002f;
        } else {
            aspectPort = (float) sirina / visina + 0.002f;
            aspectLand = (float) visina / sirina;
        }
        // With offset 279 on a camera 720 wide, x = -279 hides 279 units on the left and 281 on
        // the right.
        if (visina > sirina) {
            bg = new Sprite(-offset, 0, textureRegion, getVertexBufferObjectManager());
        } else {
            bg = new Sprite(0, -offset, textureRegion, getVertexBufferObjectManager());
        }
        // The sprite is wrapped as a parallax entity with both factors set to 0.1.
        parallaxBackground.attachParallaxEntity(new ParallaxBackground2d.ParallaxBackground2dEntity(0.1f, 0.1f, bg));
        mScene.setBackground(parallaxBackground);
        mScene.setBackgroundEnabled(true);
        mScene.setOnSceneTouchListener(this);
        pOnCreateSceneCallback.onCreateSceneFinished(mScene);
    }

    /**
     * Rotating back to the orientation MODE was built for rebuilds the options, takes the engine's
     * camera and resets the scale. Rotating away instead stretches the sprite and refreshes sirina
     * and visina. Every branch clears the texture flag so the next ripple frame allocates a
     * texture of the new size, and when bg is null onCreate runs instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (MODE == 0) {
            mRenderTextureInitialized = false;
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Refreshes sirina, visina, CAM, offset and MODE from the current display.
                onCreateEngineOptions();
                sCamera = getEngine().getCamera(); // the engine keeps drawing with its own camera
                orientation = true;
                if (bg != null) {
                    correction = 0;
                    bg.setScale(1f);
                } else
                    onCreate();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = false;
                if (bg != null) {
                    // Panning is off here, so the sprite goes back to its centred x, with scaleY
                    // set to aspectLand and scaleX to aspectPort.
                    bg.setX(-offset);
                    bg.setScaleY(aspectLand);
                    bg.setScaleX(aspectPort);
                    displayMetrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(displayMetrics);
                    sirina = displayMetrics.widthPixels;
                    visina = displayMetrics.heightPixels;
                } else
                    onCreate();
            }
        } else if (MODE == 1) {
            mRenderTextureInitialized = false;
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = true;
                if (bg != null) {
                    bg.setScaleY(aspectPort);
                    bg.setScaleX(aspectLand);
                    displayMetrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(displayMetrics);
                    sirina = displayMetrics.widthPixels;
                    visina = displayMetrics.heightPixels;
                    // This is integer arithmetic: with sirina 1080 it gives (1080-700)/4 + 60 = 95
                    // + 60 = 155, which widens the left pan limit in onTouchEvent.
                    correction = (sirina - 700) / 4 + 60;
                } else
                    onCreate();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onCreateEngineOptions();
                sCamera = getEngine().getCamera(); // the engine keeps drawing with its own camera
                orientation = false;
                if (bg != null) {
                    bg.setX(0);
                    bg.setScale(1f);
                } else
                    onCreate();
            }
        }
    }

    @Override
    public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
    }

    /**
     * Re-reads the preferences every time the wallpaper resumes, then reloads the chosen image
     * into the existing atlas. A background changed elsewhere therefore appears after the next
     * resume.
     */
    @Override
    public synchronized void onResumeGame() {
        mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
        mPrefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(mPrefs, null);
        pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));
        preview = mPrefs.getBoolean("preview", false);
        ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", getString(R.string.firstParallaxEffect));
        Parallax = mPrefs.getBoolean("optionParallax", false);
        mRenderTextureInitialized = false;
        super.onResumeGame();
        // Old sources are removed so that the atlas holds only the newly chosen image at 0,0.
        BackgroundTexture.clearTextureAtlasSources();
        if (pozadina.startsWith("bg")) {
            if (BitmapTextureAtlasTextureRegionFactory.getAssetBasePath().equals("gfx/")) {
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, pozadina + ".jpg", 0, 0);
            } else {
                BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, pozadina + ".jpg", 0, 0);
            }
            // Turns the asset name into a zero-based position, so bg3 gives 2. The gallery extra
            // is removed only in this branch.
            intent.putExtra("position", Integer.parseInt(pozadina.replace("bg", "")) - 1);
            intent.removeExtra("gallery");
        } else {
            intent.putExtra("gallery", pozadina);
            fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina));
            BitmapTextureAtlasTextureRegionFactory.createFromSource(
                    BackgroundTexture, fileTextureSource, 0, 0);
        }
    }

    @Override
    public void onPopulateScene(Scene pScene,
                                IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();
    }

    /**
     * Stops the service and requests garbage collection before the superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        stopSelf();
        System.gc();
        super.onDestroy();
    }

    /**
     * The body is empty, and onResumeGame calls it with a null key right after registering.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }

    /**
     * Returning false leaves scene touches unconsumed. Touch handling happens in onTouchEvent.
     */
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        return false;
    }

    /**
     * Acceleration updates are received but ignored.
     */
    @Override
    public void onAccelerationChanged(AccelerationData pAccelerationData) {
    }

}
