/*
 * Stand-in for the app's backend, which can't be had: an HTTP server on loopback that keeps its ads and system
 * messages in data.tsv beside it and computes each answer from the request.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

public class BackendServer {
    private final File data;

    public BackendServer(File data) {
        this.data = data;
    }

    /** Once a JVM, with its own data, at the address that bangzhutuan.server names. */
    public static void startDefault() throws IOException {
        try {
            new BackendServer(new File("stubs/server/stub/data.tsv")).start(URI.create(System.getProperty("bangzhutuan.server")).getPort());
        } catch (BindException alreadyServing) {
        }
    }

    /** Port 0: any free one; returns the port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes());
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes())).split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String user = params.get("fromuid");
        JSONArray ads = new JSONArray();
        List<String[]> messages = new ArrayList<>();
        for (String line : Files.readAllLines(data.toPath())) {
            // ad, id, img, isshow, url | msgtype, from, to (empty: everyone), text, img, url, yyyy-MM-dd HH:mm:ss
            String[] row = line.split("\t", -1);
            if (row[0].equals("ad")) {
                ads.put(new JSONObject().put("id", row[1]).put("img", row[2]).put("isshow", row[3]).put("url", row[4]));
                if (path.equals("/ad_detail.aspx") && row[1].equals(params.get("id"))) {
                    send(exchange, 200, "text/html; charset=utf-8", ("<h1>广告 " + row[1] + "</h1>").getBytes("UTF-8"));
                    return;
                }
            } else if (row[2].isEmpty() || row[2].equals(user)) {
                messages.add(row);
            }
        }
        File image = new File(data.getParentFile(), path);
        if (path.equals("/ajax_appADList.aspx")) {
            send(exchange, 200, "application/json", new JSONObject().put("data", ads).toString().getBytes("UTF-8"));
        } else if (path.equals("/ajax_loadsysmore.aspx")) {
            messages.sort((a, b) -> b[6].compareTo(a[6]));
            int page = Integer.parseInt(params.getOrDefault("currIndex", "1"));
            JSONArray list = new JSONArray();
            for (int i = Math.max(0, (page - 1) * 5); i < Math.min(page * 5, messages.size()); i++) {
                String[] row = messages.get(i);
                list.put(new JSONObject().put("msgtype", row[0]).put("ismy", row[1].equals(user) ? "1" : "0")
                        .put("msgdata", row[3]).put("img", row[4]).put("url", row[5]).put("fromuid", row[1]).put("indate",
                                new SimpleDateFormat("yyyy年MM月dd日 H:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row[6]))));
            }
            send(exchange, 200, "application/json",
                    new JSONObject().put("total", "" + messages.size()).put("data", list).toString().getBytes("UTF-8"));
        } else if (path.endsWith(".png") && image.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
