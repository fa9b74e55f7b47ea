import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app server's AI chat area, /tbook/v1/chatMessage/:
 *   uploadImg (multipart, one file part)  keeps the image; data: its url (/files/upload/NAME)
 *   post (JSON {question, answer})        keeps the answer of the question
 *   getAnswer?question=                   data: {question, answer} kept for it, or null
 *   statistics?type=                      counts a use of an AI service; data: the count
 */
public class ChatMessages implements HttpHandler {
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    static final Map<String, AtomicInteger> uses = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/tbook/v1/chatMessage/".length());
        Map<String, String> p = StubServer.params(ex);
        Object data;
        switch (action) {
            case "uploadImg":
                byte[] image = filePart(ex);
                if (image == null) {
                    StubServer.sendJson(ex, 200, StubServer.refusal("no file"));
                    return;
                }
                String name = "upload/" + UUID.randomUUID() + ".jpg";
                Path file = StubServer.runtimeFiles.resolve(name);
                Files.createDirectories(file.getParent());
                Files.write(file, image);
                data = "https://api.learning-app.example/files/" + name;
                break;
            case "post":
                Map<?, ?> message = (Map<?, ?>) Json.parse(new String(StubServer.body(ex), StandardCharsets.UTF_8));
                answers.put(String.valueOf(message.get("question")), String.valueOf(message.get("answer")));
                data = null;
                break;
            case "getAnswer":
                String answer = answers.get(String.valueOf(p.get("question")));
                data = answer == null ? null : Json.map("question", p.get("question"), "answer", answer);
                break;
            case "statistics":
                data = uses.computeIfAbsent(String.valueOf(p.get("type")), k -> new AtomicInteger()).incrementAndGet();
                break;
            default:
                StubServer.sendJson(ex, 404, Json.map("code", 404, "msg", "not found"));
                return;
        }
        StubServer.sendJson(ex, 200, StubServer.ok(data));
    }

    /** The content of the first part of a multipart/form-data body, or null. */
    static byte[] filePart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return null;
        byte[] body = StubServer.body(ex);
        byte[] end = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (start < 0) return null;
        start += 4;
        int stop = indexOf(body, end, start);
        if (stop < 0) return null;
        return java.util.Arrays.copyOfRange(body, start, stop);
    }

    static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
