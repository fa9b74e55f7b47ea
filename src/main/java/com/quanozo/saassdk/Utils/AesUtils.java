/*
 * Builds AES key specs from strings, right-padding any key shorter than 32 characters with the
 * character 0 and encoding the result as UTF-8.
 */
package com.quanozo.saassdk.Utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * 32位AES密钥
     */
    private static final int AES_KEY_SIZE = 32;
    /**
     * UTF-8字符集
     */
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;


    /**
     * Aes 密钥，不足32位时以"0"补齐
     *
     * @param secretKey 原始密钥
     * @return AES密钥
     */
    public static SecretKeySpec createAesKey(String secretKey) {
        String keyStr = secretKey;
        int length = keyStr.length();
        // A 5-character key gains 27 zeros; a key of 32 or more characters is used as given,
        // without cutting.
        if (length < AES_KEY_SIZE) {
            StringBuilder sb = new StringBuilder();
            sb.append(keyStr);
            for (int i = 0; i < AES_KEY_SIZE - length; i++) {
                sb.append("0");
            }
            keyStr = sb.toString();
        }
        return new SecretKeySpec(keyStr.getBytes(UTF8_CHARSET), "AES");
    }


}
