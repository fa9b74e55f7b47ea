/*
 * Gson model of one streamed chunk of a chat completion: the new text piece is reached through
 * getChoices, then each Choice's getDelta, then getContent. Gson leaves a field null when its key
 * is absent from the JSON.
 */
package com.lanrafen.ui.aiLearn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One streamed chunk of Hunyuan ChatCompletions: Choices[].Delta.Content.
 */
public class AiResult {
    @SerializedName("Choices")
    private List<Choice> choices;

    public List<Choice> getChoices() {
        return choices;
    }

    public static class Choice {
        @SerializedName("Delta")
        private Delta delta;

        public Delta getDelta() {
            return delta;
        }
    }

    public static class Delta {
        @SerializedName("Content")
        private String content;

        public String getContent() {
            return content;
        }
    }
}
