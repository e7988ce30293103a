/*
 * Holds an idcard, two int fields isliveac and liveacid, and two strings liveacdate and liveimg,
 * with plain accessors that neither check nor convert.
 */
package com.zalrevan.ishebao.modal;

public class Down_ISSRZBody extends BaseModel{
	private String idcard;
	/**
	 * As a primitive int, this stays 0 when it is never set, so a missing value and an explicit 0
	 * read the same.
	 */
	private int isliveac;
	private String liveacdate;
	private int liveacid;
	private String liveimg;
	public int getLiveacid() {
		return liveacid;
	}
	public void setLiveacid(int liveacid) {
		this.liveacid = liveacid;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getIdcard() {
		return this.idcard;
	}
	public void setIsliveac(int isliveac) {
		this.isliveac = isliveac;
	}
	public int getIsliveac() {
		return this.isliveac;
	}
	public void setLiveacdate(String liveacdate) {
		this.liveacdate = liveacdate;
	}
	public String getLiveacdate() {
		return this.liveacdate;
	}
	public void setLiveimg(String liveimg) {
		this.liveimg = liveimg;
	}
	public String getLiveimg() {
		return this.liveimg;
	}
}
