/*
 * Runs a chat screen where the user asks an AI helper questions, by typed text or by a photo plus
 * text, and the answer streams into a list. onSendClick and chatImgSubmit append the user's
 * message, then loadChatCompletion appends an empty loading bubble and subscribes to the
 * presenter's stream. writingContentToAdapter writes each chunk into that last bubble until
 * endWriting closes it. The isLoading flag, shared by these paths, blocks new questions and extra
 * suggestion lists while an answer streams. The photo path runs photo, onActivityResult,
 * uploadImgAndShowDialog, and then the dialog calls back into chatImgSubmit.
 */
package com.lanrafen.ui.aiLearn;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanrafen.R;
import com.lanrafen.config.AppConfig;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.ui.Navigator;
import com.lanrafen.ui.aiLearn.adapter.ChatMessageAdapter;
import com.lanrafen.ui.aiLearn.bean.MyChatMessage;
import com.lanrafen.ui.fragment.BaseMainTabFragment;
import com.lanrafen.ui.presenter.AIPresenter;
import com.lanrafen.ui.presenter.CameraPresenter;
import com.lanrafen.ui.widget.MyToast;
import com.lanrafen.ui.widget.dialog.ChatUserImgDialog;
import com.lanrafen.ui.widget.dialog.PermissionDialog;
import com.lanrafen.ui.widget.popup.PermissionPop;
import com.lanrafen.utils.SharePreferencesUtils;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Also serves as the submit callback of ChatUserImgDialog: uploadImgAndShowDialog passes
 * LearningFragment.this when it opens that dialog.
 */
public class LearningFragment extends BaseMainTabFragment implements ChatUserImgDialog.IOnChatMessageSubmit{

    private Unbinder unbinder;
    @BindView(R.id.rcv_chat)
    RecyclerView rcv_chat;
    @BindView(R.id.et_message)
    EditText et_message;
    @BindView(R.id.iv_send)
    ImageView iv_send;
    @BindView(R.id.ll_et_send)
    LinearLayout ll_et_send;
    @BindView(R.id.tv_AI_writing)
    TextView tv_AI_writing;
    @BindView(R.id.tv_word_list)
    TextView tv_word_list;
    /**
     * Built in initView. The last item of its data is always where streamed answer text is
     * written.
     */
    ChatMessageAdapter chatMessageAdapter;
    AIPresenter aiPresenter = new AIPresenter();
    /**
     * Set when a request starts and cleared by endWriting or onDestroyView. While true, sending,
     * image submits and extra suggestion lists are refused.
     */
    boolean isLoading = false;
    /**
     * Created on the first activity result and reused afterwards. It is shown during a photo
     * upload and dismissed on either outcome.
     */
    ProgressDialog progressDialog;
    TencentSpeechEngine tencentSpeechEngine;
    // The window's tree observer keeps the keyboard listener, and the chat stream runs on, until
    // onDestroyView removes and disposes them.
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Callbacks the adapter fires from taps inside chat items.
     */
    private ChatMessageAdapter.IChatMessageItemClick iChatMessageItemClick = new ChatMessageAdapter.IChatMessageItemClick(){

        @Override
        public void onQuestionListChangeClick(int position) {
            // Swaps that item's suggestions for 5 random questions, then redraws the whole list.
            chatMessageAdapter.getData().get(position).setQuestionList(QuestionList.getRandomQuestionList(5));
            chatMessageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAssistantCopy(MyChatMessage chatMessage) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData  clip = ClipData.newPlainText("Label", chatMessage.getContent());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showLong("回答已经保存至剪贴板，使用时复制即可！");
        }

        @Override
        public void onAssistantSpeech(MyChatMessage chatMessage) {
            // Reads the answer aloud through the engine built in onCreateView and released in
            // onDestroyView.
            tencentSpeechEngine.play(chatMessage.getContent());
        }

        @Override
        public void onChatQuestionItemClick(String content) {
            // Routes a tapped suggestion through onSendClick, so it gets the same real-name,
            // loading and empty checks as typed text.
            et_message.setText(content);
            onSendClick();
        }
    };
    CameraPresenter cameraPresenter;


