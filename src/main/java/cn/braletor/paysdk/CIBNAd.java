/*
 * Runs video ads inside a player container: a static init stores app identifiers in Config and
 * records the screen size, splash requests go to the inherited getAdspaceList, and protected
 * methods run pre-roll and pause ads. For pre-roll, type 3 ad spaces are fetched through
 * getAdInfo, their materials play one after another in the container, and a countdown view
 * attached when the first material is prepared drives switching and ends the round. Pause ads take
 * type 4 spaces and show one image in an ImageView with a fixed id over the player, hidden again
 * on restart. The flag isAdFinish, the index pos and the list adInfoBeans are shared by both paths
 * and the player callback, and onAdFinish is the one teardown point.
 */
package cn.braletor.paysdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.paysdk.Listener.CIBNPlayerListener;
import cn.braletor.paysdk.Listener.OnSplashAdvertListenner;
import cn.braletor.paysdk.Listener.OnVideoAdvertListenner;
import cn.braletor.paysdk.advert.Config;
import cn.braletor.paysdk.advert.CountDownView;
import cn.braletor.paysdk.advert.DataReport;
import cn.braletor.paysdk.advert.Dataservices;
import cn.braletor.paysdk.base.utils.DensityUtil;
import cn.braletor.paysdk.base.utils.LogUtil;
import cn.braletor.paysdk.base.bean.AdInfoBean;
import cn.braletor.paysdk.base.bean.AdspaceBean;
import cn.braletor.paysdk.base.config.SdkConfig;
import cn.braletor.paysdk.player.BasePlayerPage;
import cn.braletor.paysdk.player.PlayerCallback;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Materials and ad spaces come from the inherited getAdspaceList and getAdInfo, which answer
 * through OnSplashAdvertListenner callbacks.
 */
public class CIBNAd extends Dataservices {
 
    private static final String TAG = "CIBNAd";
 
    private Context context;
    /**
     * Static context set only by init and read by initScreenInfo; views, reports and Glide use the
     * per-instance context instead.
     */
    private static Context mContext;
    private OnVideoAdvertListenner onVideoAdvertListenner;

    /**
     * Receives the start, end and finish events of every ad shown by this instance.
     */
    private DataReport dataReport;

    /**
     * {@link #requestFrontAd}申请的广告会存在倒计时，与视频控制器联动
     */
    private CountDownView countdownView;
    private BasePlayerPage videoView;   //视频播放器容器
    /**
     * False while a pre-roll or pause round runs; onAdFinish sets it true, and playNext,
     * isprepared, onAdFinish and the pause fetch callback check it so late events after teardown
     * do nothing.
     */
    private boolean isAdFinish;   //本轮广告是否播放完成
    /**
     * Sum of getTimeLen over all materials of the current pre-roll round, used once to size the
     * countdown.
     */
    private int time;   //广告时长
    /**
     * Index into adInfoBeans of the material now playing; reset to 0 on each successful fetch and
     * advanced only by playNext.
     */
    private int pos;    //当前播放广告位置
    private List<AdspaceBean> adspaceList;
    private List<AdInfoBean> adInfoBeans;
    private AdInfoBean pauseAdInfoBean;  //暂停广告素材
    /**
     * Id given to the pause ImageView so onVideoPause, onVideoReStart and onAdFinish can find it
     * again with findViewById on the container.
     */
    int pauseAdViewId = 1000;
   //屏幕宽高
    public static int ScreenWidth;
    public static int ScreenHeight;

    /**
     * 初始化广告
     * @param context
     */
    public CIBNAd(Context context) {
        this.context = context;
        dataReport = new DataReport(this.context);
    }

    /**
     * Same as the one-argument constructor, but the identifiers are also handed to the report
     * object.
     */
    public CIBNAd(Context context, String appid, String uniquelogo, String chnid) {
        this.context = context;
        dataReport = new DataReport(this.context);
        dataReport.setSocurInfo(appid, uniquelogo, chnid);
    }

