/*
 * Lists downloadable keyboard themes from a server in a two-column grid, then downloads and
 * unpacks the one the user taps. onCreateView sets up the grid and, if the network is up, posts a
 * request whose JSON reply loadThemes turns into OnlineTheme items, leaving out themes whose
 * folder already exists on disk. Tapping a thumbnail stores the theme's name, list index and zip
 * path in fragment fields and starts ThemeDownloadTask, which may first show an interstitial ad.
 * On a finished download, startExtraction runs ThemeUnzipTask, which records the theme as
 * installed and drops it from the grid. zipFilePath, extractDir, selectedIndex, selectedThemeName
 * and progressDialog carry state between these steps, so each step relies on the one before having
 * set them.
 */
package photo.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;

import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.InstalledThemes;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.NetworkGate;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.R;
import cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard.ThemeConfig;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnlineThemeFragment extends Fragment {

    /**
     * Endpoint that fetchThemeList posts to, built from the configured theme server base.
     */
    private final String readURL = ThemeConfig.themeServer + "GetData.php";
    View rootView;

    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;

    RecyclerView recyclerView;
    OnlineTheme onlinetheme;
    ArrayList<OnlineTheme> themes = new ArrayList<>();
    ThemeAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Grid position of the theme being downloaded, or -1 when none is pending; ThemeUnzipTask
     * reads it to remove the installed theme and resets it.
     */
    int selectedIndex = -1;
    public AdManager adManager;
    public ADMOB_Manager admobManager;
    String selectedThemeName = "";
    /**
     * Both paths start as the themes directory; the tap handler appends the theme's folder value
     * to zipFilePath, while extractDir stays the directory the zip unpacks into.
     */
    String zipFilePath = ThemeConfig.themesDir;
    String extractDir = ThemeConfig.themesDir;

    public OnlineThemeFragment() {
    }

    /**
     * Tells whether a theme is already unpacked by checking for a directory named after the
     * lowercased theme name directly under ThemeConfig.themesDir.
     */
    @SuppressLint({"DefaultLocale"})
    private boolean themeFolderExists(String themeName) {
        String lowerName = themeName.toLowerCase();
        File home = new File(ThemeConfig.themesDir);
        try {
            for (File listFile : home.listFiles()) {
                try {
                    if (listFile.getName().length() >= 3) {
                        if (listFile.getName().equals(lowerName)) {
                            lowerName = listFile.getName();
                        }
                    }
                } catch (Exception e) {
                    lowerName = listFile.getName();
                }
            }
            // If listFiles returns null the loop throws, the catch below runs and the name is
            // checked exactly as passed, without lowercasing.
            themeName = lowerName;
        } catch (Exception e) {
            // themes directory missing or unreadable: keep the name as given
        }
        // The name is appended to themesDir with no separator added, so the check relies on
        // themesDir's own ending; for example "Rose" becomes themesDir + "rose".
        File folder = new File(ThemeConfig.themesDir + themeName);
        return folder.isDirectory() && folder.exists();
    }

    /**
     * Uses the activity's static context, so it works from the background thread started in
     * onCreateView.
     */
    private boolean isNetworkConnected() {
        NetworkInfo activeNetwork = ((ConnectivityManager) PhotoListThemeActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Runs on the main thread because the HTTP handler is bound to the main looper; it rebuilds
     * the themes list and installs a fresh adapter over it.
     */
    public void loadThemes(String json, String serverUrl) {
        themes.clear();
        try {
            // The reply must be an object whose "DIY_background" array holds one object per theme;
            // a missing key lands in the JSONException catch with an empty list.
            JSONArray themeArray = new JSONObject(json).getJSONArray("DIY_background");
            for (int i = 0; i < themeArray.length(); i++) {
                JSONObject themeObject = themeArray.getJSONObject(i);
                // The download URL is the server base plus ThemeFolder, and the thumbnail URL is
                // the base plus "Thumb/" plus Themepreview.
                this.onlinetheme = new OnlineTheme(themeObject.getString("Theme_Id"), themeObject.getString("ThemeName"), themeObject.getString("ThemeFolder"), ThemeConfig.themeServer + themeObject.getString("ThemeFolder"), ThemeConfig.themeServer + "Thumb/" + themeObject.getString("Themepreview"), themeObject.getString("Category"), themeObject.getString("Total_Count"), themeObject.getString("Top_Ribbon"));
                // The part of ThemeFolder before its last dot names the unpacked folder, so
                // "Rose.zip" is checked as "Rose"; themes already on disk are not listed.
                if (!(themeFolderExists(themeObject.getString("ThemeFolder").substring(0, themeObject.getString("ThemeFolder").lastIndexOf('.'))))) {
                    this.themes.add(onlinetheme);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is set even after a parse error, so any themes read before the failure stay
        // visible.
        adapter = new ThemeAdapter(getActivity().getApplicationContext(), themes);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the list request asynchronously and always returns an empty string; the themes arrive
     * later through onSuccess.
     */
    @SuppressLint({"WrongConstant"})
    public String fetchThemeList() {
        // A one-element array lets the anonymous handler store the error text, since it cannot
        // assign a local variable.
        final String[] errorMessage = new String[1];
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("PName", "Black");
        // Binding the handler to the main looper runs both callbacks on the UI thread, even though
        // this method is called from a worker thread.
        client.post(this.readURL, requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                errorMessage[0] = error.getMessage() != null ? error.getMessage() : error.toString();
                Toast.makeText(PhotoListThemeActivity.context, "Could not load themes: " + errorMessage[0], Toast.LENGTH_LONG).show();
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The body is decoded with the platform default charset before parsing.
                loadThemes(new String(responseBody), ThemeConfig.themeServer);
            }
        });

        return "";
    }

    /**
     * Called by ThemeDownloadTask.onPostExecute after a good download; it replaces the dismissed
     * download dialog with a non-cancelable spinner that ThemeUnzipTask dismisses.
     */
    public void startExtraction() throws IOException {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...Extracting zip file ... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Either way ThemeUnzipTask reads zipFilePath and extractDir from the fragment, so passing
        // no arguments on the executor path changes nothing.
        if (ThemeConfig.isNewApi) {
            new ThemeUnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ThemeUnzipTask().execute(this.zipFilePath, this.extractDir);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.online_freg_green, viewGroup, false);
        preferences = PhotoListThemeActivity.context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Two columns; the first adapter wraps the still-empty themes list until loadThemes
        // replaces it.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 2));
        adapter = new ThemeAdapter(getActivity().getApplicationContext(), themes);
        recyclerView.setAdapter(adapter);
        // The connectivity check and request start run on a new thread; the response itself is
        // delivered on the main looper.
        new Thread(new Runnable() {
            public void run() {
                if (isNetworkConnected()) {
                    fetchThemeList();
                }
            }
        }).start();
        return rootView;
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Unpacks the downloaded zip into extractDir in the background and, on success, records the
     * theme as installed.
     */
    private class ThemeUnzipTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The paths argument is ignored; any exception, including a rejected entry path or a
         * directory that cannot be created, yields FALSE.
         */
        protected Boolean doInBackground(String... paths) {
            File file = new File(zipFilePath);
            try (ZipFile zipFile = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    extractEntry(zipFile, entries.nextElement(), extractDir);
                }
                // A second pass over the same zip and target directory, run only after every entry
                // has passed the per-entry handling above.
                new ThemeExtractor(zipFilePath, extractDir).extract(
                        extractDir, zipFilePath);
            } catch (Exception zipException) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        /**
         * Directory entries become directories; file entries get their parent directories created
         * and their target file created or truncated by FileOutputStream.
         */
        private void extractEntry(ZipFile zipFile, ZipEntry zipEntry, String baseDir) throws IOException {
            if (zipEntry.isDirectory()) {
                ensureDirectory(entryTarget(baseDir, zipEntry.getName()));
                return;
            }
            File file = entryTarget(baseDir, zipEntry.getName());
            if (!file.getParentFile().exists()) {
                ensureDirectory(file.getParentFile());
            }
            BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            bufferedInputStream.close();
        }

        /**
         * Resolves an entry name against baseDir and refuses any result that lands outside it
         * after canonicalisation.
         */
        private File entryTarget(String baseDir, String entryName) throws IOException {
            File target = new File(baseDir, entryName);
            String basePath = new File(baseDir, ".").getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/themes2" from matching base
            // "/data/themes" by prefix alone.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // For base "/data/themes", entry "../x" resolves to "/data/x", matches neither test,
            // and throws, which ends the whole task with FALSE.
            if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                throw new IOException("Zip entry outside target dir: " + entryName);
            }
            return target;
        }

        /**
         * The RuntimeException is caught by doInBackground's catch of Exception, so a directory
         * that cannot be made also fails the task.
         */
        private void ensureDirectory(File file) {
            if (!file.exists() && !file.mkdirs()) {
                throw new RuntimeException("Can not create dir " + file);
            }
        }

        /**
         * Runs on the UI thread; on failure only the spinner is dismissed and the zip file is left
         * on disk.
         */
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            if (result) {
                try {
                    // The zip is deleted only after a successful unpack.
                    File zipFile = new File(zipFilePath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                } catch (Exception e) {
                }
                // Avoids duplicate names in the shared installed list.
                if (!InstalledThemes.names.contains(selectedThemeName)) {
                    InstalledThemes.names.add(selectedThemeName);
                }
                Toast.makeText(getActivity(), "Successfully Download Theme.", Toast.LENGTH_LONG).show();
                // The installed names are stored as a string set under "allthemeName", built as a
                // new HashSet from InstalledThemes.names.
                HashSet<String> installedNames = new HashSet<>(InstalledThemes.names);
                preferencesEditor.putStringSet("allthemeName", installedNames);
                // apply writes asynchronously; commit writes synchronously and is used when
                // isNewApi is false.
                if (ThemeConfig.isNewApi) {
                    preferencesEditor.apply();
                } else {
                    preferencesEditor.commit();
                }
                if (selectedIndex != -1) {
                    // The inner call removes the tapped entry by index; the outer call then
                    // removes one more element equal to it, if the list holds one.
                    themes.remove(themes.remove(selectedIndex));
                }
                selectedIndex = -1;
                // The adapter shares the themes list object, so this refresh shows the removal.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static accessor for the fragment's current progress dialog.
     */
    static ProgressDialog getProgressDialog(OnlineThemeFragment fragment) {
        return fragment.progressDialog;
    }

    /**
     * Binds OnlineTheme items to grid cells and starts a download when a cell's image is tapped.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        ArrayList<OnlineTheme> themeList;

        RequestOptions imageOptions;

        public ThemeAdapter(Context context, ArrayList<OnlineTheme> themes) {
            // Keeps the caller's list object itself, so later changes to the fragment's themes
            // list show up here after a notify call.
            this.themeList = themes;
            imageOptions = new RequestOptions();
            imageOptions.placeholder(R.drawable.default_image);
        }

        public void onBindViewHolder(final ThemeViewHolder holder, int position) {
            OnlineTheme theme = themeList.get(position);
            // Loads the thumbnail with a placeholder; both listener callbacks hide the cell's
            // spinner and return false, so Glide still sets the image or error itself.
            Glide.with(getActivity().getApplicationContext()).load(theme.thumbUrl).apply(imageOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).thumbnail(Glide.with(getActivity().getApplicationContext()).load(theme.thumbUrl)).into(holder.imageView);
            // Ribbon matching is exact and case-sensitive; any other value gets a transparent
            // background.
            if (theme.ribbon.equals("New")) {
                holder.tagView.setBackground(getActivity().getResources().getDrawable(R.drawable.new_tag_icon));
            } else if (theme.ribbon.equals("Special")) {
                holder.tagView.setBackground(getActivity().getResources().getDrawable(R.drawable.special));
            } else {
                holder.tagView.setBackground(getActivity().getResources().getDrawable(android.R.drawable.screen_background_light_transparent));
            }
        }

        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.onlinetheme_raw_item_green, viewGroup, false));
        }

        public int getItemCount() {
            return this.themeList.size();
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            FrameLayout frameLayout;
            ImageView imageView;
            ProgressBar progressBar;
            ImageView tagView;

            public void onClick(View view) {
            }

            public ThemeViewHolder(View view) {
                super(view);
                frameLayout = view.findViewById(R.id.frame);
                imageView = view.findViewById(R.id.imageView1);
                progressBar = view.findViewById(R.id.progressBar);
                tagView = view.findViewById(R.id.tag);
                // The tap handler sets the shared paths and index that the download and unzip
                // tasks read later.
                this.imageView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint({"WrongConstant"})
                    public void onClick(View view) {
                        // Resets both paths first, so an earlier tap's folder value is not
                        // appended twice.
                        extractDir = zipFilePath = ThemeConfig.themesDir;
                        String folder = themeList.get(getAdapterPosition()).folderName;
                        selectedThemeName = folder;
                        String url = themeList.get(getAdapterPosition()).downloadUrl;
                        // For folder value "Rose.zip" the zip is written to themesDir + "Rose.zip"
                        // and later unpacked into themesDir.
                        zipFilePath = zipFilePath + folder;
                        // Saved so the unzip task can remove this entry after install.
                        selectedIndex = getAdapterPosition();
                        ThemeDownloadTask asyncTask = new ThemeDownloadTask(url);
                        if (ThemeConfig.isNewApi) {
                            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            asyncTask.execute();
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads the theme zip to zipFilePath and, if it finishes, hands off to startExtraction.
     */
    class ThemeDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Outcome flag set in doInBackground; onPostExecute reads this field, because
         * doInBackground always returns null.
         */
        String result = "";
        String url;

        public ThemeDownloadTask(String url) {
            this.url = url;
        }

        protected String doInBackground(String... params) {
            InputStream bufferedInputStream = null;
            OutputStream fileOutputStream = null;
            try {
                URL url = new URL(this.url);
                // This connection supplies only the content length; the bytes are read from a
                // separate url.openStream() below.
                URLConnection connection = url.openConnection();
                connection.connect();
                int contentLength = connection.getContentLength();
                bufferedInputStream = new BufferedInputStream(url.openStream());
                fileOutputStream = new FileOutputStream(zipFilePath);
                byte[] buffer = new byte[1024];
                long total = 0;
                while (true) {
                    int read = bufferedInputStream.read(buffer);
                    if (read != -1) {
                        total += read;
                        // Progress is the percentage of bytes read so far; 51200 of 204800 bytes
                        // gives 25.
                        publishProgress("" + (int) (100 * total / contentLength));
                        fileOutputStream.write(buffer, 0, read);
                        // Connectivity is checked after each 1024-byte chunk; when it drops, the
                        // partial zip is deleted and the IOException routes to the failure path.
                        if (!NetworkGate.getInstance(PhotoListThemeActivity.context).isConnected(PhotoListThemeActivity.context)) {
                            progressDialog.dismiss();
                            try {
                                File zipFile = new File(zipFilePath);
                                if (zipFile.exists()) {
                                    zipFile.delete();
                                }
                            } catch (Exception e) {
                            }
                            throw new IOException("Connection lost");
                        }
                    } else {
                        // End of stream: close both streams and mark success.
                        fileOutputStream.close();
                        bufferedInputStream.close();
                        result = "true";
                        return null;
                    }
                }
            } catch (Exception e) {
                result = "false";
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (bufferedInputStream != null) bufferedInputStream.close();
                } catch (IOException closeException) {
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread with the percentage string from publishProgress.
         */
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Dismisses the download dialog first, then either starts extraction or deletes the zip;
         * dismissal errors are ignored.
         */
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (this.result.equalsIgnoreCase("true")) {
                try {
                    startExtraction();
                    return;
                } catch (IOException e) {
                    // If extraction cannot be started, the downloaded zip is removed.
                    try {
                        File zipFile = new File(zipFilePath);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                    } catch (Exception deleteException) {
                    }
                    e.printStackTrace();
                    return;
                }
            }
            // Reached only when the download failed: the partial or empty zip is removed.
            try {
                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Shows the horizontal download dialog before the background work and may show an
         * interstitial ad over it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            adManager = new AdManager();
            admobManager = new ADMOB_Manager();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading Theme...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The ad is shown only when AdManager's Show_AD and IS_CREATE checks pass and a loaded
            // interstitial exists.
            if (adManager.Show_AD(getActivity().getApplicationContext()) && adManager.IS_CREATE(getActivity()) && ADMOB_Manager.ADMOB_Interstitial != null && ADMOB_Manager.Is_Loaded) {
                try {
                    ADMOB_Manager.ADMOB_Interstitial.show(getActivity());
                    // The callback is set right after show; any exception here is swallowed so the
                    // download goes ahead without the ad.
                    ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Once dismissed, the ad is marked not loaded and a new one is
                            // requested through Interstitial_Initalize.
                            ADMOB_Manager.Is_Loaded = false;
                            admobManager.Interstitial_Initalize(getActivity().getApplicationContext());
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // A failed show only marks the ad not loaded; no new one is requested
                            // here.
                            ADMOB_Manager.Is_Loaded = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // A shown ad is reported to AdManager through CAP_LIMIT_UPDATE.
                            adManager.CAP_LIMIT_UPDATE(getActivity().getApplicationContext());
                            super.onAdShowedFullScreenContent();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }
}
