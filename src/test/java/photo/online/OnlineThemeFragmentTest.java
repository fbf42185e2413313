/*
 * Robolectric tests run a local ThemeServer over a temporary folder of theme zips and ribbon
 * files, and point the app at it through the themeServer preference. They open the online theme
 * list from the home screen and check what it offers and how a tapped theme is downloaded,
 * unpacked and recorded. They also check how a broken zip and a failing or stopped server are
 * handled. startServer writes that preference before ThemeConfig.init, and stopServer shuts the
 * server after each test. openList and row give each test a laid-out list and its view holders.
 */
package photo.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.manager.Screens;
import com.manager.ad_preferences.AllPreferenceKeys;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.InstalledThemes;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.R;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.ThemeConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemeFragmentTest {

    /**
     * This is the only file packed into each theme zip, and it is compared byte for byte once a
     * theme has been unpacked.
     */
    private static final byte[] TOP_BG = "top background bytes".getBytes(StandardCharsets.UTF_8);

    private final Context app = RuntimeEnvironment.getApplication();
    private File serverFolder;
    private ThemeServer server;

    private SharedPreferences prefs() {
        return app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    }

    private void addTheme(String name, String ribbon) throws IOException {
        // Closing the stream writes the zip's central directory, so the file is complete before
        // the server can send it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(serverFolder, name + ".zip")))) {
            // A folder entry named after the theme, so unpacking puts top_bg.png under
            // themesDir/<name>/.
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.putNextEntry(new ZipEntry(name + "/top_bg.png"));
            zip.write(TOP_BG);
        }
        // The ribbon text beside the zip picks the tag drawn on the theme's row.
        Files.write(new File(serverFolder, name + ".ribbon").toPath(), ribbon.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void startServer() throws IOException {
        serverFolder = Files.createTempDirectory("themes").toFile();
        // Thumbnails are looked up under Thumb/, as Thumb/theme1.png for theme1.zip.
        new File(serverFolder, "Thumb").mkdir();
        server = new ThemeServer(serverFolder, 0);
        // the setting that points the app at this machine, read at start-up
        prefs().edit().putString("themeServer", server.url()).commit();
        // init must come after the commit so that it reads this server's address.
        ThemeConfig.init(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The online themes screen from the home screen, once its list has loaded. */
    private OnlineThemeFragment openList(int expected) {
        PhotoListThemeActivity screen = Screens.openFromHome(PhotoListThemeActivity.class, true).get();
        OnlineThemeFragment fragment =
                (OnlineThemeFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The list fills in after the screen opens, so the test waits for the item count.
        Screens.waitUntil(() -> fragment.recyclerView.getAdapter().getItemCount() == expected);
        // RecyclerView binds no view holders until it is measured and laid out; without this,
        // row() would give null.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 320, 470);
        return fragment;
    }

    private static OnlineThemeFragment.ThemeAdapter.ThemeViewHolder row(OnlineThemeFragment fragment, int position) {
        return (OnlineThemeFragment.ThemeAdapter.ThemeViewHolder)
                fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsThemesNotYetInstalledWithRibbons() throws IOException {
        addTheme("theme1", "New");
        addTheme("theme2", "Special");
        addTheme("theme3", "");
        // theme3 already has a folder in themesDir, so only theme1 and theme2 are listed.
        new File(ThemeConfig.themesDir, "theme3").mkdirs();

        OnlineThemeFragment fragment = openList(2);
        assertEquals("theme1.zip", fragment.themes.get(0).folderName);
        // Both URLs are built on the server address: the zip under its own name, and the thumbnail
        // under Thumb with .zip swapped for .png.
        assertEquals(server.url() + "theme1.zip", fragment.themes.get(0).downloadUrl);
        assertEquals(server.url() + "Thumb/theme1.png", fragment.themes.get(0).thumbUrl);
        // The ribbon New gives the new tag drawable, and Special gives the special one.
        assertEquals(app.getDrawable(R.drawable.new_tag_icon).getConstantState(),
                row(fragment, 0).tagView.getBackground().getConstantState());
        assertEquals(app.getDrawable(R.drawable.special).getConstantState(),
                row(fragment, 1).tagView.getBackground().getConstantState());
        assertEquals(2, fragment.recyclerView.getChildCount());
    }

    @Test
    public void tappedThemeIsDownloadedUnzippedRecordedAndDropped() throws IOException {
        addTheme("theme1", "New");
        addTheme("theme2", "");
        OnlineThemeFragment fragment = openList(2);

        // Tapping the thumbnail starts the download, and the list shrinking to one entry is what
        // the test waits for.
        row(fragment, 0).imageView.performClick();
        Screens.waitUntil(() -> fragment.themes.size() == 1);
        // The zip is unpacked into themesDir and then deleted, and its name is kept both in the
        // allthemeName set and in InstalledThemes.names.
        assertArrayEquals(TOP_BG, Files.readAllBytes(new File(ThemeConfig.themesDir, "theme1/top_bg.png").toPath()));
        assertFalse(new File(ThemeConfig.themesDir, "theme1.zip").exists());
        assertEquals(new HashSet<>(java.util.Arrays.asList("theme1.zip")),
                prefs().getStringSet("allthemeName", null));
        assertTrue(InstalledThemes.names.contains("theme1.zip"));
        // theme2 moves up to position 0, and the adapter count follows the list.
        assertEquals("theme2.zip", fragment.themes.get(0).folderName);
        assertEquals(1, fragment.adapter.getItemCount());
    }

    @Test
    public void brokenZipIsNotRecorded() throws IOException {
        // These raw bytes are not a zip and no ribbon is written, so the theme is still listed but
        // its extraction fails.
        Files.write(new File(serverFolder, "broken.zip").toPath(), TOP_BG);
        OnlineThemeFragment fragment = openList(1);

        row(fragment, 0).imageView.performClick();
        // The dialog shown right after the tap belongs to the download; a different dialog that is
        // no longer showing means extraction has ended.
        android.app.ProgressDialog download = OnlineThemeFragment.getProgressDialog(fragment);
        // the extraction's own dialog closes when it has failed
        Screens.waitUntil(() -> OnlineThemeFragment.getProgressDialog(fragment) != download
                && !OnlineThemeFragment.getProgressDialog(fragment).isShowing());
        // A failed extraction records nothing and keeps the theme in the list.
        assertFalse(prefs().contains("allthemeName"));
        assertEquals(1, fragment.themes.size());
    }

    @Test
    public void failedListIsToldAndServerDownLeavesListEmpty() throws InterruptedException {
        // the server answers the list with an error
        prefs().edit().putString("themeServer", server.url() + "gone/").commit();
        ThemeConfig.init(app);
        Screens.openFromHome(PhotoListThemeActivity.class, true);
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is a fixed prefix followed by details of the failure.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load themes: "));

        server.stop();
        PhotoListThemeActivity screen = Screens.openFromHome(PhotoListThemeActivity.class, true).get();
        OnlineThemeFragment fragment =
                (OnlineThemeFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // With the server stopped there is no condition to wait for. The main looper is idled 50
        // times, 20 ms apart, about one second, so any posted result can reach the screen.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());
        assertFalse(screen.isFinishing());
    }
}
