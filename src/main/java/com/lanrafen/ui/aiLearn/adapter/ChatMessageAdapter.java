/*
 * Renders a chat in which each entry's type decides what one shared row layout shows. User entries
 * (1 and 4) sit at the end with a light-blue bubble and the rest sit at the start with grey. Type
 * 4 adds a picture, type 2 a tappable question list with a change control, and a finished type 3
 * reply gets copy and speech actions. Clicks go to IChatMessageItemClick. The list is held by
 * reference, and the streaming calls always act on its last entry, so that entry must be the reply
 * until writeComplete.
 */
package com.lanrafen.ui.aiLearn.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanrafen.R;
import com.lanrafen.ui.aiLearn.bean.MyChatMessage;

import java.util.List;

/**
 * The chat: greeting (0), user text (1), suggested questions (2), AI reply (3), user picture (4).
 * The reply being streamed is the last entry: writeStart, writeContent for each chunk, then
 * writeComplete; copy and speech show on a reply once it is complete.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {
    private final Activity activity;
    private final RecyclerView recyclerView;
    private List<MyChatMessage> data;
    private final IChatMessageItemClick itemClick;
    /**
     * True from writeStart to writeComplete. While it is set, the last entry's actions stay hidden
     * even though it is no longer loading.
     */
    private boolean writing;

    public ChatMessageAdapter(Activity activity, RecyclerView recyclerView, List<MyChatMessage> data,
                              IChatMessageItemClick itemClick) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.data = data;
        this.itemClick = itemClick;
    }

    /**
     * Returns the live list, not a copy; changes made to it need a notify call to show.
     */
    public List<MyChatMessage> getData() {
        return data;
    }

    public void setNewData(List<MyChatMessage> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(MyChatMessage chatMessage) {
        data.add(chatMessage);
        // Inserts at the end and scrolls there, so the newest entry is on screen.
        notifyItemInserted(data.size() - 1);
        recyclerView.scrollToPosition(data.size() - 1);
    }

    private MyChatMessage last() {
        // An empty list throws here, so the stream calls need an entry to exist already.
        return data.get(data.size() - 1);
    }

    public void writeStart() {
        writing = true;
        // Clearing loading swaps the "thinking" placeholder for the streamed content as soon as
        // the first chunk arrives.
        last().setLoading(false);
        notifyItemChanged(data.size() - 1);
    }

    public void writeContent(String content) {
        MyChatMessage chatMessage = last();
        // Chunks are appended in order: "Hel" followed by "lo" becomes "Hello".
        chatMessage.setContent(chatMessage.getContent() + content);
        notifyItemChanged(data.size() - 1);
    }

    public void writeComplete() {
        writing = false;
        last().setLoading(false);
        // Rebinds every row rather than only the last, so that row's actions appear now that
        // writing is false.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyChatMessage chatMessage = data.get(position);
        int type = chatMessage.getChatType();
        boolean user = type == 1 || type == 4;
        ((LinearLayout) holder.itemView).setGravity(user ? Gravity.END : Gravity.START);
        holder.tv_content.setBackgroundColor(user ? Color.parseColor("#D6EAFB") : Color.parseColor("#F2F2F2"));
        // Type 2 shows a fixed heading, type 3 shows a placeholder while loading, and every other
        // case shows the entry's content.
        holder.tv_content.setText(type == 2 ? "你可能想问：" : type == 3 && chatMessage.isLoading() ? "正在思考…" : chatMessage.getContent());

        holder.iv_img.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        if (type == 4) {
            Glide.with(activity).load(chatMessage.getImgUrl()).into(holder.iv_img);
        }

        holder.ll_questions.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        // Cleared on every bind because rows are recycled; otherwise a reused row would keep
        // another entry's questions.
        holder.ll_questions.removeAllViews();
        if (type == 2) {
            for (String question : chatMessage.getQuestionList()) {
                TextView tvQuestion = (TextView) LayoutInflater.from(activity)
                        .inflate(R.layout.item_chat_question, holder.ll_questions, false);
                tvQuestion.setText(question);
                tvQuestion.setOnClickListener(v -> itemClick.onChatQuestionItemClick(question));
                holder.ll_questions.addView(tvQuestion);
            }
            // The position is read at tap time, so it is still right after entries are inserted
            // above this one.
            holder.tv_change.setOnClickListener(v -> itemClick.onQuestionListChangeClick(holder.getAdapterPosition()));
        }
        holder.tv_change.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        // For example, the last type 3 row while streaming (not loading, writing true) has its
        // actions hidden, and the same row after writeComplete shows them. An older reply keeps
        // its actions while a new one streams.
        boolean done = type == 3 && !chatMessage.isLoading() && !(writing && position == data.size() - 1);
        holder.ll_actions.setVisibility(done ? View.VISIBLE : View.GONE);
        // The listeners are set for every row, but they can be reached only where ll_actions is
        // visible.
        holder.tv_copy.setOnClickListener(v -> itemClick.onAssistantCopy(chatMessage));
        holder.tv_speech.setOnClickListener(v -> itemClick.onAssistantSpeech(chatMessage));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        ImageView iv_img;
        LinearLayout ll_questions;
        TextView tv_change;
        LinearLayout ll_actions;
        TextView tv_copy;
        TextView tv_speech;

        ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_img = itemView.findViewById(R.id.iv_img);
            ll_questions = itemView.findViewById(R.id.ll_questions);
            tv_change = itemView.findViewById(R.id.tv_change);
            ll_actions = itemView.findViewById(R.id.ll_actions);
            tv_copy = itemView.findViewById(R.id.tv_copy);
            tv_speech = itemView.findViewById(R.id.tv_speech);
        }
    }

    /**
     * The owner handles the row clicks: refreshing the question list at a position, copying or
     * speaking a reply, and sending a tapped suggested question.
     */
    public interface IChatMessageItemClick {
        void onQuestionListChangeClick(int position);

        void onAssistantCopy(MyChatMessage chatMessage);

        void onAssistantSpeech(MyChatMessage chatMessage);

        void onChatQuestionItemClick(String content);
    }
}
