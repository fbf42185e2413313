package photo.online;

/** A theme that the server lists; the fragment reads the zip name, its URLs and the ribbon. */
public class OnlineTheme {

    public String folderName;
    public String downloadUrl;
    public String thumbUrl;
    public String ribbon;

    public OnlineTheme(String themeId, String themeName, String folderName, String downloadUrl,
                       String thumbUrl, String category, String totalCount, String ribbon) {
        this.folderName = folderName;
        this.downloadUrl = downloadUrl;
        this.thumbUrl = thumbUrl;
        this.ribbon = ribbon;
    }
}
