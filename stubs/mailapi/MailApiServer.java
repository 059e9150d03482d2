// Stand-in for the app maker's mail API server (the server behind remote config's
// base_url + api_mail), which can't be had. This is a stand-in, not the real server: a small
// plain-HTTP server on loopback that accepts
//   POST /<path>  {"sender": "...", "to": "...", "subject": "...", "body": "..."}
// keeps valid mails in memory and answers {"success": true|false, "message": "..."}.
package mailapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class MailApiServer {
    /** A mail the server accepted: the four JSON fields and the request's headers. */
    public static final class Mail {
        public final String sender;
        public final String to;
        public final String subject;
        public final String body;
        /** Request headers, names case-insensitive. */
        public final Map<String, List<String>> headers;

        Mail(String sender, String to, String subject, String body,
                Map<String, List<String>> headers) {
            this.sender = sender;
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.headers = headers;
        }

        public String getSender() {
            return sender;
        }

        public String getTo() {
            return to;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        @Override
        public String toString() {
            return "Mail{sender=" + sender + ", to=" + to + ", subject=" + subject
                    + ", body=" + body + "}";
        }
    }

    private static final Pattern EMAIL = Pattern.compile("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$");
    private static final String[] FIELDS = {"sender", "to", "subject", "body"};

    private final int requestedPort;
    private final String path;
    private final List<Mail> mails = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    /** Called for each accepted mail (used by main() to print them). */
    private volatile Consumer<Mail> onMail;

    /**
     * @param port the loopback port to listen on; 0 = any free port
     * @param path the mail endpoint's path, without or with a leading "/" (e.g. "mail/send")
     */
    public MailApiServer(int port, String path) {
        this.requestedPort = port;
        String p = path == null ? "" : path;
        this.path = p.startsWith("/") ? p : "/" + p;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        HttpServer s = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        ExecutorService ex = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "MailApiServer");
            t.setDaemon(true);
            return t;
        });
        s.createContext("/", new Handler());
        s.setExecutor(ex);
        s.start();
        server = s;
        executor = ex;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The bound port once started (the requested one before that). */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** "http://127.0.0.1:&lt;port&gt;/" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** A copy of the mails accepted so far, oldest first. */
    public List<Mail> getMails() {
        synchronized (mails) {
            return new ArrayList<>(mails);
        }
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!path.equals(exchange.getRequestURI().getPath())) {
                    respond(exchange, 404, false, "Not found: " + exchange.getRequestURI().getPath());
                    return;
                }
                if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Allow", "POST");
                    respond(exchange, 405, false,
                            "Method not allowed: " + exchange.getRequestMethod());
                    return;
                }
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonElement json;
                try {
                    json = JsonParser.parseString(text);
                } catch (JsonParseException e) {
                    respond(exchange, 400, false, "Malformed JSON");
                    return;
                }
                if (json == null || !json.isJsonObject()) {
                    respond(exchange, 400, false, "Request body must be a JSON object");
                    return;
                }
                JsonObject obj = json.getAsJsonObject();
                String[] values = new String[FIELDS.length];
                for (int i = 0; i < FIELDS.length; i++) {
                    JsonElement e = obj.get(FIELDS[i]);
                    if (e == null || e.isJsonNull()) {
                        respond(exchange, 400, false, "Missing field: " + FIELDS[i]);
                        return;
                    }
                    if (!e.isJsonPrimitive() || !((JsonPrimitive) e).isString()) {
                        respond(exchange, 400, false, "Field must be a string: " + FIELDS[i]);
                        return;
                    }
                    String v = e.getAsString();
                    if (v.trim().isEmpty()) {
                        respond(exchange, 400, false, "Empty field: " + FIELDS[i]);
                        return;
                    }
                    values[i] = v;
                }
                if (!EMAIL.matcher(values[0].trim()).matches()) {
                    respond(exchange, 400, false, "Invalid sender address: " + values[0]);
                    return;
                }
                Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                    headers.put(h.getKey(),
                            Collections.unmodifiableList(new ArrayList<>(h.getValue())));
                }
                Mail mail = new Mail(values[0], values[1], values[2], values[3],
                        Collections.unmodifiableMap(headers));
                synchronized (mails) {
                    mails.add(mail);
                }
                Consumer<Mail> listener = onMail;
                if (listener != null) {
                    listener.accept(mail);
                }
                respond(exchange, 200, true, "Mail sent");
            } catch (RuntimeException e) {
                respond(exchange, 500, false, "Internal error: " + e);
            } finally {
                exchange.close();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, boolean success, String message)
            throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs the server by hand: {@code MailApiServer [port [path]]}, defaults 8089 and "mail/send". */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String path = args.length > 1 ? args[1] : "mail/send";
        MailApiServer server = new MailApiServer(port, path);
        server.onMail = mail -> System.out.println("Received: " + mail + " headers=" + mail.headers);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Mail API stand-in listening on " + server.getBaseUrl()
                + server.path.substring(1) + " (POST)");
    }
}
