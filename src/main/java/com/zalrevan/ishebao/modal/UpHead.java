/*
 * Header sent with every request, one plain getter and setter per field.
 */
package com.zalrevan.ishebao.modal;

/**
 * 请求头
 */
public class UpHead extends Head {
	private String action;
	private String channelid;
	/**
	 * cityid is an int, so it goes out as 0 when never set, while the String fields stay null.
	 */
	private int cityid;
	private String clientid;
	private String os;
	private String softname;
	private String tid;
	/**
	 * The timestamp is held as a String, so its format is up to whoever sets it.
	 */
	private String timestamp;
	private String ua;
	private String version;

	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getChannelid() {
		return channelid;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public int getCityid() {
		return cityid;
	}
	public void setCityid(int cityid) {
		this.cityid = cityid;
	}
	public String getClientid() {
		return clientid;
	}
	public void setClientid(String clientid) {
		this.clientid = clientid;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getSoftname() {
		return softname;
	}
	public void setSoftname(String softname) {
		this.softname = softname;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getUa() {
		return ua;
	}
	public void setUa(String ua) {
		this.ua = ua;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
