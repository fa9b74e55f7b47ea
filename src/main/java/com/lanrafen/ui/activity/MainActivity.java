/*
 * Hosts the app's main screen: a ViewPager of tab fragments kept in step with a custom bottom
 * navigation bar, plus click handlers that open other screens. onCreate binds views, then defers
 * building the pager and navigation to the first idle moment of the main looper, and only after
 * that asks for the phone-state permission. Meanwhile it fetches a server tip to show as a dialog
 * and, on a matching Huawei setup, starts Huawei update checks. Page changes and navigation
 * selections each call the other's setter, so pager index and navigation item id share one
 * numbering.
 */
package com.lanrafen.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.hms.jos.JosApps;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanrafen.MyApplication;
import com.lanrafen.R;
import com.lanrafen.SortUtil;
import com.lanrafen.bean.Tips;
import com.lanrafen.config.AppConfig;
import com.lanrafen.config.UmengConfig;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.http.ApiResult;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.http.service.AppService;
import com.lanrafen.ui.Navigator;
import com.lanrafen.ui.adapter.MainFragmentAdapter;
import com.lanrafen.ui.fragment.BaseMainTabFragment;
import com.lanrafen.ui.widget.MyBottomNavigationView2;
import com.lanrafen.ui.widget.dialog.TipsDialog;
import com.lanrafen.ui.widget.popup.PermissionPop;
import com.lanrafen.utils.HuaWeiUpdateCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MyBottomNavigationView2.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    @BindView(R.id.vp_container)
    ViewPager vp_container;
    @BindView(R.id.navigation)
    MyBottomNavigationView2 navigation;
    @BindView(R.id.root)
    RelativeLayout rootView;

    /**
     * Time in milliseconds of the last back press that only showed the exit hint; it is zero until
     * then, so the first press always shows the hint.
     */
    long lastBackPressTime;
    MainFragmentAdapter mAdapter;
    /**
     * Tab fragments from SortUtil; their order sets both the page indexes and the navigation item
     * ids. Null until the idle handler has run.
     */
    ArrayList<BaseMainTabFragment> mFragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        ButterKnife.bind(this);

        // Runs once the main thread's message queue goes idle; returning false removes the handler
        // so the setup is not repeated. Until it runs, mFragments and mAdapter are null, so code
        // that touches them earlier must allow for that.
        Looper.myQueue().addIdleHandler(() -> {
            mFragments = SortUtil.getMainFragment();
            mAdapter = new MainFragmentAdapter(getSupportFragmentManager(), mFragments);

            // Keeps every tab page alive off screen, because the limit exceeds the page count by
            // two; e.g. 4 fragments give a limit of 6.
            vp_container.setOffscreenPageLimit(mFragments.size() + 2);
            vp_container.setAdapter(mAdapter);
            vp_container.addOnPageChangeListener(this);

            // Navigation gets the same list, so item id i matches pager page i; selecting 0 on
            // both starts on the first tab.
            navigation.setFragments(mFragments);
            navigation.setOnNavigationItemSelectedListener(this);
            navigation.setSelectedItemId(0);
            vp_container.setCurrentItem(0);

            // Asked only after the screen is built, so the popup, shown against rootView, appears
            // over it.
            loadPermission();
            return false;
        });

        // Starts at once, while the UI setup still waits for idle; the result is handled on the
        // main thread.
        loadTips();

        // Huawei services start and check for updates only when the channel, the Huawei pay flag
        // and the device ROM all match; the app's own version and login checks run in every case.
        if (UmengConfig.isHuaweiChannel(this) && AppConfig.getInstance().isHuaweiPay() && RomUtils.isHuawei()) {
            initHuaWei();
            checkNewVersionInHuaWei();
        }
        ((MyApplication) getApplication()).checkNewVersion(this, false);
        ((MyApplication) getApplication()).checkLogin(MainActivity.this);
    }

    /**
     * In audit mode nothing is asked and the deferred app init is not started from here. If
     * READ_PHONE_STATE is already granted the init runs at once; otherwise a popup explains the
     * request and starts it.
     */
    private void loadPermission() {
        if (AppConfig.getInstance().isAudit()) {
            return;
        }
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            ((MyApplication) getApplication()).initAfterAgreeServicePrivacy();
        } else {
            // The subscriber runs the init and closes the popup whatever result arrives; the
            // Boolean is not read, so it runs after a grant or a denial alike.
            PermissionPop.show(rootView, "申请获取设备信息（电话）权限", "标识用户唯一性，保障用户的交易安全",
                    popup -> new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE)
                            .subscribe((SimpleObserver2<Boolean>) aBoolean -> {
                                ((MyApplication) getApplication()).initAfterAgreeServicePrivacy();
                                popup.dismiss();
                            }));
        }
    }

    private void checkNewVersionInHuaWei() {
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new HuaWeiUpdateCallback(this));
    }

    private void initHuaWei() {
        JosApps.getJosAppsClient(this, null).init();
    }

    /**
     * Fetches tips on the io scheduler; only a tip of type "tbook" opens a TipsDialog, and any
     * other type or null data shows nothing.
     */
    private void loadTips() {
        HttpServiceGenerator.createService(AppService.class)
                .getTips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SimpleObserver2<ApiResult<Tips>>) result -> {
                    if (result.getData() != null) {
                        switch (result.getData().getType()) {
                            case "tbook":
                                // TipsCallback routes taps on the tip image through Navigator.
                                new TipsDialog(this, result.getData(), new TipsCallback(this)).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A second press within 2000 ms exits; e.g. presses at 10000 and 11500 exit, while 10000
        // then 12500 show the hint again and reset the timer to 12500.
        if (now - lastBackPressTime > 2000) {
            lastBackPressTime = now;
            ToastUtils.showShort("再按一次返回键返回桌面");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the navigation bar in step when the user swipes, using the page index directly as
        // item id.
        navigation.setSelectedItemId(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onNavigationItemSelected(int id) {
        vp_container.setCurrentItem(id);
    }

    /**
     * These handlers take a View so they fit the signature android:onClick needs; each opens one
     * screen through Navigator.
     */
    public void go2BookList(View view) {
        Navigator.go2BookListActivity(this);
    }

    public void go2ToolPage(View view) {
        Navigator.go2ToolActivity(this);
    }

    public void feedback(View view) {
        Navigator.go2feedback(this);
    }

    public void go2vip(View view) {
        Navigator.go2VipInfoActivity(this);
    }

    public void article(View view) {
        Navigator.go2WritingMainActivity(this);
    }

    public void go2store(View view) {
        Navigator.go2store(this);
    }

    public void go2series(View view) {
        Navigator.go2courseActivity(this);
    }

    public void go2LearningKit(View view) {
        Navigator.go2LearningKitActivity(this);
    }

    public void go2TestPaper(View view) {
        Navigator.go2testPaperActivity(this);
    }

    public void go2ella(View view) {
        Navigator.go2ellaMainActivity(this);
    }
}
