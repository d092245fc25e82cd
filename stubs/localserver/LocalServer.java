/*
 * Stand-in for the app's download and release server (outside code, not served here): a small
 * HTTP server on this machine's loopback interface, on the JDK's com.sun.net.httpserver. It serves
 * the files of one folder by path (the AI models under models/, the update check's
 * update/latest.json) and, for a file with no ".sha256" file beside it, that file's SHA-256
 * computed from its bytes. Tests and the README's start command start it and point the app's
 * server setting (the clearcut.server.url system property) at url().
 *
 * It also stands in for the cloud speech service's recognition request (POST to
 * RECOGNIZE_PATH, the setting captioncut.speech.url pointed at recognizeUrl()): with the key
 * headers it decodes the base64 WAV of the JSON body, finds the voiced stretches of the sound by
 * their loudness and answers one utterance a stretch, timed from the sound, its text the next line
 * of the folder's speech.txt and its words timed evenly inside it; without the key headers it
 * answers 401.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer implements AutoCloseable {
    /** The path of the speech service's recognition request. */
    public static final String RECOGNIZE_PATH = "api/v3/auc/bigmodel/recognize/flash";
    /** Loudness windows of 10 ms; a stretch needs 100 ms, and pauses under 300 ms stay inside one. */
    private static final int WINDOW_MS = 10, MIN_STRETCH_MS = 100, MAX_PAUSE_MS = 300;
    private static final Pattern AUDIO_DATA = Pattern.compile("\"data\"\\s*:\\s*\"");

    private final Path root;
    private final HttpServer server;

    /** Starts serving [root] on a free port. */
    public LocalServer(File root) throws IOException {
        this.root = root.toPath().toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/" + RECOGNIZE_PATH, this::recognize);
        server.start();
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The recognition request's URL, for the app's speech setting. */
    public String recognizeUrl() {
        return url() + RECOGNIZE_PATH;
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

    private void recognize(HttpExchange exchange) throws IOException {
        try {
            var headers = exchange.getRequestHeaders();
            boolean keyed = !blank(headers.getFirst("X-Api-Key"))
                || !blank(headers.getFirst("X-Api-App-Key")) && !blank(headers.getFirst("X-Api-Access-Key"));
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            // The whole request is read first, so the client's upload ends before any answer.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!keyed) {
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            Matcher data = AUDIO_DATA.matcher(body);
            List<long[]> stretches;
            try {
                if (!data.find()) throw new IllegalArgumentException("no audio data");
                stretches = voicedStretches(Base64.getDecoder().decode(body.substring(data.end(), body.indexOf('"', data.end()))));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            List<String> lines = new ArrayList<>();
            Path speech = root.resolve("speech.txt");
            if (Files.isRegularFile(speech)) {
                for (String line : Files.readAllLines(speech)) if (!line.isBlank()) lines.add(line.trim());
            }
            if (!stretches.isEmpty() && lines.isEmpty()) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            StringBuilder json = new StringBuilder("{\"result\":{\"text\":\"");
            StringBuilder utterances = new StringBuilder();
            for (int i = 0; i < stretches.size(); i++) {
                String text = lines.get(i % lines.size());
                long start = stretches.get(i)[0], end = stretches.get(i)[1];
                json.append(quote(text));
                List<String> words = words(text);
                StringBuilder timedWords = new StringBuilder();
                for (int w = 0; w < words.size(); w++) {
                    timedWords.append(w == 0 ? "" : ",").append(timed(
                        start + (end - start) * w / words.size(), start + (end - start) * (w + 1) / words.size(), words.get(w), ""));
                }
                utterances.append(i == 0 ? "" : ",").append(timed(start, end, text, ",\"words\":[" + timedWords + "]"));
            }
            json.append("\",\"utterances\":[").append(utterances).append("]}}");
            byte[] answer = json.toString().getBytes(StandardCharsets.UTF_8);
            // The service's status for a sound with no speech in it, else success.
            exchange.getResponseHeaders().add("X-Api-Status-Code", stretches.isEmpty() ? "20000003" : "20000000");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } finally {
            exchange.close();
        }
    }

    /** {"start_time":…,"end_time":…,"text":"…"…} with [more] members after the text. */
    private static String timed(long start, long end, String text, String more) {
        return "{\"start_time\":" + start + ",\"end_time\":" + end + ",\"text\":\"" + quote(text) + "\"" + more + "}";
    }

    /** The words of a line: its space-separated tokens, or each letter or digit where it has no spaces. */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text.contains(" ")) {
            for (String word : text.split("\\s+")) words.add(word);
        } else {
            text.codePoints().filter(Character::isLetterOrDigit).forEach(c -> words.add(new String(Character.toChars(c))));
        }
        return words;
    }

    /**
     * The start and end (ms) of each voiced stretch of a 16-bit PCM WAV file: 10 ms windows at
     * least a tenth as loud (RMS) as the loudest one, and above -46 dBFS.
     */
    private static List<long[]> voicedStretches(byte[] wav) {
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || in.getInt(0) != 0x46464952 || in.getInt(8) != 0x45564157) throw new IllegalArgumentException("not a WAV file");
        int channels = 0, rate = 0, bits = 0, offset = 12, dataStart = -1, dataSize = 0;
        while (offset + 8 <= wav.length && dataStart < 0) {
            int id = in.getInt(offset), size = in.getInt(offset + 4);
            if (id == 0x20746d66) { // "fmt "
                channels = in.getShort(offset + 10);
                rate = in.getInt(offset + 12);
                bits = in.getShort(offset + 22);
            } else if (id == 0x61746164) { // "data"
                dataStart = offset + 8;
                dataSize = Math.min(size < 0 ? Integer.MAX_VALUE : size, wav.length - dataStart);
            }
            offset += 8 + size + (size & 1);
        }
        if (dataStart < 0 || bits != 16 || channels < 1 || rate < 1) throw new IllegalArgumentException("not 16-bit PCM");
        int frame = 2 * channels, window = Math.max(1, rate * WINDOW_MS / 1000), frames = dataSize / frame;
        double[] rms = new double[(frames + window - 1) / window];
        for (int w = 0; w < rms.length; w++) {
            double sum = 0;
            int count = 0;
            for (int f = w * window; f < Math.min(frames, (w + 1) * window); f++, count++) {
                double sample = 0;
                for (int c = 0; c < channels; c++) sample += in.getShort(dataStart + f * frame + 2 * c) / 32768.0;
                sum += (sample / channels) * (sample / channels);
            }
            rms[w] = Math.sqrt(sum / Math.max(1, count));
        }
        double loudest = 0;
        for (double value : rms) loudest = Math.max(loudest, value);
        double threshold = Math.max(loudest / 10, 0.005);
        List<long[]> stretches = new ArrayList<>();
        for (int w = 0; w < rms.length; w++) {
            if (rms[w] < threshold) continue;
            long start = (long) w * window * 1000 / rate, end = Math.min((long) (w + 1) * window, frames) * 1000 / rate;
            long[] last = stretches.isEmpty() ? null : stretches.get(stretches.size() - 1);
            if (last != null && start - last[1] < MAX_PAUSE_MS) last[1] = end;
            else stretches.add(new long[] {start, end});
        }
        stretches.removeIf(stretch -> stretch[1] - stretch[0] < MIN_STRETCH_MS);
        return stretches;
    }

    private static boolean blank(String value) {
        return value == null || value.isBlank();
    }

    /** [text] inside a JSON string. */
    private static String quote(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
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
     * bytes), the lines that recognition answers (speech.txt) and update/latest.json announcing
     * version 1.1 with a release page on this server.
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
        Files.writeString(root.resolve("speech.txt"), "大家好\n今天讲剪辑\n先说一下结论\n谢谢大家\n");
        Files.createDirectories(root.resolve("update"));
        Files.writeString(
            root.resolve("update/latest.json"),
            "{\"latestVersion\": \"1.1\", \"releaseUrl\": \"" + url() + "releases/1.1\"}\n"
        );
    }
}
