/*
 * Holds the web page addresses the app opens, plus one query suffix. Each address is the result of
 * AddressSetting.at applied to a literal, computed once when BaseUrl is first loaded. The fields
 * are public and non-final, so any code can replace them at runtime.
 */
package com.zalrevan.ishebao.util;

public class BaseUrl {
	public static String WEB_YDRZ = AddressSetting.at("http://203.0.113.20:10001/fs_activity/Ydrz.do?ydrz");
	public static String WEB_SBZX = AddressSetting.at("http://203.0.113.10:9090/fsisb/sbzx/index.do");
	public static String WEB_YIJIANFANKUI_URL = AddressSetting.at("http://203.0.113.10:9090/fsisb/xtsz/yjfk.do");
	public static String WEB_KUAISULIUYAN_URL = AddressSetting.at("http://203.0.113.10:9090/fsisb/hdjl/ksly.do");
	public static String WEB_DIAOCHA_URL = AddressSetting.at("http://203.0.113.10:9090/fsisb/hdjl/dcwj.do");
	/**
	 * Not a full address: a query suffix ending in "zjhm=", to which the caller appends the
	 * number.
	 */
	public static String DATA_TO_SERVICE = "?zjlx=1&zjhm=";
	public static String TEXT_YYGH = AddressSetting.at("http://smp.hospital-service.example/np/static/views/html/register/selectHos.html"); // 预约挂号
	public static String TEXT_MZJF = AddressSetting.at("http://smp.hospital-service.example/np/static/views/html/treat/userList.html"); // 门诊缴费
	public static String TEXT_BGCX = AddressSetting.at("http://smp.hospital-service.example/np/static/views/html/report/userList.html"); // 报告查询
	public static String TEXT_GHJL = AddressSetting.at("http://smp.hospital-service.example/np/static/views/html/register/recordList.html"); // 挂号记录
	public static String TEXT_JZRGL = AddressSetting.at("http://smp.hospital-service.example/np/static/views/html/usercenter/userList.html"); // 就诊人管理
	public static String TEXT_MZJFJL = AddressSetting.at("http://smp.hospital-service.example/np/static/views/html/treat/recordList.html"); // 门诊缴费记录
	/**
	 * Holds the same address as TEXT_MZJFJL.
	 */
	public static String TEXT_KTYBZF = AddressSetting.at("http://smp.hospital-service.example/np/static/views/html/treat/recordList.html"); // 可退医保自费
}
