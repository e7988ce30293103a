/*
 * Request body for the pension-eligibility query. Besides the ID number and name named above, it
 * also carries a mobile number and a verification code, which stay null unless set.
 */
package com.zalrevan.ishebao.modal;

/**
 * 养老资格认证查询：身份证号 + 姓名
 */
public class Gain_YLZGRZBody extends BaseModel {
	private String idcard;
	private String name;
	private String mobile;
	private String verificationcode;

	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getVerificationcode() {
		return verificationcode;
	}
	public void setVerificationcode(String verificationcode) {
		this.verificationcode = verificationcode;
	}
}
