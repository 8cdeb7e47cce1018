// Stand-in for the house-ad server (https://adserver.example): fetch.php answers the ad config,
// fetchlevel.php the incentive texts, and fetchimg/NAME (the "imgbase" it hands out) the ad
// images, all read from ads.json and img/ beside this file. Ads whose package the request lists
// as installed ("ilist") are left out, and so are in-app offers for other packages.
package example.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer implements HttpHandler {

    static final File DIR = new File("stubs/example/adserver");
    static final String IMG_PATH = "/fetchimg/";

    /** The form fields of the last fetch.php and fetchlevel.php requests, for tests. */
    public static volatile Map<String, String> lastFetch, lastFetchLevel;
    /** While true the server answers 503, as during an outage (set by a test's own call). */
    public static volatile boolean down;

    /** TLS with this stand-in's self-signed certificate for adserver.example (adserver.p12), as key and as trust. */
    public static SSLContext tls() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "adserver.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (down) {
                send(exchange, 503, new byte[0]);
            } else if (path.equals("/fetch.php")) {
                Map<String, String> form = readForm(exchange);
                lastFetch = form;
                send(exchange, 200, ads(form, exchange.getRequestHeaders().getFirst("Host")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/fetchlevel.php")) {
                lastFetchLevel = readForm(exchange);
                send(exchange, 200, data().getJSONObject("incentive").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(IMG_PATH) && new File(DIR, "img/" + new File(path).getName()).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(DIR, "img/" + new File(path).getName()).toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, new byte[0]);
        }
    }

    private static JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(DIR, "ads.json").toPath()), StandardCharsets.UTF_8));
    }

    /** The ad config for this request: the ads not installed, this package's offers, images on this host. */
    private static JSONObject ads(Map<String, String> form, String host) throws IOException, JSONException {
        JSONObject data = data();
        String ilist = form.get("ilist");
        List<String> installed = Arrays.asList(ilist == null ? new String[0] : ilist.split(","));
        JSONArray ads = new JSONArray();
        JSONArray all = data.getJSONArray("ads");
        for (int i = 0; i < all.length(); i++) {
            if (!installed.contains(all.getJSONObject(i).getString("pkg"))) {
                ads.put(all.getJSONObject(i));
            }
        }
        JSONArray offers = new JSONArray();
        JSONArray allOffers = data.getJSONArray("offer");
        for (int i = 0; i < allOffers.length(); i++) {
            if (allOffers.getJSONObject(i).getString("pkg").equals(form.get("pkg"))) {
                offers.put(allOffers.getJSONObject(i));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("nu", data.getInt("nu"));
        answer.put("nv", data.getInt("nv"));
        answer.put("jsid", data.getInt("jsid"));
        answer.put("imgbase", "https://" + host + IMG_PATH);
        answer.put("index", 0);
        answer.put("usid", form.containsKey("usid") ? form.get("usid") : "");
        answer.put("data", ads);
        answer.put("offer", offers);
        return answer;
    }

    /** The url-encoded form fields of a POST. */
    public static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
