/*
 * Checks that BookData.getBookListHasVideo keeps a loaded list. A later call without refresh gets
 * it back at once, as a copy the caller may clear. A refresh goes back to the server, so nothing
 * arrives before the call returns.
 */
package com.lanrafen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrafen.Host;
import com.lanrafen.bean.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Kept lists and refresh (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class BookDataTest {

    /**
     * Returns the holder as soon as the call has subscribed. It stays null until the list arrives,
     * so a non-null value right after the call means delivery was synchronous.
     */
    static AtomicReference<List<Book>> load(boolean refresh) {
        AtomicReference<List<Book>> got = new AtomicReference<>();
        BookData.getBookListHasVideo("101", refresh, "1").subscribe((SimpleObserver2<List<Book>>) got::set);
        return got;
    }

    @Test
    public void aKeptListIsCopiedAndARefreshLoadsAgain() {
        AtomicReference<List<Book>> first = load(false);
        assertTrue(Host.waitFor(() -> first.get() != null));
        assertEquals(2, first.get().size());

        // The first load has filled the kept list, so this call delivers before it returns.
        // Clearing that result must not shrink what the next call gets.
        List<Book> kept = load(false).get();
        kept.clear();
        assertEquals(2, load(false).get().size());

        AtomicReference<List<Book>> refreshed = load(true);
        assertNull(refreshed.get());
        assertTrue(Host.waitFor(() -> refreshed.get() != null && refreshed.get().size() == 2));
    }
}
