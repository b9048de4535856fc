/*
 * Shows the wallpapers full screen in a ViewPager and lets the user set particle type, speed,
 * density, direction and a water effect from slide-in menus, apply a photo filter picked from a
 * thumbnail list, and open the system live wallpaper chooser. Each chosen option is held as a
 * string tag on its ImageView. setWallpaper copies these tags into SharedPreferences after saving
 * the old values, and onActivityResult writes the old values back if the chooser is cancelled.
 * Pages at NUM_OF_UNLOCKED_BGDS and above stay locked unless their 1-based number is in
 * UIApplication.UNLOCKED_BGS, which a completed rewarded ad extends. The page at index
 * TOTAL_NUM_OF_BGDS shows an image from the gallery path.
 */
package com.valdario.lwpnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdario.lwpnew.adapter.FullScreenImageAdapter;
import com.valdario.lwpnew.filter.ITaskCompleted;
import com.valdario.lwpnew.filter.ThumbnailCallback;
import com.valdario.lwpnew.filter.ThumbnailItem;
import com.valdario.lwpnew.filter.ThumbnailsAdapter;
import com.valdario.lwpnew.filter.ThumbnailsManager;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.UIApplication;
import com.valdario.lwpnew.helper.Utils;
import com.valdario.lwpnew.wpservice.RainWallpaperActivity;
import com.valdario.lwpnew.wpservice.SnowWallpaperActivity;
import com.valdario.lwpnew.wpservice.SpotsWallpaperActivity;
import com.valdario.lwpnew.wpservice.StarsWallpaperActivity;
import com.valdario.lwpnew.wpservice.WaterRippleEffect;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own listener for view clicks, ad loading, rewarded ads, filter thumbnail clicks and
 * filter task completion, so every callback shares the fields below.
 */
