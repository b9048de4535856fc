/*
 * Runs an animated live wallpaper. It draws a background image with three layers of light spots
 * that fade in and out over it, all built on AndEngine. onCreateEngineOptions sizes a camera to
 * the screen ratio with 1280 units on the long side. onCreateResources loads the spot texture and
 * the background. onCreateScene builds the particle systems and the parallax background, and
 * onPopulateScene groups the particle systems under PozadinaEmiteri, which must exist before
 * onResumeGame runs. Each resume re-reads the preferences to rebuild density, swap speed and
 * reload the background. Tilt, drags, double taps and rotations then move or rescale the shared
 * sprite, emitter entity and camera.
 */
package com.valdario.lwpnew.wpservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.view.MotionEventCompat;

import com.valdario.lwpnew.FullScreenViewActivity;
import com.valdario.lwpnew.R;
import com.valdario.lwpnew.helper.UIApplication;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Random;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.IGameInterface;

/**
 * One object serves as the engine's game callbacks, the accelerometer listener, the preference
 * listener and the touch listener, so every field below is shared state between these callbacks.
 */
public class SpotsWallpaperActivity extends TouchLiveWallpaperService implements IAccelerationListener,SharedPreferences.OnSharedPreferenceChangeListener, IOnTouchListener {
    /**
     * Holds the density value that promenaParticlaGustina last applied. The particle systems are
     * rebuilt only when the stored preference differs from it.
     */
    String TrenutnaGustina = "";
    //-------------OSNOVNO--------------------------
        private static final int MAX_FRAMES_PER_SECOND = 30;

        /**
         * Set only by onCreateEngineOptions: 0 when the display was taller than wide, 1 when it
         * was wider than tall. onConfigurationChanged compares the new orientation against it.
         */
        private static int MODE;	//landscape/portrait
        /**
         * A 1280x1280 atlas whose single source sits at 0,0. onResumeGame clears it and adds a new
         * source instead of making a new atlas, so bg keeps its region.
         */
        private BitmapTextureAtlas BackgroundTexture;
        /**
         * Panned by portrait drags in onTouchEvent. After a rotation it is reassigned to the
         * engine's own camera.
         */
        private SmoothCamera sCamera;
        private int CAMERA_WIDTH;
        private int CAMERA_HEIGHT;
        /**
         * Length of the short camera side, scaled from 1280 by the screen ratio. It is also used
         * to centre the spot emitters.
         */
        int CAM;
        EngineOptions options;
        private Scene mScene;
        /**
         * The one spot texture. All three spot regions are cut from it whole, so the three layers
         * draw the same image at different scales.
         */
        private ITexture mSpot1;
        private ITextureRegion mSpotRegion1;
        private ITextureRegion mSpotRegion2;
        private ITextureRegion mSpotRegion3;
        /**
         * Rectangle where spots spawn. Each particle system keeps the emitter it was built with,
         * so reassigning this field affects only systems built later by promenaParticlaGustina.
         */
        RectangleParticleEmitter SpotEmiter;
        /**
         * The three layers differ in spawn rate, particle cap, lifetime, scale and random
         * acceleration. Layer 1 has the largest and shortest-lived spots, layer 3 the smallest and
         * longest-lived.
         */
        BatchedPseudoSpriteParticleSystem particleSystemSpot1;
        BatchedPseudoSpriteParticleSystem particleSystemSpot2;
        BatchedPseudoSpriteParticleSystem particleSystemSpot3;
        //----------------------------------------
        private int MaxBrojCesticaNajmanji1;
        private int MaxBrojCesticaNajmanji2;
        private int MaxBrojCesticaNajmanji3;
        /**
         * Spawn-rate bounds per layer, passed as the rate minimum and maximum of each particle
         * system. The density preference sets them together with the particle caps.
         */
        private float MinSpot1;
        private float MaxSpot1;
        private float MinSpot2;
        private float MaxSpot2;
        private float MinSpot3;
        private float MaxSpot3;
        //----------------------------------------
        private VelocityParticleInitializer<Entity> SlowSpot1Brzina = new VelocityParticleInitializer<Entity>(1);
        /**
         * Velocity presets per speed setting. Slow is 1, 2, 3; normal is 2, 3, 4; fast is 3, 4, 5;
         * each triple applies to layers 1, 2 and 3 in order.
         */
        private VelocityParticleInitializer<Entity> SlowSpot2Brzina = new VelocityParticleInitializer<Entity>(2);
        private VelocityParticleInitializer<Entity> SlowSpot3Brzina = new VelocityParticleInitializer<Entity>(3);
        /**
         * These hold the preset last added to each system under that speed, so
         * promenaParticlaBrzina can remove it before adding it again instead of stacking
         * duplicates.
         */
        private VelocityParticleInitializer<Entity> Slow1Brzina;
        private VelocityParticleInitializer<Entity> Slow2Brzina;
        private VelocityParticleInitializer<Entity> Slow3Brzina;
        private VelocityParticleInitializer<Entity> NormalSpot1Brzina = new VelocityParticleInitializer<Entity>(2);
        private VelocityParticleInitializer<Entity> NormalSpot2Brzina = new VelocityParticleInitializer<Entity>(3);
        private VelocityParticleInitializer<Entity> NormalSpot3Brzina = new VelocityParticleInitializer<Entity>(4);
        private VelocityParticleInitializer<Entity> Normal1Brzina;
        private VelocityParticleInitializer<Entity> Normal2Brzina;
        private VelocityParticleInitializer<Entity> Normal3Brzina;
        private VelocityParticleInitializer<Entity> FastSpot1Brzina = new VelocityParticleInitializer<Entity>(3);
        private VelocityParticleInitializer<Entity> FastSpot2Brzina = new VelocityParticleInitializer<Entity>(4);
        private VelocityParticleInitializer<Entity> FastSpot3Brzina = new VelocityParticleInitializer<Entity>(5);
        private VelocityParticleInitializer<Entity> Fast1Brzina;
        private VelocityParticleInitializer<Entity> Fast2Brzina;
        private VelocityParticleInitializer<Entity> Fast3Brzina;

