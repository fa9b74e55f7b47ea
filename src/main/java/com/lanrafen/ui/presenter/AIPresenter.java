/*
 * Gives the app's AI features chat access. getChatCompletionStream turns a MyChatMessage history
 * into Hunyuan chat messages and picks a text or vision model. It then makes one streaming
 * ChatCompletions call and emits each reply fragment as a String; getAiWriting reuses it for a
 * single prompt. Two other helpers talk to an HTTP backend: postMessage2Server uploads a question
 * and answer pair in the background, and tryGetAnswerByServer fetches a stored answer
 * synchronously. getRoleByChatType and getHunyuanModel interpret the chat type codes that these
 * paths share.
 */
package com.lanrafen.ui.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.SSEResponseModel;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.hunyuan.v20230901.HunyuanClient;
import com.tencentcloudapi.hunyuan.v20230901.models.ChatCompletionsRequest;
import com.tencentcloudapi.hunyuan.v20230901.models.ChatCompletionsResponse;
import com.tencentcloudapi.hunyuan.v20230901.models.Content;
import com.tencentcloudapi.hunyuan.v20230901.models.ImageUrl;
import com.tencentcloudapi.hunyuan.v20230901.models.Message;
import com.lanrafen.bean.ChatMessageApi;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.http.AiOperationStatistics;
import com.lanrafen.http.ApiResult;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.http.service.ChatMessageService;
import com.lanrafen.ui.aiLearn.bean.AiResult;
import com.lanrafen.ui.aiLearn.bean.MyChatMessage;
import com.lanrafen.ui.aiwriting.AiConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AIPresenter {
    /**
     * Shared by every stream built here; chat() is called once per stream, after onComplete, so a
     * request that throws is not counted.
     */
    AiOperationStatistics aiOperationStatistics = new AiOperationStatistics();

    /**
     * Nothing is sent until subscription, and the blocking SDK call runs on whichever scheduler
     * the caller subscribes on; an exception thrown inside reaches the subscriber as onError.
     */
    public Observable<String> getChatCompletionStream(final List<MyChatMessage> chatMessageList) {
        return Observable.create((ObservableEmitter<String> emitter) -> {
            List<Message> messageList = new ArrayList<>();
            for (MyChatMessage chatMessage : chatMessageList) {
                // Messages with null or empty text are dropped, picture messages included; types
                // other than 1, 3 and 4 are not sent either.
                if (TextUtils.isEmpty(chatMessage.getContent())) {
                    continue;
                }
                // 1 user text and 3 AI reply are plain text; 4 is a user picture with text
                if (chatMessage.getChatType() == 1 ||
                        chatMessage.getChatType() == 3) {
                    Message message = new Message();
                    message.setRole(getRoleByChatType(chatMessage.getChatType()));
                    message.setContent(chatMessage.getContent());
                    messageList.add(message);
                } else if (chatMessage.getChatType() == 4) {
                    // A picture message carries one Content holding both the text and the image
                    // URL, set through setContents rather than setContent.
                    Message message = new Message();
                    message.setRole(getRoleByChatType(chatMessage.getChatType()));
                    Content content = new Content();
                    content.setText(chatMessage.getContent());
                    ImageUrl imageUrl = new ImageUrl();
                    imageUrl.setUrl(chatMessage.getImgUrl());
                    content.setImageUrl(imageUrl);
                    content.setType("image_url");
                    message.setContents(new Content[]{content});
                    messageList.add(message);
                }
            }
            Credential cred = new Credential(
                    AiConfig.getInstance().getSpeechSecretId(),
                    AiConfig.getInstance().getSpeechSecretKey());
            HttpProfile httpProfile = new HttpProfile();
            httpProfile.setEndpoint("hunyuan.tencentcloudapi.com");
            // 实例化一个client选项
            ClientProfile clientProfile = new ClientProfile();
            clientProfile.setHttpProfile(httpProfile);
            // 实例化要请求产品的client对象,clientProfile是可选的
            HunyuanClient client = new HunyuanClient(cred, "", clientProfile);
            // 实例化一个请求对象,每个接口都会对应一个request对象
            ChatCompletionsRequest req = new ChatCompletionsRequest();
            // Chosen from the whole list, so one picture anywhere in the history switches the
            // entire request to the vision model.
            req.setModel(getHunyuanModel(chatMessageList));
            req.setMessages(messageList.toArray(new Message[messageList.size()]));
            req.setStream(true);
            // 返回的resp是一个ChatCompletionsResponse的实例，与请求对象对应
            ChatCompletionsResponse resp = client.ChatCompletions(req);

            // A non-stream response emits no items; the Observable just completes.
            if (resp.isStream()) {
                for (SSEResponseModel.SSE e : resp) {
                    Gson gson = new Gson();
                    // Each server-sent event's Data is parsed as AiResult; only the first choice's
                    // delta text is emitted, and events with an empty choices list are skipped.
                    AiResult aiResult = gson.fromJson(e.Data, AiResult.class);
                    if (aiResult.getChoices().size() > 0) {
                        emitter.onNext(aiResult.getChoices().get(0).getDelta().getContent());
                        // Pauses 10 ms after each emitted fragment, so a reply of 200 fragments
                        // takes at least about two seconds to deliver.
                        Thread.sleep(10);
                    }
                }
            }
            emitter.onComplete();
            aiOperationStatistics.chat();
        });
    }

    /**
     * Example: types [1, 3, 4, 1] give "hunyuan-vision"; [1, 3] or an empty list give
     * "hunyuan-standard".
     */
    private String getHunyuanModel(List<MyChatMessage> chatMessageList) {
        String hun_yuan_model = "hunyuan-standard";
        for (MyChatMessage chatMessage : chatMessageList) {
            if (chatMessage.getChatType() == 4) {
                hun_yuan_model = "hunyuan-vision";
            }
        }
        return hun_yuan_model;
    }

    /**
     * Fire and forget: the result is observed on the main thread and ignored.
     */
    void postMessage2Server(String question, String answer) {
        // Subscribing on the io scheduler keeps the upload off the caller's thread, and the method
        // returns before the request ends.
        HttpServiceGenerator.createService(ChatMessageService.class)
                .postMessage(new ChatMessageApi(question, answer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver2<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                    }
                });
    }

    /**
     * Blocks until the HTTP call finishes, so it must not run on the Android main thread. Returns
     * null on IOException or when the response has no data; a body Gson cannot parse throws
     * instead.
     */
    String tryGetAnswerByServer(String question) {
        // Uri.encode escapes the question for the query string, e.g. "a b&c" becomes "a%20b%26c".
        String url = "https://api.learning-app.example/tbook/v1/chatMessage/getAnswer?question=" + Uri.encode(question);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        ApiResult<ChatMessageApi> apiResult = null;
        String answer = null;
        try {
            String resultString = call.execute().body().string();
            apiResult = new Gson().fromJson(resultString, new TypeToken<ApiResult<ChatMessageApi>>() {
            }.getType());
            if (apiResult.getData() != null) {
                answer = apiResult.getData().getAnswer();
            }
        } catch (IOException e) {
            e.printStackTrace();
            answer = null;
        }
        return answer;
    }


    public Observable<String> getAiWriting(String question) {
        List<MyChatMessage> chatMessageList = new ArrayList<>();
        // A single type-1 message, so the request has role "user" and uses the standard model.
        chatMessageList.add(new MyChatMessage(1, question));
        return getChatCompletionStream(chatMessageList);
    }

    // 0 system, 3 AI reply, anything else comes from the user
    String getRoleByChatType(int chatType) {
        // Example: type 2 has no case of its own and falls through default to "user", as 1 and 4
        // do.
        switch (chatType) {
            case 3:
                return "assistant";
            case 0:
                return "system";
            default:
            case 4:
            case 1:
                return "user";
        }
    }
}
