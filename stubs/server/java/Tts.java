import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

/**
 * Stand-in for Tencent text to speech (tts.tencentcloudapi.com, version 2019-08-23), action
 * TextToVoice. No speech: Audio is base64 of a soft 440 Hz tone, 150 ms per character of Text,
 * 16-bit mono at 16000 Hz, as a WAV file (the app asks for Codec "wav").
 */
public class Tts extends TencentApi {
    static final int MS_PER_CHAR = 150;

    @Override
    protected Map<String, Object> answer(String action, Map<String, Object> req, HttpExchange ex, String requestId) {
        if (!"TextToVoice".equals(action)) throw unknownAction(action);
        String text = str(req.get("Text"));
        if (text.isBlank()) throw new Failure("InvalidParameter.EmptyText", "Text is empty");
        int rate = 16000;
        int chars = text.codePointCount(0, text.length());
        byte[] pcm = new byte[(int) ((long) rate * chars * MS_PER_CHAR / 1000) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            short v = (short) (2000 * Math.sin(2 * Math.PI * 440 * i / rate));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return Json.map("Audio", Base64.getEncoder().encodeToString(wav(pcm, rate)), "SessionId", str(req.get("SessionId")));
    }

    static byte[] wav(byte[] pcm, int rate) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("RIFF".getBytes());
        le(b, 36 + pcm.length, 4);
        b.writeBytes("WAVEfmt ".getBytes());
        le(b, 16, 4);
        le(b, 1, 2); // PCM
        le(b, 1, 2); // mono
        le(b, rate, 4);
        le(b, rate * 2, 4);
        le(b, 2, 2);
        le(b, 16, 2);
        b.writeBytes("data".getBytes());
        le(b, pcm.length, 4);
        b.writeBytes(pcm);
        return b.toByteArray();
    }

    static void le(ByteArrayOutputStream b, int v, int bytes) {
        for (int i = 0; i < bytes; i++) b.write(v >> (8 * i));
    }
}
