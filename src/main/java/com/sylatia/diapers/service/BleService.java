/*
 * Runs Bluetooth LE scans for matching devices and turns their advertisements into app-wide
 * broadcasts. scanLeDevice runs a timed discovery scan through mLeScanCallback, which stores
 * unknown devices and announces each match. scanLeDataDevice runs a timed scan for the connected
 * device's readings, through mScanCallback on Lollipop and later or dataLeScanCallback before it.
 * Both reading callbacks pull battery, diaper state and a temperature from the manufacturer data,
 * broadcast them, and store the temperature at most once per upload interval. Data scans that miss
 * the connected device raise a shared counter, and reaching MAX_DISCONNECT_TIME broadcasts a
 * disconnect; initialize must run first so mBluetoothAdapter is set.
 */
package com.sylatia.diapers.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.sylatia.diapers.customview.ProgressBox;
import com.sylatia.diapers.db.MyDataController;
import com.sylatia.diapers.entity.BleDevice;
import com.sylatia.diapers.entity.Diapers;
import com.sylatia.diapers.entity.Temperature;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.CommonUtils;
import com.sylatia.diapers.tools.PlistParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleService extends Service {
    /**
     * Also sets the data scan's stop delay, which is this plus 400 ms, 4900 ms in all.
     */
    public final static long SCAN_PERIOD = 4500;//蓝牙扫描周期4.5秒
    /**
     * 120000 ms is the minimum age the latest stored record must reach before a new one is stored.
     */
    public final static long DATA_UPLOAD_INTERVAL_MILLISECOND = 1000 * 120;

    public final static String ACTION_DEV_FOUND = "com.sylatia.diapers.action.device_found";
    public final static String ACTION_DEV_CONNECTED = "com.sylatia.diapers.action.device_connected";
    public final static String ACTION_DEV_DISCONNECTED = "com.sylatia.diapers.action.device_disconnected";
    public final static String ACTION_DEV_SCANNING = "com.sylatia.diapers.action.device_scanning";
    public final static String ACTION_DEV_STOP_SCAN = "com.sylatia.diapers.action.device_stop_scan";
    public final static String ACTION_DEV_CHANGE_BODY_DATA= "com.sylatia.diapers.action.change_body_data";

    /**
     * Number of missed data scans in a row that counts as a disconnect; onCreate may raise it to 4
     * or 5.
     */
    private int MAX_DISCONNECT_TIME = 3;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BleServiceBinder mBinder = new BleServiceBinder();
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * Discovery and data scans each have their own handler, so removeCallbacksAndMessages(null) on
     * one cancels only that scan's pending stop task.
     */
    private Handler mHandler = new Handler();
    private Handler mDataHandler = new Handler();
    private String connectingDevice;
    /**
     * Cleared when each data scan starts and set by the reading callbacks when the connected
     * device is seen; the stop task reads it.
     */
    private boolean isCurrentDeviceScaned;
    /**
     * Consecutive data scans without a sighting; any sighting resets it to 0.
     */
    private int currentDeviceUnscanedTimes = 0;

    /**
     * Lets a bound client get this service instance and call its public scan methods.
     */
    public class BleServiceBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * Discovery callback: the device name and the manufacturer header must match, and bytes 4 and
     * 5 of the manufacturer data, as hex, become the device id.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (TextUtils.isEmpty(device.getAddress()) || TextUtils.isEmpty(device.getName())){
                return;
            }
            String name = device.getName();
            try {
                if(isMyBLEName(name)) {
                    byte[] manufacturer = parseData(scanRecord);
                    if(isMyBLEData(manufacturer)) {
                        Log.i("manufacturer", ""+ Arrays.toString(manufacturer));
                        Log.i("manufacturerString", ""+ CommonUtils.bytesToHexString(manufacturer));
                        byte[] b = {manufacturer[4], manufacturer[5]};
                        String dev_name = CommonUtils.bytesToHexString(b);
                        Log.i("deviceId", "" +dev_name);
                        // Only an address not yet in the database stops the discovery scan and is
                        // inserted; a known device leaves the scan running, and both cases are
                        // broadcast.
                        final BleDevice bleDevice = MyDataController.getBleDevice(device.getAddress());
                        if(bleDevice == null) {
                            //stop scanning
                            scanLeDevice(false);
                            //insert new device to database
                            MyDataController.addBleDevice(device.getAddress(), dev_name);
                        }

                        //here send found broadcast should be after insert database.
                        Intent localIntent = new Intent(ACTION_DEV_FOUND);
                        localIntent.putExtra("ble_name", dev_name);
                        localIntent.putExtra("ble_address", device.getAddress());
                        sendBroadcast(localIntent);
                    }
                }
            } catch (Exception e) {
                // Any exception drops only this advertisement; the scan keeps delivering results.
                e.printStackTrace();
            }
        }
    };

    /**
     * Data callback for Lollipop and later: only advertisements from the currently connected
     * device's address count, and none count while no device is connected.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            byte[] scanRecord = result.getScanRecord().getBytes();
            if (TextUtils.isEmpty(device.getAddress()) || TextUtils.isEmpty(device.getName())){
                return;
            }
            String name = device.getName();
            try {
                if(isMyBLEName(name)) {
                    byte[] manufacturer = parseData(scanRecord);
                    if(isMyBLEData(manufacturer)) {
                        final BleDevice bleDevice = MyDataController.getConnectedDevice();
                        if(bleDevice == null) {
                            return;
                        }
                        if(bleDevice.getAddress().equals(device.getAddress())) {
                            isCurrentDeviceScaned = true;
                            currentDeviceUnscanedTimes = 0;
                            // Indexes 11 and 12 are read as signed bytes widened to int.
                            final int battery = manufacturer[11];
                            final int diaperState = manufacturer[12];
                            // Bytes 6 and 7 are joined as hex text and parsed in base 16 into
                            // temp, and the resistance is then mapped to a temperature through
                            // PlistParser.
                            byte[] b = {manufacturer[6], manufacturer[7]};
                            int temp = Integer.parseInt(CommonUtils.bytesToHexString(b), 16);
                            // The product is cast to double before dividing, so the fraction is
                            // kept; for example, temp 2048 gives 50*2048/(4096-2048) = 50.0.
                            double resistance = (double) (50 * temp) / (4096 - temp);
                            final double tempDouble = PlistParser.getInstance(getApplicationContext()).getTValueByRValue(resistance);
                            Log.i("尿湿", "" +diaperState);
                            Intent localIntent = new Intent(ACTION_DEV_CHANGE_BODY_DATA);
                            localIntent.putExtra("ble_address", device.getAddress());
                            localIntent.putExtra("ble_battery", battery);
                            localIntent.putExtra("ble_diaper", diaperState);
                            localIntent.putExtra("ble_temp", tempDouble);
                            sendBroadcast(localIntent);
                            // A reading is broadcast on every sighting, but the temperature is
                            // stored only when no record exists or the latest is at least 120000
                            // ms old.
                            if(isNeedUploadTemp(bleDevice.getAddress())) {
                                MyDataController.addTempData(bleDevice.getAddress(), tempDouble);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The failure is only logged; the pending stop task still runs and counts a miss, because
        // isCurrentDeviceScaned stays false.
        @Override
        public void onScanFailed(int errorCode) {
            Log.i("onScanFailed", "" +errorCode);
            super.onScanFailed(errorCode);
        }
    };

    /**
     * True when no diaper record exists or the latest is at least the upload interval old; for
     * example, a record 119000 ms old gives false and one 120000 ms old gives true.
     */
    private boolean isNeedUploadDiaper(String address) {
        Diapers latestDiaper = MyDataController.getLatestDiaper(address);
        if(latestDiaper == null || System.currentTimeMillis() - latestDiaper.getTime() >= DATA_UPLOAD_INTERVAL_MILLISECOND) {
            return true;
        }
        return false;
    }

    /**
     * The same age rule as isNeedUploadDiaper, applied to the latest temperature record.
     */
    private boolean isNeedUploadTemp(String address) {
        Temperature temperature = MyDataController.getLatestTemperature(address);
        if(temperature == null || System.currentTimeMillis() - temperature.getTime() >= DATA_UPLOAD_INTERVAL_MILLISECOND) {
            return true;
        }
        return false;
    }

    /**
     * The name must match exactly, ignoring case only.
     */
    private boolean isMyBLEName(String name) {
        if(name.equalsIgnoreCase("UR2")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Only the first four bytes are compared with a fixed header; parseData always returns 31
     * bytes, so these indexes stay in range.
     */
    private boolean isMyBLEData(byte[] manufacturer) {
        //02 F3 50 49 02 63 0D 82 0E 19 0C 64 05 0B
        if(manufacturer[0] == 0x02 && manufacturer[1] == (byte) 0xF3 && manufacturer[2] == 0x50 && manufacturer[3] == 0x49) {
            return true;
        }else {
            return false;
        }
    }

    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // A report delay of 0 delivers each result as soon as it arrives rather than in batches.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0);
        return builder.build();
    }

    private List<ScanFilter> buildScanFilter() {
        List<ScanFilter> scanFilters = new ArrayList<>();
        // A filter built with no criteria matches every advertisement, so all the filtering is
        // done in the callback.
        ScanFilter scanFilter = new ScanFilter.Builder().build();
        scanFilters.add(scanFilter);
        return scanFilters;
    }

    /**
     * Walks advertising structures, each a length byte, a type byte and then length-1 data bytes.
     * It stops at a zero length or when two or fewer bytes remain. A manufacturer structure, type
     * 0xFF, is copied to the start of a 31-byte zero-filled array, and a later one overwrites an
     * earlier one.
     */
    public static byte[] parseData(byte[] adv_data) {
        byte[] retval = new byte[31];

        ByteBuffer buffer = ByteBuffer.wrap(adv_data).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() > 2){
            byte b = buffer.get();
            if(b==0x00)
                break;
            byte type = buffer.get();
            switch(type) {
                // manufacturer specific data
                case (byte) 0xFF: {
                    // The length already counts the type byte that was read, so length 0x0E copies
                    // 13 bytes into retval[0..12].
                    buffer.get(retval, 0, b - 1);
                    // Zeroing b stops the skip below, because the copy already moved past this
                    // structure.
                    b = 0;
                }
                default: // skip
            }
            // Any other type is skipped by moving past its data, length minus the type byte
            // already read.
            if (b>0)
                buffer.position(buffer.position() + b - 1);
        }
        return retval;
    }

    /**
     * Enabling clears the sighting flag, starts the scan and posts a stop task for 4900 ms later,
     * and each call posts its own task. Disabling stops the scan and drops pending stop tasks, so
     * no miss is counted.
     */
    public void scanLeDataDevice(boolean enable) {
        if(enable) {
            isCurrentDeviceScaned = false;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.i("scanLeDevice", "enter2");
                if(mBluetoothLeScanner != null){
                    mBluetoothLeScanner.startScan(buildScanFilter(), buildScanSettings(), mScanCallback);
                }else{
                    // If initialize fails, no scan starts, but the stop task is still posted and
                    // will count a miss.
                    boolean initSuccess = initialize();
                    if(initSuccess){
                        mBluetoothLeScanner.startScan(buildScanFilter(), buildScanSettings(), mScanCallback);
                    }
                }
            } else {
                // Before Lollipop the adapter scans directly, so mBluetoothAdapter must already be
                // set.
                mBluetoothAdapter.startLeScan(dataLeScanCallback);
            }

            // Stops scanning after a pre-defined scan period.
            mDataHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // stop.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if(mBluetoothLeScanner != null){
                            mBluetoothLeScanner.stopScan(mScanCallback);
                        }
                    }else {
                        mBluetoothAdapter.stopLeScan(dataLeScanCallback);
                    }
                    //check if device scaned
                    if(!isCurrentDeviceScaned) {
                        currentDeviceUnscanedTimes ++;
                    }
                    //if current device is not scanned for MAX_DISCONNECT_TIME times, then we make it disconnected
                    if(currentDeviceUnscanedTimes >= MAX_DISCONNECT_TIME && MyDataController.getConnectedDevice() != null) {
                        Log.i("DISCONNECTED", "enter");
                        Intent localIntent = new Intent(ACTION_DEV_DISCONNECTED);
                        localIntent.putExtra("ble_address", MyDataController.getConnectedDevice().getAddress());
                        sendBroadcast(localIntent);
                    }
                }
            }, SCAN_PERIOD + 400);
        } else {
            //stop scan
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(mBluetoothLeScanner != null){
                    mBluetoothLeScanner.stopScan(mScanCallback);
                }
            }else {
                mBluetoothAdapter.stopLeScan(dataLeScanCallback);
            }
            mDataHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Enabling broadcasts ACTION_DEV_SCANNING and, after 4500 ms, stops the scan, dismisses the
     * progress box and broadcasts ACTION_DEV_STOP_SCAN. Disabling does the same at once and
     * cancels the pending stop.
     */
    public void scanLeDevice(boolean enable) {
        if(enable) {
            // Stops scanning after a pre-defined scan period.
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            broadcastDeviceUpdate(ACTION_DEV_SCANNING);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // stop
                    ProgressBox.disMiss();
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    broadcastDeviceUpdate(ACTION_DEV_STOP_SCAN);
                }
            }, SCAN_PERIOD);
        } else {
            ProgressBox.disMiss();
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mHandler.removeCallbacksAndMessages(null);
            broadcastDeviceUpdate(ACTION_DEV_STOP_SCAN);
        }
    }

    /**
     * Data callback used before Lollipop, with the same parsing, miss tracking and storing rule as
     * mScanCallback.
     */
    private BluetoothAdapter.LeScanCallback dataLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (TextUtils.isEmpty(device.getAddress()) || TextUtils.isEmpty(device.getName())){
                return;
            }
            String name = device.getName();
            try {
                if(isMyBLEName(name)) {
                    byte[] manufacturer = parseData(scanRecord);
                    if(isMyBLEData(manufacturer)) {
                        final BleDevice bleDevice = MyDataController.getConnectedDevice();
                        if(bleDevice == null) {
                            return;
                        }
                        if(bleDevice.getAddress().equals(device.getAddress())) {
                            Log.i("manufacturerData", ""+ Arrays.toString(manufacturer));
                            isCurrentDeviceScaned = true;
                            currentDeviceUnscanedTimes = 0;
                            final int battery = manufacturer[11];
                            final int diaperState = manufacturer[12];
                            byte[] b = {manufacturer[6], manufacturer[7]};
                            int temp = Integer.parseInt(CommonUtils.bytesToHexString(b), 16);
                            double resistance = (double) (50 * temp) / (4096 - temp);
                            final double tempDouble = PlistParser.getInstance(getApplicationContext()).getTValueByRValue(resistance);
                            Log.i("电量", ""+battery);
                            Log.i("尿湿", ""+diaperState);
                            Log.i("温度", ""+tempDouble);
                            Intent localIntent = new Intent(ACTION_DEV_CHANGE_BODY_DATA);
                            localIntent.putExtra("ble_address", device.getAddress());
                            localIntent.putExtra("ble_battery", battery);
                            localIntent.putExtra("ble_diaper", diaperState);
                            localIntent.putExtra("ble_temp", tempDouble);
                            sendBroadcast(localIntent);
                            if(isNeedUploadTemp(bleDevice.getAddress())) {
                                MyDataController.addTempData(bleDevice.getAddress(), tempDouble);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reuses an existing manager and returns false when no manager or no LE scanner is available;
     * mBluetoothAdapter is assigned even when the scanner check fails.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (mBluetoothLeScanner == null){
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The stored brand string is compared ignoring case, and any other brand keeps the limit
        // at 3.
        if (SettingSP.getInstance(this).getKeyBrand().equalsIgnoreCase("HUAWEI")) {
            Log.i("HUAWEI", "enter");
            MAX_DISCONNECT_TIME = 5;
        }else if (SettingSP.getInstance(this).getKeyBrand().equalsIgnoreCase("OPPO")){
            Log.i("HUAWEI", "enter");
            MAX_DISCONNECT_TIME = 4;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both scans are stopped only if an adapter was ever obtained, because the discovery stop
        // path uses mBluetoothAdapter.
        if (mBluetoothAdapter != null) {
            scanLeDevice(false);
            scanLeDataDevice(false);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The three overloads send an intent with no extras, an address, or an address and a name
     * under the keys the callbacks use.
     */
    private void broadcastDeviceUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastDeviceUpdate(final String action, final String address) {
        final Intent intent = new Intent(action);
        intent.putExtra("ble_address", address);
        sendBroadcast(intent);
    }
    private void broadcastDeviceUpdate(final String action, final String address, final String name) {
        final Intent intent = new Intent(action);
        intent.putExtra("ble_address", address);
        intent.putExtra("ble_name", name);
        sendBroadcast(intent);
    }
}
