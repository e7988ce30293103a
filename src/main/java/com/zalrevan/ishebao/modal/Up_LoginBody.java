package com.zalrevan.ishebao.modal;

/**
 * logintype is kept as a string code. Per its field note, the meaning of mobile follows it: a
 * phone number for type 2, and an ID number for types 3 and 6.
 */
public class Up_LoginBody extends BaseModel{
	private String idcard;
	private String password;
	/**
	 * 2\"手机号码登录\",3\"用户证件号码登录\",4\"人脸登录\",5\"人脸+手机登录\", 6\"人脸+证件号码\"",
	 */
	private String logintype;
	/**
	 * 用户证件号码
	 * 手机号码登录，为用户手机号码。 用户证件号码登录，为用户证件号码。 人脸+证件号码登录，为用户证件号码。
	 */
	private String mobile;
	/**
	 * 登陆时的实时照片的数据流
	 */
	private String picture_url;
	/**
	 *调用会话接口返回的会话编号
	 */
	private String sessionid;
	/**
	 * 人脸登录id号
	 */
	private String faceurl;
	
	/**
	 * @return the faceurl
	 */
	public String getFaceurl() {
		return faceurl;
	}
	/**
	 * @param faceurl the faceurl to set
	 */
	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}
	/**
	 * @return the sessionid
	 */
	public String getSessionid() {
		return sessionid;
	}
	/**
	 * @param sessionid the sessionid to set
	 */
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}
	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setLogintype(String logintype){
		this.logintype = logintype;
	}
	
	public String getLogintype(){
		return logintype;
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
	
	/**
	 * The password is stored as given; this class does not transform it.
	 */
	public void setPassword(String password){
		this.password = password;
	}
	
	public String getPassword(){
		return password;
	}
}
