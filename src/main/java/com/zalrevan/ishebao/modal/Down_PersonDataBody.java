/*
 * Holds a reply body of nine string fields plus two lists, one of Individualinforecords and one of
 * Insuredinforecords, each element a static nested BaseModel subclass. Accessors store and return
 * values as given, list references included, so the body keeps whatever order and contents it was
 * filled with. Either list may be null rather than empty when it is never set.
 */
package com.zalrevan.ishebao.modal;

import java.util.List;

public class Down_PersonDataBody extends BaseModel{
	private String status;
	private String yxjssj;
	private String ms;
	/**
	 * The two lists are independent; nothing here links an entry in one to an entry in the other
	 * by index or key.
	 */
	private List<Individualinforecords> individualinforecords;
	private String sbkh;
	private String zjlx;
	private String message;
	private String yxkssj;
	private String zjhm;
	private List<Insuredinforecords> insuredinforecords;
	/**
	 * result, status and message sit side by side as plain strings, and no method here reads them,
	 * so interpreting them falls to the caller.
	 */
	private String result;
	public void setIndividualinforecords(List<Individualinforecords> individualinforecords) {
		this.individualinforecords = individualinforecords;
	}
	/**
	 * Returns the stored list itself, not a copy, so callers that change it change this body.
	 */
	public List<Individualinforecords> getIndividualinforecords() {
		return this.individualinforecords;
	}
	public void setInsuredinforecords(List<Insuredinforecords> insuredinforecords) {
		this.insuredinforecords = insuredinforecords;
	}
	public List<Insuredinforecords> getInsuredinforecords() {
		return this.insuredinforecords;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage() {
		return this.message;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getMs() {
		return this.ms;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResult() {
		return this.result;
	}
	public void setSbkh(String sbkh) {
		this.sbkh = sbkh;
	}
	public String getSbkh() {
		return this.sbkh;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return this.status;
	}
	public void setYxjssj(String yxjssj) {
		this.yxjssj = yxjssj;
	}
	public String getYxjssj() {
		return this.yxjssj;
	}
	public void setYxkssj(String yxkssj) {
		this.yxkssj = yxkssj;
	}
	public String getYxkssj() {
		return this.yxkssj;
	}
	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}
	public String getZjhm() {
		return this.zjhm;
	}
	public void setZjlx(String zjlx) {
		this.zjlx = zjlx;
	}
	public String getZjlx() {
		return this.zjlx;
	}
	/**
	 * Element type of insuredinforecords; all six fields are strings that stay null until set, so
	 * numeric use needs parsing first.
	 */
	public static class Insuredinforecords extends BaseModel{
		private String cbbllxmc;
		private String fl;
		private String jfjs;
		private String jfys;
		private String qfys;
		private String xzzx;
		public void setCbbllxmc(String cbbllxmc) {
			this.cbbllxmc = cbbllxmc;
		}
		public String getCbbllxmc() {
			return this.cbbllxmc;
		}
		public void setFl(String fl) {
			this.fl = fl;
		}
		public String getFl() {
			return this.fl;
		}
		public void setJfjs(String jfjs) {
			this.jfjs = jfjs;
		}
		public String getJfjs() {
			return this.jfjs;
		}
		public void setJfys(String jfys) {
			this.jfys = jfys;
		}
		public String getJfys() {
			return this.jfys;
		}
		public void setQfys(String qfys) {
			this.qfys = qfys;
		}
		public String getQfys() {
			return this.qfys;
		}
		public void setXzzx(String xzzx) {
			this.xzzx = xzzx;
		}
		public String getXzzx() {
			return this.xzzx;
		}
	}
	/**
	 * Element type of individualinforecords; its seven string fields default to null and are
	 * stored without any format check.
	 */
	public static class Individualinforecords extends BaseModel{
		private String csrq;
		private String dwmc;
		private String glsbjgmc;
		private String grsbh;
		private String shbzh;
		private String xb;
		private String xm;
		public void setCsrq(String csrq) {
			this.csrq = csrq;
		}
		public String getCsrq() {
			return this.csrq;
		}
		public void setDwmc(String dwmc) {
			this.dwmc = dwmc;
		}
		public String getDwmc() {
			return this.dwmc;
		}
		public void setGlsbjgmc(String glsbjgmc) {
			this.glsbjgmc = glsbjgmc;
		}
		public String getGlsbjgmc() {
			return this.glsbjgmc;
		}
		public void setGrsbh(String grsbh) {
			this.grsbh = grsbh;
		}
		public String getGrsbh() {
			return this.grsbh;
		}
		public void setShbzh(String shbzh) {
			this.shbzh = shbzh;
		}
		public String getShbzh() {
			return this.shbzh;
		}
		public void setXb(String xb) {
			this.xb = xb;
		}
		public String getXb() {
			return this.xb;
		}
		public void setXm(String xm) {
			this.xm = xm;
		}
		public String getXm() {
			return this.xm;
		}
	}
	
}
