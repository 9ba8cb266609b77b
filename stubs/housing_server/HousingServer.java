// Stand-in for the house-ads server (more_games_DB.php, not available here); see stubs/README.md.
// A POST of {"table_name": NAME} answers {"game_images": [rows]} with the rows games.json holds
// for NAME (an unknown table gets an empty list). Each row has game_name, picture_url,
// large_picture_url, web_url and probability (a string, as the app reads it). The data file holds
// picture paths; they are answered prefixed with this server's own address, and a GET of
// /pictures/FILE serves the PNG of that name beside games.json. The data file is read from
// stubs/housing_server/ under the working directory (the project root).
// Tests: HousingConstants.URL_LINK = HousingServer.start(0); ... HousingServer.stop().
// By hand: see README.md ("House-ads server").
package housing_server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class HousingServer {

    private static final File DIR = new File("stubs/housing_server");
    private static final String PATH = "/php/more_games_DB.php";

    private static HttpServer sServer;

    private HousingServer() {
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the URL to POST to. */
    public static synchronized String start(int port) throws IOException {
        stop();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final String base = "http://127.0.0.1:" + sServer.getAddress().getPort();
        sServer.createContext(PATH, exchange -> {
            String table = "";
            try {
                JsonElement name = JsonParser.parseReader(new InputStreamReader(
                        exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject().get("table_name");
                table = name == null ? "" : name.getAsString();
            } catch (RuntimeException ignored) {
            }
            JsonObject data = JsonParser.parseString(new String(
                    Files.readAllBytes(new File(DIR, "games.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray rows = new JsonArray();
            if (data.has(table)) {
                for (JsonElement element : data.getAsJsonArray(table)) {
                    JsonObject row = element.getAsJsonObject().deepCopy();
                    row.addProperty("picture_url", base + row.get("picture_url").getAsString());
                    row.addProperty("large_picture_url", base + row.get("large_picture_url").getAsString());
                    rows.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("game_images", rows);
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        sServer.createContext("/pictures/", exchange -> {
            File file = new File(DIR, new File(exchange.getRequestURI().getPath()).getName());
            if (file.getName().endsWith(".png") && file.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        sServer.start();
        return base + PATH;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Run from the project root; the one argument is the port (default 8080). */
    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("House-ads stand-in at " + url + " (Ctrl+C stops it)");
    }
}
