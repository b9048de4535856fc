/*
 * Renders a live wallpaper of drifting star particles over a background image with AndEngine.
 * While the engine is set up it sizes a camera whose long side is 1280 units from the display's
 * pixel ratio. It loads three star textures chosen by the "wallpaperType" preference and a
 * background taken from either a bundled asset or a file path, then builds three particle systems
 * under one parent entity. Each resume rereads the preferences, rebuilds the particle systems when
 * the density-direction pair changed, swaps their velocity initializers, turns the accelerometer
 * on or off, and reloads the background. Accelerometer readings shift a parallax background,
 * horizontal drags in portrait pan the camera and background together, and a quick double tap
 * opens a full-screen activity through a shared Intent carrying the current background choice.
 */
package com.valdario.lwpnew.wpservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import java.util.Objects;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.ScaleParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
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

/**
 * Acts as the wallpaper engine host and as the listener for accelerometer data, preference changes
 * and touch; the engine callbacks fill its fields in order: engine options, resources, scene,
 * populate, then resume, and later callbacks assume the earlier fields are set.
 */
public class StarsWallpaperActivity extends TouchLiveWallpaperService implements IAccelerationListener,SharedPreferences.OnSharedPreferenceChangeListener, IOnTouchListener
{
	//ekran dimenzije

	int sirina,visina;

	//kamera
	private static final int MAX_FRAMES_PER_SECOND=30;
	/**
	 * Created in onCreateEngineOptions; touch panning moves its center, and after an orientation
	 * change it is pointed at the engine's camera.
	 */
	private SmoothCamera sCamera;
	/**
	 * Camera extent in scene units; the long side is always 1280 and the short side equals CAM.
	 */
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	/**
	 * Short camera side scaled from the display ratio with integer division, e.g. a 1080x2400
	 * portrait display gives 1280*1080/2400 = 576; emitter placement also uses it.
	 */
	int CAM;
	/**
	 * Half the gap between the long and short camera sides, minus one; with CAM 576 it is
	 * (1280-576)/2-1 = 351, the shift applied to the background sprite along the camera's short
	 * axis.
	 */
	int offset;

	//pozadina
	private BitmapTextureAtlas BackgroundTexture;
	/**
	 * Region of the 1280x1280 background atlas holding the chosen image; bg draws it.
	 */
	ITextureRegion textureRegion;
	/**
	 * Set only when the background preference is a file path rather than an asset name.
	 */
	FileBitmapTextureAtlasSource fileTextureSource;
	/**
	 * Background sprite inside the parallax background; touch handling returns early while it is
	 * null.
	 */
	Sprite bg;

	//emiteri
	RectangleParticleEmitter Odozgo, Odozdo, Levo, Desno,StarsEmiter;
	/**
	 * Parent of the three particle systems, so orientation changes can scale and move all of them
	 * together.
	 */
	Entity PozadinaEmiteri;

	//scene i engine
	private Scene mScene;
	EngineOptions options;
	/**
	 * Its parallax value is set from accelerometer readings in onAccelerationChanged.
	 */
	ParallaxBackground2d parallaxBackground;
	/**
	 * One Intent reused for every double-tap launch; its "gallery" or "position" extra is
	 * refreshed whenever the background is loaded.
	 */
	Intent intent;
	/**
	 * Runs the delayed reset of the tap counter 200 ms after a first tap.
	 */
	Handler handler = new Handler();
	DisplayMetrics displayMetrics;
	/**
	 * Long/short and short/long display ratios, used as scale factors when the screen turns away
	 * from the orientation the camera was built for.
	 */
	float aspectLand, aspectPort;
	/**
	 * One layer per star texture; promenaParticlaGustina replaces these references with new
	 * systems, so a reference taken earlier may point to a detached system.
	 */
	BatchedPseudoSpriteParticleSystem particleSystem1,particleSystem2,particleSystem3;

	//parametri za particle sistem
	private float MinNajmanji1, MaxNajmanji1,MinSrednji1,MaxSrednji1,MinNajveci1,MaxNajveci1;
	private float MinNajmanji2, MaxNajmanji2,MinSrednji2,MaxSrednji2,MinNajveci2,MaxNajveci2;
	private float MinNajmanji3, MaxNajmanji3,MinSrednji3,MaxSrednji3,MinNajveci3,MaxNajveci3;
	/**
	 * Particle caps per layer, set together with the spawn rate bounds each time a layer is built.
	 */
	private int MaxBrojCesticaNajmanji1,MaxBrojCesticaSrednji1,MaxBrojCesticaNajveci1;
	private int MaxBrojCesticaNajmanji2,MaxBrojCesticaSrednji2,MaxBrojCesticaNajveci2;
	private int MaxBrojCesticaNajmanji3,MaxBrojCesticaSrednji3,MaxBrojCesticaNajveci3;

	//zvezdice teksture
	private ITexture mStarParticle1,mStarParticle2,mStarParticle3;
	/**
	 * Regions covering each whole star texture, reused every time a layer is rebuilt.
	 */
	private ITextureRegion mStarsParticleRegion1,mStarsParticleRegion2,mStarsParticleRegion3;

	//brzine zvezdica u zavisnosti od smera kretanja
	private VelocityParticleInitializer<Entity>BrzinaNajmanji1;
	private VelocityParticleInitializer<Entity>BrzinaSrednji1;
	private VelocityParticleInitializer<Entity>BrzinaNajveci1;
	/**
	 * With BrzinaNajmanji1 and BrzinaNajmanji3, holds the velocity initializer currently added to
	 * a layer, so promenaParticlaBrzina can remove it before adding the next one.
	 */
	private VelocityParticleInitializer<Entity>BrzinaNajmanji2;
	private VelocityParticleInitializer<Entity>BrzinaSrednji2;
	private VelocityParticleInitializer<Entity>BrzinaNajveci2;
	private VelocityParticleInitializer<Entity>BrzinaNajmanji3;
	private VelocityParticleInitializer<Entity>BrzinaSrednji3;

