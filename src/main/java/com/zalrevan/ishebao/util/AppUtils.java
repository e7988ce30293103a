/*
 * Static helpers for the app's screens. They probe the camera, debounce clicks with one shared
 * static timestamp, write bitmaps to files, and turn objects into JSON through fastjson. They also
 * convert dp and px, read version and device values, and show centered toasts. A block of getter
 * and setter pairs stores user fields through SharedPreferencesUtils under fixed keys. isLogin
 * reads two of them back, the user ID and the session string. saveObject and saveList write ToJSON
 * output under a caller-supplied key, and getObject and getList parse whatever is stored under
 * that same key.
 */
package com.zalrevan.ishebao.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.ListModel;
import com.zalrevan.ishebao.modal.Root;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppUtils {
	/**
	 * These key strings are what SharedPreferencesUtils stores under; changing one leaves earlier
	 * saved values unreachable.
	 */
	private static String USER_DATA_CARDID = "user_data_cardid";
	private static String USER_DATA_MEDCARD = "user_data_medcard";
	private static String USER_DATA_ICON = "user_data_icon";
	private static String USER_DATA_PHONE = "user_data_phone";
	private static String USER_DATA_NAME = "user_data_name";
	private static String USER_DATA_ID = "user_data_id";
	private static String USER_ISLIVEAC = "USER_ISLIVEAC";
	/**
	 * This key holds the session string (see saveUserSessionid), not an isliveac value.
	 */
	private static String USER_ISLIVEAC_MORE = "USER_ISLIVEAC_MORE";

	private static String USER_RENZHEN_DATA = "USER_RENZHEN_DATA";

	/**
	 * 保存通知权限，是否接受推送
     */
    private static String USER_OPEN_NOTIFI_PERMISION = "user_open_notifi";

	/**
	 * 手机摄像头是否可用
     */
	public static boolean isCameraCanUse(){
		// Starts as true; only an exception from opening the camera or setting its orientation
		// turns it to false.
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open(0);
			mCamera.setDisplayOrientation(90);
		} catch (Exception e) {
			canUse = false;
		}
		// mCamera is still null when open threw. If only setDisplayOrientation threw, it is
		// non-null, so the camera is released on every path where it was opened.
		if (mCamera != null) {
			mCamera.release();
		}
		return canUse;
	}
	
	/**
	 * Static, so one timestamp is shared by every caller across all screens; it starts at 0, so
	 * the first call returns false.
	 */
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click counts as a repeat when it comes less than 500 ms after the last accepted one.
		// Rejected clicks don't move lastClickTime, so accepts at 1000, rejects at 1300 (gap 300),
		// then accepts at 1600 (gap 600).
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	File file;
	public static File saveBitmapFile(Context context,Bitmap bitmap){
		FileOutputStream fos = null;
		File file = null;
		try{
			// Writes into the app's private files directory under the fixed name user.jpg,
			// replacing whatever was saved there before. JPEG quality is 100.
			fos = context.openFileOutput("user.jpg", Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Points at the same user.jpg that openFileOutput wrote, since both resolve against
			// the app's files directory.
			file = new File(context.getFilesDir(), "user.jpg");

			return file;
		}catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (fos != null) fos.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Reached only when an exception was thrown before the file was built, so the result is
		// null.
		return file;
	}
	/**
	 * 保存裁剪之后的图片数据
	 *
	 * @param mBitmap
	 */
	public static String saveCroppedImage(Bitmap mBitmap) {
		// Fixed paths. mkdir creates only this last directory level.
		File dirFile = new File("/sdcard/myFolder");
		// 按照指定的路径创建文件夹
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File f = new File("/sdcard/temp.jpg".trim());
		String fileName = f.getName();
		// Splits the fixed name at its last dot, so "temp.jpg" gives "temp" and ".jpg" and the
		// output path becomes /sdcard/myFolder/temp_cropped.jpg.
		String mName = fileName.substring(0, fileName.lastIndexOf("."));
		String sName = fileName.substring(fileName.lastIndexOf("."));
		String newFilePath = "/sdcard/myFolder/" + mName + "_cropped" + sName;
		File myCaptureFile = new File(newFilePath);
		FileOutputStream fos = null;
		try {
			myCaptureFile.createNewFile();
			fos = new FileOutputStream(myCaptureFile);
			// Returns the path only when compress reports success; a false result or an
			// IOException falls through to return null.
			if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				fos.close();
				return newFilePath;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 序列化Root对象时，将为null的head或body替换为空对象
     */
	static class MyValueFilter implements ValueFilter {
		private Object obj;

		public MyValueFilter(Object obj){
			this.obj = obj;
		}
		@Override
		public Object process(Object object, String name, Object value) {
			if(obj instanceof Root){
				if(((Root)obj).getHead() == null){
					if(name.equals(Constants.HEAD)){
						value = new Object();
					}
				} else if(((Root)obj).getBody() == null){
					if(name.equals(Constants.BODY)){
						value = new Object();
					}
				}
			}
			return value;
		}
	};

	/**
	 * 将对象转换为JSON格式
	 * 	如果Head为null,则Head序列化为空对象.
	 * 	如果Head不为null，则body为null时序列化为空对象
	 * @param root	传入对象
     * @return JSON字符串
     */
	public static String ToJSON(Object root)
	{
		String s = "";
		if(root != null){
			if (root instanceof Root)
			{
				MyValueFilter filter = new MyValueFilter(root);
				// For Root, the filter applies and circular-reference detection is turned off, so
				// a repeated object is written out in full instead of as a fastjson reference. In
				// both branches null lists become [] and null strings become "".
				s = JSON.toJSONString(root, filter,
						SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullStringAsEmpty,SerializerFeature.DisableCircularReferenceDetect);
			} else{
				s = JSON.toJSONString(root, SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullStringAsEmpty);
			}
		}
		// A null argument yields the empty string rather than "null".
		return s;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp
		// at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way, e.g. 100 px at density 3.0 gives 33.33 + 0.5, which
		// truncates to 33.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 返回当前程序版本名字
	 *
	 */
	public static String getVersion(Context context) {
		String version = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
			// The result is the package versionName followed by the version_name string resource.
			// Any failure returns the can_not_find_version_name resource instead.
			version += context.getString(R.string.version_name);
		} catch (Exception e) {
			e.printStackTrace();
			version = context.getString(R.string.can_not_find_version_name);
		}
		return version;
	}

	/**
	 * 获取设备ID
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the device ID from TelephonyManager; on Android this needs the phone-state
		// permission.
		return tm.getDeviceId();
	}

	/**
	 * 获取终端UA
	 * @param context
	 * @return
	 */
	public static String getUA(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns TelephonyManager's device software version as the UA value.
		return tm.getDeviceSoftwareVersion();
	}


	/**
	 * 提示信息
	 * 默认
	 * @param context
	 * @param resId
     */
	public static void showToast(Context context, int resId) {
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		// All four overloads center the toast with zero offsets. The two-argument forms use
		// LENGTH_SHORT; the three-argument forms pass the given duration straight to Toast.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 提示信息
	 * @param context
	 * @param string
     */
	public static void showToast(Context context, String string) {
		Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showToast(Context context, String string, int during) {
		Toast toast = Toast.makeText(context, string, during);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(Context context, int resId, int during) {
		Toast toast = Toast.makeText(context, resId, during);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 保存用户身份证
	 * @param context
	 * @param str
     */
	public static void saveUserCardID(Context context, String str) {
		SharedPreferencesUtils.saveString(context, USER_DATA_CARDID, str);
	}

	/**
	 * 获取用户身份证
	 * @param context
	 * @return
     */
	public static String getUserCardID(Context context) {
		// The string getters below return "" when nothing has been stored under their key.
		return SharedPreferencesUtils.getString(context, USER_DATA_CARDID, "");
	}
	
	/**
	 * 保存用户就诊卡
	 * @param context
	 * @param str
     */
	public static void saveUserMedCard(Context context, String str) {
		SharedPreferencesUtils.saveString(context, USER_DATA_MEDCARD, str);
	}

	/**
	 * 获取用户就诊卡
	 * @param context
	 * @return
     */
	public static String getUserMedCard(Context context) {
		return SharedPreferencesUtils.getString(context, USER_DATA_MEDCARD, "");
	}
	
	
	/**
	 * 保存用户头像
	 * @param context
	 * @param str
     */
	public static void saveUserIcon(Context context, String str) {
		SharedPreferencesUtils.saveString(context, USER_DATA_ICON, str);
	}

	/**
	 * 获取用户头像
	 * @param context
	 * @return
     */
	public static String getUserIcon(Context context) {
		return SharedPreferencesUtils.getString(context, USER_DATA_ICON, "");
	}
	
	
	/**
	 * 保存用户手机号码
	 * @param context
	 * @param str
     */
	public static void saveUserPhone(Context context, String str) {
		SharedPreferencesUtils.saveString(context, USER_DATA_PHONE, str);
	}

	/**
	 * 获取用户手机号码
	 * @param context
	 * @return
     */
	public static String getUserPhone(Context context) {
		return SharedPreferencesUtils.getString(context, USER_DATA_PHONE, "");
	}
	
	
	/**
	 * 保存用户名
	 * @param context
	 * @param str
     */
	public static void saveUserName(Context context, String str) {
		SharedPreferencesUtils.saveString(context, USER_DATA_NAME, str);
	}

	/**
	 * 获取用户名
	 * @param context
	 * @return
     */
	public static String getUserName(Context context) {
		return SharedPreferencesUtils.getString(context, USER_DATA_NAME, "");
	}
	
	
	
	/**
	 * 保存用户ID
	 * @param context
	 * @param id
     */
	public static void saveUserID(Context context, int id) {
		SharedPreferencesUtils.saveInt(context, USER_DATA_ID, id);
	}

	/**
	 * 获取用户ID
	 * @param context
	 * @return
     */
	public static int getUserID(Context context) {
		// -1 is returned when no ID is stored, and isLogin treats it as "no user".
		return SharedPreferencesUtils.getInt(context, USER_DATA_ID, -1);
	}
	
	
	/**
	 * 保存用户ISLIVEAC参数
	 * @param context
	 * @param isliveac
     */
	public static void saveUserIsliveac(Context context, int isliveac) {
		SharedPreferencesUtils.saveInt(context, USER_ISLIVEAC, isliveac);
	}

	/**
	 * 获取用户ISLIVEAC参数
	 * @param context
	 * @return
     */
	public static int getUserIsliveac(Context context) {
		return SharedPreferencesUtils.getInt(context, USER_ISLIVEAC, -1);
	}
	
	/**
	 * 判断用户是否登录
	 * @param context
	 * @return
     */
	public static boolean isLogin(Context context) {
		// True when the stored ID is 0 or more, or when a non-empty session string is stored. The
		// != -1 test adds nothing beyond >= 0. Example: ID -1 with session "" gives false, and ID
		// 0 gives true.
		if ((getUserID(context) != -1 && getUserID(context) >= 0) || !TextUtils.isEmpty(AppUtils.getUserSessionid(context))){
			return true;
		}
		return false;
	}

	/**
	 * 保存用户认证的关键信息
	 * @param context
	 * @param str
     */
	public static void saveUserSurCerData(Context context, String str) {
		SharedPreferencesUtils.saveString(context, USER_RENZHEN_DATA, str);
	}

	/**
	 * 获取用户认证的关键信息
	 * @param context
	 * @return
     */
	public static String getUserSurCerData(Context context) {
		return SharedPreferencesUtils.getString(context, USER_RENZHEN_DATA, "");
	}

	
	/**
	 * 保存用户session
	 * @param context
	 * @param str
     */
	public static void saveUserSessionid(Context context, String str) {
		// The session shares no key with the isliveac int, which is stored under USER_ISLIVEAC.
		SharedPreferencesUtils.saveString(context, USER_ISLIVEAC_MORE, str);
	}

	/**
	 * 获取用户session
	 * @param context
	 * @return
     */
	public static String getUserSessionid(Context context) {
		return SharedPreferencesUtils.getString(context, USER_ISLIVEAC_MORE, "");
	}

	public static void saveUserOpenNotifi(Context context, String str) {
		SharedPreferencesUtils.saveString(context, USER_OPEN_NOTIFI_PERMISION, str);
	}

	public static String getUserOpenNotifi(Context context) {
		return SharedPreferencesUtils.getString(context, USER_OPEN_NOTIFI_PERMISION, "");
	}

	/**
	 * 保存对象的地方，这里可以处理相应逻辑
	 * @param context
	 * @param obj
     * @param key
     */
	public static void saveObject(Context context, Object obj, String key) {
		// Goes through ToJSON, so Root objects get the empty head/body substitution, and a null
		// object is stored as "".
		String json = ToJSON(obj);
		SharedPreferencesUtils.saveString(context, key, json);
	}

	/**
	 * 获取并序列化对象的地方，这里可以处理相应逻辑
	 * @param context
	 * @param clazz
	 * @param key
	 * @return
	 */
	public static Object getObject(Context context, Class clazz,String key) {
		String json = SharedPreferencesUtils.getString(context, key, "");
		return JSON.parseObject(json, clazz);
	}

	/**
	 * 保存List列表的地方，这里可以处理相应逻辑
	 * @param context
	 * @param obj
	 * @param key
	 */
	public static void saveList(Context context, List<Object> obj, String key) {
		String json = ToJSON(obj);
		// Logs the full JSON under the tag "Volley" before saving it.
		CommonLog.d("Volley", json);
		SharedPreferencesUtils.saveString(context, key, json);
	}

	/**
	 * 获取并反序列化对象列表的地方，这里可以处理相应逻辑
	 * @param context
	 * @param clazz
	 * @param key
	 * @return
	 * @throws Exception
     */
	@SuppressWarnings("unchecked")
	public static <T> T getList(Context context, Class clazz,String key) throws Exception {
		String json = SharedPreferencesUtils.getString(context, key, "");
		// T is filled by an unchecked cast from ListModel, so the caller's T must be ListModel or
		// a supertype, or the assignment at the call site fails.
		T t = (T) new ListModel<>();
		((ListModel) t).setList((Object[]) JSON.parseObject(json, Array.newInstance(clazz, 0).getClass()));
		return t;
	}

	public static String getTime() {
		// A new formatter each call; the time uses the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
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
		// True only when there is an active network and its type is Wi-Fi; no active network gives
		// false.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}


}