        //----------------------------------------
        Entity PozadinaEmiteri;
        /**
         * Preferences from UIApplication.SHARED_PREFS_NAME. All wallpaper settings are read from
         * here.
         */
        private android.content.SharedPreferences mPrefs;
    //-------------------------------------------------------------
        ParallaxBackground2d parallaxBackground;
        /**
         * Parallax multiplier chosen per tilt reading: 12 for "small", 20 for "medium", 28 for any
         * other value.
         */
        int pomeraj;
        /**
         * Background sprite shared by the parallax layer, the touch pan and rotation handling.
         * onTouchEvent ignores input while it is null.
         */
        Sprite bg;
    //-------------
        int offset = 0; //za pomeranje pozadine (da nema crne margine)
    //-------------
        float move = 3, move_b = 5;	//za pomeranje u portrait modu usled dodira
        /**
         * Extra shift subtracted from bg's x in the left-drag bound. It stays 0 except after a
         * landscape-started wallpaper rotates to portrait.
         */
        float correction = 0;
        /**
         * X of the last touch that produced a pan step. Each step has a fixed size, so panning
         * speed follows the number of move events, not the finger distance.
         */
        float startX = 0;
    //-------------
        DisplayMetrics displayMetrics;
        /**
         * Display size in pixels, re-read at scene creation and after rotations. sirina<visina is
         * what enables touch panning.
         */
        int sirina,visina;
        String orientation;
        Intent intent;
        Boolean Parallax;

    //-------------OPCIJE----------------
        ITextureRegion textureRegion;
        FileBitmapTextureAtlasSource fileTextureSource;
        String pozadina;
        String SpotBrzina;
        String SpotGustina;
        String ParallaxPomeraj;
        /**
         * pomerajXPrethodni and pomerajYPrethodni keep the previous accepted tilt reading. The
         * parallax uses previous plus current, which smooths jumps between two samples.
         */
        float pomerajX=0;
        float pomerajY=0;
        float pomerajXPrethodni = 0;
        float pomerajYPrethodni = 0;
        /**
         * Width-to-height and height-to-width ratios, with the portrait one padded by 0.002.
         * Rotation handling uses them as scale factors.
         */
        float aspectLand,aspectPort;
        /**
         * Counts ACTION_DOWN events inside a 200 ms window. Reaching 2 counts as a double tap.
         */
        int doubleTap=0;
        /**
         * True while the wallpaper runs as a preview. Double taps do not open the viewer then.
         */
        boolean preview=false;
        /**
         * Runs the delayed reset of doubleTap on the thread that constructed the service.
         */
        Handler handler = new Handler();
    //------------------------------------

