import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the picture-book viewer's server, for the books of the app's list
 * data/tbook/v1/pictureBook/list.json (code, name, sign, bookMode, readType). A book's files are
 * data/files/picturebook/CODE/..., fetched by /files/picturebook/CODE/PATH.
 *   /picturebook/permission?bookCode=&sign=   the book without its sign, if sign is the book's
 *   /picturebook/files?bookCode=              the paths of the book's files
 *   /picturebook/order?bookCode=&bookGuid=    a new order of the book
 * An unknown book or a wrong sign gets code 1 and a remark.
 */
public class PictureBooks implements HttpHandler {
    static final AtomicInteger orders = new AtomicInteger();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String action = ex.getRequestURI().getPath().substring("/picturebook/".length());
        Map<String, Object> book = book(p.get("bookCode"));
        Object answer;
        if (book == null) {
            answer = StubServer.refusal("绘本不存在");
        } else if (action.equals("permission")) {
            Map<String, Object> shown = new LinkedHashMap<>(book);
            shown.remove("sign");
            answer = book.get("sign").equals(p.get("sign")) ? StubServer.ok(shown) : StubServer.refusal("签名错误");
        } else if (action.equals("files")) {
            Path dir = StubServer.data.resolve("files/picturebook/" + book.get("code"));
            try (Stream<Path> files = Files.walk(dir)) {
                answer = StubServer.ok(files.filter(Files::isRegularFile)
                        .map(f -> dir.relativize(f).toString().replace('\\', '/')).sorted().collect(Collectors.toList()));
            }
        } else if (action.equals("order")) {
            answer = StubServer.ok(Json.map("orderId", "PB" + (1000 + orders.incrementAndGet()),
                    "bookCode", book.get("code"), "bookGuid", p.get("bookGuid")));
        } else {
            StubServer.sendJson(ex, 404, Json.map("code", 404, "msg", "not found"));
            return;
        }
        StubServer.sendJson(ex, 200, answer);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> book(String code) throws IOException {
        Map<String, Object> list = (Map<String, Object>) Json.parse(
                Files.readString(StubServer.data.resolve("tbook/v1/pictureBook/list.json")));
        for (Object book : (List<Object>) list.get("data")) {
            if (((Map<String, Object>) book).get("code").equals(code)) return (Map<String, Object>) book;
        }
        return null;
    }
}
