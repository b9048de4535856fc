/*
 * Drives the five touch wallpaper services through Robolectric and checks the AndEngine scenes
 * they build from shared preferences. Each test writes preferences with prefs and starts a service
 * with start, which walks its engine through the create, surface and visibility callbacks. It then
 * inspects the scene's background sprite, texture atlas sources and particle systems. The engine
 * field holds the last started engine, so showAgain and touch act on that one, and the tests call
 * showAgain after writing new preferences and then assert that the new values took effect. Touch
 * tests feed MotionEvents stamped with the Robolectric clock and read started activities from the
 * application's shadow.
 */
package com.valdario.lwpnew.wpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.valdario.lwpnew.AppState;
import com.valdario.lwpnew.FullScreenViewActivity;
import com.valdario.lwpnew.helper.UIApplication;
import com.valdario.lwpnew.helper.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.util.GLState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServicesTest {
    /**
     * Services that the loop tests run one after another; each one gets a fresh start and so
     * overwrites the engine field.
     */
    private static final List<Class<? extends TouchLiveWallpaperService>> WALLPAPERS = List.of(SpotsWallpaperActivity.class,
            StarsWallpaperActivity.class, RainWallpaperActivity.class, SnowWallpaperActivity.class, WaterRippleEffect.class);
    private Application app;
    /**
     * Set by start; showAgain and touch act only on the engine of the most recently started
     * service.
     */
    private WallpaperService.Engine engine;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's shadow SensorManager lists no sensors until one is added, so an
        // accelerometer is registered before any service is created.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Takes key and value pairs in turn; an odd count throws at keyValues[i + 1]. The key preview
     * is stored as a boolean and every other key as a string. For example, prefs("optionDensity",
     * "low") writes one string. commit writes synchronously, so the values are in place before the
     * next start or showAgain.
     */
    private void prefs(String... keyValues) {
        SharedPreferences.Editor e = app.getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i].equals("preview")) e.putBoolean("preview", Boolean.parseBoolean(keyValues[i + 1]));
            else e.putString(keyValues[i], keyValues[i + 1]);
        }
        e.commit();
    }

    /**
     * Calls the engine's callbacks in the order the system uses for a live wallpaper, with null
     * holders and a 1080 by 1920 portrait surface. The final assert fails at once if no scene was
     * built.
     */
    private <T extends TouchLiveWallpaperService> T start(Class<T> type) {
        T s = Robolectric.buildService(type).create().get();
        engine = s.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        assertNotNull(s.getEngine().getScene());
        return s;
    }

    /**
     * Hiding and then showing the engine is the step after which the tests expect preferences
     * written since start to appear in the scene.
     */
    private void showAgain() {
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both the current Robolectric uptime, so the double-tap
        // timing follows the clock that idleFor advances.
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static Sprite background(TouchLiveWallpaperService s) {
        // Assumes the scene's background is a ParallaxBackground2d whose first entity is the
        // sprite; any other background throws ClassCastException.
        return (Sprite) ((ParallaxBackground2d) s.getEngine().getScene().getBackground()).mParallaxEntities.get(0).mShape;
    }

    private static String atlas(TouchLiveWallpaperService s) {
        // Gives the list's toString, e.g. "[AssetBitmapTextureAtlasSource(gfx/bg3.jpg)]" for the
        // bg3 asset, which lets an assert tell asset backgrounds from file backgrounds.
        return ((BitmapTextureAtlas) background(s).getTextureRegion().getTexture()).getTextureAtlasSources().toString();
    }

    /**
     * Returns the last VelocityParticleInitializer on the system, or null when it has none.
     */
    private static VelocityParticleInitializer<?> velocity(BatchedPseudoSpriteParticleSystem p) {
        VelocityParticleInitializer<?> v = null;
        for (IParticleInitializer<Entity> i : p.getParticleInitializers())
            if (i instanceof VelocityParticleInitializer) v = (VelocityParticleInitializer<?>) i;
        return v;
    }

    @Test
    public void spotsBuildsSceneFromPrefsAndTakesNewOnesWhenShownAgain() {
        // spots2 selects sp2.png, fast gives a top velocity of 3 and low gives the first system 8
        // particles.
        prefs("wallpaperType", "spots2", "optionBackground", "bg3", "optionSpeed", "fast", "optionDensity", "low");
        SpotsWallpaperActivity s = start(SpotsWallpaperActivity.class);
        Scene scene = s.getEngine().getScene();
        assertTrue(scene.isBackgroundEnabled());
        assertSame(s.bg, background(s));
        assertEquals("[AssetBitmapTextureAtlasSource(gfx/bg3.jpg)]", atlas(s));
        assertSame(s.PozadinaEmiteri, scene.getChildByIndex(0));
        // Three particle systems sit under the emitter entity, which is the scene's first child.
        assertEquals(3, s.PozadinaEmiteri.getChildCount());
        BatchedPseudoSpriteParticleSystem p = (BatchedPseudoSpriteParticleSystem) s.PozadinaEmiteri.getChildByIndex(0);
        assertEquals("AssetBitmapTexture(gfx/spots/sp2.png)", p.getTextureRegion().getTexture().toString());
        assertEquals(8, p.getParticlesMaximum());
        assertEquals(3f, velocity(p).getMaxValue(), 0);

        // After showAgain, slow gives a velocity of 1, and medium gives rate minimum 2 with 5
        // particles on the first system and 20 on the third.
        prefs("optionBackground", "bg5", "optionSpeed", "slow", "optionDensity", "medium");
        showAgain();
        assertEquals("[AssetBitmapTextureAtlasSource(gfx/bg5.jpg)]", atlas(s));
        // The rebuilt first system must be attached to the same emitter entity, not left detached.
        assertSame(s.PozadinaEmiteri, s.particleSystemSpot1.getParent());
        assertEquals(2f, s.particleSystemSpot1.getRateMinimum(), 0);
        assertEquals(5, s.particleSystemSpot1.getParticlesMaximum());
        assertEquals(1f, velocity(s.particleSystemSpot1).getMaxValueB(), 0);
        assertEquals(20, s.particleSystemSpot3.getParticlesMaximum());
    }

    /**
     * Formats each child as rateMin-rateMax/maxParticles vTopVelocity, e.g. "10.0-12.0/20 v2.0"; a
     * system without a velocity initializer shows "vnull".
     */
    private static String spots(SpotsWallpaperActivity s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.PozadinaEmiteri.getChildCount(); i++) {
            BatchedPseudoSpriteParticleSystem p = (BatchedPseudoSpriteParticleSystem) s.PozadinaEmiteri.getChildByIndex(i);
            b.append(i == 0 ? "" : ", ").append(p.getRateMinimum()).append('-').append(p.getRateMaximum())
                    .append('/').append(p.getParticlesMaximum()).append(" v").append(velocity(p) == null ? null : velocity(p).getMaxValue());
        }
        return b.toString();
    }

    @Test
    public void spotsDensityChangeReplacesTheThreeSystems() {
        // With normal speed held fixed, the velocities stay at 2, 3 and 4 across every density, so
        // only rates and particle counts change between the three asserts.
        prefs("optionSpeed", "normal", "optionDensity", "high");
        SpotsWallpaperActivity s = start(SpotsWallpaperActivity.class);
        assertEquals("10.0-12.0/20 v2.0, 10.0-25.0/30 v3.0, 20.0-30.0/50 v4.0", spots(s));

        prefs("optionDensity", "low");
        showAgain();
        assertEquals("3.0-5.0/8 v2.0, 5.0-8.0/10 v3.0, 8.0-10.0/20 v4.0", spots(s));

        prefs("optionDensity", "medium");
        showAgain();
        assertEquals("2.0-5.0/5 v2.0, 5.0-8.0/10 v3.0, 10.0-15.0/20 v4.0", spots(s));
    }

    @Test
    public void starsBackgroundIsA1280SquareThatCoversTheCameraForAssetsAndSavedPictures() throws Exception {
        // A 300 by 300 JPEG that saveImageExternaly turns into a saved picture path, used as the
        // middle background.
        File crop = new File(app.getCacheDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StarsWallpaperActivity s = null;
        for (String background : new String[]{"bg3", Utils.saveImageExternaly(app, crop.getPath()), "bg5"}) {
            prefs("optionBackground", background);
            // The first background starts the service; the later two come in through showAgain, so
            // both the first build and the rebuild are checked.
            if (s == null) s = start(StarsWallpaperActivity.class);
            else showAgain();
            ITextureRegion region = s.bg.getTextureRegion();
            IBitmapTextureAtlasSource source = ((BitmapTextureAtlas) region.getTexture()).getTextureAtlasSources().get(0);
            // Whatever the source size, the test expects both the region and its atlas source to
            // be 1280 by 1280; the background name is the failure message.
            assertEquals(background, "1280.0x1280.0 1280x1280", region.getWidth() + "x" + region.getHeight() + " "
                    + source.getTextureWidth() + "x" + source.getTextureHeight());
            // The sprite's left edge may not be right of 0 and its right edge may not be left of
            // CAM, so it spans the camera's width.
            assertTrue(background, s.bg.getX() <= 0 && s.bg.getX() + region.getWidth() >= s.CAM);
        }
    }

    @Test
    public void starsBuildsTexturesRatesAndEmitterFromPrefsAndFollowsADirectionChange() {
        // stars2 selects st4.png for the first system and st6.png for the third, and high density
        // gives the third system rate maximum 3 and 40 particles.
        prefs("wallpaperType", "stars2", "optionSpeed", "slow", "optionDensity", "high", "optionDirection", "left");
        StarsWallpaperActivity s = start(StarsWallpaperActivity.class);
        assertEquals("AssetBitmapTexture(gfx/stars/st4.png)", s.particleSystem1.getTextureRegion().getTexture().toString());
        assertEquals("AssetBitmapTexture(gfx/stars/st6.png)", s.particleSystem3.getTextureRegion().getTexture().toString());
        assertSame(s.PozadinaEmiteri, s.particleSystem3.getParent());
        assertEquals(3, s.PozadinaEmiteri.getChildCount());
        assertEquals(3f, s.particleSystem3.getRateMaximum(), 0);
        assertEquals(40, s.particleSystem3.getParticlesMaximum());
        // With direction left, the first emitter sits at x = CAM and the minimum velocity is -30.
        assertEquals(s.CAM, s.particleSystem1.getParticleEmitter().getCenterX(), 0);
        assertEquals(-30f, velocity(s.particleSystem1).getMinValue(), 0);

        // Turning the direction to up moves the first emitter to y = 1180 and the vertical
        // velocity to -30, and the count of three shows that no systems were added on the rebuild.
        prefs("optionDirection", "up");
        showAgain();
        assertEquals(3, s.PozadinaEmiteri.getChildCount());
        assertEquals(1180f, s.particleSystem1.getParticleEmitter().getCenterY(), 0);
        assertEquals(-30f, velocity(s.particleSystem1).getMaxValueB(), 0);
    }

    @Test
    public void rainBuildsRainAndDropsFromPrefsAndFollowsADensityChange() {
        // Direction right puts the smallest rain's emitter at x = -100 with a velocity of at least
        // 400 at fast speed.
        prefs("optionSpeed", "fast", "optionDensity", "low", "optionDirection", "right");
        RainWallpaperActivity s = start(RainWallpaperActivity.class);
        assertEquals(9, s.PozadinaEmiteri.getChildCount());
        assertEquals(300, s.particleSystemRainNajmanji.getParticlesMaximum());
        assertEquals(-100f, s.particleSystemRainNajmanji.getParticleEmitter().getCenterX(), 0);
        assertEquals(400f, velocity(s.particleSystemRainNajmanji).getMinValue(), 0);
        assertEquals(6, s.particleSystemRainDropKlizi4.getParticlesMaximum());

        // High density triples the particle counts of low (300 to 900 and 6 to 18), while the
        // velocity stays at 400 because the speed is unchanged.
        prefs("optionDensity", "high");
        showAgain();
        assertEquals(9, s.PozadinaEmiteri.getChildCount());
        assertEquals(900, s.particleSystemRainNajmanji.getParticlesMaximum());
        assertEquals(400f, velocity(s.particleSystemRainNajmanji).getMinValue(), 0);
        assertEquals(18, s.particleSystemRainDropKlizi4.getParticlesMaximum());
        assertSame(s.PozadinaEmiteri, s.particleSystemRainDropKlizi4.getParent());
    }

    @Test
    public void snowBuildsAllNineSystemsFromPrefsAndFollowsDirectionAndSpeedChanges() {
        // Direction up puts the emitter at y = 1280 with a vertical velocity of -101 at fast
        // speed; high density gives 200 particles.
        prefs("optionSpeed", "fast", "optionDensity", "high", "optionDirection", "up");
        SnowWallpaperActivity s = start(SnowWallpaperActivity.class);
        assertEquals(9, s.PozadinaEmiteri.getChildCount());
        assertSame(s.PozadinaEmiteri, s.particleSystemNajveci3.getParent());
        assertEquals(200, s.particleSystemNajmanji1.getParticlesMaximum());
        assertEquals(1280f, s.particleSystemNajmanji1.getParticleEmitter().getCenterY(), 0);
        assertEquals(-101f, velocity(s.particleSystemNajmanji1).getMinValueB(), 0);

        // Slow speed with direction left moves the emitter to x = 1280 and the velocity to -1, and
        // the count stays at 200 because density is unchanged.
        prefs("optionSpeed", "slow", "optionDirection", "left");
        showAgain();
        assertEquals(9, s.PozadinaEmiteri.getChildCount());
        assertEquals(200, s.particleSystemNajmanji1.getParticlesMaximum());
        assertEquals(1280f, s.particleSystemNajmanji1.getParticleEmitter().getCenterX(), 0);
        assertEquals(-1f, velocity(s.particleSystemNajmanji1).getMinValue(), 0);
    }

    @Test
    public void waterRippleShowsTheGalleryImageThenTheNewBackground() throws Exception {
        String path = galleryImage();
        prefs("optionBackground", path);
        WaterRippleEffect s = start(WaterRippleEffect.class);
        assertSame(s.bg, background(s));
        // A file path in optionBackground gives a FileBitmapTextureAtlasSource, while bg2 below
        // gives an asset source.
        assertEquals("[FileBitmapTextureAtlasSource(" + path + ")]", atlas(s));

        prefs("optionBackground", "bg2");
        showAgain();
        assertEquals("[AssetBitmapTextureAtlasSource(gfx/bg2.jpg)]", atlas(s));
    }

    /**
     * Writes a 200 by 300 JPEG named IMG-1.jpg to the files directory and returns its absolute
     * path.
     */
    private String galleryImage() throws Exception {
        File f = new File(app.getFilesDir(), "IMG-1.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    @Test
    public void everyWallpaperLoadsAGalleryPictureFromAFolderNamedWithBgAsAFileAlsoWhenShownAgain() throws Exception {
        // The folder name starts with bg, like asset names such as bg3, yet each service is
        // expected to load the preference as a file path.
        File f = new File(app.getFilesDir(), "bgpics/IMG-1.jpg");
        f.getParentFile().mkdirs();
        // renameTo is asserted because it returns false instead of throwing when the move fails.
        assertTrue(new File(galleryImage()).renameTo(f));
        prefs("optionBackground", f.getPath());
        for (Class<? extends TouchLiveWallpaperService> type : WALLPAPERS) {
            TouchLiveWallpaperService s = start(type);
            // showAgain after start checks that the rebuild also keeps the file source.
            showAgain();
            assertEquals(type.getSimpleName(), "[FileBitmapTextureAtlasSource(" + f + ")]", atlas(s));
        }
    }

    @Test
    public void afterTurningAndTurningBackPanningMovesTheEnginesCameraAndADoubleTapShowsTheBackground() {
        prefs("optionBackground", "bg4");
        for (Class<? extends TouchLiveWallpaperService> type : WALLPAPERS) {
            TouchLiveWallpaperService s = start(type);
            // Landscape and then portrait again, so the panning below runs after a full turn and
            // back.
            RuntimeEnvironment.setQualifiers("+land");
            s.onConfigurationChanged(app.getResources().getConfiguration());
            RuntimeEnvironment.setQualifiers("+port");
            s.onConfigurationChanged(app.getResources().getConfiguration());
            float camX = s.getEngine().getCamera().getCenterX();
            touch(MotionEvent.ACTION_DOWN, 500, 100);
            // A 10 pixel drag to the left moves the camera centre right by 3.
            touch(MotionEvent.ACTION_MOVE, 490, 100);
            assertEquals(type.getSimpleName(), camX + 3, s.getEngine().getCamera().getCenterX(), 0);
            // A second ACTION_DOWN right after the first, with no ACTION_UP between, counts as a
            // double tap, and bg4 leads to position 3.
            touch(MotionEvent.ACTION_DOWN, 500, 100);
            assertEquals(type.getSimpleName(), 3, shadowOf(app).getNextStartedActivity().getIntExtra("position", -1));
        }
    }

    @Test
    public void waterRippleTouchStartsTheShockwaveAtThePointAndDoubleTapOpensTheGalleryImage() throws Exception {
        String path = galleryImage();
        prefs("optionBackground", path);
        WaterRippleEffect s = start(WaterRippleEffect.class);
        // A single tap records the touch point and registers the update handler, but it starts no
        // activity.
        touch(MotionEvent.ACTION_DOWN, 120, 300);
        assertEquals(120f, s.cordX, 0);
        assertEquals(300f, s.cordY, 0);
        IUpdateHandler h = s.updateHandler;
        assertTrue(s.getEngine().getUpdateHandlers().contains(h));
        // One update of 2 seconds leaves the shockwave time at 1.
        h.onUpdate(2f);
        assertEquals(1f, s.mShockwaveTime, 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        touch(MotionEvent.ACTION_UP, 120, 300);
        // The next tap restarts the shockwave at time 0 from the new point and, as a double tap,
        // opens the gallery image.
        touch(MotionEvent.ACTION_DOWN, 50, 60);
        assertEquals(0f, s.mShockwaveTime, 0);
        assertEquals(50f, s.cordX, 0);
        List<IUpdateHandler> handlers = s.getEngine().getUpdateHandlers();
        // Equal first and last indexes mean the handler was not registered a second time by the
        // second tap.
        assertEquals(handlers.indexOf(h), handlers.lastIndexOf(h));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(path, i.getStringExtra("gallery"));
    }

    @Test
    public void waterRippleReleasesTheRenderTextureItReplacesOnATapAfterBeingShownAgain() throws Exception {
        WaterRippleEffect s = start(WaterRippleEffect.class);
        // The render texture is private, so it is read through reflection.
        Field texture = WaterRippleEffect.class.getDeclaredField("mRenderTexture");
        texture.setAccessible(true);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        s.updateHandler.onUpdate(1f);
        // Drawing a frame after a tap and an update is what initializes the render texture.
        s.getEngine().onDrawFrame(new GLState());
        RenderTexture first = (RenderTexture) texture.get(s);
        assertTrue(first.isInitialized());

        showAgain();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        s.updateHandler.onUpdate(1f);
        s.getEngine().onDrawFrame(new GLState());
        assertTrue(((RenderTexture) texture.get(s)).isInitialized());
        // After showAgain and a new tap, the new texture is initialized and the first one is not,
        // so the replaced texture was released.
        assertFalse(first.isInitialized());
    }

    @Test
    public void doubleTapOpensFullScreenViewOfTheCurrentBackgroundInANewTask() {
        prefs("optionBackground", "bg4");
        start(SpotsWallpaperActivity.class);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), i.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // why the test checks for it.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(i.getBooleanExtra("doubleTap", false));
        assertEquals(3, i.getIntExtra("position", -1));
    }

    @Test
    public void noFullScreenViewWhilePreviewingOrForTapsMoreThan200msApart() {
        // In preview mode even two taps at the same instant open nothing.
        prefs("preview", "true");
        start(SnowWallpaperActivity.class);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs("preview", "false");
        showAgain();
        // Moving the clock 300 ms puts the preview taps outside the 200 ms window before the new
        // taps start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // This tap comes 300 ms after the last one, which is over 200 ms, so no activity starts.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertNull(shadowOf(app).getNextStartedActivity());
        // This tap comes with no clock advance, so it completes a double tap.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dragPansBackgroundAndCameraWithinTheBackgroundsBounds() {
        RainWallpaperActivity s = start(RainWallpaperActivity.class);
        float camX = s.getEngine().getCamera().getCenterX();
        touch(MotionEvent.ACTION_DOWN, 500, 100);
        touch(MotionEvent.ACTION_MOVE, 490, 100);
        // A 10 pixel drag to the left moves the background by half that, 5 pixels left of -offset,
        // and the camera by 3.
        assertEquals(-s.offset - 5f, s.bg.getX(), 0);
        assertEquals(camX + 3, s.getEngine().getCamera().getCenterX(), 0);
        for (int x = 480; x > 0; x -= 5) touch(MotionEvent.ACTION_MOVE, x, 100);
        // Dragging all the way left stops the background at x = -408.
        assertEquals(-408f, s.bg.getX(), 0);
        for (int x = 10; x < 1000; x += 5) touch(MotionEvent.ACTION_MOVE, x, 100);
        // Dragging all the way right stops the background at x = -3.
        assertEquals(-3f, s.bg.getX(), 0);
    }

    @Test
    public void turningTheDeviceRescalesAndMovesBackgroundAndEmittersAndStopsPanningInLandscape() {
        prefs("optionDirection", "left");
        StarsWallpaperActivity s = start(StarsWallpaperActivity.class);
        touch(MotionEvent.ACTION_DOWN, 500, 100);
        touch(MotionEvent.ACTION_MOVE, 490, 100);
        RuntimeEnvironment.setQualifiers("+land");
        s.onConfigurationChanged(app.getResources().getConfiguration());
        // Turning to landscape resets the background to -offset, undoing the earlier drag.
        assertEquals(-s.offset, s.bg.getX(), 0);
        // The expected values are about 0.6829 (320/470 + 0.002) across and 1.46875 (470/320)
        // down, with emitters scaled the same across and shifted to CAM/2.
        assertEquals(320f / 470 + 0.002f, s.bg.getScaleX(), 1e-6);
        assertEquals(470f / 320, s.bg.getScaleY(), 1e-6);
        assertEquals(320f / 470 + 0.002f, s.PozadinaEmiteri.getScaleX(), 1e-6);
        assertEquals(s.CAM / 2, s.PozadinaEmiteri.getX(), 0);
        touch(MotionEvent.ACTION_DOWN, 500, 100);
        touch(MotionEvent.ACTION_MOVE, 490, 100);
        // In landscape the drag leaves the background at -offset.
        assertEquals(-s.offset, s.bg.getX(), 0);

        RuntimeEnvironment.setQualifiers("+port");
        s.onConfigurationChanged(app.getResources().getConfiguration());
        // Back in portrait the scales return to 1 and the emitters return to x = 0, and dragging
        // moves the background by 5 again.
        assertEquals(1f, s.bg.getScaleY(), 0);
        assertEquals(1f, s.PozadinaEmiteri.getScaleX(), 0);
        assertEquals(0f, s.PozadinaEmiteri.getX(), 0);
        touch(MotionEvent.ACTION_DOWN, 500, 100);
        touch(MotionEvent.ACTION_MOVE, 490, 100);
        assertEquals(-s.offset - 5f, s.bg.getX(), 0);
    }
}