        @Override
        public EngineOptions onCreateEngineOptions() {
            // Created once and reused, carrying the "position" or "gallery" extra that
            // onCreateResources and onResumeGame record for the full-screen viewer.
            if(intent==null) intent=new Intent();
            displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            sirina=displayMetrics.widthPixels;
            visina=displayMetrics.heightPixels;
            // The wider side gets 1280 camera units and the other side is scaled to match, so the
            // camera keeps the screen's aspect ratio.
            if(sirina>visina){
                //landscape
                CAM =1280* visina / sirina;
                // Example: a 1920x1080 display gives CAM = 1280*1080/1920 = 720, so the camera is
                // 1280x720.
                CAMERA_WIDTH =1280;
                CAMERA_HEIGHT =CAM;
                // Shifts the 1280-unit background so it sits about centred on the short side. For
                // CAM 720, (1280-720)/2-1 = 279.
                offset=((CAMERA_WIDTH-CAMERA_HEIGHT)/2)-1;
                // Spots spawn over the whole landscape camera area, centred at 640, CAM/2.
                SpotEmiter = new RectangleParticleEmitter(640,CAM /2, CAMERA_WIDTH, CAMERA_HEIGHT);
                MODE = 1;	//landscape
                // A velocity of 1000 and zoom change of 0.1 let setCenter calls from touch panning
                // glide instead of jumping.
                sCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 1000,1000, 0.1f);
                // LANDSCAPE_SENSOR allows both landscape rotations. RatioResolutionPolicy
                // letterboxes to keep the CAMERA_WIDTH:CAMERA_HEIGHT ratio.
                options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), sCamera);
                return options;
            }else{
                //portrait
                CAM =1280* sirina / visina;
                // Example: a 1080x1920 display gives CAM = 720, a 720x1280 camera, and offset 279.
                CAMERA_WIDTH =CAM;
                CAMERA_HEIGHT =1280;
                offset=((CAMERA_HEIGHT-CAMERA_WIDTH)/2)-1;
                // A 1280-square emitter centred on the narrow camera, so spots also spawn in the
                // off-screen band that panning reveals.
                SpotEmiter = new RectangleParticleEmitter(CAM /2,640, 1280, CAMERA_HEIGHT);
                MODE = 0;	//portrait
                sCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 1000,1000, 0.1f);
                options = new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), sCamera);
                return options;
            }
        }


        /**
         * Loads the spot texture chosen by "wallpaperType" and the background chosen by
         * "optionBackground", records that choice in intent, and starts the accelerometer. It
         * needs intent from onCreateEngineOptions.
         */
        @Override
        public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
            mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);

            // "spots2" and "spots3" pick their own images. "spots1" and any unknown value keep the
            // sp1 default.
            String wallpaperType = mPrefs.getString("wallpaperType","spots1");
            String path = "gfx/spots/sp1.png";

            switch(wallpaperType)
            {
                case "spots2":
                    path = "gfx/spots/sp2.png";
                    break;
                case "spots3":
                    path = "gfx/spots/sp3.png";
                    break;
                case "spots1":
                default:
                    break;
            }



            try {
                // Premultiplied alpha matches the additive blend used when the spots are drawn.
                this.mSpot1 = new AssetBitmapTexture(this.getTextureManager(),this.getAssets(), path,TextureOptions.BILINEAR_PREMULTIPLYALPHA);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each region spans the whole texture, so every layer shows the full spot image.
            this.mSpotRegion1 = TextureRegionFactory.extractFromTexture(this.mSpot1);
            this.mSpotRegion2 = TextureRegionFactory.extractFromTexture(this.mSpot1);
            this.mSpotRegion3 = TextureRegionFactory.extractFromTexture(this.mSpot1);
            this.mSpot1.load();

            // Values starting with "bg" name a bundled image under gfx/. Any other value is
            // treated as a file path to a picked image.
            pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));

            this.BackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1280, 1280,TextureOptions.BILINEAR);
            if (pozadina.startsWith("bg")) {
                // Example: "bg3" stores position 2. Integer.parseInt throws if the text after "bg"
                // is not a plain integer.
                intent.putExtra("position", Integer.parseInt(pozadina.replace("bg","")) - 1);
                // The asset base path is static in the factory, so it is set before each asset
                // load.
                BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
                textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.BackgroundTexture, this, pozadina + ".jpg", 0, 0);
            } else {
                intent.putExtra("gallery", pozadina);
                fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina));
                textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(this.BackgroundTexture, fileTextureSource,  0, 0);
            }

            this.BackgroundTexture.load();
            // Enabled unconditionally here. onResumeGame then enables or disables the
            // accelerometer according to the "optionParallax" setting.
            this.enableAccelerationSensor(this);

            pOnCreateResourcesCallback.onCreateResourcesFinished();
        }


        /**
         * Enables dithering, then builds a plain Engine from the given options.
         */
        @Override
        public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
            pEngineOptions.getRenderOptions().setDithering(true);
            return new org.andengine.engine.Engine(pEngineOptions);
        }


        /**
         * Builds the scene, the three spot particle systems with "low" density values, and the
         * background sprite. It then reads every setting the wallpaper uses.
         */
        @Override
        public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
            // Logs the frame rate on every engine update.
            this.mEngine.registerUpdateHandler(new FPSLogger());

            this.mScene = new Scene();
            parallaxBackground = new ParallaxBackground2d(0.59607846f, 0.83137256f, 0.8627451f);
    //----------------------------------------------------------MIN PARTICLES---------------------------
            MinSpot1 = 3f;
            // Layer 1 spawns 3 to 5 spots per second, up to 8 at once, matching the "low" density
            // branch in promenaParticlaGustina.
            MaxSpot1=5f;
            MaxBrojCesticaNajmanji1 = 8;
            this.particleSystemSpot1 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot1, MaxSpot1, MaxBrojCesticaNajmanji1, this.mSpotRegion1, this.getVertexBufferObjectManager());
            // GL_SRC_ALPHA with GL_ONE is additive blending, so overlapping spots brighten each
            // other instead of covering.
            particleSystemSpot1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
            particleSystemSpot1.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-1, 1, -1, 1));
            particleSystemSpot1.addParticleInitializer(new ExpireParticleInitializer<Entity>(5));
            particleSystemSpot1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.8f,1f));
            // Alpha rises 0 to 0.5 over the first 2 seconds and falls back to 0 from 4 to 5
            // seconds. The spot disappears at exactly its 5-second lifetime.
            particleSystemSpot1.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 0.5f));
            particleSystemSpot1.addParticleModifier(new AlphaParticleModifier<Entity>(4, 5, 0.5f, 0));
            //---------------------------MINmin . PARTICLES----------------------------------
            MinSpot2 = 5f;
            // Layer 2 spawns 5 to 8 per second, up to 10, and lives 8 seconds, fading in over 3
            // and out over the last 1.
            MaxSpot2 = 8f;
            MaxBrojCesticaNajmanji2 = 10;
            this.particleSystemSpot2 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot2, MaxSpot2,MaxBrojCesticaNajmanji2, this.mSpotRegion2, this.getVertexBufferObjectManager());
            particleSystemSpot2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
            particleSystemSpot2.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-2, 2, -2, 2));
            particleSystemSpot2.addParticleInitializer(new ExpireParticleInitializer<Entity>(8));
            particleSystemSpot2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
            particleSystemSpot2.addParticleModifier(new AlphaParticleModifier<Entity>(0, 3, 0, 0.5f));
            particleSystemSpot2.addParticleModifier(new AlphaParticleModifier<Entity>(7, 8, 0.5f, 0));
            //---------------------------MINminmin . PARTICLES----------------------------------
            MinSpot3 = 8f;
            // Layer 3 spawns 8 to 10 per second, up to 20, lives 10 seconds, and peaks at only 0.2
            // alpha.
            MaxSpot3 = 10f;
            MaxBrojCesticaNajmanji3 = 20;
            this.particleSystemSpot3 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot3, MaxSpot3,MaxBrojCesticaNajmanji3, this.mSpotRegion3, this.getVertexBufferObjectManager());
            particleSystemSpot3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
            particleSystemSpot3.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-3, 3, -3, 3));
            particleSystemSpot3.addParticleInitializer(new ExpireParticleInitializer<Entity>(10));
            particleSystemSpot3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.4f));
            particleSystemSpot3.addParticleModifier(new AlphaParticleModifier<Entity>(0,3, 0, 0.2f));
            particleSystemSpot3.addParticleModifier(new AlphaParticleModifier<Entity>(9, 10, 0.2f, 0));

            //---------------------------------------------------------------------------PREFERENCES----------------------------
            mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
            // The listener method is empty. Settings take effect through the reads below and on
            // the next resume.
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(mPrefs, null);
            pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));
            SpotBrzina = mPrefs.getString("optionSpeed", getString(R.string.firstParticlesSpeed));
            SpotGustina = mPrefs.getString("optionDensity", getString(R.string.firstParticlesDensity));
            Parallax = mPrefs.getBoolean("optionParallax",false);
            ParallaxPomeraj = mPrefs.getString("optionParallaxEffect",getString(R.string.firstParallaxEffect));
            preview = mPrefs.getBoolean("preview",false);

            displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            sirina=displayMetrics.widthPixels;
            visina=displayMetrics.heightPixels;
    //----------------------------------------------------BACKGROUND--------------------------------------
            if(sirina>visina){
                // Example 1920x1080: aspectLand = 1.7778, aspectPort = 0.5625+0.002 = 0.5645. The
                // ratios are the same whichever side is longer.
                aspectLand = (float)sirina/ visina;
                aspectPort = (float) visina/ sirina+0.002f;
            }else{
                aspectPort = (float)sirina/ visina+0.002f;
                aspectLand = (float) visina/ sirina;
            }

            // The offset moves the sprite along the longer screen axis: left in portrait, down in
            // landscape.
            if(visina>sirina)
                bg = new Sprite(-offset, 0,textureRegion, this.getVertexBufferObjectManager());
            else
                bg = new Sprite(0, -offset, textureRegion, this.getVertexBufferObjectManager());

            // The factors 0.1, 0.1 scale how far setParallaxValue moves this sprite.
            parallaxBackground.attachParallaxEntity(new ParallaxBackground2d.ParallaxBackground2dEntity(0.1f,0.1f,bg));
            //----------------------------------------------------------------------------------------------
            this.mScene.setBackground(this.parallaxBackground);
            this.mScene.setBackgroundEnabled(true);

            pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
        }


        /**
         * Groups the three particle systems under one entity. Rotation handling can then scale and
         * move them together, and promenaParticlaGustina can swap them in place.
         */
        @Override
        public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
            this.PozadinaEmiteri = new Entity();

            this.PozadinaEmiteri.attachChild(this.particleSystemSpot1);
            this.PozadinaEmiteri.attachChild(this.particleSystemSpot2);
            this.PozadinaEmiteri.attachChild(this.particleSystemSpot3);

            this.mScene.attachChild(this.PozadinaEmiteri);
            pOnPopulateSceneCallback.onPopulateSceneFinished();
        }


        /**
         * Moves the parallax background with device tilt. It uses the accelerometer X value in
         * both orientations and updates only past a 0.15 dead zone.
         */
        @Override
        public void onAccelerationChanged(AccelerationData pAccelerationData) {
            // The effect strength is re-read on every reading, so a changed setting applies
            // without a resume.
            this.ParallaxPomeraj = mPrefs.getString("optionParallaxEffect",getString(R.string.firstParallaxEffect));
            if(ParallaxPomeraj.equalsIgnoreCase("small")){
                pomeraj=12;
            }
            else if(ParallaxPomeraj.equalsIgnoreCase("medium")){
                pomeraj=20;
            }
            else{
                pomeraj=28;
            }
            pAccelerationData.setAccuracy(1);
            orientation = getRotation(this);
            // "reverse portrait" also contains "portrait", so a 180-degree rotation uses the
            // horizontal branch too.
            if(orientation.contains("portrait")) {
                pomerajX = precision(2,pAccelerationData.getX());
                // The reading is rounded to 2 places first. Example: 0.155 rounds half-down to
                // 0.15, which is not above 0.15, so the background stays still.
                if(pomerajX > (0.15) || pomerajX > (0.15) ||  pomerajX < (-0.15) ||  pomerajX < (-0.15)){
                    // Example: a previous reading of 0.2 and a current one of 0.3 with medium
                    // strength give (0.2+0.3)*20 = 10.
                    this.parallaxBackground.setParallaxValue((pomerajXPrethodni+pomerajX)*pomeraj, 0);
                    pomerajXPrethodni=pomerajX;
                }
            }
            else{
                // In landscape the same X axis drives vertical parallax.
                pomerajY = precision(2,pAccelerationData.getX());
                if(pomerajY > (0.15) || pomerajY <  (-0.15) ||  pomerajY <  (-0.15) ||  pomerajY >  (0.15) ){
                    this.parallaxBackground.setParallaxValue(0,(pomerajYPrethodni+pomerajY)*pomeraj);
                    pomerajYPrethodni=pomerajY;
                }
            }
        }

        @Override
        public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
        }


        /**
         * Rounds through the float's decimal text, so 0.155f becomes 0.15 rather than following
         * its binary value. d is unboxed, so null throws.
         */
        public static Float precision(int decimalPlace, Float d) {
            BigDecimal bd = new BigDecimal (Float.toString(d));
            bd = bd.setScale(decimalPlace,BigDecimal.ROUND_HALF_DOWN);
            return bd.floatValue();
        }


        /**
         * Returns min to max, both inclusive. Example: randInt(2,5) calls nextInt(4), giving 0..3,
         * plus 2 gives 2..5. Random throws when max-min+1 is not positive.
         */
        public static int randInt(int min, int max) {
            Random rand = new Random();
            int randomNum = rand.nextInt((max - min) + 1) + min;
            return randomNum;
        }


        /**
         * Maps the display rotation to a label and also stores it in the orientation field. Any
         * value other than 0, 90 or 180 degrees counts as reverse landscape.
         */
        public String getRotation(Context context){
            final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation="portrait";
                    return "portrait";
                case Surface.ROTATION_90:
                    orientation="landscape";
                    return "landscape";
                case Surface.ROTATION_180:
                    orientation="reverse portrait";
                    return "reverse portrait";
                default:
                    orientation="reverse landscape";
                    return"reverse landscape";
            }
        }


        /**
         * Empty. Settings are re-read on each resume and, for parallax strength, on each
         * accelerometer reading.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        }


        /**
         * Re-applies all settings on every resume. It needs PozadinaEmiteri and the particle
         * systems from scene creation, and bg's atlas from onCreateResources.
         */
        @Override
        public void onResumeGame() {
            mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(mPrefs, null);
            pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));
            SpotBrzina = mPrefs.getString("optionSpeed", getString(R.string.firstParticlesSpeed));
            SpotGustina = mPrefs.getString("optionDensity", getString(R.string.firstParticlesDensity));
            preview = mPrefs.getBoolean("preview", false);
            ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", getString(R.string.firstParallaxEffect));
            Parallax = mPrefs.getBoolean("optionParallax",false);

            // Density comes first because a rebuild creates systems with no velocity initializer.
            // promenaParticlaBrzina then adds one to the new systems.
            promenaParticlaGustina();
            promenaParticlaBrzina();

            // The sensor runs only when parallax is turned on. onPauseGame switches it off again.
            if(Parallax)
                this.enableAccelerationSensor(this);
            else
                this.disableAccelerationSensor();

            super.onResumeGame();
            // Clearing first leaves one source at 0,0. The returned regions below are not kept,
            // because bg's region already covers 0,0 of this atlas.
            BackgroundTexture.clearTextureAtlasSources();
            if (pozadina.startsWith("bg")) {
                // Both branches load the same gfx/ image. The check only avoids resetting the
                // static base path when it is already gfx/.
                if (!BitmapTextureAtlasTextureRegionFactory.getAssetBasePath().equals("gfx/")) {
                    BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
                    BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.BackgroundTexture, this, pozadina + ".jpg", 0, 0);
                } else {
                    BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.BackgroundTexture, this, pozadina + ".jpg", 0, 0);
                }
                intent.putExtra("position", Integer.parseInt(pozadina.replace("bg","")) - 1);
                // Removing the stale gallery path means the viewer gets only the bundled image's
                // position.
                intent.removeExtra("gallery");
            } else {
                intent.putExtra("gallery", pozadina);
                fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina));
                BitmapTextureAtlasTextureRegionFactory.createFromSource(this.BackgroundTexture, fileTextureSource, 0, 0);
            }
        }


        /**
         * Unregisters this listener through the engine and returns the engine's result.
         */
        protected boolean disableAccelerationSensor() {
            return this.mEngine.disableAccelerationSensor(this);
        }


        /**
         * Stops accelerometer updates while the wallpaper is not visible.
         */
        @Override
        public void onPauseGame() {
            super.onPauseGame();
            disableAccelerationSensor();
        }


        /**
         * Stops the service and requests garbage collection before the base class tears down.
         */
        @Override
        public void onDestroy() {
            stopSelf();
            System.gc();
            super.onDestroy();
        }


        /**
         * Adapts the existing scene to rotation without rebuilding it. It rescales and moves bg
         * and PozadinaEmiteri according to the start orientation in MODE, and calls onCreate when
         * either is still null.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Portrait start. Going back to portrait restores the original layout; turning to
            // landscape stretches the content to the new shape.
            if(MODE==0) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Recomputes the camera size, offset, emitter and MODE from the current
                    // display. The new SmoothCamera is discarded on the next line.
                    onCreateEngineOptions();
                    sCamera = this.mEngine.getCamera(); // the engine keeps drawing with its own camera
                    if(null != bg && null != PozadinaEmiteri) {
                        correction = 0;
                        PozadinaEmiteri.setScale(1);
                        PozadinaEmiteri.setPosition(0, 0);
                        bg.setScale(1);
                    } else {
                        onCreate();
                    }
                }
                else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                    // Only systems rebuilt later by promenaParticlaGustina use this emitter.
                    SpotEmiter = new RectangleParticleEmitter(CAM, 640, 1280, 1280);
                    if(null != bg && null != PozadinaEmiteri) {
                        bg.setX(-offset);
                        // With portrait-start ratios, for example 1.7778 tall and 0.5645 wide, the
                        // spots are squeezed horizontally and stretched vertically.
                        PozadinaEmiteri.setScaleY(aspectLand);
                        PozadinaEmiteri.setScaleX(aspectPort);
                        PozadinaEmiteri.setPosition(0, -340);
                        bg.setScaleY(aspectLand);
                        bg.setScaleX(aspectPort);

                        displayMetrics = new DisplayMetrics();
                        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                        sirina=displayMetrics.widthPixels;
                        visina=displayMetrics.heightPixels;
                    } else {
                        onCreate();
                    }
                }
            }
            else if(MODE==1) {
                if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                    // Landscape start turned to portrait. The scaling mirrors the portrait-start
                    // case with the two axes swapped.
                    SpotEmiter = new RectangleParticleEmitter(CAM /2, 640, 1280, 1280);
                    if(null != bg && null != PozadinaEmiteri) {
                        PozadinaEmiteri.setScaleY(aspectPort);
                        PozadinaEmiteri.setScaleX(aspectLand);
                        PozadinaEmiteri.setPosition(-340, 0);
                        bg.setScaleY(aspectPort);
                        bg.setScaleX(aspectLand);

                        displayMetrics = new DisplayMetrics();
                        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                        sirina=displayMetrics.widthPixels;
                        visina=displayMetrics.heightPixels;
                        // Integer arithmetic on the new width. Example: sirina 1080 gives
                        // (380/4)+60 = 95+60 = 155, which widens the left-drag limit in
                        // onTouchEvent.
                        correction=((sirina-700)/4)+60;
                    } else {
                        onCreate();
                    }
                }
                else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape start returning to landscape restores unit scale and the original
                    // positions.
                    onCreateEngineOptions();
                    sCamera = this.mEngine.getCamera(); // the engine keeps drawing with its own camera
                    if(null != bg && null != PozadinaEmiteri) {
                        bg.setX(0);
                        PozadinaEmiteri.setScale(1);
                        PozadinaEmiteri.setPosition(0, 0);
                        bg.setScale(1);
                    } else {
                        onCreate();
                    }
                }
            }

        }

        /**
         * Counts taps to detect a double tap that opens the full-screen viewer. In portrait it
         * also pans the camera and the background sprite with horizontal drags.
         */
        @Override
        public void onTouchEvent(MotionEvent touchEvent) {

            if(bg == null)
                return;

            // The masked action ignores the pointer index, so a second finger's
            // ACTION_POINTER_DOWN is not counted as a tap.
            int action = MotionEventCompat.getActionMasked(touchEvent);
            switch(action) {
                case (MotionEvent.ACTION_DOWN):
                    doubleTap++;
                    break;
            }

            // The reset is posted while the count is 1, so a second ACTION_DOWN must come within
            // 200 ms to reach 2.
            if(doubleTap==1){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleTap=0;
                    }
                },200);
            }

            // In preview the count is left at 2 and cleared by the pending reset.
            if(doubleTap==2 && !preview){
                intent.setClass(this, FullScreenViewActivity.class);
                // NEW_TASK is needed because the activity is started from a service context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("doubleTap", true);
                startActivity(intent);
                doubleTap=0;
            }


            // Panning only happens while the display is taller than wide.
            if(sirina<visina) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startX = touchEvent.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchEvent.getX() > startX) {
                            // Dragging right stops once bg's x reaches -4 or more. Starting from
                            // -offset, for example -279, that allows about 55 steps of 5.
                            if (bg.getX() < -4) {
                                sCamera.setCenter(sCamera.getCenterX() - move, sCamera.getCenterY());
                                // The camera moves 3 while the background moves 5 per step, so the
                                // background slides faster than the spots.
                                bg.setX(bg.getX() + move_b);
                                startX = touchEvent.getX();
                            }
                        } else if (touchEvent.getX() < startX) {
                            final float bgCorr = bg.getX() - correction;
                            // Example: offset 279 with correction 0 lets left drags continue while
                            // bg's x stays above -557, so the two bounds span about 553 units.
                            if (bgCorr > offset * -2 + 1) {
                                sCamera.setCenter(sCamera.getCenterX() + move, sCamera.getCenterY());
                                bg.setX(bg.getX() - move_b);
                                startX = touchEvent.getX();
                            }
                        }
                        break;
                }
            }
        }


        /**
         * Adds the velocity preset for the current speed setting to each of the three layers. Any
         * unknown value leaves the velocities unchanged.
         */
        void promenaParticlaBrzina() {
            if(SpotBrzina.equalsIgnoreCase("slow")) {
                // The stored field is what gets removed, then reassigned to the same preset and
                // added again, so repeated calls keep one copy of that preset.
                this.particleSystemSpot1.removeParticleInitializer(this.Slow1Brzina);
                this.particleSystemSpot1.addParticleInitializer(this.Slow1Brzina = SlowSpot1Brzina);
                this.particleSystemSpot2.removeParticleInitializer(this.Slow2Brzina);
                this.particleSystemSpot2.addParticleInitializer(this.Slow2Brzina = SlowSpot2Brzina);
                this.particleSystemSpot3.removeParticleInitializer(this.Slow3Brzina);
                this.particleSystemSpot3.addParticleInitializer(this.Slow3Brzina = SlowSpot3Brzina);
            }
            else if(SpotBrzina.equalsIgnoreCase("normal")){
                this.particleSystemSpot1.removeParticleInitializer(this.Normal1Brzina);
                this.particleSystemSpot1.addParticleInitializer(this.Normal1Brzina = NormalSpot1Brzina);
                this.particleSystemSpot2.removeParticleInitializer(this.Normal2Brzina);
                this.particleSystemSpot2.addParticleInitializer(this.Normal2Brzina = NormalSpot2Brzina);
                this.particleSystemSpot3.removeParticleInitializer(this.Normal3Brzina);
                this.particleSystemSpot3.addParticleInitializer(this.Normal3Brzina = NormalSpot3Brzina);
            }
            else if(SpotBrzina.equalsIgnoreCase("fast")){
                this.particleSystemSpot1.removeParticleInitializer(this.Fast1Brzina);
                this.particleSystemSpot1.addParticleInitializer(this.Fast1Brzina = FastSpot1Brzina);
                this.particleSystemSpot2.removeParticleInitializer(this.Fast2Brzina);
                this.particleSystemSpot2.addParticleInitializer(this.Fast2Brzina = FastSpot2Brzina);
                this.particleSystemSpot3.removeParticleInitializer(this.Fast3Brzina);
                this.particleSystemSpot3.addParticleInitializer(this.Fast3Brzina = FastSpot3Brzina);
            }
        }


        /**
         * Replaces all three particle systems when the density setting changes, using new rates
         * and caps. Lifetime, scale, acceleration and fade stay the same in every branch.
         */
        void promenaParticlaGustina(){
        // The stored value is updated even for an unknown density, which then rebuilds nothing.
        if (!TrenutnaGustina.equals(SpotGustina)) {
            TrenutnaGustina = SpotGustina;
            // Low density: caps of 8, 10 and 20 spots. Each old system is detached before its
            // replacement is attached under PozadinaEmiteri.
            if (SpotGustina.equalsIgnoreCase("low")) {
                PozadinaEmiteri.detachChild(this.particleSystemSpot1);
                MinSpot1 = 3f;
                MaxSpot1 = 5f;
                MaxBrojCesticaNajmanji1 = 8;
                this.particleSystemSpot1 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot1, MaxSpot1,MaxBrojCesticaNajmanji1, this.mSpotRegion1, this.getVertexBufferObjectManager());
                particleSystemSpot1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                particleSystemSpot1.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-1, 1, -1, 1));
                particleSystemSpot1.addParticleInitializer(new ExpireParticleInitializer<Entity>(5));
                particleSystemSpot1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.8f, 1f));
                particleSystemSpot1.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 0.5f));
                particleSystemSpot1.addParticleModifier(new AlphaParticleModifier<Entity>(4, 5, 0.5f, 0));
                PozadinaEmiteri.attachChild(this.particleSystemSpot1);

                PozadinaEmiteri.detachChild(this.particleSystemSpot2);
                MinSpot2 = 5f;
                MaxSpot2 = 8f;
                MaxBrojCesticaNajmanji2 = 10;
                this.particleSystemSpot2 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot2, MaxSpot2,MaxBrojCesticaNajmanji2, this.mSpotRegion2, this.getVertexBufferObjectManager());
                particleSystemSpot2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                particleSystemSpot2.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-2, 2, -2, 2));
                particleSystemSpot2.addParticleInitializer(new ExpireParticleInitializer<Entity>(8));
                particleSystemSpot2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
                particleSystemSpot2.addParticleModifier(new AlphaParticleModifier<Entity>(0, 3, 0, 0.5f));
                particleSystemSpot2.addParticleModifier(new AlphaParticleModifier<Entity>(7, 8, 0.5f, 0));
                PozadinaEmiteri.attachChild(this.particleSystemSpot2);

                PozadinaEmiteri.detachChild(this.particleSystemSpot3);
                MinSpot3 = 8f;
                MaxSpot3 = 10f;
                MaxBrojCesticaNajmanji3 = 20;
                this.particleSystemSpot3 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot3, MaxSpot3,MaxBrojCesticaNajmanji3, this.mSpotRegion3, this.getVertexBufferObjectManager());
                particleSystemSpot3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                particleSystemSpot3.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-3, 3, -3, 3));
                particleSystemSpot3.addParticleInitializer(new ExpireParticleInitializer<Entity>(10));
                particleSystemSpot3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.4f));
                particleSystemSpot3.addParticleModifier(new AlphaParticleModifier<Entity>(0, 3, 0, 0.2f));
                particleSystemSpot3.addParticleModifier(new AlphaParticleModifier<Entity>(9, 10, 0.2f, 0));
                PozadinaEmiteri.attachChild(this.particleSystemSpot3);
            } else {
                // Medium density: layer 1 spawns 2 to 5 per second with a cap of 5. Layer 3 spawns
                // 10 to 15 per second with a cap of 20.
                if (SpotGustina.equalsIgnoreCase("medium")) {
                    PozadinaEmiteri.detachChild(this.particleSystemSpot1);
                    MinSpot1 = 2f;
                    MaxSpot1 = 5f;
                    MaxBrojCesticaNajmanji1 = 5;
                    this.particleSystemSpot1 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot1, MaxSpot1,MaxBrojCesticaNajmanji1, this.mSpotRegion1, this.getVertexBufferObjectManager());
                    particleSystemSpot1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                    particleSystemSpot1.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-1, 1, -1, 1));
                    particleSystemSpot1.addParticleInitializer(new ExpireParticleInitializer<Entity>(5));
                    particleSystemSpot1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.8f, 1f));
                    particleSystemSpot1.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 0.5f));
                    particleSystemSpot1.addParticleModifier(new AlphaParticleModifier<Entity>(4, 5, 0.5f, 0));
                    PozadinaEmiteri.attachChild(this.particleSystemSpot1);

                    PozadinaEmiteri.detachChild(this.particleSystemSpot2);
                    MinSpot2 = 5f;
                    MaxSpot2 = 8f;
                    MaxBrojCesticaNajmanji2 = 10;
                    this.particleSystemSpot2 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot2, MaxSpot2,MaxBrojCesticaNajmanji2, this.mSpotRegion2, this.getVertexBufferObjectManager());
                    particleSystemSpot2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                    particleSystemSpot2.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-2, 2, -2, 2));
                    particleSystemSpot2.addParticleInitializer(new ExpireParticleInitializer<Entity>(8));
                    particleSystemSpot2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
                    particleSystemSpot2.addParticleModifier(new AlphaParticleModifier<Entity>(0, 3, 0, 0.5f));
                    particleSystemSpot2.addParticleModifier(new AlphaParticleModifier<Entity>(7, 8, 0.5f, 0));
                    PozadinaEmiteri.attachChild(this.particleSystemSpot2);

                    PozadinaEmiteri.detachChild(this.particleSystemSpot3);
                    MinSpot3 = 10f;
                    MaxSpot3 = 15f;
                    MaxBrojCesticaNajmanji3 = 20;
                    this.particleSystemSpot3 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot3, MaxSpot3,MaxBrojCesticaNajmanji3, this.mSpotRegion3, this.getVertexBufferObjectManager());
                    particleSystemSpot3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                    particleSystemSpot3.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-3, 3, -3, 3));
                    particleSystemSpot3.addParticleInitializer(new ExpireParticleInitializer<Entity>(10));
                    particleSystemSpot3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.4f));
                    particleSystemSpot3.addParticleModifier(new AlphaParticleModifier<Entity>(0, 3, 0, 0.2f));
                    particleSystemSpot3.addParticleModifier(new AlphaParticleModifier<Entity>(9, 10, 0.2f, 0));
                    PozadinaEmiteri.attachChild(this.particleSystemSpot3);
                }

                else if (SpotGustina.equalsIgnoreCase("high")) {
                    // High density: caps of 20, 30 and 50 spots, with layer 2 spawning between 10
                    // and 25 per second.
                    PozadinaEmiteri.detachChild(this.particleSystemSpot1);
                    MinSpot1 = 10f;
                    MaxSpot1 = 12f;
                    MaxBrojCesticaNajmanji1 = 20;
                    this.particleSystemSpot1 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot1, MaxSpot1,MaxBrojCesticaNajmanji1, this.mSpotRegion1, this.getVertexBufferObjectManager());
                    particleSystemSpot1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                    particleSystemSpot1.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-1, 1, -1, 1));
                    particleSystemSpot1.addParticleInitializer(new ExpireParticleInitializer<Entity>(5));
                    particleSystemSpot1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.8f,1f));
                    particleSystemSpot1.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 0.5f));
                    particleSystemSpot1.addParticleModifier(new AlphaParticleModifier<Entity>(4, 5, 0.5f, 0));
                    PozadinaEmiteri.attachChild(this.particleSystemSpot1);

                    PozadinaEmiteri.detachChild(this.particleSystemSpot2);
                    MinSpot2 = 10f;
                    MaxSpot2 = 25f;
                    MaxBrojCesticaNajmanji2 = 30;
                    this.particleSystemSpot2 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot2, MaxSpot2,MaxBrojCesticaNajmanji2, this.mSpotRegion2, this.getVertexBufferObjectManager());
                    particleSystemSpot2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                    particleSystemSpot2.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-2, 2, -2, 2));
                    particleSystemSpot2.addParticleInitializer(new ExpireParticleInitializer<Entity>(8));
                    particleSystemSpot2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
                    particleSystemSpot2.addParticleModifier(new AlphaParticleModifier<Entity>(0, 3, 0, 0.5f));
                    particleSystemSpot2.addParticleModifier(new AlphaParticleModifier<Entity>(7, 8, 0.5f, 0));
                    PozadinaEmiteri.attachChild(this.particleSystemSpot2);

                    PozadinaEmiteri.detachChild(this.particleSystemSpot3);
                    MinSpot3 = 20f;
                    MaxSpot3 = 30f;
                    MaxBrojCesticaNajmanji3 = 50;
                    this.particleSystemSpot3 = new BatchedPseudoSpriteParticleSystem(this.SpotEmiter, MinSpot3, MaxSpot3,MaxBrojCesticaNajmanji3, this.mSpotRegion3, this.getVertexBufferObjectManager());
                    particleSystemSpot3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
                    particleSystemSpot3.addParticleInitializer(new AccelerationParticleInitializer<Entity>(-3, 3, -3, 3));
                    particleSystemSpot3.addParticleInitializer(new ExpireParticleInitializer<Entity>(10));
                    particleSystemSpot3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.2f, 0.4f));
                    particleSystemSpot3.addParticleModifier(new AlphaParticleModifier<Entity>(0, 3, 0, 0.2f));
                    particleSystemSpot3.addParticleModifier(new AlphaParticleModifier<Entity>(9, 10, 0.2f, 0));
                    PozadinaEmiteri.attachChild(this.particleSystemSpot3);
                }
            }
        }
    }



}
