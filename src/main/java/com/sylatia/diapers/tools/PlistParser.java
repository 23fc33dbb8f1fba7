/*
 * Loads an R-to-T table from the raw rt_table property list into a list of pairs. Lookups are
 * answered by exact match or by linear interpolation between neighbouring rows. One shared
 * instance holds the table, so init must run before getTValueByRValue; until then the list is
 * empty and every lookup returns -100.
 */
package com.sylatia.diapers.tools;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.sylatia.diapers.R;
import com.sylatia.diapers.entity.RTValue;

import java.io.InputStream;
import java.util.ArrayList;

public class PlistParser {
	private Context context;
	private ArrayList<RTValue> rtValueList;
	private double maxRValue, minRValue;
	private static PlistParser instance;
	private static Object lock = new Object();

	private PlistParser(Context context) {
		this.context = context;
		rtValueList = new ArrayList<RTValue>();
	}

	public static PlistParser getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new PlistParser(context);
			}
		}
		return instance;
	}

	public void init() {
		try (InputStream is = context.getResources().openRawResource(
					R.raw.rt_table)) {
			NSArray array = (NSArray) PropertyListParser.parse(is);
			for (int i = 0; i < array.count(); i++) {
				NSDictionary nd = (NSDictionary) array.objectAtIndex(i);
				String r = nd.objectForKey("R").toJavaObject().toString();
				String t = nd.objectForKey("T").toJavaObject().toString();

				rtValueList.add(new RTValue(Double.parseDouble(r),
						Double.parseDouble(t)));
			}
			// The first row is taken as the largest R and the last row as the smallest, so the
			// table is read as ordered by falling R.
			maxRValue = rtValueList.get(0).getrValue();
			minRValue = rtValueList.get(rtValueList.size() - 1).getrValue();

		} catch (Exception e) {
		}
	}

	public double getTValueByRValue(double r) {
		double temp = -100d;

		if (rtValueList.size() > 0) {
			// Values above the table give 100 and values below give -100; an in-range value with
			// no matching or bracketing pair also stays -100.
			if (r >= minRValue && r <= maxRValue) {
				for (int i = 0; i < rtValueList.size() - 1; i++) {
					if (rtValueList.get(i).getrValue() == r) {
						temp = rtValueList.get(i).gettValue();
						break;
					} else if (rtValueList.get(i + 1).getrValue() == r) {
						temp = rtValueList.get(i + 1).gettValue();
						break;
					} else if ((rtValueList.get(i).getrValue() > r && rtValueList
							.get(i + 1).getrValue() < r)) {
						double t1 = rtValueList.get(i).gettValue();
						double t2 = rtValueList.get(i + 1).gettValue();
						double r1 = rtValueList.get(i).getrValue();
						double r2 = rtValueList.get(i + 1).getrValue();

						// With rows R 10 at T 36 and R 8 at T 37, r = 9 gives 37 -
						// (9-8)*(37-36)/(10-8) = 36.5.
						temp = t2 - (r - r2) * (t2 - t1) / (r1 - r2);
						break;
					}
				}
			} else if (r > maxRValue) {
				temp = 100d;
			} else if (r < minRValue) {
				temp = -100d;
			}
		}
		// Rounds to one decimal place, so 36.54 becomes 36.5.
		return Math.round(temp * 10) / 10.0;
	}
}