    public static LearningFragment newInstance() {
        return new LearningFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_learning, container, false);
        // The unbinder is kept so onDestroyView can null the bound views and detach their click
        // listeners.
        unbinder = ButterKnife.bind(this, fragmentView);
        listenKeyboardAndEditTextView(fragmentView);
        tencentSpeechEngine = new TencentSpeechEngine(getContext());
        return fragmentView;
    }


    private void listenKeyboardAndEditTextView(View fragmentView) {
        fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1, which no measured height equals, so the first layout pass is always
            // handled.
            private int mPreviousKeyboardHeight = -1;  // 记录之前的高度

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                fragmentView.getWindowVisibleDisplayFrame(r);

                int screenHeight = fragmentView.getRootView().getHeight();
                // The keyboard height is the part of the root view below the visible frame. For
                // example, a 2000 px root with r.bottom 1200 gives 800.
                int keyboardHeight = screenHeight - r.bottom;

                if (keyboardHeight != mPreviousKeyboardHeight) { // 避免重复处理
                    // The keyboard counts as open above 15% of the screen height. With a 2000 px
                    // screen the threshold is 300, so 800 counts as open and a 100 px gap counts
                    // as closed.
                    if (keyboardHeight > screenHeight * 0.15) {
                        // 键盘可见
                        rcv_chat.scrollToPosition(chatMessageAdapter.getData().size() - 1);
                        if(getView()!=null)
                        {
                            // Lifts the content by the keyboard height less the input row and a 20
                            // px margin, so the row sits on top of the keyboard. For example, 800
                            // - 120 - 20 gives 660 px of bottom padding.
                            getView().setPadding(0, 0, 0, keyboardHeight -ll_et_send.getHeight() - 20);
                        }

                    } else {
                        // 键盘隐藏
                        if(getView()!=null)
                        {
                            getView().setPadding(0, 0, 0, 0);
                        }
                    }
                    mPreviousKeyboardHeight = keyboardHeight;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cameraPresenter = new CameraPresenter(this);
        // initView must run before initData, because initData fills the adapter that initView
        // creates.
        initView();
        initData();
    }


    private void initData() {
        // Resets the list to a greeting followed by suggested questions, then closes it with
        // writeComplete as a finished answer would be.
        chatMessageAdapter.setNewData(new ArrayList<>());
        chatMessageAdapter.addData(new MyChatMessage(0, "Hi~ 我是课本通智能学习助手，已帮你选好你可能想问的问题，你也可以在下方输入你想问的问题"));
        chatMessageAdapter.addData(QuestionList.chatMessageList());
        chatMessageAdapter.writeComplete();
    }


    private void initView() {
        setTitle("AI智能学习");
        // The header's clear icon reruns initData, which drops the whole conversation.
        setHeaderRightImageView(R.mipmap.ic_clear, view -> {
            initData();
        });
        getNotchParams();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rcv_chat.setLayoutManager(layoutManager);
        chatMessageAdapter = new ChatMessageAdapter(getActivity(), rcv_chat, new ArrayList<>(), iChatMessageItemClick);
        rcv_chat.setAdapter(chatMessageAdapter);
        // The AI-writing entry is hidden while AppConfig reports audit mode.
        tv_AI_writing.setVisibility(AppConfig.getInstance().isAudit() ? View.GONE : View.VISIBLE);
    }


    void hideSoftInput(){
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_message.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        disposables.clear();
        // The cleared stream never reaches endWriting, so the flag is reset here; otherwise the
        // next view of this fragment would refuse every question.
        isLoading = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
        if(tencentSpeechEngine != null){
            tencentSpeechEngine.release();
        }
    }

    @OnClick(R.id.iv_send)
    void onSendClick(){
        // Checks run in this order: real-name check, then the in-flight answer, then empty text.
        // Only text of length zero is refused, so spaces alone are still sent.
        if(!SharePreferencesUtils.isRealNameAuth())
        {
            realNameAuth();
            return;
        }
        if (isLoading)
        {
            MyToast.showCenter(getContext(), "正在回答问题，请稍等！");
            return;
        }
        String content = et_message.getText().toString();
        if(TextUtils.isEmpty(content))
        {
            MyToast.showCenter(getContext(), "问题不能为空！");
        }
        else
        {
            MyChatMessage chatMessage = new MyChatMessage(1, content);
            // The user message is appended before loadChatCompletion, so it is part of the list
            // sent with the request.
            chatMessageAdapter.addData(chatMessage);
            et_message.setText("");
            hideSoftInput();
            loadChatCompletion();
        }
    }

    private void realNameAuth() {
        // Agree opens the real-name screen. Disagree does nothing, so the typed question stays in
        // the input.
        PermissionDialog dialog = new PermissionDialog(getActivity(), "根据要求用户发布信息、合成生成内容等服务前，需要核实用户信息，请先认证开启服务", new PermissionDialog.PermissionDialogCallBack() {
            @Override
            public void agree() {
                Navigator.go2RealNameAuthActivity(getContext());
            }

            @Override
            public void disagree() {

            }
        });
        dialog.show();
    }

    private void loadChatCompletion() {
        // Type 3 with empty content and loading set is the state writingContentToAdapter tests for
        // before the first chunk.
        MyChatMessage chatMessage = new MyChatMessage(3, "");
        chatMessage.setLoading(true);
        chatMessageAdapter.addData(chatMessage);
        rcv_chat.scrollToPosition(chatMessageAdapter.getData().size() -1);
        isLoading = true;
        // The list passed here already ends with the empty loading placeholder. isLoading stays
        // true until endWriting runs from onError or onComplete.
        // publish().autoConnect(): disposing at onDestroyView leaves the request to end by itself,
        // as interrupting it would throw where no one hears.
        aiPresenter.getChatCompletionStream(chatMessageAdapter.getData())
                .subscribeOn(Schedulers.io())
                .publish().autoConnect()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .subscribe(new SimpleObserver2<String>() {
                    @Override
                    public void onNext(String content) {
                        writingContentToAdapter(content);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The error text is written into the same bubble, so the placeholder is
                        // not left empty. endWriting then unblocks input.
                        writingContentToAdapter(e.getLocalizedMessage());
                        endWriting();
                    }

                    @Override
                    public void onComplete() {
                        endWriting();
                    }
                });
    }

    private void endWriting() {
        isLoading = false;
        // The scroll goes through a background thread that sleeps 400 ms and posts back to the UI
        // thread, so it runs after the last chunk has been laid out.
        chatMessageAdapter.writeComplete();
        //需要延迟0.4s 让最后一句加载出来后再才滚动到最后一条
        new Thread(()->{
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The screen may have been left meanwhile.
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // rcv_chat is null once the view is unbound.
                    if (rcv_chat != null) rcv_chat.smoothScrollBy(0, rcv_chat.getHeight());
                }
            });
        }).start();

    }

    private void writingContentToAdapter(String content) {
        // Always writes to the last item, which relies on nothing being appended while a stream
        // runs.
        MyChatMessage chatMessage = chatMessageAdapter.getData().get(chatMessageAdapter.getData().size() - 1);
        // Only true for the untouched placeholder, so writeStart runs once, before the first
        // chunk. After that the content is no longer empty.
        if(TextUtils.isEmpty(chatMessage.getContent()) && chatMessage.getChatType() == 3 && chatMessage.isLoading())
        {
            chatMessageAdapter.writeStart();
        }
        chatMessageAdapter.writeContent(content);
        rcv_chat.smoothScrollBy(0, rcv_chat.getHeight());
    }

    @OnClick(R.id.tv_more_question)
    void onMoreQuestionClick(){
        // Refused while streaming: appended suggestions would become the last item and receive the
        // answer's remaining chunks.
        if(isLoading)
        {
            return;
        }
        chatMessageAdapter.addData(QuestionList.chatMessageList());
        rcv_chat.smoothScrollBy(0,rcv_chat.getHeight());
    }

    @OnClick(R.id.tv_AI_writing)
    void go2AIwritingActivity(){
        Navigator.go2WritingMainActivity(getContext());
    }

    @OnClick(R.id.tv_hand_writing)
    void go2HandWriting(){
        Navigator.go2HandWritingActivity(getContext());
    }

    @OnClick(R.id.tv_word_list)
    void go2wordList(){
        Navigator.go2TextbookWordList(getContext(),null,"word");
    }


    @OnClick(R.id.ll_photo)
    void photo(){
        //判断相机权限
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            cameraPresenter.pickFromCamera();
        } else {
            PermissionPop.show(getView(), "将向你请求相机权限", "用于拍照上传，如需使用AI解题功能，请允许开启", new PermissionPop.IPermissionBtSubmit() {
                @Override
                public void permissionSubmit(EasyPopup easyPopup) {
                    new RxPermissions(getActivity()).request(Manifest.permission.CAMERA).subscribe(new SimpleObserver2<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                cameraPresenter.pickFromCamera();
                            }
                            // The popup is dismissed whether or not the permission was granted.
                            easyPopup.dismiss();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在加载请稍等...");
        }
        // Only a successful camera result is handled. Other results only create the dialog.
        if (requestCode == CameraPresenter.FROM_CAMERA && resultCode == Activity.RESULT_OK) {//拍照选择图片
            Bitmap photo = cameraPresenter.renderActivityResultByCamera(requestCode, resultCode, data);
            progressDialog.show();
            uploadImgAndShowDialog(photo);
        }
    }

    private void uploadImgAndShowDialog(Bitmap photo) {
        cameraPresenter.uploadImg(photo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver2<String>() {
                    @Override
                    public void onNext(String url) {
                        progressDialog.dismiss();
                        // The dialog receives the uploaded image URL and calls chatImgSubmit with
                        // the user's text and that URL.
                        new ChatUserImgDialog(getActivity(), url, LearningFragment.this).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        MyToast.showCenter(getContext(), "图片上传失败，请稍后重试！");
                    }
                });
    }

    @Override
    public void chatImgSubmit(String content,String imgUrl) {
        if (isLoading)
        {
            MyToast.showCenter(getContext(), "正在回答问题，请稍等！");
            return;
        }
        // Type 4 carries the user's text together with the image URL, and it is appended before
        // the request, like a typed message.
        MyChatMessage chatMessage = new MyChatMessage(4, content);
        chatMessage.setImgUrl(imgUrl);
        chatMessageAdapter.addData(chatMessage);
        loadChatCompletion();
    }

    @Override
    public String getBottomNavText() {
        return "AI学习";
    }

    @Override
    public int getIconResSelected() {
        return R.mipmap.ic_ai_select;
    }

    @Override
    public int getIconResUnSelect() {
        return R.mipmap.ic_ai_unselect;
    }

}
