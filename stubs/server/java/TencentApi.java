import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Tencent Cloud API 3.0 front (POST / with X-TC-Action and a JSON body): parses
 * the body, lets the product answer the action and wraps it as {"Response":{...,"RequestId":..}},
 * or {"Response":{"Error":{"Code","Message"},"RequestId"}} on a Failure. Signatures are not checked.
 */
public abstract class TencentApi implements HttpHandler {
    /** An API error answer (the SDK throws TencentCloudSDKException with this code). */
    public static class Failure extends RuntimeException {
        final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The fields of "Response" for this action, or null when the answer was already sent (a stream).
     * An unknown action throws Failure("InvalidAction").
     */
    protected abstract Map<String, Object> answer(String action, Map<String, Object> req, HttpExchange ex,
                                                  String requestId) throws IOException;

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange ex) throws IOException {
        String action = ex.getRequestHeaders().getFirst("X-TC-Action");
        String requestId = UUID.randomUUID().toString();
        String body = new String(StubServer.body(ex), StandardCharsets.UTF_8).trim();
        Map<String, Object> resp;
        try {
            Object req = body.isEmpty() ? new LinkedHashMap<>() : Json.parse(body);
            if (!(req instanceof Map)) throw new Failure("InvalidParameter", "the body is not a JSON object");
            resp = answer(action, (Map<String, Object>) req, ex, requestId);
            if (resp == null) return;
        } catch (Failure f) {
            resp = Json.map("Error", Json.map("Code", f.code, "Message", f.getMessage()));
        } catch (IllegalArgumentException e) {
            resp = Json.map("Error", Json.map("Code", "InvalidParameter", "Message", e.getMessage()));
        }
        resp.put("RequestId", requestId);
        StubServer.sendJson(ex, 200, Json.map("Response", resp));
    }

    static Failure unknownAction(String action) {
        return new Failure("InvalidAction", "unknown action " + action);
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }
}
