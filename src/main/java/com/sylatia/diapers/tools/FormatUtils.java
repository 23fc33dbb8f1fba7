/*
 * Static helpers that turn raw bytes into a short or a hex string and format timestamps as date
 * text in the default time zone. They also convert a reading to degrees using a table indexed by
 * degree. calculateTemperature calls getRange, which pairs getMin and getMax to bracket the
 * reading, then interpolates between the two rows.
 */
package com.sylatia.diapers.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

	private static final String HEXES = "0123456789ABCDEF";

	public static short bytesToShort(byte[] b) {

		// Big-endian, with b[0] as the high byte; masking with 0xff stops sign extension, so
		// {0x01, 0x02} gives 258. At least two bytes are needed.
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	public static String byteArrayToHexString(byte[] array) {
		StringBuilder sb = new StringBuilder();
		sb.append('[');

		boolean firstEntry = true;

		for (byte b : array) {
			if (!firstEntry) {

				sb.append(", ");
			}

			// Writes the high nibble then the low nibble, so bytes {0x0A, -1} print as "[0A, FF]".
			sb.append(HEXES.charAt((b & 0xF0) >> 4));
			sb.append(HEXES.charAt((b & 0x0F)));

			firstEntry = false;
		}
		sb.append(']');

		return sb.toString();
	}

	public static String stampToDate(long lt) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	public static String stampToMonthDay(long lt) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	public static String stampToTime(long lt) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	public static String secondsToMonthDay(long lt) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
		// Takes seconds, unlike the stampTo methods, which take milliseconds.
		Date date = new Date(lt * 1000);
		res = simpleDateFormat.format(date);
		return res;
	}

	public static String stampToDay(long lt) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	public static long getStamp() {
		long timeStampSec = System.currentTimeMillis() / 1000;
		// Zero-padding and parsing back leave the number unchanged, so the result is the current
		// Unix time in seconds.
		String timestamp = String.format("%010d", timeStampSec);
		return Long.parseLong(timestamp);
	}

	private static long dateToStamp(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		long l = 0;
		try {
			Date date = simpleDateFormat.parse(time);
			l = date.getTime();
		} catch (ParseException e) {
		}
		return l;
	}

	public static long stampToDayStart(long lt) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		// Formatting to a day string and parsing it back drops the time of day, giving local
		// midnight of lt's day in milliseconds; unparseable text gives 0.
		return dateToStamp(res);
	}

	public static String isCurrentDay(long time) {
		long zero = stampToDayStart(time);
		long all = zero + 24 * 60 * 60;
		if (time < all && time >= zero) {
			return stampToMonthDay(zero);
		} else {
			return stampToMonthDay(all);
		}
	}

	private static int[] getRange(double[] arr, double number) {
		int min = getMin(arr, number);
		int max = getMax(arr, number);
		if (max == min) {
			return new int[] { max };
		} else {
			return new int[] { min, max };
		}
	}

	// arr holds the values for the degrees -20..86, index = degree + 20
	private static int getMax(double[] arr, double number) {
		// Scans degrees upward and returns the first one whose table value is at most number, or
		// -1 when none is.
		int i = -20;
		for (; i < 87; i++)
			if (arr[i + 20] <= number)
				break;

		if (i == 87)
			return -1;

		return i;
	}

	private static int getMin(double[] arr, double number) {
		// Scans degrees downward from 86 and returns the first one whose value is at least number,
		// or -1 when none is.
		int i = 86;
		for (; i >= -20; i--)
			if (arr[i + 20] >= number)
				break;

		if (i == (-20 - 1))
			return -1;

		return i;
	}

	public static double calculateTemperature(double[] arr, double number) {
		int[] ids = getRange(arr, number);

		if (ids.length == 1) {
			// An exact table hit stops both scans on the same degree, which is returned as is.
			return ids[0];
		} else {
			double T1 = ids[0];
			double T2 = ids[1];

			double R1 = arr[ids[0] + 20];
			double R2 = arr[ids[1] + 20];

			// Linear interpolation, shown on a table that falls as degree rises. With value 10 at
			// 36, value 8 at 37 and number 9, the result is (36-37)/(10-8)*(9-10)+36 = 36.5.
			return (T1 - T2) / (R1 - R2) * (number - R1) + T1;
		}
	}
}
