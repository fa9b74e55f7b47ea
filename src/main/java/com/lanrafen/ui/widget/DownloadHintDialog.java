/*
 * Alert dialog that shows a progress message and downloads the book's zip on an io thread. It
 * unpacks the archive and moves it into the book's local folder. Then, on the main thread, it
 * dismisses itself and reports the book. The old folder is replaced only after the archive has
 * unpacked completely. On failure only the message changes, and the dialog stays open.
 */
package com.lanrafen.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.lanrafen.bean.Book;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.utils.BookUtils;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shown while a textbook downloads: its zip (downUrl) is unpacked into BookUtils.getLocalDir, then
 * the dialog closes and the listener gets the book. A failure stays in the dialog.
 */
public class DownloadHintDialog extends AlertDialog {

    public interface DownloadSuccessListener {
        void onDownloadSuccess(Book book);
    }

    private final DownloadSuccessListener listener;

    public DownloadHintDialog(Context context, DownloadSuccessListener listener) {
        super(context);
        this.listener = listener;
        setTitle("下载教材");
    }

    public void showWithBook(Book book) {
        setMessage("正在下载《" + book.getName() + "》，请稍候…");
        show();
        // fromCallable runs download on subscription, and any IOException it throws reaches
        // onError.
        Observable.fromCallable(() -> download(book))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver2<Book>() {
                    @Override
                    public void onNext(Book downloaded) {
                        // If the dialog was closed before completion, the listener is not called,
                        // although the files are already in place.
                        if (isShowing()) {
                            dismiss();
                            listener.onDownloadSuccess(downloaded);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setMessage("下载失败，请稍后重试");
                    }
                });
    }

    /** Unpacks into a side folder first, so that a broken download leaves no textbook behind. */
    static Book download(Book book) throws IOException {
        File dir = BookUtils.getLocalDir(book.getObjectId());
        // Sibling paths: for a folder .../abc the files are unpacked into .../abc.part and the
        // archive is saved as .../abc.zip.
        File part = new File(dir.getPath() + ".part");
        // A leftover from an earlier interrupted run is removed so that unpacking starts from an
        // empty folder.
        FileUtils.delete(part);
        Request request = new Request.Builder().url(book.getDownUrl()).build();
        // try-with-resources closes the response and its body stream even when the write or the
        // unzip throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File zip = new File(dir.getPath() + ".zip");
            try {
                FileIOUtils.writeFileFromIS(zip, response.body().byteStream());
                ZipUtils.unzipFile(zip, part);
            } finally {
                // The archive is deleted whether unpacking succeeded or not.
                FileUtils.delete(zip);
            }
        }
        // The old folder is removed only now, once the new content is fully unpacked, and the
        // rename puts .part in its place.
        FileUtils.delete(dir);
        // renameTo returns false rather than throwing, so the failure is turned into an
        // IOException that reaches onError.
        if (!part.renameTo(dir)) {
            throw new IOException("cannot move " + part);
        }
        return book;
    }
}
