/*
 * Carries fifteen string fields of a reply body, each with a getter and a setter that store and
 * return the value unchanged. Nothing is checked or converted, so every field stays null until a
 * setter or a parser fills it. The class extends BaseModel and so is Serializable. It declares no
 * serialVersionUID of its own, so adding, removing or retyping a field changes its computed one
 * and stops older serialized copies from being read.
 */
package com.zalrevan.ishebao.modal;

public class Down_CXSBZTBody extends BaseModel{
	private String khzzxx ;
	private String cjsfz ;
	private String zhbz ;
	private String fwwd ;
	private String ybzh ;
	private String fhz ;
	private String dwmc ;
	private String xm ;
	private String ybkh ;
	private String wddz ;
	private String cjbh ;
	private String fwyh ;
	private String kid ;
	private String reason ;
	private String msg ;
	public String getCjbh() {
		return cjbh;
	}
	public void setCjbh(String cjbh) {
		this.cjbh = cjbh;
	}
	public String getCjsfz() {
		return cjsfz;
	}
	public void setCjsfz(String cjsfz) {
		this.cjsfz = cjsfz;
	}
	public String getDwmc() {
		return dwmc;
	}
	public void setDwmc(String dwmc) {
		this.dwmc = dwmc;
	}
	public String getFhz() {
		return fhz;
	}
	public void setFhz(String fhz) {
		this.fhz = fhz;
	}
	public String getFwwd() {
		return fwwd;
	}
	public void setFwwd(String fwwd) {
		this.fwwd = fwwd;
	}
	public String getFwyh() {
		return fwyh;
	}
	public void setFwyh(String fwyh) {
		this.fwyh = fwyh;
	}
	public String getKhzzxx() {
		return khzzxx;
	}
	public void setKhzzxx(String khzzxx) {
		this.khzzxx = khzzxx;
	}
	public String getKid() {
		return kid;
	}
	public void setKid(String kid) {
		this.kid = kid;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getWddz() {
		return wddz;
	}
	public void setWddz(String wddz) {
		this.wddz = wddz;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getYbkh() {
		return ybkh;
	}
	public void setYbkh(String ybkh) {
		this.ybkh = ybkh;
	}
	public String getYbzh() {
		return ybzh;
	}
	public void setYbzh(String ybzh) {
		this.ybzh = ybzh;
	}
	public String getZhbz() {
		return zhbz;
	}
	public void setZhbz(String zhbz) {
		this.zhbz = zhbz;
	}
	
	
}