    /**
     * 全局初始化
     * @param context
     * @param appid
     * @param uniquelogo
     * @param chnid
     * @param projid
     * @param tid
     * @param hid
     */
    public static void init(Context context, String appid, String uniquelogo, String chnid,String projid,String tid, String hid){
        mContext = context;
        Config.appId =appid;
        Config.uniqueLogo = uniquelogo;
        Config.chnid = chnid;
        Config.tid =tid;
        Config.hid =hid;
        Config.projid = projid;
        Config.isInited =true;
        //初始化citycode(如果为娱乐版，citycode置为空)
        if (!TextUtils.isEmpty(SdkConfig.cityCode)){
            initCityCode(null);
        }
        // Must come after mContext is assigned, since initScreenInfo reads it.
        initScreenInfo();
    }
  private static void initScreenInfo(){
          DisplayMetrics dm = new DisplayMetrics();
          ( (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE))
                  .getDefaultDisplay().getMetrics(dm);
          ScreenWidth = dm.widthPixels;
          ScreenHeight = dm.heightPixels;
          // Heights are snapped to 1080 or 720: 1000 becomes 1080, 768 and 900 become 720, while
          // 540 or less and 1260 or more are kept as measured. Width is never changed.
          if (ScreenHeight > 900 && ScreenHeight < 1260) {
              ScreenHeight = 1080;
          } else if (ScreenHeight > 540 && ScreenHeight <= 900) {
              ScreenHeight = 720;
          }
  }
    //---------------------------------------页前广告---------------------------------------//

    /**
     * 申请广告
     * @param completionListenner
     */
    public void requestSplashAd( OnSplashAdvertListenner completionListenner) {
        // Ad spaces are loaded by the inherited getAdspaceList and reported to the given listener.
        getAdspaceList(completionListenner);
    }
    protected void requestFrontAd(final BasePlayerPage ad,
                                  List<AdspaceBean> adspaceList,
                                  final OnVideoAdvertListenner adCompletionListenner) {
        
        LogUtil.d(TAG, "requestFrontAd: ");
        // Any round still running is torn down first; cancel clears the old listener before that,
        // so the previous caller gets no onCompletion, and the old countdown and pause view are
        // removed.
        cancel();

        if (dataReport == null)
            dataReport = new DataReport(context);

        //没有广告
        if (adspaceList == null || adspaceList.size() == 0) {
            if(adCompletionListenner==null) {
                throw new IllegalArgumentException("adCompletionListenner is null");
            }
            adCompletionListenner.onCompletion();
            return;
        }
        videoView = ad;
        // Kept so a later onVideoPause can pick the type 4 spaces out of the same list.
        this.adspaceList = adspaceList;
        this.onVideoAdvertListenner = adCompletionListenner;
        //筛选页前广告位
        List<AdspaceBean> specialAdlist = new ArrayList<>();
        for (int i = 0; i < adspaceList.size(); i++) {
            AdspaceBean adspaceBean = adspaceList.get(i);
            if (3 == adspaceBean.getAdSpaceType()) {
                specialAdlist.add(adspaceBean);
            }
        }
        //有广告请求广告素材
        if (specialAdlist.size() > 0) {
            // Only type 3 spaces are passed on; without any, completion fires directly without
            // onStart.
            requestFrontAd(specialAdlist, adCompletionListenner);
        } else {
            Log.d(TAG, "\u6ca1\u6709\u524d\u8d34\u5e7f\u544a\u4f4d");
            //没有广告位置
            adCompletionListenner.onCompletion();
        }

    }

