/*
 * Lists the server's picture books and reads a tapped one in the SDK. loadData fetches the list on
 * an io thread and builds one text row per book on the main thread. A tap goes to download, whose
 * listener shows progress in the download panel and, once the book is on disk, calls read. The SDK
 * then asks readerUse for a control view, hands it the reader control, and reports page and mode
 * changes back to it. The control field and the two label fields are shared between those
 * callbacks and the control view's buttons.
 */
package com.lanrafen.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanrafen.R;
import com.lanrafen.bean.PictureBook;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.http.ApiResult;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.http.service.PictureBookService;
import com.quanozo.saassdk.EllaReaderApi;
import com.quanozo.saassdk.IDownloadListener;
import com.quanozo.saassdk.IEllaReaderControl;
import com.quanozo.saassdk.IEllaReaderUse;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The picture books of the app server. A tap downloads the book with the picture-book SDK, its
 * progress shown, then reads it in the SDK's reader, whose control view turns pages, switches the
 * read mode (513 / 514) and exits.
 */
public class EllaMainActivity extends BaseActivity {
    /**
     * The SDK singleton that both the download calls and the reader calls go through.
     */
    private final EllaReaderApi api = EllaReaderApi.getInstance();
    private View ll_download;
    private TextView tv_progress;
    private LinearLayout ll_books;
    private TextView tv_page;
    private TextView tv_read_mode;
    /**
     * Set by onControllerReady, and used by every button of the control view.
     */
    private IEllaReaderControl control;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ella_main);
        setBack();
        setTitle("绘本阅读");
        ll_download = findViewById(R.id.ll_download);
        tv_progress = findViewById(R.id.tv_progress);
        ll_books = findViewById(R.id.ll_books);
        // Stopping a download is left to the SDK; this screen only forwards the tap.
        findViewById(R.id.tv_stop_download).setOnClickListener(v -> api.stopDownload());
        loadData();
    }

    private void loadData() {
        HttpServiceGenerator.createService(PictureBookService.class)
                .getPictureBookList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SimpleObserver2<ApiResult<List<PictureBook>>>) result -> {
                    // With no data nothing is added, and the list stays empty.
                    if (result.getData() == null) {
                        return;
                    }
                    for (PictureBook book : result.getData()) {
                        // Inflated against ll_books so the row gets that parent's layout params,
                        // but attached only by the addView below.
                        TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_picture_book, ll_books, false);
                        item.setText(book.getName());
                        // Each row's lambda captures its own book, so a tap downloads that book.
                        item.setOnClickListener(v -> download(book));
                        ll_books.addView(item);
                    }
                });
    }

    /** A book already downloaded answers onFinish at once, without onStart. */
    private void download(PictureBook book) {
        api.startDownload(this, book.getCode(), book.getSign(), new IDownloadListener() {
            // Belongs to this one download: it is set only when onStart fires, which tells a fresh
            // download apart from a book already on disk.
            private boolean started;

            @Override
            public void onStart(String bookCode) {
                started = true;
                showProgress(book, 0);
            }

            @Override
            public void onProgress(String bookCode, float progress) {
                showProgress(book, progress);
            }

            @Override
            public void onFinish(String bookCode) {
                // The panel is hidden on both finish and error, so it never stays up after a
                // download ends.
                ll_download.setVisibility(View.GONE);
                // A fresh download waits 600 ms, 100 ms past the SDK's busy time. A book already
                // on disk goes straight to the reader.
                if (started) {
                    // the SDK stays busy 500 ms after a download: a read before then gets 1012
                    ll_books.postDelayed(() -> read(book), 600);
                } else {
                    read(book);
                }
            }

            @Override
            public void onError(String bookCode, int code, String message) {
                ll_download.setVisibility(View.GONE);
                ToastUtils.showShort(message);
            }
        });
    }

    private void showProgress(PictureBook book, float progress) {
        ll_download.setVisibility(View.VISIBLE);
        // The cast drops the fraction, so 42.7 shows as "name 42%".
        tv_progress.setText(book.getName() + " " + (int) progress + "%");
    }

    private void read(PictureBook book) {
        api.startReader(this, book.getCode(), book.getSign(), readerUse);
    }

    private void showReadMode(int readMode) {
        // Only 514 gets the first label; 513 and any other value get the second.
        tv_read_mode.setText(readMode == 514 ? "绘本朗读" : "自主阅读");
    }

    /**
     * Built with the activity, so the same callbacks serve every book opened from this screen.
     */
    private final IEllaReaderUse readerUse = new IEllaReaderUse() {
        @Override
        public View genControlView(Context context) {
            // Inflated with no parent, so the root's layout params are dropped and the SDK decides
            // where the view goes.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_ella_control, null);
            // The labels are stored so later reader callbacks can update them. Each new control
            // view replaces the ones kept before.
            tv_page = view.findViewById(R.id.tv_page);
            tv_read_mode = view.findViewById(R.id.tv_read_mode);
            view.findViewById(R.id.tv_last_page).setOnClickListener(v -> control.lastPage());
            view.findViewById(R.id.tv_next_page).setOnClickListener(v -> control.nextPage());
            // Toggles the mode: from 513 it sets 514, and from any other value it sets 513.
            tv_read_mode.setOnClickListener(v -> control.setReadMode(control.getReadMode() == 513 ? 514 : 513));
            view.findViewById(R.id.tv_exit).setOnClickListener(v -> control.exit());
            return view;
        }

        @Override
        public View genLoadingView(Context context) {
            return null;
        }

        @Override
        public int logoRightMargin() {
            return 10;
        }

        @Override
        public int logoTopMargin() {
            return 10;
        }

        @Override
        public void onControllerReady(IEllaReaderControl readerControl) {
            control = readerControl;
            // The mode label is filled once the control exists, before any mode-change callback
            // has come in.
            showReadMode(control.getReadMode());
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onViewerReady(boolean readFinish) {
        }

        @Override
        public void onLoadComplete(View controlView) {
        }

        @Override
        public void onReaderSuccess() {
        }

        @Override
        public void loadingBook() {
        }

        @Override
        public void loadingSuccess() {
        }

        @Override
        public void onProgressChanged(String bookCode, int currentPage, int totalPages) {
            // For example, page 3 of 12 shows as "3/12".
            tv_page.setText(currentPage + "/" + totalPages);
        }

        @Override
        public void onReaderModeChanged(int readMode) {
            // Keeps the label in step, whether the mode was switched by the toggle above or inside
            // the reader.
            showReadMode(readMode);
        }

        @Override
        public void onBookEnd() {
        }

        @Override
        public void onTryEnd() {
        }

        @Override
        public void onError(int code, String message) {
            ToastUtils.showShort(message);
        }
    };
}
