import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Tencent Hunyuan (hunyuan.tencentcloudapi.com, version 2023-09-01), action
 * ChatCompletions. No language model: the answer is computed from the messages sent. It restates
 * the last user question, works out a simple "a + b" style sum found in it, counts the turns, and
 * for an image (Contents[].ImageUrl) tells the image's URL, format, size and the text drawn in it
 * (see BlockText). It answers as server-sent events (the app always streams), each "data: {json}"
 * holding Choices[0].Delta.Content, the last with FinishReason "stop".
 */
public class Hunyuan extends TencentApi {
    static final String NOTE = "以上内容为AI生成，不代表开发者立场，请勿删除或修改本标记";
    static final Pattern SUM = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*([-+*/×÷])\\s*(-?\\d+(?:\\.\\d+)?)");

    @Override
    protected Map<String, Object> answer(String action, Map<String, Object> req, HttpExchange ex,
                                         String requestId) throws IOException {
        if (!"ChatCompletions".equals(action)) throw unknownAction(action);
        if (!(req.get("Messages") instanceof List) || ((List<?>) req.get("Messages")).isEmpty()) {
            throw new Failure("InvalidParameter", "Messages is empty");
        }
        List<?> messages = (List<?>) req.get("Messages");
        String reply = reply(messages);
        long created = System.currentTimeMillis() / 1000;
        // Token counts here are estimates: the prompt is a quarter of the messages' JSON length
        // and the reply is one token per character. Hunyuan instead reports the token counts of
        // its own model.
        int prompt = Json.write(messages).length() / 4;
        Map<String, Object> usage = Json.map("PromptTokens", prompt, "CompletionTokens", reply.length(),
                "TotalTokens", prompt + reply.length());
        // This stub always answers as an event stream, whatever the request's Stream field says.
        // Hunyuan sends a single JSON response under Response when Stream is not true.
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.getResponseHeaders().set("X-TC-RequestId", requestId);
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            List<String> chunks = chunks(reply);
            for (int i = 0; i < chunks.size(); i++) {
                boolean last = i == chunks.size() - 1;
                Map<String, Object> event = Json.map("Note", NOTE, "Choices", List.of(Json.map(
                        "FinishReason", last ? "stop" : "", "Index", 0,
                        "Delta", Json.map("Role", "assistant", "Content", chunks.get(i)))),
                        "Created", created, "Id", requestId, "Usage", usage);
                out.write(("data: " + Json.write(event) + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                sleep();
            }
        }
        return null;
    }

    static String reply(List<?> messages) throws IOException {
        Map<?, ?> last = null;
        int turns = 0;
        for (Object m : messages) {
            if (m instanceof Map && "user".equals(((Map<?, ?>) m).get("Role"))) {
                last = (Map<?, ?>) m;
                turns++;
            }
        }
        if (last == null) return "没有收到你的问题。";
        StringBuilder text = new StringBuilder(str(last.get("Content")));
        StringBuilder a = new StringBuilder();
        if (last.get("Contents") instanceof List) {
            for (Object c : (List<?>) last.get("Contents")) {
                if (!(c instanceof Map)) continue;
                Map<?, ?> content = (Map<?, ?>) c;
                text.append(str(content.get("Text")));
                if (content.get("ImageUrl") instanceof Map) {
                    a.append(describeImage(str(((Map<?, ?>) content.get("ImageUrl")).get("Url"))));
                }
            }
        }
        String q = text.toString().trim();
        if (q.isEmpty() && a.length() == 0) return "没有收到你的问题。";
        if (!q.isEmpty()) {
            a.append("你的问题是：“").append(q).append("”（共").append(q.codePointCount(0, q.length())).append("个字）。");
        }
        Matcher m = SUM.matcher(q);
        if (m.find()) {
            BigDecimal x = new BigDecimal(m.group(1)), y = new BigDecimal(m.group(3));
            String op = m.group(2);
            BigDecimal r = "+".equals(op) ? x.add(y) : "-".equals(op) ? x.subtract(y)
                    : "/÷".contains(op) ? (y.signum() == 0 ? null : x.divide(y, MathContext.DECIMAL64)) : x.multiply(y);
            a.append(r == null ? "除数不能为0。" : "计算：" + m.group() + " = " + r.stripTrailingZeros().toPlainString() + "。");
        }
        if (turns > 1) a.append("这是本次对话的第").append(turns).append("个问题。");
        return a.toString();
    }

    static String describeImage(String url) throws IOException {
        byte[] image = ImageText.load(url);
        String shown = url.startsWith("data:") ? "（base64 数据）" : url;
        String format = ImageText.describe(image);
        if (format == null) return "无法读取图片 " + shown + "。";
        String text = BlockText.read(image);
        return "图片 " + shown + "：" + format + "，" + (text == null ? "图中没有可读的文字。" : "图中文字：“" + text.trim() + "”。");
    }

    static List<String> chunks(String s) {
        List<String> l = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            int end = Math.min(s.length(), i + 8);
            if (end < s.length() && Character.isHighSurrogate(s.charAt(end - 1))) end++;
            l.add(s.substring(i, end));
            i = end;
        }
        return l;
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
