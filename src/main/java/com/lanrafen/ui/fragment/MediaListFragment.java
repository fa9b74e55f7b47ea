/*
 * Shows a refreshable list of books for one grade and one publisher, with a filter bar for
 * changing either. Each load first fetches the publisher list and fills the filter tabs. It then
 * requests the books for the current selection and hands them to the two-layer adapter. The
 * selection lives in two fields that start from SharePreferencesUtils, are saved back whenever the
 * user picks a tab, and are read by every load. Pending loads are tracked in one
 * CompositeDisposable so that onDestroyView can drop them.
 */
package com.lanrafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrafen.MyApplication;
import com.lanrafen.R;
import com.lanrafen.bean.Book;
import com.lanrafen.bean.Grade;
import com.lanrafen.bean.Publisher;
import com.lanrafen.data.BookData;
import com.lanrafen.data.QueryData;
import com.lanrafen.data.SimpleObserver;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.ui.Navigator;
import com.lanrafen.ui.adapter.MediaList2LayerAdapter;
import com.lanrafen.ui.widget.GradePublisherFilter;
import com.lanrafen.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class MediaListFragment extends BaseMainTabFragment implements
    MediaList2LayerAdapter.OnBookClickListener,
    GradePublisherFilter.OnFilterListener, SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.rv_booklist)
    RecyclerView rv_booklist;

    @BindView(R.id.filter)
    GradePublisherFilter gradePublisherFilter;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refresh_layout;


    /**
     * Backing list handed to the adapter; each book result replaces its whole contents instead of
     * appending.
     */
    private List<Book> mBookList = new ArrayList<>();

    /**
     * Created with the fragment itself as the book click listener, so taps on a book come back to
     * onBookClick.
     */
    MediaList2LayerAdapter mediaList2LayerAdapter = new MediaList2LayerAdapter(getActivity(), this);

    public static MediaListFragment newInstance(){
        return new MediaListFragment();
    }

    /**
     * Current filter selection; every loadData call reads both fields, so a tab handler must set
     * them before reloading.
     */
    Grade chosenGrade = SharePreferencesUtils.getDefaultVideoListGrade();

    Publisher chosenPublisher = SharePreferencesUtils.getDefaultVideoListPublisher();

    Unbinder unbinder;
    // Loads still running when the view goes are disposed with it.
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are bound by now, so listeners and the adapter are attached before the first load,
        // which passes refresh as false.
        super.onActivityCreated(savedInstanceState);
        initView();
        loadData(false);
    }

    /**
     * The refresh flag goes unchanged to both the publisher query and the book query: false on
     * first show and on tab clicks, true only from pull-to-refresh.
     */
    private void loadData(boolean refresh) {
        QueryData.getAllPublisherList(MyApplication.PUBLISHER_ID, refresh)
            .doOnSubscribe(disposables::add)
            .subscribe(new SimpleObserver2() {
            @Override
            public void onNext(Object data) {
                List<Publisher> publishers = (List<Publisher>) data;
                // With no selection yet, the first publisher returned becomes the selection, and
                // the book query below uses it.
                if(chosenPublisher == null){
                    chosenPublisher = publishers.get(0);
                }

                // The tabs are filled again on each load with the current selection passed in, so
                // the bar marks what is chosen.
                gradePublisherFilter.addGradeTab(Grade.getAllList(), chosenGrade);
                gradePublisherFilter.addPublisherTab(publishers, chosenPublisher);

                // The book query starts only after the publishers arrive, because it needs the
                // chosen publisher's id.
                BookData.getBookListHasVideo(chosenPublisher.getPublisherId(), refresh, chosenGrade.getId())
                    .doOnSubscribe(disposables::add)
                    .subscribe(new SimpleObserver<List<Book>>() {
                    @Override
                    public void onNext(List<Book> books) {
                        mBookList.clear();
                        mBookList.addAll(books);
                        mediaList2LayerAdapter.updateData(mBookList);
                        // The pull-to-refresh spinner is turned off here, once the book list has
                        // arrived.
                        refresh_layout.setRefreshing(false);
                    }
                });
            }
        });

    }

    private void initView() {
        gradePublisherFilter.setOnFilterListener(this);

        refresh_layout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_booklist.setLayoutManager(layoutManager);
        rv_booklist.setAdapter(mediaList2LayerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    @Override
    public void onBookClick(Book book) {
        Navigator.go2Textvideo(getActivity(), book);
    }

    @Override
    public void onGradeClick(Grade grade) {
        // The field is updated before reloading so the new query uses this grade; the choice is
        // then saved through SharePreferencesUtils.
        chosenGrade = grade;
        loadData(false);

        SharePreferencesUtils.saveVideoListGrade(grade);
    }

    @Override
    public void onPublisherClick(Publisher publisher) {
        chosenPublisher = publisher;
        loadData(false);

        SharePreferencesUtils.saveVideoListPublisher(publisher);
    }

    @Override
    public void onRefresh() {
        // Reloads with refresh set to true, which both queries receive.
        loadData(true);
    }
}
