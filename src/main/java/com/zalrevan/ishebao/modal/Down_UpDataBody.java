/*
 * Holds an int isbx and three strings, text, tobb and updateurl, with plain accessors. isbx reads
 * 0 and the strings read null when never set.
 */
package com.zalrevan.ishebao.modal;

public class Down_UpDataBody extends BaseModel{
	private int isbx;
	private String text;
	private String tobb;
	private String updateurl;

	public int getIsbx() {
		return isbx;
	}

	public void setIsbx(int isbx) {
		this.isbx = isbx;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTobb() {
		return tobb;
	}

	public void setTobb(String tobb) {
		this.tobb = tobb;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}
}
