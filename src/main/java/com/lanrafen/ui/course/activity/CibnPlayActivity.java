/*
 * Plays a course's videos in the CIBN player, with a tappable episode list below it. onCreate
 * reads the course id and, for a logged-in user, passes the CIBN uid and token to the pay SDK. It
 * then sets up the views and calls the presenter's init. renderCourseDetail is public; it fills
 * the list and starts the first video. Orientation handling starts disabled, is enabled in
 * onPrepared and is disabled again on pause. Of the player callbacks this class implements, only
 * onPrepared has a body.
 */
package com.lanrafen.ui.course.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.braletor.paysdk.CibnPaySdk;

import com.lanrafen.R;
import com.lanrafen.bean.Course;
import com.lanrafen.bean.User;
import com.lanrafen.bean.Video;
import com.lanrafen.cibn.CustomCIBNVideoPlayer;
import com.lanrafen.cibn.listener.CIBNVideoAllCallBack;
import com.lanrafen.cibn.listener.CibnHttpResponseListener;
import com.lanrafen.cibn.utils.OrientationUtils;
import com.lanrafen.data.UserData;
import com.lanrafen.ui.activity.BaseActivity;
import com.lanrafen.ui.adapter.VideoListAdapter;
import com.lanrafen.ui.course.presenter.CibnPlayPresenter;

public class CibnPlayActivity extends BaseActivity implements VideoListAdapter.OnVideoClickListener, CIBNVideoAllCallBack{
  @BindView(R.id.cibn_player)
  CustomCIBNVideoPlayer cibnVideoPlayer;
  @BindView(R.id.rcv_video_list)
  RecyclerView rcv_video_list;
  @BindView(R.id.tv_video_name)
  TextView tv_video_name;
  @BindView(R.id.tv_duration)
  TextView tv_duration;
  @BindView(R.id.tv_video_size)
  TextView tv_video_size;


  private OrientationUtils orientationUtils;
  private Course currentCourse;
  private long courseId;
  VideoListAdapter videoListAdapter = new VideoListAdapter(this, this);
  CibnPlayPresenter cibnPlayPresenter = new CibnPlayPresenter(this);

  private long lastPlayVideoAdTime = 0L;

