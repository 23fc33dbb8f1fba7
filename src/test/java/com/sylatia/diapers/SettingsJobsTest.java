/*
 * Tests the settings page of MainActivity under Robolectric: device search, connection, profile
 * and deletion, the stored settings controls, and the agreement, password and logout entries. Each
 * test binds the BLE service first and calls AppHost.forgetSingletons afterwards. openSettings
 * builds the activity and switches to the settings page. answerSearch plays a sensor's scan result
 * into whatever LE scan callbacks are registered. deviceRow and rowText read the first row of the
 * device list, so they need main set and at least one device listed.
 */
package com.sylatia.diapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylatia.diapers.activity.FindPwd03Activity;
import com.sylatia.diapers.activity.InfoActivity;
import com.sylatia.diapers.activity.LoginActivity;
import com.sylatia.diapers.activity.MainActivity;
import com.sylatia.diapers.activity.ServiceInfoActivity;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.entity.UserInfo;
import com.sylatia.diapers.sp.SettingSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sylatia.diapers.SensorJobsTest.ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set by openSettings or directly by a test; deviceRow and rowText read through it, so it must
     * be assigned before they are called.
     */
    MainActivity main;

    @Before
    public void startMain() {
        // Runs before each test, so the BLE service is bound before any activity is built.
        AppHost.bindBleService();
    }

    @After
    public void forget() throws Exception {
        // Runs after each test, pairing with the binding done in startMain.
        AppHost.forgetSingletons();
    }

    void openSettings() {
        // setup() takes the activity through create, start and resume before the settings tab is
        // clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the clock one second lets tasks posted with short delays during startup run
        // before the page switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.tv_setting).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The sensor answers a device search. */
    static void answerSearch() {
        // Passed unchanged to every registered callback with an RSSI of -50.
        byte[] record = {16, (byte) 0xFF, 0x02, (byte) 0xF3, 0x50, 0x49, 0x02, 0x63, 0x08, 0x00,
                0x0E, 0x19, 0x0C, 80, 0, 0x0B, 0x00};
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("UR2");
        // Only callbacks of a scan already running receive the result; with none registered
        // nothing is delivered, which is why the second test starts a scan itself first.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, record);
        }
        // Runs anything the callbacks posted to the main thread, so the list is updated before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    View deviceRow() {
        ListView list = (ListView) main.findViewById(R.id.lv_device);
        // Builds a fresh view for position 0 on each call, so it shows the adapter's state at that
        // moment; callers fetch it again after every change rather than keeping it.
        return list.getAdapter().getView(0, null, list);
    }

    String rowText(int id) {
        return ((TextView) deviceRow().findViewById(id)).getText().toString();
    }

    @Test
    public void devicesAreFoundConnectedProfiledAndDeleted() {
        openSettings();
        // The bottom bar is hidden while settings show; it must be visible again after the back
        // click below.
        assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
        main.findViewById(R.id.bt_search).performClick();
        // The search click shows a progress dialog, which answering the search must dismiss.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        answerSearch();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) main.findViewById(R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0263", rowText(R.id.tv_device_name));
        assertEquals(View.INVISIBLE, deviceRow().findViewById(R.id.tv_connected).getVisibility());

        // Clicking the row connects: the controller then reports ADDRESS as connected and the row
        // shows its connected label.
        list.performItemClick(deviceRow(), 0, 0);
        assertEquals(ADDRESS, MyDataController.getConnectedDevice().getAddress());
        assertEquals(View.VISIBLE, deviceRow().findViewById(R.id.tv_connected).getVisibility());
        // Lets tasks delayed by up to five seconds after connecting run before sensor data
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After returning to the main page, the battery text must read 77% and the circle bar
        // 25.0℃ from this advertisement.
        SensorJobsTest.advertise(ADDRESS, 2048, 77, 0);
        main.findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("77%", ((TextView) main.findViewById(R.id.tv_dianliang)).getText().toString());
        assertEquals("25.0℃", main.findViewById(R.id.mycirclebar).getContentDescription());
        main.findViewById(R.id.tv_setting).performClick();
        ShadowLooper.idleMainLooper();

        // The profile button starts InfoActivity for a result. Robolectric does not pass results
        // between activities itself, so the test builds InfoActivity from the captured intent and
        // hands its result back with receiveResult.
        deviceRow().findViewById(R.id.tv_baby).performClick();
        Intent profile = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("0263", profile.getStringExtra("deviceId"));
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, profile).setup().get();
        ((EditText) info.findViewById(R.id.et_name)).setText("豆豆");
        info.findViewById(R.id.tv_save).performClick();
        shadowOf(main).receiveResult(profile, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("豆豆", rowText(R.id.tv_nickname));
        // The nickname is stored in the device record's icon path field, as this assertion
        // expects.
        assertEquals("豆豆", MyDataController.getBleDevice(ADDRESS).getIconPath());

        // Deleting must empty the list and clear both the stored device and the connected device.
        deviceRow().findViewById(R.id.tv_delete_device).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(MyDataController.getBleDevice(ADDRESS));
        assertNull(MyDataController.getConnectedDevice());
    }

    @Test
    public void aDeviceFoundBeforeThePageOpensIsListedWhenItOpens() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Starting the scan before settings open registers a callback for answerSearch. The page
        // must then list the device already found when it opens.
        main.getmBleService().scanLeDevice(true);
        answerSearch();
        main.findViewById(R.id.tv_setting).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0263", rowText(R.id.tv_device_name));
    }

    @Test
    public void settingsShowTheirValuesAndStoreChanges() {
        // Stored before openSettings so the page reads them as it opens; the checked diaper alarm
        // and the 37.2 upper bound are not set here and come from what SettingSP already holds.
        SettingSP sp = SettingSP.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        sp.setKeyTempAlarm(false);
        sp.setKeySoundsType(0);
        openSettings();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_body)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_sound0)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.cb_diaper_alarm)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.cb_temp_alarm)).isChecked());
        assertEquals("37.2", ((EditText) main.findViewById(R.id.et_temp_high)).getText().toString());

        // Each control writes to SettingSP as soon as it is clicked, without a save step; the room
        // choice also changes the temperature label.
        main.findViewById(R.id.rb_room).performClick();
        assertEquals(SettingSP.TEMP_TYPE_ROOM, sp.getKeyTempType());
        assertEquals("当前室温", ((TextView) main.findViewById(R.id.tv_temp_type)).getText().toString());
        main.findViewById(R.id.rb_sound1).performClick();
        assertEquals(1, sp.getKeySoundsType());
        // performClick toggles each box: the diaper alarm goes from on to off, the temperature
        // alarm from off to on.
        main.findViewById(R.id.cb_diaper_alarm).performClick();
        main.findViewById(R.id.cb_temp_alarm).performClick();
        assertFalse(sp.getKeyDiaperAlarm());
        assertTrue(sp.getKeyTempAlarm());

        ((EditText) main.findViewById(R.id.et_temp_low)).setText("36.0");
        ((EditText) main.findViewById(R.id.et_temp_high)).setText("abc");
        // "abc" is not a number, so a toast is shown and the upper bound keeps 37.2.
        main.findViewById(R.id.bt_save_range).performClick();
        assertEquals("请输入正确的温度", ShadowToast.getTextOfLatestToast());
        assertEquals(37.2f, sp.getKeyTempHigh(), 0);
        ((EditText) main.findViewById(R.id.et_temp_high)).setText("37.5");
        // With both fields valid, one save stores both bounds.
        main.findViewById(R.id.bt_save_range).performClick();
        assertEquals(36.0f, sp.getKeyTempLow(), 0);
        assertEquals(37.5f, sp.getKeyTempHigh(), 0);
    }

    @Test
    public void agreementPasswordAndLogOut() throws Exception {
        // A stored user makes the settings page act for a logged-in account.
        SettingSP.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setKeyUser(new UserInfo("13900000001", "pw"));
        openSettings();
        main.findViewById(R.id.tv_service_info).performClick();
        assertTrue(AppHost.startNext(main) instanceof ServiceInfoActivity);
        main.findViewById(R.id.tv_change_pwd).performClick();
        Activity change = AppHost.startNext(main);
        assertTrue(change instanceof FindPwd03Activity);
        // The password page opened from settings gets no "phone" extra.
        assertFalse(change.getIntent().hasExtra("phone"));

        main.findViewById(R.id.tv_logout).performClick();
        assertNull(SettingSP.getInstance(main).getKeyUser());
        // Logging out clears the stored user, starts LoginActivity, and finishes both the main
        // activity and the password activity opened earlier.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing() && change.isFinishing());
    }
}
