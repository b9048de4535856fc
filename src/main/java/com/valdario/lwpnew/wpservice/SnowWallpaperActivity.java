/*
 * Runs a snow live wallpaper on AndEngine. It derives a camera whose long side is 1280 units from
 * the display, loads nine flake textures and a background image, and groups additive-blended
 * particle systems under one Entity in front of a parallax background. Shared preferences choose
 * density, speed, direction and parallax strength. Each resume re-reads them, rebuilds the
 * particle systems when density or direction changed, and then swaps their velocity initializers.
 * The engine calls onCreateEngineOptions, onCreateResources, onCreateScene and onPopulateScene in
 * that order, and each later step relies on fields the earlier ones fill. Accelerometer readings
 * shift the background, drags pan it in portrait, and a double tap opens a full-screen activity
 * for the current background.
 */
package com.valdario.lwpnew.wpservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.SensorManager;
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

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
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
 * Acts as the wallpaper service and also as its own accelerometer, preference and touch listener.
 * All these callbacks therefore share the fields below directly, with no extra wiring.
 */
public class SnowWallpaperActivity extends TouchLiveWallpaperService
		implements IAccelerationListener,
		SharedPreferences.OnSharedPreferenceChangeListener , IOnTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int MAX_FRAMES_PER_SECOND = 30;
	// ===========================================================
	// Fields
	// ===========================================================

	private int CAMERA_WIDTH;
	/**
	 * Set together with CAMERA_WIDTH by onCreateEngineOptions. The longer display side maps to
	 * 1280 scene units, and the shorter side is scaled to keep the display's aspect ratio.
	 */
	private int CAMERA_HEIGHT;
	/**
	 * Created in onCreateScene; onPopulateScene attaches the particle group to it.
	 */
	private Scene mScene;

	/**
	 * Reassigned from the same preferences file in onCreateResources, onCreateScene and
	 * onResumeGame. onAccelerationChanged reads from it, so one of those must have run before
	 * sensor events arrive.
	 */
	private SharedPreferences mPrefs;

	/**
	 * Background sprite. onTouchEvent does nothing while it is null and pans by changing its x
	 * position; onConfigurationChanged rescales it after a rotation.
	 */
	Sprite bg;
	/**
	 * Parent of every particle system, created in onPopulateScene. Scaling or moving it in
	 * onConfigurationChanged moves all systems together, and promenaParticlaGustina swaps children
	 * in and out of it.
	 */
	Entity PozadinaEmiteri;


	/**
	 * Emission-rate bounds per system, passed as the minimum and maximum particles per second to
	 * BatchedPseudoSpriteParticleSystem. onCreateScene and each density branch of
	 * promenaParticlaGustina assign them just before building the matching system.
	 */
	private float MinSrednji1;
	private float MaxSrednji1;
	private float MinSrednji2;
	private float MaxSrednji2;
	private float MinSrednji3;
	private float MaxSrednji3;

	private float MinNajmanji1;
	private float MaxNajmanji1;
	private float MinNajmanji2;
	private float MaxNajmanji2;
	private float MinNajmanji3;
	private float MaxNajmanji3;

	private float MinNajveci1;
	private float MaxNajveci1;
	private float MinNajveci2;
	private float MaxNajveci2;
	private float MinNajveci3;

	private float MaxNajveci3;
	/**
	 * Caps on live particles per system. With a 12-second lifetime, a system reaches its cap only
	 * if its rate times 12 exceeds it. For example, 25 to 35 per second would hold 300 to 420 live
	 * particles against a cap of 350.
	 */
	private int MaxBrojCesticaSrednji1;
	private int MaxBrojCesticaSrednji2;
	private int MaxBrojCesticaSrednji3;

	private int MaxBrojCesticaNajmanji1;
	private int MaxBrojCesticaNajmanji2;
	private int MaxBrojCesticaNajmanji3;

	private int MaxBrojCesticaNajveci1;
	private int MaxBrojCesticaNajveci2;
	private int MaxBrojCesticaNajveci3;

	/**
	 * One texture per particle system, read from assets in onCreateResources.
	 * mSnowParticleSrednji2 and mSnowParticleSrednji3 load the same image file.
	 */
	private ITexture mSnowParticleSrednji1;
	private ITexture mSnowParticleSrednji2;
	private ITexture mSnowParticleSrednji3;

	private ITexture mSnowParticleNajmanji1;
	private ITexture mSnowParticleNajmanji2;
	private ITexture mSnowParticleNajmanji3;
	
	private ITexture mSnowParticleNajveci1;
	private ITexture mSnowParticleNajveci2;
	private ITexture mSnowParticleNajveci3;

	/**
	 * Regions spanning each whole texture, handed to the particle systems as the sprite image
	 * every particle draws.
	 */
	private ITextureRegion mSnowParticleRegionSrednji1;
	private ITextureRegion mSnowParticleRegionSrednji2;
	private ITextureRegion mSnowParticleRegionSrednji3;

	private ITextureRegion mSnowParticleRegionNajmanji1;
	private ITextureRegion mSnowParticleRegionNajmanji2;
	private ITextureRegion mSnowParticleRegionNajmanji3;

	private ITextureRegion mSnowParticleRegionNajveci1;
	private ITextureRegion mSnowParticleRegionNajveci2;
	private ITextureRegion mSnowParticleRegionNajveci3;

	/**
	 * promenaParticlaGustina replaces these with new instances, so any other reference to an old
	 * system stops being the one on screen. promenaParticlaBrzina must run after such a rebuild to
	 * give the new instances a velocity.
	 */
	BatchedPseudoSpriteParticleSystem particleSystemSrednji1;
	BatchedPseudoSpriteParticleSystem particleSystemSrednji2;
	BatchedPseudoSpriteParticleSystem particleSystemSrednji3;

	BatchedPseudoSpriteParticleSystem particleSystemNajmanji1;
	BatchedPseudoSpriteParticleSystem particleSystemNajmanji2;
	BatchedPseudoSpriteParticleSystem particleSystemNajmanji3;

	/**
	 * particleSystemNajveci3 is first assigned only inside promenaParticlaGustina; onCreateScene
	 * builds the other eight systems.
	 */
	BatchedPseudoSpriteParticleSystem particleSystemNajveci1;
	BatchedPseudoSpriteParticleSystem particleSystemNajveci2;
	BatchedPseudoSpriteParticleSystem particleSystemNajveci3;

	/**
	 * Kept as fields so promenaParticlaBrzina can remove exactly the initializer it added on its
	 * previous call before adding a new one. Without that, each resume would stack another
	 * velocity initializer onto the same system.
	 */
	private VelocityParticleInitializer<Entity> BrzinaNajveci1;
	private VelocityParticleInitializer<Entity> BrzinaNajveci2;
	private VelocityParticleInitializer<Entity> BrzinaNajveci3;

	private VelocityParticleInitializer<Entity> BrzinaSrednji1;
	private VelocityParticleInitializer<Entity> BrzinaSrednji2;
	private VelocityParticleInitializer<Entity> BrzinaSrednji3;

	private VelocityParticleInitializer<Entity> BrzinaNajmanji1;
	private VelocityParticleInitializer<Entity> BrzinaNajmanji2;
	private VelocityParticleInitializer<Entity> BrzinaNajmanji3;

	/**
	 * Preference strings read on scene creation and on resume. Speed is matched against normal and
	 * fast, density against low, medium and high, and direction against up, down, left and right;
	 * other values go to the default branches.
	 */
	String SnowBrzina;
	String SnowGustina;
	String SnowDirection;
	/**
	 * Density and direction last used to build the particle systems. Starting them empty makes the
	 * first promenaParticlaGustina call rebuild, unless both preferences are themselves empty
	 * strings.
	 */
	String TrenutnaGustina = "";
	String TrenutniSmer = "";

	// Parallax
	Boolean Parallax;
	/**
	 * Parallax strength name. It is read again on every accelerometer event, so a changed strength
	 * applies without waiting for a resume.
	 */
	String ParallaxPomeraj ;
	/**
	 * Rotation name from getRotation. Only portrait keeps the accelerometer axes as reported.
	 */
	String orientation;
	int pomeraj;
	/**
	 * Touch-pan step sizes. Each qualifying move event shifts the camera centre by move and the
	 * background x by move_b, with opposite signs. correction narrows the leftward pan limit and
	 * is set only when a landscape-built camera is rotated to portrait. startX is the finger x of
	 * the last event that produced a step.
	 */
	float move = 3, move_b = 5, correction= 0 , startX= 0;

	/**
	 * A 1280 by 1280 atlas that holds only the background image, at its top-left corner.
	 * onResumeGame clears and refills it in place, so textureRegion keeps pointing at the same
	 * spot.
	 */
	private BitmapTextureAtlas BackgroundTexture;
	/**
	 * onTouchEvent pans by moving its centre. onConfigurationChanged swaps this reference for the
	 * engine's camera after a rotation.
	 */
	private SmoothCamera sCamera;
	EngineOptions options;
	DisplayMetrics displayMetrics;
	/**
	 * offset is half the difference between the camera's long and short sides, minus one: a 720 by
	 * 1280 camera gives (1280 - 720) / 2 - 1 = 279. sirina and visina hold the latest measured
	 * display width and height in pixels.
	 */
	int offset, visina, sirina;
	/**
	 * 0 when the engine options were last built for a portrait display, 1 for landscape. It is
	 * static, so every instance of this class shares it.
	 */
	private static int MODE;
	/**
	 * Scale factors set in onCreateScene. aspectLand is the long side over the short side, and
	 * aspectPort is the inverse plus 0.002; a 1080 by 1920 display gives 1.7778 and 0.5645.
	 * onConfigurationChanged applies them after a rotation away from the built orientation.
	 */
	float aspectPort,aspectLand;
	FileBitmapTextureAtlasSource fileTextureSource;
	ITextureRegion textureRegion;
	/**
	 * Background choice. A value starting with bg names the asset gfx/<value>.jpg; any other value
	 * is used as a file path.
	 */
	String pozadina;
	ParallaxBackground2d parallaxBackground;
	/**
	 * The last accelerometer pair that passed the dead zone. onAccelerationChanged adds it to the
	 * new pair, so the parallax offset is the sum of two consecutive accepted readings.
	 */
	float pomerajXPrethodni = 0, pomerajYPrethodni = 0, pomerajX = 0, pomerajY;
	int CAM;
	/**
	 * Read from the preview preference; when true, a double tap does not launch the full-screen
	 * activity.
	 */
	boolean preview = false;
	/**
	 * Created on the first onCreateEngineOptions call and then reused. Background setup writes the
	 * gallery or position extra into it, and onTouchEvent launches it.
	 */
	Intent intent;
	/**
	 * Number of first-finger downs in the current double-tap window. A delayed runnable or a
	 * launch resets it to 0.
	 */
	int doubleTap = 0;
	/**
	 * Bound to the looper of the thread that constructs the service; it runs the delayed
	 * double-tap reset on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Spawn areas in 1280-unit scene coordinates, each given as centre x, centre y, width and
	 * height. They are created once in the constructor and shared by every particle system that
	 * picks them.
	 */
	RectangleParticleEmitter SnowEmiter;
	RectangleParticleEmitter SnowDesno;
	RectangleParticleEmitter SnowLevo;
	RectangleParticleEmitter SnowOdozgo;
	RectangleParticleEmitter SnowOdozdo;
	RectangleParticleEmitter SnegEmiterDesno;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SnowWallpaperActivity() {

		// Centred at x 640 above the top edge and 1280 wide, so flakes spawn across the full long
		// side of the scene. SnowOdozgo has the same geometry and is the one
		// promenaParticlaGustina chooses for down.
		SnowEmiter = new RectangleParticleEmitter(640, -50, 1280, -100);
		// SnowDesno is a 10-unit-wide strip at x -100 spanning y 0 to 1280. It is used for
		// direction right, so flakes enter from the left; SnowLevo mirrors it at x 1280 for
		// direction left.
		SnowDesno = new RectangleParticleEmitter(-100, 640, 10, 1280);
		SnowLevo = new RectangleParticleEmitter(1280, 640, 10, 1280);
		SnowOdozgo = new RectangleParticleEmitter(640, -50, 1280, -100);
		// Centred on y 1280 and used for direction up, where the velocities and accelerations set
		// later are negative in y.
		SnowOdozdo = new RectangleParticleEmitter(640, 1280, 1280, 10);
		// Centred at x 1000, higher up and 1500 wide. It gives some systems a spawn area offset
		// from the SnowEmiter systems, both in onCreateScene and in the medium-density rebuild.
		SnegEmiterDesno = new RectangleParticleEmitter(1000, -100, 1500, -200);

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Created only once. The null check keeps the extras already written when this method runs
		// again from onConfigurationChanged.
		if (intent == null) intent = new Intent();
		// Reads the current display size in pixels. The orientation at this moment decides the
		// camera shape and MODE.
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay()
		.getMetrics(
				displayMetrics);

		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;

		// Landscape: width is fixed at 1280 and height is scaled in integer arithmetic,
		// multiplying before dividing so the result is not truncated to zero. A 1920 by 1080
		// display gives 1080 * 1280 / 1920 = 720, a 1280 by 720 camera and offset 279.
		if (sirina > visina) {
			CAM = visina * 1280 / sirina;
			CAMERA_WIDTH = 1280;
			CAMERA_HEIGHT = CAM;
			offset = (CAMERA_WIDTH - CAMERA_HEIGHT) / 2 - 1;
			MODE = 1;
			// SmoothCamera limits its centre to 1000 units per second on each axis, so the
			// setCenter calls in onTouchEvent glide rather than jump.
			sCamera = new SmoothCamera(0, 0, this.CAMERA_WIDTH, this.CAMERA_HEIGHT, 1000, 1000, 0.1f);


			// The ratio policy keeps this camera's aspect when fitting the surface. Because the
			// ratio comes from the display itself, the scene fills the screen apart from integer
			// rounding.
			options =  new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
					new RatioResolutionPolicy(this.CAMERA_WIDTH, this.CAMERA_HEIGHT), this.sCamera);
		}

		else {
			// Portrait mirrors the landscape case: 1080 by 1920 gives CAM 1080 * 1280 / 1920 =
			// 720, a 720 by 1280 camera and the same offset of 279.
			CAM = sirina * 1280 / visina;
			CAMERA_WIDTH = CAM;
			CAMERA_HEIGHT = 1280;
			offset = (CAMERA_HEIGHT - CAMERA_WIDTH) / 2 - 1;
			MODE = 0;
			sCamera = new SmoothCamera(0, 0, this.CAMERA_WIDTH, this.CAMERA_HEIGHT, 1000, 1000, 0.1f);

			options =  new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR,
					new RatioResolutionPolicy(this.CAMERA_WIDTH, this.CAMERA_HEIGHT), this.sCamera);
		}




		return options;

	}

	/**
	 * Loads the nine flake textures and the background image, enables the accelerometer, and
	 * signals completion. The callback has to come last, because the engine moves on to
	 * onCreateScene once it is called.
	 */
	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {


		try {
			// Each texture is decoded from the asset path given. Bilinear filtering with
			// premultiplied alpha smooths flakes when they are scaled.
			mSnowParticleNajveci1 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s2.png" ,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleNajveci2 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s3.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleNajveci3 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s1.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
			mSnowParticleSrednji1 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s4.png" ,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleSrednji2 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s5.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleSrednji3 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s5.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
			mSnowParticleNajmanji1 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s7.png" ,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleNajmanji2 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s8.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mSnowParticleNajmanji3 = new AssetBitmapTexture(getTextureManager(), getAssets(), "gfx/snow/s9.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
			
		} catch (IOException e) {
			// An IOException is printed and not rethrown, so execution continues with the lines
			// below.
			e.printStackTrace();
		}

			// Each region spans its full texture and takes its size from the texture object.
			mSnowParticleRegionNajveci1 = TextureRegionFactory
			.extractFromTexture(mSnowParticleNajveci1);
			mSnowParticleRegionNajveci2 = TextureRegionFactory
			.extractFromTexture(mSnowParticleNajveci2);
			mSnowParticleRegionNajveci3 = TextureRegionFactory
			.extractFromTexture(mSnowParticleNajveci3);
			
			mSnowParticleRegionSrednji1 = TextureRegionFactory
			.extractFromTexture(mSnowParticleSrednji1);
			mSnowParticleRegionSrednji2 = TextureRegionFactory
			.extractFromTexture(mSnowParticleSrednji2);
			mSnowParticleRegionSrednji3 = TextureRegionFactory
			.extractFromTexture(mSnowParticleSrednji3);
			
			mSnowParticleRegionNajmanji1 = TextureRegionFactory
			.extractFromTexture(mSnowParticleNajmanji1);
			mSnowParticleRegionNajmanji2 = TextureRegionFactory
			.extractFromTexture(mSnowParticleNajmanji2);
			mSnowParticleRegionNajmanji3 = TextureRegionFactory
			.extractFromTexture(mSnowParticleNajmanji3);


			// load() hands each texture to the texture manager for upload to the GPU.
			mSnowParticleNajveci1.load();
			mSnowParticleNajveci2.load();
			mSnowParticleNajveci3.load();
		
			mSnowParticleSrednji1.load();
			mSnowParticleSrednji2.load();
			mSnowParticleSrednji3.load();
			
			mSnowParticleNajmanji1.load();
			mSnowParticleNajmanji2.load();
			mSnowParticleNajmanji3.load();


			mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
			pozadina = mPrefs.getString(
					"optionBackground",
					getString(R.string.firstBackground));

			// The background is always placed at 0,0 in this atlas, whichever source is used. The
			// region takes that image's size.
			BackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1280, 1280, TextureOptions.BILINEAR);

			// Values not starting with bg are file paths. The path goes into the intent as gallery
			// so the full-screen activity receives the same file.
			if(!pozadina.startsWith("bg")){

				intent.putExtra("gallery", pozadina);
				fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina));
				textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(BackgroundTexture,fileTextureSource, 0, 0);
			}
			else {
				// bgN maps to position N - 1, so bg3 becomes 2. Integer.parseInt throws
				// NumberFormatException if the rest is not an integer, which would end resource
				// creation.
				intent.putExtra("position", Integer.parseInt(pozadina.replace("bg", ""))-1);
				// The factory's asset base path is static and shared by all its callers, so it is
				// set here right before use; bg3 is then read from gfx/bg3.jpg.
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
				textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture,this, pozadina+ ".jpg", 0, 0);
			}

			BackgroundTexture.load();

			// Registers this object for accelerometer callbacks whatever the parallax preference
			// says. onResumeGame later enables or disables the sensor to match that preference.
			enableAccelerationSensor(this);

			pOnCreateResourcesCallback.onCreateResourcesFinished();

		}

	/**
	 * Enables dithering in the render options before the engine is built, so it applies from the
	 * first frame.
	 */
	@Override
	public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
		pEngineOptions.getRenderOptions().setDithering(true);
		return new org.andengine.engine.Engine(pEngineOptions);
	}

	/**
	 * Builds the scene and the parallax background holding the background sprite. It also builds
	 * eight particle systems with rates, blending and per-particle initializers, but with no
	 * velocity or acceleration; those come from promenaParticlaBrzina and promenaParticlaGustina
	 * on resume. It also reads every preference and computes the aspect factors that
	 * onConfigurationChanged uses.
	 */
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)	throws Exception {

		// Logs the frame rate through the engine's update loop.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mScene = new Scene();

		parallaxBackground = new ParallaxBackground2d(0.59607846f, 0.83137256f, 0.8627451f);




		// Snow3
		MinNajmanji1 = 5;
		MaxNajmanji1 = 15;
		MaxBrojCesticaNajmanji1 = 150;
		// Rate 5 to 15 per second with a cap of 150. With a 12-second life, 15 per second would
		// mean 180 live particles, so the cap binds at the top of the range. This system spawns
		// from SnegEmiterDesno while most others use SnowEmiter.
		particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(this.SnegEmiterDesno,
				MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, this.mSnowParticleRegionNajmanji1,
				this.getVertexBufferObjectManager());

		// A source-alpha factor with a GL_ONE destination factor gives additive blending, so
		// overlapping flakes brighten instead of covering each other.
		particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA,
				GLES20.GL_ONE);

		// Each particle lives 12 seconds and starts with a random scale of 0.5 to 1, a random
		// rotation of 0 to 50 degrees and a random alpha of 0.5 to 1.
		particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
		particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
		particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

		// Snow2
		MinNajmanji2 = 15;
		MaxNajmanji2 = 25;
		MaxBrojCesticaNajmanji2 = 250;
		// 15 to 25 per second over 12 seconds would give 180 to 300 live particles, against a cap
		// of 250.
		particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(this.SnowEmiter,
				MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, this.mSnowParticleRegionNajmanji2,
				this.getVertexBufferObjectManager());

		particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA,
				GLES20.GL_ONE);

		particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
		particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
		particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));

		// Snow1
		MinNajmanji3 = 25;
		MaxNajmanji3 = 35;
		MaxBrojCesticaNajmanji3 = 350;
		// 25 to 35 per second over 12 seconds would give 300 to 420 live particles, against a cap
		// of 350; this is the densest system at start-up.
		particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(this.SnowEmiter,
				MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, this.mSnowParticleRegionNajmanji3,
				this.getVertexBufferObjectManager());

		particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA,
				GLES20.GL_ONE);

		particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
		particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
		particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
		
		
		
		// Snow11
		MinSrednji1 = 4;
		MaxSrednji1 = 8;
		MaxBrojCesticaSrednji1 = 80;
		// 4 to 8 per second over 12 seconds would give 48 to 96 live particles, against a cap of
		// 80.
		particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(this.SnowEmiter,
				MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, this.mSnowParticleRegionSrednji1,
				this.getVertexBufferObjectManager());

		particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA,
				GLES20.GL_ONE);

		particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
		particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
		particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
		
		// Two back-to-back modifiers turn each particle from 0 to 360 degrees over seconds 0 to 6
		// and again over seconds 6 to 12. That is two full turns across the 12-second life.
		particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6f,0.0f,360.0f));
		particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6f, 12f,0.0f,360.0f));

		// Snow21
		MinSrednji2 = 4;
		MaxSrednji2 = 8;
		MaxBrojCesticaSrednji2 = 80;
		// Same rates and cap as Srednji1, but spawning from SnegEmiterDesno.
		particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(this.SnegEmiterDesno,
				MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2, this.mSnowParticleRegionSrednji2,
				this.getVertexBufferObjectManager());

		particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA,
				GLES20.GL_ONE);

		particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
		particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
		particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
		
		particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
		particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

		// Snow31
		MinSrednji3 = 4;
		MaxSrednji3 = 8;
		MaxBrojCesticaSrednji3 = 80;
		particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(this.SnowEmiter,
				MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, this.mSnowParticleRegionSrednji3,
				this.getVertexBufferObjectManager());

		particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA,
				GLES20.GL_ONE);

		particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
		particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
		particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
		particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
		particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

		// Snow111
		MinNajveci1 = 1;
		MaxNajveci1 = 3;
		MaxBrojCesticaNajveci1 = 40;
		// 1 to 3 per second gives 12 to 36 live particles, which stays under the cap of 40, so the
		// rate alone decides how many show.
		particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(this.SnowEmiter,
				MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1, this.mSnowParticleRegionNajveci1,
				this.getVertexBufferObjectManager());

		particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA,
				GLES20.GL_ONE);

		particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
		particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
		particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
		particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
		particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

		// Snow211
		MinNajveci2 = 1;
		MaxNajveci2 = 3;
		MaxBrojCesticaNajveci2 = 40;
		// Same settings as Najveci1, but spawning from SnegEmiterDesno with its own texture.
		particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(this.SnegEmiterDesno,
				MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, this.mSnowParticleRegionNajveci2,
				this.getVertexBufferObjectManager());

		particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA,
				GLES20.GL_ONE);

		particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
		particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
		particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
		particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
		particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
		particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

		// Registers this object as the change listener, then calls the handler once with a null
		// key before reading each preference into its field.
		mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(mPrefs, null);


		pozadina = mPrefs.getString(
				"optionBackground",
				getString(R.string.firstBackground));
		SnowBrzina = mPrefs.getString(
				"optionSpeed",
				getString(R.string.firstParticlesSpeed));
		SnowGustina = mPrefs.getString(
				"optionDensity",
				getString(R.string.firstParticlesDensity));
		SnowDirection = mPrefs.getString(
				"optionDirection",
				getString(R.string.firstParticlesDirection));
		Parallax = mPrefs.getBoolean("optionParallax",false);
		ParallaxPomeraj = mPrefs.getString(
				"optionParallaxEffect",
				getString(R.string.firstParallaxEffect));
		preview = mPrefs.getBoolean("preview",false);

		// The aspect factors use the size measured now. It can differ from the size used for the
		// camera if the display turned in between.
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay()
		.getMetrics(
				displayMetrics);

		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;

		//exactly zoom to fit screen
		if (sirina > visina) {
			aspectLand = (float)sirina/visina;
			aspectPort = (float)visina/sirina+ 0.002f;
		}
		else  {
			aspectPort = (float)sirina/visina+ 0.002f;
			aspectLand = (float)visina/sirina;
		}

		// Shifting by -offset on the short axis centres the 1280-unit image. In a 720-wide
		// portrait camera, x -279 shows image columns 279 to 999.
		if (visina>sirina)
		{
			bg = new Sprite(-offset, 0, textureRegion, this.getVertexBufferObjectManager());
		}
		else 
			bg = new Sprite(0, -offset, textureRegion, this.getVertexBufferObjectManager());


		// The background sprite is the only layer attached to the parallax background, which
		// becomes the scene's enabled background.
		parallaxBackground.attachParallaxEntity(new ParallaxBackground2d.ParallaxBackground2dEntity(0.1f,0.1f, bg));	
		this.mScene.setBackground(parallaxBackground);
		this.mScene.setBackgroundEnabled(true);
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);



	}

	/**
	 * Puts the eight systems built in onCreateScene under one entity and attaches it to the scene;
	 * promenaParticlaGustina adds particleSystemNajveci3 later. Children draw in attach order, so
	 * later systems draw over earlier ones.
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {


		PozadinaEmiteri = new Entity();

		PozadinaEmiteri.attachChild(particleSystemNajmanji1);
		PozadinaEmiteri.attachChild(particleSystemNajmanji2);
		PozadinaEmiteri.attachChild(particleSystemNajmanji3);
		PozadinaEmiteri.attachChild(particleSystemSrednji1);
		PozadinaEmiteri.attachChild(particleSystemSrednji2);
		PozadinaEmiteri.attachChild(particleSystemSrednji3);
		PozadinaEmiteri.attachChild(particleSystemNajveci1);
		PozadinaEmiteri.attachChild(particleSystemNajveci2);


		this.mScene.attachChild(PozadinaEmiteri);

		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

	}


	/**
	 * Turns tilt into a background offset. It reads the strength preference on every call, picks
	 * the accelerometer axes for the current rotation, and rounds each to two decimals. Only when
	 * both axes exceed 0.15 in magnitude does it set the parallax value to strength times the sum
	 * of this reading and the previous accepted one.
	 */
	@Override
	public void onAccelerationChanged (AccelerationData pAccelerationData ) {


		ParallaxPomeraj = mPrefs.getString(
				"optionParallaxEffect",
				getString(R.string.firstParallaxEffect));
		// small gives 12, medium 20, and any other string, including the default if it matches
		// neither, gives 28.
		if (ParallaxPomeraj.equalsIgnoreCase("small")) pomeraj = 12;
		else if (ParallaxPomeraj.equalsIgnoreCase("medium")) pomeraj = 20;
		else pomeraj = 28;



		pAccelerationData.setAccuracy(1);
		orientation = getRotation(this);

		// Only ROTATION_0 keeps x and y. Landscape, reverse portrait and reverse landscape all
		// swap the axes, with no change of sign.
		if (orientation.equalsIgnoreCase("portrait")) {

			pomerajX = precision(2, pAccelerationData.getX());
			pomerajY = precision(2, pAccelerationData.getY());

		} else {

			pomerajX = precision(2,  pAccelerationData.getY());
			pomerajY = precision(2,  pAccelerationData.getX());
		}

		// The four clauses together mean |x| > 0.15 and |y| > 0.15. A tilt along only one axis is
		// ignored, and the previous pair stays as it was.
		if ((pomerajX > 0.15 && pomerajY > 0.15) || (pomerajX > 0.15 && pomerajY < -0.15)
				|| (pomerajX < -0.15 && pomerajY < -0.15) || (pomerajX < -0.15 && pomerajY > 0.15)) {

			// Example: strength 20, previous pair (0.20, -0.30) and current pair (0.25, -0.40)
			// give (20 * 0.45, 20 * -0.70) = (9, -14).
			parallaxBackground.setParallaxValue(pomeraj*(pomerajXPrethodni+pomerajX), pomeraj*(pomerajYPrethodni+pomerajY));

			// Only accepted readings become the previous pair, so values inside the dead zone
			// never enter the sum.
			pomerajXPrethodni = pomerajX;
			pomerajYPrethodni = pomerajY;
		}
	}

	/**
	 * Rounds through the decimal string form, so 0.125f is taken as exactly 0.125 rather than its
	 * binary expansion. ROUND_HALF_DOWN then turns 0.125 into 0.12 and 0.126 into 0.13. The Float
	 * argument is unboxed, so null throws NullPointerException.
	 */
	public static Float precision(int decimalPlace, Float d) {
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
		return bd.floatValue();
	}

	/**
	 * Returns a value from min to max, both inclusive: min 3 and max 5 give nextInt(3), which is 0
	 * to 2, plus 3. max - min + 1 must be positive, or nextInt throws IllegalArgumentException.
	 */
	public static int randInt(int min, int max) {

		Random rand = new Random();

		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

	/**
	 * Maps the default display's rotation constant to a name and also stores it in the orientation
	 * field. Any value other than 0, 90 or 180 degrees is reported as reverse landscape.
	 */
	public String getRotation(Context context){
		final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		switch (rotation) {
		case Surface.ROTATION_0:
			orientation = "portrait";
			return "portrait";
		case Surface.ROTATION_90:
			orientation = "landscape";
			return "landscape";
		case Surface.ROTATION_180:
			orientation ="reverse portrait";
			return "reverse portrait";
		default:
			orientation = "reverse landscape";
			return "reverse landscape";
		}
	}



	/**
	 * Re-reads every preference and the display size, turns the accelerometer on or off to match
	 * the parallax setting, refreshes the particle systems, and then reloads the background into
	 * the existing atlas. promenaParticlaGustina must run before promenaParticlaBrzina: the first
	 * may replace every system, and the second attaches velocities to whichever instances are
	 * current.
	 */
	@Override
	public void onResumeGame() {


		mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(mPrefs, null);

		pozadina = mPrefs.getString(
				"optionBackground",
				getString(R.string.firstBackground));
		SnowBrzina = mPrefs.getString(
				"optionSpeed",
				getString(R.string.firstParticlesSpeed));
		SnowGustina = mPrefs.getString(
				"optionDensity",
				getString(R.string.firstParticlesDensity));
		SnowDirection = mPrefs.getString(
				"optionDirection",
				getString(R.string.firstParticlesDirection));
		preview = mPrefs.getBoolean("preview",false);

		ParallaxPomeraj = mPrefs.getString(
				"optionParallaxEffect",
				getString(R.string.firstParallaxEffect));
		Parallax = mPrefs.getBoolean("optionParallax",false);

		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay()
		.getMetrics(
				displayMetrics);

		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;

		// With parallax off, accelerometer callbacks stop, and the background keeps its last
		// parallax value.
		if (Parallax) enableAccelerationSensor(this);

		else disableAccelerationSensor();


		promenaParticlaGustina();
		promenaParticlaBrzina();

		super.onResumeGame();

		// Clearing the sources and adding the new image at 0,0 swaps the picture in place. bg
		// keeps the textureRegion created in onCreateResources, whose size came from the first
		// image loaded.
		BackgroundTexture.clearTextureAtlasSources();

		if(pozadina.startsWith("bg")){
			// The factory's base path is static and can be changed by other code. Both branches
			// end up reading gfx/<value>.jpg.
			if (BitmapTextureAtlasTextureRegionFactory.getAssetBasePath().equals("gfx/")) 
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture,this, pozadina+ ".jpg", 0, 0);
			else {
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture,this, pozadina + ".jpg", 0, 0);
			}

			intent.putExtra("position", Integer.parseInt(pozadina.replace("bg", ""))-1);
			// Removing gallery means a file path from an earlier choice does not travel with an
			// asset background.
			intent.removeExtra("gallery");
		}
		else{
			intent.putExtra("gallery", pozadina);
			fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina));
			BitmapTextureAtlasTextureRegionFactory.createFromSource(BackgroundTexture,fileTextureSource, 0, 0);



		}


	}


	/**
	 * Returns the engine's result for unregistering this object as the accelerometer listener.
	 */
	protected boolean disableAccelerationSensor() {
		return this.mEngine.disableAccelerationSensor(this);
	}

	/**
	 * Stops accelerometer updates after the engine pauses. onResumeGame turns them back on if
	 * parallax is enabled.
	 */
	@Override
	public void onPauseGame() {

		super.onPauseGame();
		disableAccelerationSensor();

	}

	/**
	 * Stops the service and requests garbage collection before handing off to the base class.
	 */
	@Override
	public void onDestroy() {
		stopSelf();
		System.gc();
		super.onDestroy();
	}


	/**
	 * Adjusts the existing scene to a rotation instead of rebuilding it, with MODE telling which
	 * orientation the camera was built for. Rotating back to that orientation rebuilds the
	 * options, re-fetches the camera and resets scale and position. Rotating away keeps the
	 * camera, rescales the background and particle group by the aspect factors, and moves the
	 * group by 340 units. If the needed entities are missing, it falls back to onCreate().
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (MODE == 0) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Re-running the options refreshes CAMERA_WIDTH, CAMERA_HEIGHT, offset and MODE
				// for the current display.
				onCreateEngineOptions();
				sCamera = this.mEngine.getCamera(); // the engine keeps drawing with its own camera
				if (bg != null && PozadinaEmiteri !=null) {

					// correction returns to 0, so the touch-pan limit is again simply -2 * offset
					// + 1.
					correction = 0;
					PozadinaEmiteri.setScale(1f);
					PozadinaEmiteri.setPosition(0, 0);
					bg.setScale(1f);

				} else {

					// No scene objects exist yet, so the service's onCreate() is called instead of
					// adjusting entities.
					onCreate();
				}

			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {


				if (bg != null && PozadinaEmiteri !=null) {
					// A portrait-built camera is now shown in landscape. bg x stays at -offset,
					// the group is squeezed horizontally by aspectPort and stretched vertically by
					// aspectLand, and it moves to y -340. For a 1080 by 1920 device the factors
					// are 0.5645 and 1.7778.
					bg.setX(-offset);
					PozadinaEmiteri.setScaleY(aspectLand);
					PozadinaEmiteri.setScaleX(aspectPort);
					PozadinaEmiteri.setPosition(0, -340);
					bg.setScaleY(aspectLand);
					bg.setScaleX(aspectPort);

					// Re-measures the display so sirina and visina describe the landscape shape.
					// onTouchEvent then skips panning, which needs width below height.
					displayMetrics = new DisplayMetrics();
					((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay()
					.getMetrics(
							displayMetrics);

					sirina = displayMetrics.widthPixels;
					visina = displayMetrics.heightPixels;

					
				} else {

					onCreate();
				}

			}

		} else if (MODE == 1) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

				// A landscape-built camera is now shown in portrait. The scale factors are swapped
				// compared with the branch above, and the group moves to x -340.
				if (PozadinaEmiteri !=null) {

					PozadinaEmiteri.setScaleY(aspectPort);
					PozadinaEmiteri.setScaleX(aspectLand);
					PozadinaEmiteri.setPosition(-340, 0);
					bg.setScaleY(aspectPort);
					bg.setScaleX(aspectLand);
					displayMetrics = new DisplayMetrics();
					((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay()
					.getMetrics(
							displayMetrics);

					sirina = displayMetrics.widthPixels;
					visina = displayMetrics.heightPixels;
					// Computed in int before becoming a float: a 1080-pixel-wide portrait display
					// gives 380 / 4 + 60 = 155. onTouchEvent subtracts it before testing the
					// leftward pan limit.
					correction = (sirina-700)/4+60;

				} else {

					onCreate();
				}

			}
			else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Back in the orientation this camera was built for, so the options are rebuilt
				// from the current display as in the portrait case above.
				onCreateEngineOptions();
				sCamera = this.mEngine.getCamera(); // the engine keeps drawing with its own camera
				if (bg != null && PozadinaEmiteri !=null) {
					// bg returns to x 0, its landscape starting position, and the group and sprite
					// go back to unit scale at the origin.
					bg.setX(0);
					PozadinaEmiteri.setScale(1f);
					PozadinaEmiteri.setPosition(0, 0);
					bg.setScale(1f);


				} else {

					onCreate();
				}

			}

		}


	}
	
	/**
	 * Handles double taps anywhere and, in portrait only, horizontal drag panning. Both need bg,
	 * so events before the scene exists are ignored.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {

		if (bg == null)
			return;

		// Masking strips the pointer index, so a second finger reports a pointer-down rather than
		// ACTION_DOWN. Only the first finger going down counts toward a double tap.
		final int action = MotionEventCompat.getActionMasked(event);
		if (action == MotionEvent.ACTION_DOWN) {
			doubleTap++;
		}

		// While the count is 1, every event, moves and ups included, posts a reset 200 ms later. A
		// second ACTION_DOWN therefore counts only if it arrives within 200 ms of the first event
		// that saw the count at 1.
		if (doubleTap == 1) {
			handler.postDelayed(new Runnable() {

				@Override 
				public void run() {
					doubleTap=0;
				}
			}, 200);
		} 

		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context. The
		// intent already carries gallery or position from the background setup, and doubleTap
		// tells the activity how it was opened.
		if (doubleTap == 2 && !preview) {
			intent.setClass(this, FullScreenViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("doubleTap", true);
			startActivity(intent);
			doubleTap = 0;

		}



		// Panning works only while the last measured width is below the height. In landscape the
		// camera is 1280 wide, the same as the image.
		if (sirina < visina) {

			switch (action) {

			case MotionEvent.ACTION_DOWN:
				// startX moves only when a step is taken, so each move event gives at most one
				// fixed-size step, however far the finger travelled.
				startX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:

				if(event.getX() > startX) {


					// Dragging right moves bg right by 5 while x is below -4. Starting from -279,
					// 55 steps reach exactly -4, and the next test fails.
					if (bg.getX() < -4)
					{
						sCamera.setCenter(sCamera.getCenterX() - move, sCamera.getCenterY());
						bg.setX(bg.getX()+move_b);
						startX = event.getX();
					} 
				} else {   
					// Dragging left moves bg left while x minus correction exceeds -2 * offset +
					// 1. With offset 279 and correction 0 the limit is -557, so the last step goes
					// from -554 to -559, showing image columns 559 to 1279 in a 720-wide camera.
					if(bg.getX()- correction > (offset*(-2))+1){
						sCamera.setCenter(sCamera.getCenterX() + move, sCamera.getCenterY());
						bg.setX(bg.getX()-move_b);
						startX = event.getX();
					}

				}


			}
		}


	}

	/**
	 * Replaces each system's velocity initializer to match the speed and direction preferences. It
	 * removes the instances held in the Brzina fields, builds new ones from base ranges plus a
	 * per-group speed bonus, and adds those. onResumeGame calls it after promenaParticlaGustina,
	 * so it reaches the current system instances.
	 */
	void promenaParticlaBrzina()
	{

		particleSystemNajmanji1.removeParticleInitializer(BrzinaNajmanji1);
		particleSystemNajmanji2.removeParticleInitializer(BrzinaNajmanji2);
		particleSystemNajmanji3.removeParticleInitializer(BrzinaNajmanji3);

		particleSystemSrednji1.removeParticleInitializer(BrzinaSrednji1);
		particleSystemSrednji2.removeParticleInitializer(BrzinaSrednji2);
		particleSystemSrednji3.removeParticleInitializer(BrzinaSrednji3);
		
		particleSystemNajveci1.removeParticleInitializer(BrzinaNajveci1);
		particleSystemNajveci2.removeParticleInitializer(BrzinaNajveci2);
		particleSystemNajveci3.removeParticleInitializer(BrzinaNajveci3);

		float tmp1,tmp2, tmp3; //inicijalne brzine čestica


		// Speed bonuses for the Najmanji, Srednji and Najveci groups: normal adds 50, 100 and 150;
		// fast adds 100, 150 and 200; any other value adds 0, 5 and 10.
		if (SnowBrzina.equalsIgnoreCase("normal")){
			
			tmp1 = 50;
			tmp2 = 100;
			tmp3 = 150;
		}

		else if (SnowBrzina.equalsIgnoreCase("fast")){
			
			tmp1 = 100;
			tmp2 = 150;
			tmp3 = 200;
		} else {
			
			tmp1 = 0;
			tmp2 = 5;
			tmp3 = 10;
		}

		// Along the direction of travel each initializer gets a base range plus the bonus, and
		// across it a symmetric sideways spread. Example for down at normal speed: Srednji1 gets x
		// from -15 to 15 and y from 150 to 160, and Najveci1 gets y from 250 to 270.
		switch (SnowDirection) {

		case("up"):

			// up negates the down values, so particles start out moving toward smaller y, away
			// from the SnowOdozdo emitter.
			BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>( -10f,10f,-1f-tmp1,-2f-tmp1);
			BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-12f,12f,-3f-tmp1,-4f-tmp1);
			BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-14f,14f,-4f-tmp1,-5f-tmp1);
			BrzinaSrednji1 = new VelocityParticleInitializer<Entity>(-15f,15f,-50f-tmp2,-60f-tmp2);
			BrzinaSrednji2 = new VelocityParticleInitializer<Entity>(-20f,20f,-50f-tmp2,-60f-tmp2);
			BrzinaSrednji3 = new VelocityParticleInitializer<Entity>(-25f,25f,-60f-tmp2,-70f-tmp2);
			BrzinaNajveci1 = new VelocityParticleInitializer<Entity>(-20f,20f,-100f-tmp3,-120f-tmp3);
			BrzinaNajveci2 = new VelocityParticleInitializer<Entity>(-25f,25f,-90f-tmp3,-110f-tmp3);
			BrzinaNajveci3 = new VelocityParticleInitializer<Entity>(-30f,30f,-100f-tmp3,-120f-tmp3);
			break;

		case("down"):

			BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>( -10f,10f,1f+tmp1, 2f+tmp1);
			BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-12f,12f,3f+tmp1,4f+tmp1);
			BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-14f,14f,4f+tmp1,5f+tmp1);
			BrzinaSrednji1 = new VelocityParticleInitializer<Entity>(-15f,15f,50f+tmp2,60f+tmp2);
			BrzinaSrednji2 = new VelocityParticleInitializer<Entity>(-20f,20f,50f+tmp2,60f+tmp2);
			BrzinaSrednji3 = new VelocityParticleInitializer<Entity>(-25f,25f,60f+tmp2,70f+tmp2);
			BrzinaNajveci1 = new VelocityParticleInitializer<Entity>( -20f,20f,100f+tmp3,120f+tmp3);
			BrzinaNajveci2 = new VelocityParticleInitializer<Entity>(-25f,25f,90f+tmp3,110f+tmp3);
			BrzinaNajveci3 = new VelocityParticleInitializer<Entity>(-30f,30f,100f+tmp3,120f+tmp3);
			break;

		case("left"):

			// left and right move the base-plus-bonus range to x and the sideways spread to y;
			// left uses negative x and right positive x.
			BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>( -1f-tmp1,-2f-tmp1,-10f, 10f);
			BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-3f-tmp1,-4f-tmp1,-12f,12f);
			BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-4f-tmp1,-5f-tmp1,-14f,14f);
			BrzinaSrednji1 = new VelocityParticleInitializer<Entity>( -50f-tmp2,-60f-tmp2,-15f, 15f);
			BrzinaSrednji2 = new VelocityParticleInitializer<Entity>(-50f-tmp2,-60f-tmp2,-20f,20f);
			BrzinaSrednji3 = new VelocityParticleInitializer<Entity>(-60f-tmp2,-70f-tmp2,-25f,25f);
			BrzinaNajveci1 = new VelocityParticleInitializer<Entity>( -100f-tmp3,-120f-tmp3,-20f, 20f);
			BrzinaNajveci2 = new VelocityParticleInitializer<Entity>(-90f-tmp3,-110f-tmp3,-25f,25f);
			BrzinaNajveci3 = new VelocityParticleInitializer<Entity>(-100f-tmp3,-120f-tmp3,-30f,30f);
			break;

		case("right"):

			BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>( 1f+tmp1, 2f+tmp1, -10f, 10f);
			BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(3f+tmp1, 4f+tmp1, -12f, 12f);
			BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(4f+tmp1, 5f+tmp1, -14f, 14f);
			BrzinaSrednji1 = new VelocityParticleInitializer<Entity>( 50f+tmp2, 60f+tmp2, -15f, 15f);
			BrzinaSrednji2 = new VelocityParticleInitializer<Entity>(50f+tmp2, 60f+tmp2, -20f, 20f);
			BrzinaSrednji3 = new VelocityParticleInitializer<Entity>(60f+tmp2, 70f+tmp2, -25f, 25f);
			BrzinaNajveci1 = new VelocityParticleInitializer<Entity>( 100f+tmp3, 120f+tmp3, -20f, 20f);
			BrzinaNajveci2 = new VelocityParticleInitializer<Entity>(90f+tmp3, 110f+tmp3, -25f, 25f);
			BrzinaNajveci3 = new VelocityParticleInitializer<Entity>(100f+tmp3, 120f+tmp3, -30f, 30f);
			break;

		// An unrecognised direction builds nothing new, so the instances just removed are added
		// back unchanged.
		default:
			break;

		}



		// As long as every velocity initializer is added through these fields, each system holds
		// exactly one afterwards.
		particleSystemNajmanji1.addParticleInitializer(BrzinaNajmanji1);
		particleSystemNajmanji2.addParticleInitializer(BrzinaNajmanji2);
		particleSystemNajmanji3.addParticleInitializer(BrzinaNajmanji3);
		particleSystemSrednji1.addParticleInitializer(BrzinaSrednji1);
		particleSystemSrednji2.addParticleInitializer(BrzinaSrednji2);
		particleSystemSrednji3.addParticleInitializer(BrzinaSrednji3);
		particleSystemNajveci1.addParticleInitializer(BrzinaNajveci1);
		particleSystemNajveci2.addParticleInitializer(BrzinaNajveci2);
		particleSystemNajveci3.addParticleInitializer(BrzinaNajveci3);
		
		
	}

	/**
	 * Rebuilds all nine particle systems when density or direction differs from the last build.
	 * Direction picks the spawn emitter, a fixed start rotation and an acceleration; density picks
	 * each system's rates and cap. Each system is detached from PozadinaEmiteri, replaced by a new
	 * instance and attached again, so onPopulateScene must have created that entity first. The new
	 * systems have no velocity until promenaParticlaBrzina adds it.
	 */
	void promenaParticlaGustina()
	{

		// With density and direction unchanged the rebuild is skipped, so an ordinary resume keeps
		// the particles already on screen.
		if (TrenutnaGustina.equals(SnowGustina) && TrenutniSmer.equals(SnowDirection)){ 

			return; } else {

			RectangleParticleEmitter tmpEmiter;
			// tmpAcc is assigned only for up and down, and the branches below use it only for
			// those two directions.
			AccelerationParticleInitializer<Entity> tmpAcc = null;
			AccelerationParticleInitializer<Entity> tmpAcc2; 
			RotationParticleInitializer<Entity> tmpRot;

			switch (SnowDirection) {

			case("up"):

				// up spawns along the y 1280 edge, accelerates toward smaller y and turns the
				// flakes 180 degrees. down uses the top emitter with the same accelerations in
				// positive y.
				tmpEmiter = SnowOdozdo;
				tmpAcc = new AccelerationParticleInitializer<Entity>(0, -SensorManager.GRAVITY_VENUS);
				tmpAcc2 = new AccelerationParticleInitializer<Entity>(0, -SensorManager.GRAVITY_EARTH);
				tmpRot = new RotationParticleInitializer<Entity>(180.0f);
				break;

			case("down"):

				tmpEmiter = SnowOdozgo;
				tmpAcc = new AccelerationParticleInitializer<Entity>(0, SensorManager.GRAVITY_VENUS);
				tmpAcc2 = new AccelerationParticleInitializer<Entity>(0, SensorManager.GRAVITY_EARTH);
				tmpRot = new RotationParticleInitializer<Entity>(0.0f);
				break;

			// left and right accelerate x by 11 to 13 units per second squared, away from the
			// spawn side, and turn the flakes by 90 degrees.
			case("left"):

				tmpEmiter = SnowLevo;
				tmpAcc2 = new AccelerationParticleInitializer<Entity>(-11f, -13f, 0, 0);
				tmpRot = new RotationParticleInitializer<Entity>(90.0f);
				break;

			case("right"):

				tmpEmiter = SnowDesno;
				tmpAcc2 = new AccelerationParticleInitializer<Entity>(11f, 13f, 0, 0);
				tmpRot = new RotationParticleInitializer<Entity>(-90.0f);
				break;

			// Any other direction falls back to the top emitter with a y acceleration of 11 to 13
			// and no turn.
			default:

				tmpEmiter = SnowOdozgo;
				tmpAcc2 = new AccelerationParticleInitializer<Entity>(0, 0, 11f, 13f);
				tmpRot = new RotationParticleInitializer<Entity>(0.0f);
				break;

			}

			// The trackers update before the density test. A density outside low, medium and high
			// is recorded, but leaves the current systems untouched until density or direction
			// changes again.
			TrenutnaGustina = SnowGustina;
			TrenutniSmer = SnowDirection;

			// Low density uses smaller rates and caps than medium. For example, Najmanji3 runs at
			// 20 to 30 per second capped at 300, instead of 25 to 35 capped at 350.
			if (SnowGustina.equalsIgnoreCase("low")) {

				// Snow3
				PozadinaEmiteri.detachChild(particleSystemNajmanji1);
				MinNajmanji1 = 5;
				MaxNajmanji1 = 10;
				MaxBrojCesticaNajmanji1 = 100;
				particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, this.mSnowParticleRegionNajmanji1,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				// tmpRot and the acceleration initializers are single instances shared by every
				// system built in this call.
				particleSystemNajmanji1.addParticleInitializer(tmpRot);
				particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				// vertical directions use the lighter acceleration
				if (!SnowDirection.equals("down") && !SnowDirection.equals("up"))
					particleSystemNajmanji1.addParticleInitializer(tmpAcc2);
				else
					particleSystemNajmanji1.addParticleInitializer(tmpAcc);

				// Attaching right after each build appends the system to the end of
				// PozadinaEmiteri's children, so a full rebuild keeps the same draw order.
				PozadinaEmiteri.attachChild(particleSystemNajmanji1);

				// Snow2
				PozadinaEmiteri.detachChild(particleSystemNajmanji2);
				MinNajmanji2 = 10;
				MaxNajmanji2 = 20;
				MaxBrojCesticaNajmanji2 = 200;
				particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, this.mSnowParticleRegionNajmanji2,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemNajmanji2.addParticleInitializer(tmpRot);
				particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				if (!SnowDirection.equals("down") && !SnowDirection.equals("up"))
					particleSystemNajmanji2.addParticleInitializer(tmpAcc2);
				else
					particleSystemNajmanji2.addParticleInitializer(tmpAcc);

				PozadinaEmiteri.attachChild(particleSystemNajmanji2);

				// Snow1
				PozadinaEmiteri.detachChild(particleSystemNajmanji3);
				MinNajmanji3 = 20;
				MaxNajmanji3 = 30;
				MaxBrojCesticaNajmanji3 = 300;
				particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, this.mSnowParticleRegionNajmanji3,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
				particleSystemNajmanji3.addParticleInitializer(tmpRot);
				particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				if (!SnowDirection.equals("down") && !SnowDirection.equals("up"))
					particleSystemNajmanji3.addParticleInitializer(tmpAcc2);
				else
					particleSystemNajmanji3.addParticleInitializer(tmpAcc);

				PozadinaEmiteri.attachChild(particleSystemNajmanji3);


				// Snow11
				PozadinaEmiteri.detachChild(particleSystemSrednji1);
				MinSrednji1 = 2;
				MaxSrednji1 = 4;
				MaxBrojCesticaSrednji1 = 60;
				particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, this.mSnowParticleRegionSrednji1,
						this.getVertexBufferObjectManager());

				particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemSrednji1.addParticleInitializer(tmpRot);
				particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6f,0.0f,360.0f));
				particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6f, 12f,0.0f,360.0f));

				if (!SnowDirection.equals("down") && !SnowDirection.equals("up"))
					particleSystemSrednji1.addParticleInitializer(tmpAcc2);
				else
					particleSystemSrednji1.addParticleInitializer(tmpAcc);

				PozadinaEmiteri.attachChild(particleSystemSrednji1);

				// Snow21
				PozadinaEmiteri.detachChild(particleSystemSrednji2);
				MinSrednji2 = 2;
				MaxSrednji2 = 4;
				MaxBrojCesticaSrednji2 = 60;
				particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2, this.mSnowParticleRegionSrednji2,
						this.getVertexBufferObjectManager());

				particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemSrednji2.addParticleInitializer(tmpRot);
				particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				// From Srednji2 onward this branch adds tmpAcc2 for every direction. For up and
				// down, these systems get the GRAVITY_EARTH value of 9.80665, while the four above
				// get GRAVITY_VENUS, 8.87.
				particleSystemSrednji2.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemSrednji2);

				// Snow31
				PozadinaEmiteri.detachChild(particleSystemSrednji3);
				MinSrednji3 = 2;
				MaxSrednji3 = 4;
				MaxBrojCesticaSrednji3 = 60;
				particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, this.mSnowParticleRegionSrednji3,
						this.getVertexBufferObjectManager());

				particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
				particleSystemSrednji3.addParticleInitializer(tmpRot);
				particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemSrednji3.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemSrednji3);

				// Snow111
				PozadinaEmiteri.detachChild(particleSystemNajveci1);
				MinNajveci1 = 1;
				MaxNajveci1 = 3;
				MaxBrojCesticaNajveci1 = 30;
				particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1, this.mSnowParticleRegionNajveci1,
						this.getVertexBufferObjectManager());

				particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajveci1.addParticleInitializer(tmpRot);
				particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemNajveci1.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci1);

				// Snow211
				PozadinaEmiteri.detachChild(particleSystemNajveci2);
				MinNajveci2 = 1;
				MaxNajveci2 = 3;
				MaxBrojCesticaNajveci2 = 30;
				particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, this.mSnowParticleRegionNajveci2,
						this.getVertexBufferObjectManager());

				particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemNajveci2.addParticleInitializer(tmpRot);
				particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemNajveci2.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci2);

				// Snow311
				PozadinaEmiteri.detachChild(particleSystemNajveci3);
				MinNajveci3 = 1;
				MaxNajveci3 = 3;
				// Najveci3 has the smallest cap at every density: 5 live particles at low, 8 at
				// medium and 10 at high. That is fewer than its rate over 12 seconds would
				// produce.
				MaxBrojCesticaNajveci3 = 5;
				particleSystemNajveci3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajveci3, MaxNajveci3, MaxBrojCesticaNajveci3, this.mSnowParticleRegionNajveci3,
						this.getVertexBufferObjectManager());

				particleSystemNajveci3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajveci3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemNajveci3.addParticleInitializer(tmpRot);
				particleSystemNajveci3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				// Counter-rotation: 360 down to 0 degrees over each 6-second half, the reverse of
				// the other systems.
				particleSystemNajveci3.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,360.0f,0.0f));
				particleSystemNajveci3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,360.0f,0.0f));

				particleSystemNajveci3.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci3);

			} else if (SnowGustina.equalsIgnoreCase("medium")) {
		
					
				// Snow3
				PozadinaEmiteri.detachChild(particleSystemNajmanji1);
				// Medium repeats the rates and caps onCreateScene uses, so a first rebuild at
				// medium changes emitters, rotation and acceleration but not particle counts.
				MinNajmanji1 = 5;
				MaxNajmanji1 = 15;
				MaxBrojCesticaNajmanji1 = 150;
				// For down and for an unrecognised direction, tmpEmiter is SnowOdozgo. Najmanji1,
				// Srednji2 and Najveci2 then spawn from SnegEmiterDesno instead, matching the
				// pairing in onCreateScene.
				particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter == SnowOdozgo ? this.SnegEmiterDesno : tmpEmiter,
						MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, this.mSnowParticleRegionNajmanji1,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajmanji1.addParticleInitializer(tmpRot);
				particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajmanji1.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajmanji1);

				// Snow2
				PozadinaEmiteri.detachChild(particleSystemNajmanji2);
				MinNajmanji2 = 15;
				MaxNajmanji2 = 25;
				MaxBrojCesticaNajmanji2 = 250;
				particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, this.mSnowParticleRegionNajmanji2,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemNajmanji2.addParticleInitializer(tmpRot);
				particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajmanji2.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajmanji2);

				// Snow1
				PozadinaEmiteri.detachChild(particleSystemNajmanji3);
				MinNajmanji3 = 25;
				MaxNajmanji3 = 35;
				MaxBrojCesticaNajmanji3 = 350;
				particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, this.mSnowParticleRegionNajmanji3,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
				particleSystemNajmanji3.addParticleInitializer(tmpRot);
				particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajmanji3.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajmanji3);


				// Snow11
				PozadinaEmiteri.detachChild(particleSystemSrednji1);
				MinSrednji1 = 4;
				MaxSrednji1 = 8;
				MaxBrojCesticaSrednji1 = 80;
				particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, this.mSnowParticleRegionSrednji1,
						this.getVertexBufferObjectManager());

				particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemSrednji1.addParticleInitializer(tmpRot);
				particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6f,0.0f,360.0f));
				particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6f, 12f,0.0f,360.0f));

				particleSystemSrednji1.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemSrednji1);

				// Snow21
				PozadinaEmiteri.detachChild(particleSystemSrednji2);
				MinSrednji2 = 4;
				MaxSrednji2 = 8;
				MaxBrojCesticaSrednji2 = 80;
				particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter == SnowOdozgo ? this.SnegEmiterDesno : tmpEmiter,
						MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2, this.mSnowParticleRegionSrednji2,
						this.getVertexBufferObjectManager());

				particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemSrednji2.addParticleInitializer(tmpRot);
				particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemSrednji2.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemSrednji2);

				// Snow31
				PozadinaEmiteri.detachChild(particleSystemSrednji3);
				MinSrednji3 = 4;
				MaxSrednji3 = 8;
				MaxBrojCesticaSrednji3 = 80;
				particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, this.mSnowParticleRegionSrednji3,
						this.getVertexBufferObjectManager());

				particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
				particleSystemSrednji3.addParticleInitializer(tmpRot);
				particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemSrednji3.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemSrednji3);

				// Snow111
				PozadinaEmiteri.detachChild(particleSystemNajveci1);
				MinNajveci1 = 1;
				MaxNajveci1 = 3;
				MaxBrojCesticaNajveci1 = 40;
				particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1, this.mSnowParticleRegionNajveci1,
						this.getVertexBufferObjectManager());

				particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajveci1.addParticleInitializer(tmpRot);
				particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemNajveci1.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci1);

				// Snow211
				PozadinaEmiteri.detachChild(particleSystemNajveci2);
				MinNajveci2 = 1;
				MaxNajveci2 = 3;
				MaxBrojCesticaNajveci2 = 40;
				particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter == SnowOdozgo ? this.SnegEmiterDesno : tmpEmiter,
						MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, this.mSnowParticleRegionNajveci2,
						this.getVertexBufferObjectManager());

				particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajveci2.addParticleInitializer(tmpRot);
				particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemNajveci2.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci2);

				// Snow311
				PozadinaEmiteri.detachChild(particleSystemNajveci3);
				// Medium gives Najveci3 a rate of 2 to 5 per second; over 12 seconds that could
				// reach 60 live particles, so the cap of 8 always binds.
				MinNajveci3 = 2;
				MaxNajveci3 = 5;
				MaxBrojCesticaNajveci3 = 8;
				particleSystemNajveci3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajveci3, MaxNajveci3, MaxBrojCesticaNajveci3, this.mSnowParticleRegionNajveci3,
						this.getVertexBufferObjectManager());

				particleSystemNajveci3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajveci3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemNajveci3.addParticleInitializer(tmpRot);
				particleSystemNajveci3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				particleSystemNajveci3.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,360.0f,0.0f));
				particleSystemNajveci3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,360.0f,0.0f));

				particleSystemNajveci3.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci3);

			} else if (SnowGustina.equalsIgnoreCase("high")) {


				// Snow3
				PozadinaEmiteri.detachChild(particleSystemNajmanji1);
				// High raises every rate and cap. Najmanji1 runs at 10 to 20 per second capped at
				// 200, the Srednji systems at 6 to 12 capped at 100, and Najveci1 and Najveci2 are
				// capped at 50.
				MinNajmanji1 = 10;
				MaxNajmanji1 = 20;
				MaxBrojCesticaNajmanji1 = 200;
				// High uses tmpEmiter for all nine systems, with no SnegEmiterDesno substitution.
				particleSystemNajmanji1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, this.mSnowParticleRegionNajmanji1,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajmanji1.addParticleInitializer(tmpRot);
				particleSystemNajmanji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajmanji1.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajmanji1);

				// Snow2
				PozadinaEmiteri.detachChild(particleSystemNajmanji2);
				MinNajmanji2 = 20;
				MaxNajmanji2 = 30;
				MaxBrojCesticaNajmanji2 = 300;
				particleSystemNajmanji2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, this.mSnowParticleRegionNajmanji2,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemNajmanji2.addParticleInitializer(tmpRot);
				particleSystemNajmanji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajmanji2.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajmanji2);	

				// Snow1
				PozadinaEmiteri.detachChild(particleSystemNajmanji3);
				MinNajmanji3 = 30;
				MaxNajmanji3 = 40;
				MaxBrojCesticaNajmanji3 = 400;
				particleSystemNajmanji3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, this.mSnowParticleRegionNajmanji3,
						this.getVertexBufferObjectManager());

				particleSystemNajmanji3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajmanji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemNajmanji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
				particleSystemNajmanji3.addParticleInitializer(tmpRot);
				particleSystemNajmanji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajmanji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajmanji3.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajmanji3);


				// Snow11
				PozadinaEmiteri.detachChild(particleSystemSrednji1);
				MinSrednji1 = 6;
				MaxSrednji1 = 12;
				MaxBrojCesticaSrednji1 = 100;
				particleSystemSrednji1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinSrednji1, MaxSrednji1, MaxBrojCesticaSrednji1, this.mSnowParticleRegionSrednji1,
						this.getVertexBufferObjectManager());

				particleSystemSrednji1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemSrednji1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemSrednji1.addParticleInitializer(tmpRot);
				particleSystemSrednji1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemSrednji1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemSrednji1.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemSrednji1);

				// Snow21
				PozadinaEmiteri.detachChild(particleSystemSrednji2);
				MinSrednji2 = 6;
				MaxSrednji2 = 12;
				MaxBrojCesticaSrednji2 = 100;
				particleSystemSrednji2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinSrednji2, MaxSrednji2, MaxBrojCesticaSrednji2, this.mSnowParticleRegionSrednji2,
						this.getVertexBufferObjectManager());

				particleSystemSrednji2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12f));
				particleSystemSrednji2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemSrednji2.addParticleInitializer(tmpRot);
				particleSystemSrednji2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemSrednji2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemSrednji2.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemSrednji2);

				// Snow31
				PozadinaEmiteri.detachChild(particleSystemSrednji3);
				MinSrednji3 = 6;
				MaxSrednji3 = 12;
				MaxBrojCesticaSrednji3 = 100;
				particleSystemSrednji3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinSrednji3, MaxSrednji3, MaxBrojCesticaSrednji3, this.mSnowParticleRegionSrednji3,
						this.getVertexBufferObjectManager());

				particleSystemSrednji3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemSrednji3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemSrednji3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.4f, 0.8f));
				particleSystemSrednji3.addParticleInitializer(tmpRot);
				particleSystemSrednji3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemSrednji3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.75f, 1f));
				particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemSrednji3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemSrednji3.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemSrednji3);

				// Snow111
				PozadinaEmiteri.detachChild(particleSystemNajveci1);
				MinNajveci1 = 1;
				MaxNajveci1 = 3;
				MaxBrojCesticaNajveci1 = 50;
				particleSystemNajveci1 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajveci1, MaxNajveci1, MaxBrojCesticaNajveci1, this.mSnowParticleRegionNajveci1,
						this.getVertexBufferObjectManager());

				particleSystemNajveci1.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci1.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemNajveci1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 1f));
				particleSystemNajveci1.addParticleInitializer(tmpRot);
				particleSystemNajveci1.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci1.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemNajveci1.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemNajveci1.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci1);

				// Snow211
				PozadinaEmiteri.detachChild(particleSystemNajveci2);
				MinNajveci2 = 1;
				MaxNajveci2 = 3;
				MaxBrojCesticaNajveci2 = 50;
				particleSystemNajveci2 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajveci2, MaxNajveci2, MaxBrojCesticaNajveci2, this.mSnowParticleRegionNajveci2,
						this.getVertexBufferObjectManager());

				particleSystemNajveci2.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci2.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemNajveci2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemNajveci2.addParticleInitializer(tmpRot);
				particleSystemNajveci2.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci2.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,0.0f,360.0f));
				particleSystemNajveci2.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,0.0f,360.0f));

				particleSystemNajveci2.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci2);

				// Snow311
				PozadinaEmiteri.detachChild(particleSystemNajveci3);
				// High gives Najveci3 3 to 5 per second with a cap of 10, so at most 10 of the
				// counter-rotating flakes are alive at once.
				MinNajveci3 = 3;
				MaxNajveci3 = 5;
				MaxBrojCesticaNajveci3 = 10;
				particleSystemNajveci3 = new BatchedPseudoSpriteParticleSystem(tmpEmiter,
						MinNajveci3, MaxNajveci3, MaxBrojCesticaNajveci3, this.mSnowParticleRegionNajveci3,
						this.getVertexBufferObjectManager());

				particleSystemNajveci3.setBlendFunction(GL10.GL_SRC_ALPHA,
						GLES20.GL_ONE);

				particleSystemNajveci3.addParticleInitializer(new ExpireParticleInitializer<Entity>(12F));
				particleSystemNajveci3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.5f, 0.8f));
				particleSystemNajveci3.addParticleInitializer(tmpRot);
				particleSystemNajveci3.addParticleInitializer(new RotationParticleInitializer<Entity>(0.0f, 50.0f));
				particleSystemNajveci3.addParticleInitializer(new AlphaParticleInitializer<Entity>(0.9f, 1f));
				particleSystemNajveci3.addParticleModifier(new RotationParticleModifier<Entity>(0.0f, 6,360.0f,0.0f));
				particleSystemNajveci3.addParticleModifier(new RotationParticleModifier<Entity>(6, 12,360.0f,0.0f));

				particleSystemNajveci3.addParticleInitializer(tmpAcc2);

				PozadinaEmiteri.attachChild(particleSystemNajveci3);




			}



		}

	}



}
