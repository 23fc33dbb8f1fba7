/*
 * Hosts the app's main screen: a two-tab bottom bar (home and community) that swaps fragments in
 * one container, plus the Bluetooth LE link to BleService. onCreate runs in a fixed order: it asks
 * for location permission, binds and starts the service, registers BleReceiver, wires the views,
 * then shows the home fragment, which also sets currentFragment for later switches. Broadcasts
 * from the service go through BleReceiver into HomepageFragment and SettingFragment, and into
 * stored messages and diaper records through MyDataController. Once the service connects, a
 * repeating runnable on scanDataHandler asks it to scan every five seconds while a connected
 * device is recorded.
 */
package com.sylatia.diapers.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatia.diapers.R;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.entity.Diapers;
import com.sylatia.diapers.fragment.CommunityFragment;
import com.sylatia.diapers.fragment.HomepageFragment;
import com.sylatia.diapers.fragment.SettingFragment;
import com.sylatia.diapers.service.BleService;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.ActivityManagerUtil;
import com.sylatia.diapers.tools.FormatUtils;
import com.sylatia.diapers.tools.NetWorkBox;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_homepage, rl_community;
    private ImageView iv_homepage, iv_community;
    private TextView tv_homepage, tv_community;
    private LinearLayout ll_bottom;

    /**
     * Tab ids used both for the bottom-bar highlight and as Message.what in ActivityHandler.
     */
    private final int SELECTED_HOMEPAGE = 1;
    private final int SELECTED_COMMUNITY = 2;
    /**
     * Tab currently highlighted; onClick compares against it so tapping the active tab does
     * nothing.
     */
    private int selected = SELECTED_HOMEPAGE;

    private HomepageFragment homepageFragment; // 首页
    private CommunityFragment communityFragment;// 社区
    private SettingFragment settingFragment; // 设置
    /**
     * Fragment now shown in R.id.main_frame; switchContent hides it before showing the next one,
     * so it must be set (by initHomePage) before any switch.
     */
    private Fragment currentFragment; // 最近显示fragment

    private ActivityHandler handler;
    /**
     * Put in Message.arg1 to mark tab-switch messages, which ActivityHandler then dispatches on
     * Message.what.
     */
    private final int SELECT = 201;
    /**
     * Static, so the back-press state is shared by every instance of this activity; set true by
     * the first back press and cleared by a timer two seconds later.
     */
    private static Boolean isExit = false;
    /**
     * Set once the user cancels the enable-Bluetooth prompt, so onResume stops asking again for
     * the life of this instance.
     */
    private boolean isBtEnableRefused = false;

    //蓝牙相关
    private BluetoothAdapter mBluetoothAdapter;
    private BleService mBleService;
    private BleReceiver mReceiver;
    /**
     * Created while the activity is constructed, so it is tied to the main thread's looper; it
     * drives timingRunnable and is cleared in onDestroy.
     */
    private Handler scanDataHandler = new Handler();

    /**
     * Gives fragments the bound service; returns null until onServiceConnected has run and again
     * after onServiceDisconnected.
     */
    public BleService getmBleService() {
        return mBleService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Runs before the views exist, so any permission dialog it raises is shown over this
        // activity from the start.
        askForAllPermissions();
        initService();
        registerReceiver();

        initView();
        // Highlights the home tab to match the fragment that initHomePage adds next.
        setBottomUI(selected);
        // 默认展示首页
        initHomePage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so turning Bluetooth off in the background brings the system
        // enable prompt back unless the user already refused it once.
        if (!mBluetoothAdapter.isEnabled()) {
            if (!isBtEnableRefused) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 is the one onActivityResult checks for both the cancel and the
                // accept outcomes.
                startActivityForResult(enableBtIntent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel shows a warning and sets isBtEnableRefused, so onResume will not loop the
        // prompt.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            isBtEnableRefused = true;
            new AlertDialog.Builder(this).setTitle("警告").setMessage("app无法扫描设备，请在手动打开手机蓝牙.")
                    .setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // After the user turns Bluetooth on, the service is re-initialized, but only if it is
            // already bound.
            if (mBleService != null)
                mBleService.initialize();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void askForAllPermissions() {
        // Runtime permissions exist only from API 23, so on older systems both the location check
        // and the GPS hint are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // Handed to BaseActivity's requestPermission with request code 4 and two
                // callbacks; the first does nothing and the second shows a warning dialog about
                // the missing location permission.
                requestPermission(
                        4,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        new Runnable() {
                            public void run() {
                            }
                        },
                        new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(MainActivity.this).setTitle("警告").setMessage("没有定位权限，app无法扫描设备，请在系统设置中手动打开该权限.")
                                        .setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        });
            }
            // LE scanning may find nothing while location services are off, so the user gets only
            // a short toast hint and nothing is blocked.
            if (!NetWorkBox.isGpsOPen(this)) {
                Toast.makeText(this, "请手动打开手机GPS定位，否则可能无法扫描设备！.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Listens for the BleService scan, connection and data actions plus system Bluetooth on/off
     * changes; BleReceiver branches on each action.
     */
    private void registerReceiver() {
        mReceiver = new BleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleService.ACTION_DEV_FOUND);
        filter.addAction(BleService.ACTION_DEV_SCANNING);
        filter.addAction(BleService.ACTION_DEV_STOP_SCAN);
        filter.addAction(BleService.ACTION_DEV_CHANGE_BODY_DATA);
        filter.addAction(BleService.ACTION_DEV_DISCONNECTED);
        filter.addAction(BleService.ACTION_DEV_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bind, the receiver registration and the pending scan timer from onCreate and
        // onServiceConnected; passing null clears every queued runnable, which ends the
        // five-second loop.
        unbindService(mServiceConnection);
        unregisterReceiver(mReceiver);
        scanDataHandler.removeCallbacksAndMessages(null);
    }

    private void initService() {
        Intent bleIntent = new Intent(this, BleService.class);
        // Binding gives this activity a direct reference through mServiceConnection; the extra
        // startService keeps the service running as a started service after the unbind in
        // onDestroy.
        bindService(bleIntent, mServiceConnection, BIND_AUTO_CREATE);
        startService(bleIntent);
    }

    private void initView() {
        // 初始化底部
        rl_homepage = (RelativeLayout) findViewById(R.id.rl_homepage);
        rl_community = (RelativeLayout) findViewById(R.id.rl_community);
        iv_homepage = (ImageView) findViewById(R.id.iv_homepage);
        iv_community = (ImageView) findViewById(R.id.iv_community);
        tv_homepage = (TextView) findViewById(R.id.tv_homepage);
        tv_community = (TextView) findViewById(R.id.tv_community);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        rl_homepage.setOnClickListener(this);
        rl_community.setOnClickListener(this);

        // Built here on the main thread, so messages sent from setSelected's worker thread are
        // handled on the UI thread.
        handler = new ActivityHandler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_homepage:
                // Taps on the tab that is already selected are ignored, so no fragment transaction
                // is repeated.
                if (selected != SELECTED_HOMEPAGE) {
                    setSelected(SELECTED_HOMEPAGE);
                }
                break;
            case R.id.rl_community:
                if (selected != SELECTED_COMMUNITY) {
                    setSelected(SELECTED_COMMUNITY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; every key press returns false and the superclass handler
        // is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        Timer tExit = null;
        // First press within the window: shows a toast and schedules a reset after 2000 ms. A
        // second press before the reset opens the confirm dialog instead, for example presses at 0
        // ms and 1500 ms open it, while 0 ms and 2500 ms only toast twice.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再点击一次退出软件", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            showExitDialog();
        }

    }

    private void showExitDialog() {
        // The dialog is shown before its content view is set, because its window is then used to
        // load the custom layout and find the two buttons.
        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exit);
        RelativeLayout bt_cancel = (RelativeLayout) window.findViewById(R.id.bt_cancel);
        RelativeLayout bt_confirm = (RelativeLayout) window.findViewById(R.id.bt_confirm);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Confirming closes every activity tracked by ActivityManagerUtil, not only this
                // one.
                ActivityManagerUtil.getInstance().destoryAllActivity();
            }
        });
    }

    /**
     * Updates the bottom bar at once, then posts the fragment switch as a Message from a new
     * thread; ActivityHandler runs it on the UI thread.
     */
    public void setSelected(final int selected) {
        this.selected = selected;
        setBottomUI(selected);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = selected;
                msg.arg1 = SELECT;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Marks the icon and label of the chosen tab as selected and the other tab as not; ids other
     * than the two tab constants change nothing.
     */
    private void setBottomUI(int selected) {
        switch (selected) {
            case SELECTED_HOMEPAGE:
                iv_homepage.setSelected(true);
                iv_community.setSelected(false);

                tv_homepage.setSelected(true);
                tv_community.setSelected(false);
                break;

            case SELECTED_COMMUNITY:
                iv_homepage.setSelected(false);
                iv_community.setSelected(true);

                tv_homepage.setSelected(false);
                tv_community.setSelected(true);
                break;
        }
    }

    /**
     * 更换显示的fragment
     *
     * @param to
     */
    public void switchContent(Fragment to) {
        // Switching to the fragment already shown is a no-op; otherwise the current one is hidden
        // rather than removed, so each fragment keeps its state and is added to the container only
        // the first time.
        if (currentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(currentFragment).add(R.id.main_frame, to)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            // Updated after commit so the next switch hides this fragment.
            currentFragment = to;
        }
    }

    /**
     * 设置页面
     */
    public void initSetting() {
        // The settings fragment is created lazily and reused; showing it hides the bottom bar
        // until backToHomePage makes it visible again.
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        this.switchContent(settingFragment);
        ll_bottom.setVisibility(View.GONE);
    }

    /**
     * 社区页面
     */
    public void initCommunity() {
        // Leaves the bottom bar as it is, because it is only reached from the tab bar, which is
        // visible.
        if (communityFragment == null) {
            communityFragment = new CommunityFragment();
        }
        this.switchContent(communityFragment);
    }

    /**
     * 返回首页
     */
    public void backToHomePage() {
        // Reuses the home fragment, creating it only if needed, and restores the bottom bar that
        // initSetting hid.
        if (homepageFragment == null) {
            homepageFragment = new HomepageFragment();
        }
        this.switchContent(homepageFragment);
        ll_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * 首页
     */
    public void initHomePage() {
        if (homepageFragment == null) {
            homepageFragment = new HomepageFragment();
        }

        // The first fragment is added without hiding anything, so currentFragment is set directly;
        // commitAllowingStateLoss lets the commit go through even if state has already been saved.
        currentFragment = homepageFragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_frame, homepageFragment)
                .commitAllowingStateLoss();
        ll_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * 更变体温类型
     *
     * @param tempType
     */
    public void changeTempType(int tempType) {
        // Forwards the temperature type to the home fragment, creating it first if needed so the
        // call never hits null.
        if (homepageFragment == null) {
            homepageFragment = new HomepageFragment();
        }
        homepageFragment.changeTempType(tempType);
    }

    private class ActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages tagged with SELECT are acted on; Message.what then picks the tab to
            // show.
            if (msg.arg1 == SELECT) {
                switch (msg.what) {
                    case SELECTED_HOMEPAGE:
                        backToHomePage();
                        break;
                    case SELECTED_COMMUNITY:
                        initCommunity();
                        break;
                }
            }
        }
    }

    class BleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            // Made up front because the disconnect and body-data branches both call into the home
            // fragment.
            if (homepageFragment == null) {
                homepageFragment = new HomepageFragment();
            }
            // Device MAC from the broadcast; it keys every message and diaper record written
            // below.
            final String address = intent.getStringExtra("ble_address");
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Log.i("ACTION_STATE_CHANGED:","----" + action);
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Log.i("state:","----" + state);
                // Only the fully off state raises the reminder dialog; turning-off, turning-on and
                // on are only logged.
                if (state == BluetoothAdapter.STATE_OFF) {
                    new AlertDialog.Builder(MainActivity.this).setTitle("提醒").setMessage("系统蓝牙已关闭，请手动打开！")
                            .setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }
            } else if (action.equalsIgnoreCase(BleService.ACTION_DEV_DISCONNECTED)) {
                if (homepageFragment == null) {
                    homepageFragment = new HomepageFragment();
                }
                homepageFragment.changeBodyDataDisconnected();
            } else if (action.equalsIgnoreCase(BleService.ACTION_DEV_CHANGE_BODY_DATA)) {
                // Missing extras fall back to -1, so a broadcast without a diaper level can never
                // pass the increase check below while a stored level is zero or more.
                int battery = intent.getIntExtra("ble_battery", -1);
                int diaperState = intent.getIntExtra("ble_diaper", -1);
                double temp = intent.getDoubleExtra("ble_temp", -1);
                if (homepageFragment == null) {
                    homepageFragment = new HomepageFragment();
                }
                homepageFragment.changeBodyData(battery, diaperState, temp);

                // The temperature alert needs both a reading above the configured high limit and
                // isNeedToAlertTemp; for example, with the limit at 37.5, a reading of 38.0 alerts
                // if the last alert was over two minutes ago.
                if (temp > SettingSP.getInstance(MainActivity.this).getKeyTempHigh()) {
                    if (isNeedToAlertTemp()) {
                        // The alert time is saved first, which starts the two-minute quiet period
                        // that isNeedToAlertTemp checks on the next reading.
                        SettingSP.getInstance(MainActivity.this).setKeyTempAlertTime(System.currentTimeMillis());
                        com.sylatia.diapers.entity.Message message = new com.sylatia.diapers.entity.Message();
                        message.setMac(address);
                        message.setRes(R.drawable.circle_yellow);
                        message.setContent("宝宝体温过高，请及时查看宝宝状况，如有需要请及时就医。\"");
                        message.setType("体温异常");
                        message.setTime(System.currentTimeMillis());
                        message.setDate(FormatUtils.stampToDate(System.currentTimeMillis()));
                        MyDataController.addMessage(message);
                        SettingSP.getInstance(MainActivity.this).remindNumIncrement();
                        homepageFragment.updateTipCount();

                        //警报
                        if (SettingSP.getInstance(MainActivity.this).getKeyTempAlarm()) {
                            String audioUri;
                            if (SettingSP.getInstance(MainActivity.this).getKeySoundsType() == 0) {
                                audioUri = "android.resource://" + getPackageName() + "/" + R.raw.temp_alarm_0;
                            } else {
                                audioUri = "android.resource://" + getPackageName() + "/" + R.raw.temp_alarm_1;
                            }
                            tipShow(audioUri, "体温异常", "宝宝体温过高，请及时查看宝宝状况，如有需要请及时就医。\"");
                        }
                    }
                }

                // Baseline is the latest stored diaper level for this device, or 0 if none is
                // stored; only a rise above it counts as a new event.
                int num = 0;
                if (MyDataController.getLatestDiaper(address) != null) {
                    num = MyDataController.getLatestDiaper(address).getState();
                }
                // For example, stored 3 and reading 5 records a wet event, and a reading of 9 or
                // more records a saturation event; an equal or lower reading records no event.
                if (diaperState > num) {
                    MyDataController.addDiaperData(address, diaperState);
                    // Adds one to the count for this device and the current day from
                    // FormatUtils.stampToDay, which feeds the chart refreshed next.
                    MyDataController.addDiaperNumData(address, 1, FormatUtils.stampToDay(System.currentTimeMillis()));
                    homepageFragment.refreshBarChart();

                    com.sylatia.diapers.entity.Message message = new com.sylatia.diapers.entity.Message();
                    message.setMac(address);
                    message.setRes(R.drawable.circle_blue);
                    message.setTime(System.currentTimeMillis());
                    message.setDate(FormatUtils.stampToDate(System.currentTimeMillis()));
                    // Level 9 is the split: below it the message is a wet reminder, at 9 or above
                    // it is a change-diaper reminder.
                    if (diaperState < 9) {
                        message.setContent("宝宝尿尿喽，请注意，每天需适当给宝宝补充水分，避免上火。");
                        message.setType("尿湿提醒");
                    } else {
                        message.setContent("请及时给宝宝更换纸尿裤，长时间不换纸尿裤容易红屁屁、长湿疹哦。");
                        message.setType("饱和提醒");
                    }
                    MyDataController.addMessage(message);
                    SettingSP.getInstance(MainActivity.this).remindNumIncrement();
                    homepageFragment.updateTipCount();

                    //警报
                    if (SettingSP.getInstance(MainActivity.this).getKeyDiaperAlarm()) {
                        String audioUri;
                        if (diaperState < 9) {
                            if (SettingSP.getInstance(MainActivity.this).getKeySoundsType() == 0) {
                                audioUri = "android.resource://" + getPackageName() + "/" + R.raw.wet_alarm_0;
                            } else {
                                audioUri = "android.resource://" + getPackageName() + "/" + R.raw.wet_alarm_1;
                            }
                            tipShow(audioUri, "尿湿提醒", "宝宝尿尿喽，请注意，每天需适当给宝宝补充水分，避免上火。");
                        } else {
                            if (SettingSP.getInstance(MainActivity.this).getKeySoundsType() == 0) {
                                audioUri = "android.resource://" + getPackageName() + "/" + R.raw.full_alarm_0;
                            } else {
                                audioUri = "android.resource://" + getPackageName() + "/" + R.raw.full_alarm_1;
                            }
                            tipShow(audioUri, "饱和提醒", "请及时给宝宝更换纸尿裤，长时间不换纸尿裤容易红屁屁、长湿疹哦。");
                        }
                    }
                }

                // Apart from the event logic above, the level is stored again whenever
                // isNeedUploadDiaper finds no record or an old one, so the history keeps getting
                // data points while the level stays the same.
                if (isNeedUploadDiaper(address)) {
                    MyDataController.addDiaperData(address, diaperState);
                }
            } else if (action.equalsIgnoreCase(BleService.ACTION_DEV_FOUND)) {
                // Found devices go to the settings fragment's list, which is created if needed so
                // a result is not lost before that page is first opened.
                if (settingFragment == null)
                    settingFragment = new SettingFragment();
                settingFragment.addDeviceToList(address, intent.getStringExtra("ble_name"));
            } else if (action.equalsIgnoreCase(BleService.ACTION_DEV_SCANNING)) {

            } else if (action.equalsIgnoreCase(BleService.ACTION_DEV_STOP_SCAN)) {

            }
        }
    }

    /**
     * True only when the temperature type is TEMP_TYPE_BODY and either no alert time is stored (0
     * or less) or more than 120000 ms have passed since it; an alert 90 s ago returns false, one
     * 150 s ago returns true.
     */
    private boolean isNeedToAlertTemp(){
        if (SettingSP.getInstance(this).getKeyTempType() == SettingSP.TEMP_TYPE_BODY && (SettingSP.getInstance(this).getKeyTempAlertTime() <= 0 ||
                System.currentTimeMillis() - SettingSP.getInstance(this).getKeyTempAlertTime() > 1000 * 2 * 60))
            return true;
        else
            return false;
    }

    /**
     * With no stored record for the address the answer is true; otherwise it is true only once the
     * last record is at least BleService.DATA_UPLOAD_INTERVAL_MILLISECOND old.
     */
    private boolean isNeedUploadDiaper(String address){
        Diapers diapers = MyDataController.getLatestDiaper(address);
        if (null == diapers)
            return true;
        if (System.currentTimeMillis() - diapers.getTime() < BleService.DATA_UPLOAD_INTERVAL_MILLISECOND)
            return false;
        else
            return true;
    }

    /**
     * Reposts itself before doing any work, so the five-second cycle continues whether or not a
     * device is connected; a scan is asked for only when MyDataController reports a connected
     * device.
     */
    private Runnable timingRunnable  = new Runnable() {
        @Override
        public void run() {
            scanDataHandler.postDelayed(this, 5000);
            if(MyDataController.getConnectedDevice() != null) {
                mBleService.scanLeDataDevice(true);
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BleService.BleServiceBinder to reach the service instance that
            // the rest of the activity uses through mBleService.
            mBleService = ((BleService.BleServiceBinder) service).getService();
            // A failed initialize only logs and shows a toast; the scan timer below is still
            // started.
            if (!mBleService.initialize()) {
                Log.e("ServiceConnection", "BleService initialize failed  ...");
                Toast.makeText(MainActivity.this, "初始化失败！", Toast.LENGTH_SHORT).show();
            }
            // The first timer tick runs one second after connecting, then every five seconds until
            // onDestroy clears the handler.
            scanDataHandler.postDelayed(timingRunnable,  1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes getmBleService return null and onActivityResult skip
            // re-initializing until the service connects again.
            if (mBleService != null) {
                mBleService = null;
            }
        }
    };

}
