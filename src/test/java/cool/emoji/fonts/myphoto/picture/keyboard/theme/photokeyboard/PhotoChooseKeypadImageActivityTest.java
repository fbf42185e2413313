/*
 * Robolectric tests for the keyboard photo editor, each opening it through the home screen as a
 * user would. Tests seed state in the shared preferences file and the theme folder. They drive the
 * editor through clicks, dialog rows, list cells, seek bar changes, permission callbacks and
 * activity results. They then check its views, the stored preferences, ThemeConfig's static
 * fields, the image files it writes and the alarms it schedules. Photo tests follow a fixed order:
 * grant permission, pickSource, feed the picker's or camera's result, then cropAndReturn, which
 * plays the crop screen and hands its result back. settle advances the fake clock after each
 * change so delayed work has run before anything is asserted.
 */
package cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gc.materialdesign.views.ListDialog;
import com.manager.AnimeStartHomeActivity;
import com.manager.Screens;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes bitmaps real, so compressed files decode to their true sizes and
 * drawn views give the pixel colours cornerPixel reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoChooseKeypadImageActivityTest {

    /**
     * The Robolectric application, shared with every activity and service built in a test, so
     * preferences and files written through it are the ones the editor sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The editor's preference file: tests write settings here before opening it and read back what
     * it stored.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Files the editor keeps in the theme folder, such as keyboard_image.png for portrait and
     * keyboard_image_land.png for landscape.
     */
    private File themeFile(String name) {
        return new File(ThemeConfig.getThemeDir(app), name);
    }

    /**
     * Opens the editor through the home screen's editor button, so it gets the same intent a
     * user's tap gives, then waits and drains the queue of activities started for a result.
     */
    private PhotoChooseKeypadImageActivity open() {
        PhotoChooseKeypadImageActivity editor =
                Screens.openFromHome(PhotoChooseKeypadImageActivity.class, false).get();
        settle();
        // drops what was started so far, the permission request that opening makes included
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
        }
        // From here that queue is empty, so each test's getNextStartedActivityForResult sees only
        // what the test itself caused; the permission request can still be read through
        // getLastRequestedPermission, as permissionResultsAreStored does.
        return editor;
    }

    /** Past the editor's 2 s redraw and 3 s dismissal. */
    private static void settle() {
        // Runs every main-looper task due within the next three seconds of Robolectric's fake
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Writes a solid blue bitmap of the given size, making the parent folders first; tests later
     * tell which image is shown or saved by its width, and find the blue by reading a pixel.
     */
    private static void writeImage(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
    }

    /**
     * Returns null for a missing or undecodable file, so a check on its width then fails with a
     * NullPointerException rather than an assertion.
     */
    private static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Width of the bitmap behind the preview's drawable; a drawable of another kind fails with
     * ClassCastException.
     */
    private static int shownWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /** The preview's bottom right pixel, in the margin beside the last key. */
    private static int cornerPixel(PhotoChooseKeypadImageActivity editor) {
        // Draws the laid-out preview into an offscreen bitmap of the same size; createBitmap
        // throws if the layout has zero width or height, so the preview must already have been
        // measured.
        Bitmap shot = Bitmap.createBitmap(editor.previewLayout.getWidth(), editor.previewLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        editor.previewLayout.draw(new Canvas(shot));
        return shot.getPixel(shot.getWidth() - 1, shot.getHeight() - 1);
    }

    /**
     * Cells are taken as the children of the list's first child, so position counts from zero
     * among the cells that view holds.
     */
    private static void tapCell(HorizontalListView list, int position) {
        ((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
    }

    /**
     * Only the request code and results carry meaning here; the permission names are nulls, one
     * per result, so three results under 33 and four under 32 model the two request sizes the
     * tests use.
     */
    private static void grant(PhotoChooseKeypadImageActivity editor, int request, int... results) {
        editor.onRequestPermissionsResult(request, new String[results.length], results);
    }

    /** Taps the photo button and the source dialog's row. */
    private static void pickSource(PhotoChooseKeypadImageActivity editor, int row) {
        editor.chooseBgButton.performClick();
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        ListView rows = Screens.find(dialog.getWindow().getDecorView(), ListView.class);
        // Clicks the row with its index as both position and id and no row view; row 0 leads to
        // the camera and row 1 to the photo library in the tests below.
        rows.performItemClick(null, row, row);
    }

    /** Waits for the crop screen, frames the photo and taps Done; the editor gets its result. */
    private PhotoImageCropActivity cropAndReturn(PhotoChooseKeypadImageActivity editor, boolean landscape) {
        // The crop screen may start only after background work, so the loop idles until an intent
        // with request 7 heads the queue; peeking leaves it queued for the next line.
        Screens.waitUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null
                && shadowOf(editor).peekNextStartedActivityForResult().requestCode == 7);
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(7, crop.requestCode);
        // The default is the opposite of the expected value, so the check fails if the flg extra
        // is absent.
        assertEquals(landscape, crop.intent.getBooleanExtra("flg", !landscape));
        PhotoImageCropActivity cropper =
                Robolectric.buildActivity(PhotoImageCropActivity.class, crop.intent).setup().get();
        // The first Button found depth-first in the crop screen is tapped as its Done button; the
        // assertion below confirms it set RESULT_OK.
        Screens.find(cropper.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(RESULT_OK, shadowOf(cropper).getResultCode());
        // Robolectric matches crop.intent to its request code and delivers RESULT_OK with no data
        // to the editor; the cropper's own result data is not forwarded, and settle then lets the
        // editor's delayed work run.
        shadowOf(editor).receiveResult(crop.intent, RESULT_OK, null);
        settle();
        return cropper;
    }

    @Test
    public void opensWithPresetKeysSavedColoursAndPhoto() throws IOException {
        // Seeds preset 9, red key text, key alpha 120, top alpha 240 and a portrait photo flag;
        // ThemeConfig.init runs after the synchronous commit so it reads these values.
        prefs().edit().putInt("tmpPos", 9).putInt("textColorCode", Color.RED).putInt("KeyTrans", 120)
                .putInt("transparentTopbg", 240).putBoolean("isPhotoSet", true).commit();
        ThemeConfig.init(app);
        // A 12 by 6 portrait photo; its width 12 is what the preview must show below.
        writeImage(themeFile("keyboard_image.png"), 12, 6, Bitmap.CompressFormat.PNG);

        PhotoChooseKeypadImageActivity editor = open();
        // preset 9 pairs key background 0x7f08050e with top_bg100
        assertSame(app.getDrawable(2131232014).getConstantState(), editor.keyQ.getBackground().getConstantState());
        // assertSame demands the same drawable object for the Q and space keys, not merely equal
        // ones.
        assertSame(editor.keyQ.getBackground(), editor.keySpace.getBackground());
        assertSame(app.getDrawable(R.drawable.top_bg100).getConstantState(),
                editor.keyboardContainer.getBackground().getConstantState());
        // Both alpha values come straight from the seeded KeyTrans and transparentTopbg.
        assertEquals(120, editor.keyQ.getBackground().getAlpha());
        assertEquals(240, editor.keyboardContainer.getBackground().getAlpha());
        assertEquals(Color.RED, editor.labelQ.getCurrentTextColor());
        assertNotNull(editor.labelQ.getTypeface());
        assertEquals(12, shownWidth(editor.previewImage));
        // Blue in the corner margin shows the photo fills the preview behind the keys, not only
        // the key area.
        assertEquals(Color.BLUE, cornerPixel(editor));
    }

    @Test
    public void homeChoosesBundledOrInstalledThemeForEditorAndResetGivesItsBackground() throws IOException {
        // Registers theme5.zip as installed and builds its unpacked folder, named without the
        // .zip, by hand, so no zip is extracted.
        InstalledThemes.names.add("theme5.zip");
        File theme = new File(ThemeConfig.themesDir + "theme5");
        // a raw .9.png: stretch marks top and left, content marks bottom and right
        Bitmap raw = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Green fills the 8 by 8 area inside the one-pixel border, which becomes the drawable's
        // content.
        for (int x = 1; x < 9; x++) {
            for (int y = 1; y < 9; y++) {
                raw.setPixel(x, y, Color.GREEN);
            }
        }
        // Bottom row 9 and right column 9 are black from 2 to 7, that is 1 to 6 inside the border;
        // as a half-open run that is 1 to 7 of 8, leaving one pixel of padding at each end.
        for (int i = 2; i < 8; i++) {
            raw.setPixel(i, 9, Color.BLACK);
            raw.setPixel(9, i, Color.BLACK);
        }
        // Top row 0 and left column 0 are black from 3 to 6, marking inside pixels 2 to 5 as the
        // stretchable span.
        for (int i = 3; i < 7; i++) {
            raw.setPixel(i, 0, Color.BLACK);
            raw.setPixel(0, i, Color.BLACK);
        }
        // The key image goes to drawable-mdpi/key_unpresed.9.png and the top background to
        // top_bg.png, the paths this theme's images are read from below.
        new File(theme, "drawable-mdpi").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(theme, "drawable-mdpi/key_unpresed.9.png"))) {
            raw.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        writeImage(new File(theme, "top_bg.png"), 8, 4, Bitmap.CompressFormat.PNG);

        // Picks a bundled theme from the home screen's theme list, then reopens the editor to see
        // it.
        Screens.chooseTheme(9);
        PhotoChooseKeypadImageActivity editor = open();
        // bundled theme 10 pairs key background 0x7f08050e with top_bg100
        assertSame(app.getDrawable(2131232014).getConstantState(), editor.keyQ.getBackground().getConstantState());
        assertSame(app.getDrawable(R.drawable.top_bg100).getConstantState(),
                editor.keyboardContainer.getBackground().getConstantState());

        // The checks below show that row 12 selects the installed theme, whose name is 5.
        Screens.chooseTheme(12);
        ThemeConfig.init(app);
        assertTrue(ThemeConfig.customTheme);
        assertEquals("5", ThemeConfig.themeName);
        editor = open();
        NinePatchDrawable key = (NinePatchDrawable) editor.keyQ.getBackground();
        Rect padding = new Rect();
        assertTrue(key.getPadding(padding));
        // Matches the content marks traced above: one pixel on each side.
        assertEquals(new Rect(1, 1, 1, 1), padding);
        // Intrinsic width 8 is the 10-pixel file less its two border columns.
        assertEquals(8, key.getIntrinsicWidth());
        // The top background shown is the theme's 8-pixel-wide top_bg.png.
        assertEquals(8, ((BitmapDrawable) editor.keyboardContainer.getBackground()).getBitmap().getWidth());

        editor.findViewById(R.id.btnResetBg).performClick();
        // The photo button becomes clickable again when the reset's background work ends, so the
        // file check below waits for it.
        Screens.waitUntil(editor.chooseBgButton::isClickable);
        // After reset the portrait image is 8 pixels wide, matching this theme's images rather
        // than the 32 seen after the stock reset in
        // resetRestoresShownOrientationOnlyAndCancelsReminder.
        assertEquals(8, decode(themeFile("keyboard_image.png")).getWidth());

        // a custom theme whose images are gone opens with plain keys
        new File(theme, "drawable-mdpi/key_unpresed.9.png").delete();
        new File(theme, "top_bg.png").delete();
        editor = open();
        // A key image that is gone leaves the key without a background instead of closing the
        // editor.
        assertNull(editor.keyQ.getBackground());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void orientationButtonsSwitchPreviewAndWeights() throws IOException {
        // Portrait 10 by 30 and landscape 30 by 10: the width shown tells which orientation's
        // image is in the preview.
        writeImage(themeFile("keyboard_image.png"), 10, 30, Bitmap.CompressFormat.PNG);
        writeImage(themeFile("keyboard_image_land.png"), 30, 10, Bitmap.CompressFormat.PNG);
        PhotoChooseKeypadImageActivity editor = open();
        assertEquals(10, shownWidth(editor.previewImage));

        editor.landscapeButton.performClick();
        settle();
        assertTrue(editor.landscape);
        assertEquals(30, shownWidth(editor.previewImage));
        // Landscape gives the preview layout weight 4.0 and portrait 4.5, compared exactly with
        // delta 0.
        assertEquals(4.0f, ((LinearLayout.LayoutParams) editor.previewLayout.getLayoutParams()).weight, 0);

        editor.portraitButton.performClick();
        settle();
        assertFalse(editor.landscape);
        assertEquals(10, shownWidth(editor.previewImage));
        assertEquals(4.5f, ((LinearLayout.LayoutParams) editor.previewLayout.getLayoutParams()).weight, 0);
    }

    @Test
    public void libraryPhotoAfterColourIsTurnedByExifCroppedAndShown() throws IOException {
        PhotoChooseKeypadImageActivity editor = open();
        // Grants all three permissions under request 33 before anything needs storage.
        grant(editor, 33, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        // Cell 9 sets a background colour first, so the later photo must take over from it.
        tapCell(editor.keyboardBgList, 9);
        settle();
        // A 40 by 20 JPEG whose EXIF tag says rotate 90 degrees; after turning it must be 20 by
        // 40.
        File photo = new File(app.getCacheDir(), "picked.jpg");
        writeImage(photo, 40, 20, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Row 1 opens the library picker, which is asserted to use request 98.
        pickSource(editor, 1);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(98, pick.requestCode);
        // The picker's answer is a file URI to the prepared photo.
        shadowOf(editor).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        PhotoImageCropActivity cropper = cropAndReturn(editor, false);
        // tempPhotoFile holds the photo after the EXIF turn, 20 wide and 40 high.
        Bitmap turned = decode(PhotoChooseKeypadImageActivity.tempPhotoFile);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        Bitmap saved = decode(themeFile("keyboard_image.png"));
        assertEquals(20, saved.getWidth());
        // The saved crop keeps the portrait keyboard aspect to within 0.2, which leaves room for
        // rounding to whole pixels.
        assertEquals(PhotoImageCropActivity.keyboardAspect(false), 20f / saved.getHeight(), 0.2f);
        assertTrue(ThemeConfig.portraitPhotoSet);
        assertTrue(prefs().getBoolean("isPhotoSet", false));
        assertEquals(20, shownWidth(editor.previewImage));
        assertNotNull(cropper);
        // the photo stays the portrait background
        assertFalse(prefs().getBoolean("ispotraitbgcolorchange", true));
        // Switching orientation and back must redraw the portrait photo, still 20 wide, not the
        // colour chosen earlier.
        editor.landscapeButton.performClick();
        settle();
        editor.portraitButton.performClick();
        settle();
        assertEquals(20, shownWidth(editor.previewImage));
    }

    @Test
    public void cameraPhotoAfterCameraPermissionGoesToLandscape() throws IOException {
        PhotoChooseKeypadImageActivity editor = open();
        grant(editor, 33, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        // The camera photo is taken while landscape is shown, so it becomes the landscape image.
        editor.landscapeButton.performClick();
        settle();

        pickSource(editor, 0);
        // Row 0 asks for the camera permission under its own request code 2122 before any capture
        // starts.
        assertEquals(2122, shadowOf(editor).getLastRequestedPermission().requestCode);
        editor.onRequestPermissionsResult(2122, new String[]{Manifest.permission.CAMERA},
                new int[]{PERMISSION_GRANTED});
        // Once granted, the capture intent is started under request 99 with a content URI as its
        // output.
        IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(99, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera app writes its photo where it was told
        writeImage(PhotoChooseKeypadImageActivity.tempPhotoFile, 60, 30, Bitmap.CompressFormat.JPEG);
        // The result carries no data, so the editor has to read the photo from tempPhotoFile,
        // where the test wrote a 60 by 30 JPEG.
        shadowOf(editor).receiveResult(capture.intent, RESULT_OK, null);

        cropAndReturn(editor, true);
        // The landscape image keeps the camera photo's width of 60.
        assertEquals(60, decode(themeFile("keyboard_image_land.png")).getWidth());
        assertTrue(prefs().getBoolean("isLandScapePhotoSet", false));
    }

    @Test
    public void photoSourcesWaitForPermissionAndCancelledOrUnreadablePickKeepsEditor() {
        PhotoChooseKeypadImageActivity editor = open();
        // Without granted permissions the library row starts nothing and only shows a toast.
        pickSource(editor, 1);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals("Please allow to read storage!", ShadowToast.getTextOfLatestToast());

        grant(editor, 33, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        pickSource(editor, 1);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // A cancelled pick must not lead to the crop screen.
        shadowOf(editor).receiveResult(pick.intent, RESULT_CANCELED, null);
        settle();
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        pickSource(editor, 1);
        pick = shadowOf(editor).getNextStartedActivityForResult();
        // A URI that no provider answers for, so loading fails after the pick.
        shadowOf(editor).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        // The failure toast appears after background work, hence the wait rather than a single
        // idle.
        Screens.waitUntil(() -> "Load Image failed. Try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void permissionResultsAreStored() {
        PhotoChooseKeypadImageActivity editor = open();
        // The request made on opening is under code 33.
        assertEquals(33, shadowOf(editor).getLastRequestedPermission().requestCode);

        // A single denied entry stores false under either code, and ThemeConfig.permissionGranted
        // follows the latest result; three results go with 33 and four with 32.
        grant(editor, 33, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertTrue(prefs().getBoolean("isPermissionGranted", false));
        assertTrue(ThemeConfig.permissionGranted);
        grant(editor, 33, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED);
        assertFalse(prefs().getBoolean("isPermissionGranted", true));
        grant(editor, 32, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertTrue(prefs().getBoolean("isPermissionGranted", false));
        grant(editor, 32, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertFalse(prefs().getBoolean("isPermissionGranted", true));
        assertFalse(ThemeConfig.permissionGranted);
    }

    /** Taps the picker's fourth hue (90 degrees) and ok. */
    private static int pickFourthHue() {
        // The latest AlertDialog is the colour picker opened by cell 0; its view's first child
        // holds the hue cells.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup grid = (ViewGroup) shadowOf(picker).getView();
        ((ViewGroup) grid.getChildAt(0)).getChildAt(3).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Computed here, not read from the editor, so callers compare what the editor applied
        // against a colour fixed by the test.
        return Color.HSVToColor(new float[]{90f, 1f, 1f});
    }

    @Test
    public void backgroundColourFromPresetAndPicker() {
        PhotoChooseKeypadImageActivity editor = open();
        // Cell 4 is a preset background colour; the corner pixel of the drawn preview must be
        // exactly that colour.
        tapCell(editor.keyboardBgList, 4);
        settle();
        assertEquals(editor.colorValues[4], cornerPixel(editor));
        assertEquals(4, prefs().getInt("backgroundColorsetid", 0));
        // The landscape colour flag ends up set even though portrait is shown.
        assertTrue(prefs().getBoolean("islandscapebgcolorchange", false));

        // Cell 0 opens the picker instead of applying a preset, and the chosen hue is stored with
        // set id 0.
        tapCell(editor.keyboardBgList, 0);
        int chosen = pickFourthHue();
        assertEquals(chosen, ((ColorDrawable) editor.previewImage.getBackground()).getColor());
        assertEquals(chosen, prefs().getInt("defaultBgColor", 0));
        // A default of -1 makes the check fail if the key was never written.
        assertEquals(0, prefs().getInt("backgroundColorsetid", -1));
    }

    @Test
    public void keyTextColourFromPresetAndPicker() {
        PhotoChooseKeypadImageActivity editor = open();
        // Font colour cell 6 sets the key label colour and stores it along with its change flag.
        tapCell(editor.fontColorList, 6);
        settle();
        assertEquals(editor.colorValues[6], editor.labelQ.getCurrentTextColor());
        assertEquals(editor.colorValues[6], prefs().getInt("textColorCode", 0));
        assertTrue(prefs().getBoolean("isColorCodeChange", false));

        tapCell(editor.fontColorList, 0);
        // The picked hue reaches labelM as well as labelQ, and ThemeConfig.textColor holds it.
        int chosen = pickFourthHue();
        assertEquals(chosen, editor.labelM.getCurrentTextColor());
        assertEquals(chosen, ThemeConfig.textColor);
    }

    @Test
    public void fontListChangesKeyFont() {
        PhotoChooseKeypadImageActivity editor = open();
        // The current typeface is kept to prove the tap replaced it.
        Object before = editor.labelQ.getTypeface();
        tapCell(editor.fontList, 2);
        settle();
        assertEquals(2, ThemeConfig.currentFontStyle);
        assertEquals(2, prefs().getInt("CurrFontStyle", 0));
        assertNotSame(before, editor.labelQ.getTypeface());
        TextView marked = (TextView) ((ViewGroup) editor.fontList.getChildAt(0)).getChildAt(2);
        // The chosen font cell is marked by white text.
        assertEquals(Color.WHITE, marked.getCurrentTextColor());
    }

    @Test
    public void transparencySetsKeyAlphaAndDerivedTopAlpha() {
        PhotoChooseKeypadImageActivity editor = open();
        SeekBar bar = editor.transparencySeekBar;
        // setProgress alone updates ThemeConfig.topBgAlpha and the percentage text; the key and
        // top views and the stored values are checked after onStopTrackingTouch is called by hand.
        bar.setProgress(30);
        // The top alpha does not follow the key alpha in a straight line: 30 and 200 both give
        // 255, while 100 gives 200.
        assertEquals(255, ThemeConfig.topBgAlpha);
        bar.setProgress(200);
        assertEquals(255, ThemeConfig.topBgAlpha);
        bar.setProgress(100);
        assertEquals(200, ThemeConfig.topBgAlpha);
        assertEquals("39%", editor.percentageText.getText().toString());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Key alpha is the raw progress 100 and the top alpha the derived 200.
        assertEquals(100, editor.keyQ.getBackground().getAlpha());
        assertEquals(200, editor.keyboardContainer.getBackground().getAlpha());
        assertEquals(100, prefs().getInt("KeyTrans", 0));
        assertEquals(200, prefs().getInt("transparentTopbg", 0));
    }

    @Test
    public void bottomTabsShowTheirPanel() {
        PhotoChooseKeypadImageActivity editor = open();
        // Each tab shows its own panel and hides the one shown before it.
        editor.fontButton.performClick();
        assertEquals(View.VISIBLE, editor.fontSelectLayout.getVisibility());
        assertEquals(View.GONE, editor.imageLayout.getVisibility());
        editor.colorButton.performClick();
        assertEquals(View.VISIBLE, editor.fontColorLayout.getVisibility());
        assertEquals(View.GONE, editor.fontSelectLayout.getVisibility());
        editor.bgColorButton.performClick();
        assertEquals(View.VISIBLE, editor.imageLayout.getVisibility());
        assertEquals(View.GONE, editor.fontColorLayout.getVisibility());
    }

    @Test
    public void resetRestoresShownOrientationOnlyAndCancelsReminder() throws IOException {
        // Both orientations start with a photo and colour settings, portrait with set id 3 and
        // landscape with 4, so the reset can be seen to touch only one side.
        prefs().edit().putBoolean("isPhotoSet", true).putBoolean("isLandScapePhotoSet", true)
                .putBoolean("ispotraitbgcolorchange", true).putBoolean("islandscapebgcolorchange", true)
                .putInt("backgroundColorsetid", 3).putInt("backgroundColorsetidLand", 4).commit();
        ThemeConfig.init(app);
        writeImage(themeFile("keyboard_image.png"), 10, 30, Bitmap.CompressFormat.PNG);
        writeImage(themeFile("keyboard_image_land.png"), 30, 10, Bitmap.CompressFormat.PNG);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A daily repeating alarm for the reminder service, with request code 0, is present before
        // the editor opens; whether it survives each reset is checked below.
        PendingIntent reminder = PendingIntent.getService(app, 0,
                new Intent(app, PhotoShowPhotoNotification.class), PendingIntent.FLAG_IMMUTABLE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, 1000, AlarmManager.INTERVAL_DAY, reminder);
        PhotoChooseKeypadImageActivity editor = open();

        editor.findViewById(R.id.btnResetBg).performClick();
        // the reset task gives the buttons back when it is done
        Screens.waitUntil(() -> editor.chooseBgButton.isClickable());
        // The shown portrait side loses its colour flag, set id and photo flag, and its image is
        // replaced by a 32-pixel-wide one.
        assertFalse(ThemeConfig.portraitBgColorChanged);
        assertEquals(0, prefs().getInt("backgroundColorsetid", -1));
        assertFalse(prefs().getBoolean("isPhotoSet", true));
        assertEquals(32, decode(themeFile("keyboard_image.png")).getWidth());
        // The landscape flags, set id 4 and 30-wide image are left as they were.
        assertTrue(ThemeConfig.landscapePhotoSet);
        assertTrue(ThemeConfig.landscapeBgColorChanged);
        assertEquals(4, prefs().getInt("backgroundColorsetidLand", -1));
        assertEquals(30, decode(themeFile("keyboard_image_land.png")).getWidth());
        // both orientations had a photo when it was tapped
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Resetting the landscape side too leaves no photo in either orientation, and the reminder
        // alarm is gone.
        editor.landscapeButton.performClick();
        settle();
        editor.findViewById(R.id.btnResetBg).performClick();
        Screens.waitUntil(() -> editor.chooseBgButton.isClickable());
        assertFalse(ThemeConfig.landscapePhotoSet);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void reminderOpensEditorWhoseBackSetsDailyAlarmAndGoesHome() {
        // Starts the reminder service once, with flags 0 and start id 1, so it posts the
        // notification read next.
        Robolectric.buildService(PhotoShowPhotoNotification.class).create().startCommand(0, 1);
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        // The notification's intent sets NotificationFlg true, unlike the home button's false.
        assertTrue(open.getBooleanExtra("NotificationFlg", false));
        PhotoChooseKeypadImageActivity editor =
                Robolectric.buildActivity(PhotoChooseKeypadImageActivity.class, open).setup().get();
        settle();

        // The expected day is today plus ThemeConfig.notificationDelay, taken before back is
        // pressed.
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(System.currentTimeMillis() + ThemeConfig.notificationDelay);
        editor.onBackPressed();
        // Back from a notification-opened editor sets RESULT_OK, finishes it and starts the home
        // screen.
        assertEquals(RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        assertEquals(AnimeStartHomeActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The new alarm repeats daily at notifyHour and notifyMinuteOverride on the expected day,
        // and targets the reminder service again.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(ThemeConfig.notifyHour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(ThemeConfig.notifyMinuteOverride, at.get(Calendar.MINUTE));
        assertEquals(PhotoShowPhotoNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sampleSizeKeepsImageAtLeastRequestedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // From 4000 by 3000 with 1080 by 1420 wanted, 2 gives 2000 by 1500, still large enough,
        // while 4 would give 1000 by 750, below both.
        assertEquals(2, ThemeConfig.calculateInSampleSize(options, 1080, 1420));
        // With 1820 high wanted, even 2 would drop the height to 1500, so 1 is kept.
        assertEquals(1, ThemeConfig.calculateInSampleSize(options, 1080, 1820));
        // For 1000 by 700, 4 gives 1000 by 750, still enough, but 8 would give 500 by 375.
        assertEquals(4, ThemeConfig.calculateInSampleSize(options, 1000, 700));
    }
}
