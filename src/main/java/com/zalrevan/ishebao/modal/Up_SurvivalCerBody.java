/*
 * Request body of seven String fields, each with a getter and setter that only return or assign
 * it, so every field stays null until its setter runs. The class enforces none of the rules its
 * Javadoc states.
 */
package com.zalrevan.ishebao.modal;

public class Up_SurvivalCerBody extends BaseModel{

	/**
	 * 人脸身份证图片的数据流
	 */
	private String picture_url;
	
	private String idcard;
	/**
	 * 1：上传活体照片给后台 ，2：判断是否有活体照片
	 */
	private String actype;
	/**
	 * 判断用户是否登陆 ，即取本地APP的登陆标志
	 */
	private String islogin;
	/**
	 * 实时生存认证照片
	 */
	private String liveimg;
	
	/**
	 * No rule here ties mobile to verificationcode; a caller may set either one alone.
	 */
	private String mobile;
	private String verificationcode;
	

	/**
	 * @return the islogin
	 */
	public String getIslogin() {
		return islogin;
	}
	/**
	 * @param islogin the islogin to set
	 */
	public void setIslogin(String islogin) {
		this.islogin = islogin;
	}
	/**
	 * @return the liveimg
	 */
	public String getLiveimg() {
		return liveimg;
	}
	/**
	 * @param liveimg the liveimg to set
	 */
	public void setLiveimg(String liveimg) {
		// liveimg and picture_url are separate fields, so setting one leaves the other unchanged.
		this.liveimg = liveimg;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Accepts any String; the 1 and 2 values described on the field are not checked.
	 */
	public void setActype(String actype){
		this.actype = actype;
	}
	
	public String getActype(){
		return actype;
	}
	
	public void setIdcard(String idcard){
		this.idcard = idcard;
	}
	
	public String getIdcard(){
		return idcard;
	}
	
	public void setPicture_url(String picture_url){
		this.picture_url = picture_url;
	}
	
	public String getPicture_url(){
		return picture_url;
	}
	
	public String getVerificationcode() {
		return verificationcode;
	}
	public void setVerificationcode(String verificationcode) {
		this.verificationcode = verificationcode;
	}
}
