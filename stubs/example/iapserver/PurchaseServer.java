// Stand-in for the in-house purchase server (http://iap-server.example/iap.php): reads the posted
// form fields and answers unpaid (status 0, no skus) unless a test's own call set that device's
// sku paid.
package example.iapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseServer implements HttpHandler {

    /** The user id of each paid "did/sku". */
    private static final Map<String, String> paid = new ConcurrentHashMap<String, String>();
    /** The form fields of the last request, for tests. */
    public static volatile Map<String, String> lastRequest;

    /** Marks sku paid for the device id did; the answer then carries userId. */
    public static void setPaid(String did, String sku, String userId) {
        paid.put(did + "/" + sku, userId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        lastRequest = form;
        JSONObject answer = new JSONObject();
        try {
            String userId = paid.get(form.get("did") + "/" + form.get("sku"));
            answer.put("status", userId == null ? 0 : 1);
            if (userId != null) {
                answer.put("skus", form.get("sku"));
                answer.put("usid", userId);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
