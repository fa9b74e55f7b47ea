/*
 * RecyclerView adapter with one row per sentence comment: the sentence text and, below it, all its
 * suggestions joined into one block. setNewData replaces the whole list and redraws every row.
 * Each row's text is built in onBindViewHolder from the SentenceCom models of the Tencent Cloud
 * essay-correction SDK.
 */
package com.lanrafen.ui.tabLearn.correction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrafen.R;
import com.tencentcloudapi.ecc.v20181213.models.SentenceCom;
import com.tencentcloudapi.ecc.v20181213.models.SentenceSuggest;

import java.util.ArrayList;
import java.util.List;

/**
 * The corrected essay's sentences, each with its suggestions.
 */
public class EnglishSentenceCommentsAdapter extends RecyclerView.Adapter<EnglishSentenceCommentsAdapter.ViewHolder> {
    /**
     * Starts empty so that getItemCount returns 0 before any data arrives; setNewData stores the
     * caller's list itself, not a copy.
     */
    private List<SentenceCom> data = new ArrayList<>();

    public void setNewData(List<SentenceCom> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sentence_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SentenceCom comment = data.get(position);
        holder.tv_sentence.setText(comment.getSentence().getSentence());
        StringBuilder suggestions = new StringBuilder();
        for (SentenceSuggest suggest : comment.getSuggestions()) {
            // A newline goes between suggestions only, never before the first.
            if (suggestions.length() > 0) {
                suggestions.append('\n');
            }
            // Each line reads error type, full-width colon, message.
            suggestions.append(suggest.getErrorType()).append("：").append(suggest.getMessage());
            // The bracketed part is added when origin or replace is non-empty. Because && binds
            // tighter than ||, each side checks its own value for null first. Example: origin "go"
            // and replace "went" give "（go → went）".
            if (suggest.getOrigin() != null && !suggest.getOrigin().isEmpty()
                    || suggest.getReplace() != null && !suggest.getReplace().isEmpty()) {
                suggestions.append("（").append(suggest.getOrigin()).append(" → ").append(suggest.getReplace()).append("）");
            }
        }
        // With no suggestions the text is set to empty, which also clears what a recycled holder
        // showed before.
        holder.tv_suggestion.setText(suggestions);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sentence;
        TextView tv_suggestion;

        ViewHolder(View itemView) {
            super(itemView);
            tv_sentence = itemView.findViewById(R.id.tv_comment_sentence);
            tv_suggestion = itemView.findViewById(R.id.tv_suggestion);
        }
    }
}
