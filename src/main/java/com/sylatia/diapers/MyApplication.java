/*
 * Keeps the running Application in a static field and, at start-up, initializes the plist parser,
 * saves the device brand to settings, and logs the brand, model and manufacturer.
 */
package com.sylatia.diapers;

import android.app.Application;
import android.util.Log;

import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.PlistParser;

public class MyApplication  extends Application {
	/**
	 * Set in init during onCreate, so getInstance returns null if called before that.
	 */
	private static MyApplication UNIQUE_INSTANCE = null;// 单例子

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	public static MyApplication getInstance(){
		return UNIQUE_INSTANCE;
	}

	private void init(){
		UNIQUE_INSTANCE = this;
        PlistParser.getInstance(this).init();

		String brand = android.os.Build.BRAND;//手机品牌
		String model = android.os.Build.MODEL;// 手机型号
		String MANUFACTURER = android.os.Build.MANUFACTURER; //厂商(小米)
		SettingSP.getInstance(this).setKeyBrand(brand);

		Log.i("brand", brand + "");
		Log.i("model", model+ "");
		Log.i("MANUFACTURER", MANUFACTURER+ "");
	}




}
