/*
 * Shows textbooks in a swipe-to-refresh list, filtered by one grade and one publisher. Each load
 * first fetches the publisher list and rebuilds both tab rows with the current choices marked. It
 * then fetches the books for that publisher and grade and hands them to the adapter. Tapping a tab
 * stores the choice and reloads with refresh false; a swipe reloads with refresh true.
 */
package com.lanrafen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrafen.MyApplication;
import com.lanrafen.R;
import com.lanrafen.bean.Book;
import com.lanrafen.bean.Grade;
import com.lanrafen.bean.Publisher;
import com.lanrafen.data.BookData;
import com.lanrafen.data.QueryData;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.ui.Navigator;
import com.lanrafen.ui.adapter.MediaList2LayerAdapter;
import com.lanrafen.ui.widget.GradePublisherFilter;
import com.lanrafen.utils.SharePreferencesUtils;

import java.util.List;

/**
 * Tab listing the textbooks, filtered like MediaListFragment by a grade and a publisher (starting
 * from the video list's saved choices); a book opens BookShowActivity.
 */
public class BookListFragment extends Fragment implements MediaList2LayerAdapter.OnBookClickListener,
        GradePublisherFilter.OnFilterListener, SwipeRefreshLayout.OnRefreshListener {

    GradePublisherFilter filter;
    SwipeRefreshLayout refresh_layout;
    /**
     * Created with null data; updateData fills it once books arrive.
     */
    MediaList2LayerAdapter adapter = new MediaList2LayerAdapter(null, this);
    /**
     * Initial choices come from the saved video-list preferences; a null publisher is replaced in
     * loadData by the first publisher in the list.
     */
    Grade chosenGrade = SharePreferencesUtils.getDefaultVideoListGrade();
    Publisher chosenPublisher = SharePreferencesUtils.getDefaultVideoListPublisher();

    public static BookListFragment newInstance() {
        return new BookListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        filter = view.findViewById(R.id.filter);
        filter.setOnFilterListener(this);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        RecyclerView rv_booklist = view.findViewById(R.id.rv_booklist);
        rv_booklist.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_booklist.setAdapter(adapter);
        loadData(false);
        return view;
    }

    private void loadData(boolean refresh) {
        // The book request is nested in the publisher callback because it needs chosenPublisher,
        // which may only be known once the publisher list has arrived.
        QueryData.getAllPublisherList(MyApplication.PUBLISHER_ID, refresh).subscribe((SimpleObserver2<List<Publisher>>) publishers -> {
            if (chosenPublisher == null) {
                // Example: with no saved publisher and a list [A, B], A is chosen and stays the
                // choice for later loads.
                chosenPublisher = publishers.get(0);
            }
            // Both rows are rebuilt on every load, so the tab of the new choice becomes the marked
            // one.
            filter.addGradeTab(Grade.getAllList(), chosenGrade);
            filter.addPublisherTab(publishers, chosenPublisher);
            BookData.getBookList(chosenPublisher.getPublisherId(), refresh, chosenGrade.getId())
                    .subscribe((SimpleObserver2<List<Book>>) books -> {
                        adapter.updateData(books);
                        // The refresh spinner is cleared only here, once the books have arrived.
                        refresh_layout.setRefreshing(false);
                    });
        });
    }

    @Override
    public void onBookClick(Book book) {
        Navigator.go2BookShow(getActivity(), book);
    }

    @Override
    public void onGradeClick(Grade grade) {
        // A grade change keeps the current publisher.
        chosenGrade = grade;
        loadData(false);
    }

    @Override
    public void onPublisherClick(Publisher publisher) {
        chosenPublisher = publisher;
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }
}
