/*
 * Runs an animated rain live wallpaper on AndEngine: a still background image with nine rain and
 * water-drop particle layers drawn over it. The engine calls onCreateEngineOptions,
 * onCreateResources, onCreateScene and onPopulateScene in turn to size the camera, load textures,
 * build the particle systems and group them under one parent entity. After that, onResumeGame
 * reads the saved settings and rebuilds or retunes the layers through the four promena methods,
 * then swaps the background image. Touch input opens a full-screen view on a double tap and pans
 * the picture in portrait, while rotation changes rescale and move the background and particles.
 * The shared Intent collects the background choice so the full-screen view receives it.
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
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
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
 * A wallpaper service that also listens to the accelerometer, to shared-preference changes and to
 * touches. Its fields carry state between engine callbacks: textures are filled in
 * onCreateResources, particle systems in onCreateScene, and the grouping entity in
 * onPopulateScene. Settings are read from SharedPreferences in onCreateScene and onResumeGame, and
 * the listener body does nothing.
 */
public class RainWallpaperActivity extends TouchLiveWallpaperService 
implements IAccelerationListener,
SharedPreferences.OnSharedPreferenceChangeListener, IOnTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final  int MAX_FRAMES_PER_SECOND = 30;
	// set up variables
	Sprite bg;
	// camera variables
	private SmoothCamera sCamera;
	/**
	 * Camera size in world units. onCreateEngineOptions fixes the longer screen side at 1280 and
	 * scales the shorter side to keep the screen's aspect ratio.
	 */
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	/**
	 * Static, so it is shared by every instance of the service. It is 1 when the last computed
	 * options were landscape and 0 when they were portrait, and onConfigurationChanged chooses its
	 * branch from it.
	 */
	private static int MODE;
	/**
	 * Short side of the camera in world units, i.e. short pixel side × 1280 / long pixel side,
	 * using integer division.
	 */
	int CAM;
	/**
	 * Half the gap between 1280 and the short camera side, minus one. It sets the background
	 * sprite's start shift, and twice its value bounds left panning in onTouchEvent; e.g. CAM 720
	 * gives (1280−720)/2−1 = 279.
	 */
	int offset;
	private Scene mScene;

	// Texture variabliej za rain
		private ITexture mRainParticle1;
		private ITexture mRainParticle2;
		private ITexture mRainParticle3;

		/**
		 * Each region covers its whole texture. They are extracted in onCreateResources and handed
		 * to the particle system constructors.
		 */
		private ITextureRegion mRainParticleRegion1;
		private ITextureRegion mRainParticleRegion2;
		private ITextureRegion mRainParticleRegion3;

		// RainDrops varijable
		private ITexture mRainDropParticle4;
		private ITexture mRainDropParticle5;
		private ITexture mRainDropParticle6;
		private ITexture mRainDropParticle7;
		private ITexture mRainDropParticle8;
		private ITexture mRainDropParticle9;

		private ITextureRegion mRainDropParticleRegion4;
		private ITextureRegion mRainDropParticleRegion5;
		private ITextureRegion mRainDropParticleRegion6;
		private ITextureRegion mRainDropParticleRegion7;
		private ITextureRegion mRainDropParticleRegion8;
		private ITextureRegion mRainDropParticleRegion9;

		// kapljice i stari emitter
		BatchedPseudoSpriteParticleSystem particleSystemRainNajmanji;
		BatchedPseudoSpriteParticleSystem particleSystemRainSrednji;
		BatchedPseudoSpriteParticleSystem particleSystemRainNajveci;
		/**
		 * The three sliding-drop layers get velocity initializers from
		 * promenaParticlaRainDropsSpeed. Systems 7–9 get none in the code shown, so their drops
		 * stay where they appear and fade out.
		 */
		BatchedPseudoSpriteParticleSystem particleSystemRainDropKlizi4;
		BatchedPseudoSpriteParticleSystem particleSystemRainDropKlizi5;
		BatchedPseudoSpriteParticleSystem particleSystemRainDropKlizi6;
		BatchedPseudoSpriteParticleSystem particleSystemRainDropStaticni7;
		BatchedPseudoSpriteParticleSystem particleSystemRainDropStaticni8;
		BatchedPseudoSpriteParticleSystem particleSystemRainDropStaticni9;

		//kis i kapljice
		String TrenutnaBrzinaKisa = "";
		/**
		 * Density and direction last applied by the density methods. They are compared with the
		 * current settings to decide whether the rain or drop systems must be rebuilt, and they
		 * start unset, so the first call with real settings rebuilds.
		 */
		String TrenutnaGustinaKisa = "";
		String TrenutnaGustinaKapljice = "";
		String TrenutniSmer = "";
		String TrenutniSmerKapljica = "";
		/**
		 * Pan step sizes for each drag event: the camera centre moves by move (3), and the
		 * background sprite moves by move_b (5) the other way.
		 */
		float move = 3.0f;
		float move_b = 5.0f;
		/**
		 * Extra allowance added to the left-pan limit in onTouchEvent. It is set only when a
		 * landscape-mode service turns to portrait, and reset to 0 when a portrait-mode service
		 * returns to portrait.
		 */
		float correction = 0.0f;
		/**
		 * X coordinate of the touch at the last ACTION_DOWN or at the last pan step taken. Later
		 * move events compare against it to decide the drag direction.
		 */
		float startX = 0.0f;
		/**
		 * Tilt readings rounded to two decimals, with the axes swapped outside upright portrait;
		 * see onAccelerationChanged.
		 */
		float pomerajX = 0.0f;
		float pomerajY = 0.0f;
		/**
		 * Last reading in which both axes were beyond ±0.15 at once. Smaller tilts leave these
		 * unchanged.
		 */
		float pomerajXPrethodni = 0.0f;
		float pomerajYPrethodni = 0.0f;

		/**
		 * Emission rate range (particles per second) of each layer. The starting values equal the
		 * "medium" branches of the density methods, and those methods overwrite them when they
		 * rebuild.
		 */
		private float MinNajmanjiRain = 45;
		private float MaxNajmanjiRain = 50;
		private float MinSrednjiRain = 20;
		private float MaxSrednjiRain = 30;
		private float MinNajveciRain = 10;
		private float MaxNajveciRain = 20;
		private float MinRainDrops4 = 2;
		private float MaxRainDrops4 = 4;
		private float MinRainDrops5 = 2;
		private float MaxRainDrops5 = 3;
		private float MinRainDrops6 = 1;
		private float MaxRainDrops6 = 3;
		/**
		 * Largest number of live particles each system can hold, passed to the constructor.
		 * Raising a rate without raising this caps the visible count.
		 */
		private int MaxBrojCesticaNajmanji = 600;
		private int MaxBrojCesticaSrednji = 400;
		private int MaxBrojCesticaNajveci = 200;
		private int MaxBrojCesticaRainDrops4 = 12;
		private int MaxBrojCesticaRainDrops5 = 12;
		private int MaxBrojCesticaRainDrops6 = 12;

		/**
		 * Kept in fields so the speed methods can remove the initializer they added last time
		 * before adding a new one. Without this, each resume would stack another velocity on the
		 * same system.
		 */
		private VelocityParticleInitializer<Entity> SmallBrzinaRain;
		private VelocityParticleInitializer<Entity> MediumBrzinaRain;
		private VelocityParticleInitializer<Entity> LargeBrzinaRain;
		private VelocityParticleInitializer<Entity> SmallBrzinaRainDrops;
		private VelocityParticleInitializer<Entity> MediumBrzinaRainDrops;
		private VelocityParticleInitializer<Entity> LargeBrzinaRainDrops;
		/**
		 * AndEngine rectangle emitters take centre x, centre y, width and height. This one is used
		 * by the three rain systems built in onCreateScene, until a density rebuild replaces them
		 * with the direction emitter.
		 */
		RectangleParticleEmitter RainEmiter = new RectangleParticleEmitter(500, -350, 1280, -320);
		/**
		 * Every drop system spawns here, whatever the rain direction: a 1280 × 1280 area centred
		 * at (640, 640).
		 */
		RectangleParticleEmitter RainDropEmiterStatic = new RectangleParticleEmitter(640, 640, 1280, 1280);
		/**
		 * Thin vertical strip, 10 wide, centred at x = −100 beyond the left edge. It is used when
		 * the rain direction is "right".
		 */
		RectangleParticleEmitter RainEmiterDesno = new RectangleParticleEmitter(-100, 640, 10, 1280);
		/**
		 * Thin vertical strip centred at x = 1280 on the right edge, used for the "left"
		 * direction.
		 */
		RectangleParticleEmitter RainEmiterLevo = new RectangleParticleEmitter(1280, 640, 10, 1280);
		RectangleParticleEmitter RainEmiterOdozgo = new RectangleParticleEmitter(500, -350, 1280, -320);
		/**
		 * Thin horizontal strip, 10 tall, centred at y = 1000, used for the "up" direction. Odozgo
		 * has the same shape as RainEmiter and serves "down" and any unknown direction.
		 */
		RectangleParticleEmitter RainEmiterOdozdo = new RectangleParticleEmitter(500, 1000, 1280, 10);

		// Options
		String pozadina;
		String RainBrzina;
		String RainDensity;
		String RainDirection;
		String RainDropsBrzina;
		String RainDropsDensity;
		/**
		 * Boxed Boolean read in onResumeGame with default false. It decides whether the
		 * accelerometer stays on.
		 */
		Boolean Parallax;
		String ParallaxPomeraj;
		/**
		 * Shift amount picked from ParallaxPomeraj. onAccelerationChanged maps it to 12/20/28,
		 * while onResumeGame maps it to 10/20/30.
		 */
		int pomeraj;
		EngineOptions options;

		//Others
		Entity PozadinaEmiteri;
		ITextureRegion textureRegion;
		/**
		 * A 1280 × 1280 atlas holding the single background image at (0, 0). onResumeGame reuses
		 * it and swaps its source instead of creating a new atlas.
		 */
		private BitmapTextureAtlas BackgroundTexture;
		ParallaxBackground2d parallaxBackground;
		FileBitmapTextureAtlasSource fileTextureSource;		
		/**
		 * Created once and reused. Extras describing the chosen background ("gallery" path or
		 * "position" index) build up on it and are sent with it when a double tap starts the
		 * full-screen activity.
		 */
		Intent intent;
		/**
		 * Count of ACTION_DOWN events within the current 200 ms window. It reaches 2 on a double
		 * tap.
		 */
		int doubleTap = 0;
		DisplayMetrics displayMetrics;
		/**
		 * Long-side/short-side and short-side/long-side pixel ratios (the latter +0.002).
		 * onConfigurationChanged uses them as scale factors when the screen turns against MODE.
		 */
		float aspectLand;
		float aspectPort;
		/**
		 * Built when the service object is created, so it posts to the looper of the creating
		 * thread. onTouchEvent uses it to reset the tap count after a delay.
		 */
		Handler handler = new Handler();
		String orientation;
		/**
		 * When true (from the "preview" setting), a double tap does not launch the full-screen
		 * activity.
		 */
		boolean preview = false;

		//prefs
		private SharedPreferences mPrefs;
		/**
		 * Current display width and height in pixels, refreshed on resume and after every handled
		 * rotation. onTouchEvent pans only while sirina < visina.
		 */
		int sirina, visina;

		/**
		 * Sizes the camera so the long screen side spans 1280 units and the short side keeps the
		 * display's ratio, and picks a sensor orientation. Example: a 1920 × 1080 landscape
		 * display gives CAM = 1080·1280/1920 = 720, a 1280 × 720 camera, offset 279 and MODE 1. It
		 * is also called again from onConfigurationChanged; those calls ignore the returned
		 * options but refresh CAM, offset, MODE and sCamera.
		 */
		@Override
		public EngineOptions onCreateEngineOptions() {
			// The null check keeps the same Intent and its extras when this method runs again
			// after a rotation.
			if (intent == null) intent = new Intent(); // za prosledjivanje background selectora
			displayMetrics = new DisplayMetrics();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(displayMetrics);
			sirina = displayMetrics.widthPixels;
			visina = displayMetrics.heightPixels;
			// Square displays (width equal to height) take the portrait branch.
			if (sirina > visina) 
			{
				// Integer arithmetic: the product is computed first, so the short side is
				// truncated, not rounded.
				CAM = visina * 1280 / sirina;
				CAMERA_WIDTH = 1280;
				CAMERA_HEIGHT = CAM;
				// Same formula in both branches. For 1280 × 720 the shift is (1280 − 720)/2 − 1 =
				// 279.
				offset = (1280-CAM)/2 - 1;
				MODE = 1;
				// Camera starts at (0, 0) with size CAMERA_WIDTH × CAMERA_HEIGHT; 1000, 1000 and
				// 0.1f are SmoothCamera's maximum x/y speed and zoom change rate.
				sCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 1000, 1000, 0.1f);
				options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
						new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), sCamera);
				return options;
			}
			else 
			{
				// Portrait mirror of the landscape case: a 1080 × 1920 display gives CAM =
				// 1080·1280/1920 = 720, so the camera is 720 × 1280.
				CAM = sirina * 1280 / visina;
				CAMERA_WIDTH = CAM;
				CAMERA_HEIGHT = 1280;
				// Same value as in landscape for the same display, so offset does not depend on
				// which way the device was held.
				offset = (1280-CAM)/2 - 1;
				MODE = 0;
				sCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 1000, 1000, 0.1f);
				options = new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR,
						new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), sCamera);
				return options;
			}
		}

		/**
		 * Loads the nine particle textures from assets, builds a region for each, opens the shared
		 * preferences and puts the chosen background into a 1280 × 1280 atlas. It finishes by
		 * turning on the accelerometer and telling the engine resources are ready. The background
		 * choice also goes into intent for the full-screen view.
		 */
		@Override
		public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

			//RainParticle textura
			try{
				// Premultiplied-alpha bilinear textures. Files r1–r3 are the falling streaks and
				// r4–r9 the drops on the glass.
				this.mRainParticle1 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r1.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				this.mRainParticle2 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r2.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				this.mRainParticle3 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r3.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				this.mRainDropParticle4 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r4.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				this.mRainDropParticle5 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r5.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				this.mRainDropParticle6 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r6.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				this.mRainDropParticle7 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r7.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				this.mRainDropParticle8 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r8.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				this.mRainDropParticle9 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/rain/r9.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Regions are taken before load() uploads the textures. Each region spans its whole
			// texture.
			this.mRainParticleRegion1  = TextureRegionFactory.extractFromTexture(this.mRainParticle1);
			this.mRainParticleRegion2  = TextureRegionFactory.extractFromTexture(this.mRainParticle2);
			this.mRainParticleRegion3  = TextureRegionFactory.extractFromTexture(this.mRainParticle3);

			this.mRainDropParticleRegion4  = TextureRegionFactory.extractFromTexture(this.mRainDropParticle4);
			this.mRainDropParticleRegion5  = TextureRegionFactory.extractFromTexture(this.mRainDropParticle5);
			this.mRainDropParticleRegion6  = TextureRegionFactory.extractFromTexture(this.mRainDropParticle6);
			this.mRainDropParticleRegion7  = TextureRegionFactory.extractFromTexture(this.mRainDropParticle7);
			this.mRainDropParticleRegion8  = TextureRegionFactory.extractFromTexture(this.mRainDropParticle8);
			this.mRainDropParticleRegion9  = TextureRegionFactory.extractFromTexture(this.mRainDropParticle9);

			//Load Textura
			this.mRainParticle1.load();
			this.mRainParticle2.load();
			this.mRainParticle3.load();

			this.mRainDropParticle4.load();
			this.mRainDropParticle5.load();
			this.mRainDropParticle6.load();
			this.mRainDropParticle7.load();
			this.mRainDropParticle8.load();
			this.mRainDropParticle9.load();

			// Same preference file as the rest of the app. The saved background key falls back to
			// the firstBackground string resource.
			mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
			//ucitavanje bekgraunda
			pozadina = mPrefs.getString("optionBackground", this.getString(R.string.firstBackground));
			// The background image is placed at the atlas origin, so the atlas size limits how
			// much of a larger picture fits.
			BackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(),1280, 1280, TextureOptions.BILINEAR);
			// A value starting with "bg" names a bundled asset; anything else is treated as a file
			// path from the gallery.
			if(!pozadina.startsWith("bg"))
			{
				// The full-screen view gets the file path under "gallery".
				intent.putExtra("gallery", pozadina); // for the fullscreen view	
				fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina)); // gallery image
				textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(BackgroundTexture, fileTextureSource, 0, 0); // gallery image
			}
			else
			{
				// "bgN" becomes index N − 1, e.g. "bg3" → 2. If the text after "bg" is not an
				// integer, Integer.parseInt throws NumberFormatException and resource creation
				// fails.
				intent.putExtra("position", Integer.parseInt(pozadina.replace("bg", "")) - 1); // for the fullscreen view
				// The asset base path is static state in the factory, so it affects every later
				// createFromAsset call in the process; onResumeGame checks it before reusing.
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
				textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this,pozadina + ".jpg", 0,0);
			}
			// Uploads the atlas to the GPU once its source is in place.
			BackgroundTexture.load();
			// Turns the sensor on unconditionally. The first onResumeGame turns it off again if
			// the parallax option is unset.
			this.enableAccelerationSensor(this);
			pOnCreateResourcesCallback.onCreateResourcesFinished();
		}
			/**
			 * Wraps the default engine and only turns on dithering in the render options first.
			 */
			@Override
			public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
				pEngineOptions.getRenderOptions().setDithering(true);
				return new org.andengine.engine.Engine(pEngineOptions);
			}

  /**
   * Builds the nine particle systems with their starting rates, lifetimes and fades, plus the
   * parallax background carrying the background sprite. It also reads the current settings and the
   * aspect ratios. The systems are not attached here; onPopulateScene groups them, and
   * onResumeGame later rebuilds or retunes them to match the settings.
   */
  @Override
  public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
    // Logs the frame rate as an update handler on the engine.
    this.mEngine.registerUpdateHandler(new FPSLogger());

    mScene = new Scene();

    // najmanja
	particleSystemRainNajmanji = new BatchedPseudoSpriteParticleSystem(RainEmiter, MinNajmanjiRain, MaxNajmanjiRain, MaxBrojCesticaNajmanji, this.mRainParticleRegion1, this.getVertexBufferObjectManager());
	// Additive blending (source alpha, one): overlapping streaks brighten each other rather than
	// cover each other.
	particleSystemRainNajmanji.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	// Every rain streak lives 2 seconds. Velocity is added later by promenaParticlaRainSpeed.
	particleSystemRainNajmanji.addParticleInitializer(new ExpireParticleInitializer<Entity>(2));
	// AndEngine takes min x, max x, min y, max y: no sideways acceleration and a y acceleration
	// between −11 and −13. The density rebuild replaces this with a direction-specific one.
	particleSystemRainNajmanji.addParticleInitializer(new AccelerationParticleInitializer<Entity>(0, 0, -11, -13));
	//srednja
	particleSystemRainSrednji = new BatchedPseudoSpriteParticleSystem(RainEmiter, MinSrednjiRain, MaxSrednjiRain, MaxBrojCesticaSrednji, this.mRainParticleRegion2, this.getVertexBufferObjectManager());
	particleSystemRainSrednji.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	particleSystemRainSrednji.addParticleInitializer(new ExpireParticleInitializer<Entity>(2));
	particleSystemRainSrednji.addParticleInitializer(new AccelerationParticleInitializer<Entity>(0, 0, -11, -13));
	//najveca
	particleSystemRainNajveci = new BatchedPseudoSpriteParticleSystem(RainEmiter, MinNajveciRain, MaxNajveciRain, MaxBrojCesticaNajveci, this.mRainParticleRegion3, this.getVertexBufferObjectManager());
	particleSystemRainNajveci.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	particleSystemRainNajveci.addParticleInitializer(new ExpireParticleInitializer<Entity>(2));
	particleSystemRainNajveci.addParticleInitializer(new AccelerationParticleInitializer<Entity>(0, 0, -11, -13));

	// RainDrops klizi 4
	particleSystemRainDropKlizi4 = new BatchedPseudoSpriteParticleSystem(RainDropEmiterStatic, MinRainDrops4, MaxRainDrops4, MaxBrojCesticaRainDrops4, this.mRainDropParticleRegion4, this.getVertexBufferObjectManager());
	// Drops on the glass spawn from the fixed square emitter at 2–4 per second, up to 12 at a
	// time, starting from the medium-density values held in the fields.
	particleSystemRainDropKlizi4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	particleSystemRainDropKlizi4.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	// Random starting size between 30% and 100% of the texture.
	particleSystemRainDropKlizi4.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f,1.0f));
	// Random starting angle between 0 and 50 degrees. The density rebuild replaces it with a fixed
	// angle for the rain direction.
	particleSystemRainDropKlizi4.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50));
	// Fades alpha from 1 to 0 between second 0 and second 6, matching the 6-second lifetime, so
	// drops vanish smoothly rather than pop out.
	particleSystemRainDropKlizi4.addParticleModifier(new AlphaParticleModifier<Entity>(0.0f, 6.0f, 1.0f, 0.0f));
	//RainDrops klizi 5
	particleSystemRainDropKlizi5 = new BatchedPseudoSpriteParticleSystem(RainDropEmiterStatic, MinRainDrops5, MaxRainDrops5, MaxBrojCesticaRainDrops5, this.mRainDropParticleRegion5, this.getVertexBufferObjectManager());
	particleSystemRainDropKlizi5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	particleSystemRainDropKlizi5.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	particleSystemRainDropKlizi5.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f,1.0f));
	particleSystemRainDropKlizi5.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50));
	particleSystemRainDropKlizi5.addParticleModifier(new AlphaParticleModifier<Entity>(0.0f, 6.0f, 1.0f, 0.0f));
	// RainDrops klizi 6
	particleSystemRainDropKlizi6 = new BatchedPseudoSpriteParticleSystem(RainDropEmiterStatic, MinRainDrops6, MaxRainDrops6, MaxBrojCesticaRainDrops6, this.mRainDropParticleRegion6, this.getVertexBufferObjectManager());
	particleSystemRainDropKlizi6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	particleSystemRainDropKlizi6.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	// Layer 6 keeps a larger minimum scale (60%) than layers 4 and 5.
	particleSystemRainDropKlizi6.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f,1.0f));
	particleSystemRainDropKlizi6.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50));
	particleSystemRainDropKlizi6.addParticleModifier(new AlphaParticleModifier<Entity>(0.0f, 6.0f, 1.0f, 0.0f));
	//RainDrops staticni 7
	particleSystemRainDropStaticni7 = new BatchedPseudoSpriteParticleSystem(RainDropEmiterStatic, 2, 8, 25, this.mRainDropParticleRegion7, this.getVertexBufferObjectManager());
	// Static layer 7: 2–8 per second, at most 25, a 10-second life with a fade over the same 10
	// seconds. Layers 8 and 9 follow the same pattern with 8- and 6-second lives.
	particleSystemRainDropStaticni7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	particleSystemRainDropStaticni7.addParticleInitializer(new ExpireParticleInitializer<Entity>(10));
	particleSystemRainDropStaticni7.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f,1.0f));
	particleSystemRainDropStaticni7.addParticleModifier(new AlphaParticleModifier<Entity>(0.0f, 10.0f, 1.0f, 0.0f));
	//RainDrops staticni 8
	particleSystemRainDropStaticni8 = new BatchedPseudoSpriteParticleSystem(RainDropEmiterStatic, 2, 8, 25, this.mRainDropParticleRegion8, this.getVertexBufferObjectManager());
	particleSystemRainDropStaticni8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	particleSystemRainDropStaticni8.addParticleInitializer(new ExpireParticleInitializer<Entity>(8));
	particleSystemRainDropStaticni8.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f,1.0f));
	particleSystemRainDropStaticni8.addParticleModifier(new AlphaParticleModifier<Entity>(0.0f, 8.0f, 1.0f, 0.0f));
	// RainDrops staticni 9
	particleSystemRainDropStaticni9 = new BatchedPseudoSpriteParticleSystem(RainDropEmiterStatic, 2, 4, 18, this.mRainDropParticleRegion9, this.getVertexBufferObjectManager());
	particleSystemRainDropStaticni9.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	particleSystemRainDropStaticni9.addParticleInitializer(new ExpireParticleInitializer<Entity>(6));
	particleSystemRainDropStaticni9.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.3f,1.0f));
	particleSystemRainDropStaticni9.addParticleModifier(new AlphaParticleModifier<Entity>(0.0f, 6.0f, 1.0f, 0.0f));

	//Background inicjalizacija
	parallaxBackground = new ParallaxBackground2d(0.59607846f, 0.83137256f, 0.8627451f);
	
	//SharedPrefs
	mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
	// Registers for preference changes, but the callback body is empty. Settings are actually
	// applied by reading them here and in onResumeGame.
	mPrefs.registerOnSharedPreferenceChangeListener(this);
	// Called directly with a null key. With the empty body it changes nothing.
	onSharedPreferenceChanged(mPrefs, null);
	// preuzimanje podataka
	pozadina = mPrefs.getString("optionBackground", this.getString(R.string.firstBackground));
	// Speed, density and direction strings fall back to string resources when unset. The promena
	// methods recognise only slow/normal/fast, low/medium/high and right/left/up/down.
	RainBrzina = mPrefs.getString("optionSpeed", this.getString(R.string.firstParticlesSpeed));
	RainDensity = mPrefs.getString("optionDensity", this.getString(R.string.firstParticlesDensity));
	RainDirection = mPrefs.getString("optionDirection", this.getString(R.string.firstParticlesDirection));

	// Drops have no settings of their own and always follow the rain speed and density.
	RainDropsBrzina = RainBrzina;
	RainDropsDensity = RainDensity;
	
	ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", this.getString(R.string.firstParallaxEffect));
	// Keeps double taps from launching the full-screen view while this flag is set.
	preview = mPrefs.getBoolean("preview", false);
	//velicina prikaza
	DisplayMetrics metrics = new DisplayMetrics();
	((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
	sirina = metrics.widthPixels;
	visina = metrics.heightPixels;
	
	// Both branches give the same pair for a given display: aspectLand is long/short and
	// aspectPort is short/long + 0.002. E.g. 1080 × 1920 gives aspectLand ≈ 1.7778 and aspectPort
	// = 0.5625 + 0.002 = 0.5645.
	if (sirina > visina) 
	{
		// Cast before dividing, or integer division would truncate the ratio to 1 or 0.
		aspectLand = (float) sirina / visina;
		aspectPort = (float) visina / sirina + 0.002f;
	}
	else
	{
		aspectPort = (float) sirina / visina + 0.002f;
		aspectLand = (float) visina / sirina;
	}

	// The sprite is shifted by −offset along the display's short axis: along x on a tall display,
	// along y on a wide one. Touch panning later moves its x away from this start.
	if (visina > sirina) 
	{
		bg = new Sprite(-offset, 0, textureRegion, this.getVertexBufferObjectManager());
	}
	else 
	{
		bg = new Sprite(0, -offset, textureRegion, this.getVertexBufferObjectManager());
	}
	// The sprite is attached to the parallax background with factors 0.1, 0.1.
	parallaxBackground.attachParallaxEntity(new ParallaxBackground2d.ParallaxBackground2dEntity(0.1f, 0.1f, bg));
	// Set as the scene background rather than a child, so the background draws first and the
	// particle entity added in onPopulateScene draws over it.
	mScene.setBackground(parallaxBackground);
	mScene.setBackgroundEnabled(true);

	pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);  
  }

  /**
   * Groups the nine systems under PozadinaEmiteri and adds that entity to the scene.
   */
  @Override
  public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
	// A single parent lets rotation handling scale and move all layers with one call. The density
	// methods detach and reattach systems on this same entity, so they depend on it existing.
	PozadinaEmiteri = new Entity();
	PozadinaEmiteri.attachChild(particleSystemRainNajmanji);
	PozadinaEmiteri.attachChild(particleSystemRainSrednji);
	PozadinaEmiteri.attachChild(particleSystemRainNajveci);
	PozadinaEmiteri.attachChild(particleSystemRainDropKlizi4);
	PozadinaEmiteri.attachChild(particleSystemRainDropKlizi5);
	PozadinaEmiteri.attachChild(particleSystemRainDropKlizi6);
	PozadinaEmiteri.attachChild(particleSystemRainDropStaticni7);
	PozadinaEmiteri.attachChild(particleSystemRainDropStaticni8);
	PozadinaEmiteri.attachChild(particleSystemRainDropStaticni9);
	 
	 // Children draw in the order they were attached, so rain streaks draw first and drop layers
	 // over them until a rebuild reattaches systems at the end.
	 mScene.attachChild(PozadinaEmiteri);
	  	  
    pOnPopulateSceneCallback.onPopulateSceneFinished();
  }
     
  /**
   * Reads the parallax preference on every sensor event and maps it to a shift: "small" → 12,
   * "medium" → 20, anything else → 28. It then rounds the two tilt axes to two decimals, swapping
   * them outside upright portrait, and stores the reading as the last strong tilt only when both
   * axes pass ±0.15 at once.
   */
  @Override
  public void onAccelerationChanged(AccelerationData data) {
	  // getRotation also writes the orientation field as a side effect. It is called again below,
	  // so this first result is overwritten.
	  orientation = getRotation(this);
		// The preference is read on every accelerometer reading, not only when settings change.
		ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", this.getString(R.string.firstParallaxEffect));
		if (ParallaxPomeraj.equalsIgnoreCase("small"))
			pomeraj = 12;
		else if (ParallaxPomeraj.equalsIgnoreCase("medium"))
			pomeraj = 20;
		else 
			pomeraj = 28;

		// The accuracy is forced to 1 on the data object before reading it.
		data.setAccuracy(1);
		orientation = getRotation(this);
		// Only upright portrait uses the raw axes; landscape, reverse landscape and reverse
		// portrait all take the swapped branch.
		if(orientation.equalsIgnoreCase("portrait"))
		{
			pomerajX = precision(2,data.getX());
			pomerajY = precision(2,data.getY());
		}else{
			//landscape
			pomerajX = precision(2,data.getY());
			pomerajY = precision(2,data.getX());
		}
		// Both axes must be beyond 0.15 in magnitude together, in any of the four sign
		// combinations. E.g. (0.20, −0.30) is stored, while (0.20, 0.10) or (0.15, 0.40) is not,
		// since the comparisons are strict.
		if ( 	(pomerajX > 0.15 && pomerajY > 0.15) || 
				(pomerajX > 0.15 && pomerajY < -0.15) || 
				(pomerajX < -0.15 && pomerajY < -0.15) || 
				(pomerajX < -0.15 && pomerajY > 0.15) ){
			// The stored pair changes only on a strong diagonal tilt; weaker readings leave the
			// previous values in place.
			pomerajXPrethodni = pomerajX;
			pomerajYPrethodni = pomerajY;
		}
  }

  /**
   * Accuracy changes are ignored.
   */
  @Override
  public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

  }
    
  /**
   * Re-reads every setting, turns the accelerometer on or off, and brings the particle layers in
   * line with the settings. Order matters: each density method may replace a set of systems with
   * new ones that have no velocity, so the matching speed method runs after it to add velocity to
   * whatever systems are current. It then swaps the background image inside the existing atlas.
   */
  @Override
  public void onResumeGame() {
	// Preferences are reopened and the listener registered again on each resume.
	mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
	mPrefs.registerOnSharedPreferenceChangeListener(this);
	onSharedPreferenceChanged(mPrefs, null);
    // preuzimanje podataka
	pozadina = mPrefs.getString("optionBackground", this.getString(R.string.firstBackground));
	RainBrzina = mPrefs.getString("optionSpeed", this.getString(R.string.firstParticlesSpeed));
	RainDensity = mPrefs.getString("optionDensity", this.getString(R.string.firstParticlesDensity));
	RainDirection = mPrefs.getString("optionDirection", this.getString(R.string.firstParticlesDirection));
	RainDropsBrzina = RainBrzina;
	RainDropsDensity = RainDensity;

	preview = mPrefs.getBoolean("preview", false);
	ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", this.getString(R.string.firstParallaxEffect));
	// Defaults to false, so the sensor stays off unless the option was saved as true.
	Parallax = mPrefs.getBoolean("optionParallax", false);

	displayMetrics = new DisplayMetrics();
	((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
	sirina = displayMetrics.widthPixels;
	visina = displayMetrics.heightPixels;

	// Overrides the unconditional enable done in onCreateResources.
	if (Parallax)
		this.enableAccelerationSensor(this);
	else
		disableAccelerationSensor();

	// Rain density first, then rain speed, then drop density, then drop speed. Swapping a pair
	// would add velocities to systems that are then thrown away.
	promenaParticlaRainDensity();
	promenaParticlaRainSpeed();
	promenaParticlaRainDropsDensity();
	promenaParticlaRainDropsSpeed();

	// Unlike onAccelerationChanged, an unrecognised value leaves pomeraj unchanged here, and the
	// steps are 10/20/30.
	if (ParallaxPomeraj.equalsIgnoreCase("small"))
		pomeraj = 10;
	else if (ParallaxPomeraj.equalsIgnoreCase("medium"))
		pomeraj = 20;
	else if (ParallaxPomeraj.equalsIgnoreCase("large"))
		pomeraj = 30;

	// The engine's own resume runs only after the layers and sensor are set up.
	super.onResumeGame();

	//ucitavanje bekgraunda
	BackgroundTexture.clearTextureAtlasSources();
	if(pozadina.startsWith("bg"))
	{
		// asset base path already set
		if(BitmapTextureAtlasTextureRegionFactory.getAssetBasePath().equals("gfx/")){
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, pozadina + ".jpg", 0, 0);
		}
		else{
			// set the asset base path first
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture, this, pozadina + ".jpg", 0, 0);
		}
		// Same "bgN" → N − 1 mapping as in onCreateResources, with the same parse failure on a
		// non-numeric suffix.
		intent.putExtra("position", Integer.parseInt(pozadina.replace("bg", "")) - 1);
		// Removes any earlier gallery path, so the full-screen view is not handed a path from a
		// previous choice.
		intent.removeExtra("gallery"); 
	}
	else
	{
		// A gallery path overwrites the "gallery" extra.
		intent.putExtra("gallery", pozadina);
		fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina)); // gallery image
		BitmapTextureAtlasTextureRegionFactory.createFromSource(BackgroundTexture, fileTextureSource, 0, 0);
	}
  }

  /**
   * Returns whether the engine reports the listener as removed.
   */
  protected boolean disableAccelerationSensor() {
	  return this.mEngine.disableAccelerationSensor(this);
  } 

  /**
   * The engine is paused first, then the accelerometer is turned off so no readings arrive while
   * the wallpaper is hidden.
   */
  @Override
  public void onPauseGame() {
    super.onPauseGame();

    disableAccelerationSensor();
  }
    
  /**
   * Stops the service and asks the VM for a collection before the normal teardown.
   */
  @Override
  public void onDestroy() {
	this.stopSelf();
	// Only a hint to the runtime; collection is not guaranteed.
	System.gc();
	super.onDestroy();
  }
    
  /**
   * Fits the background and particles to a rotation, based on MODE, the orientation the options
   * were last built for. When the new orientation matches MODE, it rebuilds the camera values and
   * resets scale and position to 1 and the origin. When it differs, it stretches both by the
   * aspect ratios and shifts them by 340 units. If the sprite or the particle entity does not
   * exist yet, it calls onCreate() instead.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// onCreateEngineOptions runs only in the branches where the new orientation matches MODE, so
	// those calls recompute MODE for a display of the same shape.
	if (MODE == 0)// PORTRAIT MODE
	{
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) // HORIZONTALLY --> VERTICALLY
		{
			// The returned options are discarded. The call is made for its side effects on CAM,
			// offset, MODE and sCamera.
			this.onCreateEngineOptions();
			// Replaces the camera just built with the one the engine actually draws with, so
			// panning in onTouchEvent moves the visible view.
			sCamera = this.mEngine.getCamera(); // the engine keeps drawing with its own camera

			if (bg != null && PozadinaEmiteri != null) // if bg and emitter
														// entity exists
			{
				// Removes the extra pan allowance that a landscape-mode rotation may have set.
				correction = 0;
				PozadinaEmiteri.setScale(1); // sets emitter default scale
				PozadinaEmiteri.setPosition(0, 0); // returns emitter to its
													// initial position
				bg.setScale(1);

				displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(displayMetrics);
				sirina = displayMetrics.widthPixels; // sets width to new phone
														// position
				visina = displayMetrics.heightPixels; // sets height to new
														// phone position

			} 
			else onCreate();
		} 
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) // VERTICALLY
																				// -->
																				// HORIZONTALLY
		{
			// A portrait-mode service turned to landscape: content is stretched by the saved
			// ratios instead of rebuilding the camera. E.g. for 1080 × 1920, scaleY ≈ 1.7778 and
			// scaleX ≈ 0.5645.
			if (bg != null && PozadinaEmiteri != null) // if bg and emitter
														// entity exists
			{
				bg.setX(-offset); // cancels panning effect

				// Y is stretched by the long/short ratio and X shrunk by the short/long ratio, so
				// a portrait-shaped layout fills the turned screen.
				PozadinaEmiteri.setScaleY(aspectLand); // applies new scale
				PozadinaEmiteri.setScaleX(aspectPort); // applies new scale
				// Moves the layers down by 340 units after the stretch. The sprite gets the same
				// scales just below, but only its x is reset.
				PozadinaEmiteri.setPosition(0, -340); // sets new position
				// (image is now larger)

				bg.setScaleY(aspectLand); // applies new scale
				bg.setScaleX(aspectPort); // applies new scale

				displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(displayMetrics);
				sirina = displayMetrics.widthPixels; // sets width to new phone
														// position
				visina = displayMetrics.heightPixels; // sets height to new
														// phone position
			} 
			else onCreate();
		}
	} 
	else if (MODE == 1) // LANDSCAPE MODE
	{
		// A landscape-mode service turned to portrait: the mirror case, with X stretched by
		// aspectLand, Y by aspectPort, and a 340-unit shift along x.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) // HORIZONTALLY
																			// -->
																			// VERTICALLY
		{
			if (bg != null && PozadinaEmiteri != null) // if bg and emitter
														// entity exists
			{
				// The emitter entity and the sprite get identical scale factors so particles stay
				// over the same part of the picture.
				PozadinaEmiteri.setScaleY(aspectPort); // applies new scale
				PozadinaEmiteri.setScaleX(aspectLand); // applies new scale
				PozadinaEmiteri.setPosition(-340, 0); // sets new position
				// (image is now larger)

				bg.setScaleY(aspectPort); // applies new scale
				bg.setScaleX(aspectLand); // applies new scale

				displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(displayMetrics);
				// The new width also drives correction on the next line, using integer maths: a
				// width of 1080 gives (1080 − 700)/4 + 60 = 95 + 60 = 155 extra units of left
				// panning.
				sirina = displayMetrics.widthPixels; // sets width to new phone
														// position
				visina = displayMetrics.heightPixels; // sets height to new
														// phone position
				correction = (sirina - 700) / 4 + 60;
			} 
			else onCreate();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) // VERTICALLY
																					// -->
																					// HORIZONTALLY
		{
			// A landscape-mode service back in landscape: recompute the camera values from the
			// current display, as in the portrait-to-portrait case.
			this.onCreateEngineOptions();
			sCamera = this.mEngine.getCamera(); // the engine keeps drawing with its own camera

			if (bg != null && PozadinaEmiteri != null) // if bg and emitter
														// entity exists
			{
				// Puts the sprite's x back to 0, matching where onCreateScene placed it for wide
				// displays.
				bg.setX(0); // cancels panning effect
				PozadinaEmiteri.setScale(1); // sets emitter default scale
				PozadinaEmiteri.setPosition(0, 0); // returns emitter to it's
													// initial position
				bg.setScale(1);

				displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(displayMetrics);
				sirina = displayMetrics.widthPixels; // sets width to new phone
														// position
				visina = displayMetrics.heightPixels; // sets height to new
														// phone position

			} 
			else onCreate();

		}
	}
  }
    
  /**
   * Counts taps to spot a double tap, which opens the full-screen activity unless preview is set.
   * On a tall display it also pans the background with horizontal drags. Each move event takes at
   * most one fixed step, and the sprite's x stays between −4 and a left limit of about −2·offset
   * plus correction.
   */
  @Override
  public void onTouchEvent(final MotionEvent event) {
	// nothing to do until the background exists
	if (bg == null){return;}
									
	// Masked action, so pointer index bits in multi-touch events do not break the comparisons
	// below.
	int action = MotionEventCompat.getActionMasked(event);		   
						
	// Only finger-down events count toward a double tap; moves and lifts do not.
	if (action == MotionEvent.ACTION_DOWN)
	{	
		doubleTap++;
	}
	// Runs for every event while the count is 1, including moves, so several resets may be queued.
	// The earliest one fires 200 ms after the first tap and clears the count.
	if(doubleTap ==1)
	{	
	    Runnable r = new Runnable()
	    {
	        public void run() 
	        {
	        	doubleTap = 0;//after .2 sec, makes it 0
	        }
	    };
	    // A second tap must come within 200 ms of the first, before the queued reset sets the
	    // count back to 0.
	    handler.postDelayed(r, 200);		
	}				
	// When preview is true the count stays at 2 until a queued reset clears it, and nothing is
	// launched.
	if(doubleTap == 2 && preview == false)
	{	
		intent.setClass(this, FullScreenViewActivity.class); // opens the fullscreen activity
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("doubleTap", true); // marks it as opened by a double tap
		startActivity(intent);

		doubleTap = 0;
	}
		
	// Panning happens only while the display is taller than wide. sirina and visina are refreshed
	// on resume and on rotation.
	if(sirina < visina) 
	{
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		{
			// Each new touch becomes the reference point for the first drag direction.
			startX = event.getX();
		    break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			
			// Each move event moves at most one fixed step, however far the finger travelled.
			// startX advances only when a step is taken, so a blocked step keeps comparing against
			// the old point.
			if(event.getX() > startX) // if swipes right, pans image 
			{
			// Right-pan limit: a step is taken only while x < −4. From the start at −279 with
			// 5-unit steps, x stops at exactly −4 (−9 → −4, then no more).
			if((bg.getX()  < -4  ) 
			)
			{
				// The camera centre moves 3 units the opposite way from the 5-unit sprite step.
				sCamera.setCenter(sCamera.getCenterX() - move, sCamera.getCenterY());
				bg.setX(bg.getX() + move_b); 
				startX = event.getX();
			}
			}
			else // if swipes left, pans image 
			{
				// Left-pan limit: x − correction must stay above −2·offset + 1. With offset 279
				// and correction 0 the bound is −557, so from −279 the sprite steps down to −559
				// (−554 passes, −559 does not).
				if(bg.getX() - correction  > (offset)* (-2)+1  )
				{
					sCamera.setCenter(sCamera.getCenterX() + move, sCamera.getCenterY());
					bg.setX(bg.getX() - move_b);
					startX = event.getX();
				}
			}
		    break;
		    }
		case MotionEvent.ACTION_UP:
		    { 
			break;
		    }
		}
	}
  }


  	// ===========================================================
	// Methods
	// ===========================================================
  
	public static Float precision(int decimalPlase,Float operand) {
		// Builds from the float's shortest decimal text rather than its binary value, so 0.125f
		// rounds to exactly 0.12 under HALF_DOWN, while 0.126 gives 0.13. A null operand fails on
		// unboxing with NullPointerException.
		BigDecimal bigDecimal = new BigDecimal(Float.toString(operand));
		bigDecimal = bigDecimal.setScale(decimalPlase,BigDecimal.ROUND_HALF_DOWN);
		return bigDecimal.floatValue();
	}

	/**
	 * Inclusive on both ends: min 2, max 4 gives nextInt(3) + 2, so 2, 3 or 4. If max < min the
	 * bound is not positive and nextInt throws IllegalArgumentException. A new Random is created
	 * on every call.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	/**
	 * method za dobijanje orientacije
	 * 
	 * @return the display orientation as text
	 */
	public String getRotation(Context context) {
		// getOrientation returns the display rotation constant, which the switch maps to a name
		// and also stores in the orientation field.
		final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation();
		switch (rotation) {
		case Surface.ROTATION_90:
			orientation = "landscape";
			return "landscape";
		case Surface.ROTATION_0:
			orientation = "portrait";
			return "portrait";
		case Surface.ROTATION_180:
			orientation = "reverse portrait";
			return "reverse portrait";
		// ROTATION_270, and any other value, falls here.
		default:
			orientation = "reverse landscape";
			return "reverse landscape";
		}
	}
	
	/**
	 * Sets the velocity of the three rain systems from the speed setting and the direction. It
	 * removes the initializer it added last time, builds three new ones (smallest, medium, largest
	 * streak, each faster than the one before), and adds them back. With an unknown speed nothing
	 * changes. With an unknown direction the previous initializer objects are added again.
	 */
	void promenaParticlaRainSpeed() {
		TrenutnaBrzinaKisa = RainBrzina;
		// Each speed branch uses the same three steps: remove, rebuild by direction, add. Normal
		// and fast share the small and medium ranges except in the "down" direction.
		if (TrenutnaBrzinaKisa.equalsIgnoreCase("slow")) {
			particleSystemRainNajmanji
					.removeParticleInitializer(SmallBrzinaRain);
			particleSystemRainSrednji
					.removeParticleInitializer(MediumBrzinaRain);
			particleSystemRainNajveci
					.removeParticleInitializer(LargeBrzinaRain);

			// A switch on a String throws NullPointerException if RainDirection is null. Velocity
			// ranges are min x, max x, min y, max y; e.g. "right" at slow gives the smallest
			// streak x speeds 300–350 and no y speed.
			switch (RainDirection) {
			case "right":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						300,350,
						0, 0);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						600,700,
						0, 0);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						1400,1500,
						0, 0);
				break;
			case "left":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(	
						-300,-350,
						0f, 0f);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(			// linear paticle when moving left
						-600,-700,
						0f, 0f);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(			// linear paticle when moving left
						-1400,-1500,
						0f, 0f);
				break;
			case "up":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,
						-300,-350
						);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-600,-700
						);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-1400,-1500);
				break;
			case "down":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,
						300,350);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving down
						600,700);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,			// linear particles when moving down
						1400,1500);
				break;
			}

			// add to rain
			particleSystemRainNajmanji
					.addParticleInitializer(SmallBrzinaRain);
			particleSystemRainSrednji
					.addParticleInitializer(MediumBrzinaRain);
			particleSystemRainNajveci
					.addParticleInitializer(LargeBrzinaRain);

		} else if (RainBrzina.equalsIgnoreCase("normal")) {

			// remove from rain
			particleSystemRainNajmanji
					.removeParticleInitializer(SmallBrzinaRain);
			particleSystemRainSrednji
					.removeParticleInitializer(MediumBrzinaRain);
			particleSystemRainNajveci
					.removeParticleInitializer(LargeBrzinaRain);

			// make new initializers
			switch (RainDirection) {
			case "right":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						400,450,
						0, 0);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						800,900,
						0, 0);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						1600,1700,
						0, 0);
				break;
			case "left":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(	
						-400,-450,
						0f, 0f);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(			// linear paticle when moving left
						-800,-900,
						0f, 0f);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(			// linear paticle when moving left
						-1600,-1700,
						0f, 0f);
				break;
			case "up":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,
						-400,-450);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-800,-900);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-1600,-1700);
				break;
			case "down":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,
						400,450);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving down
						800,900);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,			// linear particles when moving down
						1600,1700);
				break;
			}
			// add to rain

			particleSystemRainNajmanji
					.addParticleInitializer(SmallBrzinaRain);
			particleSystemRainSrednji
					.addParticleInitializer(MediumBrzinaRain);
			particleSystemRainNajveci
					.addParticleInitializer(LargeBrzinaRain);

		} else if (RainBrzina.equalsIgnoreCase("fast")) {

			// remove from rain
			particleSystemRainNajmanji
					.removeParticleInitializer(SmallBrzinaRain);
			particleSystemRainSrednji
					.removeParticleInitializer(MediumBrzinaRain);
			particleSystemRainNajveci
					.removeParticleInitializer(LargeBrzinaRain);

			// make new initializers
			switch (RainDirection) {
			case "right":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						400,450,
						0, 0);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						800,900,
						0, 0);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						1800,1900,
						0, 0);
				break;
			case "left":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(	
						-400,-450,
						0f, 0f);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(			// linear paticle when moving left
						-800,-900,
						0f, 0f);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(			// linear paticle when moving left
						-1800,-1900,
						0f, 0f);
				break;
			case "up":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,
						-400,-450);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-800,-900);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-1800,-1900);
				break;
			// Only here does fast differ from normal for the small and medium streaks: 500–550 and
			// 1000–1100 on y, against 400–450 and 800–900.
			case "down":
				SmallBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,
						500,550);
				MediumBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving down
						1000,1100);
				LargeBrzinaRain = new VelocityParticleInitializer<Entity>(
						0,0,			// linear particles when moving down
						1800,1900);
				break;
			}
			// add to rain
			particleSystemRainNajmanji
					.addParticleInitializer(SmallBrzinaRain);
			particleSystemRainSrednji
					.addParticleInitializer(MediumBrzinaRain);
			particleSystemRainNajveci
					.addParticleInitializer(LargeBrzinaRain);
		}
	}

	/**
	 * Rebuilds the three rain systems when the rain density, the drop density or the direction
	 * differs from the last applied values. It picks an emitter, a fixed rotation and an
	 * acceleration for the direction, sets the rates and caps for the density, and swaps each old
	 * system for a new one on PozadinaEmiteri. The new systems have no velocity, so
	 * promenaParticlaRainSpeed must run afterwards.
	 */
	void promenaParticlaRainDensity() {

		// Aceleracija i rotacija
		AccelerationParticleInitializer<Entity> acceDir = new AccelerationParticleInitializer<Entity>(
				0, 0,
				11f, 13f);					// u kom pravcu vidimo kapi kise

		// The defaults (top emitter, acceleration 11–13 on y, angle 0) are the same as the "down"
		// case and stay in force for an unknown direction.
		RotationParticleInitializer<Entity> rpi = new RotationParticleInitializer<Entity>(
				0);		// ugao kise

		// emitter for the rain direction
		RectangleParticleEmitter directionEmiter = RainEmiterOdozgo;

		// Switch direction i ugao kise i aceleracija padanja
		switch (RainDirection) {
		// Each direction pairs an emitter on the opposite side with a matching acceleration axis
		// and sign, and a streak angle: right −90°, left 90°, up 180°, down 0°.
		case "right":
			directionEmiter = RainEmiterDesno;
			acceDir = new AccelerationParticleInitializer<Entity>(			// accelerates along the rain direction
					11f, 13f, 0, 0);
			rpi = new RotationParticleInitializer<Entity>(-90f);
			break;
		case "left":
			directionEmiter = RainEmiterLevo;
			acceDir = new AccelerationParticleInitializer<Entity>(		// accelerates along the rain direction
					-11f, -13f, 0, 0);
			rpi = new RotationParticleInitializer<Entity>(90f);
			break;
		case "up":
			directionEmiter = RainEmiterOdozdo;
			acceDir = new AccelerationParticleInitializer<Entity>(		// accelerates along the rain direction
					0, 0, -11f, -13f);
			rpi = new RotationParticleInitializer<Entity>(180f);
			break;
		case "down":
			directionEmiter = RainEmiterOdozgo;
			acceDir = new AccelerationParticleInitializer<Entity>(		// accelerates along the rain direction
					0, 0, 11f, 13f);
			rpi = new RotationParticleInitializer<Entity>(0f);
			break;
		}
		// The drop-density tracker is compared here but updated only by
		// promenaParticlaRainDropsDensity, so a change in drop density also rebuilds the rain
		// layers.
		if ((!TrenutnaGustinaKisa.equalsIgnoreCase(RainDensity))	// provera da li je doslo do promene
		|| (!TrenutnaGustinaKapljice.equalsIgnoreCase(RainDropsDensity)
				|| (!TrenutniSmer.equalsIgnoreCase(RainDirection))))
		{
			// update stare promene
			TrenutnaGustinaKisa = RainDensity;
			TrenutniSmer = RainDirection;

			// An unrecognised density still updates the trackers but rebuilds nothing. The old
			// systems stay until a later change.
			if (RainDensity.equalsIgnoreCase("low")) {

				// najmanja.
				PozadinaEmiteri.detachChild(particleSystemRainNajmanji);
				// Low density halves the medium rates and caps: 20–25/300, 10–15/200 and 5–10/100
				// for the three streak sizes.
				MinNajmanjiRain = 20;
				MaxNajmanjiRain = 25;
				MaxBrojCesticaNajmanji = 300;
				// The new system takes the direction emitter rather than the fixed RainEmiter used
				// in onCreateScene.
				particleSystemRainNajmanji = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinNajmanjiRain, MaxNajmanjiRain,
						MaxBrojCesticaNajmanji, this.mRainParticleRegion1,
						this.getVertexBufferObjectManager());
				particleSystemRainNajmanji.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainNajmanji
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				// The same rotation and acceleration instances are shared by all three rain
				// systems.
				particleSystemRainNajmanji.addParticleInitializer(rpi);
				particleSystemRainNajmanji.addParticleInitializer(acceDir);
				// Reattaching appends to the end of the parent's child list, so after a rebuild
				// the rain layers draw after the drop layers.
				PozadinaEmiteri.attachChild(particleSystemRainNajmanji);

				// srednja
				MinSrednjiRain = 10;
				MaxSrednjiRain = 15;
				MaxBrojCesticaSrednji = 200;
				PozadinaEmiteri.detachChild(particleSystemRainSrednji);
				particleSystemRainSrednji = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinSrednjiRain, MaxSrednjiRain,
						MaxBrojCesticaSrednji, this.mRainParticleRegion2,
						this.getVertexBufferObjectManager());
				particleSystemRainSrednji.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainSrednji
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				particleSystemRainSrednji.addParticleInitializer(rpi);
				particleSystemRainSrednji.addParticleInitializer(acceDir);
				PozadinaEmiteri.attachChild(particleSystemRainSrednji);

				// najveca
				MinNajveciRain = 5;
				MaxNajveciRain = 10;
				MaxBrojCesticaNajveci = 100;
				PozadinaEmiteri.detachChild(particleSystemRainNajveci);
				particleSystemRainNajveci = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinNajveciRain, MaxNajveciRain,
						MaxBrojCesticaNajveci, this.mRainParticleRegion3,
						this.getVertexBufferObjectManager());
				particleSystemRainNajveci.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainNajveci
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				particleSystemRainNajveci.addParticleInitializer(rpi);
				particleSystemRainNajveci.addParticleInitializer(acceDir);
				PozadinaEmiteri.attachChild(particleSystemRainNajveci);

			} else if (RainDensity.equalsIgnoreCase("medium")) {
				// Medium intenzitet..

				// najmanja
				PozadinaEmiteri.detachChild(particleSystemRainNajmanji);
				// Medium restores the starting values: 45–50/600, 20–30/400 and 10–20/200.
				MinNajmanjiRain = 45;
				MaxNajmanjiRain = 50;
				MaxBrojCesticaNajmanji = 600;
				particleSystemRainNajmanji = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinNajmanjiRain, MaxNajmanjiRain,
						MaxBrojCesticaNajmanji, this.mRainParticleRegion1,
						this.getVertexBufferObjectManager());
				
				particleSystemRainNajmanji.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainNajmanji
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				particleSystemRainNajmanji.addParticleInitializer(rpi);
				particleSystemRainNajmanji.addParticleInitializer(acceDir);
				PozadinaEmiteri.attachChild(particleSystemRainNajmanji);

				// srednja
				MinSrednjiRain = 20;
				MaxSrednjiRain = 30;
				MaxBrojCesticaSrednji = 400;
				PozadinaEmiteri.detachChild(particleSystemRainSrednji);
				particleSystemRainSrednji = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinSrednjiRain, MaxSrednjiRain,
						MaxBrojCesticaSrednji, this.mRainParticleRegion2,
						this.getVertexBufferObjectManager());
				particleSystemRainSrednji.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainSrednji
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				particleSystemRainSrednji.addParticleInitializer(rpi);
				particleSystemRainSrednji.addParticleInitializer(acceDir);
				PozadinaEmiteri.attachChild(particleSystemRainSrednji);

				// najveca
				MinNajveciRain = 10;
				MaxNajveciRain = 20;
				MaxBrojCesticaNajveci = 200;
				PozadinaEmiteri.detachChild(particleSystemRainNajveci);
				particleSystemRainNajveci = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinNajveciRain, MaxNajveciRain,
						MaxBrojCesticaNajveci, this.mRainParticleRegion3,
						this.getVertexBufferObjectManager());
				particleSystemRainNajveci.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainNajveci
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				particleSystemRainNajveci.addParticleInitializer(rpi);
				particleSystemRainNajveci.addParticleInitializer(acceDir);
				PozadinaEmiteri.attachChild(particleSystemRainNajveci);

			} else if (RainDensity.equalsIgnoreCase("high")) {

				// najmanja
				PozadinaEmiteri.detachChild(particleSystemRainNajmanji);
				// High roughly doubles medium: 90–100/900, 40–60/600 and 20–40/300.
				MinNajmanjiRain = 90;
				MaxNajmanjiRain = 100;
				MaxBrojCesticaNajmanji = 900;
				particleSystemRainNajmanji = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinNajmanjiRain, MaxNajmanjiRain,
						MaxBrojCesticaNajmanji, this.mRainParticleRegion1,
						this.getVertexBufferObjectManager());
				particleSystemRainNajmanji.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainNajmanji
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				particleSystemRainNajmanji.addParticleInitializer(rpi);
				particleSystemRainNajmanji.addParticleInitializer(acceDir);
				PozadinaEmiteri.attachChild(particleSystemRainNajmanji);

				// srednja
				MinSrednjiRain = 40;
				MaxSrednjiRain = 60;
				MaxBrojCesticaSrednji = 600;
				PozadinaEmiteri.detachChild(particleSystemRainSrednji);
				particleSystemRainSrednji = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinSrednjiRain, MaxSrednjiRain,
						MaxBrojCesticaSrednji, this.mRainParticleRegion2,
						this.getVertexBufferObjectManager());
				particleSystemRainSrednji.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainSrednji
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				particleSystemRainSrednji.addParticleInitializer(rpi);
				particleSystemRainSrednji.addParticleInitializer(acceDir);
				PozadinaEmiteri.attachChild(particleSystemRainSrednji);

				// najveca
				MinNajveciRain = 20;
				MaxNajveciRain = 40;
				MaxBrojCesticaNajveci = 300;
				PozadinaEmiteri.detachChild(particleSystemRainNajveci);
				particleSystemRainNajveci = new BatchedPseudoSpriteParticleSystem(
						directionEmiter, MinNajveciRain, MaxNajveciRain,
						MaxBrojCesticaNajveci, this.mRainParticleRegion3,
						this.getVertexBufferObjectManager());
				particleSystemRainNajveci.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainNajveci
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								2));
				particleSystemRainNajveci.addParticleInitializer(rpi);
				particleSystemRainNajveci.addParticleInitializer(acceDir);
				PozadinaEmiteri.attachChild(particleSystemRainNajveci);
			}
		}	
	} 
	
	/**
	 * Sets the speed of the three sliding-drop layers in the same way as promenaParticlaRainSpeed:
	 * remove the previous initializers, build new ones by direction, add them. Layer 5 gets the
	 * highest speeds and layer 6 the lowest; e.g. slow "right" gives 15–30, 45–60 and 5–8 on x.
	 * Static layers 7–9 get no velocity.
	 */
	void promenaParticlaRainDropsSpeed() {

		// An unrecognised speed leaves all three initializers as they are.
		if (RainDropsBrzina.equalsIgnoreCase("slow")) {
			// remove from rain
			particleSystemRainDropKlizi4
					.removeParticleInitializer(SmallBrzinaRainDrops);
			particleSystemRainDropKlizi5
					.removeParticleInitializer(MediumBrzinaRainDrops);
			particleSystemRainDropKlizi6
					.removeParticleInitializer(LargeBrzinaRainDrops);

			switch (RainDirection) {
			// The four directions differ only in axis and sign; slow, normal and fast raise the
			// ranges (layer 4: 15–30, 45–80, 90–120).
			case "right":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						15,30,
						0, 0);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						45,60,
						0, 0);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						5,8,
						0, 0);
				break;
			case "left":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-15,-30,
						0, 0);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-45,-60,
						0, 0);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-5,-8,
						0, 0);
				break;
			case "up":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,
						-15,-30);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-45,-60);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-5,-8);
				break;
			case "down":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,
						15,30);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving down
						45,60);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,			// linear particles when moving down
						5,8);
				break;
			}

			// add to rain
			particleSystemRainDropKlizi4
					.addParticleInitializer(SmallBrzinaRainDrops);
			particleSystemRainDropKlizi5
					.addParticleInitializer(MediumBrzinaRainDrops);
			particleSystemRainDropKlizi6
					.addParticleInitializer(LargeBrzinaRainDrops);

		} else if (RainDropsBrzina.equalsIgnoreCase("normal")) {

			// remove from rain
			particleSystemRainDropKlizi4
					.removeParticleInitializer(SmallBrzinaRainDrops);
			particleSystemRainDropKlizi5
					.removeParticleInitializer(MediumBrzinaRainDrops);
			particleSystemRainDropKlizi6
					.removeParticleInitializer(LargeBrzinaRainDrops);

			switch (RainDirection) {
			case "right":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						45,80,
						0, 0);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						90,120,
						0, 0);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						10,35,
						0, 0);
				break;
			case "left":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-45,-80,
						0, 0);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-90,-120,
						0, 0);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-10,-35,
						0, 0);
				break;
			case "up":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,
						-45,-80);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-90,-120);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-10,-35);
				break;
			case "down":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,
						45,80);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving down
						90,120);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,			// linear particles when moving down
						10,35);
				break;
			}

			// add to rain
			particleSystemRainDropKlizi4
					.addParticleInitializer(SmallBrzinaRainDrops);
			particleSystemRainDropKlizi5
					.addParticleInitializer(MediumBrzinaRainDrops);
			particleSystemRainDropKlizi6
					.addParticleInitializer(LargeBrzinaRainDrops);

		} else if (RainDropsBrzina.equalsIgnoreCase("fast")) {

			// remove from rain
			particleSystemRainDropKlizi4
					.removeParticleInitializer(SmallBrzinaRainDrops);
			particleSystemRainDropKlizi5
					.removeParticleInitializer(MediumBrzinaRainDrops);
			particleSystemRainDropKlizi6
					.removeParticleInitializer(LargeBrzinaRainDrops);

			switch (RainDirection) {
			case "right":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						90,120,
						0, 0);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						140,170,
						0, 0);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						40,80,
						0, 0);
				break;
			case "left":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-90, -120,
						0, 0);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-140, -170,
						0, 0);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						-40, -80,
						0, 0);
				break;
			case "up":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,
						-90, -120);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-140, -170);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving up
						-40, -80);
				break;
			case "down":
				SmallBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,
						90,120);
				MediumBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,				// linear particles when moving down
						140,170);
				LargeBrzinaRainDrops = new VelocityParticleInitializer<Entity>(
						0,0,			// linear particles when moving down
						40,80);
				break;
			}

			// add to rain
			particleSystemRainDropKlizi4
					.addParticleInitializer(SmallBrzinaRainDrops);
			particleSystemRainDropKlizi5
					.addParticleInitializer(MediumBrzinaRainDrops);
			particleSystemRainDropKlizi6
					.addParticleInitializer(LargeBrzinaRainDrops);
		}
	}

	/**
	 * Rebuilds all six drop layers when rain density, drop density or the drop direction tracker
	 * differs from the current settings. Every layer keeps the fixed RainDropEmiterStatic and gets
	 * the direction angle in place of the random 0–50° rotation. Rates and caps come from the
	 * density, and the new sliding layers need promenaParticlaRainDropsSpeed afterwards for their
	 * velocity.
	 */
	void promenaParticlaRainDropsDensity() {

		// Angle 0 is kept for an unknown direction. Unlike the rain, the drop emitter does not
		// depend on direction.
		RotationParticleInitializer<Entity> rpi = new RotationParticleInitializer<Entity>(
				0);

		// Particle ugao i smer rotacije rainDrops
		switch (RainDirection) {
		case "right":
			rpi = new RotationParticleInitializer<Entity>(
					-90f);
			break;
		case "left":
			rpi = new RotationParticleInitializer<Entity>(
					90f);
			break;
		case "up":
			rpi = new RotationParticleInitializer<Entity>(
					180f);
			break;
		case "down":
			rpi = new RotationParticleInitializer<Entity>(
					0f);
			break;
		}

		// When called after promenaParticlaRainDensity, the rain-density term already matches, so
		// only a drop density or drop direction change triggers a rebuild here.
		if ((!TrenutnaGustinaKisa.equalsIgnoreCase(RainDensity))	// provera da li je doslo do promene
		|| (!TrenutnaGustinaKapljice.equalsIgnoreCase(RainDropsDensity))
				|| (!TrenutniSmerKapljica.equalsIgnoreCase(RainDirection))) 
		{
			// update na trenutne promene
			TrenutnaGustinaKisa = RainDensity;
			// Only this method updates the drop-density tracker, which the rain density method
			// also reads.
			TrenutnaGustinaKapljice = RainDropsDensity;
			TrenutniSmerKapljica = RainDirection;

			// LOW density
			if (RainDropsDensity.equalsIgnoreCase("low")) {

				// RainDrops klizi 4
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi4);
				// Low density: sliding layers 1–2 per second and at most 6 each. The static layers
				// keep the onCreateScene values (2–8/25, 2–8/25, 2–4/18).
				MinRainDrops4 = 1;
				MaxRainDrops4 = 2;
				MaxBrojCesticaRainDrops4 = 6;
				particleSystemRainDropKlizi4 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops4, MaxRainDrops4,
						MaxBrojCesticaRainDrops4, this.mRainDropParticleRegion4,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi4
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi4
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropKlizi4.addParticleInitializer(rpi);
				particleSystemRainDropKlizi4
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi4);

				// RainDrops klizi 5
				MinRainDrops5 = 1;
				MaxRainDrops5 = 2;
				MaxBrojCesticaRainDrops5 = 6;
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi5);
				particleSystemRainDropKlizi5 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops5, MaxRainDrops5,
						MaxBrojCesticaRainDrops5, this.mRainDropParticleRegion5,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi5
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi5
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropKlizi5.addParticleInitializer(rpi);
				particleSystemRainDropKlizi5
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi5);

				// RainDrops klizi 6
				MinRainDrops6 = 1;
				MaxRainDrops6 = 2;
				MaxBrojCesticaRainDrops6 = 6;
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi6);
				particleSystemRainDropKlizi6 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops6, MaxRainDrops6,
						MaxBrojCesticaRainDrops6, this.mRainDropParticleRegion6,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi6
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi6
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.6f, 1.0f));
				particleSystemRainDropKlizi6.addParticleInitializer(rpi);
				particleSystemRainDropKlizi6
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi6);

				// RainDrops staticni 7
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni7);
				// Static layers also receive the direction angle now, though onCreateScene gave
				// them no rotation at all.
				particleSystemRainDropStaticni7 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 2, 8, 25,
						this.mRainDropParticleRegion7,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni7
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								10));
				particleSystemRainDropStaticni7
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni7.addParticleInitializer(rpi);
				particleSystemRainDropStaticni7
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 10.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni7);

				// RainDrops staticni 8
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni8);
				particleSystemRainDropStaticni8 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 2, 8, 25,
						this.mRainDropParticleRegion8,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni8
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								8));
				particleSystemRainDropStaticni8
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni8.addParticleInitializer(rpi);
				particleSystemRainDropStaticni8
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 8.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni8);

				// RainDrops staticni 9
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni9);
				particleSystemRainDropStaticni9 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 2, 4, 18,
						this.mRainDropParticleRegion9,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni9.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni9
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropStaticni9
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni9.addParticleInitializer(rpi);
				particleSystemRainDropStaticni9
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni9);

			} else if (RainDropsDensity.equalsIgnoreCase("medium")) {
				// MEDIUM density

				// RainDrops klizi 4
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi4);
				// Medium sliding layers match the field defaults: 2–4/12, 2–3/12 and 1–3/12.
				MinRainDrops4 = 2;
				MaxRainDrops4 = 4;
				MaxBrojCesticaRainDrops4 = 12;
				particleSystemRainDropKlizi4 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops4, MaxRainDrops4,
						MaxBrojCesticaRainDrops4, this.mRainDropParticleRegion4,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi4
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi4
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropKlizi4.addParticleInitializer(rpi);
				particleSystemRainDropKlizi4
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi4);

				// RainDrops klizi 5
				MinRainDrops5 = 2;
				MaxRainDrops5 = 3;
				MaxBrojCesticaRainDrops5 = 12;
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi5);
				particleSystemRainDropKlizi5 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops5, MaxRainDrops5,
						MaxBrojCesticaRainDrops5, this.mRainDropParticleRegion5,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi5
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi5
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropKlizi5.addParticleInitializer(rpi);
				particleSystemRainDropKlizi5
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi5);

				// RainDrops klizi 6
				MinRainDrops6 = 1;
				MaxRainDrops6 = 3;
				MaxBrojCesticaRainDrops6 = 12;
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi6);
				particleSystemRainDropKlizi6 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops6, MaxRainDrops6,
						MaxBrojCesticaRainDrops6, this.mRainDropParticleRegion6,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi6
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi6
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.6f, 1.0f));
				particleSystemRainDropKlizi6.addParticleInitializer(rpi);
				particleSystemRainDropKlizi6
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi6);

				// RainDrops staticni 7
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni7);
				// Medium raises the static layers' minimum rate to 3 (3–8, 3–8, 3–4) and keeps the
				// caps.
				particleSystemRainDropStaticni7 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 3, 8, 25,
						this.mRainDropParticleRegion7,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni7
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								10));
				particleSystemRainDropStaticni7
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni7.addParticleInitializer(rpi);
				particleSystemRainDropStaticni7
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 10.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni7);

				// RainDrops staticni 8
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni8);
				particleSystemRainDropStaticni8 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 3, 8, 25,
						this.mRainDropParticleRegion8,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni8
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								8));
				particleSystemRainDropStaticni8
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni8.addParticleInitializer(rpi);
				particleSystemRainDropStaticni8
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 8.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni8);

				// RainDrops staticni 9
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni9);
				particleSystemRainDropStaticni9 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 3, 4, 18,
						this.mRainDropParticleRegion9,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni9.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni9
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropStaticni9
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni9.addParticleInitializer(rpi);
				particleSystemRainDropStaticni9
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni9);

			} else if (RainDropsDensity.equalsIgnoreCase("high")) {
				// HIGH density

				// RainDrops klizi 4
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi4);
				// High density: every sliding layer 4–6 per second, up to 18 each.
				MinRainDrops4 = 4;
				MaxRainDrops4 = 6;
				MaxBrojCesticaRainDrops4 = 18;
				particleSystemRainDropKlizi4 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops4, MaxRainDrops4,
						MaxBrojCesticaRainDrops4, this.mRainDropParticleRegion4,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi4
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi4
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropKlizi4.addParticleInitializer(rpi);
				particleSystemRainDropKlizi4
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi4);

				// RainDrops klizi 5
				MinRainDrops5 = 4;
				MaxRainDrops5 = 6;
				MaxBrojCesticaRainDrops5 = 18;
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi5);
				particleSystemRainDropKlizi5 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops5, MaxRainDrops5,
						MaxBrojCesticaRainDrops5, this.mRainDropParticleRegion5,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi5
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi5
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropKlizi5.addParticleInitializer(rpi);
				particleSystemRainDropKlizi5
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi5);

				// RainDrops klizi 6
				MinRainDrops6 = 4;
				MaxRainDrops6 = 6;
				MaxBrojCesticaRainDrops6 = 18;
				PozadinaEmiteri.detachChild(particleSystemRainDropKlizi6);
				particleSystemRainDropKlizi6 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, MinRainDrops6, MaxRainDrops6,
						MaxBrojCesticaRainDrops6, this.mRainDropParticleRegion6,
						this.getVertexBufferObjectManager());
				particleSystemRainDropKlizi6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropKlizi6
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropKlizi6
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.6f, 1.0f));
				particleSystemRainDropKlizi6.addParticleInitializer(rpi);
				particleSystemRainDropKlizi6
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropKlizi6);

				// RainDrops staticni 7
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni7);
				// High static layers run 4–9, 4–9 and 4–5 per second, with the same caps of 25, 25
				// and 18.
				particleSystemRainDropStaticni7 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 4, 9, 25,
						this.mRainDropParticleRegion7,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni7
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								10));
				particleSystemRainDropStaticni7
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni7.addParticleInitializer(rpi);
				particleSystemRainDropStaticni7
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 10.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni7);

				// RainDrops staticni 8
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni8);
				particleSystemRainDropStaticni8 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 4, 9, 25,
						this.mRainDropParticleRegion8,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni8
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								8));
				particleSystemRainDropStaticni8
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni8.addParticleInitializer(rpi);
				particleSystemRainDropStaticni8
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 8.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni8);

				// RainDrops staticni 9
				PozadinaEmiteri.detachChild(particleSystemRainDropStaticni9);
				particleSystemRainDropStaticni9 = new BatchedPseudoSpriteParticleSystem(
						RainDropEmiterStatic, 4, 5, 18,
						this.mRainDropParticleRegion9,
						this.getVertexBufferObjectManager());
				particleSystemRainDropStaticni9.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				particleSystemRainDropStaticni9
						.addParticleInitializer(new ExpireParticleInitializer<Entity>(
								6));
				particleSystemRainDropStaticni9
						.addParticleInitializer(new ScaleParticleInitializer<Entity>(
								0.3f, 1.0f));
				particleSystemRainDropStaticni9.addParticleInitializer(rpi);
				particleSystemRainDropStaticni9
						.addParticleModifier(new AlphaParticleModifier<Entity>(
								0.0f, 6.0f, 1.0f, 0.0f));
				PozadinaEmiteri.attachChild(particleSystemRainDropStaticni9);
			}
		}
	}
	
	/**
	 * Left empty, so saving a setting does nothing until the next onResumeGame reads the
	 * preferences.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

}
