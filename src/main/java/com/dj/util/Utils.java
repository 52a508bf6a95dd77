/*
 * Maps the SIM operator code from TelephonyManager to a small carrier number, 1, 2 or 3, by exact
 * matches against fixed code lists, with 0 for anything else.
 */
package com.dj.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Utils {

	/**
	 * 运营商：1 移动，2 联通，3 电信，0 未知
	 */
	public static int getOperators(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		// A missing TelephonyManager or a null operator string gives 0, as does any code not in
		// the lists below.
		if (operator == null) {
			return 0;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return 1;
		}
		if (operator.equals("46001") || operator.equals("46006")) {
			return 2;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return 3;
		}
		return 0;
	}
}
