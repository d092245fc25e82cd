/*
 * Stand-in for the app's download and release server (outside code, not served here): a small
 * HTTP server on this machine's loopback interface, on the JDK's com.sun.net.httpserver. It serves
 * the files of one folder by path (the AI models under models/, the update check's
 * update/latest.json) and, for a file with no ".sha256" file beside it, that file's SHA-256
 * computed from its bytes. Tests and the README's start command start it and point the app's
 * server setting (the clearcut.server.url system property) at url().
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Random;

public final class LocalServer implements AutoCloseable {
    private final Path root;
    private final HttpServer server;

    /** Starts serving [root] on a free port. */
    public LocalServer(File root) throws IOException {
        this.root = root.toPath().toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body;
            if (!file.startsWith(root) || !"GET".equals(exchange.getRequestMethod())) {
                body = null;
            } else if (Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
                return;
            } else if (file.toString().endsWith(".sha256")) {
                Path source = Path.of(file.toString().replaceFirst("\\.sha256$", ""));
                body = Files.isRegularFile(source)
                    ? (sha256(Files.readAllBytes(source)) + "  " + source.getFileName() + "\n").getBytes(StandardCharsets.UTF_8)
                    : null;
            } else {
                body = null;
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills an empty or missing [root] with what the app asks for: the two model files (generated
     * bytes) and update/latest.json announcing version 1.1 with a release page on this server.
     */
    public void seedIfEmpty() throws IOException {
        File[] present = root.toFile().listFiles();
        if (present != null && present.length > 0) return;
        Random random = new Random(7);
        for (String name : new String[] {"whisper-base.onnx", "selfie_segmenter.tflite"}) {
            byte[] bytes = new byte[name.endsWith(".onnx") ? 384 * 1024 : 256 * 1024];
            random.nextBytes(bytes);
            Files.createDirectories(root.resolve("models"));
            Files.write(root.resolve("models").resolve(name), bytes);
        }
        Files.createDirectories(root.resolve("update"));
        Files.writeString(
            root.resolve("update/latest.json"),
            "{\"latestVersion\": \"1.1\", \"releaseUrl\": \"" + url() + "releases/1.1\"}\n"
        );
    }
}
