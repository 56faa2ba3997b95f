/*
 * Reports whether either of two Facebook app packages is installed by asking PackageManager for
 * each in turn, treating NameNotFoundException as absence.
 */
package com.brinedor.adloadhelper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class FacebookInstallChecker {
	public static boolean isFacebookInstalled(Context context){
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageInfo = null;
			// Only reached when the first package is missing; finding this one still makes the
			// result true.
			try {
				packageInfo = context.getPackageManager().getPackageInfo("com.facebook.android", PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e2) {
				e2.printStackTrace();
			}
		}
		if (packageInfo == null) {
			Log.e("isFaceBookInstalled", " no");
			return false;
		}
		return true;
	}
}
