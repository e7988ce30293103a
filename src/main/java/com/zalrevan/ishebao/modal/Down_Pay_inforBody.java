/*
 * Holds a reply body of string fields plus a list of Residentpaymentrecords entries. It also
 * declares a second nested record type, Staffpaymentrecords, with its own string fields. Accessors
 * store and return values as given, list reference included, so nothing here filters, sorts or
 * copies records. Every class extends BaseModel and is Serializable. The nested ones are static,
 * so they need no outer instance to be created or serialized.
 */
package com.zalrevan.ishebao.modal;

import java.util.List;

public class Down_Pay_inforBody extends BaseModel{
	private String grsbh;
	private String message;
	/**
	 * Null until set, which differs from an empty list, so code looping over
	 * getResidentpaymentrecords must check for null first.
	 */
	private List<Residentpaymentrecords> residentpaymentrecords;
	private String result;
	private String status;
	/**
	 * xzzx appears here and again in each nested record type; the copies are separate fields, and
	 * setting one does not touch the others.
	 */
	private String xzzx;
	public void setGrsbh(String grsbh) {
		this.grsbh = grsbh;
	}
	public String getGrsbh() {
		return this.grsbh;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage() {
		return this.message;
	}
	public void setResidentpaymentrecords(List<Residentpaymentrecords> residentpaymentrecords) {
		this.residentpaymentrecords = residentpaymentrecords;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through it changes
	 * this body.
	 */
	public List<Residentpaymentrecords> getResidentpaymentrecords() {
		return this.residentpaymentrecords;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResult() {
		return this.result;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return this.status;
	}
	public void setXzzx(String xzzx) {
		this.xzzx = xzzx;
	}
	public String getXzzx() {
		return this.xzzx;
	}
	/**
	 * All eleven fields are strings, so any numeric use of them needs parsing, which throws on
	 * null or non-numeric text.
	 */
	public static class Staffpaymentrecords extends BaseModel{
		private String dwjfy;
		private String dwjfz;
		private String dwmc;
		private String grjfy;
		private String grjfz;
		private String jfjs;
		private String jfqzny;
		private String jfy;
		private String jfys;
		private String jfz;
		private String xzzx;
		public void setDwjfy(String dwjfy) {
			this.dwjfy = dwjfy;
		}
		public String getDwjfy() {
			return this.dwjfy;
		}
		public void setDwjfz(String dwjfz) {
			this.dwjfz = dwjfz;
		}
		public String getDwjfz() {
			return this.dwjfz;
		}
		public void setDwmc(String dwmc) {
			this.dwmc = dwmc;
		}
		public String getDwmc() {
			return this.dwmc;
		}
		public void setGrjfy(String grjfy) {
			this.grjfy = grjfy;
		}
		public String getGrjfy() {
			return this.grjfy;
		}
		public void setGrjfz(String grjfz) {
			this.grjfz = grjfz;
		}
		public String getGrjfz() {
			return this.grjfz;
		}
		public void setJfjs(String jfjs) {
			this.jfjs = jfjs;
		}
		public String getJfjs() {
			return this.jfjs;
		}
		public void setJfqzny(String jfqzny) {
			this.jfqzny = jfqzny;
		}
		public String getJfqzny() {
			return this.jfqzny;
		}
		public void setJfy(String jfy) {
			this.jfy = jfy;
		}
		public String getJfy() {
			return this.jfy;
		}
		public void setJfys(String jfys) {
			this.jfys = jfys;
		}
		public String getJfys() {
			return this.jfys;
		}
		public void setJfz(String jfz) {
			this.jfz = jfz;
		}
		public String getJfz() {
			return this.jfz;
		}
		public void setXzzx(String xzzx) {
			this.xzzx = xzzx;
		}
		public String getXzzx() {
			return this.xzzx;
		}
	}
	/**
	 * Element type of the residentpaymentrecords list; its thirteen string fields hold one entry's
	 * values and default to null.
	 */
	public static class Residentpaymentrecords extends BaseModel{
		private String cjwbh;
		private String cjwmc;
		private String dzbz;
		private String grjf;
		private String hkxz;
		private String jffs;
		/**
		 * jfqzny also exists in Staffpaymentrecords; the two classes share no code, so changing
		 * this field's type must be done in each.
		 */
		private String jfqzny;
		private String mzhb;
		private String qczbt;
		private String qtzfbt;
		private String rylb;
		private String xzzx;
		private String zczbt;
		public void setCjwbh(String cjwbh) {
			this.cjwbh = cjwbh;
		}
		public String getCjwbh() {
			return this.cjwbh;
		}
		public void setCjwmc(String cjwmc) {
			this.cjwmc = cjwmc;
		}
		public String getCjwmc() {
			return this.cjwmc;
		}
		public void setDzbz(String dzbz) {
			this.dzbz = dzbz;
		}
		public String getDzbz() {
			return this.dzbz;
		}
		public void setGrjf(String grjf) {
			this.grjf = grjf;
		}
		public String getGrjf() {
			return this.grjf;
		}
		public void setHkxz(String hkxz) {
			this.hkxz = hkxz;
		}
		public String getHkxz() {
			return this.hkxz;
		}
		public void setJffs(String jffs) {
			this.jffs = jffs;
		}
		public String getJffs() {
			return this.jffs;
		}
		public void setJfqzny(String jfqzny) {
			this.jfqzny = jfqzny;
		}
		public String getJfqzny() {
			return this.jfqzny;
		}
		public void setMzhb(String mzhb) {
			this.mzhb = mzhb;
		}
		public String getMzhb() {
			return this.mzhb;
		}
		public void setQczbt(String qczbt) {
			this.qczbt = qczbt;
		}
		public String getQczbt() {
			return this.qczbt;
		}
		public void setQtzfbt(String qtzfbt) {
			this.qtzfbt = qtzfbt;
		}
		public String getQtzfbt() {
			return this.qtzfbt;
		}
		public void setRylb(String rylb) {
			this.rylb = rylb;
		}
		public String getRylb() {
			return this.rylb;
		}
		public void setXzzx(String xzzx) {
			this.xzzx = xzzx;
		}
		public String getXzzx() {
			return this.xzzx;
		}
		public void setZczbt(String zczbt) {
			this.zczbt = zczbt;
		}
		public String getZczbt() {
			return this.zczbt;
		}

	}
	
}
