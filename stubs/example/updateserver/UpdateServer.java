// Stand-in for the app's update server (http://update.example): update.php answers the newest
// version code of the posted package ("pkg") from update.json beside this file, with the link of
// its APK only when it is newer than the posted "vc"; update.apk?pkg=..&vc=.. serves a small
// archive naming that package and version in place of a built APK.
package example.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import example.adserver.AdServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateServer implements HttpHandler {

    /** The form fields of the last update.php request, for tests. */
    public static volatile Map<String, String> lastCheck;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(
                    new File("stubs/example/updateserver/update.json").toPath()), StandardCharsets.UTF_8));
            if (path.equals("/update.php")) {
                Map<String, String> form = AdServer.readForm(exchange);
                lastCheck = form;
                String pkg = form.get("pkg");
                int newest = data.getJSONObject("versions").optInt(pkg == null ? "" : pkg, 0);
                JSONObject answer = new JSONObject();
                answer.put("vc", newest);
                answer.put("nu", data.getInt("nu"));
                if (newest > Integer.parseInt(form.getOrDefault("vc", "0"))) {
                    answer.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/update.apk?pkg=" + pkg + "&vc=" + newest);
                }
                AdServer.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update.apk")) {
                ByteArrayOutputStream apk = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write(exchange.getRequestURI().getQuery().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                AdServer.send(exchange, 200, apk.toByteArray());
            } else {
                AdServer.send(exchange, 404, new byte[0]);
            }
        } catch (JSONException | NumberFormatException e) {
            AdServer.send(exchange, 400, new byte[0]);
        }
    }
}
