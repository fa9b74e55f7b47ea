/*
 * Lists videos with their name and length and highlights the one playing. New data is copied into
 * the adapter's own list. setVideoPlaying stores the playing video and redraws every row, which
 * clears the old highlight and draws the new one. The listener only reports taps, so marking a
 * tapped video as playing is left to the caller.
 */
package com.lanrafen.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrafen.R;
import com.lanrafen.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos with name and length (item_video); the playing one is marked, a tap goes to the
 * listener. Views come from the parent's context: the screens make it before onCreate.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

    public interface OnVideoClickListener {
        void onVideoClick(Video video);
    }

    private final List<Video> videos = new ArrayList<>();
    private final OnVideoClickListener listener;
    /**
     * Null until setVideoPlaying is called; while it is null no row is highlighted.
     */
    private Video playingVideo;

    public VideoListAdapter(Context context, OnVideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copied into the adapter's own list; a null argument throws in addAll.
     */
    public void updateData(List<Video> data) {
        videos.clear();
        videos.addAll(data);
        notifyDataSetChanged();
    }

    public void setVideoPlaying(Video video) {
        playingVideo = video;
        notifyDataSetChanged();
    }

    public Video getPlayingVideo() {
        return playingVideo;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        Video video = videos.get(position);
        // Compares references, so only the very object passed to setVideoPlaying counts as
        // playing. An equal copy loaded later does not match.
        boolean playing = video == playingVideo;
        holder.tv_video_name.setText(video.getName());
        // The playing row gets the first color in bold; every other row gets the second color at
        // normal weight.
        holder.tv_video_name.setTextColor(playing ? 0xFF1E88E5 : 0xFF333333);
        holder.tv_video_name.setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);
        // Treats the duration as whole seconds: 125 gives 2 and 5, shown as "02:05". %02d only
        // sets a minimum width, so 6000 shows as "100:00".
        holder.tv_video_duration.setText(String.format("%02d:%02d", video.getDuration() / 60, video.getDuration() % 60));
        holder.itemView.setOnClickListener(v -> listener.onVideoClick(video));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final TextView tv_video_name;
        final TextView tv_video_duration;

        VideoHolder(View itemView) {
            super(itemView);
            tv_video_name = itemView.findViewById(R.id.tv_video_name);
            tv_video_duration = itemView.findViewById(R.id.tv_video_duration);
        }
    }
}
