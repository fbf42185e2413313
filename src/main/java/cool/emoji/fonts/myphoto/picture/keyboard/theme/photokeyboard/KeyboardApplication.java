package cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard;

import android.app.Application;

/** Sets ThemeConfig's folders, screen size and saved settings before any screen or the keyboard. */
public class KeyboardApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ThemeConfig.init(this);
    }
}
