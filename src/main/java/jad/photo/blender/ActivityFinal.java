/*
 * Shows the finished blended image held in AppHelper.main_bitmap and offers three actions: share
 * it, open the saved-images folder screen, or go back. Ads are set up on every resume: stored
 * FastSave flags and a connectivity check decide whether the screen hides its ad container, starts
 * a consent flow, or loads a banner and an interstitial. Leaving through back or the home button
 * goes through the interstitial: if one is loaded it is shown and the activity finishes when it
 * closes, otherwise the activity finishes at once.
 */
package jad.photo.blender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityFinal extends Activity {
    LinearLayout folder, home, share;
    /**
     * Set to the current instance in onCreate and passed to Bh_Int_Class.DoConsentProcess; a later
     * instance overwrites it.
     */
    public static Activity activity;
    ImageView final_im;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        activity = this;
        setview();
    }
    private void setview() {
        final_im = findViewById(R.id.finalimage);
        share = findViewById(R.id.share);
        home = findViewById(R.id.home);
        folder = findViewById(R.id.folder);

        // The view is sized to the bitmap's pixel dimensions, so a 1080x1080 bitmap gets a
        // 1080x1080-pixel view. AppHelper.main_bitmap must be set before this activity starts, or
        // getWidth throws.
        ViewGroup.LayoutParams params = final_im.getLayoutParams();
        params.width = AppHelper.main_bitmap.getWidth();
        params.height = AppHelper.main_bitmap.getHeight();
        final_im.setLayoutParams(params);

        final_im.setImageBitmap(AppHelper.main_bitmap);

        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same ad-gated exit as the hardware back key.
                onBackPressed();
            }
        });

        folder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ActivityFinal.this, ActivityFolder.class);
                startActivity(intent);
                // Finishing here skips the interstitial, which only the back path shows.
                finish();
            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bitmap icon = AppHelper.main_bitmap;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Each tap inserts a new copy of the bitmap into the shared image store.
                // insertImage returns the new entry's URI as a string, or null when the insert
                // fails, and then nothing is shared.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, "title", null);
                if (path == null) return;
                Uri imageUri = Uri.parse(path);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/png");
                startActivity(share);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen rebuilds the ad requests and creates
        // a fresh interstitial.
        AdMobConsent();
    }

    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (Bh_Int_Class.isOnline(ActivityFinal.this)) {
                // EEA users get ads only once ADS_CONSENT_SET is stored; until then the consent
                // process runs instead and nothing is loaded.
                if (FastSave.getInstance().getBoolean("EEA_USER")){
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    } else {
                        Bh_Int_Class.DoConsentProcess(ActivityFinal.this,activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);rel_ad_layout.setVisibility(View.GONE);
        }


    }

    private void LoadAd(){
        // LOAD ADMOB ADS
        try {
            Bundle bundle = new Bundle();
            // "npa" set to "1" is the Mobile Ads extra that asks for non-personalized ads. The
            // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set.
            bundle.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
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
                public void onAdLoaded() {

                }
                public void onAdFailedToLoad(int errorcode) {
                }
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Finishing on close completes the back action that showed the ad.
                    BackScreen();
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
        }

    // SHOW ADMOB INTERSTITIAL ADS FUNCTION
    private void ShowInterstitialAd(){
        if (admob_interstitial!=null){
            // An interstitial that is still loading, or that was never created because ads were
            // hidden or consent is pending, does not stop the user from leaving.
            if(admob_interstitial.isLoaded()){
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        }
        else {
            BackScreen();
        }
    }

    private void BackScreen(){
        finish();
    }



}
