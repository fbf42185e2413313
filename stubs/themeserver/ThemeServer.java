package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the online themes' server (KeyData/), over a folder of theme zips on this machine.
 * POST KeyData/GetData.php answers the DIY_background list, one entry per <name>.zip, with the
 * thumbnail Thumb/<name>.png and the ribbon ("New", "Special" or none) that an optional
 * <name>.ribbon file holds. GET KeyData/<zip> and KeyData/Thumb/<image> send the files.
 * Start: java -cp target/classes themeserver.ThemeServer FOLDER PORT
 */
public class ThemeServer {

    private final HttpServer server;
    private final File folder;

    public ThemeServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/KeyData/", this::handle);
        server.start();
    }

    /** The address to put in the app's "themeServer" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/KeyData/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String name = exchange.getRequestURI().getPath().substring("/KeyData/".length());
        File file = new File(folder, name).getCanonicalFile();
        if (name.equals("GetData.php") && exchange.getRequestMethod().equals("POST")) {
            send(exchange, 200, themeList().getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator)) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String themeList() throws IOException {
        String[] zips = folder.list((dir, file) -> file.endsWith(".zip"));
        Arrays.sort(zips);
        StringBuilder json = new StringBuilder("{\"DIY_background\":[");
        for (int i = 0; i < zips.length; i++) {
            String theme = zips[i].substring(0, zips[i].length() - 4);
            File ribbon = new File(folder, theme + ".ribbon");
            json.append(i == 0 ? "{" : ",{")
                    .append(field("Theme_Id", String.valueOf(i + 1))).append(',')
                    .append(field("ThemeName", theme)).append(',')
                    .append(field("ThemeFolder", zips[i])).append(',')
                    .append(field("Themepreview", theme + ".png")).append(',')
                    .append(field("Category", "DIY")).append(',')
                    .append(field("Total_Count", String.valueOf(zips.length))).append(',')
                    .append(field("Top_Ribbon", ribbon.isFile()
                            ? new String(Files.readAllBytes(ribbon.toPath()), StandardCharsets.UTF_8).trim()
                            : ""))
                    .append('}');
        }
        return json.append("]}").toString();
    }

    private static String field(String key, String value) {
        return '"' + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        ThemeServer server = new ThemeServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Theme server: " + server.url());
    }
}
