import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Tencent English composition correction (ecc.tencentcloudapi.com, version
 * 2018-12-13), actions ECC and EHOCR.
 * EHOCR: NO real OCR. The text is the one drawn in the image sent (Image: base64, or with
 * InputType 0 a /files/ URL of this server) as a block code (see BlockText). An image without it
 * gives Content "" (the app then toasts 内容不符!).
 * ECC: scores computed from the essay text: content from its length, words from word variety,
 * sentences from the mean sentence length and the mistakes found, structure from sentence and
 * paragraph counts; sentence comments for lower-case sentence starts, a lower-case "i", a doubled
 * word, a missing end mark and very long sentences. No English words: error (the app: 内容不符!).
 */
public class Ecc extends TencentApi {
    static final Pattern WORD = Pattern.compile("[A-Za-z]+(?:'[A-Za-z]+)?");

    @Override
    protected Map<String, Object> answer(String action, Map<String, Object> req, HttpExchange ex,
                                         String requestId) throws IOException {
        if ("EHOCR".equals(action)) {
            String image = str(req.get("Image"));
            byte[] bytes = ImageText.load(image);
            if (bytes == null) throw new Failure("InvalidParameterValue", "the image could not be read");
            String text = BlockText.read(bytes);
            return Json.map("ResultData", Json.map("Content", text == null ? "" : text.trim(), "CorrectData", null,
                    "TaskId", "", "SessionId", str(req.get("SessionId"))));
        }
        if ("ECC".equals(action)) {
            return Json.map("Data", correct(str(req.get("Content"))), "TaskId", "");
        }
        throw unknownAction(action);
    }

    static Map<String, Object> correct(String essay) {
        List<String> words = new ArrayList<>();
        Set<String> distinct = new HashSet<>();
        for (Matcher m = WORD.matcher(essay); m.find(); ) {
            words.add(m.group());
            distinct.add(m.group().toLowerCase());
        }
        if (words.isEmpty()) throw new Failure("InvalidParameterValue", "Content holds no English words");
        String[] paragraphs = essay.trim().split("\\n\\s*\\n");
        List<Object> comments = new ArrayList<>();
        int sentences = 0, mistakes = 0;
        for (int p = 0; p < paragraphs.length; p++) {
            for (String s : paragraphs[p].trim().split("(?<=[.!?])\\s+")) {
                s = s.replaceAll("\\s+", " ").trim();
                if (!WORD.matcher(s).find()) continue;
                sentences++;
                List<Object> suggestions = suggestions(s);
                mistakes += suggestions.size();
                if (!suggestions.isEmpty()) {
                    comments.add(Json.map("Suggestions", suggestions,
                            "Sentence", Json.map("Sentence", s, "ParaID", p + 1, "SentenceID", sentences)));
                }
            }
        }
        double n = words.size();
        double content = Math.min(100, 40 + 0.4 * n);
        double vocabulary = 40 + 60 * distinct.size() / n;
        double sentenceScore = Math.max(30, 100 - 4 * Math.abs(n / sentences - 14) - 5 * mistakes);
        double structure = 40 + 10 * Math.min(sentences, 4) + 5 * Math.min(paragraphs.length, 4);
        double total = round(0.3 * content + 0.25 * vocabulary + 0.25 * sentenceScore + 0.2 * structure);
        return Json.map("Score", total,
                "ScoreCat", Json.map(
                        "Words", aspect("词汇", vocabulary, 25),
                        "Sentences", aspect("句子", sentenceScore, 25),
                        "Structure", aspect("结构", structure, 20),
                        "Content", aspect("内容", content, 30),
                        "Score", total, "Percentage", 100),
                "Comment", String.format("共%d个单词、%d个句子、%d段，不同单词占%d%%，发现%d处问题。",
                        words.size(), sentences, paragraphs.length, Math.round(100 * distinct.size() / n), mistakes),
                "SentenceComments", comments);
    }

    static List<Object> suggestions(String s) {
        List<Object> l = new ArrayList<>();
        Matcher first = WORD.matcher(s);
        if (first.find() && Character.isLowerCase(first.group().charAt(0))) {
            String w = first.group();
            l.add(suggest("Error", "大小写", w, Character.toUpperCase(w.charAt(0)) + w.substring(1),
                    "句首单词首字母应大写", first.start(), first.end()));
        }
        for (Matcher m = Pattern.compile("\\bi\\b").matcher(s); m.find(); ) {
            if (m.start() != first.start()) l.add(suggest("Error", "大小写", "i", "I", "代词 I 应大写", m.start(), m.end()));
        }
        for (Matcher m = Pattern.compile("(?i)\\b([a-z]+) \\1\\b").matcher(s); m.find(); ) {
            l.add(suggest("Error", "重复", m.group(), m.group(1), "单词重复", m.start(), m.end()));
        }
        if (!s.matches(".*[.!?][\"')]*$")) {
            l.add(suggest("Error", "标点", "", ".", "句末缺少标点", s.length(), s.length()));
        }
        if (s.split(" ").length > 30) {
            l.add(suggest("Suggestion", "长句", s, "", "句子过长，建议拆分", 0, s.length()));
        }
        return l;
    }

    static Map<String, Object> suggest(String type, String errorType, String origin, String replace,
                                       String message, int start, int end) {
        return Json.map("Type", type, "ErrorType", errorType, "Origin", origin, "Replace", replace,
                "Message", message, "ErrorPosition", List.of(start, end));
    }

    static Map<String, Object> aspect(String name, double score, int percentage) {
        return Json.map("Name", name, "Score", round(score), "Percentage", percentage);
    }

    static double round(double d) {
        return Math.round(d * 10) / 10.0;
    }
}