  public static Intent getInitIntent(Context context, long courseId) {
    Intent intent = new Intent(context, CibnPlayActivity.class);
    intent.putExtra("courseId", courseId);
    return intent;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cibn_play);
    ButterKnife.bind(this);
    // If the extra is missing, the course id falls back to 1.
    courseId = getIntent().getLongExtra("courseId", 1);
    // Only a logged-in user's CIBN uid, narrowed to int, and access token go to the pay SDK; a
    // guest skips this step.
    if (UserData.isLogin()) {
      User user = UserData.getCurrentUser();
      CibnPaySdk.getInstance().setUidAndToken(user.getCibnUid().intValue(), user.getCibnAccessToken(), new CibnHttpResponseListener());

    }
    initView();
    cibnPlayPresenter.init();
  }

  /**
   * Must run after initView, since it drives the adapter and the player. currentCourse is stored
   * first because playVideo reads the course's third-party id and its video list.
   */
  public void renderCourseDetail(Course course) {
    this.currentCourse = course;
    videoListAdapter.updateData(course.getVideoList());
    // Shows the episode count; for example, 12 videos give (共12集).
    tv_video_size.setText(String.format("(共%d集)",course.getVideoList().size()));
    if (currentCourse.getVideoList().size() > 0) {
      playVideo(currentCourse.getVideoList().get(0));
    }

  }

  private void initView() {
      RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
      rcv_video_list.setLayoutManager(manager);
      rcv_video_list.setAdapter(videoListAdapter);
      rcv_video_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
      cibnVideoPlayer.setVideoAllCallBack(this);
      cibnVideoPlayer.setNeedLockFull(true);
      orientationUtils = new OrientationUtils(this, cibnVideoPlayer);
      // Orientation handling stays off until onPrepared turns it on.
      orientationUtils.setEnable(false);
    }

  /**
   * Passes the configuration change to the player together with orientationUtils.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    cibnVideoPlayer.onConfigurationChanged(this, newConfig, orientationUtils);
  }


  /**
   * The player is destroyed and nulled, so any later onBackPressed takes its null branch.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (cibnVideoPlayer != null) {
      cibnVideoPlayer.destroyPlayer();
      cibnVideoPlayer=null;
    }
    if (orientationUtils != null) {
      orientationUtils.releaseListener();
    }

  }


  /**
   * In fullscreen, back only exits fullscreen. Otherwise both branches set RESULT_OK before the
   * activity closes.
   */
  @Override
  public void onBackPressed() {
    if (cibnVideoPlayer != null) {
      if (cibnVideoPlayer.isIfCurrentIsFullscreen()) {
        cibnVideoPlayer.exitFullScreen(this);
      } else {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
      }
    } else {
      setResult(RESULT_OK);
      super.onBackPressed();
      finish();
    }
  }



  @Override public void onVideoClick(Video video) {
    playVideo(video);
  }

  /**
   * Marks the entry in the adapter and sets up the player with the course's and the video's
   * third-party ids. It then starts playback, scrolls to the entry and updates the title and
   * duration labels.
   */
  private void playVideo(Video video){
    videoListAdapter.setVideoPlaying(video);
    cibnVideoPlayer.setUp(currentCourse.getThirdPartyId(), video.getThirdPartyId(), video.getName());
    cibnVideoPlayer.startPlayLogic();
    rcv_video_list.smoothScrollToPosition(currentCourse.getVideoList().indexOf(video));
    tv_video_name.setText(video.getName());
    // The duration is treated as seconds and split into minutes and seconds, for example 125 gives
    // 时长: 02:05 and 6000 gives 时长: 100:00.
    String durationText= String.format("时长: %02d:%02d",video.getDuration()/60,video.getDuration()%60);
    tv_duration.setText(durationText);
  }

  public long getCourseId() {
    return courseId;
  }

  /**
   * Pausing turns orientation handling off; only a later onPrepared turns it back on.
   */
  @Override public void onPause() {
    super.onPause();
    if (orientationUtils != null) {
      orientationUtils.setEnable(false);
    }
  }

  /**
   * The callbacks registered in initView are all empty except onPrepared.
   */
  @Override public void onClickStartThumb(String s, String s1, Object... objects) {

  }

  @Override public void onClickBlank(String s, String s1, Object... objects) {

  }

  @Override public void onClickBlankFullscreen(String s, String s1, Object... objects) {

  }

  /**
   * Called through the callback set in initView once a video is prepared, which lifts the lock set
   * in initView and onPause.
   */
  @Override public void onPrepared(String s, String s1, Object... objects) {
    orientationUtils.setEnable(true);
  }

  @Override public void onClickStartIcon(String url, String s1, Object... objects) {

  }

  @Override public void onClickStartError(String url, String s1, Object... objects) {

  }

  @Override public void onClickStop(String s, String s1, Object... objects) {

  }

  @Override public void onClickStopFullscreen(String s, String s1, Object... objects) {

  }


  @Override public void onTouchScreenSeekVolume(String url, String s1, Object... objects) {

  }

  @Override public void onTouchScreenSeekPosition(String url, String s1, Object... objects) {

  }

  @Override public void onTouchScreenSeekLight(String url, String s1, Object... objects) {

  }

  @Override public void onPlayError(String url, String s1, Object... objects) {

  }

  @Override public void onClickResume(String url, String s1, Object... objects) {

  }

  @Override public void onClickResumeFullscreen(String url, String s1, Object... objects) {

  }

  @Override public void onClickSeekbar(String url, String s1, Object... objects) {

  }

  @Override public void onClickSeekbarFullscreen(String url, String s1, Object... objects) {

  }

  @Override public void onAutoComplete(String url, String s1, Object... objects) {

  }

  @Override public void onEnterFullscreen(String url, String s1, Object... objects) {

  }

  @Override public void onQuitFullscreen(String url, String s1, Object... objects) {

  }

  @Override public void onStartPrepared(String url, String s1, Object... objects) {

  }
}
