/*
 * Reads text aloud. play calls the Tencent Cloud TextToVoice API on an io thread and writes the
 * decoded audio to a cache file. Back on the main thread, playFile releases any current player and
 * plays that file with a new MediaPlayer. release frees the player and leaves the field null.
 */
package com.lanrafen.ui.aiLearn;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Base64;
import android.util.Log;

import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.ui.aiwriting.AiConfig;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.tts.v20190823.TtsClient;
import com.tencentcloudapi.tts.v20190823.models.TextToVoiceRequest;
import com.tencentcloudapi.tts.v20190823.models.TextToVoiceResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Reads a text aloud: Tencent Cloud text to speech (TextToVoice), then plays the audio.
 */
public class TencentSpeechEngine {
    private final Context context;
    MediaPlayer mediaPlayer;

    public TencentSpeechEngine(Context context) {
        // Keeps the application context, so holding this engine doesn't keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void play(String text) {
        // An exception from the request or the file write fails the Observable, so playFile is not
        // reached.
        Observable.fromCallable(() -> textToVoice(text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SimpleObserver2<File>) this::playFile);
    }

    /** The audio of the text, written to a cache file. */
    File textToVoice(String text) throws Exception {
        Credential cred = new Credential(AiConfig.getInstance().getSpeechSecretId(),
                AiConfig.getInstance().getSpeechSecretKey());
        TtsClient client = new TtsClient(cred, "");
        TextToVoiceRequest req = new TextToVoiceRequest();
        req.setText(text);
        req.setSessionId(UUID.randomUUID().toString());
        req.setCodec("wav");
        TextToVoiceResponse resp = client.TextToVoice(req);
        // Every call writes the same file name, so each new clip overwrites the one before.
        File file = new File(context.getCacheDir(), "speech.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The response carries the audio as Base64 text, which is decoded to raw bytes before
            // writing.
            out.write(Base64.decode(resp.getAudio(), Base64.DEFAULT));
        }
        return file;
    }

    private void playFile(File file) {
        // Only one clip plays at a time: the previous player is freed first.
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // A failure to load or start is only logged, and the new player stays in the field
            // until the next release.
            Log.e("TencentSpeechEngine", "play", e);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
