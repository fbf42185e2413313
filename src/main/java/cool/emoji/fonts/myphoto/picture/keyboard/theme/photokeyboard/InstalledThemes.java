package cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard;

import java.util.ArrayList;

/** The zip names of the installed online themes; ThemeConfig.init reads them from "allthemeName". */
public class InstalledThemes {
    public static ArrayList<String> names = new ArrayList<>();
}
