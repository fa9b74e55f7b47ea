package com.lanrafen.bean;

/**
 * A question and its answer as the app server keeps them.
 */
public class ChatMessageApi {
    private String question;
    private String answer;

    public ChatMessageApi(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }
}
