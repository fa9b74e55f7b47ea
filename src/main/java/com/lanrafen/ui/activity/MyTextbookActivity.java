/*
 * Lists the textbooks the current user owns: all books come from BookData and only those whose
 * objectId is in the user's book id list are shown. A notice text explains the list and, on tap,
 * opens a dialog leading to the VIP page or the book list. Tapping a row opens that book.
 */
package com.lanrafen.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrafen.R;
import com.lanrafen.bean.Book;
import com.lanrafen.bean.User;
import com.lanrafen.data.BookData;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.data.UserData;
import com.lanrafen.ui.Navigator;
import com.lanrafen.ui.adapter.TextbookAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTextbookActivity extends BaseActivity {

    @BindView(R.id.rcv_book_list)
    RecyclerView rcv_book_list;
    @BindView(R.id.tv_notice)
    TextView tv_notice;

    /**
     * Shared with the adapter; onNext refills this same list, and item clicks read from it by
     * position.
     */
    List<Book> data = new ArrayList<>();
    TextbookAdapter textbookAdapter;
    String noticeMsg = "注释: 我的教材列表仅展示用户单独购买的教材,如您是VIP会员可以享受所有教材全部解锁的特权,可在\"首页-->课堂教材\"中的教材列表中选择任意教材进行学习。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_textbook);

        ButterKnife.bind(this);
        setBack();
        setTitle("我的教材");

        initView();
        loadData();
    }

    private void initView() {
        tv_notice.setText(noticeMsg);
        textbookAdapter = new TextbookAdapter(data);
        // position indexes data, which holds the same filtered books the adapter shows.
        textbookAdapter.setOnItemClickListener((adapter, view, position) -> Navigator.go2BookShow(this, data.get(position)));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rcv_book_list.setLayoutManager(mLayoutManager);
        rcv_book_list.setAdapter(textbookAdapter);
    }

    private void loadData() {
        // The user is read once, before the request, so the filter uses the book ids held at that
        // moment.
        User user = UserData.getCurrentUser();
        BookData.getBookList("", false, "")
                .subscribe(new SimpleObserver2<List<Book>>() {
                    @Override
                    public void onNext(List<Book> books) {
                        // Cleared before refilling so a repeated emission replaces the list
                        // instead of appending. E.g. books A, B, C with user ids [C, A] leave data
                        // as [A, C], in the order BookData returned.
                        data.clear();
                        for (Book book : books) {
                            if (user.getBookIdList().contains(book.getObjectId())) {
                                data.add(book);
                            }
                            // Runs on every pass of the loop, handing the list built so far to the
                            // adapter.
                            textbookAdapter.setNewData(data);
                        }
                    }
                });
    }

    @OnClick(R.id.tv_notice)
    void noticeClick() {
        new AlertDialog.Builder(this)
                .setTitle("我的教材使用提示")
                .setMessage(noticeMsg)
                .setPositiveButton("前往开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Navigator.go2VipInfoActivity(MyTextbookActivity.this);
                    }
                })
                .setNegativeButton("我的教材", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Navigator.go2BookListActivity(MyTextbookActivity.this);
                    }
                })
                .create().show();
    }

}
