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
import android.widget.RelativeLayout;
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

    private final String readURL = ThemeConfig.themeServer + "GetData.php";
    View rootView;

    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;

    RecyclerView recyclerView;
    OnlineTheme onlinetheme;
    ArrayList<OnlineTheme> themes = new ArrayList<>();
    ThemeAdapter adapter;
    private ProgressDialog progressDialog;
    int selectedIndex = -1;
    public AdManager adManager;
    public ADMOB_Manager admobManager;
    String selectedThemeName = "";
    String zipFilePath = ThemeConfig.themesDir;
    String extractDir = ThemeConfig.themesDir;

    public OnlineThemeFragment() {
    }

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
            themeName = lowerName;
        } catch (Exception e) {
            // themes directory missing or unreadable: keep the name as given
        }
        File folder = new File(ThemeConfig.themesDir + themeName);
        return folder.isDirectory() && folder.exists();
    }

    private boolean isNetworkConnected() {
        NetworkInfo wifiNetInfo = ((ConnectivityManager) PhotoListThemeActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return wifiNetInfo != null && wifiNetInfo.isConnected();
    }

    public void loadThemes(String s, String str) {
        themes.clear();
        try {
            JSONArray jSONArray = new JSONObject(s).getJSONArray("DIY_background");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                this.onlinetheme=(new OnlineTheme(jSONObject.getString("Theme_Id"), jSONObject.getString("ThemeName"), jSONObject.getString("ThemeFolder"), (new StringBuilder()).append(ThemeConfig.themeServer).append(jSONObject.getString("ThemeFolder")).toString(), (new StringBuilder()).append(ThemeConfig.themeServer + "Thumb/").append(jSONObject.getString("Themepreview")).toString(), jSONObject.getString("Category"), jSONObject.getString("Total_Count"), jSONObject.getString("Top_Ribbon")));
                if (!(themeFolderExists(jSONObject.getString("ThemeFolder").substring(0, jSONObject.getString("ThemeFolder").lastIndexOf('.'))))) {
                    this.themes.add(onlinetheme);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new ThemeAdapter(getActivity().getApplicationContext(), themes);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint({"WrongConstant"})
    public String fetchThemeList() {
        final String[] errorMessage = new String[1];
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("PName", "Black");
        client.post(this.readURL, requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {

            public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
                errorMessage[0] = th.getMessage() != null ? th.getMessage() : th.toString();
                Toast.makeText(PhotoListThemeActivity.context, "Could not load themes: " + errorMessage[0], Toast.LENGTH_LONG).show();
            }

            public void onSuccess(int i, Header[] headerArr, byte[] bArr) {

                loadThemes(new String(bArr), ThemeConfig.themeServer);
            }
        });

        return "";
    }

    public void startExtraction() throws IOException {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...Extracting zip file ... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (ThemeConfig.isNewApi) {
            new OnlineThemeFragment.ThemeUnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new OnlineThemeFragment.ThemeUnzipTask().execute(new String[]{this.zipFilePath, this.extractDir});
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.online_freg_green, viewGroup, false);
        preferences = PhotoListThemeActivity.context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
        preferencesEditor = preferences.edit();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 2));
        adapter = new ThemeAdapter(getActivity().getApplicationContext(), themes);
        recyclerView.setAdapter(adapter);
        int widthPixels = getActivity().getResources().getDisplayMetrics().widthPixels;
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

    private class ThemeUnzipTask extends AsyncTask<String, Void, Boolean> {
        private ThemeUnzipTask() {
        }

        protected Boolean doInBackground(String... strArr) {
            String str = zipFilePath;
            String str2 = extractDir;
            File file = new File(str);
            try (ZipFile zipFile = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    extractEntry(zipFile, entries.nextElement(), str2);
                }
                new ThemeExtractor(zipFilePath, extractDir).extract(
                        extractDir, zipFilePath);
            } catch (Exception zipException) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        private void extractEntry(ZipFile zipFile, ZipEntry zipEntry, String str) throws IOException {
            if (zipEntry.isDirectory()) {
                ensureDirectory(entryTarget(str, zipEntry.getName()));
                return;
            }
            File file = entryTarget(str, zipEntry.getName());
            if (!file.getParentFile().exists()) {
                ensureDirectory(file.getParentFile());
            }
            BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            bufferedInputStream.close();
        }

        private File entryTarget(String baseDir, String entryName) throws IOException {
            File target = new File(baseDir, entryName);
            String basePath = new File(baseDir, ".").getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                throw new IOException("Zip entry outside target dir: " + entryName);
            }
            return target;
        }

        private void ensureDirectory(File file) {
            if (!file.exists() && !file.mkdirs()) {
                throw new RuntimeException("Can not create dir " + file);
            }
        }

        protected void onPostExecute(Boolean result) {
            ProgressDialog dialog = getProgressDialog(OnlineThemeFragment.this);
            dialog.dismiss();
            if (result) {
                try {
                    File zipFile = new File(zipFilePath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                } catch (Exception e) {
                }
                if (!InstalledThemes.names.contains(selectedThemeName)) {
                    InstalledThemes.names.add(selectedThemeName);
                }
                Toast.makeText(getActivity(), "Successfully Download Theme.", Toast.LENGTH_LONG).show();
                HashSet hashSet = new HashSet();
                hashSet.addAll(InstalledThemes.names);
                preferencesEditor.putStringSet("allthemeName", hashSet);
                if (ThemeConfig.isNewApi) {
                    preferencesEditor.apply();
                } else {
                    preferencesEditor.commit();
                }
                if (OnlineThemeFragment.this.selectedIndex != -1) {
                    themes.remove(themes.remove(selectedIndex));
                }
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    static ProgressDialog getProgressDialog(OnlineThemeFragment fragment) {
        return fragment.progressDialog;
    }

    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        ArrayList<OnlineTheme> themeList;

        RequestOptions imageOptions;

        public ThemeAdapter(Context context, ArrayList<OnlineTheme> themes) {
            this.themeList = themes;
            imageOptions = new RequestOptions();
            imageOptions.placeholder(R.drawable.default_image);
        }

        public void onBindViewHolder(final ThemeViewHolder holder, int position) {
            OnlineTheme theme = themeList.get(position);
            Glide.with(getActivity().getApplicationContext()).load(theme.thumbUrl).apply(imageOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> hVar, boolean b) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> hVar, DataSource dataSource, boolean b) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).thumbnail(Glide.with(getActivity().getApplicationContext()).load(theme.thumbUrl)).into(holder.imageView);
            if (theme.ribbon.equals("New")) {
                holder.tagView.setBackground(getActivity().getResources().getDrawable(R.drawable.new_tag_icon));
            } else if (theme.ribbon.equals("Special")) {
                holder.tagView.setBackground(getActivity().getResources().getDrawable(R.drawable.special));
            } else {
                holder.tagView.setBackground(getActivity().getResources().getDrawable(android.R.drawable.screen_background_light_transparent));
            }
        }

        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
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
                RelativeLayout relativeLayout = view.findViewById(R.id.themeIts);
                frameLayout = view.findViewById(R.id.frame);
                imageView = view.findViewById(R.id.imageView1);
                ImageView imageView22 = view.findViewById(R.id.imageView2);
                ImageView imageView32 = view.findViewById(R.id.imageView3);
                progressBar = view.findViewById(R.id.progressBar);
                tagView = view.findViewById(R.id.tag);
                this.imageView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint({"WrongConstant"})
                    public void onClick(View view) {
                        ThemeViewHolder viewHolder = ThemeViewHolder.this;

                        viewHolder.getThemeAdapter().getFragment().extractDir = zipFilePath = ThemeConfig.themesDir;
                        String folder = viewHolder.getThemeAdapter().themeList.get(viewHolder.getAdapterPosition()).folderName;
                        viewHolder.getThemeAdapter().getFragment().selectedThemeName = folder;
                        String url = viewHolder.getThemeAdapter().themeList.get(viewHolder.getAdapterPosition()).downloadUrl;
                        zipFilePath = zipFilePath + folder;
                        viewHolder.getThemeAdapter().getFragment().extractDir = extractDir = extractDir;
                        viewHolder.getThemeAdapter().getFragment().selectedIndex = viewHolder.getAdapterPosition();
                        OnlineThemeFragment.ThemeDownloadTask asyncTask = new ThemeDownloadTask(url);
                        if (ThemeConfig.isNewApi) {
                            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            asyncTask.execute();
                        }
                    }
                });
            }

            final ThemeAdapter getThemeAdapter() {
                return ThemeAdapter.this;
            }
        }

        final OnlineThemeFragment getFragment() {
            return OnlineThemeFragment.this;
        }
    }

    static boolean fetchIfOnline(OnlineThemeFragment fragment) {
        return fragment.isNetworkConnected();
    }

    static void setProgressDialog(OnlineThemeFragment fragment, ProgressDialog dialog) {
        fragment.progressDialog = dialog;
    }

    class ThemeDownloadTask extends AsyncTask<String, String, String> {

        String result = "";
        String url;

        public ThemeDownloadTask(String url) {
            this.url = url;
        }

        protected String doInBackground(String... strArr) {
            InputStream bufferedInputStream = null;
            OutputStream fileOutputStream = null;
            try {
                URL url = new URL(this.url);
                URLConnection openConnection = url.openConnection();
                openConnection.connect();
                int contentLength = openConnection.getContentLength();
                bufferedInputStream = new BufferedInputStream(url.openStream());
                fileOutputStream = new FileOutputStream(zipFilePath);
                byte[] bArr = new byte[1024];
                long j = 0;
                while (true) {
                    int read = bufferedInputStream.read(bArr);
                    if (read != -1) {
                        j += (long) read;
                        publishProgress(new String[]{"" + ((int) ((100 * j) / ((long) contentLength)))});
                        fileOutputStream.write(bArr, 0, read);
                        if (!NetworkGate.getInstance(PhotoListThemeActivity.context).isConnected(PhotoListThemeActivity.context)) {
                            OnlineThemeFragment.getProgressDialog(OnlineThemeFragment.this).dismiss();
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
                        fileOutputStream.close();
                        bufferedInputStream.close();
                        result = "true";
                        return null;
                    }
                }
            } catch (Exception e2) {
                result = "false";
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (bufferedInputStream != null) bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... strArr) {
            Log.d("ANDRO_ASYNC", strArr[0]);
            getProgressDialog(OnlineThemeFragment.this).setProgress(Integer.parseInt(strArr[0]));
        }

        protected void onPostExecute(String result) {
            try {
                getProgressDialog(OnlineThemeFragment.this).dismiss();
            } catch (Exception e) {
            }
            if (this.result.equalsIgnoreCase("true")) {
                try {
                    startExtraction();
                    return;
                } catch (IOException e) {
                    try {
                        File zipFile = new File(zipFilePath);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                    } catch (Exception e2) {
                    }
                    e.printStackTrace();
                    return;
                }
            }
            try {
                File zipFile2 = new File(zipFilePath);
                if (zipFile2.exists()) {
                    zipFile2.delete();
                }
            } catch (Exception e3) {
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            OnlineThemeFragment.this.adManager = new AdManager();
            OnlineThemeFragment.this.admobManager = new ADMOB_Manager();
            OnlineThemeFragment.setProgressDialog(OnlineThemeFragment.this, new ProgressDialog(getActivity()));
            getProgressDialog(OnlineThemeFragment.this).setMessage("Downloading Theme...");
            getProgressDialog(OnlineThemeFragment.this).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            getProgressDialog(OnlineThemeFragment.this).setCancelable(false);
            getProgressDialog(OnlineThemeFragment.this).show();
            if (OnlineThemeFragment.this.adManager.Show_AD(getActivity().getApplicationContext()) && OnlineThemeFragment.this.adManager.IS_CREATE(OnlineThemeFragment.this.getActivity()) && ADMOB_Manager.ADMOB_Interstitial != null && ADMOB_Manager.Is_Loaded) {
                try {
                    ADMOB_Manager.ADMOB_Interstitial.show(OnlineThemeFragment.this.getActivity());
                    ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            ADMOB_Manager.Is_Loaded = false;
                            admobManager.Interstitial_Initalize(OnlineThemeFragment.this.getActivity().getApplicationContext());
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            ADMOB_Manager.Is_Loaded = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            adManager.CAP_LIMIT_UPDATE(OnlineThemeFragment.this.getActivity().getApplicationContext());
                            super.onAdShowedFullScreenContent();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }
}
