/*
 * Hosts the app's main screen, where a radio-button tab bar swaps one of five fragment types into
 * the R.id.fragment container and sets the title and the forward/back buttons for each tab.
 * initParams wires everything: a login broadcast receiver, Baidu push (opening the message center
 * when launched by a notification click), an update check, and Baidu location updates whose
 * longitude and latitude are copied as strings into BaseApp. Message 8 on the handler is the
 * shared route back to the home tab, used by backToHomeFragment and both title-bar buttons. Back
 * exits only on a second press within two seconds.
 */
package com.melriza.yulingjj.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melriza.yulingjj.Common.Base.BaseActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Base.BaseFragment;
import com.melriza.yulingjj.Common.Util.KActivityStack;
import com.melriza.yulingjj.Common.Util.UpdateManager;
import com.melriza.yulingjj.Fragment.BmfwFragment;
import com.melriza.yulingjj.Fragment.HomeFragment;
import com.melriza.yulingjj.Fragment.SettingsFragment;
import com.melriza.yulingjj.Fragment.YwblFragment;
import com.melriza.yulingjj.Fragment.ZhcxFragment;
import com.melriza.yulingjj.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show the toast.
     */
    private long exitTime = 0;
    /**
     * Reassigned on every fragment swap, because a FragmentTransaction can be committed only once
     * and each swap needs a fresh one.
     */
    private FragmentTransaction ft;
    private FragmentManager fm;
    private List<BaseFragment> fragmentList;
    private MyReceiver receiver;
    private String currentItem;
    private UpdateManager updateManager;
    private RadioButton activity_main_home_rb;
    private RadioGroup activityMainHomeRgp;
    private RadioButton activityMainHomeRb1;
    private RadioButton activityMainHomeRb2;
    private RadioButton activityMainHomeRb3;
    private RadioButton activityMainHomeRb4;
    /**
     * Holds only tabs 1 to 4, which backToHomeFragment clears; the home button is kept apart.
     */
    private List<RadioButton> radioButtons;
    /**
     * Public so other code can reach the client; positionX ends up holding longitude and positionY
     * latitude.
     */
    public LocationClient mLocationClient = null;
    public String positionX;
    public String positionY;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initParams() {
        showForwardView(false);
        showBackwardView(false);
        setTitle("玉林市住房公积金管理中心");
        // Relies on findView having already bound the buttons. The group listener is attached
        // later, so this check fires no callback.
        activity_main_home_rb.setChecked(true);
        BaseApp.getInstance().setIsLogined(true);
        radioButtons = new ArrayList<>();
        radioButtons.add(activityMainHomeRb1);
        radioButtons.add(activityMainHomeRb2);
        radioButtons.add(activityMainHomeRb3);
        radioButtons.add(activityMainHomeRb4);

        /*动态注册用户登录的广播接收者*/
        receiver = new MyReceiver();
        // Registered here and unregistered unconditionally in onDestroy, so the two must stay
        // paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yulingjj.app.LOGIN");
        registerReceiver(receiver, intentFilter);

        PushManager.startWork(this, 0, "YOUR_BAIDU_PUSH_API_KEY");
        Intent startIntent = getIntent();
        // getAction may be null, so it is tested before equals; a notification-click launch stacks
        // the message center on top of this screen.
        if (startIntent.getAction() != null && startIntent.getAction().equals("com.baidu.one.pushservice.action.notification.CLICK")) {
            Intent intent_dxx = new Intent();
            intent_dxx.setClass(this, MsgCenterActivity.class);
            startActivity(intent_dxx);
        }

        // Only the pager adapter below reads this list; tab switches build new fragment instances
        // instead of reusing these.
        fragmentList = new ArrayList<>();
        BaseFragment homeFragment = new HomeFragment();
        BaseFragment zhcxFragment = new ZhcxFragment();
        BaseFragment ywblFragment = new YwblFragment();
        BaseFragment bmfwFragment = new BmfwFragment();
        BaseFragment settingsFragment = new SettingsFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(zhcxFragment);
        fragmentList.add(ywblFragment);
        fragmentList.add(bmfwFragment);
        fragmentList.add(settingsFragment);

        FragmentManager manager = getSupportFragmentManager();
        // Maps index 0–4 straight onto fragmentList, so its count is 5.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(manager) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };

        activityMainHomeRgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each change starts its own transaction, and each case commits the fragment it
                // chose.
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                switch (checkedId) {
                    case R.id.activity_main_home_rb:
                        showForwardView(false);
                        showBackwardView(false);
                        setTitle("玉林市住房公积金管理中心");
                        activity_main_home_rb.setChecked(true);
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.fragment, new HomeFragment());
                        ft.commit();
                        break;
                    case R.id.activity_main_home_rb1:
                        showForwardView(true);
                        showBackwardView(true);
                        setTitle(R.string.main_activity_zhcx);
                        ft.replace(R.id.fragment, new ZhcxFragment());
                        ft.commit();
                        break;
                    case R.id.activity_main_home_rb2:
                        showForwardView(true);
                        showBackwardView(true);
                        setTitle(R.string.main_activity_ywbl);
                        ft.replace(R.id.fragment, new YwblFragment());
                        ft.commit();
                        break;
                    case R.id.activity_main_home_rb3:
                        showForwardView(true);
                        showBackwardView(true);
                        setTitle(R.string.main_activity_bmfw);
                        ft.replace(R.id.fragment, new BmfwFragment());
                        ft.commit();
                        break;
                    case R.id.activity_main_home_rb4:
                        showForwardView(true);
                        showBackwardView(true);
                        // Only the settings tab also calls showActionBar(true).
                        showActionBar(true);
                        setTitle(R.string.main_activity_set);
                        ft.replace(R.id.fragment, new SettingsFragment());
                        ft.commit();
                        break;
                }
            }
        });

        // Shows the home fragment at start-up directly, since the earlier setChecked ran before
        // the listener existed and triggered nothing.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.fragment, new HomeFragment());
        ft.commit();

        //检查更新
        updateManager=new UpdateManager(this);
        // Runs the update check with this activity as its context.
        updateManager.checkUpate();
        // 位置提供者初始化
        mLocationClient = new LocationClient(this);
        // The listener is registered and options are applied before start, so the first fix
        // already uses these settings and reaches the listener.
        mLocationClient.registerLocationListener(new MyLocationListenner());
        init();
        mLocationClient.start();
    }

    private void init() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setOpenGps(true);
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型
        // With 3000 ms, a request goes out about every 3 seconds until stop is called in
        // onDestroy.
        option.setScanSpan(3000);//设置发起定位请求的间隔
        option.setPriority(1);//设置GPS优先
        option.disableCache(true);//禁止启用缓存定位
        mLocationClient.setLocOption(option);
    }

    /**
     * Unchecks whichever of tabs 1–4 is checked, then posts message 8 so the home switch runs on a
     * later pass of the main looper rather than inside the caller.
     */
    public void backToHomeFragment() {
        for (RadioButton rb : radioButtons) {
            if (rb.isChecked()) {
                rb.setChecked(false);
            }
        }
        handler.sendEmptyMessage(8);
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so fragment work here runs on the UI thread. Only what == 8 has a case.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    showForwardView(false);
                    showBackwardView(false);
                    setTitle("玉林市住房公积金管理中心");
                    // Checking the home button also runs the group listener's home case when the
                    // button was not already checked.
                    activity_main_home_rb.setChecked(true);
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.fragment, new HomeFragment());
                    ft.commit();
                    break;
            }
        }
    };

    @Override
    protected void findView() {
        // Must run before initParams, which dereferences every one of these views.
        activity_main_home_rb = (RadioButton) findViewById(R.id.activity_main_home_rb);
        activityMainHomeRb1 = (RadioButton) findViewById(R.id.activity_main_home_rb1);
        activityMainHomeRb2 = (RadioButton) findViewById(R.id.activity_main_home_rb2);
        activityMainHomeRb3 = (RadioButton) findViewById(R.id.activity_main_home_rb3);
        activityMainHomeRb4 = (RadioButton) findViewById(R.id.activity_main_home_rb4);
        activityMainHomeRgp = (RadioGroup) findViewById(R.id.activity_main_home_rgp);
    }

    public String getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The ACTION_DOWN test keeps one physical press from counting twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: exitTime 0, press at 10000 gives a gap of 10000 > 2000, so the toast shows
            // and exitTime becomes 10000; a press at 11500 gives 1500 and exits, while one at
            // 12500 gives 2500 and shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // After finishing this screen, hands this activity to KActivityStack.appExit.
                KActivityStack.getInstance().appExit(this);
            }
            // Returning true consumes back, so super never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Posts message 1 for any delivered broadcast on the login action.
                handler.sendEmptyMessage(1);
            }
        }
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, leaving the last known position in place.
            if (location == null)
                return;
            // Concatenating with an empty string formats the double via Double.toString, so 110.15
            // becomes "110.15".
            positionX = location.getLongitude() + "";
            positionY = location.getLatitude() + "";
            // Stored in BaseApp so other screens can read the latest fix without holding this
            // activity.
            BaseApp.getInstance().setPositionX(positionX);
            BaseApp.getInstance().setPositionY(positionY);
        }

        /**
         * Handles a POI fix exactly as onReceiveLocation does, overwriting the same fields.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }
            positionX = poiLocation.getLongitude() + "";
            positionY = poiLocation.getLatitude() + "";
            BaseApp.getInstance().setPositionX(positionX);
            BaseApp.getInstance().setPositionY(positionY);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    @Override
    public void onDestroy() {
        // Assumes initParams ran and registered the receiver.
        unregisterReceiver(receiver);
        // stop ends the 3-second periodic requests started in initParams.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest intent; the notification-click
        // check in initParams does not run again here.
        setIntent(intent);
    }

    @Override
    public void onForward(View view) {
        // The forward button does the same as back and returns to the home tab through message 8.
        handler.sendEmptyMessage(8);
    }

    @Override
    public void onBackward(View view) {
        // Same path as onForward: message 8 resets the title, buttons and fragment to home.
        handler.sendEmptyMessage(8);
    }
}
