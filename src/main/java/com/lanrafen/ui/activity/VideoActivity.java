/*
 * Shows a book's videos as a list under a player and plays one of them at a time. onCreate reads
 * the Book from the intent, wires the list and player in initView, then loadData fetches the
 * book's videos. Once they arrive, it starts either the video stored in the watch history at its
 * saved offset or the first video in the list. List taps and the resume path both go through
 * playVideo, which marks the playing item in the adapter. onPause reads that item back and saves
 * it with the player position, so the next visit can resume there.
 */
package com.lanrafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.PathUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.lanrafen.R;
import com.lanrafen.bean.Book;
import com.lanrafen.bean.BookVideoHistory;
import com.lanrafen.bean.Video;
import com.lanrafen.data.BookData;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.ui.adapter.VideoListAdapter;
import com.lanrafen.ui.widget.MyVideoPlayer;
import com.lanrafen.utils.SharePreferencesUtils;

import java.io.File;
import java.util.List;

public class VideoActivity extends BaseActivity implements VideoListAdapter.OnVideoClickListener{

  @BindView(R.id.video_player)
  MyVideoPlayer videoPlayer;
  @BindView(R.id.rcv_video_list)
  RecyclerView rcv_video_list;
  @BindView(R.id.tv_book_name)
  TextView tv_book_name;


  VideoListAdapter videoListAdapter = new VideoListAdapter(this, this);

  private OrientationUtils orientationUtils;

  private Book book;
  private List<Video> videoList;

  /**
   * The book travels as a Parcelable under the "book" key, the same key that onCreate reads back.
   */
  public static Intent getInitIntent(Context context, Book book) {
    Intent intent = new Intent(context, VideoActivity.class);
    intent.putExtra("book", (Parcelable) book);
    return intent;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video);
    ButterKnife.bind(this);
    // book must be set before initView and loadData, because both dereference it; if the extra is
    // missing it is null and they throw.
    book = getIntent().getParcelableExtra("book");
    initView();
    loadData();
  }

  private void initView(){
    tv_book_name.setText(book.getName()+book.getGradeName());
    RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
    rcv_video_list.setLayoutManager(manager);
    rcv_video_list.setAdapter(videoListAdapter);
    rcv_video_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    orientationUtils = new OrientationUtils(this, videoPlayer);
    videoPlayer.setIsTouchWiget(true);
    // In portrait, back in the player leaves the screen through onBackPressed; in any other
    // orientation the click goes to orientationUtils.resolveByClick instead.
    videoPlayer.getBackButton().setOnClickListener((view)->{
      if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        onBackPressed();
      }else{
        orientationUtils.resolveByClick();
      }
    });

    videoPlayer.setNeedLockFull(true);
    videoPlayer.setAutoFullWithSize(true);
    videoPlayer.setShowFullAnimation(true);
    // While still in portrait, the click is handed to orientationUtils first, and then the
    // player's window is opened fullscreen in every case.
    videoPlayer.getFullscreenButton().setOnClickListener((view)->{
      if(orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
        orientationUtils.resolveByClick();
      }
      videoPlayer.startWindowFullscreen(this, false, true);
    });


  }

  private void loadData(){
    // The list is kept in videoList because playVideo looks up the item's index there to scroll
    // the list.
    BookData.getVideoList(book.getObjectId()).subscribe(new SimpleObserver2<List<Video>>(){
      @Override public void onNext(List<Video> videos) {
        videoList = videos;
        videoListAdapter.updateData(videos);

        // resume the last watched video of this book, otherwise start with the first one
        BookVideoHistory videoHistory = SharePreferencesUtils.getVideoHistory(book.getObjectId());
        // History is keyed by the book's object id and matched by video object id. If the saved
        // video is no longer in the list, the loop ends without returning, and the first video
        // plays from offset 0.
        if (videoHistory!=null) {
          for (Video video: videos){
            if (video.getObjectId().equals(videoHistory.getVideoId())){
              playVideo(video,videoHistory.getSeekSecond());
              return;
            }
          }
        }
        // An empty list plays nothing.
        if (!videos.isEmpty()) {
          playVideo(videoList.get(0),0);
        }
      }
    });
  }

  /**
   * The playing video is stored in the adapter, where onPause reads it back. The start offset is
   * set before setUp and startPlayLogic, so it applies to this video.
   */
  void playVideo(Video video, int seekSecond) {
    videoListAdapter.setVideoPlaying(video);
    videoPlayer.setSeekOnStart(seekSecond);
    // The File names a "video" folder under the app's internal cache path, which is handed to the
    // player's setUp together with the URL and the video's name as title.
    videoPlayer.setUp(video.getUrl(), true, new File(PathUtils.getInternalAppCachePath() + "/"+ "video"), video.getName());
    videoPlayer.startPlayLogic();
    // The list scrolls to the entry's position in videoList, found with indexOf.
    rcv_video_list.smoothScrollToPosition(videoList.indexOf(video));
  }


  @Override public void onVideoClick(Video video) {
    playVideo(video,0);
  }

  @Override public void onPause() {
    super.onPause();
    videoPlayer.onVideoPause();
    // History is saved only after a video has started, so a pause before loadData's result arrives
    // saves nothing. The player's current position is cast to int and stored as the value later
    // passed to setSeekOnStart.
    if (book!=null && videoListAdapter.getPlayingVideo()!=null) {
      SharePreferencesUtils.saveBookVideoHistory(book.getObjectId(), videoListAdapter.getPlayingVideo().getObjectId(),(int)videoPlayer.getCurrentPositionWhenPlaying());
    }
  }

  @Override public void onResume() {
    super.onResume();
    videoPlayer.onVideoResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releases the player manager's videos before the orientation listener; the null check covers
    // a destroy that happens before initView has run.
    GSYVideoManager.releaseAllVideos();
    if (orientationUtils != null)
      orientationUtils.releaseListener();
  }


  @Override public void onBackPressed() {
    // In fullscreen, back only leaves fullscreen and the screen stays open. Otherwise the player
    // callback is cleared and all videos are released before the activity closes.
    if (videoPlayer.isIfCurrentIsFullscreen()) {
      orientationUtils.resolveByClick();
      videoPlayer.onBackFullscreen();
      return;
    }
    videoPlayer.setVideoAllCallBack(null);
    GSYVideoManager.releaseAllVideos();
    super.onBackPressed();
  }

}
