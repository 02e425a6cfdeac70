/*
 * Stands in for the maker's package server (widgetConfiguration.URL,
 * http://packages.example/request.php), which cannot be had. It listens on 127.0.0.1:80; the JVM
 * setting -Djdk.net.hosts.file=stubs/hosts points packages.example there. A POST to /request.php
 * with model_id, density (0-5 widget, 6 wallpaper) and uid is answered from the zips in
 * stubs/server/packages (watch<model>_<density>.zip), which it serves under /packages/.
 */
package com.selvero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

public class PackageServer {

    private static final File PACKAGES = new File("stubs/server/packages");
    private static HttpServer server;
    private static volatile String reply;

    /** Waits up to three minutes for the port, which another build's tests may hold. */
    public static synchronized void start() throws IOException, InterruptedException {
        if (server != null) return;
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            } catch (BindException e) {
                if (i == 600) throw e;
                Thread.sleep(300);
            }
        }
        server.createContext("/request.php", PackageServer::request);
        server.createContext("/packages/", PackageServer::file);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        reply = null;
    }

    /** Answers every request to /request.php with body until stop (null: computed answers). */
    public static void replyWith(String body) {
        reply = body;
    }

    private static void request(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String body = reply != null ? reply : answer(form);
        send(ex, "text/xml", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String answer(Map<String, String> form) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><watch><uid>" + text(form.getOrDefault("uid", ""))
                + "</uid><ret_code>";
        int model, density;
        try {
            model = Integer.parseInt(form.get("model_id"));
            density = Integer.parseInt(form.get("density"));
        } catch (NumberFormatException e) {
            return xml + "-1</ret_code></watch>";
        }
        if (density < 0 || density > 6)
            return xml + "-1</ret_code></watch>";
        String prefix = "watch" + model + "_";
        if (PACKAGES.list((dir, name) -> name.startsWith(prefix)).length == 0)
            return xml + "-3</ret_code></watch>";
        String name = prefix + density + ".zip";
        if (!new File(PACKAGES, name).isFile())
            return xml + "1</ret_code></watch>";
        try (ZipFile zip = new ZipFile(new File(PACKAGES, name))) {
            int second = zip.getEntry("sec_0.png") != null || zip.getEntry("second.png") != null ? 1 : 0;
            int battery = zip.stream().anyMatch(e -> e.getName().endsWith("battery.png")) ? 1 : 0;
            String title = zip.getComment() != null ? zip.getComment() : "Model " + model;
            return xml + "0</ret_code><watch_name>" + text(title) + "</watch_name><resources>http://packages.example/packages/"
                    + name + "</resources><hasSecondHand>" + second + "</hasSecondHand><hasBatteryHand>" + battery
                    + "</hasBatteryHand><watch_type>" + second + "</watch_type></watch>";
        }
    }

    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/packages/".length());
        File f = new File(PACKAGES, name);
        if (name.contains("/") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "application/zip", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
