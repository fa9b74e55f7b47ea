/*
 * Holds one chat entry for display. The constructor fixes the type and the first text, and only
 * chatType can never change afterwards. Content, picture url, loading flag and question list can
 * be set at any time later.
 */
package com.lanrafen.ui.aiLearn.bean;

import java.util.List;

/**
 * One entry of the AI chat. chatType: 0 greeting, 1 user text, 2 suggested questions
 * (questionList), 3 AI reply, 4 user picture (imgUrl) with text.
 */
public class MyChatMessage {
    private int chatType;
    private String content;
    private String imgUrl;
    /**
     * False until setLoading is called; nothing else in this class changes it.
     */
    private boolean loading;
    /**
     * Null until setQuestionList; the caller's list itself is stored, not a copy.
     */
    private List<String> questionList;

    public MyChatMessage(int chatType, String content) {
        this.chatType = chatType;
        this.content = content;
    }

    public int getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public List<String> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<String> questionList) {
        this.questionList = questionList;
    }
}