    /**
     * 申请页前广告素材
     *
     * @param list                    页前广告位
     * @param adCompletionListenner
     */
    private void requestFrontAd(final List<AdspaceBean> list, final OnVideoAdvertListenner adCompletionListenner) {
        
        // videoView must already have been set by the protected overload, which is why that
        // overload assigns it before calling here.
        if (context == null || videoView == null || videoView.getVideoView() == null || adCompletionListenner == null)
            throw new IllegalArgumentException("requestFrontAd some params is null");

        isAdFinish = false;
        onVideoAdvertListenner = adCompletionListenner;
        // The callback is installed before playback starts so prepared and error events from the
        // container reach this class; onStart fires before the fetch reply arrives.
        videoView.setPlayerCallback(callBack);
        onVideoAdvertListenner.onStart();
        getAdInfo(list, 2, new OnSplashAdvertListenner() {
            @Override
            public void onAdSuccess( List<AdInfoBean> list) {
                adInfoBeans = list;

                // The round length is summed first: materials of 15 and 5 give time 20. Only the
                // first material is reported and played here; the countdown waits for isprepared.
                if (adInfoBeans!= null && adInfoBeans.size() > 0) {
                    pos = 0;
                    time = 0;
                    for (AdInfoBean info :adInfoBeans) {
                        time += info.getTimeLen();
                    }
                    dataReport.adStart(adInfoBeans.get(pos), "3");
                    videoView.setPlayDataSource(adInfoBeans.get(pos).getSourceUrl(), 0);
                } else {
                    Log.i(TAG, "\u5e7f\u544a\u4f4d\u4e0b\u65e0\u5e7f\u544a\u7d20\u6750");
                    // An empty reply ends the round at once, which completes the listener.
                    onAdFinish();
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                LogUtil.d(TAG, "requestFrontAd onADFialed--> errorCode:" + errorCode);
                onAdFinish();
            }
        });
    }


    /**
     * 初始化/重置广告倒计时控制器
     */
    private void initCountdown(int time) {
        // A kept countdown is cancelled and reset to the new length, e.g. time 20 gives 20000 with
        // a step of 1000; a new one ties its onFinish to onAdFinish and its onSwitch to playNext.
        if (countdownView != null) {
            countdownView.cancel();
            countdownView.reset(time * 1000, 1000);
        } else {
            countdownView = new CountDownView(context, time * 1000, 1000) {
                @Override
                public void onFinish() {
                    LogUtil.d(TAG, "onFinish: ");
                    onAdFinish();
                }

                @Override
                public void onSwitch(int position) {
                    Log.i(TAG, "onSwitch: \u5207\u6362\u5e7f\u544a\u7d20\u6750");
                    playNext();
                }
            };
        }
        countdownView.setAdList(adInfoBeans);
        // Added only when it is not already a child of the container, aligned right with 20dp top
        // and 40dp right margins, so a reused view is not added twice.
        if (countdownView.getParent() != videoView) {
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
           relParams.setMargins(0,DensityUtil.dp2px(20),DensityUtil.dp2px(40),0);
            videoView.addView(countdownView, relParams);
        }
        countdownView.start();
    }



    //---------------------------------------暂停广告---------------------------------------//
    /**
     * 筛选暂停广告位
     */
    protected void onVideoPause() {

        // Works only on the spaces saved by an earlier requestFrontAd; before that, no pause ad is
        // shown.
        if (adspaceList == null || adspaceList.size() == 0)
            return;

        //筛选可播放广告位
        List<AdspaceBean> specialAdlist = new ArrayList<>();
        for (int i = 0; i < adspaceList.size(); i++) {
            AdspaceBean adspaceBean = adspaceList.get(i);
            //暂停/恢复广告
            if (4 == adspaceBean.getAdSpaceType()) {
                specialAdlist.add(adspaceBean);
            }
        }
        if (specialAdlist.size() > 0) {
            onVideoPause(specialAdlist);
        } else {
            LogUtil.w(TAG, "\u6ca1\u6709\u64ad\u653e\u6682\u505c\u5e7f\u544a\u4f4d");
        }

    }

    /**
     * 播放暂停广告
     *
     * @param list 暂停广告位
     */
    private void onVideoPause(final List<AdspaceBean> list) {


        // A container is needed to host the image, and it is only set by requestFrontAd.
        if (videoView == null) {
            throw new IllegalArgumentException("videoView is null");
        }

        if (list == null)
            return;

        // Reopens the round so onVideoReStart will hide the image and the fetch callback is not
        // dropped.
        isAdFinish = false; //本轮广告是否播放完成

        final View view = videoView.findViewById(pauseAdViewId);
        // If the image view still exists and a material is cached, it is shown again with no
        // fetch; onAdFinish clears both, so after a round ends the next pause fetches anew.
        if (view != null && pauseAdInfoBean != null) {
            view.setVisibility(View.VISIBLE);   //显示广告
            dataReport.adStart(pauseAdInfoBean, "4"); //上报展示事件
            Glide.with(context).load((Object) pauseAdInfoBean.getSourceUrl()).into((ImageView)view);
            Log.i("TAG", "getSourceUrl:" + pauseAdInfoBean.getSourceUrl());
            return;
        }
        getAdInfo(list, 1, new OnSplashAdvertListenner() {
            @Override
            public void onAdSuccess( List<AdInfoBean> infoList) {
                adInfoBeans = infoList;

                if (adInfoBeans != null && adInfoBeans.size() > 0) {
                    // Nothing is shown when the first material or its URL is missing, or when
                    // playback restarted (isAdFinish true) before the reply came.
                    if(adInfoBeans.get(0) == null || adInfoBeans.get(0).getSourceUrl() == null)
                        return;
                    if(videoView == null || isAdFinish)
                        return;
                    pauseAdInfoBean = adInfoBeans.get(0);
                    ImageView imageView;
                    View view = videoView.findViewById(pauseAdViewId);
                    if(view == null){
                        imageView = new ImageView(context);
                        imageView.setId(pauseAdViewId);
                        int h=0,w=0;
                        // Size comes from the space whose id matches the material's space id; when
                        // none matches, or a side is 0, the image fills the container with
                        // CENTER_INSIDE, otherwise a space of 400 by 300 gets dp2px(400) by
                        // dp2px(300) with FIT_CENTER.
                        for(AdspaceBean space : list){
                            if(space.getAdSpaceId().equals(pauseAdInfoBean.getAdSpaceId())) {
                                h = space.getAdSpaceH();
                                w = space.getAdSpaceW();
                                break;
                            }
                        }
                        RelativeLayout.LayoutParams layoutParams = null;
                        if(h==0 || w==0) {
                            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }else{
                            layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(w),DensityUtil.dp2px(h));
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                        videoView.addView(imageView,layoutParams);
                    }else {
                        imageView = (ImageView) view;
                        view.setVisibility(View.VISIBLE);   //显示广告
                    }

                    dataReport.adStart(pauseAdInfoBean, "4"); //上报展示事件
                    Glide.with(context).load((Object) pauseAdInfoBean.getSourceUrl()).into(imageView);
                    Log.i("TAG", "getSourceUrl:" + pauseAdInfoBean.getSourceUrl());
                }
            }

            @Override
            public void onAdFailed(int errorCode) {

            }
        });

    }


    /**
     * 暂停后恢复播放，隐藏暂停广告
     */
    protected void onVideoReStart() {
        // Runs once per pause, since it sets isAdFinish; the end and finish events are reported
        // only if the image was visible, and the view is kept as GONE for reuse.
        if(videoView != null && !isAdFinish) {
            isAdFinish = true;
            final View view = videoView.findViewById(pauseAdViewId);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                dataReport.adEnd(null);  //上报完成事件
                dataReport.adFinish();  //上报退出事件
            }
        }
    }


