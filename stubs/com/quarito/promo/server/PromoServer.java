// Stand-in for the promo server behind PromoApi and the tracking calls (it can't be had here): a
// small working replacement on loopback that serves plist data files from a folder.
// Run: java com.quarito.promo.server.PromoServer PORT DATA_FOLDER
package com.quarito.promo.server;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * GET  /api/{v}/hello                 {Success: true, UUID: a new random UUID}
 * GET  /api/{v}/screen, /button       the data file, or {Error: ...} when ?version= is its own Version
 * GET  /api/{v}/screen/order, /button/order   the data file's order keys
 * POST /api/{v}/click, /impression    printed, kept in received, answered 200
 */
public final class PromoServer implements HttpHandler {

    private static final String[] SCREEN_ORDER_KEYS = {"SliderOrder", "IconOrder", "PartnersIconOrder"};
    private static final String[] BUTTON_ORDER_KEYS = {"ORDER"};

    /** Each tracking POST as "click {json}" or "impression {json}", in the order they came. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final File dataFolder;

    public PromoServer(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this);
    }

    public static void main(String[] args) throws IOException {
        PromoServer server = new PromoServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("Promo server on " + server.getEndpoint());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            // /api/{version}/{resource}[/order]
            String[] path = exchange.getRequestURI().getPath().split("/");
            String resource = path.length > 3 ? path[3] : "";
            boolean order = path.length > 4 && path[4].equals("order");
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                received.add(resource + " " + body);
                System.out.println("promo server: " + resource + " " + body);
                respond(exchange, 200, new byte[0]);
            } else if (resource.equals("hello")) {
                NSDictionary hello = new NSDictionary();
                hello.put("Success", true);
                hello.put("UUID", UUID.randomUUID().toString());
                respond(exchange, 200, hello);
            } else if (resource.equals("screen") || resource.equals("button")) {
                NSDictionary data = (NSDictionary) PropertyListParser.parse(new File(dataFolder, resource + ".plist"));
                if (order) {
                    respond(exchange, 200, orderOf(data, resource.equals("screen") ? SCREEN_ORDER_KEYS : BUTTON_ORDER_KEYS));
                } else if (data.get("Version").toJavaObject().equals(query(exchange, "version"))) {
                    NSDictionary error = new NSDictionary();
                    error.put("Error", "Not modified");
                    respond(exchange, 200, error);
                } else {
                    respond(exchange, 200, data);
                }
            } else {
                respond(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            respond(exchange, 500, new byte[0]);
        }
    }

    private static NSDictionary orderOf(NSDictionary data, String[] keys) {
        NSDictionary order = new NSDictionary();
        for (String key : keys) {
            NSObject value = data.get(key);
            order.put(key, value != null ? value : new NSArray(0));
        }
        return order;
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int status, NSDictionary dict) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-plist");
        respond(exchange, status, dict.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
