/*
 * Lists the images saved under Pictures/Photo Blender in a grid, newest first, and opens a tapped
 * image in a full-screen dialog where it can be shared or deleted. onCreate builds two parallel
 * arrays of absolute paths and file names from the folder. Grid positions index into these arrays,
 * so every click handler reads its file from FilePathStrings[position]. Images are downsampled by
 * decodeFile before display. Stored ad flags choose between hiding the ad container, starting
 * consent, or loading a banner and an interstitial. Back either finishes at once or when the shown
 * interstitial closes.
 */
package jad.photo.blender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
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

import jad.photo.blender.adapter.MyWorkAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import spencerstudios.com.bungeelib.Bungee;

@SuppressLint("NewApi")
public class ActivityFolder extends AppCompatActivity {

    GridView gvsticker, gvimage;
    ImageView back;

    Animation objAnimation;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    MyWorkAdapter adapter;
    public static Activity activity;
    File destination;
    /**
     * The three arrays start empty rather than null, so the adapter and the empty-list check still
     * work when storage is unmounted or the folder can't be listed. After sorting, FilePathStrings
     * and FileNameStrings share their indexes with listFile.
     */
    private String[] FilePathStrings = new String[0];
    private String[] FileNameStrings = new String[0];
    private File[] listFile = new File[0];
    File file;
    TextView txt_nofav;

    @Override
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_folder);
            // Passed to Bh_Int_Class.DoConsentProcess; each new instance overwrites it.
            activity = this;
            txt_nofav = findViewById(R.id.txt_nofav);
            back = findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // MEDIA_MOUNTED means shared storage can be read and written. mkdirs() returns false
            // when the folder already exists, and that result is not needed.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {
                destination = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + "/Photo Blender");
                destination.mkdirs();
            }

            // destination stays null when storage isn't mounted, which skips the scan and leaves
            // the arrays empty.
            if (destination != null && destination.isDirectory()) {
                listFile = destination.listFiles();
                // listFiles returns null on an I/O error. An empty array replaces it so the sort
                // and the loop below run zero times.
                if (listFile == null) {
                    listFile = new File[0];
                }
                // newest first
                Arrays.sort(listFile, new Comparator<File>() {
                    // Equal timestamps return 0. Arrays.sort on objects is stable, so such files
                    // keep the order listFiles gave them.
                    public int compare(File o1, File o2) {
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                FilePathStrings = new String[listFile.length];
                FileNameStrings = new String[listFile.length];
                for (int i = 0; i < listFile.length; i++) {
                    FilePathStrings[i] = listFile[i].getAbsolutePath();
                    FileNameStrings[i] = listFile[i].getName();
                }
            }
            // The array is empty both when the folder has no files and when it couldn't be opened,
            // so the message covers both cases.
            if (listFile.length == 0) {
                SetTEXTNOFAV();
            }
            gvimage = findViewById(R.id.gridviewimage);
            adapter = new MyWorkAdapter(ActivityFolder.this, FilePathStrings, FileNameStrings);
            gvimage.setAdapter(adapter);
            gvimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    zoomImage(position);
                }
            });
        } catch (Exception e) {
            // Any exception during setup is caught and dropped, leaving the activity open with
            // whatever views were bound before the failure.
            e.toString();
        }
    }

    /**
     * Decodes in two passes. The first reads only the image dimensions. The second decodes with a
     * power-of-two inSampleSize, which doubles as long as both halved sides stay at or above 390.
     * For a 1600x1200 file, scale 1 gives 800 and 600, so scale becomes 2. Then 400 and 300 fails
     * on height, so the decode uses 2 and yields about 800x600. Returns null when the file can't
     * be opened or decoded.
     */
    public Bitmap decodeFile(File f) {
        Bitmap b = null;
        final int IMAGE_MAX_SIZE = 390;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Starts at 1, meaning no downsampling. A small image, or one whose bounds couldn't be
            // read (outWidth and outHeight of -1), never enters the loop.
            int scale = 1;
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            // keep halving while both sides stay at or above the limit
            while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE && o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
                scale *= 2;
            }

            // The first stream was consumed by the bounds pass, so a second stream is opened for
            // the real decode.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (IOException e) {
            e.toString();
        }

        return b;
    }

    /**
     * pos must be a valid index into FilePathStrings; the share and delete handlers capture the
     * same index.
     */
    private void zoomImage(final int pos) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.image_zoomdialog);
            ImageView final_image = dialog.findViewById(R.id.imgaefinal);
            Bitmap bitmap = decodeFile(new File(FilePathStrings[pos]));
            final_image.setImageBitmap(bitmap);
            LinearLayout ll_share = dialog.findViewById(R.id.share);
            ll_share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        // Shares the saved file itself through a file URI instead of inserting a
                        // new copy into the media store.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FilePathStrings[pos])));
                        startActivity(Intent.createChooser(shareIntent, "Share image using"));
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            });
            LinearLayout ll_del = dialog.findViewById(R.id.delete);
            ll_del.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    deleteDialog(pos);
                }
            });
            LinearLayout home = dialog.findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so it does not outlive the
                    // activity's window.
                    dialog.dismiss();
                    finish();
                    Bungee.zoom(ActivityFolder.this);
                }
            });
            dialog.show();
            // MATCH_PARENT on both sides makes the dialog fill the screen. It is set after show(),
            // once the dialog window is displayed.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Asks for confirmation in a bottom sheet; only the Delete action touches the file.
     */
    void deleteDialog(final int pos) {
        final AlertView simpleAlert = new AlertView(
                "Delete",
                "Are you sure you want to delete this image?",
                AlertStyle.BOTTOM_SHEET
        );

        simpleAlert.addAction(new AlertAction(
                "Delete",
                AlertActionStyle.DEFAULT,
                action -> {
                    File fileWithinMyDir = new File(FilePathStrings[pos]);
                    // delete() returns false on failure, and that result is not checked. The path
                    // arrays still hold the entry, and the activity then finishes, so the grid is
                    // rebuilt from the folder the next time this screen opens.
                    fileWithinMyDir.delete();
                    adapter.notifyDataSetChanged();
                    gvimage.setAdapter(adapter);
                    getIntent();
                    finish();
                }
        ));

        simpleAlert.addAction(new AlertAction(
                "Cancel",
                AlertActionStyle.NEGATIVE,
                action -> {
                }
        ));

        simpleAlert.show(this);
    }

    /**
     * Writes the bitmap into the shared image store and parses the location string that
     * insertImage returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Shows this screen's empty-list text.
     */
    public void SetTEXTNOFAV() {
        txt_nofav.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return rebuilds the ad requests and creates a fresh
        // interstitial.
        AdMobConsent();
    }

    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (Bh_Int_Class.isOnline(ActivityFolder.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")){
                    // EEA users get ads only after ADS_CONSENT_SET is stored; before that only the
                    // consent process runs.
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    } else {
                        Bh_Int_Class.DoConsentProcess(ActivityFolder.this,activity);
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
            // "npa" set to "1" asks the Mobile Ads SDK for non-personalized ads; it is attached
            // only when SHOW_NON_PERSONALIZE_ADS is set.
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
                    // Closing the interstitial completes the back action that showed it.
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
            // If no interstitial is ready, leaving is not blocked; the activity finishes at once.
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
        // The zoom transition is applied right after finish() so that it animates this exit.
        Bungee.zoom(this);
    }

}
