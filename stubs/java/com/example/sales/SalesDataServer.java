/*
 * Stand-in for the sales-data and file server at https://sales.company.example, which can't be had
 * here. It is an HTTPS server that answers /api/sales-data/<company slug>/ with that company's
 * contacts from stubs/sales-data.json (a JSON object keyed by record type, each an array of
 * contacts; 404 for an unknown slug), and serves the photos, PDFs and videos under stubs/files/
 * at /files/.... The videos there are placeholders, not playable video.
 *
 * The app's URLs name the host, so stubs/hosts points it at 127.0.0.1 (through
 * -Djdk.net.hosts.file) and the certificate made by stubs/make-keystore.sh is trusted through
 * -Djavax.net.ssl.trustStore. See pom.xml and the README. It runs in a process of its own (main):
 * the JDK's TLS does not start in a JVM where Robolectric has put Conscrypt first.
 */
package com.example.sales;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SalesDataServer {

    private final Path mStubs;

    /**
     * Listens on 127.0.0.1:port with the key in the PKCS12 keystore, serving from the stubs
     * folder.
     */
    public SalesDataServer(Path stubs, Path keystore, char[] password, int port) throws Exception {
        mStubs = stubs;

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(keystore.toFile())) {
            keys.load(input, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/sales-data/", this::salesData);
        server.createContext("/files/", this::file);
        server.start();
    }

    private void salesData(HttpExchange exchange) throws IOException {
        String slug = exchange.getRequestURI().getPath().substring("/api/sales-data/".length()).replaceAll("/$", "");
        String data = new String(Files.readAllBytes(mStubs.resolve("sales-data.json")), StandardCharsets.UTF_8);
        JsonElement contacts = JsonParser.parseString(data).getAsJsonObject().get(slug);
        if (!(contacts instanceof JsonObject)) {
            send(exchange, 404, "text/plain", ("No sales data for " + slug + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", contacts.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        Path files = mStubs.resolve("files").toAbsolutePath().normalize();
        Path file = files.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
        } else {
            String name = file.getFileName().toString();
            String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    /**
     * Starts the server in a process of its own on port 443, with this JVM's class path, and
     * returns once it listens.
     */
    public static Process launch(String stubs, String keystore) throws IOException {
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), SalesDataServer.class.getName(),
                stubs, keystore, "changeit", "443").redirectErrorStream(true).start();
        // The server prints one line once it listens, or its error.
        System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
        return server;
    }

    /**
     * Runs the server until the process is stopped: stubs folder, keystore, password, port.
     */
    public static void main(String[] args) throws Exception {
        new SalesDataServer(Paths.get(args[0]), Paths.get(args[1]), args[2].toCharArray(), Integer.parseInt(args[3]));
        System.out.println("Sales-data stand-in listening on 127.0.0.1:" + args[3]);
    }
}
