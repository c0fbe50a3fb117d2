/*
 * Lets the user preview color filters on the bitmap held in AppHelper.edited_bitmap and save the
 * chosen result. Half a second after creation it builds seventeen GPUImage filters, and a
 * background task renders each one onto a 100x100 thumbnail, adding one tile per result to a
 * horizontal strip after an "Original" tile. Tapping a tile re-renders the full bitmap with the
 * matching filter and shows it. Saving snapshots the displayed image view, writes it as PNG to the
 * public Pictures folder, stores it in AppHelper.main_bitmap and opens ActivityFinal. Leaving asks
 * for confirmation and may show an interstitial ad first; banner and interstitial loading runs on
 * every resume unless ads are removed or the device is offline.
 */
package jad.photo.blender;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;

import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IF1977Filter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFAmaroFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFBrannanFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFEarlybirdFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFHefeFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFHudsonFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFInkwellFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFLomoFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFLordKelvinFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFNashvilleFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFRiseFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFSierraFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFSutroFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFToasterFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFValenciaFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFWaldenFilter;
import jad.jp.co.cyberagent.android.gpuimage.sample.filter.IFXprollFilter;
import jad.photo.blender.views.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import spencerstudios.com.bungeelib.Bungee;

public class ActivityEffectEdit extends AppCompatActivity {

    /**
     * Set in onCreate and passed to the consent process in AdMobConsent; being static, it refers
     * to the most recently created instance.
     */
    public static Activity activity;
    /**
     * Tiles from the thumbnail task are added only while this is true; nothing shown sets it to
     * false.
     */
    boolean addEffectThumbsAsync = true;
    HorizontalScrollView HsList;
    LinearLayout llHsList;
    Bitmap bitmap = null;
    ArrayList<FrameLayout> hsViewsFilterList = new ArrayList<>();
    /**
     * Parallel to fList: the label at index k names the filter at fList index k, so both lists
     * must keep the same order and length (17 entries each).
     */
    String[] thumbName = {"1977", "Amaro", "Brannan", "Earlybird",
            "Hefe", "Hudson", "Inkwell", "Lomo", "Lord Kelvin", "Nashville",
            "Rise", "Sierra", "Sutro", "Toaster", "Valencia", "Walden", "Xp roll"};
    /**
     * Clickable tiles in strip order. Index 0 is the "Original" tile and index k (k ≥ 1) is the
     * tile for fList entry k−1. The list is created in the task's onPreExecute, so it is null
     * until the task starts.
     */
    ArrayList<LinearLayout> ivFilterEffect;
    ImageView done_btn;
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    List<GPUImageFilter> fList = new ArrayList<>();
    /**
     * Shared counter: reset by addFilters and onPostExecute, and advanced once per thumbnail
     * response to pick the next label and tag.
     */
    int i;
    GPUImage mGpuImage;
    Activity mContext;
    /**
     * Index into fList of the last filter applied from a tile; -1 until one is applied.
     */
    public static int filterIndex = -1;
    private Bitmap mainBit;
    private Bitmap icon;
    private Handler handler;

