/*
 * Holds app-wide static values: fixed key strings and flags, plus device details filled in by
 * ParamsInit. Until ParamsInit(ctx) runs, SDK_INT, the screen sizes and CLIENTID keep their
 * defaults, UA and screen are null, and OS and CHANNELID keep their initial strings, so it must be
 * called before anything reads them. ParamsInit takes the channel from manifest meta-data through
 * getMetaString, and the client ID from Function's device-identifier helpers. HEAD and BODY are
 * the property names that AppUtils' JSON filter matches.
 */
package com.zalrevan.ishebao.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.URLEncoder;

public class Constants {
    public static String SOFTNAME = "fsisb";
    public static String OS = "android";
    public static int SDK_INT;
    public static String UA;
    public static String screen;
    public static int screenWidth;
    public static int screenHeight;
    public static String CLIENTID;
    public static String CHANNELID = "normal";
    public static String msg;
    
    /**
     * 更新后保留目录名
     */
    public static String DIR = ".Ishebao";
    
    /**
     * 各类型跳转标示
     */
    public static String ENTER = "ENTER"; //常驻入口标示
    public static String ENTER_SET_MM = "ENTER_SET_MM"; //设置交易密码入口标示
    public static String ENTER_SHUALIAN = "ENTER_SHUALIAN"; //刷脸入口标示
    
    public static boolean ISONLWAN = true; //控制是否是在线版
    
    public static String TITLE = "title";
    public static String WEBURL = "weburl";
    public static String LOGIN_TID = "23424";
    public static String CARDID = "CARDID";

    public static boolean IS_PERSONAL = false;
    public static boolean IS_REFRESH = false;

    /**
     * 手机号码
     */
    public static String MOBILE = "MOBILE";

    public static String XM = "XM";
    
    /**
     * Computed once at class load from the external storage directory, with the app's files path
     * appended.
     */
    public static final String CachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"Android/data/com.zalrevan.ishebao/files/";

	/* 业务接口判断是否已认证参数 */
	public static String YLDYLB = "YLDYLB";


	public static String YLZGDY_RZQK = "YLZGDY_RZQK";
	public static String YLZGDY_RZND = "YLZGDY_RZND";
    
	/** 会话ID **/
	public static String SESSION = "session";
	/** 头部数据 **/
	public static String HEAD = "head";
	/** 响应体 **/
	public static String BODY = "body";

    public static String getMetaString(Context con,String name) {

		ApplicationInfo ai = null;
		try {
			// GET_META_DATA is required for ai.metaData to be filled in; without it the Bundle is
			// not populated.
			ai = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Bundle bundle = ai.metaData;
		return bundle.getString(name);
		
	}
    

    
    public static void ParamsInit(Context ctx) {
        // Replaces the "normal" default with the manifest's UMENG_CHANNEL meta-data value.
        CHANNELID =  getMetaString(ctx, "UMENG_CHANNEL");
    	
        SDK_INT = android.os.Build.VERSION.SDK_INT;
        // Becomes "android_" plus the SDK string, e.g. "android_23".
        OS = "android_"+android.os.Build.VERSION.SDK;
        try {
            // Manufacturer and model joined by "_" and URL-encoded as UTF-8, so spaces become "+".
            // It falls back to "android" if encoding throws.
            UA = URLEncoder.encode(android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL, "utf-8");
        } catch (Exception e) {
            UA = "android";
            e.printStackTrace();
        }
        DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Width and height joined by "_", e.g. "1080_1920".
        screen = String.valueOf(screenWidth)+"_"+String.valueOf(screenHeight);
        // CLIENTID takes the first non-empty value among IMEI, IMSI and MAC address, and each
        // getter is called twice when its check passes. If all three are empty, CLIENTID keeps its
        // previous value, which is null on first run.
        if(!TextUtils.isEmpty(Function.getIMEI(ctx))){
        	CLIENTID = Function.getIMEI(ctx);
		}else if(!TextUtils.isEmpty(Function.getIMSI(ctx))){
        	CLIENTID = Function.getIMSI(ctx);
		}else if(!TextUtils.isEmpty(Function.getLocalMacAddress(ctx))){
        	CLIENTID = Function.getLocalMacAddress(ctx);
        }
        
    }

}
