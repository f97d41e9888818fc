/*
 * Lists the device's video folders in a grid and opens the tapped folder in FileViewActivity,
 * showing an interstitial first when the store build has one loaded. Startup requests storage
 * permission, stores the default theme images into Settings the first time, may show a rate
 * prompt, and asks LASCommanClass for a list of promoted apps. That list arrives asynchronously
 * into the static list_ads. The exit dialog, the single-ad dialog and LocalExitAdAdapter all read
 * it. GoToFileViewActivity saves the tapped position and adapter view in fields so
 * openNextActivity can run later, right away or after the interstitial closes.
 */
package com.syteto.hdvideoplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lib.json.JSONExitApps;
import com.lib.json.JSONSpecialApps;
import com.lib.las.LASCommanClass;
import com.syteto.adapter.VideoListAdapter;
import com.syteto.util.BucketEntry;
import com.syteto.util.Constant;
import com.syteto.util.Settings;
import com.syteto.util.comman;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Handles its own button clicks and popup-menu choices through the two listener interfaces, so
 * onClick and onMenuItemClick branch on view and item ids.
 */
public class MainActivity extends FragmentActivity implements OnClickListener, OnMenuItemClickListener {
    InterstitialAd mInterstitialAd;
    GridView gridview;
    VideoListAdapter adapter;
    /**
     * One entry per distinct folder found by init_phone_video_grid, in the cursor's newest-first
     * order; this list backs the grid adapter.
     */
    private ArrayList<BucketEntry> mBucketEntryList;
    /**
     * These three indexes must match the column order of PROJECTION_BUCKET in
     * init_phone_video_grid.
     */
    private final int INDEX_BUCKET_ID = 0;
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;
    private Cursor videocursor;
    private int video_column_index;
    /**
     * firstIdx is the list_ads index featured at the top of the exit dialog; it is a field because
     * that dialog's click listener reads it after the dialog is built.
     */
    int count, firstIdx;

    AdRequest.Builder adRequestBuilder;
    Dialog dialog;
    /**
     * Static and null until the exit-app callback from LASCommanClass delivers a list; every
     * reader checks for null and empty before use.
     */
    public static ArrayList<JSONExitApps> list_ads = null;
    GifImageView ads_gifview;
    ArrayList<JSONSpecialApps> list_special_ads = null;
    int SpecialAdIdx = 0;
    Dialog dialog_ads;
    Bitmap bitmap_selected[];
    Bitmap bitmap_deselected[];
    Settings settings;
    TextView txt_no_video;
    Random randDialog = new Random();
    Random rand = new Random();
    int adsIdx = 0;
    RelativeLayout activity_main;
    /**
     * Pending navigation state written by GoToFileViewActivity and read by openNextActivity, which
     * may run later from the interstitial's close callback.
     */
    int selectActivity = 0, pos = 0;
    AdapterView<?> adapterView;

    //permission code
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * answer.
     */
    private static final int REQUEST_STORAGE = 5;

    //Local api class
    LASCommanClass objLASCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws, so
        // this line must stay above the layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        settings = Settings.getInstance(this);

        gridview = findViewById(R.id.gridview);
        txt_no_video = findViewById(R.id.txt_no_videos);
        findViewById(R.id.btn_main_setting).setOnClickListener(this);
        activity_main = findViewById(R.id.activity_main);

