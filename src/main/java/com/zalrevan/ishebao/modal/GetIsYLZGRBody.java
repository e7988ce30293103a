/*
 * Holds six string fields with getter and setter pairs that store and return values unchanged,
 * each null until set.
 */
package com.zalrevan.ishebao.modal;

public class GetIsYLZGRBody extends BaseModel{
	/**
	 * byslyy also appears in DJResultBody; the two classes share nothing beyond BaseModel, so each
	 * keeps its own field.
	 */
	private String byslyy;
	private String rzbz;
	private String rznd;
	private String xm;
	private String yldylb;
	private String zjhm;

	public String getByslyy() {
		return byslyy;
	}

	public void setByslyy(String byslyy) {
		this.byslyy = byslyy;
	}

	public void setRzbz(String rzbz) {
		this.rzbz = rzbz;
	}
	public String getRzbz() {
		return this.rzbz;
	}
	public void setRznd(String rznd) {
		this.rznd = rznd;
	}
	public String getRznd() {
		return this.rznd;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getXm() {
		return this.xm;
	}

	public String getYldylb() {
		return yldylb;
	}

	public void setYldylb(String yldylb) {
		this.yldylb = yldylb;
	}

	public String getZjhm() {
		return zjhm;
	}

	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}
}
