package photo.online;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The online themes screen: it shows OnlineThemeFragment. */
public class PhotoListThemeActivity extends FragmentActivity {

    /** Set before the fragment is made, which reads it. */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new OnlineThemeFragment())
                    .commitNow();
        }
    }
}
