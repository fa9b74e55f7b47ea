/*
 * Screen that asks AIPresenter for writing on the prompt passed in the intent and appends each
 * emitted text piece to one TextView, so the text grows as pieces arrive.
 */
package com.lanrafen.ui.aiwriting;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrafen.R;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.ui.activity.BaseActivity;
import com.lanrafen.ui.presenter.AIPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Shows the title and the essay streamed for the prompt (extras "title" and "prompt"). */
public class WritingContentActivity extends BaseActivity {
    TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_content);
        setTitle(getIntent().getStringExtra("title"));
        setBack();
        tv_content = findViewById(R.id.tv_content);
        // The stream runs on an io thread and is observed on the main thread, because the TextView
        // may only be changed on the UI thread.
        new AIPresenter().getAiWriting(getIntent().getStringExtra("prompt"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver2<String>() {
                    @Override
                    public void onNext(String content) {
                        tv_content.append(content);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is appended after any text already shown rather than replacing
                        // it; String.valueOf turns a null message into the text "null".
                        tv_content.append(String.valueOf(e.getLocalizedMessage()));
                    }
                });
    }
}
