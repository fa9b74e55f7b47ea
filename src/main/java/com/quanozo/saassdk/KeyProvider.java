/*
 * Builds the 30-character key text used to AES-encrypt the stored device identifier, reading it
 * from a 6 by 7 character table.
 */
package com.quanozo.saassdk;

public class KeyProvider {

    public static final char[][] keyChars = {
            {'x', 'x', 'x', 'x', 'x', 'x', 'x'},
            {'x', 'x', 'x', 'x', 'x', 'x', 'x'},
            {'x', 'x', 'x', 'x', 'x', 'x', 'x'},
            {'x', 'x', 'x', 'x', 'x', 'x', 'x'},
            {'x', 'x', 'x', 'x', 'x', 'x', 'x'},
            {'x', 'x', 'x', 'x', 'x', 'x', 'x'}
    };

    private static final int KEY_LENGTH = 30;

    public static String buildKey() {
        StringBuilder keyBuilder = new StringBuilder();
        for (int i = 0; i < KEY_LENGTH; i++) {
            // Row i % 6, column i % 7. For example, i = 7 reads [1][0] and i = 29 reads [5][1].
            // Since 6 and 7 share no factor, the 30 indices hit 30 distinct cells.
            keyBuilder.append(keyChars[i % 6][i % 7]);
        }
        return keyBuilder.toString();
    }
}