    //---------------------------------------公用视频播放回调---------------------------------------//
    private PlayerCallback callBack = new PlayerCallback() {
        @Override
        public void videoSizeChange(int width, int height) {

        }

        @Override
        public void bufStart() {

        }

        @Override
        public void bufEnd() {

        }

        @Override
        public void ffStart() {

        }

        @Override
        public void onStop() {
            // Stop events are forwarded to the listener set through setCibnPlayListener, if any.
            if (mCibnPlayerListener != null) {
                mCibnPlayerListener.stop();
            }
            Log.d("setPlayerCallback", "onStop");
        }

        @Override
        public void onPause() {

        }

        @Override
        public void currUpdate(long pos) {

        }

        @Override
        public void bufUpdate(int Percentage) {

        }

        @Override
        public void onSeekComplete() {
        
        }


        @Override
        public void onStart() {
          
        }

        @Override
        public void error(int framework_err, int impl_err, String extra) {
            LogUtil.e(TAG, "\u64ad\u653e\u5e7f\u544a\u62a5\u9519");
            // A failed material is skipped; with none left, the countdown ends the round, or
            // playNext does when none was prepared.
            playNext();
        }


        @Override
        public void isprepared() {
            // Prepared events that arrive after the round ended are ignored.
            if(isAdFinish){
                return;
            }
            videoView.onAdPrepared();  //视频开始播放回调（广告专属）
            // The countdown is created only for the first prepared material; later materials play
            // under it, as time already covers the whole round.
            if (countdownView == null)
                initCountdown(time);  //开启倒计时
        }



        @Override
        public void completion() {
          
        }

        @Override
        public void reset() {

        }

        @Override
        public void release() {
     
        }


    };


