/*
 * Holds two Strings, zjhm and zdhm, behind accessors that only return or assign them; both are
 * null until set.
 */
package com.zalrevan.ishebao.modal;

public class Up_CXSBZTBody extends BaseModel{

	/**
	 * 证件号码
	 */
	private String zjhm;
	
	/**
	 * 终端id
	 */
	private String zdhm;
	
	public String getZdhm() {
		return zdhm;
	}
	public void setZdhm(String zdhm) {
		this.zdhm = zdhm;
	}
	public String getZjhm() {
		return zjhm;
	}
	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}
	
}
