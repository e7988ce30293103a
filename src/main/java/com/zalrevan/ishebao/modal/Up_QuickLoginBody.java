/*
 * Request body for quick login by ID number and mobile number, with a verification code.
 */
package com.zalrevan.ishebao.modal;

/**
 * 快速登录：身份证号 + 手机号
 */
public class Up_QuickLoginBody extends BaseModel {
	private String idcard;
	private String mobile;
	/**
	 * The login type is a String code. LoginActivity's password login sends "1" in its own body
	 * class.
	 */
	private String logintype;
	private String verificationcode;

	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLogintype() {
		return logintype;
	}
	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}
	public String getVerificationcode() {
		return verificationcode;
	}
	public void setVerificationcode(String verificationcode) {
		this.verificationcode = verificationcode;
	}
}
