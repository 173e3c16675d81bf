/*
 * Stand-in for the feedback service behind https://support.vendor.example/api/feedback/ (the app's
 * app.feedback.net.FeedbackClient talks to it). A small HTTP/1.1 server on 127.0.0.1 speaking the
 * same protocol:
 *   submit     POST form (content, timestamp, uid, app, version, ...): keeps the user's message and
 *              answers it as JSON {id, source, content, date, timestamp, read, sync};
 *   list_all   GET ?uid=..: the JSON array of every message of that user, replies included, with
 *              their read state, oldest first;
 *   mark_read  GET ?uid=..: marks that user's replies read, answers {"marked": n}.
 * Parameters are read from the query and from a form body alike. Dates are ISO 8601 in UTC, which
 * the app's Gson reads. Replies from support are added with addReply. Nothing leaves the machine.
 *
 * Point the app at it with System.setProperty("feedback.url", server.getBaseUrl()) (FeedbackClient
 * reads that property); stop it with stop().
 */
package example.vendor.support;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class FeedbackServer implements Closeable {
    public static final String BASE_PATH = "/api/feedback/";

    /** One message of a conversation as the server keeps it. */
    public static final class Message {
        public final long id;
        public final String uid;
        /** "USER" for what the app sent, "SYSTEM" for a reply from support. */
        public final String source;
        public final String content;
        /** When the server received or wrote it, in ms. */
        public final long date;
        /** The sender's own timestamp, in ms. */
        public final long timestamp;
        public final boolean read;
        /** Every parameter the app sent with a submitted message; empty for replies. */
        public final Map<String, String> params;

        Message(long id, String uid, String source, String content, long date, long timestamp,
                boolean read, Map<String, String> params) {
            this.id = id;
            this.uid = uid;
            this.source = source;
            this.content = content;
            this.date = date;
            this.timestamp = timestamp;
            this.read = read;
            this.params = Collections.unmodifiableMap(params);
        }

        Message markedRead() {
            return new Message(id, uid, source, content, date, timestamp, true, params);
        }
    }

    private final ServerSocket serverSocket;
    private final Thread acceptor;
    private final List<Message> messages = new ArrayList<>();
    private long nextId = 1;

    private FeedbackServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "feedback-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Listens on 127.0.0.1 at the given port, or at a free one when port is 0. */
    public static FeedbackServer start(int port) throws IOException {
        return new FeedbackServer(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The address to give the app, ending in "/" like the app's own. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + BASE_PATH;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        try {
            acceptor.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        stop();
    }

    /** Support answers the user uid: the reply is listed to that user as unread. */
    public synchronized Message addReply(String uid, String content) {
        long now = System.currentTimeMillis();
        Message reply = new Message(nextId++, uid, "SYSTEM", content, now, now, false,
                new LinkedHashMap<String, String>());
        messages.add(reply);
        return reply;
    }

    /** The conversation of user uid, oldest first. */
    public synchronized List<Message> getMessages(String uid) {
        List<Message> ret = new ArrayList<>();
        for (Message m : messages) {
            if (m.uid.equals(uid)) {
                ret.add(m);
            }
        }
        return ret;
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(10000);
                handle(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                // a closed server socket ends the loop; a broken connection is dropped
            }
        }
    }

    private void handle(InputStream rawIn, OutputStream out) throws IOException {
        InputStream in = new BufferedInputStream(rawIn);
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            respond(out, 400, "{\"error\":\"bad request line\"}");
            return;
        }
        int contentLength = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[contentLength];
        int read = 0;
        while (read < contentLength) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }

        String target = parts[1];
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new LinkedHashMap<>();
        if (q >= 0) {
            parseForm(target.substring(q + 1), params);
        }
        parseForm(new String(body, 0, read, StandardCharsets.UTF_8), params);

        if (!path.startsWith(BASE_PATH)) {
            respond(out, 404, "{\"error\":\"not found\"}");
            return;
        }
        switch (path.substring(BASE_PATH.length())) {
            case "submit":
                submit(out, params);
                break;
            case "list_all":
                respond(out, 200, listAll(uidOf(params)));
                break;
            case "mark_read":
                respond(out, 200, "{\"marked\":" + markRead(uidOf(params)) + "}");
                break;
            default:
                respond(out, 404, "{\"error\":\"not found\"}");
        }
    }

    private void submit(OutputStream out, Map<String, String> params) throws IOException {
        String content = params.get("content");
        if (content == null || content.isEmpty()) {
            respond(out, 400, "{\"error\":\"no content\"}");
            return;
        }
        long now = System.currentTimeMillis();
        long timestamp;
        try {
            timestamp = Long.parseLong(params.get("timestamp"));
        } catch (RuntimeException e) {
            timestamp = now;
        }
        respond(out, 200, toJson(store(uidOf(params), content, timestamp, now, params)));
    }

    /** A message sent again (same user, timestamp and content) is the message already kept. */
    private synchronized Message store(String uid, String content, long timestamp, long now,
                                       Map<String, String> params) {
        for (Message m : messages) {
            if (m.uid.equals(uid) && m.source.equals("USER") && m.timestamp == timestamp
                    && m.content.equals(content)) {
                return m;
            }
        }
        Message m = new Message(nextId++, uid, "USER", content, now, timestamp, false, params);
        messages.add(m);
        return m;
    }

    private synchronized String listAll(String uid) {
        StringBuilder sb = new StringBuilder("[");
        for (Message m : getMessages(uid)) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(toJson(m));
        }
        return sb.append(']').toString();
    }

    private synchronized int markRead(String uid) {
        int marked = 0;
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            if (m.uid.equals(uid) && m.source.equals("SYSTEM") && !m.read) {
                messages.set(i, m.markedRead());
                marked++;
            }
        }
        return marked;
    }

    private static String uidOf(Map<String, String> params) {
        String uid = params.get("uid");
        return uid == null ? "" : uid;
    }

    private static String toJson(Message m) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"id\":" + m.id
                + ",\"source\":" + quote(m.source)
                + ",\"content\":" + quote(m.content)
                + ",\"date\":" + quote(iso.format(new Date(m.date)))
                + ",\"timestamp\":" + m.timestamp
                + ",\"read\":" + m.read
                + ",\"sync\":true}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void respond(OutputStream out, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        String reason = code == 200 ? "OK" : code == 400 ? "Bad Request" : "Not Found";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
