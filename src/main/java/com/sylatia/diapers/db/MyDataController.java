/*
 * Static helpers that read and write the app's SQLite tables for Bluetooth devices, temperature
 * readings, diaper state readings, daily diaper counts and reminder messages. Each method builds
 * one SQL string with ? placeholders and passes its arguments as strings to the shared
 * SqliteOperation instance. Queries copy cursor rows into entity objects and then close the
 * cursor. Readings are stamped with epoch milliseconds, while daily counts are keyed by the day
 * string from FormatUtils.stampToDay. addConnectedDevice keeps the connected-device table to one
 * row, and the daily-count methods insert or update depending on whether a row already exists for
 * that address and day.
 */
package com.sylatia.diapers.db;

import android.database.Cursor;

import com.sylatia.diapers.entity.BleDevice;
import com.sylatia.diapers.entity.Diapers;
import com.sylatia.diapers.entity.DiapersNum;
import com.sylatia.diapers.entity.Message;
import com.sylatia.diapers.entity.Temperature;
import com.sylatia.diapers.tools.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MyDataController {

    /**
     * 添加蓝牙设备.
     */
    public static void addBleDevice(String address, String name) {
        // The address column is unique in ble_device_tb, so inserting an address already stored
        // breaks that constraint; isBleDeviceExist lets a caller check beforehand.
        String sql = "insert into ble_device_tb(address,name) values(?,?)";
        SqliteOperation.getInstance().execSql(sql, new String[]{address, name});
    }

    public static void addMessage(Message message) {
        String sql = "insert into remind_message(address,res,type,content,date,time) values(?,?,?,?,?,?)";
        // res and time are turned into strings because every argument goes through one String
        // array; id is left out so SQLite assigns it.
        SqliteOperation.getInstance().execSql(sql, new String[]{message.getMac(), String.valueOf(message.getRes()),
                message.getType(), message.getContent(), message.getDate(), String.valueOf(message.getTime())});
    }

    public static void deleteMessage(int id) {
        String sql = "delete from remind_message where id=?";
        SqliteOperation.getInstance().execSql(sql, new String[]{String.valueOf(id)});
    }

    public static List<Message> getAllMessage() {
        List<Message> messageList = new ArrayList<>();
        String sql = "select * from remind_message";
        // Columns are read by name below, so the column order of select * does not matter; with no
        // rows, or a null cursor, the result is an empty list.
        Cursor cursor = SqliteOperation.getInstance().query(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Message message = new Message();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setMac(cursor.getString(cursor.getColumnIndex("address")));
                message.setRes(cursor.getInt(cursor.getColumnIndex("res")));
                message.setType(cursor.getString(cursor.getColumnIndex("type")));
                message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                message.setDate(cursor.getString(cursor.getColumnIndex("date")));
                message.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                messageList.add(message);
            }
            cursor.close();
        }

        return messageList;
    }

    public static void addDiaperNumData(String address, int num, String date) {

        // With no row for this address and day a new one is inserted with num; with an existing
        // row the stored count goes up by one and num is not used.
        if(!isDiaperNumDataExist(address, date)) {
            String sql = "insert into data_diaper_num(address,num, date) values(?,?,?)";
            SqliteOperation.getInstance().execSql(sql, new String[]{address, String.valueOf(num),date});
        }
        else
        {
            // Example: a stored count of 3 gives realNum 4, which updateDiaperNumData writes
            // through its update branch because the row exists.
            int realNum = getDiaperNumData(address,date).getNum() + 1;
            updateDiaperNumData(address, realNum, date);
        }
    }

    public static void updateDiaperNumData(String address, int num, String date) {

        // With no matching row the call falls through to addDiaperNumData, which inserts num as
        // given.
        if(isDiaperNumDataExist(address, date)) {
            String sql = "update data_diaper_num set num=? where address=? and date =?";
            SqliteOperation.getInstance().execSql(sql, new String[]{String.valueOf(num), address, date});
        }
        else
        {
            addDiaperNumData(address, num, date);
        }
    }



    public static boolean isDiaperNumDataExist(String address, String date) {
        boolean result = false;
        String sql = "select * from data_diaper_num where address = ? and date =?";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{address, date});
        // Only whether a first row exists matters; the row's contents are not read.
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    public static DiapersNum getDiaperNumData(String address, String date) {
        DiapersNum diapersNum = null;
        String sql = "select * from data_diaper_num where address = ? and date =?";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{address, date});
        // Returns null when nothing matches; if several rows share the address and date, only the
        // first row of the cursor is used.
        if (cursor != null && cursor.moveToNext()) {
            diapersNum = new DiapersNum();
            diapersNum.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            diapersNum.setNum(cursor.getInt(cursor.getColumnIndex("num")));
            diapersNum.setDate(cursor.getString(cursor.getColumnIndex("date")));
        }
        cursor.close();
        return diapersNum;
    }




    public static void addTempData(String address, double temp) {
        // The temperature is stored as its String.valueOf text, for example 36.5 becomes "36.5",
        // and the readers parse it back with Double.parseDouble.
        String stringTemp = String.valueOf(temp);
        // The reading is always stamped with the current time in epoch milliseconds, so a caller
        // cannot give its own time.
        String date = String.valueOf(new Date().getTime());
        String sql = "insert into data_temperature(address,temp, time) values(?,?,?)";
        SqliteOperation.getInstance().execSql(sql, new String[]{address, stringTemp, date});
    }


    public static List<Temperature> getTempDataListByMac(String mac) {
        List<Temperature> temperatures = new ArrayList<>();
        String sql = "select * from data_temperature where address = ?";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{mac});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Temperature temperature = new Temperature();
                temperature.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                temperature.setTemp(Double.parseDouble(cursor.getString(cursor.getColumnIndex("temp"))));
                temperature.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                temperatures.add(temperature);
            }
            cursor.close();
        } else {
            // Null comes back only when the query gives no cursor; an address with no readings
            // yields an empty list.
            temperatures = null;
        }
        return temperatures;
    }

    /**
     * 根据时间获取单日数据.
     */
    public static List<Temperature> getTempDataListByDate(Date date) {
        List<Temperature> temperatures = new ArrayList<>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Moving to local midnight makes the window cover the whole calendar day, for example
        // 15:20 becomes 00:00 of the same date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);//把时，分，秒，毫秒，全部置为零，之后前移后移就不会有问题啦！
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startDate = calendar.getTimeInMillis();
        // 1000*60*60*24 is 86,400,000 ms; both bounds are exclusive, so a reading stamped exactly
        // at startDate is not returned.
        long endDate = startDate + 1000 * 60 * 60 * 24;

        // The query filters on time only, so readings from every address in that day are returned.
        String sql = "select * from data_temperature where time > ? and time < ?";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Temperature temperature = new Temperature();
                temperature.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                temperature.setTemp(Double.parseDouble(cursor.getString(cursor.getColumnIndex("temp"))));
                temperature.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                temperatures.add(temperature);
            }
        }
        cursor.close();
        return temperatures;
    }

    public static void addDiaperData(String address, int state) {
        String stringState = String.valueOf(state);
        // Despite its name, date holds the current epoch milliseconds, written into the integer
        // time column.
        String date = String.valueOf(new Date().getTime());
        String sql = "insert into data_diaper(address,state, time) values(?,?,?)";
        SqliteOperation.getInstance().execSql(sql, new String[]{address, stringState, date});
    }

    public static int[] getWeekDiaperNum(String address, Date date)
    {
        // Slot 4 holds the count for the given date and slot 0 the count four days earlier; a day
        // with no row stays 0.
        int[] datas = new int[5];
        int i = 0;
        while(i<5)
        {
            long today = date.getTime();
            // Example: i=2 gives today minus 172,800,000 ms, and that day's count lands in
            // datas[2]; the int product peaks at 345,600,000 for i=4, below Integer.MAX_VALUE.
            long everyday = today - 86400000*i;
            DiapersNum num = getDiaperNumData(address,FormatUtils.stampToDay(everyday));
            if(num !=null){
                datas[4-i] = num.getNum();
            }else{
                datas[4-i] = 0;
            }
            i++;
        }
        return datas;
    }

    public static Diapers getDayHighDiaper(String address, Date date) {
        Diapers diapers = null;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);//把时，分，秒，毫秒，全部置为零，之后前移后移就不会有问题啦！
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startDate = calendar.getTimeInMillis();
        long endDate = startDate + 1000 * 60 * 60 * 24;
        // Sorting by state descending and taking one row (limit 0,1 means skip none, take one)
        // yields the day's reading with the largest state; with ties SQLite picks which row comes
        // first.
        String sql = "select * from data_diaper where address = ? and time > ? and time < ? order by state DESC limit 0,1";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{address, String.valueOf(startDate), String.valueOf(endDate)});
        if (cursor != null && cursor.moveToNext()) {
            diapers = new Diapers();
            diapers.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            diapers.setState(cursor.getInt(cursor.getColumnIndex("state")));
            diapers.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        }
        cursor.close();
        return diapers;
    }

    public static Diapers getLatestDiaper(String address) {
        Diapers diapers = null;
        // Sorting by time descending makes the single row the newest reading; null is returned
        // when the address has none.
        String sql = "select * from data_diaper where address = ? order by time DESC limit 0,1";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{address});
        if (cursor != null && cursor.moveToNext()) {
            diapers = new Diapers();
            diapers.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            diapers.setState(cursor.getInt(cursor.getColumnIndex("state")));
            diapers.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        }
        cursor.close();
        return diapers;
    }


    public static Temperature getLatestTemperature(String address){
        Temperature temperature = null;
        // Same newest-first pattern as getLatestDiaper, applied to the temperature table.
        String sql = "select * from data_temperature where address = ? order by time DESC limit 0,1";
        Cursor cursor = SqliteOperation.getInstance().query(sql,new String[]{address});
        if(cursor != null && cursor.moveToNext())
        {
            temperature = new Temperature();
            temperature.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            temperature.setTemp(Double.parseDouble(cursor.getString(cursor.getColumnIndex("temp"))));
            temperature.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        }
        cursor.close();
        return temperature;
    }

    public static List<Diapers> getDiaperDataListByAddress(String address) {
        List<Diapers> diapers = new ArrayList<>();
        String sql = "select * from data_diaper where address = ?";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{address});
        // As in getTempDataListByMac, null is returned only for a null cursor, otherwise a list
        // that may be empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Diapers diaper = new Diapers();
                diaper.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                diaper.setState(cursor.getInt(cursor.getColumnIndex("state")));
                diaper.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                diapers.add(diaper);
            }
            cursor.close();
        } else {
            diapers = null;
        }
        return diapers;
    }


    /**
     * 添加连接的蓝牙设备,并覆盖之前的.
     */
    public static void addConnectedDevice(String address) {
        String dropSql = "delete from ble_device_connected_tb";
        String resetSql = "update sqlite_sequence SET seq = 0 where name = 'ble_device_connected_tb'";
        // Deleting every row and then setting the table's AUTOINCREMENT counter in sqlite_sequence
        // back to 0 leaves the insert below as the only row, with id 1.
        SqliteOperation.getInstance().execSql(dropSql);
        SqliteOperation.getInstance().execSql(resetSql);
        String insertSql = "insert into ble_device_connected_tb(address) values(?)";
        SqliteOperation.getInstance().execSql(insertSql, new String[]{address});
    }

    public static void deleteBleDevice(String address) {
        String sql = "delete from ble_device_tb where address=?";
        SqliteOperation.getInstance().execSql(sql, new String[]{address});
    }

    public static void deleteConnectedDevice(String address) {
        String sql = "delete from ble_device_connected_tb where address=?";
        SqliteOperation.getInstance().execSql(sql, new String[]{address});
    }

    public static void updateBleDevice(String address, String newName, String iconPath) {
        // Both name and iconPath are replaced together, so a caller changing only the name must
        // pass the current iconPath.
        String sql = "update ble_device_tb set name=?,iconPath=? where address=?";
        SqliteOperation.getInstance().execSql(sql, new String[]{newName, iconPath, address});
    }

    public static void updateBleDeviceIcon(String name, String iconPath) {
        // name has no unique constraint, so every row with this name gets the new icon.
        String sql = "update ble_device_tb set iconPath=? where name=?";
        SqliteOperation.getInstance().execSql(sql, new String[]{iconPath, name});
    }

    public static BleDevice getBleDevice(String address) {
        BleDevice bleDevice = null;
        // address is unique in this table, so at most one row can match; null is returned when
        // none does.
        String sql = "select * from ble_device_tb where address=?";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{address});
        if (cursor != null && cursor.moveToNext()) {
            bleDevice = new BleDevice();
            bleDevice.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            bleDevice.setName(cursor.getString(cursor.getColumnIndex("name")));
            bleDevice.setIconPath(cursor.getString(cursor.getColumnIndex("iconPath")));
        }
        cursor.close();
        return bleDevice;
    }


    public static List<BleDevice> getDbDeviceList() {
        List<BleDevice> deviceList = null;
        // Columns are listed explicitly so positions 0, 1 and 2 below match address, name and
        // iconPath; the list is null only when the cursor is null.
        String sql = "select address,name,iconPath from ble_device_tb";
        Cursor cursor = SqliteOperation.getInstance().query(sql, null);
        if (cursor != null) {
            deviceList = new ArrayList<>();
            while (cursor.moveToNext()) {
                BleDevice device = new BleDevice();
                device.setAddress(cursor.getString(0));
                device.setName(cursor.getString(1));
                device.setIconPath(cursor.getString(2));
                deviceList.add(device);
            }
            cursor.close();
        }
        return deviceList;
    }


    /**
     * 获取连接设备的mac地址，同时地址只有一个。
     */
    public static BleDevice getConnectedDevice() {
        BleDevice device = null;
        // addConnectedDevice leaves at most one row, so the first row is the connected device; an
        // empty table gives null.
        String sql = "select address from ble_device_connected_tb";
        Cursor cursor = SqliteOperation.getInstance().query(sql, null);
        if (cursor != null && cursor.moveToNext()) {
            device = new BleDevice();
            device.setAddress(cursor.getString(0));
        }
        cursor.close();
        return device;
    }


    /**
     * 检查蓝牙设备是否已经在数据库中.
     */
    public static boolean isBleDeviceExist(String address) {
        boolean result = false;
        // Selecting only id is enough because presence of a row is the whole answer.
        String sql = "select id from ble_device_tb where address=?";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{address});
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 检查是否存在连接设备.
     */
    public static boolean isConnectedDeviceExist(String address) {
        boolean result = false;
        // Presence check as in isBleDeviceExist, against the single-row connected-device table.
        String sql = "select id from ble_device_connected_tb where address=?";
        Cursor cursor = SqliteOperation.getInstance().query(sql, new String[]{address});
        if (cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }
}
