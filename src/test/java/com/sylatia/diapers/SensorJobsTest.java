/*
 * Feeds simulated BLE advertisements from one registered, connected sensor into a running
 * MainActivity and checks what follows. That covers home page values, stored readings and
 * reminders, alarm sound, vibration and notifications, the disconnected state, the reminder list,
 * the history pages, and the Bluetooth-off and exit flow. Sounds are watched through
 * ShadowMediaPlayer hooks set before the activity starts. Each advertisement goes to every scan
 * callback the app registered, then the looper runs so posted UI work is done before asserting.
 */
package com.sylatia.diapers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sylatia.diapers.activity.BodyActivity;
import com.sylatia.diapers.activity.MainActivity;
import com.sylatia.diapers.activity.MessageActivity;
import com.sylatia.diapers.adapter.MyFragmentAdapter;
import com.sylatia.diapers.customview.SwipeListLayout;
import com.sylatia.diapers.entity.Message;
import com.sylatia.diapers.entity.TemperatureItem;
import com.sylatia.diapers.entity.WetItem;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.FormatUtils;
import com.sylatia.diapers.tools.NotificationHelper;
import com.sylatia.diapers.db.MyDataController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorJobsTest {
    /**
     * The sensor's MAC address, registered under the id 0263 below.
     */
    static final String ADDRESS = "00:11:22:33:02:63";

    ActivityController<MainActivity> controller;
    MainActivity main;
    MediaPlayer player;
    /**
     * Data sources of the sounds the app prepared, in order.
     */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void startMain() {
        // the phone plays every sound it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Each source is recorded; a 500 ms duration with no preparation delay lets any source
            // prepare.
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        // Keeps the most recently created player for the playing checks.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        AppHost.bindBleService();
        MyDataController.addBleDevice(ADDRESS, "0263");
        // Stored and marked connected before MainActivity is built, so the activity starts with
        // this sensor as the connected device.
        MyDataController.addConnectedDevice(ADDRESS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Advances the main looper's clock one second, so start-up work posted with a delay has
        // run before a test advertises.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void forget() throws Exception {
        AppHost.forgetSingletons();
    }

    /** The sensor's advertisement: id 02 63, the temperature reading, battery and diaper state. */
    static void advertise(String address, int reading, int battery, int diaperState) {
        // The reading is split big-endian: 1550 is 0x060E, giving the bytes 0x06 and 0x0E.
        byte[] record = {16, (byte) 0xFF, 0x02, (byte) 0xF3, 0x50, 0x49, 0x02, 0x63, (byte) (reading >> 8), (byte) reading,
                0x0E, 0x19, 0x0C, (byte) battery, (byte) diaperState, 0x0B, 0x00};
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("UR2");
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0);
        // Every callback registered with the LE scanner receives the same result.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Handlers the callbacks posted run now, so the UI reflects the advertisement when
        // advertise returns.
        ShadowLooper.idleMainLooper();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void liveDataShowsOnTheHomePage() {
        advertise(ADDRESS, 1550, 80, 0);
        assertEquals("80%", text(R.id.tv_dianliang));
        assertEquals("干爽", text(R.id.tv_diaper_status));
        // The temperature is exposed as the bar's content description; reading 1550 is expected to
        // show 36.6℃, labelled normal.
        assertEquals("36.6℃", main.findViewById(R.id.mycirclebar).getContentDescription());
        assertEquals("正常", text(R.id.wentext));
        // One advertisement stores one temperature reading.
        assertEquals(1, MyDataController.getTempDataListByMac(ADDRESS).size());
    }

    DataSource sound(int id) {
        // Raw resources are addressed by an android.resource URI with the package and numeric id,
        // so they compare equal to the played sources.
        return DataSource.toDataSource(main, Uri.parse("android.resource://com.sylatia.diapers/" + id));
    }

    ShadowVibrator vibrator() {
        return shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void wetAndFullReadingsRemindAndRaiseTheAlarmUntilClosed() {
        advertise(ADDRESS, 1550, 80, 5);
        // Index 4 is today in the five-day count; the wet state counts one event.
        assertEquals(1, MyDataController.getWeekDiaperNum(ADDRESS, new Date())[4]);
        assertEquals("尿湿", text(R.id.tv_diaper_status));
        // The badge shows the number of reminders raised so far.
        assertEquals("1", text(R.id.tv_remind_count));
        Message wet = MyDataController.getAllMessage().get(0);
        assertEquals("尿湿提醒", wet.getType());
        assertEquals(R.drawable.circle_blue, wet.getRes());
        // Only the last played source is compared.
        assertEquals(sound(R.raw.wet_alarm_1), played.get(played.size() - 1));
        assertTrue(player.isPlaying());
        assertTrue(vibrator().isVibrating());
        assertEquals(1, notifications().size());

        advertise(ADDRESS, 1550, 80, 9);
        // A full state after the wet one counts as a second event today.
        assertEquals(2, MyDataController.getWeekDiaperNum(ADDRESS, new Date())[4]);
        assertEquals("饱和提醒", MyDataController.getAllMessage().get(1).getType());
        assertEquals("饱和", text(R.id.tv_diaper_status));
        assertEquals("2", text(R.id.tv_remind_count));
        assertEquals(sound(R.raw.full_alarm_1), played.get(played.size() - 1));

        // the notification's close button
        main.sendBroadcast(new Intent(NotificationHelper.ACTION_CLOSE_NOTICE)
                .putExtra(NotificationHelper.NOTICE_ID_KEY, NotificationHelper.NOTICE_ID_TYPE_0));
        // The close broadcast with notice id type 0 removes the notification and stops both sound
        // and vibration.
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications().size());
        assertFalse(player.isPlaying());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void diaperAlarmOffStillReminds() {
        // With the diaper alarm off, a wet state still saves a reminder, but nothing plays and no
        // notification is posted.
        SettingSP.getInstance(main).setKeyDiaperAlarm(false);
        advertise(ADDRESS, 1550, 80, 2);
        assertEquals(1, MyDataController.getAllMessage().size());
        assertTrue(played.isEmpty());
        assertEquals(0, notifications().size());
    }

    @Test
    public void highBodyTemperatureRemindsAtMostOnceInTwoMinutes() {
        // Sound type 0 selects the temp_alarm_0 sound.
        SettingSP.getInstance(main).setKeySoundsType(0);
        advertise(ADDRESS, 1480, 80, 0);
        // Sent again at once, the same high reading adds no second reminder, sound or stored
        // reading.
        advertise(ADDRESS, 1480, 80, 0);
        assertEquals("异常", text(R.id.wentext));
        List<Message> messages = MyDataController.getAllMessage();
        assertEquals(1, messages.size());
        assertEquals("体温异常", messages.get(0).getType());
        assertEquals(R.drawable.circle_yellow, messages.get(0).getRes());
        assertEquals(Collections.singletonList(sound(R.raw.temp_alarm_0)), played);
        assertEquals(1, MyDataController.getTempDataListByMac(ADDRESS).size());
    }

    @Test
    public void highRoomTemperatureGivesNoReminder() {
        // Room mode still labels 1480 abnormal but saves no reminder.
        SettingSP.getInstance(main).setKeyTempType(SettingSP.TEMP_TYPE_ROOM);
        advertise(ADDRESS, 1480, 80, 0);
        assertEquals("异常", text(R.id.wentext));
        assertTrue(MyDataController.getAllMessage().isEmpty());
    }

    @Test
    public void aMissedDeviceShowsAsDisconnected() {
        advertise(ADDRESS, 1550, 80, 0);
        // Ten seconds without a new advertisement still show the last battery value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("80%", text(R.id.tv_dianliang));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // By twenty seconds the battery reads as none and the status as not connected.
        assertEquals("无", text(R.id.tv_dianliang));
        assertEquals("未连接", text(R.id.tv_diaper_status));
    }

    @Test
    public void remindersAreListedDeletedAndTheBadgeReset() {
        advertise(ADDRESS, 1550, 80, 1);
        advertise(ADDRESS, 1550, 80, 9);
        main.findViewById(R.id.rl_remind).performClick();
        // The reminder list is opened for a result, which the home screen uses to reset its badge.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        assertEquals("共2条提醒", ((TextView) messages.findViewById(R.id.tv_total)).getText().toString());

        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        // Builds row 0, the wet reminder, straight from the adapter; its swipe layout is then
        // opened without animation to expose delete.
        View row = list.getAdapter().getView(0, null, list);
        ((SwipeListLayout) row.findViewById(R.id.sll_main)).setStatus(SwipeListLayout.Status.Open, false);
        // Deleting removes it from the database and the total drops to one, leaving the full
        // reminder.
        row.findViewById(R.id.tv_delete).performClick();
        assertEquals("共1条提醒", ((TextView) messages.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("饱和提醒", MyDataController.getAllMessage().get(0).getType());
        assertEquals(1, MyDataController.getAllMessage().size());

        // Back finishes the list; passing RESULT_OK to the home screen hides the badge.
        messages.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(messages.isFinishing());
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_remind_count).getVisibility());
    }

    @Test
    public void historyShowsTemperatureAndWetnessByDay() {
        advertise(ADDRESS, 1550, 80, 0);
        advertise(ADDRESS, 1550, 80, 1);
        advertise(ADDRESS, 1550, 80, 9);
        // Two more readings are written straight to the database, without advertising.
        MyDataController.addTempData(ADDRESS, 37.0);
        MyDataController.addTempData(ADDRESS, 37.5);
        main.findViewById(R.id.rl_body_data).performClick();
        BodyActivity body = Robolectric.buildActivity(BodyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) body.findViewById(R.id.vp_container);
        MyFragmentAdapter pages = (MyFragmentAdapter) pager.getAdapter();

        ListView temperatures = (ListView) pages.getItem(0).getView().findViewById(R.id.listView);
        TemperatureItem day = (TemperatureItem) temperatures.getAdapter().getItem(0);
        assertEquals(FormatUtils.stampToMonthDay(System.currentTimeMillis()), day.getDate());
        assertEquals("36.6℃", day.getTTList().get(0).getTemperature());
        // Today's row lists three readings, the first 36.6℃.
        assertEquals(3, dayRows(temperatures));

        // The right-hand tab moves the pager to page 1, the wetness history, once the looper runs.
        body.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        ListView wetness = (ListView) pages.getItem(1).getView().findViewById(R.id.listView);
        assertEquals(View.INVISIBLE, pages.getItem(1).getView().findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(3, dayRows(wetness));
        List<WetItem.W_T> wets = ((WetItem) wetness.getAdapter().getItem(0)).getWTList();
        // The three advertised states appear in order as the dry, wet and full words.
        assertEquals("干爽 尿湿 饱和", wets.get(0).getWet() + " " + wets.get(1).getWet() + " " + wets.get(2).getWet());
    }

    /** The readings shown in the first day's row. */
    static int dayRows(ListView days) {
        // Counts the child views laid out by the nested list inside the first day's row.
        return ((ListView) days.getChildAt(0).findViewById(R.id.item_listView)).getChildCount();
    }

    @Test
    public void bluetoothOffIsWarnedAndBackTwiceOffersExit() {
        // Bluetooth is off, so the home screen asked to turn it on when it started
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The enable request was started for a result at start-up; it is taken here and answered
        // with cancel.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        // Refusing shows a warning dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Pausing and resuming must not ask again; the loop drains every queued for-result intent
        // to check that none is the enable request.
        controller.pause().resume();
        List<String> askedAgain = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            askedAgain.add(next.intent.getAction());
        }
        assertFalse(askedAgain.contains(BluetoothAdapter.ACTION_REQUEST_ENABLE));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast; the second opens a dialog whose confirm button
        // finishes the home screen.
        assertEquals("再点击一次退出软件", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(main.isFinishing());
    }
}
