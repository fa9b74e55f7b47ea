/*
 * Shows one book's detail screen: cover, title, recommendations, and buttons for the new and old
 * textbook readers, course video, word and sentence lists, handwriting and the membership page.
 * getIntent packs the book as a Parcelable extra. onCreate stores it in mBook, and every handler
 * reads it from there. initView fills the views once, loads recommendations asynchronously and
 * leaves textbook-button visibility to renderTextbookBtn. Both textbook handlers require a login
 * first. If the book isn't stored locally, they show a download dialog whose success listener
 * continues to the reader.
 */
package com.lanrafen.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanrafen.R;
import com.lanrafen.bean.Book;
import com.lanrafen.config.AppConfig;
import com.lanrafen.data.BookData;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.data.UserData;
import com.lanrafen.ui.Navigator;
import com.lanrafen.ui.adapter.GalleryBookAdapter2;
import com.lanrafen.ui.widget.DownloadHintDialog;
import com.lanrafen.utils.BookUtils;
import com.lanrafen.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class BookShowActivity extends BaseActivity {

    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_cover_bg) ImageView iv_cover_bg;
    @BindView(R.id.btn_textbook_new) View btn_textbook_new;
    @BindView(R.id.btn_textbook_old) View btn_textbook_old;
    @BindView(R.id.btn_textvideo) View btn_textvideo;

    @BindView(R.id.rcv_recommend_book_1) RecyclerView rcv_recommend_book_1;
    @BindView(R.id.ll_recommend_book_1) LinearLayout ll_recommend_book_1;
    @BindView(R.id.iv_vip_banner) ImageView iv_vip_banner;

    @BindView(R.id.iv_2024) ImageView iv_2024;
    @BindView(R.id.tv_book_title)
    TextView tv_book_title;
    @BindView(R.id.btn_hand_write)
    ImageView btn_hand_write;

    /**
     * Set once in onCreate from the intent extra and dereferenced immediately there, so the
     * launching intent must carry the book.
     */
    Book mBook;
    /**
     * Created lazily on the first new-textbook click and reused afterwards; its success listener
     * continues to go2TextbookNew.
     */
    DownloadHintDialog downloadHintDialog;
    // The old edition keeps its own dialog, whose listener opens the old textbook.
    DownloadHintDialog downloadHintDialogOld;

    /**
     * The key "book" must match the one onCreate reads back, and the cast fails at runtime if Book
     * isn't Parcelable.
     */
    public static Intent getIntent(Context context, Book book) {
        Intent intent = new Intent(context, BookShowActivity.class);
        intent.putExtra("book", (Parcelable) book);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_show);
        ButterKnife.bind(this);
        getNotchParams();
        mBook = getIntent().getParcelableExtra("book");
        // The open time is recorded under the book's object id before any view is filled.
        BookData.updateOpenTime(mBook.getObjectId());
        initView();
    }

    private void initView() {
        this.setBack();
        // Name and grade name are shown on two lines in one TextView.
        tv_book_title.setText(mBook.getName() + "\n" +mBook.getGradeName());
        Glide.with(this).load(mBook.getCoverImageUrl()).into(iv_cover);

        btn_textvideo.setVisibility(mBook.getHasVideo() ? View.VISIBLE : View.GONE);
        // Recommendations arrive asynchronously, so the section keeps its layout-defined state
        // until onNext runs.
        BookData.getRecommendBookList(mBook).subscribe(new SimpleObserver2<List<Book>>() {
            @Override
            public void onNext(final List<Book> books) {
                // List.remove drops the first entry equal to the current book, so the screen never
                // recommends itself. If that leaves the list empty, the whole section is hidden.
                // For example, a list holding only this book hides the section.
                books.remove(mBook);
                if (books.isEmpty()) {
                    ll_recommend_book_1.setVisibility(View.GONE);
                    return;
                }
                ll_recommend_book_1.setVisibility(View.VISIBLE);
                // A horizontal layout manager and a fresh adapter are installed on each emission.
                LinearLayoutManager layoutManager = new LinearLayoutManager(BookShowActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcv_recommend_book_1.setLayoutManager(layoutManager);
                rcv_recommend_book_1.setAdapter(new GalleryBookAdapter2(BookShowActivity.this, books));
            }
        });
        // The membership banner is shown only to non-members.
        iv_vip_banner.setVisibility(UserData.isVip() ? View.GONE : View.VISIBLE);
        renderTextbookBtn();
        // This marker image depends only on whether the object id contains the text 2024.
        iv_2024.setVisibility(mBook.getObjectId().contains("2024") ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets both textbook buttons together. With no download URL, both are hidden and the method
     * returns. A member whose membership began before the fixed cutoff date sees both and returns
     * early. Any other member has them hidden and then falls through, so the final block decides
     * their state: the config flag or a logged-in user's phone limit hides both, otherwise both
     * are shown.
     */
    private void renderTextbookBtn() {
        if (TextUtils.isEmpty(mBook.getDownUrl())) {
            btn_textbook_new.setVisibility(View.GONE);
            btn_textbook_old.setVisibility(View.GONE);
            return;
        }
        if (UserData.isVip()) {
            Date studyDate = DateUtil.StringDate("2019-10-01");
            if (studyDate.after(UserData.getCurrentUser().getVipDateBegin())) {
                btn_textbook_new.setVisibility(View.VISIBLE);
                btn_textbook_old.setVisibility(View.VISIBLE);
                return;
            } else {
                btn_textbook_new.setVisibility(View.GONE);
                btn_textbook_old.setVisibility(View.GONE);
            }
        }
        boolean hidden = AppConfig.getInstance().isHiddenTextbook();
        // isPhoneLimit is read only after the login check, so getCurrentUser is not called for a
        // guest.
        boolean limit = UserData.isLogin() && UserData.getCurrentUser().isPhoneLimit();
        if (hidden || limit) {
            btn_textbook_new.setVisibility(View.GONE);
            btn_textbook_old.setVisibility(View.GONE);
        }else {
            btn_textbook_new.setVisibility(View.VISIBLE);
            btn_textbook_old.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A guest is sent to SMS login and this screen is closed instead of continuing.
     */
    @OnClick(R.id.btn_textbook_new)
    void onTextbookClickNew(){
        if (!UserData.isLogin()) {
            Navigator.go2LoginWithSmsActivity(this);
            finish();
            return;
        }
        // Storage write permission is requested first; on denial nothing happens. On grant, a book
        // not stored locally goes through the download dialog, and a stored book goes straight to
        // go2TextbookNew.
        new RxPermissions(BookShowActivity.this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new SimpleObserver2<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 判断是否下载
                            if (!BookUtils.isHaveLocal(mBook.getObjectId())){
                            // Built once per activity and reused on later clicks.
                            if (downloadHintDialog == null) {
                                downloadHintDialog = new DownloadHintDialog(BookShowActivity.this, new DownloadHintDialog.DownloadSuccessListener() {
                                    @Override
                                    public void onDownloadSuccess(Book book) {
                                        go2TextbookNew();
                                    }
                                });
                            }
                                downloadHintDialog.showWithBook(mBook);
                            }else {
                                go2TextbookNew();
                            }

                        }
                    }
                });

    }
    /**
     * Requests microphone permission, then opens the temporary textbook reader for mBook when the
     * request emits its result.
     */
    void go2TextbookNew(){
        RxPermissions rxPermissions = new RxPermissions(BookShowActivity.this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new SimpleObserver2<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                Navigator.go2TempTextbook(BookShowActivity.this, mBook);
            }
        });

    }

    /**
     * Same login and local-storage checks as the new-textbook path, but without a storage
     * permission request. The dialog listener passes the book it receives, while the local path
     * passes mBook.
     */
    @OnClick(R.id.btn_textbook_old)
    void onTextbookClickOld(){
        if (!UserData.isLogin()) {
            Navigator.go2LoginWithSmsActivity(this);
            finish();
            return;
        }
        // 判断是否下载
        if (!BookUtils.isHaveLocal(mBook.getObjectId())){
            if (downloadHintDialogOld == null) {
                downloadHintDialogOld = new DownloadHintDialog(this, new DownloadHintDialog.DownloadSuccessListener() {
                    @Override
                    public void onDownloadSuccess(Book book) {
                        Navigator.go2TextbookOld(BookShowActivity.this, book);
                    }
                });
            }
            downloadHintDialogOld.showWithBook(mBook);
        }else {
            Navigator.go2TextbookOld(this, mBook);
        }
    }

    /**
     * Bound to two buttons. Opens the course player only when the book has a non-empty course type
     * and a non-zero course id; otherwise the click does nothing.
     */
    @OnClick({R.id.btn_textvideo, R.id.btn_textvideo_2})
    void onTextvideoClick(){
        if (!TextUtils.isEmpty(mBook.getCourseType()) && mBook.getCourseId() != 0) {
            Navigator.go2CourseDetailPlay(this, mBook.getCourseType(), mBook.getCourseId());
        }
    }

    @OnClick(R.id.iv_vip_banner)
    void go2payVip(){
        Navigator.go2VipInfoActivity(this);
    }

    @OnClick(R.id.btn_recommend_video)
    void go2RecommendCourse(){
        // The course search is seeded with the book's keyword.
        Navigator.go2CourseSearch(BookShowActivity.this, mBook.getKeyword());
    }

    @OnClick(R.id.btn_word_list)
    void go2textbookWordList(){
        // Word and sentence lists share one screen; the mode string "word" or "sentence" selects
        // which.
        Navigator.go2TextbookWordList(BookShowActivity.this, mBook, "word");
    }

    @OnClick(R.id.btn_sentence_list)
    void go2sentenceList(){
        Navigator.go2TextbookWordList(BookShowActivity.this, mBook, "sentence");
    }

    @OnClick(R.id.btn_hand_write)
    void go2handWrite(){
        Navigator.go2HandWritingActivity(BookShowActivity.this);
    }

}