    private ImageView back;
    RelativeLayout main_Rel;
    ImageView main_Img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_edit);
        activity = this;
        setview();

    }


    private void setview() {

        main_Rel = findViewById(R.id.main_rel);
        main_Img = findViewById(R.id.main_img);
        done_btn = findViewById(R.id.done_btn);
        HsList=findViewById(R.id.hsFilterList);
        llHsList =findViewById(R.id.llhsList);

        // The preceding screen must have set AppHelper.edited_bitmap; a null value fails at
        // getHeight.
        bitmap = AppHelper.edited_bitmap;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        // The container gets at least the bitmap's pixel size. For example, a 1080x720 bitmap
        // makes main_Rel at least 1080 wide and 720 tall.
        main_Rel.setMinimumHeight(h);
        main_Rel.setMinimumWidth(w);
        main_Img.setImageBitmap(bitmap);
        handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                HsList.setVisibility(View.VISIBLE);
                // This fills fList and creates mGpuImage. Filter clicks depend on both, and the
                // thumbnail task reads fList, so it starts after.
                effect();
                // A strip that already has children is left alone, so a second run of this
                // runnable does not start another thumbnail task.
                if(llHsList.getChildCount()<1)
                {
                    new addThumbToHs2().execute();
                }
            }
        };

        // The filter strip is filled 500 ms after setview, not during onCreate.
        handler.postDelayed(r, 500);

        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveDailog();
            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog(ActivityEffectEdit.this);
            }
        });

    }

    private void effect() {
        addFilters();

        mContext=this;

        mGpuImage = new GPUImage(mContext);

        // Re-reads the same views setview already found; the fields end up with the same values.
        llHsList = findViewById(R.id.llhsList);
        HsList = findViewById(R.id.hsFilterList);
        HsList.bringToFront();


    }


    /**
     * Appends to fList without clearing it, so each call adds another seventeen filters. The order
     * here must match thumbName.
     */
    public void addFilters() {

        fList.add(new IF1977Filter(getApplicationContext()));
        fList.add(new IFAmaroFilter(getApplicationContext()));
        fList.add(new IFBrannanFilter(getApplicationContext()));
        fList.add(new IFEarlybirdFilter(getApplicationContext()));
        fList.add(new IFHefeFilter(getApplicationContext()));
        fList.add(new IFHudsonFilter(getApplicationContext()));
        fList.add(new IFInkwellFilter(getApplicationContext()));
        fList.add(new IFLomoFilter(getApplicationContext()));
        fList.add(new IFLordKelvinFilter(getApplicationContext()));
        fList.add(new IFNashvilleFilter(getApplicationContext()));
        fList.add(new IFRiseFilter(getApplicationContext()));
        fList.add(new IFSierraFilter(getApplicationContext()));
        fList.add(new IFSutroFilter(getApplicationContext()));
        fList.add(new IFToasterFilter(getApplicationContext()));
        fList.add(new IFValenciaFilter(getApplicationContext()));
        fList.add(new IFWaldenFilter(getApplicationContext()));
        fList.add(new IFXprollFilter(getApplicationContext()));
        i = 0;

    }


    /**
     * Builds the first strip tile, labelled "Original", from a 100x100 center-cropped thumbnail of
     * the source bitmap. Tapping the image restores the unfiltered bitmap. Its row is added to
     * ivFilterEffect at index 0, which onclickFilterApply skips.
     */
    public void addDefaultThumb() {
        LinearLayout hLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hLayout.setLayoutParams(param);
        hLayout.setGravity(Gravity.CENTER);
        int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
        int sidePadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);

        hLayout.setPadding(sidePadding, padding, sidePadding, padding);

        View view = getLayoutInflater().inflate(R.layout.lay_thumb, null);
        LinearLayout llThumb = view.findViewById(R.id.llThumb);
        CircleImageView ivThumb = view.findViewById(R.id.ivThumb);

        // extractThumbnail scales and center-crops to exactly 100x100, so non-square sources lose
        // their edges in the tile.
        ivThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
        TextView tvEffectName = view.findViewById(R.id.tvEffectName);
        tvEffectName.setText("Original");
        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_Img.setImageBitmap(bitmap);
            }
        });
        llThumb.setTag(0);
        llThumb.setOnClickListener(onclickFilterApply);

        ivFilterEffect.add(llThumb);
        hLayout.addView(view);
        // Assumes lay_thumb wraps ivThumb directly in a FrameLayout; any other parent type makes
        // this cast throw.
        hsViewsFilterList.add((FrameLayout) ivThumb.getParent());
        llHsList.addView(hLayout);
    }

    /**
     * Finds the tapped row by identity in ivFilterEffect, not by its tag, and maps position p to
     * filter p−1. For example, tapping the third tile (p = 2) gives filterIndex 1, the Amaro
     * filter. The filter is applied to the full-size source bitmap on the UI thread, so each tap
     * reprocesses the whole image from the original rather than stacking effects.
     */
    View.OnClickListener onclickFilterApply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starting at 1 means the "Original" row at index 0 never matches here; that tile's
            // image click handles it instead.
            for (int position = 1; position < ivFilterEffect.size(); position++) {
                if (v == ivFilterEffect.get(position)) {
                    filterIndex = position - 1;
                    icon = mainBit;
                    mGpuImage.setFilter(fList.get(filterIndex));
                    mGpuImage.setImage(bitmap);
                    // The displayed result comes from this call; the value assigned to icon two
                    // lines earlier is replaced.
                    icon = mGpuImage.getBitmapWithFilterApplied();
                    main_Img.setImageBitmap(icon);
                }
            }
        }
    };


    /**
     * Thumbnail pipeline. onPreExecute runs on the UI thread and seeds a fresh ivFilterEffect with
     * the "Original" tile. doInBackground hands one 100x100 thumbnail and all of fList to
     * GPUImage, which reports each filtered bitmap to reponse_listener. Each response is posted
     * back to the UI thread to build its tile.
     */
    private class addThumbToHs2 extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recreating the list here discards any earlier rows, so tile positions always start
            // at 0 for "Original".
            ivFilterEffect = new ArrayList<>();
            addDefaultThumb();

        }

        @Override
        protected void onPostExecute(Bitmap s) {
            // Resets the shared counter so a later pass over fList would label tiles from the
            // first name again.
            i = 0;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // One shared small source for all filters keeps the per-filter work to 100x100 pixels
            // instead of the full image.
            final Bitmap bitmapForThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
            GPUImage.getBitmapForMultipleFilters(bitmapForThumbnail, fList, reponse_listener);
            // The Bitmap result is not used; tiles are produced through the listener.
            return null;
        }

        /**
         * Builds one strip tile per filtered thumbnail. The label and tag come from the shared
         * counter i, so tiles are named correctly only if responses arrive in fList order.
         */
        GPUImage.ResponseListener<Bitmap> reponse_listener = new GPUImage.ResponseListener<Bitmap>() {


            @Override
            public void response(Bitmap item) {
                if (addEffectThumbsAsync) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout hLayout = new LinearLayout(getApplicationContext());
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            hLayout.setLayoutParams(param);
                            hLayout.setGravity(Gravity.CENTER);
                            int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                            int sidePadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);

                            hLayout.setPadding(sidePadding, padding, sidePadding, padding);

                            View view = getLayoutInflater().inflate(R.layout.lay_thumb, null);
                            LinearLayout llThumb = view.findViewById(R.id.llThumb);
                            CircleImageView ivThumb = view.findViewById(R.id.ivThumb);
                            ivThumb.setImageBitmap(item);
                            TextView tvEffectName = view.findViewById(R.id.tvEffectName);
                            // Label is read before the increment. The first response shows
                            // thumbName[0] ("1977") and then gets tag 1, which matches its
                            // position 1 in ivFilterEffect.
                            tvEffectName.setText(thumbName[i]);

                            i++;
                            llThumb.setTag(i);
                            llThumb.setOnClickListener(onclickFilterApply);

                            // The flag is checked again on the UI thread because it may have
                            // changed between the background callback and this post running.
                            if (addEffectThumbsAsync) {
                                ivFilterEffect.add(llThumb);
                                hLayout.addView(view);
                                hsViewsFilterList.add((FrameLayout) ivThumb.getParent());
                                llHsList.addView(hLayout);
                            }
                        }
                    });
                }

            }
        };
    }



    /**
     * Bottom-sheet confirmation; only the "Save" action does anything, by calling captureImage.
     */
    private void SaveDailog() {
        AlertView alert = new AlertView("Save Changes", "Do you want to Save this Image?", AlertStyle.BOTTOM_SHEET);

        alert.addAction(new AlertAction("Save", AlertActionStyle.DEFAULT, action -> {
            captureImage();
        }));

        alert.addAction(new AlertAction("Cancel", AlertActionStyle.NEGATIVE, action -> {
        }));

        alert.show(this);
    }
    /**
     * Captures what main_Img shows, at the view's drawn size rather than the source bitmap's
     * resolution. The result is stored in AppHelper.main_bitmap before ActivityFinal is started. A
     * failed save keeps this screen open with a message.
     */
    private void captureImage() {
        AppHelper.main_bitmap = loadBitmapFromView(main_Img);

        // The file name is the current time in milliseconds plus ".png", so separate saves get
        // distinct names unless two fall in the same millisecond.
        if (!saveImg(AppHelper.main_bitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".png")) {
            Toast.makeText(this, "Error saving image.", Toast.LENGTH_SHORT).show();
            return;
        }

        startActivity(new Intent(this, ActivityFinal.class));
        finish();
    }


    /**
     * Renders a view into a new ARGB_8888 bitmap. A view with no measured height is measured and
     * laid out at the origin first. An already measured view is drawn at its current width and
     * height after being laid out again at its own bounds. Any exception, such as a zero width or
     * height reaching createBitmap, is logged and null is returned.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap returnedBitmap;
        try {
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(returnedBitmap);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return returnedBitmap;
            } else {
                returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(returnedBitmap);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);

                return returnedBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnedBitmap = null;
        }
        return returnedBitmap;
    }

    /**
     * imgPath is only a file name; it is joined to the "Photo Blender" folder under the shared
     * Pictures directory, and the folder is created when missing. Returns false when the file
     * cannot be opened or written, and true after the media-scanner broadcast.
     */
    public boolean saveImg(Bitmap bmp, String imgPath) {

        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "Photo Blender";
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }

        String file_path = file.toString() + "/" + imgPath;

        try {
            FileOutputStream oFileOutputStream = new FileOutputStream(file_path);
            BufferedOutputStream oBufferedOutputStream = new BufferedOutputStream(oFileOutputStream);
            // PNG is lossless, so the quality value of 100 does not change the pixels.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, oBufferedOutputStream);
            oBufferedOutputStream.flush();
            oBufferedOutputStream.close();
            oFileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }
        // Only a file that was written is announced to the media scanner.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(file_path));
        intent.setData(uri);
        this.sendBroadcast(intent);
        return true;
    }


    /**
     * Confirms leaving without saving. On "Yes", users who have not removed ads go through
     * ShowInterstitialAd, which closes the screen either directly or when the ad is closed. "No"
     * only dismisses the dialog.
     */
    public void backDialog(Context mContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to exit without save changes?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ads and the interstitial are requested again each time the
        // screen returns to the foreground.
        AdMobConsent();
    }

    /**
     * Decision order: removed ads or no connection hides the ad area. An EEA user without recorded
     * consent starts the consent process instead of loading. Every other case loads ads.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (Bh_Int_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        Bh_Int_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    LoadAd();
                }
            } else {

                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Both requests carry the "npa"=1 extra when non-personalized ads are chosen, so the banner
     * and interstitial always use the same setting. Any exception is printed and swallowed, which
     * can leave admob_interstitial null or not loaded; ShowInterstitialAd then falls back to
     * BackScreen.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Bh_Int_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial is what ends this screen on the ad path, so leaving
                    // waits for the user to dismiss the ad; this path skips the transition
                    // BackScreen adds.
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        backDialog(this);
    }

    /**
     * Shows the interstitial only when one exists and has finished loading; otherwise it exits at
     * once through BackScreen.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Called after finish so the library's zoom transition applies to this screen's exit.
        Bungee.zoom(this);
    }


}