	//opcije podesavanja
	String pozadina;
	/**
	 * Speed preference; promenaParticlaBrzina acts only on "slow", "normal" or "fast", ignoring
	 * case.
	 */
	String Brzina;
	/**
	 * Static: 0 for portrait and 1 for landscape, as set by the latest onCreateEngineOptions;
	 * onConfigurationChanged branches on it.
	 */
	private static int MODE;
	/**
	 * Expected to be "up", "down", "left" or "right"; it picks both the emitter and the signs of
	 * the velocities.
	 */
	String Direction = "down";
	/**
	 * Density preference; promenaParticlaGustina rebuilds layers only for "low", "medium" or
	 * "high", ignoring case.
	 */
	String Gustina;
	/**
	 * Last density+direction pair applied, e.g. "lowdown"; promenaParticlaGustina skips all work
	 * while the pair is unchanged.
	 */
	String TrenutnaGustina = "";
	/**
	 * When true, onResumeGame enables the accelerometer; otherwise it disables it.
	 */
	Boolean Parallax;
	/**
	 * Parallax strength name, mapped to the multiplier pomeraj.
	 */
	String ParallaxPomeraj;
	//menadzer podesavanja
	private SharedPreferences mPrefs;

	/**
	 * Camera center step per drag event, in scene units.
	 */
	float move = 3;
	/**
	 * Background step per drag event; the background shifts 5 units while the camera center shifts
	 * 3 the other way.
	 */
	float move_b = 5;
	/**
	 * Extra allowance subtracted from bg's x in the drag limit check; set only when a
	 * landscape-built camera is turned to portrait.
	 */
	float correction = 0;
	/**
	 * When true, a double tap does not launch the full-screen activity.
	 */
	boolean preview = false;

	//uticaj senzora na particle sistem
	float startX = 0;
	/**
	 * Accelerometer axes rounded to two decimals, with x and y swapped for any rotation other than
	 * 0.
	 */
	float pomerajX = 0;
	float pomerajY = 0;
	float pomerajXPrethodni = 0;
	/**
	 * Last reading that passed the tilt threshold; it is added to the current one, so the parallax
	 * value uses the sum of two readings.
	 */
	float pomerajYPrethodni = 0;
	/**
	 * Multiplier applied to that tilt sum before the parallax value is set.
	 */
	int pomeraj;
	/**
	 * Counts ACTION_DOWN events; reset to zero by the delayed runnable or after a launch.
	 */
	int doubleTap = 0;

	/**
	 * Written by getRotation and read in onAccelerationChanged.
	 */
	String orientation;

