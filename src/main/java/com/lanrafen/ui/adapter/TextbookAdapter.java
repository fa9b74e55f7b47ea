/*
 * Lists the user's textbooks using the shared BookHolder. The list is held by reference and
 * replaced whole by setNewData. Taps report the adapter, the row view and its current position to
 * an optional listener.
 */
package com.lanrafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrafen.R;
import com.lanrafen.bean.Book;

import java.util.List;

/**
 * The user's textbooks, one row each (item_book); a tap tells the item listener its position.
 */
public class TextbookAdapter extends RecyclerView.Adapter<MediaList2LayerAdapter.BookHolder> {

    public interface OnItemClickListener {
        void onItemClick(TextbookAdapter adapter, View view, int position);
    }

    private List<Book> data;
    private OnItemClickListener onItemClickListener;

    public TextbookAdapter(List<Book> data) {
        this.data = data;
    }

    /**
     * Swaps the reference and redraws every row. A null list makes getItemCount throw.
     */
    public void setNewData(List<Book> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public MediaList2LayerAdapter.BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaList2LayerAdapter.BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaList2LayerAdapter.BookHolder holder, int position) {
        holder.bind(data.get(position));
        holder.itemView.setOnClickListener(v -> {
            // A tap with no listener set does nothing.
            if (onItemClickListener != null) {
                // The position is read at tap time, so it reflects moves made since binding.
                // RecyclerView gives NO_POSITION (-1) while the row is being removed.
                onItemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
