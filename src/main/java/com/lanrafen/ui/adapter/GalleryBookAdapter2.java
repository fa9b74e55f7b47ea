/*
 * Shows a row of book covers, each of which opens its book when tapped. It reuses
 * MediaList2LayerAdapter.BookHolder, so it binds the cover and label the same way that adapter
 * does.
 */
package com.lanrafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrafen.R;
import com.lanrafen.bean.Book;
import com.lanrafen.ui.Navigator;

import java.util.List;

/**
 * A row of book covers (item_gallery_book); a tap opens that book.
 */
public class GalleryBookAdapter2 extends RecyclerView.Adapter<MediaList2LayerAdapter.BookHolder> {
    private final Context context;
    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing it.
     */
    private final List<Book> books;

    public GalleryBookAdapter2(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @NonNull
    @Override
    public MediaList2LayerAdapter.BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, so that context must
        // be able to inflate layouts.
        return new MediaList2LayerAdapter.BookHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaList2LayerAdapter.BookHolder holder, int position) {
        Book book = books.get(position);
        holder.bind(book);
        // The click lambda captures the bound book, not the position.
        holder.itemView.setOnClickListener(v -> Navigator.go2BookShow(context, book));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