	/**
	 * Builds fresh emitter rectangles for the four directions in camera space, with 1280 used for
	 * the long side and CAM for the short one. Particle systems built earlier keep the emitters
	 * they were built with, so new rectangles take effect only when promenaParticlaGustina
	 * rebuilds the layers.
	 */
	public void rotateEmitters(boolean portrait){
		if(portrait){
			// Each emitter is given by center x, center y, width and height; in portrait the
			// horizontal strips sit at x = CAM/2 with y = 0 or 1180, and the vertical strips at x
			// = CAM or 0 with y = 640.
			Odozgo = new RectangleParticleEmitter(CAM/2, 0, 1280, 200);
			Odozdo = new RectangleParticleEmitter(CAM/2, 1180, 1280, 200);
			Levo = new RectangleParticleEmitter(CAM, 640, 300, 1280);
			Desno = new RectangleParticleEmitter(0, 640, 300, 1280);
		} else {
			// In landscape the axes trade roles: horizontal strips are centered at x = 640 with y
			// = 0 or CAM, and vertical strips at x = 1180 or 0 with y = CAM/2.
			Odozgo = new RectangleParticleEmitter(640, 0, 1280, 200);
			Odozdo = new RectangleParticleEmitter(640, CAM, 1280, 200);
			Levo = new RectangleParticleEmitter(1180, CAM/2, 300, 1280);
			Desno = new RectangleParticleEmitter(0, CAM/2, 300, 1280);
		}
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The same Intent is kept when onConfigurationChanged calls this method again, so extras
		// already put on it survive.
		if (intent == null) intent = new Intent();

		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;


		// Landscape branch: the display width becomes 1280 units, e.g. 2400x1080 gives CAM =
		// 1280*1080/2400 = 576 and offset 351.
		if(sirina > visina)
		{
			CAM = (1280*visina)/sirina;
			CAMERA_WIDTH =	1280;
			CAMERA_HEIGHT = CAM;
			offset = (CAMERA_WIDTH - CAMERA_HEIGHT)/2 -1;
			// Emitters have to exist before onCreateScene, which passes Odozdo to the first
			// particle systems.
			rotateEmitters(false);

			MODE = 1;	//landscape mode
			
			// SmoothCamera limits center movement to 1000 units per second on each axis and zoom
			// change to 0.1, so setCenter calls from drags are approached gradually.
			sCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 1000, 1000, 0.1f);
			// RatioResolutionPolicy keeps the camera's aspect ratio on the surface; the first
			// argument asks for full screen.
			options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR, new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT), sCamera);
		}
		else
		{
			// Portrait branch: the display height becomes 1280 units and CAM is the scaled width,
			// e.g. 1080x2400 gives 576.
			CAM = (1280*sirina)/visina;
			CAMERA_WIDTH =	CAM; 
			CAMERA_HEIGHT = 1280;
			offset = (CAMERA_HEIGHT - CAMERA_WIDTH)/2 -1; //offset in portrait mode
			rotateEmitters(true);

			MODE = 0;	//portrait mode
			
			sCamera = new SmoothCamera(0, 0,CAMERA_WIDTH, CAMERA_HEIGHT, 1000, 1000, 0.1f);
			options = new EngineOptions(true, ScreenOrientation.PORTRAIT_SENSOR, new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT), sCamera);	//resolution fit in portrait mode	
		}

		return options;
	}

	@Override
	public void onCreateResources(org.andengine.ui.IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception
	{
		// Reads the shared preferences file; the wallpaper type picks which numbered star textures
		// to load.
		mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
		String mode = Objects.requireNonNull(mPrefs.getString("wallpaperType", "stars1"));
		int starIndex;

		// "stars1" and any unknown value start at 1, "stars2" at 4 and "stars3" at 7; three
		// consecutive files are loaded, so "stars2" uses st4, st5 and st6.
		switch (mode) {
			case "stars2":
				starIndex = 4;
				break;
			case "stars3":
				starIndex = 7;
				break;
			case "stars1":
			default:
				starIndex = 1;
				break;
		}

		//PARTICLE TEXTURE
		try {
			// Each star texture uses bilinear filtering with premultiplied alpha.
			mStarParticle1 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/stars/st" + (starIndex) + ".png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mStarParticle2 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/stars/st" + (starIndex + 1) + ".png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mStarParticle3 = new AssetBitmapTexture(this.getTextureManager(), this.getAssets(), "gfx/stars/st" + (starIndex + 2) + ".png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		} catch (IOException e) {
			// An IOException is only printed, so a texture whose asset failed stays null and its
			// load() call below throws.
			e.printStackTrace();
		}
		// Each region spans its whole texture.
		mStarsParticleRegion1 = TextureRegionFactory.extractFromTexture(mStarParticle1);
		mStarsParticleRegion2 = TextureRegionFactory.extractFromTexture(mStarParticle2);
		mStarsParticleRegion3 = TextureRegionFactory.extractFromTexture(mStarParticle3);
		mStarParticle1.load();
		mStarParticle2.load();
		mStarParticle3.load();

		//BACKGROUND TEXTURE
		pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));
		// The atlas is fixed at 1280x1280, and either source is placed at its 0,0 corner.
		BackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(),1280,1280, TextureOptions.BILINEAR);
		
		if(!pozadina.startsWith("bg"))
		{
			// The path goes into the shared Intent, so a double-tap launch can show the same
			// image.
			intent.putExtra("gallery", pozadina);
			fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina));
			textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(BackgroundTexture, fileTextureSource, 0, 0);
		}
		else
		{
			// Asset names carry a one-based number after "bg" and the Intent gets it zero-based,
			// e.g. "bg3" becomes position 2; a remainder that is not an integer throws
			// NumberFormatException.
			intent.putExtra("position", Integer.parseInt(pozadina.replace("bg",""))-1);
			// The asset base path is static on the factory, so it applies to every later
			// createFromAsset call.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture,this,pozadina+".jpg",0,0);
		}
		BackgroundTexture.load();
		// The sensor is enabled whatever the parallax preference says; onResumeGame later enables
		// or disables it to match.
		this.enableAccelerationSensor(this);
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
		// Dithering is switched on in the render options before the engine is built from them.
		pEngineOptions.getRenderOptions().setDithering(true);
		return new org.andengine.engine.Engine(pEngineOptions);
	}
	
	
	@Override
	public void onCreateScene(org.andengine.ui.IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception
	{
		// Logs the frame rate at intervals for as long as the engine runs.
		mEngine.registerUpdateHandler(new FPSLogger());
		mScene = new Scene();
		// Parallax background with a fixed clear color; the sprite attached below is its only
		// layer.
		parallaxBackground = new ParallaxBackground2d( 0.59607846f, 0.83137255f, 0.8627451f );

		//najmanje zvezdice sa manjom gustinom pravljene
		MinNajmanji1 = 0;
		// The first layer uses the Odozdo emitter, spawns 0 to 1 particles per second and keeps at
		// most 10 alive.
		MaxNajmanji1 = 1;
		MaxBrojCesticaNajmanji1 = 10;
		particleSystem1 = new BatchedPseudoSpriteParticleSystem( Odozdo, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, mStarsParticleRegion1, this.getVertexBufferObjectManager() );
		// Additive blending: each star's color is added to whatever is behind it.
		particleSystem1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// Every particle lives 20 seconds with a random scale from 0.6 to 1.0, fades in over its
		// first 2 seconds, fades out from 18 to 20, and rotates from 0 to 60 degrees over its
		// life.
		particleSystem1.addParticleInitializer( new ExpireParticleInitializer<Entity>( 20 ) );
		particleSystem1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
		particleSystem1.addParticleModifier( new RotationParticleModifier<Entity>( 0, 20, 0, 60 ) );
		particleSystem1.addParticleModifier( new AlphaParticleModifier<Entity>( 0, 2, 0, 1 ) );
		particleSystem1.addParticleModifier( new AlphaParticleModifier<Entity>( 18, 20, 1, 0 ) );

		//srednje zvezdice sa manjom gustinom
		MinNajmanji2 = 0;
		MaxNajmanji2 = 1;
		MaxBrojCesticaNajmanji2 = 15;
		// Same lifetime, scale, rotation and fades as the first layer, with a cap of 15 and the
		// second star texture; the third layer below has a cap of 20 and the third texture.
		particleSystem2 = new BatchedPseudoSpriteParticleSystem( Odozdo, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, mStarsParticleRegion2, this.getVertexBufferObjectManager() );
		particleSystem2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystem2.addParticleInitializer( new ExpireParticleInitializer<Entity>( 20 ) );
		particleSystem2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
		particleSystem2.addParticleModifier( new RotationParticleModifier<Entity>( 0, 20, 0, 60 ) );
		particleSystem2.addParticleModifier( new AlphaParticleModifier<Entity>( 0, 2, 0, 1 ) );
		particleSystem2.addParticleModifier( new AlphaParticleModifier<Entity>( 18, 20, 1, 0 ) );

		//najvece zvezdice sa manjom gustinom
		MinNajmanji3 = 0;
		MaxNajmanji3 = 1;
		MaxBrojCesticaNajmanji3 = 20;
		particleSystem3 = new BatchedPseudoSpriteParticleSystem( Odozdo, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mStarsParticleRegion3, this.getVertexBufferObjectManager());
		particleSystem3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystem3.addParticleInitializer( new ExpireParticleInitializer<Entity>( 20 ) );
		particleSystem3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
		particleSystem3.addParticleModifier( new RotationParticleModifier<Entity>( 0, 20, 0, 60 ) );
		particleSystem3.addParticleModifier( new AlphaParticleModifier<Entity>( 0, 2, 0, 1 ) );
		particleSystem3.addParticleModifier( new AlphaParticleModifier<Entity>( 18, 20, 1, 0 ) );

		//promena opcija
		mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
		// onSharedPreferenceChanged has an empty body, so changed settings take effect when
		// onResumeGame rereads them, and the parallax strength when onAccelerationChanged does.
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(mPrefs, null);
		// Only caches the settings; the density and speed methods are not called here, so the
		// layers built above stay until onResumeGame runs them.
		pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));
		Brzina = mPrefs.getString("optionSpeed", getString(R.string.firstParticlesSpeed));
		Gustina = mPrefs.getString("optionDensity", getString(R.string.firstParticlesDensity));
		Direction = mPrefs.getString("optionDirection",getString(R.string.firstParticlesDirection));
		preview = mPrefs.getBoolean("preview", false);
		Parallax = mPrefs.getBoolean("optionParallax", false);
		ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", getString(R.string.firstParallaxEffect));

		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		sirina = displayMetrics.widthPixels;
		visina = displayMetrics.heightPixels;			
	
		// aspectLand is always long/short and aspectPort short/long plus 0.002, e.g. 1080x2400
		// gives aspectLand 2.222 and aspectPort 0.452.
		if(sirina > visina)
		{
			aspectLand = ((float)sirina) / visina;
			aspectPort = ((float)visina) / sirina + 0.002f;
		}
		else
		{
			aspectPort = ((float)sirina) / visina + 0.002f;
			aspectLand = ((float)visina) / sirina;
		}
		
		// In portrait the sprite is shifted by -offset on x, in landscape by -offset on y, which
		// is the camera's short axis in both cases.
		bg = (visina>sirina) ? new Sprite(-offset,0,textureRegion,this.getVertexBufferObjectManager()) : new Sprite(0,-offset,textureRegion,this.getVertexBufferObjectManager());
		// The sprite is the parallax background's only entity, attached with 0.1 factors on both
		// axes.
		parallaxBackground.attachParallaxEntity(new ParallaxBackground2d.ParallaxBackground2dEntity(0.1f, 0.1f, bg ));

		mScene.setBackground( parallaxBackground );
		mScene.setBackgroundEnabled( true );
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}

	@Override
	public void onPopulateScene(Scene pScene, org.andengine.ui.IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception
	{  
		// The three layers share one parent so that rotation handling can scale and move them as a
		// unit; promenaParticlaGustina detaches and reattaches layers under this same parent.
		PozadinaEmiteri = new Entity();
		PozadinaEmiteri.attachChild(particleSystem1);
		PozadinaEmiteri.attachChild(particleSystem2);
		PozadinaEmiteri.attachChild(particleSystem3);
		mScene.attachChild(PozadinaEmiteri);
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	//pomeraj pozadine u paralaks modu

	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {

		// The strength is reread on every reading: "small" gives 12, "medium" 20 and any other
		// non-null value 28, which replaces the value onResumeGame set.
		ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", getString(R.string.firstParallaxEffect));

		if(ParallaxPomeraj != null)
		{
			if(ParallaxPomeraj.equalsIgnoreCase("small"))
			{
				pomeraj = 12;
			}
			else if(ParallaxPomeraj.equalsIgnoreCase("medium"))
			{
				pomeraj = 20;
			}
			else{
				pomeraj = 28;
			}
		}

		pAccelerationData.setAccuracy( 1 );
		// getRotation also stores its label in the orientation field.
		orientation = getRotation(this);

		// Only rotation 0 keeps the axes as read; the other three rotations swap x and y without
		// changing sign.
		if (orientation.equalsIgnoreCase("portrait")) {
			// precision rounds each axis to two decimals, e.g. 0.456 becomes 0.46.
			pomerajX = precision(2,pAccelerationData.getX());
			pomerajY = precision(2,pAccelerationData.getY());
		}else {
			pomerajX = precision(2,pAccelerationData.getY());
			pomerajY = precision(2,pAccelerationData.getX());
		}

		// The background moves only when both axes exceed 0.15 in magnitude, in any sign
		// combination; a reading with either axis within ±0.15 leaves it where it was. For
		// example, x 0.30 and y -0.20 after an accepted 0.25 and -0.10 with pomeraj 20 gives
		// (0.55*20, -0.30*20) = (11, -6).
		if ((pomerajX > 0.15 && pomerajY > 0.15) || (pomerajX > 0.15 && pomerajY < -0.15)||(pomerajX < -0.15 && pomerajY < -0.15)||(pomerajX < -0.15 && pomerajY > 0.15)) { //uticaj gravitacije po osama x i y
			parallaxBackground.setParallaxValue(( pomerajXPrethodni + pomerajX)* pomeraj ,((pomerajYPrethodni + pomerajY)* pomeraj));
			// Previous values change only on accepted readings, so the next sum pairs with the
			// last accepted one.
			pomerajXPrethodni = pomerajX;
			pomerajYPrethodni = pomerajY;
		}
	}

	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {}

	/**
	 * Goes through Float.toString so the shown decimal digits are rounded rather than the binary
	 * expansion; ROUND_HALF_DOWN sends an exact half down, e.g. 0.455 becomes 0.45 while 0.456
	 * becomes 0.46. A null argument throws on unboxing.
	 */
	public static Float precision(int decimalPlace, Float d) {
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
		return bd.floatValue();
	}

	/**
	 * Inclusive at both ends, e.g. (3, 5) yields 3, 4 or 5, with a new Random per call; when max -
	 * min + 1 is not positive, nextInt throws IllegalArgumentException.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}
	
	/**
	 * Maps the display rotation to a label and stores it in the orientation field; any value
	 * outside the four Surface constants is treated like ROTATION_270.
	 */
	public String getRotation(Context context){  
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		switch(rotation){
			case Surface.ROTATION_270:
				orientation = "reverse landscape";
				return orientation;
				case Surface.ROTATION_180: 
				orientation = "reverse portrait";
				return orientation;
				case Surface.ROTATION_90:
				orientation = "landscape";
				return orientation;
				case Surface.ROTATION_0:
				orientation = "portrait";
				return orientation;
				default:
				orientation = "reverse landscape";
			return orientation;
		}
			
	}
	
	//u zavisnosti od promena opcija mijenja se: pozadina, smer kretanja, brzina kretanja i gustina particla
	
	@Override
	public void onResumeGame() {
		
		// Preferences are reread on every resume, which is where settings changed while the
		// wallpaper was hidden take effect.
		mPrefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(mPrefs, null);
		
		pozadina = mPrefs.getString("optionBackground", getString(R.string.firstBackground));
		Brzina = mPrefs.getString("optionSpeed", getString(R.string.firstParticlesSpeed));
		Gustina = mPrefs.getString("optionDensity", getString(R.string.firstParticlesDensity));
		Direction = mPrefs.getString("optionDirection", getString(R.string.firstParticlesDirection));
		preview = mPrefs.getBoolean("preview", false);
		ParallaxPomeraj = mPrefs.getString("optionParallaxEffect", getString(R.string.firstParallaxEffect));
		Parallax = mPrefs.getBoolean("optionParallax", false);
		// Density runs first because it may replace the particle systems without velocity
		// initializers; the speed step then adds one to each current layer, so swapping the order
		// would leave rebuilt layers with no velocity.
		promenaParticlaGustina();
		promenaParticlaBrzina();

		// When parallax is off, this also turns off the sensor enabled while loading resources.
		if (Parallax) {
			this.enableAccelerationSensor(this);
		} else {
			this.disableAccelerationSensor();
		}

		// Here "small" is 10, "medium" 20 and "large" 30, and any other name leaves pomeraj
		// unchanged; onAccelerationChanged recomputes it on each reading.
		if(ParallaxPomeraj.equalsIgnoreCase("small"))
		{
			pomeraj = 10;
		}
		else if(ParallaxPomeraj.equalsIgnoreCase("medium"))
		{
			pomeraj = 20;
		}
		else if(ParallaxPomeraj.equalsIgnoreCase("large"))
		{
			pomeraj = 30;
		}

		// Clears any position onConfigurationChanged gave the layers; their scale is left as it
		// is.
		PozadinaEmiteri.setPosition(0, 0);
		super.onResumeGame();
		// Old atlas sources are cleared before the current background is added at 0,0; the
		// returned region is discarded, so bg keeps the region created in onCreateResources over
		// that same atlas area.
		BackgroundTexture.clearTextureAtlasSources();
		if(pozadina.startsWith("bg"))
		{
			
			// The "gfx/" base path is set again only if it was changed; both branches then load
			// the same asset.
			if(BitmapTextureAtlasTextureRegionFactory.getAssetBasePath().equals("gfx/")!=true)
			{
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture,this,pozadina+".jpg",0,0);
			}
			else
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(BackgroundTexture,this,pozadina+".jpg",0,0);
			
			// An asset choice removes any earlier file path, so a launch does not carry a stale
			// "gallery" extra.
			intent.putExtra("position", Integer.parseInt(pozadina.replace("bg",""))-1);
			intent.removeExtra("gallery");
		}
		else
		{
			intent.putExtra("gallery", pozadina);
			fileTextureSource = FileBitmapTextureAtlasSource.create(new File(pozadina));
			BitmapTextureAtlasTextureRegionFactory.createFromSource(BackgroundTexture, fileTextureSource, 0, 0);
		}
	}	
	
	/**
	 * Asks the engine to stop sending acceleration data to this listener and returns the engine's
	 * result.
	 */
	protected boolean disableAccelerationSensor() {
		 return this.mEngine.disableAccelerationSensor(this);
	}

	/**
	 * Left empty: settings are picked up by rereading in onResumeGame and onAccelerationChanged.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
	}
	
	@Override
	public void onPauseGame() 
	{
		// The sensor is turned off after the superclass pause; onResumeGame turns it back on only
		// if parallax is enabled.
		super.onPauseGame();
		disableAccelerationSensor();
	}
	
	@Override
	public void onDestroy() 
	{
		stopSelf();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// MODE records the orientation the camera was built for. Turning back to that orientation
		// restores scale 1 and position 0, and turning to the other one scales and shifts the
		// layers and background by the aspect ratios instead of rebuilding the engine.
		super.onConfigurationChanged(newConfig);
		
		if(MODE == 0)
		{
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// Rerunning the options step refreshes CAM, offset, MODE and the emitters; the new
				// options object is not applied to the running engine.
				this.onCreateEngineOptions();
				sCamera = this.mEngine.getCamera(); // the engine keeps drawing with its own camera
				
				// If the scene has not yet built bg or PozadinaEmiteri, onCreate is called
				// instead.
				if(bg != null && PozadinaEmiteri!= null)	
				{
					// correction is cleared because only the turned-to-portrait layout uses it.
					correction = 0;
					PozadinaEmiteri.setScale(1);
					PozadinaEmiteri.setPosition(0, 0);
					bg.setScale(1);
				}
				else
					this.onCreate();
			}
			else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// New landscape emitter rectangles; only layers rebuilt afterwards use them.
				rotateEmitters(false);
				if(bg != null && PozadinaEmiteri!= null)			
				{
					bg.setX(-offset);
					// Stretches the layers by aspectLand on y and shrinks them by aspectPort on x,
					// e.g. 2.222 and 0.452 on a 1080x2400 display.
					PozadinaEmiteri.setScaleY(aspectLand);
					PozadinaEmiteri.setScaleX(aspectPort);

					// With CAM 576, "up" keeps the layers at 0,0, "left" moves them to x 288,
					// "down" to x 144, and any other direction to y -340.
					if (Direction.equals("up"))
						PozadinaEmiteri.setPosition(0, 0);
					else if (Direction.equals("left"))
						PozadinaEmiteri.setPosition(CAM/2, 0);
					else if (Direction.equals("down"))
						PozadinaEmiteri.setPosition(CAM/4, 0);
					else
						PozadinaEmiteri.setPosition(0, -340);

					bg.setScaleY(aspectLand);
					bg.setScaleX(aspectPort);


					// Display size is reread so that onTouchEvent's sirina<visina test matches the
					// new shape, which stops touch panning in landscape.
					displayMetrics = new DisplayMetrics();
					((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
					sirina = displayMetrics.widthPixels;
					visina = displayMetrics.heightPixels;				
				}
				else
					this.onCreate();
			}		
		}
		else if(MODE ==1)
		{
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// New portrait emitter rectangles; only layers rebuilt afterwards use them.
				rotateEmitters(true);
				if(bg != null && PozadinaEmiteri!= null)
				{
					PozadinaEmiteri.setScaleY(aspectPort);
					PozadinaEmiteri.setScaleX(aspectLand);
					
					// "up" moves the layers to y CAM/2, and every other direction moves them to x
					// -340.
					if(Direction.equals("up"))
						PozadinaEmiteri.setPosition(0, CAM/2);
					else
						PozadinaEmiteri.setPosition(-340, 0);

					bg.setScaleY(aspectPort);
					bg.setScaleX(aspectLand);
					
					displayMetrics = new DisplayMetrics();
					((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
					sirina = displayMetrics.widthPixels;
					visina = displayMetrics.heightPixels;
					// correction grows with the new portrait width in integer arithmetic, e.g. a
					// width of 1080 gives (1080-700)/4+60 = 155.
					correction = (sirina-700)/4 + 60;
				}
				else
					this.onCreate();
			}
			else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Same refresh as in the portrait branch; the running engine keeps its camera, so
				// sCamera is taken from it for panning.
				this.onCreateEngineOptions();
				sCamera = this.mEngine.getCamera(); // the engine keeps drawing with its own camera
				if(bg != null && PozadinaEmiteri!= null)			
				{
					// bg's x returns to 0 because the landscape layout shifts it on y, not x.
					bg.setX(0);
					PozadinaEmiteri.setScale(1);
					PozadinaEmiteri.setPosition(0, 0);
					bg.setScale(1);
				}
				else
					this.onCreate();
			}	
		}
	
	}
	
	@Override
	public void onTouchEvent(MotionEvent touchEvent) 
	{
		// Nothing is handled until the scene has built the background sprite.
		if(bg == null)
		   return;
	
		// The masked action strips the pointer index, so a second finger's down arrives as
		// ACTION_POINTER_DOWN and is not counted.
		int action = MotionEventCompat.getActionMasked(touchEvent);
		if (action == MotionEvent.ACTION_DOWN) {
		doubleTap++;
		}
		// A reset is posted 200 ms ahead while the count is 1, so only two downs within that
		// window make a double tap; each later event at count 1, such as a move, posts another
		// reset.
		if(doubleTap==1)
		{
		handler.postDelayed(new Runnable(){
		@Override
		public void run(){
		doubleTap = 0;
		}},200);
		}
		// In preview the count can reach 2 without a launch and is then cleared only by the
		// pending reset.
		if(doubleTap == 2 && !preview)
		{
			 // The shared Intent already carries the background extras; FLAG_ACTIVITY_NEW_TASK is
			 // needed because the activity is started from a service.
			 intent.setClass(StarsWallpaperActivity.this, FullScreenViewActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
			 intent.putExtra("doubleTap", true);			 
			 startActivity(intent);
			 doubleTap=0;
		}
		
		// Panning happens only while the current display is taller than wide.
		if(sirina<visina)
		{
			switch (action) {

			case MotionEvent.ACTION_DOWN:
				
				// startX is the reference for drag direction and moves to the latest x only when a
				// step is taken.
				startX = touchEvent.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Finger moving right: the camera center steps left by 3 and bg right by 5, but
				// only while bg's x is below -4.
				if (touchEvent.getX() > startX) {
					if (bg.getX() < -4)
					{
						sCamera.setCenter(sCamera.getCenterX() - move, sCamera.getCenterY());
						bg.setX(bg.getX() + move_b);
						startX = touchEvent.getX();
					}
				} else {
					// Finger moving left or not moved: the camera steps right and bg left while
					// bg's x minus correction stays above -2*offset+1; with offset 351 and
					// correction 0 that limit is -701.
					if (bg.getX() - correction > ((-2 * offset) + 1) ) 
					{
						sCamera.setCenter(sCamera.getCenterX() + move, sCamera.getCenterY());
						bg.setX(bg.getX() - move_b);
						startX = touchEvent.getX();
					}
				}
				break;
			}
		}
	}	
	
	//promena brzine u zavisnosti od toga na kog kraja mobilnog se desi promena smera kretanja zvezdica
	void promenaParticlaBrzina() 
	{
		// Each direction and speed picks fixed velocity ranges (min x, max x, min y, max y) for
		// each layer, and later layers move faster, e.g. "down" with "normal" gives y speeds of
		// 40–60, 50–70 and 60–80. An unknown direction or speed changes nothing, leaving the
		// previous initializers in place.
		switch (Direction) {
		case "up":
			
			if(Brzina.equalsIgnoreCase("slow"))
			{
				//najmanje zvezdice laganiji smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				// For "up" the y values are negative and x varies within ±10; the old initializer
				// is removed first so the layer does not keep it alongside the new one.
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-10,10, -10, -30);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-10,10, -20, -40);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-10,10, -30, -50);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);	
			}
			else if(Brzina.equalsIgnoreCase("normal"))
			{
				//najmanje zvezdice normalan smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-10,10, -40, -60);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-10,10, -50, -70);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-10,10, -60, -80);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);		
			}
			else if(Brzina.equalsIgnoreCase("fast"))
			{
				//najmanje zvezdice bržý smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-10,10, -70, -90);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-10,10, -80, -100);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-10,10, -90, -110);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);
			}
			break;	
		case "left":
			if(Brzina.equalsIgnoreCase("slow"))
			{
				//najmanje zvezdice laganiji smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				// For "left" the x values are negative and y varies within ±10, e.g. "slow" gives
				// -30 to -10 for the first layer.
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-30,-10,-10,10);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-40,-20,-10,10);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-50,-30,-10,10);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);	
			}
			else if(Brzina.equalsIgnoreCase("normal"))
			{
				//najmanje zvezdice normalan smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-60,-40,-10,10);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-70,-50,-10,10);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-80,-60,-10,10);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);		
			}
			else if(Brzina.equalsIgnoreCase("fast"))
			{
				//najmanje zvezdice bržý smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-90,-70,-10,10);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-100,-80,-10,10);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-110,-90,-10,10);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);	
			}								
			break;
			case "down":
				if(Brzina.equalsIgnoreCase("slow"))
				{
					//najmanje zvezdice laganiji smer kretanja
					particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
					// For "down" the y values are positive and x varies within ±10, e.g. "fast"
					// gives 70 to 90 for the first layer.
					BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-10, 10,10,30);
					particleSystem1.addParticleInitializer(BrzinaNajmanji1);
					
					particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
					BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-10, 10,20,40);
					particleSystem2.addParticleInitializer(BrzinaNajmanji2);

					particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
					BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-10, 10,30,50);
					particleSystem3.addParticleInitializer(BrzinaNajmanji3);	
				}
				else if(Brzina.equalsIgnoreCase("normal"))
				{
					//najmanje zvezdice normalan smer kretanja
					particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
					BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-10, 10,40,60);
					particleSystem1.addParticleInitializer(BrzinaNajmanji1);
					
					particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
					BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-10,10,50,70);
					particleSystem2.addParticleInitializer(BrzinaNajmanji2);

					particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
					BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-10,10,60,80);
					particleSystem3.addParticleInitializer(BrzinaNajmanji3);		
				}
				else if(Brzina.equalsIgnoreCase("fast"))
				{
					//najmanje zvezdice bržý smer kretanja
					particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
					BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(-10,10,70, 90);
					particleSystem1.addParticleInitializer(BrzinaNajmanji1);
					
					particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
					BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(-10,10,80, 100);
					particleSystem2.addParticleInitializer(BrzinaNajmanji2);

					particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
					BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(-10,10,90, 110);
					particleSystem3.addParticleInitializer(BrzinaNajmanji3);	
				}								
				break;
		case "right":
			if(Brzina.equalsIgnoreCase("slow"))
			{
				//najmanje zvezdice laganiji smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				// For "right" the x values are positive and y varies within ±10, e.g. "normal"
				// gives 40 to 60 for the first layer.
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(10,30,-10,10);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(20,40,-10,10);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(30,50,-10,10);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);	
			}
			else if(Brzina.equalsIgnoreCase("normal"))
			{
				//najmanje zvezdice normalan smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(40,60,-10,10);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(50,70,-10,10);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(60,80,-10,10);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);		
			}
			else if(Brzina.equalsIgnoreCase("fast"))
			{
				//najmanje zvezdice bržý smer kretanja
				particleSystem1.removeParticleInitializer(BrzinaNajmanji1);
				BrzinaNajmanji1 = new VelocityParticleInitializer<Entity>(70,90,-10,10);
				particleSystem1.addParticleInitializer(BrzinaNajmanji1);
				
				particleSystem2.removeParticleInitializer(BrzinaNajmanji2);
				BrzinaNajmanji2 = new VelocityParticleInitializer<Entity>(80,100,-10,10);
				particleSystem2.addParticleInitializer(BrzinaNajmanji2);

				particleSystem3.removeParticleInitializer(BrzinaNajmanji3);
				BrzinaNajmanji3 = new VelocityParticleInitializer<Entity>(90,110,-10,10);
				particleSystem3.addParticleInitializer(BrzinaNajmanji3);	
			}
			break;
		}
	}  
	
	//promena gustine u zavisnosti od toga na kog kraja mobilnog se desi promena smera kretanja zvezdica

	void promenaParticlaGustina() 
	{
		// Each direction maps to one emitter: "up" uses Odozdo, "down" Odozgo, "left" Levo and
		// "right" Desno; any other value keeps Odozgo.
		RectangleParticleEmitter start = Odozgo;

		switch (Direction)
		{
			case "up":
				start = Odozdo;
				break;
			case "right":
				start = Desno;
				break;
			case "down":
				start = Odozgo;
				break;
			case "left":
				start = Levo;
				break;
		}

		// Rebuilds only when the density+direction pair differs from the last one applied, e.g.
		// "highleft" after "highdown"; the pair is stored even when the density is not one of the
		// three known names, and then no layer is rebuilt.
		if (!TrenutnaGustina.equals(Gustina + Direction))
		{
			TrenutnaGustina = Gustina + Direction;
		}
		else
		{
			return;
		}

		// Each density rebuilds all three layers with the chosen emitter: it detaches the old
		// system, builds a new one, adds the same lifetime, scale, rotation and fade effects, and
		// attaches it. The fade-out here runs from 16 to 20 seconds, earlier than the 18 used in
		// onCreateScene.
		if (Gustina.equalsIgnoreCase("low"))
		{
			PozadinaEmiteri.detachChild(particleSystem1);
			// low: spawn rates of 0–1, 0–1 and 0–2 per second, with caps of 20, 30 and 40.
			MinNajmanji1 = 0;
			MaxNajmanji1 = 1;
			MaxBrojCesticaNajmanji1 = 20;
			// New systems start without a velocity initializer; promenaParticlaBrzina adds one
			// after this method returns in onResumeGame.
			particleSystem1 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, mStarsParticleRegion1, this.getVertexBufferObjectManager());
			particleSystem1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem1.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem1.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem1.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem1.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			// Attaching under PozadinaEmiteri keeps any scale and position that
			// onConfigurationChanged set on the parent.
			PozadinaEmiteri.attachChild(particleSystem1);

			PozadinaEmiteri.detachChild(particleSystem2);
			MinNajmanji2 = 0;
			MaxNajmanji2 = 1;
			MaxBrojCesticaNajmanji2 = 30;
			particleSystem2 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, mStarsParticleRegion2, this.getVertexBufferObjectManager());
			particleSystem2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem2.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem2.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem2.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem2.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			PozadinaEmiteri.attachChild(particleSystem2);

			PozadinaEmiteri.detachChild(particleSystem3);
			MinNajmanji3 = 0;
			MaxNajmanji3 = 2;
			MaxBrojCesticaNajmanji3 = 40;
			particleSystem3 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mStarsParticleRegion3, this.getVertexBufferObjectManager());
			particleSystem3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem3.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem3.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem3.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem3.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			PozadinaEmiteri.attachChild(particleSystem3);

		} else if (Gustina.equalsIgnoreCase("medium"))
		{
			PozadinaEmiteri.detachChild(particleSystem1);
			// medium: spawn rates of 0–1, 1–2 and 1–2 per second, with caps of 15, 30 and 40.
			MinNajmanji1 = 0;
			MaxNajmanji1 = 1;
			MaxBrojCesticaNajmanji1 = 15;
			particleSystem1 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, mStarsParticleRegion1, this.getVertexBufferObjectManager());
			particleSystem1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem1.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem1.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem1.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem1.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			PozadinaEmiteri.attachChild(particleSystem1);

			PozadinaEmiteri.detachChild(particleSystem2);
			MinNajmanji2 = 1;
			MaxNajmanji2 = 2;
			MaxBrojCesticaNajmanji2 = 30;
			particleSystem2 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, mStarsParticleRegion2, this.getVertexBufferObjectManager());
			particleSystem2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem2.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem2.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem2.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem2.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			PozadinaEmiteri.attachChild(particleSystem2);

			PozadinaEmiteri.detachChild(particleSystem3);
			MinNajmanji3 = 1;
			MaxNajmanji3 = 2;
			MaxBrojCesticaNajmanji3 = 40;
			particleSystem3 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mStarsParticleRegion3, this.getVertexBufferObjectManager());
			particleSystem3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem3.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem3.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem3.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem3.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			PozadinaEmiteri.attachChild(particleSystem3);

		} else if (Gustina.equalsIgnoreCase("high"))
		{

			PozadinaEmiteri.detachChild(particleSystem1);
			// high: spawn rates of 0–2, 1–2 and 1–3 per second, with caps of 20, 30 and 40.
			MinNajmanji1 = 0;
			MaxNajmanji1 = 2;
			MaxBrojCesticaNajmanji1 = 20;
			particleSystem1 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji1, MaxNajmanji1, MaxBrojCesticaNajmanji1, mStarsParticleRegion1, this.getVertexBufferObjectManager());
			particleSystem1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem1.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem1.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem1.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem1.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem1.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			PozadinaEmiteri.attachChild(particleSystem1);

			PozadinaEmiteri.detachChild(particleSystem2);
			MinNajmanji2 = 1;
			MaxNajmanji2 = 2;
			MaxBrojCesticaNajmanji2 = 30;
			particleSystem2 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji2, MaxNajmanji2, MaxBrojCesticaNajmanji2, mStarsParticleRegion2, this.getVertexBufferObjectManager());
			particleSystem2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem2.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem2.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem2.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem2.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem2.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			PozadinaEmiteri.attachChild(particleSystem2);

			PozadinaEmiteri.detachChild(particleSystem3);
			MinNajmanji3 = 1;
			MaxNajmanji3 = 3;
			MaxBrojCesticaNajmanji3 = 40;
			particleSystem3 = new BatchedPseudoSpriteParticleSystem(start, MinNajmanji3, MaxNajmanji3, MaxBrojCesticaNajmanji3, mStarsParticleRegion3, this.getVertexBufferObjectManager());
			particleSystem3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			particleSystem3.addParticleInitializer(new ExpireParticleInitializer<Entity>(20));
			particleSystem3.addParticleInitializer(new ScaleParticleInitializer<Entity>(0.6f, 1.0f));
			particleSystem3.addParticleModifier(new RotationParticleModifier<Entity>(0, 20, 0, 60));
			particleSystem3.addParticleModifier(new AlphaParticleModifier<Entity>(0, 2, 0, 1));
			particleSystem3.addParticleModifier(new AlphaParticleModifier<Entity>(16, 20, 1, 0));
			PozadinaEmiteri.attachChild(particleSystem3);
		}
	}
}
