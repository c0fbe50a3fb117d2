/*
 * Runs the photo-blend editor: a square canvas (relSave inside mainLayout) holds a chosen
 * background, photo layers whose visible copy is blurred and half transparent, drawable stickers
 * and text stickers. Slide-in panels edit these. The blend, background, sticker and text buttons
 * each collapse the other panels before expanding their own, using the static expand and collapse
 * animations. Camera and gallery picks always go through uCrop, and onActivityResult uses
 * is_bg_pick to send the cropped image either to the canvas background or to addImage as a new
 * layer. Static fields (stickerView, txtSticker_sticker, selectedImageView, the seekbars) are
 * shared with static helpers and listeners, so setview must finish before they are used. Done and
 * Back both run through ShowInterstitialAd and NextScreen, where back_Select decides between
 * closing and opening the effect screen.
 */
package jad.photo.blender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.madrapps.pikolo.HSLColorPicker;
import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.yalantis.ucrop.UCrop;

import jad.photo.blender.adapter.BackgroundAdapter;
import jad.photo.blender.adapter.FontAdapter;
import jad.photo.blender.adapter.StickerBirthdayListAdapter;
import jad.photo.blender.adapter.StickerEmogiListAdapter;
import jad.photo.blender.adapter.StickerTextListAdapter;
import jad.photo.blender.classes.RecyclerItemClickListener;
import jad.photo.blender.stickerview.DrawableSticker;
import jad.photo.blender.stickerview.StickerView;
import jad.photo.blender.stickerview.TextSticker;
import jad.photo.blender.utils.CompressImage;
import jad.photo.blender.utils.MultiTouchListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import spencerstudios.com.bungeelib.Bungee;

/**
 * Keeps editor state in both instance fields and static fields. The static ones outlive a single
 * instance and are overwritten each time onCreate runs, so they always refer to the most recently
 * created editor.
 */
public class ActivityEditor extends AppCompatActivity {


    /**
     * Source bitmap that the opacity slider blurs again on each move. addImage sets it to null,
     * and while it is null the slider's listener shows a toast for any nonzero value instead of
     * changing the image.
     */
    public static Bitmap effectBitmap;
    /**
     * Blurred top copy of the photo layer most recently added by addImage. The border and opacity
     * sliders write only to this view, so adding a new layer moves those controls onto it.
     */
    public static ImageView selectedImageView;
    /**
     * addImage sets its max to one third of the resized photo's shorter side and its progress to
     * half of that max.
     */
    public static DiscreteSeekBar alphaSeekbar;
    public static DiscreteSeekBar opacitySeekbar;
    /**
     * Controls the selected layer's image alpha in reverse: alpha is the slider's max minus its
     * value, so moving the slider right makes the layer more transparent.
     */
    public static DiscreteSeekBar borderSeekbar;

    /*sticker view object*/
    private static TextSticker sticker;
    /**
     * Text sticker most recently created by AddSticker. The text color, font and shadow controls
     * act only on this sticker, and each of them does nothing while it is null.
     */
    static TextSticker txtSticker_sticker;
    /**
     * Static so that the static AddSticker can reach the live editor's sticker surface without an
     * instance.
     */
    private static StickerView stickerView;

    /**
     * Set in onCreate and passed to the consent flow in AdMobConsent.
     */
    public static Activity activity;
    /**
     * Screen size in pixels from setview. width is used for both sides of the square canvas, and
     * both values bound the uCrop output size and are passed to CompressImage.resize in addImage.
     */
    private int height, width;
    /**
     * Color picked in the color-picker dialog. StaticData starts it at white, and it keeps its
     * value between dialogs.
     */
    int selected_color;
    private RelativeLayout relSave;
    ImageView back;
    /**
     * Thumbnails for the background strip. openImageList rebuilds it from assets whenever it is
     * called.
     */
    Bitmap[] background_list;
    BackgroundAdapter backgroundListAdapter;
    LinearLayout btn_background, btn_stickers, btn_text, btn_blender, btn_add_img;
    StickerBirthdayListAdapter stickerBirthdayListAdapter;
    StickerEmogiListAdapter stickerEmogiListAdapter;
    StickerTextListAdapter stickerTextListAdapter;
    RecyclerView rv_background_list, rv_stickeremogi_list, rv_stickerbday_list, rv_stickertext_list;
    private RelativeLayout mainLayout;
    private ArrayList<View> mViews;
    RelativeLayout rltv_backgroundlist, rltv_stickertype, rltv_stickertype_close,
            rltv_stickerlist_emogi, rltv_stickerlist_bday, rltv_stickerlist_text, rltv_sticker_emoji, rltv_sticker_birthday,
            rltv_sticker_text, rltv_sticker_emogi_close, rltv_sticker_text_close, rltv_sticker_bday_close,
            rltv_background_close, rltv_rv_backgroundlist_close, rltv_txtcolor_close, rltv_txtshadow_close,
            rltv_open_camera, rltv_open_gallery, rltv_open_images, rltv_open_gradient, rltv_open_colorpicker, rltv_txttype_close,
            rltv_txtcolor, rltv_txtshadow;
    /**
     * Chooses which asset folder openImageList and its tap handler read: true means gradient (10
     * images), false means artificial (22 images).
     */
    boolean isGradient = false;
    /**
     * Folder on external storage named after the app, or a private internal folder when external
     * storage is not mounted. StaticData sets it.
     */
    File destination;
    private RecyclerView rv_sticker_list;
    Button btn_stick_done;
    private ImageView frameImage;
    ImageView ic_done;
    /**
     * Last background bitmap chosen from the strip. It starts as the transparent sticker
     * background.
     */
    public static Bitmap bmp_selectedPhoto;
    public static String savedPath;
    /**
     * Full path of the file uCrop is told to write for the current pick. It is a millisecond
     * timestamp name inside destination_crop.
     */
    private String cropPath;
    boolean isPresent;
    EditText et_sticker_text;
    boolean stickerText = false;
    RelativeLayout add_text_layout, rl_add_text, rl_text_font, rl_text_shadow, rl_text_color, rl_text_close, rltv_sub_change_background, edit_text_layout, rl_txtcolor, rl_txttype, rl_txtshadow, rltv_txttype;
    ColorSeekBar seekbar_txtcolor, colorSeekbar_txtshadow;
    SeekBar seekbar_txtshadow_radius, seekbar_txtshadow_x, seekbar_txtshadow_y;
    /**
     * Current text-shadow settings: radius 6, x offset 5 and y offset 4 at first, and the color is
     * set in onCreate. Each shadow control updates one of these four values and then reapplies all
     * four, so the other settings keep their last values.
     */
    int text_shadow_radius_progress = 6, text_shadow_x_progress = 5, text_shadow_y_progress = 4, text_shadow_color_progress;
    RecyclerView rv_font_list;
    FontAdapter fontAdapter;
    /**
     * The text color, font and shadow buttons open their panels only while this is true; otherwise
     * they show a toast asking for text.
     */
    public static boolean isAddText;
    RelativeLayout rl_blend_setting_layout;
    String[] stringarray_fontlist, stringarray_typeface;
    /**
     * Blur radius most recently passed to CompressImage.sideBlur. addImage sets it to half the
     * alpha slider's max, and the opacity listener sets it to the chosen value, or to 1 when the
     * value is 0.
     */
    int seekbarProgress;

