/*
 * Request body of seven String fields, each with a getter and setter that only return or assign
 * it.
 */
package com.zalrevan.ishebao.modal;

public class LoginYLZGRZBody extends BaseModel {
	/**
	 * 终端设备编号
	 */
	private String macdz;
	/**
	 * 证件号码
	 */
	private String zjhm;
	/**
	 * 姓名
	 */
	private String xm;
	/**
	 * 认证年度
	 */
	private String rznd;
	/**
	 * 验证方式
	 */
	private String yzfs = "61";
	/**
	 * 医疗待遇类别
	 */
	private String yldylb;
	/**
	 * 验证序号
	 */
	private String yzxh;
	
	public void setMacdz(String macdz){
		this.macdz = macdz;
	}
	
	public String getMacdz(){
		return this.macdz;
	}
	
	public String getZjhm(){
		return zjhm;
	}
	
	public void setZjhm(String zjhm){
		this.zjhm = zjhm;
	}
	
	public String getYldylb(){
		return yldylb;
	}
	
	public void setYldylb(String yldylb){
		this.yldylb = yldylb;
	}

	public String getXm(){
		return xm;
	}
	
	public void setXm(String xm){
		this.xm = xm;
	}
	
	public String getRznd(){
		return rznd;
	}
	
	public void setRznd(String rznd){
		this.rznd = rznd;
	}
	
	public String getYzfs(){
		return yzfs;
	}
	
	/**
	 * yzfs starts as "61" rather than null, so a body that never calls this setter still carries
	 * that value; passing null here clears it, and no other field has a starting value.
	 */
	public void setYzfs(String yzfs){
		this.yzfs = yzfs;
	}
	
	public String getYzxh(){
		return yzxh;
	}
	
	public void setYzxh(String yzxh){
		this.yzxh = yzxh;
	}
	
	
	
}
