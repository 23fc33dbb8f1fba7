/*
 * Stores the app's settings in the "diapers" preferences file through one shared instance. These
 * cover alarm switches, the temperature alarm range and mode, sound type, a reminder counter, and
 * brand and service text. The user record and the per-device baby records are kept as Gson JSON
 * strings. An empty string under a JSON key means no record, which is how clearUser makes
 * getKeyUser return null. Getters return fixed defaults for keys that were never written.
 */
package com.sylatia.diapers.sp;

import android.content.Context;

import com.google.gson.Gson;
import com.sylatia.diapers.entity.BabyInfo;
import com.sylatia.diapers.entity.UserInfo;

public class SettingSP extends CommonSP {
	private static final String SP_NAME = "diapers";

	private static final String KEY_DIAPER_ALARM = "diaper_alarm";
	private static final String KEY_TEMP_ALARM = "temp_alarm";
	private static final String KEY_TEMP_LOW = "temp_low";
	private static final String KEY_TEMP_HIGH = "temp_high";
	public static final String KEY_TEMP_ALERT_TIME = "KEY_TEMP_ALERT_TIME";
	public static final String KEY_SOUNDS_TYPE = "KEY_SOUNDS_TYPE";

	public static final String KEY_SERVICE_INFO = "KEY_SERVICE_INFO";

	/** 室温监测 */
	public static final int TEMP_TYPE_ROOM = 0;
	/** 体温监测 */
	public static final int TEMP_TYPE_BODY = 1;
	/** 提醒次数配置 */
	public static final String KEY_REMIND_NUM = "KEY_REMIND_NUM";

	private static final String KEY_USER = "UserInfo";
	private static final String KEY_TEMP_TYPE = "temp_type";
	private static final String KEY_BABY = "KEY_BABY";
	public static final String KEY_BRAND = "KEY_BRAND";

	private static Object lock = new Object();
	private static SettingSP instance;

	private SettingSP(Context context) {
		super(context, SP_NAME);
	}

	/**
	 * The first Context passed creates the instance; later calls return that instance and ignore
	 * their argument.
	 */
	public static final SettingSP getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new SettingSP(context);
			}
		}
		return instance;
	}

	public void setKeyBaby(BabyInfo baby) {
		if (baby != null) {
			// Each device gets its own key, so device id "A1" is stored under "KEY_BABYA1"; a null
			// baby writes nothing.
			setValue(KEY_BABY + baby.getDeviceId(), new Gson().toJson(baby));
		}
	}

	public BabyInfo getKeyBaby(String deviceId) {
		String json = getValue(KEY_BABY + deviceId, "");
		// A missing key yields the default "", so a record that was never saved and one that was
		// saved empty both return null.
		if (json.equals("")) {
			return null;
		}

		Gson gson = new Gson();
		return gson.fromJson(json, BabyInfo.class);
	}

	public void setKeyUser(UserInfo user) {
		if (user != null) {
			setValue(KEY_USER, new Gson().toJson(user));
		}
	}

	public void clearUser() {
		setValue(KEY_USER, "");
	}

	public UserInfo getKeyUser() {
		String json = getValue(KEY_USER, "");
		if (json.equals("")) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, UserInfo.class);
	}

	public void setKeyDiaperAlarm(boolean alarm) {
		setValue(KEY_DIAPER_ALARM, alarm);
	}

	public boolean getKeyDiaperAlarm() {
		return getValue(KEY_DIAPER_ALARM, true);
	}

	public void setKeyTempAlarm(boolean alarm) {
		setValue(KEY_TEMP_ALARM, alarm);
	}

	public boolean getKeyTempAlarm() {
		return getValue(KEY_TEMP_ALARM, true);
	}

	/**
	 * Two separate commits, low first; min and max are stored as given.
	 */
	public void setAlarmTempValueRange(float min, float max) {
		setKeyTempLow(min);
		setKeyTempHigh(max);
	}

	public void setKeyTempLow(float temp) {
		setValue(KEY_TEMP_LOW, temp);
	}

	public float getKeyTempLow() {
		// With nothing stored the range is 36.5 to 37.2; the float literal selects the float
		// overload.
		return getValue(KEY_TEMP_LOW, 36.5f);
	}

	public void setKeyTempHigh(float temp) {
		setValue(KEY_TEMP_HIGH, temp);
	}

	public float getKeyTempHigh() {
		return getValue(KEY_TEMP_HIGH, 37.2f);
	}

	public void setKeyTempType(int type) {
		setValue(KEY_TEMP_TYPE, type);
	}

	public int getKeyTempType() {
		// Defaults to body temperature monitoring, TEMP_TYPE_BODY (1).
		return getValue(KEY_TEMP_TYPE, TEMP_TYPE_BODY);
	}

	public void setKeyTempAlertTime(long time) {
		setValue(KEY_TEMP_ALERT_TIME, time);
	}

	public long getKeyTempAlertTime() {
		// The 0l literal selects the long overload; a plain 0 would call getInt on this key.
		return getValue(KEY_TEMP_ALERT_TIME, 0l);
	}

	public void setKeySoundsType(int type) {
		setValue(KEY_SOUNDS_TYPE, type);
	}

	public int getKeySoundsType() {
		return getValue(KEY_SOUNDS_TYPE, 1);
	}

	public void setKeyRemindNum(int num) {
		setValue(KEY_REMIND_NUM, num);
	}

	public int getKeyRemindNum() {
		return getValue(KEY_REMIND_NUM, 0);
	}

	public void remindNumIncrement() {
		// Read and write are separate steps: a stored 3 becomes 4, and with no stored value the
		// result is 1.
		int num = getKeyRemindNum();
		num++;
		setKeyRemindNum(num);
	}

	public String getKeyBrand() {
		return getValue(KEY_BRAND, "");
	}

	public void setKeyBrand(String brand) {
		setValue(KEY_BRAND, brand);
	}

	public void setKeyServiceInfo(String serviceInfo) {
		setValue(KEY_SERVICE_INFO, serviceInfo);
	}

	public String getKeyServiceInfo() {
		return getValue(KEY_SERVICE_INFO, "");
	}

}