    //---------------------------------------一般广告方法实现---------------------------------------//
    protected void resume(){
        // Outside a round countdownView is null after onAdFinish, so these two calls only affect a
        // running pre-roll countdown.
        if(countdownView != null)
            countdownView.start();
    }

    protected void pause(){
        if(countdownView != null)
            countdownView.cancel();
    }

    protected void cancel() {
        // The listener is cleared before teardown, so a cancelled round never calls onCompletion.
        onVideoAdvertListenner = null;
        onAdFinish();
    }

    /**
     * 广告已停止回调
     */
    private void onAdFinish() {
        // Makes teardown run once per round even though the countdown, playNext, fetch failures
        // and cancel can all reach it.
        if (isAdFinish) {
            return;
        }
        isAdFinish = true;
        dataReport.adEnd(null);
        dataReport.adFinish();
        if (countdownView != null) {
            countdownView.cancel();
            if(videoView!=null) {
                videoView.removeView(countdownView);
            }
            countdownView = null;
        }
        // Cleared after notifying so the caller is completed at most once.
        if (onVideoAdvertListenner != null) {
            onVideoAdvertListenner.onCompletion();
            onVideoAdvertListenner = null;
        }
        // The pause image is removed and its cached material dropped, so the next pause starts
        // from a fresh fetch.
        if(videoView != null){
            View view = videoView.findViewById(pauseAdViewId);
            if(view!=null) {
                videoView.removeView(view);
            }
        }
        pauseAdInfoBean = null;

    }

    /**
     * 播放列表中下一条
     */
    private void playNext() {
        if (isAdFinish) {
            return;
        }
        // pos moves past the list when the last material ends or fails; the round then ends when
        // the countdown finishes, or at once when no material was prepared and so no countdown runs.
        pos++;
        // With three materials, pos 1 and 2 report the end of the previous one and play the next;
        // pos 3 falls to the else branch. Exceptions from reporting or the player are caught and
        // printed so a switch never throws to the caller.
        if (adInfoBeans != null && adInfoBeans.size() > pos) {
            try {
                dataReport.adEnd(adInfoBeans.get(pos - 1));  //上报完成事件
                dataReport.adStart(adInfoBeans.get(pos), "3"); //上报展示事件
                videoView.setPlayDataSource(adInfoBeans.get(pos).getSourceUrl(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "\u5168\u90e8\u7d20\u6750\u64ad\u653e\u5b8c\u6210\uff01");
            // While a countdown exists the round ends on its onFinish instead.
            if (countdownView == null) {
                onAdFinish();
            }
        }
    }


    private CIBNPlayerListener mCibnPlayerListener;

    public void setCibnPlayListener(CIBNPlayerListener cibnPlayListener) {
        mCibnPlayerListener = cibnPlayListener;
    }

    /**
     * Loads any URL into the given view with Glide, independent of ad state.
     */
    public static void loadImge(Context context, String url ,ImageView imageView){
        Glide.with(context).load((Object) url).into(imageView);
    }
}
