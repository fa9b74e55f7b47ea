package com.lanrafen.ui.aiwriting;

/**
 * The Tencent Cloud credentials the AI services sign their calls with (plain settings values).
 */
public class AiConfig {
    private static final AiConfig INSTANCE = new AiConfig();

    private String speechSecretId = "app-secret-id";
    private String speechSecretKey = "app-secret-key";

    public static AiConfig getInstance() {
        return INSTANCE;
    }

    public String getSpeechSecretId() {
        return speechSecretId;
    }

    public String getSpeechSecretKey() {
        return speechSecretKey;
    }
}
