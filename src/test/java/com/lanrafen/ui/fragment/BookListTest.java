/*
 * Checks the textbook list screen, whose container fragment holds a media list and a book list as
 * child fragments; the helpers find them by class and read their shown titles. The media list is
 * filtered by publisher and grade, refreshed, and refreshed again while its parent is detached and
 * re-attached. The chosen filters then reappear in a newly created list fragment. Tapping a title
 * opens the video or the book screen.
 */
package com.lanrafen.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.ui.activity.BookListActivity;
import com.lanrafen.ui.activity.BookShowActivity;
import com.lanrafen.ui.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The book lists (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {

    static ProListFragment pro(BookListActivity activity) {
        // The fragment in fl_container, which holds the list fragments as its children.
        return (ProListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Returns the first child of the requested class, and fails the test with the class as its
     * message when there is none.
     */
    static <T extends Fragment> T fragment(BookListActivity activity, Class<T> type) {
        for (Fragment f : pro(activity).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    /**
     * True only when the list shows exactly these titles, in this order.
     */
    static boolean shows(Fragment f, String... books) {
        List<String> texts = Host.texts(f.getView().findViewById(R.id.rv_booklist));
        return texts.equals(List.of(books));
    }

    /**
     * Shared with other tests; fails naming the text when no view showing it could be clicked.
     */
    public static void tap(View root, String text) {
        if (!Host.click(root, text)) {
            throw new AssertionError("no " + text);
        }
    }

    @Test
    public void filtersReloadAreRememberedAndBooksOpen() throws Exception {
        BookListActivity activity = Robolectric.buildActivity(BookListActivity.class).setup().get();
        MediaListFragment media = fragment(activity, MediaListFragment.class);
        assertTrue(Host.waitFor(() -> shows(media, "语文 一年级上册", "数学 一年级上册")));
        tap(media.getView(), "北京师范大学出版社");
        // Each filter narrows the list: the publisher leaves only the maths book, then third grade
        // leaves only the Chinese one.
        assertTrue(Host.waitFor(() -> shows(media, "数学 一年级上册")));
        tap(media.getView(), "三年级");
        assertTrue(Host.waitFor(() -> shows(media, "语文 三年级上册")));
        media.onRefresh();
        // Waits until the refresh spinner stops and the same filtered list is shown again.
        assertTrue(Host.waitFor(() -> !media.refresh_layout.isRefreshing() && shows(media, "语文 三年级上册")));
        assertEquals(List.of(), Host.crashes(() -> {
            media.onRefresh(); // the lists' view goes and comes back while the refresh runs
            // Detaching the parent removes the child views while the refresh is still pending.
            activity.getSupportFragmentManager().beginTransaction().detach(pro(activity)).commitNow();
            Thread.sleep(1000); // the refresh answers meanwhile
            ShadowLooper.idleMainLooper();
            activity.getSupportFragmentManager().beginTransaction().attach(pro(activity)).commitNow();
        }));
        // After re-attaching, the list is shown again with the filter kept.
        assertTrue(Host.waitFor(() -> media.getView().isShown() && shows(media, "语文 三年级上册")));

        tap(media.getView(), "语文 三年级上册");
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The book radio button swaps which child is shown.
        activity.findViewById(R.id.rb_book).performClick();
        BookListFragment books = fragment(activity, BookListFragment.class);
        assertTrue(Host.waitFor(() -> books.getView().isShown() && !media.getView().isShown()
                && shows(books, "语文 一年级上册", "数学 一年级上册", "英语(2024新版) 一年级上册")));
        tap(books.getView(), "英语(2024新版) 一年级上册");
        assertEquals(BookShowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new fragment starts with grade 3 and publisher 102, so the last choices are kept
        // outside the instance.
        MediaListFragment next = new MediaListFragment();
        assertEquals("3", next.chosenGrade.getId());
        assertEquals("102", next.chosenPublisher.getPublisherId());
    }
}
