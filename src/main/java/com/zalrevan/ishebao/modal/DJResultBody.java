/*
 * Holds two strings, byslyy and rzzt, each null until set, with a getter and a setter that store
 * and return the value unchanged.
 */
package com.zalrevan.ishebao.modal;

public class DJResultBody  extends BaseModel{
	private String byslyy;
	private String rzzt;
	public String getByslyy() {
		return byslyy;
	}
	public void setByslyy(String byslyy) {
		this.byslyy = byslyy;
	}
	public String getRzzt() {
		return rzzt;
	}
	public void setRzzt(String rzzt) {
		this.rzzt = rzzt;
	}
	
	
}
