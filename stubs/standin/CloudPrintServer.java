// Stand-in for the cloud printer services the app calls over HTTP (brands 1-5 of bririnex): one
// server on this machine with a path per service (/feie/, /tenss/, /echase/, /xprinter/, /label/).
// Like the services, it checks each call's signature against the account it was made for, keeps
// the printers added to each account, records what each printer is sent, and answers in each
// service's reply shape. A test can bind a printer to another account (adding it is refused),
// switch one off (prints to it are answered PRINTER_OFFLINE) and slow the answers down. Point the
// app at it with the settings feie_api_url, tenss_api_url, echase_api_url, xprinter_api_url and
// barcode_api_url (see baseUrl).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudPrintServer implements AutoCloseable {
    /** The accounts the services know (the app's placeholders): account id -> its secret key. */
    public static final Map<String, String> ACCOUNTS = Map.of(
            "printer.user@mail.example", "YOUR_UKEY",
            "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
            "YOUR_APP_KEY", "YOUR_APP_SECRET");
    /** A signed call older or newer than this (seconds) is refused. */
    private static final long MAX_SKEW = 300;

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** service + "/" + SN -> the printer's key or name as added. */
    private final Map<String, String> printers = new ConcurrentHashMap<>();
    /** service + "/" + SN -> what it was sent, in order. */
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    /** service + "/" + SN of the printers bound to another account, and of those switched off. */
    private final Set<String> bound = ConcurrentHashMap.newKeySet();
    private final Set<String> off = ConcurrentHashMap.newKeySet();
    /** How long each answer takes (ms), as over a slow network. */
    public volatile long delayMillis;

    /** Listens on 127.0.0.1 at the port (0: any free port). */
    public CloudPrintServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.createContext("/feie/", this::feie);
        server.createContext("/tenss/", this::tenss);
        server.createContext("/echase/", this::echase);
        server.createContext("/xprinter/", this::xprinter);
        server.createContext("/label/", this::label);
        server.start();
    }

    /** The address of a service ("feie", "tenss", "echase", "xprinter", "label") as the app's setting takes it. */
    public String baseUrl(String service) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + service + "/";
        return service.equals("echase") ? base + "printText" : base;
    }

    /** What the printer of the service has been sent so far. */
    public List<String> received(String service, String sn) {
        return new ArrayList<>(received.getOrDefault(service + "/" + sn, Collections.emptyList()));
    }

    /** The printer is bound to another account: the service refuses to add it. */
    public void bindElsewhere(String service, String sn) {
        bound.add(service + "/" + sn);
    }

    /** The printer is switched off: prints to it are taken and answered with its status PRINTER_OFFLINE. */
    public void switchOff(String service, String sn) {
        off.add(service + "/" + sn);
    }

    private String status(String service, String sn) {
        return off.contains(service + "/" + sn) ? "PRINTER_OFFLINE" : "PRINTER_ONLINE";
    }

    /** Whether the printer was added to the service. */
    public boolean hasPrinter(String service, String sn) {
        return printers.containsKey(service + "/" + sn);
    }

    // brand 1: form posts, apiname picks the call, sig = sha1(user + ukey + stime)
    private void feie(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String user = form.get("user");
        if (!signed(user, form.get("stime"), "sha1", user + ACCOUNTS.get(user) + form.get("stime"), form.get("sig"))) {
            reply(exchange, feieReply(-2, "sig error", null));
            return;
        }
        String apiName = String.valueOf(form.get("apiname"));
        if (apiName.equals("Open_printerAddlist")) {
            List<String> ok = new ArrayList<>();
            List<String> no = new ArrayList<>();
            for (String entry : String.valueOf(form.get("printerContent")).split("\n")) {
                // sn#key#remark#card number
                String[] parts = entry.split("#", -1);
                if (parts.length >= 2 && !parts[0].isEmpty() && !parts[1].isEmpty() && !bound.contains("feie/" + parts[0])) {
                    printers.put("feie/" + parts[0], parts[1]);
                    ok.add(entry);
                } else {
                    no.add(entry + (bound.contains("feie/" + parts[0]) ? " (bound to another account)" : " (sn and key are required)"));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ok", ok);
            data.put("no", no);
            reply(exchange, ok.isEmpty() ? feieReply(-3, "no printer added", data) : feieReply(0, "ok", data));
        } else if (apiName.equals("Open_printMsg") || apiName.equals("Open_printLabelMsg")) {
            String sn = form.get("sn");
            if (!hasPrinter("feie", sn)) {
                reply(exchange, feieReply(1002, "printer " + sn + " is not added", null));
                return;
            }
            reply(exchange, feieReply(0, "ok", record("feie", sn, form.get("content"))));
        } else {
            reply(exchange, feieReply(-1, "unknown apiname " + apiName, null));
        }
    }

    private static Map<String, Object> feieReply(int ret, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("msg", msg);
        reply.put("ret", ret);
        reply.put("data", data);
        reply.put("serverExecutedTime", 1);
        return reply;
    }

    // brand 2: form posts to printer/addprinter and print/index, sign = md5(client_id + timestamp + secret)
    private void tenss(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String client = form.get("client_id");
        String path = exchange.getRequestURI().getPath();
        String error;
        String description;
        if (!signed(client, form.get("timestamp"), "md5", client + form.get("timestamp") + ACCOUNTS.get(client), form.get("sign"))) {
            error = "4";
            description = "sign error";
        } else if (path.endsWith("/printer/addprinter")) {
            String sn = form.get("machine_code");
            if (isEmpty(sn) || isEmpty(form.get("msign"))) {
                error = "10";
                description = "machine_code and msign are required";
            } else if (bound.contains("tenss/" + sn)) {
                error = "12";
                description = "machine_code is bound to another account";
            } else {
                printers.put("tenss/" + sn, form.get("msign"));
                error = "0";
                description = "success";
            }
        } else if (path.endsWith("/print/index")) {
            if (hasPrinter("tenss", form.get("machine_code"))) {
                record("tenss", form.get("machine_code"), form.get("content"));
                error = "0";
                description = "success";
            } else {
                error = "11";
                description = "machine_code is not added";
            }
        } else {
            error = "1";
            description = "unknown call " + path;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error", error);
        reply.put("error_description", description);
        reply.put("body", error.equals("0") ? Collections.emptyMap() : null);
        reply(exchange, reply);
    }

    // brand 3: JSON {deviceId, content} with a data-signature header; no printer is added first
    private void echase(HttpExchange exchange) throws IOException {
        JsonObject json = json(exchange);
        String deviceId = string(json, "deviceId");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!exchange.getRequestHeaders().containsKey("data-signature")) {
            reply.put("code", "401");
            reply.put("msg", "data-signature missing");
        } else if (isEmpty(deviceId)) {
            reply.put("code", "400");
            reply.put("msg", "deviceId is required");
        } else {
            String content = string(json, "content");
            record("echase", deviceId, content);
            reply.put("code", isEmpty(content) ? "400" : "0");
            reply.put("msg", isEmpty(content) ? "content is empty" : "ok");
        }
        reply(exchange, reply);
    }

    // brand 4: JSON posts, sign = sha1(user + ukey + timestamp); printers are added by SN and name
    private void xprinter(HttpExchange exchange) throws IOException {
        JsonObject json = json(exchange);
        String user = string(json, "user");
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        if (!signed(user, string(json, "timestamp"), "sha1", user + ACCOUNTS.get(user) + string(json, "timestamp"), string(json, "sign"))) {
            reply.put("code", -2);
            reply.put("msg", "sign error");
        } else if (path.endsWith("/addPrinters")) {
            int added = 0;
            JsonArray items = json.has("items") ? json.getAsJsonArray("items") : new JsonArray();
            for (JsonElement item : items) {
                String sn = string(item.getAsJsonObject(), "sn");
                String name = string(item.getAsJsonObject(), "name");
                if (!isEmpty(sn) && !isEmpty(name) && !bound.contains("xprinter/" + sn)) {
                    printers.put("xprinter/" + sn, name);
                    added++;
                }
            }
            reply.put("data", added);
        } else if (path.endsWith("/print") || path.endsWith("/printLabel")) {
            String sn = string(json, "sn");
            if (hasPrinter("xprinter", sn)) {
                record("xprinter", sn, string(json, "content"));
                reply.put("status", status("xprinter", sn));
            } else {
                reply.put("code", 1002);
                reply.put("msg", "printer " + sn + " is not added");
            }
        } else {
            reply.put("code", -1);
            reply.put("msg", "unknown call " + path);
        }
        reply(exchange, reply);
    }

    // brand 5: JSON posts to printer/add and print/label, sign = sha1(appKey + timestamp + secret)
    private void label(HttpExchange exchange) throws IOException {
        JsonObject json = json(exchange);
        String appKey = string(json, "appKey");
        String path = exchange.getRequestURI().getPath();
        String sn = string(json, "sn");
        Map<String, Object> reply = new LinkedHashMap<>();
        boolean success = false;
        String msg;
        if (!signed(appKey, string(json, "timestamp"), "sha1", appKey + string(json, "timestamp") + ACCOUNTS.get(appKey), string(json, "sign"))) {
            msg = "sign error";
        } else if (path.endsWith("/printer/add")) {
            success = !isEmpty(sn) && !isEmpty(string(json, "name")) && !bound.contains("label/" + sn);
            msg = success ? "ok" : bound.contains("label/" + sn) ? "printer " + sn + " is bound to another account" : "sn and name are required";
            if (success) {
                printers.put("label/" + sn, string(json, "name"));
            }
        } else if (path.endsWith("/print/label")) {
            success = hasPrinter("label", sn);
            msg = success ? "ok" : "printer " + sn + " is not added";
            if (success) {
                record("label", sn, string(json, "content"));
                reply.put("status", status("label", sn));
            }
        } else {
            msg = "unknown call " + path;
        }
        reply.put("success", success);
        reply.put("msg", msg);
        reply(exchange, reply);
    }

    /** Whether the account exists, the time is near now and the signature is the digest of text. */
    private static boolean signed(String account, String time, String algorithm, String text, String signature) {
        if (account == null || !ACCOUNTS.containsKey(account) || time == null || signature == null) {
            return false;
        }
        try {
            if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) > MAX_SKEW) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return digest(algorithm, text).equals(signature);
    }

    public static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps what the printer was sent; the order id the services answer with. */
    private String record(String service, String sn, String content) {
        List<String> list = received.computeIfAbsent(service + "/" + sn, k -> Collections.synchronizedList(new ArrayList<>()));
        list.add(content);
        System.out.println(service + " printer " + sn + " <- " + content);
        return sn + "_" + list.size();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject json(HttpExchange exchange) throws IOException {
        JsonElement element = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void reply(HttpExchange exchange, Object reply) throws IOException {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** java -cp target/classes:GSON_JAR standin.CloudPrintServer [port]: runs until stopped. */
    public static void main(String[] args) throws Exception {
        CloudPrintServer server = new CloudPrintServer(args.length > 0 ? Integer.parseInt(args[0]) : 8181);
        for (String service : new String[]{"feie", "tenss", "echase", "xprinter", "label"}) {
            System.out.println(service + ": " + server.baseUrl(service));
        }
        Thread.currentThread().join();
    }
}
