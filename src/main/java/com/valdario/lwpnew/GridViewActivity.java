/*
 * Shows the wallpaper thumbnails in a grid of AppConstant.NUM_OF_COLUMNS columns, with a list of
 * other apps that can be loaded in the background. Tapping a normal cell opens
 * FullScreenViewActivity at that position. The last cell starts a different flow: permission
 * check, then gallery pick, then `checkFormat`, then either a square crop or a direct preview. A
 * cropped image is saved through Utils before it is previewed. Utils.POSITION is static state
 * shared with other screens; it sets where the grid scrolls back to in `onResume`. Native ads
 * reach the adapter either on resume or through the `nativeLoaded` callback.
 */
package com.valdario.lwpnew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdario.lwpnew.adapter.GridViewImageAdapter;
import com.valdario.lwpnew.adapter.LatestAppListAdapter;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.AppConstant;
import com.valdario.lwpnew.helper.LatestAppsParser;
import com.valdario.lwpnew.helper.UIApplication;
import com.valdario.lwpnew.helper.Utils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashSet;

public class GridViewActivity extends Activity implements AdHelper.AdsListener{

    GridViewImageAdapter gridAdapter;
    /**
     * Request code for the gallery pick. `onActivityResult` tells it apart from the cropper's own
     * request code by this value.
     */
    final int GALLERY=1234;
    /**
     * Request code for the storage permission. `onRequestPermissionsResult` acts only on this
     * code.
     */
    final int GALLERY_PERMISSION=321;
    GridLayoutManager gridLayout;
    RecyclerView gridView;
    SharedPreferences prefs;
    /**
     * Computed as one more than the integer quotient of TOTAL_NUM_OF_BGDS by the nativeGridSkip
     * resource. For example, 25 backgrounds with a skip of 6 give 25/6 + 1 = 5.
     */
    int nativeNo = 2;
    LatestAppListAdapter latestAppListAdapter;
    ListView latestAppList;
    LatestAppsParser latestAppsParser;
    String errorMessage = "";
    /**
     * True when the launching intent carried the "doubleTap" extra. `onBackPressed` then routes
     * back through MainActivity.
     */
    boolean doubleTapped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_view);
        // Reset to the top so a fresh grid starts scrolled to the first cell.
        Utils.POSITION = 0;


        gridLayout = new GridLayoutManager(this, AppConstant.NUM_OF_COLUMNS);
        gridView = (RecyclerView) findViewById(R.id.grid_recycler_view);
        gridView.setLayoutManager(gridLayout);

        // Integer division drops the remainder, so the +1 covers the cells past the last full
        // block.
        nativeNo = (UIApplication.TOTAL_NUM_OF_BGDS / getResources().getInteger(R.integer.nativeGridSkip)) + 1;

        // Setting a listener, even an empty one, makes the overlay clickable. It then swallows
        // touches so the grid underneath can't be tapped while the overlay is shown.
        findViewById(R.id.loadingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Hides the loading overlay a fixed 3000 ms after creation. The delay is not tied to how
        // long loading actually takes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);
            }
        },3000);

        // Change UNLOCKED Bgs
        prefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
        // Loads the saved set of unlocked backgrounds into static state. An empty set is the
        // default on first run.
        UIApplication.UNLOCKED_BGS = prefs.getStringSet("UnlockedBgs", new HashSet<String>());

        doubleTapped = getIntent().getBooleanExtra("doubleTap",false);
        // Gridview adapter
        gridAdapter = new GridViewImageAdapter(GridViewActivity.this,
                new GridViewImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {

                        // The last adapter item is treated as the "pick from gallery" cell. Every
                        // other index opens that wallpaper full screen.
                        if (position != gridAdapter.getItemCount()-1) {
                            Intent i = new Intent(GridViewActivity.this, FullScreenViewActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            i.putExtra("position", position);
                            startActivity(i);
                        } else {
                            // Remembers the gallery cell so the grid scrolls back to it when this
                            // activity resumes after the pick.
                            Utils.POSITION = position;
                            // Runtime permission handling is only needed on newer Android
                            // versions. On older ones the gallery opens directly.
                            if(requireRuntimePermission()){
                                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, GALLERY_PERMISSION);
                            }else {
                                openGallery();
                            }
                        }
                    }
                });
        // setting grid view adapter
        gridView.setAdapter(gridAdapter);


        //Latest apps list
        latestAppList = (ListView) findViewById(R.id.latestAppList);

        if (UIApplication.isNetworkAvailable(this)) {
            // Case-insensitive, so "yes" or "Yes" in the resource also enables the download.
            if(getString(R.string.parseXML).equalsIgnoreCase("YES"))
            new DownloadLatestApps().execute();
        }

        // Setting values if the select theme is pattern bg

        if(getString(R.string.bg_pattern).equals("YES")){
            findViewById(R.id.title).setBackgroundResource(R.drawable.pattern_bg);
            findViewById(R.id.latestAppList).setBackgroundResource(R.drawable.pattern_bg);
        }

    }

    public void openGallery() {

        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, GALLERY);

    }

    public void startMainActivity(){
        startActivity(new Intent(this,MainActivity.class));
    }

    /**
     * True from API 23 upward, the first Android version that grants dangerous permissions at
     * runtime.
     */
    public boolean requireRuntimePermission(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;
        else
            return false;
    }

    private void askForPermission(String permission, Integer requestCode) {
        // If the permission is already granted, skips the system dialog and opens the gallery.
        // Otherwise the result arrives in `onRequestPermissionsResult`.
        if (ActivityCompat.checkSelfPermission(GridViewActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(GridViewActivity.this, new String[]{permission}, requestCode);
        } else {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The cropper reports back under its own request code. Its result is unwrapped from
            // the intent before the result code is checked.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri resultUri = result.getUri();
                    String path = resultUri.getPath();

                    // The crop output is copied to external storage through Utils. The returned
                    // path, not the crop's temporary one, goes to the preview.
                    String finalPath = Utils.saveImageExternaly(this,path);
                    startFullScreenPreview(finalPath);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                    // A cancelled crop matches neither branch, so nothing is shown.
                    Toast.makeText(this, getString(R.string.image_error), Toast.LENGTH_SHORT).show();

                }
                break;

            case GALLERY:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        checkFormat(selectedImage);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A null array and a denial both show the same explanation dialog, whose "Yes" asks again.
        if (grantResults == null) {
            showPermissionDialog(getString(R.string.storage_permission_msg) + "\n\n" + getString(R.string.storage_permission_que));
        } else if (requestCode == GALLERY_PERMISSION) {
            // The catch covers an empty result array, for example when the request is interrupted.
            // That case is silently ignored.
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    showPermissionDialog(getString(R.string.storage_permission_msg) + "\n\n" + getString(R.string.storage_permission_que));
                }
            } catch (ArrayIndexOutOfBoundsException e) {

            }
        }
    }

    public void startFullScreenPreview(String path) {
        Intent intent = new Intent(this, FullScreenViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("gallery", path);
        startActivity(intent);
    }

    /**
     * Locks the crop box to a 1:1 aspect ratio, shows guidelines and allows rotation. The result
     * returns through `onActivityResult` under the cropper's request code.
     */
    public void startCropPreview(Uri path) {

        CropImage.activity(path)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAllowRotation(true)
                .setAspectRatio(1,1)
                .start(this);

    }

    public void checkFormat(Uri imageUri) {

        // Rejects a null URI and any URI whose path contains "http:" or "https:". Only local
        // images continue.
        if (imageUri != null && (!imageUri.getPath().contains("http:")) && !imageUri.getPath().contains("https:")) {

            String path = Utils.getRealPathFromURI(this,imageUri);
            // A path such as ".../<app name>/wallpaper/a.jpg" is treated as an image this app
            // already saved, so it is previewed as is. Any other image goes to the cropper first.
            if (path.contains(getString(R.string.app_name) + "/wallpaper")) {
                startFullScreenPreview(path);
            } else {
             startCropPreview(imageUri);
            }

        } else {
            Toast.makeText(this, getString(R.string.image_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the cell remembered before leaving. That is 0 after `onCreate`, or the
        // gallery cell after a pick.
        gridView.scrollToPosition(Utils.POSITION);
        // Covers ads that finished loading while this screen was not in front. Ads arriving later
        // come through `nativeLoaded` instead.
        if(AdHelper.getInstance(this).getAdMobNativeAds() != null && AdHelper.getInstance(this).getAdMobNativeAds().size() > 0)
            gridAdapter.setNativeAds();
    }

    @Override
    public void nativeLoaded() {
        gridAdapter.setNativeAds();
    }

    @Override
    public void nativeFailed() {

    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity before this activity finishes, so back leads there and not to
        // whatever was below.
        if(doubleTapped)
            startMainActivity();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    public void showPermissionDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The "Yes" button calls `askForPermission` again, which repeats the system
                // request or opens the gallery if the permission was granted meanwhile.
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, GALLERY_PERMISSION);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fetches the other-apps list off the UI thread and returns 1 on success or -1 on failure. The
     * failure text is passed to the UI thread through the `errorMessage` field.
     */
    class DownloadLatestApps extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... arg0) {
            latestAppsParser = new LatestAppsParser(getApplicationContext(), 0, null);
            try {
                latestAppsParser.parseXML(getApplicationContext());
            } catch (Exception e1) {
                // Uses the exception's message when it has one. Otherwise a short type label is
                // stored instead.
                if (e1.getMessage() != null) {
                    errorMessage = e1.getMessage();
                } else if (e1 instanceof NullPointerException) {
                    errorMessage = "NullPointerException";
                } else if (e1 instanceof IOException) {
                    errorMessage = "IOException";
                } else if (e1 instanceof MalformedURLException) {
                    errorMessage = "MalformedURLException";
                } else {
                    errorMessage = "Exception";
                }
                return -1;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                // The adapter receives three lists: titles, icon links and market links. A list
                // row's position indexes all of them, so they must line up.
                if (latestAppsParser != null && latestAppsParser.appTitles != null) {
                    try {
                        latestAppListAdapter = new LatestAppListAdapter(getApplicationContext(),
                                latestAppsParser.appTitles, latestAppsParser.appIconLinks, latestAppsParser.appMarketLinks);

                        latestAppList.setAdapter(latestAppListAdapter);

                        // Animates the list in only the first time it goes from GONE to visible.
                        // Later loads just swap the adapter.
                        if (latestAppList.getVisibility() == View.GONE) {
                            latestAppList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                            latestAppList.setVisibility(View.VISIBLE);
                        }


                        if (latestAppList != null) {
                            if (latestAppsParser != null) {

                                if (latestAppsParser.appMarketLinks != null
                                        && latestAppsParser.appIconLinks.size() > 0) {

                                    latestAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                            if (latestAppsParser.appMarketLinks.get(position) != null) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                // Opens the market link with a generic VIEW intent.
                                                // If no app can handle it, the
                                                // ActivityNotFoundException below shows a toast
                                                // instead of crashing.
                                                intent.setData(Uri.parse(latestAppsParser.appMarketLinks.get(position)));
                                                try {
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException anfe) {
                                                    Toast.makeText(getApplicationContext(), getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                                                    Log.e("LWP_LOG", getString(R.string.gp_error));
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            errorMessage = e.getMessage();
                        } else if (e instanceof NullPointerException) {
                            errorMessage = "NullPointerException";
                        } else if (e instanceof IOException) {
                            errorMessage = "IOException";
                        } else if (e instanceof MalformedURLException) {
                            errorMessage = "MalformedURLException";
                        } else {
                            errorMessage = "Exception";
                        }
                        Log.e("LWP_LOG", errorMessage);
                    }
                } else {
                    Log.e("LWP_LOG", "Titles list null");
                }
            } else {
                Log.e("LWP_LOG", errorMessage);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Called after `super.finish` so the closing uses slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
