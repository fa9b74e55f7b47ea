import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app server's sign-in by SMS (paths under /tbook/v1/app/):
 *   POST smsCode  phone=          "sends" a new 6-digit code: the phone's inbox is the file
 *                                 target/stub-server/sms/PHONE.txt (and the log)
 *   POST login    phone=&code=    the user of an 11-digit phone, if code is the last one sent to it
 *   GET  user?objectId=           the user again (objectId "u" + phone)
 * A user is data/users/default.json, or data/users/PHONE.json when there is one (e.g. bought
 * books), with its objectId, phone and token; every user is unpaid (vip false).
 */
public class AppUsers implements HttpHandler {
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String action = ex.getRequestURI().getPath().substring("/tbook/v1/app/".length());
        String phone = action.equals("user") ? String.valueOf(p.get("objectId")).replaceFirst("^u", "") : p.get("phone");
        Object answer;
        if (phone == null || !phone.matches("1\\d{10}")) {
            answer = StubServer.refusal(action.equals("user") ? "用户不存在" : "手机号格式错误");
        } else if (action.equals("smsCode")) {
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, code);
            Path inbox = StubServer.runtimeFiles.resolveSibling("sms");
            Files.createDirectories(inbox);
            Files.writeString(inbox.resolve(phone + ".txt"), code);
            System.out.println("SMS to " + phone + ": " + code);
            answer = StubServer.ok(null);
        } else if (action.equals("login")) {
            answer = p.get("code") != null && codes.remove(phone, p.get("code"))
                    ? StubServer.ok(user(phone, UUID.randomUUID().toString())) : StubServer.refusal("验证码错误");
        } else {
            answer = StubServer.ok(user(phone, null));
        }
        StubServer.sendJson(ex, 200, answer);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> user(String phone, String token) throws IOException {
        Path file = StubServer.data.resolve("users/" + phone + ".json");
        if (!Files.isRegularFile(file)) file = StubServer.data.resolve("users/default.json");
        Map<String, Object> user = new LinkedHashMap<>(Json.map("objectId", "u" + phone, "phone", phone, "token", token));
        user.putAll((Map<String, Object>) Json.parse(Files.readString(file)));
        user.put("vip", false);
        return user;
    }
}
