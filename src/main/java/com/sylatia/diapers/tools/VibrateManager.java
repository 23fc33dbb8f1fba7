/*
 * Shares one Vibrator obtained from the first Activity passed, and wraps single, patterned and
 * cancelled vibrations. Each call is skipped when no vibrator service was returned.
 */
package com.sylatia.diapers.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrateManager {

	private static VibrateManager vibrateManager;

	private Vibrator vibrator;

	private VibrateManager(Activity activity) {
		vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static VibrateManager getVibrateManager(Activity activity) {
		if (vibrateManager == null) {
			synchronized (PlayerManager.class) {
				vibrateManager = new VibrateManager(activity);
			}
		}

		return vibrateManager;
	}

	/**
	 * 震动指定的毫秒数
	 *
	 * @param milliseconds
	 *            please input milliseconds
	 */
	public void vibrate(long milliseconds) {
		if (null != vibrator) {
			vibrator.vibrate(milliseconds);
		}
	}

	/**
	 * 震动
	 */
	public void vibrate(long[] pattern, boolean isRepeat) {
		if (null != vibrator) {
			// Repeat index 1 loops the pattern from its second element; -1 plays it once.
			vibrator.vibrate(pattern, isRepeat ? 1 : -1);
		}
	}

	/**
	 * 停止震动
	 */
	public void stopVibrate() {
		if (null != vibrator) {
			vibrator.cancel();
		}
	}

}
