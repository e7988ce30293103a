/*
 * Stateless static helpers that create a fresh formatter on every call. They format the current or
 * a given time, format amounts to two decimals (optionally converting fen to yuan), and build a
 * version string. They also read device identifiers, which Constants.ParamsInit tries in order to
 * set CLIENTID, and inspect connectivity, the mobile APN and external storage state.
 */
package com.zalrevan.ishebao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Function {

	@SuppressLint("SimpleDateFormat")
	public static String getCurrDate(String strFormat) {
		Date date = new Date();
		// A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
		strFormat = (strFormat==null||strFormat.equals(""))?"yyyy-MM-dd HH:mm:ss":strFormat;
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
		return formatter.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateTime() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getYearMonth() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		return formatter.format(date);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getRadomTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// A 17-digit timestamp down to the millisecond; two calls within the same millisecond
		// return the same string.
		return formatter.format(System.currentTimeMillis());
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String TimeFormat(long mtime, String strFormat) {
		strFormat = (strFormat==null||strFormat.equals(""))?"yyyy-MM-dd HH:mm:ss":strFormat;
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
		// SimpleDateFormat.format(Object) accepts a Number, treating the long as epoch
		// milliseconds.
		return formatter.format(mtime);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String DataFormat(long mtime,String strFromat) {
		// A null or empty pattern falls back to a date-only "yyyy-MM-dd".
		strFromat = (strFromat==null||strFromat.equals(""))?"yyyy-MM-dd":strFromat;
		SimpleDateFormat  formatter = new SimpleDateFormat(strFromat);
		return formatter.format(mtime);
	}

	public static String PriceFormat(double price) {
		// Always two decimals, e.g. 3.5 gives "3.50". DecimalFormat rounds half-even by default.
		DecimalFormat dformatter = new DecimalFormat("0.00");
		return dformatter.format(price);
	}
	
	public static String PriceFen2YuanFormat(double price){
		DecimalFormat dformatter = new DecimalFormat("0.00");
		// Divides by 100 before formatting, e.g. 1234 fen gives "12.34".
		price= price/100;
		return dformatter.format(price);
	}
	
	public static String PriceFen2YuanFormat(String price){
		try{
			// A numeric string is converted, e.g. "250" gives "2.50". A non-numeric one such as
			// "abc" has its NumberFormatException ignored and comes back unchanged.
			price = PriceFen2YuanFormat(Double.valueOf(price));	
		}catch(NumberFormatException e){
		}
		
		return price;
	}
	
	public static String getSoftwareVersion(Context ctx) {
		String version = "";

		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			// Prefixed with "v"; stays "" when the package can't be found.
			version = "v" + packageInfo.versionName;
			Log.i("version", version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public static String getIMEI(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = null;
		// Null when the telephony service is unavailable; otherwise whatever getDeviceId returns.
		if (telephonyManager != null) {
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}

	public static String getIMSI(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = null;
		if (telephonyManager != null) {
			imsi = telephonyManager.getSubscriberId();
		}
		return imsi;
	}
	
	public static String getLocalMacAddress(Context ctx) {   
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);   
        WifiInfo info = wifi.getConnectionInfo();   
        // Returns the MAC address reported in the current Wi-Fi connection info.
        return info.getMacAddress();   
    }
	/**
	 * 手机当前是否是承载WIFI
	 * @param mContext
	 * @return
     */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and it is Wi-Fi.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	// 检测网络是否可用
	public static boolean isNetAvailable(Context activity) {
		// Looks up the service through the application context rather than the passed context.
		Context c = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			// Returns true at the first network in CONNECTED state; a null or empty list, or none
			// connected, gives false.
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 检测是否是CMWAP
	public static boolean isCMWAP(Context ctx) {
		boolean valid = false;
		String currentAPN;
		
		try	{
			// On Wi-Fi the APN is never checked and the result stays false.
			if (!Function.isWifi(ctx)) {
				ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				currentAPN = info.getExtraInfo();

				// Matches the mobile network's extra info case-insensitively against cmwap, 3gwap
				// and uniwap. Any exception on the way is caught and leaves the result false.
				if (currentAPN != null && currentAPN != "" && (currentAPN.equalsIgnoreCase("cmwap") || currentAPN.equalsIgnoreCase("3gwap") || currentAPN.equalsIgnoreCase("uniwap"))) {
					valid = true; 
				}
			}
		}
		catch(Exception err)	{
			err.printStackTrace();
		}
		
		return valid;
	}
	
	public static boolean hasSDCard() {
		boolean status = false;
		
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
		// false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			status = true;
		}
		
		return status;
	}
	

	
}