        // Needs activity_main to be set on the line above, because the permission snackbars are
        // anchored to that view.
        showVideoList(activity_main);
        // getIsFirst is false until saveFirstTheme sets it, so the default theme images are
        // written only while that flag is unset.
        if (!settings.getIsFirst()) {
            saveFirstTheme();
        }
        // Runs on every launch, and checkRateDialog also increments the launch counter.
        checkRateDialog();
        loadAds();
        lasServices();
        findViewById(R.id.rl_ads).setOnClickListener(this);
        ads_gifview = findViewById(R.id.ads_gifview);
        try {
            InputStream is = getAssets().open("ads_gift_icon.gif");
            // The buffer is sized from available() and filled by a single read, and the whole GIF
            // is then given to the view as bytes.
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            is.close();
            ads_gifview.setBytes(bytes);
            ads_gifview.startAnimation();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void lasServices() {
        // Only the exit-app result is kept; the update and special-ad callbacks are left empty, so
        // special ads never reach list_special_ads here.
        objLASCall = new LASCommanClass(this, new LASCommanClass.OnLASCommanClassListener() {
            @Override
            public void onResultDownlaodUpdate(boolean isSuccess) {

            }

            @Override
            public void onResultSpecialAdList(String Msg, ArrayList<JSONSpecialApps> list_special_adss, String ImgUrl) {
            }

            @Override
            public void onResultExitAdList(String Msg, ArrayList<JSONExitApps> list_ad) {
                list_ads = list_ad;
            }
        });

        // Both requests run asynchronously with the same app id; list_ads stays null until
        // onResultExitAdList fires, so an early back press shows an exit dialog without ads.
        objLASCall.callDownloadUpdate(getResources().getString(R.string.las_app_id));
        objLASCall.callExitApps(getResources().getString(R.string.las_app_id));
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the activity closes only through the exit dialog's OK
        // button.
        openExitDialog();
    }

    private void openExitDialog() {

        // Builds a new full-screen dialog on each back press, replacing the previous reference in
        // the dialog field that the OK and No listeners dismiss.
        dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        Window w = dialog.getWindow();

        TextView txt_ok = w.findViewById(R.id.txt_ok);
        TextView txt_no = w.findViewById(R.id.txt_no);
        txt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        txt_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        GridView lv_app = w.findViewById(R.id.lv_app);

        // The ad section becomes visible only when promoted apps have arrived; otherwise only the
        // OK and No buttons can be used.
        if (list_ads != null && list_ads.size() > 0) {
            w.findViewById(R.id.ll_ad_list).setVisibility(View.VISIBLE);
            // Picks one app at random to feature and puts the rest in the grid. For example, with
            // 4 apps and firstIdx 2, the grid shows apps 0, 1 and 3.
            firstIdx = randDialog.nextInt(list_ads.size());
            ArrayList<JSONExitApps> list_app_tmp = new ArrayList<>();
            for (int i = 0; i < list_ads.size(); i++) {
                if (i != firstIdx)
                    list_app_tmp.add(list_ads.get(i));
            }

            TextView txt_first_app_desc = w.findViewById(R.id.txt_first_app_desc);
            TextView txt_first_app_name = w.findViewById(R.id.txt_first_app_name);
            final ImageView img_first_app_icon = w.findViewById(R.id.img_first_app_icon);
            final ImageView img_first_app_banner = w.findViewById(R.id.img_first_app_banner);
            txt_first_app_name.setText(list_ads.get(firstIdx).getName());
            txt_first_app_desc.setText(list_ads.get(firstIdx).getShortDescription());
            String IconPath = "http://adserver.example/APICall/GetImageData.aspx?ImageName=" + list_ads.get(firstIdx).getIcon() + "&Type=" + "Exit";
            // The featured icon and banner load asynchronously through loadAdImage, and each
            // bitmap is resized before it is set; a failed load leaves the view unchanged.
            loadAdImage(IconPath, img_first_app_icon, new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        img_first_app_icon.setImageBitmap(comman.getResize(bitmap, MainActivity.this, 1080));
                    }
                }

                @Override
                public void onBitmapFailed() {

                }
            });
            IconPath = "http://adserver.example/APICall/GetImageData.aspx?ImageName=" + list_ads.get(firstIdx).getBanner() + "&Type=" + "Exit";
            loadAdImage(IconPath, img_first_app_banner, new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        img_first_app_banner.setImageBitmap(comman.getResize(bitmap, MainActivity.this, 720));
                    }
                }

                @Override
                public void onBitmapFailed() {

                }
            });
            LinearLayout ll_first_ad = w.findViewById(R.id.ll_first_ad);
            ll_first_ad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the store app's page for the package, and falls back to the web store
                    // page when no activity handles the market scheme.
                    String Package = list_ads.get(firstIdx).getPackage();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Package)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Package)));
                    }
                }
            });

            // The grid gets the list without the featured app, so positions in the grid index
            // list_app_tmp, not list_ads.
            LocalExitAdAdapter adapter = new LocalExitAdAdapter(this, list_app_tmp);
            lv_app.setAdapter(adapter);
        }

        dialog.show();
    }

    /**
     * The caller must make sure list_ads is non-empty, as onClick does, because nextInt throws on
     * a bound of zero.
     */
    private void openAdsDialog() {
        dialog_ads = new Dialog(this);
        dialog_ads.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_ads.setContentView(R.layout.dialog_single_ads);
        dialog_ads.setCanceledOnTouchOutside(false);
        dialog_ads.getWindow().setLayout(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        final ImageView img_banner = dialog_ads.findViewById(R.id.img_banner);
        final ImageView img_icon = dialog_ads.findViewById(R.id.img_icon);
        ImageView img_close = dialog_ads.findViewById(R.id.img_close);
        TextView img_install = dialog_ads.findViewById(R.id.img_install);
        TextView txt_name = dialog_ads.findViewById(R.id.txt_name);
        TextView txt_short_desc = dialog_ads.findViewById(R.id.txt_short_desc);
        // adsIdx is kept in a field so the install button, clicked later, opens the same app that
        // was picked here.
        adsIdx = rand.nextInt(list_ads.size());
        String IconPath = "http://adserver.example/APICall/GetImageData.aspx?ImageName=" + list_ads.get(adsIdx).getBanner() + "&Type=" + "Exit";
        loadAdImage(IconPath, img_banner, new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    img_banner.setImageBitmap(comman.getResize(bitmap, MainActivity.this, 720));
                }
            }

            @Override
            public void onBitmapFailed() {

            }
        });
        IconPath = "http://adserver.example/APICall/GetImageData.aspx?ImageName=" + list_ads.get(adsIdx).getIcon() + "&Type=" + "Exit";
        loadAdImage(IconPath, img_icon, new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    img_icon.setImageBitmap(comman.getResize(bitmap, MainActivity.this, 1620));
                }
            }

            @Override
            public void onBitmapFailed() {

            }
        });
        txt_name.setText(list_ads.get(adsIdx).getName());
        txt_short_desc.setText(list_ads.get(adsIdx).getShortDescription());
        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_ads.dismiss();
            }
        });
        img_install.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String Package = list_ads.get(adsIdx).getPackage();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Package)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Package)));
                }
            }
        });
        dialog_ads.show();
    }

    /** Picasso holds a Target only weakly, so the view it fills keeps it until the image arrives. */
    private void loadAdImage(String path, ImageView view, Target target) {
        // Setting the tag replaces any earlier tag on the view; the same view then holds only the
        // newest target.
        view.setTag(target);
        Picasso.with(MainActivity.this).load(path).into(target);
    }

    //rate Dialog
    private void checkRateDialog() {
        // Once the user picks No Thanks or Rate Now, noThanks stays true and both the prompt and
        // the counter stop.
        if (!settings.getNoThanks()) {
            // The prompt shows when the counter is a multiple of SHOW_UNTIL_PROMPT, or equals
            // LAUNCH_UNTIL_PROMPT exactly. A counter of 0 passes the modulo test.
            if (settings.getAppOpenCounter() % Constant.SHOW_UNTIL_PROMPT == 0) {
                showRateDialog();
            } else if (settings.getAppOpenCounter() == Constant.LAUNCH_UNTIL_PROMPT) {
                showRateDialog();
            }
            // The counter is read before it is incremented, so the check applies to the value
            // stored by the previous launch.
            settings.setAppOpenCounter(settings.getAppOpenCounter() + 1);

        }

    }

    public void showRateDialog() {
        AlertDialog raterdialog = new AlertDialog.Builder(this).create();
        raterdialog.setTitle(getResources().getString(R.string.app_name));

        // Setting Dialog Icon and Message
        raterdialog.setIcon(R.mipmap.ic_launcher);
        raterdialog.setMessage("If you enjoy using this App, please take a moment to rate the app. Thank you for your support!");

        // Setting Dialog Buttons
        raterdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No Thanks", new DialogInterface.OnClickListener() {
            // Setting noThanks stops checkRateDialog from counting or prompting on later launches.
            public void onClick(DialogInterface dialog, int which) {
                settings.setNoThanks(true);
                dialog.dismiss();
            }
        });
        raterdialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Later only closes the dialog, so the counter keeps running and the prompt can
                // come back.
                dialog.dismiss();
            }
        });
        raterdialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing to rate also turns the prompt off, then opens the store page, falling
                // back to the web page when no store app is installed.
                settings.setNoThanks(true);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
            }
        });

        // Showing Alert Message
        raterdialog.show();
    }

    //Display video list
    public void showVideoList(View v) {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The grid loads only when both read and write are granted; if either is missing, both are
        // requested again.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
            init_phone_video_grid();
        } else {
            requestStoragePermissions();
        }
    }

    private void requestStoragePermissions() {
        // When Android says a rationale is due for either permission, the request waits until the
        // user taps the indefinite snackbar's action.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(activity_main, R.string.permission_contacts_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new OnClickListener() {
                @Override
                public void onClick(View view) {

                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE,
                            REQUEST_STORAGE);
                }
            }).show();

        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    REQUEST_STORAGE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // verifyPermissions decides from the grant results; on success the grid loads here,
            // because onCreate skipped it while permission was missing.
            if (comman.verifyPermissions(grantResults)) {
                Snackbar.make(activity_main, R.string.permision_available_contacts,
                        Snackbar.LENGTH_SHORT).show();
                init_phone_video_grid();
            } else {
                Snackbar.make(activity_main, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //store First time Theme
    private void saveFirstTheme() {
        // The flag is set first, before the images are stored.
        settings.setIsFirst(true);
        // The loop runs over the deselected array and indexes the selected array with the same i,
        // so THEME_NUM_SELECTED_ITEM must be at least as long. The fixed slots below read indexes
        // 0 through 9.
        bitmap_deselected = new Bitmap[Constant.THEME_NUM_DESELECTED_ITEM.length];
        bitmap_selected = new Bitmap[Constant.THEME_NUM_SELECTED_ITEM.length];
        // Each pair is loaded from the theme_0 asset folder and resized, then stored in Settings
        // as a base64 string, one setter per control, in array order.
        for (int i = 0; i < Constant.THEME_NUM_DESELECTED_ITEM.length; i++) {
            String assetPath = "theme_0/" + Constant.THEME_NUM_DESELECTED_ITEM[i];
            bitmap_deselected[i] = comman.getResize(comman.getBitmapFromAsset(this, assetPath), this);
            String Path = "theme_0/" + Constant.THEME_NUM_SELECTED_ITEM[i];
            bitmap_selected[i] = comman.getResize(comman.getBitmapFromAsset(this, Path), this);
        }
        //1
        settings.setAudioDeselected(comman.encodeTobase64(bitmap_deselected[0]));
        settings.setAudioSelected(comman.encodeTobase64(bitmap_selected[0]));
        //2
        settings.setBackDeselected(comman.encodeTobase64(bitmap_deselected[1]));
        settings.setBackSelected(comman.encodeTobase64(bitmap_selected[1]));
        //3
        settings.setBackwardDeselected(comman.encodeTobase64(bitmap_deselected[2]));
        settings.setBackwardSelected(comman.encodeTobase64(bitmap_selected[2]));
        //4
        settings.setBrightnessDeselected(comman.encodeTobase64(bitmap_deselected[3]));
        settings.setBrightnessSelected(comman.encodeTobase64(bitmap_selected[3]));
        //5
        settings.setForwardDeselected(comman.encodeTobase64(bitmap_deselected[4]));
        settings.setForwardSelected(comman.encodeTobase64(bitmap_selected[4]));
        //6
        settings.setFullScreenDeselected(comman.encodeTobase64(bitmap_deselected[5]));
        settings.setFullScreenSelected(comman.encodeTobase64(bitmap_selected[5]));
        //7
        settings.setLockDeselected(comman.encodeTobase64(bitmap_deselected[6]));
        settings.setLockSelected(comman.encodeTobase64(bitmap_selected[6]));
        //8
        settings.setSoundDeselected(comman.encodeTobase64(bitmap_deselected[7]));
        settings.setSoundSelected(comman.encodeTobase64(bitmap_selected[7]));
        //9
        settings.setStopDeselected(comman.encodeTobase64(bitmap_deselected[8]));
        settings.setStopSelected(comman.encodeTobase64(bitmap_selected[8]));
        //10
        settings.setVideoSettingDeselected(comman.encodeTobase64(bitmap_deselected[9]));
        settings.setVideoSettingSelected(comman.encodeTobase64(bitmap_selected[9]));

        // The battery image has no selected variant and is stored once.
        String Path_battery = "theme_0/battery.png";
        Bitmap bit_battery = comman.getResize(comman.getBitmapFromAsset(this, Path_battery), this);
        settings.setBattery(comman.encodeTobase64(bit_battery));


    }

    private void init_phone_video_grid() {
        System.gc();
        // The column order here fixes the values of INDEX_BUCKET_ID, INDEX_BUCKET_NAME and
        // INDEX_BUCKET_URL.
        String[] PROJECTION_BUCKET = {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA,};

        // Sorting by DATE_TAKEN descending means each folder's entry comes from its newest video.
        videocursor = getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET,
                null, null, Media.DATE_TAKEN + " DESC");
        mBucketEntryList = new ArrayList<BucketEntry>();
        try {
            while (videocursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(videocursor.getInt(INDEX_BUCKET_ID), videocursor.getString(INDEX_BUCKET_NAME), videocursor.getString(INDEX_BUCKET_URL));
                // Skips an entry when contains reports an equal one already in the list, so
                // removing duplicates depends on how BucketEntry defines equality; the check is
                // linear, giving quadratic work over the rows.
                if (mBucketEntryList.contains(entry)) {
                    continue;
                }
                mBucketEntryList.add(entry);
            }
            adapter = new VideoListAdapter(this, mBucketEntryList);
            // A query with no rows shows a toast; rows that produce an empty adapter show the
            // no-videos text instead. The click listener is attached in both cases.
            if (videocursor.getCount() > 0) {
                if (adapter.isEmpty()) {
                    txt_no_video.setVisibility(View.VISIBLE);
                } else {
                    gridview.setAdapter(adapter);
                }
            } else {
                Toast.makeText(this, "no video found", Toast.LENGTH_SHORT).show();
            }

            gridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GoToFileViewActivity(position, parent);
                }
            });
            adapter.notifyDataSetChanged();
        } finally {
            // The cursor is closed even if building the list or adapter throws.
            videocursor.close();
        }
        // Asks the media scanner to rescan external storage after the list is built, so newly
        // added files appear on a later load, not this one. KitKat and newer use the scan-file
        // action, older versions the media-mounted broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    //ads
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().
                build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstital() {
        // mInterstitialAd exists only when loadAds saw a store build, which GoToFileViewActivity
        // checks before calling this. If no ad is loaded, the folder opens at once.
        if (mInterstitialAd.isLoaded() && comman.isStoreVersion(this)) {
            mInterstitialAd.show();
        } else
            openNextActivity();
    }

    /**
     * Uses the pos and adapterView saved by GoToFileViewActivity. Only selectActivity 0 does
     * anything; any other value opens nothing.
     */
    private void openNextActivity() {
        // Reads the pos and adapterView that GoToFileViewActivity saved; the tapped item is cast
        // to BucketEntry and only its bucket name is passed to FileViewActivity.
        switch (selectActivity) {
            case 0:
                BucketEntry bucketEntry = (BucketEntry) adapterView.getItemAtPosition(pos);
                Intent folderIntent = new Intent(MainActivity.this, FileViewActivity.class);
                folderIntent.putExtra("name", bucketEntry.bucketName);
                startActivity(folderIntent);
                break;
        }
    }

    private void loadAds() {
        // Outside the store build the banner is hidden and no interstitial is created, so
        // mInterstitialAd stays null.
        if (comman.isStoreVersion(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            // When the interstitial closes, the next one is requested and the deferred navigation
            // finishes; this callback is the only path from a shown ad into the folder.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    requestNewInterstitial();
                    openNextActivity();
                }
            });
            requestNewInterstitial();
        } else {
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
        }
    }

    //Open the selected folder on item click
    public void GoToFileViewActivity(int position, AdapterView<?> parent) {
        // These fields must be set before either branch, because openNextActivity may run later
        // from the ad-closed callback.
        pos = position;
        adapterView = parent;
        selectActivity = 0;
        if (comman.isStoreVersion(this)) {
            showInterstital();
        } else {
            openNextActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ads:
                // The gift button does nothing until promoted apps have arrived, which also
                // protects openAdsDialog from an empty list.
                if (list_ads != null && list_ads.size() > 0) {
                    openAdsDialog();
                }
                break;
            case R.id.btn_main_setting:
                // The popup's choices are handled by onMenuItemClick, because this activity is
                // registered as the listener.
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.popup_main_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Settings opens ThemeActivity, share sends the store link, rate opens this app's store
        // page with a web fallback, and policy opens the privacy page in a browser.
        switch (item.getItemId()) {
            case R.id.main_settings:
                Intent intent = new Intent(MainActivity.this, ThemeActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_share:
                initShareIntent("Take look at :");
                break;
            case R.id.menu_rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.menu_policy:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://adserver.example/privacy.html"));
                startActivity(i);
                break;

        }

        return false;
    }

    /**
     * Sends the given text as the subject and this app's web store link as the body, through a
     * chooser, so the user picks the target app each time.
     */
    private void initShareIntent(String text) {
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        String shareBody = "http://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "send"));
    }

    /**
     * Inner class, so it can use loadAdImage, objLASCall and getResources from the enclosing
     * activity; it shows the exit dialog's remaining promoted apps.
     */
    public class LocalExitAdAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<JSONExitApps> list_app_tmp;

        LocalExitAdAdapter(Context c, ArrayList<JSONExitApps> list) {
            mContext = c;
            list_app_tmp = list;
        }

        @Override
        public int getCount() {
            return list_app_tmp.size();
        }

        @Override
        public JSONExitApps getItem(int position) {
            return list_app_tmp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            // A new row is inflated for each call, and convertView is not reused.
            View adview = inflater.inflate(R.layout.dialog_exit_ad_single_item, null);
            final JSONExitApps item = getItem(position);
            LinearLayout ll_app_item = adview.findViewById(R.id.ll_app_item);
            TextView txt_name = adview.findViewById(R.id.txt_name);
            final ImageView img_icon = adview.findViewById(R.id.img_icon);
            String IconPath = "http://adserver.example/APICall/GetImageData.aspx?ImageName=" + item.getIcon() + "&Type=" + "Exit";
            loadAdImage(IconPath, img_icon, new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        img_icon.setImageBitmap(comman.getResize(bitmap, MainActivity.this, 1080));
                    }
                }

                @Override
                public void onBitmapFailed() {

                }
            });
            txt_name.setText(item.getName());
            // The row stores its position in a tag, and the click handler parses it back to find
            // its app in list_app_tmp.
            ll_app_item.setTag(position);
            ll_app_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    String HAppId = list_app_tmp.get(pos).getAppId();
                    // A click on a grid app reports the hit through LASCommanClass with type Exit
                    // before opening that app's store page, with the same web fallback.
                    objLASCall.callHitAdsAPI(getResources().getString(R.string.las_app_id), HAppId, "Exit");
                    String Package = list_app_tmp.get(pos).getPackage();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Package)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Package)));
                    }
                }
            });
            return adview;
        }
    }
}
