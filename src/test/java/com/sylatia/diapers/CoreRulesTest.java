/*
 * Checks the app's core rules without the network. The rules are permission callbacks, a database
 * round trip through devices, connected devices, diaper counts, messages and readings, diaper
 * state words, and grouping temperatures by day. The rest are hex conversion, the PlistParser
 * lookup and date validation. The database test hooks a cursor factory into the helper to prove
 * each query closes its cursor. Singletons are cleared after each test, so the helper is created
 * anew.
 */
package com.sylatia.diapers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylatia.diapers.activity.LoginActivity;
import com.sylatia.diapers.activity.MainActivity;
import com.sylatia.diapers.customview.CustomDatePicker;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.db.SqliteOperation;
import com.sylatia.diapers.entity.Diapers;
import com.sylatia.diapers.entity.Message;
import com.sylatia.diapers.entity.Temperature;
import com.sylatia.diapers.entity.TemperatureItem;
import com.sylatia.diapers.tools.CommonUtils;
import com.sylatia.diapers.tools.FormatUtils;
import com.sylatia.diapers.tools.PlistParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    static final long DAY = 24 * 3600 * 1000L;

    @After
    public void forget() throws Exception {
        AppHost.forgetSingletons();
    }

    @Test
    public void permissionRunsGrantedOrDeniedFromTheAnswer() {
        AppHost.bindBleService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks for coarse location as it starts; denying it must show an alert
        // dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        List<String> ran = new ArrayList<>();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing runs until the answer for request code 7 arrives; granting then runs only the
        // granted action.
        login.requestPermission(7, Manifest.permission.VIBRATE, () -> ran.add("granted"), () -> ran.add("denied"));
        assertEquals(Arrays.asList(), ran);
        login.onRequestPermissionsResult(7, new String[]{Manifest.permission.VIBRATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is already held, so the granted action runs without waiting for an answer.
        login.requestPermission(8, Manifest.permission.CAMERA, () -> ran.add("held"), () -> ran.add("denied"));
        assertEquals(Arrays.asList("granted", "held"), ran);
    }

    @Test
    public void databaseRoundTrip() throws Exception {
        List<Cursor> cursors = new ArrayList<>();
        Field helper = SqliteOperation.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(SqliteOperation.getInstance())).setOpenParams(new SQLiteDatabase.OpenParams.Builder()
                .setCursorFactory((db, driver, table, query) -> {
                    cursors.add(new SQLiteCursor(driver, table, query));
                    return cursors.get(cursors.size() - 1);
                }).build());
        MyDataController.addBleDevice("A", "0263");
        MyDataController.addBleDevice("B", "0264");
        MyDataController.updateBleDeviceIcon("0263", "豆豆");
        // The update matches the second value given to addBleDevice, so device A, added with 0263
        // and listed first, gets the path.
        assertEquals("豆豆", MyDataController.getDbDeviceList().get(0).getIconPath());
        assertTrue(MyDataController.isBleDeviceExist("B"));

        MyDataController.addConnectedDevice("A");
        MyDataController.addConnectedDevice("B");
        // Only one connected device is kept: adding B replaced A.
        assertEquals("B", MyDataController.getConnectedDevice().getAddress());
        assertFalse(MyDataController.isConnectedDeviceExist("A"));
        MyDataController.deleteConnectedDevice("B");
        assertNull(MyDataController.getConnectedDevice());

        long now = System.currentTimeMillis();
        MyDataController.addDiaperNumData("A", 1, FormatUtils.stampToDay(now));
        MyDataController.addDiaperNumData("A", 1, FormatUtils.stampToDay(now));
        MyDataController.addDiaperNumData("A", 1, FormatUtils.stampToDay(now - 2 * DAY));
        // Five days, oldest first: the two entries from today land at index 4, the one from two
        // days ago at index 2.
        assertEquals("[0, 0, 1, 0, 2]", Arrays.toString(MyDataController.getWeekDiaperNum("A", new Date(now))));

        Message message = new Message();
        message.setMac("A");
        message.setRes(R.drawable.circle_blue);
        message.setType("尿湿提醒");
        message.setContent("c");
        message.setDate("12-17 10:00");
        message.setTime(now);
        MyDataController.addMessage(message);
        Message stored = MyDataController.getAllMessage().get(0);
        // Each field written is read back unchanged, the drawable id and timestamp included.
        assertEquals(Arrays.asList("A", R.drawable.circle_blue, "尿湿提醒", "c", "12-17 10:00", now),
                Arrays.asList(stored.getMac(), stored.getRes(), stored.getType(), stored.getContent(), stored.getDate(), stored.getTime()));
        MyDataController.deleteMessage(stored.getId());
        assertTrue(MyDataController.getAllMessage().isEmpty());

        MyDataController.addTempData("A", 36.6);
        assertEquals(36.6, MyDataController.getTempDataListByMac("A").get(0).getTemp(), 0);
        MyDataController.addDiaperData("A", 2);
        MyDataController.addDiaperData("A", 9);
        // The day's highest state is returned, 9 rather than 2.
        assertEquals(9, MyDataController.getDayHighDiaper("A", new Date()).getState());
        assertEquals(2, MyDataController.getDiaperDataListByAddress("A").size());
        // Every query above must have closed its cursor.
        assertTrue(cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void diaperStateWords() {
        String[] words = new String[10];
        for (int state : new int[]{0, 1, 4, 5, 9}) {
            Diapers diapers = new Diapers();
            diapers.setState(state);
            // Indexed by state for readable asserts: 1, 4 and 5 share the wet word, 0 gives the
            // dry word and 9 the full word.
            words[state] = diapers.parserState();
        }
        assertEquals(Arrays.asList("干爽", "尿湿", "尿湿", "尿湿", "饱和"),
                Arrays.asList(words[0], words[1], words[4], words[5], words[9]));
    }

    @Test
    public void temperaturesAreGroupedByDay() {
        long today = FormatUtils.stampToDayStart(System.currentTimeMillis());
        List<Temperature> readings = new ArrayList<>();
        // Yesterday 01:00, today 01:00 and today 02:00, measured from the day start, so two day
        // groups, today's holding two readings.
        for (long time : new long[]{today - DAY + 3600000, today + 3600000, today + 7200000}) {
            Temperature temperature = new Temperature();
            temperature.setTemp(36.5);
            temperature.setTime(time);
            readings.add(temperature);
        }
        List<TemperatureItem> days = TemperatureItem.getTemperatureItemList(readings);
        assertEquals(2, days.size());
        // Today's group comes second, after yesterday's.
        assertEquals(FormatUtils.stampToMonthDay(today), days.get(1).getDate());
        assertEquals(2, days.get(1).getTTList().size());
        // Times show as hours and minutes, temperatures with one decimal and the ℃ sign.
        assertEquals("02:00", days.get(1).getTTList().get(1).getTime());
        assertEquals("36.5℃", days.get(1).getTTList().get(1).getTemperature());
    }

    @Test
    public void sensorBytesAndThermistorTable() {
        // The hex string read back in base 16: 08 00 gives 0800, which is 2048.
        assertEquals(2048, Integer.parseInt(CommonUtils.bytesToHexString(new byte[]{0x08, 0x00}), 16));
        // 0xFF must print as FF, with no sign extension.
        assertEquals("FF0A", CommonUtils.bytesToHexString(new byte[]{(byte) 0xFF, 0x0A}));
        PlistParser table = PlistParser.getInstance(RuntimeEnvironment.getApplication());
        // The lookup maps 50.0 to 25.0 and 1000.0 to 100.0.
        assertEquals(25.0, table.getTValueByRValue(50.0), 0);
        assertEquals(100.0, table.getTValueByRValue(1000.0), 0);
    }

    @Test
    public void onlyRealDatesInThePatternAreValid() {
        // 2024 is a leap year and 2023 is not, so only the first February 29 passes.
        assertTrue(CustomDatePicker.isValidDate("2024-02-29", "yyyy-MM-dd"));
        assertFalse(CustomDatePicker.isValidDate("2023-02-29", "yyyy-MM-dd"));
        assertFalse(CustomDatePicker.isValidDate("abc", "yyyy-MM-dd"));
        // A trailing time makes the string longer than the pattern, and it is rejected.
        assertFalse(CustomDatePicker.isValidDate("2024-02-01 10:00", "yyyy-MM-dd"));
    }
}
