/*
 * Holds a fixed pool of twelve sample questions. It hands out random picks with no repeats, either
 * as a bare list or wrapped in a suggestions chat entry.
 */
package com.lanrafen.ui.aiLearn;

import com.lanrafen.ui.aiLearn.bean.MyChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The questions the chat suggests.
 */
public class QuestionList {
    private static final List<String> QUESTIONS = Arrays.asList(
            "怎样才能记住更多的英语单词？",
            "25 + 37 等于多少？",
            "什么是比喻句？请举一个例子。",
            "如何写好一篇记叙文的开头？",
            "分数 3/4 和 0.75 哪个大？",
            "一年有哪四个季节？",
            "“春眠不觉晓”的下一句是什么？",
            "英语中 be 动词有哪些用法？",
            "长方形的面积怎么计算？",
            "怎样提高阅读理解能力？",
            "水为什么会结冰？",
            "如何制定一个暑假学习计划？");

    /** A suggested-questions entry (chat type 2) with 5 random questions. */
    public static MyChatMessage chatMessageList() {
        MyChatMessage chatMessage = new MyChatMessage(2, "");
        chatMessage.setQuestionList(getRandomQuestionList(5));
        return chatMessage;
    }

    public static List<String> getRandomQuestionList(int count) {
        // Shuffles a copy so the shared pool keeps its order between calls.
        List<String> questions = new ArrayList<>(QUESTIONS);
        Collections.shuffle(questions);
        // Capped at the pool size: asking for 20 gives all 12. A negative count makes subList
        // throw. The result is a fresh list of its own.
        return new ArrayList<>(questions.subList(0, Math.min(count, questions.size())));
    }
}
