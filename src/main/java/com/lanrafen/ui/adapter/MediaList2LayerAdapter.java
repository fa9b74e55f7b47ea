/*
 * Shows books with a cover and a "name grade" label and passes taps to a listener. updateData
 * replaces the adapter's own copy of the list and redraws every row. BookHolder is public and
 * static so other adapters can bind item rows the same way.
 */
package com.lanrafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanrafen.R;
import com.lanrafen.bean.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * Books with cover, name and grade; a tap goes to the listener. Views come from the parent's
 * context, since a fragment may make this adapter before it has its activity.
 */
public class MediaList2LayerAdapter extends RecyclerView.Adapter<MediaList2LayerAdapter.BookHolder> {

    public interface OnBookClickListener {
        void onBookClick(Book book);
    }

    private final List<Book> books = new ArrayList<>();
    private final OnBookClickListener listener;

    public MediaList2LayerAdapter(Context context, OnBookClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list, so later changes to the caller's list don't reach the adapter. A null
     * list throws in addAll.
     */
    public void updateData(List<Book> data) {
        books.clear();
        books.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, int position) {
        Book book = books.get(position);
        holder.bind(book);
        // The captured book is the one bound to this row, so a tap reports that book even after
        // the row is recycled and bound again.
        holder.itemView.setOnClickListener(v -> listener.onBookClick(book));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /** A row of item_book: cover, name and grade. */
    public static class BookHolder extends RecyclerView.ViewHolder {
        /**
         * Any layout used with this holder needs iv_cover and tv_name ids, or findViewById returns
         * null and bind throws.
         */
        final ImageView iv_cover;
        final TextView tv_name;

        public BookHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

        public void bind(Book book) {
            // Name and grade are joined by a space, for example "Maths Grade 3".
            tv_name.setText(book.getName() + " " + book.getGradeName());
            // Glide.with(view) ties the load to that view, and loading into the same ImageView
            // again cancels the earlier request, so a recycled row doesn't show a stale cover.
            Glide.with(iv_cover).load(book.getCoverImageUrl()).into(iv_cover);
        }
    }
}
