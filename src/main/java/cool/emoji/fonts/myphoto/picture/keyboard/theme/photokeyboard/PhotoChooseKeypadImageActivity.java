/*
 * Runs the photo keyboard theme editor: a live preview of the keyboard, tabs for background color,
 * key text color and font, a key transparency slider, portrait and landscape toggles, and a dialog
 * for picking a photo source. Settings live in static ThemeConfig fields and are saved through one
 * shared SharedPreferences editor, with apply or commit chosen by ThemeConfig.useApply. Most
 * changes follow one sequence: update ThemeConfig and the preferences, show a blocking progress
 * dialog, restyle the preview 2 seconds later with applyFontsAndColors, clearKeyBackgrounds and
 * applyKeyBackgrounds, then dismiss the dialog at 3 seconds and possibly show an interstitial ad.
 * A camera or gallery photo is downscaled, rotated to match its EXIF orientation, written to
 * tempPhotoFile and handed to PhotoImageCropActivity, and the crop result reloads the preview.
 * When the screen was opened from a notification, leaving it reschedules a daily reminder alarm.
 */
package cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.gc.materialdesign.views.ListDialog;
import com.gc.materialdesign.views.OnListItemClickListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.manager.AnimeStartHomeActivity;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;

import app.keyboard.adapter.ColorGridAdapter;
import app.keyboard.adapter.FontNameAdapter;
import ninepatch.NinePatchHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds a field for every preview key view, so the restyle helpers work by walking fixed lists of
 * these fields; onCreate must bind them all before any restyle runs, or the helpers throw on a
 * null view.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PhotoChooseKeypadImageActivity extends Activity {
    /**
     * Preview keys. applyKeyBackgrounds and clearKeyBackgrounds walk the 33 keys that take the
     * shared key background; keyMenu, keyClose, keyEmoji and keySearch are left out of those lists
     * and get tinted icon drawables in applyFontsAndColors instead.
     */
    ImageButton keyQ;
    ImageButton keyW;
    ImageButton keyE;
    ImageButton keyR;
    ImageButton keyT;
    ImageButton keyY;
    ImageButton keyU;
    ImageButton keyI;
    ImageButton keyO;
    ImageButton keyP;
    ImageButton keyA;
    ImageButton keyS;
    ImageButton keyD;
    ImageButton keyF;
    ImageButton keyG;
    ImageButton keyH;
    ImageButton keyJ;
    ImageButton keyK;
    ImageButton keyL;
    ImageButton keyZ;
    ImageButton keyX;
    ImageButton keyC;
    ImageButton keyV;
    ImageButton keyB;
    ImageButton keyN;
    ImageButton keyM;
    ImageButton keyDot;
    ImageButton keyComma;
    ImageButton keyShift;
    ImageButton keyDel;
    ImageButton keySpace;
    ImageButton keyEnter;
    ImageButton keyNum;
    ImageButton keyMenu;
    ImageButton keyClose;
    ImageButton keyEmoji;
    ImageButton keySearch;
    /**
     * Text labels drawn over the keys; applyFontsAndColors sets the typeface and the text color on
     * each of these 29 labels, so a label added to the layout must also be added to both lists
     * there.
     */
    TextView labelQ;
    TextView labelW;
    TextView labelE;
    TextView labelR;
    TextView labelT;
    TextView labelY;
    TextView labelU;
    TextView labelI;
    TextView labelO;
    TextView labelP;
    TextView labelA;
    TextView labelS;
    TextView labelD;
    TextView labelF;
    TextView labelG;
    TextView labelH;
    TextView labelJ;
    TextView labelK;
    TextView labelL;
    TextView labelZ;
    TextView labelX;
    TextView labelC;
    TextView labelV;
    TextView labelB;
    TextView labelN;
    TextView labelM;
    TextView labelDot;
    TextView labelComma;
    TextView labelNum;
    /**
     * Icon views over the delete, shift, space and enter keys; their drawables are tinted with
     * ThemeConfig.textColor so they match the labels.
     */
    ImageView delIcon;
    ImageView shiftIcon;
    ImageView spaceIcon;
    ImageView enterIcon;
    /**
     * Display names for the font strip. A name's position is the style index saved as
     * CurrFontStyle and used to index ThemeConfig.fontAssetNames, so this list and that array must
     * stay in the same order.
     */
    ArrayList<String> fontNames;
    LinearLayout keyboardContainer;
    HorizontalListView keyboardBgList;
    HorizontalListView fontColorList;
    HorizontalListView fontList;
    SeekBar transparencySeekBar;
    ImageView previewImage;
    /**
     * Read from the NotificationFlg extra in onCreate. When true, both onBackPressed and onDestroy
     * reschedule the reminder alarm, and onBackPressed also opens AnimeStartHomeActivity.
     */
    boolean fromNotification;
    /**
     * Which orientation the controls are editing. It picks the portrait or landscape preference
     * keys, ThemeConfig flags and preview image file, and it is passed to the crop screen as the
     * flg extra.
     */
    boolean landscape = false;
    /**
     * temp_photo.jpeg in the theme directory, set in onCreate. The camera writes its capture here,
     * and both photo paths overwrite it with the downscaled, rotated JPEG before the crop screen
     * is started.
     */
    public static File tempPhotoFile;
    ImageButton landscapeButton;
    ImageButton portraitButton;
    ImageView chooseBgButton;
    RelativeLayout previewLayout;
    RelativeLayout buttonLayout, fontColorLayout, fontSelectLayout, imageLayout;
    /**
     * Scratch holder for applyOrientation, which builds a fresh instance for each layout it
     * changes, so the preview and button layouts never share one params object.
     */
    LinearLayout.LayoutParams layoutParams;
    ImageView bgColorButton, colorButton, fontButton;
    /**
     * Built-in theme index loaded from the tmpPos preference; ThemeBackgroundTask passes it to
     * ThemeConfig when it restores a non-custom theme background.
     */
    int tmpPos = 0;
    /**
     * Dialog of the delayed restyle sequence. showProgressDialog replaces it on each call, and
     * dismissProgressAndShowAd only dismisses the one currently referenced here.
     */
    ProgressDialog progressDialog;

    /**
     * Background of the keyboard container; its alpha is set from ThemeConfig.topBgAlpha, which
     * follows the key transparency slider.
     */
    Drawable keyboardBackground;
    Drawable closeIcon, searchIcon, emojiIcon, menuIcon;
    Drawable shiftDrawable, delDrawable, spaceDrawable, enterDrawable;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Nine-patch drawn behind every key, loaded once in onCreate either from ninePatchResIds or
     * from the custom theme's key_unpresed.9.png file.
     */
    NinePatchDrawable keyBackground;
    TextView percentageText;
    Typeface keyTypeface;
    // ad manager class
    public AdManager adManager;
    /**
     * Used here only to start loading the next interstitial after one is dismissed; the loaded ad
     * and its Is_Loaded flag are static members of ADMOB_Manager.
     */
    public ADMOB_Manager admobManager;
    
    /**
     * Palette shared by the text color list and the background color list. Position 0 of both
     * lists opens a color picker instead of using its entry, so only positions 1 and up are
     * applied directly. A few values appear at more than one position, so the same color can be
     * reached from two cells.
     */
    final int[] colorValues = new int[]{0, -14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992, -8825528,
            -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454, -11922292,
            -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190, -16725933,
            -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155};
    /**
     * bindViews overwrites this initial value with the top_bg color resource; applyTextColor
     * copies whatever is here into ThemeConfig.textColor.
     */
    int selectedColor = 0xffffff00;
    /**
     * Starting color of both picker dialogs; nothing here changes it, so each dialog opens at
     * opaque white.
     */
    private int pickerInitialColor = 0xffffffff;

    /**
     * Key nine-patch resource ids, one per built-in theme, read in onCreate with the tmpPos
     * preference as index. That index must stay within these 12 entries and point at the same
     * theme as in topBgResIds.
     */
    int[] ninePatchResIds = new int[]{
            2131232013,
            2131232017,
            2131232018,
            2131232019,
            2131232020,
            2131232021,
            2131232022,
            2131232023,
            2131232024,
            2131232014,
            2131232015,
            2131232016
    };
    /**
     * Keyboard container backgrounds in the same theme order as ninePatchResIds; both arrays are
     * read with the same index, so an entry added to one must be added to the other at the same
     * position.
     */
    int[] topBgResIds = new int[]{
            R.drawable.top_bg10,
            R.drawable.top_bg20,
            R.drawable.top_bg30,
            R.drawable.top_bg40,
            R.drawable.top_bg50,
            R.drawable.top_bg60,
            R.drawable.top_bg70,
            R.drawable.top_bg80,
            R.drawable.top_bg90,
            R.drawable.top_bg100,
            R.drawable.top_bg110,
            R.drawable.top_bg120
    };

    // choose bg photo button handler
    View.OnClickListener chooseBgListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showImageSourceDialog();
        }
    };

    // restores the theme background for the current orientation
    View.OnClickListener resetBackgroundListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the orientation being edited is reset: its color-changed flag goes back to
            // false and its color set id to 0, so updateBackgroundPreview shows the generated
            // theme image for it again instead of a flat color.
            if (!landscape) {
                ThemeConfig.portraitBgColorChanged = false;
                editor.putBoolean("ispotraitbgcolorchange", false);
            } else {
                ThemeConfig.landscapeBgColorChanged = false;
                editor.putBoolean("islandscapebgcolorchange", false);
            }
            if (!landscape) {
                ThemeConfig.bgColorSetId = 0;
                editor.putInt("backgroundColorsetid", 0);
            } else {
                ThemeConfig.bgColorSetIdLand = 0;
                editor.putInt("backgroundColorsetidLand", 0);
            }
            // The reset flags are saved before the task starts; with useApply the write is queued
            // asynchronously, otherwise commit blocks until the preferences are written.
            if (ThemeConfig.useApply) editor.apply();
            else editor.commit();

            // useApply also chooses the thread pool executor over the default execute. The task
            // regenerates the theme background image for the current orientation and restyles the
            // preview when it finishes.
            if (ThemeConfig.useApply) new ThemeBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            else new ThemeBackgroundTask().execute(new Void[0]);

            // The reminder alarm is cancelled unless both portraitPhotoSet and landscapePhotoSet
            // are true; these are the values held before the task clears the current orientation's
            // photo flag.
            if (!ThemeConfig.portraitPhotoSet || !ThemeConfig.landscapePhotoSet) {
                cancelNotification();
            }
        }
    };


    /**
     * Opens the color wheel for the key text color. On ok, the picked color goes into
     * selectedColor and applyTextColor saves it and runs the delayed restyle; cancel leaves every
     * setting unchanged.
     */
    private void showColorPicker(final boolean isText, final boolean fontColor) {

            ColorPickerDialogBuilder
                    .with(PhotoChooseKeypadImageActivity.this)
                    .setTitle("Choose color")
                    .initialColor(pickerInitialColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                        }
                    }).setPositiveButton("ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int pickedColor, Integer[] allColors) {
                            // selectedColor must be set before applyTextColor, which reads it into
                            // ThemeConfig.textColor.
                            selectedColor = pickedColor;
                            applyTextColor(true);
                            if (allColors != null) {
                                StringBuilder text = null;
                                for (Integer color : allColors) {
                                    if (color == null)
                                        continue;
                                    if (text == null)
                                        text = new StringBuilder("Color List:");
                                    text.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }
                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                    .build()
                    .show();

    }

    /**
     * Offers Take Photo, Choose from Library and Cancel. The choice is matched by its label text,
     * so the array entries and the equals checks below must stay identical. Both sources require
     * the isPermissionGranted preference written by onRequestPermissionsResult; without it a toast
     * is shown and nothing starts.
     */
    private void showImageSourceDialog() {

        final String[] items = {"Take Photo", "Choose from Library", "Cancel"};

        // The tab and orientation buttons are made unclickable while the dialog is up; the dismiss
        // listener and the item handler both make them clickable again.
        disableButtons();

        final ListDialog dialog = new ListDialog(PhotoChooseKeypadImageActivity.this, items);
        dialog.title("Select Photo!").titleTextColor(getResources().getColor(R.color.top_bg))
                .h("a").c("b").show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                enableButtons();

            }
        });
        dialog.setOnItemClickListener(new OnListItemClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // Cleared again as in onCreate; onBackPressed is where it is set back to true.
                ThemeConfig.activityClosed = false;
                try {

                    if (items[which].equals("Take Photo")) {

                        // Taking a photo needs both the stored permission flag and the runtime
                        // CAMERA permission. When CAMERA is missing it is requested, and the
                        // capture is started from onRequestPermissionsResult instead of here.
                        boolean permission = prefs.getBoolean("isPermissionGranted", false);

                        if (permission) {
                            // check for permission
                            if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)

                                requestCameraPermission();

                            else {

                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                Uri tmpFileUri = null;

                                try {

                                    // From Android N on, a file Uri cannot be handed to another
                                    // app, so a content Uri from FileProvider is used; the
                                    // authority, package name plus .provider, must match the
                                    // provider declared for the app.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)

                                        tmpFileUri = FileProvider.getUriForFile(PhotoChooseKeypadImageActivity.this,
                                                PhotoChooseKeypadImageActivity.this.getPackageName() + ".provider", tempPhotoFile);

                                    else
                                        tmpFileUri = Uri.fromFile(tempPhotoFile);

                                } catch (NullPointerException e) {
                                }

                                // The camera app writes the full-size photo to tempPhotoFile. The
                                // result arrives as request 99, and CameraImageTask reads that
                                // file rather than anything in the returned intent.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpFileUri);
                                startActivityForResult(intent, 99);
                            }
                        } else
                            Toast.makeText(getApplicationContext(), "Please allow to read storage!", Toast.LENGTH_LONG).show();

                        dialog.dismiss();

                    } else if (items[which].equals("Choose from Library")) {

                        boolean permission = prefs.getBoolean("isPermissionGranted", false);
                        if (permission) {
                            // ACTION_PICK on external images returns the chosen image's content
                            // Uri as request 98, which GalleryImageTask resolves to a file path.
                            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            pickIntent.setType("image/*");
                            startActivityForResult(pickIntent, 98);
                        } else
                            Toast.makeText(getApplicationContext(), "Please allow to read storage!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    } else if (items[which].equals("Cancel")) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Reached when launching fails, for example when no installed app handles the
                    // camera or pick intent and startActivityForResult throws.
                    Toast.makeText(getApplicationContext(), "Not Supported Device", Toast.LENGTH_LONG).show();
                }
                // Runs after every choice, including the permission request and failure paths, so
                // the buttons are clickable again whatever happened.
                enableButtons();
            }
        });
    }

    /**
     * Makes the choose-photo button visible when both orientations have a background color change,
     * or when the orientation being edited has one. Otherwise it returns and leaves the current
     * visibility as it is; for example, with only portraitBgColorChanged set while landscape is
     * true, no branch matches and nothing changes.
     */
    private void updateChooseBgButton() {
        int visibility;
        if (ThemeConfig.portraitBgColorChanged && ThemeConfig.landscapeBgColorChanged) {
            visibility = View.VISIBLE;
        } else if (ThemeConfig.portraitBgColorChanged && !landscape) {
            visibility =
                    (ThemeConfig.portraitPhotoSet) ? View.VISIBLE : View.VISIBLE;
        } else if (ThemeConfig.landscapeBgColorChanged && landscape) {
            visibility =
                    (ThemeConfig.landscapePhotoSet) ? View.VISIBLE : View.VISIBLE;
        } else
            return;
        chooseBgButton.setVisibility(visibility);
    }


    /**
     * Sets the one shared keyBackground on each of the 33 keys and keyboardBackground on the
     * container. setBackground exists from Jelly Bean on; older releases use setBackgroundDrawable
     * for the same effect. Callers run clearKeyBackgrounds first, so each key detaches the
     * drawable before it is set again.
     */
    private void applyKeyBackgrounds()
    {

        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            keyQ.setBackground(keyBackground);
            keyW.setBackground(keyBackground);
            keyE.setBackground(keyBackground);
            keyR.setBackground(keyBackground);
            keyT.setBackground(keyBackground);
            keyY.setBackground(keyBackground);
            keyU.setBackground(keyBackground);
            keyI.setBackground(keyBackground);
            keyO.setBackground(keyBackground);
            keyP.setBackground(keyBackground);
            keyA.setBackground(keyBackground);
            keyS.setBackground(keyBackground);
            keyD.setBackground(keyBackground);
            keyF.setBackground(keyBackground);
            keyG.setBackground(keyBackground);
            keyH.setBackground(keyBackground);
            keyJ.setBackground(keyBackground);
            keyK.setBackground(keyBackground);
            keyL.setBackground(keyBackground);
            keyZ.setBackground(keyBackground);
            keyX.setBackground(keyBackground);
            keyC.setBackground(keyBackground);
            keyV.setBackground(keyBackground);
            keyB.setBackground(keyBackground);
            keyN.setBackground(keyBackground);
            keyM.setBackground(keyBackground);
            keyDot.setBackground(keyBackground);
            keyComma.setBackground(keyBackground);
            keyShift.setBackground(keyBackground);
            keyDel.setBackground(keyBackground);
            keySpace.setBackground(keyBackground);
            keyEnter.setBackground(keyBackground);
            keyNum.setBackground(keyBackground);
            keyboardContainer.setBackground(keyboardBackground);
        }
        else
        {
            keyQ.setBackgroundDrawable(keyBackground);
            keyW.setBackgroundDrawable(keyBackground);
            keyE.setBackgroundDrawable(keyBackground);
            keyR.setBackgroundDrawable(keyBackground);
            keyT.setBackgroundDrawable(keyBackground);
            keyY.setBackgroundDrawable(keyBackground);
            keyU.setBackgroundDrawable(keyBackground);
            keyI.setBackgroundDrawable(keyBackground);
            keyO.setBackgroundDrawable(keyBackground);
            keyP.setBackgroundDrawable(keyBackground);
            keyA.setBackgroundDrawable(keyBackground);
            keyS.setBackgroundDrawable(keyBackground);
            keyD.setBackgroundDrawable(keyBackground);
            keyF.setBackgroundDrawable(keyBackground);
            keyG.setBackgroundDrawable(keyBackground);
            keyH.setBackgroundDrawable(keyBackground);
            keyJ.setBackgroundDrawable(keyBackground);
            keyK.setBackgroundDrawable(keyBackground);
            keyL.setBackgroundDrawable(keyBackground);
            keyZ.setBackgroundDrawable(keyBackground);
            keyX.setBackgroundDrawable(keyBackground);
            keyC.setBackgroundDrawable(keyBackground);
            keyV.setBackgroundDrawable(keyBackground);
            keyB.setBackgroundDrawable(keyBackground);
            keyN.setBackgroundDrawable(keyBackground);
            keyM.setBackgroundDrawable(keyBackground);
            keyDot.setBackgroundDrawable(keyBackground);
            keyComma.setBackgroundDrawable(keyBackground);
            keyShift.setBackgroundDrawable(keyBackground);
            keyDel.setBackgroundDrawable(keyBackground);
            keySpace.setBackgroundDrawable(keyBackground);
            keyEnter.setBackgroundDrawable(keyBackground);
            keyNum.setBackgroundDrawable(keyBackground);
            keyboardContainer.setBackgroundDrawable(keyboardBackground);
        }
    }

    /**
     * Removes the background from the same 33 keys as applyKeyBackgrounds. The container keeps its
     * background, which the following applyKeyBackgrounds call replaces anyway.
     */
    private void clearKeyBackgrounds()
    {

        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            keyQ.setBackground(null);
            keyW.setBackground(null);
            keyE.setBackground(null);
            keyR.setBackground(null);
            keyT.setBackground(null);
            keyY.setBackground(null);
            keyU.setBackground(null);
            keyI.setBackground(null);
            keyO.setBackground(null);
            keyP.setBackground(null);
            keyA.setBackground(null);
            keyS.setBackground(null);
            keyD.setBackground(null);
            keyF.setBackground(null);
            keyG.setBackground(null);
            keyH.setBackground(null);
            keyJ.setBackground(null);
            keyK.setBackground(null);
            keyL.setBackground(null);
            keyZ.setBackground(null);
            keyX.setBackground(null);
            keyC.setBackground(null);
            keyV.setBackground(null);
            keyB.setBackground(null);
            keyN.setBackground(null);
            keyM.setBackground(null);
            keyDot.setBackground(null);
            keyComma.setBackground(null);
            keyShift.setBackground(null);
            keyDel.setBackground(null);
            keySpace.setBackground(null);
            keyEnter.setBackground(null);
            keyNum.setBackground(null);
        }
        else
        {
            keyQ.setBackgroundDrawable(null);
            keyW.setBackgroundDrawable(null);
            keyE.setBackgroundDrawable(null);
            keyR.setBackgroundDrawable(null);
            keyT.setBackgroundDrawable(null);
            keyY.setBackgroundDrawable(null);
            keyU.setBackgroundDrawable(null);
            keyI.setBackgroundDrawable(null);
            keyO.setBackgroundDrawable(null);
            keyP.setBackgroundDrawable(null);
            keyA.setBackgroundDrawable(null);
            keyS.setBackgroundDrawable(null);
            keyD.setBackgroundDrawable(null);
            keyF.setBackgroundDrawable(null);
            keyG.setBackgroundDrawable(null);
            keyH.setBackgroundDrawable(null);
            keyJ.setBackgroundDrawable(null);
            keyK.setBackgroundDrawable(null);
            keyL.setBackgroundDrawable(null);
            keyZ.setBackgroundDrawable(null);
            keyX.setBackgroundDrawable(null);
            keyC.setBackgroundDrawable(null);
            keyV.setBackgroundDrawable(null);
            keyB.setBackgroundDrawable(null);
            keyN.setBackgroundDrawable(null);
            keyM.setBackgroundDrawable(null);
            keyDot.setBackgroundDrawable(null);
            keyComma.setBackgroundDrawable(null);
            keyShift.setBackgroundDrawable(null);
            keyDel.setBackgroundDrawable(null);
            keySpace.setBackgroundDrawable(null);
            keyEnter.setBackgroundDrawable(null);
            keyNum.setBackgroundDrawable(null);
        }
    }

    /**
     * Resizes the preview area and the button area with zero height and a layout weight, so the
     * parent LinearLayout shares height by weight: 4.5 to 5 in portrait and 4 to 5 in landscape.
     * The landscape field is set before updateBackgroundPreview, which reads it to choose the
     * preview image or color.
     */
    private void applyOrientation(boolean landscape) {

        if (!landscape) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 4.5f;
            previewLayout.setLayoutParams(layoutParams);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5.0f;
            buttonLayout.setLayoutParams(layoutParams);
            this.landscape = false;
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 4.0f;
            previewLayout.setLayoutParams(layoutParams);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5.0f;
            buttonLayout.setLayoutParams(layoutParams);
            this.landscape = true;
        }

        updateBackgroundPreview();
    }

    /**
     * Not cancelable, so the user cannot back out of the delayed restyle, and the buttons stay
     * unclickable until dismissProgressAndShowAd finds this dialog still showing. Each call
     * creates a new dialog and drops the reference to the previous one.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.show();
        disableButtons();
    }

    /**
     * Binds the key views, the labels, the icons and the transparency slider. It writes into
     * percentageText, so onCreate must look that view up before calling this.
     */
    private void bindViews() {

        // selectedColor starts as the top_bg color resource and keeps it until a color is picked
        // from one of the lists.
        selectedColor = getResources().getColor(R.color.top_bg);

        keyQ = (ImageButton) findViewById(R.id.buttonq);
        keyW = (ImageButton) findViewById(R.id.buttonw);
        keyE = (ImageButton) findViewById(R.id.buttone);
        keyR = (ImageButton) findViewById(R.id.buttonr);
        keyT = (ImageButton) findViewById(R.id.buttont);
        keyY = (ImageButton) findViewById(R.id.buttony);
        keyU = (ImageButton) findViewById(R.id.buttonu);
        keyI = (ImageButton) findViewById(R.id.buttoni);
        keyO = (ImageButton) findViewById(R.id.buttono);
        keyP = (ImageButton) findViewById(R.id.buttonp);
        keyA = (ImageButton) findViewById(R.id.buttona);
        keyS = (ImageButton) findViewById(R.id.buttons);
        keyD = (ImageButton) findViewById(R.id.buttond);
        keyF = (ImageButton) findViewById(R.id.buttonf);
        keyG = (ImageButton) findViewById(R.id.buttong);
        keyH = (ImageButton) findViewById(R.id.buttonh);
        keyJ = (ImageButton) findViewById(R.id.buttonj);
        keyK = (ImageButton) findViewById(R.id.buttonk);
        keyL = (ImageButton) findViewById(R.id.buttonl);
        keyZ = (ImageButton) findViewById(R.id.buttonz);
        keyX = (ImageButton) findViewById(R.id.buttonx);
        keyC = (ImageButton) findViewById(R.id.buttonc);
        keyV = (ImageButton) findViewById(R.id.buttonv);
        keyB = (ImageButton) findViewById(R.id.buttonb);
        keyN = (ImageButton) findViewById(R.id.buttonn);
        keyM = (ImageButton) findViewById(R.id.buttonm);
        keyDot = (ImageButton) findViewById(R.id.buttondot);
        keyComma = (ImageButton) findViewById(R.id.buttoncomma);
        keyShift = (ImageButton) findViewById(R.id.buttonshift);
        keyDel = (ImageButton) findViewById(R.id.buttonDel);
        keyEnter = (ImageButton) findViewById(R.id.buttonENter);
        keyNum = (ImageButton) findViewById(R.id.buttonnum);
        keyMenu = (ImageButton) findViewById(R.id.MenuButton);
        keyClose = (ImageButton) findViewById(R.id.closeButton);
        keyEmoji = (ImageButton) findViewById(R.id.emojiButton);
        keySearch = (ImageButton) findViewById(R.id.searchButton);
        keySpace = (ImageButton) findViewById(R.id.buttonSpace1);

        labelQ = (TextView) findViewById(R.id.textViewq);
        labelW = (TextView) findViewById(R.id.textVieww);
        labelE = (TextView) findViewById(R.id.textViewe);
        labelR = (TextView) findViewById(R.id.textViewr);
        labelT = (TextView) findViewById(R.id.textViewt);
        labelY = (TextView) findViewById(R.id.textViewy);
        labelU = (TextView) findViewById(R.id.textViewu);
        labelI = (TextView) findViewById(R.id.textViewi);
        labelO = (TextView) findViewById(R.id.textViewo);
        labelP = (TextView) findViewById(R.id.textViewp);
        labelA = (TextView) findViewById(R.id.textViewa);
        labelS = (TextView) findViewById(R.id.textViews);
        labelD = (TextView) findViewById(R.id.textViewd);
        labelF = (TextView) findViewById(R.id.textViewf);
        labelG = (TextView) findViewById(R.id.textViewg);
        labelH = (TextView) findViewById(R.id.textViewh);
        labelJ = (TextView) findViewById(R.id.textViewj);
        labelK = (TextView) findViewById(R.id.textViewk);
        labelL = (TextView) findViewById(R.id.textViewl);
        labelZ = (TextView) findViewById(R.id.textViewz);
        labelX = (TextView) findViewById(R.id.textViewx);
        labelC = (TextView) findViewById(R.id.textViewc);
        labelV = (TextView) findViewById(R.id.textViewv);
        labelB = (TextView) findViewById(R.id.textViewb);
        labelN = (TextView) findViewById(R.id.textViewn);
        labelM = (TextView) findViewById(R.id.textViewm);
        labelDot = (TextView) findViewById(R.id.textViewdot);
        labelComma = (TextView) findViewById(R.id.textViewcomma);
        labelNum = (TextView) findViewById(R.id.textViewnum);
        delIcon = (ImageView) findViewById(R.id.delIcon);
        shiftIcon = (ImageView) findViewById(R.id.shiftIcon);
        spaceIcon = (ImageView) findViewById(R.id.spaceIcon);
        enterIcon = (ImageView) findViewById(R.id.enterIcon);

        transparencySeekBar = (SeekBar) findViewById(R.id.setTranparentKeySeekBar);

        // Integer percent of the 0 to 255 alpha: 128 gives 128 * 100 / 255 = 50, and 255 gives
        // 100.
        final int percent = ThemeConfig.keyTransparency * 100 / 255;
        percentageText.setText(percent + "%");
        // The slider holds the raw alpha value, not the percentage shown next to it.
        transparencySeekBar.setProgress(ThemeConfig.keyTransparency);
        transparencySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Updates ThemeConfig and the label while dragging; nothing is redrawn until the
            // finger is lifted in onStopTrackingTouch.
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                ThemeConfig.keyTransparency = progressValue;
                final int progressPercent = progressValue * 100 / 255;
                percentageText.setText(progressPercent + "%");
                int value = ThemeConfig.keyTransparency;

                // The container alpha follows the key alpha: at 40 or below it is left as it was,
                // from 41 to 127 it is doubled (100 gives 200), and above 127 it is fully opaque
                // at 255. Past 40 the container is therefore never fainter than the keys.
                if (value <= 127) {
                    if (value > 40) {
                        ThemeConfig.topBgAlpha = 2 * value;
                    }
                } else {
                    ThemeConfig.topBgAlpha = 255;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Restyles once on release rather than on every progress step; applyFontsAndColors
            // sets the new alpha on both shared drawables, and the clear and apply pair sets the
            // keys' backgrounds again.
            public void onStopTrackingTouch(SeekBar seekBar) {

                applyFontsAndColors();
                clearKeyBackgrounds();
                applyKeyBackgrounds();

                // Both alphas are saved so they are restored on the next start, under
                // transparentTopbg and KeyTrans.
                editor.putInt("transparentTopbg", ThemeConfig.topBgAlpha);
                editor.putInt("KeyTrans", ThemeConfig.keyTransparency);
                if (ThemeConfig.useApply) editor.apply();
                else editor.commit();
            }
        });
    }

    /**
     * Fills the text color strip from colorValues and the font strip from fontNames, and looks up
     * the three tab panels that the bottom buttons show and hide. onCreate sets the tab listeners
     * earlier, but those only touch the panels when clicked, after this has run.
     */
    private void setupColorAndFontLists() {
        imageLayout = (RelativeLayout) findViewById(R.id.ImageLayout);
        fontColorLayout = (RelativeLayout) findViewById(R.id.FontColorLayout);
        fontSelectLayout = (RelativeLayout) findViewById(R.id.FontSelectLayout);
        fontColorList = (HorizontalListView) findViewById(R.id.FontColorList);
        fontList = (HorizontalListView) findViewById(R.id.FontList);
        ColorGridAdapter colorAdp = new ColorGridAdapter(getApplicationContext(), colorValues);
        fontColorList.setAdapter(colorAdp);
        fontColorList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long idd) {
                // Position 0 is the custom entry and opens the picker; any other position applies
                // its palette color right away.
                if (position == 0) {
                    // custom color
                    showColorPicker(false, true);
                } else {
                    selectedColor = colorValues[position];
                    applyTextColor(true);
                }
            }

        });
        initFontNames();
        final FontNameAdapter fontAdp = new FontNameAdapter(getApplicationContext(), fontNames);
        fontList.setAdapter(fontAdp);
        fontList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long idd) {
                // Re-selecting the font already in use returns here, so it starts neither the
                // progress dialog nor the restyle.
                if (position == ThemeConfig.currentFontStyle) return;

                ThemeConfig.flgLangChange = 0;
                editor.putInt("flg_lang_change", 0);
                // The new style index is saved along with flg_lang_change reset to 0, before
                // currentFontStyle changes; refreshKeyboard then loads ThemeConfig.fontAssetNames
                // at that index.
                editor.putInt("CurrFontStyle", position);

                if (ThemeConfig.useApply) editor.apply();
                else editor.commit();

                ThemeConfig.currentFontStyle = position;

                // Asks the font list to redraw its rows now that the selected style has changed.
                fontAdp.notifyDataSetChanged();

                refreshKeyboard();
            }

        });
    }

    /**
     * Order matters: index 0 loads style1.ttf with a bold system fallback, and each later index
     * has to match the asset at the same position in ThemeConfig.fontAssetNames. The list holds 33
     * names, indices 0 to 32.
     */
    private void initFontNames() {
        fontNames = new ArrayList<String>();
        fontNames.add("Default");
        fontNames.add("Serif-Regular");
        fontNames.add("Serif-Bold");
        fontNames.add("Serif-Italic");
        fontNames.add("Serif-Bolditalic");
        fontNames.add("Closeup Font");
        fontNames.add("Panefresco Font");
        fontNames.add("Aardvark Cafe Font");
        fontNames.add("Ultra Font");
        fontNames.add("Typewritter Font");
        fontNames.add("AYearWithoutRain Font");
        fontNames.add("AA TypeWritter Font");
        fontNames.add("Abricos Font");
        fontNames.add("Texgy Recursor Font");
        fontNames.add("King Richard Font");
        fontNames.add("Alienoid Flux Font");
        fontNames.add("Leander Font");
        fontNames.add("Maiden Orange Font");
        fontNames.add("Marketing Script Font");
        fontNames.add("Becker Font");
        fontNames.add("Podkova Font");
        fontNames.add("Renault Font");
        fontNames.add("X-Files Font");
        fontNames.add("Monitorica-Rg Font");
        fontNames.add("Johanna Italic Font");
        fontNames.add("London Font");
        fontNames.add("Sofia Font");
        fontNames.add("Slot Font");
        fontNames.add("ShortStack Font");
        fontNames.add("Rousseau Font");
        fontNames.add("Twilight Font");
        fontNames.add("Kenny Font");
        fontNames.add("Redressed Font");
    }

    /**
     * Rotates a decoded bitmap to match the EXIF orientation stored in its source file and returns
     * a mutable ARGB_8888 copy. Only the three plain rotations are handled; any other tag value,
     * mirrored ones included, leaves rotation at 0. When the EXIF data cannot be read it returns
     * null, and the callers' compress step then throws inside their own try.
     */
    public static Bitmap rotateBitmapByExif(File photoFile, Bitmap bitmap) {
        try {
            int rotation = 0;
            ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // A missing orientation tag reads as ORIENTATION_NORMAL, which matches no case, so no
            // rotation is applied.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

            if (rotation != 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                // Setting pre rotate
                Matrix mtx = new Matrix();
                // preRotate on an identity matrix rotates about the origin, and createBitmap
                // shifts the rotated result back into view, so a 4000 by 3000 bitmap tagged
                // ROTATE_90 comes back as 3000 by 4000.
                mtx.preRotate(rotation);

                // Rotating Bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
            }
        } catch (IOException e) {
            return null;
        }
        // The copy is made even when no rotation was needed, so on success the caller gets a
        // bitmap it can draw on.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Applies a custom background color from the wheel. Unlike a palette pick, it marks both
     * orientations as changed and resets both color set ids to 0, the id that goes with the
     * palette's custom entry, and then runs the delayed restyle.
     */
    private void pickBackgroundColor() {
            ColorPickerDialogBuilder
                    .with(PhotoChooseKeypadImageActivity.this)
                    .setTitle("Choose color")
                    .initialColor(pickerInitialColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                        }
                    }).setPositiveButton("ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int pickedColor, Integer[] allColors) {
                    ThemeConfig.defaultBgColor = pickedColor;
                    ThemeConfig.portraitBgColorChanged = true;
                    editor.putBoolean("ispotraitbgcolorchange", true);
                    ThemeConfig.landscapeBgColorChanged = true;
                    editor.putBoolean("islandscapebgcolorchange", true);
                    editor.putInt("defaultBgColor", ThemeConfig.defaultBgColor);
                    ThemeConfig.bgColorSetId = 0;
                    editor.putInt("backgroundColorsetid", 0);
                    ThemeConfig.bgColorSetIdLand = 0;
                    editor.putInt("backgroundColorsetidLand", 0);
                    if (ThemeConfig.useApply) editor.apply();
                    else editor.commit();
                    // The choose-photo button is updated right away; the preview itself is
                    // refreshed by applyOrientation inside the delayed step.
                    updateChooseBgButton();

                    showProgressDialog();

                    // Both handlers are created on the main thread, so their runnables also run
                    // there: the restyle at 2 seconds while the dialog still covers the screen,
                    // and the dismissal and ad at 3 seconds, after the restyle.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // applyOrientation is called with the current orientation only to
                            // reload the preview, so it shows the new flat color.
                            applyOrientation(landscape);
                            applyFontsAndColors();
                            clearKeyBackgrounds();
                            applyKeyBackgrounds();
                        }
                    }, 2000);

                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            dismissProgressAndShowAd();
                            Toast.makeText(getApplicationContext(), "Keyboard Background Color Successfully Set", Toast.LENGTH_SHORT).show();
                        }
                    }, 3000);

                    if (allColors != null) {
                        StringBuilder text = null;
                        for (Integer color : allColors) {
                            if (color == null)
                                continue;
                            if (text == null)
                                text = new StringBuilder("Color List:");
                            text.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                        }
                    }
                }
            }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                    .build()
                    .show();

    }

    /**
     * Reapplies typeface, text color, icon tint and transparency from ThemeConfig to every preview
     * view; every restyle path calls it. Only style 0 has a fallback font, so for any other style
     * a missing or unreadable asset throws out of this method.
     */
    private void applyFontsAndColors() {
        // Style 0 is the default font: style1.ttf from assets when it loads, otherwise the system
        // default typeface in bold.
        if (ThemeConfig.currentFontStyle == 0) {
            try {
                keyTypeface = Typeface.createFromAsset(getAssets(), "style1.ttf");
            } catch (Exception ex) {
                keyTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
        } else {

            // Any style index from 1 up must be valid in ThemeConfig.fontAssetNames; the font
            // list's positions are what set it.
            keyTypeface = Typeface.createFromAsset(getAssets(), ThemeConfig.fontAssetNames[ThemeConfig.currentFontStyle]);
        }

        closeIcon = getResources().getDrawable(R.drawable.close_unpresed10);
        menuIcon = getResources().getDrawable(R.drawable.menu_unpresed10);
        emojiIcon = getResources().getDrawable(R.drawable.emoji_unpresed10);
        searchIcon = getResources().getDrawable(R.drawable.search_unpresed10);
        // The shift, delete, space and enter icons are read from resources by id on each call,
        // then tinted below.
        shiftDrawable = getResources().getDrawable(2131230863);
        delDrawable = getResources().getDrawable(2131230850);
        spaceDrawable = getResources().getDrawable(2131230868);
        enterDrawable = getResources().getDrawable(2131230857);

        labelQ.setTypeface(keyTypeface);
        labelW.setTypeface(keyTypeface);
        labelE.setTypeface(keyTypeface);
        labelR.setTypeface(keyTypeface);
        labelT.setTypeface(keyTypeface);
        labelY.setTypeface(keyTypeface);
        labelU.setTypeface(keyTypeface);
        labelI.setTypeface(keyTypeface);
        labelO.setTypeface(keyTypeface);
        labelP.setTypeface(keyTypeface);

        labelA.setTypeface(keyTypeface);
        labelS.setTypeface(keyTypeface);
        labelD.setTypeface(keyTypeface);
        labelF.setTypeface(keyTypeface);
        labelG.setTypeface(keyTypeface);
        labelH.setTypeface(keyTypeface);
        labelJ.setTypeface(keyTypeface);
        labelK.setTypeface(keyTypeface);
        labelL.setTypeface(keyTypeface);

        labelZ.setTypeface(keyTypeface);
        labelX.setTypeface(keyTypeface);
        labelC.setTypeface(keyTypeface);
        labelV.setTypeface(keyTypeface);
        labelB.setTypeface(keyTypeface);
        labelN.setTypeface(keyTypeface);
        labelM.setTypeface(keyTypeface);
        labelDot.setTypeface(keyTypeface);
        labelComma.setTypeface(keyTypeface);
        labelNum.setTypeface(keyTypeface);

        labelQ.setTextColor(ThemeConfig.textColor);
        labelW.setTextColor(ThemeConfig.textColor);
        labelE.setTextColor(ThemeConfig.textColor);
        labelR.setTextColor(ThemeConfig.textColor);
        labelT.setTextColor(ThemeConfig.textColor);
        labelY.setTextColor(ThemeConfig.textColor);
        labelU.setTextColor(ThemeConfig.textColor);
        labelI.setTextColor(ThemeConfig.textColor);
        labelO.setTextColor(ThemeConfig.textColor);
        labelP.setTextColor(ThemeConfig.textColor);

        labelA.setTextColor(ThemeConfig.textColor);
        labelS.setTextColor(ThemeConfig.textColor);
        labelD.setTextColor(ThemeConfig.textColor);
        labelF.setTextColor(ThemeConfig.textColor);
        labelG.setTextColor(ThemeConfig.textColor);
        labelH.setTextColor(ThemeConfig.textColor);
        labelJ.setTextColor(ThemeConfig.textColor);
        labelK.setTextColor(ThemeConfig.textColor);
        labelL.setTextColor(ThemeConfig.textColor);

        labelZ.setTextColor(ThemeConfig.textColor);
        labelX.setTextColor(ThemeConfig.textColor);
        labelC.setTextColor(ThemeConfig.textColor);
        labelV.setTextColor(ThemeConfig.textColor);
        labelB.setTextColor(ThemeConfig.textColor);
        labelN.setTextColor(ThemeConfig.textColor);
        labelM.setTextColor(ThemeConfig.textColor);
        labelDot.setTextColor(ThemeConfig.textColor);
        labelComma.setTextColor(ThemeConfig.textColor);
        labelNum.setTextColor(ThemeConfig.textColor);




        // SRC_IN keeps each icon's shape, taken from its alpha, and paints it in the text color,
        // so the icons always match the key labels.
        closeIcon.setColorFilter(new PorterDuffColorFilter(ThemeConfig.textColor, PorterDuff.Mode.SRC_IN));
        menuIcon.setColorFilter(new PorterDuffColorFilter(ThemeConfig.textColor, PorterDuff.Mode.SRC_IN));
        emojiIcon.setColorFilter(new PorterDuffColorFilter(ThemeConfig.textColor, PorterDuff.Mode.SRC_IN));
        searchIcon.setColorFilter(new PorterDuffColorFilter(ThemeConfig.textColor, PorterDuff.Mode.SRC_IN));
        shiftDrawable.setColorFilter(new PorterDuffColorFilter(ThemeConfig.textColor, PorterDuff.Mode.SRC_IN));
        delDrawable.setColorFilter(new PorterDuffColorFilter(ThemeConfig.textColor, PorterDuff.Mode.SRC_IN));
        spaceDrawable.setColorFilter(new PorterDuffColorFilter(ThemeConfig.textColor, PorterDuff.Mode.SRC_IN));
        enterDrawable.setColorFilter(new PorterDuffColorFilter(ThemeConfig.textColor, PorterDuff.Mode.SRC_IN));


        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            delIcon.setBackground(delDrawable);
            enterIcon.setBackground(enterDrawable);
            shiftIcon.setBackground(shiftDrawable);
            spaceIcon.setBackground(spaceDrawable);
            keyMenu.setBackground(menuIcon);
            keyEmoji.setBackground(emojiIcon);
            keySearch.setBackground(searchIcon);
            keyClose.setBackground(closeIcon);
            keyboardContainer.setBackground(keyboardBackground);
        } else {
            delIcon.setBackgroundDrawable(delDrawable);
            enterIcon.setBackgroundDrawable(enterDrawable);
            shiftIcon.setBackgroundDrawable(shiftDrawable);
            spaceIcon.setBackgroundDrawable(spaceDrawable);
            keyMenu.setBackgroundDrawable(menuIcon);
            keyEmoji.setBackgroundDrawable(emojiIcon);
            keySearch.setBackgroundDrawable(searchIcon);
            keyClose.setBackgroundDrawable(closeIcon);
            keyboardContainer.setBackgroundDrawable(keyboardBackground);
        }

        // keyBackground is one drawable instance set on every key, so this single setAlpha changes
        // the transparency of all keys at once. A custom theme whose images cannot be read leaves
        // both backgrounds null.
        if (keyBackground != null) keyBackground.setAlpha(ThemeConfig.keyTransparency);
        // The container uses topBgAlpha rather than keyTransparency, so it follows the slider
        // through the stepped mapping in bindViews.
        if (keyboardBackground != null) keyboardBackground.setAlpha(ThemeConfig.topBgAlpha);
    }

    /**
     * Requests only CAMERA, under cameraPermissionRequest; onRequestPermissionsResult then starts
     * the capture itself. Nothing is requested when the permission is already held.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestCameraPermission() {

        String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

        if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(PERMISSIONS_CAMERA, cameraPermissionRequest);
    }

    /**
     * Request code of the CAMERA-only prompt, distinct from 32 and 33 used by the startup prompt,
     * so onRequestPermissionsResult can tell the prompts apart.
     */
    int cameraPermissionRequest = 2122;

    /**
     * Makes the orientation toggles, the choose-photo button and the font and color tabs
     * unclickable while a dialog or task is running.
     */
    private void disableButtons() {
        portraitButton.setClickable(false);
        landscapeButton.setClickable(false);
        chooseBgButton.setClickable(false);
        colorButton.setClickable(false);
        fontButton.setClickable(false);
    }

    /**
     * Makes all five clickable again, including whichever orientation button its own listener had
     * just made unclickable, so after a restyle both orientation buttons respond.
     */
    private void enableButtons() {
        portraitButton.setClickable(true);
        landscapeButton.setClickable(true);
        chooseBgButton.setClickable(true);
        colorButton.setClickable(true);
        fontButton.setClickable(true);
    }

    /**
     * Ends the delayed restyle sequence: it makes the buttons clickable again only if the dialog
     * is still showing, then may show an interstitial when AdManager allows ads and one is loaded.
     */
    private void dismissProgressAndShowAd() {

        // Dismissing can throw once the window is gone, for example when the activity finished
        // before the 3-second callback ran; the exception is ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                enableButtons();
                progressDialog.dismiss();
            }
        }
        catch (Exception e){}

        // Show_AD decides whether an ad may appear at all; the static interstitial must also be
        // present and marked loaded.
        if (adManager.Show_AD(getApplicationContext())) {
            if (ADMOB_Manager.ADMOB_Interstitial != null && ( ADMOB_Manager.Is_Loaded)) {
                try {
                    ADMOB_Manager.ADMOB_Interstitial.show(PhotoChooseKeypadImageActivity.this);
                    // Showing an ad counts toward the cap; a failure or a dismissal marks the
                    // static ad as not loaded, and a dismissal also starts loading the next one
                    // through admobManager.
                    ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                            super.onAdShowedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            ADMOB_Manager.Is_Loaded = false;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            ADMOB_Manager.Is_Loaded = false;
                            admobManager.Interstitial_Initalize(getApplicationContext());
                        }
                    });

                } catch (Exception e) { }
            }
        }
    }

    /**
     * Palette for the keyboard background. A palette pick stores its position as the color set id
     * of the orientation being edited only, while the changed flags and defaultBgColor are shared
     * by both orientations.
     */
    @SuppressWarnings("deprecation")
    private void setupBackgroundColors() {
        keyboardBgList = (HorizontalListView) findViewById(R.id.BgColorList);
        ColorGridAdapter colorAdp = new ColorGridAdapter(getApplicationContext(), colorValues);
        keyboardBgList.setAdapter(colorAdp);

        keyboardBgList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long idd) {
                if (position == 0) {
                    pickBackgroundColor();
                } else {
                    selectedColor = ThemeConfig.defaultBgColor = colorValues[position];
                    // Only the current orientation's set id records the palette position; the
                    // other orientation keeps its earlier id.
                    if (!landscape) {
                        ThemeConfig.bgColorSetId = position;
                        editor.putInt("backgroundColorsetid", position);
                    } else {
                        ThemeConfig.bgColorSetIdLand = position;
                        editor.putInt("backgroundColorsetidLand", position);
                    }
                    ThemeConfig.portraitBgColorChanged = true;
                    editor.putBoolean("ispotraitbgcolorchange", true);
                    ThemeConfig.landscapeBgColorChanged = true;
                    editor.putBoolean("islandscapebgcolorchange", true);
                    editor.putInt("defaultBgColor", ThemeConfig.defaultBgColor);
                    if (ThemeConfig.useApply) editor.apply();
                    else editor.commit();

                    // The choose-photo button is updated right away; the preview picks up the new
                    // color inside the delayed step through applyOrientation.
                    updateChooseBgButton();

                    showProgressDialog();

                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            applyOrientation(landscape);
                            applyFontsAndColors();
                            clearKeyBackgrounds();
                            applyKeyBackgrounds();
                        }
                    }, 2000);

                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            dismissProgressAndShowAd();
                            Toast.makeText(getApplicationContext(), "Background Color Successfully Set", Toast.LENGTH_SHORT).show();
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Shows either a flat color or the generated keyboard image for the orientation being edited.
     * When the image file is missing, decodeFile returns null and the preview is plain white.
     */
    void updateBackgroundPreview() {

        // The bitmap is cleared first, so an image left from the other orientation never covers
        // the flat color.
        previewImage.setImageBitmap(null);
        if (!landscape) {
            if (ThemeConfig.portraitBgColorChanged) {
                previewImage.setBackgroundColor(ThemeConfig.defaultBgColor);
                return;
            }
            previewImage.setBackgroundColor(Color.WHITE);
            previewImage.setImageBitmap(BitmapFactory.decodeFile(ThemeConfig.getThemeDir(getApplicationContext()) + "/keyboard_image.png"));
        } else {
            if (ThemeConfig.landscapeBgColorChanged) {
                previewImage.setBackgroundColor(ThemeConfig.defaultBgColor);
                return;
            }
            previewImage.setBackgroundColor(Color.WHITE);
            previewImage.setImageBitmap(BitmapFactory.decodeFile(ThemeConfig.getThemeDir(getApplicationContext()) + "/keyboard_image_land.png"));
        }
    }


    public void cancelNotification() {
        // AlarmManager.cancel removes only alarms whose PendingIntent matches this one: the
        // service PhotoShowPhotoNotification with request code 0, as the reminder is set.
        Intent pushNotification = new Intent(getApplicationContext(), PhotoShowPhotoNotification.class);
        PendingIntent pendingNotify = null;
        try {
            // FLAG_IMMUTABLE is used from API 23 on; older releases use FLAG_CANCEL_CURRENT, which
            // is also the fallback if creating the PendingIntent throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingNotify = PendingIntent.getService(getApplicationContext(), 0, pushNotification, PendingIntent.FLAG_IMMUTABLE);
            else
                pendingNotify = PendingIntent.getService(getApplicationContext(), 0, pushNotification, PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
            pendingNotify = PendingIntent.getService(getApplicationContext(), 0, pushNotification, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingNotify);
        Log.v("StopAlaram", "cancelling notification");
    }


    /**
     * Runs the standard delayed restyle without changing any setting. onCreate calls it last to
     * give the preview its first styling, and the font list calls it after saving a new font.
     */
    public void refreshKeyboard()
    {
        showProgressDialog();

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                applyFontsAndColors();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
            }
        }, 2000);

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                dismissProgressAndShowAd();
            }
        }, 3000);
    }

    /**
     * Restores the theme background of the orientation being edited off the main thread, then
     * reloads the preview, restyles and makes the buttons clickable on the main thread.
     */
    class ThemeBackgroundTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the activity's progressDialog, so dismissProgressAndShowAd never touches this
         * dialog and no ad is shown after this task.
         */
        ProgressDialog progressDialog;

        public ThemeBackgroundTask() {
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Built-in themes are regenerated from the tmpPos index; custom themes go through the
            // custom-theme variants, which take no index.
            if (!ThemeConfig.customTheme) {
                if (!landscape) {
                    ThemeConfig.applyPortraitBackground(getApplicationContext(), tmpPos);
                } else {
                    ThemeConfig.applyLandscapeBackground(getApplicationContext(), tmpPos);
                }
            } else {
                if (!landscape) {
                    ThemeConfig.applyPortraitCustomTheme(getApplicationContext());
                } else {
                    ThemeConfig.applyLandscapeCustomTheme(getApplicationContext());
                }
            }

            // After a reset the orientation no longer counts as having a photo; onPostExecute
            // reads this flag to decide the choose-photo button's visibility.
            if (!landscape) {
                ThemeConfig.portraitPhotoSet = false;
                editor.putBoolean("isPhotoSet", false);
            } else {
                ThemeConfig.landscapePhotoSet = false;
                editor.putBoolean("isLandScapePhotoSet", false);
            }
            if (ThemeConfig.useApply) editor.apply();
            else editor.commit();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Reads the image file that the background step wrote, for the orientation being
            // edited.
            previewImage.setBackgroundColor(Color.WHITE);
            previewImage.setImageBitmap(BitmapFactory.decodeFile(!landscape ?
                    (ThemeConfig.getThemeDir(getApplicationContext()) + "/keyboard_image.png") :
                    (ThemeConfig.getThemeDir(getApplicationContext()) + "/keyboard_image_land.png")));

            final boolean visible = !landscape ? ThemeConfig.portraitPhotoSet : ThemeConfig.landscapePhotoSet;
            chooseBgButton.setVisibility(visible ? View.VISIBLE : View.VISIBLE);

            updateChooseBgButton();

            applyFontsAndColors();
            clearKeyBackgrounds();
            applyKeyBackgrounds();
            // There is no 3-second wait here: the work is already done, so the buttons come back
            // and the dialog closes at once.
            enableButtons();

            // This dismisses the task's own dialog created in onPreExecute, not the activity's.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PhotoChooseKeypadImageActivity.this);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Setting Theme Background");
            progressDialog.setCancelable(false);

            disableButtons();

            progressDialog.show();
            super.onPreExecute();
        }

    }

    /**
     * Dispatches results of started activities: 99 camera capture and 98 gallery pick go through a
     * background task to the crop screen, request 7, while 100 and any other code, the crop result
     * included, restyle the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {

        // Results other than RESULT_OK, such as a cancelled camera, pick or crop, are ignored and
        // leave the preview as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only restyles the keys; unlike the default branch it does not reload the preview
                // image.
                case 100:
                    try {

                        showProgressDialog();

                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                                applyFontsAndColors();
                            }
                        }, 2000);

                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                dismissProgressAndShowAd();
                            }
                        }, 3000);
                    } catch (Exception ex) {
                    }
                    break;
                case 98: // taken from gallery
                    // Content Uri of the chosen image. The local task class below captures it, so
                    // it must not be reassigned.
                    Uri fileUri = returnedIntent.getData();

                    // Turns the picked Uri into a file path, decodes a screen-sized copy, corrects
                    // its rotation and writes it to tempPhotoFile. The crop screen opens only when
                    // that write completed.
                    class GalleryImageTask extends AsyncTask<Void, Void, Void> {

                        ProgressDialog progressDialog;
                        /**
                         * Set only after the file is written and closed; onPostExecute checks it
                         * before opening the crop screen.
                         */
                        boolean saved;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // If both path lookups fail, path stays null. new File(null) in the
                            // try below then throws, and the crop screen does not open.
                            String path = null;
                            // The primary lookup is tried first, and the fallback only when it
                            // throws; each is a ThemeConfig helper.
                            try {
                                path = ThemeConfig.getPathFromUri(getApplicationContext(), fileUri);
                            } catch (Exception ex) {

                                try {
                                    path = ThemeConfig.getPathFromUriFallback(getApplicationContext(), fileUri);
                                } catch (Exception exception) {
                                    // A toast needs the main thread's looper.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                            try {
                                // Two-pass decode: the first pass with inJustDecodeBounds reads
                                // only the dimensions, which choose a sample size, and the second
                                // pass decodes at that reduced size to keep memory low.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);

                                // The target is the screen width by the screen height minus 100;
                                // on a 1080 by 1920 screen that is 1080 by 1820.
                                options.inSampleSize = ThemeConfig.calculateInSampleSize(options, ThemeConfig.screenWidth, ThemeConfig.screenHeight - 100);
                                options.inJustDecodeBounds = false;

                                Bitmap originalBitmap = BitmapFactory.decodeFile(path, options);
                                // EXIF is read from the original file, because the decoded bitmap
                                // carries no orientation data.
                                Bitmap rotatedBitmap = rotateBitmapByExif(new File(path), originalBitmap);
                                // Writes over tempPhotoFile at JPEG quality 100; the crop screen
                                // is started only after this write finishes.
                                FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
                                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                saved = true;
                            } catch (Exception ex) {
                                // A failed path lookup has already shown its toast, so this one
                                // appears only when a path existed but decoding or saving failed.
                                if (path != null) runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Nothing was saved, so there is nothing to crop; only the dialog is
                            // closed.
                            if (!saved) {
                                progressDialog.dismiss();
                                return;
                            }

                            Intent imageCropperActivity = new Intent(PhotoChooseKeypadImageActivity.this, PhotoImageCropActivity.class);
                            // flg tells the crop screen which orientation the photo is for; its
                            // result returns as request 7 and reaches the default branch.
                            imageCropperActivity.putExtra("flg", landscape);
                            startActivityForResult(imageCropperActivity, 7);
                            progressDialog.dismiss();
                            super.onPostExecute(result);
                        }

                        @Override
                        protected void onPreExecute() {
                            // Unlike showProgressDialog, this dialog stays cancelable and does not
                            // make the buttons unclickable.
                            progressDialog = new ProgressDialog(PhotoChooseKeypadImageActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            progressDialog.setMessage("Please Wait");
                            progressDialog.show();
                            super.onPreExecute();
                        }
                    }
                    // The executor follows useApply, as for the other tasks in this class.
                    if (ThemeConfig.useApply) new GalleryImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    else new GalleryImageTask().execute(new Void[0]);
                    break;
                case 99: // taken from camera
                    // Same downscale and rotation as the gallery path, but it reads and rewrites
                    // tempPhotoFile in place, where the camera stored its capture; the crop screen
                    // then opens as request 7.
                    class CameraImageTask extends AsyncTask<Void, Void, Void> {

                        ProgressDialog progressDialog;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                // The camera saved to tempPhotoFile through EXTRA_OUTPUT, so the
                                // file, not the returned intent, holds the photo.
                                BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);

                                options.inSampleSize = ThemeConfig.calculateInSampleSize(options,
                                        ThemeConfig.screenWidth, ThemeConfig.screenHeight - 100);
                                options.inJustDecodeBounds = false;
                                Bitmap originalBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);

                                Bitmap rotatedBitmap = rotateBitmapByExif(tempPhotoFile, originalBitmap);
                                // The file is reopened for writing only after the bitmap is fully
                                // decoded into memory, because opening the stream truncates it.
                                FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
                                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // The crop screen is told the orientation through flg, as on the
                            // gallery path.
                            Intent imageCropperActivity = new Intent(PhotoChooseKeypadImageActivity.this, PhotoImageCropActivity.class);
                            imageCropperActivity.putExtra("flg", landscape);
                            startActivityForResult(imageCropperActivity, 7);
                            progressDialog.dismiss();
                            super.onPostExecute(result);
                        }

                        @Override
                        protected void onPreExecute() {
                            progressDialog = new ProgressDialog(PhotoChooseKeypadImageActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            progressDialog.setMessage("Please Wait");
                            progressDialog.show();
                            super.onPreExecute();
                        }
                    }
                    if (ThemeConfig.useApply) new CameraImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    else new CameraImageTask().execute(new Void[0]);
                    break;
                // Reached by the crop result, request 7, and any other code: it reloads the
                // preview from the theme directory for the current orientation and then runs the
                // usual delayed restyle.
                default:
                    try {
                        previewImage.setImageBitmap(BitmapFactory.decodeFile(!landscape ?
                                (ThemeConfig.getThemeDir(getApplicationContext()) + "/keyboard_image.png") :
                                (ThemeConfig.getThemeDir(getApplicationContext()) + "/keyboard_image_land.png")));
                        final boolean visible = !landscape ? ThemeConfig.portraitPhotoSet : ThemeConfig.landscapePhotoSet;
                        chooseBgButton.setVisibility(visible ? View.VISIBLE : View.VISIBLE);
                        updateChooseBgButton();
                        showProgressDialog();

                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                                applyFontsAndColors();
                            }
                        }, 2000);

                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                dismissProgressAndShowAd();
                            }

                        }, 3000);
                    } catch (Exception ex) {
                    }
            }
        }
    }

    /**
     * Sets RESULT_OK for the caller; when opened from a notification it also reschedules the daily
     * reminder and opens the home activity before finishing. activityClosed is set true on every
     * exit through here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);

        if (fromNotification) {
            // fiveMinNoti is cleared here and written by the commit below.
            editor.putBoolean("fiveMinNoti", false);

            try {
                Intent reminderIntent = new Intent(getApplicationContext(), PhotoShowPhotoNotification.class);
                PendingIntent pendingReminder = null;

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        pendingReminder = PendingIntent.getService(getApplicationContext(), 0, reminderIntent, PendingIntent.FLAG_IMMUTABLE);
                    else
                        pendingReminder = PendingIntent.getService(getApplicationContext(), 0, reminderIntent, PendingIntent.FLAG_CANCEL_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);
                } catch (Exception e) {
                    pendingReminder = PendingIntent.getService(getApplicationContext(), 0, reminderIntent, PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
                }

                // cancel removes any earlier alarm registered with a matching PendingIntent before
                // the new one is set.
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingReminder);
                Calendar reminderTime = Calendar.getInstance();
                // The start is on the day of now plus notificationDelay, with the hour and minute
                // then replaced; the second MINUTE set overwrites the first, so
                // notifyMinuteOverride is the minute used. With notifyHour 9 and
                // notifyMinuteOverride 30 the alarm fires at 9:30 that day and then every
                // INTERVAL_DAY; a start already in the past fires right away.
                reminderTime.setTimeInMillis(System.currentTimeMillis() + ThemeConfig.notificationDelay);
                editor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
                // commit writes fiveMinNoti and CurrentMiliSeconds together, synchronously, before
                // the alarm is set.
                editor.commit();
                reminderTime.set(Calendar.HOUR_OF_DAY, ThemeConfig.notifyHour);
                reminderTime.set(Calendar.MINUTE, ThemeConfig.notifyMinute);
                reminderTime.set(Calendar.MINUTE, ThemeConfig.notifyMinuteOverride);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingReminder);
            } catch (Exception ex) {
            }
            Intent intent = new Intent(getApplicationContext(), AnimeStartHomeActivity.class);
            startActivity(intent);
        }

        ThemeConfig.activityClosed = true;
        finish();
    }

    /**
     * Builds the screen in a fixed order: ad, intent extra, preferences, view lookups and tab
     * listeners, bindViews, drawable loading, preview, orientation buttons, permission prompt,
     * then the color and font lists and a first refreshKeyboard. bindViews needs percentageText,
     * and the key drawables must be loaded before refreshKeyboard applies them.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.image_choose_keypad_activity_green);

        ThemeConfig.activityClosed = false;

        adManager = new AdManager();
        admobManager = new ADMOB_Manager();

        // interstitial ad on create
        if (adManager.Show_AD(getApplicationContext()) && adManager.IS_CREATE(this)) {
            // Shown only when AdManager allows ads for this screen's creation and a loaded
            // interstitial exists; the callbacks match those in dismissProgressAndShowAd.
            if (ADMOB_Manager.ADMOB_Interstitial != null && (ADMOB_Manager.Is_Loaded)) {
                try {
                    ADMOB_Manager.ADMOB_Interstitial.show(PhotoChooseKeypadImageActivity.this);
                    ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                            super.onAdShowedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            ADMOB_Manager.Is_Loaded = false;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            ADMOB_Manager.Is_Loaded = false;
                            admobManager.Interstitial_Initalize(getApplicationContext());
                        }
                    });
                } catch (Exception e) { }
            }
        }

        // The starting intent must carry an extras bundle: getExtras returns null without one and
        // this line then throws. A missing NotificationFlg key reads as false.
        fromNotification = getIntent().getExtras().getBoolean("NotificationFlg");

        String extState = Environment.getExternalStorageState();

        // prefs and editor must exist before bindViews and the list setups, whose listeners write
        // through this one shared Editor.
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();

        // The header typeface has no fallback, so book.otf must exist in assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "book.otf");
        TextView textView = (TextView) findViewById(R.id.textHeader);
        textView.setTypeface(typeface);

        if (Environment.MEDIA_MOUNTED.equals(extState)) {
            tempPhotoFile = new File(ThemeConfig.getThemeDir(getApplicationContext()), "temp_photo.jpeg");
        } else {
            tempPhotoFile = new File(ThemeConfig.getThemeDir(getApplicationContext()), "temp_photo.jpeg");
        }

        chooseBgButton = (ImageView) findViewById(R.id.btnChooseBg);
        previewLayout = (RelativeLayout) findViewById(R.id.keyboardPreview);
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        percentageText = (TextView) findViewById(R.id.percentage);

        // The container whose background is keyboardBackground in applyKeyBackgrounds and
        // applyFontsAndColors.
        keyboardContainer = (LinearLayout) findViewById(R.id.relativeChangeWight);

        // Bottom tab
        fontButton = (ImageView) findViewById(R.id.buttonFont);
        colorButton = (ImageView) findViewById(R.id.buttonColor);
        bgColorButton = (ImageView) findViewById(R.id.buttonchangeBgColor);

        // The three bottom tabs act as a radio group: each shows its own panel, hides the other
        // two and sets its pressed image while the other two get unpressed images.
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageLayout.setVisibility(View.VISIBLE);
                fontColorLayout.setVisibility(View.GONE);
                fontSelectLayout.setVisibility(View.GONE);
                bgColorButton.setImageResource(R.drawable.bgcolor_presed);
                fontButton.setImageResource(R.drawable.preview_font_unpresed);
                colorButton.setImageResource(R.drawable.preview_color_unpresed);
            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageLayout.setVisibility(View.GONE);
                fontColorLayout.setVisibility(View.GONE);
                fontSelectLayout.setVisibility(View.VISIBLE);
                bgColorButton.setImageResource(R.drawable.bgcolor_unpresed);
                fontButton.setImageResource(R.drawable.preview_font_presed);
                colorButton.setImageResource(R.drawable.preview_color_unpresed);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageLayout.setVisibility(View.GONE);
                fontColorLayout.setVisibility(View.VISIBLE);
                fontSelectLayout.setVisibility(View.GONE);
                bgColorButton.setImageResource(R.drawable.bgcolor_unpresed);
                fontButton.setImageResource(R.drawable.preview_font_unpresed);
                colorButton.setImageResource(R.drawable.preview_color_presed);
            }
        });

        // Must follow the percentageText lookup above, which bindViews writes into.
        bindViews();

        chooseBgButton.setOnClickListener(chooseBgListener);
        findViewById(R.id.btnResetBg).setOnClickListener(resetBackgroundListener);

        final boolean visible = ThemeConfig.portraitPhotoSet;
        chooseBgButton.setVisibility(visible ? View.VISIBLE : View.VISIBLE);

        previewImage = (ImageView) findViewById(R.id.iv_image);
        // tmpPos defaults to 0, the first entry of the built-in theme arrays.
        tmpPos = prefs.getInt("tmpPos", 0);

        // Built-in themes load both drawables from the parallel resource arrays; a custom theme
        // decodes key_unpresed.9.png and top_bg.png from its folder under themeRootPath.
        if (!ThemeConfig.customTheme) {
            // The cast requires every key resource in ninePatchResIds to be a nine-patch drawable.
            keyBackground = (NinePatchDrawable) getResources().getDrawable(ninePatchResIds[prefs.getInt("tmpPos", 0)]);
            keyboardBackground = getResources().getDrawable(topBgResIds[prefs.getInt("tmpPos", 0)]);
        } else {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = null;
                StringBuilder sb = new StringBuilder();
                sb.append(String.valueOf(ThemeConfig.themeRootPath));
                sb.append("/theme");
                sb.append(ThemeConfig.themeName);
                sb.append("/");

                // Density picks the drawable folder: low and medium use mdpi, high uses hdpi,
                // xhigh uses xhdpi, xxhigh uses xxhdpi, and any other density, such as 420 dpi or
                // xxxhigh, falls back to xhdpi. For a theme named 5 on a high-density screen the
                // path becomes themeRootPath/theme5/drawable-hdpi/key_unpresed.9.png.
                int density = getResources().getDisplayMetrics().densityDpi;
                if(density != DisplayMetrics.DENSITY_LOW) {
                    if ( density != DisplayMetrics.DENSITY_MEDIUM ) {
                        if ( density == DisplayMetrics.DENSITY_HIGH ){
                            sb.append("drawable-hdpi/key_unpresed.9.png");
                            bmp = BitmapFactory.decodeFile(sb.toString(), opts);
                        } else if ( density == DisplayMetrics.DENSITY_XHIGH ) {
                            sb.append("drawable-xhdpi/key_unpresed.9.png");
                            bmp = BitmapFactory.decodeFile(sb.toString(), opts);
                        } else if ( density != DisplayMetrics.DENSITY_XXHIGH ) {
                            sb.append("drawable-xhdpi/key_unpresed.9.png");
                            bmp = BitmapFactory.decodeFile(sb.toString(), opts);
                        } else {
                            sb.append("drawable-xxhdpi/key_unpresed.9.png");
                            bmp = BitmapFactory.decodeFile(sb.toString(), opts);
                        }
                    } else{
                        sb.append("drawable-mdpi/key_unpresed.9.png");
                        bmp = BitmapFactory.decodeFile(sb.toString(), opts);
                    }
                } else{
                    sb.append("drawable-mdpi/key_unpresed.9.png");
                    bmp = BitmapFactory.decodeFile(sb.toString(), opts);
                }

                // The keyboard background comes from one file for all densities, top_bg.png in the
                // theme folder.
                StringBuilder sb2 = new StringBuilder();
                sb2.append(String.valueOf(ThemeConfig.themeRootPath));
                sb2.append("/theme");
                sb2.append(ThemeConfig.themeName);
                sb2.append("/top_bg.png");
                keyboardBackground = Drawable.createFromPath(sb2.toString());

                keyBackground = NinePatchHelper.createNinePatch(getResources(), bmp, null);
            } catch (Exception ex) {}
        }
        // landscape is still false here, so both calls work on portrait and the first preview is
        // the portrait one.
        updateChooseBgButton();

        updateBackgroundPreview();

        portraitButton = (ImageButton) findViewById(R.id.potraitButton);
        landscapeButton = (ImageButton) findViewById(R.id.landscapeButton);

        // Switches editing to portrait: applyOrientation resizes the layouts and reloads the
        // preview, the button images swap, and the portrait button is made unclickable until
        // enableButtons runs after the restyle.
        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landscape = false;
                applyOrientation(false);
                portraitButton.setBackgroundResource(R.drawable.port_presed);
                landscapeButton.setBackgroundResource(R.drawable.landscape_unpresed);
                portraitButton.setClickable(false);
                landscapeButton.setClickable(true);
                boolean visible = ThemeConfig.portraitPhotoSet;
                chooseBgButton.setVisibility(visible ? View.VISIBLE : View.VISIBLE);

                updateChooseBgButton();

                showProgressDialog();

                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        applyFontsAndColors();
                        clearKeyBackgrounds();
                        applyKeyBackgrounds();
                        landscape = false;
                    }
                }, 2000);

                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        dismissProgressAndShowAd();
                        landscape = false;
                    }
                }, 3000);

                landscape = false;
            }
        });
        // Mirror of the portrait listener for landscape, using the landscape photo flag and
        // images.
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landscape = true;
                applyOrientation(true);
                portraitButton.setBackgroundResource(R.drawable.port_unpresed);
                landscapeButton.setBackgroundResource(R.drawable.landscape_presed);
                portraitButton.setClickable(true);
                landscapeButton.setClickable(false);
                boolean visible = ThemeConfig.landscapePhotoSet;
                chooseBgButton.setVisibility(visible ? View.VISIBLE : View.VISIBLE);

                updateChooseBgButton();

                showProgressDialog();

                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        applyFontsAndColors();
                        clearKeyBackgrounds();
                        applyKeyBackgrounds();
                        landscape = true;
                    }
                }, 2000);

                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        dismissProgressAndShowAd();
                        landscape = true;
                    }
                }, 3000);

                landscape = true;
            }
        });

        // The on-screen back button calls onBackPressed, so the result, reminder and home-activity
        // handling are the same as for the system back key.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The photo sources wait for these permissions, whose results come back as 33 or 32.
        if (!prefs.getBoolean("isPermissionGranted", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 13 on, READ_MEDIA_IMAGES replaces the storage permissions and
            // POST_NOTIFICATIONS is added; onRequestPermissionsResult checks three results for 33
            // and four for 32, matching these arrays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
                        Manifest.permission.POST_NOTIFICATIONS}, 33);
            else
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE}, 32);
        }

        // These run after the drawables are loaded; refreshKeyboard comes last so its delayed
        // restyle finds every view bound.
        setupBackgroundColors();
        setupColorAndFontLists();
        refreshKeyboard();
    }

    /**
     * Repeats onBackPressed's reminder scheduling for the notification case, so the alarm is set
     * however the activity ends. Because cancel runs first with the same PendingIntent, a back
     * press followed by this leaves a single alarm.
     */
    @Override
    protected void onDestroy() {

        // Unlike onBackPressed, this path has no try around the alarm calls.
        if (fromNotification) {
            editor.putBoolean("fiveMinNoti", false);

            Intent reminderIntent = new Intent(getApplicationContext(), PhotoShowPhotoNotification.class);
            PendingIntent pendingReminder = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    pendingReminder = PendingIntent.getService(getApplicationContext(), 0, reminderIntent, PendingIntent.FLAG_IMMUTABLE);
                else
                    pendingReminder = PendingIntent.getService(getApplicationContext(), 0, reminderIntent, PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            } catch (Exception e) {
                pendingReminder = PendingIntent.getService(getApplicationContext(), 0, reminderIntent, PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingReminder);
            Calendar reminderTime = Calendar.getInstance();
            reminderTime.setTimeInMillis(System.currentTimeMillis() + ThemeConfig.notificationDelay);
            editor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            editor.commit();
            reminderTime.set(Calendar.HOUR_OF_DAY, ThemeConfig.notifyHour);
            reminderTime.set(Calendar.MINUTE, ThemeConfig.notifyMinute);
            reminderTime.set(Calendar.MINUTE, ThemeConfig.notifyMinuteOverride);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    pendingReminder);
        }

        // Only a hint to the runtime, which may ignore it.
        System.gc();
        super.onDestroy();
    }

    /**
     * Handles three prompts: the CAMERA-only prompt from the photo dialog, and the startup prompt
     * under 32 (four permissions, before Android 13) or 33 (three permissions, Android 13 on). The
     * startup results set both ThemeConfig.permissionGranted and the isPermissionGranted
     * preference that gates the photo sources.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraPermissionRequest) {
            // On grant the capture starts here, with the same output Uri rules as the photo
            // dialog, and its result comes back as request 99.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri tmpFileUri = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)

                        tmpFileUri = FileProvider.getUriForFile(PhotoChooseKeypadImageActivity.this,
                                PhotoChooseKeypadImageActivity.this.getPackageName() + ".provider", tempPhotoFile);

                    else
                        tmpFileUri = Uri.fromFile(tempPhotoFile);
                } catch (NullPointerException e) {
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpFileUri);
                startActivityForResult(intent, 99);
            } else
                Toast.makeText(getApplicationContext(), "Please allow to Camera!", Toast.LENGTH_LONG).show();
            return;
        }
        if (requestCode == 32) {
            // Every requested permission must be granted; one denial stores false, and the photo
            // sources stay blocked until the prompt runs again on a later onCreate.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[2] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[3] == PackageManager.PERMISSION_GRANTED)) {
                ThemeConfig.permissionGranted = true;
                editor.putBoolean("isPermissionGranted", true);
                editor.commit();
            } else {
                ThemeConfig.permissionGranted = false;
                editor.putBoolean("isPermissionGranted", false);
                editor.commit();
                Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (requestCode == 33) {
            // Same rule for the Android 13 prompt, over its three results.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                ThemeConfig.permissionGranted = true;
                editor.putBoolean("isPermissionGranted", true);
                editor.commit();
            } else {
                ThemeConfig.permissionGranted = false;
                editor.putBoolean("isPermissionGranted", false);
                editor.commit();
                Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /**
     * Copies selectedColor into ThemeConfig.textColor, marks the text color as changed and saves
     * both, then runs the delayed restyle that recolors the labels and icons.
     */
    void applyTextColor(boolean currentlyEmojiColor) {

            ThemeConfig.textColor = selectedColor;
            ThemeConfig.textColorChanged = true;
            editor.putBoolean("isColorCodeChange", true);
            editor.putInt("textColorCode", ThemeConfig.textColor);

        if (ThemeConfig.useApply) editor.apply();
        else editor.commit();

        // The dialog covers the preview until the 3-second dismissal, after the labels and icons
        // are recolored at 2 seconds.
        showProgressDialog();

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                applyFontsAndColors();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
            }
        }, 2000);

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                dismissProgressAndShowAd();
                Toast.makeText(getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
            }

        }, 3000);

    }

}