public class FullScreenViewActivity extends Activity implements View.OnClickListener,
        AdHelper.AdsListener, ThumbnailCallback, ITaskCompleted, AdHelper.RewardListener {

    private FullScreenImageAdapter adapter;
    private ImageView btnSet;
    private ImageView btnSettings;
    private ImageView btnFilters;
    private LinearLayout menu;
    private ViewPager viewPager;
    private LinearLayout settingsLayout;
    private LinearLayout filters;
    private ImageView type;
    private ImageView speed;
    private ImageView density;
    private ImageView direction;
    private ImageView water;
    private LinearLayout typeLayout;
    private LinearLayout speedLayout;
    private LinearLayout densityLayout;
    private LinearLayout directionLayout;
    private ImageView spotsWP;
    private ImageView starsWP;
    private ImageView rainWP;
    private ImageView snowWP;
    private ImageView part1;
    private ImageView part2;
    private ImageView part3;
    Animation slide_up, slide_down, slide_left, slide_right, click_effect, short_stay,
            icon_animate, slide_fast_up, slide_fast_down;
    private ImageView up;
    private ImageView left;
    private ImageView right;
    private RecyclerView thumbListView;
    /**
     * Request code for the live wallpaper chooser. onActivityResult matches it, and setWallpaper
     * also passes it directly with RESULT_CANCELED when no chooser activity exists.
     */
    private final int WALLPAPER_SET = 256;
    /**
     * Preference values saved by setWallpaper before it overwrites them. onActivityResult restores
     * them when the chooser returns RESULT_CANCELED.
     */
    private String lastEffect, lastBg, lastType, lastSpeed, lastDensity, lastDirection;
    /**
     * Base name ("spots" or "stars") last passed to showParticles. The part1 to part3 clicks
     * append "1" to "3" to it to form the type value and drawable name.
     */
    String particleType;
    ProgressDialog dialog;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private String gallery;
    /**
     * A page i is treated as a native ad slot when i % nativeSkip == nativeStart. For example,
     * with a skip of 5 and a start of 3, pages 3, 8 and 13 are slots.
     */
    int nativeNo, nativeSkip, nativeStart;
    /**
     * Reset to false when the shown page changes, so the next filters click rebuilds the
     * thumbnails from the new page's image.
     */
    boolean filterThumbInited;
    /**
     * Index of the chosen filter thumbnail. Index 0 is the unfiltered original, so setWallpaper
     * and saveFilteredImage save no filtered file while it is 0.
     */
    int filterNum;
    int lastPosition;
    /**
     * Counts ACTION_DOWN events on the pager. A second press within the 300 ms reset window sets
     * the wallpaper.
     */
    int doubleTap;
    /**
     * True when the launching intent asked for double-tap mode. In that mode, leaving with back
     * also relaunches the grid screen.
     */
    boolean doubleTapped;
    /**
     * Whether the settings button still has to play its one-time "new" badge animation. It is
     * cleared in preferences on the first settings click.
     */
    boolean newFeature;
    /**
     * Tracks whether the rewarded video was ready. When it becomes ready while a locked page is
     * shown, the adapter is attached again so the pages are rebuilt.
     */
    boolean videoReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        RelativeLayout main = (RelativeLayout) findViewById(R.id.full_view);
        // Fades the root layout in over 600 ms.
        main.animate().alpha(1f).setDuration(600);

        filterNum = 0;
        lastPosition = 0;
        doubleTap = 0;
        doubleTapped = false;
        videoReady = false;

        // Preferences must be opened before initElements, because initElements restores the option
        // icons from them.
        prefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();

        initElements();

        initAnimations();

        // Number of native ad slots across the wallpapers. For example, 50 wallpapers with a skip
        // of 10 give 50 / 10 + 1 = 6.
        nativeNo = UIApplication.TOTAL_NUM_OF_BGDS / getResources().getInteger(R.integer.nativeFullSkip) + 1;
        nativeSkip = getResources().getInteger(R.integer.nativeFullSkip);
        nativeStart = getResources().getInteger(R.integer.nativeFullStart);
        AdHelper adHelper = AdHelper.getInstance(this);
        adHelper.initializeAdMobNative(
                this,
                getString(R.string.nativeAds_adMob),
                getResources().getInteger(R.integer.nativeFullNo)
        );

        // The empty listener consumes taps so they do not reach the views under the loading
        // overlay. The overlay is hidden again after 3 seconds.
        findViewById(R.id.loadingLayout).setOnClickListener(v -> {});
        new Handler().postDelayed(() -> findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE), 3000);

        doubleTapped = getIntent().getBooleanExtra("doubleTap", false);
        String fileName = getIntent().getStringExtra("wallpaper");
        newFeature = prefs.getBoolean("newFeature", true);
        // The stored set of unlocked wallpaper numbers (as strings) becomes the shared set that
        // the lock checks below read.
        UIApplication.UNLOCKED_BGS = prefs.getStringSet("UnlockedBgs", new HashSet<>());

        gallery = getIntent().getStringExtra("gallery");

        int position = 0;
        // With no gallery extra, the page comes from a file name or a position extra. gallery
        // becomes "" so the adapter shows asset images.
        if(gallery == null) {
            gallery = "";

            if(fileName != null) {
                // The first two characters of the name are dropped and the rest is parsed as the
                // 1-based number. For example, "bg12" gives 12 and page index 11. Numbers outside
                // 1..TOTAL_NUM_OF_BGDS fall back to page 0, and text that is not a number makes
                // parseInt throw.
                int wallNum = Integer.parseInt(fileName.substring(2));
                if(wallNum <= 0 || wallNum > UIApplication.TOTAL_NUM_OF_BGDS)
                    position = 0;
                else
                    position = wallNum-1;
            } else {
                position = getIntent().getIntExtra("position", 0);
            }

            // A locked start page hides the menu. setWallpaper returns early while the menu is
            // invisible, so this also blocks setting the wallpaper.
            if (position >= UIApplication.NUM_OF_UNLOCKED_BGDS
                    && !UIApplication.UNLOCKED_BGS.contains(String.valueOf(position + 1)))
                menu.setVisibility(View.INVISIBLE);
        } else if(doubleTapped && !gallery.contains("-")){
            // The single character just before ".jpg" is read as the page index. For example,
            // ".../bg3.jpg" opens page 3. Only one digit is read.
            position = Integer.parseInt(String.valueOf(
                    gallery.charAt(gallery.indexOf(".jpg") - 1)));
            gallery = "";
        } else {
            // Any other gallery path opens the extra last page at index TOTAL_NUM_OF_BGDS, which
            // shows the gallery image.
            position = UIApplication.TOTAL_NUM_OF_BGDS;
        }

        adapter = new FullScreenImageAdapter(this, UIApplication.TOTAL_NUM_OF_BGDS, gallery);

        if(AdHelper.getInstance(this).isVideoReady()) {
            videoReady = true;
        }

        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(position);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only presses are counted, but every touch event replays the arrow fade and
                // closes the open menus.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    doubleTap++;
                findViewById(R.id.previous).startAnimation(short_stay);
                findViewById(R.id.next).startAnimation(short_stay);
                hideSettings();
                hideLayout(filters, slide_down);
                // A second press before the 300 ms reset fires sets the wallpaper for the current
                // page and starts a new count.
                if (doubleTap == 2) {
                    setWallpaper(viewPager.getCurrentItem());
                    doubleTap = 0;
                }
                if(doubleTap == 1)
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleTap = 0;
                        }
                    }, 300);
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                // A page is locked when its index is at or past the free count and its 1-based
                // number is not in the unlocked set. For example, index 20 is locked unless "21"
                // is present. The gallery page is never locked.
                if (i >= UIApplication.NUM_OF_UNLOCKED_BGDS
                        && !UIApplication.UNLOCKED_BGS.contains(String.valueOf(i + 1))
                        && i != UIApplication.TOTAL_NUM_OF_BGDS) {
                    menu.setVisibility(View.INVISIBLE);
                    // If the rewarded video has become ready since the last check, the adapter is
                    // attached again and the same page reselected, so its views are rebuilt.
                    if(!videoReady && AdHelper.getInstance(FullScreenViewActivity.this).isVideoReady()) {
                        videoReady = true;
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(i);
                    }
                } else if(adapter.isNativeLoaded()
                        && i % nativeSkip == nativeStart
                        && adapter.getPage() != i)
                    menu.setVisibility(View.INVISIBLE);
                else
                    menu.setVisibility(View.VISIBLE);
                if(i != lastPosition)
                    filterThumbInited = false;
                // The ad helper decides whether an interstitial appears for the "onSlide" action.
                AdHelper.getInstance(FullScreenViewActivity.this).showInterstitalForActionName("onSlide");

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Any scroll state change clears the press count, so a swipe is not counted as the
                // first half of a double tap.
                doubleTap = 0;
            }
        });

        // The progress dialog uses a custom layout. onThumbnailClick shows it and onTaskCompleted
        // hides it.
        dialog = new ProgressDialog(this) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(LayoutInflater.from(FullScreenViewActivity.this).inflate(R.layout.progress_dialog, null));
            }
        };
    }

    /**
     * Finds the views, registers this activity as the click listener for every option, and
     * restores each option icon and tag from preferences. updateSettings must run last, because it
     * reads the type tag that setRes sets.
     */
    public void initElements() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        btnSet = (ImageView) findViewById(R.id.btnSet);
        btnSettings = (ImageView) findViewById(R.id.btnSettings);
        btnFilters = (ImageView) findViewById(R.id.btnFilters);
        menu = (LinearLayout) findViewById(R.id.menu);
        settingsLayout = (LinearLayout) findViewById(R.id.settingsLayout);
        filters = (LinearLayout) findViewById(R.id.filters);
        type = (ImageView) findViewById(R.id.type);
        speed = (ImageView) findViewById(R.id.speed);
        density = (ImageView) findViewById(R.id.density);
        direction = (ImageView) findViewById(R.id.direction);
        water = (ImageView) findViewById(R.id.water);
        typeLayout = (LinearLayout) findViewById(R.id.typeLayout);
        speedLayout = (LinearLayout) findViewById(R.id.speedLayout);
        densityLayout = (LinearLayout) findViewById(R.id.densityLayout);
        directionLayout = (LinearLayout) findViewById(R.id.directionLayout);
        spotsWP = (ImageView) findViewById(R.id.spotsWP);
        starsWP = (ImageView) findViewById(R.id.starsWP);
        rainWP = (ImageView) findViewById(R.id.rainWP);
        snowWP = (ImageView) findViewById(R.id.snowWP);
        part1 = (ImageView) findViewById(R.id.part1);
        part2 = (ImageView) findViewById(R.id.part2);
        part3 = (ImageView) findViewById(R.id.part3);
        up = (ImageView) findViewById(R.id.up);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);

        thumbListView = (RecyclerView) findViewById(R.id.thumbnails);

        btnSet.setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnFilters.setOnClickListener(this);
        type.setOnClickListener(this);
        speed.setOnClickListener(this);
        density.setOnClickListener(this);
        direction.setOnClickListener(this);
        water.setOnClickListener(this);
        spotsWP.setOnClickListener(this);
        starsWP.setOnClickListener(this);
        rainWP.setOnClickListener(this);
        snowWP.setOnClickListener(this);
        part1.setOnClickListener(this);
        part2.setOnClickListener(this);
        part3.setOnClickListener(this);
        findViewById(R.id.slow).setOnClickListener(this);
        findViewById(R.id.normal).setOnClickListener(this);
        findViewById(R.id.fast).setOnClickListener(this);
        findViewById(R.id.low).setOnClickListener(this);
        findViewById(R.id.medium).setOnClickListener(this);
        findViewById(R.id.high).setOnClickListener(this);
        up.setOnClickListener(this);
        findViewById(R.id.down).setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);

        // The stored values double as drawable names, so each option shows the icon named after
        // its value.
        setRes(water, prefs.getString("optionEffect", "water_disabled"));
        setRes(type, prefs.getString("wallpaperType", "spots"));
        setRes(speed, prefs.getString("optionSpeed", "normal"));
        setRes(density, prefs.getString("optionDensity", "medium"));
        setRes(direction, prefs.getString("optionDirection", "down"));

        updateSettings();
    }

    /**
     * Loads the shared animations once, from the application context. btnSet must already be found
     * by initElements, because its pulsing icon animation starts here.
     */
    public void initAnimations() {
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        slide_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
        slide_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);

        click_effect = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_effect);
        short_stay = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.short_stay);
        icon_animate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_animate);
        slide_fast_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast_up);
        slide_fast_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast_down);

        btnSet.startAnimation(icon_animate);
    }

    /**
     * Stores the value string as the view's tag and shows the drawable with the same name.
     * getIdentifier returns 0 when no such drawable exists.
     */
    public void setRes(ImageView iv, String res){
        iv.setTag(res);
        iv.setImageResource(getResources()
                .getIdentifier(res, "drawable", getPackageName()));
    }

    public void startGridPreview() {
        startActivity(new Intent(this, GridViewActivity.class)
                .putExtra("doubleTap", true));
    }

    /**
     * Writes the chosen background and options to preferences, then opens the live wallpaper
     * chooser for the service that matches the type tag. The previous values are kept so a cancel
     * can restore them.
     */
    public void setWallpaper(int position) {
        // An invisible menu means the page is locked or an ad slot, so nothing is saved.
        if(menu.getVisibility() == View.INVISIBLE)
            return;

        String uri = "";
        // A filtered copy is saved only when a non-original filter is chosen. Its path becomes the
        // background value.
        if(filterNum > 0)
            uri = saveFilteredImage(position);

        lastEffect = prefs.getString("optionEffect", "water_disabled");
        lastBg = prefs.getString("optionBackground", "bg1");
        lastType = prefs.getString("wallpaperType", "spots");
        lastSpeed = prefs.getString("optionSpeed", "normal");
        lastDensity = prefs.getString("optionDensity", "medium");
        lastDirection = prefs.getString("optionDirection", "down");

        // For asset pages the background is "bg" plus the 1-based number. For example, page index
        // 0 stores "bg1". The gallery page stores its path instead.
        if(position != UIApplication.TOTAL_NUM_OF_BGDS) {
            if (position >= UIApplication.NUM_OF_UNLOCKED_BGDS
                    && !UIApplication.UNLOCKED_BGS.contains(String.valueOf(position + 1)))
                return;
            if(!uri.equals("")) {
                editor.putString("optionBackground", uri);
            } else {
                editor.putString("optionBackground",
                        "bg" + String.valueOf(position + 1));
            }
        } else if(!uri.equals(""))
            editor.putString("optionBackground", uri);
        else
            editor.putString("optionBackground", gallery);

        if (type.getTag() != null)
            editor.putString("wallpaperType", (String) type.getTag());
        if (speed.getTag() != null)
            editor.putString("optionSpeed", (String) speed.getTag());
        if (density.getTag() != null)
            editor.putString("optionDensity", (String) density.getTag());
        if (direction.getTag() != null)
            editor.putString("optionDirection", (String) direction.getTag());
        if (water.getTag() != null)
            editor.putString("optionEffect", (String) water.getTag());
        // The preview flag stays true while the chooser is open. onActivityResult sets it back to
        // false.
        editor.putBoolean("preview", true);

        // Spots is the default when the type tag matches none of the cases below.
        ComponentName componentName = new ComponentName(getApplicationContext(),
                SpotsWallpaperActivity.class);
        // The numbered variants from the particle sub-picker map to the same service as their base
        // type.
        switch ((String) type.getTag()) {
            case "spots":
            case "spots1":
            case "spots2":
            case "spots3":
                componentName = new ComponentName(getApplicationContext(),
                        SpotsWallpaperActivity.class);
                break;
            case "stars":
            case "stars1":
            case "stars2":
            case "stars3":
                componentName = new ComponentName(getApplicationContext(),
                        StarsWallpaperActivity.class);
                break;
            case "rain":
                componentName = new ComponentName(getApplicationContext(),
                        RainWallpaperActivity.class);
                break;
            case "snow":
                componentName = new ComponentName(getApplicationContext(),
                        SnowWallpaperActivity.class);
                break;
        }
        // An enabled water effect overrides the type and selects the ripple service.
        if (water.getTag().equals("water"))
            componentName = new ComponentName(getApplicationContext(), WaterRippleEffect.class);
        final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
        // The chooser opens one second later. If no activity handles the intent, a cancel is
        // reported to onActivityResult, so the saved values are restored and the loading overlay
        // is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startActivityForResult(intent, WALLPAPER_SET);
                } catch (final ActivityNotFoundException e) {
                    Log.e("Error", "ActivityNotFound: " + e.getMessage() +
                        " Cause: " + e.getCause());
                    onActivityResult(WALLPAPER_SET, Activity.RESULT_CANCELED, null);
                }
            }
        }, 1000);


        // The values are committed synchronously, before the delayed chooser opens, so the
        // wallpaper service can read them.
        editor.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, an active water option is set again through turnWaterOn,
        // which refreshes its tag and icon.
        if(water.getTag() != null)
            if(water.getTag().equals("water"))
                turnWaterOn();
    }

    @Override
    public void onBackPressed() {
        // Back closes the settings panel first, then the filters panel, and only after that leaves
        // the screen.
        if(settingsLayout.getVisibility() == View.VISIBLE) {
            hideSettings();
        } else if(filters.getVisibility() == View.VISIBLE) {
            hideLayout(filters, slide_down);
        } else {
            if(doubleTapped) {
                startGridPreview();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Keeps the last viewed page in a shared static field when the screen closes.
        Utils.POSITION = viewPager.getCurrentItem();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter, clears the pager's views and dismisses the dialog so nothing stays
        // attached after the activity is gone. nativeLoaded checks for the null adapter.
        adapter = null;
        viewPager.destroyDrawingCache();
        viewPager.removeAllViews();
        dialog.dismiss();
        System.gc();
        super.onDestroy();
    }

    /**
     * Only an INVISIBLE layout is shown. Any other state, including GONE, is animated out and made
     * INVISIBLE.
     */
    public void toggleLayout(View layout, Animation slide, Animation slideOut){
        if(layout.getVisibility() == View.INVISIBLE) {
            layout.startAnimation(slide);
            layout.setVisibility(View.VISIBLE);
        }else {
            layout.startAnimation(slideOut);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    public void showLayout(LinearLayout layout, Animation slide){
        if(layout.getVisibility() == View.INVISIBLE) {
            layout.startAnimation(slide);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the particle picker, the four option lists and the settings panel. Each hideLayout
     * call does nothing if its layout is already hidden.
     */
    public void hideSettings(){
        hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
        hideLayout(typeLayout, slide_left);
        hideLayout(speedLayout, slide_left);
        hideLayout(densityLayout, slide_left);
        hideLayout(directionLayout, slide_left);
        hideLayout(settingsLayout, slide_down);
    }

    public void hideLayout(View layout, Animation slide){
        if(layout.getVisibility() == View.VISIBLE) {
            layout.startAnimation(slide);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Highlights the spots or stars button. Any other value leaves both colours unchanged.
     */
    public void selectType(String selected){
        switch (selected) {
            case "spots":
                spotsWP.setBackgroundColor(getResources().getColor(R.color.menuBgSelected));
                starsWP.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case "stars":
                spotsWP.setBackgroundColor(getResources().getColor(R.color.transparent));
                starsWP.setBackgroundColor(getResources().getColor(R.color.menuBgSelected));
                break;
        }
    }

    public void deselectTypes(){
        spotsWP.setBackgroundColor(getResources().getColor(R.color.transparent));
        starsWP.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Enables the direction controls to match the type. Spots disables the whole direction option.
     * Rain or snow, when their direction string resources read "RAIN" or "SNOW", fixes direction
     * to down and disables the other three arrows. Any other type enables everything. Because &&
     * binds tighter than ||, each type is paired only with its own string resource.
     */
    public void updateSettings(){
        String type = this.type.getTag().toString();
        if (type.contains("spots")) {
            direction.setEnabled(false);
            direction.setAlpha(0.5f);
        } else if (type.equals("rain") && getString(R.string.direction_rain).equalsIgnoreCase("RAIN")
                || getString(R.string.direction_snow).equalsIgnoreCase("SNOW") && type.equals("snow")){
                left.setEnabled(false);
                right.setEnabled(false);
                up.setEnabled(false);
                left.setAlpha(0.5f);
                right.setAlpha(0.5f);
                up.setAlpha(0.5f);
                direction.setTag("down");
                direction.setImageResource(R.drawable.down);
                direction.setEnabled(true);
                direction.setAlpha(1f);
        } else {
            left.setEnabled(true);
            right.setEnabled(true);
            up.setEnabled(true);
            left.setAlpha(1f);
            right.setAlpha(1f);
            up.setAlpha(1f);
            direction.setEnabled(true);
            direction.setAlpha(1f);
        }
    }

    /**
     * Changes the icon and tag, and asks for an "onSettings" interstitial, only when the value
     * really changes. The water effect is switched off on every call, so any settings choice drops
     * it.
     */
    public void changeSettings(ImageView iv, String value, int img){
        if(!iv.getTag().equals(value)) {
            iv.setImageResource(img);
            iv.setTag(value);

            AdHelper.getInstance(this).showInterstitalForActionName("onSettings");
        }
        turnWaterOff();
    }

    /**
     * Loads the three variant icons named after the type plus "1" to "3", opens the particle
     * picker and remembers the base type for the part clicks.
     */
    public void showParticles(String selectedType){
        part1.setImageResource(getResources().getIdentifier(
                selectedType + "1", "drawable", getPackageName()));
        part2.setImageResource(getResources().getIdentifier(
                selectedType + "2", "drawable", getPackageName()));
        part3.setImageResource(getResources().getIdentifier(
                selectedType + "3", "drawable", getPackageName()));
        showLayout((LinearLayout) findViewById(R.id.particles), slide_fast_up);
        selectType(selectedType);
        particleType = selectedType;
    }

    public void turnWaterOn() {
        water.setTag("water");
        water.setImageResource(R.drawable.water);
    }

    public void turnWaterOff() {
        water.setTag("water_disabled");
        water.setImageResource(R.drawable.water_disabled);
    }

    /**
     * Handles every option click. After any click, the main controls are disabled for 300 ms to
     * absorb rapid repeat taps.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                findViewById(R.id.btnClose).startAnimation(click_effect);
                startGridPreview();
                finish();
                break;
            // The loading overlay is shown, and setWallpaper runs one second later. setWallpaper
            // adds its own second before the chooser opens.
            case R.id.btnSet:
                btnSet.startAnimation(click_effect);
                hideSettings();
                hideLayout(filters, slide_down);
                findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWallpaper(viewPager.getCurrentItem());
                    }
                }, 1000);
                break;
            case R.id.btnSettings:
                btnSettings.startAnimation(click_effect);
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                deselectTypes();
                hideLayout(typeLayout, slide_left);
                hideLayout(speedLayout, slide_left);
                hideLayout(densityLayout, slide_left);
                hideLayout(directionLayout, slide_left);
                hideLayout(filters, slide_down);
                toggleLayout(settingsLayout, slide_up, slide_down);
                // The one-time badge animation plays, and the flag is cleared in preferences so it
                // does not play again.
                if(newFeature) {
                    findViewById(R.id.shine).startAnimation(AnimationUtils.loadAnimation(this, R.anim.new_anim));
                    findViewById(R.id.new_icon).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                    editor.putBoolean("newFeature", false).commit();
                    newFeature = false;
                }
                break;
            case R.id.btnFilters:
                btnFilters.startAnimation(click_effect);
                hideSettings();
                // The current page is remembered, and the thumbnails are rebuilt only if the page
                // changed since they were last built.
                lastPosition = viewPager.getCurrentItem();
                if(!filterThumbInited)
                    initUIWidgets();
                toggleLayout(filters, slide_up, slide_down);
                // Scrolls to the thumbnail of the filter in use, so the current choice is visible.
                thumbListView.scrollToPosition(filterNum);
                break;
            case R.id.type:
                type.startAnimation(click_effect);
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                deselectTypes();
                hideLayout(speedLayout, slide_left);
                hideLayout(densityLayout, slide_left);
                hideLayout(directionLayout, slide_left);
                toggleLayout(typeLayout, slide_right, slide_left);
                break;
            case R.id.speed:
                speed.startAnimation(click_effect);
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                deselectTypes();
                hideLayout(typeLayout, slide_left);
                hideLayout(densityLayout, slide_left);
                hideLayout(directionLayout, slide_left);
                toggleLayout(speedLayout, slide_right, slide_left);
                break;
            case R.id.density:
                density.startAnimation(click_effect);
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                deselectTypes();
                hideLayout(typeLayout, slide_left);
                hideLayout(speedLayout, slide_left);
                hideLayout(directionLayout, slide_left);
                toggleLayout(densityLayout, slide_right, slide_left);
                break;
            case R.id.direction:
                direction.startAnimation(click_effect);
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                deselectTypes();
                hideLayout(typeLayout, slide_left);
                hideLayout(speedLayout, slide_left);
                hideLayout(densityLayout, slide_left);
                toggleLayout(directionLayout, slide_right, slide_left);
                break;
            case R.id.water:
                // The water option is only turned on here. Any later changeSettings call turns it
                // off.
                turnWaterOn();
                water.startAnimation(click_effect);
                hideLayout(typeLayout, slide_left);
                hideLayout(speedLayout, slide_left);
                hideLayout(densityLayout, slide_left);
                hideLayout(directionLayout, slide_left);
                break;
            case R.id.spotsWP:
                // When the string resource enables particle variants, the type is not changed
                // until part1 to part3 is picked. Otherwise the plain type is applied at once.
                if(getString(R.string.particles_spots).equals("YES"))
                    showParticles("spots");
                else {
                    changeSettings(type, "spots", R.drawable.spots);
                    hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                    deselectTypes();
                    hideLayout(typeLayout, slide_left);
                }
                updateSettings();
                break;
            case R.id.starsWP:
                if(getString(R.string.particles_stars).equals("YES"))
                    showParticles("stars");
                else {
                    changeSettings(type, "stars", R.drawable.stars);
                    hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                    deselectTypes();
                    hideLayout(typeLayout, slide_left);
                }
                updateSettings();
                break;
            case R.id.rainWP:
                changeSettings(type, "rain", R.drawable.rain);
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                deselectTypes();
                hideLayout(typeLayout, slide_left);
                updateSettings();
                break;
            case R.id.snowWP:
                changeSettings(type, "snow", R.drawable.snow);
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                deselectTypes();
                hideLayout(typeLayout, slide_left);
                updateSettings();
                break;
            // Applies the variant value, for example "stars2", as the type, along with the
            // drawable of the same name.
            case R.id.part1:
                changeSettings(type, particleType + "1", getResources().getIdentifier(
                        particleType + "1", "drawable", getPackageName()));
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                hideLayout(typeLayout, slide_left);
                break;
            case R.id.part2:
                changeSettings(type, particleType + "2", getResources().getIdentifier(
                        particleType + "2", "drawable", getPackageName()));
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                hideLayout(typeLayout, slide_left);
                break;
            case R.id.part3:
                changeSettings(type, particleType + "3", getResources().getIdentifier(
                        particleType + "3", "drawable", getPackageName()));
                hideLayout((LinearLayout) findViewById(R.id.particles), slide_fast_down);
                hideLayout(typeLayout, slide_left);
                break;
            case R.id.slow:
                changeSettings(speed, "slow", R.drawable.slow);
                hideLayout(speedLayout, slide_left);
                break;
            case R.id.normal:
                changeSettings(speed, "normal", R.drawable.normal);
                hideLayout(speedLayout, slide_left);
                break;
            case R.id.fast:
                changeSettings(speed, "fast", R.drawable.fast);
                hideLayout(speedLayout, slide_left);
                break;
            case R.id.low:
                changeSettings(density, "low", R.drawable.low);
                hideLayout(densityLayout, slide_left);
                break;
            case R.id.medium:
                changeSettings(density, "medium", R.drawable.medium);
                hideLayout(densityLayout, slide_left);
                break;
            case R.id.high:
                changeSettings(density, "high", R.drawable.high);
                hideLayout(densityLayout, slide_left);
                break;
            case R.id.up:
                changeSettings(direction, "up", R.drawable.up);
                hideLayout(directionLayout, slide_left);
                break;
            case R.id.left:
                changeSettings(direction, "left", R.drawable.left);
                hideLayout(directionLayout, slide_left);
                break;
            case R.id.down:
                changeSettings(direction, "down", R.drawable.down);
                hideLayout(directionLayout, slide_left);
                break;
            case R.id.right:
                changeSettings(direction, "right", R.drawable.right);
                hideLayout(directionLayout, slide_left);
                break;
            case R.id.previous:
                // The ViewPager clamps an index below 0 or past the last page, so the arrows at
                // either end have no effect.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.next:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
        }
        type.setEnabled(false);
        speed.setEnabled(false);
        density.setEnabled(false);
        direction.setEnabled(false);
        spotsWP.setEnabled(false);
        starsWP.setEnabled(false);
        btnSet.setEnabled(false);
        findViewById(R.id.settings).postDelayed(new Runnable() {
            @Override
            public void run() {
                type.setEnabled(true);
                speed.setEnabled(true);
                density.setEnabled(true);
                // Direction is re-enabled only for non-spots types, to keep the state that
                // updateSettings set for spots.
                if(!type.getTag().toString().contains("spots"))
                    direction.setEnabled(true);
                spotsWP.setEnabled(true);
                starsWP.setEnabled(true);
                btnSet.setEnabled(true);
            }
        }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the ads when returning. If a native ad was clicked, the current page's view,
        // found by its index tag, gets a click.
        AdHelper.getInstance(this).onReload(AdHelper.ACTION_AD_ONLY);
        if(UIApplication.NATIVE_CLICKED)
            if(viewPager.findViewWithTag(viewPager.getCurrentItem()) != null)
                viewPager.findViewWithTag(viewPager.getCurrentItem()).performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK asks for an "onSet" interstitial. RESULT_CANCELED restores the six values
        // saved in setWallpaper. Either way the preview flag is cleared and the loading overlay
        // hidden.
        if(requestCode == WALLPAPER_SET) {
            if(resultCode == Activity.RESULT_OK)
                AdHelper.getInstance(this).showInterstitalForActionName("onSet");
            else if(resultCode == Activity.RESULT_CANCELED){
                editor.putString("optionEffect", lastEffect);
                editor.putString("optionBackground", lastBg);
                editor.putString("wallpaperType", lastType);
                editor.putString("optionSpeed", lastSpeed);
                editor.putString("optionDensity", lastDensity);
                editor.putString("optionDirection", lastDirection);
            }
            editor.putBoolean("preview", false);
            editor.commit();
            findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs after a rewarded ad completes. It stores the unlocked set, reattaches the adapter so
     * locked pages rebuild, and jumps to the unlocked wallpaper. UNLOCKED_BG is 1-based, so
     * UNLOCKED_BG - 1 is its page index.
     */
    public void unlockWallpaper() {
        // A new editor replaces the shared field. The stored set is removed and applied, then
        // UNLOCKED_BGS is written back in a second edit.
        editor = prefs.edit();
        editor.remove("UnlockedBgs");
        editor.apply();
        UIApplication.unlockBackground();
        editor.putStringSet("UnlockedBgs", UIApplication.UNLOCKED_BGS);
        editor.apply();
        Toast.makeText(this, getString(R.string.unlocked), Toast.LENGTH_SHORT).show();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(UIApplication.UNLOCKED_BG - 1);
        // The menu is hidden if the newly shown page is a native ad slot, matching onPageSelected.
        if(adapter.isNativeLoaded()
                && (UIApplication.UNLOCKED_BG - 1) % nativeSkip == nativeStart)
            menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void nativeLoaded() {
        // The adapter can be null after onDestroy. Loading the rewarded video follows whether or
        // not the native ads loaded.
        if(adapter != null)
            adapter.setNativeAds();
        AdHelper.getInstance(this).initAdMobRewardedVideo();
    }

    @Override
    public void nativeFailed() {
        AdHelper.getInstance(this).initAdMobRewardedVideo();
    }


    static {
        // Loads the native image processing library when the class loads, before any filter
        // thumbnail or filtered image is made.
        System.loadLibrary("NativeImageProcessor");
    }
    private void initUIWidgets() {
        initVerticalList();
    }

    private void initVerticalList() {
        // The thumbnails are listed vertically in a fixed-size RecyclerView.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        thumbListView.setLayoutManager(llm);
        thumbListView.setHasFixedSize(true);
        bindDataToAdapter();
    }

    /**
     * Builds the filter thumbnails from the current page's image on the main thread. The work is
     * posted to a handler, so it runs after the current click finishes. The order of the items
     * defines the filterNum indices: 0 is the original, 1 to 5 are preset filters, and 6 removes
     * all saturation.
     */
    private void bindDataToAdapter() {
        final Context context = this.getApplication();
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Bitmap bitmap;
                int pos = viewPager.getCurrentItem();
                // The gallery page decodes its thumbnail from the gallery path. Asset pages decode
                // theirs by page index.
                if(pos == UIApplication.TOTAL_NUM_OF_BGDS)
                    bitmap = Utils.decodeThumbGallery(gallery);
                else
                    bitmap = Utils.decodeThumbAsset(context, pos);

                ThumbnailItem t1 = new ThumbnailItem();
                ThumbnailItem t2 = new ThumbnailItem();
                ThumbnailItem t3 = new ThumbnailItem();
                ThumbnailItem t4 = new ThumbnailItem();
                ThumbnailItem t5 = new ThumbnailItem();
                ThumbnailItem t6 = new ThumbnailItem();
                ThumbnailItem t7 = new ThumbnailItem();

                t1.image = bitmap;
                t2.image = bitmap;
                t3.image = bitmap;
                t4.image = bitmap;
                t5.image = bitmap;
                t6.image = bitmap;
                t7.image = bitmap;

                // ThumbnailsManager holds its list statically, so it is cleared before the seven
                // items are added again.
                ThumbnailsManager.clearThumbs();

                ThumbnailsManager.addThumb(t1); // Original Image

                t2.filter = SampleFilters.getStarLitFilter();
                ThumbnailsManager.addThumb(t2);

                t3.filter = SampleFilters.getBlueMessFilter();
                ThumbnailsManager.addThumb(t3);

                t4.filter = SampleFilters.getAweStruckVibeFilter();
                ThumbnailsManager.addThumb(t4);

                t5.filter = SampleFilters.getLimeStutterFilter();
                ThumbnailsManager.addThumb(t5);

                t6.filter = SampleFilters.getNightWhisperFilter();
                ThumbnailsManager.addThumb(t6);

                t7.filter = new Filter();
                t7.filter.addSubFilter(new SaturationSubfilter(0.f));
                ThumbnailsManager.addThumb(t7);

                // The manager applies each item's filter to make the thumbnail images, which the
                // new adapter then shows.
                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);

                ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs, FullScreenViewActivity.this);

                thumbListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                filterThumbInited = true;
            }
        };
        handler.post(r);
    }

    @Override
    public void onThumbnailClick(Filter filter, int filterNum) {
        lastPosition = viewPager.getCurrentItem();
        // The filters are compared by reference, so choosing the filter already set on the page
        // does nothing. Otherwise the progress dialog stays up until onTaskCompleted.
        if(filter != adapter.getFilter(lastPosition)) {
            dialog.show();
            adapter.setFilter(lastPosition, filter);
            // The adapter is attached again so the current page is rebuilt with the new filter,
            // then the same page is reselected.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(lastPosition);
            this.filterNum = filterNum;
        }
    }

    /**
     * Saves the current page's filtered image and returns its path for use as the background
     * value. It returns "" when there is no adapter or filter, or when filterNum is 0. The gallery
     * page is saved from the gallery path, and asset pages by index.
     */
    public String saveFilteredImage(int position) {
        Filter filter = null;
        if(adapter != null)
            filter = adapter.getFilter(position);
        if(filter == null || filterNum == 0)
            return "";
        else if(position == UIApplication.TOTAL_NUM_OF_BGDS)
            return Utils.saveFilterExternaly(this, gallery, filter);
        else
            return Utils.saveFilterInternaly(this, position, filter);
    }

    @Override
    public void onTaskCompleted() {
        // Hides the dialog that onThumbnailClick showed, but only if it is still showing.
        if(dialog.isShowing())
            dialog.hide();
    }

    @Override
    public void onRewardCompleted() {
            // A completed rewarded ad unlocks the wallpaper chosen for the reward.
            unlockWallpaper();
    }

}