    /**
     * Stores the static activity and the default shadow color before setview, because setview
     * attaches listeners that read both of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        activity = this;
        text_shadow_color_progress = getResources().getColor(R.color.actionbar_color);
        setview();

    }

    /**
     * Finds every view, wires every listener, loads the asset lists, makes the canvas square,
     * creates the camera and crop folders, and places AppHelper.blend_bitmap as the first photo
     * layer. The order matters: the RecyclerViews and seekbars must be found before the steps that
     * set their adapters and ranges.
     */
    private void setview() {
        // Reads the screen size once. Every later size calculation in this activity uses these two
        // values.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.height = displayMetrics.heightPixels;
        this.width = displayMetrics.widthPixels;

        // Sets the default sticker text here; AddTextScreen later clears it before opening the
        // text screen.
        AppHelper.sticker_text = "Enter Text";
        mainLayout = findViewById(R.id.main_layout);
        frameImage = findViewById(R.id.frameImage);
        relSave = findViewById(R.id.relSave);
        back = findViewById(R.id.back);
        ic_done = findViewById(R.id.ic_done);
        stickerView = findViewById(R.id.sticker_view);
        // Done renders the canvas to a bitmap and moves on through captureImage.
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SaveDailog();
            }
        });

        rl_blend_setting_layout = findViewById(R.id.blend_setting_layout);
        add_text_layout = findViewById(R.id.add_text_layout);
        rl_add_text = findViewById(R.id.rl_add_text);
        rltv_sub_change_background = findViewById(R.id.rltv_sub_change_background);
        rl_txtcolor = findViewById(R.id.rl_txtcolor);
        rl_txttype = findViewById(R.id.rl_txttype);
        rl_txtshadow = findViewById(R.id.rl_txtshadow);
        rl_text_color = findViewById(R.id.rl_text_color);
        rl_text_font = findViewById(R.id.rl_text_font);
        rl_text_shadow = findViewById(R.id.rl_text_shadow);
        rl_text_close = findViewById(R.id.rl_text_close);

        rltv_sub_change_background = findViewById(R.id.rltv_sub_change_background);
        rltv_open_camera = findViewById(R.id.rltv_open_camera);
        rltv_open_gallery = findViewById(R.id.rltv_open_gallery);
        rltv_open_images = findViewById(R.id.rltv_open_images);
        rltv_open_gradient = findViewById(R.id.rltv_open_gradient);
        rltv_open_colorpicker = findViewById(R.id.rltv_open_colorpicker);
        rltv_background_close = findViewById(R.id.rltv_background_close);

        rltv_backgroundlist = findViewById(R.id.rltv_backgroundlist);
        rv_background_list = findViewById(R.id.rv_background_list);
        rltv_rv_backgroundlist_close = findViewById(R.id.rltv_rv_backgroundlist_close);
        rv_background_list.hasFixedSize();
        // Each strip scrolls horizontally. The background strip gets its adapter from
        // openImageList below.
        rv_background_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));
        // Looks up the sticker panels and lists. StaticData later sets adapters on these lists, so
        // this call must come first.
        StickerBind();

        rltv_rv_backgroundlist_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_backgroundlist);
            }
        });
        // Camera for the background: is_bg_pick true makes the cropped result replace relSave's
        // background rather than add a layer. The shot is written to a new millisecond-named .jpg
        // in destination_camera, and that path is stored in ActivityHome.cameraPath so
        // onActivityResult can find the file under request code 102.
        rltv_open_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_bg_pick = true;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ActivityHome.cameraPath = ActivityHome.destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ActivityHome.cameraPath)));
                startActivityForResult(intent, 102);
            }
        });

        // Gallery for the background: request code 101, and is_bg_pick true sends the cropped
        // result to the canvas background.
        rltv_open_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_bg_pick = true;
                final Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 101);
            }
        });
        // Switches the strip to the artificial images and reloads it before toggling the panel, so
        // the strip is already filled when it slides in.
        rltv_open_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = false;
                background_list = null;
                openImageList();
                // Toggle pattern used by the panel buttons: a panel that is already open closes;
                // otherwise the other panels are collapsed and this one is expanded.
                if (rltv_backgroundlist.getVisibility() == View.VISIBLE) {
                    collapse(rltv_backgroundlist);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(edit_text_layout);
                    collapse(add_text_layout);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_backgroundlist);
                }
            }
        });
        // Same as the images button, but isGradient true makes openImageList and its tap handler
        // read from the gradient folder.
        rltv_open_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                background_list = null;
                openImageList();
                if (rltv_backgroundlist.getVisibility() == View.VISIBLE) {
                    collapse(rltv_backgroundlist);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(edit_text_layout);
                    collapse(add_text_layout);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_backgroundlist);
                }
            }
        });
        // Lets the user fill the canvas with one plain color.
        rltv_open_colorpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColorPicker();
            }
        });
        rltv_background_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_sub_change_background);
            }
        });

        rl_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(add_text_layout);
            }
        });

        btn_background = findViewById(R.id.btn_background);
        btn_add_img = findViewById(R.id.btn_img);
        btn_stickers = findViewById(R.id.btn_stickers);
        btn_text = findViewById(R.id.btn_text);
        btn_blender = findViewById(R.id.btn_blend);
        btn_add_img = findViewById(R.id.btn_img);
        edit_text_layout = findViewById(R.id.edit_text_layout);
        et_sticker_text = findViewById(R.id.et_sticker_text);
        btn_stick_done = findViewById(R.id.btn_stick_done);
        seekbar_txtcolor = findViewById(R.id.seekbar_txtcolor);

        rltv_txtcolor_close = findViewById(R.id.rltv_txtcolor_close);
        rltv_txtcolor_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rl_txtcolor);
            }
        });

        // Font strip. openTextStyleLayout fills it with entries from the font asset folder.
        rv_font_list = findViewById(R.id.rv_font_list);
        rv_font_list.hasFixedSize();
        rv_font_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));
        rltv_txttype_close = findViewById(R.id.rltv_txttype_close);
        rltv_txttype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rl_txttype);
            }
        });
        seekbar_txtshadow_radius = findViewById(R.id.seekbar_txtshadow_radius);
        seekbar_txtshadow_x = findViewById(R.id.seekbar_txtshadow_x);
        seekbar_txtshadow_y = findViewById(R.id.seekbar_txtshadow_y);
        colorSeekbar_txtshadow = findViewById(R.id.colorSeekbar_txtshadow);
        rltv_txtshadow_close = findViewById(R.id.rltv_txtshadow_close);
        rltv_txtshadow_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rl_txtshadow);
            }
        });

        // These calls need the seekbars, font strip and sticker lists found above. StaticData also
        // sets selected_color and bmp_selectedPhoto.
        openTextColorLayout();
        openTextShadowLayout();
        openTextStyleLayout();
        openImageList();
        StaticData();
        // Makes the canvas square with a side equal to the screen width, so a 1080-pixel-wide
        // screen gives a 1080 × 1080 canvas.
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        // Crop output folder: a folder with a leading dot under an app-named folder on external
        // storage. onActivityResult writes every uCrop result here.
        ActivityHome.destination_crop = new File(
                Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + ".Crop Folder");
        if (!ActivityHome.destination_crop.exists()) {
            ActivityHome.destination_crop.mkdirs();
        }
        // Camera output folder. Both camera listeners build ActivityHome.cameraPath inside it when
        // they are tapped, which is after this assignment has run.
        ActivityHome.destination_camera = new File(
                Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + ".Camera Folder");
        if (!ActivityHome.destination_camera.exists()) {
            ActivityHome.destination_camera.mkdirs();
        }
        // Default canvas background until one is picked from the strip, the color picker or a
        // photo.
        Drawable d = getResources().getDrawable(R.drawable.default_bg);
        relSave.setBackground(d);

        // The text color, font and shadow buttons share the toggle pattern, but first require
        // isAddText.
        rl_text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAddText) {
                    if (rl_txtcolor.getVisibility() == View.VISIBLE) {
                        collapse(rl_txtcolor);
                    } else {
                        collapse(rl_txttype);
                        collapse(rl_txtshadow);
                        expand(rl_txtcolor);
                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);
                        collapse(edit_text_layout);
                        collapse(add_text_layout);
                        collapse(rltv_stickerlist_emogi);
                        collapse(rltv_stickerlist_text);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl_text_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAddText) {
                    if (rl_txttype.getVisibility() == View.VISIBLE) {
                        collapse(rl_txttype);
                    } else {
                        expand(rl_txttype);
                        collapse(rl_txtshadow);
                        collapse(rl_txtcolor);
                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);
                        collapse(edit_text_layout);
                        collapse(rltv_stickerlist_emogi);
                        collapse(rltv_stickerlist_text);
                        collapse(add_text_layout);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl_text_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAddText) {
                    if (rl_txtshadow.getVisibility() == View.VISIBLE) {
                        collapse(rl_txtshadow);
                    } else {
                        collapse(rl_txttype);
                        expand(rl_txtshadow);
                        collapse(rl_txtcolor);
                        collapse(rl_blend_setting_layout);
                        collapse(rltv_sub_change_background);
                        collapse(rltv_stickertype);
                        collapse(edit_text_layout);
                        collapse(rltv_stickerlist_emogi);
                        collapse(add_text_layout);
                        collapse(rltv_stickerlist_text);
                        collapse(rltv_stickerlist_bday);
                        collapse(rltv_backgroundlist);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                }

            }
        });



        // Opens the blend panel that holds the border, opacity and alpha sliders.
        btn_blender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rl_blend_setting_layout.getVisibility() == View.VISIBLE) {
                    collapse(rl_blend_setting_layout);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    expand(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(rltv_stickerlist_emogi);
                    collapse(edit_text_layout);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(add_text_layout);
                    collapse(rltv_backgroundlist);
                }


            }
        });
        // Opens the panel to choose a background source: camera, gallery, images, gradients or a
        // color.
        btn_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_sub_change_background.getVisibility() == View.VISIBLE) {
                    collapse(rltv_sub_change_background);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtshadow);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    expand(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(edit_text_layout);
                    collapse(add_text_layout);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_backgroundlist);
                }
            }
        });
        // Opens the sticker type chooser. Picking a type there closes the chooser and opens that
        // type's list.
        btn_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickertype.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickertype);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    expand(rltv_stickertype);
                    collapse(edit_text_layout);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_backgroundlist);
                }
            }
        });
        // Opens the text panel, from which rl_add_text opens the separate text-entry screen.
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (add_text_layout.getVisibility() == View.VISIBLE) {
                    collapse(add_text_layout);
                } else {
                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(edit_text_layout);
                    expand(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_bday);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_backgroundlist);
                }

            }
        });
        rl_add_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddTextScreen();
            }
        });
        // Back asks for confirmation, the same as the system back key.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                backDialog(ActivityEditor.this);
            }
        });

        // Adds a photo layer. showDialog sets is_bg_pick false, so the cropped result goes to
        // addImage instead of the background.
        btn_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        borderSeekbar = findViewById(R.id.borderSeekbar);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        alphaSeekbar = findViewById(R.id.alphaSeekbar);
        // Example: with a max of 255, a value of 55 gives alpha 200. The value is used directly as
        // the image alpha, so it is meant to stay within 0 to 255.
        borderSeekbar
                .setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        // The catch absorbs failures such as selectedImageView still being null
                        // when the slider moves.
                        try {
                            int alpha = borderSeekbar.getMax() - value;
                            // setImageAlpha exists from API 16. At or below JELLY_BEAN the code
                            // uses ImageView.setAlpha(int), which also changes the image alpha.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                                selectedImageView.setAlpha(alpha);
                            } else {
                                selectedImageView.setImageAlpha(alpha);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    }
                });

        // Visibility is decided once, from the static effectBitmap, before addImage runs below.
        if (effectBitmap == null) {
            opacitySeekbar.setVisibility(View.GONE);
        } else {
            opacitySeekbar.setVisibility(View.VISIBLE);
        }

        opacitySeekbar
                .setOnProgressChangeListener(
                        new DiscreteSeekBar.OnProgressChangeListener() {
                            @Override
                            public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                                                          boolean fromUser) {

                                // A value of 0 is raised to a blur radius of 1, so sideBlur never
                                // gets 0 from this path.
                                if (value == 0) {
                                    selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, 1));
                                    seekbarProgress = 1;

                                } else {
                                    if (effectBitmap != null) {
                                        opacitySeekbar.setEnabled(true);
                                        selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, value));
                                        // Stores the blur radius as text on the view, in the same
                                        // way as addImage, so the view carries its current radius.
                                        selectedImageView.setContentDescription("" + value);
                                        seekbarProgress = value;

                                    } else {
                                        // Disabling the slider after a nonzero move with no
                                        // effectBitmap stops further moves until the slider is
                                        // enabled again.
                                        opacitySeekbar.setEnabled(false);
                                        Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }

                            @Override
                            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                            }
                        });



        // Runs last because it needs width, height, relSave and alphaSeekbar from above. The
        // editor opens with the photo passed in through AppHelper.blend_bitmap as its first layer.
        addImage(AppHelper.blend_bitmap);

    }


    private void SaveDailog() {
        captureImage();
    }

    boolean back_Select;

    /**
     * Locks the sticker view, renders mainLayout into AppHelper.edited_bitmap, and clears
     * back_Select so that NextScreen opens the effect screen. It shows an ad unless REMOVE_ADS is
     * saved as true; with REMOVE_ADS true it opens the effect screen directly.
     */
    private void captureImage() {
        if (stickerView != null) {
            // Locks the stickers before the snapshot so they stop responding to touch while the
            // editor hands over.
            stickerView.setLocked(true);
        }
        AppHelper.edited_bitmap = loadBitmapFromView(mainLayout);
        back_Select = false;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            startActivity(new Intent(ActivityEditor.this, ActivityEffectEdit.class));
            finish();
        }

    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of the view's size. It returns null if any step
     * throws; for example, a zero width or height makes createBitmap throw.
     */
    public static Bitmap loadBitmapFromView(View v) {
        try {
            Bitmap b = null;
            // A view that has never been measured is measured with the WRAP_CONTENT constants
            // passed directly as both measure specs, and is laid out at the origin before drawing.
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
            } else {
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Laying the view out again at its current bounds keeps it where it is while it is
                // drawn into the canvas.
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
            }

            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Finds the sticker type chooser and the three sticker list panels and wires their open and
     * close toggles. The birthday and text list panels are looked up after the listeners that use
     * them are set; this works because those listeners read the fields only when tapped.
     */
    private void StickerBind() {
        rltv_stickertype = findViewById(R.id.rltv_stickertype);
        rltv_sticker_emoji = findViewById(R.id.rltv_sticker_emogi);
        rltv_sticker_birthday = findViewById(R.id.rltv_sticker_birthday);
        rltv_sticker_text = findViewById(R.id.rltv_sticker_text);
        rltv_stickertype_close = findViewById(R.id.rltv_stickertype_close);
        rltv_stickerlist_emogi = findViewById(R.id.rltv_stickerlist_emogi);
        // Opening a sticker list also collapses the type chooser, so only the list stays on
        // screen.
        rltv_sticker_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                } else {

                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(edit_text_layout);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_bday);
                    expand(rltv_stickerlist_emogi);
                }
            }
        });
        rltv_sticker_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_bday.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_bday);
                } else {

                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(edit_text_layout);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_text);
                    collapse(rltv_stickerlist_emogi);
                    expand(rltv_stickerlist_bday);
                }
            }
        });
        rltv_sticker_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_text.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_text);
                } else {

                    collapse(rl_txttype);
                    collapse(rl_txtcolor);
                    collapse(rl_txttype);
                    collapse(rl_blend_setting_layout);
                    collapse(rltv_sub_change_background);
                    collapse(rltv_stickertype);
                    collapse(edit_text_layout);
                    collapse(add_text_layout);
                    collapse(rl_txtshadow);
                    collapse(rltv_backgroundlist);
                    collapse(rltv_stickerlist_emogi);
                    collapse(rltv_stickerlist_bday);
                    expand(rltv_stickerlist_text);
                }

            }
        });
        rltv_stickertype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickertype);
            }
        });

        rv_stickeremogi_list = findViewById(R.id.rv_stickeremogi_list);
        rv_stickeremogi_list.hasFixedSize();
        rv_stickeremogi_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_emogi_close = findViewById(R.id.rltv_sticker_emogi_close);
        // The emoji close button collapses only a visible list; the birthday and text close
        // buttons collapse without checking.
        rltv_sticker_emogi_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rltv_stickerlist_emogi.getVisibility() == View.VISIBLE) {
                    collapse(rltv_stickerlist_emogi);
                }
            }
        });
        rltv_stickerlist_bday = findViewById(R.id.rltv_stickerlist_bday);
        rv_stickerbday_list = findViewById(R.id.rv_stickerbday_list);
        rv_stickerbday_list.hasFixedSize();
        rv_stickerbday_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_bday_close = findViewById(R.id.rl_sticker_bday_close);
        rltv_sticker_bday_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickerlist_bday);
            }
        });
        rltv_stickerlist_text = findViewById(R.id.rltv_stickerlist_text);
        rv_stickertext_list = findViewById(R.id.rv_stickertext_list);
        rv_stickertext_list.hasFixedSize();
        rv_stickertext_list.setLayoutManager(new LinearLayoutManager(ActivityEditor.this, LinearLayoutManager.HORIZONTAL, false));
        rltv_sticker_text_close = findViewById(R.id.rltv_sticker_text_close);
        rltv_sticker_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(rltv_stickerlist_text);
            }
        });

    }

    /**
     * Sticker bitmaps indexed by list position. A slot whose asset failed to load stays null.
     */
    Bitmap[] sticker_list_emogi, sticker_list_bday, sticker_list_text;

    /**
     * Loads the three sticker sets from assets and wires each list so that a tap adds the tapped
     * bitmap to stickerView as a DrawableSticker. It then chooses the save folder depending on
     * whether external storage is mounted.
     */
    private void StaticData() {
        selected_color = getResources().getColor(R.color.white);
        bmp_selectedPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_transparent_background);
        mViews = new ArrayList<>();

        // Asset names start at 1: slot i holds emotion_(i+1).png, so slot 0 is emotion_1.png and
        // slot 70 is emotion_71.png. A file that fails to load is logged and leaves its slot null.
        sticker_list_emogi = new Bitmap[71];
        for (int i = 0; i < sticker_list_emogi.length; i++) {
            try {
                sticker_list_emogi[i] = getBitmapFromAssets("sticker_emogi/emotion_" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        stickerEmogiListAdapter = new StickerEmogiListAdapter(ActivityEditor.this, sticker_list_emogi);
        rv_stickeremogi_list.setAdapter(stickerEmogiListAdapter);
        rv_stickeremogi_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_stickeremogi_list,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The adapter position is used directly as the array index, so the list
                        // and the array must stay the same length and order.
                        Drawable drawable = new BitmapDrawable(getResources(), sticker_list_emogi[position]);

                        stickerView.addSticker(new DrawableSticker(drawable));

                        Log.e("clicked emogi :", "clicked emogi");
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        // 35 birthday stickers, loaded from birthday_1.png to birthday_35.png with the same
        // 1-based naming.
        sticker_list_bday = new Bitmap[35];
        for (int i = 0; i < sticker_list_bday.length; i++) {
            try {
                sticker_list_bday[i] = getBitmapFromAssets("sticker_birthday/birthday_" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        stickerBirthdayListAdapter = new StickerBirthdayListAdapter(ActivityEditor.this, sticker_list_bday);
        rv_stickerbday_list.setAdapter(stickerBirthdayListAdapter);
        rv_stickerbday_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_stickerbday_list,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Drawable drawable = new BitmapDrawable(getResources(), sticker_list_bday[position]);
                        stickerView.addSticker(new DrawableSticker(drawable));
                        Log.e("clicked bday :", "clicked bday");
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        // 34 text stickers, loaded from text_1.png to text_34.png.
        sticker_list_text = new Bitmap[34];
        for (int i = 0; i < sticker_list_text.length; i++) {
            try {
                sticker_list_text[i] = getBitmapFromAssets("sticker_text/text_" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        stickerTextListAdapter = new StickerTextListAdapter(ActivityEditor.this, sticker_list_text);
        rv_stickertext_list.setAdapter(stickerTextListAdapter);
        rv_stickertext_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_stickertext_list,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.e("clicked text :", "clicked text");
                        Drawable drawable = new BitmapDrawable(getResources(), sticker_list_text[position]);
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        // Only a mounted external storage counts. Any other state falls back to the private
        // internal folder.
        isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isPresent) {
            destination = new File(Environment
                    .getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            // getDir creates the private folder if it does not exist yet.
            destination = getDir(getString(R.string.app_name), MODE_PRIVATE); //Creating an internal dir;
        }

    }

    /**
     * Shows the HSL picker in a dialog. Each selection stores the color and tints the preview with
     * a MULTIPLY color filter, and the button paints relSave with selected_color. Because the
     * field keeps its value, pressing the button without picking again applies the last color, or
     * white the first time.
     */
    public void openColorPicker() {
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dilog_colorpicker);
        final ImageView img_selected_color = dialog.findViewById(R.id.img_selected_color);
        Button btn_selectcolor = dialog.findViewById(R.id.btn_selectcolor);
        HSLColorPicker colorPicker = dialog.findViewById(R.id.colorPicker);
        colorPicker.setColorSelectionListener(new SimpleColorSelectionListener() {
            @Override
            public void onColorSelected(int color) {
                selected_color = color;
                img_selected_color.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        });
        btn_selectcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relSave.setBackgroundColor(selected_color);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Clears AppHelper.sticker_text and opens the text-entry screen with a zoom transition.
     */
    public void AddTextScreen() {
        AppHelper.sticker_text = "";
        startActivity(new Intent(ActivityEditor.this, ActivityStickerText.class));
        Bungee.zoom(ActivityEditor.this);

    }

    /**
     * Rebuilds background_list from the gradient or artificial folder and sets a new adapter. It
     * then registers a tap handler that loads the tapped file from assets again instead of reusing
     * the array entry, so the folder is chosen by isGradient at tap time. Example: in gradient
     * mode, position 3 loads gradient/4.png.
     */
    public void openImageList() {
        if (isGradient) {
            background_list = new Bitmap[10];
            for (int i = 0; i < background_list.length; i++) {
                try {
                    background_list[i] = getBitmapFromAssets("gradient/" + (i + 1) + ".png");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            backgroundListAdapter = new BackgroundAdapter(ActivityEditor.this, background_list);
            rv_background_list.setAdapter(backgroundListAdapter);

        } else {
            background_list = new Bitmap[22];
            for (int i = 0; i < background_list.length; i++) {
                try {
                    background_list[i] = getBitmapFromAssets("artificial/" + (i + 1) + ".png");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            backgroundListAdapter = new BackgroundAdapter(ActivityEditor.this, background_list);
            rv_background_list.setAdapter(backgroundListAdapter);
        }
        rv_background_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_background_list,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        if (isGradient) {
                            try {
                                bmp_selectedPhoto = getBitmapFromAssets("gradient/" + (position + 1) + ".png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                bmp_selectedPhoto = getBitmapFromAssets("artificial/" + (position + 1) + ".png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        // Replaces any color or photo background. Photo layers are children of
                        // relSave, so they stay drawn above it.
                        relSave.setBackground(new BitmapDrawable(bmp_selectedPhoto));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
    }

    /**
     * Opens and decodes one asset. A missing file throws IOException, while data that cannot be
     * decoded makes decodeStream return null, so callers can get a null bitmap without an
     * exception.
     */
    public Bitmap getBitmapFromAssets(String fileName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = assetManager.open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

    /**
     * Creates a black, centered text sticker sized to its text and adds it to the static
     * stickerView. It also becomes txtSticker_sticker, so from then on the color, font and shadow
     * controls edit this sticker and no longer any earlier text sticker.
     */
    public static void AddSticker(String editText, Context context) {

        txtSticker_sticker = new TextSticker(context);
        txtSticker_sticker.setDrawable(ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background));
        txtSticker_sticker.setText(editText);
        txtSticker_sticker.setTextColor(Color.BLACK);
        txtSticker_sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        txtSticker_sticker.resizeText();
        stickerView.addSticker(txtSticker_sticker);

    }

    /**
     * Set when a camera or gallery request starts. onActivityResult reads it after cropping to
     * choose between the background (true) and a new photo layer (false).
     */
    boolean is_bg_pick;

    /**
     * Camera-or-gallery chooser for adding a photo layer. Both options close the dialog first and
     * set is_bg_pick false, then start request 102 or 101.
     */
    private void showDialog() {

        try {

            final Dialog localDialog = new Dialog(this);
            // requestWindowFeature must be called before setContentView, otherwise Android throws,
            // so the window is set up first.
            localDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            localDialog.setContentView(R.layout.camera_gallery_dialog);
            final RelativeLayout cameraLayout = localDialog
                    .findViewById(R.id.rel_camera);
            final RelativeLayout galleryLayout = localDialog
                    .findViewById(R.id.rel_gallery);

            cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localDialog.dismiss();
                    is_bg_pick = false;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ActivityHome.cameraPath = ActivityHome.destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ActivityHome.cameraPath)));
                    startActivityForResult(intent, 102);

                }
            });

            galleryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localDialog.dismiss();
                    is_bg_pick = false;
                    final Intent i = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 101);
                }
            });
            localDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text color bar: each change recolors txtSticker_sticker and invalidates stickerView so it
     * redraws right away.
     */
    public void openTextColorLayout() {
        seekbar_txtcolor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextColor(color);
                    stickerView.invalidate();
                }

            }
        });
    }

    /**
     * Lists the font asset folder and prefixes each name with font/ to form the path that
     * Typeface.createFromAsset expects; for example, a.ttf becomes font/a.ttf. If listing throws,
     * the pre-sized 30-slot array stays in place.
     */
    public void openTextStyleLayout() {
        stringarray_fontlist = new String[30];
        AssetManager assetManager = getAssets();
        try {
            stringarray_fontlist = assetManager.list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        stringarray_typeface = new String[stringarray_fontlist.length];
        for (int i = 0; i < stringarray_fontlist.length; i++) {
            stringarray_typeface[i] = "font/" + stringarray_fontlist[i];
        }
        fontAdapter = new FontAdapter(ActivityEditor.this, stringarray_typeface);
        rv_font_list.setAdapter(fontAdapter);
        rv_font_list.addOnItemTouchListener(new RecyclerItemClickListener(ActivityEditor.this, rv_font_list,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Loads the typeface again from assets on every tap.
                        Typeface typeFace = Typeface.createFromAsset(getAssets(), stringarray_typeface[position]);
                        if (txtSticker_sticker != null) {
                            txtSticker_sticker.setTypeface(typeFace);
                            stickerView.invalidate();
                        }

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

    }

    /**
     * Wires the three shadow sliders and the shadow color bar. Each one stores its own value and
     * reapplies the full shadow. Example: moving the radius slider to 10 with x 5, y 4 calls
     * setTextShadowLayer(10, 5, 4, color).
     */
    public void openTextShadowLayout() {

        seekbar_txtshadow_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_shadow_radius_progress = seekbar_txtshadow_radius.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_txtshadow_x.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_shadow_x_progress = seekbar_txtshadow_x.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_txtshadow_y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_shadow_y_progress = seekbar_txtshadow_y.getProgress();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorSeekbar_txtshadow.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Stores the bar's current color, so later slider moves keep using it as the
                // shadow color.
                text_shadow_color_progress = colorSeekbar_txtshadow.getColor();
                if (txtSticker_sticker != null) {
                    txtSticker_sticker.setTextShadowLayer(text_shadow_radius_progress, text_shadow_x_progress, text_shadow_y_progress, text_shadow_color_progress);
                    stickerView.invalidate();
                }
            }
        });
    }

    /**
     * Request 101 (gallery) and 102 (camera) both start uCrop with free-style cropping. The output
     * is limited to the screen's width × height, for example at most 1080 × 1920 on such a screen.
     * The crop result comes back under UCrop.REQUEST_CROP and is handled in the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any failure while decoding or cropping leaves the canvas unchanged and says that the
        // image can't be opened.
        try {
            switch (requestCode) {
                case 101:
                    if (resultCode == RESULT_OK && intent != null) {
                        Uri selectedImage = intent.getData();
                        // Each crop gets a new millisecond-timestamp file name in
                        // destination_crop, so earlier crops are not overwritten.
                        String currentDateandTime = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                        cropPath = ActivityHome.destination_crop + "/" + currentDateandTime;
                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        options.setToolbarColor(getResources().getColor(R.color.actionbar_color_dark));
                        options.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
                        options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color_dark));
                        UCrop.of(selectedImage, Uri.fromFile(new File(ActivityHome.destination_crop, currentDateandTime)))
                                .withMaxResultSize(width, height)
                                .withOptions(options)
                                .start(ActivityEditor.this);
                    }
                    break;
                case 102:
                    // With EXTRA_OUTPUT set, the camera writes to cameraPath and may return no
                    // intent data, so only the result code is checked and the file at cameraPath
                    // is used as the source.
                    if (resultCode == RESULT_OK) {
                        String currentDateandTime = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                        cropPath = ActivityHome.destination_crop + "/" + currentDateandTime;
                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        options.setToolbarColor(getResources().getColor(R.color.actionbar_color_dark));
                        options.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
                        options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color_dark));
                        options.setFreeStyleCropEnabled(true);
                        UCrop.of(Uri.fromFile(new File(ActivityHome.cameraPath)), Uri.fromFile(new File(ActivityHome.destination_crop, currentDateandTime)))
                                .withMaxResultSize(width, height)
                                .withOptions(options)
                                .start(ActivityEditor.this);
                    }
                    break;
                // Both the gallery and camera branches above launch uCrop, so every successful pick
                // arrives here once it has been cropped.
                default:
                    if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                        final Uri resultUri = UCrop.getOutput(intent);
                        // Uses the is_bg_pick value set when the request started: true becomes the
                        // canvas background, false becomes a new blended layer.
                        if (is_bg_pick) {
                            Bitmap getbitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            relSave.setBackground(new BitmapDrawable(getbitmap));
                        } else {
                            // The layer bitmap is also stored in AppHelper.blend_bitmap, replacing
                            // the photo the editor opened with.
                            AppHelper.blend_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            addImage(AppHelper.blend_bitmap);
                        }

                    }
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Unable to open this image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one draggable photo layer to relSave. It is a RelativeLayout holding an invisible,
     * unblurred copy and a visible, blurred copy at image alpha 125 out of 255. An INVISIBLE view
     * still takes part in layout, so the hidden copy gives the container the image's size. The new
     * blurred copy becomes selectedImageView.
     */
    public void addImage(Bitmap path) {

        // CompressImage.resize receives the screen width and height, and the slider range below is
        // based on the size of the result.
        final Bitmap background_bitmap = CompressImage.resize(path, width, height);
        RelativeLayout rl = new RelativeLayout(getApplicationContext());

        ImageView imgvwOriginal = new ImageView(getApplicationContext());
        imgvwOriginal.setImageBitmap(background_bitmap);
        imgvwOriginal.setVisibility(View.INVISIBLE);
        rl.addView(imgvwOriginal);

        final ImageView imgvwEffect = new ImageView(getApplicationContext());
        // Removes the listener so that setMax and setProgress below fire no earlier listener.
        ActivityEditor.alphaSeekbar.setOnProgressChangeListener(null);

        // The blur slider range is one third of the shorter side, and it starts at the middle of
        // that range. Example: a 1080 × 720 bitmap gives max 240 and progress 120, and the layer
        // is blurred with radius 120. A square bitmap uses its width.
        if (background_bitmap.getWidth() > background_bitmap.getHeight()) {
            ActivityEditor.alphaSeekbar.setMax(background_bitmap.getHeight() / 3);
            ActivityEditor.alphaSeekbar.setProgress((background_bitmap.getHeight() / 3) / 2);
            seekbarProgress = (background_bitmap.getHeight() / 3) / 2;
        } else if (background_bitmap.getHeight() > background_bitmap.getWidth()) {
            ActivityEditor.alphaSeekbar.setMax(background_bitmap.getWidth() / 3);
            ActivityEditor.alphaSeekbar.setProgress((background_bitmap.getWidth() / 3) / 2);
            seekbarProgress = (background_bitmap.getWidth() / 3) / 2;
        } else {
            ActivityEditor.alphaSeekbar.setMax(background_bitmap.getWidth() / 3);
            ActivityEditor.alphaSeekbar.setProgress((background_bitmap.getWidth() / 3) / 2);
            seekbarProgress = (background_bitmap.getWidth() / 3) / 2;
        }
        imgvwEffect.setImageBitmap(CompressImage.sideBlur(background_bitmap,
                seekbarProgress));
        imgvwEffect.setContentDescription(seekbarProgress + "");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            imgvwEffect.setAlpha(125);
        } else {
            imgvwEffect.setImageAlpha(125);
        }
        rl.addView(imgvwEffect);
        // Clearing effectBitmap makes the opacity slider show its toast for nonzero values from
        // now on.
        effectBitmap = null;
        // MultiTouchListener handles touch on the container, so both copies move together.
        rl.setOnTouchListener(new MultiTouchListener());
        relSave.addView(rl);
        selectedImageView = imgvwEffect;

    }


    /**
     * Measures the panel to find its natural height, then grows it from 1 px over 500 ms. At the
     * end the height is set back to WRAP_CONTENT so later content changes can resize it. Example:
     * with a target of 300 px, the height is 150 px halfway through.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 1 px keeps the panel almost hidden at the moment it becomes visible, before
        // the animation begins.
        v.getLayoutParams().height = 1;

        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Shrinks the panel from its current measured height to nothing over 500 ms and sets it GONE
     * on the final frame. The height is not restored, because expand measures again and resets it.
     * Example: from 300 px, the height is 225 px a quarter of the way through.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }


    /**
     * Confirms leaving without saving. Yes sets back_Select so NextScreen closes the editor, and
     * then either shows an ad or closes at once; No or tapping outside only dismisses the dialog.
     */
    public void backDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage("Are you sure you want to exit without save changes?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        back_Select = true;
                        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                            ShowInterstitialAd();
                        } else {
                            BackScreen();
                        }

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /*************************************************************************
     * ADMOB Interstitial Ad
     ************************************************************************/
    AdRequest interstitial_adRequest;
    /**
     * Created anew by LoadAd on every onResume. It stays null when ads are removed, when offline,
     * or while consent is still pending, and ShowInterstitialAd then moves on at once.
     */
    InterstitialAd admob_interstitial;

    /**
     * Loads a fresh ad each time the screen resumes, including on the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }


    /**
     * Loads an ad only when REMOVE_ADS is false and Bh_Int_Class.isOnline returns true. For a user
     * flagged EEA_USER it waits until ADS_CONSENT_SET and otherwise hands off to
     * Bh_Int_Class.DoConsentProcess; other users get an ad at once.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (Bh_Int_Class.isOnline(ActivityEditor.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        Bh_Int_Class.DoConsentProcess(ActivityEditor.this, activity);
                    }
                } else {
                    LoadAd();
                }
            }
        }
    }

    /**
     * Builds the request, adding AdMob's npa=1 extra for non-personalized ads when
     * SHOW_NON_PERSONALIZE_ADS is set, and starts loading. onAdClosed calls NextScreen, so after a
     * shown ad the user moves on only when the ad is dismissed.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_interstitial = new InterstitialAd(ActivityEditor.this);
            admob_interstitial.setAdUnitId(Bh_Int_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Back never leaves directly; it always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        backDialog(ActivityEditor.this);
    }

    /**
     * Shows a loaded ad, and onAdClosed then moves on. Without a loaded ad it moves on at once. Both
     * ways go through NextScreen, which looks at back_Select.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Closes the editor for Back (back_Select true) or opens the effect screen for Done.
     */
    private void NextScreen() {
        if (back_Select) {
            BackScreen();
        } else {
            // This branch runs only after captureImage, which has already filled
            // AppHelper.edited_bitmap.
            startActivity(new Intent(ActivityEditor.this, ActivityEffectEdit.class));
            finish();
        }
    }

    /**
     * Closes the editor and applies the zoom transition right after finish.
     */
    private void BackScreen() {
        finish();
        Bungee.zoom(ActivityEditor.this);
    }

}
